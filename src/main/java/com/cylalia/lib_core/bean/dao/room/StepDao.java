package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.StepData;
import java.util.List;

/**
 * Daily step totals (table step), one row per day, user and watch.
 */
@Dao
public interface StepDao {

    @Query("SELECT * FROM step")
    List<StepData> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(StepData data);

    @Query("SELECT * FROM step WHERE timestamp = :timestamp AND mid = :mid")
    List<StepData> query(long timestamp, int mid);

    @Query("SELECT * FROM step WHERE timestamp = :timestamp AND mid = :mid AND macAddress = :mac")
    List<StepData> query(long timestamp, int mid, String mac);

    /** Not yet uploaded days with more than minStep steps. */
    @Query("SELECT * FROM step WHERE upload = :upload AND totalStep > :minStep")
    List<StepData> query(boolean upload, int minStep);

    /** The user's days from start to end (day keys in seconds), both included, whatever watch. */
    @Query("SELECT * FROM step WHERE timestamp BETWEEN :start AND :end AND mid = :mid ORDER BY timestamp")
    List<StepData> query(long start, long end, int mid);

    @Query("DELETE FROM step WHERE timestamp = :timestamp AND mid = :mid AND macAddress = :mac")
    void delete(long timestamp, int mid, String mac);

    @Delete
    void deleteAll(List<StepData> list);
}
