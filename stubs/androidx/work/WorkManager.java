// Stand-in for WorkManager (not served as a usable jar): one instance per process; an enqueued
// one-time request runs its worker once after the request's delay, on the main looper, unless the
// pending work is cancelled first.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WorkManager {

    private static WorkManager instance;

    private final Context appContext;
    private final Handler handler;

    private WorkManager(Context appContext) {
        this.appContext = appContext;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application or main looper (as between Robolectric tests) gets a fresh instance.
        if (instance == null || instance.appContext != appContext
                || instance.handler.getLooper() != Looper.getMainLooper()) {
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    /** Builds the request's worker and runs it after the request's delay. */
    public void enqueue(OneTimeWorkRequest request) {
        handler.postDelayed(() -> run(request), request.delayMillis);
    }

    /** Drops every request not yet run. */
    public void cancelAllWork() {
        handler.removeCallbacksAndMessages(null);
    }

    private void run(OneTimeWorkRequest request) {
        try {
            Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(appContext, new WorkerParameters());
            worker.doWork();
        } catch (ReflectiveOperationException e) {
            Log.e("WorkManager", "cannot run " + request.workerClass.getName(), e);
        }
    }
}
