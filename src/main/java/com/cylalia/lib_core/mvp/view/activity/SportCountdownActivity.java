/*
 * Shows a full-screen three-second countdown before a sport session, then hands off to the sport
 * screen. start packs the sport type, goal type and goal value into the launching Intent, and
 * initData reads them back. initData then subscribes to a one-second RxJava timer whose ticks run
 * on the main thread, update the label, replay the fade-in animation and speak the number through
 * VoiceBroadcaster. On the GO tick it vibrates, opens the sport screen with the same three values
 * and finishes. onDestroy disposes the timer.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.base.BasePresenter;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.tool.VoiceBroadcaster;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SportCountdownActivity extends BaseActivity<BasePresenter> {

    private TextView text;
    private Disposable mCountDownDisposable;
    private AnimationSet set;
    /**
     * Fallback type used only when there is no Intent; when an Intent exists but lacks the extra,
     * initData uses 2 instead.
     */
    private int mType = 1;
    private int mGoalType = 1000;
    private String mGoalValue = "";
    /**
     * Reused buffer of phrases for VoiceBroadcaster; it is cleared on every tick so only that
     * tick's words are spoken.
     */
    private List<String> list = new ArrayList<>();

    /**
     * The extra keys set here must match the keys read in initData.
     */
    public static void start(Context c, int type,int goalType,String goalValue) {
        Intent i = new Intent(c, SportCountdownActivity.class);
        i.putExtra("type", type);
        i.putExtra("goalType", goalType);
        i.putExtra("goalValue", goalValue);
        c.startActivity(i);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_count_down;
    }

    @Override
    protected void initEvent() {
        text = findViewById(R.id.count_down);

        AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
        ScaleAnimation anim0 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f,
                Animation.ABSOLUTE, 100.0f, Animation.ABSOLUTE, 200.0f);

        // Passing true shares one interpolator between both child animations, and the set duration
        // makes both run over 500 ms; the same set is restarted on every tick.
        set = new AnimationSet(true);
        set.addAnimation(anim0);
        set.addAnimation(anim);
        set.setDuration(500);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i != null) {
            mType = i.getIntExtra("type", 2);
            mGoalType = i.getIntExtra("goalType", 1000);
            mGoalValue = i.getStringExtra("goalValue");
        }

        // Emits 0 to 4, the first at once and then one a second. For example, tick 0 shows and
        // speaks 3, tick 1 shows 2, tick 2 shows 1, and tick 3 gives time 1 and takes the GO
        // branch.
        mCountDownDisposable = Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    long time = 4 - aLong;
                    text.startAnimation(set);
                    if (time == 1) {
                        list.clear();
                        list.add("开始");
                        // Types 1 and 2 share one word; a type outside 1 to 5 speaks only the
                        // start word.
                        if(mType == 1 || mType == 2){
                            list.add("跑步");
                        }else if(mType == 3){
                            list.add("健走");
                        }else if(mType == 4){
                            list.add("爬山");
                        }else if(mType == 5){
                            list.add("骑行");
                        }

                        VoiceBroadcaster.getInstance().speak(list);
                        text.setText("GO");
                        Vibrator vibrator = (Vibrator)context.getSystemService (Context.VIBRATOR_SERVICE);
                        if( vibrator != null ){
                            vibrator.vibrate(500);
                        }
                        // The sport screen is started before finish, so it replaces this screen
                        // rather than sitting behind it.
                        AppNavigator.getInstance().startSport(context,mType,mGoalType,mGoalValue);
                        finish();
                    } else {
                        // 3 - aLong equals time - 1, so the label and speech run 3, 2, 1 across
                        // ticks 0 to 2.
                        text.setText(String.valueOf(3 - aLong));
                        list.clear();
                        list.add(String.valueOf(3-aLong));
                        VoiceBroadcaster.getInstance().speak(list);
                    }
                })
                .doOnComplete(() -> {

                })
                .subscribe();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with( this )
                .statusBarDarkFont( true )
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops later ticks from touching the views or starting the sport screen after
        // the activity is destroyed.
        if (mCountDownDisposable != null) {
            mCountDownDisposable.dispose();
            mCountDownDisposable = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the superclass handler, while every other key does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
