/*
 * Gives the shared day-screen base its heart-rate content. The constructor hands over the title
 * and arrow ids, initEvent binds dateText and the value views, queryDay asks HealthDetailPresenter
 * for the day's heart data, and showHeartData renders the answer. Each answer clears the list
 * before filling it, so stepping between days never stacks rows from an earlier day.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

/**
 * One day's heart rate: average, highest and lowest, and every reading of the day. The arrows step
 * a day back or forward, never past today. Opened from the health home with the day to show
 * (yyyy-MM-dd); without one it shows today.
 */
public class HeartDetailActivity extends HealthDayActivity {

    private TextView avgText;
    private TextView maxText;
    private TextView minText;
    private TextView emptyText;
    private LinearLayout listLayout;

    public static void start(Context context, String date) {
        Intent intent = new Intent(context, HeartDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    public HeartDetailActivity() {
        // The system creates activities through this no-argument constructor, which fixes the
        // title and arrow ids for HealthDayActivity.
        super(R.string.string_heart, R.id.heart_detail_pre, R.id.heart_detail_next);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heart_detail;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // dateText belongs to the base class and must be bound here before loadDay writes to it.
        dateText = findViewById(R.id.heart_detail_date);
        avgText = findViewById(R.id.heart_detail_avg);
        maxText = findViewById(R.id.heart_detail_max);
        minText = findViewById(R.id.heart_detail_min);
        emptyText = findViewById(R.id.heart_detail_empty);
        listLayout = findViewById(R.id.heart_detail_list);
    }

    @Override
    protected void queryDay(String date) {
        ((HealthDetailPresenter) presenter).queryDayHeart(date);
    }

    @Override
    public void showHeartData(HeartData heartData) {
        List<HeartDetailData> details = heartData.getHeartDetails();
        // Old rows are removed before either branch, so an empty day also clears the previous
        // day's list.
        listLayout.removeAllViews();
        // A null or empty list counts as no readings: the empty note shows and all three values
        // read --, even if averages were sent.
        boolean empty = details == null || details.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            avgText.setText("--");
            maxText.setText("--");
            minText.setText("--");
            return;
        }
        avgText.setText(String.valueOf(heartData.getAvgHeart()));
        maxText.setText(String.valueOf(heartData.getMaxHeart()));
        minText.setText(String.valueOf(heartData.getMinHeart()));
        String unit = getString(R.string.heart_rate_unit);
        // One plain TextView row per reading; for example, a reading of 72 at 08:05 shows as
        // 08:05, two spaces, 72, a space and the unit string.
        for (HeartDetailData detail : details) {
            TextView row = new TextView(this);
            row.setText(DateUtils.formatTimestamp(detail.getTimestamp(), "HH:mm") + "  " + detail.getHeart() + " " + unit);
            listLayout.addView(row);
        }
    }
}
