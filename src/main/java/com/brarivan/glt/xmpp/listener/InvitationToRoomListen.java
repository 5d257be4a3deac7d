/*
 * Handles a room invitation by joining at once, without asking the user. It uses the room's local
 * part and the current user's XMPP JID as the nick. The room is then dropped from
 * MyApplication.unEnterroomList and stored through DBChatListItem.addRoom. The inviter, password
 * and reason arguments are not used.
 */
package com.brarivan.glt.xmpp.listener;

import android.content.Intent;

import com.cy.app.UtilContext;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 被邀请加入房间监听
 */
public class InvitationToRoomListen implements InvitationListener {
    @Override
    public void invitationReceived(XMPPConnection xmppConnection, MultiUserChat multiUserChat, String s, String s2, String s3, Message message) {
        LogUtils.i(InvitationToRoomListen.class.getSimpleName(), "加入聊天室成功" + message);
        XmppManagerUtil.joinChatRomm(multiUserChat.getRoom().split("@")[0], ConfigUtil.getXmppJid(PersonCenter.getInstance(UtilContext.getContext()).getUserofId()));
        LogUtils.i(InvitationToRoomListen.class.getSimpleName(), "加入聊天室成功");

        try {
            // Wrapped in try so that a failure here still lets addRoom below run.
            MyApplication.unEnterroomList.remove(multiUserChat.getRoom().split("@")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DBChatListItem.addRoom(multiUserChat.getRoom().split("@")[0]);
        Intent intent = new Intent("com.brarivan.glt.action.ROOMCHAT");
    }
}
