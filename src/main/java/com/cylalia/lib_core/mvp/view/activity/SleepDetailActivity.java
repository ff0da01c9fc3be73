package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

/**
 * The night that ends on a day: total sleep, deep and light sleep, time awake and how often, and
 * each phase of the night. The arrows step a day back or forward, never past today. Opened from the
 * health home and the points screen with the day to show (yyyy-MM-dd); without one it shows today.
 */
public class SleepDetailActivity extends HealthDayActivity {

    private TextView totalText;
    private TextView deepText;
    private TextView lightText;
    private TextView awakeText;
    private TextView awakeCountText;
    private TextView emptyText;
    private LinearLayout listLayout;

    public static void start(Context context, String date) {
        Intent intent = new Intent(context, SleepDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    public SleepDetailActivity() {
        super(R.string.string_sleep, R.id.sleep_detail_pre, R.id.sleep_detail_next);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_detail;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        dateText = findViewById(R.id.sleep_detail_date);
        totalText = findViewById(R.id.sleep_detail_total);
        deepText = findViewById(R.id.sleep_detail_deep);
        lightText = findViewById(R.id.sleep_detail_light);
        awakeText = findViewById(R.id.sleep_detail_awake);
        awakeCountText = findViewById(R.id.sleep_detail_awake_count);
        emptyText = findViewById(R.id.sleep_detail_empty);
        listLayout = findViewById(R.id.sleep_detail_list);
    }

    @Override
    protected void queryDay(String date) {
        ((HealthDetailPresenter) presenter).queryDaySleep(date);
    }

    @Override
    public void showSleepData(SleepData sleepData) {
        List<SleepDetailData> details = sleepData.getSleepDetails();
        listLayout.removeAllViews();
        boolean empty = sleepData.getTotalSleepDuration() <= 0;
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        totalText.setText(formatDuration(sleepData.getTotalSleepDuration()));
        deepText.setText(formatDuration(sleepData.getDeepSleepDuration()));
        lightText.setText(formatDuration(sleepData.getLightSleepDuration()));
        awakeText.setText(formatDuration(sleepData.getAwakeDuration()));
        awakeCountText.setText(String.valueOf(sleepData.getAwakeCount()));
        if (details == null) {
            return;
        }
        for (SleepDetailData detail : details) {
            TextView row = new TextView(this);
            row.setText(DateUtils.formatTimestamp(detail.getBeginTime(), "HH:mm") + " - "
                    + DateUtils.formatTimestamp(detail.getEndTime(), "HH:mm") + "  " + getString(phaseName(detail.getSleepBeginMode())));
            listLayout.addView(row);
        }
    }

    /**
     * Phase modes as the watch sends them: 0 awake, 1 and 3 light sleep, 2 deep sleep.
     */
    private static int phaseName(int mode) {
        if (mode == 2) {
            return R.string.app_sleep_analyze_title1;
        } else if (mode == 0) {
            return R.string.app_sleep_analyze_title3;
        }
        return R.string.app_sleep_analyze_title2;
    }

    /**
     * Durations are stored in seconds.
     */
    private String formatDuration(int seconds) {
        int minutes = seconds / 60;
        return (minutes / 60) + getString(R.string.app_hf_unit) + " " + (minutes % 60) + getString(R.string.app_hm_unit);
    }
}
