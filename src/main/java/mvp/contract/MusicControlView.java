/*
 * Declares calls for the music list, showing and updating a MusicData, and a request-driven
 * display, on top of DeviceControlView.
 */
package mvp.contract;

import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.http.bean.MusicRequest;

public interface MusicControlView extends DeviceControlView {
    void showMusicList();

    void showMusic(MusicData musicData);

    void showMusicUpdate(MusicData musicData);

    void hideMusicList();

    void showMusicByRequest(String mSwitch, MusicRequest musicRequest) ;
}
