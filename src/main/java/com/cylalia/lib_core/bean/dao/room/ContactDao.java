/*
 * Keeps the user's contact list: delete(mid) clears all of the user's contacts, insertAll writes
 * the new ones, and query reads them back.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.ContactData;
import java.util.List;

/**
 * Contacts synced to the watch, in their order there.
 */
@Dao
public interface ContactDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ContactData> list);

    @Query("DELETE FROM contact WHERE mid = :mid")
    void delete(int mid);

    /**
     * order is an SQL keyword, so the column name is quoted with backticks; rows come in ascending
     * order.
     */
    @Query("SELECT * FROM contact WHERE mid = :mid ORDER BY `order`")
    List<ContactData> query(int mid);
}
