/*
 * Stores one glucose summary per day key and user, read by exact day, inclusive range or start
 * day. The upload query checks only avgGlucose against min and is not limited to one user.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import java.util.List;

/**
 * Daily blood glucose summaries (table glucose).
 */
@Dao
public interface GlucoseDao {

    @Query("SELECT * FROM glucose WHERE mid = :mid")
    List<GlucoseData> getAll(int mid);

    /**
     * Returns the row id; REPLACE swaps out a row that clashes on its key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(GlucoseData data);

    /**
     * An empty list means the user has no summary for that day key.
     */
    @Query("SELECT * FROM glucose WHERE timestamp = :timestamp AND mid = :mid")
    List<GlucoseData> query(long timestamp, int mid);

    /**
     * Both ends included, oldest first; start 100 and end 200 returns rows stamped 100 and 200 as
     * well.
     */
    @Query("SELECT * FROM glucose WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<GlucoseData> query(long start, long end, int mid);

    /** Days from timestamp on. */
    @Query("SELECT * FROM glucose WHERE timestamp >= :timestamp AND mid = :mid")
    List<GlucoseData> queryStartTime(long timestamp, int mid);

    /** Rows with the given upload flag whose values are above min. */
    @Query("SELECT * FROM glucose WHERE upload = :upload AND avgGlucose > :min")
    List<GlucoseData> query(boolean upload, int min);
}
