package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.mvp.presenter.HealthDetailPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

/**
 * One day's blood oxygen (SpO2): average, highest and lowest, and every reading of the day. The
 * arrows step a day back or forward, never past today. Opened from the health home with the day to
 * show (yyyy-MM-dd); without one it shows today. A page that picks a day hands it over through
 * selectTypeAndDate.
 */
public class Spo2DetailActivity extends HealthDayActivity {

    private TextView avgText;
    private TextView maxText;
    private TextView minText;
    private TextView emptyText;
    private LinearLayout listLayout;

    public static void start(Context context, String date) {
        Intent intent = new Intent(context, Spo2DetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    public Spo2DetailActivity() {
        super(R.string.string_oxygen, R.id.spo2_detail_pre, R.id.spo2_detail_next);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spo2_detail;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        dateText = findViewById(R.id.spo2_detail_date);
        avgText = findViewById(R.id.spo2_detail_avg);
        maxText = findViewById(R.id.spo2_detail_max);
        minText = findViewById(R.id.spo2_detail_min);
        emptyText = findViewById(R.id.spo2_detail_empty);
        listLayout = findViewById(R.id.spo2_detail_list);
    }

    @Override
    protected void queryDay(String date) {
        ((HealthDetailPresenter) presenter).queryDayOxygen(date);
    }

    /**
     * type is the range (0 day, 1 week, 2 month, 3 year) of the page that picked date; this screen
     * shows that day.
     */
    public void selectTypeAndDate(int type, String date) {
        this.date = date;
        loadDay();
    }

    @Override
    public void showOxygenData(OxygenData oxygenData) {
        List<OxygenDetailData> details = oxygenData.getOxygenDetailDataList();
        listLayout.removeAllViews();
        boolean empty = details == null || details.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            avgText.setText("--");
            maxText.setText("--");
            minText.setText("--");
            return;
        }
        avgText.setText(oxygenData.getAvgOxygen() + "%");
        maxText.setText(oxygenData.getMaxOxygen() + "%");
        minText.setText(oxygenData.getMinOxygen() + "%");
        for (OxygenDetailData detail : details) {
            TextView row = new TextView(this);
            row.setText(DateUtils.formatTimestamp(detail.getTimestamp(), "HH:mm") + "  " + detail.getOxygen() + "%");
            listLayout.addView(row);
        }
    }
}
