// Stand-in for WorkManager (the app calls it t0.t_2; WorkManager is not served as a usable jar):
// one instance per process; an enqueued one-time request runs its worker once after the request's
// delay, on the main looper, unless the pending work is cancelled first.
package t0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class t_2 {

    private static t_2 instance;

    private final Context appContext;
    private final Handler handler;

    private t_2(Context appContext) {
        this.appContext = appContext;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** getInstance. */
    public static synchronized t_2 d(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application or main looper (as between Robolectric tests) gets a fresh instance.
        if (instance == null || instance.appContext != appContext
                || instance.handler.getLooper() != Looper.getMainLooper()) {
            instance = new t_2(appContext);
        }
        return instance;
    }

    /** enqueue: builds the request's worker and runs it after the request's delay. */
    public void c(l_2 request) {
        handler.postDelayed(() -> run(request), request.delayMillis);
    }

    /** cancelAllWork: drops every request not yet run. */
    public void a() {
        handler.removeCallbacksAndMessages(null);
    }

    private void run(l_2 request) {
        try {
            Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(appContext, new WorkerParameters());
            worker.doWork();
        } catch (ReflectiveOperationException e) {
            Log.e("WorkManager", "cannot run " + request.workerClass.getName(), e);
        }
    }
}
