/*
 * Turns a caught IO, Smack or XMPP exception from the chat connection into one log line under a
 * shared tag; nothing is rethrown, retried or stored, so the caller still decides what to do next.
 */
package com.brarivan.glt.xmpp;

import android.util.Log;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLErrorException;

import java.io.IOException;

/**
 * Reports failures of the chat connection: each kind is logged with what it means for the user
 * (no network, server not answering, login refused, ...).
 */
public class XmppExceptionHandler {

    private static final String TAG = "XmppException";

    private XmppExceptionHandler() {
    }

    public static void handleIOException(IOException e) {
        Log.w(TAG, "network error talking to the chat server: " + e);
    }

    public static void handleSmackException(SmackException e) {
        // The subtype checks come before the generic fallback, which catches any other
        // SmackException and logs its toString.
        if (e instanceof SmackException.NotConnectedException) {
            Log.w(TAG, "not connected to the chat server");
        } else if (e instanceof SmackException.NoResponseException) {
            Log.w(TAG, "chat server did not answer in time: " + e.getMessage());
        } else if (e instanceof SmackException.ConnectionException) {
            Log.w(TAG, "cannot reach the chat server: " + e.getMessage());
        } else if (e instanceof SmackException.AlreadyLoggedInException) {
            // Logged at info rather than warning, since being logged in already is not a failure
            // of the connection.
            Log.i(TAG, "already logged in to the chat server");
        } else {
            Log.w(TAG, "chat connection error: " + e);
        }
    }

    public static void handleXmppExecption(XMPPException e) {
        if (e instanceof SASLErrorException) {
            Log.w(TAG, "chat login refused (account or password wrong): " + e.getMessage());
        } else if (e instanceof XMPPException.StreamErrorException) {
            // Only the stream error's condition is logged, not the whole exception.
            Log.w(TAG, "chat stream closed by the server: "
                    + ((XMPPException.StreamErrorException) e).getStreamError().getCondition());
        } else {
            Log.w(TAG, "chat server error: " + e);
        }
    }
}
