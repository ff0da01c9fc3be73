/*
 * Holds the last server configuration: deleteAll empties the table, insert adds a row, and getAll
 * returns every row left.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import java.util.List;

/**
 * The app configuration the server sent last.
 */
@Dao
public interface AppConfigDao {

    @Query("SELECT * FROM app_config")
    List<AppConfigData> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppConfigData data);

    /**
     * Removes all rows, whatever user or source.
     */
    @Query("DELETE FROM app_config")
    void deleteAll();
}
