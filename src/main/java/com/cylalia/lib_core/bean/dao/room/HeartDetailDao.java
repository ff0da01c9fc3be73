/*
 * Saves a day's single heart rate readings in one batch and reads them back by the day key they
 * carry.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import java.util.List;

/**
 * Single heart rate measurements, linked to their day by detailTimestamp.
 */
@Dao
public interface HeartDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<HeartDetailData> list);

    /**
     * Rows match on detailTimestamp, earliest first; an unknown key returns an empty list.
     */
    @Query("SELECT * FROM heart_detail WHERE detailTimestamp = :detailTimestamp ORDER BY timestamp")
    List<HeartDetailData> query(long detailTimestamp);
}
