package com.brarivan.glt.bean;

import java.io.Serializable;

/**
 * A video shared from a web page into a chat: its address, cover picture and length. Serializable,
 * as it is handed to the share screens as an extra.
 */
public class BeanShareVideo implements Serializable {

    private String videoUrl;
    private String picUrl;
    private String timelenth;

    public BeanShareVideo(String videoUrl, String picUrl, String timelenth) {
        this.videoUrl = videoUrl;
        this.picUrl = picUrl;
        this.timelenth = timelenth;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTimelenth() {
        return timelenth;
    }
}
