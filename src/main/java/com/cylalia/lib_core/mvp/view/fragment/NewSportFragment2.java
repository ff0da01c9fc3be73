/*
 * Shows a sport picker and running total. One radio group picks run, walk, climb or ride, and a
 * second picks outdoor or indoor running. Each choice asks the presenter for saved records, and
 * showDials sums their distances into the total. The int field sportType carries the choice
 * between the listeners, initData, the start and history buttons and the jump_to_sport_type event.
 * Saved records use a different type numbering, which updateSportTypeUi and the history switch
 * translate. Pressing start runs guide and permission dialogs before launchCountdown opens the
 * countdown with the current sportType, and initData rebuilds the view from sportType on each
 * resume and metric change.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.GuideDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

/**
 * 运动主界面
 */
public class NewSportFragment2 extends BaseBluetoothDataFragment<SportDataPresenter> implements SportDataView {
    private TextView sportAllData;
    private TextView sportAllDataUnit;
    private TextView sportAllDataDes;
    private RelativeLayout rlSportBg;
    private RelativeLayout rlSportGo;
    private View outdoorIndicator;
    private View indoorIndicator;
    private TextView sportCourse;
    private RadioGroup rgRun;
    private ImageView sportIcon;
    private RadioGroup rgSportType;
    /**
     * Screen category code: 0 is run with the indoor/outdoor choice not yet resolved, 1 indoor
     * run, 2 outdoor run, 3 walk, 4 climb, 5 ride. This value goes to the countdown. It is not the
     * record sport type that updateSportTypeUi receives.
     */
    private int sportType = 0;
    /**
     * Built lazily on the first indoor-run start and reused afterwards. Its button reads sportType
     * only when pressed, so it always starts the type that is current at that moment.
     */
    private GuideDialog sportDialog;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rlSportBg = rootView.findViewById(R.id.rl_sport_bg);
        sportCourse = rootView.findViewById(R.id.sport_course);
        sportAllData = rootView.findViewById(R.id.sport_all_data);
        sportAllDataUnit = rootView.findViewById(R.id.sport_all_data_unit);
        sportAllDataDes = rootView.findViewById(R.id.sport_all_data_des);
        rlSportGo = rootView.findViewById(R.id.rl_sport_go);
        rgRun = rootView.findViewById(R.id.rg_run);
        outdoorIndicator = rootView.findViewById(R.id.view1);
        indoorIndicator = rootView.findViewById(R.id.view2);
        sportIcon = rootView.findViewById(R.id.iv_type);
        rgSportType = rootView.findViewById(R.id.rg_sport_type);
        // Choosing run stores 0 instead of 1 or 2, leaving the sub-choice to rgRun. Walk, climb
        // and ride hide rgRun and both indicators, because they have no indoor/outdoor split.
        rgSportType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_run) {
                    sportType = 0;
                    rgRun.setVisibility(View.VISIBLE);
                    sportIcon.setImageResource(R.drawable.run);
                    sportAllDataDes.setText(getString(R.string.app_total_run));
                    // Mirrors the rgRun listener so that switching back to run reloads whichever
                    // run kind rgRun still has checked: the outdoor id set for outdoor, category 3
                    // otherwise.
                    if (rgRun.getCheckedRadioButtonId() == R.id.rb_out_door) {
                        ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                        outdoorIndicator.setVisibility(View.VISIBLE);
                        indoorIndicator.setVisibility(View.INVISIBLE);
                    } else {
                        ((SportDataPresenter) presenter).loadDialsByCategory(3);
                        outdoorIndicator.setVisibility(View.INVISIBLE);
                        indoorIndicator.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb_walk) {
                    sportType = 3;
                    rgRun.setVisibility(View.GONE);
                    sportIcon.setImageResource(R.drawable.walk);
                    sportAllDataDes.setText(getString(R.string.app_total_walk));
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{1, 59});
                    outdoorIndicator.setVisibility(View.INVISIBLE);
                    indoorIndicator.setVisibility(View.INVISIBLE);
                } else if (checkedId == R.id.rb_climb) {
                    sportType = 4;
                    rgRun.setVisibility(View.GONE);
                    sportIcon.setImageResource(R.drawable.climb);
                    sportAllDataDes.setText(getString(R.string.app_total_climb));
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{4, 58});
                    outdoorIndicator.setVisibility(View.INVISIBLE);
                    indoorIndicator.setVisibility(View.INVISIBLE);
                } else if (checkedId == R.id.rb_ride) {
                    sportType = 5;
                    rgRun.setVisibility(View.GONE);
                    sportIcon.setImageResource(R.drawable.cycling);
                    sportAllDataDes.setText(getString(R.string.app_total_ridding));
                    ((SportDataPresenter) presenter).loadDialsByCategory(11);
                    outdoorIndicator.setVisibility(View.INVISIBLE);
                    indoorIndicator.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The fragment itself is the click listener, so these four views all reach onViewClicked
        // and are told apart there by view id.
        rlSportBg.setOnClickListener(this);
        rootView.findViewById(R.id.rl_sport_title).setOnClickListener(this);
        rlSportGo.setOnClickListener(this);
        sportCourse.setOnClickListener(this);

        // Unlike the category listener, this one writes a resolved run code. Any checked id other
        // than rb_out_door counts as indoor (1).
        rgRun.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_out_door) {
                    outdoorIndicator.setVisibility(View.VISIBLE);
                    indoorIndicator.setVisibility(View.INVISIBLE);
                    sportType = 2;
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                } else {
                    outdoorIndicator.setVisibility(View.INVISIBLE);
                    indoorIndicator.setVisibility(View.VISIBLE);
                    sportType = 1;
                    ((SportDataPresenter) presenter).loadDialsByCategory(3);
                }
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // The flag defaults to true when it was never saved, so a fresh install starts with the
        // first distance-unit label.
        boolean isMetric = (boolean)SPUtils.get(context, "metric", true);
        sportAllDataUnit.setText(getString(isMetric ? R.string.string_distance_unit : R.string.string_distance_unit_metric));
        // The UI is rebuilt from sportType, so the last category and run sub-choice survive
        // onResume and metric changes. Run value 2 loads the outdoor set, 1 loads type 3, and 0
        // follows whatever rgRun currently has checked.
        switch (sportType){
            case 0:
            case 2:
                rgRun.setVisibility(View.VISIBLE);
                sportIcon.setImageResource(R.drawable.run);
                sportAllDataDes.setText(getString(R.string.app_total_run));
                if (sportType == 2 || rgRun.getCheckedRadioButtonId() == R.id.rb_out_door) {
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                } else {
                    ((SportDataPresenter) presenter).loadDialsByCategory(3);
                }
                break;
            case 1:
                rgRun.setVisibility(View.VISIBLE);
                sportIcon.setImageResource(R.drawable.run);
                sportAllDataDes.setText(getString(R.string.app_total_run));
                ((SportDataPresenter) presenter).loadDialsByCategory(3);
                break;
            case 3:
                rgRun.setVisibility(View.GONE);
                sportIcon.setImageResource(R.drawable.walk);
                sportAllDataDes.setText(getString(R.string.app_total_walk));
                ((SportDataPresenter) presenter).loadDialsByIds(new int[]{1, 59});
                outdoorIndicator.setVisibility(View.INVISIBLE);
                indoorIndicator.setVisibility(View.INVISIBLE);
                break;
            case 4:
                rgRun.setVisibility(View.GONE);
                sportIcon.setImageResource(R.drawable.climb);
                sportAllDataDes.setText(getString(R.string.app_total_climb));
                ((SportDataPresenter) presenter).loadDialsByIds(new int[]{4, 58});
                outdoorIndicator.setVisibility(View.INVISIBLE);
                indoorIndicator.setVisibility(View.INVISIBLE);
                break;
            case 5:
                rgRun.setVisibility(View.GONE);
                sportIcon.setImageResource(R.drawable.cycling);
                sportAllDataDes.setText(getString(R.string.app_total_ridding));
                ((SportDataPresenter) presenter).loadDialsByCategory(11);
                outdoorIndicator.setVisibility(View.INVISIBLE);
                indoorIndicator.setVisibility(View.INVISIBLE);
                break;
        }
        // The course link is hidden on every initData call, including each onResume and metric
        // change.
        sportCourse.setVisibility(View.GONE);
    }

    @Override
    protected SportDataPresenter createPresenter() {
        // The declared return type requires this presenter to be a SportDataPresenter. Every
        // loadDials call in this class casts and uses this instance.
        return new AppConfigPresenter(this);
    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_fragment2;
    }

    @Override
    public void showDiscoverTagsEmpty() {

    }

    @Override
    public void showDiscoverTags(final List baseSportList) {

    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        int id = view.getId();
        if (id == R.id.rl_sport_go) {
            // Turns the unresolved run code 0 into 1 or 2 from rgRun and writes it back to the
            // field. launchCountdown then passes a concrete run type, for example 2 when outdoor
            // is checked.
            if (sportType == 0 || sportType == 1 || sportType == 2){
                if (rgRun.getCheckedRadioButtonId() == R.id.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }
            // Only indoor run (1) takes the guide-dialog path. Outdoor run, walk, climb and ride
            // take the location-permission path below.
            boolean isGpsSport = sportType == 1;
            if(isGpsSport) {
                if (sportDialog == null) {
                    sportDialog = new GuideDialog(getActivity()).build();
                    sportDialog.setPosButton(getString(R.string.app_i_get), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // From Android 10 (Q) activity recognition is a runtime permission. It
                            // is explained first and then requested, and the countdown starts only
                            // from PermissionHelper's success callback. Older versions start at
                            // once.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(R.string.string_permission_body))
                                        .setMessage(getString(R.string.string_permission_body_des))
                                        .setPositiveButton(R.string.sure, (dialog, which) ->
                                                PermissionHelper.getInstance().requestPermissions(getActivity(),
                                                        () -> launchCountdown(),
                                                        Manifest.permission.ACTIVITY_RECOGNITION))
                                        .create().show();
                            } else {
                                launchCountdown();
                            }
                        }
                    });
                }
                sportDialog.show();
                // Returning here keeps indoor runs out of the location-permission branches.
                return;
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermissions();
            } else {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(getString(R.string.string_tip))
                        .setMessage(String.format(getString(R.string.string_permission_background_location_tips), getString(R.string.app_name)))
                        .setPositiveButton(R.string.sure, (dialog, which) -> onBackgroundLocationConfirmed(dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                        .create().show();
            }
        }else if (id == R.id.rl_sport_title) {
            int t4dbType;
            // Same run resolution as the start button, so the history screen opens for the run
            // kind rgRun currently shows.
            if (sportType == 0 || sportType == 1 || sportType == 2){
                if (rgRun.getCheckedRadioButtonId() == R.id.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }
            // Converts the screen code to the record sport type: outdoor run 2, indoor run 3, walk
            // 1, climb 4, ride 11, anything else -1. For example, ride (5) opens history for 11,
            // the same code updateSportTypeUi matches for ride.
            switch (sportType){
                case 0:
                case 2:
                    t4dbType = 2;
                    break;
                case 1:
                    t4dbType = 3;
                    break;
                case 3:
                    t4dbType = 1;
                    break;
                case 4:
                    t4dbType = 4;
                    break;
                case 5:
                    t4dbType = 11;
                    break;
                default:
                    t4dbType = -1;
                    break;
            }
            AppNavigator.getInstance().startSportHistory(context, t4dbType);
        } else if (id == R.id.sport_course) {
            ((MainActivity)getActivity()).showSportFragment();
        }
    }

    /**
     * requestEach emits one Permission per requested permission, and each is logged. onComplete
     * runs after both, whatever was granted. onError has an empty body, so an error ends the flow
     * without a countdown.
     */
    private void requestLocationPermissions() {
        new RxPermissions(requireActivity())
                .requestEach(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}
                )
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Permission value) {
                        logPermission(value);
                    }

                    @Override
                    public void onComplete() {
                        // Both flags are read once, here. The lambda below reuses the captured
                        // background-location value after the activity-recognition request,
                        // without checking it again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            //申请后台权限 29、30
                            boolean alllow = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                            boolean alllow2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
                            if (alllow2) {
                                if (!alllow) {
                                    showBackgroundLocationDialog();
                                } else {
                                    launchCountdown();
                                }
                            } else {
                                // When activity recognition is missing, it is explained and
                                // requested. On success the flow takes the same
                                // background-location branch as when the permission was already
                                // granted.
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(R.string.string_permission_body))
                                        .setMessage(getString(R.string.string_permission_body_des))
                                        .setPositiveButton(R.string.sure, (dialog, which) -> {
                                            PermissionHelper.getInstance().requestPermissions(getActivity(),
                                                    () -> {
                                                        if (!alllow) {
                                                            showBackgroundLocationDialog();
                                                        } else {
                                                            launchCountdown();
                                                        }
                                                    }, Manifest.permission.ACTIVITY_RECOGNITION);
                                        }).create().show();
                            }
                        } else {
                            // Below Q neither background location nor activity recognition is
                            // checked, so the countdown starts once the foreground request
                            // completes.
                            launchCountdown();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void logPermission(Permission value) {
        // The tag is SportAllDataFragment's simple name, not this class's. Each line holds the
        // permission name, whether it was granted, and whether a rationale should be shown.
        LogUtils.print(SportAllDataFragment.class.getSimpleName(), "permission.name = " + value.name + ", " + value.granted + ", " + value.shouldShowRequestPermissionRationale);
    }

    /**
     * Confirming requests coarse, fine and background location together and starts the countdown
     * only on success. Cancelling still starts it, so a sport can begin without background
     * location.
     */
    private void showBackgroundLocationDialog() {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.string_tip))
                .setMessage(String.format(getString(R.string.string_permission_background_location_tips2), getString(R.string.app_name)))
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionHelper.getInstance().requestPermissions(getActivity(),
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        launchCountdown();
                                    }
                                },
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        );
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        launchCountdown();
                    }
                })
                .create().show();
    }

    private void launchCountdown() {
        // Sends the current sportType. Run values reaching here from onViewClicked have already
        // been resolved to 1 or 2.
        SportCountdownActivity.start(context, sportType, 1000, "");
    }

    /**
     * Confirming the background-location tip restarts the whole foreground permission chain rather
     * than requesting background location directly.
     */
    private void onBackgroundLocationConfirmed(DialogInterface v, int i) {
        requestLocationPermissions();
    }

    private static void dismissDialog(DialogInterface v, int i) {
        v.dismiss();
    }

    /**
     * Record sport type of the most recently saved record, kept so that onMetricChanged can repeat
     * the matching reload. It is 1 until a record arrives.
     */
    private int lastSportType = 1;

    // Reloads the totals when a saved record belongs to the currently shown sport category
    private void updateSportTypeUi(int sportType) {
        // The parameter is a record sport type and shadows the field; this.sportType is the screen
        // code. For example, a ride record (11) reloads category 11 only while ride (5) is shown.
        // A record of type 2 or 3 reloads ids {2, 3} while any run state is shown. Other
        // combinations change nothing.
        switch (sportType) {
            case 1:
                if (this.sportType == 3) {
                    if (presenter != null) ((SportDataPresenter) presenter).loadDialsByCategory(1);
                }
                break;
            case 2:
            case 3:
                if (this.sportType == 0 || this.sportType == 1 || this.sportType == 2) {
                    if (presenter != null)
                        ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 3});
                }
                break;
            case 4:
                if (this.sportType == 4) {
                    if (presenter != null) ((SportDataPresenter) presenter).loadDialsByCategory(4);
                }
                break;
            case 11:
                if (this.sportType == 5) {
                    if (presenter != null) ((SportDataPresenter) presenter).loadDialsByCategory(11);
                }
                break;
        }
    }

    @Override
    public void showDials(List healthDatas) {
        // The empty or null path writes "0.0" directly, so the metric flag only matters when there
        // are records.
        boolean isMetric = (boolean)SPUtils.get(context, "metric", true);
        double dis = 0;
        if (healthDatas == null || healthDatas.size() <= 0) {
            sportAllData.setText("0.0");
        } else {
            // Only records whose sport type appears in SportTypeManager's id list add to the total;
            // any other returned rows are ignored.
            List allSportTypeIds = Arrays.asList(SportTypeManager.getInstance().getAllTypeIds());
            // The list is cast without a check. An element that is not a SportDetailData would
            // throw a ClassCastException in this loop.
            for (SportDetailData data : (List<SportDetailData>) healthDatas) {
                if (allSportTypeIds.contains(data.getSportType())) {
                    dis += data.getDistance();
                }
            }

            // Dividing by 1000 treats the summed distances as meters and gives kilometers; 0.62137
            // converts kilometers to miles. Example: records of 3000 and 2000 sum to 5000, giving
            // 5.0, or 3.10685 imperial, which then goes to NumberUtils.round with 2.
            dis = dis / 1000d;
            if (!isMetric) {
                dis = dis * 0.62137;
            }
            sportAllData.setText(String.valueOf(NumberUtils.round(dis, 2)));
        }
    }

    @Override
    public void showDialsError() {
        LogUtils.log(getClass().getSimpleName(), "onResponseSportEmptyData");
        // A failed load makes the total visible again and resets it to "0.0", whatever was shown
        // before.
        sportAllData.setVisibility(View.VISIBLE);
        sportAllData.setText("0.0");
    }

    @Override
    public void onMetricChanged() {
        super.onMetricChanged();
        // initData reloads the unit label and the totals for the current category.
        // updateSportTypeUi may then send a second load if the last saved record matches the shown
        // category.
        initData();
        updateSportTypeUi(lastSportType);
    }

    @Override
    public void showSportDetail(SportDetailData sportDetailData) {
        super.showSportDetail(sportDetailData);
        // Stored before the refresh so that a later metric change can repeat the same reload.
        lastSportType = sportDetailData.getSportType();
        updateSportTypeUi(sportDetailData.getSportType());
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        // A saved-record event is handled like showSportDetail, but only when its payload is a
        // SportDetailData. Other payloads are ignored.
        if("WearPro.db_save_success".equals(eventMessage.getName())) {
            if(eventMessage.getData() instanceof SportDetailData) {
                final SportDetailData sportDetailData = (SportDetailData)eventMessage.getData();
                lastSportType = sportDetailData.getSportType();
                updateSportTypeUi(sportDetailData.getSportType());
            }
        } else if ("jump_to_sport_type".equals(eventMessage.getName())){
            new StringBuilder().append("messageEvent1:").append(eventMessage.getName());
            if (eventMessage.getData() instanceof Integer){
                // The payload is stored first, then the radio checks can fire the listeners, which
                // rewrite sportType and reload. Example: payload 1 while walk is shown. Checking
                // rb_run sets 0 and loads from rgRun's state; then checking rb_in_door sets 1 and
                // loads category 3. RadioGroup.check makes no callback for an id that is already
                // checked, so the payload value stays in that case. Values outside 0 to 5 check
                // nothing.
                sportType = (int) eventMessage.getData();
                int checkedRbSportTypeId = -1;
                int checkedRbRunType = -1;
                switch (sportType){
                    case 0:
                        checkedRbSportTypeId = R.id.rb_run;
                        break;
                    case 1:
                        checkedRbSportTypeId = R.id.rb_run;
                        checkedRbRunType = R.id.rb_in_door;
                        break;
                    case 2:
                        checkedRbSportTypeId = R.id.rb_run;
                        checkedRbRunType = R.id.rb_out_door;
                        break;
                    case 3:
                        checkedRbSportTypeId = R.id.rb_walk;
                        break;
                    case 4:
                        checkedRbSportTypeId = R.id.rb_climb;
                        break;
                    case 5:
                        checkedRbSportTypeId = R.id.rb_ride;
                        break;
                }
                if (checkedRbSportTypeId != -1 && rgSportType != null) {
                    rgSportType.check(checkedRbSportTypeId);
                }
                if (checkedRbRunType != -1 && rgRun != null) {
                    rgRun.check(checkedRbRunType);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs on every resume, so the totals and the unit label are reloaded each time
        // the fragment becomes visible.
        initData();
    }

    @Override
    public void showAppConfig(AppConfigData appConfigData) {

    }
}
