/*
 * Room entity for table contact, with one row per stored contact. Each row holds name and
 * phone-number strings, two ints (mid and order) and a generated Long key, all accessed through
 * plain getters and setters.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "contact")
public class ContactData {

    /**
     * A null id on a new object lets Room generate the key at insert; a loaded object carries its
     * row key here.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String contactName;
    private int mid;
    private int order;
    private String phoneNumber;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
