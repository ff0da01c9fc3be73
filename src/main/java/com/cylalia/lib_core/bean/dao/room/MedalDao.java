/*
 * Stores the user's medals and reads them all, by type, one page of a type at a time, or by unit
 * and sport type.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.MedalData;
import java.util.List;

/**
 * Medals the user earned.
 */
@Dao
public interface MedalDao {

    /**
     * Joined into the paged query's SQL when compiled. Page 2 gives OFFSET 2 * 20 = 40, so rows 41
     * to 60, newest first.
     */
    int PAGE_SIZE = 20;

    @Query("SELECT * FROM medal WHERE mid = :mid")
    List<MedalData> getAll(int mid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(MedalData data);

    /**
     * Returns every medal of the type in no fixed order, unlike the paged query.
     */
    @Query("SELECT * FROM medal WHERE mid = :mid AND type = :type")
    List<MedalData> query(int mid, int type);

    /** One page (PAGE_SIZE rows, page from 0) of the medals of a type. */
    @Query("SELECT * FROM medal WHERE mid = :mid AND type = :type ORDER BY recordTime DESC LIMIT " + PAGE_SIZE + " OFFSET :page * " + PAGE_SIZE)
    List<MedalData> query(int mid, int type, int page);

    /**
     * unitType is compared as text, so it must equal the stored string exactly.
     */
    @Query("SELECT * FROM medal WHERE mid = :mid AND unitType = :unitType AND sportType = :sportType")
    List<MedalData> query(int mid, String unitType, int sportType);
}
