/*
 * Drives the health dashboard tab. Card views are inflated once in initViews, placed into a
 * two-column RecyclerView by buildHealthOrders in the saved order, and filled as presenter and
 * Bluetooth callbacks deliver step, sleep, heart, blood pressure, glucose, oxygen, temperature,
 * ECG, cycle and sport data. requestHealthData sends out the presenter loads keyed by
 * selectedDate, which resetDisplayValues sets to today. A pull to refresh or a tap on the device
 * icon starts a watch sync over EventBus, and progress events move the ring until a success or
 * timeout event clears the syncing flag. Charts are configured once and redrawn from the stored
 * detail lists.
 */
package com.weldevo.zd.mvp.fragment;

import org.greenrobot.eventbus.EventBus;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.AmazonBannerAdapter;
import com.cylalia.lib_core.adapter.HealthAdapter;
import com.cylalia.lib_core.adapter.MenstrualCycleAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.cylalia.lib_core.bean.health.HealthOrder;
import com.cylalia.lib_core.common.AccountManager;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.mvp.presenter.BannerClickPresenter;
import com.cylalia.lib_core.mvp.view.activity.BloodSugarDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.BpDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.FemaleGuideActivity;
import com.cylalia.lib_core.mvp.view.activity.FemaleInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.HealthOrderActivity;
import com.cylalia.lib_core.mvp.view.activity.HeartDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.Spo2DetailActivity;
import com.cylalia.lib_core.mvp.view.activity.TemperatureActivity;
import com.cylalia.lib_core.mvp.view.activity.UserInfoActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.CoordinateConverter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CircleProgress2;
import com.cylalia.lib_core.widgets.CircleProgress3;
import com.cylalia.lib_core.widgets.EcgPreview;
import com.cylalia.lib_core.widgets.HeartRateView;
import com.cylalia.lib_core.widgets.SleepProgressView;
import com.cylalia.lib_core.widgets.TrailPathView;
import com.weldevo.zd.mvp.activity.StepDetailActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.config.BannerConfig;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;

import app.bluetooth.WatchBleManager;

import mvp.contract.BannerApi2;
import mvp.contract.BannerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements BannerView so the presenter's show callbacks land here, and OnRefreshListener so a
 * pull to refresh starts a watch sync.
 */
public class HealthFragment extends BaseBluetoothDataFragment<BannerApi2> implements BannerView, OnRefreshListener {
    private final String TAG = HealthFragment.class.getSimpleName();
    private TextView stepDate;//日期
    private TextView stepGoalValue; //步数目标
    private TextView stepGoalValue2; //步数目标
    private TextView stepValue; //步数数值
    private TextView stepCalorieValue;
    private TextView stepDistanceValue;
    private TextView stepDistanceUnit;
    private RelativeLayout stepDataLayout; //步数有数据布局
    private TextView glucoseDate;
    private TextView sleepDate;
    private TextView heartDate;
    private TextView bloodDate;
    private TextView bloodValue;
    private TextView oxygenDate;
    private RelativeLayout oxygenDataLayout;
    private RelativeLayout oxygenEmptyLayout;
    private TextView oxygenValue;
    private BarChart oxygenChart;
    private RelativeLayout glucoseDataLayout;
    private RelativeLayout glucoseEmptyLayout;
    private BarChart glucoseChart;
    private RecyclerView femaleRecyclerView;
    private MenstrualCycleAdapter menstrualAdapter;
    private List menstrualList;
    private RecyclerView healthRecyclerView;
    private RelativeLayout contentLayout;
    private ConstraintLayout bannerLayout;
    /**
     * Set by buildHealthOrders when no device capability data is present. onDeviceAdapterChanged
     * clears it and rebuilds the card list once, so the capability-gated cards appear when that
     * data arrives.
     */
    private boolean pendingOrderRefresh;
    private ImageView deviceStateImage;
    private CircleProgress2 stepProgressBar;
    private RefreshLayout refreshLayout;
    /**
     * updateDeviceState shows the connected icon only when this is true and the connection state
     * is 2. onBindResponse and onConnectSuccess set it directly without reading the bind_device
     * preference.
     */
    private boolean deviceBound;
    //步数
    private View stepView;
    private FrameLayout stepLayout;
    private RelativeLayout stepEmptyLayout; //步数无数据布局
    //睡眠
    private View sleepView;
    private FrameLayout sleepLayout;
    private TextView sleepValue;
    private TextView sleepValue2;
    private SleepProgressView sleepProgressView;
    private RelativeLayout sleepDataLayout;
    private RelativeLayout sleepEmptyLayout;
    //心率
    private View heartView;
    private FrameLayout heartLayout;
    private TextView heartValue;
    private HeartRateView heartRateView;
    private RelativeLayout heartDataLayout;
    private RelativeLayout heartEmptyLayout;
    //血压
    private View bloodView;
    private FrameLayout bloodLayout;
    private LineChart bloodChart;
    private RelativeLayout bloodDataLayout;
    private RelativeLayout bloodEmptyLayout;
    //血糖
    private View glucoseView;
    private FrameLayout glucoseLayout;
    private TextView glucoseValue;
    //血氧
    private View oxygenView;
    private FrameLayout oxygenLayout;
    //体温
    private View temperatureView;
    private FrameLayout temperatureLayout;
    private TextView temperatureValue;
    private TextView temperatureNoData;
    private RelativeLayout temperatureDataLayout;
    private RelativeLayout temperatureEmptyLayout;
    //经期助手
    private View femaleView;
    private FrameLayout femaleLayout;
    private TextView femaleDate;
    private TextView femaleCycleTitle;
    private TextView femaleValue;
    private TextView femaleUnit;
    private RelativeLayout femaleDataLayout;
    private RelativeLayout femaleEmptyLayout;
    //运动
    private View exerciseView;
    private FrameLayout exerciseLayout;
    private TextView exerciseDate;
    private TextView exerciseTypeTitle;
    private TextView exerciseValue;
    private TextView exerciseUnit;
    private MapView mapView;
    private AMap aMap;
    private TrailPathView trailPathView;
    private TextView exerciseDuration;
    private TextView exercisePace;
    private TextView exercisePaceUnit;
    private RelativeLayout exerciseDataLayout;
    private RelativeLayout exerciseEmptyLayout;
    private CircleProgress3 syncProgressBar;
    /**
     * Main-thread handler for the delayed progress-ring visibility changes and the delayed trail
     * projection. onDestroyView drops every pending task on it, so none of them runs after the
     * view is gone.
     */
    private Handler handler = new Handler();
    //心电
    private View ecgView;
    private FrameLayout ecgLayout;
    private TextView ecgDate;
    private TextView ecgValue;
    private RelativeLayout ecgDataLayout;
    private EcgPreview ecgPreview;
    private RelativeLayout ecgEmptyLayout;
    //数据拉取动画
    private boolean syncing = false;
    /**
     * Last total distance from showStepData, kept unconverted so updateDistanceUnit can redisplay
     * it in either unit when the metric setting changes. resetDisplayValues sets it back to zero.
     */
    private double distanceValue = 0d;
    /**
     * Detail lists from the latest presenter results. Each chart is redrawn from them, and onClick
     * takes the date of the last element to open the matching detail screen, falling back to
     * selectedDate when a list is null or empty.
     */
    private List bloodDetails;
    private List oxygenDetails;
    private List heartDetails;
    private List glucoseDetails;
    /**
     * Day the cards describe, as yyyy-MM-dd text. resetDisplayValues sets it to today and onResume
     * compares it with today to detect a day change; step, temperature and cycle calculations are
     * keyed by it.
     */
    private String selectedDate;
    private SportDetailData sportDetail;
    /**
     * Kept so a tap on the sleep card opens the detail screen for the date this record carries
     * instead of selectedDate.
     */
    private SleepData sleepData;

    private Banner<AmazonBanner, AmazonBannerAdapter> banner;
    private AmazonBannerAdapter bannerAdapter;
    /**
     * Refilled in place by onAmazonMacReceived. setupBanner builds the adapter over this same list
     * on first use and only notifies it on later calls.
     */
    private List bannerList = new ArrayList<>();
    private List healthOrderList; //健康项目
    private RecyclerView medalRecyclerView;
    /**
     * One adapter instance is reused across rebuilds; buildHealthOrders hands it a new list each
     * time and attaches it to a new GridLayoutManager.
     */
    private HealthAdapter healthAdapterInstance = new HealthAdapter();
    /**
     * Walks back one day at a time while the previous day is in the recorded list, and returns the
     * first day of that unbroken run. With days D-2, D-1 and D recorded and mDate D, the calls go
     * D, D-1, D-2 and return D-2. A date that cannot be parsed yields null. The recursion depth
     * equals the length of the run.
     */
    private String findPreviousMenstrualDay(List list, String mDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = sdf.parse(mDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1); // 将日期减去一天
            String previousDay = sdf.format(calendar.getTime());

            // 递归调用检查前一天是否也是经期日
            if (list.contains(previousDay)) {
                return findPreviousMenstrualDay(list, previousDay);
            } else {
                return mDate;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Rechecks banner visibility, then reports the click through the presenter.
     */
    private void recordBannerClick(final String mac, final int clickCount) {
        onAmazonMacReceived();
        presenter.uploadBannerClick();
    }
    /**
     * Opens a banner's link. Banners flagged by isComment open only when the watch MAC is
     * non-empty, and they go through a per-MAC counter kept in SPUtils under amz_banner_click plus
     * the MAC. Other banners open on each tap. An empty link does nothing in either case.
     */
    private void onBannerClick(Object data, int position) {
        AmazonBanner amazonBanner = (AmazonBanner) data;
        String url = amazonBanner.getLink();
        if(NumberUtils.isNotEmpty(url)) {
            if(amazonBanner.isComment()) {
                String mMac = UserOperationManager.get().getMac();
                if(mMac!=null && !"".equals(mMac)) {
                    int touch = SPUtils.getInt(context,"amz_banner_click" + mMac,0);
                    //满10次后不跳转
                    if(touch < 10) {
                        openBannerLink(url);
                        // The count is stored plus one at once, so quick taps count each open;
                        // the banner is rechecked and the click reported one second later.
                        SPUtils.put(context,"amz_banner_click" + mMac,touch + 1);
                        new Handler().postDelayed(() -> recordBannerClick(mMac,touch),1*1000);
                    }
                }
            }else{
                openBannerLink(url);
            }
        }
    }
    /**
     * Appends the current watch MAC as a mac query parameter before handing the link to
     * ACTION_VIEW. Uri.getQueryParameterNames tells whether a query already exists: a link that
     * has one gets &mac=<mac>, and a link without one gets ?mac=<mac>.
     */
    private void openBannerLink(String url) {
        if(NumberUtils.isNotEmpty(url)) {
            String link = url;
            Uri uri = Uri.parse(link);
            Set<String> params = uri.getQueryParameterNames();
            if(params!=null && params.size()>0) {
                link = link + "&mac="+UserOperationManager.get().getMac();
            }else{
                link = link + "?mac="+UserOperationManager.get().getMac();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        }
    }
    /**
     * Rebuilds the blood pressure line chart from bloodDetails, using the list index as x, so
     * points are evenly spaced whatever their timestamps. The systolic and diastolic lines differ
     * only in circle colour. showBloodData calls this only with a non-empty list.
     */
    private void drawBloodPressureChart() {
        List<Entry> sbpData = new ArrayList<>();
        for(int i=0;i<bloodDetails.size();i++) {
            sbpData.add(new Entry(i,((BloodDetailData) bloodDetails.get(i)).getSBP()));
        }
        LineDataSet sbpDataSet = new LineDataSet(sbpData,getString(StringResourceIds.string_blood));
        sbpDataSet.setDrawCircles(true);
        sbpDataSet.setDrawCircleHole(false);
        sbpDataSet.setCircleColor(getResources().getColor(app.res.ColorRes.cl_bp_sbp));
        sbpDataSet.setCircleRadius(1.5f);
        sbpDataSet.setColor(getResources().getColor(ColorRes.color_write));
        sbpDataSet.setLineWidth(1f);
        sbpDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        List<Entry> dbpData = new ArrayList<>();
        for(int i=0;i<bloodDetails.size();i++) {
            dbpData.add(new Entry(i,((BloodDetailData) bloodDetails.get(i)).getDBP()));
        }
        LineDataSet dbpDataSet = new LineDataSet(dbpData,getString(StringResourceIds.string_blood));
        dbpDataSet.setDrawCircles(true);
        dbpDataSet.setDrawCircleHole(false);
        dbpDataSet.setCircleColor(getResources().getColor(app.res.ColorRes.cl_bp_dbp));
        dbpDataSet.setCircleRadius(1.5f);
        dbpDataSet.setColor(getResources().getColor(ColorRes.color_write));
        dbpDataSet.setLineWidth(1f);
        dbpDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // A third line of zeros at every index pulls the chart's automatic y range down to 0. The
        // systolic and diastolic lines are therefore drawn against a zero baseline rather than
        // scaled to their own minimum.
        List<Entry> tempData = new ArrayList<>();
        for(int i=0;i<bloodDetails.size();i++) {
            tempData.add(new Entry(i,0));
        }
        LineDataSet tempDataSet = new LineDataSet(tempData,getString(StringResourceIds.string_blood));
        tempDataSet.setDrawCircles(true);
        tempDataSet.setDrawCircleHole(false);
        tempDataSet.setCircleColor(getResources().getColor(ColorRes.color_write));
        tempDataSet.setCircleRadius(2f);
        tempDataSet.setColor(getResources().getColor(ColorRes.color_write));
        tempDataSet.setLineWidth(1f);
        tempDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);


        List<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(sbpDataSet);
        lineDataSets.add(dbpDataSet);
        lineDataSets.add(tempDataSet);
        // Values are hidden and the chart is redrawn at once. setupBloodChart has already turned
        // off the axes, legend, touch and description.
        LineData lineData = new LineData(lineDataSets);
        lineData.setDrawValues(false);
        bloodChart.setData(lineData);
        bloodChart.invalidate();
    }
    /**
     * Draws two bar sets at each list index from glucoseDetails. Stored values are divided by 10,
     * so a stored maximum of 72 plots as 7.2 on the 1 to 15 axis set by setupGlucoseChart.
     */
    private void drawGlucoseChart() {
        LogUtils.debug(TAG,"reDrawGlucoseData");
        List<BarEntry> barEntries1 = new ArrayList<>();
        for(int i=0;i<glucoseDetails.size();i++) {
            GlucoseData bo = (GlucoseData) glucoseDetails.get(i);
            LogUtils.verbose(TAG,"GlucoseData" + bo.toString());
            float value = (float) bo.getMaxGlucose() / 10f;
            barEntries1.add(new BarEntry(i,value));
        }
        BarDataSet barDataSet1 = new BarDataSet(barEntries1,getString(StringResourceIds.app_blood_sugar));
        barDataSet1.setColor(getResources().getColor(ColorRes.cl_glucose));
        barDataSet1.setBarBorderColor(Color.WHITE);
        barDataSet1.setBarBorderWidth(0.5f);


        List<BarEntry> barEntries2 = new ArrayList<>();
        for(int i=0;i<glucoseDetails.size();i++) {
            float maxGlucose = (float) ((GlucoseData) glucoseDetails.get(i)).getMaxGlucose() / 10f;
            float minGlucose = (float) ((GlucoseData) glucoseDetails.get(i)).getMinGlucose() / 10f;
            // The lower bar reaches at most 0.5 below the maximum, so a band at least 0.5 tall
            // always stays in the glucose colour. A maximum of 7.2 with a minimum of 5.1 gives
            // 5.1; a maximum of 6.0 with a minimum of 6.0 gives 5.5.
            float value = Math.min(maxGlucose-0.5f,minGlucose);
            barEntries2.add(new BarEntry(i,value));
        }
        BarDataSet barDataSet2 = new BarDataSet(barEntries2,getString(StringResourceIds.app_blood_sugar));
        barDataSet2.setColor(getResources().getColor(ColorRes.cl_bo_bg));
        barDataSet2.setBarBorderColor(Color.WHITE);
        barDataSet2.setBarBorderWidth(0.5f);
        // Both sets share x positions and are not grouped, so each lower bar is drawn over the
        // taller one. Only the range from the lower value up to the maximum shows in the glucose
        // colour.
        BarData barData = new BarData(barDataSet1);
        barData.addDataSet(barDataSet2);
        barData.setDrawValues(false);
        glucoseChart.setData(barData);
        glucoseChart.invalidate();
    }
    /**
     * Passes heartDetails to the heart rate view with the fixed values 140 and 40, plus a minute
     * value taken from the last record. That value is the record's local time of day in minutes
     * minus six hours, floored at 0. A last record at 08:15 gives 495 − 360 = 135, and one at
     * 03:00 gives 0. The timestamp is read in seconds and multiplied by 1000 for Date.
     */
    private void drawHeartRateChart() {
        HeartDetailData lastHeartData = (HeartDetailData) heartDetails.get(heartDetails.size()-1);
        long lastTemp = lastHeartData.getTimestamp();
        Date date = new Date();
        date.setTime(lastTemp*1000);
        int minutes = date.getHours()*60 + date.getMinutes();//最后一条记录在当天的分钟数
        minutes = minutes - 6*60;
        if(minutes < 0) {
            minutes = 0;
        }
        heartRateView.setData(heartDetails,140
                ,40,minutes);
    }
    /**
     * Uses the same two-set overlay as the glucose chart. The per-index maximum is drawn in
     * cl_oxygen and the minimum is drawn over it in color_write, on the 90 to 100 scale from
     * setupOxygenChart. Values are used as stored, without scaling.
     */
    private void drawOxygenChart() {
        LogUtils.debug(TAG,"reDrawOxygenData");
        List<BarEntry> barEntries1 = new ArrayList<>();
        for(int i=0;i<oxygenDetails.size();i++) {
            BloodOxygen bo = (BloodOxygen) oxygenDetails.get(i);
            LogUtils.verbose(TAG,"BloodOxygen" + bo.toString());
            barEntries1.add(new BarEntry(i,((BloodOxygen) oxygenDetails.get(i)).getMax()));
        }
        BarDataSet barDataSet1 = new BarDataSet(barEntries1,getString(StringResourceIds.string_oxygen));
        barDataSet1.setColor(getResources().getColor(app.res.ColorRes.cl_oxygen));
        barDataSet1.setBarBorderColor(Color.WHITE);
        barDataSet1.setBarBorderWidth(0.5f);


        List<BarEntry> barEntries2 = new ArrayList<>();
        for(int i=0;i<oxygenDetails.size();i++) {
            barEntries2.add(new BarEntry(i,((BloodOxygen) oxygenDetails.get(i)).getMin()));
        }
        BarDataSet barDataSet2 = new BarDataSet(barEntries2,getString(StringResourceIds.string_oxygen));
        barDataSet2.setColor(getResources().getColor(ColorRes.color_write));
        barDataSet2.setBarBorderColor(Color.WHITE);
        barDataSet2.setBarBorderWidth(0.5f);
        BarData barData = new BarData(barDataSet1);
        barData.addDataSet(barDataSet2);
        barData.setDrawValues(false);
        oxygenChart.setData(barData);
        oxygenChart.invalidate();
    }

    /**
     * Requests every card's data from the presenter, and the results arrive later through the show
     * callbacks. Step and temperature use selectedDate, so resetDisplayValues must have set it
     * first. Heart, blood, oxygen and glucose pass 25, the same value showGlucoseData uses when
     * saving. Nothing happens before the presenter exists.
     */
    private void requestHealthData() {
        if(presenter!=null) {
            presenter.loadStep(selectedDate);
            presenter.loadSleep();
            presenter.loadHeart(25);
            presenter.loadBlood(25);
            presenter.loadOxygen(25);
            presenter.loadGlucose(25);
            presenter.loadTemperature(selectedDate);
            presenter.loadEcg();
        }
    }
    /**
     * An empty menstrual_recent_day preference means no cycle has been set up, so the empty layout
     * is shown and no request is made. Otherwise it asks for the range from the start of today
     * through DateUtils.offsetDate(13, …), both as yyyy-MM-dd, and showHealthSet receives the
     * result.
     */
    private void loadMenstrualData() {
        String mSelectMDays = (String) SPUtils.get(context,"menstrual_recent_day","");
        if(mSelectMDays==null || mSelectMDays.isEmpty()) {
            showHealthWaiting();
        }else {
            LogUtils.verbose(TAG,"mSelectMDays = " + mSelectMDays);
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the date string
            // matches the yyyy-MM-dd form the presenter receives.
            String mStartDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(DateUtils.startOfDay(new Date()));
            String mEndDay = DateUtils.offsetDate(13,mStartDay,"yyyy-MM-dd");
            LogUtils.verbose(TAG,"mStartDay = " + mStartDay + "mEndDay = " + mEndDay);
            presenter.loadMenstrual( mStartDay,mEndDay);
        }
    }
    private void resetPresenterState() {
        if(presenter!=null) {
            presenter.resetState();
        }
    }
    /**
     * Called from onMetricChanged. Without a weather record holding both a minimum and a maximum,
     * it marks weather not ready and stops. Otherwise both strings are parsed as doubles and
     * converted with F = C × 9/5 + 32 when the temperature preference is false, so 20 becomes 68,
     * and weather is marked ready.
     */
    private void updateWeatherTemperature() {
        HeWeatherBean weatherBean = UserOperationManager.get().getHeWeather(context);
        if (weatherBean == null || weatherBean.getTempMin() == null || weatherBean.getTempMax() == null) {
            setWeatherReady(false);
            return;
        }
        boolean booleanValue = (Boolean) SPUtils.get(context, "temperature", true);
        double dmin = Double.parseDouble(weatherBean.getTempMin());
        double dmax = Double.parseDouble(weatherBean.getTempMax());
        if (!booleanValue) {
            double damin = (dmin * 9.0 / 5.0) + 32.0;
            double damax = (dmax * 9.0 / 5.0) + 32.0;
            NumberUtils.round(damin, 2);
            NumberUtils.round(damax,2);
        }
        setWeatherReady(true);
    }

    /**
     * Starts a watch sync. It runs only when no sync is in progress (here or in AccountManager)
     * and the connection state is 2. Otherwise the user is prompted to connect.
     */
    private void syncDeviceData() {
        if (!syncing && !AccountManager.getInstance().isSyncing()) {
            if (WatchBleManager.getInstance().getConnectionState() == 2) {
                // The ring is reset to 0 at once but shown only after one second. The delay runs
                // on the shared handler so onDestroyView can cancel it.
                syncProgressBar.setValue(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncProgressBar.setVisibility(View.VISIBLE);
                    }
                },1000);
                syncing = true;
                // receive_step_data_start is posted for every watch type. Only types 1, 3, 7, 2,
                // 6, 4, 9 and 10 also get a type-specific sync request, and any other type gets
                // none.
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                if(WatchBleManager.getInstance().getWatchType() == 1 || WatchBleManager.getInstance().getWatchType() == 3 || WatchBleManager.getInstance().getWatchType() == 7) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_ble_data"));
                }else if(WatchBleManager.getInstance().getWatchType() == 2) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_mtk_data"));
                }else if(WatchBleManager.getInstance().getWatchType() == 6) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_tjd_data"));
                }else if(WatchBleManager.getInstance().getWatchType() == 4) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_he_tang_data"));
                }else if(WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
                }
            } else {
                // Ends the pull-to-refresh animation as failed, so the header does not keep
                // spinning when no sync can start.
                refreshLayout.finishRefresh(false);
                // 未连接则提示
                showMessage(getString(StringResourceIds.please_connect_device_first));
            }
        }
    }

    /**
     * Works out where selectedDate falls in the cycle and fills the cycle card's title, number and
     * unit. The inputs come from preferences: the last period start (today if unset), the period
     * length (default 5), the cycle length (default 28) and the recorded history list. If
     * selectedDate is itself recorded, the start is moved to the first day of that run through
     * findPreviousMenstrualDay.
     */
    private void updateMenstrualCard() {
        /*
        * 已知量：
        *   待查询的日期 date
        *   最近一次月经日 recentLast
        *   月经周期天数 长
        *   月经时长 短
        *   经前期 短
        *   排卵期 短 -- 长 - 14 - 短/2
        *   排卵日 短/2
        * 未知量：
        *   该周期第几天
        * */
        String recentLastStr = (String) SPUtils.get(context,"menstrual_recent_day", DateUtils.formatDate(new Date()));
        int periodDuration = (int) SPUtils.get(context,"menstrual_period_duration",5);
        int intervalDuration = (int) SPUtils.get(context,"menstrual_interval_duration",28);
        List mList = SPUtils.getList(context,"menstrual_history",new ArrayList<>());
        if(mList.contains(selectedDate)) {
            recentLastStr =findPreviousMenstrualDay(mList,selectedDate);
        }
        Date date = DateUtils.parseDate(selectedDate,"yyyy-MM-dd");
        Date recentLast = DateUtils.parseDate(recentLastStr,"yyyy-MM-dd");

        // Sets the length of the window shown by the third branch from the cycle length. Below 18
        // gives 3, 18 gives 4, 19 keeps 5, 20 to 23 give 6 to 9, and 24 or more gives 10, so the
        // default cycle of 28 gives 10.
        int peForeDuration = 5;
        if(intervalDuration < 18) peForeDuration = 3;
        else if(intervalDuration < 19) peForeDuration = 4;
        else if(intervalDuration < 20) ;
        else if(intervalDuration < 21) peForeDuration = 6;
        else if(intervalDuration < 22) peForeDuration = 7;
        else if(intervalDuration < 23) peForeDuration = 8;
        else if(intervalDuration < 24) peForeDuration = 9;
        else peForeDuration = 10;

        // Cycle day on which that window starts. With a cycle of 28 and a window of 10, it is 28 −
        // 14 − 5 = 9. It is never allowed below the period length, so the window never starts
        // inside the period days.
        int ovulationDuration = intervalDuration - 14 - peForeDuration/2;
        if(ovulationDuration < periodDuration) {
            ovulationDuration = periodDuration;
        }
        // Whole days from the last start to selectedDate, negative before the start. Both are
        // local midnights, so a daylight saving change between them makes the gap an hour short
        // or long; rounding gives the whole day count.
        double diff = date.getTime()- recentLast.getTime();
        double dayDiff = diff / (24 * 60 * 60 * 1000);
        dayDiff = Math.round(dayDiff);
        // Day within the repeating cycle, counted from 0. Java's % keeps the sign of dayDiff, so a
        // date three days before the start gives −3, which becomes 25 for a 28-day cycle.
        double cycleDay = dayDiff%intervalDuration;
        if(cycleDay < 0) {
            cycleDay = cycleDay + intervalDuration;
        }
        // The branches run in order; take a cycle of 28, a period of 5 and a window starting at 9.
        // A recorded day shows its position in its run, and days 0 to 4 after the start show
        // dayDiff + 1. A later cycle day below 5 uses the predicted-period texts: dayDiff 30 gives
        // cycle day 2, shown as 3. Cycle days 9 to 18 show their day in the window, so 12 shows 4.
        // Earlier days count down to the window (7 shows 2), and the rest count down to the next
        // cycle (20 shows 8).
        if(mList.contains(selectedDate)) {
            femaleCycleTitle.setText(getString(StringResourceIds.app_menstrual_day1));
            femaleValue.setText(""+(int)(dayDiff + 1));
            femaleUnit.setText(getString(StringResourceIds.app_menstrual_day1_2));
        } else if(dayDiff >= 0 && dayDiff < periodDuration) {
            femaleCycleTitle.setText(getString(StringResourceIds.app_menstrual_day1));
            femaleValue.setText(""+(int)(dayDiff + 1));
            femaleUnit.setText(getString(StringResourceIds.app_menstrual_day1_2));
        }else if(cycleDay < periodDuration) {
            femaleCycleTitle.setText(getString(StringResourceIds.app_menstrual_day2));
            femaleValue.setText(""+(int)(cycleDay + 1));
            femaleUnit.setText(getString(StringResourceIds.app_menstrual_day2_2));
        }else if(cycleDay >= ovulationDuration && cycleDay < ovulationDuration + peForeDuration) {
            femaleCycleTitle.setText(getString(StringResourceIds.app_menstrual_day3));
            femaleValue.setText(""+((int)(cycleDay - ovulationDuration ) + 1));
            femaleUnit.setText(getString(StringResourceIds.app_menstrual_day3_2));
        }else if(cycleDay<ovulationDuration) {
            femaleCycleTitle.setText(getString(StringResourceIds.app_menstrual_day5));
            femaleValue.setText(""+(int)(ovulationDuration - cycleDay));
            femaleUnit.setText(getString(StringResourceIds.app_menstrual_day5_2));
        }else {
            femaleCycleTitle.setText(getString(StringResourceIds.app_menstrual_day4));
            femaleValue.setText(""+(int)(intervalDuration - cycleDay));
            femaleUnit.setText(getString(StringResourceIds.app_menstrual_day4_2));
        }
    }
    /**
     * Draws the route on the map: start and end markers, a polyline through every point, and a
     * camera move that fits all points with 60 px padding. A null or empty list draws nothing. The
     * map is fetched and configured only on the first call and then kept in aMap. The map language
     * is set on every call, so a locale change takes effect on the next draw.
     */
    private void drawSportTrail(List latlngs) {
        if (latlngs != null && latlngs.size() > 0) {
            if (aMap == null) {
                aMap = mapView.getMap();
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.strokeColor(Color.argb(0,0,0,0));
                myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));
                myLocationStyle.showMyLocation(false);
                aMap.setMyLocationStyle(myLocationStyle);
                UiSettings uiSettings = aMap.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(false); //控制定位按钮是否显示
                uiSettings.setZoomGesturesEnabled(true);
                aMap.setMaxZoomLevel(16f);
                aMap.setMyLocationType(1);
            }
            if("zh".equals(NumberUtils.getLanguage())) {
                aMap.setMapLanguage("zh_cn");
            }else {
                aMap.setMapLanguage("en");
            }
            List pointList = new ArrayList<>();
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            LatLng latLng = (LatLng) latlngs.get(0);
            // Only the first point decides whether conversion is needed. When
            // CoordinateConverter.isInChina is false for it, every point is passed through
            // convertToAmap.
            boolean isInChina = CoordinateConverter.isInChina(latLng.latitude,latLng.longitude);
            for(int i=0;i<latlngs.size();i++) {
                latLng = (LatLng) latlngs.get(i);
                if(!isInChina) {
                    latLng = CoordinateConverter.convertToAmap(latLng);
                }
                pointList.add(latLng);
                b = b.include(latLng);
            }

            // Clears the markers and lines of the previous route before drawing, so repeated calls
            // do not stack routes on the map.
            aMap.clear();
            aMap.addMarker(new MarkerOptions().position((LatLng)pointList.get(0)).icon(BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_start)).anchor(0.5f,0.5f));
            aMap.addMarker(new MarkerOptions().position((LatLng)pointList.get(pointList.size()-1)).icon(BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_end)).anchor(0.5f,0.5f));
            CameraUpdate cUpdate = CameraUpdateFactory.newLatLngBounds(b.build(),60);
            aMap.animateCamera(cUpdate);
            PolylineOptions options = new PolylineOptions().zIndex(1000).width(10).color(Color.parseColor("#00BF7C")).addAll(pointList);
            aMap.addPolyline(options);
            aMap.getUiSettings().setAllGesturesEnabled(true);
            final List<LatLng> mPointList = pointList;
            // Projects the same points to screen pixels two seconds later for the trail overlay.
            // The projection reflects the camera at the moment it is read, so reading it right
            // after animateCamera would use the view from before the move.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawTrailPoints(mPointList);
                }
            },2000);
        }
    }
    /**
     * Converts each LatLng to a screen Point with the map's current projection and passes the list
     * to trailPathView. It needs aMap to be set, which drawSportTrail does before posting this
     * call.
     */
    private void drawTrailPoints(List pointList) {
        if (pointList != null && pointList.size() > 0) {
            List<Point> tmpList = new ArrayList<>();
            Projection pLaProjection = aMap.getProjection();
            if (pointList.size() > 0) {
                for (int i = 0; i < pointList.size(); i++) {
                    LatLng latlng = (LatLng) pointList.get(i);
                    Point point = pLaProjection.toScreenLocation(latlng);
                    LogUtils.debug(TAG, "x = " + point.x + "y = " + point.y);
                    tmpList.add(point);
                }
                trailPathView.setPoints(tmpList);
                LogUtils.debug(TAG, "draw path end");
            }
        }
    }
    /**
     * The first call creates the adapter over bannerList and sets up a centred circle indicator
     * with a 12 dp bottom margin. It also sets a 5 second auto loop, the click handler and a
     * lifecycle observer tied to this fragment. Later calls only notify the existing adapter,
     * because onAmazonMacReceived has already refilled bannerList in place.
     */
    private void setupBanner() {
        if(bannerAdapter==null) {
            bannerAdapter = new AmazonBannerAdapter(context,bannerList);
            banner.setAdapter(bannerAdapter);
            banner.setIndicator(new CircleIndicator(context));
            banner.setIndicatorSelectedColorRes(ColorRes.color_black);
            banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
            banner.setIndicatorMargins(new IndicatorConfig.Margins(0,0,BannerConfig.INDICATOR_MARGIN, BannerUtils.dp2px(12f)));
            banner.isAutoLoop(true);
            banner.setLoopTime(5000);
            banner.setOnBannerListener((o, i) -> onBannerClick(o, i));
            banner.addBannerLifecycleObserver(this);
        }else {
            bannerAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows the temperature card's no-data text; showTemperatureData hides it only when a reading
     * for today arrives.
     */
    private void showTemperatureNoDataText() {
        temperatureNoData.setVisibility(View.VISIBLE);
    }
    /**
     * Strips the line chart down to bare lines: no axes, legend, description, touch or no-data
     * text. initData runs this once, before drawBloodPressureChart can set any data.
     */
    private void setupBloodChart() {
        bloodChart.setNoDataText("");
        bloodChart.getLegend().setEnabled(false);
        bloodChart.getDescription().setEnabled(false);
        bloodChart.setTouchEnabled(false);
        bloodChart.getXAxis().setEnabled(false);
        YAxis yLeft = bloodChart.getAxisLeft();
        yLeft.setEnabled(false);
        YAxis yRight = bloodChart.getAxisRight();
        yRight.setEnabled(false);
    }
    /**
     * Creates the list and adapter that showHealthSet later clears and refills in a seven-column
     * grid, so this must run before any cycle result arrives.
     */
    private void setupMenstrualList() {
        menstrualList = new ArrayList<>();
        menstrualAdapter = new MenstrualCycleAdapter(getActivity(),menstrualList);
        femaleRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),7));
        femaleRecyclerView.setAdapter(menstrualAdapter);
    }
    /**
     * Fixes both y axes to the range 1 to 15 and hides them, so the glucose bars keep the same
     * scale whatever the data holds.
     */
    private void setupGlucoseChart() {
        glucoseChart.setNoDataText("");
        glucoseChart.getLegend().setEnabled(false);
        glucoseChart.setDrawBarShadow(false);
        glucoseChart.setHighlightFullBarEnabled(false);
        glucoseChart.getDescription().setEnabled(false);
        glucoseChart.setTouchEnabled(false);
        glucoseChart.getXAxis().setEnabled(false);
        YAxis yLeft = glucoseChart.getAxisLeft();
        yLeft.setAxisMinimum(1f);
        yLeft.setAxisMaximum(15f);
        yLeft.setEnabled(false);
        YAxis yRight = glucoseChart.getAxisRight();
        yRight.setAxisMinimum(1f);
        yRight.setAxisMaximum(15f);
        yRight.setEnabled(false);
    }
    /**
     * Connection state 2 is the only case that shows the connected icon, and only for a bound
     * device. State 1, any other state and an unbound device all show the not-connected icon. It
     * also puts the step goal, default 5000, into both goal fields.
     */
    private void updateDeviceState() {
        deviceBound = (Boolean)SPUtils.get(context, "bind_device",false);
        if(deviceBound) {
            if(WatchBleManager.getInstance().getConnectionState() == 2) {
                deviceStateImage.setImageResource(MipmapRes.icon_watch_connect);
            }else if(WatchBleManager.getInstance().getConnectionState() == 1) {
                deviceStateImage.setImageResource(DrawableRes.icon_watch_not_connect);
            }else {
                deviceStateImage.setImageResource(DrawableRes.icon_watch_not_connect);
            }
        }else {
            deviceStateImage.setImageResource(DrawableRes.icon_watch_not_connect);
        }
        stepGoalValue.setText("" + (int)SPUtils.get(context, "step_goal",5000));
        stepGoalValue2.setText("" + (int)SPUtils.get(context, "step_goal",5000));
    }
    private void initSportPlaceholder() {

    }

    /**
     * Rebuilds the card list from preferences. Removed keys are taken out of the saved order, and
     * any default key that is neither saved nor removed is appended at the end. If the default
     * were sleep, heart, blood, female, with heart, sleep saved and blood removed, the result
     * would be heart, sleep, female. Step and exercise always come first as full-width cards.
     */
    private void buildHealthOrders() {
        healthOrderList = new ArrayList<>();
        List headerStringList = SPUtils.getList(context,"health_item_order",SPUtils.defaultOrder);
        List removeStringList = SPUtils.getList(context,"health_item_remove",new ArrayList<String>());

        List defaultOrderList = new ArrayList<>(SPUtils.defaultOrder);
        defaultOrderList.removeAll(headerStringList);
        defaultOrderList.removeAll(removeStringList);

        headerStringList.removeAll(removeStringList);
        headerStringList.addAll(defaultOrderList);

        healthOrderList.add(new HealthOrder(true, stepView));
        healthOrderList.add(new HealthOrder(true, exerciseView));
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // With no device capability data the blood, glucose, oxygen and ecg cards are left out.
        // The flag makes onDeviceAdapterChanged rebuild the list once that data arrives.
        if(deviceAdapterData == null) {
            pendingOrderRefresh = true;
        }
        for(String st : (List<String>) headerStringList) {
            LogUtils.debug(TAG,"" + st);
            // Keys not listed here add no card.
            switch (st) {
                case "sleep":
                    healthOrderList.add(new HealthOrder(false, sleepView));
                    break;
                case "heart":
                    healthOrderList.add(new HealthOrder(false, heartView));
                    break;
                case "blood":
                    if(deviceAdapterData!=null && deviceAdapterData.getBloodpressure()) {
                        healthOrderList.add(new HealthOrder(false, bloodView));
                    }
                    break;
                case "glucose":
                    if(deviceAdapterData!=null && deviceAdapterData.getBloodglucose()) {
                        healthOrderList.add(new HealthOrder(false, glucoseView));
                    }
                    break;
                case "oxygen":
                    if(deviceAdapterData!=null && deviceAdapterData.getBloodoxygen()) {
                        healthOrderList.add(new HealthOrder(false, oxygenView));
                    }
                    break;
                // Temperature is gated on the same capability data as the other device-dependent
                // cards, so it is also left out while that data is missing.
                case "temperature":
                    if(deviceAdapterData!=null && deviceAdapterData.getTemperature()) {
                        healthOrderList.add(new HealthOrder(false, temperatureView));
                    }
                    break;
                case "female":
                    healthOrderList.add(new HealthOrder(false, femaleView));
                    break;
                case "ecg":
                    if(deviceAdapterData!=null && deviceAdapterData.getEcg()) {
                        healthOrderList.add(new HealthOrder(false, ecgView));
                    }
                    break;
            }
        }
        LogUtils.debug(TAG,"size = " + healthOrderList.size());
        healthAdapterInstance.setData(healthOrderList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        healthRecyclerView.setLayoutManager(gridLayoutManager);
        // A new layout manager is created on every rebuild. Items marked full span both columns
        // and the rest take one, so the ordered cards pair up two per row below the two full-width
        // cards.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(healthOrderList!=null & position < healthOrderList.size() && ((HealthOrder)healthOrderList.get(position)).isFull()) {
                    return 2;
                }
                return 1;
            }
        });
        healthRecyclerView.setAdapter(healthAdapterInstance);
    }

    private void initHeartPlaceholder() {

    }
    /**
     * Redisplays the cached distanceValue in the chosen unit. When the metric preference is false,
     * the value is multiplied by 0.62137, so 3.5 becomes 2.174795 before NumberUtils.round(…, 2).
     * The unit label switches on the same flag.
     */
    private void updateDistanceUnit() {
        boolean unit = (Boolean) SPUtils.get(context,"metric",true);
        //设置运动距离单位
        stepDistanceUnit.setText(getString(unit ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));
        double distance = distanceValue;
        //非公制时转英制
        if(!unit) {
            distance = distance * 0.62137;
        }
        double value = NumberUtils.round(distance,2);
        String valueString = String.valueOf(value);
        stepDistanceValue.setText(valueString);
    }
    /**
     * Uses the same bare-bar setup as the glucose chart, with both hidden y axes fixed to 90 to
     * 100, so oxygen readings are drawn on that fixed scale.
     */
    private void setupOxygenChart() {
        oxygenChart.setNoDataText("");
        oxygenChart.getLegend().setEnabled(false);
        oxygenChart.setDrawBarShadow(false);
        oxygenChart.setHighlightFullBarEnabled(false);
        oxygenChart.getDescription().setEnabled(false);
        oxygenChart.setTouchEnabled(false);
        oxygenChart.getXAxis().setEnabled(false);
        YAxis yLeft = oxygenChart.getAxisLeft();
        yLeft.setAxisMinimum(90f);
        yLeft.setAxisMaximum(100f);
        yLeft.setEnabled(false);
        YAxis yRight = oxygenChart.getAxisRight();
        yRight.setAxisMinimum(90f);
        yRight.setAxisMaximum(100f);
        yRight.setEnabled(false);
    }

    /**
     * Moves the dashboard back to today: it sets selectedDate, stamps the current date text on the
     * date fields and zeroes every displayed value, including distanceValue. glucoseDate and
     * ecgDate are not touched here.
     */
    private void resetDisplayValues() {
        String today = DateUtils.formatDate(new Date());
        long now = DateUtils.currentTimeMillis() / 1000;
        selectedDate = today;
        String date = DateUtils.formatTimestamp("" + now);
        stepDate.setText(date);
        sleepDate.setText(date);
        heartDate.setText(date);
        bloodDate.setText(date);
        oxygenDate.setText(date);
        exerciseDate.setText(date);
        femaleDate.setText(date);
        stepValue.setText("0");
        stepCalorieValue.setText("0");
        stepDistanceValue.setText("0");
        distanceValue = 0d;
        sleepValue.setText("0");
        sleepValue2.setText("0");
        heartValue.setText("0");
        bloodValue.setText("0/0");
        oxygenValue.setText("0%");
        temperatureValue.setText("0");
    }
    /**
     * Uses the weather record that UserOperationManager already holds. When both temperatures are
     * present, it goes through onWeatherInfo, which may also push the weather to a connected
     * watch.
     */
    private void loadWeatherInfo() {
        HeWeatherBean heWeatherBean = UserOperationManager.get().getHeWeather(context);
        if(heWeatherBean == null || heWeatherBean.getTempMin()==null || heWeatherBean.getTempMax()==null) {
            setWeatherReady(false);
        }else {
            LogUtils.debug(getClass().getName(), "weather onResponseWeatherInfo1");
            onWeatherInfo(heWeatherBean);
        }
    }
    private void setWeatherReady(boolean bool) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_health;
    }

    @Override
    protected BannerApi2 createPresenter() {
        // Passes this fragment to the presenter as the BannerView it reports to, which is how the
        // show callbacks below are reached.
        return new BannerClickPresenter(this);
    }

    /**
     * Finds the fixed views in rootView and inflates each card layout on its own, with no parent,
     * because buildHealthOrders later hands those views to the RecyclerView adapter. Each card's
     * outer layout, the device icon and the order button send their clicks to onClick.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        contentLayout = (RelativeLayout) rootView.findViewById(ViewIds.ll_health_content);
        //所有item
        healthRecyclerView = (RecyclerView) rootView.findViewById(ViewIds.rcy_health);
        stepView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_step, null, false);
        sleepView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_sleep, null, false);
        heartView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_heart, null, false);
        bloodView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_blood, null, false);
        oxygenView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_oxygen, null, false);
        glucoseView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_glucose, null, false);
        temperatureView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_temperature, null, false);
        femaleView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_female, null, false);
        exerciseView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_exercise, null, false);
        ecgView = LayoutInflater.from(context).inflate(app.res.LayoutRes.layout_health_ecg, null, false);

        refreshLayout = (RefreshLayout) rootView.findViewById(ViewIds.health_refreshLayout);
        deviceStateImage = (ImageView) rootView.findViewById(ViewIds.health_device_state_iv);
        syncProgressBar = (CircleProgress3) rootView.findViewById(ViewIds.health_sync_progress_bar);

        //步数
        stepLayout = (FrameLayout) stepView.findViewById(ViewIds.health_step_layout);
        stepDate = (TextView) stepView.findViewById(ViewIds.health_date);
        stepGoalValue = (TextView) stepView.findViewById(ViewIds.health_step_goal_value);
        stepGoalValue2 = (TextView) stepView.findViewById(ViewIds.health_step_goal_value2);
        stepValue = (TextView) stepView.findViewById(ViewIds.health_step_value);
        stepCalorieValue = (TextView) stepView.findViewById(ViewIds.health_step_calorie_value);
        stepDistanceValue = (TextView) stepView.findViewById(ViewIds.health_step_distance_value);
        stepDistanceUnit = (TextView) stepView.findViewById(ViewIds.health_step_distance_value_unit);
        stepProgressBar = (CircleProgress2) stepView.findViewById(ViewIds.health_step_circle_progress_bar);
        stepDataLayout = (RelativeLayout) stepView.findViewById(ViewIds.rl_step_data);
        stepEmptyLayout = (RelativeLayout) stepView.findViewById(ViewIds.rl_step_empty);
        //睡眠
        sleepLayout = (FrameLayout) sleepView.findViewById(ViewIds.health_sleep_layout);
        sleepDate = (TextView) sleepView.findViewById(ViewIds.tv_sleep_date);
        sleepValue = (TextView) sleepView.findViewById(ViewIds.health_sleep_value);
        sleepValue2 = (TextView) sleepView.findViewById(ViewIds.health_sleep_value2);
        sleepProgressView = (SleepProgressView) sleepView.findViewById(ViewIds.spv_sleep);
        sleepDataLayout = (RelativeLayout) sleepView.findViewById(ViewIds.rl_sleep_data);
        sleepEmptyLayout = (RelativeLayout) sleepView.findViewById(ViewIds.rl_sleep_empty);
        //心率
        heartLayout = (FrameLayout) heartView.findViewById(ViewIds.health_heart_layout);
        heartDate = (TextView) heartView.findViewById(ViewIds.tv_heart_date);
        heartValue = (TextView) heartView.findViewById(ViewIds.health_heart_value);
        heartRateView = (HeartRateView) heartView.findViewById(ViewIds.lc_heart);
        heartDataLayout = (RelativeLayout) heartView.findViewById(ViewIds.rl_heart_data);
        heartEmptyLayout = (RelativeLayout) heartView.findViewById(ViewIds.rl_heart_empty);
        //血压
        bloodLayout = (FrameLayout) bloodView.findViewById(ViewIds.health_blood_layout);
        bloodDate = (TextView) bloodView.findViewById(ViewIds.tv_blood_date);
        bloodValue = (TextView) bloodView.findViewById(ViewIds.health_blood_value);
        bloodChart = (LineChart) bloodView.findViewById(ViewIds.lc_bp);
        bloodDataLayout = (RelativeLayout) bloodView.findViewById(ViewIds.rl_blood_data);
        bloodEmptyLayout = (RelativeLayout) bloodView.findViewById(ViewIds.rl_blood_empty);
        //血氧
        oxygenLayout = (FrameLayout) oxygenView.findViewById(ViewIds.health_oxygen_layout);
        oxygenDate = (TextView) oxygenView.findViewById(ViewIds.tv_oxygen_date);
        oxygenValue = (TextView) oxygenView.findViewById(ViewIds.health_oxygen_value);
        oxygenChart = (BarChart) oxygenView.findViewById(ViewIds.bc_oxygen);
        oxygenDataLayout = (RelativeLayout) oxygenView.findViewById(ViewIds.rl_oxygen_data);
        oxygenEmptyLayout = (RelativeLayout) oxygenView.findViewById(ViewIds.rl_oxygen_empty);
        //血糖
        glucoseLayout = (FrameLayout) glucoseView.findViewById(ViewIds.health_glucose_layout);
        glucoseDate = (TextView) glucoseView.findViewById(ViewIds.tv_glucose_date);
        glucoseValue = (TextView) glucoseView.findViewById(ViewIds.health_glucose_value);
        glucoseChart = (BarChart) glucoseView.findViewById(ViewIds.bc_glucose);
        glucoseDataLayout = (RelativeLayout) glucoseView.findViewById(ViewIds.rl_glucose_data);
        glucoseEmptyLayout = (RelativeLayout) glucoseView.findViewById(ViewIds.rl_glucose_empty);
        //体温
        temperatureLayout = (FrameLayout) temperatureView.findViewById(ViewIds.health_temperature_layout);
        temperatureValue = (TextView) temperatureView.findViewById(ViewIds.health_temperature_value);
        temperatureNoData = (TextView) temperatureView.findViewById(ViewIds.health_temperature_no_data);
        temperatureDataLayout = (RelativeLayout) temperatureView.findViewById(ViewIds.rl_temp_data);
        temperatureEmptyLayout = (RelativeLayout) temperatureView.findViewById(ViewIds.rl_temp_empty);
        //经期助手
        femaleLayout = (FrameLayout) femaleView.findViewById(ViewIds.health_female_layout);
        femaleDate = (TextView) femaleView.findViewById(ViewIds.tv_female_date);
        femaleCycleTitle = (TextView) femaleView.findViewById(ViewIds.health_female_cycle_title);
        femaleValue = (TextView) femaleView.findViewById(ViewIds.health_female_value);
        femaleUnit = (TextView) femaleView.findViewById(ViewIds.health_female_unit);
        femaleRecyclerView = (RecyclerView) femaleView.findViewById(ViewIds.rcy_female);
        femaleDataLayout = (RelativeLayout) femaleView.findViewById(ViewIds.rl_female_data);
        femaleEmptyLayout = (RelativeLayout) femaleView.findViewById(ViewIds.rl_female_empty);
        //运动
        exerciseLayout = (FrameLayout) exerciseView.findViewById(ViewIds.health_exercise_layout);
        exerciseDate = (TextView) exerciseView.findViewById(ViewIds.tv_exercise_date);
        exerciseTypeTitle = (TextView) exerciseView.findViewById(ViewIds.health_exercise_type_title);
        exerciseValue = (TextView) exerciseView.findViewById(ViewIds.health_exercise_value);
        exerciseUnit = (TextView) exerciseView.findViewById(ViewIds.health_exercise_unit);
        mapView = (MapView) exerciseView.findViewById(ViewIds.mv_map);
        trailPathView = (TrailPathView) exerciseView.findViewById(ViewIds.tpv_trail);
        exerciseDuration = (TextView) exerciseView.findViewById(ViewIds.tv_duration);
        exercisePace = (TextView) exerciseView.findViewById(ViewIds.tv_pace);
        exercisePaceUnit = (TextView) exerciseView.findViewById(ViewIds.tv_pace_unit);
        exerciseDataLayout = (RelativeLayout) exerciseView.findViewById(ViewIds.rl_exercise_data);
        exerciseEmptyLayout = (RelativeLayout) exerciseView.findViewById(ViewIds.rl_exercise_empty);
        //心电
        ecgLayout = (FrameLayout) ecgView.findViewById(ViewIds.health_ecg_layout);
        ecgDate = (TextView) ecgView.findViewById(ViewIds.tv_ecg_date);
        ecgValue = (TextView) ecgView.findViewById(ViewIds.health_ecg_value);
        ecgDataLayout = (RelativeLayout) ecgView.findViewById(ViewIds.rl_ecg_data);
        ecgPreview = (EcgPreview) ecgView.findViewById(ViewIds.ep_ecg);
        ecgEmptyLayout = (RelativeLayout) ecgView.findViewById(ViewIds.rl_ecg_empty);
        banner = (Banner<AmazonBanner, AmazonBannerAdapter>) rootView.findViewById(ViewIds.banner);
        bannerLayout = (ConstraintLayout) rootView.findViewById(ViewIds.health_banner_layout);
        medalRecyclerView = (RecyclerView) rootView.findViewById(ViewIds.rcy_medal_layout);
        deviceStateImage.setOnClickListener(this);
        stepLayout.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
        heartLayout.setOnClickListener(this);
        bloodLayout.setOnClickListener(this);
        oxygenLayout.setOnClickListener(this);
        glucoseLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        exerciseLayout.setOnClickListener(this);
        ecgLayout.setOnClickListener(this);
        // The order button opens HealthOrderActivity for a result, and onActivityResult rebuilds
        // the cards when it returns.
        rootView.findViewById(ViewIds.btn_order).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false); //关闭加载更多
        // MapView needs onCreate with the saved state before drawSportTrail reads its map.
        // onResume and onDestroyView forward the other lifecycle calls.
        if (mapView != null) {
            if(mapView != null) {
                mapView.onCreate(savedInstanceState);
            }
        }

    }


    /**
     * The order of calls matters. resetDisplayValues sets selectedDate before requestHealthData
     * uses it, the chart setups run before any data can be drawn, and setupMenstrualList creates
     * the list that showHealthSet fills.
     */
    @Override
    protected void initData() {
        updateDistanceUnit();
        updateDeviceState();
        showTemperatureNoDataText();
        resetDisplayValues();
        initSportPlaceholder();
        setupBloodChart();
        setupOxygenChart();
        setupGlucoseChart();
        initHeartPlaceholder();
        setupMenstrualList();
        requestHealthData();
        loadWeatherInfo();
        onAmazonMacReceived();
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Request code 10086 matches the startActivityForResult call in onClick. The cards are rebuilt
     * whatever the result code, so a cancelled reorder also rebuilds from the saved preferences.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(HealthFragment.class.getSimpleName(), "requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 10086:
                buildHealthOrders();
                break;
        }
    }

    /**
     * Routes taps by view id. The device icon starts a sync. Each detail card opens its screen for
     * the date of its newest record, taken as the text before the first space of that record's
     * date-time, or for selectedDate when there is no record.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if(i == ViewIds.health_device_state_iv) {
            syncDeviceData();
        }else if(i == ViewIds.health_step_layout) {
            StepDetailActivity.start(context, selectedDate);
        }else if(i == ViewIds.health_sleep_layout) {
            String detailDate = selectedDate;
            if (sleepData != null) {
                detailDate = sleepData.getDateTimes();
            }
            SleepDetailActivity.start(context, detailDate);
        }else if(i == ViewIds.health_heart_layout) {
            //心率
            String detailDate = selectedDate;
            if (heartDetails != null && heartDetails.size()>0) {
                detailDate = ((HeartDetailData) heartDetails.get(heartDetails.size()-1)).getDateTimes().split(" ")[0];
            }
            HeartDetailActivity.start(context, detailDate);
        }else if(i == ViewIds.health_blood_layout) {
            //血压
            String detailDate = selectedDate;
            if (bloodDetails != null && bloodDetails.size()>0) {
                detailDate = ((BloodDetailData) bloodDetails.get(bloodDetails.size()-1)).getDateTimes().split(" ")[0];
            }
            BpDetailActivity.start(context, detailDate);
        }else if(i == ViewIds.health_oxygen_layout) {
            //血氧
            String detailDate = selectedDate;
            if (oxygenDetails != null && oxygenDetails.size()>0) {
                detailDate = ((BloodOxygen) oxygenDetails.get(oxygenDetails.size()-1)).getDateTime().split(" ")[0];
            }
            Spo2DetailActivity.start(context, detailDate);
        }else if(i == ViewIds.health_glucose_layout) {
            //血糖
            String detailDate = selectedDate;
            if (glucoseDetails != null && glucoseDetails.size()>0) {
                detailDate = ((GlucoseData) glucoseDetails.get(glucoseDetails.size()-1)).getDateTimes().split(" ")[0];
            }
            BloodSugarDetailActivity.start(context, detailDate);
        }else if(i == ViewIds.health_temperature_layout) {
            //体温
            TemperatureActivity.start(context);
        }else if(i == ViewIds.health_ecg_layout) {
            //心电
            EcgReportHistoryActivity.start(context);
        }else if(i == ViewIds.health_user_name) {
            UserInfoActivity.start(context);
        } else if (i == ViewIds.health_female_layout) {
            //经期助手
            String mSelectMDays = (String) SPUtils.get(context, "menstrual_recent_day", "");
            // An empty saved period start sends the user to the guide screen instead of the info
            // screen, using the same test as loadMenstrualData.
            if (mSelectMDays == null || mSelectMDays.isEmpty()) {
                FemaleGuideActivity.start(context);
            } else {
                FemaleInfoActivity.start(context);
            }
        } else if (i == ViewIds.health_exercise_layout) {
            //运动
            AppNavigator.getInstance().openSportDetail(context,-1);
        } else if (i == ViewIds.btn_order) {
            startActivityForResult(new Intent(getActivity(), HealthOrderActivity.class), 10086);
        }
    }

    @Override
    protected void onFragmentHidden() {
    }

    /**
     * Drops all pending tasks on handler, which covers the delayed ring visibility changes and the
     * trail projection, then destroys the MapView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            if(mapView != null) {
                mapView.onDestroy();
            }
        }
    }

    /**
     * Each time the tab becomes visible again, the card list is rebuilt, picking up order or
     * capability changes made while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            buildHealthOrders();
        }
    }

    /**
     * Tracks the watch sync. The two terminal events clear syncing and end the refresh animation,
     * with the ring hidden two seconds later, and only the success event reloads data.
     * Intermediate events step the ring through 20, 40, 60, 80 and 100, or set any value carried
     * by receive_progress_data_success.
     */
    @Override
    public void onMessageEvent(EventMessage msg) {
        super.onMessageEvent(msg);
        switch (msg.getName()) {
            case "receive_data_success":
                syncing = false;
                refreshLayout.finishRefresh(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                requestHealthData();
                break;
            case "receive_data_time_out":
                syncing = false;
                refreshLayout.finishRefresh(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                break;
            case "receive_step_data_success":
                syncProgressBar.setVisibility(View.VISIBLE);
                syncProgressBar.setValue(20);
                break;
            case "receive_sleep_data_success":
                syncProgressBar.setValue(40);
                break;
            case "receive_heart_data_success":
                syncProgressBar.setValue(60);
                break;
            case "receive_four_data_success":
                syncProgressBar.setValue(80);
                break;
            case "receive_five_data_success":
                syncProgressBar.setValue(100);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                break;
            case "receive_progress_data_success":
                Integer integer = (Integer) msg.getData();
                if (integer != null) {
                    syncProgressBar.setValue(integer.intValue());
                }
                break;
            // The three ECG events carry the heart value as their data, and it is unboxed to int,
            // so each of these events must carry a non-null Integer.
            case "receive_frk_new_ecg_data":
            case "receive_mtk_new_ecg_data":
            case "receive_ecg_data":
                ecgDataLayout.setVisibility(View.VISIBLE);
                ecgEmptyLayout.setVisibility(View.INVISIBLE);
                int bpm = (int) msg.getData();
                ecgValue.setText("" + bpm);
                break;
        }
    }

    /**
     * Detects a new day by comparing today with selectedDate. On a change it resets the cards and
     * reloads data. For a watch in connection state 2 with server user info, it also posts the
     * start event and the sync request for types 9, 10, 1, 3 and 7. On every resume it resets the
     * presenter, reloads cycle data, rechecks pending capability data, rebuilds the cards and
     * resumes the map.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateDistanceUnit();
        String today = DateUtils.formatDate(new Date());
        if (!today.equals(selectedDate)) {
            resetDisplayValues();
            showTemperatureNoDataText();
            requestHealthData();
            if (WatchBleManager.getInstance().getConnectionState() == 2 && UserOperationManager.get().getServerUserInfo() != null) {
                EventBus.getDefault().post(new EventMessage("receive_step_data_start"));
                if(WatchBleManager.getInstance().getWatchType() == 9
                        || WatchBleManager.getInstance().getWatchType() == 10) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_frk_data"));
                }else if(WatchBleManager.getInstance().getWatchType() == 1 || WatchBleManager.getInstance().getWatchType() == 3 || WatchBleManager.getInstance().getWatchType() == 7) {
                    EventBus.getDefault().post(new EventMessage("auto_syn_ble_data"));
                }
            }
        }
        resetPresenterState();
        loadMenstrualData();
        onDeviceAdapterChanged();
        buildHealthOrders();
        if(mapView!=null) {
            mapView.onResume();
        }
    }

    /**
     * Shows the banner only for a connected watch of type 3 whose shop and merchant ids are not −1
     * and whose banner list is non-empty. Every other case hides the banner layout. The list is
     * refilled before the id check, so bannerList holds the latest banners even while hidden.
     */
    @Override
    public void onAmazonMacReceived() {
        super.onAmazonMacReceived();
        if (WatchBleManager.getInstance().isConnected() && 3 == WatchBleManager.getInstance().getWatchType()) {
            long amazonShopId = UserOperationManager.get().getAmazonShopId();
            long amazonMerchantId = UserOperationManager.get().getAmazonMerchantId();
            bannerList.clear();
            bannerList.addAll(Collections.unmodifiableList(UserOperationManager.get().getAmazonBanners()));
            if (amazonShopId != -1 && amazonMerchantId != -1) {
                if (bannerList != null && bannerList.size() != 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    setupBanner();
                    return;
                }
            }
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        bannerLayout.setVisibility(View.GONE);
    }

    /**
     * A locale change reruns the banner check, so the banner layout is shown or hidden again and
     * the adapter is notified.
     */
    @Override
    public void onLocaleChanged() {
        super.onLocaleChanged();
        onAmazonMacReceived();
    }

    @Override
    public void onDeviceAdapterChanged() {
        super.onDeviceAdapterChanged();
        // 设备功能信息到达后重建健康项目
        if (pendingOrderRefresh) {
            pendingOrderRefresh = false;
            buildHealthOrders();
        }
    }

    /**
     * After a bind response the device counts as unbound, and the icon shows not connected until
     * onConnectSuccess.
     */
    @Override
    public void onBindResponse() {
        super.onBindResponse();
        deviceBound = false;
        deviceStateImage.setImageResource(DrawableRes.icon_watch_not_connect);
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
        deviceStateImage.setImageResource(DrawableRes.icon_watch_not_connect);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        deviceStateImage.setImageResource(DrawableRes.icon_watch_not_connect);
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        deviceBound = true;
        deviceStateImage.setImageResource(MipmapRes.icon_watch_connect);
    }

    /**
     * Both login success and login failure reload data, so the cards refresh either way.
     */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        requestHealthData();
    }

    @Override
    public void onLoginFail() {
        super.onLoginFail();
        requestHealthData();
    }

    /**
     * Shows the cycle grid. The list passed in replaces the contents of the menstrualList field in
     * place, since the parameter shadows the field. updateMenstrualCard then recomputes the
     * summary for selectedDate.
     */
    @Override
    public void showHealthSet(List menstrualList) {
        LogUtils.debug(TAG, "onResponseMenstrual" + menstrualList.size());
        femaleDataLayout.setVisibility(View.VISIBLE);
        femaleEmptyLayout.setVisibility(View.INVISIBLE);
        this.menstrualList.clear();
        this.menstrualList.addAll(menstrualList);
        menstrualAdapter.notifyDataSetChanged();
        updateMenstrualCard();
    }

    @Override
    public void showHealthWaiting() {
        LogUtils.debug(TAG, "onResponseMenstrualEmpty");
        femaleDataLayout.setVisibility(View.INVISIBLE);
        femaleEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the exercise card from one sport record. Types found in SportTypeManager's id list
     * show distance and pace, while other types show calories and hide the pace fields.
     */
    @Override
    public void showSportDetail(SportDetailData sportDetailData) {
        super.showSportDetail(sportDetailData);
        exerciseDataLayout.setVisibility(View.VISIBLE);
        exerciseEmptyLayout.setVisibility(View.INVISIBLE);
        sportDetail = sportDetailData;
        exerciseDate.setText(DateUtils.formatTime("" + sportDetailData.getSportTimes(), getString(StringResourceIds.app_date_format3)));
        exerciseTypeTitle.setText(SportTypeManager.getInstance().getTypeStringFromResources(sportDetailData.getSportType()));
        int type = sportDetail.getSportType();
        if (Arrays.asList(SportTypeManager.getInstance().getAllTypeIds()).contains(type)) {
            exercisePaceUnit.setVisibility(View.VISIBLE);
            exercisePace.setVisibility(View.VISIBLE);
            boolean unit = (Boolean)SPUtils.get(context, "metric", true);
            // Distance is divided by 1000 for display and, in imperial mode, also multiplied by
            // 0.62137. A distance of 5000 shows 5.0, or 3.10685 before rounding.
            double distance = (double) sportDetailData.getDistance() / 1000;
            exerciseValue.setText(String.valueOf(NumberUtils.round(unit ? distance : distance * 0.62137, 2)));
            exerciseUnit.setText(context.getString(unit ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));
            double totalDistance = sportDetailData.getDistance();
            double unitDistance = unit ? totalDistance : totalDistance * 0.62137;
            // Pace is the duration per unit of distance. 1500 over 5000 gives 1500 / 5.0 = 300, or
            // 1500 / 3.10685 ≈ 482 in imperial mode. A zero distance makes the double quotient
            // Infinity, which the int cast turns into Integer.MAX_VALUE.
            int pace = (int)(sportDetailData.getDuration() / (unitDistance / 1000.0));
            exercisePace.setText(NumberUtils.formatPace(pace));
            exercisePaceUnit.setText("/" + context.getString(unit ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));
        } else {
            exerciseValue.setText(String.valueOf(NumberUtils.round(sportDetailData.getCalorie(), 2))
            );
            exerciseUnit.setText(context.getString(StringResourceIds.string_calorie_unit));
            exercisePaceUnit.setVisibility(View.INVISIBLE);
            exercisePace.setVisibility(View.INVISIBLE);
        }
        List latlngs = new ArrayList<LatLng>();
        // The trajectory is a comma-separated list of '|'-separated fields, with latitude and
        // longitude at index 2 and 3. Entries with fewer than four fields or a zero coordinate are
        // skipped. An empty string splits into one empty entry, so the list stays empty and
        // drawSportTrail draws nothing.
        String[] locations = sportDetailData.getSportTrajectoryDetails().split(",");
        if (locations.length > 0) {
            for (int i = 0; i < locations.length; i++) {
                String[] point = locations[i].split("\\|");
                if (point.length >= 4) {
                    double latitude = Double.parseDouble(point[2]);
                    double longitude = Double.parseDouble(point[3]);
                    if (latitude != 0 && longitude != 0) {
                        latlngs.add(new LatLng(latitude,longitude));
                    }
                }
            }
            drawSportTrail(latlngs);
        }

        exerciseDuration.setText(DateUtils.formatDuration(sportDetailData.getDuration()));

    }

    @Override
    public void showEcgEmpty() {
        LogUtils.verbose(TAG, "onRequestEcgReportDataEmpty");
        ecgDataLayout.setVisibility(View.INVISIBLE);
        ecgEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the newest ECG report: its date, average heart value and a preview built from its
     * comma-separated integer samples. The data layout is made visible even when the report is
     * null, in which case the previous values stay.
     */
    @Override
    public void showEcgReport2(EcgReportData ecgReportData) {
        LogUtils.verbose(TAG, "onRequestEcgReportDataSuccess" + new Gson().toJson(ecgReportData));
        ecgDataLayout.setVisibility(View.VISIBLE);
        ecgEmptyLayout.setVisibility(View.INVISIBLE);
        if (ecgReportData != null) {
            ecgDate.setText(DateUtils.formatTime("" + DateUtils.parseDateTime(ecgReportData.getDateTimes()), getString(StringResourceIds.app_date_format3)));
            ecgValue.setText("" + ecgReportData.getAvgHeart());
            String[] array = ecgReportData.getDetails().split(",");
            List list = new ArrayList();
            for(int i=0;i<array.length;i++) {
                list.add(Integer.parseInt(array[i]));
            }
            ecgPreview.setData(list,25);
        }
    }

    /**
     * Only a record whose timestamp equals the start of today updates the value; any other day
     * leaves the layout visible with the previous text. The first detail entry's reading is
     * preferred over the record's own value. Fahrenheit uses F = C × 9/5 + 32, so 36.5 shows as
     * 97.7 ℉.
     */
    @Override
    public void showTemperatureData(TemperatureData temperatureData) {
        LogUtils.debug(HealthFragment.class.getSimpleName(), "onResponseTemperatureData");
        super.showTemperatureData(temperatureData);
        temperatureDataLayout.setVisibility(View.VISIBLE);
        temperatureEmptyLayout.setVisibility(View.INVISIBLE);
        String today = DateUtils.formatDate(new Date());
        if (temperatureData.getTimestamp() == DateUtils.dateToTimestamp(today)) {
            boolean celsius = (Boolean) SPUtils.get(context, "temperature",true);
            LogUtils.debug(HealthFragment.class.getSimpleName(), "temperature bool:" + celsius);
            temperatureNoData.setVisibility(View.GONE);
            List<TemperatureDetailData> temperatureDetailDataList = temperatureData.getTempDetailData();
            double bodyTemp = 0;
            if (temperatureDetailDataList!=null && temperatureDetailDataList.size()>0) {
                bodyTemp = temperatureDetailDataList.get(0).getBodyTemp();
            }else{
                bodyTemp = temperatureData.getBodyTemp();
            }
            if(!celsius) {
                bodyTemp = NumberUtils.round((bodyTemp*9.0/5) + 32.0, 2);
            }
            temperatureValue.setText(bodyTemp + " " + (celsius?"℃":"℉"));
        }
    }

    @Override
    public void showSportEmpty() {
        super.showSportEmpty();
        boolean unit = (Boolean) SPUtils.get(context,"metric",true);
        exerciseUnit.setText(context.getString(unit ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric));
        exerciseDataLayout.setVisibility(View.INVISIBLE);
        exerciseEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSleepEmpty() {
        super.showSleepEmpty();
        sleepProgressView.setVisibility(View.INVISIBLE);
        sleepDataLayout.setVisibility(View.INVISIBLE);
        sleepEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the oxygen list, draws the chart, then walks every entry. Each positive value
     * overwrites the text, so the card ends on the last positive reading in list order. If no
     * value is positive, the previous text stays; an empty or null list shows 0%.
     */
    @Override
    public void showHealthSummary(List list) {
        oxygenDataLayout.setVisibility(View.VISIBLE);
        oxygenEmptyLayout.setVisibility(View.INVISIBLE);
        oxygenDetails = list;
        if (oxygenDetails != null && oxygenDetails.size() > 0) {
            drawOxygenChart();
            for(int i=0;i<oxygenDetails.size();i++) {
                BloodOxygen oxygenData = (BloodOxygen) oxygenDetails.get(i);
                int value = (int)oxygenData.getValue();
                LogUtils.verbose(TAG,"value = " + value + "time = " + oxygenData.getDateTime());
                if(value > 0) {
                    oxygenValue.setText(value + "%");
                    oxygenDate.setText(DateUtils.formatTime("" + DateUtils.parseDateTime(oxygenData.getDateTime()), getString(StringResourceIds.app_date_format3)));
                }
            }
        }else{
            oxygenValue.setText("0%");
        }
    }

    /**
     * Hands the new reading back to the presenter with the same 25 that loadGlucose uses, so the
     * saved data and the next load match.
     */
    @Override
    public void showGlucoseData(GlucoseData glucoseData) {
        super.showGlucoseData(glucoseData);
        presenter.saveGlucose(glucoseData,25);
    }
    /**
     * Glucose counterpart of showHealthSummary. Stored values are divided by 10, so 56 shows as
     * 5.6. The last positive value in list order is shown with a smaller grey mmol/L suffix built
     * as HTML.
     */
    @Override
    public void showHealthHeader(List list) {
        glucoseDataLayout.setVisibility(View.VISIBLE);
        glucoseEmptyLayout.setVisibility(View.INVISIBLE);
        glucoseDetails = list;
        if (glucoseDetails != null && glucoseDetails.size() > 0) {
            drawGlucoseChart();
            for(int i=0;i<glucoseDetails.size();i++) {
                GlucoseData glucoseData = (GlucoseData) glucoseDetails.get(i);
                float value = (float)glucoseData.getGlucose() / 10f;
                LogUtils.verbose(TAG,"value = " + value + "time = " + glucoseData.getDateTimes());
                if(value > 0) {
                    String rs = AppUtils.styledText(" mmol/L",10.67f,"#676E78");
                    String str = value+rs;
                    glucoseValue.setText(AppUtils.fromHtml(str));
                    glucoseDate.setText(DateUtils.formatTime("" + DateUtils.parseDateTime(glucoseData.getDateTimes()), getString(StringResourceIds.app_date_format3)));
                }
            }
        }else{
            String rs = AppUtils.styledText(" mmol/L",10.67f,"#676E78");
            glucoseValue.setText(AppUtils.fromHtml("0" + rs));
        }
    }

    @Override
    public void showHealthLoaded() {
        super.showHealthLoaded();
        bloodDataLayout.setVisibility(View.INVISIBLE);
        bloodEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHeartEmpty() {
        super.showHeartEmpty();
        heartDataLayout.setVisibility(View.INVISIBLE);
        heartEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With details, every entry with a positive systolic value overwrites the text, leaving the
     * last such entry shown, and the chart is redrawn. Without details, the record's averages and
     * timestamp are shown and the chart is left as it was.
     */
    @Override
    public void showBloodData(BloodData bloodData) {
        super.showBloodData(bloodData);
        LogUtils.verbose(TAG, "bloodData = " + bloodData.toString());
        bloodDataLayout.setVisibility(View.VISIBLE);
        bloodEmptyLayout.setVisibility(View.INVISIBLE);
        bloodDetails = bloodData.getBloodDetails();
        if (bloodDetails != null && bloodDetails.size() > 0) {
            for(int i=0;i<bloodDetails.size();i++){
                BloodDetailData data = (BloodDetailData) bloodDetails.get(i);
                LogUtils.verbose(TAG, "bloodDetailData = " + data.toString());
                int sbpData = data.getSBP();
                int dbpData = data.getDBP();
                if(sbpData > 0) {
                    bloodValue.setText(sbpData + "/" + dbpData);
                    bloodDate.setText(DateUtils.formatTime("" + data.getTimestamp(), getString(StringResourceIds.app_date_format3)));
                }
            }
            drawBloodPressureChart();
        }else{
            bloodValue.setText(bloodData.getAvgSBP() + "/" + bloodData.getAvgDBP());
            bloodDate.setText(DateUtils.formatTime("" + bloodData.getTimestamp(), getString(StringResourceIds.app_date_format3)));
        }
    }

    /**
     * Parses both temperatures and marks weather ready. For a connected watch, it sends the
     * weather through getRtkHelper for type 3 or through getStateHelper for types 9 and 10; other
     * types are sent nothing.
     */
    @Override
    public void onWeatherInfo(HeWeatherBean info) {
        super.onWeatherInfo(info);
        LogUtils.debug(getClass().getName(), "weather onResponseWeatherInfo2");
        boolean booleanValue = (Boolean) SPUtils.get(context, "temperature",true);
        double dmin = Double.parseDouble(info.getTempMin());
        double dmax = Double.parseDouble(info.getTempMax());
        if (!booleanValue) {
            double damin = (dmin * 9.0 / 5.0) + 32.0;
            double damax = (dmax * 9.0 / 5.0) + 32.0;
            NumberUtils.round(damin,2);
            NumberUtils.round(damax,2);
        }
        setWeatherReady(true);
        if(WatchBleManager.getInstance().isConnected()) {
            if(WatchBleManager.getInstance().getWatchType() == 3) {
                WatchBleManager.getInstance().getRtkHelper().sendWeatherData(context);
            }else if(WatchBleManager.getInstance().getWatchType() == 9
                || WatchBleManager.getInstance().getWatchType() == 10) {
                WatchBleManager.getInstance().getStateHelper().sendWeatherData(context);
            }
        }
    }
    /**
     * Single-reading path: only the last detail entry is examined, and its value is shown only
     * when positive. Otherwise the card keeps its previous text and date.
     */
    @Override
    public void showOxygenData(OxygenData oxygenData) {
        super.showOxygenData(oxygenData);
        oxygenDataLayout.setVisibility(View.VISIBLE);
        oxygenEmptyLayout.setVisibility(View.INVISIBLE);
        if(oxygenData!=null) {
            List<OxygenDetailData> oxygenDetailDataList = oxygenData.getOxygenDetailDataList();
                if (oxygenDetailDataList != null && oxygenDetailDataList.size()>0) {
                    OxygenDetailData odd = oxygenDetailDataList.get(oxygenDetailDataList.size()-1);
                    if(odd!=null) {
                        int value = (int) odd.getOxygen();
                        LogUtils.verbose(TAG,"value = " + value + "time = " + odd.getDateTimes());
                        if(value > 0) {
                            oxygenValue.setText(value + "%");
                            oxygenDate.setText(DateUtils.formatTime("" + DateUtils.parseDateTime(odd.getDateTimes()), getString(StringResourceIds.app_date_format3)));
                        }
                    }
                }
        }
    }

    /**
     * Sorts heartDetails by their natural order and shows the last element's heart value with the
     * record's timestamp, then redraws the chart from the sorted list. Without details, it shows
     * the record's heartRate and leaves the chart and date unchanged.
     */
    @Override
    public void showHeartData(HeartData heartData) {
        super.showHeartData(heartData);
        heartDataLayout.setVisibility(View.VISIBLE);
        heartEmptyLayout.setVisibility(View.INVISIBLE);
        heartDetails = heartData.getHeartDetails();
        if (heartDetails != null && heartDetails.size() > 0) {
            LogUtils.verbose(TAG, "size = " + heartData.toString());
            Collections.sort(heartDetails);
            HeartDetailData hdd = (HeartDetailData) heartDetails.get(heartDetails.size()-1);
            heartValue.setText(String.valueOf(hdd.getHeart()));
            heartDate.setText(DateUtils.formatTime("" + heartData.getTimestamp(), getString(StringResourceIds.app_date_format3)));
            drawHeartRateChart();
        }else{
            heartValue.setText(String.valueOf(heartData.getHeartRate()));
        }
    }

    /**
     * Makes the same card update as showHeartData but calls the base showHeartData directly, so
     * this class's chart redraw does not run for live readings.
     */
    @Override
    public void onRealHeartData(HeartData heartData) {
        super.showHeartData(heartData);
        heartDataLayout.setVisibility(View.VISIBLE);
        heartEmptyLayout.setVisibility(View.INVISIBLE);
        heartDetails = heartData.getHeartDetails();
        if (heartDetails != null && heartDetails.size() > 0) {
            Collections.sort(heartDetails);
            HeartDetailData hdd = (HeartDetailData) heartDetails.get(heartDetails.size()-1);
            heartValue.setText(String.valueOf(hdd.getHeart()));
            heartDate.setText(DateUtils.formatTime("" + heartData.getTimestamp(), getString(StringResourceIds.app_date_format3)));
        }else{
            heartValue.setText(String.valueOf(heartData.getHeartRate()));
        }
    }

    /**
     * Total sleep is light plus deep divided by 60, then split into hours and remainder: 18000 +
     * 7200 gives 420, shown as 7 and 0. Awake time is not counted in the total. The bar gets four
     * weights: deep, three quarters of light, the remaining quarter of light, and awake. With
     * light at 18000, the two light weights are 13500 and 4500.
     */
    @Override
    public void showSleepData(SleepData sleepData) {
        super.showSleepData(sleepData);
        LogUtils.debug(TAG, "sleepData = " + sleepData.toString());
        sleepDataLayout.setVisibility(View.VISIBLE);
        sleepEmptyLayout.setVisibility(View.INVISIBLE);
        this.sleepData = sleepData;
        int lightSleepDuration  = sleepData.getLightSleepDuration();
        int deepSleepDuration  = sleepData.getDeepSleepDuration();
        int awakeDuration  = sleepData.getAwakeDuration();
        int sleepTotalSQ = (lightSleepDuration + deepSleepDuration)/60;
        int shallowSQ = lightSleepDuration/4;
        int sleepTotal = sleepTotalSQ/60;
        int sleepMinute = sleepTotalSQ % 60;
        sleepDate.setText(DateUtils.formatTime("" + sleepData.getTimestamp(), getString(StringResourceIds.app_date_format3)));
        sleepValue.setText("" + sleepTotal);
        sleepValue2.setText("" + sleepMinute);
        float deepSleep2 = deepSleepDuration;
        float shallowSleep2 = (lightSleepDuration - shallowSQ);
        float shallowSleep1 = shallowSQ;
        float awake = awakeDuration;
        float[] values = {deepSleep2,shallowSleep2,shallowSleep1,awake};
        sleepProgressView.setWeights(values);
        sleepProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Values are applied only when the record is for today and usable: any record for watch type
     * 6, or a record with device type 0 for other watches. A usable record sets the ring maximum
     * to the goal (default 5000), the steps, the calories and distanceValue. The distance uses the
     * same conversion as updateDistanceUnit.
     */
    @Override
    public void showStepData(StepData stepData) {
        super.showStepData(stepData);
        stepDataLayout.setVisibility(View.VISIBLE);
        stepEmptyLayout.setVisibility(View.INVISIBLE);
        int value = stepData.getTotalStep();
        boolean isStepCanUse = true;
        if(WatchBleManager.getInstance().getWatchType() == 6) {
            isStepCanUse = true;
        }else{
            if(stepData.getDeviceType() == 0) isStepCanUse = true;
            else isStepCanUse = false;
        }
        if(stepData.getTimestamp() == DateUtils.dateToTimestamp(DateUtils.formatDate(new Date())) && isStepCanUse) {
            int goal = (Integer) SPUtils.get(context,"step_goal",5000);
            stepProgressBar.setMaxValue(goal);
            stepProgressBar.setValue(value);
            stepValue.setText(String.valueOf(stepData.getTotalStep()));
            stepCalorieValue.setText(String.valueOf(NumberUtils.round(stepData.getTotalCalorie(),2)));
            int progress = (value * 100) / goal;
            distanceValue = stepData.getTotalDistance();
            boolean unit = (Boolean) SPUtils.get(context,"metric", true);
            double distance = distanceValue;
            double roundedDistance = NumberUtils.round(unit ? distance : distance * 0.62137, 2);
            String valueString = String.valueOf(roundedDistance);
            stepDistanceValue.setText(valueString);
        }
    }


    @Override
    public void showHealthRefreshing() {
        super.showHealthRefreshing();
        temperatureNoData.setVisibility(View.VISIBLE);
        temperatureDataLayout.setVisibility(View.VISIBLE);
        temperatureEmptyLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showOxygenEmpty() {
        super.showOxygenEmpty();
        oxygenDataLayout.setVisibility(View.INVISIBLE);
        oxygenEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHealthOk() {
        super.showHealthOk();
        stepDataLayout.setVisibility(View.INVISIBLE);
        stepEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the empty state only while glucoseDetails is still null. Once a list has
     * arrived, an empty result leaves the last chart and value in place.
     */
    @Override
    public void showGlucoseEmpty() {
        super.showGlucoseEmpty();
        if(glucoseDetails == null) {
            glucoseDataLayout.setVisibility(View.INVISIBLE);
            glucoseEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A pull to refresh goes through the same sync path as the device icon. The refresh is ended
     * by the sync events in onMessageEvent or, when no device is connected, by syncDeviceData.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        syncDeviceData();
    }

    @Override
    public void onUserNameChanged() {
        super.onUserNameChanged();
    }
    /**
     * After a unit change, the cached distance is redisplayed and the weather temperatures are
     * recomputed. Steps and temperature are then reloaded for selectedDate so that showStepData
     * and showTemperatureData redraw in the new unit.
     */
    @Override
    public void onMetricChanged() {
        LogUtils.debug(HealthFragment.class.getSimpleName(), "onResponseChangeMetric");
        super.onMetricChanged();
        updateDistanceUnit();
        updateWeatherTemperature();
        presenter.loadStep(selectedDate);
        presenter.loadTemperature(selectedDate);
    }
    /**
     * Reads the new goal (default 5000) into both goal fields and into the ring maximum, keeping
     * the ring's current step value.
     */
    @Override
    public void onStepGoalChanged() {
        super.onStepGoalChanged();
        int stepGoal = (Integer)SPUtils.get(context, "step_goal", 5000);
        stepGoalValue.setText("" +stepGoal);
        stepGoalValue2.setText("" +stepGoal);
        stepProgressBar.setMaxValue(stepGoal);
        stepProgressBar.setValue(stepProgressBar.getValue());
    }

    @Override
    public void showHealthEmpty() {
        super.showHealthEmpty();
    }
}
