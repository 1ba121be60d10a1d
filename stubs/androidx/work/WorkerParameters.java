// Stand-in for androidx.work.WorkerParameters (WorkManager is not served as a usable jar): what the
// stand-in WorkManager hands to each worker it builds.
package androidx.work;

public class WorkerParameters {
}
