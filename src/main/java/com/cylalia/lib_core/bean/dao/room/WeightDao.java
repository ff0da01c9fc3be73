package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.Weight;
import java.util.List;

/**
 * Weight records.
 */
@Dao
public interface WeightDao {

    @Query("SELECT * FROM weight WHERE mid = :mid ORDER BY timestamp")
    List<Weight> getAll(int mid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Weight weight);

    @Delete
    void delete(Weight weight);

    @Query("DELETE FROM weight")
    void deleteAll();
}
