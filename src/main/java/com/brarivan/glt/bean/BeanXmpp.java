/*
 * Pairs a notice id with notice text, both set by the constructor and replaceable later through
 * setters. No no-argument constructor is declared, so new instances need both values.
 */
package com.brarivan.glt.bean;

public class BeanXmpp {
    private String friendsNoticeId;
    private String friendsNotice;

    public BeanXmpp(String friendsNoticeId, String friendsNotice) {
        this.friendsNoticeId = friendsNoticeId;
        this.friendsNotice = friendsNotice;
    }

    public String getFriendsNoticeId() {
        return friendsNoticeId;
    }

    public void setFriendsNoticeId(String friendsNoticeId) {
        this.friendsNoticeId = friendsNoticeId;
    }

    public String getFriendsNotice() {
        return friendsNotice;
    }

    public void setFriendsNotice(String friendsNotice) {
        this.friendsNotice = friendsNotice;
    }
}
