package com.brarivan.glt.utils;

import android.content.Context;

import com.brarivan.glt.common.MyApplication;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (with their numbers) through the contacts library. The query runs on
 * the calling thread, so callers run it off the main thread; the listener is called on that same
 * thread. When the query fails (for example without the READ_CONTACTS permission) the list is
 * empty.
 */
public class ContactUtil {

    public interface OnQueryContactListener {
        void onResult(List<Contact> contacts);
    }

    public static void queryContacts(OnQueryContactListener listener) {
        List<Contact> contacts = new ArrayList<Contact>();
        Context context = MyApplication.getmInstance();
        if (context != null) {
            try {
                Contacts.initialize(context);
                List<Contact> found = Contacts.getQuery().find();
                if (found != null) {
                    contacts.addAll(found);
                }
            } catch (Exception e) {
                LogUtils.e("ContactUtil", "queryContacts: " + e);
            }
        }
        if (listener != null) {
            listener.onResult(contacts);
        }
    }
}
