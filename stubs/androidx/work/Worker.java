// Stand-in for androidx.work.Worker (WorkManager is not served as a usable jar): a unit of work
// that the stand-in WorkManager builds with (Context, WorkerParameters) and runs once.
package androidx.work;

import android.content.Context;

public abstract class Worker {

    private final Context appContext;

    public Worker(Context context, WorkerParameters params) {
        this.appContext = context.getApplicationContext();
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** Does the work; its Result tells how it ended. */
    public abstract Result doWork();

    /** The outcome of doWork. */
    public static final class Result {

        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}
