/*
 * Drives the health dashboard screen. Each metric card (steps, sleep, heart rate, blood pressure,
 * blood oxygen, temperature, female cycle and exercise) is inflated once and placed in a
 * two-column grid in a stored order. The presenter fills each card through a data callback or an
 * empty-result callback. Loading starts in initData and runs again in onResume when the calendar
 * day has changed, while sport, cycle and card order are refreshed on every resume. A pull to
 * refresh or a tap on the device icon posts EventBus messages that start a device sync; progress
 * messages move a ring through fixed stages until a success or timeout message clears isSync, and
 * a success also reloads the data. Tapping a card stores JSON parameters in NavigationManager and
 * opens a named page in RnActivity or a native activity, and the fragment also handles exercise
 * map trails, forwarding weather to the watch and a banner whose clicks are capped per device MAC.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.gyf.immersionbar.ImmersionBar;
import com.reactlibrary.navigation.NavigationManager;
import com.reactlibrary.navigation.module.PagerBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.AmazonBannerAdapter;
import com.weldevo.zd.adapter.HealthAdapter;
import com.weldevo.zd.adapter.MedalAdapter;
import com.weldevo.zd.adapter.MenstrualCycleAdapter;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.weldevo.zd.bean.amz.AmazonBanner;
import com.weldevo.zd.bean.dao.BloodData;
import com.weldevo.zd.bean.dao.BloodDetailData;
import com.weldevo.zd.bean.dao.DeviceAdapterData;
import com.weldevo.zd.bean.dao.HeartData;
import com.weldevo.zd.bean.dao.HeartDetailData;
import com.weldevo.zd.bean.dao.OxygenData;
import com.weldevo.zd.bean.dao.OxygenDetailData;
import com.weldevo.zd.bean.dao.SleepData;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.bean.dao.StepData;
import com.weldevo.zd.bean.dao.TemperatureData;
import com.weldevo.zd.bean.dao.TemperatureDetailData;
import com.weldevo.zd.bean.health.HealthOrder;
import com.weldevo.zd.bean.health.MenstrualCycle;
import com.weldevo.zd.ble.BleProfileManager;
import com.weldevo.zd.common.AutoSynHealthData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.UserOperationManager;
import com.weldevo.zd.http.bean.HeWeatherBean;
import com.weldevo.zd.mvp.Contract.HealthContract;
import com.weldevo.zd.mvp.presenter.HealthPresenter;
import com.weldevo.zd.mvp.view.activity.HealthOrderActivity;
import com.weldevo.zd.mvp.view.activity.SportHistoryActivity2;
import com.weldevo.zd.mvp.view.activity.TemperatureActivity;
import com.weldevo.zd.mvp.view.activity.UserInfoActivity;
import com.weldevo.zd.rn.user.model.BloodOxygen;
import com.weldevo.zd.rn.view.RnActivity;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.GPSCorrect;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.widgets.CircleProgress;
import com.weldevo.zd.widgets.HeartRateView;
import com.weldevo.zd.widgets.SleepProgressView;
import com.weldevo.zd.widgets.TrailPathView;
import com.youth.banner.Banner;
import com.youth.banner.config.BannerConfig;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the refresh listener. The presenter comes from
 * createPresenter, and Bluetooth, sync and data results arrive through overrides of
 * BaseBluetoothDataFragment methods, most of which call super first.
 */
public class HealthFragment extends BaseBluetoothDataFragment<HealthContract.IHealthPresenter> implements HealthContract.IHealthView, OnRefreshListener {

    private final String TAG  = "HealthFragment";
    /**
     * Request code for HealthOrderActivity. onActivityResult rebuilds the card grid when a result
     * with this code comes back, whatever the result code is.
     */
    private static final int REQUEST_ORDER_CODE = 10086;

    private MapView mv_map;
    /**
     * Map controller, taken from mv_map the first time a trail is drawn. It is set back to null in
     * onDestroyView, so a new view gets a freshly configured controller.
     */
    private AMap aMap;

    private View mStepView, mSleepView, mHeartView, mBloodView, mOxygenView, mTemperatureView, mFemaleView, mExerciseView;
    private FrameLayout mStepLayout;
    private TextView mStepGoalTv, health_step_goal_value2, mStepValueTv, mCalorieValueTv, mDistanceValueTv, mDistanceValueUnitTv, mDateTv;
    private ImageView mConnectStateIv;
    private FrameLayout mHeartLayout;
    private TextView tv_heart_date, mHeartValueTv;


    private RecyclerView rcy_health;
    private HealthAdapter healthAdapter;
    /**
     * Cards for the grid, rebuilt from scratch by initItemOrder. The span lookup reads this list
     * to decide which cards take both columns.
     */
    private List<HealthOrder> healthOrderList;
    private MedalAdapter medalAdapter;
    private MenstrualCycleAdapter femaleCycleAdapter;
    private LineChart lc_bp;
    private BarChart bc_oxygen;
    private CircleProgress mStepProgress;
    private HeartRateView lc_heart;
    private FrameLayout mSleepLayout;
    private TextView tv_sleep_date, mSleepValueTv, mSleepValueTv2;
    private SleepProgressView spv_sleep;
    /**
     * Recent heart readings from the presenter, sorted on arrival. The last element gives the date
     * sent to the heart history page and the anchor of the heart chart.
     */
    private List<HeartDetailData> heartDetails;
    /**
     * Blood pressure readings in the order they were received. The position of each reading is its
     * x value in the chart, and the last element's date goes to the history page.
     */
    private List<BloodDetailData> bloodDetails;
    private FrameLayout mBloodLayout;
    private FrameLayout mOxygenLayout;
    private FrameLayout mTemperatureLayout;
    private FrameLayout mFemaleLayout;
    private FrameLayout mExerciseLayout;
    /**
     * Date string from DateUtils.getCurrentDate that the loaded data belongs to. onResume compares
     * it with today to detect a change of day, and history pages fall back to it when no reading
     * date exists.
     */
    private String mCurrentDay;
    /**
     * Latest sleep record. Its date is sent to the sleep history page.
     */
    private SleepData mSleepData;
    /**
     * Bind flag, read from the bind_device preference and then kept in step by the connect-success
     * and unbind callbacks.
     */
    private boolean mBind;
    private RefreshLayout mRefreshLayout;
    private TextView mBloodValueTv;
    private RelativeLayout mHealthContentView;
    /**
     * Blood oxygen readings behind the bar chart. The date of the last one is sent to the oxygen
     * history page.
     */
    private List<BloodOxygen> oxygenDetails;
    private TextView tv_blood_date, mTemperatureValueTv, mTemperatureNoDataTv;
    private TextView tv_oxygen_date, mOxygenValueTv;
    private RelativeLayout rl_heart_empty, rl_heart_data, rl_blood_empty, rl_blood_data;
    private RelativeLayout rl_sleep_empty, rl_sleep_data, rl_oxygen_empty, rl_oxygen_data;
    private RelativeLayout rl_step_empty, rl_step_data, rl_temperature_empty, rl_temperature_data;
    private RelativeLayout rl_female_empty, rl_female_data;
    private RelativeLayout rl_exercise_empty, rl_exercise_data;
    private RecyclerView rcy_female, rcy_medal_layout;
    /**
     * Backing list handed to MenstrualCycleAdapter. It is cleared and refilled in place and never
     * replaced, so the adapter always sees the current entries.
     */
    private List<MenstrualCycle> femaleCalendars;
    private TextView tv_female_date, health_female_cycle_title, health_female_value, health_female_unit;
    private SportDetailData mSportDetailData;
    private TrailPathView tpv_trail;
    private TextView tv_duration, tv_pace, tv_pace_unit, tv_exercise_date, health_exercise_type_title,health_exercise_value,health_exercise_unit;
    private ConstraintLayout mBannerLayout;
    private Banner banner;
    /**
     * Banner entries shared with AmazonBannerAdapter. onResponseAmzMac clears and refills this
     * list in place.
     */
    private List<AmazonBanner> mBannerList = new ArrayList<>();
    private AmazonBannerAdapter mBannerAdapter;
    private CircleProgress health_sync_progress_bar;
    /**
     * Set when checkRefresh starts a sync and cleared by the success or timeout message. While it
     * is true, further refresh requests are ignored.
     */
    private boolean isSync = false;
    /**
     * Today's distance as stored in the step data, kept unconverted so initMetricData can reformat
     * it whenever the unit setting changes. It is reset to 0 at the start of a new day.
     */
    private double totalDistance = 0;
    /**
     * Posts the delayed visibility changes of the progress ring and the delayed trail redraw. All
     * pending work is removed in onDestroyView.
     */
    private Handler mHander = new Handler();
    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_health;
    }

    /**
     * Runs the one-time setup after initView has bound the views. Header, placeholders, chart
     * styles and grids are set up before requestData, so the charts and adapters are configured
     * before any response redraws them. The cached weather and the banner check come last.
     */
    @Override
    protected void initData() {

        initMetricData();
        initHealthHeader();;
        initBindState();
        initTodayData();
        initHeartChart();
        initBpChart();
        initOxygenChart();
        initMedal();
        initFemale();
        requestData();
        initWeatherInfo();
        onResponseAmzMac();
    }

    /**
     * Binds the root views and inflates each card layout with no parent. The cards reach the grid
     * later through HealthOrder entries built in initItemOrder. Card widgets are looked up on the
     * inflated card views, not on mView, because the cards are not yet part of the screen's
     * hierarchy.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        mHealthContentView = (RelativeLayout) mView.findViewById(R.id.ll_health_content);
        rcy_health = (RecyclerView) mView.findViewById(R.id.rcy_health);
        mStepView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_step, null, false);
        mSleepView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_sleep, null, false);
        mHeartView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_heart, null, false);
        mBloodView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_blood, null, false);
        mOxygenView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_oxygen, null, false);
        mTemperatureView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_temperature, null, false);
        mFemaleView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_female, null, false);
        mExerciseView = LayoutInflater.from(mContext).inflate(R.layout.layout_health_exercise, null, false);
        mRefreshLayout =  (RefreshLayout) mView.findViewById(R.id.health_refreshLayout);
        mConnectStateIv = (ImageView) mView.findViewById(R.id.health_device_state_iv);
        health_sync_progress_bar = (CircleProgress) mView.findViewById(R.id.health_sync_progress_bar);

        // 步数
        mStepLayout = (FrameLayout) mStepView.findViewById(R.id.health_step_layout);
        mDateTv = (TextView) mStepView.findViewById(R.id.health_date);
        mStepGoalTv = (TextView) mStepView.findViewById(R.id.health_step_goal_value);
        health_step_goal_value2 = (TextView) mStepView.findViewById(R.id.health_step_goal_value2);
        mStepValueTv = (TextView) mStepView.findViewById(R.id.health_step_value);
        mCalorieValueTv = (TextView) mStepView.findViewById(R.id.health_step_calorie_value);
        mDistanceValueTv = (TextView) mStepView.findViewById(R.id.health_step_distance_value);
        mDistanceValueUnitTv = (TextView) mStepView.findViewById(R.id.health_step_distance_value_unit);
        mStepProgress = (CircleProgress) mStepView.findViewById(R.id.health_step_circle_progress_bar);
        rl_step_data = (RelativeLayout) mStepView.findViewById(R.id.rl_step_data);
        rl_step_empty = (RelativeLayout) mStepView.findViewById(R.id.rl_step_empty);

        // 睡眠
        mSleepLayout = (FrameLayout) mSleepView.findViewById(R.id.health_sleep_layout);
        tv_sleep_date = (TextView) mSleepView.findViewById(R.id.tv_sleep_date);
        mSleepValueTv = (TextView) mSleepView.findViewById(R.id.health_sleep_value);
        mSleepValueTv2 = (TextView) mSleepView.findViewById(R.id.health_sleep_value2);
        spv_sleep = (SleepProgressView) mSleepView.findViewById(R.id.spv_sleep);
        rl_sleep_data = (RelativeLayout) mSleepView.findViewById(R.id.rl_sleep_data);
        rl_sleep_empty = (RelativeLayout) mSleepView.findViewById(R.id.rl_sleep_empty);

        // 心率
        mHeartLayout = (FrameLayout) mHeartView.findViewById(R.id.health_heart_layout);
        tv_heart_date = (TextView) mHeartView.findViewById(R.id.tv_heart_date);
        mHeartValueTv = (TextView) mHeartView.findViewById(R.id.health_heart_value);
        lc_heart = (HeartRateView) mHeartView.findViewById(R.id.lc_heart);
        rl_heart_data = (RelativeLayout) mHeartView.findViewById(R.id.rl_heart_data);
        rl_heart_empty = (RelativeLayout) mHeartView.findViewById(R.id.rl_heart_empty);

        // 血压
        mBloodLayout = (FrameLayout) mBloodView.findViewById(R.id.health_blood_layout);
        tv_blood_date = (TextView) mBloodView.findViewById(R.id.tv_blood_date);
        mBloodValueTv = (TextView) mBloodView.findViewById(R.id.health_blood_value);
        lc_bp = (LineChart) mBloodView.findViewById(R.id.lc_bp);
        rl_blood_data = (RelativeLayout) mBloodView.findViewById(R.id.rl_blood_data);
        rl_blood_empty = (RelativeLayout) mBloodView.findViewById(R.id.rl_blood_empty);



        // 血氧
        mOxygenLayout = (FrameLayout) mOxygenView.findViewById(R.id.health_oxygen_layout);
        tv_oxygen_date = (TextView) mOxygenView.findViewById(R.id.tv_oxygen_date);
        mOxygenValueTv = (TextView) mOxygenView.findViewById(R.id.health_oxygen_value);
        bc_oxygen = (BarChart) mOxygenView.findViewById(R.id.bc_oxygen);
        rl_oxygen_data = (RelativeLayout) mOxygenView.findViewById(R.id.rl_oxygen_data);
        rl_oxygen_empty = (RelativeLayout) mOxygenView.findViewById(R.id.rl_oxygen_empty);

        // 体温
        mTemperatureLayout = (FrameLayout) mTemperatureView.findViewById(R.id.health_temperature_layout);
        mTemperatureValueTv = (TextView) mTemperatureView.findViewById(R.id.health_temperature_value);
        mTemperatureNoDataTv = (TextView) mTemperatureView.findViewById(R.id.health_temperature_no_data);
        rl_temperature_data = (RelativeLayout) mTemperatureView.findViewById(R.id.rl_temp_data);
        rl_temperature_empty = (RelativeLayout) mTemperatureView.findViewById(R.id.rl_temp_empty);


        //女性健康
        mFemaleLayout = (FrameLayout) mFemaleView.findViewById(R.id.health_female_layout);
        tv_female_date = (TextView) mFemaleView.findViewById(R.id.tv_female_date);
        health_female_cycle_title =(TextView) mFemaleView.findViewById(R.id.health_female_cycle_title);
        health_female_value =(TextView) mFemaleView.findViewById(R.id.health_female_value);
        health_female_unit =(TextView) mFemaleView.findViewById(R.id.health_female_unit);
        rcy_female = (RecyclerView) mFemaleView.findViewById(R.id.rcy_female);
        rl_female_data = (RelativeLayout) mFemaleView.findViewById(R.id.rl_female_data);
        rl_female_empty = (RelativeLayout) mFemaleView.findViewById(R.id.rl_female_empty);

        // 运动
        mExerciseLayout = (FrameLayout) mExerciseView.findViewById(R.id.health_exercise_layout);
        tv_exercise_date =(TextView) mExerciseView.findViewById(R.id.tv_exercise_date);
        health_exercise_type_title =(TextView) mExerciseView.findViewById(R.id.health_exercise_type_title);
        health_exercise_value =(TextView) mExerciseView.findViewById(R.id.health_exercise_value);
        health_exercise_unit =(TextView) mExerciseView.findViewById(R.id.health_exercise_unit);
        mv_map = (MapView) mExerciseView.findViewById(R.id.mv_map);
        tpv_trail = (TrailPathView) mExerciseView.findViewById(R.id.tpv_trail);
        tv_duration = (TextView) mExerciseView.findViewById(R.id.tv_duration);
        tv_pace = (TextView) mExerciseView.findViewById(R.id.tv_pace);
        tv_pace_unit= (TextView) mExerciseView.findViewById(R.id.tv_pace_unit);
        rl_exercise_data = (RelativeLayout) mExerciseView.findViewById(R.id.rl_exercise_data);
        rl_exercise_empty = (RelativeLayout) mExerciseView.findViewById(R.id.rl_exercise_empty);

        banner =(Banner) mView.findViewById(R.id.banner);
        mBannerLayout = (ConstraintLayout) mView.findViewById(R.id.health_banner_layout);
        rcy_medal_layout = (RecyclerView) mView.findViewById(R.id.rcy_medal_layout);

        // Card layouts, the device icon and the order button all lead to onClick, and the refresh
        // header leads to onRefresh. Loading more is turned off because the screen has no paging.
        mConnectStateIv.setOnClickListener(this);
        mStepLayout.setOnClickListener(this);
        mSleepLayout.setOnClickListener(this);
        mHeartLayout.setOnClickListener(this);
        mBloodLayout.setOnClickListener(this);
        mOxygenLayout.setOnClickListener(this);
        mTemperatureLayout.setOnClickListener(this);
        mFemaleLayout.setOnClickListener(this);
        mExerciseLayout.setOnClickListener(this);
        mView.findViewById(R.id.btn_order).setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);

        // MapView needs the fragment's lifecycle passed to it. This onCreate is paired with
        // onResume in onResume and with onDestroy in onDestroyView.
        if (mv_map != null && mv_map != null) {
            mv_map.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping pending callbacks first keeps a delayed drawTrail or progress-ring change from
        // touching views after they are destroyed.
        mHander.removeCallbacksAndMessages(null);
        if (mv_map != null && mv_map != null) {
            mv_map.onDestroy();
        }
        // With the controller cleared, the next drawMap configures the map of the new view.
        aMap = null;
    }

    @Override
    protected HealthContract.IHealthPresenter createPresenter() {
        // The presenter receives this fragment as its view and reports back through the onResponse
        // callbacks.
        return new HealthPresenter(this);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // White status and navigation bars with dark icons, and the content kept clear of the
        // system bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_write)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void initPrepare() {}

    @Override
    protected void onInvisible() {}

    @Override
    public void onResume() {
        // Distance is reformatted on every resume in case the unit setting changed. The day check
        // passes only when today's date string differs from mCurrentDay, for example after
        // midnight. In that case the cards are reset, data for the new day is requested, and a
        // sync starts when connect state is 2 and server user info exists, with device type 9
        // getting its own sync message.
        super.onResume();
        initMetricData();
        if(!DateUtils.getCurrentDate(new Date()).equals(mCurrentDay)){
            initTodayData();
            initBindState();
            requestData();
            if (BleProfileManager.getInstance().getConnectState() == 2
                && UserOperationManager.get().getServerUserInfo() != null) {
                //发送广播开始拉取数据
                MessageEvent event = new MessageEvent("receive_step_data_start");
                EventBus.getDefault().post(event);
                if(9 == BleProfileManager.getInstance().getDeviceType()){
                    //开始同步数据
                    MessageEvent messageEvent = new MessageEvent("auto_syn_frk_data");
                    EventBus.getDefault().post(messageEvent);
                }else {
                    //开始同步数据
                    MessageEvent messageEvent = new MessageEvent("auto_syn_ble_data");
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
        // These run on every resume whatever the day check found, so changes in the stored sport,
        // cycle, device-capability and card-order data are picked up.
        requestSport();
        requestMenstural();
        onChangeDeviceAdapterInfo();
        initItemOrder();
        // Continues the MapView lifecycle begun in initView.
        if(mv_map!=null){
            mv_map.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_order:
                // The result comes back in onActivityResult, which rebuilds the card grid.
                Intent intent = new Intent(getActivity(), HealthOrderActivity.class);
                startActivityForResult(intent, REQUEST_ORDER_CODE);
                break;
            case R.id.health_device_state_iv: {
                checkRefresh();
                break;
            }
            case R.id.health_step_layout: {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("time", mCurrentDay);
                    // unit is 0 when the metric preference is true (its default) and 1 otherwise.
                    jo.put("unit", (boolean)SPUtils.get(mContext, "metric", true) ? 0 : 1);
                    NavigationManager.getInstance().setParams(jo);
                }catch(Exception e){
                    e.printStackTrace();;
                }
                toRn("StepHistory");
                break;
            }
            case R.id.health_heart_layout: {
                // Starts from today and switches to the date of the last heart reading. After the
                // sort in onResponseHeartData, that reading is the greatest in the list's natural
                // order.
                String mDay = mCurrentDay;
                if (heartDetails != null && heartDetails.size() > 0) {
                    mDay = heartDetails.get(heartDetails.size() - 1).getDateTimes();
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("time", mDay);
                    NavigationManager.getInstance().setParams(jo);
                }catch(Exception e){
                    e.printStackTrace();
                }
                toRn("HeartRateHistory");
                break;
            }
            case R.id.health_blood_layout: {
                // Blood details are not sorted, so this is the date of the last reading in the
                // order received.
                String mDay = mCurrentDay;
                if (bloodDetails != null && bloodDetails.size() > 0) {
                    mDay = bloodDetails.get(bloodDetails.size() - 1).getDateTimes();
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("time", mDay);
                    NavigationManager.getInstance().setParams(jo);
                }catch(Exception e){
                    e.printStackTrace();
                }
                toRn("BloodPressureHistory");
                break;
            }
            case R.id.health_sleep_layout: {
                // Uses the date of the last sleep record once one has arrived.
                String mDay = mCurrentDay;
                if(mSleepData != null){
                    mDay = mSleepData.getDateTimes();
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("time", mDay);
                    NavigationManager.getInstance().setParams(jo);
                }catch(Exception e){
                    e.printStackTrace();;
                }
                toRn("SleepHistory");
                break;
            }
            case R.id.health_oxygen_layout: {
                // Uses the date of the last oxygen reading in the order the presenter delivered
                // them.
                String mDay = mCurrentDay;
                if(oxygenDetails != null && oxygenDetails.size() > 0) {
                    mDay = oxygenDetails.get(oxygenDetails.size() - 1).getDateTime();
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("time", mDay);
                    NavigationManager.getInstance().setParams(jo);
                }catch(Exception e){
                    e.printStackTrace();;
                }
                toRn("BloodOxygenHistory");
                break;
            }
            case R.id.health_temperature_layout:
                TemperatureActivity.startTemperatureActivity(mContext);
                break;
            case R.id.health_female_layout: {
                // Without a stored recent period day, the guide page opens and no parameters are
                // set. Otherwise the stored day, the period length (default 5), the cycle length
                // (default 28) and the history list are sent to the Menstruation page.
                String lastDay = (String)SPUtils.get(mContext, "menstrual_recent_day", "");
                int periodDuration  = (int)SPUtils.get(mContext, "menstrual_period_duration", 5);
                int intervalDuration  = (int)SPUtils.get(mContext, "menstrual_interval_duration", 28);
                List<String> lastMenstrual  = SPUtils.getStringList(mContext, "menstrual_history", new ArrayList());
                if (lastDay == null || lastDay.isEmpty()) {
                    toRn("MenstruationGuide");
                }else{
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("lastDay", lastDay);
                        jo.put("periodLength", periodDuration);
                        jo.put("cycleLength", intervalDuration);
                        jo.put("menstrualDays", new JSONArray(lastMenstrual));
                        NavigationManager.getInstance().setParams(jo);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    toRn("Menstruation");
                }
                break;
            }
            case R.id.health_exercise_layout: {
                SportHistoryActivity2.startSportHistoryActivity(mContext);
                break;
            }
            case R.id.health_user_name: {
                UserInfoActivity.startUserInfoActivity(mContext);
                break;
            }
        }
    }

    /**
     * Each call gets a new random page id, so opening the same page twice gives two distinct
     * pagers. The pager is set on NavigationManager before RnActivity starts.
     */
    private void toRn(String name) {
        PagerBean pager = new PagerBean();
        pager.setPageName(name);
        pager.setPageId(UUID.randomUUID().toString());
        NavigationManager.getInstance().setPager(pager);
        startActivity(new Intent(getActivity(), RnActivity.class));
    }



    /**
     * 度量单位更改
     */
    private void initMetricData(){
        // Works from totalDistance as last received, so it shows 0 before any step data and can
        // run again after a unit change. The unit label is string_distance_unit when metric is
        // true and string_distance_unit_metric when it is false. Example: 5.0 with metric false
        // becomes 5.0 × 0.62137 = 3.10685 before decimalTo2 keeps two places.
        boolean metric = (boolean) SPUtils.get(mContext,"metric", true);
        mDistanceValueUnitTv.setText(getString(metric? R.string.string_distance_unit: R.string.string_distance_unit_metric));
        String value = String.valueOf(Utils.decimalTo2(metric? totalDistance: (totalDistance*0.62137), 2) );
        mDistanceValueTv.setText(value);
    }

    /**
     * 加载头部UI样式数据
     */
    private void initHealthHeader() {
        // The watch icon shows as connected only when the bind flag is set and connect state is 2.
        // Connect state 1, any other state, or no binding all give the not-connected icon.
        mBind = (boolean) SPUtils.get(mContext, "bind_device", false);
        if (mBind) {
            if (BleProfileManager.getInstance().getConnectState() == 2) {
                mConnectStateIv.setImageResource(R.mipmap.icon_watch_connect);
            } else if (BleProfileManager.getInstance().getConnectState() ==  1) {
                mConnectStateIv.setImageResource(R.mipmap.icon_watch_not_connect);
            }else{
                mConnectStateIv.setImageResource(R.mipmap.icon_watch_not_connect);
            }
        } else {
            mConnectStateIv.setImageResource(R.mipmap.icon_watch_not_connect);
        }

        // Both step goal labels show the step_goal preference, or 10000 when it is not set.
        mStepGoalTv.setText("" + (int) SPUtils.get(mContext, "step_goal", 10000));
        health_step_goal_value2.setText("" + (int) SPUtils.get(mContext, "step_goal", 10000));
    }

    private void initBindState() {
        // The temperature "no data" text starts visible. onResponseTemperatureData hides it only
        // for a record dated today.
        mTemperatureNoDataTv.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化勋章
     */
    private void initMedal() {
        // Medals are laid out three per row.
        medalAdapter = new MedalAdapter(getActivity());
        rcy_medal_layout.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rcy_medal_layout.setAdapter(medalAdapter);
    }

    /**
     * 初始化女性健康
     */
    private void initFemale() {
        // Seven columns lay the cycle days out one week per row.
        femaleCalendars = new ArrayList<>();
        femaleCycleAdapter = new MenstrualCycleAdapter(getActivity(), femaleCalendars);
        rcy_female.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        rcy_female.setAdapter(femaleCycleAdapter);
    }

    private void initHeartChart() {

    }

    /**
     * 血压
     */

    private void initBpChart() {
        // The card chart is a static sparkline: legend, description, touch and all three axes are
        // off. The empty no-data text keeps the card blank until reDrawBpData supplies data.
        lc_bp.setNoDataText("");
        // 图例关闭
        Legend l = lc_bp.getLegend();
        l.setEnabled(false);

        // 描述文字 关闭
        Description description = lc_bp.getDescription();
        description.setEnabled(false);

        //禁止灵敏度
        lc_bp.setTouchEnabled(false);

        XAxis xAxis = lc_bp.getXAxis();
        xAxis.setEnabled(false);

        YAxis yAxisLeft = lc_bp.getAxisLeft();
        yAxisLeft.setEnabled(false);

        YAxis yAxisRight = lc_bp.getAxisRight();
        yAxisRight.setEnabled(false);

    }
    /**
     * 血氧
     */

    private void initOxygenChart() {
        // Both y axes are fixed at 90 to 100 even though they are hidden, so each bar shows only
        // the part of a reading above 90. For example, a reading of 95 fills half the height.
        bc_oxygen.setNoDataText("");

        // 图例关闭
        Legend l = bc_oxygen.getLegend();

        l.setEnabled(false);

        bc_oxygen.setDrawBarShadow(false);
        bc_oxygen.setHighlightFullBarEnabled(false);

        // 描述文字 关闭
        Description description = bc_oxygen.getDescription();
        description.setEnabled(false);

        //禁止灵敏度
        bc_oxygen.setTouchEnabled(false);

        XAxis xAxis = bc_oxygen.getXAxis();
        xAxis.setEnabled(false);

        YAxis yAxisLeft = bc_oxygen.getAxisLeft();
        yAxisLeft.setAxisMinimum(90);
        yAxisLeft.setAxisMaximum(100);
        yAxisLeft.setEnabled(false);

        YAxis yAxisRight = bc_oxygen.getAxisRight();
        yAxisRight.setAxisMinimum(90);
        yAxisRight.setAxisMaximum(100);
        yAxisRight.setEnabled(false);

    }

    private void reDrawHeartData() {
        // Needs a non-empty heartDetails, which its only caller checks first. The timestamp is in
        // seconds, hence the × 1000, and the hour and minute come from the default time zone.
        HeartDetailData heartDetail = heartDetails.get(heartDetails.size() - 1);
        long tt = heartDetail.getTimestamp();
        Date mm = new Date();
        mm.setTime(tt * 1000);
        // start is six hours (360 minutes) before the last reading, in minutes since midnight, and
        // it is clamped at 0. A last reading at 08:30 gives 510 − 360 = 150. One at 03:00 gives
        // −180, which is clamped to 0. HeartRateView receives the list together with 140, 40 and
        // this start.
        int start = mm.getHours() * 60 + mm.getMinutes() - 360;
        start = start < 0 ? 0 : start;
        lc_heart.setData(heartDetails,  140, 40, start);

    }

    private void reDrawBpData() {
        // The position of each reading is its x value in both series, so points are spaced by
        // position and not by time. Both lines use color_write, and SBP and DBP differ only in
        // their dot colors.
        List<Entry> sbpValues = new ArrayList<>();
        for (int i = 0; i < bloodDetails.size(); i++) {
            sbpValues.add(new Entry(i, bloodDetails.get(i).getSBP()));
        }
        LineDataSet sbpSet;
        // create a dataset and give it a type
        sbpSet = new LineDataSet(sbpValues, getString(R.string.string_blood));
        sbpSet.setDrawCircles(true);
        sbpSet.setDrawCircleHole(false);
        sbpSet.setCircleColor(getResources().getColor(R.color.cl_bp_sbp));
        sbpSet.setCircleRadius(1.5f);
        sbpSet.setColor(getResources().getColor(R.color.color_write));
        sbpSet.setLineWidth(1f);
        sbpSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        List<Entry> dbpValues = new ArrayList<>();
        for (int i = 0; i < bloodDetails.size(); i++) {
            dbpValues.add(new Entry(i, bloodDetails.get(i).getDBP()));
        }
        LineDataSet dbpSet;
        // create a dataset and give it a type
        dbpSet = new LineDataSet(dbpValues, getString(R.string.string_blood));
        dbpSet.setDrawCircles(true);
        dbpSet.setDrawCircleHole(false);
        dbpSet.setCircleColor(getResources().getColor(R.color.cl_bp_dbp));
        dbpSet.setCircleRadius(1.5f);
        dbpSet.setColor(getResources().getColor(R.color.color_write));
        dbpSet.setLineWidth(1f);
        dbpSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // A third series of zeros at every position pulls the auto-scaled y range down to 0. This
        // places the pressure lines at their height above zero instead of stretching them over the
        // whole chart.
        List<Entry> zeroValues = new ArrayList<>();
        for (int i = 0; i < bloodDetails.size(); i++) {
            zeroValues.add(new Entry(i, 0));
        }
        LineDataSet zereSet;
        // create a dataset and give it a type
        zereSet = new LineDataSet(zeroValues, getString(R.string.string_blood));
        zereSet.setDrawCircles(true);
        zereSet.setDrawCircleHole(false);
        zereSet.setCircleColor(getResources().getColor(R.color.color_write));
        zereSet.setCircleRadius(2);
        zereSet.setColor(getResources().getColor(R.color.color_write));
        zereSet.setLineWidth(1f);
        zereSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // create a data object with the data sets
        List<ILineDataSet> bpDataSet = new ArrayList<>();
        bpDataSet.add(sbpSet);
        bpDataSet.add(dbpSet);
        bpDataSet.add(zereSet);

        LineData data = new LineData(bpDataSet);
        // Point values are not drawn, which matches the sparkline set up in initBpChart.
        data.setDrawValues(false);

        lc_bp.setData(data);
        lc_bp.invalidate();
    }

    private void reDrawOxygenData() {
        LogUtil.d(TAG, "reDrawOxygenData");

        // Builds two overlapping bar sets at the same x positions: the max set in cl_oxygen first,
        // then the min set in color_write drawn over it. The min bar covers the lower part of the
        // max bar, so the cl_oxygen color remains only between min and max. For example, max 98
        // and min 95 leave a cl_oxygen band from 95 to 98 above the 90 floor.
        List<BarEntry> sbpValues = new ArrayList<>();

        for (int i = 0; i < oxygenDetails.size(); i++) {
            BloodOxygen test = oxygenDetails.get(i);
            Log.i(TAG, "BloodOxygen" + test.toString());
            sbpValues.add(new BarEntry(i, oxygenDetails.get(i).getMax()));
        }
        BarDataSet sbpSet;
        // create a dataset and give it a type
        sbpSet = new BarDataSet(sbpValues, getString(R.string.string_oxygen));
        sbpSet.setColor(getResources().getColor(R.color.cl_oxygen));
        sbpSet.setBarBorderColor(Color.WHITE);
        sbpSet.setBarBorderWidth(0.5f);

        List<BarEntry> dbpValues = new ArrayList<>();
        for (int i = 0; i < oxygenDetails.size(); i++) {
            dbpValues.add(new BarEntry(i, oxygenDetails.get(i).getMin()));
        }
        BarDataSet dbpSet;
        // create a dataset and give it a type
        dbpSet = new BarDataSet(dbpValues, getString(R.string.string_oxygen));
        dbpSet.setColor(getResources().getColor(R.color.color_write));
        dbpSet.setBarBorderColor(Color.WHITE);
        dbpSet.setBarBorderWidth(0.5f);

        BarData b = new BarData(sbpSet);
        b.addDataSet(dbpSet);
        b.setDrawValues(false);

        bc_oxygen.setData(b);
        bc_oxygen.invalidate();
    }

    private void initWeatherView(boolean success) {

    }

    private void initItemOrder(){
        // Merges three stored lists: the saved order, the removed items and the default order.
        // Defaults missing from the saved order are appended unless they were removed, and removed
        // items are taken out of the saved order. Example: with defaults heart, sleep, oxygen, a
        // saved order of oxygen, heart, and heart removed, the leftover default is sleep, the
        // saved order becomes oxygen, and the final order is oxygen, sleep.
        healthOrderList = new ArrayList<>();
        List<String> itemsOrder = SPUtils.getStringList(mContext, "health_item_order", SPUtils.HEALTH_ITEM_ORDER_DEFAULT);
        List<String> itemsRemove = SPUtils.getStringList(mContext, "health_item_remove", new ArrayList<>());
        List<String> itemsDefault = new ArrayList<>(SPUtils.HEALTH_ITEM_ORDER_DEFAULT);
        itemsDefault.removeAll(itemsOrder);
        itemsDefault.removeAll(itemsRemove);
        itemsOrder.removeAll(itemsRemove);
        itemsOrder.addAll(itemsDefault);
        // Steps and exercise always come first and are built with true, which the span lookup
        // turns into the full two-column width. The listed items follow at one column each.
        HealthOrder step = new HealthOrder(true, mStepView);
        healthOrderList.add(step);
        HealthOrder exercise = new HealthOrder(true, mExerciseView);
        healthOrderList.add(exercise);
        // Blood is added only when device adapter data exists and getBloodpressure returns true. A
        // name that is not one of the switch cases is skipped.
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        for(String item: itemsOrder){
            LogUtil.d(TAG, item + "");
            switch(item){
                case "blood":
                    if(data!= null && data.getBloodpressure()) {
                        HealthOrder blood = new HealthOrder(false, mBloodView);
                        healthOrderList.add(blood);
                    }
                    break;
                case "sleep":
                    HealthOrder sleep = new HealthOrder(false, mSleepView);
                    healthOrderList.add(sleep);
                    break;
                case "oxygen":
                    HealthOrder oxygen = new HealthOrder(false, mOxygenView);
                    healthOrderList.add(oxygen);
                    break;
                case "heart":
                    HealthOrder heart = new HealthOrder(false, mHeartView);
                    healthOrderList.add(heart);
                    break;
                case "female":
                    HealthOrder female = new HealthOrder(false, mFemaleView);
                    healthOrderList.add(female);
                    break;
            }
        }
        LogUtil.d(TAG, "size = " + healthOrderList.size());
        // A new adapter and layout manager are created on every call, so each call from onResume
        // or onActivityResult rebuilds the whole grid.
        healthAdapter = new HealthAdapter(mContext, healthOrderList);
        GridLayoutManager manager =  new GridLayoutManager(getActivity(), 2);
        rcy_health.setLayoutManager(manager);
        manager.setSpanSizeLookup (new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize (int position) {
                // A position outside the list gets one column, as do cards built with false.
                if(healthOrderList != null & position < healthOrderList.size()
                        && healthOrderList.get(position).isFull()){
                    return 2;
                }
                return 1;
            }
        });
        rcy_health.setAdapter(healthAdapter);

    }


    /**
     * 初始化当日数据
     */
    private void initTodayData() {
        // Resets every card to placeholders for today and stores the day in mCurrentDay before any
        // request goes out, because requestData and the day check in onResume both read it.
        // totalDistance is zeroed so that a unit change before new step data shows 0. The card
        // dates come from the current time in seconds through getStrToDateMd.
        String date = DateUtils.getCurrentDate(new Date());
        long dd = DateUtils.getCurrentMills() / 1000;
        mCurrentDay = date;
        totalDistance = 0;
        String mDate = DateUtils.getStrToDateMd("" + dd);
        mDateTv.setText(mDate);
        tv_sleep_date.setText(mDate);
        tv_heart_date.setText(mDate);
        tv_blood_date.setText(mDate);
        tv_oxygen_date.setText(mDate);
        tv_exercise_date.setText(mDate);
        tv_female_date.setText(mDate);
        mStepValueTv.setText("0");
        mCalorieValueTv.setText("0");
        mDistanceValueTv.setText("0");
        mSleepValueTv.setText("0");
        mSleepValueTv2.setText("0");
        mHeartValueTv.setText("0");
        mBloodValueTv.setText("0/0");
        mOxygenValueTv.setText("0%");
        mTemperatureValueTv.setText("0");
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Each result comes back through the matching data or empty-data callback. Heart, blood
        // and oxygen ask for 25 recent records, while steps and temperature are requested for
        // mCurrentDay. Nothing is requested while there is no presenter.
        if (mPresenter != null) {
            mPresenter.requestStepData(mCurrentDay);
            mPresenter.requestRecentSleep();
            mPresenter.requestRecentHeart(25);
            mPresenter.requestRecentBlood(25);
            mPresenter.requestRecentBo(25);
            mPresenter.requestTemperatureData(mCurrentDay);
        }
    }

    private void requestSport() {
        if (mPresenter != null) {
            // The result arrives in onResponseSportData or onResponseSportEmptyData.
            mPresenter.requestRecentSport();
        }
    }

    /**
     * With no stored recent period day, the empty card is shown and the presenter is not called.
     */
    private void requestMenstural() {
        String startDay;
        String endDay;
        String mSelectMDays  = (String)SPUtils.get(mContext, "menstrual_recent_day", "");
        if (mSelectMDays == null || mSelectMDays.isEmpty()) {
            onResponseMenstrualEmpty();
            return;
        }
        Log.i(TAG,"mSelectMDays = " + mSelectMDays);
        // An English locale keeps the yyyy-MM-dd text independent of the device locale. The range
        // starts on the first day of the current week and ends at the date DateUtils.getOldDate
        // derives from it with 13, and the answer arrives in onResponseMenstrual.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        startDay = formatter.format(DateUtils.getThisWeekFirstDay(new Date()));
        endDay = DateUtils.getOldDate(13, startDay, "yyyy-MM-dd");
        Log.i(TAG,"mStartDay = " + startDay + "mEndDay = " + endDay);
        mPresenter.requestMenstrual(startDay, endDay);
    }

    private void dearMenstrual() {

        // The recent period day falls back to today when unset, but requestMenstural only leads
        // here when one is stored. Period length defaults to 5 days and cycle length to 28.
        String mSelectDays  = (String)SPUtils.get(mContext, "menstrual_recent_day", DateUtils.getCurrentDate(new Date()));
        int periodDuration  = (int)SPUtils.get(mContext, "menstrual_period_duration", 5);
        int intervalDuration  = (int)SPUtils.get(mContext, "menstrual_interval_duration", 28);
        List<String> lastMenstrual  = SPUtils.getStringList(mContext, "menstrual_history", new ArrayList());

        Date mCurrent = DateUtils.string2Date(mCurrentDay, "yyyy-MM-dd");
        Date mRecentDay = DateUtils.string2Date(mSelectDays, "yyyy-MM-dd");
        // The phase boundary is the cycle length minus 7, which gives 21 for a 28-day cycle.
        int lutealPhaseLength = intervalDuration - 7;
        final double mChuYueLen = new Double(intervalDuration);

        double mDays = mCurrent.getTime()  - mRecentDay.getTime();
        // Whole days from the recent period day to mCurrentDay. Rounding instead of truncating
        // keeps a day that is an hour short or long from counting as one day less.
        double mOld = Math.round( mDays / (24.0 * 60 * 60 * 1000));
        // Position within the cycle. Java's % keeps the sign of a negative value, so a recent day
        // 3 days in the future gives −3, which becomes 25 in a 28-day cycle.
        double mNew = mOld % mChuYueLen;
        if (mNew < 0) {
            mNew = mChuYueLen + mNew;
        }

        // A day listed in the stored history always shows as a period day, numbered from the
        // recent day.
        if (lastMenstrual.contains(mCurrentDay)) {
            health_female_cycle_title.setText(getString(R.string.app_menstrual_day1));
            health_female_value.setText((int)mOld + 1 +"");
            health_female_unit.setText(getString(R.string.app_menstrual_day1_2));
        } else if (mOld >= 0 && mOld < periodDuration) {
            health_female_cycle_title.setText(getString(R.string.app_menstrual_day1));
            health_female_value.setText((int)mOld + 1 +"");
            health_female_unit.setText(getString(R.string.app_menstrual_day1_2));
        } else if (mNew < periodDuration) {
            health_female_cycle_title.setText(getString(R.string.app_menstrual_day2));
            health_female_value.setText((int)mNew + 1 +"");
            health_female_unit.setText(getString(R.string.app_menstrual_day2_2));
        } else if (mNew >= lutealPhaseLength && mNew < lutealPhaseLength + 5) {
            health_female_cycle_title.setText(getString(R.string.app_menstrual_day3));
            health_female_value.setText((int)(mNew - lutealPhaseLength + 1)+"");
            health_female_unit.setText(getString(R.string.app_menstrual_day3_2));
        } else if (mNew < lutealPhaseLength) {
            health_female_cycle_title.setText(getString(R.string.app_menstrual_day5));
            health_female_value.setText((int)(lutealPhaseLength - mNew) + "");
            health_female_unit.setText(getString(R.string.app_menstrual_day5_2));
        } else {
            health_female_cycle_title.setText(getString(R.string.app_menstrual_day4));
            health_female_value.setText((int)(mChuYueLen - mNew) + "");
            health_female_unit.setText(getString(R.string.app_menstrual_day4_2));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull and a tap on the device icon go through the same sync start.
        checkRefresh();
    }

    private void checkRefresh() {
        // Starts a sync only when neither this screen (isSync) nor AutoSynHealthData reports one
        // running. Otherwise nothing happens, and the refresh header stays until the running
        // sync's success or timeout message finishes it.
        if (!isSync && !AutoSynHealthData.get().isSynData()) {
                if (BleProfileManager.getInstance().getConnectState() == 2) {
                    // The ring is reset to 0 now but only shown after 1 second. A
                    // receive_step_data_success message shows it sooner.
                    health_sync_progress_bar.setValue(0);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            health_sync_progress_bar.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                    // Set before the messages are posted, so a second pull or tap during the same
                    // sync is ignored.
                    isSync = true;
                    //发送广播开始拉取数据
                    MessageEvent event = new MessageEvent("receive_step_data_start");
                    EventBus.getDefault().post(event);
                    //开始同步数据
                    if (BleProfileManager.getInstance().getDeviceType() == 1 ||
                            BleProfileManager.getInstance().getDeviceType() == 3 ||
                            BleProfileManager.getInstance().getDeviceType() == 7) {
                        MessageEvent messageEvent = new MessageEvent("auto_syn_ble_data");
                        EventBus.getDefault().post(messageEvent);
                    }
                    else if (BleProfileManager.getInstance().getDeviceType() == 2) {
                        MessageEvent messageEvent = new MessageEvent("auto_syn_mtk_data");
                        EventBus.getDefault().post(messageEvent);
                    }
                    else if (BleProfileManager.getInstance().getDeviceType() == 6) {
                        MessageEvent messageEvent = new MessageEvent("auto_syn_tjd_data");
                        EventBus.getDefault().post(messageEvent);
                    }
                    else if (BleProfileManager.getInstance().getDeviceType() == 4) {
                        MessageEvent messageEvent = new MessageEvent("auto_syn_he_tang_data");
                        EventBus.getDefault().post(messageEvent);
                    }
                    else if (BleProfileManager.getInstance().getDeviceType() == 9) {
                        MessageEvent messageEvent = new MessageEvent("auto_syn_frk_data");
                        EventBus.getDefault().post(messageEvent);
                    }
                } else {
                    // Without a connection (state other than 2), the header is finished as failed
                    // and the user is told to connect first.
                    mRefreshLayout.finishRefresh(false);
                    showToast(getString(R.string.please_connect_device_first));
                }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        switch (event.getMessage()) {
            case "receive_data_success":
                isSync = false;
                mRefreshLayout.finishRefresh(true);
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        health_sync_progress_bar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                requestData();
                break;
            case "receive_step_data_success":
                health_sync_progress_bar.setVisibility(View.VISIBLE);
                health_sync_progress_bar.setValue(20);
                break;
            case "receive_heart_data_success":
                health_sync_progress_bar.setValue(60);
                break;
            case "receive_sleep_data_success":
                health_sync_progress_bar.setValue(40);
                break;
            case "receive_four_data_success":
                health_sync_progress_bar.setValue(80);
                break;
            case "receive_five_data_success":
                health_sync_progress_bar.setValue(100);
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        health_sync_progress_bar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                break;
            case "receive_progress_data_success":
                // A message with no payload leaves the ring unchanged, and a payload that is not
                // an Integer throws ClassCastException at the cast.
                Integer progress = (Integer)event.getObject();
                if(progress != null) {
                    health_sync_progress_bar.setValue(progress);
                }
                break;
            case "receive_data_time_out":
                isSync = false;
                mRefreshLayout.finishRefresh(false);
                mHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        health_sync_progress_bar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseConnectSuccess() {
        super.onResponseConnectSuccess();
        mBind = true;
        mConnectStateIv.setImageResource(R.mipmap.icon_watch_connect);
    }

    @Override
    public void onResponseConnectFail() {
        super.onResponseConnectFail();
        mConnectStateIv.setImageResource(R.mipmap.icon_watch_not_connect);
    }

    @Override
    public void onResponseConnecting() {
        super.onResponseConnecting();
        mConnectStateIv.setImageResource(R.mipmap.icon_watch_not_connect);
    }

    @Override
    public void onResponseUnbind() {
        // Unbinding clears the bind flag along with the icon.
        super.onResponseUnbind();
        mBind = false;
        mConnectStateIv.setImageResource(R.mipmap.icon_watch_not_connect);
    }

    @Override
    public void onChangeDeviceAdapterInfo() {
        super.onChangeDeviceAdapterInfo();
    }


    @Override
    public void onResponseStepData(StepData stepData) {
        super.onResponseStepData(stepData);
        rl_step_data.setVisibility(View.VISIBLE);
        rl_step_empty.setVisibility(View.INVISIBLE);
        boolean dataIsValid = false;
        if (BleProfileManager.getInstance().getDeviceType() == 6 || stepData.getDeviceType() == 0) {
            dataIsValid = true;
        }
        if(stepData.getTimestamp() == DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()))
                && dataIsValid) {
            // The ring's maximum is read again from step_goal for each record, defaulting to
            // 10000.
            int step_goal = (int)SPUtils.get(mContext,"step_goal", 10000);
            mStepProgress.setMaxValue(step_goal);
            mStepProgress.setValue(stepData.getTotalStep());
            mStepValueTv.setText(String.valueOf(stepData.getTotalStep()));
            mCalorieValueTv.setText(String.valueOf(Utils.decimalTo2(stepData.getTotalCalorie(), 2)));
            int progress = stepData.getTotalStep() * 100 / step_goal;
            // Kept raw so that initMetricData can reformat it later. The text here uses the same
            // conversion.
            totalDistance = stepData.getTotalDistance();
            boolean metric = (boolean) SPUtils.get(mContext,"metric", true);
            String value = String.valueOf(Utils.decimalTo2(metric? totalDistance: (totalDistance*0.62137), 2) );
            mDistanceValueTv.setText(value);

        }
    }

    @Override
    public void onResponseStepEmptyData() {
        super.onResponseStepEmptyData();
        rl_step_data.setVisibility(View.INVISIBLE);
        rl_step_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseHeartData(HeartData heartData) {
        super.onResponseHeartData(heartData);
        rl_heart_data.setVisibility(View.VISIBLE);
        rl_heart_empty.setVisibility(View.INVISIBLE);

        //心率
        heartDetails = heartData.getHeartDetails();
        if (heartDetails != null && heartDetails.size() > 0) {
            Collections.sort(heartDetails);
            HeartDetailData heartDetail = heartDetails.get(heartDetails.size() - 1);
            mHeartValueTv.setText(String.valueOf(heartDetail.getHeart()));
            String mDate = DateUtils.getStrToDateMd("" + heartData.getTimestamp());
            tv_heart_date.setText(mDate);
            reDrawHeartData();
        } else {
            mHeartValueTv.setText(String.valueOf(heartData.getHeartRate()));
        }
    }

    @Override
    public void onResponseRealHeartData(HeartData heartData) {
        super.onResponseHeartData(heartData);
        rl_heart_data.setVisibility(View.VISIBLE);
        rl_heart_empty.setVisibility(View.INVISIBLE);

        //心率
        heartDetails = heartData.getHeartDetails();
        if (heartDetails != null && heartDetails.size() > 0) {
            Collections.sort(heartDetails);
            HeartDetailData heartDetail = heartDetails.get(heartDetails.size() - 1);
            mHeartValueTv.setText(String.valueOf(heartDetail.getHeart()));
            String mDate = DateUtils.getStrToDateMd("" + heartData.getTimestamp());
            tv_heart_date.setText(mDate);
        } else {
            mHeartValueTv.setText(String.valueOf(heartData.getHeartRate()));
        }
    }

    @Override
    public void onResponseHeartEmptyData() {
        super.onResponseHeartEmptyData();
        rl_heart_data.setVisibility(View.INVISIBLE);
        rl_heart_empty.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResponseSleepData(SleepData sleepData) {
        super.onResponseSleepData(sleepData);
        LogUtil.d(TAG, "sleepData = " + sleepData.toString());
        rl_sleep_data.setVisibility(View.VISIBLE);
        rl_sleep_empty.setVisibility(View.INVISIBLE);
        mSleepData = sleepData;
        // The durations are summed and divided by 60 twice, so they are in seconds. Light 14400,
        // deep 7200 and awake 1800 give 23400 s, or 390 min, shown as 6 h 30 min.
        int lenthlight = sleepData.getLightSleepDuration();
        int lenthdeep = sleepData.getDeepSleepDuration();
        int lenthAwake = sleepData.getAwakeDuration();
        //睡眠总时间
        int mSleepDuration = (int)lenthlight + (int)lenthdeep + (int)lenthAwake;
        // A quarter of the light duration (integer division) becomes the third weight and the rest
        // the second. Light 14400 gives the weights 7200, 10800, 3600 and 1800.
        int mLightDuration = (int)lenthlight / 4;
        int needMin = mSleepDuration / 60;
        int hour = needMin / 60;
        int min = needMin % 60;
        tv_sleep_date.setText(DateUtils.getStrToDateMd("" + sleepData.getTimestamp()));
        mSleepValueTv.setText("" + hour);
        mSleepValueTv2.setText("" + min);

        //深睡眠，比例休眠，浅睡眠，清醒
        float[] weights = { (int)lenthdeep,(int)lenthlight - mLightDuration , mLightDuration, (int)lenthAwake};
        spv_sleep.setWeights(weights);
        spv_sleep.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseSleepEmptyData() {
        super.onResponseSleepEmptyData();
        spv_sleep.setVisibility(View.INVISIBLE);
        rl_sleep_data.setVisibility(View.INVISIBLE);
        rl_sleep_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseBloodData(BloodData bloodData) {
        super.onResponseBloodData(bloodData);
        Log.i(TAG,"bloodData = " + bloodData.toString());
        rl_blood_data.setVisibility(View.VISIBLE);
        rl_blood_empty.setVisibility(View.INVISIBLE);
        bloodDetails = bloodData.getBloodDetails();
        if (bloodDetails != null && bloodDetails.size() > 0) {
            for (int i = 0;i < bloodDetails.size();i ++) {
                BloodDetailData bdd = bloodDetails.get(i);
                Log.i(TAG,"bloodDetailData = " + bdd.toString());
                int maxValue = bdd.getSBP();
                int minValue = bdd.getDBP();
                if (maxValue > 0) {
                    mBloodValueTv.setText(maxValue + "/" + minValue);
                    tv_blood_date.setText(DateUtils.getStrToDateMd("" + bdd.getTimestamp()));
                }
            }
            reDrawBpData();
        } else {
            mBloodValueTv.setText( bloodData.getAvgSBP() + "/" +  bloodData.getAvgDBP());
            tv_blood_date.setText(DateUtils.getStrToDateMd("" + bloodData.getTimestamp()));
        }

    }

    @Override
    public void onResponseBloodEmptyData() {
        super.onResponseBloodEmptyData();
        rl_blood_data.setVisibility(View.INVISIBLE);
        rl_blood_empty.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResponseOxygenData(OxygenData oxygenData) {
        super.onResponseOxygenData(oxygenData);
        rl_oxygen_data.setVisibility(View.VISIBLE);
        rl_oxygen_empty.setVisibility(View.INVISIBLE);
        if(oxygenData != null) {
            List<OxygenDetailData> oxygenDetails = oxygenData.getOxygenDetailDataList();
            if (oxygenDetails != null && oxygenDetails.size() > 0) {
                OxygenDetailData bdd = oxygenDetails.get(oxygenDetails.size() - 1);
                if(bdd != null) {
                    int maxValue = bdd.getOxygen();
                    Log.i(TAG, "value = " + maxValue + "time = " + bdd.getDateTimes());
                    if (maxValue > 0) {
                        mOxygenValueTv.setText(maxValue + "%");
                        tv_oxygen_date.setText(DateUtils.getStrToDateMd("" + DateUtils.string2MillisTimes(bdd.getDateTimes())));
                    }
                }

            }
        }
    }
    @Override
    public void onResponseOxygen(List<BloodOxygen> oxygenData) {
        rl_oxygen_data.setVisibility(View.VISIBLE);
        rl_oxygen_empty.setVisibility(View.INVISIBLE);
        //血氧
        oxygenDetails = oxygenData;
        if (oxygenDetails != null && oxygenDetails.size() > 0) {
            reDrawOxygenData();
            for (int i = 0;i < oxygenDetails.size();i ++) {
                BloodOxygen bdd = oxygenDetails.get(i);
                int maxValue = bdd.getValue();
                Log.i(TAG,"value = " + maxValue + "time = " + bdd.getDateTime());

                if (maxValue > 0) {
                    mOxygenValueTv.setText( maxValue  + "%");
                    tv_oxygen_date.setText( DateUtils.getStrToDateMd("" + DateUtils.string2MillisTimes(bdd.getDateTime())));
                }
            }
        } else {
            mOxygenValueTv.setText( 0  + "%");
        }
    }

    @Override
    public void onResponseOxygenEmptyData() {
        super.onResponseOxygenEmptyData();
        rl_oxygen_data.setVisibility(View.INVISIBLE);
        rl_oxygen_empty.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResponseTemperatureData(TemperatureData temperatureData) {
        LogUtil.d(HealthFragment.class.getName(), "onResponseTemperatureData");
        super.onResponseTemperatureData(temperatureData);
        rl_temperature_data.setVisibility(View.VISIBLE);
        rl_temperature_empty.setVisibility(View.INVISIBLE);
        if(temperatureData.getTimestamp() == DateUtils.string2Millis(DateUtils.getCurrentDate(new Date()))) {
            boolean isDegree = (boolean) SPUtils.get(mContext, "temperature", true);
            LogUtil.d(HealthFragment.class.getName(), "temperature bool:" + isDegree);
            mTemperatureNoDataTv.setVisibility(View.GONE);
            List<TemperatureDetailData> temperatureDetailData = temperatureData.getTempDetailData();
            double bodyTemperature = 0;
            if (temperatureDetailData != null && temperatureDetailData.size() > 0) {
                TemperatureDetailData temp = temperatureDetailData.get(0);
                bodyTemperature = temp.getBodyTemp();
            } else {
                bodyTemperature = temperatureData.getBodyTemp();
            }

            if (!isDegree) {
                bodyTemperature = Utils.decimalTo2(bodyTemperature * 9.0 / 5.0 + 32.0, 2);
            }
            mTemperatureValueTv.setText(bodyTemperature + " " + (isDegree ? "℃" : "℉"));
        }
    }

    @Override
    public void onResponseSportData(SportDetailData sportData) {
        super.onResponseSportData(sportData);
        rl_exercise_data.setVisibility(View.VISIBLE);
        rl_exercise_empty.setVisibility(View.INVISIBLE);
        mSportDetailData = sportData;
        // The card date comes from getSportTimes, not from today.
        tv_exercise_date.setText(DateUtils.getStrToDateMd("" + sportData.getSportTimes()));
        String[] sport = mContext.getResources().getStringArray(R.array.sport_detail_type);
        // A sport type outside the bounds of the sport_detail_type array falls back to the first
        // name.
        if (mSportDetailData.getSportType() <= sport.length -1 && mSportDetailData.getSportType() >= 0) {
            health_exercise_type_title.setText(sport[mSportDetailData.getSportType()]);
        } else {
            health_exercise_type_title.setText(sport[0]);
        }

        // These sport type codes show calories instead of distance and pace.
        boolean showCal = false;
        switch(mSportDetailData.getSportType()){
            case 8:
            case 13:
            case 14:
            case 16:
            case 19:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
                showCal = true;
        }
        if(!showCal){
            tv_pace_unit.setVisibility(View.VISIBLE);
            tv_pace.setVisibility(View.VISIBLE);
            boolean metric = (boolean) SPUtils.get(mContext,"metric", true);
            // The distance is divided by 1000 and, when metric is false, scaled by 0.62137. A
            // distance of 5000 gives 5.0, or 3.10685 before decimalTo2.
            health_exercise_value.setText(String.valueOf(Utils.decimalTo2(metric ? mSportDetailData.getDistance() / 1000.0 :(mSportDetailData.getDistance() / 1000.0 * 0.62137), 2)));
            health_exercise_unit.setText(metric ? mContext.getString(R.string.string_distance_unit) : mContext.getString(R.string.string_distance_unit_metric));
            int pace = (int)mSportDetailData.getPace();
            // The pace is cut to an int and, when metric is false, multiplied by 0.621371192237
            // and cut again, so 300 becomes 186.
            if(!metric) pace = (int)((double)pace * 0.621371192237);
            tv_pace.setText(Utils.getCurrentPace(pace));
            tv_pace_unit.setText("/" + (metric ? mContext.getString(R.string.string_distance_unit) : mContext.getString(R.string.string_distance_unit_metric)));
        } else {
            health_exercise_value.setText(String.valueOf(Utils.decimalTo2(mSportDetailData.getCalorie(), 2)));
            health_exercise_unit.setText(mContext.getString(R.string.string_calorie_unit));
            tv_pace_unit.setVisibility(View.INVISIBLE);
            tv_pace.setVisibility(View.INVISIBLE);
        }

        List<LatLng> latLngs = new ArrayList<>();
        // The trajectory text is a comma-separated list of records. Each record is split on | and
        // its third and fourth fields are read as latitude and longitude, so a|b|10.5|20.5 adds
        // the point (10.5, 20.5). Records with fewer than four fields, or with either coordinate
        // exactly 0, are skipped. A field that is not numeric throws NumberFormatException.
        String[] steps = mSportDetailData.getSportTrajectoryDetails().split(",");
        if(steps.length > 0) {
            for(String step:steps) {
                String[] coordinate = step.split("\\|");
                if(coordinate.length >= 4) {
                    double latitude = Double.parseDouble(coordinate[2]);
                    double longitude = Double.parseDouble(coordinate[3]);
                    if (latitude == 0 || longitude == 0) {
                        continue;
                    } else {
                        latLngs.add(new LatLng(latitude, longitude));
                    }
                }
            }
            // An empty point list is passed too, and drawMap ignores it.
            drawMap(latLngs);
        }
        // The duration text is set whether or not a trail was drawn.
        tv_duration.setText(DateUtils.getTime(mSportDetailData.getDuration()));

    }

    private void drawMap(List<LatLng> oldPoints) {
        // Runs only for a non-empty list. The map is configured once per view: normal type,
        // location dot hidden with transparent circle colors, location button off, zoom gestures
        // on and maximum zoom 16.
        if (oldPoints != null && oldPoints.size() > 0) {
            if (aMap == null) {
                aMap = mv_map.getMap();
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                //设置定位蓝点样式
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                //设置定位蓝点的Style
                myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
                myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
                myLocationStyle.showMyLocation(false);
                aMap.setMyLocationStyle(myLocationStyle);
                //初始化地图控制器对象
                UiSettings mUiSettings = aMap.getUiSettings();
                //设置定位按钮是否显示
                mUiSettings.setMyLocationButtonEnabled(false);
                //设置是否可进行手势缩放
                mUiSettings.setZoomGesturesEnabled(true);
                aMap.setMaxZoomLevel(16);
                //设置Myloactionstyle中定位一次，且将视角移动到地图中心点。
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            }

            // Map labels are Chinese when Utils.getLanguage reports zh and English otherwise.
            if ("zh".equals(Utils.getLanguage())) {
                aMap.setMapLanguage("zh_cn");
            }else {
                aMap.setMapLanguage("en");
            }

            //坐标转换
            List<LatLng> mPoints = new ArrayList<>();

            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            LatLng firstPoint = oldPoints.get(0);
            boolean needTrans = true;
            // The conversion is decided once from the first point. If GPSCorrect.outOfChina
            // reports that point outside, every point is used as it is; otherwise every point goes
            // through GPSCorrect.wgs2gcj.
            if (GPSCorrect.outOfChina(firstPoint.latitude, firstPoint.longitude)) {
                needTrans = false;
            }
            for (int i = 0; i < oldPoints.size(); i ++) {
                LatLng latLng = oldPoints.get(i);
                if(!needTrans) {
                    mPoints.add(latLng);
                }else {
                    LatLng target = GPSCorrect.wgs2gcj(latLng);
                    mPoints.add(target);
                }
                // Reads back the point just added, so the bounds cover the coordinates that are
                // actually drawn.
                boundsBuilder.include(mPoints.get(i));
            }
            // clear removes the previous workout's overlays before the start and end markers, the
            // camera move with 60 px padding and the polyline are added.
            aMap.clear();
            aMap.addMarker(new MarkerOptions().position(mPoints.get(0)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_start)).anchor(0.5f, 0.5f));
            aMap.addMarker(new MarkerOptions().position(mPoints.get(mPoints.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_sport_end)).anchor(0.5f, 0.5f));
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 60));
            PolylineOptions options = new PolylineOptions().zIndex(1000).width(10).color(Color.parseColor("#00BF7C")).addAll(mPoints);
            aMap.addPolyline(options);
            aMap.getUiSettings().setAllGesturesEnabled(true);
            // The trail view is filled 2 seconds later, after the animated camera move, because
            // drawTrail projects with whatever camera the map has at that moment.
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawTrail(mPoints);
                }
            }, 2000);

        }
    }

    /**
     * Turns each map point into a screen pixel position with the map's current projection and
     * passes the list to TrailPathView. It relies on aMap being set, which holds when it is called
     * from drawMap, and onDestroyView removes the pending call before clearing aMap.
     */
    private void drawTrail(List<LatLng> mPoints) {
        if (mPoints != null && mPoints.size() > 0) {
                List<Point> temp = new ArrayList<>();
                Projection projection = aMap.getProjection();
                if (mPoints != null && mPoints.size() > 0) {
                    for (int i = 0; i < mPoints.size(); i++) {
                        LatLng mPo = mPoints.get(i);
                        Point point = projection.toScreenLocation(mPo);
                        LogUtil.d(TAG, "x = " + point.x + "y = " + point.y);
                        temp.add(point);
                    }
                    tpv_trail.setPoints(temp);
                    LogUtil.d(TAG, "draw path end");
                }
        }
    }

    @Override
    public void onResponseSportEmptyData() {
        super.onResponseSportEmptyData();
        boolean metric = (boolean) SPUtils.get(mContext,"metric", true);
        health_exercise_unit.setText(metric ? mContext.getString(R.string.string_distance_unit) : mContext.getString(R.string.string_distance_unit_metric));
        rl_exercise_data.setVisibility(View.INVISIBLE);
        rl_exercise_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseMenstrual(List<MenstrualCycle> menstrualCycles) {
        LogUtil.d(TAG, "onResponseMenstrual" + menstrualCycles.size());
        rl_female_data.setVisibility(View.VISIBLE);
        rl_female_empty.setVisibility(View.INVISIBLE);
        femaleCalendars.clear();
        femaleCalendars.addAll(menstrualCycles);
        femaleCycleAdapter.notifyDataSetChanged();
        dearMenstrual();
    }

    @Override
    public void onResponseMenstrualEmpty() {
        LogUtil.d(TAG, "onResponseMenstrualEmpty");
        rl_female_data.setVisibility(View.INVISIBLE);
        rl_female_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseTemperatureEmptyData() {
        super.onResponseTemperatureEmptyData();
        mTemperatureNoDataTv.setVisibility(View.VISIBLE);
        rl_temperature_data.setVisibility(View.VISIBLE);
        rl_temperature_empty.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResponseUserName() {
        super.onResponseUserName();
    }



    @Override
    public void onResponseChangeStepGoal() {
        super.onResponseChangeStepGoal();
        int goal = (int)SPUtils.get(mContext,"step_goal", 10000);
        mStepGoalTv.setText("" + goal);
        health_step_goal_value2.setText("" + goal);
        mStepProgress.setMaxValue(goal);
        mStepProgress.setValue(mStepProgress.getValue());
    }

    @Override
    public void onResponseChangeSleepGoal() {
        super.onResponseChangeSleepGoal();
    }

    @Override
    public void onResponseChangeMetric() {
        LogUtil.d(HealthFragment.class.getName(), "onResponseChangeMetric");
        super.onResponseChangeMetric();
        initMetricData();
        changeWeatherUnit();
        mPresenter.requestStepData(mCurrentDay);
        mPresenter.requestTemperatureData(mCurrentDay);
    }

    private void changeWeatherUnit() {
        // Cached weather counts only when both the min and max strings are present, and both must
        // then parse as numbers or parseDouble throws. The Fahrenheit branch turns 20 into 20 × 9
        // / 5 + 32 = 68.
        HeWeatherBean heWeatherBean = UserOperationManager.get().getHeWeather(mContext);
        if (heWeatherBean != null && heWeatherBean.getTempMin() != null && heWeatherBean.getTempMax()  != null){
            boolean isDegree = (boolean)SPUtils.get(mContext, "temperature", true);
            double weatherMin =Double.parseDouble(heWeatherBean.getTempMin());
            double weatherMax = Double.parseDouble(heWeatherBean.getTempMax());
            if(!isDegree){
                weatherMin = Utils.decimalTo2(((Double)(weatherMin * 9 / 5) + 32), 2);
                weatherMax = Utils.decimalTo2(((Double)(weatherMax * 9 / 5) + 32), 2);
            }
            initWeatherView(true);
        }  else {
            //加载
            initWeatherView(false);
        }
    }

    private void initWeatherInfo() {
        // On start-up, cached weather goes through onResponseWeatherInfo only when both bounds are
        // present, because that method parses them without checking.
        HeWeatherBean heWeatherBean = UserOperationManager.get().getHeWeather(mContext);

        if (heWeatherBean != null && heWeatherBean.getTempMin() != null && heWeatherBean.getTempMax() != null) {
            LogUtil.d(getClass().getName(), "weather onResponseWeatherInfo1");
            onResponseWeatherInfo(heWeatherBean);
        } else {
            //加载
            initWeatherView(false);
        }
    }

    @Override
    public void onResponseWeatherInfo(HeWeatherBean data) {
        super.onResponseWeatherInfo(data);
        LogUtil.d(getClass().getName(), "weather onResponseWeatherInfo2");
        boolean isDegree = (boolean)SPUtils.get(mContext, "temperature", true);
        double weatherMin =Double.parseDouble(data.getTempMin());
        double weatherMax = Double.parseDouble(data.getTempMax());
        if(!isDegree){
            weatherMin = Utils.decimalTo2(((Double)(weatherMin * 9 / 5) + 32), 2);
            weatherMax = Utils.decimalTo2(((Double)(weatherMax * 9 / 5) + 32), 2);
        }
        initWeatherView(true);
        if(BleProfileManager.getInstance().isConnected() && BleProfileManager.getInstance().getDeviceType() == 3){
            BleProfileManager.getInstance().getSendCommand().sendWeatherData(mContext);
        }
        else if(BleProfileManager.getInstance().isConnected() && BleProfileManager.getInstance().getDeviceType() == 9){
            BleProfileManager.getInstance().getAtkSendCommand().sendWeatherData(mContext);
        }
    }

    private void initBanner() {
        // The first call sets the adapter, the indicator and a 5-second auto loop, and ties the
        // banner to this fragment's lifecycle. Later calls only notify the adapter, because
        // mBannerList was refilled in place.
        if(mBannerAdapter == null) {
            mBannerAdapter = new AmazonBannerAdapter(mContext, mBannerList);
            banner.setAdapter(mBannerAdapter);
            banner.setIndicator(new CircleIndicator(mContext));//设置指示器
            banner.setIndicatorSelectedColorRes(R.color.color_black);
            banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);//设置指示器位置
            banner.setIndicatorMargins(new IndicatorConfig.Margins(0,0,
                    BannerConfig.INDICATOR_MARGIN, BannerUtils.dp2px(12)));//设置指示器边距
            banner.isAutoLoop(true);//设置是否自动轮播
            banner.setLoopTime(5000);//设置轮播时间
            banner.setOnBannerListener((data, position) -> {
                AmazonBanner banner = (AmazonBanner) data;
                String url = banner.getLink();
                // A link that Utils.isWebUrl rejects does nothing.
                if (!Utils.isWebUrl(url)) {
                    return;
                }

                // Banners not marked isComment open with no limit. Marked ones need a MAC from
                // UserOperationManager and allow 10 opens per MAC, counted under amz_banner_click
                // followed by the MAC. A stored 9 opens the link and becomes 10, and later taps do
                // nothing.
                if (!banner.isComment()) {
                    openLink(url);
                } else {
                    String mac = UserOperationManager.get().getMac();
                    if (mac == null || "".equals(mac)) {
                        return;
                    }
                    int count = SPUtils.getInt(mContext, "amz_banner_click" + mac, 0);
                    if (count < 10) {
                        openLink(url);
                        // count is the value read at click time. The stored count becomes that
                        // value plus one at once, then the banner visibility is re-evaluated and
                        // the clicks are uploaded.
                        SPUtils.putInt(mContext, "amz_banner_click" + mac, count + 1);
                        new Handler().postDelayed(() -> {
                            //认为它打开了外部浏览器，大于 1秒。
                            onResponseAmzMac();
                            mPresenter.uploadMacClicks();
                        }, 1000);
                    }
                }
            });
            banner.addBannerLifecycleObserver(this);//添加生命周期观察者
        } else {
            mBannerAdapter.notifyDataSetChanged();
        }
    }

    private void openLink(String url) {
        // Appends the MAC from UserOperationManager as a mac query parameter, joined with & when
        // the link already has query parameters and with ? otherwise, then opens the result with
        // ACTION_VIEW. If no app handles the link, startActivity throws ActivityNotFoundException.
        if (Utils.isWebUrl(url)) {
            Uri uri = Uri.parse(url);
            Set<String> queryNames = uri.getQueryParameterNames();
            if (queryNames != null && queryNames.size() > 0) {
                url = url + "&mac=" + UserOperationManager.get().getMac();
            } else {
                url = url + "?mac=" + UserOperationManager.get().getMac();
            }
            Uri uri2 = Uri.parse(url);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
            startActivity(intent2);
        }
    }

    @Override
    public void onResponseAmzMac() {
        super.onResponseAmzMac();
        if(BleProfileManager.getInstance().isConnected() && 3 == BleProfileManager.getInstance().getDeviceType()) {
            long shopId = UserOperationManager.get().getAmazonShopId();
            long merchantId =  UserOperationManager.get().getAmazonMerchantId();
            mBannerList.clear();
            mBannerList.addAll(Collections.unmodifiableList(UserOperationManager.get().getAmazonBanners()));
            if(shopId != -1 && merchantId != -1 && mBannerList != null && mBannerList.size() != 0) {
                mBannerLayout.setVisibility(View.VISIBLE);
                initBanner();
            }else{
                mBannerLayout.setVisibility(View.GONE);
            }
        }else{
            mBannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseLocaleChanged() {
        // A locale change re-runs the banner check, which refills the list.
        super.onResponseLocaleChanged();
        onResponseAmzMac();
    }

    @Override
    public void onLoginSuccess() {
        // Login success and login failure both reload the cards.
        super.onLoginSuccess();
        requestData();
    }

    @Override
    public void onLoginFail() {
        super.onLoginFail();
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(HealthFragment.class.getName(), "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Any result from HealthOrderActivity, including a cancel, rebuilds the grid from the
        // stored order.
        if (requestCode == REQUEST_ORDER_CODE) {
            initItemOrder();
        }
    }
}
