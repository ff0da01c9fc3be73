/*
 * Shows one ECG report, chosen by the id and dateTimes extras, as its date, height, weight and
 * average heart rate followed by the recorded wave split into rows. initData passes the extras to
 * the presenter, and onRequestEcgReportDataSuccess fills the text fields. It also turns the
 * comma-separated details string into lists of points, one screen-wide row each, held in mList,
 * which the RecyclerView adapter shares.
 */
package com.weldevo.zd.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldevo.zd.R;
import com.weldevo.zd.adapter.EcgReportDetailAdapter;
import com.weldevo.zd.base.BaseBluetoothDataActivity;
import com.weldevo.zd.bean.dao.EcgReportData;
import com.weldevo.zd.mvp.Contract.MtkEcgContract;
import com.weldevo.zd.mvp.presenter.MtkEcgPresenter;
import com.weldevo.zd.tool.WindowUtils;
import com.weldevo.zd.widgets.EcgReportView;

import java.util.ArrayList;
import java.util.List;

public class EcgReportDetailActivity extends BaseBluetoothDataActivity<MtkEcgContract.IMtkEcgPresenter> implements MtkEcgContract.IMtkEcgView {
    private TextView mDetailTime;
    private TextView mDetailHeight;
    private TextView mDetailWeight;
    private TextView mDetailHeart;
    private RecyclerView mRecyclerView;
    private EcgReportDetailAdapter mAdapter;
    /**
     * One inner list per displayed row of the wave; the adapter reads this same list object, so
     * rows are added here and then notified.
     */
    private List<List<EcgReportView.ValueBean>> mList = new ArrayList<>();
    /**
     * Constants of the y mapping in onRequestEcgReportDataSuccess: y = value / dimension * gain *
     * waveScale + 50.
     */
    private int waveScale = 6;
    private int sample = 34;
    private int dimension = 350;
    private int gain = 10;

    /**
     * Puts the report id and its date-time string into the extras that initData reads back.
     */
    public static void startEcgReportDetailActivity(Context context, long id, String dateTimes) {
        Intent intent = new Intent(context, EcgReportDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("dateTimes", dateTimes);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ecg_report_detail;
    }

    @Override
    protected MtkEcgContract.IMtkEcgPresenter createPresenter() {
        return new MtkEcgPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mDetailTime= findViewById(R.id.detail_ecg_report_time);
        mDetailHeight= findViewById(R.id.detail_ecg_report_height);
        mDetailWeight= findViewById(R.id.detail_ecg_report_weight);
        mDetailHeart= findViewById(R.id.detail_ecg_report_heart);
        mRecyclerView = findViewById(R.id.detail_ecg_report_recyclerView);
        mAdapter = new EcgReportDetailAdapter(mContext, mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle(getString(R.string.ecg_detection));
        Intent intent = getIntent();
        if(intent!=null) {
           // A missing id becomes 0, and a missing dateTimes becomes null; both go to the
           // presenter as they are.
           long id = intent.getLongExtra("id",0);
           String dateTimes = intent.getStringExtra("dateTimes");
            mPresenter.requestEcgReportData(id,dateTimes);
        }
    }

    @Override
    public void onSaveEcgReportDataSuccess(EcgReportData mktEcgFiltrateData) {

    }

    @Override
    public void onSaveEcgReportDataFail() {

    }

    @Override
    public void onRequestEcgReportDataSuccess(EcgReportData mktEcgFiltrateData) {
        // Shows only the text before the first space of dateTimes, the date part.
        mDetailTime.setText(mktEcgFiltrateData.getDateTimes().split(" ")[0]);
        mDetailHeight.setText(String.valueOf(mktEcgFiltrateData.getHeight()));
        mDetailWeight.setText(String.valueOf(mktEcgFiltrateData.getWeight()));
        mDetailHeart.setText(String.valueOf(mktEcgFiltrateData.getAvgHeart()));
        String details = mktEcgFiltrateData.getDetails();
        if (!TextUtils.isEmpty(details)) {
            String[] split = details.split(",");
            // Points are 8 px apart on x, so i points fill one screen-wide row; for a width of
            // 1080, i is 135, and 300 samples give x = 2 full rows plus offest = 30 left over for
            // a shorter last row.
            int i = WindowUtils.getScreenWight(mContext)/8;
            int x = (int) (split.length * 1.0 / i);
            int offest = split.length % i;
            String[] temp = new String[i];
            int maxY = 0;
            for (int j = 0; j < x; j++) {
                // temp is reused for each full row; every slot is overwritten here before it is
                // read.
                System.arraycopy(split, j * i, temp, 0, i);
                List<EcgReportView.ValueBean> children = new ArrayList<>();
                int tmpX = 0;
                for (String tmpStr : temp) {
                    EcgReportView.ValueBean valueBean = new EcgReportView.ValueBean();
                    // Each entry must parse as a number or Double.parseDouble throws; for example,
                    // 350 gives 350 / 350 * 10 = 10, then 10 * 6 + 50 = 110, while 0 maps to the
                    // 50 baseline and negative values fall below it.
                    double tmpParseDouble = Double.parseDouble(tmpStr) / dimension*gain;
                    int tmpY = (int) (tmpParseDouble * waveScale + 50.0);
                    if (tmpY > maxY) {
                        maxY = tmpY;
                    }
                    valueBean.setX(tmpX);
                    valueBean.setY(tmpY);
                    children.add(valueBean);
                    tmpX += 8;
                }
                mList.add(children);
            }

            // Samples left over after the full rows form one final shorter row, with x starting
            // again at 0.
            if (offest != 0) {
                String[] offsetTemp = new String[split.length - x * i];
                System.arraycopy(split, x * i, offsetTemp, 0, split.length - x * i);
                List<EcgReportView.ValueBean> children = new ArrayList<>();
                int offsetTmpX = 0;
                for (String tmpStr : offsetTemp) {
                    EcgReportView.ValueBean valueBean = new EcgReportView.ValueBean();
                    double tmpParseDouble = Double.parseDouble(tmpStr) / dimension*gain;
                    int tmpY = (int) (tmpParseDouble * waveScale + 50.0);
                    if (tmpY > maxY) {
                        maxY = tmpY;
                    }

                    valueBean.setX(offsetTmpX);
                    valueBean.setY(tmpY);
                    children.add(valueBean);
                    offsetTmpX += 8;
                }
                mList.add(children);
            }
            // Rows are only appended to mList, so a report is drawn once per call.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestEcgReportDataSuccess(List<EcgReportData> list) {

    }

    @Override
    public void onRequestEcgReportDataEmpty() {

    }

}
