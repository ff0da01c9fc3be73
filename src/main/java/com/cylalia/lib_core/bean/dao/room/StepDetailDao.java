/*
 * Stores hourly step rows per day key. They are read with or without the rows that lack dateTimes,
 * and deleted by day or as given rows.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import java.util.List;

/**
 * Hourly step rows of a day (table step_detail), linked by stepDetailTimestamp.
 */
@Dao
public interface StepDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StepDetailData> list);

    /**
     * Rows match on stepDetailTimestamp, earliest first; an unknown key gives an empty list.
     */
    @Query("SELECT * FROM step_detail WHERE stepDetailTimestamp = :stepDetailTimestamp ORDER BY timestamp")
    List<StepDetailData> query(long stepDetailTimestamp);

    /**
     * Leaves out rows whose dateTimes is NULL but keeps the rest of the day's order.
     */
    @Query("SELECT * FROM step_detail WHERE stepDetailTimestamp = :stepDetailTimestamp AND dateTimes IS NOT NULL ORDER BY timestamp")
    List<StepDetailData> queryDateTimeIsNotNull(long stepDetailTimestamp);

    /**
     * Deletes every hourly row of that day key, for whatever user stored them.
     */
    @Query("DELETE FROM step_detail WHERE stepDetailTimestamp = :stepDetailTimestamp")
    void delete(long stepDetailTimestamp);

    /**
     * Removes only the given rows, matched by primary key.
     */
    @Delete
    void deleteAll(List<StepDetailData> list);
}
