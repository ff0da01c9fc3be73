/*
 * Shows one sport tab's total distance and starts a new session of that sport. The tab kind
 * arrives as the "type" argument. initView uses it to pick the start icon and caption and to ask
 * the presenter for that kind's records, and onResponseSportListData sums their distances.
 * Saved-record events, single-record responses and unit changes all go through requestData, which
 * reloads only when the sport type matches this tab. Tapping start first picks indoor or outdoor
 * on the running tab, then shows a tip dialog or requests runtime permissions before opening the
 * countdown screen.
 */
package com.weldevo.zd.mvp.view.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.weldevo.zd.R;
import com.weldevo.zd.base.BaseBluetoothDataFragment;
import com.weldevo.zd.bean.dao.SportDetailData;
import com.weldevo.zd.common.MessageEvent;
import com.weldevo.zd.common.PermissionManager;
import com.weldevo.zd.mvp.Contract.SportContract;
import com.weldevo.zd.mvp.presenter.SportPresenter;
import com.weldevo.zd.mvp.view.activity.SportCountdownActivity;
import com.weldevo.zd.mvp.view.activity.SportHistoryActivity2;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.SPUtils;
import com.weldevo.zd.tool.Utils;
import com.weldevo.zd.widgets.IndoorTipDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

public class SportAllDataFragment extends BaseBluetoothDataFragment<SportContract.ISportPresenter> implements SportContract.ISportView {
    private TextView mDataTv;
    private TextView mDataUnitTv;
    private TextView mDataDesTv;
    private ImageView iv_all_data_right;
    private String TAG=SportAllDataFragment.class.getSimpleName();
    /**
     * Tab kind read from the "type" argument: 0 running, 3 walking, 4 climbing, 5 cycling. On
     * start, the running tab's value is overwritten with 1 (indoor) or 2 (outdoor) and keeps that
     * value afterwards.
     */
    private int mType = 0;
    /**
     * Sport type of the last record reported through an event or response; it stays 1 until one
     * arrives.
     */
    private int mSportType = 1;
    private RadioGroup rg_run;
    /**
     * Built on the first indoor start and reused on later taps, so its button listener is attached
     * only once.
     */
    private IndoorTipDialog indoorTipDialog;
    /**
     * Stores type under the "type" key that initView reads back, where a missing key falls back to
     * 0, the running tab.
     */
    public static SportAllDataFragment newInstance(int type) {
        SportAllDataFragment sportFragment = new SportAllDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        sportFragment.setArguments(bundle);
        return sportFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sport_all_data;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDataTv = (TextView) mView.findViewById(R.id.sport_all_data);
        mDataUnitTv = (TextView) mView.findViewById(R.id.sport_all_data_unit);
        mDataDesTv = (TextView) mView.findViewById(R.id.sport_all_data_des);
        iv_all_data_right=(ImageView)mView.findViewById(R.id.iv_all_data_right);
        rg_run=(RadioGroup)mView.findViewById(R.id.rg_run);
        ImageView mStartIv = (ImageView) mView.findViewById(R.id.sport_all_data_start);
        mView.findViewById(R.id.sport_all_data_start).setOnClickListener(this);
        mView.findViewById(R.id.iv_all_data_right).setOnClickListener(this);

        // The "metric" preference defaults to true when it has never been saved; the same lookup
        // is repeated wherever the unit is shown.
        boolean isMetric = (boolean) SPUtils.get(mContext, "metric", true);
        mDataUnitTv.setText(getString(isMetric ? R.string.string_distance_unit : R.string.string_distance_unit_metric));

        Bundle bundle = getArguments();
        if (null != bundle) {
            mType = bundle.getInt("type", 0);
            // Types with no case here, including 1 and 2, keep the layout's default icon and
            // caption and send no request. The running tab asks for codes 2 and 3 together so both
            // feed one total.
            switch (mType){
                case 0://所有跑步记录
                    rg_run.setVisibility(View.VISIBLE);
                    mStartIv.setImageResource(R.mipmap.motion_run_button);
                    mDataDesTv.setText(getString(R.string.app_total_run));
                    mPresenter.requestSportData(new int[]{2, 3});
                    break;
                case 3://所有走路类型记录
                    rg_run.setVisibility(View.INVISIBLE);
                    mStartIv.setImageResource(R.mipmap.motion_walk_button);
                    mDataDesTv.setText(getString(R.string.app_total_walk));
                    mPresenter.requestSportData(1);
                    break;
                case 4://所有爬山类型记录
                    rg_run.setVisibility(View.INVISIBLE);
                    mStartIv.setImageResource(R.mipmap.motion_climb_high_button);
                    mDataDesTv.setText(getString(R.string.app_total_climb));
                    mPresenter.requestSportData(4);
                    break;
                case 5://所有骑单车记录
                    rg_run.setVisibility(View.INVISIBLE);
                    mStartIv.setImageResource(R.mipmap.motion_cycling_button);
                    mDataDesTv.setText(getString(R.string.app_total_ridding));
                    mPresenter.requestSportData(11);
                    break;
            }
        }
    }

    @Override
    protected void initPrepare() {

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Both the status and navigation bars take the color_write resource with dark icons, and
        // fitsSystemWindows keeps the content clear of the system bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_write)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if(v.getId()==R.id.sport_all_data_start){
            // The running tab re-reads the radio group on every tap, because mType is 1 or 2 after
            // the first start. rb_out_door checked gives 2; anything else, including no selection,
            // gives 1.
            if(mType==0 || mType==1 || mType==2){

                if(rg_run.getCheckedRadioButtonId() == R.id.rb_out_door){
                    mType=2;
                }else {
                    mType=1;
                }
            }


            // Indoor running shows the tip dialog first, and the countdown starts only from its
            // positive button.
            if(mType==1){//室内跑，先显示提示对话框
                if (indoorTipDialog == null) {
                    indoorTipDialog=new IndoorTipDialog(getActivity()).builder();
                    indoorTipDialog.setPositiveButton(getString(R.string.app_i_get), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // ACTIVITY_RECOGNITION is a runtime permission only from API 29, so
                            // older devices start the countdown directly. On newer ones, the
                            // lambda handed to PermissionManager starts it and reads mType at the
                            // time it runs.
                            if (Build.VERSION.SDK_INT >= 29) {
                                // 申请权限，拿到activity的回调
                                String[] permissions=new String[]{"android.permission.ACTIVITY_RECOGNITION"};
                                PermissionManager.get().requestPermission(getActivity(),
                                        () -> SportCountdownActivity.startSportCountdownActivity(mContext, mType,1000,""),
                                        permissions);
                            }else {
                                SportCountdownActivity.startSportCountdownActivity(mContext, mType,1000,"");
                            }
                        }
                    });
                }

               indoorTipDialog.show();
            }else {//其他运动，先申请权限
                // Outdoor running, walking, climbing and cycling all go through requestPermission,
                // which opens the countdown.
                requestPermission();

            }

        }else if (v.getId()==R.id.iv_all_data_right){
            // The history button opens the history screen whatever the tab kind.
            SportHistoryActivity2.startSportHistoryActivity(mContext);
        }
    }

    private void requestPermission() {
        FragmentActivity fragmentActivity = getActivity();
        // Throws NullPointerException when the fragment has no host activity, which RxPermissions
        // needs.
        Objects.requireNonNull(fragmentActivity);
        Activity mActivity= (Activity) fragmentActivity;
        // ACTIVITY_RECOGNITION and ACCESS_BACKGROUND_LOCATION exist only from API 29, so they are
        // added to the request only on those devices.
        if (Build.VERSION.SDK_INT >= 29) {
            String[]permissions=new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACTIVITY_RECOGNITION,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            // requestEach emits one Permission per name and completes once all have been answered.
            // Each result is only logged, and onComplete starts the countdown whether or not any
            // permission was granted.
            new RxPermissions(mActivity)
                    .requestEach(permissions)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Permission permission) {

                            Log.i(SportAllDataFragment.class.getName(), "permission.name = " + permission.name+", "+permission.granted+", "+permission.shouldShowRequestPermissionRationale);

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "type = " + mType);
                            SportCountdownActivity.startSportCountdownActivity(mContext, mType,1000,"");
                        }
                    });
        }else {
            String[]permissions=new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Same flow as above, with the three permissions available before API 29.
            new RxPermissions(mActivity)
                    .requestEach(permissions)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Permission permission) {

                            Log.i(SportAllDataFragment.class.getName(), "permission.name = " + permission.name+", "+permission.granted+", "+permission.shouldShowRequestPermissionRationale);

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "type = " + mType);
                            SportCountdownActivity.startSportCountdownActivity(mContext, mType,1000,"");
                        }
                    });
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only the save-success message carrying a SportDetailData reloads the total; every other
        // event is left to the base class.
        if ("ZORDAI.db_save_success".equals(event.getMessage()) && event.getObject() instanceof SportDetailData) {
            SportDetailData data = (SportDetailData) event.getObject();
            mSportType = data.getSportType();
            //更新数据
            requestData(mSportType);
        }
    }

    @Override
    public void onResponseAllSportEmptyData() {

    }

    @Override
    public void onResponseSportEmptyData() {
        super.onResponseSportEmptyData();
        LogUtil.e(getClass().getSimpleName(), "onResponseSportEmptyData");
        // Forces the total visible and shows 0.0 when the presenter reports no records.
        mDataTv.setVisibility(View.VISIBLE);
        mDataTv.setText("0.0");
    }

    @Override
    public void onResponseAllSportData(List<SportDetailData> sportDataList) {

    }

    @Override
    public void onResponseSportListData(List<SportDetailData> sportDetailData) {
        super.onResponseSportListData(sportDetailData);
        boolean isMetric = (boolean) SPUtils.get(mContext, "metric", true);
        // A null or empty list shows 0.0 instead of a computed total.
        if (sportDetailData == null || sportDetailData.size() <= 0) {
            mDataTv.setText("0.0");
        } else {
            double distance = 0.0;
            for (SportDetailData data : sportDetailData) {
                distance += data.getDistance();
            }
            // The summed distance is divided by 1000 and, when not metric, scaled by 0.62137. For
            // example, records of 5000 and 3000 give 8.0 metric, or 4.97096 otherwise, before
            // Utils.decimalTo2 formats it.
            distance = distance / 1000.0;
            distance = isMetric ? distance : distance * 0.62137;
            mDataTv.setText(String.valueOf(Utils.decimalTo2(distance, 2)));
        }
    }

    @Override
    public void onResponseSportData(SportDetailData data) {
        super.onResponseSportData(data);
        // data must be non-null; its sport type decides through requestData whether this tab
        // reloads.
        mSportType = data.getSportType();
        //更新数据
        requestData(mSportType);
    }

    /**
     * A saved or reported sport only triggers a reload when its sport type belongs to this tab's
     * mType: running codes 2/3 go with tab 0 (1 or 2 after start), 1 with tab 3, 4 with tab 4 and 11 with tab 5. A
     * presenter that is still null is skipped.
     */
    private void requestData(int sportType) {
        // Sport types without a case fall through the switch and send no request.
        switch (sportType) {
            case 2:
            case 3:
                //运动类型是跑步统计
                if ((mType == 0 || mType == 1 || mType == 2) && mPresenter!=null) {
                    mPresenter.requestSportData(new int[]{2, 3});
                }
                break;

            case 1:
                if (mType == 3 && mPresenter!=null) {
                    mPresenter.requestSportData(1);
                }
                break;

            case 4:
                if (mType == 4 && mPresenter!=null) {
                    mPresenter.requestSportData(4);
                }
                break;

            case 11:
                if (mType == 5 && mPresenter!=null) {
                    mPresenter.requestSportData(11);
                }
                break;
        }
    }

    @Override
    public void onResponseChangeMetric() {
        super.onResponseChangeMetric();
        // A unit change refreshes the unit label and reloads this tab's own total.
        initData();
        boolean isMetric = (boolean) SPUtils.get(mContext, "metric", true);
        mDataUnitTv.setText(getString(isMetric ? R.string.string_distance_unit : R.string.string_distance_unit_metric));
        // Maps the tab back to a sport code that requestData accepts for it. mType 5 gives 11, so
        // requestSportData(11) runs; 0, 1 and 2 all give 2, which reaches the running request for
        // codes 2 and 3.
        requestData(mType == 3 ? 1 : mType == 4 ? 4 : mType == 5 ? 11 : 2);
    }

    @Override
    protected SportContract.ISportPresenter createPresenter() {
        // The presenter is built with this fragment as its view.
        return new SportPresenter(this);
    }
}
