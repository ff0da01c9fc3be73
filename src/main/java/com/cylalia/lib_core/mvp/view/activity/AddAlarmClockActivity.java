/*
 * Lets the user create a new alarm, or edit one passed in the intent, by picking hour, minute and
 * repeat days, then sends it to the presenter to save. handleIntent stores any passed alarm,
 * initEvent binds the views and sets the clock mode, and initData builds the hour and minute
 * labels, turns the alarm's "HH:mm" time into wheel positions and fills the wheels. Selection
 * callbacks, the repeat dialog and onActivityResult update the shared hourIndex, minuteIndex,
 * ampmIndex and cycleList fields. On save, the picker positions are read back, the alarm is filled
 * in and passed to the presenter, whose success callback returns the alarm to the caller and
 * closes the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import com.cylalia.lib_core.adapter.WheelTextAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.WatchBleManager;

import com.cylalia.lib_core.adapter.WeekCheckAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.AlarmClockPresenter;
import com.cylalia.lib_core.tool.AlarmCycleUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.widgets.BaseDialog;
import com.cylalia.lib_core.widgets.MyWheelView;
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;
import com.wx.wheelview.widget.WheelView.Skin;
import com.wx.wheelview.widget.WheelView.WheelViewStyle;

import contract.AlarmClockPresenterContract;
import mvp.contract.AlarmClockView;

import com.cylalia.lib_core.adapter.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddAlarmClockActivity extends BaseActivity<AlarmClockPresenter> implements AlarmClockView {

	
	private WheelView hourPickerView;
	
	private WheelView minutePickerView;

	private MyWheelView ampmWheelView;

	private MyWheelView startWheelView;
	
	private MyWheelView startAfterWheelView;

	private MyWheelView endWheelView;
	
	/**
	 * Holds two labels, morning then afternoon, filled only in 12-hour mode, so position 0 is
	 * morning and matches ampmIndex 0.
	 */
	private List ampmList = new ArrayList(2);
	
	/**
	 * Holds zero-padded hour labels: 24 entries "00" to "23" in 24-hour mode, or 13 entries "00"
	 * to "12" in 12-hour mode, so a label's position equals its hour.
	 */
	private List hourList = new ArrayList();
	
	/**
	 * Holds "00" to "11" for the afternoon wheel, so with ampmIndex 1 a position of 3 stands for
	 * hour 15.
	 */
	private List hour12List = new ArrayList();

	private List minuteList = new ArrayList();
	
	
	/**
	 * Chooses between the 24-hour lists and the AM/PM wheels; initEvent sets it, and initData
	 * reads it to decide which lists and wheels to build.
	 */
	private boolean is24Hour;
	
	private int ampmIndex;
	
	/**
	 * Written by the wheel callbacks, but overwritten from hourPickerView on save, so the picker's
	 * position is the hour that gets stored.
	 */
	private int hourIndex;

	private int minuteIndex;

	private TextView saveView;
	
	/**
	 * Holds repeat-day entries from AlarmCycleUtils.parseCycle; when a new alarm is saved, any
	 * entry equal to "1" makes it a repeating alarm.
	 */
	private ArrayList cycleList = new ArrayList();
	
	/**
	 * Null means add mode; a value taken from the intent means edit mode, and the save handler
	 * then updates this same object.
	 */
	private AlarmClockData alarmClock;

	private WeekCheckAdapter weekAdapter = new WeekCheckAdapter();

	private TextView repeatContentView;
	
	
	/**
	 * The caller gets the saved alarm back through the result that onAlarmClockLoaded sets under
	 * the "alarmClock" extra.
	 */
	public static void launch(Activity activity, AlarmClockData alarmClock, int requestCode) {
		AppNavigator.getInstance().openAlarmDetail(activity, alarmClock, requestCode);
	}
	
	@Override
	protected int getLayoutId() {
		return LayoutRes.activity_add_alarm_clock;
	}
	
	@Override
	protected AlarmClockPresenter createPresenter() {
		return new AlarmClockPresenter(this);
	}
	
	
	
	/**
	 * Uses views assigned in initEvent and the alarm stored by handleIntent, so both must have run
	 * first or the view calls fail.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {

		if (is24Hour) {
			// 24 小时制，00~23
			for (int i = 0; i < 24; i++) {
				hourList.add(String.format(Locale.ENGLISH,"%02d", i));
			}
		}else {
			ampmList.add(getString(StringResourceIds.morning));
			ampmList.add(getString(StringResourceIds.afternoon));
			// 12 小时制，00~12
			for (int i = 0; i < 13; i++) {
				hourList.add(String.format(Locale.ENGLISH,"%02d", i));
			}

			for (int i = 0; i < 12; i++) {
				hour12List.add(String.format(Locale.ENGLISH,"%02d", i));
			}

		}
		for (int i = 0; i < 60; i++) {
			minuteList.add(String.format(Locale.ENGLISH,"%02d", i));
		}
			
		if (alarmClock != null) {
			setToolbarTitle(getString(StringResourceIds.edit_alarm_clock));
			String alarmTime = alarmClock.getTime();
			if (is24Hour) {
				// The label lookup gives the hour directly, e.g. "07:30" gives hourIndex 7; a
				// label not in the list gives -1.
				hourIndex = hourList.indexOf(alarmTime.split(":")[0]);
			} else {
				// Hours up to 12 count as morning and index hourList directly; later hours move to
				// the afternoon wheel, e.g. "15:10" gives ampmIndex 1 and hourIndex 3.
				int ampm = Integer.parseInt(alarmTime.split(":")[0]) <= 12 ? 0 : 1;
				ampmIndex = ampm;
				if (ampm == 0) {
					hourIndex = hourList.indexOf(alarmTime.split(":")[0]);
				}else {
					hourIndex = Integer.parseInt(alarmTime.split(":")[0]) - 12;
				}
				
			}
			// For "07:30" the label "30" sits at position 30, since minute labels run "00" to
			// "59".
			minuteIndex = minuteList.indexOf(alarmTime.split(":")[1]);
			cycleList = AlarmCycleUtils.parseCycle(alarmClock.getCycle());
			repeatContentView.setText(AlarmCycleUtils.getCycleText(context, cycleList));
		}else {
			setToolbarTitle(getString(StringResourceIds.add_alarm_clock));
			// Parsing an empty string gives the starting day list for a new alarm.
			cycleList = AlarmCycleUtils.parseCycle("");
		}

		// Normal labels use 9dp text and the selected label 10dp; the smaller style below is used
		// only for the AM/PM wheel.
		WheelViewStyle style = new WheelViewStyle();
		style.textColor= (ContextCompat.getColor(context, ColorRes.color_888888));
		int space = DensityUtils.dp2px(context, 9.0F);
		style.textSize= (space);
		style.selectedTextColor= (ContextCompat.getColor(context, ColorRes.color_2A2A2A));
		style.selectedTextSize= (DensityUtils.dp2px(context, 10.0F));

		WheelViewStyle smallStyle = new WheelViewStyle();
		smallStyle.textColor= (ContextCompat.getColor(context, ColorRes.color_888888));
		smallStyle.textSize= (DensityUtils.dp2px(context, 6.0F));
		smallStyle.selectedTextColor= (ContextCompat.getColor(context, ColorRes.color_2A2A2A));
		smallStyle.selectedTextSize= (DensityUtils.dp2px(context, 7.0F));

		startWheelView.setWheelAdapter(new WheelTextAdapter(this));
		startWheelView.setWheelData(hourList);
		startWheelView.setSelection(hourIndex);
		startWheelView.setStyle(style);
		startWheelView.setSkin(Skin.None);
		startWheelView.setOnWheelItemSelectedListener(this::onHourSelected);


		endWheelView.setWheelAdapter(new WheelTextAdapter(this));
		endWheelView.setWheelData(minuteList);
		endWheelView.setSelection(minuteIndex);
		endWheelView.setStyle(style);
		endWheelView.setSkin(Skin.None);
		endWheelView.setOnWheelItemSelectedListener(this::onMinuteSelected);


		// Only 12-hour mode uses the AM/PM and afternoon wheels; in 24-hour mode the AM/PM wheel
		// is removed from layout while the afternoon wheel stays invisible but keeps its space.
		if (!is24Hour) {
			startAfterWheelView.setWheelAdapter(new WheelTextAdapter(this));
			startAfterWheelView.setWheelData(hour12List);
			startAfterWheelView.setSelection(hourIndex);
			startAfterWheelView.setStyle(style);
			startAfterWheelView.setSkin(Skin.None);
			startAfterWheelView.setOnWheelItemSelectedListener(this::onStartAfterWheelSelected);
			
			
			ampmWheelView.setWheelAdapter(new WheelTextAdapter(this));
			ampmWheelView.setWheelData(ampmList);
			ampmWheelView.setSelection(ampmIndex);
			ampmWheelView.setStyle(smallStyle);
			ampmWheelView.setSkin(Skin.None);
			ampmWheelView.setOnWheelItemSelectedListener(this::onAmPmSelected);
		} else {
			ampmWheelView.setVisibility(View.GONE);
			startAfterWheelView.setVisibility(View.INVISIBLE);
		}

		
		
		// These two pickers, not the wheels above, are read when saving.
		hourPickerView.setAdapter(new WheelArrayAdapter(hourList));
		minutePickerView.setAdapter(new WheelArrayAdapter(minuteList));
		hourPickerView.setCurrentItem(hourIndex);
		minutePickerView.setCurrentItem(minuteIndex);
		
		
	}
	
	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		if (null != intent) {
			AlarmClockData sedentaryBean = (AlarmClockData) intent.getSerializableExtra("alarmClock");
			if (null != sedentaryBean) {
				alarmClock = sedentaryBean;
			}
		}
	}

	private void onHourSelected(int index, Object data) {
		hourIndex = index;
	}
	private void onStartAfterWheelSelected(int index, Object data) {
		hourIndex = index;
	}
	private void onMinuteSelected(int index, Object data) {
		minuteIndex = index;
	}
	
	/**
	 * Position 0 shows the morning wheel ("00" to "12") and hides the afternoon one ("00" to
	 * "11"); position 1 swaps them, and both wheels write hourIndex.
	 */
	private void onAmPmSelected(int index, Object data) {
		if(index == 0){
			startWheelView.setVisibility(View.VISIBLE);
			startAfterWheelView.setVisibility(View.INVISIBLE);
		}else{
			startWheelView.setVisibility(View.INVISIBLE);
			startAfterWheelView.setVisibility(View.VISIBLE);
		}
		ampmIndex = index;
	}
	
	@Override
	protected void initEvent() {
		hourPickerView = (WheelView) findViewById(ViewIds.options1);
		minutePickerView = (WheelView) findViewById(ViewIds.options2);
		hourPickerView.setLineSpacingMultiplier(2.6F);
		minutePickerView.setLineSpacingMultiplier(2.6F);
		
		ampmWheelView = (MyWheelView) findViewById(ViewIds.time_wheelView);
		startWheelView = (MyWheelView) findViewById(ViewIds.start_wheelView);
		endWheelView = (MyWheelView) findViewById(ViewIds.end_wheelView);
		startAfterWheelView = (MyWheelView) findViewById(ViewIds.start_after_wheelView);
		repeatContentView = (TextView) findViewById(ViewIds.repeat_setting_content);
		saveView = (TextView) findViewById(ViewIds.tv_save);
		saveView.setOnClickListener(this);
		findViewById(ViewIds.repeat_setting_layout).setOnClickListener(this);
		String timeFormat = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.TIME_12_24);
		// initData reads this flag after initEvent returns.
		is24Hour = true;
	}

	
	@Override
	public void onAlarmListLoaded(List alarmClockList) {
		
	}
	
	@Override
	public void onAlarmDeleted(AlarmClockData alarmClock) {
		
	}
	
	@Override
	public void onAlarmDeleteFailed() {
		
	}
	
	@Override
	public void onAlarmClockLoaded(AlarmClockData alarmClock) {
		// Reached when the presenter reports a save; the saved alarm goes back to the caller with
		// RESULT_OK and the screen closes.
		Toast.makeText(context, StringResourceIds.save_success, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("alarmClock", alarmClock);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onAlarmClockFailed() {
		// On failure the screen stays open so the user can retry.
		Toast.makeText(context, StringResourceIds.save_fail, Toast.LENGTH_SHORT).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 with a non-empty "data" list replaces the days; an empty list keeps
		// the current selection.
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			ArrayList pos = data.getStringArrayListExtra("data");
			if (null != pos && pos.size() > 0) {
				cycleList.clear();
				cycleList.addAll(pos);
				repeatContentView.setText(AlarmCycleUtils.getCycleText(context, cycleList));
			}
		}
	}
	@Override
	public void onClickView(View v) {
		super.onClickView(v);
		if (v.getId() == ViewIds.repeat_setting_layout) {
			BaseDialog dialog = new BaseDialog(context);
			dialog.inflateContent(LayoutRes.view_options_week_check_dialog, new BaseDialog.OnInflateListener() {
				@Override
				public void onInflate(View view) {
					RecyclerView recyclerView = view.findViewById(ViewIds.rv_list);
					recyclerView.setLayoutManager(new LinearLayoutManager(AddAlarmClockActivity.this));
					recyclerView.setAdapter(weekAdapter);
					// The same adapter is reused on every opening, so it is reset to the current
					// cycleList each time.
					weekAdapter.setSelectedDays(cycleList);
					TextView posView = (TextView) view.findViewById(ViewIds.tv_pos);
					TextView cancelView = (TextView) view.findViewById(ViewIds.tv_cancel);
					TextView title = (TextView) view.findViewById(ViewIds.tv_title);
					title.setText(getString(StringResourceIds.app_repeat));
					posView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList pos = weekAdapter.getSelectedDays();
							// Confirming with no days selected keeps the previous days; otherwise
							// cycleList becomes the adapter's list.
							if (null != pos && pos.size() > 0) {
								cycleList = pos;
								repeatContentView.setText(AlarmCycleUtils.getCycleText(context, cycleList));
							}
							dialog.dismiss();
						}
					});
					cancelView.setOnClickListener(view1 -> dialog.dismiss());

					// Tapping the dialog's root view dismisses it without changing the days.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}).show();
		} else if (v.getId() == ViewIds.tv_save) {
			// Any connection state other than 2 shows the connect prompt and stops before any
			// field is changed.
			if (WatchBleManager.getInstance().getConnectionState() != 2) {
				Toast.makeText(context, StringResourceIds.please_connect_device_first, Toast.LENGTH_SHORT).show();
				return;
			}
			// The picker positions equal the hour and minute values because each label's position
			// equals its number.
			hourIndex = hourPickerView.getCurrentItem();
			minuteIndex = minutePickerView.getCurrentItem();
			if (alarmClock == null) {
				alarmClock = new AlarmClockData();
				alarmClock.setRemind("0");
				if (is24Hour) {
					// For example, hourIndex 7 and minuteIndex 5 give "07:05".
					alarmClock.setTime(String.format(Locale.ENGLISH,"%02d", hourIndex)+ ":" + minuteList.get(minuteIndex));
				}else {
					// In the afternoon 12 is added, e.g. hourIndex 3 gives "15"; in the morning
					// the index is used as it stands.
					alarmClock.setTime((ampmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH,"%02d", hourIndex+12)) + ":" + minuteList.get(minuteIndex));
				}
				alarmClock.setCycle(AlarmCycleUtils.formatCycle(cycleList));
				alarmClock.setMac(UserOperationManager.get().getMac());
				alarmClock.setMid(UserOperationManager.get().getUid());
				
				// 任意一天重复即为重复闹钟
				String type = "0";
				// The type becomes "1" once any entry equals "1", and stays "0" when none does.
				for (Object pos : cycleList) {
					if (pos.equals("1")) {
						type = "1";
						break;
					}
				}
				alarmClock.setType(type);
				
				// alarm_time is today's date, formatted one way for watch type 4 and another way
				// for other types, followed by a space and the same time as above.
				if (is24Hour) {
					if(WatchBleManager.getInstance().getWatchType() == 4)
						alarmClock.setAlarm_time(DateUtils.formatDateForType4(new Date()) + " " + String.format(Locale.ENGLISH,"%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
					else
						alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " " + String.format(Locale.ENGLISH,"%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
				}else {
					if (WatchBleManager.getInstance().getWatchType() == 4) {
						alarmClock.setAlarm_time(DateUtils.formatDateForType4(new Date()) + " " + (ampmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH,"%02d", hourIndex+12)) + ":" + minuteList.get(minuteIndex));
					}else {
						alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " " + (ampmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH,"%02d", hourIndex+12)) + ":" + minuteList.get(minuteIndex));
					}
				}
				alarmClock.setUpload("0");
			}else {
				if (is24Hour) {
					if(WatchBleManager.getInstance().getWatchType() == 4)
						alarmClock.setAlarm_time(DateUtils.formatDateForType4(new Date()) + " " + String.format(Locale.ENGLISH,"%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
					else
						alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " " + String.format(Locale.ENGLISH,"%02d", hourIndex) + ":" + minuteList.get(minuteIndex));
				}else {
					if (WatchBleManager.getInstance().getWatchType() == 4)
						alarmClock.setAlarm_time(DateUtils.formatDateForType4(new Date()) + " " + (ampmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH,"%02d", hourIndex+12)) + ":" + minuteList.get(minuteIndex));
					else 
						alarmClock.setAlarm_time(DateUtils.formatDefaultDate(new Date()) + " " + (ampmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH,"%02d", hourIndex+12)) + ":" + minuteList.get(minuteIndex));
				}
				alarmClock.setCycle(AlarmCycleUtils.formatCycle(cycleList));
				if (is24Hour) {
					alarmClock.setTime(String.format(Locale.ENGLISH,"%02d", hourIndex)+ ":" + minuteList.get(minuteIndex));
				}else {
					alarmClock.setTime((ampmIndex == 0 ? hourIndex : String.format(Locale.ENGLISH,"%02d", hourIndex+12)) + ":" + minuteList.get(minuteIndex));
				}
				alarmClock.setMid(UserOperationManager.get().getUid());
			}
			// The outcome arrives later through onAlarmClockLoaded or onAlarmClockFailed.
			if (presenter != null) {
				((AlarmClockPresenterContract) presenter).saveAlarm(alarmClock);
			}
		}
	}
}
