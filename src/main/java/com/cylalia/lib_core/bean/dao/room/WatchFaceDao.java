package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import java.util.List;

/**
 * Watch faces the user bought or installed.
 */
@Dao
public interface WatchFaceDao {

    @Query("SELECT * FROM watch_face")
    List<WatchFaceData> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(WatchFaceData data);

    @Query("DELETE FROM watch_face")
    void deleteAll();

    @Query("SELECT * FROM watch_face WHERE mid = :mid AND devicePlan = :devicePlan AND number = :number AND flag = :flag")
    List<WatchFaceData> query(int mid, int devicePlan, int number, int flag);
}
