/*
 * Plays one sleep-music track from the Intent's "music" extra, showing its cover as a slowly
 * spinning disc over a blurred copy, with a circular progress view and a time label. initEvent
 * binds the views and must run before initData, which builds a main-thread Handler, fills the
 * sleep-timer wheel and prepares the player asynchronously. Once prepared, playback starts under
 * audio focus and a one-second Timer task runs on a background thread, updating shared counters
 * and posting codes 1 to 4 to the Handler, which alone touches views. Paid tracks stop after 30
 * played seconds for users who are neither VIP nor unlocked, and leaving after 60 played seconds
 * first asks the presenter for a points reward.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MipmapRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.AppNavigator;
import com.cylalia.lib_core.common.FeatureKind;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.SimplePresenter;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.CircleImageView;
import com.cylalia.lib_core.widgets.CircleProgress3;
import com.cylalia.lib_core.widgets.VipDialogBuilder;
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;

import com.cylalia.lib_core.adapter.WheelArrayAdapter;

import contract.SleepMusicPlayPresenter;
import contract.SleepMusicPlayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SleepMusicPlayActivity extends BaseBluetoothDataActivity<SleepMusicPlayPresenter> implements SleepMusicPlayView {

    private String tag = SleepMusicPlayActivity.class.getSimpleName();
    private MediaPlayer mediaPlayer;
    /**
     * While true, ProgressTimerTask skips its whole tick, so no counter advances; pauseWithUi,
     * playWithUi and restartWithUi keep it in step with the play/pause icon.
     */
    private boolean isPaused = false;
    private Handler messageHandler;
    private ImageButton backButton;
    private TextView toolbarTitle3;
    private ImageView backgroundImage;
    private RelativeLayout reminderLayout;
    private ImageView closeImage;
    private ImageView playPauseImage;
    private CircleImageView musicImage;
    private CircleProgress3 progressView;
    private WheelView wheelView;
    private RelativeLayout timerLayout;
    private TextView titleView;
    private TextView vipTextView;
    private TextView timeView;
    private Button nextButton;
    private Button vipButton;
    private Timer timer;
    private TimerTask timerTask;

    private Animation rotateAnimation;

    // 是否会员
    protected boolean isVip = false;
    // 音乐信息对象
    protected SleepMusicInfo musicInfo;
    // 时间列表
    private List timeOptions;
    // 音乐专辑封面
    private Bitmap musicBitmap;
    // 定时播放的时间
    private int selectedMinutes;

    private AudioManager audioManager;
    private boolean isTimeSetMode = false;// true：正在选择定时时长
    private boolean isTimerRunning = false;// 当前是否处于定时状态
    /**
     * Set by the reward reply so that the next onBackPressed closes the page instead of requesting
     * the reward again.
     */
    private boolean rewardReceived;
    // 是否解锁
    protected boolean unlocked;
    // 音频总时长
    private int durationMs = 0;
    /**
     * Written by the timer thread from the player position in milliseconds and read by the
     * Handler's message 1.
     */
    private int currentPosition = 0;

    private VipDialogBuilder vipDialog;
    private boolean fromFlag;// 为 true 时播放结束后跳转到 MusicFinishActivity
    /**
     * Held in milliseconds and divided by 1000 before it is passed to MusicFinishActivity.
     */
    private long startTime;// 进入页面的时间

    public static void startPlayActivity(Context context, SleepMusicInfo info) {
        AppNavigator.getInstance().startSleepMusicPlay(context, info);
    }

    public static void startPlayActivityWithFlag(Context context, SleepMusicInfo info, boolean flag) {
        AppNavigator.getInstance().startSleepMusicPlayWithFlag(context, info, flag);
    }

    /**
     * A missing "flag" extra defaults to false; without a "music" parcelable musicInfo stays null
     * and initData skips loading, labels and player setup.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromFlag = intent.getBooleanExtra("flag", false);
            Bundle extras = intent.getExtras();
            musicInfo = extras.getParcelable("music");
        }
    }

    /**
     * Only a permanent focus loss pauses, through the same path as a user pause; other focus
     * changes are just logged and never resume playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.debug(tag, "focusChange = " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseWithUi();
                    break;
            }
        }
    };

    /**
     * The AudioManager is fetched lazily and shared with requestFocusAndPause. If focus is denied,
     * the play icon is shown and isPaused is set, so the timer stops counting and no sound starts.
     */
    private void requestFocusAndStart(){
        if(audioManager == null){
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        }
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // start the playback.
            playWithUi();
        } else {
            playPauseImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.audio_play_button));
            isPaused = true;
        }

    }

    /**
     * 开始定时
     */
    private void startCountdown() {
        // The countdown is advanced by ProgressTimerTask one tick per unpaused second; for example
        // 45 selected minutes give totalSeconds 2700 with playedCount back at 0.
        isTimerRunning = true;
        playedCount = 0;
        totalSeconds = selectedMinutes * 60;
    }

    /**
     * Stop, reset and release run in that order, and nulling the field makes the null guards in
     * startPlayer, pausePlayer and restartPlayer skip later calls.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * playedSeconds counts unpaused ticks since the last restart and drives the 30-second preview
     * and the 60-second reward; playedCount and totalSeconds belong to the sleep timer only.
     */
    private int playedSeconds;
    private int playedCount;
    private int totalSeconds;

    /**
     * 格式化时间为时：分：秒
     */
    private String formatTime(int seconds) {
        // Each part is zero-padded to two digits; for example 3725 gives hour 1, minute 125 / 60 =
        // 2, second 125 % 60 = 5, so "01:02:05". Hours above 99 print all their digits.
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 3600 % 60;
        return (hour > 9 ? hour + "" : "0" + hour) + ":" + (minute > 9 ? minute + "" : "0" + minute) + ":" + (second > 9 ? second + "" : "0" + second);
    }

    /**
     * 初始化音频资源
     */
    private void preparePlayer(Uri uri) {
        // Preparation runs asynchronously; if setDataSource throws, the exception is only printed
        // and neither playback nor the tick timer ever starts.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback, the one-second tick timer and the progress maximum all begin only
                    // once the source is ready.
                    requestFocusAndStart();
                    startProgressTimer();
                    durationMs = mp.getDuration();
                    LogUtils.debug(tag, "totalDuration = " + durationMs);
                    // Maximum and value of the progress view are both in milliseconds, matching
                    // getCurrentPosition in the tick task.
                    progressView.setMaxValue(durationMs);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the natural end the UI switches to paused, and when launched with the
                    // flag the finish screen gets the entry time and the track length, both in
                    // seconds. The sleep timer removes this listener so a looping track never
                    // reaches here.
                    requestFocusAndPause();
                    if (fromFlag) {
                        MusicFinishActivity.start(context, musicInfo, startTime / 1000, durationMs / 1000);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlayer() {
        LogUtils.debug(tag, "pause");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void requestFocusAndPause() {
        if(audioManager == null){
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        }
        // Focus is requested with a listener that only logs. The UI switches to paused whatever
        // the request result.
        int result = audioManager.requestAudioFocus(pauseFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        LogUtils.debug(tag, "pause focus result = " + result);
        pauseWithUi();
    }

    /**
     * Also stops the disc rotation; the paused state is what stops the tick task from counting.
     */
    private void pauseWithUi() {
        pausePlayer();
        playPauseImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.audio_play_button));
        isPaused = true;
        stopRotation();
    }


    private void startPlayer() {
        LogUtils.debug(tag, "play");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void playWithUi() {
        startPlayer();
        playPauseImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.audio_pause_button));
        isPaused = false;
        startRotation();
    }

    /**
     * Kept separate from audioFocusListener so that focus changes after a pause only log;
     * onDestroy abandons both.
     */
    private AudioManager.OnAudioFocusChangeListener pauseFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.debug(tag, "focusChange2 = " + focusChange);
        }
    };

    /**
     * Used when a preview-limited user presses play again: seeking to 0 and clearing playedSeconds
     * starts a fresh 30-second preview rather than resuming.
     */
    private void restartWithUi() {
        restartPlayer();
        playPauseImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MipmapRes.audio_pause_button));
        isPaused = false;
        startRotation();
    }

    private void restartPlayer() {
        LogUtils.debug(tag, "reStart");
        playedSeconds = 0;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * Runs on the Timer's own thread, so it never touches views; it only updates counters and
     * posts message codes for the Handler.
     */
    class ProgressTimerTask extends TimerTask {

        @Override
        public void run() {
            if (!isPaused) {
                playedSeconds++;
                // For example, on a paid track for a non-VIP, non-unlocked user, tick 30 posts
                // message 2 instead of a progress update; the Handler then pauses, and the
                // isPaused check stops later ticks.
                if (!musicInfo.isFree() && playedSeconds >= 30 && !isVip && !unlocked) {
                    messageHandler.sendEmptyMessage(2);
                } else {
                    // Reads the player from the background thread; the value is shown later by
                    // message 1 on the main thread.
                    currentPosition = mediaPlayer.getCurrentPosition();
                    LogUtils.debug(tag, "curDuration = " + currentPosition);
                    messageHandler.sendEmptyMessage(1);
                    if (isTimerRunning) {
                        playedCount++;
                        // With 15 minutes, totalSeconds is 900: ticks 1 to 899 post message 4 with
                        // 900 minus playedCount remaining, and tick 900 posts message 3.
                        if (playedCount >= totalSeconds) {
                            messageHandler.sendEmptyMessage(3);
                        } else {
                            messageHandler.sendEmptyMessage(4);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sleep_music_play;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Status bar with dark text and a navigation bar with dark icons in the given colour.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    /**
     * The dialog is built once and reused; only a click on its VIP button closes it and opens the
     * VIP page.
     */
    public void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialogBuilder(this).build();
            vipDialog.setVipClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == ViewIds.btn_vip) {
                        vipDialog.dismiss();
                        AppNavigator.getInstance().openVip(context);
                    }
                }
            });
        }
        vipDialog.show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        readIntent();
        startTime = DateUtils.getCurrentTime();
        // 1：刷新进度 2：试听结束 3：定时结束 4：刷新定时剩余时间
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        progressView.setValue(currentPosition);
                        // Free, unlocked and VIP listeners see the remaining track time unless a
                        // sleep timer owns the label; for example duration 180000 and position
                        // 45500 give 134 seconds, shown as "00:02:14". Other paid listeners keep
                        // the audition text.
                        if (musicInfo.isFree() || unlocked) {
                            if (!isTimerRunning) {
                                int durationBySeconds = (durationMs - currentPosition) / 1000;
                                timeView.setText(formatTime(durationBySeconds));
                            }
                        } else if (isVip) {
                            if (!isTimerRunning) {
                                int durationBySeconds = (durationMs - currentPosition) / 1000;
                                timeView.setText(formatTime(durationBySeconds));
                            }
                        }
                        break;
                    case 2:
                        requestFocusAndPause();
                        showMessage(getString(StringResourceIds.app_get_vip));
                        break;
                    // Clearing isTimerRunning first stops further countdown ticks; the finish
                    // screen then gets the chosen timer length in seconds as the listening time.
                    case 3:
                        isTimerRunning = false;
                        timeView.setText(formatTime(0));
                        requestFocusAndPause();
                        if (fromFlag) {
                            MusicFinishActivity.start(context, musicInfo, startTime / 1000, totalSeconds);
                        }
                        break;
                    case 4:
                        int remainSecond = totalSeconds - playedCount;
                        timeView.setText(formatTime(remainSecond));
                        break;
                }
            }
        };

        // Read once here and refreshed in every onResume, so returning from the VIP page updates
        // the gating without reopening.
        isVip = UserOperationManager.get().isVip();


        wheelView.setDividerColor(getResources().getColor(ColorRes.cl_sleep_music_driver));
        wheelView.setTextColorOut(getResources().getColor(ColorRes.white));
        wheelView.setTextColorCenter(getResources().getColor(ColorRes.white));
        wheelView.setCyclic(false);
        // Values are minutes, and the wheel's current index maps to the same index of this list
        // when the timer is started.
        timeOptions = new ArrayList();
        timeOptions.add(15);
        timeOptions.add(30);
        timeOptions.add(45);
        timeOptions.add(60);
        timeOptions.add(90);
        timeOptions.add(120);
        WheelArrayAdapter timeArrayAdapter = new WheelArrayAdapter(timeOptions);
        wheelView.setAdapter(timeArrayAdapter);
        if (musicInfo != null) {
            toolbarTitle3.setText(musicInfo.getGroup());
            titleView.setText(musicInfo.getTitle());
            String url = musicInfo.getImg();
            // The cover arrives asynchronously; until it does, musicBitmap stays null and the
            // views keep their layout images.
            ImageLoader.with(context)
                    .loadBitmap(url, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            musicBitmap = resource;
                            backgroundImage.setImageBitmap(BitmapUtils.blur(musicBitmap));
                            musicImage.setImageBitmap(musicBitmap);
                        }
                    });

            preparePlayer(Uri.parse(musicInfo.getAudioFile()));
            // Free tracks, and paid tracks for VIPs, hide the VIP prompts and clear the label;
            // paid tracks for other users show the audition text and the VIP button.
            if (musicInfo.isFree()) {
                vipTextView.setVisibility(View.GONE);
                timeView.setText("");
                vipButton.setVisibility(View.GONE);
            } else {
                if (!isVip) {
                    vipTextView.setVisibility(View.VISIBLE);
                    timeView.setText(StringResourceIds.app_sleep_music_audition);
                    vipButton.setVisibility(View.VISIBLE);
                } else {
                    vipTextView.setVisibility(View.GONE);
                    timeView.setText("");
                    vipButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        // Views are bound here because initData and the click handlers use these fields directly.
        backButton = (ImageButton) findViewById(ViewIds.ib_back);
        toolbarTitle3 = (TextView) findViewById(ViewIds.tv_toolbar);
        backgroundImage = (ImageView) findViewById(ViewIds.iv_bg);
        reminderLayout = (RelativeLayout) findViewById(ViewIds.rl_reminder);
        closeImage = (ImageView) findViewById(ViewIds.iv_close);
        playPauseImage = (ImageView) findViewById(ViewIds.iv_play_pause);
        musicImage = (CircleImageView) findViewById(ViewIds.iv_music);
        progressView = (CircleProgress3) findViewById(ViewIds.cp_pro);
        wheelView = (WheelView) findViewById(ViewIds.options1);

        timerLayout = (RelativeLayout) findViewById(ViewIds.rl_timer);
        titleView = (TextView) findViewById(ViewIds.tv_title);
        vipTextView = (TextView) findViewById(ViewIds.tv_vip);
        timeView = (TextView) findViewById(ViewIds.tv_time);
        nextButton = (Button) findViewById(ViewIds.btn_next);
        vipButton = (Button) findViewById(ViewIds.btn_vip);

        backButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        playPauseImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void showIntegralReceive(IntegralReceiveResponse data) {
        // Marking the reward as received and calling onBackPressed again makes the second pass go
        // straight to the normal back handling.
        rewardReceived = true;
        onBackPressed();
    }

    /**
     * Called first in onDestroy's cleanup, before the timers and player are released; it does
     * nothing here.
     */
    void onDestroyHook() {

    }

    /**
     * Both the task and the Timer are cancelled, which ends the Timer's thread and stops further
     * ticks.
     */
    void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // 播放满 60 秒且尚未领取时，退出前先领取积分奖励
        if (playedSeconds >= 60 && !rewardReceived) {
            // The page stays open until the presenter's reply reaches showIntegralReceive, which
            // then closes it.
            presenter.receiveIntegral(FeatureKind.LISTEN_SLEEP_MUSIC.getCode(), playedSeconds);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ViewIds.ib_back) {
            onBackPressed();
        } else if (id == ViewIds.iv_close) {
            reminderLayout.setVisibility(View.GONE);
        } else if (id == ViewIds.btn_vip) {
            AppNavigator.getInstance().openVip(context);
        } else if (id == ViewIds.btn_next) {
            // The button toggles: the first press blurs the cover and shows the wheel; the second
            // reads the wheel, loops the track, drops the completion listener, starts the
            // countdown and plays. VIPs get the same flow on paid tracks, other users get the VIP
            // dialog.
            if (musicInfo.isFree() || unlocked) {
                if (!isTimeSetMode) {
                    musicImage.setImageBitmap(BitmapUtils.blur(musicBitmap));
                    timerLayout.setVisibility(View.VISIBLE);
                    playPauseImage.setVisibility(View.INVISIBLE);
                    nextButton.setText(StringResourceIds.start);
                } else {
                    musicImage.setImageBitmap(musicBitmap);
                    timerLayout.setVisibility(View.GONE);
                    playPauseImage.setVisibility(View.VISIBLE);
                    nextButton.setText(StringResourceIds.app_set_time);
                    // Looping keeps the track playing until the countdown, not the track end,
                    // triggers the pause.
                    mediaPlayer.setLooping(true);
                    // 不显示完成
                    mediaPlayer.setOnCompletionListener(null);
                    // For example index 2 selects 45 minutes, which startCountdown turns into 2700
                    // seconds.
                    selectedMinutes = (Integer) timeOptions.get(wheelView.getCurrentItem());
                    startCountdown();
                    playWithUi();
                }
                isTimeSetMode = !isTimeSetMode;
            } else {
                if (isVip) {
                    if (!isTimeSetMode) {
                        musicImage.setImageBitmap(BitmapUtils.blur(musicBitmap));
                        timerLayout.setVisibility(View.VISIBLE);
                        playPauseImage.setVisibility(View.INVISIBLE);
                        nextButton.setText(StringResourceIds.start);
                    } else {
                        musicImage.setImageBitmap(musicBitmap);
                        timerLayout.setVisibility(View.GONE);
                        playPauseImage.setVisibility(View.VISIBLE);
                        nextButton.setText(StringResourceIds.app_set_time);
                        mediaPlayer.setLooping(true);
                        // 不显示完成
                        mediaPlayer.setOnCompletionListener(null);
                        selectedMinutes = (Integer) timeOptions.get(wheelView.getCurrentItem());
                        startCountdown();
                        playWithUi();
                    }
                    isTimeSetMode = !isTimeSetMode;
                } else {
                    showVipDialog();
                }

            }

        } else if (id == ViewIds.iv_play_pause) {
            // Pressing while playing always pauses; pressing while paused resumes under focus,
            // except that a preview-limited user past 30 seconds restarts from the start.
            if (!isPaused) {
                requestFocusAndPause();
            } else {
                if (musicInfo.isFree() || unlocked) {
                    requestFocusAndStart();
                } else {
                    if (isVip) {
                        requestFocusAndStart();
                    } else {
                        // 点击播放时长控制
                        if (playedSeconds < 30) {
                            requestFocusAndStart();
                        } else {
                            restartWithUi();
                        }
                    }
                }
            }
        }
    }

    void startRotation() {
        if (rotateAnimation == null) {
            // One full turn around the image centre every 30 seconds at constant speed, repeated
            // until stopRotation cancels it; the animation object is created once and reused.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀速
            rotateAnimation.setDuration(30000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        musicImage.startAnimation(rotateAnimation);
    }

    void stopRotation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyHook();
        // Timers are cancelled before the player is released and nulled, because each tick reads
        // mediaPlayer; both focus listeners are then abandoned.
        cancelTimers();
        releasePlayer();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager.abandonAudioFocus(pauseFocusListener);
        }

    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so fresh instances replace any old
     * ones; the first tick runs at once and then every second.
     */
    void startProgressTimer() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new ProgressTimerTask();
        } else {
            timerTask.cancel();
            timerTask = new ProgressTimerTask();
        }
        timer.schedule(timerTask, 0, 1000L);
    }

    @Override
    protected SleepMusicPlayPresenter createPresenter() {
        return new SimplePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here lets a VIP purchase made on another page lift the preview limit and
        // unlock the sleep timer as soon as this page returns.
        isVip = UserOperationManager.get().isVip();
    }
}
