package com.dorvolor.focusFighting.focus_fighting.service;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import util.WhiteListProvider;

/**
 * 定时任务实现保活
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
public class KeepAliveJobService extends JobService {
  /**
   * Cached across calls and cleared by cancelKeepAliveJob, so the next schedule or cancel fetches it
   * again.
   */
  private static JobScheduler jobScheduler;
  /**
   * Fixed id, so scheduling again replaces the pending job instead of adding a second one.
   */
  private static int jobId = 10;

  public static void scheduleKeepAliveJob(Context context) {
    if (jobScheduler == null) {
      jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
    JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), KeepAliveJobService.class.getName()))
        .setPersisted(true);
    // Below N the job repeats by itself. From N on, periodic jobs have a 15-minute minimum, so a
    // one-shot job with a 5 s delay is used and onStartJob queues the next one.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      builder.setPeriodic(5000);//5S,每当执行这个定时任务时都会重启这两个服务
    } else {
      builder.setMinimumLatency(5000);
    }
    jobScheduler.schedule(builder.build());
  }

  public static void startKeepAliveServices(Context context) {
    boolean myServiceRunning = WhiteListProvider.isServiceRunning(context, MyService.class.getName());
    boolean remoteServiceRunning = WhiteListProvider.isServiceRunning(context, RemoteService.class.getName());
    Log.e("双进程服务是否活着", "MyService：" + myServiceRunning + " RemoteService：" + remoteServiceRunning);
    if (!myServiceRunning) {
      // notimer tells MyService not to start its polling timer.
      context.startService(new Intent(context, MyService.class).putExtra("notimer", true));
    }

    if (!remoteServiceRunning) {
      context.startService(new Intent(context, RemoteService.class));
    }
  }

  public static void cancelKeepAliveJob(Context context) {
    // The job is persisted, so it may have been scheduled by an earlier process.
    if (jobScheduler == null) {
      jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
    if (jobScheduler != null) {
      jobScheduler.cancel(jobId);
      // cancelAll also removes every other job this app has scheduled.
      jobScheduler.cancelAll();
      jobScheduler = null;
    }

    stopKeepAliveServices(context);
  }

  public static void stopKeepAliveServices(Context context) {
    boolean myServiceRunning = WhiteListProvider.isServiceRunning(context, MyService.class.getName());
    boolean remoteServiceRunning = WhiteListProvider.isServiceRunning(context, RemoteService.class.getName());
    if (myServiceRunning) {
      context.stopService(new Intent(context, MyService.class));
    }

    if (remoteServiceRunning) {
      context.stopService(new Intent(context, RemoteService.class));
    }
  }

  /**
   * 代表系统调用这个定时任务时开始执行
   */
  @Override
  public boolean onStartJob(final JobParameters params) {
    // On N and above the job is one-shot, so the next run has to be queued here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0+通过jobScheduler重新设置下一次任务
      scheduleKeepAliveJob(this);
    }
    //这里可以做保活的一些事
    startKeepAliveServices(this);
    // False means the work finished synchronously and the job ends right away.
    return false;
  }

  // 这个方法会在任务被系统停止时调用
  @Override
  public boolean onStopJob(JobParameters params) {
    Log.i("KeepAliveJobService", "JobService onStopJob 关闭");
    //这里也可以做掉一些保活的事
    stopKeepAliveServices(this);
    // False asks the system not to reschedule the stopped job.
    return false;
  }
}
