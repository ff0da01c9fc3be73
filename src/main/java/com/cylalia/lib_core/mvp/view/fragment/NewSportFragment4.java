/*
 * Shows the running total distance for the sport category picked in a horizontal tab list, and
 * starts a workout after a chain of permission prompts. sportMode is the shared state: tab clicks,
 * the indoor/outdoor RadioGroup, EventBus messages and the click handlers all rewrite it. Tabs 0,
 * 1 and 2 are always narrowed to 1 (indoor) or 2 (outdoor) by reading the RadioGroup. Each change
 * asks the presenter to loadDialsByIds for SportTypeManager's sub-types of that mode, and
 * showDials sums the returned records into the big distance figure. initViews must run before
 * initData, onResume or any event handler, because they all touch the views it looks up.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.adapter.NewSportAdapter;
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
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.IndoorDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import mvp.contract.SportDataPresenter;
import mvp.contract.SportDataView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewSportFragment4 extends BaseBluetoothDataFragment<SportDataPresenter> implements SportDataView {
    private RelativeLayout sportBgLayout;
    private TextView sportAllData;
    private TextView sportAllDataUnit;
    private TextView sportAllDataDes;
    private RelativeLayout sportGoLayout;

    private RecyclerView sportRecyclerView;
    private IndoorDialog sportDialog;
    /**
     * Sport type of the last record seen through showSportDetail or a save event; onMetricChanged
     * passes it to handleSportType again.
     */
    private int sportType = 1;
    private NewSportAdapter sportAdapter = new NewSportAdapter();
    /**
     * 0 is the grouped tab; 1 (indoor) and 2 (outdoor) are what it resolves to. Other values come
     * from non-grouped tabs or from events and hide the RadioGroup.
     */
    private int sportMode = 0; // 当前选中的运动模式
    private RadioGroup runRadioGroup;
    private View outdoorIndicator; // 选中线：室外
    private View indoorIndicator; // 选中线：室内
    private ImageView sportTypeImage;

    @Override
    protected SportDataPresenter createPresenter() {
        // The returned presenter is cast back to SportDataPresenter wherever it is used, so
        // AppConfigPresenter must implement that contract.
        return new AppConfigPresenter(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onFragmentHidden() {

    }

    @Override
    protected void initData() {
        // The metric preference defaults to true when it was never stored, and it picks which unit
        // string is shown next to the total.
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        String unit = isMetric ? getString(StringResourceIds.string_distance_unit) : getString(StringResourceIds.string_distance_unit_metric);
        sportAllDataUnit.setText(unit);
        // 分组模式（户外/室内）时，按 RadioGroup 的选中项确定 sportMode
        if (sportMode == 2 || sportMode == 1 || sportMode == 0) {
            runRadioGroup.setVisibility(View.VISIBLE);
            // No checked button (-1) falls into the else branch, so grouped mode defaults to
            // indoor (1) unless outdoor is checked.
            int currentRbId = runRadioGroup.getCheckedRadioButtonId();
            if (currentRbId == ViewIds.rb_out_door) {
                sportMode = 2;
                outdoorIndicator.setVisibility(View.VISIBLE);
                indoorIndicator.setVisibility(View.INVISIBLE);
            } else {
                sportMode = 1;
                outdoorIndicator.setVisibility(View.INVISIBLE);
                indoorIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            runRadioGroup.setVisibility(View.GONE);
            outdoorIndicator.setVisibility(View.INVISIBLE);
            indoorIndicator.setVisibility(View.INVISIBLE);
        }
        // --- 动态设置 ImageView 图标 ---
        int resId = SportTypeManager.getInstance().getSportIconRes(sportMode);
        // The icon, the description label and the data request below all use the sportMode that
        // was just resolved, so they always agree with the indicator state.
        sportTypeImage.setImageResource(resId);
        // 设置描述并请求数据
	    sportAllDataDes.setText(getString(StringResourceIds.app_total_movement_distance, SportTypeManager.getInstance().getSportLabel(sportMode)));
        ((SportDataPresenter) presenter).loadDialsByIds(SportTypeManager.getInstance().getSubTypes(sportMode));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_new_fragment4;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        sportBgLayout = rootView.findViewById(ViewIds.rl_sport_bg);
        sportAllData = rootView.findViewById(ViewIds.sport_all_data);
        sportAllDataUnit = rootView.findViewById(ViewIds.sport_all_data_unit);
        sportAllDataDes = rootView.findViewById(ViewIds.sport_all_data_des);
        sportGoLayout = rootView.findViewById(ViewIds.rl_sport_go);

        runRadioGroup = rootView.findViewById(ViewIds.rg_run);
        outdoorIndicator = rootView.findViewById(ViewIds.view1);
        indoorIndicator = rootView.findViewById(ViewIds.view2);

        sportTypeImage = rootView.findViewById(ViewIds.iv_type);

        sportRecyclerView = rootView.findViewById(ViewIds.rv_list);

        // Tabs scroll horizontally, and the adapter gets its tab ids from SportTypeManager just
        // below.
        sportRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        sportRecyclerView.setAdapter(sportAdapter);

        int[] resArray = SportTypeManager.getInstance().getTabTypes();
        sportAdapter.setTypes(resArray);
        // A tab click passes the tab's own icon and label, so updateSportMode does not have to
        // look them up again.
        sportAdapter.setItemClickListener((sportType, iconRes, label) -> {
            updateSportMode(sportType, iconRes, label);
        });
        // These views use the fragment as their listener, and clicks are routed to onViewClicked
        // below.
        sportBgLayout.setOnClickListener(this);
        rootView.findViewById(ViewIds.rl_sport_title).setOnClickListener(this);
        sportGoLayout.setOnClickListener(this);

        // Switching indoor/outdoor updates the indicator lines and sportMode, then reloads only
        // that side's sub-types. The description text is left unchanged.
        runRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ViewIds.rb_out_door) {
                    outdoorIndicator.setVisibility(View.VISIBLE);
                    indoorIndicator.setVisibility(View.INVISIBLE);
                    sportMode = 2;
                    int[] resIds = SportTypeManager.getInstance().getSubTypes(sportMode);
                    ((SportDataPresenter) presenter).loadDialsByIds(resIds);
                } else {
                    outdoorIndicator.setVisibility(View.INVISIBLE);
                    indoorIndicator.setVisibility(View.VISIBLE);
                    sportMode = 1;
                    int[] resIds = SportTypeManager.getInstance().getSubTypes(sportMode);
                    ((SportDataPresenter) presenter).loadDialsByIds(resIds);
                }
            }
        });

    }

	/**
	 * 统一的UI和状态更新逻辑
	 * @param sportType  业务类型
	 */
        private void updateSportMode(int sportType, int iconRes, String label) {
            // 1. 直接赋值
        this.sportMode = sportType;
        
        // 2. 设置图标
        sportTypeImage.setImageResource(iconRes);

        // 3. RadioGroup显隐逻辑：如果是 0 则显示，否则隐藏
        if (sportType == 0) {
            // Only tab 0 exposes the indoor/outdoor switch, and it is immediately replaced by 1 or
            // 2 from the RadioGroup, so the data request below never uses 0.
            runRadioGroup.setVisibility(View.VISIBLE);

            // 确定室内外
            int checkedId = runRadioGroup.getCheckedRadioButtonId();
            // No checked button counts as indoor, the same as in initData.
            if (checkedId == ViewIds.rb_out_door) {
                this.sportMode = 2; // 户外
                outdoorIndicator.setVisibility(View.VISIBLE);
                indoorIndicator.setVisibility(View.INVISIBLE);
            } else {
                this.sportMode = 1; // 室内
                outdoorIndicator.setVisibility(View.INVISIBLE);
                indoorIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            // For any other tab sportMode stays as the tab's own value, and both indicator lines
            // are hidden.
            runRadioGroup.setVisibility(View.GONE);
            outdoorIndicator.setVisibility(View.INVISIBLE);
            indoorIndicator.setVisibility(View.INVISIBLE);
        }
        // 请求数据并设置描述
        int[] resIds = SportTypeManager.getInstance().getSubTypes(sportMode);
        ((SportDataPresenter) presenter).loadDialsByIds(resIds);
        // The label comes from the clicked tab, whereas initData takes it from
        // SportTypeManager.getSportLabel.
        sportAllDataDes.setText(getString(StringResourceIds.app_total_movement_distance, label));
    }

    /**
     * Handles the start button, the title (history) and the course entry. The first two resolve
     * grouped modes to 1 or 2 the same way the other paths do.
     */
    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        int id = v.getId();
        if (id == ViewIds.rl_sport_go) {

                // 1. 确定当前的真实模式
                // 如果当前是大分类模式(0/1/2)，需要根据 RadioGroup 重新获取是 1(室内) 还是 2(户外)
                if (sportMode == 0 || sportMode == 2 || sportMode == 1) {
                    // Resolving again here guarantees the countdown is started with 1 or 2 rather
                    // than 0.
                    int checkedId = runRadioGroup.getCheckedRadioButtonId();
                    if (checkedId == ViewIds.rb_out_door) {
                        sportMode = 2;
                    } else {
                        sportMode = 1;
                    }
                }

                // 2. 定义一个匿名内部类来处理“跳转倒计时”的动作
                // 逻辑：只有确定了权限已开启，才执行这里
                com.cylalia.lib_core.common.PermissionHelper.PermissionCallback goSportCallback =
                        new com.cylalia.lib_core.common.PermissionHelper.PermissionCallback() {
                            // This callback is shared by the indoor path and runs only after
                            // ACTIVITY_RECOGNITION has been granted.
                            @Override
                            public void onSuccess() {
                                goToSportCountdown();
                            }
                        };

                // 3. 根据模式分流处理
                if (sportMode == 1) {
                    // === 室内运动流程 ===
                    if (sportDialog == null) {
                        // The dialog and its button listener are created once and reused on later
                        // taps. Its callbacks read the sportMode current at the time they run.
                        sportDialog = new IndoorDialog(getActivity()).build();
                        sportDialog.setPosButton(getString(StringResourceIds.app_i_get), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 统一调用 PermissionHelper，传入回调
                                PermissionHelper.getInstance().requestPermissions(getActivity(), new com.cylalia.lib_core.common.PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // On Android 10 and later, activity recognition is
                                        // explained in a dialog and then requested after location.
                                        // Below that version the countdown starts straight after
                                        // location is granted.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            new MaterialAlertDialogBuilder(context)
                                                    .setTitle(getString(StringResourceIds.string_permission_body))
                                                    .setMessage(getString(StringResourceIds.string_permission_body_des))
                                                    .setPositiveButton(StringResourceIds.agree, (dialog, which) -> {
                                                        // 再申请运动识别权限
                                                        PermissionHelper.getInstance().requestPermissions(getActivity(), goSportCallback, Manifest.permission.ACTIVITY_RECOGNITION);
                                                    })
                                                    .create().show();
                                        } else {
                                            // Below Android 10 there is no activity-recognition
                                            // permission to ask for, so location alone is enough.
                                            goToSportCountdown();
                                        }
                                    }
                                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                            }
                        });
                    }
                    // The indoor dialog is shown on every tap, and the permission flow starts only
                    // from its positive button.
                    sportDialog.show();

                } else {
                    // === 户外/跑步流程 ===
                    // 已授予后台定位权限时直接申请定位权限，否则先提示
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // When background location is already granted, the explanation dialog is
                        // skipped.
                        requestLocationPermissions();
                    } else {
                        // 提示用户去开启权限
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(getString(StringResourceIds.string_tip))
                                .setMessage(String.format(getString(StringResourceIds.string_permission_background_location_tips), getString(StringResourceIds.app_name)))
                                .setPositiveButton(StringResourceIds.agree, (dialog, which) -> {
                                    // Cancelling the tip only dismisses it, so no permission is
                                    // requested and no workout starts.
                                    requestLocationPermissions(); // 提示框点确认后触发
                                })
                                .setNegativeButton(StringResourceIds.cancel, (dialog, which) -> dialog.dismiss())
                                .create()
                                .show();
                    }
                }

        } else if (id == ViewIds.rl_sport_title) {
                // 1. 第一步：按 RadioGroup 刷新 sportMode 的值
                if (sportMode == 0 || sportMode == 1 || sportMode == 2) {
                    // Same resolution as the start button, so history opens on the indoor or
                    // outdoor sub-type list instead of mode 0.
                    int checkedId = runRadioGroup.getCheckedRadioButtonId();
                    if (checkedId == ViewIds.rb_out_door) {
                        sportMode = 2; // 户外
                    } else {
                        sportMode = 1; // 室内
                    }
                }
                // 2. 第二步：根据刷新后的 sportMode 获取数组并取第一个
                int[] showArray = SportTypeManager.getInstance().getSubTypes(sportMode);
                // The first sub-type is the one history opens with. getSubTypes must return at
                // least one id, otherwise indexing [0] throws.
                int targetSportType = showArray[0];
                // 进入历史记录
                SportHistoryActivity2.launch(context, targetSportType);
        } else if (id == ViewIds.sport_course) {
                // The cast assumes the host activity is MainActivity and fails with a
                // ClassCastException otherwise.
                MainActivity activity = (MainActivity) getActivity();
                activity.showSportFragment();
        }
    }

    /**
     * Redoes the unit label and reloads the data through initData, then re-checks the last
     * recorded sport type.
     */
    @Override
    public void onMetricChanged() {
        super.onMetricChanged();
        initData();
        handleSportType(sportType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-resolves the mode and reloads on every resume, so totals saved while the fragment was
        // off screen appear.
        initData();
    }

    @Override
    public void showDials(final List list) {
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        // A null or empty list shows "0.0" instead of a computed value.
        if (list != null && list.size() > 0) {
            // 1. 从 0.0 开始累加
            double totalDistance = 0.0;
            // 2. 获取所有计入合计的 SportType 列表
            List validInnerTypes = Arrays.asList(SportTypeManager.getInstance().getAllTypeIds());
            // Only records whose sport type is in getAllTypeIds are summed. Types outside that
            // list are skipped without error.
            for (Object model : list) {
                SportDetailData itemData = (SportDetailData) model;
                int innerType = itemData.getSportType();

                // 3. 核心过滤：只有 SportType 在合集中的数据才计入合计
                if (validInnerTypes.contains(innerType)) {
                    // 累加距离
                    totalDistance += itemData.getDistance();
                }
            }
            // Divides the sum by 1000, and the imperial branch then scales by 0.62137. For
            // example, 2500 + 1500 gives 4.0, or 2.48548 in imperial, which is then passed to
            // NumberUtils.round with 2 places.
            double currentTotalKm = totalDistance / 1000.0;

            // 4. 计算英制单位（如果需要的话）
            double finalShowValue = isMetric ? currentTotalKm : currentTotalKm * 0.62137;

            // 5. 设置显示
            sportAllData.setText(String.valueOf(NumberUtils.round(finalShowValue, 2)));

        } else {
            sportAllData.setText("0.0");
        }
    }

    @Override
    public void showDialsError() {
        // On error the total is reset to "0.0" and forced visible, so a stale value is not left on
        // screen.
        String logTag = getClass().getSimpleName();
        LogUtils.log(logTag, "onResponseSportEmptyData");
        sportAllData.setVisibility(View.VISIBLE);
        sportAllData.setText("0.0");
    }
	
	/**
	 * Asks again for coarse, fine and background location after explaining why. Both buttons lead
	 * toward the countdown: the positive one after the request succeeds, the negative one straight
	 * away without background location.
	 */
	private void showBackgroundLocationRationale() {
		new MaterialAlertDialogBuilder(context)
				.setTitle(getString(StringResourceIds.string_tip))
				.setMessage(String.format(getString(StringResourceIds.string_permission_background_location_tips2), getString(StringResourceIds.app_name)))
				.setPositiveButton(StringResourceIds.agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 关键：重新请求权限。
						PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
							@Override
							public void onSuccess() {
								goToSportCountdown();
							}
						}, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
					}
				})
				.setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goToSportCountdown();
					}
				})
				.create()
				.show();
	}

        /**
         * Starts the countdown with whatever sportMode holds at call time, so the callers resolve
         * it to 1 or 2 beforehand.
         */
        private void goToSportCountdown() {
            SportCountdownActivity.start(context, sportMode, 1000, "");
        }

    @Override
    public void showSportDetail(SportDetailData data) {
        super.showSportDetail(data);
        // The type is stored before handleSportType runs, so a later metric change can repeat the
        // same check.
        this.sportType = data.getSportType();
        handleSportType(data.getSportType());
    }

    public void onRecordListLoaded(List list) {

    }

    public void onDataRefresh() {

    }

	/**
	 * Sticky delivery means a message posted before this fragment registered is still handled, and
	 * it is handled on the main thread because it touches views.
	 */
	@Override
	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage event) {
		super.onMessageEvent(event);
		// A newly saved record only triggers a reload when its type belongs to the mode on screen;
		// handleSportType decides that.
		if ("WearPro.db_save_success".equals(event.getName())) {
					// 收到新运动数据已保存的事件
					if (event.getData() instanceof SportDetailData) {
						SportDetailData data = (SportDetailData) event.getData();
						this.sportType = data.getSportType(); // 记录这条数据的类型
						handleSportType(data.getSportType());
					}
		} else if ("jump_to_sport_type".equals(event.getName()) && event.getData() instanceof Integer) {
					// The mode is set from the event directly, not through the tab click path, so
					// the icon and description stay as they were until the next initData.
					this.sportMode = (int) event.getData();  // 强制更新内存变量
					int targetId = -1;
					// Only modes 1 and 2 map to a radio button. Any other value leaves targetId at
					// -1 and the RadioGroup untouched.
					switch (sportMode) {
						case 1: targetId = ViewIds.rb_in_door; break;
						case 2: targetId = ViewIds.rb_out_door; break;
					}
					if (targetId != -1 && runRadioGroup != null) {
						// check() also fires the checked-change listener above, which reloads data
						// for the chosen side.
						runRadioGroup.check(targetId);
					}

					// Indoor and outdoor both highlight tab 0, while other modes highlight their
					// own index. For example, 2 becomes 0 and 3 stays 3.
					int listType = sportMode;
					if (sportMode == 2 || sportMode == 1) {
						listType = 0; // 室内/室外都对应列表类型 0
					}
					 sportAdapter.setSelectedType(listType);
		}
	}
	
	/**
	 * Maps a record's sport type to a reload of the matching group, but only when sportMode shows
	 * that group. For example, type 43 with mode 0 or 2 reloads {2, 5, 43, 47}, while type 43 with
	 * mode 1 does nothing.
	 */
	private void handleSportType(int mType) { // 新记录的类型属于当前页面时，重新请求当前页面的数据
		switch (mType) {
			case 2:
			case 5:
			case 43:
			case 47:
				if (sportMode == 0 || sportMode == 2) {
					if(presenter != null) { // 判空
                        ((SportDataPresenter) presenter).loadDialsByIds(new int[]{2, 5, 43, 47});
					}
				}
				break;
				
			case 1:
			case 59:
				          if(sportMode == 3 && presenter != null) { // 判空
                            ((SportDataPresenter) presenter).loadDialsByIds(new int[]{1, 59});
                          }
				break;
				
			case 3:
				          if(sportMode == 1 && presenter != null) { // 判空
                            ((SportDataPresenter) presenter).loadDialsByCategory(3);
                          }
				break;
				
			case 4:
			case 58:
				          if(sportMode == 4 && presenter != null) { // 判空
                            ((SportDataPresenter) presenter).loadDialsByIds(new int[]{4, 58});
                          }
				break;
				
			case 11:
				if(sportMode == 5 && presenter != null) { // 判空
					((SportDataPresenter) presenter).loadDialsByCategory(11);
				}
				break;
		}
	}

    @Override
    public void showAppConfig(AppConfigData appConfigData) {

    }

	/**
	 * 申请定位权限 -> 检查后台定位和运动识别权限 -> 跳转倒计时
	 */
	private void requestLocationPermissions() {
		// requireActivity throws if the fragment is no longer attached to an activity.
		FragmentActivity activity = requireActivity();
		String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
		// requestEach emits one Permission per requested name, and onComplete runs after all of
		// them whether they were granted or denied, so the checks there read the real grant state.
		new RxPermissions(activity).requestEach(locationPermissions).subscribe(new Observer() {
			@Override
			public void onSubscribe(Disposable disposable) {
			}

			@Override
			public void onNext(Object value) {
				// Each result is only logged, and the decision is made in onComplete.
				Permission result = (Permission) value;
				LogUtils.print(SportAllDataFragment.class.getSimpleName(), "permission.name = " + result.name + ", " + result.granted + ", " + result.shouldShowRequestPermissionRationale);
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {
				// On Android 10 and later both activity recognition and background location are
				// checked. The countdown starts only when both are held, or after the background
				// rationale.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					String permission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
					// 检查是否已经允许
					boolean isAlwaysAllowed = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
					boolean isActivitated = ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
					if (isActivitated) {
						if(isAlwaysAllowed) {
							goToSportCountdown();
						} else {
							// Activity recognition is held but background location is not, so the
							// rationale dialog runs, and it still reaches the countdown even if
							// declined.
							showBackgroundLocationRationale();
						}
					} else {
						// Android 10+ 且没有运动识别权限：先弹窗说明，再申请
						new MaterialAlertDialogBuilder(context)
								.setTitle(getString(StringResourceIds.string_permission_body))
								.setMessage(getString(StringResourceIds.string_permission_body_des))
								.setPositiveButton(StringResourceIds.agree, (dialog, which) -> {
									// No negative button is set, so this dialog can only lead to
									// the activity-recognition request.
									PermissionHelper.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
										@Override
										public void onSuccess() {
											// isAlwaysAllowed was read before this dialog opened,
											// so it reflects background location as it stood
											// before the request.
											if (!isAlwaysAllowed) {
												// 没有后台定位权限，弹窗显示 Rationale
												showBackgroundLocationRationale();
											} else {
												// 有权限，安全跳转
												goToSportCountdown();
											}
										}
									}, Manifest.permission.ACTIVITY_RECOGNITION);
								})
								.create().show();
					}
				} else {
					// Android 10 以下：直接跳转
					goToSportCountdown();
				}
			}
		});
	}
}
