package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.AiRecordData;
import java.util.List;

/**
 * AI records of a user, newest first.
 */
@Dao
public interface AiDao {

    /** limit records of the user from offset on, newest first. */
    @Query("SELECT * FROM ai_record WHERE mid = :mid ORDER BY timestamp DESC LIMIT :limit OFFSET :offset")
    List<AiRecordData> getAllbyDesc(int mid, int offset, int limit);
}
