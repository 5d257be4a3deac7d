package com.brarivan.glt.bean;

/**
 * Reply of the bandUser / unbandUser events. Each field holds the event's value as JSON text,
 * which the caller parses into BandUserBean or UnBandUser.
 */
public class BeanBandUser {

    public String bandUser;
    public String unbandUser;

    public String getBandUser() {
        return bandUser;
    }

    public void setBandUser(String bandUser) {
        this.bandUser = bandUser;
    }

    public String getUnbandUser() {
        return unbandUser;
    }

    public void setUnbandUser(String unbandUser) {
        this.unbandUser = unbandUser;
    }

    /**
     * Result of binding a WeChat or QQ account: flag 1 means bound.
     */
    public static class BandUserBean {
        private int flag;
        private String msg;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Result of unbinding a WeChat or QQ account: flag 1 means unbound.
     */
    public static class UnBandUser {
        private int flag;
        private String msg;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
