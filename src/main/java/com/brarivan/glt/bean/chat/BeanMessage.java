/*
 * A mutable holder that the chat code fills field by field: the common fields (type, sender, time,
 * direction) and then only the fields its type uses, leaving the rest null, zero or false. The
 * constructors set only the common fields, and the business-card constructor chains to them before
 * adding the card's two lines. The nested classes add no members of their own; they give each
 * payload a BeanMessage type while its fields are declared once in BeanContent.
 */
package com.brarivan.glt.bean.chat;

/**
 * One chat message as the chat screen shows it (built from a received BeanContent or a stored
 * DBMessage/DBGroupMessage row). type is the message type ("text", "image", "voice", ...);
 * send is true for messages of this user; loadState is the sending state the chat adapter
 * shows beside the bubble (-1 shows the failed mark). The nested payload types extend those of
 * BeanContent, so each is defined once; ShareCloudDisk is BeanContent.SkyShare.
 */
public class BeanMessage {

    /**
     * No constructor sets msgId, so it stays null until setMsgId is called.
     */
    private String msgId;
    private String type;
    private String content;
    private String datetime;
    private boolean send;
    /**
     * An unset loadState is 0, not -1, so a message built without setting it never shows the
     * failed mark.
     */
    private int loadState;
    /**
     * username, nickName and fromUserNickName are separate fields; the constructors fill only
     * nickName.
     */
    private String username;
    private String nickName;
    private String fromUserNickName;
    private String headerUrl;
    private String filePath;
    private String thumbnailUrl;
    private String voiceurl;
    /**
     * The voice length is kept as text, exactly as it was set.
     */
    private String voiceLength;
    private String videourl;
    private String mapUrl;
    private String mapLocation;
    /**
     * Being primitives, latitude and longitude default to 0.0 rather than null, so a message
     * without a location still reads as 0,0; check type before relying on them.
     */
    private double latitude;
    private double longitude;
    /**
     * The underscored names are set by the six-argument constructor or by their setters and are
     * used as they stand.
     */
    private String namecard_name;
    private String namecard_zhiwu;
    private String linkman_peopleid;
    private String linkman_linktype;
    private String fbTitle;
    private String fbUrl;
    /**
     * Each payload object stays null unless its setter is called, so a reader should choose one by
     * type and test it for null.
     */
    private Contact contact;
    private ShareUrl shareUrl;
    private ShareCloudDisk shareCloudDisk;
    private ApplicationDevNd applicationDevNd;
    private Autovideo autovideo;
    private Kick kick;
    /**
     * Read as a field by the chat adapter, hence public.
     */
    public JoinTheWelcome joinTheWelcome;

    /**
     * Leaves every field at its default, for code that builds the message entirely through
     * setters.
     */
    public BeanMessage() {
    }

    /**
     * Sets only the four common fields; content, msgId and all payloads stay null and loadState
     * stays 0.
     */
    public BeanMessage(String type, String nickName, String datetime, boolean send) {
        this.type = type;
        this.nickName = nickName;
        this.datetime = datetime;
        this.send = send;
    }

    /**
     * For a business-card message: namecardName and namecardZhiwu are the card's name and title.
     */
    public BeanMessage(String type, String nickName, String datetime, boolean send,
                       String namecardName, String namecardZhiwu) {
        // Chains to the four-argument constructor so the common fields are set the same way; for
        // example, passing "Name" and "Title" as the last two arguments yields a message whose
        // namecard_name is "Name" and namecard_zhiwu is "Title".
        this(type, nickName, datetime, send);
        this.namecard_name = namecardName;
        this.namecard_zhiwu = namecardZhiwu;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        // No range is checked: any int is stored, but only -1 changes what the adapter shows.
        this.loadState = loadState;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getMapLocation() {
        return mapLocation;
    }

    public void setMapLocation(String mapLocation) {
        this.mapLocation = mapLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNamecard_name() {
        return namecard_name;
    }

    public void setNamecard_name(String namecard_name) {
        this.namecard_name = namecard_name;
    }

    public String getNamecard_zhiwu() {
        return namecard_zhiwu;
    }

    public void setNamecard_zhiwu(String namecard_zhiwu) {
        this.namecard_zhiwu = namecard_zhiwu;
    }

    public String getLinkman_peopleid() {
        return linkman_peopleid;
    }

    public void setLinkman_peopleid(String linkman_peopleid) {
        this.linkman_peopleid = linkman_peopleid;
    }

    public String getLinkman_linktype() {
        return linkman_linktype;
    }

    public void setLinkman_linktype(String linkman_linktype) {
        this.linkman_linktype = linkman_linktype;
    }

    public String getFbTitle() {
        return fbTitle;
    }

    public void setFbTitle(String fbTitle) {
        this.fbTitle = fbTitle;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ShareCloudDisk getShareCloudDisk() {
        return shareCloudDisk;
    }

    public void setShareCloudDisk(ShareCloudDisk shareCloudDisk) {
        this.shareCloudDisk = shareCloudDisk;
    }

    public ApplicationDevNd getApplicationDevNd() {
        return applicationDevNd;
    }

    public void setApplicationDevNd(ApplicationDevNd applicationDevNd) {
        this.applicationDevNd = applicationDevNd;
    }

    public Autovideo getAutovideo() {
        return autovideo;
    }

    public void setAutovideo(Autovideo autovideo) {
        this.autovideo = autovideo;
    }

    public Kick getKick() {
        return kick;
    }

    public void setKick(Kick kick) {
        this.kick = kick;
    }

    /**
     * Returns the same object as the public field, so a write through either one is seen by both.
     */
    public JoinTheWelcome getJoinTheWelcome() {
        return joinTheWelcome;
    }

    public void setJoinTheWelcome(JoinTheWelcome joinTheWelcome) {
        this.joinTheWelcome = joinTheWelcome;
    }

    /**
     * Because each setter takes the BeanMessage subtype, a plain BeanContent instance cannot be
     * passed in; its data must first be copied into the matching subclass here.
     */
    public static class ApplicationDevNd extends BeanContent.ApplicationDevNd {
    }

    public static class Autovideo extends BeanContent.Autovideo {
    }

    public static class Contact extends BeanContent.Contact {
    }

    public static class JoinTheWelcome extends BeanContent.JoinTheWelcome {
    }

    public static class Kick extends BeanContent.Kick {
    }

    /**
     * Serializable through BeanContent.ShareUrl: it is handed to the chat screen as an extra.
     */
    public static class ShareUrl extends BeanContent.ShareUrl {
    }

    /**
     * Only the name differs from its parent: every field comes from BeanContent.SkyShare.
     */
    public static class ShareCloudDisk extends BeanContent.SkyShare {
    }
}
