package com.weldevo.zd.rn.user.model;

import com.cylalia.lib_core.http.bean.ServerUserInfo;

/**
 * The user's profile as JS sees it.
 */
public class User {

    private String name;
    private String headImage;
    private int gender;
    private int height;
    private int weight;
    private String birthday;

    public User(ServerUserInfo info) {
        name = info.getName();
        headImage = info.getHeadImage();
        gender = info.getGender();
        height = info.getHeight();
        weight = info.getWeight();
        birthday = info.getBirthday();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
