/*
 * Declares music data calls on top of DataRepositoryView. The list, save and update calls finish
 * inside the call, while queryMusicByRequest returns a stream.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.bean.MusicRequest;

import io.reactivex.Flowable;

import java.util.List;

public interface MusicView extends DataRepositoryView {
    List queryMusicList();

    void saveMusic(MusicData musicData);

    void updateMusic(MusicData musicData);

    /**
     * The BaseEntity is raw, so its payload type is unchecked.
     */
    Flowable<BaseEntity> queryMusicByRequest(String token, MusicRequest musicRequest);
}
