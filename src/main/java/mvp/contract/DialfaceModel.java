/*
 * Reads watch faces as a sorted list, and queries faces with a token t and two ints named dm and
 * ds.
 */
package mvp.contract;

import com.cylalia.lib_core.http.BaseEntity;
import java.util.List;
import io.reactivex.Flowable;

public interface DialfaceModel {

    Flowable<List> getSortedWatchFaces();

    Flowable<BaseEntity> queryAdapterDialface(String t, int dm, int ds);
}
