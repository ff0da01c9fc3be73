// Stand-in for the htsmart wristband2 SDK (not served): one contact as the wristband keeps it.
package com.htsmart.wristband2.bean;

public class WristbandContacts {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
