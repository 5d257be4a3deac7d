/*
 * Static entry point to one XmppManager, taken from XmppManagerImpl.getInstance() when the class
 * loads, with every method handing its work to that instance. asyncLogin, sendPacket,
 * inviteToChatRoom, logOut and leaveChatRoom submit the call to ThreadPoolUtil and return at once,
 * so the caller gets no result and no error. The other methods run on the caller's thread, and
 * login and createChatRoom pass back what the manager returns.
 */
package com.brarivan.glt.xmpp;

import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.utils.ThreadPoolUtil;

import java.util.Date;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * xmpp 管理工具类
 */

public class XmppManagerUtil {
    /**
     * Shared by every caller, so all these methods act on the same connection state the manager
     * keeps.
     */
    private static final XmppManager XMPP_MANAGER = XmppManagerImpl.getInstance();


    public static boolean login(String userName, String passWord) {

        // Runs on the caller's thread until the manager finishes.
        return XMPP_MANAGER.login(userName, passWord);
    }

    public static void asyncLogin(final String userName, final String passWord) {


        // The boolean from login is discarded, so a failed login here is not reported back.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                login(userName, passWord);
            }
        });
    }

    public static void sendPacket(final Stanza packet) {

        // The stanza is sent later on a pool thread, and a failed send is not reported to the
        // caller.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                XMPP_MANAGER.sendPacket(packet);
            }
        });
    }


    public static void registenerChatListener() {
        XMPP_MANAGER.registerChatListener();
    }

    public static void search(String name) {
    }

    public static void inviteToChatRoom(final String roomId, final String name, final String roomName) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                XMPP_MANAGER.inviteToRoom(roomId, name, roomName);
            }
        });
    }

    public static MultiUserChat createChatRoom(String roomName, String nickName) {
        // Empty strings fill the two last arguments; the returned room comes straight from the
        // manager.
        return XMPP_MANAGER.createChatRoom(roomName, nickName, "", "");
    }

    public static void joinChatRomm(String roomName, String nickName) {
        // An empty string fills the third argument.
        XMPP_MANAGER.joinChatRoom(roomName, nickName, "");
    }

    public static void joinChatRoomDate(String roomName, String nickName, Date historySince) {
        // The nick passed on is the current user's id from PersonCenter; the nickName parameter is
        // not forwarded.
        XMPP_MANAGER.joinChatRoomDate(roomName, PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), "", historySince);
    }

    public static void upDateUserState(int state) {
        XMPP_MANAGER.updateUserState(state);
    }

    public static void logOut() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The shutdown runs later, so the connection may still be open when logOut
                // returns.
                XMPP_MANAGER.shutDownConn();
            }
        });
    }

    public static void leaveChatRoom(final String roomId) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                XMPP_MANAGER.leaveRoom(roomId);
            }
        });
    }


    public static void leaveNoWangChatRoom(String roomId) {
        // Same leaveRoom call as leaveChatRoom, but it runs on the caller's thread and finishes
        // before returning.
        XMPP_MANAGER.leaveRoom(roomId);
    }

    /**
     * 添加好友
     *
     * @param otherId
     */
    public static void addFreinds(String otherId) {
        XMPP_MANAGER.addFriend(otherId);
    }

    /**
     * 添加好友/拒绝
     *
     * @param otherId
     */
    public static void refuserFriend(String otherId) {
        // FriendStanzaListener calls this when a subscribe presence arrives.
        XMPP_MANAGER.refuserFriend(otherId);
    }

}
