package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of findDbwjList: one page of to-do, in-progress or done items.
 */
public class BeanNewDaiBan {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One item. cdate is "yyyy-MM-dd HH:mm:ss"; url is the detail page; flowzt is the flow state
     * with its text flowzttext and colour flowztcolor ("#rrggbb" or "rrggbb").
     */
    public static class ListBean {
        private String djTitle;
        private String cdate;
        private String userName;
        private String url;
        private int flowzt;
        private String flowzttext;
        private String flowztcolor;

        public String getDjTitle() {
            return djTitle;
        }

        public void setDjTitle(String djTitle) {
            this.djTitle = djTitle;
        }

        public String getCdate() {
            return cdate;
        }

        public void setCdate(String cdate) {
            this.cdate = cdate;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getFlowzt() {
            return flowzt;
        }

        public void setFlowzt(int flowzt) {
            this.flowzt = flowzt;
        }

        public String getFlowzttext() {
            return flowzttext;
        }

        public void setFlowzttext(String flowzttext) {
            this.flowzttext = flowzttext;
        }

        public String getFlowztcolor() {
            return flowztcolor;
        }

        public void setFlowztcolor(String flowztcolor) {
            this.flowztcolor = flowztcolor;
        }
    }
}
