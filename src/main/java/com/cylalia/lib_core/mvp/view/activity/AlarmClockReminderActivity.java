/*
 * Lists up to five alarms in a swipeable list and keeps a connected watch in step with them. The
 * presenter loads, saves and deletes alarms and reports back through the view callbacks. Adding
 * and editing happen in AddAlarmClockActivity, and the returned alarm arrives in onActivityResult.
 * After each change that reaches this screen, sendAndSave sends the whole list to the watch. It
 * picks one of three send paths by device type and then posts an EventBus message.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.bluetooth.WatchBleManager;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.cylalia.lib_core.adapter.AlarmClockReminderAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.mvp.presenter.AlarmClockPresenter;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.SlideRecyclerView;
import com.weldevo.zd.tool.DateUtils;

import contract.AlarmClockPresenterContract;
import mvp.contract.AlarmClockView;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmClockReminderActivity extends BaseActivity implements AlarmClockView,
        AlarmClockReminderAdapter.OnItemClickListener, AlarmClockReminderAdapter.OnChildItemClickListener{
    private SlideRecyclerView mRecyclerView;
    private AlarmClockReminderAdapter mAdapter;
    /**
     * Backing list for the adapter: every add, remove or replace here is followed by a matching
     * notify call, and its order is the slot order that sendAndSave packs.
     */
    private List<AlarmClockData> mList = new ArrayList<>();
    /**
     * These request codes tell onActivityResult whether a returned alarm replaces an existing row
     * (edit) or is appended (add).
     */
    private static final int REQUEST_EDIT_ALARM_CLOCK=101;
    private static final int REQUEST_ADD_ALARM_CLOCK=102;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, AlarmClockReminderActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alarm_clock_reminder;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new AlarmClockPresenter(this);
    }

    @Override
    protected void initEvent() {
        // initData sets the layout manager and adapter on this view, so it must already be looked
        // up here.
        mRecyclerView = findViewById(ViewIds.recyclerView);
        findViewById(ViewIds.iv_add).setOnClickListener(this);
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() != ViewIds.iv_add) {
            return;
        }
        // The cap of five matches the five 5-byte slots that sendAndSave packs for non-type-4
        // devices, so a sixth alarm would have no slot. A null alarm is passed because there is
        // nothing to edit.
        if(mList.size()>=5)
            Toast.makeText(context,StringResourceIds.save_last_to_five,Toast.LENGTH_SHORT).show();
        else
            AddAlarmClockActivity.launch(this,null , REQUEST_ADD_ALARM_CLOCK);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.daily_alarm_clock));
        mAdapter = new AlarmClockReminderAdapter(context,mList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        // Rows arrive through onAlarmListLoaded, not from this call.
        if(presenter!=null) ((AlarmClockPresenterContract) presenter).loadAlarms();
    }

    @Override
    public void onAlarmListLoaded(List alarmClockDataList) {
        // Loaded rows are appended, not replaced, and a null or empty result leaves the list
        // unchanged. With 2 rows present and 3 loaded, positions 2 to 4 are reported as inserted.
        if(alarmClockDataList!=null&&alarmClockDataList.size()>0){
            int start = mList.size();
            mList.addAll(alarmClockDataList);
            mAdapter.notifyItemRangeInserted(start,alarmClockDataList.size());
        }
    }

    @Override
    public void onAlarmClockLoaded(AlarmClockData alarmClockData) {
        // The alarm argument is not read; the whole current list is resent.
        sendAndSave();
    }

    @Override
    public void onAlarmClockFailed() {

    }

    @Override
    public void onAlarmDeleted(AlarmClockData alarmClockData) {
        // Lookup uses AlarmClockData.equals, so an alarm equal to no row is ignored and nothing is
        // sent. The range change rebinds the rows that shifted up: with 4 rows and index 1
        // removed, rows 1 and 2 are refreshed.
        if(mList.contains(alarmClockData)){
            int index = mList.indexOf(alarmClockData);
            mList.remove(index);
            mAdapter.notifyItemRemoved(index);
            mAdapter.notifyItemRangeChanged(index,mList.size()-index);
            sendAndSave();
        }
    }

    @Override
    public void onAlarmDeleteFailed() {

    }

    @Override
    public void onItemClick(List list, int position) {
        // The edited alarm comes back in onActivityResult under REQUEST_EDIT_ALARM_CLOCK.
        AddAlarmClockActivity.launch(this,(AlarmClockData) list.get(position), REQUEST_EDIT_ALARM_CLOCK);
    }

    @Override
    public void onChildAction(View view, List list, int position,boolean isChecked ) {
        // The position indexes mList; the list argument is not read.
        if (view.getId() == ViewIds.txt_delete) {//删除
            if(presenter!=null) ((AlarmClockPresenterContract) presenter).deleteAlarm(mList.get(position));
        } else if (view.getId() == ViewIds.alarm_clock_reminder_item_switch) {//开关
            AlarmClockData alarmClockData = mList.get(position);
            // "1" means enabled and "0" means disabled. sendAndSave enables only on an exact
            // "1", and the packet parses this string as a byte.
            alarmClockData.setType(isChecked?"1":"0");
            // No packet is sent from here; sendAndSave runs only from the view callbacks and
            // onActivityResult.
            if(presenter!=null) ((AlarmClockPresenterContract) presenter).saveAlarm(alarmClockData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read the alarm from the alarmClock extra. A cancelled result, a missing
        // extra or another request code changes nothing.
        if(requestCode==REQUEST_EDIT_ALARM_CLOCK&&resultCode==RESULT_OK&&data!=null){
            AlarmClockData alarmClockData=(AlarmClockData) data.getSerializableExtra("alarmClock");
            if(alarmClockData!=null) {
                for(int i=0;i<mList.size();i++){
                    AlarmClockData alarmCtlockData=mList.get(i);
                    // Rows are matched by id, not by equals. The first match is replaced and
                    // synced, and a returned id with no match is dropped.
                    if(alarmCtlockData.getId().equals(alarmClockData.getId())){
                        mList.set(i,alarmClockData);
                        mAdapter.notifyItemChanged(i);
                        sendAndSave();
                        break;
                    }
                }
            }
        }else
            if(requestCode==REQUEST_ADD_ALARM_CLOCK&&resultCode==RESULT_OK&&data!=null){
            AlarmClockData alarmClockData=(AlarmClockData) data.getSerializableExtra("alarmClock");
            if(alarmClockData!=null) {
                // New alarms are appended at the end, so they take the next packet slot.
                mList.add(alarmClockData);
                mAdapter.notifyDataSetChanged();
                sendAndSave();
            }
        }
    }

    /**
     * Sends only while the connect state is 2, and always sends the full list. Device type 4 gets
     * WristbandAlarm objects; every other type gets a packed byte array: five slots of hour,
     * minute, repeat byte, a constant 1 and the on/off type (type 9 on the ATK sender, 0x8001 key
     * 2; the others as command 0x02 0x21).
     */
    private void sendAndSave(){
        // Unless the connect state is 2, nothing is sent and no event is posted, though the list
        // edits made before the call still stand.
        if(WatchBleManager.getInstance().getConnectState()== 2){
            if(WatchBleManager.getInstance().getDeviceType()==4){
                List<WristbandAlarm> alarmList = new ArrayList<>();
                for(int i=0;i<mList.size();i++){
                    AlarmClockData data=mList.get(i);
                    WristbandAlarm alarm = new WristbandAlarm();
                    alarm.setAlarmId(data.getId().intValue());
                    String timeStr=data.getAlarm_time();
                    // Type-4 alarms take their fields from alarm_time, parsed once per field with
                    // the same pattern. The byte packet below reads getTime instead.
                    int year = DateUtils.getYear(DateUtils.string2Millis(timeStr,"yyyy-MM-dd HH:mm"));
                    int month = DateUtils.getMonth(DateUtils.string2Millis(timeStr,"yyyy-MM-dd HH:mm"));
                    int day = DateUtils.getDay(DateUtils.string2Millis(timeStr,"yyyy-MM-dd HH:mm"));
                    int hour = DateUtils.getHour(DateUtils.string2Millis(timeStr,"yyyy-MM-dd HH:mm"));
                    int minute = DateUtils.getMinute(DateUtils.string2Millis(timeStr,"yyyy-MM-dd HH:mm"));

                    alarm.setYear(year);
                    alarm.setMonth(month);
                    alarm.setDay(day);
                    alarm.setHour(hour);
                    alarm.setMinute(minute);
                    alarm.setEnable(data.getType().equals("1"));
                    alarm.setLabel("");
                    // The cycle is folded into a single repeat byte by NumberUtils.getWeekByte.
                    alarm.setRepeat(NumberUtils.getWeekByte(data.getCycle()));
                    alarmList.add(alarm);
                }
                WristbandApplication
                        .getWristbandManager()
                        .setAlarmList(alarmList)
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }else{
                // 5 slots × 5 bytes = 25. Unused slots stay 0. For example, "07:30" enabled in slot 1
                // gives b[5]=7, b[6]=30, b[8]=1, b[9]=1.
                byte[] b = new byte[25];
                for(int i=0;i<mList.size();i++){
                    // getTime must be "HH:mm" with numbers that fit a signed byte, otherwise
                    // Byte.parseByte throws NumberFormatException. Hours and minutes up to 59 fit.
                    b[i*5]= Byte.parseByte(mList.get(i).getTime().split(":")[0]);//小时
                    b[i*5+1]=Byte.parseByte(mList.get(i).getTime().split(":")[1]);//分钟
                    b[i*5+2]=toRepeatByte(mList.get(i).getCycle());//周期
                    b[i*5+3]=1;
                    b[i*5+4]=Byte.parseByte(mList.get(i).getType());
                }
                if(WatchBleManager.getInstance().getDeviceType()==9){
                    WatchBleManager.getInstance().getWatchCommandSender2().sendPayloadType2(b);
                }else {
                    WatchBleManager.getInstance().getWatchCommandSender().sendCommand((byte) 2, (byte) 33, b);
                }
            }

            // Posted after any of the three send paths, so listeners hear of every synced change.
            EventBus.getDefault().post(new EventMessage("receive_change_alarm_clock"));
        }
    }

    /**
     * The repeat byte of a Monday-first week string: bit 0 is Sunday, bits 1 to 6 Monday to
     * Saturday, the layout the program reads back from the watch (SportPresenter.onAlarmClocks).
     * "1000001" (Monday and Sunday) gives 0b0000011.
     */
    private static byte toRepeatByte(String cycle) {
        int repeat = 0;
        for (int i = 0; cycle != null && i < cycle.length() && i < 7; i++) {
            if (cycle.charAt(i) == '1') {
                // Index 6, the last character, maps to bit 0, and each earlier index i maps to bit
                // i+1. "1111111" gives 127 and "0000001" gives 1. A null or short string leaves
                // the missing days off.
                repeat |= i == 6 ? 1 : 1 << (i + 1);
            }
        }
        return (byte) repeat;
    }
}
