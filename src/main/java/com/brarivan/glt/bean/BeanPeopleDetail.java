package com.brarivan.glt.bean;

/**
 * The signed-in user's chat identity: ofId is the chat login name.
 */
public class BeanPeopleDetail {

    private String ofId;

    public String getOfId() {
        return ofId;
    }

    public void setOfId(String ofId) {
        this.ofId = ofId;
    }
}
