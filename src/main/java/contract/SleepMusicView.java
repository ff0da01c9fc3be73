/*
 * Two result pairs for sleep music: a list response or a list failure, and one track's
 * SleepMusicInfo or an info failure. Neither error callback carries detail.
 */
package contract;

import com.cylalia.lib_core.base.BaseView;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;

public interface SleepMusicView extends BaseView {

    void showSleepMusicList(SleepMusicResponse response);

    void showSleepMusicListError();

    void showSleepMusicInfo(SleepMusicInfo info);

    void showSleepMusicInfoError();
}
