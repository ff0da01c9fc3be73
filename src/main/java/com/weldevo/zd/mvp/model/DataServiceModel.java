/*
 * Stores health and device data that arrive from a wearable in a greenDAO database, and forwards
 * two device-verification calls to the HTTP API. For steps, sleep, heart rate, blood pressure,
 * oxygen and temperature, the methods look up the stored day total by timestamp and the current
 * user id from UserOperationManager. They look up the day's detail rows by a shared detail
 * timestamp, then merge or replace those details and recompute the summary values. They copy the
 * stored row's id onto the incoming object so that insertOrReplace overwrites the row instead of
 * adding a second one. The upload flag of a day total survives only under the matching rules of
 * each method, so a changed day is marked unsent. All database and network access goes through
 * getDB() and getApi() from BluetoothDataModel, and a user must be set in UserOperationManager
 * before the user-scoped saves run.
 */
package com.weldevo.zd.mvp.model;

import android.content.Context;
import android.util.Log;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.AlarmClockDataDao;
import com.weldevo.zd.db.BloodDataDao;
import com.weldevo.zd.db.BloodDetailDataDao;
import com.weldevo.zd.db.DeviceAdapterDataDao;
import com.weldevo.zd.db.EcgReportDataDao;
import com.weldevo.zd.db.HeartDataDao;
import com.weldevo.zd.db.HeartDetailDataDao;
import com.weldevo.zd.db.OxygenDataDao;
import com.weldevo.zd.db.OxygenDetailDataDao;
import com.weldevo.zd.db.SleepDataDao;
import com.weldevo.zd.db.SleepDetailDataDao;
import com.weldevo.zd.db.SportDetailDataDao;
import com.weldevo.zd.db.StepDataDao;
import com.weldevo.zd.db.StepDetailDataDao;
import com.weldevo.zd.db.TemperatureDataDao;
import com.weldevo.zd.db.TemperatureDetailDataDao;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzMacBean;
import com.weldevo.zd.mvp.Contract.DataServiceContract;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.Utils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields of its own, so each method works only through its arguments, the
 * database returned by getDB() and the API returned by getApi(). Each method runs its queries and
 * writes one after another on the calling thread.
 */
public class DataServiceModel extends BluetoothDataModel implements DataServiceContract.iLookFitServiceModel {

    /**
     * Only passes the context to the superclass. No database or network work happens until a
     * method is called.
     */
    public DataServiceModel(Context context) {
        super(context);
    }

    /**
     * 设备适配信息
     */
    @Override
    public DeviceAdapterData requestDeviceAdapterInfo(int devicePlan, int number) {
        // Rows must match both devicePlan and number and are sorted newest UpdateTime first, so
        // when several rows share a plan and number, the most recently updated one is the one
        // returned.
        List<DeviceAdapterData> deviceAdapterDataList =
                getDB().getDeviceAdapterDataDao()
                        .queryBuilder()
                        .where(DeviceAdapterDataDao.Properties.DevicePlan.eq(devicePlan))
                        .where(DeviceAdapterDataDao.Properties.Number.eq(number))
                        .orderDesc(DeviceAdapterDataDao.Properties.UpdateTime)
                        .build()
                        .forCurrentThread()
                        .list();
        // The result is never null. The caller gets either the stored row or a freshly built
        // default.
        if (deviceAdapterDataList != null && deviceAdapterDataList.size() > 0) {
            return deviceAdapterDataList.get(0);
        } else {
            // With no stored row, a default is built: initDeviceAdapterData sets the baseline,
            // plans 1, 3 and 7 then get the full feature set, and plans 2 and 6 get only music and
            // heart. Any other plan keeps the baseline. The default is returned without being
            // written to the database, so the next call builds it again.
            DeviceAdapterData deviceAdapterData = new DeviceAdapterData();
            deviceAdapterData.initDeviceAdapterData();
            if (devicePlan == 1 ||
                    devicePlan == 3 ||
                    devicePlan == 7) {
                deviceAdapterData.setAlarm(true);
                deviceAdapterData.setSedentaryReminder(true);
                deviceAdapterData.setMusic(true);

                deviceAdapterData.setWristScreen(true);
                deviceAdapterData.setHeart(true);
                deviceAdapterData.setNotDisturbMode(true);
                deviceAdapterData.setDrinkingWaterReminder(true);

                deviceAdapterData.setHeartCheck(true);
            } else {
                if (devicePlan == 2 ||
                        devicePlan == 6) {
                    deviceAdapterData.setMusic(true);
                    deviceAdapterData.setHeart(true);
                }
            }
            // The plan is set on the default so callers can tell which plan it was built for. The
            // number argument is not written onto it.
            deviceAdapterData.setDevicePlan(devicePlan);

            return deviceAdapterData;
        }
    }

    /**
     * 保存闹钟信息
     *
     * @param mid           用户代号
     * @param mac           设备mac
     * @param alarmClockSet 闹钟集合
     */
    @Override
    public void saveAlarmClockDataToDao(int mid,String mac,List<AlarmClockData> alarmClockSet) {
        // Null or empty input returns at once and leaves stored alarms untouched, so this method
        // cannot be used to clear a user's alarms.
        if (alarmClockSet != null && alarmClockSet.size() > 0) {
            // The lookup filters only by mid, not by the mac argument, so every stored alarm of
            // this user is removed before the new set is written, whichever device it came from.
            List<AlarmClockData> sandhengClockData =
                    getDB().getAlarmClockDataDao()
                            .queryBuilder()
                            .where(AlarmClockDataDao.Properties.Mid.eq(mid))
                            .build()
                            .forCurrentThread()
                            .list();

            if (sandhengClockData.size() > 0) {
                getDB().getAlarmClockDataDao()
                        .deleteInTx(sandhengClockData);
            }

            // The replacement set is written in one transaction after the delete. Without the
            // delete, alarms missing from the new set would stay in the table.
            getDB().getAlarmClockDataDao()
                    .saveInTx(alarmClockSet);
        }
    }

    /**
     * The method replaces the whole day's step details with the incoming batch, then writes the
     * day total. The stored total for the same day and user supplies the id. Its upload flag
     * survives only when the MAC, the total step count and the stored uploaded state all match.
     */
    @Override
    public StepData saveBleHistoryStepDataToDao(StepData stepData) {
        // The incoming details list must not be null, because its size is read later without a
        // null check.
        List<StepDetailData> sandhengStepDetailDataSet = stepData.getStepDetails();
        //查询当日计步数据
        List<StepData> tempList = getDB()
                .getStepDataDao()
                .queryBuilder()
                .where(StepDataDao.Properties.Timestamp.eq(stepData.getTimestamp()))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get()
                        .getUid()))
                .build()
                .forCurrentThread()
                .list();
        //查询当日计步详情
        List<StepDetailData> stepDetailDataList = getDB()
                .getStepDetailDataDao()
                .queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(stepData.getStepDetailTimestamp()))
                .build()
                .forCurrentThread()
                .list();
        //删除已存储数据
        getDB().getStepDetailDataDao()
                .deleteInTx(stepDetailDataList);

        //保存最新计步详情
        if (sandhengStepDetailDataSet.size() > 0) {
            // Details were deleted by StepDetailTimestamp alone before this insert, so stored
            // hours that are missing from the new batch disappear. An empty batch leaves the day
            // with no details at all.
            getDB().getStepDetailDataDao()
                    .insertOrReplaceInTx(sandhengStepDetailDataSet);
        }

        //判断当天计步数据是否已有存储
        if (tempList != null && tempList.size() > 0) {
            // Only the first stored total is consulted. Example: the stored total has 5000 steps,
            // the same MAC and is already uploaded. An incoming 5000 keeps the flag true, while an
            // incoming 5200 sets it false, so the changed day is sent again.
            StepData stepDataInfo = tempList.get(0);

            //判断计步数据与服务器同步状态
            boolean frist = stepDataInfo.getMacAddress().equals(stepData.getMacAddress());
            boolean second = stepDataInfo.getTotalStep() == stepData.getTotalStep();
            boolean third = stepDataInfo.isUpload();
            if (frist && second && third) {
                stepData.setUpload(true);
            } else {
                stepData.setUpload(false);
            }
            // Copying the stored id makes insertOrReplaceInTx overwrite that row instead of adding
            // a second total for the same day and user.
            stepData.setId(stepDataInfo.getId());
        }

        //保存计步信息
        getDB().getStepDataDao()
                .insertOrReplaceInTx(stepData);
        // The returned object carries the resolved id and upload flag, and its details list is
        // still the incoming batch.
        return stepData;
    }

    /**
     * Turns a live running total into hourly details. The gap between the device's day total and
     * the sum of the stored hourly details is credited to the current clock hour, and then details
     * and total are both written.
     */
    @Override
    public StepData saveRealStepDataToDao(StepData stepData) {
        //查询当日总统计数据
        List<StepData> tempList = getDB()
                .getStepDataDao()
                .queryBuilder()
                .where(StepDataDao.Properties.Timestamp.eq(stepData.getTimestamp()))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .build()
                .forCurrentThread()
                .list();

        //查询最新计步详情
        List<StepDetailData> stepDetailDataList = getDB()
                .getStepDetailDataDao()
                .queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(stepData.getStepDetailTimestamp()))
                .where(StepDetailDataDao.Properties.DateTimes.isNotNull())
                .build()
                .forCurrentThread()
                .list();

        // The upload rule is the same as in the BLE history save. The flag stays true only when
        // the MAC and total steps match a stored total that was already uploaded; otherwise it is
        // cleared.
        if (tempList != null && tempList.size() > 0) {
            StepData stepDataInfo = tempList.get(0);

            //判断计步数据与服务器同步状态
            boolean frist = stepDataInfo.getMacAddress().equals(stepData.getMacAddress());
            boolean second = stepDataInfo.getTotalStep() == stepData.getTotalStep();
            boolean third = stepDataInfo.isUpload();

            if (frist && second && third) {
                stepData.setUpload(true);
            } else {
                stepData.setUpload(false);
            }
            stepData.setId(stepDataInfo.getId());
        }

        //当前时间（秒）
        long currentMills = DateUtils.getCurrentMills() / 1000;
        // The hour bucket comes from the current time given by DateUtils, not from a time sent by
        // the device, so the steps are credited to whichever hour it is when this runs.
        int year = DateUtils.getYear(currentMills);
        int month = DateUtils.getMonth(currentMills);
        int day = DateUtils.getDay(currentMills);
        int hour = DateUtils.getHour(currentMills);
        // Builds the hour key as text with the month, day and hour zero-padded to two digits:
        // month 3 becomes "03" and hour 9 becomes "09", and minutes and seconds are always
        // ":00:00". Locale.ENGLISH keeps the digits ASCII. The same string is stored in dateTimes
        // on any new detail.
        String dateTimes = year + "-" + String.format(Locale.ENGLISH, "%02d", month) + "-" + String.format(Locale.ENGLISH, "%02d", day) + " " + String.format(Locale.ENGLISH, "%02d", hour) + ":00:00";
        // hourTimestamp is later compared with == against each detail's timestamp, so a stored
        // detail counts as the current hour only when it was written with exactly this value.
        long hourTimestamp = DateUtils.string2Millis(dateTimes);//当前整点毫秒值

        //最新计步详情不为空
        if (stepDetailDataList != null && stepDetailDataList.size() > 0) {
            // Sums run over every stored detail of the day whose dateTimes is not null. index
            // keeps the position of the current hour's detail, and -1 means no such detail exists
            // yet.
            int totalStep = 0;
            double totalDistance = 0;
            double totalCalory = 0;
            int index = -1;
            //遍历详情，计算总步数，总距离，总卡路里
            StepDetailData stepDetailData;
            // When several stored details carry the current hour's timestamp, the last one in the
            // list wins, because index is overwritten on each match.
            for (int i = 0; i < stepDetailDataList.size(); i++) {
                stepDetailData = stepDetailDataList.get(i);
                if (stepDetailData.getTimestamp() == hourTimestamp) {
                    index = i;
                }
                totalStep += stepDetailData.getRealStep();
                totalDistance += stepDetailData.getRealDistance();
                totalCalory += stepDetailData.getRealCalorie();
            }

            //获取最新计步和详情的差值
            int tempStep = stepData.getTotalStep() - totalStep;
            double tempDistance = stepData.getTotalDistance() - totalDistance;
            // Only the step gap decides below. When it is zero or negative, no detail changes,
            // even if the distance or calorie totals grew.
            double tempCalory = stepData.getTotalCalorie() - totalCalory;

            //如果最新总步数大于当前步数详情
            if (tempStep > 0) {
                //如果有当前时间的详情数据
                if (index > -1) {
                    // The current hour's detail exists, so the gap is added to it. For example,
                    // 400 steps already stored for this hour plus the 300 gap gives 700. Distance
                    // and calorie are summed the same way and passed through Utils.decimalTo2 with
                    // 3.
                    stepDetailData = stepDetailDataList.get(index);
                    stepDetailData.setRealStep(stepDetailData.getRealStep() + tempStep);
                    stepDetailData.setRealDistance(Utils.decimalTo2(stepDetailData.getRealDistance() + tempDistance, 3));
                    stepDetailData.setRealCalorie(Utils.decimalTo2(stepDetailData.getRealCalorie() + tempCalory, 3));
                    Log.i("DataService", " update" + stepDetailData.toString());
                } else {
                    //如果没有，新增一条当前时间详情
                    stepDetailData = new StepDetailData();
                    // No detail exists for this hour yet, so a new row is created holding only the
                    // gap. It is tied to the day through stepDetailTimestamp and appended to the
                    // list so that it is saved with the others.
                    stepDetailData.setTimestamp(hourTimestamp);
                    stepDetailData.setStepDetailTimestamp(stepData.getStepDetailTimestamp());
                    stepDetailData.setDateTimes(dateTimes);
                    stepDetailData.setRealStep(tempStep);
                    stepDetailData.setRealDistance(Utils.decimalTo2(tempDistance, 3));
                    stepDetailData.setRealCalorie(Utils.decimalTo2(tempCalory, 3));
                    stepDetailData.setHour(hour);
                    Log.i("DataService", " add new 1" + stepDetailData.toString());
                    stepDetailDataList.add(stepDetailData);
                }
            }

            // The total's details become the full merged day, including hours this call did not
            // touch.
            stepData.setStepDetails(stepDetailDataList);
        } else {
            //没有计步详情，则将最新统计步、详情合并
            stepDetailDataList = new ArrayList<>();
            // With no stored details, the whole device total goes into the current hour. For
            // example, a first reading of 1500 steps taken in the ninth hour becomes a single
            // 09:00:00 bucket of 1500 steps.
            StepDetailData stepDetailData = new StepDetailData();
            stepDetailData.setTimestamp(hourTimestamp);
            stepDetailData.setStepDetailTimestamp(stepData.getStepDetailTimestamp());
            stepDetailData.setDateTimes(dateTimes);
            stepDetailData.setRealStep(stepData.getTotalStep());
            stepDetailData.setRealDistance(Utils.decimalTo2(stepData.getTotalDistance(), 3));
            stepDetailData.setRealCalorie(Utils.decimalTo2(stepData.getTotalCalorie(), 3));
            stepDetailData.setHour(hour);
            Log.i("DataService", " add new 2" + stepDetailData.toString());
            stepDetailDataList.add(stepDetailData);
            stepData.setStepDetails(stepDetailDataList);
        }
        //更新计步详情
        getDB().getStepDetailDataDao()
                .insertOrReplaceInTx(stepDetailDataList);

        //更新总统计数据
        getDB().getStepDataDao().insertOrReplaceInTx(stepData);
        // The returned total carries the hourly breakdown as well as the id and upload flag
        // resolved above.
        return stepData;
    }

    /**
     * 保存mtk历史计步
     *
     * @param stepData 计步总统计以及计步详传输
     */
    @Override
    public StepData saveMTKHistoryStepDataToDao(StepData stepData) {
        // Unlike the BLE history save, this method overwrites matching hours with the incoming
        // values instead of wiping the day, provided the stored total came from the same MAC.
        List<StepDetailData> stepDetailDataSet = stepData.getStepDetails();
        List<StepData> tempList = getDB()
                .getStepDataDao()
                .queryBuilder()
                .where(StepDataDao.Properties.Timestamp.eq(stepData.getTimestamp()))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get()
                                .getUid())
                )
                .build()
                .forCurrentThread()
                .list();
        List<StepDetailData> tempStepDetailList = getDB()
                .getStepDetailDataDao()
                .queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(stepData.getStepDetailTimestamp()))
                .build()
                .forCurrentThread()
                .list();
        //判断已存储数据是否为同一设备的数据
        boolean sameDevice = false;
        if (tempList != null && tempList.size() > 0) {
            StepData stepDataInfo = tempList.get(0);
            // getMacAddress() is called on the incoming object, so the incoming MAC must not be
            // null whenever a total for the day is already stored.
            sameDevice = stepData.getMacAddress().equals(stepDataInfo.getMacAddress());
        }
        // sameDevice is true only when a total for this day already exists and came from the same
        // MAC. With no stored total, or with a different MAC, the else branch runs and the day's
        // stored details are discarded in favour of the incoming ones.
        if (sameDevice) {
            //判断是否有计步详情。有，则更新相同时段详情，新增其余时段
            if (tempStepDetailList != null && tempStepDetailList.size() > 0) {
                // Matching is by getHour(). An incoming hour that is already stored overwrites
                // steps, calorie and distance on the stored entity, which keeps its id, so the
                // later insertOrReplace updates that row. An unmatched hour is appended as a new
                // row.
                for (StepDetailData detailData : stepDetailDataSet) {
                    boolean isHasSameHour = false;
                    for (StepDetailData tempDetailData : tempStepDetailList) {
                        if (detailData.getHour() == tempDetailData.getHour()) {
                            tempDetailData.setRealStep(detailData.getRealStep());
                            tempDetailData.setRealCalorie(detailData.getRealCalorie());
                            tempDetailData.setRealDistance(detailData.getRealDistance());
                            isHasSameHour = true;
                            break;
                        }
                    }
                    if (!isHasSameHour) {
                        tempStepDetailList.add(detailData);
                    }
                }
                // The merged list is sorted by ascending timestamp, so both the saved details and
                // the list put back on stepData are in time order.
                Collections.sort(tempStepDetailList, (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp()));
                // When no details were stored for the day, this branch is skipped and the incoming
                // list is saved as it is.
                stepDetailDataSet = tempStepDetailList;
            }
        } else {
            // For a different device, or when no total is stored, the day's stored details are
            // deleted. The list is then refilled with only the incoming details, so no hour from
            // the earlier device survives.
            getDB().getStepDetailDataDao()
                    .deleteInTx(tempStepDetailList);
            tempStepDetailList.clear();
            tempStepDetailList.addAll(stepDetailDataSet);
            stepDetailDataSet = tempStepDetailList;
        }
        //保存计步详情
        getDB().getStepDetailDataDao()
                .insertOrReplaceInTx(stepDetailDataSet);

        // This upload rule ignores the MAC. A changed total step count clears the flag, and an
        // equal count copies the stored flag. For example, a stored 8000 that was already uploaded
        // stays uploaded when an incoming 8000 arrives.
        if (tempList != null && tempList.size() > 0) {
            StepData stepDataInfo = tempList.get(0);
            if (stepData.getTotalStep() != stepDataInfo.getTotalStep()) {
                stepData.setUpload(false);
            } else {
                stepData.setUpload(stepDataInfo.getUpload());
            }

            stepData.setId(stepDataInfo.getId());
        }
        // The total always leaves with the details that were actually written: the merged list,
        // the replacement list, or the incoming list.
        stepData.setStepDetails(stepDetailDataSet);
        //保存总统计数据
        getDB().getStepDataDao()
                .insertOrReplaceInTx(stepData);
        return stepData;
    }

    /**
     * 保存tjd历史计步数据
     */
    @Override
    public StepData saveTjdHistoryStepDataToDao(StepData stepData) {
        // Only details are written here. The day's stored details are deleted and the incoming
        // ones inserted, while the step total passed in is returned unchanged and is never saved
        // to the total table.
        List<StepDetailData> stepDetailDataSet = stepData.getStepDetails();
        //查询当前日期详情
        List<StepDetailData> tempStepDetailList = getDB()
                .getStepDetailDataDao()
                .queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(stepData.getStepDetailTimestamp()))
                .build()
                .forCurrentThread()
                .list();
        //删除重复详情
        getDB().getStepDetailDataDao()
                .deleteInTx(tempStepDetailList);
        // An empty batch leaves the day with no details after the delete above. The incoming list
        // must not be null, because its size is read without a check.
        if (stepDetailDataSet.size() > 0) {
            //保存计步详情
            getDB().getStepDetailDataDao()
                    .insertOrReplaceInTx(stepDetailDataSet);
        }
        return stepData;
    }

    /**
     * 保存睡眠数据到数据库
     */
    @Override
    public SleepData saveSleepDataToDao(SleepData sleepData) {
        // Sleep details are always replaced as a whole: every row with the same
        // sleepDetailTimestamp is deleted and the incoming set is inserted, whatever device sent
        // it.
        List<SleepDetailData> sleepDetailDataSet = sleepData.getSleepDetails();
        //获取最新的睡眠数据
        List<SleepData> tempList = getDB()
                .getSleepDataDao()
                .queryBuilder()
                .where(SleepDataDao.Properties.Timestamp.eq(sleepData.getTimestamp()))
                .where(SleepDataDao.Properties.Mid.eq(UserOperationManager.get()
                        .getUid()))
                .build()
                .forCurrentThread()
                .list();

        //获取睡眠详情
        List<SleepDetailData> tempSleepDetailDataSet = getDB()
                .getSleepDetailDataDao()
                .queryBuilder()
                .where(SleepDetailDataDao.Properties.SleepDetailTimestamp.eq(sleepData.getSleepDetailTimestamp()))
                .build()
                .forCurrentThread()
                .list();

        //删除日期相同的睡眠详情
        if (tempSleepDetailDataSet != null && tempSleepDetailDataSet.size() > 0) {
            getDB().getSleepDetailDataDao()
                    .deleteInTx(tempSleepDetailDataSet);
        }

        //保存睡眠详情
        getDB().getSleepDetailDataDao()
                .insertOrReplaceInTx(sleepDetailDataSet);

        // sameDevice stays false when no total is stored. It only matters inside the next block,
        // which also requires a stored total.
        boolean sameDevice = false;//睡眠数据不是当前设备的数据
        if (tempList != null && tempList.size() > 0) {
            SleepData tempSleepData = tempList.get(0);
            sameDevice = sleepData.getMacAddress()
                    .equals(tempSleepData.getMacAddress());
        }
        //保存最新的睡眠数据
        if (tempList != null && tempList.size() > 0) {//睡眠总数据不为空
            SleepData tempTotal = tempList.get(0);

            if (sameDevice) {
                // The upload flag carries over only for the same device with identical awake, deep
                // and light durations. For example, deep sleep changing from 120 to 130 clears the
                // flag so the night is sent again.
                if (sleepData.getAwakeDuration() == tempTotal.getAwakeDuration() && sleepData.getDeepSleepDuration() == tempTotal.getDeepSleepDuration() && sleepData.getLightSleepDuration() == tempTotal.getLightSleepDuration()) {
                    sleepData.setUpload(tempTotal.getUpload());
                } else {
                    sleepData.setUpload(false);
                }
            } else {
                sleepData.setUpload(false);
            }
            // Reusing the stored id makes the following insertOrReplaceInTx overwrite the existing
            // night instead of adding a duplicate.
            sleepData.setId(tempTotal.getId());
        }
        getDB().getSleepDataDao()
                .insertOrReplaceInTx(sleepData);

        return sleepData;
    }

    /**
     * 保存心率到数据库
     */
    @Override
    public HeartData saveHeartDataToDao(HeartData heartData) {
        // Incoming readings are merged into the day's stored ones by exact timestamp. Statistics
        // are recomputed over the merged set, and the total is saved with an upload flag that
        // depends on whether any new timestamp arrived.
        List<HeartDetailData> heartDetailDataSet = heartData.getHeartDetails();
        //获取最新的心率数据
        List<HeartData> tempList = getDB()
                .getHeartDataDao()
                .queryBuilder()
                .where(HeartDataDao.Properties.Timestamp.eq(heartData.getTimestamp()))
                .where(HeartDataDao.Properties.Mid.eq(UserOperationManager.get()
                        .getUid()))
                .build()
                .forCurrentThread()
                .list();

        //获取当日所有心率详情
        List<HeartDetailData> tempHeartDetailDataSet = getDB()
                .getHeartDetailDataDao()
                .queryBuilder()
                .where(HeartDetailDataDao.Properties.DetailTimestamp
                        .eq(heartData.getDetailTimestamp()))
                .orderDesc(HeartDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();


        //是否有新的心率数据
        boolean isHasNewHeartDetailData = false;


        HeartDetailData heartDetailData;//当前心率数据
        HeartDetailData tempHeartDetailData;
        // For each incoming reading, a stored reading with the same timestamp has its dateTimes
        // and heart overwritten in place. Otherwise the incoming reading is appended and counted
        // as new. The loop does incoming × stored comparisons.
        for (int j = 0; j < heartDetailDataSet.size(); j++) {
            heartDetailData = heartDetailDataSet.get(j);
            boolean isHasSameData = false;//是否有相同时间段的心率数据
            for (int i = 0; i < tempHeartDetailDataSet.size(); i++) {
                tempHeartDetailData = tempHeartDetailDataSet.get(i);
                if (heartDetailData.getTimestamp() == tempHeartDetailData.getTimestamp()) {
                    tempHeartDetailData.setDateTimes(heartDetailData.getDateTimes());
                    tempHeartDetailData.setHeart(heartDetailData.getHeart());

                    isHasSameData = true;
                    break;
                }
            }
            if (!isHasSameData) {
                isHasNewHeartDetailData = true;
                tempHeartDetailDataSet.add(heartDetailData);
            }
        }
        // From here on the merged list is used, so the statistics describe the whole day, not only
        // this batch.
        heartDetailDataSet = tempHeartDetailDataSet;
        // When the merged set is empty, the statistics and details on heartData stay as they
        // arrived, and only the total is written.
        if (heartDetailDataSet.size() > 0) {//有心率数据

            int heart;
            // tempMin is seeded from the first reading and tempMax from 0. Worked example:
            // readings 70, 81 and 75 give min 70, max 81, and avg 226 / 3 = 75, because integer
            // division drops the remainder.
            int tempMax = 0;
            int tempMin = 0;
            int sumHeart = 0;
            int size = heartDetailDataSet.size();
            for (int i = 0; i < size; i++) {//计算平均值，最大值，最小值
                heart = heartDetailDataSet.get(i).getHeart();

                if (i == 0) {//第一条心率字段为最小值
                    tempMin = heart;
                } else {
                    if (tempMin > heart) {
                        tempMin = heart;
                    }
                }

                if (tempMax < heart) {
                    tempMax = heart;
                }
                sumHeart += heart;
            }

            heartData.setMaxHeart(tempMax);
            heartData.setMinHeart(tempMin);
            heartData.setAvgHeart(sumHeart / heartDetailDataSet.size());

            // The merged readings are sorted oldest first before saving, so the details attached
            // to heartData are in time order.
            Collections.sort(heartDetailDataSet, (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp()));
            //保存心率详情
            getDB().getHeartDetailDataDao().insertOrReplaceInTx(heartDetailDataSet);

            heartData.setHeartDetails(heartDetailDataSet);
        }

        //判断是否保存心率总数据
        if (tempList != null && tempList.size() > 0) {//心率总数据不为空
            HeartData tempHeart = tempList.get(0);
            //判断是否有新的心率数据，有，心率总数据也是新的
            if (isHasNewHeartDetailData) {
                // Any reading with a new timestamp marks the total as unsent, even when the
                // recomputed statistics happen to equal the stored ones.
                heartData.setUpload(false);
            } else {//否则，判断统计值是否一致
                // With no new timestamps, the flag carries over only when average, maximum and
                // minimum all equal the stored values. An overwritten reading that shifts any of
                // them clears the flag.
                if (heartData.getAvgHeart() == tempHeart.getAvgHeart() && heartData.getMaxHeart() == tempHeart.getMaxHeart() && heartData.getMinHeart() == tempHeart.getMinHeart()) {
                    heartData.setUpload(tempHeart.getUpload());
                } else {
                    heartData.setUpload(false);
                }
            }
            heartData.setId(tempHeart.getId());
        }
        getDB().getHeartDataDao()
                .insertOrReplaceInTx(heartData);

        return heartData;
    }

    /**
     * 保存血压到数据库
     */
    @Override
    public BloodData saveBloodDataToDao(BloodData bloodData) {
        // Follows the heart-rate pattern for systolic and diastolic pressure together, merging
        // readings by exact timestamp and recomputing six statistics.
        List<BloodDetailData> bloodDetailDataSet = bloodData.getBloodDetails();
        List<BloodData> tempList = getDB().getBloodDataDao()
                .queryBuilder()
                .where(BloodDataDao.Properties.Timestamp.eq(bloodData.getTimestamp()))
                .where(BloodDataDao.Properties.Mid.eq(UserOperationManager.get()
                        .getUid()))
                .build()
                .forCurrentThread()
                .list();

        //获取当日所有血压详情
        List<BloodDetailData> tempBloodDetailDataSet = getDB()
                .getBloodDetailDataDao()
                .queryBuilder()
                .where(BloodDetailDataDao.Properties.BloodDetailTimestamp
                        .eq(bloodData.getBloodDetailTimestamp()))
                .orderDesc(BloodDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();

        //是否有新的血压详情
        boolean isHasNewBloodDetailData = true;
        // Unlike the heart path, the new-data flag starts true and is reset only when the day
        // already has stored details. A first batch for a day therefore always counts as new, and
        // the incoming list is used directly.
        if (tempBloodDetailDataSet != null && tempBloodDetailDataSet.size() > 0) {
            isHasNewBloodDetailData = false;

            BloodDetailData bloodDetailData;//当前血压详情数据
            BloodDetailData tempBloodDetailData;
            for (int j = 0; j < bloodDetailDataSet.size(); j++) {
                bloodDetailData = bloodDetailDataSet.get(j);
                boolean isHasSameData = false;//是否有相同时间段的
                for (int i = 0; i < tempBloodDetailDataSet.size(); i++) {
                    tempBloodDetailData = tempBloodDetailDataSet.get(i);
                    // A stored reading with the same timestamp has its dateTimes, DBP and SBP
                    // overwritten and keeps its id. Otherwise the incoming reading is appended as
                    // new.
                    if (bloodDetailData.getTimestamp() == tempBloodDetailData.getTimestamp()) {
                        tempBloodDetailData.setDateTimes(bloodDetailData.getDateTimes());
                        tempBloodDetailData.setDBP(bloodDetailData.getDBP());
                        tempBloodDetailData.setSBP(bloodDetailData.getSBP());

                        isHasSameData = true;
                        break;
                    }
                }
                if (!isHasSameData) {
                    isHasNewBloodDetailData = true;
                    tempBloodDetailDataSet.add(bloodDetailData);
                }
            }
            bloodDetailDataSet = tempBloodDetailDataSet;
        }

        // Worked example: SBP 120 and 130 with DBP 80 and 85 give max SBP 130 and min SBP 120, avg
        // SBP 250 / 2 = 125, and avg DBP 165 / 2 = 82, because integer division drops the half.
        if (bloodDetailDataSet.size() > 0) {//有血压数据
            int sbp, dbp;
            int tempMinDbp = 0, tempMaxDbp = 0;//最小、最大值舒张压
            int tempMinSbp = 0, tempMaxSbp = 0;//最小、最大值收缩压
            int sumDbp = 0;//舒张压和
            int sumSbp = 0;//收缩压和

            for (int i = 0; i < bloodDetailDataSet.size(); i++) {//计算平均值，最大值，最小值
                dbp = bloodDetailDataSet.get(i).getDBP();
                sbp = bloodDetailDataSet.get(i).getSBP();

                if (i == 0) {//第一条血压字段为最小值
                    tempMinDbp = dbp;
                    tempMinSbp = sbp;
                } else {
                    if (tempMinDbp > dbp) {
                        tempMinDbp = dbp;
                    }
                    if (tempMinSbp > sbp) {
                        tempMinSbp = sbp;
                    }
                }

                if (tempMaxDbp < dbp) {
                    tempMaxDbp = dbp;
                }
                if (tempMaxSbp < sbp) {
                    tempMaxSbp = sbp;
                }
                sumDbp += dbp;
                sumSbp += sbp;
            }

            bloodData.setMaxSBP(tempMaxSbp);
            bloodData.setMaxDBP(tempMaxDbp);
            bloodData.setMinDBP(tempMinDbp);
            bloodData.setMinSBP(tempMinSbp);
            bloodData.setAvgDBP(sumDbp / bloodDetailDataSet.size());
            bloodData.setAvgSBP(sumSbp / bloodDetailDataSet.size());

            // The merged readings are sorted oldest first before being saved and attached to
            // bloodData.
            Collections.sort(bloodDetailDataSet, (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp()));
            //保存血压详情
            getDB().getBloodDetailDataDao().insertOrReplaceInTx(bloodDetailDataSet);

            bloodData.setBloodDetails(bloodDetailDataSet);
        }
        //保存血压总数据
        if (tempList != null && tempList.size() > 0) {//血压总数据不为空
            BloodData tempBlood = tempList.get(0);
            if (isHasNewBloodDetailData) {
                bloodData.setUpload(false);
            } else {
                // All six statistics must equal the stored total for its upload flag to carry
                // over. Any difference, or any new timestamp, clears the flag.
                if (bloodData.getAvgDBP() == tempBlood.getAvgDBP() &&
                        bloodData.getAvgSBP() == tempBlood.getAvgSBP() &&
                        bloodData.getMaxDBP() == tempBlood.getMaxDBP() &&
                        bloodData.getMaxSBP() == tempBlood.getMaxSBP() &&
                        bloodData.getMinDBP() == tempBlood.getMinDBP() &&
                        bloodData.getMinSBP() == tempBlood.getMinSBP()) {
                    bloodData.setUpload(tempBlood.getUpload());
                } else {
                    bloodData.setUpload(false);
                }
            }
            bloodData.setId(tempBlood.getId());
        }
        getDB().getBloodDataDao()
                .insertOrReplaceInTx(bloodData);

        return bloodData;
    }

    /**
     * 保存血氧到数据库
     */
    @Override
    public OxygenData saveOxygenDataToDao(OxygenData oxygenData) {
        // Applies the blood-pressure pattern to a single oxygen value, merging by exact timestamp,
        // recomputing min, max and average, and deciding the upload flag.
        List<OxygenDetailData> oxygenDetailDataSet = oxygenData.getOxygenDetailDataList();

        //获取当天血氧，判断当天是否存有数据
        List<OxygenData> tempList = getDB()
                .getOxygenDataDao()
                .queryBuilder()
                .where(OxygenDataDao.Properties.Timestamp.eq(oxygenData.getTimestamp()))
                .where(OxygenDataDao.Properties.Mid.eq(UserOperationManager.get()
                        .getUid()))
                .build()
                .forCurrentThread()
                .list();

        //获取血氧详情
        List<OxygenDetailData> tempOxygenDetailDataSet = getDB()
                .getOxygenDetailDataDao()
                .queryBuilder()
                .where(OxygenDetailDataDao.Properties.OxygenDetailTimestamp
                        .eq(oxygenData.getOxygenDetailTimestamp()))
                .orderDesc(OxygenDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();

        // The flag starts true, so a day with no stored details counts as new and its incoming
        // list is used as it is.
        boolean isHasNewOxygenDetailData = true;//是否有新的血氧
        if (tempOxygenDetailDataSet != null && tempOxygenDetailDataSet.size() > 0) {
            isHasNewOxygenDetailData = false;
            OxygenDetailData oxygenDetailData;
            OxygenDetailData tempOxygenDetailData;

            for (int j = 0; j < oxygenDetailDataSet.size(); j++) {
                oxygenDetailData = oxygenDetailDataSet.get(j);
                boolean isHasSameData = false;
                for (int i = 0; i < tempOxygenDetailDataSet.size(); i++) {
                    tempOxygenDetailData = tempOxygenDetailDataSet.get(i);
                    // A matching timestamp overwrites dateTimes and oxygen on the stored entity. A
                    // reading with an unmatched timestamp is appended and sets the new-data flag.
                    if (oxygenDetailData.getTimestamp() == tempOxygenDetailData.getTimestamp()) {
                        tempOxygenDetailData.setDateTimes(oxygenDetailData.getDateTimes());
                        tempOxygenDetailData.setOxygen(oxygenDetailData.getOxygen());
                        isHasSameData = true;
                        break;
                    }
                }

                if (!isHasSameData) {
                    isHasNewOxygenDetailData = true;
                    tempOxygenDetailDataSet.add(oxygenDetailData);
                }
            }
            oxygenDetailDataSet = tempOxygenDetailDataSet;
        }

        if (oxygenDetailDataSet.size() > 0) {//有血氧数据
            int oxygen;
            int tempMaxOxygen = 0, tempMinOxygen = 0;//最小、最大值血氧值
            int sumOxygen = 0;//血氧和
            for (int i = 0; i < oxygenDetailDataSet.size(); i++) {

                oxygen = oxygenDetailDataSet.get(i)
                        .getOxygen();
                if (i == 0) {//第一条血氧字段为最小值
                    tempMinOxygen = oxygen;
                } else {
                    if (tempMinOxygen > oxygen) {
                        tempMinOxygen = oxygen;
                    }
                }
                if (tempMaxOxygen < oxygen) {
                    tempMaxOxygen = oxygen;
                }

                sumOxygen += oxygen;
            }
            oxygenData.setMaxOxygen(tempMaxOxygen);
            oxygenData.setMinOxygen(tempMinOxygen);
            oxygenData.setAvgOxygen(sumOxygen / oxygenDetailDataSet.size());
            // The oxygen field gets the same integer average as avgOxygen. For example, readings
            // 97, 98 and 96 give 291 / 3 = 97 for both.
            oxygenData.setOxygen(sumOxygen / oxygenDetailDataSet.size());

            Collections.sort(oxygenDetailDataSet, (o1, o2) -> (int) (o1.getTimestamp() - o2.getTimestamp()));
            //保存血氧详情
            getDB().getOxygenDetailDataDao().insertOrReplaceInTx(oxygenDetailDataSet);

            oxygenData.setOxygenDetailDataList(oxygenDetailDataSet);
        }
        //保存血氧总数据，判断是否上传
        if (tempList != null && tempList.size() > 0) {
            OxygenData tempOxygen = tempList.get(0);

            if (isHasNewOxygenDetailData) {
                oxygenData.setUpload(false);
            } else {
                // Only maximum, minimum and average are compared. With no new timestamps and all
                // three equal, the stored upload flag is kept.
                if (oxygenData.getMaxOxygen() == tempOxygen.getMaxOxygen() &&
                        oxygenData.getMinOxygen() == tempOxygen.getMinOxygen() &&
                        oxygenData.getAvgOxygen() == tempOxygen.getAvgOxygen()) {
                    oxygenData.setUpload(tempOxygen.getUpload());
                } else {
                    oxygenData.setUpload(false);
                }
            }
            oxygenData.setId(tempOxygen.getId());
        }

        getDB().getOxygenDataDao()
                .insertOrReplaceInTx(oxygenData);
        return oxygenData;
    }

    /**
     * 保存运动到数据库
     */
    @Override
    public List<SportDetailData> saveSportDetailToDao(List<SportDetailData> sportDetailDataSet) {
        // Loads every sport record of the current user, not only those of one day. The whole list
        // is rewritten and returned, so the cost grows with the user's history.
        List<SportDetailData> allSportDetailDataList = getDB().getSportDetailDataDao().queryBuilder().where(SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid())).build().forCurrentThread().list();
        List<SportDetailData> newSportDetailDataList = new ArrayList<>();
        SportDetailData sportDetailData = null;

        if (allSportDetailDataList != null && allSportDetailDataList.size() > 0) {//判断是否有存储数据
            SportDetailData sportDetailDataInfo;
            for (int i = 0; i < sportDetailDataSet.size(); i++) {
                sportDetailDataInfo = sportDetailDataSet.get(i);

                boolean isHasNewData = true;

                for (int j = 0; j < allSportDetailDataList.size(); j++) {
                    sportDetailData = allSportDetailDataList.get(j);
                    // A record matches when both sportTimes and sportType are equal. The incoming
                    // record then takes the stored id and replaces the stored entity in the list.
                    if (sportDetailDataInfo.getSportTimes() == sportDetailData.getSportTimes() && sportDetailDataInfo.getSportType() == sportDetailData.getSportType()) {//已存储
                        isHasNewData = false;
                        //与服务器同步判断
                        //非当前手机的数据，都默认未同步
                        if (!sportDetailData.getMac().equals(sportDetailDataInfo.getMac())) {
                            // Different MAC forces the flag to false. Same MAC with a stored
                            // record that is already uploaded forces it to true. Same MAC with a
                            // stored record not yet uploaded keeps whatever flag the incoming
                            // record arrived with.
                            sportDetailDataInfo.setUpload(false);
                        } else {
                            if (sportDetailData.isUpload()) {
                                sportDetailDataInfo.setUpload(true);
                            }
                        }
                        sportDetailDataInfo.setId(sportDetailData.getId());

                        allSportDetailDataList.set(j, sportDetailDataInfo);
                        break;
                    }
                }

                // Unmatched records are collected apart and appended only after the loop, so they
                // are never compared with later incoming records. Two incoming records with the
                // same key are therefore both added as new.
                if (isHasNewData) {
                    newSportDetailDataList.add(sportDetailDataInfo);
                }
            }

            if (newSportDetailDataList.size() > 0) {//插入新运动详情
                allSportDetailDataList.addAll(newSportDetailDataList);
            }
        } else {
            // When nothing is stored, all incoming records are appended as they are, with their
            // upload flags untouched.
            if (allSportDetailDataList == null) {
                allSportDetailDataList = new ArrayList<>();
            }
            allSportDetailDataList.addAll(sportDetailDataSet);
        }

        // The list is sorted newest sportTimes first (o2 minus o1), and this is also the order of
        // the returned list.
        Collections.sort(allSportDetailDataList, (o1, o2) -> (int) (o2.getSportTimes() - o1.getSportTimes()));

        // Every record of the user is written back in one transaction. Matched records replace
        // their rows through the copied ids, and new records are inserted.
        getDB().getSportDetailDataDao()
                .insertOrReplaceInTx(allSportDetailDataList);

        return allSportDetailDataList;
    }

    /**
     * 保存运动到数据库
     */
    @Override
    public List<SportDetailData> saveSportDetailToDao(SportDetailData sportDetailData) {
        // Applies the same matching and upload rules as the list version, but to a single record.
        // isHasNewData is set once outside the loop, because only one incoming record is checked.
        QueryBuilder<SportDetailData> queryBuilder = getDB().getSportDetailDataDao().queryBuilder();
        WhereCondition midCondition = SportDetailDataDao.Properties.Mid.eq(UserOperationManager.get().getUid());
        List<SportDetailData> allSportDetailDataList = queryBuilder.where(midCondition).build().forCurrentThread().list();
        List<SportDetailData> newSportDetailDataList = new ArrayList<>();
        if (allSportDetailDataList != null && allSportDetailDataList.size() > 0) {//判断是否有存储数据
            SportDetailData sportDetailDataInfo;
            boolean isHasNewData = true;
            for (int i = 0; i < allSportDetailDataList.size(); i++) {
                sportDetailDataInfo = allSportDetailDataList.get(i);
                // Matching again needs equal sportTimes and sportType. The first stored match is
                // replaced in place and the loop stops.
                if (sportDetailData.getSportTimes() == sportDetailDataInfo.getSportTimes() && sportDetailData.getSportType() == sportDetailDataInfo.getSportType()) {
                    isHasNewData = false;
                    //与服务器同步判断
                    //非当前手机的数据，都默认未同步
                    if (!sportDetailDataInfo.getMac().equals(sportDetailData.getMac())) {
                        sportDetailData.setUpload(false);
                    } else {
                        if (sportDetailDataInfo.isUpload()) {
                            sportDetailData.setUpload(true);
                        }
                    }
                    sportDetailData.setId(sportDetailDataInfo.getId());

                    allSportDetailDataList.set(i, sportDetailData);
                    break;
                }
            }

            // When no stored record matched, the single incoming record is appended as new.
            if (isHasNewData) {
                newSportDetailDataList.add(sportDetailData);
            }

            if (newSportDetailDataList.size() > 0) {//插入新运动详情
                allSportDetailDataList.addAll(newSportDetailDataList);
            }
        } else {
            if (allSportDetailDataList == null) {
                allSportDetailDataList = new ArrayList<>();
            }
            allSportDetailDataList.add(sportDetailData);
        }

        // The list is sorted newest sportTimes first before the full rewrite, as in the list
        // version.
        Collections.sort(allSportDetailDataList, (o1, o2) -> (int) (o2.getSportTimes() - o1.getSportTimes()));

        getDB().getSportDetailDataDao()
                .insertOrReplaceInTx(allSportDetailDataList);
        return allSportDetailDataList;
    }

    /**
     * 保存体温到数据库
     */
    @Override
    public TemperatureData saveTempDataToDao(TemperatureData temperatureData) {
        // Merges temperature readings by exact timestamp. Statistics are tracked separately for
        // body and shell temperature, and an upload flag is decided from the body values only.
        List<TemperatureDetailData> temperatureDetailDataSet = temperatureData.getTempDetailData();
        //获取最新的体温数据
        List<TemperatureData> tempList = getDB()
                .getTemperatureDataDao()
                .queryBuilder()
                .where(TemperatureDataDao.Properties.Timestamp.eq(temperatureData.getTimestamp()))
                .where(TemperatureDataDao.Properties.Mid.eq(UserOperationManager.get()
                        .getUid()))
                .build()
                .forCurrentThread()
                .list();

        //获取当日所有体温详情
        List<TemperatureDetailData> tempTemperatureDetailDataSet = getDB()
                .getTemperatureDetailDataDao()
                .queryBuilder()
                .where(TemperatureDetailDataDao.Properties.DetailTimestamp
                        .eq(temperatureData.getDetailTimestamp()))
                .orderDesc(TemperatureDetailDataDao.Properties.Timestamp)
                .build()
                .forCurrentThread()
                .list();

        //是否有新的体温数据
        boolean isHasNewTemperatureDetailData = false;


        // A stored reading with the same timestamp has its dateTimes, bodyTemp and shellTemp
        // overwritten. Otherwise the incoming reading is appended and marks new data.
        TemperatureDetailData temperatureDetailData;//当前体温数据
        TemperatureDetailData tempTemperatureDetailData;
        for (int j = 0; j < temperatureDetailDataSet.size(); j++) {
            temperatureDetailData = temperatureDetailDataSet.get(j);
            boolean isHasSameData = false;//是否有相同时间段的体温数据
            for (int i = 0; i < tempTemperatureDetailDataSet.size(); i++) {
                tempTemperatureDetailData = tempTemperatureDetailDataSet.get(i);
                if (temperatureDetailData.getTimestamp() == tempTemperatureDetailData.getTimestamp()) {
                    tempTemperatureDetailData.setDateTimes(temperatureDetailData.getDateTimes());
                    tempTemperatureDetailData.setBodyTemp(temperatureDetailData.getBodyTemp());
                    tempTemperatureDetailData.setShellTemp(temperatureDetailData.getShellTemp());

                    isHasSameData = true;
                    break;
                }
            }
            if (!isHasSameData) {
                isHasNewTemperatureDetailData = true;
                tempTemperatureDetailDataSet.add(temperatureDetailData);
            }
        }
        temperatureDetailDataSet = tempTemperatureDetailDataSet;

        if (temperatureDetailDataSet.size() > 0) {//有体温数据
            // Two series run in parallel: tempMin, tempMax and sumTemp for body temperature, and
            // tmpMin, tmpMax and sumTmp for shell temperature.
            double temp, shellTemp;
            double tempMax = 0;
            double tempMin = 0;
            double sumTemp = 0;
            double tmpMax = 0;
            double tmpMin = 0;
            double sumTmp = 0;
            for (int i = 0; i < temperatureDetailDataSet.size(); i++) {//计算平均值，最大值，最小值
                temp = temperatureDetailDataSet.get(i).getBodyTemp();
                shellTemp = temperatureDetailDataSet.get(i).getShellTemp();

                if (i == 0) {//第一条体温字段为最小值
                    //体温
                    tempMin = temp;
                    //shell体温
                    tmpMin = shellTemp;
                } else {
                    // Double.compare is used for the ordering. The minimum is seeded from the
                    // first reading, as in the integer paths.
                    if (Double.compare(tempMin, temp) > 0) {
                        tempMin = temp;
                    }
                    if (Double.compare(tmpMin, shellTemp) > 0) {
                        tmpMin = shellTemp;
                    }
                }

                // The maxima start at 0, so readings that are all at or below 0 report a maximum
                // of 0.
                if (Double.compare(tempMax, temp) < 0) {
                    tempMax = temp;
                }

                if (Double.compare(tmpMax, shellTemp) < 0) {
                    tmpMax = shellTemp;
                }

                sumTemp += temp;
                sumTmp += shellTemp;
            }

            temperatureData.setMaxTemp(tempMax);
            temperatureData.setMinTemp(tempMin);
            // Averages pass through Utils.decimalTo2 with 2. For example, body readings 36.5, 36.7
            // and 36.8 give a raw mean of 110.0 / 3 before that call.
            temperatureData.setAvgTemp(Utils.decimalTo2(sumTemp / temperatureDetailDataSet.size(), 2));

            temperatureData.setMaxShellTemp(tmpMax);
            temperatureData.setMinShellTemp(tmpMin);
            temperatureData.setAvgShellTemp(Utils.decimalTo2(sumTmp / temperatureDetailDataSet.size(), 2));

            // Unlike the heart, blood and oxygen details, temperature details are sorted newest
            // first (o2 minus o1) before saving.
            Collections.sort(temperatureDetailDataSet, (o1, o2) -> (int) (o2.getTimestamp() - o1.getTimestamp()));
            //保存体温详情
            getDB().getTemperatureDetailDataDao().insertOrReplaceInTx(temperatureDetailDataSet);

            temperatureData.setTempDetailData(temperatureDetailDataSet);
        }

        //判断是否保存体温总数据
        if (tempList != null && tempList.size() > 0) {//体温总数据不为空
            TemperatureData storedTemperatureData = tempList.get(0);

            if (isHasNewTemperatureDetailData) {
                temperatureData.setUpload(false);
            } else {
                // Only the body-temperature statistics are compared, using ==. With no new
                // timestamp, a change that affects only shell values keeps the stored upload flag.
                if (temperatureData.getAvgTemp() == storedTemperatureData.getAvgTemp() && temperatureData.getMaxTemp() == storedTemperatureData.getMaxTemp() && temperatureData.getMinTemp() == storedTemperatureData.getMinTemp()) {
                    temperatureData.setUpload(storedTemperatureData.getUpload());
                } else {
                    temperatureData.setUpload(false);
                }
            }

            temperatureData.setId(storedTemperatureData.getId());
        }
        getDB().getTemperatureDataDao()
                .insertOrReplaceInTx(temperatureData);
        return temperatureData;
    }


    /**
     * 保存合糖计步总统计数据
     */
    @Override
    public StepData saveHeTangTotalStepDataToDao(StepData stepData) {
        // Writes only the day total. The upload flag carries over when total steps are unchanged,
        // whatever the MAC, and is cleared otherwise.
        List<StepData> tempList = getDB()
                .getStepDataDao()
                .queryBuilder()
                .where(StepDataDao.Properties.Timestamp.eq(stepData.getTimestamp()))
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get()
                        .getUid()))
                .build()
                .forCurrentThread()
                .list();
        //判断是否存储数据
        if (tempList != null && tempList.size() > 0) {
            //判断是否上传服务器
            StepData storedStepData = tempList.get(0);
            if (stepData.getTotalStep() != storedStepData.getTotalStep()) {
                stepData.setUpload(false);
            } else {
                stepData.setUpload(storedStepData.getUpload());
            }
            // The stored id turns the following insertOrReplaceInTx into an update of that day's
            // row.
            stepData.setId(storedStepData.getId());
        }
        getDB().getStepDataDao().insertOrReplaceInTx(stepData);
        return stepData;
    }

    /**
     * 合糖历史数据
     */
    @Override
    public StepData saveHeTangStepDetailDataToDao(StepData stepData) {
        //获取详情
        List<StepDetailData> tempStepDetailDataList = getDB()
                .getStepDetailDataDao()
                .queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(stepData.getStepDetailTimestamp()))
                .build()
                .forCurrentThread()
                .list();
        // Incoming hourly details are added on top of stored ones with the same timestamp rather
        // than replacing them. For example, 300 stored steps plus 200 incoming give 500.
        // Delivering the same batch twice therefore adds it twice.
        List<StepDetailData> stepDetailDataList = stepData.getStepDetails();
        for (StepDetailData stepDetailData : stepDetailDataList) {
            // This guard sits inside the loop, so it only runs when at least one incoming detail
            // exists.
            if (tempStepDetailDataList == null) {
                tempStepDetailDataList = new ArrayList<>();
            }
            //判段新详情与存储的数据是否有相同数据
            boolean isHasSameData = false;
            for (StepDetailData tempStepDetailData : tempStepDetailDataList) {
                if (stepDetailData.getTimestamp() == tempStepDetailData.getTimestamp()) {//有则总值累加
                    tempStepDetailData.setRealStep(tempStepDetailData.getRealStep() + stepDetailData.getRealStep());
                    tempStepDetailData.setRealCalorie(tempStepDetailData.getRealCalorie() + stepDetailData.getRealCalorie());
                    tempStepDetailData.setRealDistance(tempStepDetailData.getRealDistance() + stepDetailData.getRealDistance());
                    isHasSameData = true;
                    break;
                }
            }
            //没有则新增一条数据
            if (!isHasSameData) {
                // An unmatched incoming detail is stored as a new row with its own values.
                tempStepDetailDataList.add(stepDetailData);
            }
        }

        //存储历史运动详情
        getDB().getStepDetailDataDao()
                .insertOrReplaceInTx(tempStepDetailDataList);

        // stepData gets back the full merged day, both summed and appended rows. The total row
        // itself is not written here.
        stepData.setStepDetails(tempStepDetailDataList);

        return stepData;
    }

    /**
     * 存储合糖闹钟信息
     */
    @Override
    public void saveHeTangAlarmData(List<AlarmClockData> list, int mid, String mac) {
        //查询当前mac绑定用户的当前mac地址的闹钟信息
        List<AlarmClockData> tempList = getDB().getAlarmClockDataDao()
                .queryBuilder()
                .where(AlarmClockDataDao.Properties.Mid.eq(mid))
                .where(AlarmClockDataDao.Properties.Mac.eq(mac))
                .build()
                .forCurrentThread()
                .list();

        //将已存储数据删除
        getDB().getAlarmClockDataDao()
                .deleteInTx(tempList);
        //赋值新数据
        tempList.clear();
        // list must not be null, because addAll throws NullPointerException on null. An empty list
        // leaves this user's alarms for this MAC deleted, with none stored. The queried list is
        // reused as the write buffer after being cleared.
        tempList.addAll(list);
        getDB().getAlarmClockDataDao()
                .insertOrReplaceInTx(tempList);
    }

    /**
     * 删除合糖当日数据
     */
    @Override
    public void deleteHeTangTodayData() {
        // The start of today comes from parsing the string returned by getCurrentDate with the
        // pattern yyyy-MM-dd. Totals and details match only when their timestamp equals that value
        // exactly.
        String currentDate = DateUtils.getCurrentDate(new Date());
        // Totals are deleted only for the current user id and current MAC, while details are
        // deleted by StepDetailTimestamp alone, with no user or MAC filter.
        long todayMillis = DateUtils.string2Millis(currentDate, "yyyy-MM-dd");
        //查询计步总统计数据
        List<StepData> tempStepDataList = getDB().getStepDataDao().queryBuilder()
                .where(StepDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .where(StepDataDao.Properties.MacAddress.eq(UserOperationManager.get().getMac()))
                .where(StepDataDao.Properties.Timestamp.eq(todayMillis))
                .build()
                .forCurrentThread()
                .list();
        //删除计步总统计数据
        getDB().getStepDataDao().deleteInTx(tempStepDataList);

        //查询当天历史数据
        List<StepDetailData> tempStep = getDB().getStepDetailDataDao().queryBuilder()
                .where(StepDetailDataDao.Properties.StepDetailTimestamp.eq(todayMillis))
                .build()
                .forCurrentThread()
                .list();
        //删除当天计步数据详情
        getDB().getStepDetailDataDao().deleteInTx(tempStep);
    }


    /**
     * 存储心电图报告
     */
    @Override
    public EcgReportData saveEcgReportData(EcgReportData ecgReportData) {
        // An existing report matches on mid, MAC and timestamp, all taken from the report itself
        // rather than from UserOperationManager. Reusing its id makes insertOrReplace overwrite
        // that report; otherwise a new row is inserted.
        List<EcgReportData> tempList = getDB().getEcgReportDataDao()
                .queryBuilder()
                .where(EcgReportDataDao.Properties.Mid.eq(ecgReportData.getMid()))
                .where(EcgReportDataDao.Properties.MacAddress.eq(ecgReportData.getMacAddress()))
                .where(EcgReportDataDao.Properties.Timestamp.eq(ecgReportData.getTimestamp()))
                .build()
                .forCurrentThread()
                .list();

        if (tempList != null && tempList.size() > 0) {
            ecgReportData.setId(tempList.get(0).getId());
        }
        getDB().getEcgReportDataDao().insertOrReplace(ecgReportData);
        return ecgReportData;
    }


    @Override
    public Flowable<BaseEntity<AmzMacBean>> verifyAmzMac(String uid, String mac) {
        // Passes straight through to the API, with no database work and no change to the
        // arguments.
        return getApi().verifyAmzMac(uid, mac);
    }

    @Override
    public Flowable<BaseEntity<String>> requestDeviceAuth(String token, String mac, String nonce,
                                                          String number, String sign, String time) {
        // The five signing fields travel in a JSON body, while the token is passed to the API call
        // separately.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("mac", mac);
            jsonObject.put("nonce", nonce);
            jsonObject.put("number", number);
            jsonObject.put("sign", sign);
            jsonObject.put("time", time);
        } catch (JSONException e) {
            // A JSONException only prints its stack trace, and the request still goes out with
            // whatever fields were put before the failure.
            e.printStackTrace();
        }
        // The body is sent with the content type application/json;charset=utf-8 and contains the
        // serialized JSON text.
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The raw Flowable cast adapts the API's return type to Flowable<BaseEntity<String>>
        // without any runtime check on the element type.
        return (Flowable) getApi().requestDeviceAuth(token, requestBody);
    }
}
