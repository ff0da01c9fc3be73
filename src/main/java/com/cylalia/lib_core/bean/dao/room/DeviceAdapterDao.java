/*
 * Caches the server's feature data per watch model, keyed by devicePlan and number. query returns
 * a list, so a model with no cached row gives an empty one.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import java.util.List;

/**
 * The feature set the server gives per watch model (devicePlan, number).
 */
@Dao
public interface DeviceAdapterDao {

    /**
     * Returns the row id; REPLACE overwrites a row that clashes on its key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DeviceAdapterData data);

    @Delete
    void delete(DeviceAdapterData data);

    /**
     * Removes only the given rows, matched by primary key.
     */
    @Delete
    void deleteAll(List<DeviceAdapterData> list);

    @Query("SELECT * FROM device_adapter WHERE devicePlan = :devicePlan AND number = :number")
    List<DeviceAdapterData> query(int devicePlan, int number);
}
