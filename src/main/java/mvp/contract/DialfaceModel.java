package mvp.contract;

import io.reactivex.Flowable;

public interface DialfaceModel {

    Flowable getSortedWatchFaces();

    Flowable queryAdapterDialface(String t, int dm, int ds);
}
