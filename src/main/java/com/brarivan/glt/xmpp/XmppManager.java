/*
 * Contract for an XMPP client. It covers registration and login, the connection lifecycle,
 * one-to-one and group messaging, roster and friend handling, and multi-user chat rooms. Each send
 * method returns a boolean result. connect is the only member that declares checked exceptions,
 * namely IOException, XMPPException and SmackException. The room-joining methods take a room JID,
 * a nickname and a group password, and joinChatRoomDate adds a date that limits the history it
 * fetches.
 */
package com.brarivan.glt.xmpp;

import com.brarivan.glt.xmpp.chatbean.MessageBean;

import java.io.IOException;
import java.util.Date;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 登录接口
 */
public interface XmppManager {

    public void regNewUser(String UserName, String passWord);

    public boolean login(String account, String password);

    /**
     * Takes no credentials, unlike the two-argument overload.
     */
    public boolean login();

    public boolean connect() throws IOException, XMPPException, SmackException;

    public void updateUserState(int state);

    public boolean sendMessage(MessageBean msginfo);

    //单聊
    public boolean sendDeleteFreindMessage(MessageBean msginfo);

    public boolean sendChatMessage(MessageBean msginfo);

    public void inviteToRoom(String roomId, String userName, String roomName);//邀请用户加入群聊

    public String getRoomName(String roomName);

    public boolean sendMEssage(Message mse);//加群申请

    public boolean sendPacket(Stanza packet);

    public boolean sendGroupPacket(Stanza packet);

    /**
     * Takes an int id, whereas the other room methods take string identifiers.
     */
    public boolean isFriends(int roomId);

    public boolean refuserFriend(String toId);//拒绝好友

    public boolean sendGroupChatMEssage(MessageBean msginfo);

    void joinChatRoom(String roomJid, String nickname, String groupPwd);

    public boolean addFriend(String toId);

    /**
     * Returns a Set, so the roster entries come without a fixed order and without duplicates.
     */
    public Set<RosterEntry> getRoster(String jid);

    /**
     * Unlike createChatRoom, takes only a room name and a user name, with no password or
     * description.
     */
    public MultiUserChat createChatRooms(String roomName, String userName);

    /**
     * Same as joinChatRoom, but only fetches the room history sent after historySince.
     */
    public void joinChatRoomDate(String roomJid, String nickname, String groupPwd, Date historySince);

    public MultiUserChat createChatRoom(String roomName, String nickName,
                                        String pwd, String description);

    // 断开连接
    public void disConnect();

    //离开房间
    public void leaveRoom(String jid);

    public void registerChatListener();

    public boolean isConnected();

    public boolean isAuthenticated();

    public boolean isJoinRoom(String jid);

    public void shutDownConn();

    public void noWang();
}
