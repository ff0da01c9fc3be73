/*
 * Copies health readings from the app's own records (step, sleep, heart-rate, blood-pressure and
 * oxygen beans) into the Google Fit history of the last signed-in Google account. A single shared
 * instance holds the application context that every call uses. check and checkGoogleFit report
 * whether an account is signed in and whether it holds write access. Each sync method starts its
 * own thread, which turns its list into DataPoints on a raw DataSource tagged with this app's
 * package. The thread then calls insertData on the history client and polls once a second until
 * the task completes. Sync calls are not ordered against each other, so several threads may be
 * inserting at once.
 */
package com.weldevo.zd.tool;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.HealthFields;
import com.google.android.gms.tasks.Task;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepDetailData;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleFitUtil {

    /**
     * Also used as the prefix of most stream names, so changing it changes the DataSource identity
     * that Fit sees for later inserts.
     */
    private String TAG = "GoogleFitUtils";

    /**
     * Context for sign-in lookups, the history client and the package name written into every
     * DataSource.
     */
    private MyApp myApplication;

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully constructed object
     * once the field is non-null.
     */
    private static volatile GoogleFitUtil instance;

    private GoogleFitUtil(MyApp myApplication){
        this.myApplication = myApplication;
    }

    /**
     * Double-checked locking: the unsynchronized null test avoids taking the lock on every call,
     * and the second test inside the lock stops two racing first callers from each building an
     * instance.
     */
    public static GoogleFitUtil getInstance(MyApp myApplication){
        if(instance == null){
            synchronized (GoogleFitUtil.class){
                if(instance == null){
                    // Only the first caller's MyApp is kept. Arguments passed on later calls are
                    // ignored.
                    instance = new GoogleFitUtil(myApplication);
                }
            }
        }
        return instance;
    }

    /**
     * Only tests for a remembered Google sign-in. Fit permissions are not checked here, so true
     * does not mean inserts will be accepted.
     */
    public boolean check(){
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(myApplication);
        //授权登录状态判断
        return googleSignInAccount != null;
    }

    /**
     * The requested write scopes cover steps, calories, distance, heart rate, blood pressure,
     * oxygen, height and weight. The result depends on this exact list, so adding a data type here
     * changes what counts as granted.
     */
    public boolean checkGoogleFit(){
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED ,FitnessOptions.ACCESS_WRITE)   // calc
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)   // distance
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)  // heart rate
                .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_WRITE)   // bp
                .addDataType(HealthDataTypes.TYPE_OXYGEN_SATURATION, FitnessOptions.ACCESS_WRITE)   // oxygen
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .build();
        // The account is looked up again on each call rather than cached, so a sign-out between
        // calls is reflected immediately.
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(myApplication), fitnessOptions);
    }

    /**
     * Returns at once. The work and any failure happen on a new thread, and the caller gets no
     * completion signal.
     */
    public void syncStepToGoogleFit(List<StepDetailData> stepData){
        Log.i(TAG, "syncStepToGoogleFit");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list ends the thread without building sources or contacting Fit.
                if(stepData != null && stepData.size() > 0){
                    // One StepDetailData record feeds three separate raw streams (steps, calories,
                    // distance). Each has its own DataSource and DataSet, because a DataSet holds
                    // points of a single data type.
                    DataSource stepSource = new DataSource.Builder()
                            .setAppPackageName(myApplication)
                            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                            .setStreamName(TAG + " - step")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    DataSet stepDataSet = DataSet.create(stepSource);

                    DataSource clacSource = new DataSource.Builder()
                            .setAppPackageName(myApplication)
                            .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                            .setStreamName(TAG + " - calc")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    DataSet clacDataSet = DataSet.create(clacSource);

                    DataSource distanceSource = new DataSource.Builder()
                            .setAppPackageName(myApplication)
                            .setDataType(DataType.TYPE_DISTANCE_DELTA)
                            .setStreamName(TAG + " - distance")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    DataSet distanceDataSet = DataSet.create(distanceSource);

                    // Every record adds one point to each of the three sets with the same
                    // interval, so the three streams stay aligned by time.
                    for(StepDetailData stepDetailData:stepData) {
                        // The stored timestamp is in seconds. The long literal forces long
                        // arithmetic before scaling to milliseconds, e.g. 3600 becomes 3,600,000
                        // ms.
                        long startTime = 1000L * stepDetailData.getTimestamp();
                        // Each record covers a fixed 30-minute bucket: 30 * 60 * 1000 = 1,800,000
                        // ms, so 3,600,000 ends at 5,400,000.
                        long endTime = startTime + 30 * 60 * 1000;

                        // timeStep
                        DataPoint timeStep = stepDataSet.createDataPoint().setTimeInterval(startTime,
                                endTime, TimeUnit.MILLISECONDS);
                        // Step count is stored as an int field, while calories and distance below
                        // are floats, so their values are cast to float.
                        timeStep.getValue(Field.FIELD_STEPS).setInt(stepDetailData.getRealStep());
                        stepDataSet.add(timeStep);

                        // calc
                        DataPoint timeClac = clacDataSet.createDataPoint().setTimeInterval(startTime,
                                endTime, TimeUnit.MILLISECONDS);
                        timeClac.getValue(Field.FIELD_CALORIES).setFloat((float) stepDetailData.getRealCalorie());
                        clacDataSet.add(timeClac);

                        // distance
                        DataPoint timeDistance = distanceDataSet.createDataPoint().setTimeInterval(startTime,
                                endTime, TimeUnit.MILLISECONDS);
                        timeDistance.getValue(Field.FIELD_DISTANCE).setFloat((float) stepDetailData.getRealDistance());
                        distanceDataSet.add(timeDistance);
                    }

                    // The three inserts run one after another on this thread. Each waits for the
                    // previous task to complete before the next starts, whether that task
                    // succeeded or not.
                    Task<Void> task = Fitness.getHistoryClient(myApplication, GoogleSignIn.getLastSignedInAccount(myApplication))
                            .insertData(stepDataSet);

                    // Wait for the insert to complete.
                    while (!task.isComplete()) {
                        try {
                            // An interrupt is printed and the loop keeps polling, so the thread
                            // only exits once the task completes.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The account is fetched again for each insert rather than reused from the
                    // first.
                    Task<Void> task2 = Fitness.getHistoryClient(myApplication, GoogleSignIn.getLastSignedInAccount(myApplication))
                            .insertData(clacDataSet);

                    // Wait for the insert to complete.
                    while (!task2.isComplete()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Task<Void> task3 = Fitness.getHistoryClient(myApplication, GoogleSignIn.getLastSignedInAccount(myApplication))
                            .insertData(distanceDataSet);

                    // Wait for the insert to complete.
                    while (!task3.isComplete()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Builds sleep segments from each record's begin and end times and inserts them as one DataSet
     * on a background thread.
     */
    public void syncSleepToGoogleFit(List<SleepDetailData> data){
        Log.i(TAG, "syncSleepToGoogleFit");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(data != null && data.size() > 0){
                    // This stream name has no TAG prefix, unlike the other sources in this class.
                    DataSource dataSource = new DataSource.Builder()
                            .setAppPackageName(myApplication)
                            .setDataType(DataType.TYPE_SLEEP_SEGMENT)
                            .setType(DataSource.TYPE_RAW)
                            .setStreamName("- sleep")
                            .build();

                    DataSet dataSet = DataSet.create(dataSource);

                    for(SleepDetailData sleepDetailData : data){
                        // Starts at 1 so that any mode other than 0, 1 or 2 is written with the
                        // same value as mode 0.
                        int type = 1;
                        int mode = sleepDetailData.getSleepBeginMode();
                        // Maps the record's begin mode to the library's sleep segment value: 0
                        // gives 1, 1 gives 4, 2 gives 5.
                        if(mode == 0){
                            type = 1;
                        }else if(mode == 1){
                            type = 4;
                        }else if(mode == 2){
                            type = 5;
                        }
                        // The interval comes straight from the stored begin and end seconds, each
                        // multiplied by 1000L. No fixed length is added here, unlike steps and
                        // heart rate.
                        DataPoint point = DataPoint.builder(dataSource)
                                .setTimeInterval(sleepDetailData.getBeginTime() * 1000L, sleepDetailData.getEndTime() * 1000L, TimeUnit.MILLISECONDS)
                                .setField(Field.FIELD_SLEEP_SEGMENT_TYPE, type)
                                .build();
                        dataSet.add(point);
                    }

                    Task<Void> task = Fitness.getHistoryClient(myApplication, GoogleSignIn.getLastSignedInAccount(myApplication))
                            .insertData(dataSet);

                    // Wait for the insert to complete.
                    while (!task.isComplete()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Writes each heart reading as a one-minute interval point on a background thread.
     */
    public void syncRateToGoogleFit(List<HeartDetailData> data){
        Log.i(TAG, "syncRateToGoogleFit");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(data != null && data.size() > 0) {
                    DataSource heartRateSource = new DataSource.Builder()
                            .setAppPackageName(myApplication)
                            .setDataType(DataType.TYPE_HEART_RATE_BPM)
                            .setStreamName(TAG + " - rate")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    DataSet heartRateDataSet = DataSet.create(heartRateSource);

                    for(HeartDetailData heartDetailData:data){
                        long startTime = heartDetailData.getTimestamp() * 1000L;
                        // Fixed 60,000 ms window: a timestamp of 120 seconds gives 120,000 to
                        // 180,000 ms.
                        long endTime = startTime + 60 * 1000;

                        DataPoint heartRate = heartRateDataSet.createDataPoint().setTimeInterval(startTime,
                                endTime, TimeUnit.MILLISECONDS);
                        // getHeart() is passed to setFloat, because the BPM field holds a float.
                        heartRate.getValue(Field.FIELD_BPM).setFloat(heartDetailData.getHeart());
                        heartRateDataSet.add(heartRate);
                    }

                    Task<Void> task = Fitness.getHistoryClient(myApplication, GoogleSignIn.getLastSignedInAccount(myApplication))
                            .insertData(heartRateDataSet);

                    // Wait for the insert to complete.
                    while (!task.isComplete()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Writes systolic and diastolic pressure as one point per record on a background thread.
     */
    public void syncBpToGoogleFit(List<BloodDetailData> data){
        Log.i(TAG, "syncBpToGoogleFit");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(data != null && data.size() > 0){
                    DataSource bpSource = new DataSource.Builder()
                            .setAppPackageName(myApplication)
                            .setDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE)
                            .setStreamName(TAG + " - bp")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    DataSet bpDataSet = DataSet.create(bpSource);

                    for(BloodDetailData bloodDetailData:data){
                        long startTime = bloodDetailData.getTimestamp() * 1000L;

                        // Built with DataPoint.create and setTimestamp, so each reading is an
                        // instant rather than an interval.
                        DataPoint bp = DataPoint.create(bpSource);
                        bp.setTimestamp(startTime, TimeUnit.MILLISECONDS);
                        // Both pressure values go on the same point, because the blood-pressure
                        // type carries them as separate fields of one sample.
                        bp.getValue(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC).setFloat(bloodDetailData.getSBP());
                        bp.getValue(HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC).setFloat(bloodDetailData.getDBP());
                        bpDataSet.add(bp);
                    }

                    Task<Void> task = Fitness.getHistoryClient(myApplication, GoogleSignIn.getLastSignedInAccount(myApplication))
                            .insertData(bpDataSet);

                    // Wait for the insert to complete.
                    while (!task.isComplete()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Writes each oxygen saturation reading as an instant point on a background thread.
     */
    public void syncOxygenToGoogleFit(List<OxygenDetailData> data){
        Log.i(TAG, "syncOxygenToGoogleFit");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if(data != null && data.size() > 0){
                    DataSource oxygenSource = new DataSource.Builder()
                            .setAppPackageName(myApplication)
                            .setDataType(HealthDataTypes.TYPE_OXYGEN_SATURATION)
                            .setStreamName(TAG + " - oxygen")
                            .setType(DataSource.TYPE_RAW)
                            .build();

                    DataSet oxygenDataSet = DataSet.create(oxygenSource);

                    for(OxygenDetailData oxygenDetailData : data){
                        long startTime = oxygenDetailData.getTimestamp() * 1000L;

                        DataPoint oxygen = DataPoint.create(oxygenSource);
                        oxygen.setTimestamp(startTime, TimeUnit.MILLISECONDS);
                        oxygen.getValue(HealthFields.FIELD_OXYGEN_SATURATION).setFloat(oxygenDetailData.getOxygen());
                        // Besides the measured saturation, the other oxygen fields get fixed
                        // values on every point: 0 flow rate and 1 for administration mode, system
                        // and measurement method. None of them come from the record.
                        oxygen.getValue(HealthFields.FIELD_SUPPLEMENTAL_OXYGEN_FLOW_RATE).setFloat(0f);
                        oxygen.getValue(HealthFields.FIELD_OXYGEN_THERAPY_ADMINISTRATION_MODE).setInt(1);
                        oxygen.getValue(HealthFields.FIELD_OXYGEN_SATURATION_SYSTEM).setInt(1);
                        oxygen.getValue(HealthFields.FIELD_OXYGEN_SATURATION_MEASUREMENT_METHOD).setInt(1);
                        oxygenDataSet.add(oxygen);
                    }

                    // Like the other sync methods, this returns nothing to the caller. The outcome
                    // of the task is not read once polling ends.
                    Task<Void> task = Fitness.getHistoryClient(myApplication, GoogleSignIn.getLastSignedInAccount(myApplication))
                            .insertData(oxygenDataSet);

                    // Wait for the insert to complete.
                    while (!task.isComplete()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
}
