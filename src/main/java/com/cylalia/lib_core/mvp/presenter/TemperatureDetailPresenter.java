/*
 * Loads the temperature records for a date through the TemperatureModel and shows the detail
 * points of the first record on a GoalView, with the query on the I/O scheduler and the result on
 * the main thread. A failed query calls nothing on the view.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

import mvp.contract.GoalView;
import mvp.contract.ReminderSettingsView;
import contract.TemperatureModel;

import app.health.SettingsRepository;

public class TemperatureDetailPresenter extends BluetoothDataPresenter implements ReminderSettingsView {

    public TemperatureDetailPresenter(GoalView view) {
        super(view);
    }

    @Override
    public void requestTemperatureData(String date) {
        this.addDisposable(((TemperatureModel) this.model).queryByUid(date)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> this.handleTemperatureList(response), throwable -> {
                }));
    }

    private void handleTemperatureList(List<TemperatureData> response) {
        if (view == null){
            return;
        }
        // A null or empty list shows the empty state; otherwise only the first record's detail
        // list is shown and any further records are skipped.
        if (response == null || response.size() == 0) {
            ((GoalView) view).showGoalEmpty();
        } else if (response.size() > 0) {
            TemperatureData data = response.get(0);
            List<TemperatureDetailData> list = data.getTempDetailData();
            ((GoalView) view).showGoalList(list);
        }
    }

    @Override
    protected TemperatureModel createModel() {
        return new SettingsRepository(context);
    }

}
