/*
 * Defines the contract for reading and updating menstrual history, using the plain base IView,
 * IPresenter and IModel rather than the Bluetooth contract. The presenter calls take no id, but
 * the model calls need one, so a presenter must obtain it itself. The view gets a list on a
 * successful read and a bare success or failure for updates.
 */
package com.weldevo.zd.mvp.Contract;

import com.weldevo.zd.base.IModel;
import com.weldevo.zd.base.IPresenter;
import com.weldevo.zd.base.IView;
import com.weldevo.zd.bean.health.UpdateMensturalBean;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;

import io.reactivex.Flowable;

import java.util.List;

public class MensturalContract {

    public interface IMensturalView extends IView{
        void onGetMensturalSuccess(List<MensturalHistory2> data);
        void onGetMensturalFail();
        void onSetSuccess();
        void onSetFail();
    }

    public interface IMensturalPresenter extends IPresenter{
        void getMensturalHistory();
        void updateMensturalHistory(UpdateMensturalBean bean);
    }

    public interface IMensturalModel extends IModel{
        Flowable<BaseEntity<List<MensturalHistory2>>> getMensturalHistory(String id);
        /**
         * Uses a raw BaseEntity, so an update response carries no typed payload.
         */
        Flowable<BaseEntity> updateMensturalHistory(String id, UpdateMensturalBean bean);
    }
}
