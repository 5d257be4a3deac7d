/*
 * Holds a reply made of a message, an int named falg and a list of ResultBean rows, each with a
 * join time, a room id, a room name and an int status. getResult returns the stored list reference
 * itself, so the list is null until set and changes made through it change the bean.
 */
package com.brarivan.glt.bean;

import java.util.List;

public class BeanQueryChatRooms {

    private String msg;
    private int falg;
    private List<ResultBean> result;

    public int getFalg() {
        return falg;
    }

    public void setFalg(int falg) {
        this.falg = falg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * JOIN_TIME is public while the other fields are private, so it can be written without its
         * setter.
         */
        public String JOIN_TIME;
        private String ROOM_ID;
        private String ROOM_NAME;
        private int STATUS;

        public String getJOIN_TIME() {
            return JOIN_TIME;
        }

        public void setJOIN_TIME(String JOIN_TIME) {
            this.JOIN_TIME = JOIN_TIME;
        }

        public int getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(int STATUS) {
            this.STATUS = STATUS;
        }

        public String getROOM_NAME() {
            return ROOM_NAME;
        }

        /**
         * The parameter is named rOOM_NAME, so the field is assigned without this, because the
         * names do not clash.
         */
        public void setROOM_NAME(String rOOM_NAME) {
            ROOM_NAME = rOOM_NAME;
        }

        public String getROOM_ID() {
            return ROOM_ID;
        }

        public void setROOM_ID(String ROOM_ID) {
            this.ROOM_ID = ROOM_ID;
        }
    }
}
