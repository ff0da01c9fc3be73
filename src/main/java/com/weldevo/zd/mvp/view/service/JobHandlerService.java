/*
 * Keeps DataService running by pairing a foreground service with a JobScheduler job that targets
 * this same class. When started as a service, it goes foreground with a notification, starts
 * DataService, and schedules job id 100. On API 24 and up that job is one-shot, and each run
 * schedules the next, so runs repeat while the charging and network constraints are met. Below API
 * 24 a periodic job is used instead. Each job start or stop restarts DataService only if
 * ServiceUtils reports that it is not running.
 */
package com.weldevo.zd.mvp.view.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.weldevo.zd.BaseApp;
import com.weldevo.zd.R;
import com.weldevo.zd.mvp.view.activity.MainActivity;
import com.weldevo.zd.tool.LogUtil;
import com.weldevo.zd.tool.ServiceUtils;

public class JobHandlerService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(this.getClass().getSimpleName(), "JobHandlerService onStartCommand");
        // Calls startForeground before anything else so the service is foreground before the job
        // and DataService are set up.
        initNotification();
        startService();
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Drops any pending job with id 100 so the job built below takes its place.
            jobScheduler.cancel(100);
            JobInfo.Builder builder = new JobInfo.Builder(100, new ComponentName(this.getPackageName(), JobHandlerService.class.getName()));
            //7.0以上
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24+ the job is one-shot, with minimum latency and deadline both 30,000
                // ms. Repetition comes from onStartJob calling scheduleOneShotJob.
                builder.setMinimumLatency(30 * 1000);
                builder.setOverrideDeadline(30 * 1000);
                builder.setMinimumLatency(30 * 1000);
                builder.setBackoffCriteria(30 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);
                //7.0以下
            } else {
                // Below API 24 a repeating job with a 30,000 ms period is used, so no
                // re-scheduling happens in onStartJob.
                builder.setPeriodic(30 * 1000);
                builder.setRequiresDeviceIdle(true);
            }
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // These constraints also apply to every later run: any network, device charging, and
            // persisted across reboots.
            builder.setRequiresCharging(true);
            builder.setPersisted(true);
            jobScheduler.schedule(builder.build());
        }
        // START_STICKY asks the system to recreate this service after it is killed, which runs
        // this setup again.
        return START_STICKY;
    }

    /**
     * From API 26 a background start must use startForegroundService, and the platform then
     * requires DataService to call startForeground within a short time.
     */
    private void startService() {
        if (Build.VERSION.SDK_INT >= 26) {
            BaseApp.getInstance().startForegroundService(new Intent(this, DataService.class));
        } else {
            BaseApp.getInstance().startService(new Intent(this, DataService.class));
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Starts DataService only when it is not already running, so repeated job runs do not send
        // extra start intents.
        if (!ServiceUtils.isServiceRunning(getApplicationContext(), DataService.class.getName())) {
            startService();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            // Only API 24+ needs this, because there the job is one-shot and would not run again
            // otherwise.
            scheduleOneShotJob();
        }
        // Returning false tells the scheduler that no work continues on another thread, so the job
        // ends here.
        return false;
    }

    private void scheduleOneShotJob() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Uses the same id 100 as onStartCommand, so the new schedule replaces the old one rather
        // than adding a second job.
        JobInfo.Builder builder = new JobInfo.Builder(100, new ComponentName(this.getPackageName(), JobHandlerService.class.getName()));
        builder.setMinimumLatency(30 * 1000);
        builder.setOverrideDeadline(30 * 1000);
        builder.setBackoffCriteria(30 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresCharging(true);
        builder.setPersisted(true);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        if (!ServiceUtils.isServiceRunning(getApplicationContext(), DataService.class.getName())) {
            startService();
        }
        // Returning false asks the scheduler not to retry the stopped job.
        return false;
    }

    /**
     * 初始化通知
     */
    private void initNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs an existing channel, and creating a channel that
        // already exists has no effect.
        if (Build.VERSION.SDK_INT >= 26) {//适配8.0服务
            NotificationChannel notificationChannel = new NotificationChannel("LookFitService_Channel",
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(notificationChannel);
            // Tapping the notification opens MainActivity; FLAG_IMMUTABLE stops other apps from
            // changing the intent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);
            // Notification id 2323 with a low-importance channel keeps this service in the
            // foreground.
            startForeground(2323, new Notification.Builder(getApplicationContext(), "LookFitService_Channel")
                    .setShowWhen(false)
                    .setAutoCancel(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_notify_content, getString(R.string.app_name)))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(contentIntent)
                    .build());
        } else {
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);
            // Before API 26 the builder takes no channel id; otherwise this notification is the
            // same as above.
            startForeground(2323, new Notification.Builder(getApplicationContext())
                    .setShowWhen(false)
                    .setAutoCancel(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_notify_content, getString(R.string.app_name)))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(contentIntent)
                    .build());
        }
    }
}
