/*
 * Accepts roster-loaded notifications but does nothing with them.
 */
package com.brarivan.glt.xmpp.listener;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterLoadedListener;

/**
 * 好友列表加载监听
 */
public class RosterLoadedListenerImpl implements RosterLoadedListener {
    @Override
    public void onRosterLoaded(Roster roster) {
    }
}
