/*
 * Stores one blood pressure summary per day key and user. Rows are read by exact day, by an
 * inclusive range, from a start day on, or by upload flag; the upload query is not limited to one
 * user.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.BloodData;
import java.util.List;

/**
 * Daily blood pressure summaries (table blood).
 */
@Dao
public interface BloodDao {

    @Query("SELECT * FROM blood WHERE mid = :mid")
    List<BloodData> getAll(int mid);

    /**
     * Returns the row id. REPLACE deletes a row that clashes on its key and writes this one
     * instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(BloodData data);

    /**
     * An empty list means the user has no summary for that day key.
     */
    @Query("SELECT * FROM blood WHERE timestamp = :timestamp AND mid = :mid")
    List<BloodData> query(long timestamp, int mid);

    /**
     * BETWEEN includes both ends, so start 100 and end 200 also returns rows stamped 100 and 200,
     * oldest first.
     */
    @Query("SELECT * FROM blood WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<BloodData> query(long start, long end, int mid);

    /** Days from timestamp on. */
    @Query("SELECT * FROM blood WHERE timestamp >= :timestamp AND mid = :mid")
    List<BloodData> queryStartTime(long timestamp, int mid);

    /** Rows with the given upload flag whose values are above min. */
    @Query("SELECT * FROM blood WHERE upload = :upload AND minSBP > :min AND maxSBP > :min AND avgSBP > :min")
    List<BloodData> query(boolean upload, int min);
}
