package mvp.contract;

import java.util.List;

public interface PlayingView {

    void showListError();

    void showPlayingError();

    void showPlayingItems(List<Object> arg0);

    void showPlayingList(List arg0);
}
