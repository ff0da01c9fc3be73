package com.cylalia.lib_core.mvp.presenter;

import org.greenrobot.eventbus.EventBus;

import app.res.StringResourceIds;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.cylalia.lib_core.bean.StravaAuthorize;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import com.cylalia.lib_core.base.BaseView;

import app.bluetooth.WatchBleManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mvp.contract.BluetoothDataContract;
import mvp.contract.DataModel;
import mvp.contract.DataServiceContract;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class HealthDataPresenter extends BluetoothDataPresenter implements BluetoothDataContract {
   private static final String TAG2;
   private boolean weatherRequesting;
   private boolean syncing;
   private List pendingDataList;
   private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
   private ArrayList cachedItems = new ArrayList<>();
   private ArrayList bloodList = new ArrayList<>();

   private static Iterable parseHeartData(String[] heartRateData) {
      List heartData = new ArrayList<>();
      // Entries 0 and 1 are not records. Each record from index 2 on has the form "date
      // time|heart".
      for (int i = 2; i < heartRateData.length; i++) {
         String[] itme = heartRateData[i].split("\\|");
         // Month and day are zero-padded, so "3" becomes "03", while the year is kept as sent. The
         // result is the day key.
         @SuppressLint({"DefaultLocale"}) String heartDay = (new StringBuilder()).append(itme[0].split(" ")[0].split("-")[0])
                 .append("-").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                         .split(" ")[0].split("-")[1])})).append("-")
                 .append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                         .split(" ")[0].split("-")[2])})).toString();
         LogUtils.d(HealthDataPresenter.TAG2, "heartDay = " + heartDay);

         // Minute and second are padded but the hour is kept as sent, so "8:3:9" becomes
         // "8:03:09".
         @SuppressLint({"DefaultLocale"}) String heartTime = (new StringBuilder()).append(itme[0].split(" ")[1]
                 .split(":")[0]).append(":").append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                 .split(" ")[1].split(":")[1])})).append(":")
                 .append(String.format(Locale.ENGLISH, "%02d", new Object[]{Integer.parseInt(itme[0]
                         .split(" ")[1].split(":")[2])})).toString();
         LogUtils.d(HealthDataPresenter.TAG2, "heartTime = " + heartTime);

         String hearts = itme[1];
         LogUtils.d(HealthDataPresenter.TAG2, "hearts = " + hearts);
         // Records with an empty or non-positive heart are skipped. A non-numeric value throws
         // NumberFormatException and stops the whole parse.
         if (!TextUtils.isEmpty(hearts) && Integer.valueOf(hearts) > 0) {
            int heart = Integer.parseInt(hearts);
            long dataTimestamp = DateUtils.dateToTimestamp(heartDay);
            long heartTimestamp = DateUtils.parseTimestamp(heartDay + " " + heartTime, "yyyy-MM-dd HH:mm:ss");
            String macAddress = UserOperationManager.get().getMac();
            HeartDetailData heartDataDetail = new HeartDetailData();
            heartDataDetail.setHeart(heart);
            heartDataDetail.setTimestamp(heartTimestamp);
            heartDataDetail.setDateTimes((new StringBuilder()).append(heartDay).append(" ").append(heartTime)
                    .toString());
            heartDataDetail.setDetailTimestamp(dataTimestamp);

            boolean isExistHeart = false;
            HeartData heartDataSummary;
            // Records are grouped by day: one HeartData per day timestamp, with each record's
            // detail added to it.
            if (heartData.size() > 0) {
               Iterator detailList = heartData.iterator();
               while (detailList.hasNext()) {
                  heartDataSummary = (HeartData) detailList.next();
                  if (heartDataSummary.getTimestamp() == dataTimestamp) {
                     isExistHeart = true;
                     List heartDetailList = heartDataSummary.getHeartDetails();
                     int j;
                     if (heartDetailList != null && heartDetailList.size() > 0) {
                        Collections.sort(heartDetailList);
                        for (j = 0; j < heartDetailList.size(); ++j) {
                           HeartDetailData itemHeartDetailData = (HeartDetailData) heartDetailList.get(j);
                           if (itemHeartDetailData.getTimestamp() == heartTimestamp && itemHeartDetailData.getHeart() == heart) {
                              // 数据已经存在
                              break;
                           }
                        }
                        // A detail is added only when no existing detail has both the same
                        // timestamp and the same heart.
                        if (j >= heartDetailList.size()) {
                           heartDetailList.add(heartDataDetail);
                        }
                     } else {
                        if (heartDetailList == null) {
                           heartDetailList = new ArrayList<>();
                        }
                        heartDetailList.add(heartDataDetail);
                     }
                     // Min, max and average are recomputed over every detail of the day with
                     // integer division, so 70, 75 and 81 give an average of 75.
                     int totalHeart = 0;
                     int maxHeart = 0;
                     int minHeart = 0;
                     for (j = 0; j < heartDetailList.size(); ++j) {
                        int itemHeart = ((HeartDetailData) heartDetailList.get(j)).getHeart();
                        if (j == 0 || minHeart > itemHeart) {
                           minHeart = itemHeart;
                        }
                        if (maxHeart < itemHeart) {
                           maxHeart = itemHeart;
                        }
                        totalHeart += itemHeart;
                     }
                     int avgHeart = 0;
                     if (heartDetailList.size() != 0) {
                        avgHeart = totalHeart / heartDetailList.size();
                     }
                     // Heart rate holds the value of the record just parsed, not a figure for the
                     // day.
                     heartDataSummary.setHeartRate(heart);
                     heartDataSummary.setMaxHeart(maxHeart);
                     heartDataSummary.setMinHeart(minHeart);
                     heartDataSummary.setAvgHeart(avgHeart);
                     break;
                  }
               }
            }

            // For the first record of a day, every summary figure starts at that single reading.
            if (!isExistHeart) {
               List<HeartDetailData> heartDetailList = new ArrayList<>();
               heartDetailList.add(heartDataDetail);

               heartDataSummary = new HeartData();
               heartDataSummary.setMid(UserOperationManager.get().getUid());
               heartDataSummary.setMacAddress(macAddress);
               heartDataSummary.setTimestamp(dataTimestamp);
               heartDataSummary.setDateTimes(heartDay);
               heartDataSummary.setDetailTimestamp(dataTimestamp);
               heartDataSummary.setAvgHeart(heart);
               heartDataSummary.setMaxHeart(heart);
               heartDataSummary.setMinHeart(heart);
               heartDataSummary.setHeartRate(heart);
               heartDataSummary.setHeartDetails(heartDetailList);

               heartData.add(heartDataSummary);
            }
         }
      }
      return heartData;
   }

   private static void onRealHeartReceived(HeartData heartData) {
      LogUtils.d(HealthDataPresenter.TAG2, "real heart = " + heartData.toString());
      EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
   }

   private static void onHeartSaveError(Throwable throwable) {
   }

   private void bindDevice(int btnType, String bright, String deviceTypeCode, String isVibrate) {
      // When offline, the failure event is posted even with no view attached. Then the view, if
      // present, hides loading and gets onBindFail.
      if (NetworkUtils.isConnected(context)) {
         bindDeviceSession(btnType, 0, deviceTypeCode, UserOperationManager.get().getMac(), isVibrate, bright);
      } else {
         AppUtils.showToast(AppUtils.getString(StringResourceIds.string_connect_net));
         clearBindState();
         EventBus.getDefault().post(new EventMessage("bind_fail", null));
         BaseView view = this.view;
         if (view != null) {
            ((DataServiceContract) view).hideLoading();
            ((DataServiceContract) this.view).onBindFail();
         }
      }
   }

   private static void onSportDetailSaved(SportDetailData status) {
   }

   private static void postSleepData(SleepData sleepData) {
      EventBus.getDefault().post(new EventMessage("receive_response_sleep_data", sleepData));
      LogUtils.info(HealthDataPresenter.TAG2, "sleepData = " + sleepData.toString());
   }

   private HeartData saveHeartData(HeartData heartData) {
      return ((DataModel) model).saveHeartData(heartData);
   }

   private static void onSportSaveError(Throwable throwable) {
   }

   private void handleGameInfo(BaseEntity response) {
      // Code 402 is checked before isSuccess, and on it the view gets neither data nor a failure
      // callback.
      if (response.getCode() == 402) {
         EventBus.getDefault().post(new EventMessage("login_token_fail"));
      } else if (response.isSuccess()) {
         MySMGameInfo gameInfo = (MySMGameInfo) response.getData();
         // A successful response with null data notifies nobody.
         if (gameInfo != null && view != null) {
            ((DataServiceContract) view).onGameInfoLoaded(gameInfo);
         }
      } else if (this.view != null) {
         ((DataServiceContract) this.view).onGameInfoFail();
      }

   }

   private static void onSleepSaveError(Throwable throwable) {
   }

   private static void onOxygenSaveError(Throwable throwable) {
   }

   private void saveTodayMaxHeart(HeartData heartData) {
      // Only a summary whose day timestamp equals the start of today is considered.
      if (heartData.getTimestamp() == DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()))) {
         List heartList = heartData.getHeartDetails();
         if (heartList != null && heartList.size() > 0) {
            // After sorting, the last detail is taken. Which one that is depends on
            // HeartDetailData's ordering.
            Collections.sort(heartList);
            HeartDetailData itemTodayMaxHeart = (HeartDetailData) heartList.get(heartList.size() - 1);
            long todayTimestampStart = DateUtils.dateTimeToTimestamp(DateUtils.formatDate(new Date()) + " 00:00:00");
            long todayTimestampEnd = DateUtils.dateTimeToTimestamp(DateUtils.formatDate(new Date()) + " 23:59:59");
            long todayMaxHeartTimestamp = (Long) SPUtils.get(context, SPUtils.KEY_LAST_HEART_TIME, 0L);
            // The stored value is replaced when it lies outside today or is older than the chosen
            // detail, and only then is the refresh event posted.
            if (todayMaxHeartTimestamp < todayTimestampStart || todayMaxHeartTimestamp > todayTimestampEnd || todayMaxHeartTimestamp < itemTodayMaxHeart.getTimestamp()) {
               SPUtils.edit(context).putInt(SPUtils.KEY_LAST_HEART, itemTodayMaxHeart.getHeart()).putLong(SPUtils.KEY_LAST_HEART_TIME, DateUtils.parseTimestamp(itemTodayMaxHeart.getDateTimes(), "yyyy-MM-dd HH:mm:ss")).apply();
               EventBus.getDefault().post(new EventMessage("receive_response_real_heart_data"));
            }
         }
      }
   }

   private OxygenData saveRealOxygen(byte[] val, byte[] val2) {
      // Byte 5 is read unsigned, from 0 to 255. A 0 means no reading, and the null return makes
      // postRealOxygen post nothing.
      int oxygen = val[5] & 255;
      LogUtils.info(TAG2, "实时血氧 ： " + oxygen);
      if (oxygen == 0) {
         return null;
      }
      String macAddress = UserOperationManager.get().getMac();
      // The summary is keyed by the start of today, and the detail by the current time in seconds.
      long todayTimestampStart = DateUtils.dateToTimestamp(DateUtils.formatDate(new Date()));
      long currentTimestamp = System.currentTimeMillis() / 1000L;

      OxygenData oxygenData = new OxygenData();
      oxygenData.setMid(UserOperationManager.get().getUid());
      oxygenData.setMacAddress(macAddress);
      oxygenData.setOxygen(oxygen);
      oxygenData.setAvgOxygen(oxygen);
      oxygenData.setMinOxygen(oxygen);
      oxygenData.setMaxOxygen(oxygen);
      oxygenData.setUpload(false);
      oxygenData.setDateTimes(DateUtils.formatDate(new Date()));
      oxygenData.setTimestamp(todayTimestampStart);
      oxygenData.setOxygenDetailTimestamp(todayTimestampStart);

      OxygenDetailData oxygenDetailData = new OxygenDetailData();
      oxygenDetailData.setOxygen(oxygen);
      oxygenDetailData.setDateTimes(DateUtils.formatTimestamp(currentTimestamp, "yyyy-MM-dd HH:mm:ss"));
      oxygenDetailData.setTimestamp(currentTimestamp);
      oxygenDetailData.setOxygenDetailTimestamp(todayTimestampStart);
      oxygenDetailData.setUpload(false);

      List<OxygenDetailData> oxygenList = new ArrayList<>();
      oxygenList.add(oxygenDetailData);
      oxygenData.setOxygenDetailDataList(oxygenList);

      return ((DataModel) this.model).saveOxygenData(oxygenData);
   }

   private void onLoadFailed(Throwable throwable) {
      ((DataServiceContract) view).onGameInfoFail();
   }

   private SportDetailData saveSportDetail(SportDetailData sportDetailData) {
      return ((DataModel) this.model).saveSportDetailData(sportDetailData);
   }

   private List parseSportData(int dataLength, byte[] newData) throws ParseException {
      String macAddress = UserOperationManager.get().getMac();
      byte[] dataOneLength = new byte[16];
      int data = dataLength / 16;
      List sportDetailDataList = new ArrayList<>();
      for (int year = 0; year < data; ++year) {
         SportDetailData sportDetailData = new SportDetailData();
         // Each record is 16 bytes and the records start at offset 5 of newData. Only dataLength /
         // 16 records are read and leftover bytes are ignored, so dataLength 40 gives two records.
         System.arraycopy(newData, year * 16 + 5, dataOneLength, 0, 16);

         // Byte 0 is the year within the century, printed as "20" plus two digits. Bytes 1 to 6
         // are month, day, start hour, start minute, end hour and end minute, each padded to two
         // digits.
         @SuppressLint({"DefaultLocale"}) String var9 = String.format(Locale.ENGLISH, "20%02d", new Object[]{dataOneLength[0]});
         LogUtils.e(this.getClass(), "sport year = " + var9);

         @SuppressLint({"DefaultLocale"}) String var10 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[1]});
         LogUtils.e(this.getClass(), "sport month = " + var10);

         @SuppressLint({"DefaultLocale"}) String var11 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[2]});
         LogUtils.e(this.getClass(), "sport day = " + var11);

         @SuppressLint({"DefaultLocale"}) String var12 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[3]});
         LogUtils.e(this.getClass(), "sport startHour = " + var12);

         @SuppressLint({"DefaultLocale"}) String var13 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[4]});
         LogUtils.e(this.getClass(), "sport startMin = " + var13);

         @SuppressLint({"DefaultLocale"}) String var14 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[5]});
         LogUtils.e(this.getClass(), "sport endHour = " + var14);

         @SuppressLint({"DefaultLocale"}) String var15 = String.format(Locale.ENGLISH, "%02d", new Object[]{dataOneLength[6]});
         LogUtils.e(this.getClass(), "sport endMin = " + var15);

         int turn = dataOneLength[7] & 255;
         LogUtils.e(this.getClass(), "sport sportType = " + turn);

         int step = NumberUtils.bytesToInt(dataOneLength, 8);
         LogUtils.e(this.getClass(), "sport step = " + step);

         double calorie;
         // Bytes 12 to 15 hold the calorie as an int for device type 7 and as a float for every
         // other type, so the same bytes decode differently per device.
         if (WatchBleManager.getInstance().getDeviceType() == 7) {
            calorie = NumberUtils.bytesToInt(dataOneLength, 12);
         } else {
            calorie = NumberUtils.bytesToFloat(dataOneLength, 12);
         }
         LogUtils.e(this.getClass(), "sport calorie = " + calorie);

         int startHour = Integer.parseInt(var12);
         int endHour = Integer.parseInt(var14);
         String startTime = var9 + "-" + var10 + "-" + var11;
         String startTimeSport = var12 + ":" + var13 + ":00";

         long sportTimeStamp = DateUtils.dateTimeToTimestamp(startTime + " " + startTimeSport);
         long sportEndStamp;
         if (startHour > endHour) {
            // the sport ended after midnight, so the end time belongs to the next day
            Date date = dateFormat.parse(startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String startEndSport = var14 + ":" + var15 + ":00";
            sportEndStamp = DateUtils.dateTimeToTimestamp(dateFormat.format(calendar.getTime()) + " " + startEndSport);
         } else {
            sportEndStamp = DateUtils.dateTimeToTimestamp(startTime + " " + var14 + ":" + var15 + ":00");
         }

         long useTime = sportEndStamp - sportTimeStamp;
         // An end before the start, such as 10:40 to 10:20 in the same hour, gives a negative
         // span, which is clamped to 0.
         if (useTime <= 0) {
            useTime = 0;
         }

         int useTimeMinute = (int) useTime;
         // The extras between the start and end stamps supply the heart and step samples for the
         // detail strings.
         List sportExtras = ((DataModel) this.model).querySportExtraData(UserOperationManager.get().getUid(),
                 macAddress, sportTimeStamp, sportEndStamp);
         StringBuffer heartRate = new StringBuffer();
         StringBuffer step2 = new StringBuffer();
         StringBuffer calorie2 = new StringBuffer();
         ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
         int userWeight;

         if (serverUserInfo != null) {
            if (serverUserInfo.getHeight() >= 120) {
               serverUserInfo.getHeight();
            }

            userWeight = (int) serverUserInfo.getWeight();
            serverUserInfo.getGender();
         } else {
            // With no server profile, the calorie formula uses a weight of 60.
            userWeight = 60;
         }

         int maxHeart = 0;
         int index = 0;
         int totalHeart = 0;
         int minHeart = 0;
         int lastStep = 0;

         while (index < sportExtras.size()) {
            SportExtraData sportExtra = (SportExtraData) sportExtras.get(index);
            int itemHeart = sportExtra.getHeart();
            // A value of 0 means "not set yet", so the first sample seeds min and max. A zero
            // heart reading stays as the minimum only until the next sample replaces it.
            if (minHeart == 0) {
               minHeart = itemHeart;
            }

            if (maxHeart == 0) {
               maxHeart = itemHeart;
            }

            minHeart = Math.min(minHeart, itemHeart);
            maxHeart = Math.max(maxHeart, itemHeart);
            heartRate.append(itemHeart);
            int stepNumber = sportExtra.getStepNumber();
            // Step counts in the extras are cumulative, so each entry stores the difference from
            // the previous sample. lastStep starts at 0, so the first entry holds the whole first
            // count.
            int itemStep = stepNumber - lastStep;
            step2.append(itemStep);
            totalHeart += itemHeart;

            // Calorie per sample is steps times ((weight - 15) * 0.000693 + 0.005895), rounded to
            // three decimals. At weight 60 the factor is 0.03708, so 100 steps give 3.708.
            @SuppressLint("DefaultLocale") String itemCalorie = String.format(Locale.ENGLISH, "%1$.3f", itemStep * ((userWeight - 15.0F) * 0.000693 + 0.005895));
            calorie2.append(Double.parseDouble(itemCalorie));
            // Separators go only between entries, so three samples give "a,b,c" with no trailing
            // comma.
            if (index != sportExtras.size() - 1) {
               heartRate.append(",");
               step2.append(",");
               calorie2.append(",");
            }
            ++index;
            lastStep = stepNumber;
         }
         // This is an integer average, and it is 0 when no extra samples fall inside the sport
         // window.
         int var47 = !sportExtras.isEmpty() ? totalHeart / sportExtras.size() : 0;

         sportDetailData.setMid(UserOperationManager.get().getUid());
         sportDetailData.setMac(macAddress);
         sportDetailData.setSportTimes(sportTimeStamp);
         sportDetailData.setDateTimes(startTime + " " + startTimeSport);
         sportDetailData.setDuration(useTimeMinute);
         sportDetailData.setSportType(turn);
         sportDetailData.setStepNumber(step);
         sportDetailData.setCalorie(calorie);
         sportDetailData.setDeviceType(0);

         double stepCount = step;
         // Distance is estimated at 0.7 per step, so 1000 steps give 700.0.
         double distance = 0.7 * stepCount;
         sportDetailData.setDistance(distance);
         sportDetailData.setCadence(step);
         sportDetailData.setStride((int) (distance / stepCount));
         sportDetailData.setSpeed(NumberUtils.getSpeed(distance, useTimeMinute));
         sportDetailData.setAltitudeDetails("");
         sportDetailData.setSportTrajectoryDetails("");
         sportDetailData.setMinHeart(minHeart);
         sportDetailData.setHeart(var47);
         sportDetailData.setMaxHeart(maxHeart);
         sportDetailData.setHeartDetails(heartRate.toString());
         sportDetailData.setPaceDetails("");
         sportDetailData.setSpeedDetails("");
         sportDetailData.setStepFrequencyDetails(step2.toString());
         sportDetailData.setCalorieDetails(calorie2.toString());
         sportDetailData.setStrideDetails("");
         sportDetailData.setHasDetail(0);
         sportDetailData.setPace(NumberUtils.getPace(useTimeMinute, distance));
         sportDetailDataList.add(sportDetailData);
      }

      return ((DataModel) this.model).saveSportDetailDataList(sportDetailDataList);
   }

   private static void postHeartData(HeartData heartData) {
      EventBus.getDefault().post(new EventMessage("receive_response_heart_data", heartData));
      LogUtils.info(HealthDataPresenter.TAG2, "heartData = " + heartData.toString());
   }

   private static void postRealOxygen(OxygenData realOxygenData) {
      if (realOxygenData != null) {
         LogUtils.d(HealthDataPresenter.TAG2, "real oxygen = " + realOxygenData.toString());
         EventBus.getDefault().post(new EventMessage("receive_response_oxygen_data", realOxygenData));
      }
   }

   private void runStravaSync() {
      // The string literal is interned, so this lock is shared with every block anywhere in the
      // process that synchronizes on "strava".
      synchronized ("strava") {
         uploadStravaAt(0);
      }
   }

   private static void onSportDetailSynced(SportDetailData sportDetailData) {
   }

   private void postSportData(List sportDetailDataList) {
      if (sportDetailDataList != null && sportDetailDataList.size() > 0) {
         // Only the first item of the list is posted.
         EventBus.getDefault().post(new EventMessage("receive_response_sport_data", sportDetailDataList.get(0)));
      }
      LogUtils.e(this.getClass(), "sportDetailDataList = " + sportDetailDataList.toString());
   }

   private static void onSportListError(Throwable throwable) {
   }

   private static void onStravaError(Throwable throwable) {
   }

   private void handleStravaTokenResponse(Response response) throws IOException {
      if (response.isSuccessful()) {
         // The body can be read only once, and a read failure reaches the caller as IOException.
         String tokenJson = ((ResponseBody) response.body()).string();
         if (!TextUtils.isEmpty(tokenJson)) {
            // The raw JSON is stored before parsing, so it is kept even when it holds no access
            // token.
            SPUtils.put(context, "strava_oauth", tokenJson);
            StravaAuthorize.StravaToken stravaToken = new Gson().fromJson(tokenJson, StravaAuthorize.StravaToken.class);
            if (!TextUtils.isEmpty(stravaToken.getAccess_token())) {
               AppConfig2.selectedDevice = stravaToken.getAccess_token();
               // The upload runs on AppUtils.executor, not on the caller's thread.
               AppUtils.executor.execute(() -> this.runStravaSync());
            }
         } else {
            // An empty body and a non-success response both clear the stored token and the field,
            // so a later check sees no authorization.
            LogUtils.warn("dev", "list strava token 刷新返回null");
            SPUtils.put(context, "strava_oauth", "");
            AppConfig2.selectedDevice = null;
         }
      } else {
         LogUtils.warn("dev", "list strava token 刷新失败," + response.code());
         SPUtils.put(context, "strava_oauth", "");
         AppConfig2.selectedDevice = null;
      }
   }

   private static void onStravaSaveError(Throwable throwable) {
   }

   private static void onGameInfoError(Throwable throwable) {
   }
}
