// Stand-in for WorkManager's OneTimeWorkRequest (WorkManager is not served as a usable jar): which
// worker to run once, and after what delay. Built through OneTimeWorkRequest.Builder.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class OneTimeWorkRequest {

    final Class<? extends Worker> workerClass;
    final long delayMillis;

    OneTimeWorkRequest(Class<? extends Worker> workerClass, long delayMillis) {
        this.workerClass = workerClass;
        this.delayMillis = delayMillis;
    }

    public static class Builder {

        private final Class<? extends Worker> workerClass;
        private long delayMillis;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInitialDelay(long delay, TimeUnit unit) {
            delayMillis = unit.toMillis(delay);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass, delayMillis);
        }
    }
}
