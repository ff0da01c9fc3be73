/*
 * Describes a user's membership state: card name, membershipType, an end time string, a
 * validTimeUnit string and a long vipValidityTime.
 */
package com.cylalia.lib_core.http.bean;

public class VipResult {

    private String cardName;
    /**
     * endTime is a string and vipValidityTime a long. The two are set separately and never derived
     * from each other.
     */
    private String endTime;
    private int membershipType;
    private String validTimeUnit;
    private long vipValidityTime;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(int membershipType) {
        this.membershipType = membershipType;
    }

    public String getValidTimeUnit() {
        return validTimeUnit;
    }

    public void setValidTimeUnit(String validTimeUnit) {
        this.validTimeUnit = validTimeUnit;
    }

    public long getVipValidityTime() {
        return vipValidityTime;
    }

    public void setVipValidityTime(long vipValidityTime) {
        this.vipValidityTime = vipValidityTime;
    }
}
