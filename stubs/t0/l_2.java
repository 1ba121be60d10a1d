// Stand-in for WorkManager's OneTimeWorkRequest (the app calls it t0.l_2; WorkManager is not served
// as a usable jar): which worker to run once, and after what delay. Built through l_2.a_2.
package t0;

import androidx.work.Worker;

import java.util.concurrent.TimeUnit;

public class l_2 {

    final Class<? extends Worker> workerClass;
    final long delayMillis;

    l_2(Class<? extends Worker> workerClass, long delayMillis) {
        this.workerClass = workerClass;
        this.delayMillis = delayMillis;
    }

    /** OneTimeWorkRequest.Builder. */
    public static class a_2 {

        private final Class<? extends Worker> workerClass;
        private long delayMillis;

        public a_2(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        /** setInitialDelay. */
        public a_2 e(long delay, TimeUnit unit) {
            delayMillis = unit.toMillis(delay);
            return this;
        }

        /** build. */
        public l_2 b() {
            return new l_2(workerClass, delayMillis);
        }
    }
}
