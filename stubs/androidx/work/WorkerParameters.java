// Stand-in for androidx.work.WorkerParameters (WorkManager is not served as a usable jar): what the
// stand-in work manager (t0.t_2) hands to each worker it builds.
package androidx.work;

public class WorkerParameters {
}
