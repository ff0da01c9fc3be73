/*
 * Caches the dials of one watch model, keyed by devicePlan and number. insertAll adds or replaces
 * rows, deleteAll removes the given rows by primary key, and query reads a model's set.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.ClockDialData;
import java.util.List;

/**
 * Editable clock dials offered for a watch model.
 */
@Dao
public interface ClockDialDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ClockDialData> list);

    @Delete
    void deleteAll(List<ClockDialData> list);

    /**
     * Returns an empty list when nothing is cached for the model.
     */
    @Query("SELECT * FROM clock_dial WHERE devicePlan = :devicePlan AND number = :number")
    List<ClockDialData> query(int devicePlan, int number);
}
