package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import java.util.List;

/**
 * Weight plans.
 */
@Dao
public interface WeightPlanDao {

    @Query("SELECT * FROM weight_plan WHERE mid = :mid ORDER BY startTime")
    List<WeightPlan> getAll(int mid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(WeightPlan plan);

    @Update
    void update(WeightPlan plan);

    @Query("DELETE FROM weight_plan")
    void deleteAll();
}
