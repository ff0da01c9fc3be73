/*
 * Marks a notice as seen by inserting a row for the user and its timestamp. An empty list from
 * query means no record for that pair exists.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import java.util.List;

/**
 * Server notices the user has seen.
 */
@Dao
public interface AppNotifyRecordDao {

    /**
     * Returns the row id; a row that clashes on a key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppNotifyRecord record);

    @Query("SELECT * FROM app_notify_record WHERE mid = :mid AND timestamp = :timestamp")
    List<AppNotifyRecord> query(int mid, long timestamp);
}
