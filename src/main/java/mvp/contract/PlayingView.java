/*
 * Two lists, each with its own failure callback; showPlayingItems takes a List of Object, while
 * showPlayingList takes a raw List.
 */
package mvp.contract;

import com.cylalia.lib_core.base.BaseView;
import java.util.List;

public interface PlayingView extends BaseView {

    void showListError();

    void showPlayingError();

    void showPlayingItems(List<Object> arg0);

    void showPlayingList(List arg0);
}
