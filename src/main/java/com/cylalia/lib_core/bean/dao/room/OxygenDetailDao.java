/*
 * Saves a day's SpO2 readings in one batch and reads them back by the day key they carry.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import java.util.List;

/**
 * Single SpO2 measurements, linked to their day by oxygenDetailTimestamp.
 */
@Dao
public interface OxygenDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<OxygenDetailData> list);

    /**
     * Rows match on oxygenDetailTimestamp, earliest first; an unknown key gives an empty list.
     */
    @Query("SELECT * FROM oxygen_detail WHERE oxygenDetailTimestamp = :oxygenDetailTimestamp ORDER BY timestamp")
    List<OxygenDetailData> query(long oxygenDetailTimestamp);
}
