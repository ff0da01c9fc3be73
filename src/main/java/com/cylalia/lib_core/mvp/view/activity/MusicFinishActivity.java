/*
 * Shows a summary screen after a sleep-music session: it fills the views with the track's plan
 * title, image, title, start date and played time, then uploads a MusicRecord through the
 * presenter. initData depends on initEvent having run first, because it reads the extras and views
 * that initEvent assigns. After reporting, it reads the shared AutoPlay state from
 * UserOperationManager. It either asks the user in a dialog whether to continue the plan or moves
 * straight to the next plan item. That item's type picks the presenter load to run, and the
 * success callbacks open CoursePlayActivity and close this screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.AutoPlay;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.EventMessage;
import com.cylalia.lib_core.http.bean.MusicRecord;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.SportDataPresenter;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.ConfirmDialog2;

import mvp.contract.MusicFinishPresenterContract;
import mvp.contract.MusicFinishView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicFinishActivity extends BaseBluetoothDataActivity<MusicFinishPresenterContract> implements MusicFinishView {

    private ImageView shareView;
    private TextView backView;
    private ImageView avatarView;
    private TextView courseNameView;
    private TextView courseSubtitleView;
    private TextView titleView;
    private TextView timeView;
    private TextView dateView;
    private TextView appView;
    private String TAG12 = MusicFinishActivity.class.getSimpleName();

    /**
     * Read from the "source" extra with a default of 1; start never puts that extra, so launches
     * through start always get 1.
     */
    private int source;
    /**
     * Comes from the "data" parcelable; when null, only appView is filled, and no record is
     * reported and no auto-play runs.
     */
    private SleepMusicInfo musicInfo;
    /**
     * Seconds, defaulting to DateUtils.currentSeconds(); reportMusicRecord turns it into
     * milliseconds.
     */
    private long startTime;
    /**
     * Played time in seconds, defaulting to 100 when the extra is missing.
     */
    private int duration;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music_finish;
    }

    @Override
    protected MusicFinishPresenterContract createPresenter() {
        // SportDataPresenter serves as this screen's contract, and its results come back through
        // the MusicFinishView callbacks below.
        return new SportDataPresenter(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initStatusBar() {
        // The base setup runs first, then an ImmersionBar for this activity sets the navigation
        // bar colour and dark navigation icons, and init applies them.
        super.initStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Filled even when musicInfo is null, with the app name inserted into the hint string.
        appView.setText(getString(StringResourceIds.app_exercise_hint2, getString(StringResourceIds.app_name)));
        if (musicInfo != null) {
            courseNameView.setText(musicInfo.getPlanTitle());
            ImageLoader.with(context).load(musicInfo.getImg(), avatarView);
            courseSubtitleView.setText(musicInfo.getTitle());
            titleView.setText(musicInfo.getTitle());
            dateView.setText(DateUtils.format(startTime, getString(StringResourceIds.app_time_format3)));
            // duration in seconds, shown as minutes'seconds''
            int min = duration / 60;
            // Example: duration 125 gives min 2 and second 5, shown as 2'5''; seconds are not
            // zero-padded.
            int second = duration % 60;
            timeView.setText(min + "'" + second + "''");
            // The upload is issued before any auto-play step, so the record is sent even when this
            // screen moves on to the next item.
            reportMusicRecord();

            // continue the auto-play plan with its next item
            AutoPlay autoPlay = UserOperationManager.get().getAutoPlay();
            // With no AutoPlay there is nothing to continue, so this only logs.
            if (autoPlay != null) {
                LogUtils.log(TAG12, "autoPlay = " + autoPlay.toString());
                List<PlanContent> contentList = autoPlay.getContentList();
                // A plan with no list, or with a single item, has no next item, so the shared
                // AutoPlay is cleared.
                if (contentList != null && contentList.size() > 1) {
                    // checkFlag false means the user has not yet answered the continue prompt;
                    // confirming it sets both checkFlag and auto, so later finishes skip the
                    // dialog.
                    if (!autoPlay.isCheckFlag()) {
                        showAutoPlayDialog();
                    } else {
                        // When checkFlag is true but auto is false, nothing is loaded and AutoPlay
                        // is left as it is.
                        if (autoPlay.isAuto()) {
                            // index marks the item just played. Example: index 0 with three items
                            // loads item 1 and stores 1; at index 2, i is 3, so AutoPlay is
                            // cleared.
                            int i = autoPlay.getIndex() + 1;
                            if (i < contentList.size()) {
                                PlanContent content = contentList.get(i);
                                currentContent = content;
                                if (currentContent != null) {
                                    int type = currentContent.getType();
                                    // Type 1 loads course data, type 2 sleep music, and any other
                                    // value a warm-up detail; each load shows loading first, and
                                    // the matching callback handles the result.
                                    if (type == 1) {
                                        showLoading();
                                        presenter.loadCourseData(currentContent.getId());
                                    } else if (type == 2) {
                                        showLoading();
                                        presenter.loadSleepMusic(currentContent.getId());
                                    } else {
                                        showLoading();
                                        presenter.loadWarmUpDetail(currentContent.getId());
                                    }
                                }
                                // The index moves forward even when the entry is null, so a null
                                // entry is passed over on the next finish.
                                autoPlay.setIndex(i);
                            } else {
                                UserOperationManager.get().setAutoPlay(null);
                            }

                        }
                    }
                } else {
                    UserOperationManager.get().setAutoPlay(null);
                }
            } else {
                LogUtils.log(TAG12, "autoplay null");
            }
        }
    }

    private void reportMusicRecord() {
        // Called only after musicInfo was checked non-null. The datetime goes from seconds to
        // milliseconds, e.g. startTime 60 becomes 60000; duration stays in seconds.
        MusicRecord musicRecord = new MusicRecord();
        musicRecord.setPlanId(musicInfo.getPlanId());
        musicRecord.setId(musicInfo.getId());
        musicRecord.setDatetime(startTime * 1000);
        musicRecord.setDuration(duration);
        musicRecord.setNewOne(true);
        LogUtils.log(TAG12, "course = " + musicRecord.toString());

        // Without a presenter the record is built and logged but never uploaded.
        if (presenter != null) {
            presenter.uploadMusicRecord(musicRecord);
        }
    }

    @Override
    protected void initEvent() {
        Intent intent = getIntent();
        // With no intent, the fields keep their Java defaults (null, 0), not the extra defaults
        // below.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                musicInfo = bundle.getParcelable("data");
            }

            // The defaults apply only when a key is absent.
            source = intent.getIntExtra("source", 1);
            startTime = intent.getLongExtra("startTime", DateUtils.currentSeconds());
            duration = intent.getIntExtra("duration", 100);
        }

        backView = findViewById(ViewIds.tv_back);
        shareView = findViewById(ViewIds.iv_share);
        avatarView = findViewById(ViewIds.iv_avatar);
        courseNameView = findViewById(ViewIds.tv_course_name);
        courseSubtitleView = findViewById(ViewIds.tv_course_name2);
        titleView = findViewById(ViewIds.tv_title);
        dateView = findViewById(ViewIds.tv_date);
        timeView = findViewById(ViewIds.tv_time);
        appView = findViewById(ViewIds.tv_app);
        // Both views route to onClick, where only tv_back gets extra handling.
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Puts musicInfo under "data" and the start time and duration under the keys initEvent reads;
     * it adds no "source" extra.
     */
    public static void start(Context context, SleepMusicInfo musicInfo, long startTime, int duration) {
        Intent intent = new Intent();
        intent.setClass(context, MusicFinishActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("duration", duration);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", musicInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // super.onClick receives every click first; this class handles only the back view, by
        // closing the screen.
        if (id == ViewIds.tv_back) {
            finish();
        }
    }

    @Override
    public void onSportDetailUploaded(SportDetailData sportDetailData) {
        // The upload result is broadcast on the default EventBus with the saved data as payload.
        EventBus.getDefault().post(new EventMessage("WearPro.db_save_success", sportDetailData));
    }

    @Override
    public void onSportDetailUploadFailed() {
        // Failure is broadcast with no payload.
        EventBus.getDefault().post(new EventMessage("WearPro.db_save_fail"));
    }

    @Override
    public void onGpsFileFailed() {

    }

    @Override
    public void onGpsFileParsed(TemporarilyGpsBean temporarilyGpsBean) {

    }

    @Override
    public void onSleepMusicSuccess(SleepMusicInfo sleepMusicInfo) {

    }

    @Override
    public void onCourseUploaded(int errorCode) {
        LogUtils.log(TAG12, "onUploadCourseSuccess" + errorCode);
    }

    @Override
    public void onCourseUploadFailed() {
        LogUtils.log(TAG12, "onUploadCourseFail");
    }

    @Override
    public void onSleepMusicFailed() {

    }

    @Override
    public void onCourseDataFailed() {
        // Clears the loading state from the auto-play load; the screen stays open.
        hideLoading();

    }

    @Override
    public void onWarmUpDetailFailed() {
        hideLoading();
    }

    //autoPlay------------------------------------------------------------------------
    private PlanContent currentContent;

    /**
     * The confirm path runs the same next-item step as initData but also sets checkFlag and auto,
     * so later finishes advance without asking. Cancel clears AutoPlay, which stops all further
     * auto-play.
     */
    private void showAutoPlayDialog() {
        ConfirmDialog2 dialog = new ConfirmDialog2(MusicFinishActivity.this).builder();
        dialog.setMessage(getString(StringResourceIds.app_auto_plan));
        dialog.setPositiveButton(getString(StringResourceIds.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AutoPlay autoPlay = UserOperationManager.get().getAutoPlay();
                // If AutoPlay was cleared while the dialog was open, confirming does nothing
                // beyond closing it.
                if (autoPlay != null) {
                    autoPlay.setCheckFlag(true);
                    autoPlay.setAuto(true);
                    List<PlanContent> contentList = autoPlay.getContentList();
                    if (contentList != null && contentList.size() > 1) {
                        int i = autoPlay.getIndex() + 1;
                        if (i < contentList.size()) {
                            currentContent = contentList.get(i);
                            if (currentContent != null) {
                                int type = currentContent.getType();
                                if (type == 1) {
                                    showLoading();
                                    presenter.loadCourseData(currentContent.getId());
                                } else if (type == 2) {
                                    showLoading();
                                    presenter.loadSleepMusic(currentContent.getId());
                                } else {
                                    showLoading();
                                    presenter.loadWarmUpDetail(currentContent.getId());
                                }
                            }
                            autoPlay.setIndex(i);
                            // The changed AutoPlay, with its flags and new index, is stored back
                            // in the manager.
                            UserOperationManager.get().setAutoPlay(autoPlay);
                        } else {
                            UserOperationManager.get().setAutoPlay(null);
                        }
                    } else {
                        UserOperationManager.get().setAutoPlay(null);
                    }
                }
            }
        });
        dialog.setNegativeButton(getString(StringResourceIds.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining drops the whole plan, so the next finish logs "autoplay null" and
                // shows no prompt.
                UserOperationManager.get().setAutoPlay(null);
            }
        });
        dialog.show();
    }

    @Override
    public void onCourseDataSuccess(CourseData courseData) {
        // The loaded course opens with mode 6, and this screen finishes so back navigation does
        // not return here.
        hideLoading();
        CoursePlayActivity.start(context, courseData, 6);
        MusicFinishActivity.this.finish();
    }

    public void onCourseDataEmpty() {

    }

    @Override
    public void onWarmUpDetailSuccess(WarmUpDetail warmUpDetail) {
        // A warm-up item is wrapped in a one-element CourseData so that CoursePlayActivity can
        // play it like a course.
        hideLoading();
        if (currentContent != null) {
            // The plan item's totals replace the detail's before the duration is worked out below.
            warmUpDetail.setTotalPlayingTime(currentContent.getTotalPlayingTime());
            warmUpDetail.setTotalActionCounts(currentContent.getTotalActionCounts());
        }
        CourseData courseData = new CourseData();
        List<WarmUpDetail> warmUpDetails = new ArrayList<>();
        warmUpDetails.add(warmUpDetail);
        courseData.setWarmUpDetail(warmUpDetails);
        courseData.setCourseTitle(warmUpDetail.getActionTitle());

        // counted actions last one action duration per repetition
        String actionType = warmUpDetail.getActionType();
        if (actionType != null && actionType.equals("count")) {
            // Example: actionDuration 5 with 12 counts gives 60 for both the course duration and
            // the detail's totalPlayingTime.
            courseData.setCourseDuration(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
            warmUpDetail.setTotalPlayingTime(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
        } else {
            // For other or null action types, the course duration is the playing time copied from
            // the plan item when currentContent was set.
            courseData.setCourseDuration(warmUpDetail.getTotalPlayingTime());
        }
        LogUtils.log(TAG12, courseData.toString());
        // Warm-up playback opens with mode 3, unlike mode 6 for course data.
        CoursePlayActivity.start(context, courseData, 3);
        MusicFinishActivity.this.finish();
    }

    public void onWarmUpDetailEmpty() {

    }
}
