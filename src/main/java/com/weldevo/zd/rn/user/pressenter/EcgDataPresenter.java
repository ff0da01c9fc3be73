/*
 * Turns the current user's ECG reports within a date range into a JSON result with code 200, one
 * entry per report, newest first. getContent gets the reports from getEcgReportDataFromDao, copies
 * each report's fields and parses its comma-separated details into an int array.
 */
package com.weldevo.zd.rn.user.pressenter;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.db.DaoSession;
import com.weldevo.zd.db.EcgReportDataDao;
import com.weldevo.zd.rn.user.model.EcgData;
import com.weldevo.zd.rn.user.model.EcgResult;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class EcgDataPresenter {
    private static final String TAG = EcgDataPresenter.class.getSimpleName();

    private static DaoSession getDB() {

        return DbUtils.get().getDaoSession();
    }


    /**
     * 查询开始日期到结束日期内的数据
     */
    public static List<EcgReportData> getEcgReportDataFromDao(String startDate, String endDate) {
        // The start is the first second of startDate and the end is the last second of endDate.
        // between includes both ends, so passing the same date twice covers that whole day.
        long startTime = com.cylalia.lib_core.tool.DateUtils.dateToTimestamp(startDate + " 00:00:00");
        long endTime = com.cylalia.lib_core.tool.DateUtils.dateToTimestamp(endDate + " 23:59:59");
        List<EcgReportData> mList = getDB().getEcgReportDataDao().queryBuilder()
                .where(EcgReportDataDao.Properties.Timestamp.between(startTime, endTime))
                .where(EcgReportDataDao.Properties.Mid.eq(UserOperationManager.get().getUid()))
                .orderDesc(EcgReportDataDao.Properties.Timestamp).build().forCurrentThread()
                .list();
        return mList;
    }


    /**
     * 获取心电报告的json
     */
    public static String getContent(String startDate, String endDate) {
        List<EcgReportData> mList = getEcgReportDataFromDao(startDate, endDate);
        EcgResult ecgResult = new EcgResult();
        ecgResult.setCode(200);
        List<EcgData> ecgDatas = new ArrayList<>();
        // If no reports are found, the result is an empty data list, still with code 200.
        if (mList != null && mList.size() > 0) {
            for (EcgReportData data : mList) {
                Log.i(TAG, "item = " + data.toString());
                EcgData ecgData = new EcgData();
                ecgData.setDateTime(data.getDateTimes());
                ecgData.setAvgHeartRate(data.getAvgHeart());
                ecgData.setHeight(data.getHeight());
                ecgData.setWeight(data.getWeight());
                String details = data.getDetails();
                // Each comma-separated item must be a plain integer: for example, "72,75,80"
                // becomes [72, 75, 80]. An item that parseInt rejects throws NumberFormatException
                // and fails the whole call.
                String[] split = details.split(",");
                int[] svalues = new int[split.length];
               for (int i=0;i<split.length;i++){
                   svalues[i] = Integer.parseInt(split[i]);
               }
                ecgData.setValues(svalues);
                ecgDatas.add(ecgData);
            }
        }
        ecgResult.setData(ecgDatas);
        Gson gson = new Gson();
        return gson.toJson(ecgResult);
    }
}
