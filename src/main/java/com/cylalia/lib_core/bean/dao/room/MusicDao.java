/*
 * Lists, adds and removes the music rows. The table has no user filter, so getAll returns every
 * row.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.MusicData;
import java.util.List;

/**
 * Music files copied to the watch.
 */
@Dao
public interface MusicDao {

    @Query("SELECT * FROM music")
    List<MusicData> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(MusicData data);

    /**
     * Deletes the row that matches the object's primary key.
     */
    @Delete
    void delete(MusicData data);
}
