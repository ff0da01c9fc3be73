/*
 * Stores one sleep summary per night key and user. The reads go by night, inclusive range or start
 * night, and the upload query counts minutes of sleep without a user filter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.SleepData;
import java.util.List;

/**
 * Nightly sleep summaries (table sleep).
 */
@Dao
public interface SleepDao {

    /**
     * Returns every user's nights, unlike query(int).
     */
    @Query("SELECT * FROM sleep")
    List<SleepData> getAll();

    /**
     * Returns the row id; REPLACE overwrites a row that clashes on its key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SleepData data);

    @Query("SELECT * FROM sleep WHERE mid = :mid")
    List<SleepData> query(int mid);

    /**
     * An empty list means no summary exists for that user and night key.
     */
    @Query("SELECT * FROM sleep WHERE timestamp = :timestamp AND mid = :mid")
    List<SleepData> query(long timestamp, int mid);

    /**
     * Both ends included, oldest first.
     */
    @Query("SELECT * FROM sleep WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<SleepData> query(long start, long end, int mid);

    /** Nights from timestamp on. */
    @Query("SELECT * FROM sleep WHERE timestamp >= :timestamp AND mid = :mid")
    List<SleepData> queryStartTime(long timestamp, int mid);

    /** Rows with the given upload flag and more than min minutes of sleep. */
    @Query("SELECT * FROM sleep WHERE upload = :upload AND totalSleepDuration > :min")
    List<SleepData> query(boolean upload, int min);
}
