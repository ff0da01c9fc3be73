/*
 * Declares interfaces for fetching clock dial groups and clock dial lists from a server. The model
 * takes a url, plus an id for dials, and emits BaseEntity-wrapped lists. For each of the two lists
 * the view has success, fail and empty callbacks.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerClockDialBean;
import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;

import io.reactivex.Flowable;

import java.util.List;

public class ClockDialContract {
    public interface IClockDialModel extends IModel {
        /**
         * The id is a boxed Long, so the signature allows null, matching the presenter's
         * getClockDialList.
         */
        Flowable<BaseEntity<List<ServerClockDialBean>>> getClockDialList(String url, Long id);

        Flowable<BaseEntity<List<ServerClockDialGroupBean>>> getClockDialGroupList(String url);
    }

    public interface IClockDialView extends IView {
        void onRequestClockDialSuccess(List<ServerClockDialBean> item);

        void onRequestClockDialFail();

        void onRequestClockDialEmpty();

        void onRequestClockDialGroupSuccess(List<ServerClockDialGroupBean> group);

        void onRequestClockDialGroupFail();

        void onRequestClockDialGroupEmpty();
    }

    public interface IClockDialPresenter extends IPresenter {
        void getClockDialList(Long id);

        void getClockDialGroupList();
    }
}
