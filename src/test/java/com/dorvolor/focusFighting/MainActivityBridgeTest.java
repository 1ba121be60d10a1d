/*
 * Drives MainActivity's method channel from the Dart side and checks what each call replies and
 * what it changes in preferences, dialogs, started activities, started services and pending jobs.
 * setUp installs six packages in Robolectric's package manager and then calls start(). start()
 * builds an activity and keeps its messenger in dart, so later sends go to the newest activity;
 * older activities stay alive until tearDown. send() idles the main looper after each call, and
 * await() also sleeps so that results computed on worker threads can arrive. openList and openGrid
 * return the two sheets' adapter views once they are filled, and tap clicks an entry by its shown
 * label.
 */
package com.dorvolor.focusFighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Switch;

import com.dorvolor.focusFighting.focus_fighting.service.MyService;
import com.dorvolor.focusFighting.focus_fighting.service.RemoteService;
import com.dorvolor.focusFighting.focus_fighting.widget.configure.ConfigureActivity;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MyEventMessage;
import com.google.gson.Gson;

import io.flutter.embedding.engine.dart.DartMessenger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsHelper;
import r6.AppInfo;

/**
 * The method-channel bridge: MainActivity created by Robolectric, the Dart side played through the
 * Flutter stand-in's messenger, on packages held by Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBridgeTest {

    /**
     * Channel name used for every call in these tests; afterBroadcast reports calls on any other
     * channel with their channel name in front.
     */
    private static final String CHANNEL = "com.focusFighting.MethodChannel";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built by start() in this test, so tearDown can pause, stop and destroy each
     * one, including those a later start() replaced.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();
    /**
     * Set by start() to the newest activity and its messenger; each further start() replaces both,
     * so later sends reach only the new activity.
     */
    private MainActivity activity;
    private DartMessenger dart;

    @Before
    public void setUp() {
        // User apps: one launchable, one not. System apps: two with a default whitelist label (one
        // launchable), one whose label the grid leaves out, one with no default label.
        install("com.example.reader", "Reader", false, true);
        // User app with no launcher activity: it shows in the user list but has no launch intent.
        install("com.example.nolaunch", "NoLaunch", false, false);
        install("com.android.calendar", "日历", true, true);
        // System app without a launcher activity; A5 taps it in the grid to reach the toast path.
        install("com.android.phone", "电话", true, false);
        install("com.android.providers.media", "媒体存储", true, false);
        install("com.android.settings", "设置", true, true);
        // Built only after all six packages exist, so whatever the activity reads from the package
        // manager includes them.
        activity = start();
    }

    @After
    public void tearDown() {
        // Tears down every activity the test built, in build order, not only the one in activity.
        for (ActivityController<MainActivity> c : controllers) {
            c.pause().stop().destroy();
        }
        // Sticky events stay in the process-wide EventBus, so a message posted in one test could
        // otherwise reach an activity created in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Registers a package labelled by nonLocalizedLabel; FLAG_SYSTEM decides which of the sheet's
     * two lists it lands in, and launchable adds a MAIN/LAUNCHER activity named pkg + ".Main".
     */
    private void install(String pkg, String label, boolean system, boolean launchable) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            // The launcher filter is what lets a launch intent resolve for the package; without it
            // the component exists but nothing launches it.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private MainActivity start() {
        // setup() runs create, start and resume, so the activity is resumed before its engine's
        // messenger is read.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        activity = c.get();
        dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        return activity;
    }

    /**
     * Idles the main looper after sending, so the reply and any UI work posted on the main thread
     * have run before the caller reads reply.value(); work on other threads is not waited for
     * here.
     */
    private DartMessenger.Reply send(String method, Object arguments) {
        DartMessenger.Reply reply = dart.send(CHANNEL, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Runs the main looper until the worker threads' results have arrived. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, idling the looper each round so that
        // results posted from workers run; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The whitelist as its saved text, such as "[com.example.reader]"; callers search it with
     * contains.
     */
    private String white() {
        return PrefsHelper.getString(app, "white");
    }

    /**
     * Reads appName from each adapter item in adapter order; every item is cast to AppInfo, so any
     * other item type fails the test.
     */
    private static List<String> names(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((AppInfo) view.getAdapter().getItem(i)).appName);
        }
        return names;
    }

    /** Opens the full list and waits until the scan has filled it. */
    private AdapterView<?> openList() throws InterruptedException {
        send("openWhiteTablesSetting", null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> list = sheet.findViewById(R.id.list);
        // The list turns VISIBLE only once it has been filled, so waiting for that shows the
        // scan's result has arrived.
        await(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    /** Opens the whitelist grid and waits until the filtered list reaches it. */
    private AdapterView<?> openGrid() throws InterruptedException {
        // whitetables replies "success" while the grid is still unfilled; the grid turns VISIBLE
        // only later.
        assertEquals("success", send("whitetables", null).value());
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.gview);
        await(() -> grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    /**
     * Clicks the first entry with this label and fails if none is shown; the position also serves
     * as the item id.
     */
    private static void tap(AdapterView<?> view, String name) {
        int i = names(view).indexOf(name);
        assertTrue(name + " not shown", i >= 0);
        view.performItemClick(null, i, i);
    }

    // A1
    @Test
    public void initWhitetablesRepliesAtOnceAndSeedsTheDefaultWhitelist() throws InterruptedException {
        // Sent without send()'s idle, so the reply must already be set, which shows
        // initWhitetables answers before its seeding work runs.
        DartMessenger.Reply reply = dart.send(CHANNEL, "initWhitetables", null);
        assertEquals("initWhiteList", reply.value());
        // Waits for the stored value to change from the text checked here. Seeded are calendar,
        // phone and media storage, launchable or not; settings and the user app are not seeded.
        await(() -> !white().equals("默认值"));
        String white = white();
        assertTrue(white, white.contains("com.android.calendar") && white.contains("com.android.phone")
                && white.contains("com.android.providers.media"));
        assertFalse(white, white.contains("com.android.settings") || white.contains("com.example.reader"));
    }

    // A2
    @Test
    public void androidIdRepliesTheSecureSetting() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8af3c20d1e5b4f67");
        // The reply is whatever ANDROID_ID holds in secure settings, unchanged.
        assertEquals("8af3c20d1e5b4f67", send("androidId", null).value());
    }

    // A3
    @Test
    public void notificationPermissionIsReportedAndAskedForOnlyWhenOff() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Enabled: both calls answer true and no runtime permission is requested. Disabled: both
        // answer false and questNotificationPermission requests POST_NOTIFICATIONS.
        shadowOf(nm).setNotificationsEnabled(true);
        assertEquals(true, send("isHaveNotificationPermission", null).value());
        assertEquals(true, send("questNotificationPermission", null).value());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(false, send("isHaveNotificationPermission", null).value());
        assertEquals(false, send("questNotificationPermission", null).value());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.POST_NOTIFICATIONS"));
    }

    // A4
    @Test
    public void permissionCallsOpenTheSettingsScreensOnlyWhenNotGranted() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access ignored and overlays not granted: each open call answers false and starts
        // its settings screen, the overlay one addressed to "package:" plus this package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        assertEquals(false, send("isHavePermission", null).value());
        assertEquals(false, send("isHarmonyOs", null).value());
        assertEquals(false, send("openPermission_xfc", null).value());
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        assertEquals(false, send("openPermission_syqx", null).value());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Overlays alone still give false: isHavePermission needs usage access as well.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(false, send("isHavePermission", null).value());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        assertEquals(true, send("isHavePermission", null).value());
        assertEquals(true, send("openPermission_xfc", null).value());
        assertEquals(true, send("openPermission_syqx", null).value());
        // With both granted, both open calls answer true and start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // A5
    @Test
    public void whitetablesGridLaunchesTheTappedAppOrToastsWithoutLaunchIntent() throws InterruptedException {
        AdapterView<?> grid = openGrid();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(grid, "日历");
        // Tapping a launchable app dismisses the sheet, then launches that package.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("com.android.calendar", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // 电话 has no launcher activity, so nothing starts and the toast is shown instead.
        tap(grid, "电话");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("请先下载该app哦!", ShadowToast.getTextOfLatestToast());
    }

    // A6
    @Test
    public void openWhiteTablesSettingTogglesTheTappedAppAndSavesAtOnce() throws InterruptedException {
        AdapterView<?> list = openList();
        // Compared after sorting, so the order the scan produces does not matter; the three names
        // are the whole user list.
        assertEquals(Arrays.asList("Reader", "NoLaunch", "专注").stream().sorted().toList(),
                names(list).stream().sorted().toList());
        // Each tap saves at once: the first adds the package to white, the second removes it.
        tap(list, "Reader");
        assertTrue(white(), white().contains("com.example.reader"));
        tap(list, "Reader");
        assertFalse(white(), white().contains("com.example.reader"));
    }

    // A7
    @Test
    public void startRunsTheGuardAndQueuesTheWorkStopUndoesIt() {
        Map<String, Object> titles = new HashMap<>();
        titles.put("mainTitle", "专注中");
        titles.put("subTitle", "加油");
        // start stores needRestart and starts MyService with mainTitle and subTitle copied into
        // its extras.
        send("start", titles);
        assertEquals("needRestart", PrefsHelper.getString(app, "needRestart"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        assertEquals("专注中", service.getStringExtra("mainTitle"));
        assertEquals("加油", service.getStringExtra("subTitle"));

        // The keep-alive step is delayed: nothing has started at 29 s, and RemoteService starts
        // once the 30th second passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> started = new ArrayList<>();
        // Drains every started service, since MyService and others may have been started before
        // RemoteService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(RemoteService.class.getName()));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertFalse(jobs.getAllPendingJobs().isEmpty());

        // start again so there is queued work to drop; stop then stores noNeedRestart, stops
        // MyService and cancels every pending job, and a further minute starts nothing.
        send("start", titles);
        shadowOf(app).clearStartedServices();
        send("stop", null);
        assertEquals("noNeedRestart", PrefsHelper.getString(app, "needRestart"));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(app).getNextStartedService());
    }

    // A10
    @Test
    public void getInstalledWidgetListNamesPlacedAndEnabledKinds() {
        // Nothing placed: empty list. A TYPE_WEEK entry with widgetType 5 is reported as
        // WeeklyFocusStatistic, and PIE_STRING holding its own key is reported as PIE_STRING, in
        // that order.
        assertEquals(new ArrayList<>(), send("getInstalledWidgetList", null).value());
        PrefsHelper.putString(app, "TYPE_WEEK", "[{\"widgetId\":7,\"widgetType\":5}]");
        PrefsHelper.putString(app, "PIE_STRING", "PIE_STRING");
        assertEquals(Arrays.asList("WeeklyFocusStatistic", "PIE_STRING"), send("getInstalledWidgetList", null).value());
    }

    // A11
    @Test
    public void androidReviewOpensTheStorePage() {
        send("umengInit", null);
        send("androidReview", null);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    // A12
    @Test
    public void screenOffAndUserPresentReachDartAsLockAndUnlock() {
        // Compared as sets: an activity that another test left alive forwards each event too.
        assertEquals(Set.of("lockScreen"), afterBroadcast(Intent.ACTION_SCREEN_OFF));
        // Screen on sends nothing to Dart; only screen off and user present map to calls.
        assertEquals(Set.of(), afterBroadcast(Intent.ACTION_SCREEN_ON));
        assertEquals(Set.of("unlockScreen"), afterBroadcast(Intent.ACTION_USER_PRESENT));
    }

    /** The methods Dart is sent in answer to the broadcast. */
    private Set<String> afterBroadcast(String action) {
        // Only calls received after this point count, so earlier traffic does not show in the
        // result.
        int before = dart.received().size();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> methods = new HashSet<>();
        for (DartMessenger.Call call : dart.received().subList(before, dart.received().size())) {
            // Calls on another channel keep the channel name in front, so they never match a bare
            // method name.
            methods.add(CHANNEL.equals(call.channel) ? call.method : call.channel + ":" + call.method);
        }
        return methods;
    }

    // A13
    @Test
    public void stickySettingsMessageOpensConfigureActivityWithTheIdItem() {
        // Cleared first, so the only started activity read is the one the new MainActivity opens.
        shadowOf(app).clearNextStartedActivities();
        IDItem item = new Gson().fromJson("{\"widgetId\":42,\"widgetType\":5,\"color\":-1}", IDItem.class);
        // Message type 0 with an IDItem (widgetType 5) is expected to open ConfigureActivity with
        // the item's JSON in the idItem extra.
        EventBus.getDefault().postSticky(new MyEventMessage(0, item));
        start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new Gson().toJson(item), intent.getStringExtra("idItem"));

        shadowOf(app).clearNextStartedActivities();
        // Message type 1 with a string payload starts no activity.
        EventBus.getDefault().postSticky(new MyEventMessage(1, "week"));
        start();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // Rules

    @Test
    public void defaultWhitelistIsSeededAndSavedOnlyOnTheFirstRun() throws InterruptedException {
        send("initWhitetables", null);
        await(() -> white().contains("com.android.calendar"));
        // Replaces the seeded list; the next activity's grid must keep it, so white stays
        // "[com.example.reader]" and the grid shows only Reader.
        PrefsHelper.put(app, "white", new ArrayList<>(Arrays.asList("com.example.reader")));

        start();
        AdapterView<?> grid = openGrid();
        assertEquals("[com.example.reader]", white());
        assertEquals(Arrays.asList("Reader"), names(grid));
    }

    @Test
    public void toggledAppIsSavedAndReadBackByTheNextRun() throws InterruptedException {
        // Toggled in one activity; the next activity reads it back as checked, and the grid lists
        // it even though it has no launcher.
        tap(openList(), "NoLaunch");

        start();
        AdapterView<?> list = openList();
        AppInfo noLaunch = (AppInfo) list.getAdapter().getItem(names(list).indexOf("NoLaunch"));
        assertTrue(noLaunch.checked);
        assertTrue(names(openGrid()).contains("NoLaunch"));
    }

    @Test
    public void switchFlipsBetweenTheTwoListsAndTapsToggleTheShownOne() throws InterruptedException {
        AdapterView<?> list = openList();
        Switch modeSwitch = ShadowDialog.getLatestDialog().findViewById(R.id.mSwitch);
        // Checked shows the four system apps, unchecked the user apps; taps toggle packages of the
        // shown list, and both kinds gather in the one whitelist.
        modeSwitch.setChecked(true);
        assertEquals(Arrays.asList("日历", "电话", "媒体存储", "设置").stream().sorted().toList(),
                names(list).stream().sorted().toList());
        tap(list, "设置");
        assertTrue(white(), white().contains("com.android.settings"));
        modeSwitch.setChecked(false);
        assertTrue(names(list).contains("Reader"));
        tap(list, "Reader");
        assertTrue(white(), white().contains("com.example.reader") && white().contains("com.android.settings"));

        // A sheet opened again starts on the user apps, and its taps toggle those.
        modeSwitch.setChecked(true);
        // A new sheet is opened while the old sheet's switch is checked; its list still shows user
        // apps, so NoLaunch is found.
        list = openList();
        tap(list, "NoLaunch");
        assertTrue(white(), white().contains("com.example.nolaunch"));
    }

    @Test
    public void scansStartedTogetherFillTheListOnceAndOnlyOnTheUiThread() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // 300 extra user apps, so the list should hold 303 entries: these, Reader, NoLaunch
            // and the further user entry.
            install("com.example.app" + i, "App " + i, false, false);
        }
        // The sheet opens empty, as nothing is scanned yet; its scan and initWhitetables' then run.
        dart.send(CHANNEL, "openWhiteTablesSetting", null);
        // Sent right after openWhiteTablesSetting, so the two scans run together.
        dart.send(CHANNEL, "initWhitetables", null);
        shadowOf(Looper.getMainLooper()).idle(); // what the sheet's showing posted
        AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Sleeps until something is queued on the main looper, up to five seconds, without running
        // it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The scan has handed its result to the main thread, which has not run it yet.
        assertEquals(0, list.getAdapter().getCount());
        await(() -> list.getVisibility() == View.VISIBLE);
        List<String> names = names(list);
        // 303 names, all distinct: the two scans did not both add their results to the list.
        assertEquals(303, names.size());
        assertEquals(303, new HashSet<>(names).size());
    }

    @Test
    public void gridLeavesOutTheExcludedLabelsOfWhitelistedApps() throws InterruptedException {
        // Installer is launchable and whitelisted, yet the grid leaves out its label, as it does
        // media storage's.
        install("com.example.installer", "应用安装器", false, true);
        // defaultCount "1" with a stored list: the grid shows only Reader and 日历 of the four
        // whitelisted packages.
        PrefsHelper.put(app, "defaultCount", "1");
        PrefsHelper.put(app, "white", Arrays.asList("com.android.providers.media", "com.example.installer",
                "com.android.calendar", "com.example.reader"));
        List<String> shown = names(openGrid());
        assertEquals(Arrays.asList("Reader", "日历").stream().sorted().toList(), shown.stream().sorted().toList());
    }

    @Test
    public void whitelistEntriesMatchWholePackageNamesNotPrefixes() throws InterruptedException {
        // Two packages where one name is a prefix of the other; only the longer one is whitelisted
        // below.
        install("com.ss.android.ugc.aweme", "抖音", false, true);
        install("com.ss.android.ugc.aweme.lite", "抖音极速版", false, true);
        PrefsHelper.put(app, "defaultCount", "1");
        PrefsHelper.put(app, "white", Arrays.asList("com.example.nolaunch", "com.ss.android.ugc.aweme.lite"));
        // NoLaunch is listed though not launchable; 抖音 is not listed though its name prefixes a
        // whitelisted one.
        assertEquals(Arrays.asList("NoLaunch", "抖音极速版"), names(openGrid()).stream().sorted().toList());

        start();
        AdapterView<?> list = openList();
        assertFalse(((AppInfo) list.getAdapter().getItem(names(list).indexOf("抖音"))).checked);
        assertTrue(((AppInfo) list.getAdapter().getItem(names(list).indexOf("抖音极速版"))).checked);
        tap(list, "Reader");
        // The saved text is stripped of brackets and split on ", ", so the three packages are
        // compared without regard to order.
        assertEquals(Set.of("com.example.nolaunch", "com.ss.android.ugc.aweme.lite", "com.example.reader"),
                Set.of(white().replace("[", "").replace("]", "").split(", ")));
    }

    @Test
    public void settingsMessageOpensConfigureActivityOnlyOnce() {
        IDItem item = new Gson().fromJson("{\"widgetId\":42,\"widgetType\":12,\"color\":-1}", IDItem.class);
        EventBus.getDefault().postSticky(new MyEventMessage(0, item));
        // Posted while setUp's activity lives, so ConfigureActivity opens at once.
        assertEquals(ConfigureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A MainActivity created afterwards (the app opened again) is not handed it again.
        start();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownMethodIsIgnored() {
        // An unknown method gets no reply, sends nothing back to Dart, starts no activity and
        // shows no dialog.
        DartMessenger.Reply reply = send("noSuchMethod", null);
        assertFalse(reply.replied());
        assertTrue(dart.received().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
