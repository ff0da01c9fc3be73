package com.cylalia.lib_core.bean.dao.room;

import androidx.room.Dao;
import androidx.room.Query;
import com.cylalia.lib_core.bean.dao.AiRecordData;
import java.util.List;

/**
 * AI records per sport type, newest first.
 */
@Dao
public interface AiDao {

    /** limit records of a sport type from offset on, newest first. */
    @Query("SELECT * FROM ai_record WHERE sportType = :sportType ORDER BY timestamp DESC LIMIT :limit OFFSET :offset")
    List<AiRecordData> getAllbyDesc(int offset, int limit, int sportType);
}
