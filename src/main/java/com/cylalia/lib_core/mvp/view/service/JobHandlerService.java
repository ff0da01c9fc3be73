/*
 * Keeps DataService alive through a periodic JobScheduler job. scheduleJob registers job id 100
 * once, to run every 15 minutes on any network, and does nothing if a job with that id is already
 * pending. Each run calls startDataService, which starts DataService only when it is not already
 * running. It picks a foreground or plain start by API level. The job finishes synchronously
 * inside onStartJob, and direct starts through onStartCommand are only logged.
 */
package com.cylalia.lib_core.mvp.view.service;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.ServiceUtils;

public class JobHandlerService extends JobService {

    /**
     * getMyMemoryState fills in the importance of this app's own process. Only
     * IMPORTANCE_FOREGROUND counts, so visible or service importance returns false.
     */
    private boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    // 调度JobService
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Check if job is already scheduled
        if (jobScheduler.getPendingJob(100) != null) {
            LogUtils.d("JobHandlerService", "Job already scheduled.");
            return;
        }

        // The id 100 here must match the getPendingJob check above, or the duplicate check stops
        // finding this job.
        ComponentName serviceComponent = new ComponentName(context, JobHandlerService.class);
        // With linear backoff, each retry after a failed run waits 30 s times the failure count:
        // 30 s, then 60 s, then 90 s.
        JobInfo.Builder builder = new JobInfo.Builder(100, serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)  // Works with any network
                .setRequiresCharging(false)  // Don't require the device to be charging
                .setRequiresDeviceIdle(false)  // Can run even when the device is active
                .setPersisted(false)  // Will not persist after reboot
                .setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_LINEAR);

        // Ensure the job runs every 15 minutes
        long jobIntervalMillis = 1 * 60 * 1000 * 15L;  // 15 minutes in milliseconds
        // 1 × 60 × 1000 × 15 = 900,000 ms, which is 15 minutes and also the platform's minimum
        // period, so shorter values would not run more often.
        builder.setPeriodic(jobIntervalMillis);

        int result = jobScheduler.schedule(builder.build());
        if (result == JobScheduler.RESULT_SUCCESS) {
            LogUtils.d("JobHandlerService", "Job scheduled successfully.");
        } else {
            LogUtils.error("JobHandlerService", "Job scheduling failed.");
        }
    }

    // 启动 DataService（前台或后台服务）
    private void startDataService() {
        // The running check stops each periodic run from starting a second copy of the service.
        boolean isServiceRunning = ServiceUtils.isServiceRunning(AppUtils.context, DataService.class.getName());
        if (!isServiceRunning) {
            Intent serviceIntent = new Intent(this, DataService.class);
            // From Android 12, starting a foreground service while the app is in the background is
            // refused. So the service is started only when the process is foreground; otherwise
            // this run does nothing and the next run tries again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (isAppForeground()) {
                    ContextCompat.startForegroundService(this, serviceIntent);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                // Below Android 8 there is no background start limit, so a plain startService is
                // enough.
                startService(serviceIntent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(this.getClass().getSimpleName(), "JobHandlerService created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning START_NOT_STICKY means the system will not recreate the service after such a
        // manual start.
        LogUtils.warn(this.getClass().getSimpleName(), "onStartCommand called manually, but JobService should not be started this way.");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // All work happens here on the main thread. jobFinished is called, and false is returned,
        // so the scheduler treats the run as complete and waits for the next period.
        LogUtils.d(this.getClass().getSimpleName(), "onStartJob executed");

        // 启动 DataService 前台服务
        startDataService();

        // 标记 Job 完成
        jobFinished(params, false);
        return false;  // Work is finished
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // This is only reached if the system stops a run still in progress; returning true asks
        // for a retry under the backoff set in scheduleJob.
        LogUtils.d(this.getClass().getSimpleName(), "onStopJob executed");
        return true;  // Reschedule the job if incomplete
    }
}
