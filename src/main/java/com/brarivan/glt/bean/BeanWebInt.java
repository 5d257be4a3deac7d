package com.brarivan.glt.bean;

import java.io.Serializable;

/**
 * A page shared into a chat: its title and address. Serializable, as it is handed to the chat
 * screen as an extra.
 */
public class BeanWebInt implements Serializable {

    private String title;
    private String url;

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
