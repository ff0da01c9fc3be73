/*
 * Decodes a FIT activity file into a FitResult and hands it to a callback. parseFileAsync runs
 * parseFile on a new thread. parseFile first checks file integrity, then streams the file through
 * a MesgBroadcaster whose listener, FitMessageListener, fills one shared FitResult as messages
 * arrive. After decoding, summarize derives totals from the collected records and session, and the
 * result or an error message goes to the callback on that same background thread.
 */
package com.cylalia.lib_core.tool;

import com.cylalia.lib_core.bean.fit.LapMessage;
import com.cylalia.lib_core.bean.fit.RecordMessage;
import com.cylalia.lib_core.bean.fit.SessionMessage;

import com.garmin.fit.Decode;
import com.garmin.fit.EventMesg;
import com.garmin.fit.EventMesgListener;
import com.garmin.fit.LapMesg;
import com.garmin.fit.DeviceInfoMesg;
import com.garmin.fit.DeviceInfoMesgListener;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.DeveloperDataIdMesg;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.DeveloperDataIdMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.LapMesgListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解码FIT文件，解析出其中的消息
 */
public abstract class FitParser {
    /**
     * Called on the background parsing thread, not on the thread that started the parse.
     */
    public interface FitParseCallback {
        void onParsed(FitResult result);

        void onError(String error);
    }

    /**
     * Mutable holder filled during decoding. Each arrival overwrites session, deviceInfo and
     * event, so they keep only the last message of their type. Records, laps and developerFields
     * grow in file order.
     */
    public static class FitResult {
        public SessionMessage session;

        public DeviceInfoMesg deviceInfo;
        public EventMesg event;
        public List<RecordMessage> records = new ArrayList<>();
        public List<LapMessage> laps = new ArrayList<>();
        public List developerFields = new ArrayList();

        public double totalDistance;
        public double avgSpeed;
        public double maxSpeed;
        public Float totalTime;
        public double totalCalories;
        public int avgHeartRate;
        public int maxHeartRate;
        public double totalAscent;
        public double totalDescent;
    }

    /**
     * One object registered under six listener interfaces, so every message type writes into the
     * same FitResult. A new listener and result are created for each parse, so data from different
     * files never mixes.
     */
    private static class FitMessageListener implements RecordMesgListener, SessionMesgListener, DeviceInfoMesgListener, LapMesgListener, EventMesgListener, DeveloperDataIdMesgListener {
        private FitResult result;

        public FitMessageListener(FitResult message) {
            this.result = message;
        }

        @Override
        public void onMesg(RecordMesg mesg) {
            RecordMessage record = new RecordMessage(mesg);
            result.records.add(record);
        }

        @Override
        public void onMesg(SessionMesg mesg) {
            result.session = new SessionMessage(mesg);
        }

        @Override
        public void onMesg(DeviceInfoMesg mesg) {
            result.deviceInfo = mesg;
        }

        @Override
        public void onMesg(LapMesg mesg) {
            LapMessage lap = new LapMessage(mesg);
            result.laps.add(lap);
        }

        @Override
        public void onMesg(EventMesg mesg) {
            result.event = mesg;
        }

        @Override
        public void onMesg(DeveloperDataIdMesg mesg) {
            result.developerFields.add(mesg);
        }
    }

    /**
     * 对FIT文件进行汇总统计，如总里程，总时间…
     */
    private static void summarize(FitResult result) {
        // With no records, summarize returns before touching any summary field, so session totals
        // are skipped too. totalTime stays null and the numeric totals stay 0, even if a session
        // was decoded.
        if (result.records.isEmpty()) return;

        int size = result.records.size();

        // 汇总统计信息
        double totalDistance = 0;
        double totalSpeed = 0;
        double maxSpeed = 0;
        int totalHeartRate = 0;
        short maxHeartRate = 0;
        for (RecordMessage record : result.records) {
            // The last non-null distance is kept rather than summed: distances 0, 120 and 350 give
            // totalDistance 350.
            if (record.getDistance() != null) {
                totalDistance = record.getDistance();
            }

            if (record.getSpeed() != null) {
                totalSpeed += record.getSpeed();
                if (record.getSpeed() > maxSpeed) {
                    maxSpeed = record.getSpeed();
                }
            }

            if (record.getHeartRate() != null) {
                totalHeartRate += record.getHeartRate();
                if (record.getHeartRate() > maxHeartRate) {
                    maxHeartRate = record.getHeartRate();
                }
            }
        }

        result.totalDistance = totalDistance;
        // Both averages divide by the count of all records, including records without that value.
        // Heart rate uses integer division: 140 + 145 over 2 records gives 142.
        result.avgSpeed = size > 0 ? totalSpeed / size : 0;
        result.maxSpeed = maxSpeed;
        result.avgHeartRate = size > 0 ? totalHeartRate / size : 0;
        result.maxHeartRate = maxHeartRate;

        SessionMessage session = result.session;
        if (session != null) {
            if (result.session.getTotalTimerTime() != null) {
                result.totalTime = result.session.getTotalTimerTime();
            }
            if (result.session.getTotalCalories() != null) {
                // Calories, ascent and descent are truncated through intValue before being stored
                // as doubles.
                result.totalCalories = result.session.getTotalCalories().intValue();
            }
            if (result.session.getTotalAscent() != null) {
                result.totalAscent = result.session.getTotalAscent().intValue();
            }
            if (result.session.getTotalDescent() != null) {
                result.totalDescent = result.session.getTotalDescent().intValue();
            }
        }
    }

    private static void parseFile(File file, FitParseCallback callback) {
        try {
            Decode integrityChecker = new Decode();
            MesgBroadcaster decoder = new MesgBroadcaster(integrityChecker);
            FitResult result = new FitResult();
            FitMessageListener listener = new FitMessageListener(result);
            // The casts select the addListener overload for each interface; without them the call
            // would be ambiguous, because the listener implements all six.
            decoder.addListener((RecordMesgListener) listener);
            decoder.addListener((SessionMesgListener) listener);
            decoder.addListener((DeviceInfoMesgListener) listener);
            decoder.addListener((LapMesgListener) listener);
            decoder.addListener((EventMesgListener) listener);
            decoder.addListener((DeveloperDataIdMesgListener) listener);

            FileInputStream inputStream = new FileInputStream(file);
            // checkFileIntegrity reads through the stream, so it is closed here and a fresh stream
            // is opened below for decoding. On failure the callback gets an error and nothing is
            // decoded.
            if (integrityChecker.checkFileIntegrity(inputStream)) {
                inputStream.close();
            } else {
                inputStream.close();
                callback.onError("FIT file integrity check failed");
                return;
            }

            inputStream = new FileInputStream(file);
            try {
                // run dispatches each decoded message to the listeners before returning, so result
                // is complete once it comes back.
                decoder.run(inputStream);
            } finally {
                inputStream.close();
            }

            summarize(result);

            callback.onParsed(result);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * 异步解析FIT文件，避免阻塞当前线程
     */
    public static void parseFileAsync(File file, FitParseCallback callback) {
        // Each call starts its own unpooled thread, with no cancellation or ordering between
        // concurrent parses.
        new Thread(() -> parseFile(file, callback)).start();
    }
}
