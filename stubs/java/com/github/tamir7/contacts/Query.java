/*
 * Stand-in for the tamir7 Contacts library (com.github.tamir7.contacts, not served by any
 * registry): reads the phone's contacts with their numbers through the ContactsContract provider
 * (needs READ_CONTACTS). Blocking: run it off the main thread.
 */
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private final Context mContext;
    private boolean mHasPhoneNumber;

    Query(Context context) {
        mContext = context;
    }

    /** Only contacts that have at least one phone number. */
    public Query hasPhoneNumber() {
        mHasPhoneNumber = true;
        return this;
    }

    /** The contacts, ordered by display name, each with its phone numbers. */
    public List<Contact> find() {
        ContentResolver resolver = mContext.getContentResolver();
        Map<Long, Contact> contacts = new LinkedHashMap<Long, Contact>();
        Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                mHasPhoneNumber ? ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?" : null,
                mHasPhoneNumber ? new String[]{"1"} : null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    contacts.put(id, new Contact(id, c.getString(1)));
                }
            } finally {
                c.close();
            }
        }
        Cursor p = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (p != null) {
            try {
                while (p.moveToNext()) {
                    Contact contact = contacts.get(p.getLong(0));
                    String number = p.getString(1);
                    if (contact != null && number != null) {
                        contact.addPhoneNumber(new PhoneNumber(number));
                    }
                }
            } finally {
                p.close();
            }
        }
        return new ArrayList<Contact>(contacts.values());
    }
}
