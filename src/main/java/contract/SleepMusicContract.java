/*
 * Presenter actions: load one sleep music track by id, or a list.
 */
package contract;

import com.cylalia.lib_core.http.bean.DiscoverItemRequest;

public interface SleepMusicContract {

    void loadSleepMusicInfo(int id);

    void loadSleepMusicList(DiscoverItemRequest request);
}
