package com.cylalia.lib_core.common;

import android.content.Context;

import app.res.StringResourceIds;

import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.bean.course.AutoPlay;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.ext.AtkDial;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.notify.NotifyData;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.http.bean.AdTotalConfig;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The signed-in user and the bound watch, held in memory while the app runs: the server's user
 * info (uid, token, body data), the watch's adapter data and what its "ext" field declares, the
 * user's memberships and the app config. Getters of user fields give fixed defaults while no user
 * is signed in (uid -1, empty token, weight 60, height 170).
 */
public class UserOperationManager {
    private static final String TAG = UserOperationManager.class.getSimpleName();
    private static volatile UserOperationManager sInstance;

    public static UserOperationManager get() {
        if (sInstance == null) {
            synchronized (UserOperationManager.class) {
                if (sInstance == null) {
                    sInstance = new UserOperationManager();
                }
            }
        }
        return sInstance;
    }

    private ServerUserInfo mServerUserInfo;
    private DeviceAdapterData mDeviceAdapterData;
    private AppConfigData appConfigData;
    private VipTotal vipTotal;
    private NotifyData notifyData;
    private AutoPlay autoPlay;
    private List<MusicList> musicLists;
    private boolean supportStore;
    private String storeUrl;
    private int gameId;
    private int gameType;
    private int replayNum;

    /** The application context (AppUtils.init, run by MyApp). */
    private static Context appContext() {
        return AppUtils.context;
    }

    //----------------------------user---------------------------------

    public ServerUserInfo getServerUserInfo() {
        return mServerUserInfo;
    }

    public void setServerUserInfo(ServerUserInfo serverUserInfo) {
        mServerUserInfo = serverUserInfo;
    }

    /** Forgets the signed-in user held in memory. */
    public void resetUserInfo() {
        mServerUserInfo = null;
    }

    /**
     * Sign-out: the stored user info and what belongs to the account (memberships, the app
     * store, feedback replies) are dropped. The user held in memory is dropped by resetUserInfo.
     */
    public void clearAccountData() {
        SPUtils.remove(appContext(), SPUtils.USER_INFO);
        vipTotal = null;
        supportStore = false;
        storeUrl = null;
        replayNum = 0;
    }

    public int getUid() {
        return mServerUserInfo != null ? mServerUserInfo.getUid() : -1;
    }

    public String getToken() {
        return mServerUserInfo != null ? mServerUserInfo.getToken() : "";
    }

    public int getWeight() {
        return mServerUserInfo != null ? mServerUserInfo.getWeight() : 60;
    }

    /** The weight as the user entered it (with decimals). */
    public String getWeight2() {
        return mServerUserInfo != null ? mServerUserInfo.getWeight2() : "60";
    }

    public int getHeight() {
        return mServerUserInfo != null ? mServerUserInfo.getHeight() : 170;
    }

    public int getGander() {
        return mServerUserInfo != null ? mServerUserInfo.getGender() : 0;
    }

    public String getBirth() {
        return mServerUserInfo != null ? String.valueOf(mServerUserInfo.getBirthday()) : "1993-10-10";
    }

    public String getName() {
        return mServerUserInfo != null ? mServerUserInfo.getName() : appContext().getString(StringResourceIds.string_nick_name);
    }

    /** The profile picture's address; empty without a user. */
    public String getHeadImage() {
        return mServerUserInfo != null ? mServerUserInfo.getHeadImage() : "";
    }

    public String getEmail() {
        return mServerUserInfo != null ? mServerUserInfo.getEmail() : "";
    }

    /** No user, or one signed in as a guest (login type 6). */
    public boolean isAnonymous() {
        return mServerUserInfo == null || mServerUserInfo.getLoginType() == 6;
    }

    /** Address of the bound watch. */
    public String getMac() {
        return (String) SPUtils.get(appContext(), SPUtils.KEY_BIND_ADDRESS, "");
    }

    //----------------------------memberships---------------------------------

    public VipTotal getVipTotal() {
        return vipTotal;
    }

    public void setVipTotal(VipTotal vipTotal) {
        this.vipTotal = vipTotal;
    }

    /** A membership counts until its validity time (epoch millis) has passed. */
    private static boolean valid(VipResult result) {
        return result != null && result.getVipValidityTime() > System.currentTimeMillis();
    }

    public boolean isVip() {
        return vipTotal != null && valid(vipTotal.getAppMember());
    }

    public boolean isGameVip() {
        return vipTotal != null && valid(vipTotal.getGameMember());
    }

    public boolean isDialVip() {
        return vipTotal != null && valid(vipTotal.getWatchFaceMember());
    }

    /** The game membership's type; 0 without one. */
    public int getGameVipType() {
        return vipTotal != null && vipTotal.getGameMember() != null ? vipTotal.getGameMember().getMembershipType() : 0;
    }

    //----------------------------app config---------------------------------

    public AppConfigData getAppConfigData() {
        return appConfigData;
    }

    public void setAppConfigData(AppConfigData appConfigData) {
        this.appConfigData = appConfigData;
    }

    /** The ad configuration the server sent with the app config (JSON under "ad_total_config"). */
    public AdTotalConfig getAdTotalConfig() {
        String json = (String) SPUtils.get(appContext(), "ad_total_config", "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, AdTotalConfig.class);
    }

    public void setSupportStore(boolean supportStore) {
        this.supportStore = supportStore;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public int getReplayNum() {
        return replayNum;
    }

    public void setReplayNum(int replayNum) {
        this.replayNum = replayNum;
    }

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    /** Whether a timed request should be made again; it always is. */
    public boolean needRequest(Context context, String functionName, int type) {
        return true;
    }

    //----------------------------the bound watch---------------------------------

    public DeviceAdapterData getDeviceAdapterData() {
        return mDeviceAdapterData;
    }

    public void setDeviceAdapterData(DeviceAdapterData deviceAdapterData) {
        mDeviceAdapterData = deviceAdapterData;
    }

    public void resetDeviceAdapterData() {
        mDeviceAdapterData = null;
    }

    /** Binding failed or the watch was unbound: what was kept about it is dropped. */
    public void clearDeviceData() {
        mDeviceAdapterData = null;
        notifyData = null;
        musicLists = null;
        autoPlay = null;
        SPUtils.edit(appContext()).putBoolean("bind_device", false).putString(SPUtils.KEY_BIND_ADDRESS, "").apply();
    }

    public NotifyData getNotifyData() {
        return notifyData;
    }

    public void setNotifyData(NotifyData notifyData) {
        this.notifyData = notifyData;
    }

    public AutoPlay getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(AutoPlay autoPlay) {
        this.autoPlay = autoPlay;
    }

    public List<MusicList> getMusicLists() {
        return musicLists;
    }

    public void setMusicLists(List<MusicList> musicLists) {
        this.musicLists = musicLists;
    }

    /** How many songs the watch holds. */
    public int getMusicCount() {
        return mDeviceAdapterData != null ? mDeviceAdapterData.getWatchMusic() : 0;
    }

    //---------------------extension fields of the adapter data----------------------------

    private JsonObject getExtObj() {
        DeviceAdapterData adapterData = getDeviceAdapterData();
        if (adapterData == null) {
            return null;
        }
        String ext = adapterData.getExt();
        if (ext == null || ext.equals("")) {
            return null;
        }
        try {
            return JsonParser.parseString(ext).getAsJsonObject();
        } catch (Exception e) {
            LogUtils.e(TAG, "ext is not a json object: " + ext);
            return null;
        }
    }

    public boolean isSupportAudioBleConnect() {
        JsonObject exj = getExtObj();
        if (exj == null) {
            return false;
        }
        try {
            return exj.getAsJsonObject("audio").get("enable").getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null unless "qrCode" has a non-empty "list" plus width, height and maxPacketSize.
     * startAddr and endAddr are set only when both are present.
     */
    public QRCodeSetting getQRCodeSetting() {
        JsonObject exj = getExtObj();
        if (exj == null) {
            return null;
        }
        JsonObject qrcodeObj = exj.getAsJsonObject("qrCode");
        if (qrcodeObj == null) {
            return null;
        }
        JsonArray jsonArray = qrcodeObj.getAsJsonArray("list");
        if (jsonArray == null || jsonArray.size() <= 0) {
            return null;
        }
        List<Object> list = new ArrayList<>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(jsonArray.get(i).getAsInt());
        }
        JsonElement width = qrcodeObj.get("width");
        JsonElement height = qrcodeObj.get("height");
        JsonElement startAddr = qrcodeObj.get("startAddr");
        JsonElement endAddr = qrcodeObj.get("endAddr");
        JsonElement maxPacketSize = qrcodeObj.get("maxPacketSize");
        if (width == null || height == null || maxPacketSize == null) {
            return null;
        }
        QRCodeSetting qrCodeSetting = new QRCodeSetting();
        qrCodeSetting.setList(list);
        qrCodeSetting.setWidth(width.getAsInt());
        qrCodeSetting.setHeight(height.getAsInt());
        qrCodeSetting.setMaxPacketSize(maxPacketSize.getAsInt());
        if (startAddr != null && endAddr != null) {
            qrCodeSetting.setStartAddr(startAddr.getAsInt());
            qrCodeSetting.setEndAddr(endAddr.getAsInt());
        }
        return qrCodeSetting;
    }

    public AtkDial getAtkDial() {
        JsonObject exj = getExtObj();
        if (exj == null) {
            return null;
        }
        JsonObject atkDialJson = exj.getAsJsonObject("atkDial");
        if (atkDialJson == null) {
            return null;
        }
        JsonElement enable = atkDialJson.get("enable");
        JsonElement startAddr = atkDialJson.get("startAddr");
        JsonElement endAddr = atkDialJson.get("endAddr");
        if (enable == null || startAddr == null || endAddr == null) {
            return null;
        }
        AtkDial atkDial = new AtkDial();
        atkDial.setEnable(enable.getAsBoolean());
        atkDial.setStartAddr(startAddr.getAsInt());
        atkDial.setEndAddr(endAddr.getAsInt());
        return atkDial;
    }

    /** The watch takes an image of a finished sport ("gpsSportImage" with enable, width, height). */
    public boolean isGpsSportImageEnable() {
        JsonObject exj = getExtObj();
        if (exj == null) {
            return false;
        }
        JsonObject json = exj.getAsJsonObject("gpsSportImage");
        if (json == null || json.get("enable") == null || json.get("width") == null || json.get("height") == null) {
            return false;
        }
        return json.get("enable").getAsBoolean();
    }

    /** The watch's screen ("watchInfo": width, height, corners); null when not declared. */
    public WatchInfo getWatchInfo() {
        JsonObject exj = getExtObj();
        if (exj == null || !exj.has("watchInfo")) {
            return null;
        }
        return new Gson().fromJson(exj.get("watchInfo"), WatchInfo.class);
    }

    /** The ids of the watch's app store ("appStore"); null when it has none. */
    public int[] getAppStore() {
        JsonObject exj = getExtObj();
        if (exj == null || !exj.has("appStore") || !exj.get("appStore").isJsonArray()) {
            return null;
        }
        JsonArray array = exj.getAsJsonArray("appStore");
        int[] ids = new int[array.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.get(i).getAsInt();
        }
        return ids;
    }

    //----------天气预报扩展字段----------

    /** The stored weather ("weather_info"); null when the watch shows no forecast or none is stored. */
    public HeWeatherBean getHeWeather(Context context) {
        DeviceAdapterData adapterData = getDeviceAdapterData();
        if (adapterData == null || !adapterData.getWeatherForecast()) {
            return null;
        }
        String json = (String) SPUtils.get(context, "weather_info", "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, HeWeatherBean.class);
    }

    //-----------------------Amazon-----------------------------

    private static long parseId(String key) {
        String value = (String) SPUtils.get(appContext(), key, "");
        if (value == null || "".equals(value)) {
            return -1L;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            LogUtils.d(TAG, "get " + key + " error");
            return -1L;
        }
    }

    public long getAmazonShopId() {
        return parseId("amz_shop_id");
    }

    public long getAmazonMerchantId() {
        return parseId("amz_merchant_id");
    }

    public boolean getAmazonBindEmail() {
        return (Boolean) SPUtils.get(appContext(), "amz_bind_email", false);
    }

    /** Whether the user has tapped the Amazon e-mail binding banner. */
    public boolean getAmazonBindEmailClicked() {
        return (Boolean) SPUtils.get(appContext(), "amz_email_clicked", false);
    }

    /**
     * The stored Amazon banners ("amz_banners"). None without a watch mac (clicks are counted per
     * mac); review banners are left out in Chinese and once this watch's banner clicks reach 10.
     */
    public List<AmazonBanner> getAmazonBanners() {
        String json = (String) SPUtils.get(appContext(), "amz_banners", "[]");
        if (json == null || "".equals(json)) {
            return new ArrayList<>();
        }
        List<AmazonBanner> list = new Gson().fromJson(json, new TypeToken<List<AmazonBanner>>() {
        }.getType());
        if (list == null || list.size() == 0) {
            return new ArrayList<>();
        }
        String mac = getMac();
        if (mac == null || "".equals(mac)) {
            return new ArrayList<>();
        }
        int click = SPUtils.getInt(appContext(), "amz_banner_click" + mac, 0);
        for (Iterator<AmazonBanner> iterator = list.iterator(); iterator.hasNext(); ) {
            AmazonBanner banner = iterator.next();
            if (banner.isComment() && ("zh".equals(NumberUtils.getLanguage()) || click >= 10)) {
                iterator.remove();
            }
        }
        return list;
    }
}
