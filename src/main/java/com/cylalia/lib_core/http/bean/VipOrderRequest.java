/*
 * Collects the fields of a membership order request: amount, devicePlan, macAddress,
 * membershipCardId, number and source. There is no validation, so blank or zero values pass
 * through unchanged.
 */
package com.cylalia.lib_core.http.bean;

public class VipOrderRequest {

    /**
     * amount is a String rather than a number. The text is kept exactly as the caller supplies it.
     */
    private String amount;
    private int devicePlan;
    private String macAddress;
    private String membershipCardId;
    /**
     * number is an int that defaults to 0 when setNumber is never called.
     */
    private int number;
    private String source;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getDevicePlan() {
        return devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMembershipCardId() {
        return membershipCardId;
    }

    public void setMembershipCardId(String membershipCardId) {
        this.membershipCardId = membershipCardId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
