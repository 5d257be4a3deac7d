/*
 * Keeps the home-page reply as raw JSON text per event and defines the row shapes that text is
 * later parsed into. The outer class is a flat holder with one String per event id plus msg.
 * DAwardList is the generic page wrapper the list events share, the other nested classes are plain
 * row beans, and GongsiBean reuses CaiLiaoBean's fields. Nothing here parses or validates: every
 * getter returns the stored value as it is, and unset fields stay null, or false for hasNextPage.
 */
package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of loadMultipleData for the home page and the list screens. Each top-level field holds
 * the value of one event id as JSON text (for example getBannerList or findPersonList); the
 * caller parses it into the nested beans below. Field names that start with get keep their
 * spelling, so the accessors read getGetBannerList and so on.
 */
public class BeanHomePage {

    /**
     * Stays null unless its setter is called, like every event field here, so a caller must check
     * it before parsing.
     */
    private String getBannerList;
    private String getTopNews;
    private String getHotTopList;
    /**
     * Its rows have the XinXiBean shape, as do those of findHyInfoList, so both events can be
     * parsed with the same row type.
     */
    private String findDAwardList;
    private String findHyInfoList;
    /**
     * Rows have the RenCaiBean shape, which names its fields differently from the merchant rows
     * (dis against disstr, lng against lon).
     */
    private String findPersonList;
    private String findMerchantList;
    /**
     * Rows have the GongsiBean shape; their distance arrives as disStr, which GongsiBean maps onto
     * the inherited disstr field.
     */
    private String findCompanyList;
    /**
     * The reply's message, kept beside the event fields rather than inside any of them.
     */
    private String msg;

    /**
     * Under the JavaBeans naming rule this getter names the property getBannerList, matching both
     * the field and the event id.
     */
    public String getGetBannerList() {
        return getBannerList;
    }

    public void setGetBannerList(String getBannerList) {
        this.getBannerList = getBannerList;
    }

    public String getGetTopNews() {
        return getTopNews;
    }

    public void setGetTopNews(String getTopNews) {
        this.getTopNews = getTopNews;
    }

    public String getGetHotTopList() {
        return getHotTopList;
    }

    public void setGetHotTopList(String getHotTopList) {
        this.getHotTopList = getHotTopList;
    }

    public String getFindDAwardList() {
        return findDAwardList;
    }

    public void setFindDAwardList(String findDAwardList) {
        this.findDAwardList = findDAwardList;
    }

    public String getFindHyInfoList() {
        return findHyInfoList;
    }

    public void setFindHyInfoList(String findHyInfoList) {
        this.findHyInfoList = findHyInfoList;
    }

    public String getFindPersonList() {
        return findPersonList;
    }

    public void setFindPersonList(String findPersonList) {
        this.findPersonList = findPersonList;
    }

    public String getFindMerchantList() {
        return findMerchantList;
    }

    public void setFindMerchantList(String findMerchantList) {
        this.findMerchantList = findMerchantList;
    }

    public String getFindCompanyList() {
        return findCompanyList;
    }

    public void setFindCompanyList(String findCompanyList) {
        this.findCompanyList = findCompanyList;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One home banner: downUrl is the image, linkUrl the page it opens.
     */
    public static class BeanHomnBanner {
        private String downUrl;
        private String linkUrl;

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * One headline: title, detail page url and id.
     */
    public static class TopNews {
        private String id;
        private String title;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One page of a list event: list holds the rows and hasNextPage tells whether another page
     * can be loaded.
     */
    public static class DAwardList<T> {
        /**
         * Null until setList is called, so callers need to handle a null list as well as an empty
         * one.
         */
        private List<T> list;
        /**
         * Defaults to false, so a page whose flag was never set reads as the last page.
         */
        private boolean hasNextPage;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }

        /**
         * is-prefixed because the field is a primitive boolean; the derived property name is
         * hasNextPage.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }
    }

    /**
     * One tender, award or association-news row (findDAwardList, findHyInfoList). readNum is the
     * read counter as text; publishTime is "yyyy-MM-dd ..."; defaultPic is a plain image URL.
     */
    public static class XinXiBean {
        /**
         * The accessors are getBId and setBId, so the JavaBeans property derived from them is BId,
         * not bId.
         */
        private String bId;
        private String docTItle;
        private String comprehensive;
        private String costParameter;
        /**
         * Text, not a date; for example the first ten characters give the yyyy-MM-dd day part.
         */
        private String publishTime;
        /**
         * Nothing here checks that the text is numeric, so it must be parsed before any
         * arithmetic.
         */
        private String readNum;
        private String visitUrl;
        private String defaultPic;
        private String keyWords;
        /**
         * Province, city and area are kept apart; joining them into one place text is left to the
         * caller.
         */
        private String provinceName;
        private String cityName;
        private String areaName;

        public String getBId() {
            return bId;
        }

        public void setBId(String bId) {
            this.bId = bId;
        }

        public String getDocTItle() {
            return docTItle;
        }

        public void setDocTItle(String docTItle) {
            this.docTItle = docTItle;
        }

        public String getComprehensive() {
            return comprehensive;
        }

        public void setComprehensive(String comprehensive) {
            this.comprehensive = comprehensive;
        }

        public String getCostParameter() {
            return costParameter;
        }

        public void setCostParameter(String costParameter) {
            this.costParameter = costParameter;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getReadNum() {
            return readNum;
        }

        public void setReadNum(String readNum) {
            this.readNum = readNum;
        }

        public String getVisitUrl() {
            return visitUrl;
        }

        public void setVisitUrl(String visitUrl) {
            this.visitUrl = visitUrl;
        }

        public String getDefaultPic() {
            return defaultPic;
        }

        public void setDefaultPic(String defaultPic) {
            this.defaultPic = defaultPic;
        }

        public String getKeyWords() {
            return keyWords;
        }

        public void setKeyWords(String keyWords) {
            this.keyWords = keyWords;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    /**
     * One talent row (findPersonList). defaultPic is JSON text {"fileurl":...}; dis is the
     * distance text.
     */
    public static class RenCaiBean {
        private String id;
        private String teamName;
        private String visitUrl;
        /**
         * Coordinates are text and need parsing before any distance maths; nothing here checks
         * that they hold numbers.
         */
        private String lat;
        private String lng;
        private String searchName;
        /**
         * Unlike XinXiBean.defaultPic this is JSON text, so the image address is its fileurl
         * value, not the string itself.
         */
        private String defaultPic;
        private String dis;
        private String serviceArea;
        private String workTypes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getVisitUrl() {
            return visitUrl;
        }

        public void setVisitUrl(String visitUrl) {
            this.visitUrl = visitUrl;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getSearchName() {
            return searchName;
        }

        public void setSearchName(String searchName) {
            this.searchName = searchName;
        }

        public String getDefaultPic() {
            return defaultPic;
        }

        public void setDefaultPic(String defaultPic) {
            this.defaultPic = defaultPic;
        }

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public String getServiceArea() {
            return serviceArea;
        }

        public void setServiceArea(String serviceArea) {
            this.serviceArea = serviceArea;
        }

        public String getWorkTypes() {
            return workTypes;
        }

        public void setWorkTypes(String workTypes) {
            this.workTypes = workTypes;
        }
    }

    /**
     * One merchant row (findMerchantList). defaultPic is JSON text {"fileurl":...}; disstr is the
     * distance text.
     */
    public static class CaiLiaoBean {
        /**
         * Same getBId and setBId accessor spelling as XinXiBean.
         */
        private String bId;
        private String title;
        private String visitUrl;
        private String lat;
        /**
         * Longitude is named lon here but lng in RenCaiBean, so code handling both row types
         * cannot share one accessor.
         */
        private String lon;
        private String address;
        /**
         * JSON text, as in RenCaiBean, not a plain URL.
         */
        private String defaultPic;
        private String disstr;
        /**
         * Upper-case field with getSEARCH_NAME and setSEARCH_NAME accessors; its JavaBeans
         * property name is SEARCH_NAME.
         */
        private String SEARCH_NAME;
        private String businTypes;

        public String getBId() {
            return bId;
        }

        public void setBId(String bId) {
            this.bId = bId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVisitUrl() {
            return visitUrl;
        }

        public void setVisitUrl(String visitUrl) {
            this.visitUrl = visitUrl;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDefaultPic() {
            return defaultPic;
        }

        public void setDefaultPic(String defaultPic) {
            this.defaultPic = defaultPic;
        }

        public String getDisstr() {
            return disstr;
        }

        public void setDisstr(String disstr) {
            this.disstr = disstr;
        }

        public String getSEARCH_NAME() {
            return SEARCH_NAME;
        }

        public void setSEARCH_NAME(String SEARCH_NAME) {
            this.SEARCH_NAME = SEARCH_NAME;
        }

        public String getBusinTypes() {
            return businTypes;
        }

        public void setBusinTypes(String businTypes) {
            this.businTypes = businTypes;
        }
    }

    /**
     * One company row (findCompanyList): the merchant row shape, with the distance text sent as
     * disStr.
     */
    public static class GongsiBean extends CaiLiaoBean {

        /**
         * Reads the inherited disstr; GongsiBean adds no field of its own, so disStr and disstr
         * are two names for one value.
         */
        public String getDisStr() {
            return getDisstr();
        }

        /**
         * Writes the same inherited field as setDisstr, so if both are called the later call wins.
         */
        public void setDisStr(String disStr) {
            setDisstr(disStr);
        }
    }
}
