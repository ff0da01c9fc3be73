/*
 * Stores each user's workouts and finds them by type, by set of types, by time window on
 * sportTimes, by row id or sport_id, or by the upLoadStrava flag. Every window query includes both
 * ends and sets no order.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import java.util.List;

/**
 * Recorded workouts (table sport_detail).
 */
@Dao
public interface SportDetailDao {

    /**
     * Returns every user's workouts, unlike query(int).
     */
    @Query("SELECT * FROM sport_detail")
    List<SportDetailData> getAll();

    /**
     * Returns the row id. REPLACE deletes a row that clashes on its key and writes this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SportDetailData data);

    /**
     * Writes the batch with the same replace rule as insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SportDetailData> list);

    @Query("SELECT * FROM sport_detail WHERE mid = :mid")
    List<SportDetailData> query(int mid);

    @Query("SELECT * FROM sport_detail WHERE mid = :mid AND sportType = :sportType")
    List<SportDetailData> query(int mid, int sportType);

    /**
     * Room binds one value per array element, so {1, 3} matches workouts of type 1 or type 3.
     */
    @Query("SELECT * FROM sport_detail WHERE mid = :mid AND sportType IN (:sportTypes)")
    List<SportDetailData> query(int mid, int[] sportTypes);

    /**
     * A non-empty list means a workout with this sportTimes, type and watch mac is already stored
     * for the user.
     */
    @Query("SELECT * FROM sport_detail WHERE sportTimes = :sportTimes AND sportType = :sportType AND mid = :mid AND mac = :mac")
    List<SportDetailData> query(long sportTimes, int sportType, int mid, String mac);

    /** Rows with the given upload flag, more than min steps and more than min seconds. */
    @Query("SELECT * FROM sport_detail WHERE upload = :upload AND stepNumber > :min AND duration > :min")
    List<SportDetailData> query(boolean upload, int min);

    /**
     * Same window as the query below, but limited to one sportType; start and end are both
     * included.
     */
    @Query("SELECT * FROM sport_detail WHERE sportTimes BETWEEN :start AND :end AND mid = :mid AND sportType = :sportType")
    List<SportDetailData> query(long start, long end, int mid, int sportType);

    /**
     * Every type in the window, both ends included, in no fixed order.
     */
    @Query("SELECT * FROM sport_detail WHERE sportTimes BETWEEN :start AND :end AND mid = :mid")
    List<SportDetailData> query(long start, long end, int mid);

    /** Workouts the watch numbered (sport_id set). */
    @Query("SELECT * FROM sport_detail WHERE mid = :mid AND sport_id != 0")
    List<SportDetailData> queryALLHasSportId(int mid);

    /** Workouts of every type but excludedType. */
    @Query("SELECT * FROM sport_detail WHERE mid = :mid AND sportType != :excludedType")
    List<SportDetailData> queryFillter(int mid, int excludedType);

    /**
     * id is a boxed Long. A null binds as NULL, which matches no row, so the result is an empty
     * list.
     */
    @Query("SELECT * FROM sport_detail WHERE mid = :mid AND id = :id")
    List<SportDetailData> queryId(int mid, Long id);

    /**
     * Matches on sport_id, not on the row id used by queryId.
     */
    @Query("SELECT * FROM sport_detail WHERE mid = :mid AND sport_id = :sportId")
    List<SportDetailData> querySportId(int mid, long sportId);

    /**
     * Pass false to get the user's workouts whose upLoadStrava flag is not set.
     */
    @Query("SELECT * FROM sport_detail WHERE mid = :mid AND upLoadStrava = :uploaded")
    List<SportDetailData> queryIsUploadStrava(int mid, boolean uploaded);
}
