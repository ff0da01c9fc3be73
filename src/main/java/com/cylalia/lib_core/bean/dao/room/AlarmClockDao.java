/*
 * Keeps the alarms of each user, with query(int, String) narrowing them to one watch by its mac.
 * Inserts replace any row that clashes on a key, and deletes remove the rows that match the given
 * objects' primary keys.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import java.util.List;

/**
 * Alarms read from or set on the watch.
 */
@Dao
public interface AlarmClockDao {

    /**
     * Returns the new row id. With REPLACE, a clashing row is deleted and this one is written in
     * its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AlarmClockData data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AlarmClockData> list);

    @Delete
    void delete(AlarmClockData data);

    @Delete
    void deleteAll(List<AlarmClockData> list);

    @Query("SELECT * FROM alarm_clock WHERE mid = :mid")
    List<AlarmClockData> query(int mid);

    @Query("SELECT * FROM alarm_clock WHERE mid = :mid AND mac = :mac")
    List<AlarmClockData> query(int mid, String mac);

    /**
     * Runs the same SQL as query(int): every alarm of the user on any watch.
     */
    @Query("SELECT * FROM alarm_clock WHERE mid = :mid")
    List<AlarmClockData> queryToMid(int mid);
}
