/*
 * Reads the current user's workout records from the local database by type, by a list of types, by
 * a date range or by start time, and sorts each list by sport time, largest first. It also keeps a
 * single app config row locally and can download the config over the network. The local reads run
 * on the calling thread and are wrapped with Flowable.just. Only downloadAppConfig goes through
 * RxSchedulers.ioToMainTransformer. saveAppConfig clears the table before inserting, which is what
 * lets queryAppConfig expect exactly one row.
 */
package app.health;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.Comparator;
import java.util.List;

import mvp.contract.SportDetailModel;

public class SportDetailRepository extends SportDetailRepository2 implements SportDetailModel {
    public SportDetailRepository(Context context) {
        super(context);
    }

    @Override // mvp.contract.SportDetailModel
    public Flowable querySportDetailsByTypes(int[] mapSportTypes) {
        List<SportDetailData> list = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid(), mapSportTypes);
        // getSportTimes is the sort key for all four list queries in this class, always in
        // descending order.
        list.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());
        return Flowable.just(list);
    }

    @Override // mvp.contract.SportDetailModel
    public Flowable querySportDetailsByDateAndType(String startDate, String endDate, int mapSportType) {
        // The day bounds are added to the strings as text, so each date must be in the form
        // DateUtils.parseTimestamp accepts once a time is appended. Equal start and end dates
        // cover one whole day, from 00:00:00 to 23:59:59.
        long start = DateUtils.parseTimestamp(startDate + " 00:00:00");
        long end = DateUtils.parseTimestamp(endDate + " 23:59:59");
        List<SportDetailData> list = getDatabase().sportDetailDao().query(start, end, UserOperationManager.get().getUid(), mapSportType);
        list.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());
        return Flowable.just(list);
    }


    @Override // mvp.contract.SportDetailModel
    public Flowable querySportDetailsByType(int mapSportType) {
        List<SportDetailData> list = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid(), mapSportType);
        list.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());
        return Flowable.just(list);
    }

    @Override // mvp.contract.SportDetailModel
    public Flowable downloadAppConfig() {
        return getApiService().appConfig().compose(RxSchedulers.ioToMainTransformer());
    }

    @Override // mvp.contract.SportDetailModel
    public Flowable querySportDetails() {
        List<SportDetailData> list = getDatabase().sportDetailDao().query(UserOperationManager.get().getUid());
        list.sort(Comparator.comparingLong(SportDetailData::getSportTimes).reversed());
        return Flowable.just(list);
    }

    @Override
    public void saveAppConfig(AppConfigData appConfig) {
        getDatabase().appConfigDao().deleteAll();
        getDatabase().appConfigDao().insert(appConfig);
    }

    @Override
    public AppConfigData queryAppConfig() {
        List<AppConfigData> list = getDatabase().appConfigDao().getAll();
        AppConfigData bgData = null;
        // Returns null when the table is empty, and also when it holds more than one row.
        if (list != null && list.size() == 1) {
            bgData = list.get(0);
        }
        return bgData;
    }

    /**
     * The current user's workout that started at startTime, or null when there is none.
     */
    @Override
    public SportDetailData getSportDetail(long startTime) {
        // startTime is passed as both range arguments to match the record at that exact time. If
        // several records match, the DAO's first one is used.
        List<SportDetailData> list = getDatabase().sportDetailDao().query(startTime, startTime, UserOperationManager.get().getUid());
        return list.isEmpty() ? null : list.get(0);
    }
}
