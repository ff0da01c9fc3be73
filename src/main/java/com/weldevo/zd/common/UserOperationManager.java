/*
 * Holds the signed-in user's server profile and the connected device's adapter data in memory for
 * the whole app, and reads related values from SharedPreferences through SPUtils. Profile getters
 * fall back to fixed defaults while no user is set. Feature settings for QR codes, dial styles,
 * custom watch faces and GPS sport images are parsed from the adapter data's ext JSON text on each
 * call through getExtObj, giving null or an empty list when keys are missing. Amazon getters read
 * shop, merchant, email and banner values saved under fixed preference keys.
 */
package com.weldevo.zd.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.weldevo.zd.BaseApp;
import com.weldevo.zd.R;
import com.weldevo.zd.bean.amz.AmazonBanner;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.ext.AtkDial;
import com.weldevo.zd.bean.ext.CustomWatchFace;
import com.weldevo.zd.bean.ext.GpsSportImage;
import com.weldevo.zd.bean.ext.QRCodeSetting;
import com.weldevo.zd.http.bean.HeWeatherBean;
import com.weldevo.zd.http.bean.ServerUserInfo;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserOperationManager {
    private static final String TAG = UserOperationManager.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in get() publish a fully built instance to other
     * threads.
     */
    private static volatile UserOperationManager sInstance;

    public static UserOperationManager get(){
        if (sInstance == null) {
            synchronized (UserOperationManager.class) {
                if (sInstance == null) {
                    sInstance = new UserOperationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Plain in-memory flag; no method in this class reads it apart from its getter.
     */
    private boolean isUserExitCamera;
    private ServerUserInfo mServerUserInfo;
    private DeviceAdapterData mDeviceAdapterData;

    public boolean isUserExitCamera() {
        return isUserExitCamera;
    }

    public void setUserExitCamera(boolean userExitCamera) {
        isUserExitCamera = userExitCamera;
    }
    //----------------------------userdata---------------------------------
    public ServerUserInfo getServerUserInfo() {
        return mServerUserInfo;
    }

    public void setServerUserInfo(ServerUserInfo serverUserInfo) {
        // The user's token is also passed to BaseApp; passing null clears the profile here but
        // leaves the token BaseApp already holds.
        mServerUserInfo = serverUserInfo;
        if(serverUserInfo!=null){
            BaseApp.getInstance().setToken(serverUserInfo.getToken());
        }
    }

    public DeviceAdapterData getDeviceAdapterData() {
        return mDeviceAdapterData;
    }

    public void setDeviceAdapterData(DeviceAdapterData deviceAdapterData) {
        mDeviceAdapterData = deviceAdapterData;
    }

    public void resetUserInfo(){
        // Clears only the profile; the token already given to BaseApp is left as it was.
        mServerUserInfo =null;
    }

    public void resetDeviceAdapterData(){
        mDeviceAdapterData =null;
    }

    public int getUid(){
        // -1 stands for no signed-in user.
        if(mServerUserInfo!=null){
            return mServerUserInfo.getUid();
        }
        return -1;
    }

    public String getToken(){
        if(mServerUserInfo!=null){
            return mServerUserInfo.getToken();
        }
        return "";
    }

    public int getWeight(){
        // With no user, weight falls back to 60 and height to 170, gender to 0 and birth date to
        // "1993-10-10".
        if(mServerUserInfo!=null){
            return mServerUserInfo.getWeight();
        }
        return 60;
    }

    public int getHeight(){
        if(mServerUserInfo!=null){
            return mServerUserInfo.getHeight();
        }
        return 170;
    }

    public int getGander(){
        if(mServerUserInfo!=null){
            return mServerUserInfo.getGender();
        }
        return 0;
    }

    public String getBirth(){
        if(mServerUserInfo!=null){
            return mServerUserInfo.getBirthday();
        }
        return "1993-10-10";
    }

    public String getHeadImage(){
        if(mServerUserInfo!=null){
            return mServerUserInfo.getHeadImage();
        }
        return "";
    }

    public String getName(){
        if(mServerUserInfo!=null){
            return mServerUserInfo.getName();
        }
        // With no user, the name comes from a localized string resource rather than an empty
        // string.
        return BaseApp.getInstance().getApplicationContext().getString(R.string.string_nick_name);
    }

    public String getMac(){
        // Read from preferences under "mac", so it doesn't depend on whether a user is signed in.
        return (String) SPUtils.get(BaseApp.getInstance().getApplicationContext(),"mac","");
    }

    public String getEmail(){
        if(mServerUserInfo!=null){
            return mServerUserInfo.getEmail();
        }
        return "";
    }

    public boolean isAnonymous(){
        // No profile counts as anonymous, as does a profile whose login type is 6.
        if(mServerUserInfo==null){
            return true;
        }
        return mServerUserInfo.getLoginType()== 6;
    }

    //---------------------扩展字段----------------------------
    private JsonObject getExtObj(){
        // Reparses the ext text on every call, so callers always see the current adapter data.
        // Precondition: ext must hold a JSON object, since getAsJsonObject throws for other JSON.
        DeviceAdapterData adapterData = get().getDeviceAdapterData();
        if (adapterData != null) {
            Log.i(TAG,"adapterData = "+adapterData.toString() );
        }
        if (adapterData == null) {
            return null;
        }
        String ext = adapterData.getExt();
        if (ext == null || ext.equals("")) {
            return null;
        }
        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(ext).getAsJsonObject();
        return jsonObject;
    }

    public boolean isSupportAudioBleConnect(){
        JsonObject exj = getExtObj();
        if(exj==null){
            return false;
        }
        JsonObject audioObj = exj.getAsJsonObject("audio");
        // A missing "audio" object or "enable" key, or a value that isn't boolean, throws here and
        // is turned into false.
        try {
            JsonElement enable = audioObj.get("enable");
            return enable.getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    public QRCodeSetting getQRCodeSetting() {
        JsonObject exj = getExtObj();
        if (exj == null) {
            Log.i(TAG, "exj is null");
            return null;
        }
        Log.i(TAG, "exj is not null");
        JsonObject qrcodeObj = exj.getAsJsonObject("qrCode");
        if (qrcodeObj == null) {
            Log.i(TAG, "qrCode is null");
            return null;
        }
        Log.i(TAG, "qrCode is not null");
        QRCodeSetting qrCodeSetting = new QRCodeSetting();
        JsonArray jsonArray = qrcodeObj.getAsJsonArray("list");
        // A missing or empty "list" gives null even if width and height are present.
        if (jsonArray == null || jsonArray.size()<=0) {
            Log.i(TAG, "list is  null");
            return null;
        }
        Log.i(TAG, "list is not null");
        List<Integer> list = new ArrayList<>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each entry must be a number; getAsInt throws for other values.
            int item = jsonArray.get(i).getAsInt();
            list.add(item);
        }
        qrCodeSetting.setList(list);
        JsonElement width = qrcodeObj.get("width");
        JsonElement height = qrcodeObj.get("height");
        JsonElement startAddr = qrcodeObj.get("startAddr");
        JsonElement endAddr = qrcodeObj.get("endAddr");
        JsonElement maxPacketSize = qrcodeObj.get("maxPacketSize");
        // width, height and maxPacketSize are required. With
        // {"list":[1],"width":240,"height":240,"maxPacketSize":180}, a setting is returned with no
        // addresses set.
        if (width == null || height == null || maxPacketSize == null) {
            return null;
        }
        qrCodeSetting.setWidth(width.getAsInt());
        qrCodeSetting.setHeight(height.getAsInt());
        qrCodeSetting.setMaxPacketSize(maxPacketSize.getAsInt());
        // Both addresses are applied together or not at all; one without the other is ignored.
        if(startAddr!=null&&endAddr!=null){
            qrCodeSetting.setStartAddr(startAddr.getAsInt());
            qrCodeSetting.setEndAddr(endAddr.getAsInt());
        }
        return qrCodeSetting;
    }

    //----------表盘样式扩展字段----------
    public AtkDial getAtkDial(){
        JsonObject exj = getExtObj();
        if(exj==null){
            return null;
        }
        JsonObject atkDialJson = exj.getAsJsonObject("atkDial");
        if(atkDialJson==null){
            return null;
        }
        JsonElement enable = atkDialJson.get("enable");
        JsonElement startAddr = atkDialJson.get("startAddr");
        JsonElement endAddr = atkDialJson.get("endAddr");
        // All three keys are required; a missing one makes the whole setting null instead of
        // partly filled.
        if (enable == null || startAddr ==null ||endAddr == null) {
            return null;
        }
        AtkDial atkDial = new AtkDial();
        atkDial.setEnable(enable.getAsBoolean());
        atkDial.setStartAddr(startAddr.getAsInt());
        atkDial.setEndAddr(endAddr.getAsInt());
        return atkDial;
    }

    public List<CustomWatchFace> getCustomWatchFace(){
        // Never returns null: a missing ext object or key gives an empty list.
        List<CustomWatchFace> list = new ArrayList<>();
        JsonObject exj = getExtObj();
        if(exj==null){
            return list;
        }
        JsonArray customWatchFaceList = exj.getAsJsonArray("customWatchFace");
        if(customWatchFaceList==null||customWatchFaceList.size() == 0){
            return list;
        }
        for (int i = 0; i < customWatchFaceList.size(); i++) {
            JsonObject customWatchFaceObj = customWatchFaceList.get(i).getAsJsonObject();
            JsonElement pointerJs = customWatchFaceObj.get("pointer");
            JsonElement imageJs = customWatchFaceObj.get("image");
            // Entries missing either key are skipped, so [{"pointer":1,"image":"a"},{"pointer":2}]
            // gives one item.
            if (pointerJs == null || imageJs ==null) {
                continue;
            }
            list.add(new CustomWatchFace(pointerJs.getAsInt(),imageJs.getAsString()));
        }
        return list;
    }

    //----------运动数据上传扩展字段----------
    public GpsSportImage getGpsSportImage(){
        JsonObject exj = getExtObj();
        if(exj==null){
            return null;
        }
        JsonObject gpsSportImageJson = exj.getAsJsonObject("gpsSportImage");
        if(gpsSportImageJson==null){
            return null;
        }
        JsonElement enableEl = gpsSportImageJson.get("enable");
        JsonElement widthEl = gpsSportImageJson.get("width");
        JsonElement heightEl = gpsSportImageJson.get("height");
        // enable, width and height must all be present, or the whole setting is null.
        if (enableEl == null || widthEl ==null ||heightEl == null) {
            return null;
        }
        GpsSportImage gpsSportImage = new GpsSportImage();
        gpsSportImage.setEnable(enableEl.getAsBoolean());
        gpsSportImage.setWidth(widthEl.getAsInt());
        gpsSportImage.setHeight(heightEl.getAsInt());
        return gpsSportImage;
    }

    public boolean isGpsSportImageEnable(){
        GpsSportImage gpsSportImage = getGpsSportImage();
        // A missing setting counts as disabled.
        return gpsSportImage !=null && gpsSportImage.isEnable();
    }

    //----------天气预报扩展字段----------
    public HeWeatherBean getHeWeather(Context context){
        DeviceAdapterData adapterData = getDeviceAdapterData();
        if (adapterData == null) {
            return null;
        }
        // The cached forecast is returned only when the device's adapter data reports weather
        // forecast support.
        boolean weatherForecast = adapterData.getWeatherForecast();
        if (!weatherForecast) {
            return null;
        }
        // Parsed fresh from the "weather_info" preference on each call; nothing is cached in
        // memory.
        String json = (String)SPUtils.get(context,"weather_info","");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json,HeWeatherBean.class);
    }

    //-----------------------Amazon-----------------------------
    public long getAmazonShopId(){
        String shopId = (String) SPUtils.get(BaseApp.getInstance().getApplicationContext(),"amz_shop_id","");
        // -1 marks both a missing id and, through the catch below, text that isn't a number:
        // "12345" gives 12345, "abc" gives -1.
        if (shopId == null || "".equals(shopId)) {
            return -1L;
        }
        long shopIdLong = -1;
        try {
            shopIdLong = Long.parseLong(shopId);
        } catch (Exception e) {
            LogUtil.d(TAG,"get AmazonShopId error");
        }
        return shopIdLong;
    }

    public long getAmazonMerchantId(){
        String merchantId = (String) SPUtils.get(BaseApp.getInstance().getApplicationContext(),"amz_merchant_id","");
        // Same rules as the shop id: missing or non-numeric text gives -1.
        if (merchantId == null || "".equals(merchantId)) {
            return -1L;
        }
        long merchantIdLong = -1;
        try {
            merchantIdLong = Long.parseLong(merchantId);
        } catch (Exception e) {
            LogUtil.d(TAG,"get getAmazonMerchantId error");
        }
        return merchantIdLong;
    }

    public boolean getAmazonBindEmail(){
        Boolean bindEmail = (Boolean) SPUtils.get(BaseApp.getInstance().getApplicationContext(),"amz_bind_email",false);
        // The null check guards the Boolean unboxing; anything else gives false.
        return bindEmail !=null && bindEmail;
    }

    //用户是否点击过amz邮箱绑定的banner
    public boolean getAmazonBindEmailClicked(){
        Boolean bindEmail = (Boolean) SPUtils.get(BaseApp.getInstance().getApplicationContext(),"amz_email_clicked",false);
        return bindEmail !=null && bindEmail;
    }

    public List<AmazonBanner> getAmazonBanners(){
        String lg = Utils.getLanguage();
        // The default "[]" parses to an empty list, which is returned before the MAC check.
        String json = (String) SPUtils.get(BaseApp.getInstance().getApplicationContext(),"amz_banners","[]");
        if (json == null || "".equals(json)) {
            return new ArrayList<>();
        }
        List<AmazonBanner> list = new Gson().fromJson(json,new TypeToken<List<AmazonBanner>>(){}.getType());
        if (list == null ||list.size() == 0) {
            return list;
        }
        String mac = getMac();
        // Without a saved MAC address no banners are shown, since click counts are kept per
        // device.
        if (mac == null || "".equals(mac)) {
            return new ArrayList<>();
        }

        // Click count is stored under "amz_banner_click" followed by the MAC, so each device has
        // its own count.
        int click = SPUtils.getInt(BaseApp.getInstance().getApplicationContext(),"amz_banner_click"+mac,0);

        //中文环境或点击达到10次时，删除评论类banner
        for (Iterator<AmazonBanner> iterator = list.iterator(); iterator.hasNext(); ) {
            AmazonBanner banner = iterator.next();
            if (banner.isComment()) {
                // Comment banners are dropped when the language is "zh" or after 10 clicks; at 9
                // clicks in another language they stay. Iterator.remove deletes them without a
                // ConcurrentModificationException.
                if ("zh".equals(lg) || click>=10) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    public boolean needRequest(Context context, String functionName, int type){
        // Returns true whatever the context, function name or type passed in.
        return true;
    }
}
