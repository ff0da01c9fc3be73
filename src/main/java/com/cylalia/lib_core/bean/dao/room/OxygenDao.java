/*
 * Stores one SpO2 summary per day key and user. In the upload query, avg, min and max must all be
 * above min, and it is not limited to one user.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.OxygenData;
import java.util.List;

/**
 * Daily SpO2 summaries (table oxygen).
 */
@Dao
public interface OxygenDao {

    @Query("SELECT * FROM oxygen WHERE mid = :mid")
    List<OxygenData> getAll(int mid);

    /**
     * Returns the row id; a row that clashes on its key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(OxygenData data);

    /**
     * An empty list means no summary exists for that user and day key.
     */
    @Query("SELECT * FROM oxygen WHERE timestamp = :timestamp AND mid = :mid")
    List<OxygenData> query(long timestamp, int mid);

    /**
     * Both ends included, oldest first; start 100 and end 200 returns rows stamped 100 and 200
     * too.
     */
    @Query("SELECT * FROM oxygen WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<OxygenData> query(long start, long end, int mid);

    /** Days from timestamp on. */
    @Query("SELECT * FROM oxygen WHERE timestamp >= :timestamp AND mid = :mid")
    List<OxygenData> queryStartTime(long timestamp, int mid);

    /** Rows with the given upload flag whose values are above min. */
    @Query("SELECT * FROM oxygen WHERE upload = :upload AND avgOxygen > :min AND minOxygen > :min AND maxOxygen > :min")
    List<OxygenData> query(boolean upload, int min);
}
