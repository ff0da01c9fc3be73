/*
 * Shows one health measure (steps, sleep, heart rate, blood pressure or blood oxygen) for one
 * period size (day, week or month) as a pager of pages, with the newest period on the right. At
 * start it computes today's period bounds and asks the presenter for the newest period. Each
 * answer is built into a page and, until five pages are held, triggers a request for the period
 * before it; paging left past the lowest page seen so far asks for one more. Live Bluetooth
 * records for the current period are passed through the presenter into today's page while the user
 * stays on that page. The day page also runs a start/stop real-time measurement with a ten-second
 * response timeout, and a back press can stop a running measurement before the activity closes.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.weldevo.zd.R;
import com.weldevo.zd.adapter.HealthDetailAdapter;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.weldevo.zd.ble.BleProfileManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.weldevo.zd.mvp.Contract.HealthDetailContract;
import com.weldevo.zd.mvp.presenter.HealthDetailPresenter;
import com.weldevo.zd.mvp.view.activity.HealthDetailActivity;
import com.weldevo.zd.tool.DateUtils;
import com.weldevo.zd.tool.LogUtil;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.weldevo.zd.widgets.SleepChartView;
import com.weldevo.zd.widgets.SleepHistogramView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 健康详情
 */
public class HealthDetailFragment extends BaseBluetoothDataFragment<HealthDetailContract.IHealthDetailPresenter> implements HealthDetailContract.IHealthDetailView,
        ViewPager.OnPageChangeListener, HealthDetailActivity.OnFragmentBackListener {
    private static final String TAG = "HealthDetailFragment";
    private static final int TYPE_STEP = 101; //步数
    private static final int TYPE_SLEEP = 102; //睡眠
    private static final int TYPE_HEART = 103; //心率
    private static final int TYPE_BLOOD = 104; //血压
    private static final int TYPE_OXYGEN = 105; //血氧

    /**
     * Page indices compared against mPosition. The same values are passed unchanged as the chart
     * mode to ColumnChartView.setMode.
     */
    private static final int DAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;

    /**
     * One of the TYPE_ constants, read from the "type" argument in initViews. It selects which
     * presenter request, page builder, arrow icons and measurement code apply.
     */
    private int mType;
    /**
     * Which period page this instance shows (DAY, WEEK or MONTH), read from the "position"
     * argument. Only the DAY instance (0) shows and updates the measuring panel.
     */
    private int mPosition;

    /**
     * Bounds of the week and month that the next request loads. They start at today's period and
     * move one period back with each step back in onPageSelected or onDealDateRequestData.
     */
    private String mThisWeekFirstDay;
    private String mThisWeekEndDay;
    private String mThisMonthFirstDay;
    private String mThisMonthEndDay;
    //今天、本周、本月的起止日期
    private String mToday;
    /**
     * Today's week and month bounds, copied once in initDate and never moved by paging. The live
     * Bluetooth handlers test incoming records against them to decide whether a record belongs to
     * the newest page.
     */
    private String mTodayWeekFirstDay;
    private String mTodayWeekEndDay;
    private String mTodayMonthFirstDay;
    private String mTodayMonthEndDay;


    private TextView mSelectTv;

    /**
     * Every date string in this fragment uses this yyyy-MM-dd form. That zero-padded form is also
     * why the string compareTo in the live handlers orders dates chronologically.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * On the DAY page, the day that the next request loads. On WEEK and MONTH pages it is the day
     * just before the previous period and is used to derive that period's bounds.
     */
    private String mCurrentDay;

    /**
     * Dates already turned into a page. A date that arrives again refreshes its page instead of
     * adding one.
     */
    private ArrayList<String> mDateList = new ArrayList<>();
    /**
     * Label and view per pager index, indices 0 through 1000. Index 1000 holds the current period
     * and older periods fill lower indices.
     */
    private String[] mDateStringArray = new String[1001];
    private View[] mViewList = new View[1001];
    /**
     * Pager index that the next requestData call asks the presenter to fill. It starts at 1000 and
     * drops by one each time the period steps back.
     */
    private int mViewCount = 1000;
    /**
     * Index of today's page. A detail object whose count equals it is kept as today's data for
     * live updates.
     */
    private int viewSize = 1000;
    /**
     * Number of distinct dates stored so far. The adapter only receives the view array once this
     * reaches 5.
     */
    private int viewNumber = 0;

    private ViewPager mDetailViewPager;
    private HealthDetailAdapter mHealthDetailAdapter;

    /**
     * Lowest page index the user has selected. While it is still 1000 the user has not paged back,
     * and the live handlers update today's page only in that state.
     */
    private int mCurrentMinPosition = 1000;
    /**
     * Set when a page gets selected and cleared on every scroll-state change. An idle state with
     * it unset therefore means a drag ended without changing page.
     */
    private boolean isScrollDistance = false;

    private ImageView mTurnLeft;
    private ImageView mTurnRight;
    private ConstraintLayout mStartLayout;
    private Button mStartMeasuringBtn;
    private GifView mGifView;
    private ImageView mStartBgIv;
    private TextView mStartDataTv;
    private TextView mStartUnitTv;

    /**
     * Updated by the start and end responses on every instance, not only the DAY page. The button
     * handler reads it to choose start or stop, and onBackPressed reads it to decide whether to
     * send a stop.
     */
    private boolean isMeasuring = false;
    /**
     * Read from the "metric" preference in initViews, defaulting to true. It chooses the distance
     * unit and conversion on step pages.
     */
    private boolean isMetric = true;
    /**
     * Main-looper handler. It only schedules and cancels the measuring timeout; its message
     * handler adds nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * 开始测量的超时时间，如果十秒内没收到响应，需要提示测量超时
     */
    private Runnable mStartMeasuringRunnable = () -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                showToast(getString(R.string.string_timeout));
                mStartMeasuringBtn.setEnabled(true);
                isMeasuring = false;
                mGifView.pause();
            });
        }
    };

    /**
     * Builds an instance for one type (a TYPE_ constant) and one page (DAY, WEEK or MONTH). Both
     * values travel in the arguments bundle and are read back in initViews.
     */
    public static HealthDetailFragment newInstance(int type, int position) {
        HealthDetailFragment fragment = new HealthDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_detail;
    }

    /**
     * Runs setup in dependency order. The arrow and panel setup use views found in initViews,
     * setSelectDate needs the dates from initDate, and requestData starts the chained load of the
     * newest five periods.
     */
    @Override
    protected void initData() {
        initTurnLeftRightColor();
        initStartView();
        initDate();
        setSelectDate();
        requestData();

    }

    @Override
    protected void initViews(Bundle mSavedInstanceState) {
        // Without arguments, both fields stay 0. That selects the DAY page and no known type.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mType = mBundle.getInt("type");
            mPosition = mBundle.getInt("position");
        }
        LogUtil.d(TAG, "initView = " + mPosition + " ; " + mType);
        mSelectTv = rootView.findViewById(R.id.health_detail_select_day_tv);
        mDetailViewPager = rootView.findViewById(R.id.health_detail_viewPager);
        mStartLayout = rootView.findViewById(R.id.detail_start_layout);
        mStartMeasuringBtn = rootView.findViewById(R.id.detail_start_btn);
        mGifView = rootView.findViewById(R.id.detail_start_gv);
        mStartBgIv = rootView.findViewById(R.id.detail_start_iv);
        mStartDataTv = rootView.findViewById(R.id.detail_start_data_tv);
        mStartUnitTv = rootView.findViewById(R.id.detail_start_unit_tv);
        mDetailViewPager.addOnPageChangeListener(this);
        mTurnLeft = rootView.findViewById(R.id.turn_left);
        mTurnRight = rootView.findViewById(R.id.turn_right);
        mTurnLeft.setOnClickListener(this);
        mTurnRight.setOnClickListener(this);
        mStartMeasuringBtn.setOnClickListener(this);
        mHealthDetailAdapter = new HealthDetailAdapter();
        mDetailViewPager.setAdapter(mHealthDetailAdapter);
        // Starts on index 1000, the page for the current period. Older periods are added to its
        // left.
        mDetailViewPager.setCurrentItem(mViewCount);
        mDetailViewPager.setOffscreenPageLimit(1);

        isMetric = (boolean) SPUtils.get(context, "metric", true);
        // Registers for back presses so onBackPressed can stop a running measurement before the
        // activity closes. onDestroy clears this registration again.
        if (context instanceof HealthDetailActivity) {
            ((HealthDetailActivity) context).setOnFragmentBackListener(this);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected HealthDetailContract.IHealthDetailPresenter createPresenter() {
        return new HealthDetailPresenter(this);
    }

    @Override
    protected void onFragmentHidden() {

    }

    /**
     * The measuring panel appears only on the DAY page, only when device adapter data exists, and
     * only for heart, blood pressure or oxygen whose capability flag is true. Each shown case
     * first resets the readout with initStartTv, then sets the background, animation and button
     * text color. Steps and sleep hide the panel, and an unknown type leaves its visibility
     * unchanged.
     */
    private void initStartView() {
        if (mPosition != 0) {
            mStartLayout.setVisibility(View.GONE);
            return;
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            mStartLayout.setVisibility(View.GONE);
            return;
        }
        switch (mType) {
            case TYPE_STEP:
            case TYPE_SLEEP:
                mStartLayout.setVisibility(View.GONE);
                break;
            case TYPE_HEART:
                initStartTv();
                mStartBgIv.setImageResource(R.mipmap.ic_heart_start_bg);
                mGifView.setGifResource(R.mipmap.ic_heart_rate_measuring);
                mStartMeasuringBtn.setTextColor(context.getResources().getColor(R.color.color_heart_start_btn_text));
                mStartLayout.setVisibility(deviceAdapterData.getHeartStart() ? View.VISIBLE : View.GONE);
                break;
            case TYPE_BLOOD:
                initStartTv();
                mStartBgIv.setImageResource(R.mipmap.ic_blood_pressure_start_bg);
                mGifView.setGifResource(R.mipmap.ic_blood_pressure_measuring);
                mStartMeasuringBtn.setTextColor(context.getResources().getColor(R.color.color_pressure_start_btn_text));
                mStartLayout.setVisibility(deviceAdapterData.getBloodPressureStart() ? View.VISIBLE : View.GONE);
                break;
            case TYPE_OXYGEN:
                initStartTv();
                mStartBgIv.setImageResource(R.mipmap.ic_blood_oxygen_start_bg);
                mGifView.setGifResource(R.mipmap.ic_blood_oxygen_measuring);
                mStartMeasuringBtn.setTextColor(context.getResources().getColor(R.color.color_oxygen_start_btn_text));
                mStartLayout.setVisibility(deviceAdapterData.getBloodOxygenStart() ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the panel in its idle look: the readout and unit are hidden, the value is reset to "--"
     * and the animation is visible.
     */
    private void initStartTv() {
        mStartDataTv.setVisibility(View.GONE);
        mStartDataTv.setText("--");
        mStartUnitTv.setVisibility(View.GONE);
        mGifView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the arrow icon pair matching the type. An unknown type keeps the layout's own icons.
     */
    private void initTurnLeftRightColor() {
        switch (mType) {
            case TYPE_STEP:
                mTurnLeft.setImageResource(R.mipmap.icon_ecg_forward);
                mTurnRight.setImageResource(R.mipmap.icon_ecg_backward);
                break;
            case TYPE_SLEEP:
                mTurnLeft.setImageResource(R.mipmap.icon_sleep_forward);
                mTurnRight.setImageResource(R.mipmap.icon_sleep_backward);
                break;
            case TYPE_HEART:
                mTurnLeft.setImageResource(R.mipmap.icon_heart_forward);
                mTurnRight.setImageResource(R.mipmap.icon_heart_backward);
                break;
            case TYPE_BLOOD:
                mTurnLeft.setImageResource(R.mipmap.icon_pressure_forward);
                mTurnRight.setImageResource(R.mipmap.icon_pressure_backward);
                break;
            case TYPE_OXYGEN:
                mTurnLeft.setImageResource(R.mipmap.icon_oxygen_forward);
                mTurnRight.setImageResource(R.mipmap.icon_oxygen_backward);
                break;
            default:
                break;
        }
    }

    /**
     * The left arrow moves to the previous page with no lower bound check here. The right arrow
     * refuses to go past the last index of the adapter's view array and shows a toast instead.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.turn_left:
                mDetailViewPager.setCurrentItem(mDetailViewPager.getCurrentItem() - 1);
                break;
            case R.id.turn_right:
                if (mDetailViewPager.getCurrentItem() + 1 >= mHealthDetailAdapter.getViews().length) {
                    Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
                    break;
                }
                mDetailViewPager.setCurrentItem(mDetailViewPager.getCurrentItem() + 1);
                break;
            case R.id.detail_start_btn: {
                // Both branches disable the button and arm the 10 second timeout before sending. A
                // second press therefore cannot send again until a response or the timeout
                // re-enables the button. The first argument of sendRealTimeMeasurement is 1 to
                // start and 2 to stop, and the device type decides which command sender is used.
                int realTimeMeasurementType = getRealTimeMeasurementType();

                if (!isMeasuring) {
                    mStartMeasuringBtn.setEnabled(false);
                    mHandler.postDelayed(mStartMeasuringRunnable, 10 * 1000);
                    //设备类型9使用ATK指令，1为开始测量
                    if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendRealTimeMeasurement(1, realTimeMeasurementType);
                    } else {
                        BleProfileManager.getInstance().getSendCommand().sendRealTimeMeasurement(1, realTimeMeasurementType);
                    }
                } else {
                    mStartMeasuringBtn.setEnabled(false);
                    mHandler.postDelayed(mStartMeasuringRunnable, 10 * 1000);
                    //2为结束测量
                    if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                        BleProfileManager.getInstance().getAtkSendCommand().sendRealTimeMeasurement(2, realTimeMeasurementType);
                    } else {
                        BleProfileManager.getInstance().getSendCommand().sendRealTimeMeasurement(2, realTimeMeasurementType);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns the measurement code sent with the command for the current type, or 0 for an unknown
     * type. Only heart, blood and oxygen can reach the button, because the panel is hidden for
     * steps and sleep.
     */
    private int getRealTimeMeasurementType() {
        switch (mType) {
            case TYPE_STEP:
                return 3;
            case TYPE_SLEEP:
                return 1;
            case TYPE_HEART:
                return 2;
            case TYPE_BLOOD:
                return 5;
            case TYPE_OXYGEN:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Not-supported, error and busy responses all end the attempt the same way. They cancel the
     * timeout, show a message, restore the start text, clear isMeasuring, re-enable the button,
     * pause the animation and reset the readout. Other pages return at once because only the DAY
     * page has the panel.
     */
    @Override
    public void onResponseMeasuringNotSupport() {
        if (mPosition != 0) {
            return;
        }
        LogUtil.d(TAG, "onResponseMeasuringNotSupport");
        mHandler.removeCallbacks(mStartMeasuringRunnable);
        showToast(getString(R.string.string_start_measuring_not_supported));
        mStartMeasuringBtn.setText(getString(R.string.string_start_measuring));
        isMeasuring = false;
        mStartMeasuringBtn.setEnabled(true);
        mGifView.setVisibility(View.VISIBLE);
        mGifView.pause();
        mStartDataTv.setVisibility(View.GONE);
        mStartUnitTv.setVisibility(View.GONE);
        mStartDataTv.setText("--");
    }

    /**
     * Same reset as onResponseMeasuringNotSupport, with a failure message.
     */
    @Override
    public void onResponseMeasuringError() {
        if (mPosition != 0) {
            return;
        }
        LogUtil.d(TAG, "onResponseMeasuringError");
        mHandler.removeCallbacks(mStartMeasuringRunnable);
        showToast(getString(R.string.string_start_measuring_fail));
        mStartMeasuringBtn.setText(getString(R.string.string_start_measuring));
        isMeasuring = false;
        mStartMeasuringBtn.setEnabled(true);
        mGifView.setVisibility(View.VISIBLE);
        mGifView.pause();
        mStartDataTv.setVisibility(View.GONE);
        mStartUnitTv.setVisibility(View.GONE);
        mStartDataTv.setText("--");
    }

    /**
     * Same reset as onResponseMeasuringNotSupport, with a device-busy message.
     */
    @Override
    public void onResponseMeasuringBusy() {
        if (mPosition != 0) {
            return;
        }
        LogUtil.d(TAG, "onResponseMeasuringBusy");
        mHandler.removeCallbacks(mStartMeasuringRunnable);
        showToast(getString(R.string.string_device_busy));
        mStartMeasuringBtn.setText(getString(R.string.string_start_measuring));
        isMeasuring = false;
        mStartMeasuringBtn.setEnabled(true);
        mGifView.setVisibility(View.VISIBLE);
        mGifView.pause();
        mStartDataTv.setVisibility(View.GONE);
        mStartUnitTv.setVisibility(View.GONE);
        mStartDataTv.setText("--");
    }

    /**
     * isMeasuring is set before the page check, so WEEK and MONTH instances also follow the state
     * that onBackPressed reads. Only the DAY page updates the panel: it cancels the timeout, turns
     * the button into a stop button and plays the animation.
     */
    @Override
    public void onResponseMeasuringStart(byte[] bleData) {
        isMeasuring = true;
        if (mPosition != 0) {
            return;
        }
        LogUtil.d(TAG, "onResponseMeasuringStart");
        mHandler.removeCallbacks(mStartMeasuringRunnable);
        mStartMeasuringBtn.setEnabled(true);
        mStartMeasuringBtn.setText(getString(R.string.string_stop_measuring));
        mGifView.setVisibility(View.VISIBLE);
        mStartDataTv.setVisibility(View.GONE);
        mStartUnitTv.setVisibility(View.GONE);
        mGifView.play();
    }

    /**
     * Like the start response, isMeasuring is cleared before the page check. The DAY page then
     * cancels the timeout, restores the start text and pauses the animation.
     */
    @Override
    public void onResponseMeasuringEnd(byte[] bleData) {
        isMeasuring = false;
        if (mPosition != 0) {
            return;
        }
        LogUtil.d(TAG, "onResponseMeasuringEnd");
        mHandler.removeCallbacks(mStartMeasuringRunnable);
        isMeasuring = false;
        mStartMeasuringBtn.setEnabled(true);
        mStartMeasuringBtn.setText(getString(R.string.string_start_measuring));
        mGifView.setVisibility(View.VISIBLE);
        mStartDataTv.setVisibility(View.GONE);
        mStartUnitTv.setVisibility(View.GONE);
        mGifView.pause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the label stored for the selected page, or blank if none is stored. When the user
     * reaches an index lower than any selected before, one more older period is requested.
     * Example: after the first load, pages 996 to 1000 exist and mViewCount is 996. Selecting 999
     * steps the dates back from the 996 period, requests index 995 and sets mCurrentMinPosition to
     * 999.
     */
    @Override
    public void onPageSelected(int position) {
        isScrollDistance = true;
        mSelectTv.setText(TextUtils.isEmpty(mDateStringArray[position]) ? "" : mDateStringArray[position]);
        if (position < mCurrentMinPosition) {
            if (mPosition == DAY) {
                getLastDay(mCurrentDay);
            } else if (mPosition == WEEK) {
                getLastDay(mThisWeekFirstDay);
                getWeekDay(mCurrentDay);
            } else if (mPosition == MONTH) {
                getLastDay(mThisMonthFirstDay);
                getMonthDay(mCurrentDay);
            }
            mViewCount -= 1;
            requestData();
            mCurrentMinPosition = position;
        }
    }

    /**
     * State 0 is ViewPager.SCROLL_STATE_IDLE. A drag that ends idle on the last index without
     * selecting a new page counts as trying to go past the newest period, so it shows the same
     * toast as the right arrow.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 0 && !isScrollDistance) {
            if ((mDetailViewPager.getCurrentItem() + 1 >= mHealthDetailAdapter.getViews().length)) {
                Toast.makeText(context, R.string.tomorrow_no, Toast.LENGTH_SHORT).show();
            }
        }
        isScrollDistance = false;
    }

    /**
     * Asks the presenter for the current type over the period held in the date fields and passes
     * mViewCount along. The answer comes back through the matching onResponse method, which uses
     * the detail's count as the page index. An unknown type or page sends nothing.
     */
    private void requestData() {
        if (mPosition == DAY) {
            if (mType == TYPE_STEP) {
                presenter.requestDayStepData(mCurrentDay, mViewCount);
            } else if (mType == TYPE_SLEEP) {
                presenter.requestDaySleepData(mCurrentDay, mViewCount);
            } else if (mType == TYPE_HEART) {
                presenter.requestDayHeartData(mCurrentDay, mViewCount);
            } else if (mType == TYPE_BLOOD) {
                presenter.requestDayBloodData(mCurrentDay, mViewCount);
            } else if (mType == TYPE_OXYGEN) {
                presenter.requestDayOxygenData(mCurrentDay, mViewCount);
            }
        } else if (mPosition == WEEK) {
            if (mType == TYPE_STEP) {
                presenter.requestWeekStepData(mThisWeekFirstDay, mThisWeekEndDay, mViewCount);
            } else if (mType == TYPE_SLEEP) {
                presenter.requestWeekSleepData(mThisWeekFirstDay, mThisWeekEndDay, mViewCount);
            } else if (mType == TYPE_HEART) {
                presenter.requestWeekHeartData(mThisWeekFirstDay, mThisWeekEndDay, mViewCount);
            } else if (mType == TYPE_BLOOD) {
                presenter.requestWeekBloodData(mThisWeekFirstDay, mThisWeekEndDay, mViewCount);
            } else if (mType == TYPE_OXYGEN) {
                presenter.requestWeekOxygenData(mThisWeekFirstDay, mThisWeekEndDay, mViewCount);
            }
        } else if (mPosition == MONTH) {
            if (mType == TYPE_STEP) {
                presenter.requestMonthStepData(mThisMonthFirstDay, mThisMonthEndDay, mViewCount);
            } else if (mType == TYPE_SLEEP) {
                presenter.requestMonthSleepData(mThisMonthFirstDay, mThisMonthEndDay, mViewCount);
            } else if (mType == TYPE_HEART) {
                presenter.requestMonthHeartData(mThisMonthFirstDay, mThisMonthEndDay, mViewCount);
            } else if (mType == TYPE_BLOOD) {
                presenter.requestMonthBloodData(mThisMonthFirstDay, mThisMonthEndDay, mViewCount);
            } else if (mType == TYPE_OXYGEN) {
                presenter.requestMonthOxygenData(mThisMonthFirstDay, mThisMonthEndDay, mViewCount);
            }
        }


    }

    /**
     * Sets the first label. The day page shows the date with dashes turned into slashes, the week
     * page shows two such dates joined by a dash, and the month page shows the year and month
     * parts of its first day joined by a dash.
     */
    private void setSelectDate() {
        if (mPosition == DAY) {
            mSelectTv.setText(mCurrentDay.replace("-", "/"));
        } else if (mPosition == WEEK) {
            mSelectTv.setText(mThisWeekFirstDay.replace("-", "/") + "-" + mThisWeekEndDay.replace("-", "/"));
        } else if (mPosition == MONTH) {
            mSelectTv.setText(mThisMonthFirstDay.split("-")[0] + "-" + mThisMonthFirstDay.split("-")[1]);
        }
    }

    /**
     * Sets mCurrentDay to the day before mDate, with Calendar.add rolling over month and year
     * boundaries. If mDate does not parse, the calendar keeps the current time, so the result is
     * yesterday.
     */
    private void getLastDay(String mDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(mDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        mCurrentDay = simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 初始化日期（今日、本周、本月）
     */
    private void initDate() {
        Calendar cal = Calendar.getInstance();
        mCurrentDay = simpleDateFormat.format(cal.getTime());
        mToday = simpleDateFormat.format(cal.getTime());
        getWeekDay(mCurrentDay);
        getMonthDay(mCurrentDay);

        // Both mCurrentDay and mToday start as today. The week and month bounds just computed are
        // copied into the fixed mToday fields before any paging moves them.
        mTodayWeekFirstDay = mThisWeekFirstDay;
        mTodayWeekEndDay = mThisWeekEndDay;
        mTodayMonthFirstDay = mThisMonthFirstDay;
        mTodayMonthEndDay = mThisMonthEndDay;
    }

    /**
     * Sets the week bounds for the week containing mDate through DateUtils, so the first weekday
     * depends on that helper. On a parse failure the previous bounds are kept and the error is
     * only printed.
     */
    private void getWeekDay(String mDate) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(Objects.requireNonNull(simpleDateFormat.parse(mDate)));
            java.util.Date dt1 = DateUtils.getThisWeekFirstDay(cal.getTime());
            java.util.Date dt2 = DateUtils.getThisWeekEndDay(cal.getTime());
            mThisWeekFirstDay = simpleDateFormat.format(dt1);
            mThisWeekEndDay = simpleDateFormat.format(dt2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mThisWeekFirstDay = " + mThisWeekFirstDay + " ; mThisWeekEndDay = " + mThisWeekEndDay);
    }

    /**
     * Sets the month bounds for the month containing mDate through DateUtils. On a parse failure
     * the previous bounds are kept and the error is only printed.
     */
    private void getMonthDay(String mDate) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(Objects.requireNonNull(simpleDateFormat.parse(mDate)));
            java.util.Date dt1 = DateUtils.getThisMonthFirstDay(cal.getTime());
            java.util.Date dt2 = DateUtils.getThisMonthLastDay(cal.getTime());
            mThisMonthFirstDay = simpleDateFormat.format(dt1);
            mThisMonthEndDay = simpleDateFormat.format(dt2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "mThisMonthFirstDay = " + mThisMonthFirstDay + " ; mThisMonthEndDay = " + mThisMonthEndDay);
    }

    /**
     * Uses a live step record only for the step type and only while the user is still on the
     * newest page (mCurrentMinPosition equals 1000). On the DAY page the record must fall on
     * today. The presenter rebuilds today's detail for index 1000 and passes it through
     * onResponseDayStepData, which replaces that page once five pages are held. On WEEK and MONTH
     * pages the record must fall inside today's period and a stored detail for today's page must
     * exist, because the presenter merges the record into it.
     */
    @Override
    public void onResponseStepData(StepData stepData) {
        super.onResponseStepData(stepData);
        long mTimestamp = stepData.getTimestamp();
        if (mPosition == DAY && !TextUtils.isEmpty(mToday) && mToday.equals(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd"))) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_STEP) {
                if (presenter != null) {
                    // This local hides the field of the same name. The field is assigned inside
                    // onResponseDayStepData only when the returned count equals viewSize.
                    HealthStepDetailData mTodayStepDetailData = presenter.dealStepData(stepData, DateUtils.getCurrentDate(new java.util.Date()), 1000/*position*/);
                    onResponseDayStepData(mTodayStepDetailData);
                }
            }
        } else if (mPosition == WEEK && !TextUtils.isEmpty(mTodayWeekFirstDay) && !TextUtils.isEmpty(mTodayWeekEndDay) &&
                (DateUtils.string2Millis(mTodayWeekFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayWeekEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            // The period test is inclusive at both ends. The timestamp must be no earlier than
            // string2Millis of the first day, and its yyyy-MM-dd date must not sort after the last
            // day.
            if (mCurrentMinPosition == viewSize && mType == TYPE_STEP) {
                if (mTodayStepDetailData != null && presenter != null) {
                    presenter.dealStepWeekOrMonthData(stepData, mTodayStepDetailData, true, mTodayWeekFirstDay, mTodayWeekEndDay, 1000/*position*/);
                }
            }
        } else if (mPosition == MONTH && !TextUtils.isEmpty(mTodayMonthEndDay) && !TextUtils.isEmpty(mTodayMonthFirstDay) &&
                (DateUtils.string2Millis(mTodayMonthFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayMonthEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_STEP) {
                if (mTodayStepDetailData != null && presenter != null) {
                    presenter.dealStepWeekOrMonthData(stepData, mTodayStepDetailData, false, mTodayMonthFirstDay, mTodayMonthEndDay, 1000/*position*/);
                }
            }
        }
    }

    /**
     * Same gating and flow as onResponseStepData, for heart records and the heart type.
     */
    @Override
    public void onResponseHeartData(HeartData heartData) {
        super.onResponseHeartData(heartData);
        long mTimestamp = heartData.getTimestamp();
        if (mPosition == DAY && !TextUtils.isEmpty(mToday) && mToday.equals(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd"))) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_HEART) {
                if (presenter != null) {
                    HealthHeartDetailData mTodayHeartDetailData = presenter.dealHeartData(heartData, DateUtils.getCurrentDate(new java.util.Date()), 1000/*position*/);
                    onResponseDayHeartData(mTodayHeartDetailData);
                }
            }
        } else if (mPosition == WEEK && !TextUtils.isEmpty(mTodayWeekFirstDay) && !TextUtils.isEmpty(mTodayWeekEndDay) &&
                (DateUtils.string2Millis(mTodayWeekFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayWeekEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_HEART) {
                if (mTodayHeartDetailData != null && presenter != null) {
                    presenter.dealHeartWeekOrMonthData(heartData, mTodayHeartDetailData, true, mTodayWeekFirstDay, mTodayWeekEndDay, 1000/*position*/);
                }
            }
        } else if (mPosition == MONTH && !TextUtils.isEmpty(mTodayMonthFirstDay) && !TextUtils.isEmpty(mTodayMonthEndDay) &&
                (DateUtils.string2Millis(mTodayMonthFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayMonthEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_HEART) {
                if (mTodayHeartDetailData != null && presenter != null) {
                    presenter.dealHeartWeekOrMonthData(heartData, mTodayHeartDetailData, false, mTodayMonthFirstDay, mTodayMonthEndDay, 1000/*position*/);
                }
            }
        }
    }

    /**
     * Same gating and flow as onResponseStepData, for blood pressure records and the blood type.
     */
    @Override
    public void onResponseBloodData(BloodData bloodData) {
        super.onResponseBloodData(bloodData);
        long mTimestamp = bloodData.getTimestamp();
        if (mPosition == DAY && !TextUtils.isEmpty(mToday) && mToday.equals(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd"))) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_BLOOD) {
                if (presenter != null) {
                    HealthBloodDetailData mTodayBloodDetailData = presenter.dealBloodData(bloodData, DateUtils.getCurrentDate(new java.util.Date()), 1000/*position*/);
                    onResponseDayBloodData(mTodayBloodDetailData);
                }
            }
        } else if (mPosition == WEEK && !TextUtils.isEmpty(mTodayWeekFirstDay) && !TextUtils.isEmpty(mTodayWeekEndDay) &&
                (DateUtils.string2Millis(mTodayWeekFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayWeekEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_BLOOD) {
                if (mTodayBloodDetailData != null && presenter != null) {
                    presenter.dealBloodWeekOrMonthData(bloodData, mTodayBloodDetailData, true, mTodayWeekFirstDay, mTodayWeekEndDay, 1000/*position*/);
                }
            }
        } else if (mPosition == MONTH && !TextUtils.isEmpty(mTodayMonthFirstDay) && !TextUtils.isEmpty(mTodayMonthEndDay) &&
                (DateUtils.string2Millis(mTodayMonthFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayMonthEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_BLOOD) {
                if (mTodayBloodDetailData != null && presenter != null) {
                    presenter.dealBloodWeekOrMonthData(bloodData, mTodayBloodDetailData, false, mTodayMonthFirstDay, mTodayMonthEndDay, 1000/*position*/);
                }
            }
        }
    }

    /**
     * Same gating and flow as onResponseStepData, for oxygen records and the oxygen type.
     */
    @Override
    public void onResponseOxygenData(OxygenData oxygenData) {
        super.onResponseOxygenData(oxygenData);
        long mTimestamp = oxygenData.getTimestamp();
        if (mPosition == DAY && !TextUtils.isEmpty(mToday) && mToday.equals(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd"))) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_OXYGEN) {
                if (presenter != null) {
                    HealthOxygenDetailData mTodayOxygenDetailData = presenter.dealOxygenData(oxygenData, DateUtils.getCurrentDate(new java.util.Date()), 1000/*position*/);
                    onResponseDayOxygenData(mTodayOxygenDetailData);
                }
            }
        } else if (mPosition == WEEK && !TextUtils.isEmpty(mTodayWeekFirstDay) && !TextUtils.isEmpty(mTodayWeekEndDay) &&
                (DateUtils.string2Millis(mTodayWeekFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayWeekEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_OXYGEN) {
                if (mTodayOxygenDetailData != null && presenter != null) {
                    presenter.dealOxygenWeekOrMonthData(oxygenData, mTodayOxygenDetailData, true, mTodayWeekFirstDay, mTodayWeekEndDay, 1000/*position*/);
                }
            }
        } else if (mPosition == MONTH && !TextUtils.isEmpty(mTodayMonthFirstDay) && !TextUtils.isEmpty(mTodayMonthEndDay) &&
                (DateUtils.string2Millis(mTodayMonthFirstDay, "yyyy-MM-dd") <= mTimestamp && mTodayMonthEndDay.compareTo(DateUtils.millis2Time(mTimestamp, "yyyy-MM-dd")) >= 0)) {
            if (mCurrentMinPosition == viewSize && mType == TYPE_OXYGEN) {
                if (mTodayOxygenDetailData != null && presenter != null) {
                    presenter.dealOxygenWeekOrMonthData(oxygenData, mTodayOxygenDetailData, false, mTodayMonthFirstDay, mTodayMonthEndDay, 1000/*position*/);
                }
            }
        }
    }

    /**
     * Both presenter results and live rebuilds arrive here, and the guard drops results meant for
     * another page or type. The count is the pager index, and the detail for index 1000 is kept as
     * today's data for later live merges.
     */
    @Override
    public void onResponseDayStepData(HealthStepDetailData mStepDetailData) {
        if (mPosition == DAY && mType == TYPE_STEP) {
            String date = mStepDetailData.getDate();
            int position = mStepDetailData.getCount();
            if (position == viewSize) {
                mTodayStepDetailData = mStepDetailData;
            }
            View mLayout = initStepView(mStepDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Unlike the other types, sleep keeps no copy of today's detail, so no live merge base exists
     * for sleep.
     */
    @Override
    public void onResponseDaySleepData(HealthSleepDetailData mSleepDetailData) {
        if (mPosition == DAY && mType == TYPE_SLEEP) {
            String date = mSleepDetailData.getDate();
            LogUtil.i(getClass().getSimpleName(), "onResponseDaySleepData = " + date + " ; " + mSleepDetailData.getCount());
            View mLayout = initSleepView(mSleepDetailData);
            onDealDateRequestData(mLayout, date, mSleepDetailData.getCount());
        }
    }

    /**
     * Same flow as onResponseDayStepData for heart. The detail at index 1000 becomes the base for
     * live heart merges.
     */
    @Override
    public void onResponseDayHeartData(HealthHeartDetailData mHeartDetailData) {
        if (mPosition == DAY && mType == TYPE_HEART) {
            String date = mHeartDetailData.getDate();
            int position = mHeartDetailData.getCount();
            LogUtil.i(getClass().getSimpleName(), "onResponseDayHeartData = " + date + " ; " + position);
            if (position == viewSize) {
                mTodayHeartDetailData = mHeartDetailData;
            }
            View mLayout = initHeartView(mHeartDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Same flow as onResponseDayStepData for blood pressure.
     */
    @Override
    public void onResponseDayBloodData(HealthBloodDetailData mBloodDetailData) {
        if (mPosition == DAY && mType == TYPE_BLOOD) {
            String date = mBloodDetailData.getDate();
            int position = mBloodDetailData.getCount();
            LogUtil.i(getClass().getSimpleName(), "onResponseDayBloodData = " + date + " ; " + position);
            if (position == viewSize) {
                mTodayBloodDetailData = mBloodDetailData;
            }
            View mLayout = initBloodView(mBloodDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Same flow as onResponseDayStepData for oxygen.
     */
    @Override
    public void onResponseDayOxygenData(HealthOxygenDetailData mOxygenDetailData) {
        if (mPosition == DAY && mType == TYPE_OXYGEN) {
            String date = mOxygenDetailData.getDate();
            int position = mOxygenDetailData.getCount();
            LogUtil.i(getClass().getSimpleName(), "onResponseDayOxygenData = " + date + " ; " + position + " ； " + mOxygenDetailData.toString());
            if (position == viewSize) {
                mTodayOxygenDetailData = mOxygenDetailData;
            }
            View mLayout = initOxygenView(mOxygenDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * On the WEEK page this check passes for every callback, while on the MONTH page only step
     * results pass. The count is again the pager index, and index 1000 updates today's step data.
     */
    @Override
    public void onResponseWeekOrMonthStepData(HealthStepDetailData mStepDetailData) {
        if (mPosition == WEEK || (mPosition == MONTH && mType == TYPE_STEP)) {
            String date = mStepDetailData.getDate();
            int position = mStepDetailData.getCount();
            if (position == viewSize) {
                mTodayStepDetailData = mStepDetailData;
            }
            LogUtil.i(getClass().getSimpleName(), "onResponseWeekOrMonthStepData = " + date + " ; " + position);
            View mLayout = initStepView(mStepDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Builds a week or month sleep page at the index given by the count. No today's copy is kept.
     */
    @Override
    public void onResponseWeekOrMonthSleepData(HealthSleepDetailData mSleepDetailData) {
        if (mPosition == WEEK || (mPosition == MONTH && mType == TYPE_SLEEP)) {
            String date = mSleepDetailData.getDate();
            int position = mSleepDetailData.getCount();
            LogUtil.i(getClass().getSimpleName(), "onResponseWeekOrMonthSleepData = " + date + " ; " + position);
            View mLayout = initSleepView(mSleepDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Heart counterpart of onResponseWeekOrMonthStepData, with the same guard shape.
     */
    @Override
    public void onResponseWeekOrMonthHeartData(HealthHeartDetailData mHeartDetailData) {
        if (mPosition == WEEK || (mPosition == MONTH && mType == TYPE_HEART)) {
            String date = mHeartDetailData.getDate();
            int position = mHeartDetailData.getCount();
            if (position == viewSize) {
                mTodayHeartDetailData = mHeartDetailData;
            }
            LogUtil.i(getClass().getSimpleName(), "onResponseWeekOrMonthHeartData = " + date + " ; " + position);
            View mLayout = initHeartView(mHeartDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Blood pressure counterpart of onResponseWeekOrMonthStepData, with the same guard shape.
     */
    @Override
    public void onResponseWeekOrMonthBloodData(HealthBloodDetailData mBloodDetailData) {
        if (mPosition == WEEK || (mPosition == MONTH && mType == TYPE_BLOOD)) {
            String date = mBloodDetailData.getDate();
            int position = mBloodDetailData.getCount();
            LogUtil.i(getClass().getSimpleName(), "onResponseWeekOrMonthBloodData = " + date + " ; " + position);
            if (position == viewSize) {
                mTodayBloodDetailData = mBloodDetailData;
            }
            View mLayout = initBloodView(mBloodDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Compares with the literal 1000, the same value as viewSize.
     */
    @Override
    public void onResponseWeekOrMonthOxygenData(HealthOxygenDetailData mOxygenDetailData) {
        if (mPosition == WEEK || (mPosition == MONTH && mType == TYPE_OXYGEN)) {
            String date = mOxygenDetailData.getDate();
            int position = mOxygenDetailData.getCount();
            LogUtil.i(getClass().getSimpleName(), "onResponseWeekOrMonthOxygenData = " + date + " ; " + position);
            if (position == 1000) {
                mTodayOxygenDetailData = mOxygenDetailData;
            }
            View mLayout = initOxygenView(mOxygenDetailData);
            onDealDateRequestData(mLayout, date, position);
        }
    }

    /**
     * Latest detail for today's page (index 1000) per type. The response methods set these, and on
     * WEEK and MONTH pages they are the base into which the presenter merges live records.
     */
    private HealthStepDetailData mTodayStepDetailData;
    private HealthHeartDetailData mTodayHeartDetailData;
    private HealthBloodDetailData mTodayBloodDetailData;
    private HealthOxygenDetailData mTodayOxygenDetailData;


    /**
     * Inflates a fresh page with no parent, so the adapter decides how it is attached. The four
     * figures are max step, distance, a minute figure and calories. The chart gets the period
     * mode, the max step as its maximum and the per-slot data list.
     */
    private View initStepView(HealthStepDetailData mStepData) {
        LogUtil.d(TAG, "initStepView = " + mStepData.toString());
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_step_detail_item, null);
        ((TextView) mView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.max_step);
        ((TextView) mView.findViewById(R.id.detail_second_tv_unit)).setText((isMetric ? R.string.kilometers : R.string.string_distance_unit_metric));
        ((TextView) mView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.duration_minute);
        ((TextView) mView.findViewById(R.id.detail_four_tv_unit)).setText(R.string.consumption);
        ((TextView) mView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(mStepData.getMaxStep()));
        // A distance of zero prints as "0" rather than "0.00". Otherwise it shows two decimals,
        // multiplied by 0.62137 when not metric: 3.5 becomes 2.174795, shown as "2.17". The minute
        // figure below uses the unconverted distance times 15, rounded, so 3.5 gives
        // Math.round(52.5) = 53 in either unit.
        double distance = mStepData.getDistance();
        if (distance == 0) {
            ((TextView) mView.findViewById(R.id.detail_second_tv)).setText("0");
        } else {
            ((TextView) mView.findViewById(R.id.detail_second_tv)).setText(String.format(Locale.ENGLISH, "%.2f", (isMetric ? distance : distance * 0.62137)));
        }
        ((TextView) mView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(Math.round(mStepData.getDistance() * 15)));
        // Calories follow the same rule as distance: exactly zero prints as "0", anything else
        // with two decimals.
        double calorie = mStepData.getCalorie();
        if (calorie == 0) {
            ((TextView) mView.findViewById(R.id.detail_four_tv)).setText("0");
        } else {
            ((TextView) mView.findViewById(R.id.detail_four_tv)).setText(String.format(Locale.ENGLISH, "%.2f", calorie));
        }

        // The chart mode is the page index itself (DAY 0, WEEK 1, MONTH 2). Any other value leaves
        // the chart's default mode.
        ColumnChartView mColumnChartView = mView.findViewById(R.id.detail_step_columnChartView);
        if (mPosition == DAY) {
            mColumnChartView.setMode(DAY);
        } else if (mPosition == WEEK) {
            mColumnChartView.setMode(WEEK);
        } else if (mPosition == MONTH) {
            mColumnChartView.setMode(MONTH);
        }
        ((TextView) mView.findViewById(R.id.total_title_tv)).setTextColor(context.getResources().getColor(R.color.color_0A1648));
        ((TextView) mView.findViewById(R.id.total_title_tv)).setText(String.valueOf(mStepData.getStep()));
        ((TextView) mView.findViewById(R.id.total_title_tv_unit)).setText(R.string.step_unit);
        mColumnChartView.setMaxValue(mStepData.getMaxStep());
        mColumnChartView.setHistogramData(mStepData.getDataList());
        mColumnChartView.drawValue();


        return mView;
    }

    /**
     * Fills four duration figures and a headline, each split by 60 into two zero-padded parts: 135
     * becomes "02:15". The third figure is the total sleep time and the fourth the awake time.
     */
    private View initSleepView(HealthSleepDetailData mSleepData) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_sleep_detail_item, null);
        ((TextView) mView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.deep_sleep_duration);
        ((TextView) mView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.light_sleep_duration);
        ((TextView) mView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.sleep_duration);
        ((TextView) mView.findViewById(R.id.detail_four_tv_unit)).setText(R.string.awake_duration);
        String deepSleep = String.format(Locale.ENGLISH, "%02d", mSleepData.getDeepSleep() / 60) + ":" + String.format(Locale.ENGLISH, "%02d", mSleepData.getDeepSleep() % 60);
        String lightSleep = String.format(Locale.ENGLISH, "%02d", mSleepData.getLightSleep() / 60) + ":" + String.format(Locale.ENGLISH, "%02d", mSleepData.getLightSleep() % 60);
        String wakeUp = String.format(Locale.ENGLISH, "%02d", mSleepData.getAwakeTime() / 60) + ":" + String.format(Locale.ENGLISH, "%02d", mSleepData.getAwakeTime() % 60);
        String sleepTime = String.format(Locale.ENGLISH, "%02d", mSleepData.getSleepTime() / 60) + ":" + String.format(Locale.ENGLISH, "%02d", mSleepData.getSleepTime() % 60);
        ((TextView) mView.findViewById(R.id.detail_first_tv)).setText(deepSleep);
        ((TextView) mView.findViewById(R.id.detail_second_tv)).setText(lightSleep);
        ((TextView) mView.findViewById(R.id.detail_third_tv)).setText(sleepTime);
        ((TextView) mView.findViewById(R.id.detail_four_tv)).setText(wakeUp);

        SleepChartView mSleepChartView = mView.findViewById(R.id.detail_sleepChartView);
        SleepHistogramView mSleepHistogram = mView.findViewById(R.id.detail_sleepHistogramView);
        // The DAY page draws the sleep chart from getChartDataList. WEEK and MONTH hide it and
        // draw the histogram in mode 0 or 1 from getHistogramDataList. A null or empty list clears
        // the view instead of drawing.
        if (mPosition == DAY) {
            mSleepChartView.setVisibility(View.VISIBLE);
            mSleepHistogram.setVisibility(View.GONE);
            List<SleepChartView.ValueBean> value = mSleepData.getChartDataList();
            if (value != null && value.size() > 0) {
                mSleepChartView.setValue(value);
            } else {
                mSleepChartView.clearValue();
            }
        } else {
            mSleepChartView.setVisibility(View.GONE);
            mSleepHistogram.setVisibility(View.VISIBLE);
            if (mPosition == WEEK) {
                mSleepHistogram.setMode(0);
            } else {
                mSleepHistogram.setMode(1);
            }
            List<SleepHistogramView.ValueBean> value = mSleepData.getHistogramDataList();
            if (value != null && value.size() > 0) {
                mSleepHistogram.setValue(value);
            } else {
                mSleepHistogram.clearValue();
            }
        }
        // The headline uses the same split with h and m suffixes, so 135 gives "02h 15m". The unit
        // label is hidden because the text carries its own units.
        String total = String.format(Locale.ENGLISH, "%02d", mSleepData.getSleepTime() / 60) + "h "
                + String.format(Locale.ENGLISH, "%02d", mSleepData.getSleepTime() % 60) + "m";
        ((TextView) mView.findViewById(R.id.total_title_tv)).setTextColor(context.getResources().getColor(R.color.color_0A1648));
        ((TextView) mView.findViewById(R.id.total_title_tv)).setText(total);
        mView.findViewById(R.id.total_title_tv_unit).setVisibility(View.GONE);


        return mView;
    }

    /**
     * Shows average, maximum and minimum heart rate plus the headline value. The fourth block is
     * INVISIBLE rather than GONE, so it keeps its space and the other blocks keep their places.
     */
    private View initHeartView(HealthHeartDetailData mHeartData) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_heart_detail_item, null);
        ((TextView) mView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.avg_heart_once);
        ((TextView) mView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.max_heart_once);
        ((TextView) mView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.min_heart_once);
        mView.findViewById(R.id.detail_four_ll).setVisibility(View.INVISIBLE);
        ((TextView) mView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(mHeartData.getAvgHeart()));
        ((TextView) mView.findViewById(R.id.detail_second_tv)).setText(String.valueOf(mHeartData.getMaxHeart()));
        ((TextView) mView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(mHeartData.getMinHeart()));
        mView.findViewById(R.id.heart_title_time).setVisibility(View.GONE);
        ((TextView) mView.findViewById(R.id.heart_title_heart)).setText(String.valueOf(mHeartData.getHeart()));
        ColumnChartView mColumnChartView = mView.findViewById(R.id.detail_heart_columnChartView);
        if (mPosition == DAY) {
            mColumnChartView.setMode(DAY);
        } else if (mPosition == WEEK) {
            mColumnChartView.setMode(WEEK);
        } else if (mPosition == MONTH) {
            mColumnChartView.setMode(MONTH);
        }
        mColumnChartView.setFirstLineValue(mHeartData.getData());
        // With no readings the maximum is 0, so a fixed chart maximum of 200 is used instead.
        if (mHeartData.getMaxHeart() > 0) {
            mColumnChartView.setMaxValue(mHeartData.getMaxHeart());
        } else {
            mColumnChartView.setMaxValue(200);
        }
        mColumnChartView.drawValue();
        return mView;
    }

    /**
     * Shows only the average DBP and SBP; the third and fourth blocks stay INVISIBLE and keep
     * their space. Two lines are drawn, DBP first and SBP second, against a fixed maximum of 200.
     */
    private View initBloodView(HealthBloodDetailData mBloodData) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_blood_detail_item, null);
        ((TextView) mView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.string_avg_dbp_unit);// DBP舒张压
        ((TextView) mView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.string_avg_sbp_unit);//SBP收缩压
        mView.findViewById(R.id.detail_four_ll).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.detail_third_ll).setVisibility(View.INVISIBLE);

        ((TextView) mView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(mBloodData.getAvgDBP()));// DBP舒张压
        ((TextView) mView.findViewById(R.id.detail_second_tv)).setText(String.valueOf(mBloodData.getAvgSBP()));//SBP收缩压
        ColumnChartView mColumnChartView = mView.findViewById(R.id.detail_blood_columnChartView);
        if (mPosition == DAY) {
            mColumnChartView.setMode(DAY);
        } else if (mPosition == WEEK) {
            mColumnChartView.setMode(WEEK);
        } else if (mPosition == MONTH) {
            mColumnChartView.setMode(MONTH);
        }
        mColumnChartView.setFirstLineValue(mBloodData.getDbpData());
        mColumnChartView.setSecondLineValue(mBloodData.getSbpData());
        mColumnChartView.setMaxValue(200);
        mColumnChartView.drawValue();
        return mView;
    }

    /**
     * Shows the headline value and average, maximum and minimum oxygen, with the fourth block
     * INVISIBLE. The chart uses a fixed maximum of 100.
     */
    private View initOxygenView(HealthOxygenDetailData mOxygenData) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_oxygen_detail_item, null);
        ((TextView) mView.findViewById(R.id.detail_oxygen_title)).setText(String.valueOf(mOxygenData.getOxygen()));
        ((TextView) mView.findViewById(R.id.detail_first_tv_unit)).setText(R.string.avg_oxygen);
        ((TextView) mView.findViewById(R.id.detail_second_tv_unit)).setText(R.string.max_oxygen);
        ((TextView) mView.findViewById(R.id.detail_third_tv_unit)).setText(R.string.min_oxygen);
        mView.findViewById(R.id.detail_four_ll).setVisibility(View.INVISIBLE);
        ((TextView) mView.findViewById(R.id.detail_first_tv)).setText(String.valueOf(mOxygenData.getAvgOxygen()));
        ((TextView) mView.findViewById(R.id.detail_second_tv)).setText(String.valueOf(mOxygenData.getMaxOxygen()));
        ((TextView) mView.findViewById(R.id.detail_third_tv)).setText(String.valueOf(mOxygenData.getMinOxygen()));

        ColumnChartView mColumnChartView = mView.findViewById(R.id.detail_oxygen_columnChartView);
        if (mPosition == DAY) {
            mColumnChartView.setMode(DAY);
        } else if (mPosition == WEEK) {
            mColumnChartView.setMode(WEEK);
        } else if (mPosition == MONTH) {
            mColumnChartView.setMode(MONTH);
        }
        mColumnChartView.setFirstLineValue(mOxygenData.getData());
        mColumnChartView.setMaxValue(100);
        mColumnChartView.drawValue();
        return mView;
    }


    /**
     * Collects pages and drives the first chained load. A new date is stored at its index and
     * counted, while a known date marks the call as a refresh. Until five distinct dates are
     * stored, each new one steps the period back, lowers mViewCount and requests again. The first
     * load therefore fills indices 1000 down to 996, one response at a time.
     */
    private void onDealDateRequestData(View mView, String mDate, int position) {
        boolean isContainDate = false;
        if (!mDateList.contains(mDate)) {
            mDateList.add(mDate);
            isContainDate = false;

            viewNumber += 1;
            mDateStringArray[position] = mDate;
            mViewList[position] = mView;
        } else {
            isContainDate = true;
        }
        // Example: the response for index 996 makes viewNumber 5, so the whole array goes to the
        // adapter and no request is chained here. From then on, older periods come from
        // onPageSelected, and a refresh replaces only its own index.
        if (viewNumber >= 5) {
            if (isContainDate) {
                mHealthDetailAdapter.setViewPosition(mView, position);
                mHealthDetailAdapter.notifyDataSetChanged();
            } else {
                mHealthDetailAdapter.setViews(mViewList);
                mHealthDetailAdapter.notifyDataSetChanged();
            }
            if (viewNumber <= 3) {
                mDetailViewPager.setCurrentItem(viewSize);
            }

        } else {
            // A repeated date that arrives before five pages are stored is dropped: nothing is
            // stored and no request is chained.
            if (!isContainDate) {
                if (mPosition == DAY) {
                    getLastDay(mCurrentDay);
                } else if (mPosition == WEEK) {
                    getLastDay(mThisWeekFirstDay);
                    getWeekDay(mCurrentDay);
                } else if (mPosition == MONTH) {
                    getLastDay(mThisMonthFirstDay);
                    getMonthDay(mCurrentDay);
                }
                mViewCount -= 1;
                requestData();
            }

        }
    }

    /**
     * Cancels any pending timeout and unregisters the back listener, so the activity no longer
     * calls into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (context instanceof HealthDetailActivity) {
            ((HealthDetailActivity) context).setOnFragmentBackListener(null);
        }

    }

    /**
     * Sends the stop command (2) only when this instance is the MONTH page and isMeasuring is set,
     * choosing the sender by device type as the button does. It then finishes the activity in
     * every case where one is attached.
     */
    @Override
    public void onBackPressed() {
        if (mPosition == MONTH && isMeasuring) {
            int realTimeMeasurementType = getRealTimeMeasurementType();
            //退出前结束测量
            if (BleProfileManager.getInstance().getDeviceType() == BleProfileManager.DEVICE_FRK) {
                BleProfileManager.getInstance().getAtkSendCommand().sendRealTimeMeasurement(2, realTimeMeasurementType);
            } else {
                BleProfileManager.getInstance().getSendCommand().sendRealTimeMeasurement(2, realTimeMeasurementType);
            }
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
