package com.cylalia.lib_core.mvp.view.service;

import app.res.MipmapRes;
import app.res.StringResourceIds;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.SportDataPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.CoordinateConverter;
import com.cylalia.lib_core.tool.MotionSensorListener;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.VoiceBroadcaster;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapProviderUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mvp.contract.MusicFinishPresenterContract;
import mvp.contract.MusicFinishView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the service and as the presenter's view, so upload and file-parse results come back
 * into this instance, and as the SensorEventListener registered for the step sensors.
 */
public class SportService extends BaseBluetoothDataService<SportDataPresenter> implements MusicFinishView, SensorEventListener {

    private static final String TAG = "SportService";

    private Sensor stepDetectorSensor;
    private Sensor accelerometerSensor;
    private MotionSensorListener motionListener;
    /**
     * Distance in metres at the previous indoor update; updateIndoorData adds only the difference
     * since then to remainingMile.
     */
    private double lastIndoorMile;
    /**
     * Workout start as epoch seconds; startSport sets it to now and onGpsFileParsed moves it back
     * by the restored duration plus pause time.
     */
    private long startTime;
    private int satelliteCount;
    private double altitude;
    /**
     * Total distance in metres: the 10-metre and 100-kilometre filters and the divisions by 1000
     * for kilometres all assume metres.
     */
    private double mile;
    private double calorie;
    /**
     * Metres covered since the last whole-kilometre boundary; it drives the per-km pace entries
     * and is reduced modulo 1000 after each one.
     */
    private double remainingMile;
    private long duration;
    private long pauseTime;
    private int pauseCount;
    /**
     * Current pace from NumberUtils.calculatePace, posted both raw as sportService_pace_seconds
     * and formatted by NumberUtils.formatPace.
     */
    private int pace;
    private int stride;
    private String city;
    private int cadence;
    private String province;
    private int minPace;
    private double lastCalorie;
    private int avgPace;
    /**
     * Goal taken from the start intent (default 1000); kept only so it can be snapshotted and
     * restored, not checked against progress here.
     */
    private int goalType;
    private int maxPace;
    private String goalValue;
    private int sumPace;
    private NotificationManager notificationManager;
    private int kmPaceCount;
    private Notification notification;
    private int avgCadence;
    private int sumCadence;
    /**
     * Reused between snapshots so saveTemporarilyData does not allocate a new bean every five
     * seconds; onGpsFileParsed replaces it with the parsed one.
     */
    private TemporarilyGpsBean temporaryBean;
    private int cadenceCount;
    /**
     * Snapshot file under the app's Documents/sport directory, created in onCreate and deleted by
     * releaseSport or on a fresh start.
     */
    private File saveFile;
    private int sumStride;
    /**
     * True when MapProviderUtils.useAMap returns false; chooses the fused provider over AMap and
     * decides which point list restored trajectory points go into.
     */
    private boolean useGoogleLocation;
    private int maxStride;
    private FusedLocationProviderClient fusedLocationClient;
    private int minStride;
    private int strideCount;
    private int avgStride;
    private double speed;
    private double maxSpeed;
    private int maxSpeedIndex;
    private Context context;
    private double maxAltitude;
    private int maxAltitudeIndex;
    private LocationManager locationManager;
    private AMapLocationClientOption aMapOption;
    private Timer tickTimer;
    private SportTickTask tickTask;
    private Timer pauseTimer;
    private PauseTickTask pauseTask;
    private SensorManager sensorManager;
    private Sensor stepCounterSensor;
    /**
     * AMap points in the coordinates AMap reports; the last entry is the anchor new fixes are
     * measured against, and it moves only when a fix is accepted.
     */
    private final ArrayList<LatLng> amapPoints = new ArrayList<>();
    private final ArrayList<com.google.android.gms.maps.model.LatLng> googlePoints = new ArrayList<>();
    private AMapLocationClient aMapClient = null;
    /**
     * Set by the pause message; while true the tick task stops advancing duration, the pause task
     * counts pauseTime, and location and step updates are dropped.
     */
    private boolean paused = false;
    private boolean started = false;
    /**
     * Set on resume when the service was paused, so the first fix after a pause becomes the new
     * anchor without adding the distance moved during the pause.
     */
    private boolean skipNextPoint = false;
    private boolean firstPoint = false;
    /**
     * 0 when the step counter is used, 1 for the step detector, 2 for the accelerometer fallback,
     * and -1 until initStepSensor runs.
     */
    private int sensorType = -1;
    private boolean firstStep = true; // 是否是第一次步
    private int previousStep = 0; // 记录上一个步数
    private int stepCount = 0; // 当前步数
    private int lastStep = 0; // 最后一次步数
    /**
     * Each series string is built by appending values with a comma before every value except the
     * first, so an empty string means no entry yet.
     */
    private String paceDetails = "";
    private String speedDetails = "";
    private String cadenceDetails = "";
    private String altitudeDetails = "";
    private String strideDetails = "";
    private String calorieDetails = "";
    /**
     * Entries have the form time|altitude|latitude|longitude, with time in epoch seconds from the
     * fix; onGpsFileParsed reads fields 2 and 3 back as coordinates.
     */
    private String trajectoryDetails = "";
    /**
     * One entry per minute in the form epochSeconds|steps|metres, holding the steps and distance
     * of that minute only.
     */
    private String stepDetails = "";
    /**
     * 3 marks indoor mode: no location is started and distance comes from steps and the user's
     * height.
     */
    private int sportMode = 1;
    private int deviceType = 1;
    /**
     * Seconds ticked since the last kilometre boundary, used as the time for that kilometre's
     * pace.
     */
    private int kmCurrentCount = 0;
    /**
     * Seconds ticked since the last per-minute entry; updateMinuteData acts when it reaches 60.
     */
    private int minuteCurrentCount = 0;
    /**
     * Step total and distance at the last minute boundary, subtracted to get the per-minute
     * values.
     */
    private int minuteStep = 0;
    private double minuteMile = 0.0;
    /**
     * Used both for startForeground and for AMap's background-location notification, and cancelled
     * with the same id on every exit path.
     */
    private int notificationId = 25008;

    /**
     * Counts satellites whose signal-to-noise ratio is nonzero and stores the count in
     * satelliteCount; it reads locationManager, so it depends on initLocationManager having run.
     */
    private final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (ContextCompat.checkSelfPermission(context,
                    "android.permission.ACCESS_FINE_LOCATION") == 0) {
                GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                // Event 4 is GpsStatus.GPS_EVENT_SATELLITE_STATUS; other events leave the last
                // count in place.
                if (event == 4 && gpsStatus != null) {
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    while (iterator.hasNext() && count <= maxSatellites) {
                        if (iterator.next().getSnr() != 0.0F) {
                            count++;
                        }
                    }
                    satelliteCount = count;
                }
            }
        }
    };

    /**
     * When the screen turns on, re-registers this service for the step counter (type 19) at
     * SENSOR_DELAY_NORMAL, provided initStepSensor has already created the sensor manager.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("android.intent.action.SCREEN_ON")) {
                        if (sensorManager != null) {
                            stepCounterSensor = sensorManager.getDefaultSensor(19);
                            sensorManager.registerListener(SportService.this, stepCounterSensor, 3);
                        }
                    } else {
                        action.equals("android.intent.action.SCREEN_OFF");
                    }
                }
            }
        }
    };

    /**
     * Only the first location of each batch is used. A geocoder IOException leaves that fix
     * treated as outside China.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            if (result != null) {
                List<Location> locations = result.getLocations();
                if (locations.size() > 0) {
                    // Either the ISO country code CN or the country name China marks the fix as
                    // inside China; no address result leaves it false.
                    boolean inChina = false;
                    Location location = locations.get(0);
                    Geocoder geocoder = new Geocoder(context);
                    try {
                        List<Address> fromLocation = geocoder.getFromLocation(location.getLatitude(),
                                location.getLongitude(), 10);
                        if (fromLocation != null && fromLocation.size() > 0) {
                            Address address = fromLocation.get(0);
                            LogUtils.i(TAG, "address = " + address.toString());
                            String countryCode = address.getCountryCode();
                            String countryName = address.getCountryName();
                            if (countryCode != null && countryCode.equals("CN")) {
                                inChina = true;
                            }
                            if (countryName != null && countryName.equals("China")) {
                                inChina = true;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Location time is in milliseconds and is turned into whole seconds so
                    // trajectory entries match the epoch-second times used elsewhere.
                    handleLocation(false, inChina, location.getTime() / 1000L, location.getLatitude(),
                            location.getLongitude(), location.getAltitude(), location.getSpeed(), "", "",
                            location.getAccuracy());
                }
            }
        }
    };

    /**
     * Folds one kilometre's pace into the summary: the first call sets all three values, and after
     * that maxPace keeps the smallest value seen and minPace the largest. For example, paces 300
     * then 330 give sumPace 630, kmPaceCount 2, avgPace 315 (integer division), maxPace 300 and
     * minPace 330.
     */
    private void addKmPace(int kmPace) {
        sumPace += kmPace;
        kmPaceCount++;
        if (kmPaceCount == 1) {
            maxPace = kmPace;
            minPace = kmPace;
            avgPace = kmPace;
        } else {
            if (maxPace > kmPace) {
                maxPace = kmPace;
            }
            if (minPace < kmPace) {
                minPace = kmPace;
            }
            avgPace = sumPace / kmPaceCount;
        }
    }

    /**
     * Accepts a fix from either provider, filters it, and on acceptance adds the step to the
     * totals and posts a WearPro.gps bundle. Altitude, city, province and the altitude maximum
     * update for every fix, even before start or during a pause; everything after the started and
     * paused checks applies only to a running workout. A fix at exactly 0,0 is dropped.
     */
    private synchronized void handleLocation(boolean isAMap, boolean inChina, long time, double latitude, double longitude,
            double altitude, double speed, String city, String province, float accuracy) {
        this.altitude = altitude;
        this.city = city;
        this.province = province;
        // maxAltitudeIndex is the minute of the workout (duration / 60) in which the highest
        // altitude was seen; saveSportData uses it to overwrite that minute's altitude entry.
        if (altitude > maxAltitude) {
            maxAltitude = altitude;
            maxAltitudeIndex = (int) (duration / 60L);
        }
        if (!started) {
            return;
        }
        if (paused) {
            return;
        }
        if (latitude == 0.0 && longitude == 0.0) {
            return;
        }
        LogUtils.i(TAG, "lat = " + latitude + " ; lng =" + longitude + " ; speed =" + speed + " ; locationTime =" + time);
        LogUtils.i(TAG, "mMile = " + mile + " ; calorie = " + calorie + " ; accuracy = " + accuracy);
        // AMap points are kept as reported for distance calculation, while the trajectory string
        // gets the values returned by CoordinateConverter.toWgs84; onGpsFileParsed reverses this
        // with toGcj02 when rebuilding the list.
        if (isAMap) {
            LatLng latLng = new LatLng(latitude, longitude);
            double[] converted = CoordinateConverter.toWgs84(latitude, longitude);
            double convertedLat = converted[0];
            double convertedLng = converted[1];
            // The first fix of a workout writes a trajectory entry and posts WearPro.first_gps but
            // adds no distance.
            if (amapPoints.size() == 0) {
                amapPoints.add(latLng);
                if (TextUtils.isEmpty(trajectoryDetails)) {
                    trajectoryDetails = trajectoryDetails + time + "|" + this.altitude + "|" + convertedLat + "|" + convertedLng;
                } else {
                    trajectoryDetails = trajectoryDetails + "," + time + "|" + this.altitude + "|" + convertedLat + "|" + convertedLng;
                }
                EventBus.getDefault().post(new EventMessage("WearPro.first_gps", latLng));
            } else if (skipNextPoint) {
                skipNextPoint = false;
                amapPoints.add(latLng);
            } else {
                LatLng last = amapPoints.get(amapPoints.size() - 1);
                double distance;
                // An anchor at 0,0 yields distance 0, which the 10-metre check below then rejects.
                if (last.latitude != 0.0 && last.longitude != 0.0) {
                    distance = AMapUtils.calculateLineDistance(last, latLng);
                } else {
                    distance = 0.0;
                }
                LogUtils.i(TAG, "last lat = " + last.latitude + " ; lng = " + last.longitude);
                LogUtils.i(TAG, "latLng distance = " + distance);
                // Fixes with zero speed, under 10 metres from the anchor or over 100 kilometres
                // away are ignored. Because the anchor stays put when a fix is ignored, slow
                // movement still adds up: three fixes 4 metres apart are all dropped until one
                // lies at least 10 metres from the anchor.
                if (speed <= 0.0) {
                    return;
                }
                if (distance < 10.0) {
                    return;
                }
                if (distance > 100000.0) {
                    return;
                }
                amapPoints.add(latLng);
                updateOutdoorData(distance, time, convertedLat, convertedLng, speed);
            }
        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
            if (googlePoints.size() == 0) {
                if (TextUtils.isEmpty(trajectoryDetails)) {
                    trajectoryDetails = trajectoryDetails + time + "|" + this.altitude + "|" + latitude + "|" + longitude;
                } else {
                    trajectoryDetails = trajectoryDetails + "," + time + "|" + this.altitude + "|" + latitude + "|" + longitude;
                }
                EventBus.getDefault().post(new EventMessage("WearPro.first_gps", latLng));
                googlePoints.add(latLng);
            } else if (skipNextPoint) {
                skipNextPoint = false;
                googlePoints.add(latLng);
            } else {
                com.google.android.gms.maps.model.LatLng last = googlePoints.get(googlePoints.size() - 1);
                double distance;
                if (last.latitude != 0.0 && last.longitude != 0.0) {
                    distance = CoordinateConverter.distanceBetween(latLng, last);
                } else {
                    distance = 0.0;
                }
                LogUtils.i(TAG, "last lat = " + last.latitude + " ; lng = " + last.longitude);
                LogUtils.i(TAG, "latLng distance = " + distance);
                if (speed <= 0.0) {
                    return;
                }
                if (distance < 10.0) {
                    return;
                }
                if (distance > 100000.0) {
                    return;
                }
                googlePoints.add(latLng);
                updateOutdoorData(distance, time, latitude, longitude, speed);
            }
        }
        // Reached for the first fix, a post-pause anchor fix and any accepted fix; this.speed is
        // the average speed from updateOutdoorData, not the fix's own speed.
        Bundle bundle = new Bundle();
        bundle.putDouble("sportService_latitude_gps", latitude);
        bundle.putDouble("sportService_longitude_gps", longitude);
        bundle.putDouble("sportService_speed", this.speed);
        bundle.putDouble("sportService_mile", mile);
        LogUtils.w(TAG, "outdoor  send mile = " + mile);
        bundle.putDouble("sportService_calorie", calorie);
        bundle.putString("sportService_pace", NumberUtils.formatPace(pace));
        bundle.putInt("sportService_pace_seconds", pace);
        EventBus.getDefault().post(new EventMessage("WearPro.gps", bundle));
    }

    /**
     * Adds an accepted outdoor step: distance goes into mile (rounded to 2 decimals) and
     * remainingMile, then pace, average speed, calories, cadence and stride are recomputed from
     * the totals and duration, and the point is appended to the trajectory.
     */
    private void updateOutdoorData(double distance, long time, double latitude, double longitude, double locationSpeed) {
        mile = NumberUtils.round(mile + distance, 2);
        pace = NumberUtils.calculatePace(duration, mile);
        speed = NumberUtils.calculateSpeed(mile, (int) duration);
        calorie = calculateCalorie(speed, (int) duration);
        remainingMile = NumberUtils.round(remainingMile + distance, 2);
        int steps = stepCount;
        // Steps per minute over the whole workout: 300 steps at duration 120 gives 300 / 2.0 =
        // 150. With duration 0 the division is by zero, and the int cast turns the infinite result
        // into Integer.MAX_VALUE, or NaN (zero steps) into 0.
        cadence = (int) (steps / (duration * 1.0 / 60.0));
        // Average stride in centimetres: 1500 metres over 2000 steps gives round(150000 / 2000) =
        // 75.
        stride = steps == 0 ? 0 : (int) Math.round(mile * 100.0 / steps);
        if (TextUtils.isEmpty(trajectoryDetails)) {
            trajectoryDetails = trajectoryDetails + time + "|" + altitude + "|" + latitude + "|" + longitude;
        } else {
            trajectoryDetails = trajectoryDetails + "," + time + "|" + altitude + "|" + latitude + "|" + longitude;
        }
        // location speed is in m/s, maxSpeed in km/h
        if (3.6 * locationSpeed > maxSpeed) {
            // The fix's own speed (m/s) and the average speed (km/h) can both raise the maximum;
            // the index records the minute it happened so saveSportData can write it into
            // speedDetails.
            maxSpeed = 3.6 * locationSpeed;
            maxSpeedIndex = (int) duration / 60;
        }
        if (speed > maxSpeed) {
            maxSpeed = speed;
            maxSpeedIndex = (int) duration / 60;
        }
        // Each time a kilometre boundary is crossed, a pace entry is appended, remainingMile keeps
        // only the metres past the boundary, the km timer restarts and the distance and pace are
        // spoken.
        if (remainingMile >= 1000.0) {
            // When one accepted step carries remainingMile past 2000, one entry per whole
            // kilometre is written, each with calculatePace(kmCurrentCount / 2, 1000). For
            // example, remainingMile 2500 gives kmCount 2, two entries, and 500 metres carried
            // over.
            if (remainingMile > 2000.0) {
                int kmCount = (int) (remainingMile / 1000.0);
                for (int i = 0; i < kmCount; i++) {
                    int kmPace = NumberUtils.calculatePace(kmCurrentCount / 2, 1000.0);
                    if (TextUtils.isEmpty(paceDetails)) {
                        paceDetails = paceDetails + kmPace;
                    } else {
                        paceDetails = paceDetails + "," + kmPace;
                    }
                    addKmPace(kmPace);
                }
            } else {
                // Between 1000 and 2000 metres, one entry uses the seconds since the last boundary
                // over the actual metres covered, e.g. calculatePace(kmCurrentCount, 1040.0).
                int kmPace = NumberUtils.calculatePace(kmCurrentCount, remainingMile);
                if (TextUtils.isEmpty(paceDetails)) {
                    paceDetails = paceDetails + kmPace;
                } else {
                    paceDetails = paceDetails + "," + kmPace;
                }
                addKmPace(kmPace);
            }
            remainingMile %= 1000.0;
            kmCurrentCount = 0;
            broadcastKmVoice();
        }
    }

    /**
     * Indoor counterpart of updateOutdoorData, called from onSensorChanged in sportMode 3:
     * distance is recomputed from the step total and the user's height rather than added up, and
     * nothing runs until at least one step has been counted.
     */
    private void updateIndoorData() {
        int height = UserOperationManager.get().getHeight();
        if (stepCount > 0) {
            mile = NumberUtils.stepsToDistance(stepCount, height);
            pace = NumberUtils.calculatePace(duration, mile);
            speed = NumberUtils.calculateSpeed(mile, (int) duration);
            calorie = calculateCalorie(speed, (int) duration);
            int steps = stepCount;
            cadence = (int) (steps / (duration * 1.0 / 60.0));
            stride = steps == 0 ? 0 : (int) Math.round(mile * 100.0 / steps);
            if (speed > maxSpeed) {
                maxSpeed = speed;
                maxSpeedIndex = (int) (duration / 60L);
            }
            if (lastIndoorMile != mile) {
                // Only the change since the last update is added toward the kilometre split, so
                // going from 980 to 1010 metres adds 30 and reaches the 1000-metre boundary. At
                // most one kilometre entry is written per call.
                remainingMile = remainingMile + NumberUtils.round(mile - lastIndoorMile, 2);
                if (remainingMile >= 1000.0) {
                    int kmPace = NumberUtils.calculatePace(kmCurrentCount, remainingMile);
                    if (TextUtils.isEmpty(paceDetails)) {
                        paceDetails = paceDetails + kmPace;
                    } else {
                        paceDetails = paceDetails + "," + kmPace;
                    }
                    addKmPace(kmPace);
                    remainingMile %= 1000.0;
                    kmCurrentCount = 0;
                    broadcastKmVoice();
                }
                lastIndoorMile = mile;
            }
            Bundle bundle = new Bundle();
            bundle.putDouble("sportService_speed", speed);
            bundle.putDouble("sportService_mile", mile);
            LogUtils.w(TAG, "send indoor mile = " + mile);
            bundle.putDouble("sportService_calorie", calorie);
            bundle.putString("sportService_pace", NumberUtils.formatPace(pace));
            bundle.putInt("sportService_pace_seconds", pace);
            EventBus.getDefault().post(new EventMessage("WearPro.gps", bundle));
        }
    }

    /**
     * Estimates calories from average speed in km/h, the user's weight and elapsed seconds. For 10
     * km/h, 60 kg and 1800 seconds: 10 / 3.6 * 60 = 166.7, times 0.1 plus 3.5 is 20.17, divided by
     * 3.5 is 5.76, times 1.05 is 6.05, times 60 is 363, times 0.5 hour is about 181.5.
     */
    private double calculateCalorie(double speed, int seconds) {
        double result = (speed / 3.6 * 60.0 * 0.1 + 3.5) / 3.5 * 1.05 * UserOperationManager.get().getWeight()
                * (seconds / 3600.0);
        // An infinite result is reported as 0; a NaN result is returned as it is.
        return Double.isInfinite(result) ? 0.0 : result;
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenReceiver, filter);
    }

    /**
     * The step sensor is always started; location is started only outside indoor mode 3, with
     * either AMap or the fused provider as chosen in onStartCommand. Any exception while starting
     * AMap is printed, and the workout then goes on without location updates.
     */
    private void startLocation() {
        initStepSensor();
        if (sportMode != 3) {
            initLocationManager();
            if (!useGoogleLocation) {
                try {
                    startAMapLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startGoogleLocation();
            }
        }
    }

    /**
     * Asks AMap for continuous high-accuracy fixes every 2 seconds, GPS first, with address data
     * (which supplies the city and district passed to handleLocation) and mock locations disabled.
     */
    private void startAMapLocation() throws Exception {
        aMapClient = new AMapLocationClient(getApplicationContext());
        AMapLocationCallback listener = new AMapLocationCallback();
        aMapClient.setLocationListener(listener);
        aMapOption = new AMapLocationClientOption();
        aMapOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapOption.setInterval(2000L);
        aMapOption.setGpsFirst(true);
        aMapOption.setNeedAddress(true);
        aMapOption.setOnceLocation(false);
        aMapOption.setMockEnable(false);
        aMapClient.setLocationOption(aMapOption);
        aMapClient.startLocation();
        // Hands AMap the foreground notification, so startForegroundNotification must have run
        // first; onStartCommand calls it before any path that reaches startLocation.
        aMapClient.enableBackgroundLocation(notificationId, notification);
    }

    /**
     * Priority 100 is LocationRequest.PRIORITY_HIGH_ACCURACY; updates arrive every 3 seconds on
     * the main looper and go through locationCallback.
     */
    private void startGoogleLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        fusedLocationClient.requestLocationUpdates(LocationRequest.create().setPriority(100).setInterval(3000L),
                locationCallback, Looper.getMainLooper());
    }

    /**
     * Keeps the LocationManager that gpsStatusListener reads.
     */
    private void initLocationManager() {
        locationManager = (LocationManager) getSystemService("location");
        ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Creates the notification once and keeps it in a field, because startAMapLocation passes the
     * same object to AMap.
     */
    private void startForegroundNotification() {
        notificationManager = (NotificationManager) getSystemService("notification");
        notification = createNotification();
        startForeground(notificationId, notification);
    }

    /**
     * Step callback for the accelerometer fallback; like the hardware sensors, the first reported
     * step is ignored and steps during a pause are not counted.
     */
    private synchronized void onAccelerometerStep() {
        if (firstStep) {
            firstStep = false;
        } else if (!paused) {
            stepCount++;
            lastStep++;
        }
    }

    /**
     * Builds the final record from the current totals and series and either uploads it through the
     * presenter, with onSportDetailUploaded or onSportDetailUploadFailed finishing the service, or
     * without a presenter releases and stops at once.
     */
    private void saveSportData() {
        SportDetailData data = new SportDetailData();
        data.setMid(UserOperationManager.get().getUid());
        data.setMac(UserOperationManager.get().getMac());
        data.setSportTimes(startTime);
        data.setDateTimes(DateUtils.formatSeconds(startTime, "yyyy-MM-dd HH:mm:ss"));
        data.setStepNumber(stepCount);
        data.setCalorie(calorie);
        data.setDistance(mile);
        if (!TextUtils.isEmpty(speedDetails)) {
            // speedDetails holds one average speed per minute, and maxSpeedIndex is the minute in
            // which the peak occurred; that entry is replaced by maxSpeed. The index must be below
            // length - 1, so the last minute's entry is left as it is: with 5 entries, indexes 0
            // to 3 can be replaced.
            if (speedDetails.contains(",")) {
                String[] speeds = speedDetails.split(",");
                if (maxSpeedIndex < speeds.length - 1) {
                    speeds[maxSpeedIndex] = "" + maxSpeed;
                }
                speedDetails = "";
                for (int i = 0; i < speeds.length; i++) {
                    if (i == 0) {
                        speedDetails = speedDetails + speeds[i];
                    } else {
                        speedDetails = speedDetails + "," + speeds[i];
                    }
                }
            } else {
                // With a single minute entry it is raised to maxSpeed if lower; a value that does
                // not parse is left as it is.
                try {
                    if (Double.parseDouble(speedDetails) < maxSpeed) {
                        speedDetails = "" + maxSpeed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(altitudeDetails)) {
            if (altitudeDetails.contains(",")) {
                String[] altitudes = altitudeDetails.split(",");
                if (maxAltitudeIndex < altitudes.length - 1) {
                    altitudes[maxAltitudeIndex] = "" + maxAltitude;
                }
                altitudeDetails = "";
                for (int i = 0; i < altitudes.length; i++) {
                    if (i == 0) {
                        altitudeDetails = altitudeDetails + altitudes[i];
                    } else {
                        altitudeDetails = altitudeDetails + "," + altitudes[i];
                    }
                }
            } else {
                try {
                    if (Double.parseDouble(altitudeDetails) < maxAltitude) {
                        altitudeDetails = "" + maxAltitude;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        data.setSpeedDetails(speedDetails);
        data.setSportTrajectoryDetails(trajectoryDetails);
        // Any distance past the last whole kilometre becomes a final partial pace entry, e.g. 430
        // metres in 150 seconds gives calculatePace(150, 430.0).
        if (remainingMile > 0.0) {
            int kmPace = NumberUtils.calculatePace(kmCurrentCount, remainingMile);
            if (TextUtils.isEmpty(paceDetails)) {
                paceDetails = paceDetails + kmPace;
            } else {
                paceDetails = paceDetails + "," + kmPace;
            }
            LogUtils.w(TAG, "add last pace");
            addKmPace(kmPace);
        }
        data.setPaceDetails(paceDetails);
        data.setPace(pace);
        data.setSpeed(speed);
        data.setSportType(sportMode);
        data.setDeviceType(deviceType);
        data.setCalorieDetails(calorieDetails);
        data.setStrideDetails(strideDetails);
        data.setDuration((int) duration);
        data.setAltitudeDetails(altitudeDetails);
        data.setStepFrequencyDetails(cadenceDetails);
        data.setStepDetail(stepDetails);
        data.setCadence(cadence);
        data.setStride(stride);
        data.setAltitude((int) altitude);
        data.setPauseNumber((int) pauseTime);
        data.setPauseNumber(pauseCount);
        data.setHeart(0);
        data.setMaxStride(maxStride);
        data.setMinStride(minStride);
        data.setSportIcon("");
        data.setSportIconUrl("");
        // The presenter's upload result returns through the MusicFinishView callbacks on this
        // service.
        if (presenter != null) {
            ((MusicFinishPresenterContract) presenter).uploadSportDetail(data);
        } else {
            LogUtils.w("hq", "exit 4");
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            releaseSport();
            stopSelf();
        }
    }

    /**
     * Copies every field needed to continue the workout into the bean and writes it as JSON to
     * saveFile; the SportTickTask calls it every fifth tick while running. The preference flag is
     * set before the write and is what onStartCommand checks to decide on resuming.
     */
    private void saveTemporarilyData() {
        if (temporaryBean == null) {
            temporaryBean = new TemporarilyGpsBean();
        }
        temporaryBean.setAltitude(altitude);
        temporaryBean.setmMile(mile);
        temporaryBean.setCalorie(calorie);
        temporaryBean.setmKmMile(remainingMile);
        temporaryBean.setSportTimeCount(duration);
        temporaryBean.setPauceTimeCount(pauseTime);
        temporaryBean.setmCurrentPace(pace);
        temporaryBean.setmMinPace(minPace);
        temporaryBean.setmAvgPace(avgPace);
        temporaryBean.setmMaxPace(maxPace);
        temporaryBean.setmSumCadence(sumCadence);
        temporaryBean.setmSumPace(sumPace);
        temporaryBean.setmSumStride(sumStride);
        temporaryBean.setArrCadenceLength(cadenceCount);
        temporaryBean.setArrKmPaceLength(kmPaceCount);
        temporaryBean.setArrStrideLength(strideCount);
        temporaryBean.setmAvgCadence(avgCadence);
        temporaryBean.setmAvgStride(avgStride);
        temporaryBean.setmCurrentSpeed(speed);
        temporaryBean.setArrKmPace(paceDetails);
        temporaryBean.setArrKmSpeed(speedDetails);
        temporaryBean.setArrcadence(cadenceDetails);
        temporaryBean.setArraltitude(altitudeDetails);
        temporaryBean.setArrstride(strideDetails);
        temporaryBean.setArrMinCalorie(calorieDetails);
        temporaryBean.setArrSportLatLng(trajectoryDetails);
        temporaryBean.setArrStep(stepDetails);
        temporaryBean.setSportMode(sportMode);
        temporaryBean.setDeviceType(deviceType);
        temporaryBean.setmKmCurrentCount(kmCurrentCount);
        temporaryBean.setmMinuteCurrentCount(minuteCurrentCount);
        temporaryBean.setmMinuteMile(minuteMile);
        temporaryBean.setmMinuteStep(minuteStep);
        temporaryBean.setCity(city);
        temporaryBean.setProvince(province);
        temporaryBean.setFirstStep(firstStep);
        temporaryBean.setPreviousStep(previousStep);
        temporaryBean.setmAllStepCount(stepCount);
        temporaryBean.setmLastStep(lastStep);
        temporaryBean.setmMaxAltitude(maxAltitude);
        temporaryBean.setmMaxAltitudeIndex(maxAltitudeIndex);
        temporaryBean.setmMaxSpeed(maxSpeed);
        temporaryBean.setmMaxSpeedIndex(maxSpeedIndex);
        temporaryBean.setFirstPoint(firstPoint);
        temporaryBean.setPauseNumber(pauseCount);
        temporaryBean.setmCurrentStride(stride);
        temporaryBean.setmCurrentCadence(cadence);
        temporaryBean.setMaxStride(maxStride);
        temporaryBean.setMinStride(minStride);
        temporaryBean.setmGoalType(goalType);
        temporaryBean.setmGoalValue(goalValue);
        // The flag is set even when no presenter exists to write the file, so a later
        // onStartCommand may try to parse a file that was not updated.
        SPUtils.put(context, "sport_save_temporarily", Boolean.TRUE);
        if (presenter != null) {
            ((MusicFinishPresenterContract) presenter).saveFile(saveFile, new Gson().toJson(temporaryBean));
        }
    }

    /**
     * Builds the spoken kilometre summary as a list of tokens for VoiceBroadcaster: a fixed
     * opening token, a token chosen by sportMode (1, 2, 4 or 11; other modes add none), the
     * distance, the pace and then the elapsed time.
     */
    private void broadcastKmVoice() {
        List<String> list = new ArrayList<>();
        list.add("\u5df2\u7ecf");
        int mode = sportMode;
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 4) {
                    if (mode == 11) {
                        list.add("\u9a91\u884c");
                    }
                } else {
                    list.add("\u722c\u5c71");
                }
            } else {
                list.add("\u8dd1\u6b65");
            }
        } else {
            list.add("\u5065\u8d70");
        }
        // Distance in km to one decimal split at the dot, e.g. 2530 metres gives 2.5, so kmParts
        // is {"2", "5"}.
        String[] kmParts = String.valueOf(NumberUtils.round(mile / 1000.0, 1)).split("\\.");
        // The whole part is spoken when it or the decimal is nonzero, so 0.5 speaks "0" and then
        // the decimal, and 3.0 speaks "3".
        if (Integer.parseInt(kmParts[1]) > 0 || Integer.parseInt(kmParts[0]) <= 0 && Integer.parseInt(kmParts[1]) > 0
                || Integer.parseInt(kmParts[0]) > 0) {
            list.add(kmParts[0]);
        }
        // The dot token and decimal are spoken when the decimal is nonzero or the whole part is
        // nonzero, so 3.0 is spoken with a trailing 0.
        if (Integer.parseInt(kmParts[1]) > 0 || Integer.parseInt(kmParts[0]) > 0 && Integer.parseInt(kmParts[1]) == 0) {
            list.add("\u70b9");
            list.add(kmParts[1]);
        }
        list.add("\u516c\u91cc");
        list.add("\u914d\u901f");
        // formatPace output is split at the apostrophe into minutes and seconds; minutes are
        // spoken only within 1 to 60, and seconds only when at most 60 and the minutes are
        // positive.
        String[] paceParts = NumberUtils.formatPace(pace).split("'");
        if (Integer.parseInt(paceParts[0]) <= 60 && Integer.parseInt(paceParts[0]) > 0) {
            list.add(paceParts[0]);
            list.add("\u5206");
        }
        if (Integer.parseInt(paceParts[1]) <= 60 && Integer.parseInt(paceParts[0]) > 0) {
            list.add(paceParts[1]);
            list.add("\u79d2");
        }
        // Elapsed time is split into hours, minutes and seconds, e.g. 3725 s gives 1, 2 and 5;
        // zero parts are skipped, and nothing is spoken when all three are zero.
        long seconds = duration;
        int totalMinutes = (int) (seconds / 60L);
        int secondPart = (int) (seconds % 60L);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (hours != 0 || minutes != 0 || secondPart != 0) {
            list.add("\u7528\u65f6");
            if (hours != 0) {
                list.add("" + hours);
                list.add("\u5c0f\u65f6");
            }
            if (minutes != 0) {
                list.add("" + minutes);
                list.add("\u5206");
            } else if (hours != 0) {
                list.add("" + minutes);
                list.add("\u5206");
            }
            if (secondPart != 0) {
                list.add("" + secondPart);
                list.add("\u79d2");
            }
        }
        VoiceBroadcaster.getInstance().speak(list);
    }

    private void speak(String... texts) {
        if (texts != null && texts.length > 0) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(texts));
            VoiceBroadcaster.getInstance().speak(list);
        }
    }

    /**
     * Cancels both the Timer and its task and clears the fields, so startSport builds fresh ones.
     */
    private void cancelPauseTimer() {
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
        if (pauseTask != null) {
            pauseTask.cancel();
            pauseTask = null;
        }
    }

    /**
     * Ends tracking: resets the main counters, clears the saved-workout preferences and deletes
     * the snapshot file so the next start is not treated as a resume, then stops timers, sensors
     * and location updates and leaves the foreground. It unregisters screenReceiver, registered
     * once in onCreate, so it must run only once per service instance; a second unregisterReceiver
     * throws IllegalArgumentException.
     */
    private synchronized void releaseSport() {
        firstStep = true;
        kmCurrentCount = 0;
        remainingMile = 0.0;
        started = false;
        calorie = 0.0;
        mile = 0.0;
        duration = 0L;
        cadenceDetails = "";
        altitudeDetails = "";
        amapPoints.clear();
        // Puts the save type back to 2, the goal type to 1000 and the goal value to empty
        // alongside clearing the resume flag.
        SPUtils.edit(context).putBoolean("sport_save_temporarily", false).putInt("sport_save_type", 2)
                .putInt("sport_save_goal_type", 1000).putString("sport_save_goal_value", "").apply();
        if (FileUtils.isFileExists(saveFile)) {
            FileUtils.deleteFile(saveFile);
        }
        cancelPauseTimer();
        cancelTickTimer();
        if (stepCounterSensor != null || stepDetectorSensor != null || accelerometerSensor != null) {
            sensorManager.unregisterListener(this);
            if (motionListener != null) {
                sensorManager.unregisterListener(motionListener);
            }
        }
        if (aMapClient != null) {
            aMapClient.stopLocation();
        }
        unregisterReceiver(screenReceiver);
        stopForeground(true);
        if (locationManager != null) {
            LogUtils.w(TAG, "locationManager.removeGpsStatusListener.");
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    private void cancelTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    /**
     * Fallback when no step sensor exists: listens to the accelerometer (type 1) at
     * SENSOR_DELAY_UI, and steps come through MotionSensorListener's callback into
     * onAccelerometerStep. Accelerometer events that reach onSensorChanged match neither step type
     * and are ignored there.
     */
    private void registerAccelerometer() {
        accelerometerSensor = sensorManager.getDefaultSensor(1);
        sensorManager = (SensorManager) getSystemService("sensor");
        if (sensorManager != null) {
            sensorManager.registerListener(this, accelerometerSensor, 2);
            motionListener = new MotionSensorListener(this);
            sensorManager.registerListener(motionListener, accelerometerSensor, 2);
            motionListener.setOnSensorChangeListener(() -> onAccelerometerStep());
        }
    }

    /**
     * Picks one step source in order of preference: the cumulative step counter (type 19), then
     * the step detector (type 18), then the accelerometer, and records the choice in sensorType
     * for onSensorChanged.
     */
    private void initStepSensor() {
        sensorManager = (SensorManager) getSystemService("sensor");
        if (sensorManager != null) {
            stepCounterSensor = sensorManager.getDefaultSensor(19);
            stepDetectorSensor = sensorManager.getDefaultSensor(18);
            if (stepCounterSensor != null) {
                sensorType = 0;
                LogUtils.v(TAG, "countSensor \u6b65\u6570\u4f20\u611f\u5668");
                sensorManager.registerListener(this, stepCounterSensor, 2);
            } else if (stepDetectorSensor != null) {
                sensorType = 1;
                LogUtils.v(TAG, "detector \u4f20\u611f\u5668");
                sensorManager.registerListener(this, stepDetectorSensor, 2);
            } else {
                sensorType = 2;
                LogUtils.v(TAG,
                        "Count sensor not available! \u6ca1\u6709\u53ef\u7528\u7684\u4f20\u611f\u5668\uff0c\u53ea\u80fd\u7528\u52a0\u901f\u4f20\u611f\u5668\u4e86");
                registerAccelerometer();
            }
        }
    }

    /**
     * Builds the notification for startForeground; it has no tap action, is not ongoing and is not
     * auto-cancelled.
     */
    private Notification createNotification() {
        // From API 26 a notification needs a channel, so one is created with vibration, lights and
        // sound disabled before building; creating a channel whose id already exists has no
        // effect.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("SportService_Channel",
                    getString(StringResourceIds.app_name), 3);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            notificationManager = (NotificationManager) getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "SportService_Channel");
            builder.setSmallIcon(MipmapRes.ic_launcher).setContentTitle(getString(StringResourceIds.app_name))
                    .setContentText(getString(StringResourceIds.string_sport)).setAutoCancel(false).setOngoing(false);
            return builder.build();
        }
        // Below API 26 the channel id is ignored, and sound and vibration are switched off on the
        // builder itself.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SportService_Channel");
        builder.setVisibility(1);
        builder.setDefaults(8);
        builder.setSmallIcon(MipmapRes.ic_launcher).setContentTitle(context.getString(StringResourceIds.app_name))
                .setContentText(getString(StringResourceIds.string_sport)).setAutoCancel(false).setOngoing(false)
                .setVibrate(new long[]{0L}).setSound(null).setPriority(2);
        return builder.build();
    }

    /**
     * Adds one minute's cadence and stride to the running sums and recomputes both averages with
     * integer division, e.g. sums 310 over 2 minutes give 155.
     */
    private void addStrideAndCadence(int strideValue, int steps) {
        sumCadence += steps;
        sumStride += strideValue;
        cadenceCount++;
        strideCount++;
        avgCadence = sumCadence / cadenceCount;
        avgStride = sumStride / strideCount;
    }

    /**
     * Called on every tick but acts only once 60 seconds have accumulated, then appends one entry
     * to each per-minute series (steps, cadence, stride, calories, altitude, speed) from the
     * differences against the last minute boundary, and moves the boundaries forward.
     */
    private void updateMinuteData() {
        // Uses >= so a restored snapshot whose counter is already past 60 still writes an entry on
        // its next tick.
        if (minuteCurrentCount >= 60) {
            long now = System.currentTimeMillis() / 1000L;
            int minuteSteps = stepCount - minuteStep;
            double minuteDistance = mile - minuteMile;
            LogUtils.d(TAG, "stepTemp = " + minuteSteps + " ;mileTemp = " + minuteDistance);
            if (TextUtils.isEmpty(stepDetails)) {
                stepDetails = stepDetails + now + "|" + minuteSteps + "|" + minuteDistance;
            } else {
                stepDetails = stepDetails + "," + now + "|" + minuteSteps + "|" + minuteDistance;
            }
            if (TextUtils.isEmpty(cadenceDetails)) {
                cadenceDetails = cadenceDetails + minuteSteps;
            } else {
                cadenceDetails = cadenceDetails + "," + minuteSteps;
            }
            // Stride for the minute in centimetres: 150 metres over 200 steps gives 0.75 * 100 =
            // 75. With zero steps the division gives infinity or NaN, which becomes 0.
            double distancePerStep = minuteDistance / minuteSteps;
            double strideCm = (Double.isInfinite(distancePerStep) || Double.isNaN(distancePerStep) ? 0.0 : distancePerStep) * 100.0;
            int currentStride = (int) Math.round(strideCm);
            boolean firstStride;
            if (TextUtils.isEmpty(strideDetails)) {
                strideDetails = strideDetails + currentStride;
                firstStride = true;
            } else {
                strideDetails = strideDetails + "," + currentStride;
                firstStride = false;
            }
            if (maxStride < currentStride) {
                maxStride = currentStride;
            }
            // The first stride entry sets minStride outright, because its initial value 0 would
            // otherwise stay the minimum.
            if (firstStride) {
                minStride = currentStride;
            } else if (minStride > currentStride) {
                minStride = currentStride;
            }
            addStrideAndCadence((int) Math.round(strideCm), minuteSteps);
            // Indoors the minute's calories are recomputed from that minute's own speed; outdoors
            // lastCalorie still holds the total at the previous boundary, so total minus it gives
            // this minute's share, and it is reset to the total a few lines below.
            if (sportMode == 3) {
                lastCalorie = NumberUtils.round(calculateCalorie(NumberUtils.calculateSpeed(minuteDistance, minuteCurrentCount),
                        minuteCurrentCount), 2);
            } else {
                lastCalorie = calorie - lastCalorie;
            }
            if (TextUtils.isEmpty(calorieDetails)) {
                calorieDetails = calorieDetails + lastCalorie;
            } else {
                calorieDetails = calorieDetails + "," + lastCalorie;
            }
            if (TextUtils.isEmpty(altitudeDetails)) {
                altitudeDetails = altitudeDetails + altitude;
            } else {
                altitudeDetails = altitudeDetails + "," + altitude;
            }
            // Speed for this minute alone from its distance over minuteCurrentCount seconds; it
            // can also raise maxSpeed, with the index pointing at the current minute.
            double minuteSpeed = NumberUtils.calculateSpeed(minuteDistance, minuteCurrentCount);
            if (minuteSpeed > maxSpeed) {
                maxSpeed = minuteSpeed;
                maxSpeedIndex = (int) duration / 60;
            }
            if (TextUtils.isEmpty(speedDetails)) {
                speedDetails = speedDetails + minuteSpeed;
            } else {
                speedDetails = speedDetails + "," + minuteSpeed;
            }
            // Moves all boundaries to the current totals so the next entry again covers one
            // minute.
            minuteStep = stepCount;
            minuteMile = mile;
            lastCalorie = calorie;
            minuteCurrentCount = 0;
        }
    }

    @Override
    public void onCourseDataSuccess(CourseData data) {}

    /**
     * Upload finished: ends the workout and passes the saved record on through
     * WearPro.db_save_success.
     */
    @Override
    public void onSportDetailUploaded(SportDetailData data) {
        LogUtils.w("hq", "exit 2");
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        releaseSport();
        stopSelf();
        EventBus.getDefault().post(new EventMessage("WearPro.db_save_success", data));
    }

    @Override
    public void onCourseUploaded(int value) {}

    /**
     * Marks the workout running and starts two one-second timers from time 0: SportTickTask
     * advances duration while running, and PauseTickTask counts pauseTime while paused. Any timer
     * or task left from an earlier call is cancelled first, so repeated calls do not double the
     * tick rate.
     */
    public void startSport() {
        LogUtils.i(TAG, "startSport");
        started = true;
        paused = false;
        // Overwritten on every call, so onGpsFileParsed adjusts it afterwards.
        startTime = System.currentTimeMillis() / 1000L;
        if (tickTimer == null) {
            tickTimer = new Timer();
        } else {
            tickTimer.cancel();
            tickTimer = new Timer();
        }
        if (tickTask == null) {
            tickTask = new SportTickTask();
        } else {
            tickTask.cancel();
            tickTask = new SportTickTask();
        }
        tickTimer.schedule(tickTask, 0L, 1000L);
        if (pauseTimer == null) {
            pauseTimer = new Timer();
        } else {
            pauseTimer.cancel();
            pauseTimer = new Timer();
        }
        if (pauseTask == null) {
            pauseTask = new PauseTickTask();
        } else {
            pauseTask.cancel();
            pauseTask = new PauseTickTask();
        }
        pauseTimer.schedule(pauseTask, 0L, 1000L);
    }

    @Override
    public void onMusicRecordUploaded() {}

    /**
     * Restores a workout from the parsed snapshot: copies every saved field back, rebuilds the
     * anchor point list from the trajectory, then starts sensors, location and timers.
     */
    @Override
    public void onGpsFileParsed(TemporarilyGpsBean bean) {
        temporaryBean = bean;
        mile = bean.getmMile();
        calorie = temporaryBean.getCalorie();
        remainingMile = temporaryBean.getmKmMile();
        duration = temporaryBean.getSportTimeCount();
        pauseTime = temporaryBean.getPauceTimeCount();
        pace = temporaryBean.getmCurrentPace();
        minPace = temporaryBean.getmMinPace();
        maxPace = temporaryBean.getmMaxPace();
        avgStride = temporaryBean.getmAvgStride();
        avgPace = temporaryBean.getmAvgPace();
        avgCadence = temporaryBean.getmAvgCadence();
        sumStride = temporaryBean.getmSumStride();
        sumCadence = temporaryBean.getmSumCadence();
        sumPace = temporaryBean.getmSumPace();
        cadenceCount = temporaryBean.getArrCadenceLength();
        strideCount = temporaryBean.getArrStrideLength();
        kmPaceCount = temporaryBean.getArrKmPaceLength();
        speed = temporaryBean.getmCurrentSpeed();
        paceDetails = temporaryBean.getArrKmPace();
        speedDetails = temporaryBean.getArrKmSpeed();
        cadenceDetails = temporaryBean.getArrcadence();
        altitudeDetails = temporaryBean.getArraltitude();
        strideDetails = temporaryBean.getArrstride();
        calorieDetails = temporaryBean.getArrMinCalorie();
        trajectoryDetails = temporaryBean.getArrSportLatLng();
        stepDetails = temporaryBean.getArrStep();
        sportMode = temporaryBean.getSportMode();
        deviceType = temporaryBean.getDeviceType();
        kmCurrentCount = temporaryBean.getmKmCurrentCount();
        minuteCurrentCount = temporaryBean.getmMinuteCurrentCount();
        minuteStep = temporaryBean.getmMinuteStep();
        minuteMile = temporaryBean.getmMinuteMile();
        city = temporaryBean.getCity();
        province = temporaryBean.getProvince();
        firstStep = temporaryBean.isFirstStep();
        previousStep = temporaryBean.getPreviousStep();
        stepCount = temporaryBean.getmAllStepCount();
        lastStep = temporaryBean.getmLastStep();
        maxAltitude = temporaryBean.getmMaxAltitude();
        maxAltitudeIndex = temporaryBean.getmMaxAltitudeIndex();
        maxSpeed = temporaryBean.getmMaxSpeed();
        maxSpeedIndex = temporaryBean.getmMaxSpeedIndex();
        firstPoint = temporaryBean.isFirstPoint();
        pauseCount = temporaryBean.getPauseNumber();
        stride = temporaryBean.getmCurrentStride();
        cadence = temporaryBean.getmCurrentCadence();
        maxStride = temporaryBean.getMaxStride();
        minStride = temporaryBean.getMinStride();
        goalValue = temporaryBean.getmGoalValue();
        goalType = temporaryBean.getmGoalType();
        // Entries are split at commas and fields at "|"; only entries with at least 4 fields and
        // nonzero coordinates become points, and they go into the list for the provider chosen in
        // onStartCommand.
        if (!TextUtils.isEmpty(trajectoryDetails)) {
            if (trajectoryDetails.contains(",")) {
                String[] points = trajectoryDetails.split(",");
                if (points.length > 0) {
                    for (String point : points) {
                        if (point.contains("|")) {
                            String[] fields = point.split("\\|");
                            if (fields.length >= 4) {
                                double latitude = Double.parseDouble(fields[2]);
                                double longitude = Double.parseDouble(fields[3]);
                                if (latitude != 0.0 && longitude != 0.0) {
                                    if (!useGoogleLocation) {
                                        // Trajectory coordinates were written by toWgs84, so they
                                        // are converted back with toGcj02 before being compared
                                        // with new AMap fixes.
                                        amapPoints.add(CoordinateConverter.toGcj02(new LatLng(latitude, longitude)));
                                    } else {
                                        googlePoints.add(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (trajectoryDetails.contains("|")) {
                String[] fields = trajectoryDetails.split("\\|");
                if (fields.length >= 4) {
                    double latitude = Double.parseDouble(fields[2]);
                    double longitude = Double.parseDouble(fields[3]);
                    if (latitude != 0.0 && longitude != 0.0) {
                        if (!useGoogleLocation) {
                            amapPoints.add(CoordinateConverter.toGcj02(new LatLng(latitude, longitude)));
                        } else {
                            googlePoints.add(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
                        }
                    }
                }
            }
        }
        // Elapsed time must be read before startSport, and startTime moved back after it, since
        // startSport resets startTime to now: with duration 600 and pauseTime 60 the result is now
        // - 660.
        long elapsed = duration + pauseTime;
        startLocation();
        startSport();
        startTime -= elapsed;
    }

    @Override
    public void onSleepMusicSuccess(SleepMusicInfo info) {}

    @Override
    public void showLoading() {}

    @Override
    public void hideLoading() {}

    @Override
    public void onMusicRecordUploadFailed() {}

    /**
     * Upload failed: the workout is still released and the service stopped, with
     * WearPro.db_save_fail posted instead of the record.
     */
    @Override
    public void onSportDetailUploadFailed() {
        LogUtils.w("hq", "exit 3");
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        releaseSport();
        stopSelf();
        EventBus.getDefault().post(new EventMessage("WearPro.db_save_fail"));
    }

    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail detail) {}

    /**
     * A snapshot that could not be parsed is abandoned and a fresh workout starts.
     */
    @Override
    public void onGpsFileFailed() {
        startLocation();
        startSport();
    }

    /**
     * Registers for EventBus commands and screen-on events once per instance, and makes sure the
     * snapshot directory and file exist before any tick tries to write them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        EventBus.getDefault().register(this);
        registerScreenReceiver();
        String dirPath = FileUtils.getDirPath(context, Environment.DIRECTORY_DOCUMENTS, "sport");
        FileUtils.createOrExistsDir(dirPath);
        saveFile = new File(dirPath, "sportSave.txt");
        if (!saveFile.exists()) {
            FileUtils.createOrExistsFile(saveFile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the workout commands on the main thread: stop saves and uploads, pause stops
     * counting, start resumes, and exit releases without saving anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message != null) {
            String action = message.getName();
            if ("WearPro.stop_sport".equals(action)) {
                speak("\u5df2\u7ed3\u675f");
                saveSportData();
            } else if ("WearPro.pause_sport".equals(action)) {
                paused = true;
                pauseCount++;
                speak("\u5df2\u6682\u505c");
            } else if ("WearPro.start_sport".equals(action)) {
                started = true;
                // Only a resume after a pause sets skipNextPoint, so the first fix after the pause
                // becomes the new anchor.
                skipNextPoint = paused;
                paused = false;
                speak("\u7ee7\u7eed");
            } else if ("WearPro.exit_sport".equals(action)) {
                LogUtils.w("hq", "exit 1");
                if (notificationManager != null) {
                    LogUtils.w("hq", "cancel 1");
                    notificationManager.cancel(notificationId);
                }
                releaseSport();
                stopSelf();
            }
        }
    }

    /**
     * Turns step-sensor events into stepCount; events before start are ignored. The first event
     * only stores a baseline, because the counter reports steps since boot, not since the workout
     * began.
     */
    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor == null) {
            return;
        }
        if (!started) {
            return;
        }
        if (sensor.getType() == 19 || event.sensor.getType() == 18) {
            // firstStep is restored from the snapshot, so after a resume the first counter value
            // again becomes the baseline instead of adding all steps taken since boot.
            if (firstStep) {
                firstStep = false;
                previousStep = (int) event.values[0];
            } else if (!paused) {
                float value = event.values[0];
                int previous = previousStep;
                // the step detector always reports 1.0, only the counter is cumulative
                if (sensorType == 0 && value <= previous) {
                    // A counter value at or below the baseline, for example after the counter
                    // restarts from 0, only resets the baseline.
                    previousStep = (int) value;
                    return;
                }
                if (sensorType == 0) {
                    // Adds the rise since the last event: baseline 1200 and value 1210 add 10. A
                    // rise over 5000 is dropped, and because the baseline still moves forward it
                    // is lost rather than counted later.
                    int diff = (int) value - previous;
                    if (diff <= 5000) {
                        stepCount += diff;
                        lastStep++;
                    }
                } else if (sensorType == 1) {
                    stepCount++;
                    lastStep++;
                }
            }
            // The baseline moves on every event, including while paused, so steps taken during a
            // pause are not added after resuming.
            previousStep = (int) event.values[0];
            if (sportMode == 3) {
                updateIndoorData();
            }
        }
    }

    /**
     * Goes into the foreground first, reads the provider choice and the workout type and goal from
     * the intent, and stores them in preferences. If not yet started, it resumes from the snapshot
     * when the resume flag is set and a presenter exists, otherwise deletes any old snapshot and
     * starts fresh.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must come before startLocation, which hands this notification to AMap.
        startForegroundNotification();
        useGoogleLocation = !MapProviderUtils.useAMap(context);
        int type = -1;
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            goalType = intent.getIntExtra("goalType", 1000);
            goalValue = intent.getStringExtra("goalValue");
        }
        // sportMode is the first subtype of the requested type; with no intent the type is -1.
        sportMode = SportTypeManager.getInstance().getSubTypes(type)[0];
        SPUtils.edit(context).putInt("sport_save_type", type).putInt("sport_save_goal_type", goalType)
                .putString("sport_save_goal_value", goalValue).apply();
        if (!started) {
            // With a presenter the file is parsed asynchronously, and tracking starts in
            // onGpsFileParsed or onGpsFileFailed rather than here.
            if ((Boolean) SPUtils.get(context, "sport_save_temporarily", Boolean.FALSE)) {
                if (presenter != null) {
                    ((MusicFinishPresenterContract) presenter).parseGpsFile(saveFile);
                } else {
                    if (FileUtils.isFileExists(saveFile)) {
                        FileUtils.deleteFile(saveFile);
                    }
                    startLocation();
                    startSport();
                }
            } else {
                if (FileUtils.isFileExists(saveFile)) {
                    FileUtils.deleteFile(saveFile);
                }
                startLocation();
                startSport();
            }
        }
        // 1 is START_STICKY: if the system kills the service it is recreated and this method runs
        // again with a null intent.
        return 1;
    }

    @Override
    public void onCourseDataFailed() {}

    @Override
    public void onWarmUpDetailFailed() {}

    @Override
    protected SportDataPresenter createPresenter() {
        return new SportDataPresenter(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Passes each AMap fix to handleLocation, using AMap's city and district as the city and
     * province fields.
     */
    public class AMapLocationCallback implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            LogUtils.d(TAG, "location = " + location.toString());
            // Time is converted from milliseconds to seconds as in the Google path, and the
            // inChina argument is always true for AMap fixes.
            handleLocation(true, true, location.getTime() / 1000L, location.getLatitude(),
                    location.getLongitude(), location.getAltitude(), location.getSpeed(), location.getCity(),
                    location.getDistrict(), location.getAccuracy());
        }
    }

    /**
     * Runs on the Timer thread. duration and the km and minute counters advance only while started
     * and not paused, so no snapshot follows releaseSport.
     */
    class SportTickTask extends TimerTask {
        @Override
        public void run() {
            synchronized (SportService.this) {
                if (started && !paused) {
                    kmCurrentCount++;
                    minuteCurrentCount++;
                    duration++;
                    updateMinuteData();
                    Bundle bundle = new Bundle();
                    bundle.putLong("sportService_count", duration);
                    bundle.putInt("sportService_step", stepCount);
                    bundle.putDouble("sportService_altitude", altitude);
                    EventBus.getDefault().post(new EventMessage("WearPro.time", bundle));
                    if (duration % 5L == 0L) {
                        saveTemporarilyData();
                    }
                }
            }
        }
    }

    /**
     * Counts paused seconds without locking the service; the total is saved with snapshots and
     * used to move startTime back on restore.
     */
    class PauseTickTask extends TimerTask {
        @Override
        public void run() {
            if (paused) {
                pauseTime++;
            }
        }
    }
}
