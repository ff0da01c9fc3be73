package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import java.util.List;

/**
 * ECG reports (table ecg_report).
 */
@Dao
public interface EcgReportDao {

    @Query("SELECT * FROM ecg_report WHERE mid = :mid")
    List<EcgReportData> getAll(int mid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(EcgReportData data);

    @Query("SELECT * FROM ecg_report WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<EcgReportData> query(long start, long end, int mid);

    /** Reports from start up to end (end as the caller holds it, a string of milliseconds). */
    @Query("SELECT * FROM ecg_report WHERE timestamp >= :start AND timestamp <= :end AND mid = :mid ORDER BY timestamp")
    List<EcgReportData> query(long start, int mid, String end);

    @Query("SELECT * FROM ecg_report WHERE timestamp >= :timestamp AND mid = :mid")
    List<EcgReportData> queryStartTime(long timestamp, int mid);

    @Query("SELECT * FROM ecg_report WHERE timestamp = :timestamp AND mid = :mid AND macAddress = :macAddress")
    List<EcgReportData> query_(long timestamp, int mid, String macAddress);
}
