// Stand-in for the htsmart wristband2 SDK (not served): reads a sync's records (SyncDataRaw) as
// the app's record types. This stand-in speaks no wristband protocol: the records come over as
// the wristband holds them, so each parser takes those of its type.
package com.htsmart.wristband2.packet;

import com.htsmart.wristband2.bean.data.EcgData;

import java.util.ArrayList;
import java.util.List;

import device.DailyStepRecord;
import device.SleepSession;
import device.SportRecord;
import device.StepRecord;
import health.BloodPressureItem;
import heartrate.HeartRateRecord;
import oxygen.OxygenHistoryInfo;
import wristband.WristbandConfig;

public class SyncDataParser {

    public static List<StepRecord> parserStepData(List<?> datas, WristbandConfig config) {
        return records(datas, StepRecord.class);
    }

    public static List<SleepSession> parserSleepData(List<?> datas, WristbandConfig config) {
        return records(datas, SleepSession.class);
    }

    public static List<SportRecord> parserSportData(List<?> datas, WristbandConfig config) {
        return records(datas, SportRecord.class);
    }

    public static List<HeartRateRecord> parserHeartRateData(List<?> datas) {
        return records(datas, HeartRateRecord.class);
    }

    public static List<OxygenHistoryInfo> parserOxygenData(List<?> datas) {
        return records(datas, OxygenHistoryInfo.class);
    }

    public static List<BloodPressureItem> parserBloodPressureData(List<?> datas) {
        return records(datas, BloodPressureItem.class);
    }

    /** The last ECG recording, or null without one. */
    public static EcgData parserEcgData(List<?> datas) {
        List<EcgData> recordings = records(datas, EcgData.class);
        return recordings.isEmpty() ? null : recordings.get(recordings.size() - 1);
    }

    /** Today's total, or null without one. */
    public static DailyStepRecord parserTotalData(List<?> datas) {
        List<DailyStepRecord> totals = records(datas, DailyStepRecord.class);
        return totals.isEmpty() ? null : totals.get(totals.size() - 1);
    }

    private static <T> List<T> records(List<?> datas, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object data : datas) {
            if (type.isInstance(data)) {
                list.add(type.cast(data));
            }
        }
        return list;
    }
}
