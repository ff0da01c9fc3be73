/*
 * Network side of sleep music: a list page for a DiscoverItemRequest and one track by id. Each
 * comes as a Flowable of a typed BaseEntity envelope. SleepMusicService implements it.
 */
package contract;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;
import io.reactivex.Flowable;

public interface SleepMusicModel {

    Flowable<BaseEntity<SleepMusicResponse>> getSleepMusicList(DiscoverItemRequest request);

    Flowable<BaseEntity<SleepMusicInfo>> getSleepMusicInfo(int id);
}
