/*
 * Holds one user profile: identity, body measures, location, login details and a nested
 * ServerUserDevice for the bound watch. The outer class has only plain getters and setters, so
 * unset fields read as null, 0 or false. The nested device differs: deviceCode and firmwareType
 * have no setters and can only be filled through its six-argument constructor. Only mac can change
 * after construction.
 */
package com.cylalia.lib_core.http.bean;

public class ServerUserInfo {

    /**
     * age and birthday are stored separately. Neither is derived from the other, so a caller
     * updating one must update the other too.
     */
    private int age;
    private String birthday;
    private String city;
    private String country;
    private String coverImage;
    /**
     * device is a nested ServerUserDevice. It is null until setDevice runs.
     */
    private ServerUserDevice device;
    private String deviceUniqueId;
    private String email;
    /**
     * facebookId, googleId, twitterId, qqOpenid and wxOpenid are independent strings. Any number
     * of them may be null.
     */
    private String facebookId;
    /**
     * The boolean getter follows the isX naming, so isFinishBaseSetting reads this field. It is
     * false until set.
     */
    private boolean finishBaseSetting;
    private int gender;
    private String googleId;
    private String headImage;
    private int height;
    /**
     * lat and lon are strings, not numbers. Any numeric use needs parsing by the caller.
     */
    private String lat;
    /**
     * loginType is an int whose values are not interpreted here.
     */
    private int loginType;
    private String lon;
    private String name;
    private String password;
    private String phone;
    private String qqOpenid;
    /**
     * registerTime is a string and registerTimestamp a long. Both are set separately and never
     * cross-checked.
     */
    private String registerTime;
    private long registerTimestamp;
    private String token;
    private String twitterId;
    private int uid;
    private String unit;
    /**
     * weight is an int and weight2 a string. The two are independent, with no conversion between
     * them.
     */
    private int weight;
    private String weight2;
    private String wxOpenid;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public ServerUserDevice getDevice() {
        return device;
    }

    public void setDevice(ServerUserDevice device) {
        this.device = device;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public boolean isFinishBaseSetting() {
        return finishBaseSetting;
    }

    public void setFinishBaseSetting(boolean finishBaseSetting) {
        this.finishBaseSetting = finishBaseSetting;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public long getRegisterTimestamp() {
        return registerTimestamp;
    }

    public void setRegisterTimestamp(long registerTimestamp) {
        this.registerTimestamp = registerTimestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getWeight2() {
        return weight2;
    }

    public void setWeight2(String weight2) {
        this.weight2 = weight2;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    /**
     * Describes the bound watch. uid, firmwareVersionName and deviceVersion can be written only
     * through the six-argument constructor, and no getter here returns them.
     */
    public static class ServerUserDevice {

        private int uid;
        private int deviceCode;
        private int firmwareType;
        private String firmwareVersionName;
        /**
         * mac is the only device field with both a getter and a setter.
         */
        private String mac;
        private String deviceVersion;

        /**
         * The no-argument constructor leaves every field at its default: 0 for the ints and null
         * for the strings, mac included.
         */
        public ServerUserDevice() {
        }

        /**
         * The bound watch as BluetoothDataPresenter stores it after a bind.
         */
        public ServerUserDevice(int uid, int deviceCode, int firmwareType, String firmwareVersionName, String mac, String deviceVersion) {
            // Copies all six arguments into fields in the same order as the parameters. This
            // constructor is the only way deviceCode and firmwareType get a non-zero value.
            this.uid = uid;
            this.deviceCode = deviceCode;
            this.firmwareType = firmwareType;
            this.firmwareVersionName = firmwareVersionName;
            this.mac = mac;
            this.deviceVersion = deviceVersion;
        }

        /** The watch's type (device plan), as the bind stores it. */
        public int getDeviceCode() {
            return deviceCode;
        }

        /** The watch's model number, as the bind stores it. */
        public int getFirmwareType() {
            return firmwareType;
        }

        /**
         * Returns the stored mac, which is null if the no-argument constructor was used and setMac
         * was never called.
         */
        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }
    }
}
