/*
 * Shows the summed distance of the sport records for one selected sport type and launches either a
 * workout countdown or the history screen for that type. The type comes from the fragment
 * arguments and is refined by the indoor/outdoor radio group, and it is held in sportType, which
 * every load, click and event handler reads. Totals arrive asynchronously: the presenter is asked
 * to load records by id list or by category, and the result comes back through showDials or
 * showDialsError. Save events and detail callbacks reload the total only when the changed record
 * belongs to the displayed type. Starting a workout first walks through a chain of permission
 * dialogs before reaching startCountdownActivity.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.presenter.AppConfigPresenter;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.GuideDialog;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sport tab showing the total distance of a sport type and starting a new workout.
 */
public class SportAllDataFragment extends BaseBluetoothDataFragment<SportDataPresenter> implements SportDataView {

    private TextView sportValueView;
    private TextView sportUnitView;
    private TextView sportDescriptionView;
    private ImageView rightIcon;
    private ImageView startButton;
    private RadioGroup runModeGroup;
    private GuideDialog tipDialog;
    /**
     * Sport type being displayed; 1 and 2 mirror the indoor and outdoor radio buttons, and
     * initData resets it from the arguments on every resume.
     */
    private int sportType = 0;
    private String tag = "SportAllDataFragment";
    /**
     * Sport type of the most recent record seen, kept so onMetricChanged can replay applySportType
     * for it.
     */
    private int lastSportType = 1;

    /**
     * Asks for coarse and fine location, then decides in onComplete whether to start the
     * countdown; onNext only logs each result, so the decision below rests on checkSelfPermission
     * for the other two permissions, not on these grants.
     */
    private void requestLocationPermissions() {
        RxPermissions rxPermissions = new RxPermissions(requireActivity());
        String[] locationPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        rxPermissions.requestEach(locationPermissions).subscribe(new Observer<Permission>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Permission permission) {
                logPermission(permission);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Background location and activity recognition are checked only from Android Q
                // upward; older versions go straight to the countdown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean hasBackgroundLocation = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;

                    boolean hasActivityRecognition = ContextCompat.checkSelfPermission(context, "android.permission.ACTIVITY_RECOGNITION") == PackageManager.PERMISSION_GRANTED;
                    // Activity recognition is resolved first, and then background location;
                    // granting both starts the countdown at once.
                    if (hasActivityRecognition) {
                        if (!hasBackgroundLocation) {
                            showBackgroundLocationRationale();
                        } else {
                            startCountdownActivity();
                        }
                    } else {
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(getString(StringResourceIds.string_permission_body))
                                .setMessage(getString(StringResourceIds.string_permission_body_des))
                                .setPositiveButton(StringResourceIds.sure, (dialog, which) -> requestActivityRecognition(hasBackgroundLocation, dialog, which))
                                .create().show();
                    }
                } else {
                    startCountdownActivity();
                }
            }

            private void logPermission(Permission permission) {
                LogUtils.info(SportAllDataFragment.class.getSimpleName(), "permission.name = " + permission.name + ", " + permission.granted + ", " + permission.shouldShowRequestPermissionRationale);
            }

            // Runs from the dialog's positive button and carries the background-location result
            // captured before the dialog opened, so that flag is not checked again after the
            // grant.
            private void requestActivityRecognition(boolean hasBackgroundLocationPermission, DialogInterface dialog, int which) {
                PermissionHelper.getInstance().requestPermissions(SportAllDataFragment.this.getActivity(), () -> {
                    onActivityRecognitionGranted(hasBackgroundLocationPermission);
                }, new String[]{"android.permission.ACTIVITY_RECOGNITION"});
            }

            private void onActivityRecognitionGranted(boolean backgroundGranted) {
                if (!backgroundGranted) {
                    showBackgroundLocationRationale();
                } else {
                    startCountdownActivity();
                }
            }
        });
    }

    /**
     * Explains why background location is needed; confirming requests all three location
     * permissions and starts the countdown only in the success callback, while cancelling still
     * starts the countdown without them.
     */
    private void showBackgroundLocationRationale() {
        new MaterialAlertDialogBuilder(context).setTitle(getString(StringResourceIds.string_tip)).setMessage(String.format(getString(StringResourceIds.string_permission_background_location_tips2), getString(StringResourceIds.app_name))).setPositiveButton(StringResourceIds.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        startCountdownActivity();
                    }
                }, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
            }
        }).setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startCountdownActivity();
            }
        }).create().show();
    }

    /**
     * Uses sportType as it is at call time, so any normalisation from the radio group must already
     * have happened.
     */
    private void startCountdownActivity() {
        SportCountdownActivity.start(context, sportType, 1000, "");
    }

    /**
     * The type stored under "type" is read back by initData on every resume.
     */
    public static SportAllDataFragment newInstance(int type) {
        SportAllDataFragment fragment = new SportAllDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sport_all_data;
    }

    @Override
    public void showSportDetail(SportDetailData data) {
        // Records the type, then reloads the total only if this record belongs to the displayed
        // type.
        super.showSportDetail(data);
        lastSportType = data.getSportType();
        applySportType(data.getSportType());
    }

    public void onRecordListLoaded(List<SportDetailData> records) {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void showAppConfig(AppConfigData appConfigData) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        sportValueView = rootView.findViewById(ViewIds.sport_all_data);
        sportUnitView = rootView.findViewById(ViewIds.sport_all_data_unit);
        sportDescriptionView = rootView.findViewById(ViewIds.sport_all_data_des);
        rightIcon = rootView.findViewById(ViewIds.iv_all_data_right);
        runModeGroup = rootView.findViewById(ViewIds.rg_run);
        startButton = rootView.findViewById(ViewIds.sport_all_data_start);
        // Start, right icon and description clicks all arrive in onViewClicked, which tells them
        // apart by view id.
        rootView.findViewById(ViewIds.sport_all_data_start).setOnClickListener(this);
        rootView.findViewById(ViewIds.iv_all_data_right).setOnClickListener(this);
        rootView.findViewById(ViewIds.sport_all_data_des).setOnClickListener(this);
        runModeGroup.setOnCheckedChangeListener((group, checkedId) -> onRunModeChanged(group, checkedId));

    }

    /**
     * Switching the radio button changes sportType immediately and reloads the total, so the shown
     * distance always matches the checked mode.
     */
    private void onRunModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == ViewIds.rb_out_door) {
            sportType = 2;
            ((SportDataPresenter) this.presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
        } else {
            sportType = 1;
            ((SportDataPresenter) this.presenter).loadDialsByCategory(3);
        }

    }

    public void onPrepare() {
    }

    @Override
    public void onMetricChanged() {
        // initData rewrites the unit label and reloads the total, and applySportType may then
        // request the same load a second time.
        super.onMetricChanged();
        initData();
        applySportType(lastSportType);
    }

    @Override
    protected void initData() {
        // The "metric" preference defaults to true when unset; the same read in showDials picks
        // the conversion factor.
        boolean isMetric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        String unit = getString(isMetric ? StringResourceIds.string_distance_unit : StringResourceIds.string_distance_unit_metric);
        sportUnitView.setText(unit);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sportType = bundle.getInt("type", 0);
            // Types 0, 1 and 2 are replaced by the radio group's state: outdoor checked gives 2,
            // anything else gives 1.
            if (sportType == 0 || sportType == 2 || sportType == 1) {
                if (runModeGroup.getCheckedRadioButtonId() == ViewIds.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }

            // Each type sets radio visibility, button image and caption, then loads its records.
            // Example: argument 5 hides the radio group (INVISIBLE keeps its space) and loads
            // category 11.
            switch (sportType) {
                case 0:
                case 2:
                    runModeGroup.setVisibility(View.VISIBLE);
                    startButton.setImageResource(MipmapRes.motion_run_button);
                    sportDescriptionView.setText(getString(StringResourceIds.app_total_run));
                    ((SportDataPresenter) this.presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                    break;
                case 1:
                    runModeGroup.setVisibility(View.VISIBLE);
                    startButton.setImageResource(MipmapRes.motion_run_button);
                    sportDescriptionView.setText(getString(StringResourceIds.app_total_run));
                    ((SportDataPresenter) this.presenter).loadDialsByCategory(3);
                    break;
                case 5:
                    runModeGroup.setVisibility(View.INVISIBLE);
                    startButton.setImageResource(MipmapRes.motion_cycling_button);
                    sportDescriptionView.setText(getString(StringResourceIds.app_total_ridding));
                    ((SportDataPresenter) this.presenter).loadDialsByCategory(11);
                    break;
                case 3:
                    runModeGroup.setVisibility(View.INVISIBLE);
                    startButton.setImageResource(MipmapRes.motion_walk_button);
                    sportDescriptionView.setText(getString(StringResourceIds.app_total_walk));
                    ((SportDataPresenter) this.presenter).loadDialsByIds(new int[]{1, 59});
                    break;
                case 4:
                    runModeGroup.setVisibility(View.INVISIBLE);
                    startButton.setImageResource(MipmapRes.motion_climb_high_button);
                    sportDescriptionView.setText(getString(StringResourceIds.app_total_climb));
                    ((SportDataPresenter) this.presenter).loadDialsByIds(new int[]{4, 58});
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        if (v.getId() == ViewIds.sport_all_data_start) {
            // Same normalisation as initData, so a radio change made since the last resume is
            // honoured before starting.
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                if (runModeGroup.getCheckedRadioButtonId() == ViewIds.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }

            // Type 1 shows a guide dialog first; it is built once and reused on later clicks.
            if (sportType == 1) {
                if (tipDialog == null) {
                    tipDialog = new GuideDialog(getActivity()).build();
                    tipDialog.setPosButton(getString(StringResourceIds.app_i_get), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On Q and above the guide's button asks for activity recognition and
                            // starts the countdown only once it is granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(StringResourceIds.string_permission_body))
                                        .setMessage(getString(StringResourceIds.string_permission_body_des))
                                        .setPositiveButton(StringResourceIds.sure, (dialog, which) -> requestActivityRecognition(dialog, which))
                                        .create().show();
                            } else {
                                startCountdownActivity();
                            }
                        }

                        private void requestActivityRecognition(DialogInterface dialog, int which) {
                            PermissionHelper.getInstance().requestPermissions(SportAllDataFragment.this.getActivity(), () -> onActivityRecognitionGranted(), new String[]{"android.permission.ACTIVITY_RECOGNITION"});
                        }

                        private void onActivityRecognitionGranted() {
                            startCountdownActivity();
                        }
                    });
                }
                tipDialog.show();
            } else {
                // Other types need background location; if it is already granted the location
                // request chain runs directly, otherwise an explanation dialog comes first and its
                // cancel button just closes it.
                boolean hasBackgroundLocation = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
                if (hasBackgroundLocation) {
                    requestLocationPermissions();
                } else {
                    new MaterialAlertDialogBuilder(context).setTitle(getString(StringResourceIds.string_tip)).setMessage(String.format(getString(StringResourceIds.string_permission_background_location_tips), getString(StringResourceIds.app_name))).setPositiveButton(StringResourceIds.sure, (dialog, which) -> goToCountdown()).setNegativeButton(StringResourceIds.cancel, (dialog, which) -> dismissDialog(dialog, which)).create().show();
                }
            }
        } else if (v.getId() == ViewIds.iv_all_data_right || v.getId() == ViewIds.sport_all_data_des) {
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                if (runModeGroup.getCheckedRadioButtonId() == ViewIds.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }
            // Maps the displayed sport type to the history screen's type.
            int type = 0;
            if (sportType == 0 || sportType == 2) {
                type = 2;
            } else if (sportType == 1) {
                type = 3;
            } else if (sportType == 3) {
                type = 1;
            } else if (sportType == 5) {
                type = 11;
            } else if (sportType == 4) {
                type = 4;
            }
            SportHistoryActivity2.launch(context, type);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void goToCountdown() {
        requestLocationPermissions();
    }

    @Override
    protected SportDataPresenter createPresenter() {
        // The returned AppConfigPresenter is the presenter that receives every loadDials call in
        // this fragment.
        return new AppConfigPresenter(this);
    }


    @Override
    public void showDialsError() {
        LogUtils.debug(this.getClass().getSimpleName(), "onResponseSportEmptyData");
        // Shows a zero total when loading fails, so an earlier value is not left on screen.
        sportValueView.setVisibility(View.VISIBLE);
        sportValueView.setText("0.0");

    }

    @Override
    public void showDials(List healthSelectionList) {
        boolean isMetric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        // A null or empty list also shows "0.0".
        if (healthSelectionList != null && healthSelectionList.size() > 0) {
            // Elements are cast to SportDetailData, so the presenter must deliver only that type.
            double sumMile = 0.0f;
            for (SportDetailData healthSelection : (List<SportDetailData>) healthSelectionList) {
                sumMile += healthSelection.getDistance();
            }
            // The summed distance is divided by 1000 and, for non-metric, scaled by 0.62137, then
            // rounded to two places. Example: 1500 + 2500 = 4000 gives 4.0 metric, or 2.48548
            // before rounding otherwise.
            sportValueView.setText(String.valueOf(NumberUtils.round(isMetric ? sumMile / 1000d : sumMile / 1000d * 0.62137d, 2)));
        } else {
            sportValueView.setText("0.0");
        }
    }

    @Override
    protected void onFragmentHidden() {
    }


    /**
     * Sticky delivery on the main thread, so the last event of each kind also reaches the fragment
     * when it subscribes and may touch views.
     */
    @Override
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // A saved record triggers a reload only when its type belongs to the displayed group, via
        // applySportType.
        if ("WearPro.db_save_success".equals(event.getName())) {
            if (event.getData() instanceof SportDetailData) {
                SportDetailData savedData = (SportDetailData) event.getData();
                lastSportType = savedData.getSportType();
                applySportType(savedData.getSportType());
            }
        } else if ("jump_to_sport_type".equals(event.getName()) && event.getData() instanceof Integer) {

            int currentType = (Integer) event.getData();
            // Only 1 and 2 move the radio group; check() then fires the change listener when the
            // selection differs, which resets sportType and reloads the total.
            sportType = currentType;
            int checkId = -1;
            switch (currentType) {
                case 1:
                    checkId = ViewIds.rb_in_door;
                    break;

                case 2:
                    checkId = ViewIds.rb_out_door;
                    break;
            }

            // runModeGroup is null until initViews has run, so an early sticky event only sets
            // sportType.
            if (checkId != -1 && runModeGroup != null) {
                runModeGroup.check(checkId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the arguments here refreshes the unit and reloads the total each time the
        // fragment returns to the foreground.
        initData();

    }

    /**
     * Reloads the totals when a record of the displayed sport type has changed.
     */
    private void applySportType(int newType) {
        // Each case groups record types with the ids or category that initData loads for one
        // displayed type. Example: a record of type 43 reloads when sportType is 2 but is ignored
        // when it is 1; unlisted types do nothing.
        switch (newType) {
            case 2:
            case 5:
            case 43:
            case 47:
                // The presenter null check lets this run before the presenter is created without
                // failing.
                if ((sportType == 0 || sportType == 2) && presenter != null) {
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
                }
                break;
            case 3:
                if (sportType == 1 && presenter != null) {
                    ((SportDataPresenter) presenter).loadDialsByCategory(3);
                }
                break;
            case 1:
            case 59:
                if (sportType == 3 && presenter != null) {
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{1, 59});
                }
                break;
            case 11:
                if (sportType == 5 && presenter != null) {
                    ((SportDataPresenter) presenter).loadDialsByCategory(11);
                }
                break;
            case 4:
            case 58:
                if (sportType == 4 && presenter != null) {
                    ((SportDataPresenter) presenter).loadDialsByIds(new int[]{4, 58});
                }
                break;
            default:
                break;
        }
    }

}
