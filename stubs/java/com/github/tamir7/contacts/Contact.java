/*
 * Stand-in for the tamir7 Contacts library (com.github.tamir7.contacts, not served by any
 * registry): one contact of the phone's address book with its phone numbers.
 */
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    private final long id;
    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();

    Contact(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    void addPhoneNumber(PhoneNumber number) {
        phoneNumbers.add(number);
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The contact's phone numbers (empty when it has none). */
    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
