package com.dorvolor.focusFighting.focus_fighting.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * 定时work实现保活
 */
public class KeepLiveWork extends Worker {
    /**
     * @param context   上下文
     * @param params 必须要用的WorkerParameters参数
     */
    public KeepLiveWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.e("KeepLiveWork", "doWork: ");
        // Starts whichever of the two services is not running, then queues the JobScheduler loop
        // again so both routes keep going.
        KeepAliveJobService.startKeepAliveServices(getApplicationContext());
        // JobScheduler exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            KeepAliveJobService.scheduleKeepAliveJob(getApplicationContext());
        }

        // Indicate whether the task finished successfully with the Result
        return Result.success();
    }
}
