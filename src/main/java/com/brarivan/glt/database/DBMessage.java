/*
 * Stores chat messages as rows of an ActiveAndroid table with one unique message id per row, and
 * offers static helpers that save, query, update and delete those rows. Conversation queries match
 * rows in both directions between the signed-in user's id from PersonCenter and the other party,
 * so each chat's history is read from this one table. The save helpers fill a new row from loose
 * arguments or from a BeanContent and stamp it with the current time; two of them first delete any
 * row with the same id so that a resend replaces it. convertToBeanMessage turns rows into
 * BeanMessage objects for display and reports load state -1 for ids still found in the shared send
 * queue. The update helpers rewrite one column of the row found by message id.
 */
package com.brarivan.glt.database;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cy.app.UtilContext;
import com.brarivan.glt.bean.BeanChatImage;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.bean.chat.BeanMessage;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.utils.DateUtil;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.xmpp.ConfigUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * ActiveAndroid maps this class to the DBMessage table; Model supplies the row id and the save and
 * delete calls used below.
 */
@Table(name = "DBMessage")
public class DBMessage extends Model implements Serializable {
    /**
     * Unique with IGNORE means a second insert with an id already stored is skipped instead of
     * failing, which is why the save helpers that must replace a row delete the stored one before
     * saving.
     */
    @Column(name = "messageId", unique = true, onUniqueConflict = Column.ConflictAction.IGNORE, notNull = true)
    public String messageId;


    /**
     * Queries in this file filter on the column name userNameFrom, not the field name from.
     */
    @Column(name = "userNameFrom")
    public String from;

    /**
     * Filtered on as userNameTo, paired with userNameFrom, to match both directions of a
     * conversation.
     */
    @Column(name = "userNameTo")
    public String to;

    @Column(name = "content")
    public String content;
    /**
     * Set to the current time by every save helper and used for ordering, descending in
     * queryLastMessage and ascending in queryAllSingleChatMessages and queryMessages.
     */
    @Column(name = "date")
    public Date date;

    @Column(name = "type")
    public String type;

    @Column(name = "fileDir")
    public String fileDir;

    /**
     * Written from the loadState argument of the loose-argument save helpers, and set to 0 or 1 by
     * updateMessage and updateErrorMessage.
     */
    @Column(name = "loadState")
    public int loadState;

    /**
     * Kept as text; in this file only the 21-argument saveSendMessage writes it, through
     * String.valueOf on its int argument, so the value 1 is stored as "1".
     */
    @Column(name = "isSend")
    public String isSend="0";


    @Column(name = "email")
    public String email;

    @Column(name = "targetNickName")
    public String targetNickName;


    @Column(name = "address")//地址
    public String address;// 地址

    @Column(name = "mapUrl")
    public String mapUrl;// '地图url'

    @Column(name = "latitude")//纬度
    public double latitude;// 纬度

    @Column(name = "longitude")//经度
    public double longitude;// 经度

    @Column(name = "headerUrl")//url
    public String headerUrl;

    /**
     * 视频消息使用
     */
    @Column(name = "videoUrl")
    public String videoUrl;

    @Column(name = "voiceurl")
    public String voiceurl;// 语音路径

    @Column(name = "voiceLength")
    public String voiceLength;// 语音长度

    /**
     * 分享
     */
    @Column(name = "shareTitle")
    public String shareTitle;

    @Column(name = "shareLinkUR")
    public String shareLinkUR;

    @Column(name = "shareImage")
    public String shareImage;

    @Column(name = "shareDetail")
    public String shareDetail;

    @Column(name = "shareCompany")
    public String shareCompany;

    /**
     * fb
     */
    @Column(name = "fbTitle")
    public String fbTitle;

    @Column(name = "fbUrl")
    public String fbUrl;


    /**
     * skyShare
     */
    @Column(name = "diskShareTitle")
    public String diskShareTitle;

    @Column(name = "diskShareType")
    public String diskShareType;

    @Column(name = "diskShareIcon")
    public String diskShareIcon;

    @Column(name = "diskShareSize")
    public String diskShareSize;

    /**
     * The 21-argument saveSendMessage stores its count argument here as text, for example 3
     * becomes "3".
     */
    @Column(name = "diskShareDetail")
    public String diskShareDetail;// 存放广播消息需要发的几个人



    /**
     * 联系人
     */
    @Column(name = "linkman_peopleid")
    public String linkman_peopleid;// 通讯录

    @Column(name = "linkman_linktype")
    public String linkman_linktype;


    /**
     * 名片
     */
    @Column(name = "namecard_tel")//名片
    public String namecard_tel;// 电话

    @Column(name = "namecard_userHeadPic")//名片
    public String namecard_userHeadPic;// 头像

    @Column(name = "namecard_cmp")//名片
    public String namecard_cmp;// 公司

    @Column(name = "namecard_sex")//名片
    public String namecard_sex;// 性别

    @Column(name = "namecard_name")//名片
    public String namecard_name;// 名字

    @Column(name = "namecard_zhiwu")//名片
    public String namecard_zhiwu;// 职务

    @Column(name = "namecard_bm")//部门
    public String namecard_bm;// 部门

    @Column(name = "thumbnailUrl")//图片
    public String thumbnailUrl;// 图片

    @Column(name = "imgHeight")//图片
    public String imgHeight;// 图片高

    @Column(name = "imgWidth")//图片
    public String imgWidth;// 图片宽

    /**
     * The two loose-argument save helpers copy voiceurl into this column and voiceLength into
     * autovideoTime, so on those rows the two pairs hold the same values.
     */
    @Column(name = "autovideoUrl")//自动消失视频url
    public String autovideoUrl;

    @Column(name = "autovideoTime")//自动消失视频时间
    public String autovideoTime;


    public String url;
    @Column(name = "isSingle")
    public String isSingle;


    /**
     * Returns the newest row between the signed-in user and chatToUserId, taking either party as
     * sender. The id is first passed through ConfigUtil.getUserName to match the stored form. Any
     * query exception is swallowed, so null means either no message or a failed query.
     */
    public static DBMessage queryLastMessage(String chatToUserId) {
        String longUser = ConfigUtil.getUserName(chatToUserId);
        DBMessage message = null;
        try {
            // The two direction clauses are joined with OR; ordering by date desc and
            // executeSingle keep only the newest row.
            message = new Select().from(DBMessage.class)
                    .where("userNameFrom = ? and userNameTo = ?",
                            longUser, PersonCenter.getInstance(UtilContext.getContext()).getUserofId())
                    .or("userNameFrom = ? and userNameTo = ?",
                            PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), longUser)
                    .orderBy("date desc").executeSingle();
        } catch (Exception e) {

        }
        return message;
    }

    /**
     * Same two-direction match as queryLastMessage, narrowed to one messageId; it has no try
     * block, so query errors reach the caller, and null means no matching row.
     */
    public static DBMessage querySearchMessage(String chatToUserId, String messageId) {
        String longUser = ConfigUtil.getUserName(chatToUserId);
        return new Select().from(DBMessage.class)
                .where("userNameFrom = ? and userNameTo = ? and messageId = ?",
                        longUser, PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), messageId)
                .or("userNameFrom = ? and userNameTo = ? and messageId = ?",
                        PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), longUser, messageId)
                .executeSingle();
    }

    /**
     * Uses targetUserId exactly as given, without the ConfigUtil conversion done by
     * queryLastMessage, so callers must pass the stored form. Rows come oldest first; a swallowed
     * exception leaves the result null.
     */
    public static List<DBMessage> queryAllSingleChatMessages(String targetUserId) {
        List<DBMessage> messages = null;
        try {
            messages = new Select().from(DBMessage.class)
                    .where("userNameFrom = ? and userNameTo = ?", targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserofId())
                    .or("userNameFrom = ? and userNameTo = ?", PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), targetUserId)
                    .orderBy("date").execute();
        } catch (Exception e) {

        }
        return messages;
    }

    /**
     * Searches the conversation of MyApplication.mCurrentChatUser for content containing word;
     * "hi" becomes the pattern "%hi%". The parentheses around the OR matter: without them AND
     * binds tighter and the content filter would apply to only the userNameTo side.
     */
    public static List<DBMessage> queryMessages(String word) {
        return new Select().from(DBMessage.class)
                .where("(userNameFrom = ? or userNameTo = ?)", MyApplication.mCurrentChatUser, MyApplication.mCurrentChatUser)
                .and("content like ?", "%" + word + "%")
                .orderBy("date")
                .execute();
    }

    /**
     * Prints a subset of the columns, omitting the map, share, video and several contact fields.
     */
    @Override
    public String toString() {
        return "DBMessage{" +
                "messageId='" + messageId + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", content='" + content + '\'' +
                ", date=" + date +
                ", type='" + type + '\'' +
                ", fileDir='" + fileDir + '\'' +
                ", loadState=" + loadState +
                ", targetNickName='" + targetNickName + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", imgHeight='" + imgHeight + '\'' +
                ", imgWidth='" + imgWidth + '\'' +
                ", voiceurl='" + voiceurl + '\'' +
                ", voiceLength='" + voiceLength + '\'' +
                ", linkman_peopleid='" + linkman_peopleid + '\'' +
                ", linkman_linktype='" + linkman_linktype + '\'' +
                ", namecard_name='" + namecard_name + '\'' +
                ", namecard_zhiwu='" + namecard_zhiwu + '\'' +
                '}';
    }

    /**
     * Builds one BeanMessage per row, in list order, copying columns into the bean and its nested
     * objects.
     */
    public static List<BeanMessage> convertToBeanMessage(List<DBMessage> messages) {
        List<BeanMessage> beanMessages = new ArrayList<BeanMessage>();
        for (DBMessage message : messages) {
            BeanMessage beanMessage = new BeanMessage();
            // A row counts as sent when its sender equals the signed-in user's id.
            beanMessage.setSend(message.from.equals(PersonCenter.getInstance(UtilContext.getContext()).getUserofId()));
            beanMessage.setContent(message.content);
            // Formats the stored date as text, for example 2 p.m. on the first of March 2021
            // becomes "2021-03-01 14:00:00".
            beanMessage.setDatetime(DateUtil.formatDatetime(message.date, "yyyy-MM-dd HH:mm:ss"));
            beanMessage.setUsername(message.from.equals(MyApplication.mCurrentChatUser) ? MyApplication.mCurrentChatUser : message.from);
            // When the current chat user sent the row, the app-wide current nickname is shown;
            // otherwise the stored targetNickName is used.
            beanMessage.setNickName(message.from.equals(MyApplication.mCurrentChatUser) ? MyApplication.mCurrentUserNickName : message.targetNickName);
            beanMessage.setType(message.type);
            beanMessage.setFilePath(message.fileDir);
            beanMessage.setVoiceurl(message.voiceurl);

            beanMessage.setThumbnailUrl(message.thumbnailUrl);
            beanMessage.setMsgId(message.messageId);
            beanMessage.setVoiceLength(message.voiceLength);

            //名片
            beanMessage.setNamecard_name(message.namecard_name);
            beanMessage.setNamecard_zhiwu(message.namecard_zhiwu);
            //联系人
            beanMessage.setLinkman_linktype(message.linkman_linktype);
            beanMessage.setLinkman_peopleid(message.linkman_peopleid);
            //地图
            beanMessage.setMapUrl(message.mapUrl);
            beanMessage.setMapLocation(message.address);
            beanMessage.setLatitude(message.latitude);
            beanMessage.setLongitude(message.longitude);
            beanMessage.setHeaderUrl(message.headerUrl);
            //视频
            beanMessage.setVideourl(message.videoUrl);
            //自动消失视频
            BeanMessage.Autovideo autovideo = new BeanMessage.Autovideo();
            autovideo.url = message.autovideoUrl;
            autovideo.timeLength = message.autovideoTime;
            beanMessage.setAutovideo(autovideo);
            //名片
            if (!TextUtils.isEmpty(message.namecard_name)) {
                BeanMessage.Contact beanMessageContact = new BeanMessage.Contact();
                beanMessageContact.bm = message.namecard_bm;
                beanMessageContact.cmp = message.namecard_cmp;
                beanMessageContact.sex = message.namecard_sex;
                beanMessageContact.tel = message.namecard_tel;
                beanMessageContact.userHeadPic = message.namecard_userHeadPic;
                beanMessageContact.email = message.email;
                beanMessageContact.zw = message.namecard_zhiwu;
                beanMessage.setContact(beanMessageContact);
            }
            //分享
            BeanMessage.ShareUrl shareUrl = new BeanMessage.ShareUrl();
            shareUrl.shareTitle = message.shareTitle;
            shareUrl.shareLinkURL = message.shareLinkUR;
            shareUrl.shareImage = message.shareImage;
            shareUrl.shareDetail = message.shareDetail;
            shareUrl.shareCompany = message.shareCompany;
            beanMessage.setShareUrl(shareUrl);
            //fb
            BeanMessage.ApplicationDevNd applicationDevNd = new BeanMessage.ApplicationDevNd();
            applicationDevNd.applicationDevNdTitle = message.fbTitle;
            applicationDevNd.applicationDevNdLinkURL = message.fbUrl;
            beanMessage.setApplicationDevNd(applicationDevNd);
            //skyShare
            BeanMessage.ShareCloudDisk skyShare = new BeanMessage.ShareCloudDisk();
            // Only the cloud-disk title is copied back; type, icon and size stay in the table.
            skyShare.shareTitle = message.diskShareTitle;
            beanMessage.setShareCloudDisk(skyShare);
            //加载状态

            LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>(MyApplication.sendQueue);
            if (temp.size() != 0) {
                try {
                    // The stored state is set on each non-matching value and -1 replaces it on a
                    // match. With queue values "a","b": id "b" ends as -1, while id "c" ends with
                    // the stored state. A null messageId throws in equals, and the catch falls
                    // back to the stored state.
                    for (String v : temp.values()) {
                        if (message.messageId.equals(v)) {
                            beanMessage.setLoadState(-1);
                            break;
                        }
                        beanMessage.setLoadState(message.loadState);
                    }
                } catch (Exception e) {
                    beanMessage.setLoadState(message.loadState);
                }

            } else {
                // With an empty queue, no message can be pending, so the stored state is used
                // directly.
                beanMessage.setLoadState(message.loadState);
            }
            beanMessages.add(beanMessage);

        }
        return beanMessages;
    }


    /**
     * Builds a row sent by the signed-in user, deletes any stored row with the same id, then
     * inserts the new one, so a resend overwrites the earlier copy instead of being ignored by the
     * unique column.
     */
    public static void saveSendMessage(String msgId, String userNick, String to, String content
            , String type, String thumbnailUrl, String voiceurl, File file, String voiceLength
            , String namecard_name, String namecard_zhiwu, String linkman_linktype, String linkman_peopleid, String mapUrl
            , String address, double latitude, double longitude, String picUrl, int loadState, int count, int isSend) {
        DBMessage dbMessage = new DBMessage();
        dbMessage.messageId = msgId;
        dbMessage.content = content;
        dbMessage.thumbnailUrl = thumbnailUrl;
        dbMessage.voiceurl = voiceurl;
        dbMessage.voiceLength = voiceLength;
        dbMessage.namecard_name = namecard_name;
        dbMessage.namecard_zhiwu = namecard_zhiwu;
        dbMessage.linkman_linktype = linkman_linktype;
        dbMessage.linkman_peopleid = linkman_peopleid;
        dbMessage.headerUrl = picUrl;
        try {
            // A file path is recorded only when content is exactly empty; a null content or null
            // file throws here, the catch swallows it, and fileDir stays null.
            if (dbMessage.content.equals("")) {
                dbMessage.fileDir = file.getAbsolutePath();
            }
        } catch (Exception e) {}
        dbMessage.diskShareDetail=String.valueOf(count);
        dbMessage.mapUrl = mapUrl;
        dbMessage.address = address;
        dbMessage.latitude = latitude;
        dbMessage.longitude = longitude;
        dbMessage.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
        dbMessage.to = to;
        dbMessage.date = new Date();
        dbMessage.targetNickName = userNick;
        dbMessage.type = type;
        if (file != null) {
            // Any non-null file also fills videoUrl with its path, whatever the message type.
            dbMessage.videoUrl = file.getPath();
        }
        dbMessage.autovideoTime = voiceLength;
        dbMessage.autovideoUrl = voiceurl;
        dbMessage.loadState = loadState;
        dbMessage.isSend = String.valueOf(isSend);

        // Without this delete, the IGNORE conflict rule would drop the new insert and keep the old
        // row's state.
        DBMessage storedMessage = queryMessageByMsgId(msgId);
        if (storedMessage != null) storedMessage.delete();
        dbMessage.save();
    }

    /**
     * Same field mapping and replace-by-id as the 21-argument saveSendMessage, except the sender
     * is MyApplication.mCurrentChatUser and isSend and diskShareDetail are not written, so isSend
     * keeps its default "0".
     */
    public static void saveSendFailMessage(String msgId, String userNick, String to, String content
            , String type, String thumbnailUrl, String voiceurl, File file, String voiceLength
            , String namecard_name, String namecard_zhiwu, String linkman_linktype, String linkman_peopleid, String mapUrl
            , String address, double latitude, double longitude, String picUrl, int loadState) {
        DBMessage dbMessage = new DBMessage();
        dbMessage.messageId = msgId;
        dbMessage.content = content;
        dbMessage.thumbnailUrl = thumbnailUrl;
        dbMessage.voiceurl = voiceurl;
        dbMessage.voiceLength = voiceLength;
        dbMessage.namecard_name = namecard_name;
        dbMessage.namecard_zhiwu = namecard_zhiwu;
        dbMessage.linkman_linktype = linkman_linktype;
        dbMessage.linkman_peopleid = linkman_peopleid;
        dbMessage.headerUrl = picUrl;
        try {
            if (dbMessage.content.equals("")) {
                dbMessage.fileDir = file.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        dbMessage.mapUrl = mapUrl;
        dbMessage.address = address;
        dbMessage.latitude = latitude;
        dbMessage.longitude = longitude;
        dbMessage.from = MyApplication.mCurrentChatUser;
        dbMessage.to = to;
        dbMessage.date = new Date();
        dbMessage.targetNickName = userNick;
        dbMessage.type = type;
        if (file != null) {
            dbMessage.videoUrl = file.getPath();
        }
        dbMessage.autovideoTime = voiceLength;
        dbMessage.autovideoUrl = voiceurl;
        dbMessage.loadState = loadState;
        DBMessage storedMessage = queryMessageByMsgId(msgId);
        if (storedMessage != null) storedMessage.delete();
        dbMessage.save();
    }

    /**
     * Copies each nested part of beanContent only when it is non-null, leaving that part's columns
     * null otherwise. Unlike the loose-argument helpers it does not delete an existing row first,
     * so if msgId is already stored the unique rule skips this insert and the old row stays.
     */
    public static void saveSendMessage(BeanContent beanContent, File file, String nickName, String userNameTo) {
        DBMessage dbMessage = new DBMessage();
        dbMessage.messageId = beanContent.msgId;
        dbMessage.content = beanContent.content;
        if (beanContent.img != null) {
            dbMessage.thumbnailUrl = beanContent.img.thumbnailUrl;
        }
        if (beanContent.voice != null) {
            dbMessage.voiceurl = beanContent.voice.url;
            dbMessage.voiceLength = beanContent.voice.timeLength;
        }
        if (beanContent.contact != null) {
            dbMessage.namecard_name = beanContent.contact.name;
            dbMessage.namecard_zhiwu = beanContent.contact.zw;
            dbMessage.linkman_linktype = beanContent.contact.linkType;
            dbMessage.linkman_peopleid = beanContent.contact.lid;
            dbMessage.namecard_bm = beanContent.contact.bm;
            dbMessage.namecard_cmp = beanContent.contact.cmp;
            dbMessage.namecard_sex = beanContent.contact.sex;
            dbMessage.namecard_tel = beanContent.contact.tel;
            dbMessage.email = beanContent.contact.email;
            dbMessage.namecard_userHeadPic = beanContent.contact.userHeadPic;
        }
        // Here fileDir is set for any non-null file, without the empty-content condition used by
        // the other save helpers.
        if (file != null) dbMessage.fileDir = file.getAbsolutePath();
        if (beanContent.map != null) {
            dbMessage.mapUrl = beanContent.map.url;
            dbMessage.address = beanContent.map.address;
            dbMessage.latitude = beanContent.map.latitude;
            dbMessage.longitude = beanContent.map.longitude;
        }
        if (beanContent.shareURL != null) {
            dbMessage.shareCompany = beanContent.shareURL.shareCompany;
            dbMessage.shareLinkUR = beanContent.shareURL.shareLinkURL;
            dbMessage.shareDetail = beanContent.shareURL.shareDetail;
            dbMessage.shareImage = beanContent.shareURL.shareImage;
            dbMessage.shareTitle = beanContent.shareURL.shareTitle;
        }
        if (beanContent.skyShare != null) {
            dbMessage.diskShareTitle = beanContent.skyShare.shareTitle;
            dbMessage.diskShareType = beanContent.skyShare.shareType;
            dbMessage.diskShareIcon = beanContent.skyShare.shareIcon;
            dbMessage.diskShareSize = beanContent.skyShare.shareSize;
        }
        if (beanContent.applicationDevNd != null) {
            dbMessage.fbTitle = beanContent.applicationDevNd.applicationDevNdTitle;
            dbMessage.fbUrl = beanContent.applicationDevNd.applicationDevNdLinkURL;
        }
        // Sender is the app-wide current chat user, not the PersonCenter id used by the
        // 21-argument overload.
        dbMessage.from = MyApplication.mCurrentChatUser;
        dbMessage.to = userNameTo;
        dbMessage.date = new Date();
        dbMessage.targetNickName = nickName;
        dbMessage.type = beanContent.type;
        dbMessage.save();
    }

    /**
     * id  上传后的单图消息
     *
     * @param msgid
     * @param picUrl
     */
    public static void updateSingleImageMessage(String msgid, String picUrl) {
        // Changes only thumbnailUrl; when no row has msgid, nothing is updated and no error is
        // raised.
        new Update(DBMessage.class).set("thumbnailUrl = ?", picUrl)
                .where("messageId = ?", msgid)
                .execute();
    }

    /**
     * Saves a row holding only the file path, type, parties, time and nickname; no message id or
     * content is set.
     */
    public static void saveSendFileMessage(String nickName, String to, File file, String type) {
        DBMessage dbMessage = new DBMessage();
        dbMessage.fileDir = file.getAbsolutePath();
        dbMessage.type = type;
        dbMessage.from = MyApplication.mCurrentChatUser;
        dbMessage.to = to;
        dbMessage.date = new Date();
        dbMessage.targetNickName = nickName;
        dbMessage.save();
    }

    public static String querySendFile(String targetUserId, int count, String fileType) {
        String longUser = ConfigUtil.getUserName(targetUserId);
        return null;
    }

    /**
     * Joins the lines with no separator, so "a\nb" becomes "ab", decoding with the platform
     * default charset. An IOException is printed and the text read so far is returned.
     */
    public static String inputStream2String(InputStream in) {
        BufferedReader bf = new BufferedReader(new InputStreamReader(in));
        StringBuffer str = new StringBuffer();
        try {
            String line = null;
            while ((line = bf.readLine()) != null) {
                str.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.toString();
    }

    /**
     * Expects at least one stored message in that conversation: queryLastMessage returns null
     * otherwise, and reading the field then throws.
     */
    public static String queryTargetNickName(String targetUserId) {
        return DBMessage.queryLastMessage(targetUserId).targetNickName;
    }

    /**
     * Removes the whole conversation in both directions, after the same ConfigUtil conversion used
     * by queryLastMessage.
     */
    public static void deleteMessage(String targetUserId) {
        String longUser = ConfigUtil.getUserName(targetUserId);
        new Delete().from(DBMessage.class)
                .where("userNameFrom = ? and userNameTo = ? ", longUser, PersonCenter.getInstance(UtilContext.getContext()).getUserofId())
                .or("userNameFrom = ? and userNameTo = ?", PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), longUser)
                .execute();
    }

    /**
     * Records the local path of a downloaded file in fileDir for the row with msgId.
     */
    public static void saveDownLoadVice(String path, String msgId) {
        new Update(DBMessage.class)
                .set("fileDir = ?  ", path)
                .where("messageId = ?", msgId)
                .execute();
    }

    /**
     * Expects a stored row for msgId; unlike querySingleVoicePath there is no null check before
     * reading fileDir.
     */
    public static String queryDownloadVoice(String msgId) {
        DBMessage dbMessage = new Select().from(DBMessage.class).where("messageId = ?", msgId).executeSingle();
        return dbMessage.fileDir;
    }

    /**
     * Returns null when no row is stored for msgId.
     */
    public static String queryOtherHeaderUrl(String msgId) {
        DBMessage dbMessage = new Select().from(DBMessage.class).where("messageId = ?", msgId).executeSingle();
        return dbMessage == null ? null : dbMessage.headerUrl;
    }


    /**
     * Like queryDownloadVoice, reads the field without a null check, so msgId must be stored.
     */
    public static String queryVoiceLength(String msgId) {
        DBMessage dbMessage = new Select().from(DBMessage.class).where("messageId = ?", msgId).executeSingle();
        return dbMessage.voiceLength;
    }

    /**
     * Null when no row is stored for msgId.
     */
    public static String querySingleVoicePath(String msgId) {
        DBMessage dbMessage = new Select().from(DBMessage.class).where("messageId = ?", msgId).executeSingle();
        return dbMessage == null ? null : dbMessage.fileDir;
    }

    /**
     * Because messageId is unique, at most one row is removed.
     */
    public static void deteteOneMessage(String msgId) {
        new Delete().from(DBMessage.class)
                .where("messageId = ?", msgId)
                .execute();
    }

    /**
     * Null when no row is stored; the save helpers use this to find the row they replace.
     */
    public static DBMessage queryMessageByMsgId(String msgId) {
        return new Select().from(DBMessage.class).where("messageId = ?", msgId).executeSingle();
    }

    /**
     * Collects the image messages of a conversation for a gallery. targetUserId is used as given,
     * without ConfigUtil conversion, and there is no orderBy, so rows come in whatever order the
     * database returns.
     */
    public static List<BeanChatImage> queryImgList(String targetUserId) {
        List<BeanChatImage> strImageList = new ArrayList<>();
        List<DBMessage> list = new Select().from(DBMessage.class)
                .where("userNameFrom = ? and userNameTo = ? ", targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserofId())
                .or("userNameFrom = ? and userNameTo = ? ", PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), targetUserId)
                .execute();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Only rows whose type is exactly "image" are kept.
                if ("image".equals(list.get(i).type)) {
                    BeanChatImage imageUrl = new BeanChatImage();
                    imageUrl.id = list.get(i).messageId;
                    // Prefers the uploaded thumbnail URL and falls back to the local file path
                    // when StringUtils.isEmpty reports the URL empty.
                    if (!StringUtils.isEmpty(list.get(i).thumbnailUrl)) {
                        imageUrl.picUrl = list.get(i).thumbnailUrl;
                    } else {
                        imageUrl.picUrl = list.get(i).fileDir;
                    }
                    strImageList.add(imageUrl);
                }
            }
        }
        return strImageList;
    }


    public static void updateMessage(String msgid) {
        // Sets loadState to 0 for this message. updateErrorMessage sets it to 1, and
        // convertToBeanMessage may still show -1 for either.
        new Update(DBMessage.class).set("loadState = 0").where("messageId = ?", msgid).execute();
    }
    /**
     * Sets loadState to 1; updateMessage sets the same column to 0.
     */
    public static void updateErrorMessage(String msgid) {
        new Update(DBMessage.class).set("loadState = 1").where("messageId = ?", msgid).execute();
    }

    /**
     * Returns true when no row is stored for messageId and false when one is. Unlike
     * isSingleChunZai, query exceptions reach the caller.
     */
    public static boolean isChongxiMessage(String messageId) {
        DBMessage stored = new Select().from(DBMessage.class).where("messageId = ?", messageId).executeSingle();
        boolean notStored;
        if (stored == null) {
            notStored = true;
        } else {
            notStored = false;
        }
        return notStored;
    }

    /**
     * 判断这条消息在自己的数据库里面是否存在
     *
     * @param msgId
     * @return true  这条消息在自己的数据库没有存在  false 存在
     */
    public static boolean isSingleChunZai(String msgId) {
        // Starts as true, so a query that throws is reported as not stored.
        boolean notStored = true;
        try {
            DBMessage stored = new Select().from(DBMessage.class).where("messageId = ?", msgId).executeSingle();
            if (stored != null) {
                notStored = false;
            }
        } catch (Exception e) {

        }
        return notStored;
    }

    /**
     * Same lookup as queryMessageByMsgId, but a failing query returns null instead of throwing.
     */
    public static DBMessage queryDanMessageByMsgId(String msgId) {
        DBMessage message = null;
        try {
            message = new Select().from(DBMessage.class).where("messageId = ?", msgId).executeSingle();
        } catch (Exception e) {
        }
        return message;
    }
}
