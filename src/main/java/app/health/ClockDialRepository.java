/*
 * Caches clock dials per devicePlan and number pair in the local database and turns cached rows
 * back into DialXkyData objects, while getClockDials fetches from the network separately.
 * saveClockDials expects DialXkyData records, the same type toDialXkyList produces.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.ClockDialData;
import com.cylalia.lib_core.bean.dial.DialXkyData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import mvp.contract.ClockDialApi;

import com.cylalia.lib_core.tool.RxSchedulers;

/**
 * 表盘数据仓库
 * 提供表盘数据的存储功能
 */
public class ClockDialRepository extends HealthDataRepository implements ClockDialApi {

    public ClockDialRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable toDialXkyList(int devicePlan, int number) {

        List<DialXkyData> dialXkyDataList = new ArrayList<>();

        List<ClockDialData> list = getDatabase().clockDialDao().query(devicePlan, number);
        for (ClockDialData dial : list) {
            DialXkyData dialXkyData = new DialXkyData();
            dialXkyData.setId(dial.getOriginId());
            // adapterId and name are set to null, not copied, so converted dials carry neither.
            // The id comes from the row's originId.
            dialXkyData.setAdapterId(null);
            dialXkyData.setAppDisplayImage(dial.getAppDisplayImage());
            dialXkyData.setName(null);
            dialXkyData.setBackgroundHeight(dial.getBackgroundHeight());
            dialXkyData.setBackgroundWidth(dial.getBackgroundWidth());
            dialXkyData.setThumbnailHeight(dial.getThumbnailHeight());
            dialXkyData.setThumbnailWidth(dial.getThumbnailWidth());
            dialXkyData.setEditable(dial.getEditable());
            dialXkyData.setUpgradeFile(dial.getUpgradeFile());
            dialXkyDataList.add(dialXkyData);
        }

        // The query and the conversion run when this method is called, not on subscription,
        // because Flowable.just only wraps the finished list. An empty table gives a Flowable of
        // an empty list.
        return Flowable.just(dialXkyDataList);
    }

    @Override
    public Flowable getClockDials(String token, int devicePlan, int number) {
        return getApiService().getClockDials(token, devicePlan, number)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void saveClockDials(int devicePlan, int number, List records) {
        // Existing rows for the pair are deleted before inserting, so repeated saves don't
        // duplicate. A null or empty records list just clears the pair's cache.
        List<ClockDialData>list = getDatabase().clockDialDao().query(devicePlan,number);
        getDatabase().clockDialDao().deleteAll(list);

        if(records!=null&&records.size()>0){
            List<ClockDialData> list2= new ArrayList<>();
            // Each element of the raw list must be a DialXkyData, or the cast throws
            // ClassCastException.
            for (DialXkyData data:(List<DialXkyData>) records) {
                list2.add(new ClockDialData(devicePlan, number, data));
            }
            getDatabase().clockDialDao().insertAll(list2);
        }
    }
}
