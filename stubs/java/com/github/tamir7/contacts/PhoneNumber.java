/*
 * Stand-in for the tamir7 Contacts library (com.github.tamir7.contacts, not served by any
 * registry): one phone number of a contact.
 */
package com.github.tamir7.contacts;

public class PhoneNumber {
    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    /** The number as stored in the contact, e.g. "138 0013-8000". */
    public String getNumber() {
        return number;
    }
}
