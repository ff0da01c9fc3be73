/*
 * Stores one heart rate summary per day key and user. Unlike the other daily tables, its upload
 * query is also limited to one user, and rows can be deleted in bulk.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.HeartData;
import java.util.List;

/**
 * Daily heart rate summaries (table heart).
 */
@Dao
public interface HeartDao {

    @Query("SELECT * FROM heart WHERE mid = :mid")
    List<HeartData> getAll(int mid);

    /**
     * Returns the row id. REPLACE deletes a row that clashes on its key and writes this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(HeartData data);

    /**
     * An empty list means no summary exists for that user and day key.
     */
    @Query("SELECT * FROM heart WHERE timestamp = :timestamp AND mid = :mid")
    List<HeartData> query(long timestamp, int mid);

    /**
     * Both ends included, oldest first: start 100 and end 200 also returns rows stamped 100 and
     * 200.
     */
    @Query("SELECT * FROM heart WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<HeartData> query(long start, long end, int mid);

    /** Days from timestamp on. */
    @Query("SELECT * FROM heart WHERE timestamp >= :timestamp AND mid = :mid")
    List<HeartData> queryStartTime(long timestamp, int mid);

    /** Rows with the given upload flag and a heart rate above min. */
    @Query("SELECT * FROM heart WHERE upload = :upload AND heartRate > :min AND mid = :mid")
    List<HeartData> query(boolean upload, int min, int mid);

    /**
     * Removes only the given rows, matched by primary key.
     */
    @Delete
    void deleteAll(List<HeartData> list);
}
