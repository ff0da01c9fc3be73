package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import java.util.List;

/**
 * Single temperature measurements, linked to their day by detailTimestamp.
 */
@Dao
public interface TemperatureDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TemperatureDetailData> list);

    @Query("SELECT * FROM temperature_detail WHERE detailTimestamp = :detailTimestamp ORDER BY timestamp")
    List<TemperatureDetailData> query(long detailTimestamp);
}
