package com.weldevo.zd.http.bean;

/**
 * One watch model of the server's device logo list: its name and the address of its logo.
 */
public class ServerDeviceLogoBean {

    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
