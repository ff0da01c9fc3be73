/*
 * Runnable that, when run, passes one saved report to the presenter's HealthReportView; it reads
 * presenter.view at run time, not at construction.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.health.HealthReportData;

import contract.HealthReportView;

class DelayedReportDisplay implements Runnable {
    final HealthReportPresenter presenter;
    final HealthReportData report;

    DelayedReportDisplay(HealthReportPresenter presenter, HealthReportData report) {
        this.presenter = presenter;
        this.report = report;
    }

    @Override
    public void run() {
        ((HealthReportView) presenter.view).showReport(report);
    }
}
