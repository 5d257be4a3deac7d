package com.brarivan.glt.bean;

import java.io.Serializable;

/**
 * A command a web page sends through the JS bridge: code names the action, opt carries its
 * options as JSON text (parsed into BeanwebUser), and url, name, tilte (spelled as the pages send
 * it), lat and lon are used by some codes. Serializable, as it is handed on as an extra.
 */
public class BeanWeb implements Serializable {

    private String code;
    private String opt;
    private String url;
    private String name;
    private String tilte;
    private String lat;
    private String lon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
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

    /**
     * The options of a bridge command. Which fields are set depends on the code: userId (open a
     * chat), projectId/projectname/postion (project pages), type/func/fileNumLimit/iscut/picratio
     * (pick and upload images), optType/param/funcName (back callback), step (back mode),
     * fileid/fileurl/filename/filetype (open a file), videoUrl/picUrl/palyTime (share a video),
     * code (the page's own sub-code).
     */
    public static class BeanwebUser implements Serializable {

        public String userId;
        public String code;
        public String projectId;
        public String projectname;
        public String postion;
        public int type;
        public String func;
        public int fileNumLimit;
        public int iscut;
        public float picratio;
        public String optType;
        public String param;
        public String funcName;
        public String step;
        public String fileid;
        public String fileurl;
        public String filename;
        public String filetype;
        public String palyTime;
        private String videoUrl;
        private String picUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
