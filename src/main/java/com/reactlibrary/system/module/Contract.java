/*
 * Holds a contact's name and phone as two plain strings; neither is checked or normalised, and
 * either may be null.
 */
package com.reactlibrary.system.module;

/**
 * A contact picked from the phone book.
 */
public class Contract {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
