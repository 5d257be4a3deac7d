/*
 * Accepts every stanza and logs its XML first, so a listener registered with this filter sees all
 * incoming traffic.
 */
package com.brarivan.glt.xmpp.listener;

import com.brarivan.glt.utils.LogUtilD;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Xmpp接收消息的过滤
 */
public class XmppReceivePacketFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        // Turns each stanza into XML only for this log line, work done once per packet.
        LogUtilD.w("XmppReceivePacketFilter处理----", stanza.toXML().toString());
        return true;
    }

}
