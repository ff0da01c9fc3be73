/*
 * Stores one temperature summary per day key and user. In the upload query avg, min and max must
 * all be above min, and it is not limited to one user.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import java.util.List;

/**
 * Daily temperature summaries (table temperature).
 */
@Dao
public interface TemperatureDao {

    @Query("SELECT * FROM temperature WHERE mid = :mid")
    List<TemperatureData> getAll(int mid);

    /**
     * Returns the row id; REPLACE overwrites a row that clashes on its key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TemperatureData data);

    /**
     * An empty list means no summary exists for that user and day key.
     */
    @Query("SELECT * FROM temperature WHERE timestamp = :timestamp AND mid = :mid")
    List<TemperatureData> query(long timestamp, int mid);

    /**
     * Both ends included, oldest first; start 100 and end 200 returns rows stamped 100 and 200 as
     * well.
     */
    @Query("SELECT * FROM temperature WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<TemperatureData> query(long start, long end, int mid);

    /** Days from timestamp on. */
    @Query("SELECT * FROM temperature WHERE timestamp >= :timestamp AND mid = :mid")
    List<TemperatureData> queryStartTime(long timestamp, int mid);

    /** Rows with the given upload flag whose values are above min. */
    @Query("SELECT * FROM temperature WHERE upload = :upload AND avgTemp > :min AND minTemp > :min AND maxTemp > :min")
    List<TemperatureData> query(boolean upload, int min);
}
