package com.brarivan.glt.bean;

/**
 * One search category: categoryId picks the list searched, categoryName is shown, type is the
 * kind sent to the server (awardType or perType).
 */
public class SearchCategoryBean {

    private String categoryId;
    private String categoryName;
    private String type;

    public SearchCategoryBean(String categoryId, String categoryName, String type) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.type = type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getType() {
        return type;
    }

    /**
     * One search result row: its title, the page it opens and its id.
     */
    public static class SearchShowBean {

        private String name;
        private String visitUrl;
        private String bid;

        public SearchShowBean(String name, String visitUrl, String bid) {
            this.name = name;
            this.visitUrl = visitUrl;
            this.bid = bid;
        }

        public String getName() {
            return name;
        }

        public String getVisitUrl() {
            return visitUrl;
        }

        public String getBid() {
            return bid;
        }
    }
}
