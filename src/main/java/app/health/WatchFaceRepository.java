/*
 * Provides dial faces from two sources: a market-service query for dial faces matching the token
 * and two ints, and the locally saved watch faces ordered by position.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

public class WatchFaceRepository extends HealthDataRepository implements mvp.contract.DialfaceModel {
    public WatchFaceRepository(Context ctx) { super(ctx); }

    @Override
    public Flowable queryAdapterDialface(String t, int dm, int ds) {
        return getMarketService().queryAdapterDialface(t, dm, ds).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable getSortedWatchFaces() {
        // Reads and sorts at call time, ascending by pos_index, then wraps the already sorted
        // list, so no scheduler transformer applies.
        List<WatchFaceData> list = getDatabase().watchFaceDao().getAll();
        list.sort(Comparator.comparingLong(WatchFaceData::getPos_index));
        return Flowable.just(list);
    }
}
