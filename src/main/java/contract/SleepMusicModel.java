package contract;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

import io.reactivex.Flowable;

public interface SleepMusicModel {

    Flowable getSleepMusicList(DiscoverItemRequest request);

    Flowable getSleepMusicInfo(int id);
}
