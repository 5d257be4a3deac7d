/*
 * Stand-in for the tamir7 Contacts library (com.github.tamir7.contacts, not served by any
 * registry): entry point. Contacts.initialize(context) once, then Contacts.getQuery().find().
 */
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {
    private static Context sContext;

    private Contacts() {
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** A new query over the phone's contacts. */
    public static Query getQuery() {
        if (sContext == null) {
            throw new IllegalStateException("Contacts.initialize(Context) has not been called");
        }
        return new Query(sContext);
    }
}
