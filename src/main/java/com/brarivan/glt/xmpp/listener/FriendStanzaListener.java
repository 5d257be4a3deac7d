/*
 * Reacts to presence stanzas about friends and ignores every other stanza. It takes the sender id
 * as the text before '@' in the from address. On a subscribe request it calls
 * XmppManagerUtil.refuserFriend, then posts AddFreind and AddNewFreind events with vis set to 1.
 * On subscribed it posts RefshAddFriend with isLoad set to 1, and every other presence type is
 * only logged.
 */
package com.brarivan.glt.xmpp.listener;

import com.cy.app.Log;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 好友订阅及在线状态监听
 */
public class FriendStanzaListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {
        if (stanza instanceof Presence) {
            Presence presence = (Presence) stanza;
            Log.d("yangbinnew" + "--XML" + presence.toXML());
            presence.getFrom();

            try {
                // For a from of "user42@host/res" this gives "user42"; a null from throws here and
                // lands in the catch below.
                String friendId = presence.getFrom().split("@")[0];
                if (presence.getType().equals(Presence.Type.subscribe)) {               // 请求添加好友
                    Log.d("yangbinnew" + "请求添加好友" + friendId);
                    // Runs before the events are posted, on the thread that delivered the stanza.
                    XmppManagerUtil.refuserFriend(friendId);
                    BusEvents.AddFreind addFreind = new BusEvents.AddFreind();
                    addFreind.vis = 1;
                    // Both events are posted through the default EventBus, so any subscriber
                    // registered there receives them.
                    EventBus.getDefault().post(addFreind);
                    BusEvents.AddNewFreind addNewFreind = new BusEvents.AddNewFreind();
                    addNewFreind.vis = 1;
                    EventBus.getDefault().post(addNewFreind);
                } else if (presence.getType().equals(Presence.Type.subscribed)) {       // 同意订阅
                    Log.d("yangbinnew" + "同意订阅" + friendId);
                    BusEvents.RefshAddFriend refshAddFriend = new BusEvents.RefshAddFriend();
                    refshAddFriend.isLoad = 1;
                    // Asks subscribers to reload with isLoad = 1.
                    EventBus.getDefault().post(refshAddFriend);
                } else if (presence.getType().equals(Presence.Type.unsubscribe)) {        //  取消订阅
                    Log.d("yangbinnew" + "取消订阅" + friendId);
                } else if (presence.getType().equals(Presence.Type.unsubscribed)) {       // 拒绝订阅
                    Log.d("yangbinnew" + "拒绝订阅" + friendId);
                } else if (presence.getType().equals(Presence.Type.unavailable)) {             // 离线
                    Log.d("yangbinnew" + "离线" + friendId);
                } else if (presence.getType().equals(Presence.Type.available)) {              // 上线
                    Log.d("yangbinnew" + "上线" + friendId);
                }
            } catch (Exception e) {
                // Any failure in the branch above is logged here, so processPacket returns
                // normally instead of throwing.
                Log.d("yangbinnew" + "--presence error" + e);
                e.printStackTrace();
            }
        }
    }
}
