/*
 * Exercises MyService, which polls the foreground app and covers the screen with an overlay for
 * apps outside the whitelist, together with RemoteService, KeepAliveJobService, KeepLiveWork and
 * the channel's start and stop calls. Before each test the whitelist is saved, usage access and
 * overlays are granted, KeepAliveJobService's cached scheduler is cleared, and unbinding is set
 * not to report a disconnect; single tests then take grants back. startGuardAndPoll runs the real
 * poll thread and waits for its log line, while coversFor calls checkTopAppFor directly on a guard
 * started with notimer. Overlays are read from the window manager, and bring-backs from started
 * activities.
 */
package com.dorvolor.focusFighting.focus_fighting.service;

import static android.app.usage.UsageEvents.Event.CONFIGURATION_CHANGE;
import static android.app.usage.UsageEvents.Event.MOVE_TO_BACKGROUND;
import static android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND;
import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvolor.focusFighting.MainActivity;
import com.dorvolor.focusFighting.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartMessenger;
import prefs.PrefsHelper;

/**
 * The focus guard (MyService's overlay over apps outside the whitelist) and the keep-alive
 * services, jobs and work that keep it running.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusGuardTest {

    /**
     * This app's package, used for the app-ops grants and as the foreground package in tests about
     * this app.
     */
    private static final String APP = "com.dorvolor.focusFighting";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The guard started with its poll timer; stopGuard destroys it after each test, and tests that
     * destroy it themselves set it to null.
     */
    private ServiceController<MyService> guard;

    @Before
    public void grantAndSaveWhitelist() {
        // As MainActivity saves it: the list's text, "[com.white.app, com.miui.home]".
        PrefsHelper.put(app, "white", new ArrayList<>(Arrays.asList("com.white.app", "com.miui.home")));
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), APP,
                AppOpsManager.MODE_ALLOWED);
        // With both grants in place, each test starts from the state where the guard can poll and
        // draw.
        ShadowSettings.setCanDrawOverlays(true);
        // The scheduler is cached in a static field; each test has its own application.
        ReflectionHelpers.setStaticField(KeepAliveJobService.class, "jobScheduler", null);
        // As on a device: unbinding does not report a disconnect.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void stopGuard() {
        if (guard != null) {
            guard.destroy(); // cancels the poll timer
        }
    }

    /**
     * Adds a usage event agoMillis before now; for example 400_000 ms falls outside the
     * five-minute scan that 300_000 ms would reach.
     */
    private void usage(String pkg, long agoMillis, int type) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - agoMillis, type);
    }

    /**
     * Every view added through the window manager; the overlay is the only view these tests expect
     * there.
     */
    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Starts the guard with polling, as "start" does, and lets its first poll be judged. */
    private void startGuardAndPoll() throws InterruptedException {
        // No notimer extra, so this guard starts its poll timer.
        guard = Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create()
                .startCommand(0, 1);
        awaitPoll();
    }

    private void awaitPoll() throws InterruptedException {
        // Up to 250 rounds of 20 ms, five seconds, for the log line under this tag, which shows
        // that a poll has read the top app.
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("TopAppService顶层app=").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertFalse("no poll", ShadowLog.getLogsForTag("TopAppService顶层app=").isEmpty());
        Thread.sleep(200); // the poll thread finishes its judgement
        shadowOf(getMainLooper()).idle();
    }

    /** Whether the guard covers the screen for this poll result ("package,state" or a package). */
    private boolean coversFor(String topApp) {
        // notimer keeps this guard from polling, so only the checkTopAppFor call below decides;
        // the assert after destroy checks the overlay has gone, so one call cannot carry into the
        // next.
        ServiceController<MyService> c = Robolectric.buildService(MyService.class,
                new Intent(app, MyService.class).putExtra("notimer", true)).create().startCommand(0, 1);
        MyService.checkTopAppFor(c.get(), null, topApp);
        shadowOf(getMainLooper()).idle();
        boolean covered = !overlays().isEmpty();
        c.destroy();
        assertTrue(overlays().isEmpty());
        return covered;
    }

    private void assertAppBroughtBack() {
        // Bring-back means MainActivity has been started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    // B14: an app in neither list gets the overlay; its countdown ends it and brings the app back.
    @Test
    public void appOutsideWhitelistIsCoveredUntilCountdownEnds() throws Exception {
        // Whitelisted app came to the front 60 s ago and the game 30 s ago; the newer event makes
        // the game the top app.
        usage("com.white.app", 60_000, MOVE_TO_FOREGROUND);
        usage("com.game.app", 30_000, MOVE_TO_FOREGROUND);
        startGuardAndPoll();

        assertEquals(1, overlays().size());
        Button button = overlays().get(0).findViewById(R.id.return_button);
        // Countdown starts at 5 s; after 2 s it reads 3 s and nothing is launched; after 3 s more
        // the overlay is gone and the app is back.
        assertEquals("5s后回到专注大作战", button.getText().toString());
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals("3s后回到专注大作战", button.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowLooper.idleMainLooper(3, SECONDS);
        assertTrue(overlays().isEmpty());
        assertAppBroughtBack();
    }

    @Test
    public void tapOnReturnButtonEndsOverlayAndPolling() throws Exception {
        usage("com.game.app", 30_000, MOVE_TO_FOREGROUND);
        startGuardAndPoll();

        // The tap ends the overlay, brings the app back and clears the poll timer, so getPollTimer
        // returns null.
        overlays().get(0).findViewById(R.id.return_button).performClick();
        assertTrue(overlays().isEmpty());
        assertAppBroughtBack();
        assertNull(MyService.getPollTimer(guard.get()));
    }

    @Test
    public void whitelistedAppIsLeftAlone() throws Exception {
        // The only foreground event in the window: the scan must read it.
        usage("com.white.app", 30_000, MOVE_TO_FOREGROUND);
        startGuardAndPoll();

        assertTrue(overlays().isEmpty());
        // Nothing logged under the pull-back reason tag, so the guard never decided to pull back.
        assertTrue(ShadowLog.getLogsForTag("拉回原因: ").isEmpty());
    }

    @Test
    public void whitelistedAppInFrontForOverFiveMinutesIsLeftAlone() throws Exception {
        // No event in the 5-minute scan: the top app comes from the daily usage stats.
        long used = System.currentTimeMillis() - 360_000;
        usage("com.white.app", 360_000, MOVE_TO_FOREGROUND);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Daily stats that last used the app 6 minutes ago, outside the event scan, give the guard
        // its top app.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName("com.white.app").setFirstTimeStamp(used).setLastTimeStamp(used)
                .setLastTimeUsed(used).build());
        startGuardAndPoll();

        assertTrue(overlays().isEmpty());
    }

    @Test
    public void thisAppMovedToBackgroundIsBroughtBack() throws Exception {
        // This app's process is reported as cached and its newest event is a move to background,
        // so the guard covers the screen.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                APP, Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(process));
        usage(APP, 60_000, MOVE_TO_FOREGROUND);
        usage(APP, 30_000, MOVE_TO_BACKGROUND);
        startGuardAndPoll();

        assertEquals(1, overlays().size());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsScreenOpens() throws Exception {
        // Without the overlay grant no view is added, and the overlay settings screen opens
        // instead.
        ShadowSettings.setCanDrawOverlays(false);
        usage("com.game.app", 30_000, MOVE_TO_FOREGROUND);
        startGuardAndPoll();

        assertTrue(overlays().isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
    }

    @Test
    public void pollingGoesOnOnceUsageAccessIsGranted() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), APP,
                AppOpsManager.MODE_IGNORED);
        usage("com.game.app", 30_000, MOVE_TO_FOREGROUND);
        // Started with usage access ignored; the loop waits up to five seconds for the usage
        // access settings screen.
        guard = Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create()
                .startCommand(0, 1);
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), APP,
                AppOpsManager.MODE_ALLOWED);
        awaitPoll(); // the next poll, 3 s on
        assertEquals(1, overlays().size());
    }

    @Test
    public void openListPassesAndLaunchersPassOnlyWhenWhitelisted() {
        // Each argument has the "package,state" form of a poll result; state 1 is the
        // MOVE_TO_FOREGROUND value.
        assertTrue(coversFor("com.game.app,1"));
        assertFalse(coversFor("com.white.app,1"));
        // The open list passes system screens.
        assertFalse(coversFor("com.android.settings,1"));
        // A launcher is covered even though it matches the open list, unless whitelisted.
        assertTrue(coversFor("com.android.launcher,1"));
        assertFalse(coversFor("com.miui.home,1"));
        // This app in the foreground is left alone.
        assertFalse(coversFor(APP + ",1"));
    }

    @Test
    public void pollResultIsReadWithOrWithoutState() {
        // A bare package is judged the same as one with a state.
        assertFalse(coversFor("com.white.app"));
        assertTrue(coversFor("com.game.app"));
    }

    @Test
    public void skipPackageNameLetsOnePollPassThisAppInBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                APP, Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(process));
        // skipPackageName lets one check pass while this app is in the background, then is cleared
        // to "", so the same check afterwards covers.
        PrefsHelper.putString(app, "skipPackageName", "com.white.app");

        assertFalse(coversFor(APP + ",1"));
        assertEquals("", PrefsHelper.getString(app, "skipPackageName"));
        assertTrue(coversFor(APP + ",1"));
    }

    @Test
    public void recentForegroundPackageIsTheNewestMoveToForeground() {
        // Only background events: the newest is returned without a state.
        usage("com.c", 240_000, MOVE_TO_BACKGROUND);
        usage("com.d", 230_000, CONFIGURATION_CHANGE);
        // With only background and configuration events, the newest background event's package
        // comes back without a ",state" suffix.
        assertEquals("com.c", MyService.getRecentForegroundPackage(app, MOVE_TO_BACKGROUND, null));
        // One foreground event is enough.
        usage("com.a", 180_000, MOVE_TO_FOREGROUND);
        assertEquals("com.a,1", MyService.getRecentForegroundPackage(app, MOVE_TO_BACKGROUND, null));
        usage("com.b", 120_000, MOVE_TO_FOREGROUND);
        usage("com.b", 60_000, MOVE_TO_BACKGROUND);
        assertEquals("com.b,1", MyService.getRecentForegroundPackage(app, MOVE_TO_BACKGROUND, null));
        // Events older than 5 minutes are not read.
        usage("com.old", 400_000, MOVE_TO_FOREGROUND);
        // com.old is 400 s ago, beyond the 300 s scan, so com.b stays the answer.
        assertEquals("com.b,1", MyService.getRecentForegroundPackage(app, MOVE_TO_BACKGROUND, null));
    }

    @Test
    public void destroyRestartsGuardOnlyWhileNeedRestartIsStored() {
        // needRestart stored: destroying the guard starts MyService again.
        PrefsHelper.put(app, "needRestart", "needRestart");
        ServiceController<MyService> stopped = Robolectric.buildService(MyService.class,
                new Intent().putExtra("notimer", true)).create().startCommand(0, 1);
        shadowOf(app).clearStartedServices(); // the bind to RemoteService
        stopped.destroy();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), restarted.getComponent().getClassName());

        // Stopped: no restart; a shown overlay goes and the app comes back.
        PrefsHelper.put(app, "needRestart", "noNeedRestart");
        ServiceController<MyService> c = Robolectric.buildService(MyService.class,
                new Intent().putExtra("notimer", true)).create().startCommand(0, 1);
        MyService.checkTopAppFor(c.get(), null, "com.game.app,1");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, overlays().size());
        shadowOf(app).clearStartedServices();
        // With noNeedRestart, destroy starts no service, removes the shown overlay and brings the
        // app back.
        c.destroy();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(overlays().isEmpty());
        assertAppBroughtBack();
    }

    // B15: both services sit in the foreground with their notifications and bind each other.
    @Test
    public void guardAndRemoteServiceBindEachOtherInForeground() {
        ServiceController<RemoteService> remote = Robolectric.buildService(RemoteService.class).create()
                .startCommand(0, 1);
        // RemoteService's foreground notification has id 10, channel "service" and the ongoing
        // flag; starting it also starts MyService.
        assertEquals(10, shadowOf(remote.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(remote.get()).getLastForegroundNotification();
        assertEquals("service", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Arrays.asList(".focus_fighting.service.MyService"), startedServices());

        guard = Robolectric.buildService(MyService.class, new Intent().putExtra("notimer", true))
                .create().startCommand(0, 1);
        // MyService's foreground notification has id 1, and creating it starts RemoteService.
        assertEquals(1, shadowOf(guard.get()).getLastForegroundNotificationId());
        assertEquals(Arrays.asList(".focus_fighting.service.RemoteService"), startedServices());

        // When either side's process goes, the other binds it again.
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
        // One connection for each side; each disconnect starts the other service again and binds a
        // new connection.
        assertEquals(2, bound.size());
        for (ServiceConnection connection : bound) {
            connection.onServiceDisconnected(null);
        }
        assertEquals(Arrays.asList(".focus_fighting.service.MyService",
                ".focus_fighting.service.RemoteService"), startedServices());
        // Each side unbinds the connection it replaces.
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        // Both replaced connections are unbound and exactly two remain bound.
        assertEquals(bound, shadowOf(app).getUnboundServiceConnections());
    }

    @Test
    public void guardUnbindsItsConnectionOnceWhenClientsLeaveBeforeDestroy() {
        guard = Robolectric.buildService(MyService.class, new Intent().putExtra("notimer", true))
                .create().startCommand(0, 1);
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
        // A client binds and unbinds before destroy; the guard's own connection must show in the
        // unbound list only once.
        guard.bind().unbind().destroy();
        guard = null;
        assertEquals(bound, shadowOf(app).getUnboundServiceConnections());
    }

    /**
     * Sets the services the activity manager reports as running; the keep-alive code starts only
     * those missing.
     */
    private void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /**
     * Short class names of all started services in start order; clears them so the next call sees
     * only new starts.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getShortClassName());
        }
        shadowOf(app).clearStartedServices();
        return names;
    }

    @Test
    public void keepAliveStartsOnlyServicesNotRunning() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        running(MyService.class);
        // With MyService running, the work starts only RemoteService and schedules job 10.
        new KeepLiveWork(app, new androidx.work.WorkerParameters()).doWork();
        assertEquals(Arrays.asList(".focus_fighting.service.RemoteService"), startedServices());
        assertNotNull(scheduler.getPendingJob(10));

        running(RemoteService.class);
        KeepAliveJobService job = Robolectric.buildService(KeepAliveJobService.class).create().get();
        // onStartJob returns false and, with only RemoteService running, starts MyService with
        // notimer true.
        assertFalse(job.onStartJob(null));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals(1, started.size());
        assertEquals(MyService.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(started.get(0).getBooleanExtra("notimer", false));
        shadowOf(app).clearStartedServices();

        // Both running: nothing starts and job 10 stays scheduled.
        running(MyService.class, RemoteService.class);
        job.onStartJob(null);
        assertTrue(startedServices().isEmpty());
        assertNotNull(scheduler.getPendingJob(10));
    }

    @Test
    public void stopCancelsTheJobAnEarlierProcessScheduled() {
        // Scheduled, then the cached scheduler is cleared as in a new process; stop must still
        // find and cancel job 10.
        KeepAliveJobService.scheduleKeepAliveJob(app);
        // A new process: the cached scheduler is gone, the persisted job is not.
        ReflectionHelpers.setStaticField(KeepAliveJobService.class, "jobScheduler", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.focusFighting.MethodChannel", "stop", null);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNull(scheduler.getPendingJob(10));
        controller.destroy();
    }

    // A7: "start" and "stop" from the Dart side.
    @Test
    public void startQueuesKeepAliveAndStopCancelsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        DartMessenger dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Map<String, Object> titles = new HashMap<>();
        titles.put("mainTitle", "专注中");
        titles.put("subTitle", "别玩手机");
        shadowOf(app).clearStartedServices();

        dart.send("com.focusFighting.MethodChannel", "start", titles);
        assertEquals("needRestart", PrefsHelper.getString(app, "needRestart"));
        // The start intent carries both titles as extras; needRestart is stored first.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        assertEquals("专注中", start.getStringExtra("mainTitle"));
        assertEquals("别玩手机", start.getStringExtra("subTitle"));
        running(MyService.class);
        // No job at 29 s; once the 30th second passes, RemoteService starts and job 10 is pending.
        ShadowLooper.idleMainLooper(29, SECONDS);
        assertNull(scheduler.getPendingJob(10));
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(Arrays.asList(".focus_fighting.service.RemoteService"), startedServices());
        assertNotNull(scheduler.getPendingJob(10));

        running(MyService.class, RemoteService.class);
        // stop stores noNeedRestart, cancels job 10 and stops MyService.
        dart.send("com.focusFighting.MethodChannel", "stop", null);
        assertEquals("noNeedRestart", PrefsHelper.getString(app, "needRestart"));
        assertNull(scheduler.getPendingJob(10));
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Work queued by a start is dropped by a stop that comes before it runs.
        dart.send("com.focusFighting.MethodChannel", "start", titles);
        dart.send("com.focusFighting.MethodChannel", "stop", null);
        shadowOf(app).clearStartedServices();
        // A minute of looper time passes with nothing started and no job, so the dropped work
        // never ran.
        ShadowLooper.idleMainLooper(60, SECONDS);
        assertTrue(startedServices().isEmpty());
        assertNull(scheduler.getPendingJob(10));
        controller.destroy();
    }
}
