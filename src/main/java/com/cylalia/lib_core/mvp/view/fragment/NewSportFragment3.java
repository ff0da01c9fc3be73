/*
 * A screen that shows the total distance for one chosen sport group, and starts a workout after
 * walking the user through location and activity-recognition permission prompts. The sport-type
 * and run-mode radio groups, the initData refresh on resume, and event-bus messages all write the
 * shared sportMode field and ask the presenter for records, either by a list of sport type ids or
 * by a category. The presenter answers through showDials or showDialsError, which sum and convert
 * the distances into the headline figure. Clicks on the go area read sportMode to pick a
 * permission path, which ends in startCountdown; clicks on the title area read it to open the
 * matching history list.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.SportTypeManager;
import com.cylalia.lib_core.mvp.presenter.AppConfigPresenter;
import com.cylalia.lib_core.mvp.view.activity.MainActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.GuideDialog;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class NewSportFragment3 extends BaseBluetoothDataFragment<SportDataPresenter> implements SportDataView {
    private RelativeLayout sportBgLayout;
    private TextView sportAllDataView, sportUnitView, sportDescView;
    private RelativeLayout goLayout;
    private RadioGroup runModeGroup;

    private View firstDivider, secondDivider;

    private ImageView iconView;

    private RadioGroup sportTypeGroup;

    private GuideDialog guideDialog;

    /**
     * sportMode codes, as the jump_to_sport_type handler maps them: 0 run with the indoor/outdoor
     * choice not yet resolved, 1 indoor run, 2 outdoor run, 3 walk, 4 climb, 5 ride. lastSportType
     * keeps the type of the latest saved or shown record, so applySportType can be replayed after
     * a unit change.
     */
    private int sportMode = 0, lastSportType = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_fragment3;
    }


    @Override
    protected SportDataPresenter createPresenter() {
        // AppConfigPresenter is returned where a SportDataPresenter is expected, so it must be
        // one. All loadDials calls in this class go through it, and its answers come back via
        // showDials or showDialsError.
        return new AppConfigPresenter(this);
    }

    @Override
    public void showAppConfig(AppConfigData appConfig) {

    }

    @Override
    public void showSportDetail(SportDetailData sportDetailData) {
        super.showSportDetail(sportDetailData);
        // The type is remembered before refreshing, so that onMetricChanged can reapply it later.
        lastSportType = sportDetailData.getSportType();
        applySportType(sportDetailData.getSportType());
    }

    public void onRecordListLoaded(List<SportDetailData> sportDetailDataList) {

    }




    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        sportBgLayout = rootView.findViewById(R.id.rl_sport_bg);
        sportAllDataView = rootView.findViewById(R.id.sport_all_data);
        sportUnitView = rootView.findViewById(R.id.sport_all_data_unit);
        sportDescView = rootView.findViewById(R.id.sport_all_data_des);
        goLayout = rootView.findViewById(R.id.rl_sport_go);
        runModeGroup = rootView.findViewById(R.id.rg_run);
        firstDivider = rootView.findViewById(R.id.view1);
        secondDivider = rootView.findViewById(R.id.view2);
        iconView = rootView.findViewById(R.id.iv_type);
        sportTypeGroup = rootView.findViewById(R.id.rg_sport_type);
        // Picking a sport type sets sportMode, the icon and the description, then asks for that
        // group's records. Run sets sportMode to 0 and lets the current run-mode button decide
        // what to load. For example, with outdoor checked it loads ids {2, 5, 43, 47} and shows
        // only the first divider.
        sportTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_run){
                    sportMode = 0;
                    runModeGroup.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.run);
                    sportDescView.setText(getString(R.string.app_total_run));
                    // The run-mode group keeps its own checked state while hidden, so returning to
                    // run reuses the last indoor/outdoor choice.
                    if(runModeGroup.getCheckedRadioButtonId() == R.id.rb_out_door) {
                        ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                        firstDivider.setVisibility(View.VISIBLE);
                        secondDivider.setVisibility(View.INVISIBLE);
                    }else {
                        ((SportDataPresenter) presenter).loadDialsByCategory(3);
                        firstDivider.setVisibility(View.INVISIBLE);
                        secondDivider.setVisibility(View.VISIBLE);
                    }

                }else if(checkedId == R.id.rb_walk){
                    sportMode = 3;
                    runModeGroup.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.walk);
                    sportDescView.setText(getString(R.string.app_total_walk));
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{1, 59});
                    firstDivider.setVisibility(View.INVISIBLE);
                    secondDivider.setVisibility(View.INVISIBLE);
                }else if(checkedId == R.id.rb_climb){
                    sportMode = 4;
                    runModeGroup.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.climb);
                    sportDescView.setText(getString(R.string.app_total_climb));
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{4, 58});
                    firstDivider.setVisibility(View.INVISIBLE);
                    secondDivider.setVisibility(View.INVISIBLE);
                }else if(checkedId == R.id.rb_ride){
                    sportMode = 5;
                    runModeGroup.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.cycling);
                    sportDescView.setText(getString(R.string.app_total_ridding));
                    ((SportDataPresenter) presenter).loadDialsByCategory(11);
                    firstDivider.setVisibility(View.INVISIBLE);
                    secondDivider.setVisibility(View.INVISIBLE);
                }

            }
        });

        sportBgLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rl_sport_title).setOnClickListener(this);
        goLayout.setOnClickListener(this);
        // Switching between outdoor and indoor sets the resolved mode (2 or 1) directly. The first
        // divider marks outdoor and the second marks indoor, matching the layout used by the
        // sport-type listener.
        runModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_out_door) {
                    firstDivider.setVisibility(View.VISIBLE);
                    secondDivider.setVisibility(View.INVISIBLE);
                    sportMode = 2;
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                }else {
                    firstDivider.setVisibility(View.INVISIBLE);
                    secondDivider.setVisibility(View.VISIBLE);
                    sportMode = 1;
                    ((SportDataPresenter) presenter).loadDialsByCategory(3);
                }
            }
        });
    }

    private void requestBackgroundLocation() {
        // requestEach emits one Permission per requested name, and each is only logged. onComplete
        // runs once both have been answered, whether they were granted or not. An error reaches
        // the empty onError, so no countdown starts.
        RxPermissions rxPermissions = new RxPermissions(requireActivity());
        rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Permission permission) {
                logPermission(permission);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Background location is read once, before any dialog is shown. The later
                    // permission callback reuses this captured value, so granting it in between
                    // does not change which branch runs.
                    boolean backgroudGranted = ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                        if (!backgroudGranted) {
                            openBackgroundLocationDialog();
                        } else {
                            startCountdown();
                        }
                    } else {
                        // When activity recognition is missing, an explanation dialog comes first.
                        // Its agree button requests that permission and then takes the same
                        // background-location branch as the granted case.
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(getString(R.string.string_permission_body))
                                .setMessage(getString(R.string.string_permission_body_des))
                                .setPositiveButton(R.string.agree, (dialog, i) -> {
                                    PermissionHelper.getInstance().requestPermissions(getActivity(), () -> {
                                        if (!backgroudGranted) {
                                            openBackgroundLocationDialog();
                                        } else {
                                            startCountdown();
                                        }
                                    }, Manifest.permission.ACTIVITY_RECOGNITION);
                                }).create().show();
                    }
                } else {
                    startCountdown();
                }
            }

            public  void logPermission(@NonNull Permission permission) {
                LogUtils.i(SportAllDataFragment.class.getSimpleName(), "permission.name = " + permission.name + ", " + permission.granted +
                        ", " + permission.shouldShowRequestPermissionRationale);
            }
        });
    }

    public void onSyncComplete() {

    }

    @Override
    protected void initData() {
        // The unit label comes from the stored "metric" flag, which defaults to true. showDials
        // reads the same flag, so the label and the number stay in step.
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        sportUnitView.setText(getString(metric ? R.string.string_distance_unit : R.string.string_distance_unit_metric));
        // Any run mode is resolved to indoor or outdoor from the run-mode group before loading.
        // After this step, case 0 of the switch below is only a fallback for the same outdoor ids.
        if(sportMode == 0 || sportMode == 2 || sportMode == 1) {
            if(runModeGroup.getCheckedRadioButtonId() == R.id.rb_out_door) {
                sportMode = 2;
            }else {
                sportMode = 1;
            }
        }
        // Unlike the click listeners, the run cases here do not touch the dividers. Any other
        // sportMode value leaves the view and the loaded data unchanged.
        switch (sportMode){
            case 0:
            case 2:
                runModeGroup.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.run);
                sportDescView.setText(getString(R.string.app_total_run));
                ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                break;

            case 1:
                runModeGroup.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.run);
                sportDescView.setText(getString(R.string.app_total_run));
                ((SportDataPresenter) presenter).loadDialsByCategory(3);
                break;
            case 3:
                runModeGroup.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.walk);
                sportDescView.setText(getString(R.string.app_total_walk));
                ((SportDataPresenter) presenter).loadDialsByIds(new int[]{1, 59});
                firstDivider.setVisibility(View.INVISIBLE);
                secondDivider.setVisibility(View.INVISIBLE);
                break;
            case 5:
                runModeGroup.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.cycling);
                sportDescView.setText(getString(R.string.app_total_ridding));
                ((SportDataPresenter) presenter).loadDialsByCategory(11);
                firstDivider.setVisibility(View.INVISIBLE);
                secondDivider.setVisibility(View.INVISIBLE);
                break;
            case 4:
                runModeGroup.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.climb);
                sportDescView.setText(getString(R.string.app_total_climb));
                ((SportDataPresenter) presenter).loadDialsByIds(new int[]{4, 58});
                firstDivider.setVisibility(View.INVISIBLE);
                secondDivider.setVisibility(View.INVISIBLE);
                break;
        }


    }

    @Override
    public void onMetricChanged() {
        super.onMetricChanged();
        // initData reloads the totals so they use the new unit. applySportType then reloads again
        // only if lastSportType belongs to the group being shown.
        initData();
        applySportType(lastSportType);
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        int viewId = v.getId();
        if (viewId == R.id.rl_sport_go) {
            // The run mode is resolved again at click time, because sportMode may still be 0 if
            // the run button was picked and no sub-mode change followed.
            if (sportMode == 0 || sportMode == 1 || sportMode == 2) {
                if (runModeGroup.getCheckedRadioButtonId() == R.id.rb_out_door) {
                    sportMode = 2;
                } else {
                    sportMode = 1;
                }
            }
            if(sportMode == 1) {
                // Indoor runs show a guide dialog that is built once and reused on later clicks.
                // Its button asks for coarse and fine location. After that, on Q and later it
                // explains and requests activity recognition before the countdown; below Q it
                // starts the countdown directly.
                if(guideDialog==null){
                    guideDialog = new GuideDialog(getActivity()).build();
                    guideDialog.setPosButton(getString(R.string.app_i_get), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onSuccess() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        new MaterialAlertDialogBuilder(context)
                                                .setTitle(getString(R.string.string_permission_body))
                                                .setMessage(getString(R.string.string_permission_body_des))
                                                .setPositiveButton(R.string.agree, (dialog, i) -> {
                                                    PermissionHelper.getInstance().requestPermissions(getActivity(), () -> {
                                                       startCountdown();
                                                    }, Manifest.permission.ACTIVITY_RECOGNITION);
                                                }).create().show();
                                    } else {
                                        startCountdown();
                                    }
                                }
                            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                    });
                }
                guideDialog.show();
            }else {
                // For every non-indoor mode, a tip about background location is shown first unless
                // that permission is already granted. Cancelling the tip dismisses it without
                // starting anything.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestBackgroundLocation();
                } else {
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getString(R.string.string_tip))
                            .setMessage(String.format(getString(R.string.string_permission_background_location_tips), getString(R.string.app_name)))
                            .setPositiveButton(R.string.agree, (dialog, i) -> {
                                requestBackgroundLocation();
                            })
                            .setNegativeButton(R.string.cancel, (dialog, i) -> {
                                dialog.dismiss();
                            })
                            .create().show();
                }
            }
        } else if (viewId == R.id.rl_sport_title) {
            // The history type is derived from the resolved mode. For example, an outdoor run
            // (sportMode 2) gives type 2, an indoor run (1) gives 3, a walk (3) gives 1, a ride
            // (5) gives 11 and a climb (4) gives 4. Any other value falls through as -1.
            if(sportMode == 0 || sportMode == 1 || sportMode == 2) {
                if(runModeGroup.getCheckedRadioButtonId() == R.id.rb_out_door){
                    sportMode = 2;
                }else {
                    sportMode = 1;
                }
            }
            int type = -1;
            if(sportMode == 0 || sportMode == 2){
                type = 2;
            }else if(sportMode == 1){
                type = 3;
            }else if(sportMode == 3){
                type = 1;
            }else if(sportMode == 5){
                type = 11;

            }else if(sportMode == 4){
                type = 4;
            }
            // The sport_course branch below casts the host activity, so the fragment must live
            // inside MainActivity for that click to work.
            SportHistoryActivity2.launch(context, type);
        } else if (viewId == R.id.sport_course) {
            ((MainActivity) getActivity()).showSportFragment();
        }
    }

    /**
     * Agreeing requests coarse, fine and background location together, with a callback that starts
     * the countdown. Cancelling still starts the countdown, so the workout can run without
     * background location.
     */
    private void openBackgroundLocationDialog() {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.string_tip))
                .setMessage(String.format(getString(R.string.string_permission_background_location_tips2), getString(R.string.app_name)))
                .setPositiveButton(R.string.agree, (dialog, i) -> {
                    dialog.dismiss();
                    PermissionHelper.getInstance().requestPermissions(getActivity(), () -> {
                        startCountdown();
                    }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                })
                .setNegativeButton(R.string.cancel, (dialog, i) -> {
                    dialog.dismiss();
                    startCountdown();
                })
                .create().show();
    }

    private void startCountdown() {
        // sportMode is read when the countdown starts, so it must already be resolved: 1 or 2 for
        // runs, never the unresolved 0 when reached from a go click.
        SportCountdownActivity.start(context, sportMode, 1000, "");
    }



    @Override
    protected void onFragmentHidden() {

    }

    @Override
    public void showDialsError() {
        // On a failed load, the total becomes "0.0" and the value view is made visible.
        LogUtils.d(getClass().getSimpleName(), "onResponseSportEmptyData");
        this.sportAllDataView.setVisibility(View.VISIBLE);
        this.sportAllDataView.setText("0.0");
    }

    @Override
    public void showDials(List list) {
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        if(list!=null&&list.size()>0){
            // Only records whose sport type appears in SportTypeManager's list are summed. The
            // rest of the loaded list is ignored.
            List<Integer> allTypes = Arrays.asList(SportTypeManager.getInstance().getAllTypeIds());
            double total = 0;
            for(SportDetailData data : (List<SportDetailData>) list) {
                if(allTypes.contains(data.getSportType())) {
                    total +=data.getDistance();
                }
            }
            // The summed distance is divided by 1000. When the metric flag is false, it is also
            // multiplied by the kilometre-to-mile factor 0.62137. For example, two records of 3000
            // and 2000 give 5.0, or 3.10685 before NumberUtils.round(total, 2) is applied.
            total /=1000d;
            if(!metric) {
                total *= 0.62137d;
            }
            sportAllDataView.setText(String.valueOf(NumberUtils.round(total, 2)));
        }else {
            this.sportAllDataView.setText("0.0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up unit or mode changes made while the fragment was not
        // visible.
        initData();
    }

    @Override
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        super.onMessageEvent(messageEvent);
        new StringBuilder().append("messageEvent:").append(messageEvent.getName());
        // A saved record refreshes the totals only if its type belongs to the group shown now.
        // applySportType checks that against sportMode.
        if("WearPro.db_save_success".equals(messageEvent.getName())){
            if(messageEvent.getData() instanceof SportDetailData){
                SportDetailData sportDetailData = (SportDetailData) messageEvent.getData();
                lastSportType = sportDetailData.getSportType();
                applySportType(sportDetailData.getSportType());
            }
        }else if("jump_to_sport_type".equals(messageEvent.getName())){
            new StringBuilder().append("messageEvent1:").append(messageEvent.getName());
            if(messageEvent.getData() instanceof Integer){
               // The raw mode is stored first, then the matching radio buttons are checked. Each
               // check can fire the listeners from initViews, which recompute sportMode and load
               // data.
               sportMode = (int) messageEvent.getData();
               int run = -1;
               int out = -1;
               switch (sportMode){
                   case 0:
                       run = R.id.rb_run;
                       break;
                   case 1:
                       run = R.id.rb_run;
                       out = R.id.rb_in_door;
                       break;
                   case 2:
                       run = R.id.rb_run;
                       out = R.id.rb_out_door;
                       break;
                   case 3:
                       run = R.id.rb_walk;
                       break;
                   case 4:
                       run = R.id.rb_climb;
                       break;
                   case 5:
                       run = R.id.rb_ride;
                       break;
               }
               // The sport type is checked before the run mode. For indoor, rb_run's listener
               // first loads using the old run-mode choice, then checking rb_in_door sets
               // sportMode to 1 and loads category 3. Because of this order, the requested
               // sub-mode is what is finally applied.
               if(run!=-1 && sportTypeGroup!=null){
                   sportTypeGroup.check(run);
               }
               if(out!=-1 && runModeGroup!=null){
                   runModeGroup.check(out);
               }
            }
        }

    }

    /**
     * 应用指定的运动类型
     * @param type
     */
    private void applySportType(int type){
        switch(type){
            case 2:
            case 5:
            case 43:
            case 47:
                //户外跑步
                if(sportMode == 0 || sportMode == 2){
                    if (presenter != null) {
                        ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                    }
                }
                break;
            case 4:
            case 58:
                //爬山
                if(sportMode == 4){
                    if (presenter != null) {
                        ((SportDataPresenter) presenter).loadDialsByIds(new int[]{4, 58});
                    }
                }
                break;
            case 1:
            case 59:
                //健走
                if(sportMode == 3){
                    if (presenter != null) {
                        ((SportDataPresenter) presenter).loadDialsByIds(new int[]{1, 59});
                    }
                }
                break;
            case 11:
                //骑行
                if (sportMode == 5) {
                    if (presenter != null) {
                        ((SportDataPresenter) presenter).loadDialsByCategory(11);
                    }
                }
                break;
            case 3:
                //室内跑
                if(sportMode == 1){
                    if (presenter != null) {
                        ((SportDataPresenter) presenter).loadDialsByCategory(3);
                    }
                }
                break;

        }
    }

}
