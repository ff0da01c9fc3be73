/*
 * Saves a night's sleep phases in one batch, reads them by the night key they carry, and deletes
 * given rows.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import java.util.List;

/**
 * Sleep phases of a night, linked to it by sleepDetailTimestamp.
 */
@Dao
public interface SleepDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SleepDetailData> list);

    /**
     * Sorted by beginTime, earliest first; an unknown key gives an empty list.
     */
    @Query("SELECT * FROM sleep_detail WHERE sleepDetailTimestamp = :sleepDetailTimestamp ORDER BY beginTime")
    List<SleepDetailData> query(long sleepDetailTimestamp);

    /**
     * Removes only the given rows, matched by primary key.
     */
    @Delete
    void deleteAll(List<SleepDetailData> list);
}
