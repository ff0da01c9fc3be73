/*
 * Stores and reads the current user's contact list in the local database and keeps its order in a
 * numeric order field. Saving deletes all of the user's rows, numbers the new items from 1 and
 * inserts them. Reading sorts them back by that number.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.common.UserOperationManager;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

import mvp.contract.OfflineMapView;

public class ContactService extends HealthDataRepository implements OfflineMapView {
    @Override // mvp.contract.OfflineMapView
    public synchronized List filterOfflineMaps(List list) {
        getDatabase().contactDao().delete(UserOperationManager.get().getUid());
        // The order follows the list position: index 0 gets 1 and index 2 gets 3. The items are
        // changed in place and the same list is returned.
        for (int i = 0; i < list.size(); i++) {
            ((ContactData) list.get(i)).setOrder(i + 1);
        }
        getDatabase().contactDao().insertAll(list);
        return list;
    }

    public ContactService(Context wmApplicationContext) {
        super(wmApplicationContext);
    }

    @Override // mvp.contract.OfflineMapView
    public Flowable queryOfflineMapList() {
        List<ContactData> query = getDatabase().contactDao().query(UserOperationManager.get().getUid());
        query.sort(Comparator.comparingLong(new ContactOrderExtractor()));
        return Flowable.just(query);
    }
}
