/*
 * Keeps each user's QR codes, filtered by type, by category, or by both. Rows can be deleted by
 * id, all at once, or as given objects.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import java.util.List;

/**
 * QR codes (payment, contact cards) the user keeps for the watch.
 */
@Dao
public interface QRCodeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(QRCodeData data);

    /**
     * Empties the table for every user, unlike delete(id, mid).
     */
    @Query("DELETE FROM qr_code")
    void deleteAll();

    /**
     * Removes only the given rows, matched by primary key.
     */
    @Delete
    void deleteAll(List<QRCodeData> list);

    @Query("SELECT * FROM qr_code WHERE mid = :mid")
    List<QRCodeData> query(int mid);

    /** The codes of one type. */
    @Query("SELECT * FROM qr_code WHERE type = :type AND mid = :mid")
    List<QRCodeData> query(int type, int mid);

    /**
     * Both id and mid must match, so an id from another user's row deletes nothing.
     */
    @Query("DELETE FROM qr_code WHERE id = :id AND mid = :mid")
    void delete(long id, int mid);

    @Query("SELECT * FROM qr_code WHERE mid = :mid AND category = :category")
    List<QRCodeData> queryCategory(int mid, int category);

    /**
     * Needs all three values to match; an empty list means the user has no code of that category
     * and type.
     */
    @Query("SELECT * FROM qr_code WHERE mid = :mid AND category = :category AND type = :type")
    List<QRCodeData> queryCategoryType(int mid, int category, int type);
}
