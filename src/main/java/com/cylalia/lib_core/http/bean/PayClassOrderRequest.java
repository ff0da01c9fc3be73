/*
 * Holds the fields of a class order request: a device MAC address, a device plan, an item id, a
 * number, a pay method and a pay type. Every field is a getter and setter pair, and none is
 * checked.
 */
package com.cylalia.lib_core.http.bean;

public class PayClassOrderRequest {

    /**
     * A String that the class doesn't check or format.
     */
    private String macAddress;
    private int devicePlan;
    private int id;
    /**
     * An int with no lower bound, so 0 or a negative count is kept as given.
     */
    private int number;
    /**
     * An int like PayClass's payMethod; this class checks no range.
     */
    private int payMethod;
    private int payType;

    public int getDevicePlan() {
        return devicePlan;
    }

    public void setDevicePlan(int devicePlan) {
        this.devicePlan = devicePlan;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
