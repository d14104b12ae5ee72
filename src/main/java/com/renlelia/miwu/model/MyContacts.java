/*
 * A public-field holder for one contact's name, phone and note.
 */
package com.renlelia.miwu.model;

public class MyContacts {
    public String note;
    public String name;
    public String phone;
}
