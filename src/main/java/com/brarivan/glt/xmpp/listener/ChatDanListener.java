package com.brarivan.glt.xmpp.listener;

import android.util.Log;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * Listener for one-to-one chats. Smack opens a Chat for each partner; this listener follows the
 * chats other users open and logs their messages per chat thread. Storing and showing the
 * messages is done by XmppReceivePacketListener, which sees every stanza, so nothing is handled
 * twice.
 */
public class ChatDanListener implements ChatManagerListener {

    private static final String TAG = "ChatDanListener";

    private final ChatMessageListener messageListener = new ChatMessageListener() {
        @Override
        public void processMessage(Chat chat, Message message) {
            Log.d(TAG, "chat " + chat.getThreadID() + " with " + chat.getParticipant()
                    + ": message " + message.getStanzaId());
        }
    };

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        if (!createdLocally) {
            Log.d(TAG, "chat opened by " + chat.getParticipant());
            chat.addMessageListener(messageListener);
        }
    }
}
