/*
 * Saves heart rate and step rows reported with workouts and reads them by time window, user and
 * watch.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import java.util.List;

/**
 * Heart rate and steps the watch reports beside a workout.
 */
@Dao
public interface SportExtraDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SportExtraData data);

    /**
     * Both ends included, sorted by sportTimes, from one watch address only.
     */
    @Query("SELECT * FROM sport_extra WHERE sportTimes BETWEEN :start AND :end AND mid = :mid AND macAddress = :macAddress ORDER BY sportTimes")
    List<SportExtraData> query(long start, long end, int mid, String macAddress);
}
