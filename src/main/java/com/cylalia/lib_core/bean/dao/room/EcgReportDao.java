/*
 * Stores each user's ECG reports and finds them by inclusive time range, from a start time on, by
 * row id with its time text, or by exact time on one watch.
 */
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

    /**
     * Returns the row id of the written report; a row that clashes on its key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(EcgReportData data);

    /**
     * Includes both start and end, oldest first.
     */
    @Query("SELECT * FROM ecg_report WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<EcgReportData> query(long start, long end, int mid);

    /** The report of this row id and time text (as the report list hands them to its detail). */
    @Query("SELECT * FROM ecg_report WHERE id = :id AND mid = :mid AND dateTimes = :dateTimes")
    List<EcgReportData> query(long id, int mid, String dateTimes);

    /**
     * Unlike the range query, this one has no ORDER BY, so row order is not fixed.
     */
    @Query("SELECT * FROM ecg_report WHERE timestamp >= :timestamp AND mid = :mid")
    List<EcgReportData> queryStartTime(long timestamp, int mid);

    /**
     * A non-empty result means a report with this timestamp from this watch address is already
     * stored for the user.
     */
    @Query("SELECT * FROM ecg_report WHERE timestamp = :timestamp AND mid = :mid AND macAddress = :macAddress")
    List<EcgReportData> query_(long timestamp, int mid, String macAddress);
}
