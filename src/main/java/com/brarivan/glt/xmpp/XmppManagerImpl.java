/*
 * Keeps one shared Smack XMPP connection and uses it to connect, log in, send one-to-one and group
 * messages, create and join chat rooms, manage the roster and publish presence. getInstance builds
 * the singleton, and init takes the connection from XmppConnUtil and the stored credentials. Every
 * send method first calls login, which calls connect, so a dropped link is reopened on demand.
 * connect registers the fixed listener set only when it actually opens the link. shutDownConn and
 * noWang null the connection field, after which connect asks XmppConnUtil again;
 * ConfigUtil.isNetLost and the MyApplication room flags are shared with the rest of the app.
 */
package com.brarivan.glt.xmpp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.xmpp.chatbean.MessageBean;
import com.brarivan.glt.xmpp.listener.ChatDanListener;
import com.brarivan.glt.xmpp.listener.FriendStanzaListener;
import com.brarivan.glt.xmpp.listener.InvitationToRoomListen;
import com.brarivan.glt.xmpp.listener.RosterLoadedListenerImpl;
import com.brarivan.glt.xmpp.listener.XmppConnectionListener;
import com.brarivan.glt.xmpp.listener.XmppReceivePacketFilter;
import com.brarivan.glt.xmpp.listener.XmppReceivePacketListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterLoadedListener;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * XMPPConnection管理器，负责连接的建立和关闭
 */
public class XmppManagerImpl implements XmppManager {
    /**
     * Lazily created singleton; getInstance is synchronized on the class, so concurrent first
     * calls still build only one instance.
     */
    private static XmppManagerImpl mInstance;
    // xmpp连接对象
    private AbstractXMPPConnection xmppConnection;
    // 聊天管理器
    ChatManager chatManager;
    /**
     * Filter passed with packetListener when it is registered, so that listener only receives
     * stanzas this filter accepts.
     */
    private StanzaFilter packetFilter;
    /**
     * Read once in init and reused by login(), sendPacket and the other send methods; passWord
     * holds the value returned by PersonCenter's getUserId, not a separately stored password.
     */
    private String userName, passWord;
    /**
     * Each listener below is created once in init, and the same instances are added in
     * registerListener and removed in removeListener, so removal matches by these references.
     */
    private ConnectionListener connectionListener;
    private StanzaListener packetListener;
    private RosterLoadedListener rosterLoadedListener;
    private StanzaListener friendListener;
    private InvitationListener invitationListener;
    /**
     * Stays null until registerListener has run once; while it is null, getOfflineMessage does
     * nothing.
     */
    private OfflineMessageManager mOfflineMessageManager;
    /**
     * Chat listener added to and removed from the ChatManager of the current connection.
     */
    private ChatDanListener chatListener;


    /**
     * 构造方法
     */
    private XmppManagerImpl() {
        // 进行初始化
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // chatManager is bound to this connection object; connect later fetches a connection from
        // XmppConnUtil only when the field has been set to null.
        xmppConnection = XmppConnUtil.getXmppConnection();
        // 聊天管理器
        chatManager = ChatManager.getInstanceFor(xmppConnection);
        // 用户名
        userName = JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "account");
        // 密码
        passWord = PersonCenter.getInstance(UtilContext.getContext()).getUserId();
        // 创建各监听器
        connectionListener = new XmppConnectionListener();
        // packetListener and packetFilter are separate objects joined only at registration time.
        packetListener = new XmppReceivePacketListener();
        packetFilter = new XmppReceivePacketFilter();
        rosterLoadedListener = new RosterLoadedListenerImpl();
        friendListener = new FriendStanzaListener();
        invitationListener = new InvitationToRoomListen();
        // No listener is attached here; attaching happens in registerListener after a successful
        // connect.
        chatListener = new ChatDanListener();
    }

    /**
     * 获取实例对象
     *
     * @return
     */
    public synchronized static XmppManagerImpl getInstance() {
        // 判断xmppManager是否为空
        if (mInstance == null) {
            // 创建
            mInstance = new XmppManagerImpl();
        }
        // Every caller shares this instance and therefore the same connection and listener state.
        return mInstance;
    }


    /**
     * 连接服务器
     *
     * @throws IOException
     * @throws XMPPException
     * @throws SmackException
     */
    @Override
    public boolean connect() throws IOException, XMPPException, SmackException {
        // 判断连接是否存在
        if (xmppConnection == null) {
            // 获取连接
            xmppConnection = XmppConnUtil.getXmppConnection();
        }
        // 如果未连接
        if (!xmppConnection.isConnected()) {
            // Listeners are registered only right after this connect succeeds; if connect throws,
            // registerListener is skipped and the exception reaches the caller. If the link was
            // already up, nothing is registered again.
            xmppConnection.connect();
            // 注册监听器
            registerListener();
        }
        // Reaching this line means the connection is up; any failure has already left through an
        // exception, so false is never returned.
        return true;
    }

    /**
     * 登录
     *
     * @return
     */
    @Override
    public boolean login() {
        // Uses the credentials captured in init, not values read again from preferences.
        return login(userName, passWord);
    }

    /**
     * 登录
     *
     * @param accountName 用户名
     * @param passWord    密码
     * @return
     */
    @Override
    public boolean login(String accountName, String passWord) {
        // Starts true and becomes false only in the catch blocks or the empty-credentials early
        // return.
        boolean result = true;
        try {
            LogUtils.d("XmppExceptionHandler--handleSmackException--1--", accountName);
            // 连接服务器
            connect();
            // 如果已经登录
            if (xmppConnection.isAuthenticated()) {
                // An already authenticated connection returns true without comparing its user with
                // accountName.
                return result;
            }
            // 判断用户名密码是否为空
            if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(passWord)) {
                // Empty credentials give false but leave the connection that connect() opened in
                // place.
                return false;
            }
            // Authenticates on the open connection; IO, XMPP and Smack failures are passed to
            // XmppExceptionHandler and turn the result into false.
            xmppConnection.login(accountName, passWord);
            LogUtils.i("是否在一直登陆-----XmppManagerImpl---3---", accountName);

            LogUtils.d("XmppExceptionHandler--handleSmackException--2--", accountName);
        } catch (IOException e) {
            // IO failures during connect or login end up here and are reported through the shared
            // handler.
            XmppExceptionHandler.handleIOException(e);
            result = false;
        } catch (XMPPException e) {
            XmppExceptionHandler.handleXmppExecption(e);
            result = false;
        } catch (SmackException e) {
            LogUtils.d("XmppExceptionHandler--handleSmackException--3--", e.getMessage());
            // Smack failures are logged first and then passed to the handler, and the method
            // returns false.
            XmppExceptionHandler.handleSmackException(e);
            result = false;
        }

        return result;
    }

    /**
     * 注册新用户
     *
     * @param account
     * @param pwd
     */
    @Override
    public void regNewUser(String account, String pwd) {
        try {
            // 连接服务器
            connect();
            // Connects first because account creation needs an open stream; failures go to
            // XmppExceptionHandler and the caller receives no result.
            AccountManager.getInstance(xmppConnection).createAccount(account, pwd);
        } catch (IOException e) {
            XmppExceptionHandler.handleIOException(e);
        } catch (XMPPException e) {
            XmppExceptionHandler.handleXmppExecption(e);
        } catch (SmackException e) {
            XmppExceptionHandler.handleSmackException(e);
        }
    }

    /**
     * 获取用户好友列表信息
     *
     * @return
     */
    @Override
    public Set<RosterEntry> getRoster(String otheruser) {
        // The login result is ignored, and if the connection is already authenticated no login
        // happens, so the roster returned is that of whoever is currently logged in.
        login(otheruser, passWord);
        // The roster is read from the connection's roster instance even when login failed.
        Roster roster = Roster.getInstanceFor(xmppConnection);
        return roster.getEntries();
    }

    /**
     * 中断服务器的连接，即注销
     */
    @Override
    public void disConnect() {
        // 去除监听器
        removeListener();
        // Listeners are removed before the disconnect, and the field is kept so a later connect
        // reuses this object. The field must not be null here, which it is after shutDownConn or
        // noWang.
        xmppConnection.disconnect();
    }

    /**
     * 中断服务器的连接，即注销
     */
    @Override
    public void shutDownConn() {
        // 修改状态
        Presence presence = new Presence(Presence.Type.unavailable);
        // An unavailable presence goes out first so contacts see the user offline before the
        // stream closes; NotConnectedException is only printed.
        try {
            xmppConnection.sendPacket(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        // 中断连接
        xmppConnection.disconnect();
        // 去除监听器
        removeListener();
        // Cleared after the listeners are removed, so the next connect asks XmppConnUtil for a
        // connection instead of reusing this one.
        xmppConnection = null;
        // Lets XmppConnUtil close its own reference as well.
        XmppConnUtil.shutDownConn();
    }

    /**
     * 是否在线
     *
     * @return
     */
    @Override
    public boolean isConnected() {
        // Null-safe; false after shutDownConn or noWang.
        return xmppConnection == null ? false : xmppConnection.isConnected();
    }

    /**
     * 是否登录
     *
     * @return
     */
    @Override
    public boolean isAuthenticated() {
        // Null-safe in the same way as isConnected.
        return xmppConnection == null ? false : xmppConnection.isAuthenticated();
    }


    /**
     * 发送数据
     *
     * @param packet
     */
    @Override
    public boolean sendPacket(Stanza packet) {
        // Only true when the stanza was handed to the connection; a failed login or a lost network
        // leaves it false.
        boolean result = false;
        try {
            // 判断xmppconnection是否登录
            if (login(userName, passWord)) {
                // While ConfigUtil.isNetLost is set, nothing is sent and false is returned even
                // though login succeeded.
                if (!com.brarivan.glt.xmpp.ConfigUtil.isNetLost) {

                    xmppConnection.sendStanza(packet);
                    result = true;
                }
            }
        } catch (SmackException e) {
            XmppExceptionHandler.handleSmackException(e);
        }
        return result;
    }

    /**
     * 发送数据到群组
     *
     * @param packet
     */
    @Override
    public boolean sendGroupPacket(Stanza packet) {
        // Returns true only after the room send; every other branch leaves it false.
        boolean result = false;
        try {
            // 判断xmppconnection是否登录
            if (login(userName, passWord)) {
                if (!com.brarivan.glt.xmpp.ConfigUtil.isNetLost) {
                    if (MyApplication.unEnterroomList.contains(packet.getTo().split("@")[0])) {
                        EventBus.getDefault().post(new BusEvents.netConnectQueryRoom());

                    } else {
                        MultiUserChat muc;


                        try {
                            // Looks up the room object on this connection; a room that is not
                            // joined clears MyApplication.isJoinRoom, posts the query event and
                            // returns false.
                            muc = MultiUserChatManager.getInstanceFor(xmppConnection).getMultiUserChat(packet.getTo());

                            if (!muc.isJoined()) {
                                MyApplication.isJoinRoom = false;
                                EventBus.getDefault().post(new BusEvents.netConnectQueryRoom());
                                return false;
                            }
                        } catch (Exception e) {
                            // Any lookup failure also clears isJoinRoom but returns false without
                            // posting the event.
                            MyApplication.isJoinRoom = false;
                            return false;
                        }

                        // The stanza must be a Message; any other type throws ClassCastException,
                        // which the outer catch prints, and false is returned.
                        muc.sendMessage((Message) packet);
                        result = true;
                    }

                }
            }
        } catch (SmackException e) {
            XmppExceptionHandler.handleSmackException(e);
        } catch (Exception ex) {
            // Catches everything else, including runtime exceptions from the cast or from getTo()
            // being null.
            ex.printStackTrace();
        }
        return result;

    }


    /**
     * 单发消息
     *
     * @param message
     */
    @Override
    public boolean sendMEssage(Message message) {
        boolean result = false;
        try {
            // 判断xmppconnection是否登录
            if (login(userName, passWord)) {
                // A new Chat object is requested from chatManager on every call for the message's
                // recipient.
                Chat chat = chatManager.createChat(message.getTo());
                chat.sendMessage(message);
                result = true;
            }
        } catch (SmackException e) {
            XmppExceptionHandler.handleSmackException(e);
        }
        return result;
    }

    /**
     * 发送删除好友消息
     *
     * @param messageBean
     */
    @Override
    public boolean sendDeleteFreindMessage(final MessageBean messageBean) {
        // 新建消息
        Message message = new Message();
        // 设置发件人
        message.setFrom(ConfigUtil.getXmppJid(messageBean.from));
        // 设置类型为点对点
        message.setType(Message.Type.chat);
        // 获取收件人
        String toJid = com.brarivan.glt.xmpp.ConfigUtil.getXmppJid(messageBean.to);
        // 设置收件人
        message.setTo(toJid);
        // 消息对象序列化
        String json = JSON.toJSONString(messageBean.xmpp);
        // 设置主体
        message.setBody(json);


        // 发送消息
        return sendPacket(message);
    }

    /**
     * 发送消息
     *
     * @param messageBean
     */
    @Override
    public boolean sendMessage(final MessageBean messageBean) {
        // 新建消息
        Message message = new Message();
        // 设置发件人
        message.setFrom(ConfigUtil.getXmppJid(messageBean.from));
        // 设置类型为点对点
        message.setType(Message.Type.chat);
        // 获取收件人
        String toJid = ConfigUtil.getXmppJid(messageBean.to);
        // 设置收件人
        message.setTo(toJid);
        // 消息对象序列化
        String json = JSON.toJSONString(messageBean.beanContent);
        // 设置主体
        message.setBody(json);


        // 发送消息
        return sendPacket(message);
    }


    /**
     * 判断是否两人是好友
     *
     * @param otherUserId
     * @return
     */
    @Override
    public boolean isFriends(int otherUserId) {
        // The numeric id is turned into a string and then into a JID by ConfigUtil; the check
        // reads the local roster and performs no login.
        String otherJid = ConfigUtil.getXmppJid(otherUserId + "");
        // 新建好友管理器
        Roster mRoster = Roster.getInstanceFor(xmppConnection);
        // 判断是否存在
        return mRoster.getEntry(otherJid) != null;
    }


    /**
     * Does nothing when not connected. Turns off automatic delivery-receipt requests on this
     * connection before inviting, builds the room JID as roomid@conference.<domain>, and sends the
     * invitation with an empty reason; NotConnectedException is only printed.
     */
    @Override
    public void inviteToRoom(String roomid, String username, String roomName) {


        if (isConnected()) {

            DeliveryReceiptManager.getInstanceFor(xmppConnection).dontAutoAddDeliveryReceiptRequests();

            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);

            // The room JID is built from the id and ConfigUtil's domain, e.g. "42" gives
            // "42@conference.<domain>".
            MultiUserChat muc = manager.getMultiUserChat(roomid + "@conference." + ConfigUtil.getXmppDomain());

            try {

                // The invitee address comes from ConfigUtil.getBaseJid rather than getXmppJid.
                String invite = ConfigUtil.getBaseJid(username);
                String reason = "";
                muc.invite(invite, reason);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 创建群组
     *
     * @param roomID    房间ID
     * @param nickName  昵称
     * @param pass      进入密码
     * @param groupName 群组名称
     * @return MultiUserChat
     */
    @Override
    public MultiUserChat createChatRoom(String roomID, String nickName, String pass, String groupName) {
        if (!isConnected()) {
            // Signals a missing connection with a NullPointerException rather than a return value,
            // so callers must catch it or check isConnected first.
            throw new NullPointerException("服务器连接失败，请先连接服务器");
        }
        // 聊天室服务子域为conference
        MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);
        MultiUserChat muc = manager.getMultiUserChat(roomID + "@conference." + com.brarivan.glt.xmpp.ConfigUtil.getXmppDomain());
        boolean created = false;
        try {
            // createOrJoin returns true only when the room was newly created; for an existing room
            // it joins and returns false, so the configuration below is skipped. On an exception
            // created stays false and the room is returned unconfigured.
            created = muc.createOrJoin(nickName);
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
        }
        // true 为创建聊天室
        if (created) {
            //创建房间配置
            org.jivesoftware.smackx.xdata.Form form = null;
            try {
                form = muc.getConfigurationForm();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
            // Without a configuration form the room is returned as created, with server defaults.
            if (form == null) return muc;
            // 通过加入表单创建回答
            Form submitForm = form.createAnswerForm();
            // 设置回答值

            List<FormField> formFieldList = form.getFields();
            // Copies a default answer for each non-hidden field that has a variable name, so
            // fields not set explicitly below keep their server defaults.
            for (int i = 0; formFieldList != null && i < formFieldList.size(); i++) {
                if (FormField.Type.hidden != formFieldList.get(i).getType()
                        && formFieldList.get(i).getVariable() != null) {
                    submitForm.setDefaultAnswer(formFieldList.get(i).getVariable());
                }
            }

            // 设置创建者
            List<String> owners = new ArrayList<>();
            // The owner is the full JID of the logged-in user of this connection.
            owners.add(xmppConnection.getUser());// 用户JID
            submitForm.setAnswer("muc#roomconfig_roomowners", owners);

            //房间持久化
            submitForm.setAnswer("muc#roomconfig_persistentroom", true);

            //房间不仅对成员开放
            submitForm.setAnswer("muc#roomconfig_membersonly", false);
            //允许占有者邀请其他人
            submitForm.setAnswer("muc#roomconfig_allowinvites", true);
            // Password protection is switched on only for a non-empty pass; createChatRooms passes
            // "", so its rooms have none.
            if (pass != null && pass.length() != 0) {
                //进入是否需要密码
                submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
                submitForm.setAnswer("muc#roomconfig_roomsecret", pass);
            }
            // 记录房间对话
            submitForm.setAnswer("muc#roomconfig_enablelogging", true);
            // 仅允许注册的昵称登录
            submitForm.setAnswer("x-muc#roomconfig_reservednick", true);
            // 允许使用者修改昵称
            submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);
            // 允许用户注册房间
            submitForm.setAnswer("x-muc#roomconfig_registration", false);
            submitForm.setAnswer("muc#roomconfig_roomname", groupName);
            // maxusers is answered as a one-element list holding the string "1000".
            List<String> numbers = new ArrayList<>();
            numbers.add("1000");
            submitForm.setAnswer("muc#roomconfig_maxusers", numbers);
            // 发送已完成的表单（有默认值）到服务器来配置聊天室
            try {
                // Send failures are only printed; the room is returned whether or not the
                // configuration was accepted.
                muc.sendConfigurationForm(submitForm);
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        return muc;
    }


    /**
     * 以当前用户为昵称、无密码创建群组
     *
     * @param roomID   房间ID
     * @param roomName 群组名称
     * @return MultiUserChat
     */
    @Override
    public MultiUserChat createChatRooms(String roomID, String roomName) {
        // Uses PersonCenter's getUserofId as the nickname and an empty password, so the room is
        // created without password protection.
        return createChatRoom(roomID, PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), "", roomName);
    }


    /**
     * 加入房间
     *
     * @param groupId 房间ID
     */
    @Override
    public void joinChatRoom(String groupId, String nickName, String password) {
        // Silently does nothing when the connection is down.
        if (isConnected()) {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);
            MultiUserChat muc = manager.getMultiUserChat(groupId + "@conference." + com.brarivan.glt.xmpp.ConfigUtil.getXmppDomain());
            //控制房间的消息数量
            DiscussionHistory history = new DiscussionHistory();
            //从什么时候开始获取消息
            history.setSince(new Date());

            //传递上下文密码（发言密码），空代表不需要密码
            //history 控制从房间历史中接收多少消息
            //SmackConfiguration 它使你能够配置数据包回复超时和本地Smack版本。
            try {
                // The history since is set to the current time, so the join asks for no older room
                // messages; an empty password is sent as null, and the wait uses Smack's default
                // reply timeout.
                muc.join(nickName, TextUtils.isEmpty(password) ? null : password, history, SmackConfiguration.getDefaultPacketReplyTimeout());
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 重新加入房间，只获取指定时间之后的历史消息
     */
    @Override
    public void joinChatRoomDate(String groupId, String nickName, String password, Date historySince) {

        // Does nothing when not connected, like joinChatRoom.
        if (isConnected()) {

            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);
            MultiUserChat muc = manager.getMultiUserChat(groupId + "@conference." + com.brarivan.glt.xmpp.ConfigUtil.getXmppDomain());
            // A joined room is left first so that the new join, with its own history limit, is
            // actually sent; failures while leaving are printed and the join still goes ahead.
            if (muc.isJoined()) {

                try {
                    muc.leave();

                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            //控制房间的消息数量
            DiscussionHistory history = new DiscussionHistory();
            //从什么时候开始获取消息
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The formatted text has second precision, so milliseconds of historySince are dropped
            // before UtilDate turns it back into a date.
            String datetime = df.format(historySince);

            try {
                // If this conversion throws, since stays unset and the join goes out with no since
                // limit.
                history.setSince(UtilDate.strngToRoomDatechat(datetime));
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            //传递上下文密码（发言密码），空代表不需要密码
            //history 控制从房间历史中接收多少消息
            //SmackConfiguration 它使你能够配置数据包回复超时和本地Smack版本。
            try {
                // Same join call as in joinChatRoom, but with the history limit derived from
                // historySince.
                muc.join(nickName, TextUtils.isEmpty(password) ? null : password, history, SmackConfiguration.getDefaultPacketReplyTimeout());
            } catch (XMPPException.XMPPErrorException e) {
                e.printStackTrace();
            } catch (SmackException.NoResponseException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }


        }

    }


    //0在线 1空闲可聊天 2忙碌 3离开 5离线
    @Override
    public void updateUserState(int state) {
        // Presence is not sent, or queued, while disconnected.
        if (!isConnected()) {
            return;
        }
        // Codes map to presence: 0 available, 1 chat, 2 dnd, 3 away, 5 unavailable; 4 and any
        // other value send nothing.
        switch (state) {

            case 0: {
                Presence presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.available);
                try {
                    xmppConnection.sendStanza(presence);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1: {
                Presence presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.chat);
                try {
                    xmppConnection.sendStanza(presence);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2: {
                Presence presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                try {
                    xmppConnection.sendStanza(presence);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3: {
                Presence presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.away);
                try {
                    xmppConnection.sendStanza(presence);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Only this case changes the presence type; the other cases keep type available and
            // change only the mode.
            case 5: {
                Presence presence = new Presence(Presence.Type.unavailable);
                try {
                    xmppConnection.sendStanza(presence);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * 单聊
     *
     * @param messageBean
     * @return
     */
    @Override
    public boolean sendChatMessage(final MessageBean messageBean) {
        // 新建消息
        Message message = new Message();
        // 设置发件人
        message.setFrom(ConfigUtil.getXmppJid(messageBean.from));
        // 设置类型为点对点
        message.setType(Message.Type.chat);

        // The JID comes from ConfigUtil, and the body is the JSON of beanContent, the same as in
        // sendMessage.
        String toJid = com.brarivan.glt.xmpp.ConfigUtil.getXmppJid(messageBean.to);

        // 设置收件人
        message.setTo(toJid);

        // 消息对象序列化
        String json = JSON.toJSONString(messageBean.beanContent);
        // 设置主体
        message.setBody(json);


        // 发送消息
        return sendPacket(message);
    }

    /**
     * 离开房间
     *
     * @param name
     */
    @Override
    public void leaveRoom(String name) {
        if (isConnected()) {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);
            MultiUserChat muc;
            // Accepts either a full room JID or a bare room id, e.g. "42" becomes
            // "42@conference.<domain>".
            if (name.contains("@conference.")) {
                muc = manager.getMultiUserChat(name);
            } else {
                muc = manager.getMultiUserChat(name + "@conference." + com.brarivan.glt.xmpp.ConfigUtil.getXmppDomain());
            }
            try {
                // A NotConnectedException while leaving is only printed; the caller is not told.
                muc.leave();

            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * 群发消息
     *
     * @param messageBean
     * @return
     */
    @Override
    public boolean sendGroupChatMEssage(final MessageBean messageBean) {
        // 新建消息
        Message message = new Message();
        // 设置发件人
        message.setFrom(ConfigUtil.getXmppJid(messageBean.from));
        // 设置类型为群聊
        message.setType(Message.Type.groupchat);

        // 设置收件人
        message.setTo(messageBean.to + "@conference." + com.brarivan.glt.xmpp.ConfigUtil.getXmppDomain());

        // 消息对象序列化
        String json = JSON.toJSONString(messageBean.beanContent);
        // 设置主体
        message.setBody(json);


        // 发送消息
        return sendGroupPacket(message);
    }


    /**
     * 添加好友
     *
     * @param otherId
     * @return
     */
    @Override
    public boolean addFriend(String otherId) {
        // The JID is used both as address and as display name, with no groups; the connection is
        // not checked first, and true means the server accepted the roster entry.
        String otherJid = ConfigUtil.getXmppJid(otherId);
        try {
            Roster roster = Roster.getInstanceFor(xmppConnection);
            roster.createEntry(otherJid, otherJid, null);
            return true;
        } catch (SmackException.NotLoggedInException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 拒绝好友
     *
     * @param otherId
     * @return
     */
    @Override
    public boolean refuserFriend(String otherId) {
        String otherJid = com.brarivan.glt.xmpp.ConfigUtil.getXmppJid(otherId);
        // Refusing is done by sending an unsubscribe presence to the requester's JID.
        Presence subscription = new Presence(Presence.Type.unsubscribe);
        subscription.setTo(otherJid);
        try {
            // True once the stanza is handed to the connection; no server reply is awaited.
            xmppConnection.sendStanza(subscription);
            return true;
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取房间名称
     *
     * @param roomId 房间ID
     * @return 房间名称
     */
    @Override
    public String getRoomName(String roomId) {
        String name = null;
        MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);
        RoomInfo roomInfo = null;
        try {
            // The room JID uses the fixed service domain "conference.gczl", not
            // ConfigUtil.getXmppDomain; on any caught failure null is returned.
            roomInfo = manager.getRoomInfo(roomId + "@conference.gczl");
            name = roomInfo.getName();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * 注册聊天监听器
     */
    @Override
    public void registerChatListener() {
        // When connected, the listeners are added directly; otherwise connect() registers them as
        // part of connecting, and connect errors are only printed.
        if (isConnected()) {
            registerListener();
        } else {
            try {
                connect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 是否加入聊天室
     *
     * @param roomId
     */
    @Override
    public boolean isJoinRoom(String roomId) {
        boolean joined = false;
        try {
            // roomId is used exactly as given, so it must be a full room JID; any failure gives
            // false.
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(xmppConnection).getMultiUserChat(roomId);
            if (muc.isJoined()) {
                joined = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return joined;

    }

    /*
     * 获取离线消息
     * */
    public void getOfflineMessage() {
        // Requires registerListener to have run; the messages are only written to the log.
        if (mOfflineMessageManager != null) {
            try {
                if (mOfflineMessageManager.getMessageCount() > 0) {
                    List<Message> messages = mOfflineMessageManager
                            .getMessages();
                    for (Message message : messages) {
                        LogUtils.i("lieeeeeeeeeeee------", message.toXML().toString());
                    }
                }
                // Deletes the server-side offline messages on every call, even when the count was
                // zero.
                mOfflineMessageManager.deleteMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送在线状态
     *
     * @throws org.jivesoftware.smack.SmackException.NotConnectedException
     */
    private void sendPresence() throws SmackException.NotConnectedException {
        // 新建presence，设置在线
        Presence presence = new Presence(Presence.Type.available);
        // 设置模式
        presence.setMode(Presence.Mode.chat);
        // 发送
        xmppConnection.sendStanza(presence);
    }

    /**
     * 去除监听器，退出登陆的时候注销监听器
     */
    private void removeListener() {
        // All removals share one try block, so an exception in one step skips the removals after
        // it.
        try {
            // 注销连接
            xmppConnection.removeConnectionListener(connectionListener);
            // 去除收到数据监听器
            xmppConnection.removeAsyncStanzaListener(packetListener);
            // 去除收到好友数据监听器
            xmppConnection.removeAsyncStanzaListener(friendListener);
            // 去除聊天监听器
            ChatManager.getInstanceFor(xmppConnection).removeChatListener(chatListener);
            // 去除群邀请监听器
            MultiUserChatManager.getInstanceFor(xmppConnection).removeInvitationListener(invitationListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        // All registrations share one try block; a failure is printed and the remaining listeners
        // are not added.
        try {
            // 注册连接监听器
            xmppConnection.addConnectionListener(connectionListener);
            // 注册接收到数据监听器
            xmppConnection.addAsyncStanzaListener(packetListener, packetFilter);
            // 注册好友状态(Presence)监听器

            AndFilter andFilter = new AndFilter(
                    new StanzaTypeFilter(Presence.class));
            // The AndFilter wraps a single type filter, so the friend listener receives every
            // Presence stanza.
            xmppConnection.addAsyncStanzaListener(friendListener, andFilter);
            // 注册聊天监听
            ChatManager.getInstanceFor(xmppConnection).addChatListener(chatListener);
            // 注册群邀请监听
            MultiUserChatManager.getInstanceFor(xmppConnection).addInvitationListener(invitationListener);
            // A new offline-message manager is created on each registration and replaces the
            // previous one.
            mOfflineMessageManager = new OfflineMessageManager(xmppConnection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like shutDownConn but with no unavailable presence and no XmppConnUtil.shutDownConn; it is
     * null-safe, and because the listeners are removed after the disconnect, the connection
     * listener is still attached while the stream closes.
     */
    @Override
    public void noWang() {
        if (xmppConnection != null) {
            // 中断连接
            xmppConnection.disconnect();
            // 去除监听器
            removeListener();
            // Cleared so the next connect asks XmppConnUtil for a connection again.
            xmppConnection = null;

        }
    }
}
