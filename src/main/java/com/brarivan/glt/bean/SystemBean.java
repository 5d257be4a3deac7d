package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of getSysMsgList: system messages newer than the time sent.
 */
public class SystemBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One system message. content is HTML, sendTime "yyyy-MM-dd HH:mm:ss", readFlag 1 once read.
     */
    public static class ListBean {
        public String msgId;
        public String title;
        public String content;
        public String appName;
        public String contentUrl;
        public String sendTime;
        public int readFlag;
    }
}
