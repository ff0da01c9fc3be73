/*
 * Saves a day's single measurements in one batch and reads them back by the day key they carry.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import java.util.List;

/**
 * Single blood pressure measurements, linked to their day by bloodDetailTimestamp.
 */
@Dao
public interface BloodDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<BloodDetailData> list);

    /**
     * Only rows whose bloodDetailTimestamp equals the key match, earliest first; an unknown key
     * gives an empty list.
     */
    @Query("SELECT * FROM blood_detail WHERE bloodDetailTimestamp = :bloodDetailTimestamp ORDER BY timestamp")
    List<BloodDetailData> query(long bloodDetailTimestamp);
}
