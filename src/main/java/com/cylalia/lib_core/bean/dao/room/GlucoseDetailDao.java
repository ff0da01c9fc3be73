/*
 * Saves a day's glucose readings in one batch and reads them back by the day key they carry.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import java.util.List;

/**
 * Single glucose measurements, linked to their day by glucoseDetailTimestamp.
 */
@Dao
public interface GlucoseDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<GlucoseDetailData> list);

    /**
     * Only rows whose glucoseDetailTimestamp equals the key match, earliest first; an unknown key
     * gives an empty list.
     */
    @Query("SELECT * FROM glucose_detail WHERE glucoseDetailTimestamp = :glucoseDetailTimestamp ORDER BY timestamp")
    List<GlucoseDetailData> query(long glucoseDetailTimestamp);
}
