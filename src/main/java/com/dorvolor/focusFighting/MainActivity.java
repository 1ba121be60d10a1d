/*
 * Hosts the Flutter UI and answers its method-channel calls on the Android side. It manages an app
 * whitelist shown in two bottom sheets, starts and stops a keep-alive service, reports permissions
 * and a device id, and pushes focus data and state into home-screen widgets. Installed apps are
 * scanned on a worker thread into allApps and systemApps. The saved "white" preference links those
 * lists to whiteListPackages and whiteApps, and each sheet's adapter is refreshed on the UI thread
 * after the scan. Screen lock and unlock events arrive over EventBus and are forwarded to Dart
 * through the static channel, which onCreate creates before registering for events.
 */
package com.dorvolor.focusFighting;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.umeng.commonsdk.UMConfigure;
import com.dorvolor.focusFighting.focus_fighting.service.KeepAliveJobService;
import com.dorvolor.focusFighting.focus_fighting.service.KeepLiveWork;
import com.dorvolor.focusFighting.focus_fighting.service.MyService;
import com.dorvolor.focusFighting.focus_fighting.widget.configure.ConfigureActivity;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MyEventMessage;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import r6.AppInfo;
import r6.AppListAdapter;
import r6.AppGridAdapter;

import app.chart.FocusWidgetUtil;
import app.chart.FocusWidgetUpdater;
import app.widget.draw.DateUtils;
import app.widget.draw.WidgetStateStore;

import n6.ScreenLockEvent;
import n6.ScreenUnlockEvent;
import o6.ScreenStateReceiver;
import q6.AppFilter;
import q6.PermissionHelper;
import prefs.PrefsHelper;
import util.WhiteListProvider;
import core.ContextProvider;
import com.google.gson.Gson;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Implements OnItemClickListener so that taps in the whitelist grid sheet reach onItemClick below
 * and launch the tapped app.
 */
public class MainActivity extends FlutterActivity implements AdapterView.OnItemClickListener {

    private static String TAG = "FOCUS";

    /**
     * Apps shown in the grid sheet, rebuilt by filterWhiteApps from the saved "white" list. It
     * holds user apps plus any system apps that AppFilter accepts.
     */
    private List<AppInfo> whiteApps;
    /**
     * Backing list for the list sheet. It is a copy of allApps or systemApps, in the same order,
     * depending on mode.
     */
    private List<AppInfo> shownApps;
    /**
     * Apps whose ApplicationInfo lacks FLAG_SYSTEM, plus launcher-resolvable user apps not already
     * present, filled by loadAppsFromSystem.
     */
    private List<AppInfo> allApps;
    /**
     * System-flagged apps whose label AppFilter accepts. An empty list makes loadAppsFromSystem
     * scan again.
     */
    private List<AppInfo> systemApps;

    private GridView gridView;
    private AppGridAdapter gridAdapter;

    private AppListAdapter listAdapter;
    private ListView listView;
    private android.view.View animationView;

    /**
     * Package names the user has whitelisted. The whole list is written to the "white" preference
     * after each toggle in the list sheet, and read back by loadWhiteList and filterWhiteApps.
     */
    private ArrayList<String> whiteListPackages;

    /**
     * Selects which source list the list sheet shows and which list a click toggles: 0 for
     * allApps, 1 for systemApps.
     */
    private int mode;
    private Switch modeSwitch;
    private TextView threeText;
    private TextView systemText;
    /**
     * Kept so that onItemClick can dismiss the grid sheet before launching the chosen app.
     */
    private BottomSheetDialog gridSheet;
    private BottomSheetDialog listSheet;
    private String umengAppKey = "YOUR_UMENG_APP_KEY";
    private String umengChannel = "Android";
    /**
     * Static so the EventBus handlers can reach Dart. setupMethodChannel replaces it each time an
     * activity is created.
     */
    private static MethodChannel channel;


    /**
     * Loads the saved widget items for one widget type and redraws each one; an empty list redraws
     * nothing. The three methods below follow the same pattern for month, pie and today widgets.
     */
    private void updateWeekWidgets() {
        List<IDItem> idItems = FocusWidgetUtil.loadItemList(this, "TYPE_WEEK");
        for(IDItem idItem : idItems) {
            FocusWidgetUpdater.updateWeeklyFocusWidget(this,idItem);
        }
    } 

    private void updateMonthWidgets() {
        List<IDItem> idItems = FocusWidgetUtil.loadItemList(this, "TYPE_MONTH");
        for(IDItem idItem : idItems) {
            FocusWidgetUpdater.updateMonthlyWidget(this,idItem);
        }
    } 

    private void updatePieWidgets() {
        List<IDItem> idItems = FocusWidgetUtil.loadItemList(this, "TYPE_PIE");
        for(IDItem idItem : idItems) {
            FocusWidgetUpdater.updatePieChartWidget(this,idItem);
        }
    }

     /**
      * Redraws every placed today-focus widget. handleMethodCall calls it first on
      * "refreshFocusData", before the week, month and pie widgets.
      */
     private void updateTodayFocusWidgets() {
        List<IDItem> idItems = FocusWidgetUtil.loadItemList(this, "TYPE_TODAY_FOCUS");
        for(IDItem idItem : idItems) {
            FocusWidgetUpdater.updateTodayFocusWidget(this,idItem);
        }
    }

    /**
     * Called from a worker thread, so the adapter's data and the view changes are posted with
     * runOnUiThread.
     */
    private void refreshListAdapter() {
        // A fresh shownApps list is built instead of clearing the old one, and handed to the
        // adapter with setApps. After this, the mode switch clears and refills this new list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shownApps = new ArrayList<>();
                for (int i = 0; i < allApps.size(); i++) {
                    shownApps.add(allApps.get(i));
                }
                if (listAdapter != null) {
                    listAdapter.setApps(shownApps);
                }
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }
                if (animationView != null) {
                    animationView.setVisibility(View.GONE);
                }
                listAdapter.notifyDataSetInvalidated();
            }
        });

    }

    /**
     * Returns true when the label is NOT in WhiteListProvider.getExcludedLabels(), so it keeps an
     * app rather than dropping it; isShownInList behaves the same.
     */
    private static boolean isShownInGrid(AppInfo a) {
        return !WhiteListProvider.getExcludedLabels().contains(a.appName);

    }

    private static boolean isShownInList(AppInfo a) {
        return !WhiteListProvider.getExcludedLabels().contains(a.appName);
    }

    /**
     * Filters whiteApps on a worker thread with the excluded-label predicate. Only the UI update
     * is posted to the main thread, and nothing is posted while gridAdapter is still null.
     */
    private void refreshGridAdapter() {
        List<AppInfo> shown = whiteApps.parallelStream()
                .filter(a -> isShownInList(a))
                .collect(Collectors.toList());
        if (gridAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gridAdapter.setApps(shown);
                    if (gridView != null) {
                        gridView.setVisibility(View.VISIBLE);
                    }
                    if (animationView != null) {
                        animationView.setVisibility(View.GONE);
                    }
                    gridAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Marks saved packages as checked in allApps and systemApps and adds them to
     * whiteListPackages. It only adds and never unchecks. The contains check keeps a package that
     * appears in both the saved list and a second scan from being added twice.
     */
    private void loadWhiteList() {
        if (whiteListPackages == null)
            whiteListPackages = new ArrayList<>();
        String currentWhites = PrefsHelper.getString(this, "white");
        // Reads the stored value as a bracketed, comma-separated list: "[a, b]" gives "a" and "
        // b". Entries are trimmed of the space kept after a comma and matched with equals.
        List<String> currentWhitesList = Arrays.asList(currentWhites.replace("[", "").replace("]", "").split(","));
        if (!allApps.toString().equals("")) {
            for (AppInfo app : allApps) {
                for (String s : currentWhitesList) {
                    if (s.trim().equals(app.packageName) && !whiteListPackages.contains(app.packageName)) {
                        app.checked = true;
                        whiteListPackages.add(app.packageName);
                    }
                }
            }
            // systemApps already holds only AppFilter-accepted apps, so this loop needs no
            // separate filter. A saved system package that AppFilter rejected is not checked here.
            for (AppInfo app : systemApps) {
                for (String s : currentWhitesList) {
                    if (s.trim().equals(app.packageName) && !whiteListPackages.contains(app.packageName)) {
                        app.checked = true;
                        whiteListPackages.add(app.packageName);
                    }
                }
            }
        }
    }

    private void refreshWhiteListFilter() {
        filterWhiteApps(1);
    }

    /**
     * Rebuilds whiteApps from scratch on every call. It returns early when systemApps is null,
     * which only happens before loadAppsFromSystem has run.
     */
    private void filterWhiteApps(int type) {
        if (systemApps == null)
            return;
        // A new list is created rather than clearing the old one, so an adapter still holding the
        // previous whiteApps keeps its old contents until setApps is called.
        whiteApps = new ArrayList<>();
        if (allApps == null)
            allApps = new ArrayList<>();
        String currentWhites = PrefsHelper.getString(this, "white");
        List<String> currentWhitesList = Arrays.asList(currentWhites.replace("[", "").replace("]", "").split(","));
        if (!allApps.toString().equals("")) {
            // The outer loop runs over the saved names, so user apps appear in saved order. For
            // example, saved "[b, a]" gives whiteApps [b, a], followed by matching system apps in
            // systemApps order.
            for (String s : currentWhitesList) {
                for (AppInfo app : allApps) {
                    if (s.trim().equals(app.packageName) && !whiteApps.contains(app)) {
                        app.checked = true;
                        whiteApps.add(app);
                    }
                }
            }
            for (AppInfo app : systemApps) {
                for (String s : currentWhitesList) {
                    // Unlike user apps, a saved system package must also have a label that
                    // AppFilter accepts before it is shown in the grid.
                    if (s.trim().equals(app.packageName) && AppFilter.getInstance().accepts(app.appName) && !whiteApps.contains(app)) {
                        app.checked = true;
                        whiteApps.add(app);
                    }
                }
            }
        }
    }

    /**
     * Opens the store page for this package. When nothing handles the market scheme, the
     * ActivityNotFoundException is logged and nothing opens.
     */
    private void openMarketPage() {
        String pkg = getPackageName();
        Log.i(TAG, "package=" + pkg);
        // FLAG_ACTIVITY_NEW_TASK puts the store app in its own task instead of on top of this
        // activity's stack.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + pkg));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no store app", e);
        }
    }

    /**
     * Starts MyService with the two titles as the "mainTitle" and "subTitle" extras before the
     * one-time work request is built and enqueued.
     */
    public String startKeepAlive(String mainTitle, String subTitle) {
        // Returns an empty string at once. The service start and the work request are only
        // requested here and run later.
        Intent intent = new Intent(this, MyService.class);
        intent.putExtra("mainTitle", mainTitle);
        intent.putExtra("subTitle", subTitle);
        startService(intent);
        // The worker is scheduled to run once, thirty seconds after enqueue, independent of the
        // service above.
        OneTimeWorkRequest task = new OneTimeWorkRequest.Builder(KeepLiveWork.class)
                .setInitialDelay(30, TimeUnit.SECONDS).build();
        WorkManager.getInstance(getApplicationContext()).enqueue(task);
        return "";
    }

    public String initWhiteListAsync() {
        // Returns its marker string at once, before the scan finishes. Later callers of
        // loadAppsFromSystem wait on its monitor until this scan is done.
        Thread thread = new Thread(this::loadAppsFromSystem);
        thread.start();
        return "initWhiteList";
    }

    public String showTotalWhiteList(String canOpenSetting) {
        showTotalWhiteListSheet();
        // The sheet is already visible with whatever allApps held. The worker thread then scans,
        // marks saved packages and posts the list refresh, in that order, so the marks exist
        // before the adapter redraws.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppsFromSystem();
                loadWhiteList();
                refreshListAdapter();
            }
        });
        thread.start();
        return "totalWhitetables";
    }

    public String showWhiteList(String canOpenSetting) {
        showWhiteListSheet(canOpenSetting);
        // Same pattern for the grid: the sheet shows first, then the worker scans, rebuilds
        // whiteApps from the saved list and posts the filtered grid update.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppsFromSystem();
                refreshWhiteListFilter();
                refreshGridAdapter();
            }
        });
        thread.start();
        return "whiteTables";
    }

    /**
     * Stops the service, cancels the JobScheduler job and then cancels every WorkManager request
     * of this app, including the delayed KeepLiveWork.
     */
    public String stopKeepAlive(String canOpenSetting) {
        Intent intent = new Intent(this, MyService.class);
        stopService(intent);

        // 取消 JobScheduler 任务
        KeepAliveJobService.cancelKeepAliveJob(this);

        // 取消 WorkManager 任务
        WorkManager.getInstance(getApplicationContext()).cancelAllWork();

        return "";
    }

    @SuppressLint("ResourceType")
    void showTotalWhiteListSheet() {
        // The inflated view replaces listView and animationView, so the worker's later refresh
        // targets this newest sheet.
        View view = android.view.View.inflate(this, R.xml.total_white_list_bottom_sheet, null);
        listView = view.findViewById(R.id.list);
        animationView = view.findViewById(R.id.animation_view);
        // A new sheet shows allApps with its switch off, whatever the last sheet was left on.
        mode = 0;
        // Before the first scan, allApps is null and the sheet opens empty until
        // refreshListAdapter fills it.
        shownApps = new ArrayList<>();
        if (allApps != null) {
            for (int i = 0; i < allApps.size(); i++) {
                shownApps.add(allApps.get(i));
            }
        }
        listAdapter = new AppListAdapter(this, shownApps);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // Index i is a position in shownApps, which mirrors allApps or systemApps in
                // the same order. The list toggled must therefore match the current mode.
                if (mode == 0) {
                    if (allApps.get(i).checked) {
                        whiteListPackages.remove(allApps.get(i).packageName);
                        allApps.get(i).checked = false;
                    } else {
                        allApps.get(i).checked = true;
                        whiteListPackages.add(allApps.get(i).packageName);
                    }
                } else {
                    if (systemApps.get(i).checked) {
                        whiteListPackages.remove(systemApps.get(i).packageName);
                        systemApps.get(i).checked = false;
                    } else {
                        systemApps.get(i).checked = true;
                        whiteListPackages.add(systemApps.get(i).packageName);
                    }
                }
                listAdapter.notifyDataSetChanged();
                // The full package list is saved after each tap. Its bracketed string form is the
                // one loadWhiteList and filterWhiteApps split on commas.
                PrefsHelper.put(MainActivity.this, "white", whiteListPackages);
            }
        });
        // While the list is at its top, the parent is allowed to intercept, so a downward drag
        // moves the sheet. Otherwise the list keeps the gesture and scrolls. Returning false
        // leaves the event to normal handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (!listView.canScrollVertically(-1)) {
                    listView.requestDisallowInterceptTouchEvent(false);
                } else {
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        threeText = view.findViewById(R.id.threeText);
        systemText = view.findViewById(R.id.systemText);
        threeText.setVisibility(View.GONE);
        systemText.setVisibility(View.VISIBLE);
        modeSwitch = view.findViewById(R.id.mSwitch);
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching refills shownApps in place from the other source list and sets mode,
                // so item positions keep matching the list that a click toggles.
                if (isChecked) {
                    shownApps.clear();
                    for (int i = 0; i < systemApps.size(); i++) {
                        shownApps.add(systemApps.get(i));
                    }
                    threeText.setVisibility(View.VISIBLE);
                    systemText.setVisibility(View.GONE);
                    mode = 1;
                    System.out.println("系统showAppList" + shownApps.size());
                } else {
                    threeText.setVisibility(View.GONE);
                    systemText.setVisibility(View.VISIBLE);
                    shownApps.clear();
                    for (int i = 0; i < allApps.size(); i++) {
                        shownApps.add(allApps.get(i));
                    }
                    mode = 0;
                    System.out.println("第三方showAppList" + shownApps.size());
                }
                listAdapter.notifyDataSetChanged();
            }

        });
        listSheet = new BottomSheetDialog(this);
        listSheet.setContentView(view);
        // The sheet container's default background is made transparent, so only the inflated
        // layout's background is drawn.
        listSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        FrameLayout bottomSheet = listSheet.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // The container is sized to the full screen height and its peek height set to the same
            // value, so the first state already shows the whole sheet.
            layoutParams.height = PermissionHelper.getScreenHeight(this);
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(PermissionHelper.getScreenHeight(this));
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // After setContentView, the inflated view's parent is the sheet container. Its behavior is
        // then set to half-expanded, after the expanded state above.
        BottomSheetBehavior parentBehavior = BottomSheetBehavior.from((View) view.getParent());
        parentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        listSheet.show();
    }

    protected int getSheetHeight() {
        // Screen height minus a seventh of it, using integer division. For example, 2400 px gives
        // 2400 - 342 = 2058 px.
        return getResources().getDisplayMetrics().heightPixels - (getResources().getDisplayMetrics().heightPixels / 7);
    }

    /**
     * Scans installed packages once. While systemApps is non-empty, later calls keep the
     * cached lists, so the scan runs at most once per activity instance. Synchronized, so a scan
     * started while another is still running waits for it instead of filling the lists twice.
     */
    synchronized void loadAppsFromSystem() {
        long start = System.currentTimeMillis();
        // A missing value and the marker string both become "0". "0" means first run: the
        // preference is set to "1" at once, while this call still runs with "0".
        String defaultCount = PrefsHelper.getString(this, "defaultCount");
        if (defaultCount == null)
            defaultCount = "默认值";
        if (defaultCount.equals("默认值"))
            defaultCount = "0";
        if (defaultCount.equals("0"))
            PrefsHelper.put(this, "defaultCount", "1");
        if (whiteListPackages == null)
            whiteListPackages = new ArrayList<>();
        if (whiteApps == null)
            whiteApps = new ArrayList<>();
        if (allApps == null)
            allApps = new ArrayList<>();
        if (systemApps == null)
            systemApps = new ArrayList<>();
        // Only an empty systemApps triggers a scan. Apps installed after the first scan appear
        // only in a new activity instance.
        if (systemApps.isEmpty()) {
            List<PackageInfo> packageInfo = this.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packageInfo.size(); i++) {
                PackageInfo pInfo = packageInfo.get(i);
                // Flagged-system apps take the !isUserApp branch below.
                boolean isUserApp = ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
                AppInfo newInfo = new AppInfo();
                newInfo.appName = pInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                newInfo.packageName = pInfo.packageName;
                newInfo.icon = pInfo.applicationInfo.loadIcon(getPackageManager());
                // On first run only, system apps whose label matches isDefaultWhiteListApp are
                // whitelisted and checked, even if AppFilter then keeps them out of systemApps.
                if (!isUserApp) {
                    if (defaultCount.equals("0"))
                        if (isDefaultWhiteListApp(newInfo.appName)) {
                            whiteListPackages.add(newInfo.packageName);
                            if (!whiteApps.contains(newInfo)) {
                                newInfo.checked = true;
                                whiteApps.add(newInfo);
                            }
                        }
                    // AppFilter decides on the label whether a system app is listed at all.
                    if (AppFilter.getInstance().accepts(newInfo.appName)) {
                        systemApps.add(newInfo);
                    }

                } else {
                    allApps.add(newInfo);
                }
            }
            final PackageManager pm = getPackageManager();
            // Queries activities matching ACTION_MAIN with CATEGORY_DEFAULT, limited to
            // default-only matches.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Sorting by display name fixes the order in which missing user apps are appended to
            // allApps.
            Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));

            for (ResolveInfo resolveInfo : resolveInfos) {

                ActivityInfo ai = resolveInfo.activityInfo;
                boolean isUserApp = (ai.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                String launcherName = ai.packageName;
                String label = resolveInfo.loadLabel(pm).toString();
                if (isUserApp) {
                    boolean flag = false;
                    // A linear scan by package name keeps an app from being added to allApps twice
                    // when it was already added from the installed-package list.
                    for (int k = 0; k < allApps.size(); k++) {
                        if (allApps.get(k).packageName.equals(launcherName)) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        AppInfo newInfo = new AppInfo();
                        newInfo.appName = resolveInfo.loadLabel(pm).toString();
                        newInfo.packageName = launcherName;
                        newInfo.icon = resolveInfo.activityInfo.applicationInfo.loadIcon(getPackageManager());
                        allApps.add(newInfo);
                    }
                }
            }
        }
        // On first run the default-whitelisted packages are saved under "white", so later
        // loadWhiteList and filterWhiteApps calls find them.
        if (defaultCount.equals("0"))
            PrefsHelper.put(this, "white", whiteListPackages);
    }

    /**
     * Substring match on the label against a fixed set of labels, so any label that contains one
     * of them counts, not only exact matches.
     */
    boolean isDefaultWhiteListApp(String label) {
        return label.contains("电话")
                || label.contains("电话管理")
                || label.contains("闹钟")
                || label.contains("时钟")
                || label.contains("日历")
                || label.contains("通讯录")
                || label.contains("联系人")
                || label.contains("百度输入法华为版")
                || label.contains("计算器")
                || label.contains("短信")
                || label.contains("com.android.providers.media")
                || label.contains("便签")
                || label.contains("媒体存储")
                || label.contains("应用安装器")
                || label.contains("内容下载管理器")
                || label.contains("应用包管理组件")
                || label.contains("软件包安装程序")
                || label.contains("信息");
    }

    /**
     * The grid starts with the current whiteApps, which is empty before the first scan. The worker
     * started by showWhiteList later gives it a filtered list through refreshGridAdapter.
     */
    void showWhiteListSheet(String canOpenSetting) {
        if (whiteApps == null)
            whiteApps = new ArrayList<>();
        View sheet = android.view.View.inflate(this, R.layout.white_list_bottom_sheet, null);

        gridView = sheet.findViewById(R.id.gview);
        animationView = sheet.findViewById(R.id.animation_view);
        List<AppInfo> shown = whiteApps.parallelStream()
                .filter(a -> isShownInGrid(a))
                .collect(Collectors.toList());
        // The adapter receives whiteApps itself rather than the filtered list.
        gridAdapter = new AppGridAdapter(this, whiteApps);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (!gridView.canScrollVertically(-1)) {
                    gridView.requestDisallowInterceptTouchEvent(false);
                } else {
                    gridView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Same sheet setup as the list sheet, but sized by getSheetHeight, which leaves a seventh
        // of the screen visible above.
        gridSheet = new BottomSheetDialog(this);
        gridSheet.setContentView(sheet);
        gridSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        FrameLayout bottomSheet = gridSheet.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getSheetHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getSheetHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        BottomSheetBehavior parentBehavior = BottomSheetBehavior.from((View) sheet.getParent());
        parentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

        gridSheet.show();
    }

    /**
     * Builds today's 06:00 and 19:00 by formatting the current date with fixed clock times and
     * parsing the result back.
     */
    public void computeDelaySeconds() {
        Date now = new Date();

        // 构造当天的6:00
        String today6Str = DateUtils.formatWithPattern(now, "yyyy-MM-dd 06:00:00");
        Date today6 = DateUtils.parseWithPattern(today6Str, "yyyy-MM-dd HH:mm:ss");

        // 构造当天的19:00
        String today19Str = DateUtils.formatWithPattern(now, "yyyy-MM-dd 19:00:00");
        Date today19 = DateUtils.parseWithPattern(today19Str, "yyyy-MM-dd HH:mm:ss");

        long targetMs;
        if (now.before(today6)) {
            // 如果当前时间在 06:00 之前，目标为今天的06:00
            targetMs = today6.getTime();
        } else if (now.after(today19)) {
            // 如果当前时间在 19:00 之后，目标为明天的06:00
            targetMs = today6.getTime() + 86400000L;
        } else {
            // 当前时间在 06:00 ~ 19:00 之间，目标为今天的19:00
            targetMs = today19.getTime();
        }

        // For example, at 20:30 the target is tomorrow's 06:00, 9.5 hours ahead, giving 34200
        // seconds. At 05:00 it is 3600 seconds. At exactly 06:00:00.000 neither before nor after
        // holds, so the target is 19:00.
        long delaySeconds = (targetMs - now.getTime()) / 1000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because the Flutter engine that setupMethodChannel reads
        // is available only after it.
        super.onCreate(savedInstanceState);
        ContextProvider.getInstance().setContext(getApplicationContext());
        setupMethodChannel();
        registerScreenReceiver();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        computeDelaySeconds();
        // Only pre-initialises analytics here. Full initialisation waits for the "umengInit" call
        // from Dart.
        UMConfigure.preInit(this, umengAppKey, umengChannel);

    }

    private void setupMethodChannel() {
        // The channel name must match the one used on the Dart side, or no calls reach
        // handleMethodCall.
        channel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                "com.focusFighting.MethodChannel");
        channel.setMethodCallHandler((call, result) -> handleMethodCall(call, result));
    }

    private ScreenStateReceiver screenReceiver;

    /**
     * Screen on and off broadcasts are delivered only to receivers registered at runtime, so this
     * registration lives with the activity and is undone in onDestroy.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Dispatches by method name. Cases that call result.success send a value back to Dart, and
     * unknown names fall through to default without a reply.
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "initWhitetables":
                result.success(initWhiteListAsync());
                Log.i(TAG,"安卓 initWhitetables 初始化白名单执行了");
                break;
            case "androidId": {
                int androidVersion = Build.VERSION.SDK_INT;
                // Returns Settings.Secure.ANDROID_ID from the application's content resolver and
                // leaves the switch with return.
                if (androidVersion >= 3) {
                    String uuid = Settings.Secure.getString(getContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    result.success(uuid);
                    return;
                }
                String serial = androidVersion >= 26 ? Build.getSerial() : Build.SERIAL;
                // Builds "35" plus seven digits, each the length of a Build field modulo 10. For
                // example, a 12-character BOARD adds "2". Its hash and the serial's hash become
                // the UUID's two halves.
                String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                        (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                        (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                        (Build.PRODUCT.length() % 10);
                UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), ((long) serial.hashCode()));
                result.success(deviceUuid.toString());
                break;
            }
            case "isHaveNotificationPermission":
                result.success(PermissionHelper.hasNotificationPermission(MainActivity.this));
                Log.i(TAG,"安卓 isHaveNotificationPermission");
                break;
            case "questNotificationPermission":
                result.success(PermissionHelper.requestNotificationPermission(MainActivity.this));
                Log.i(TAG,"安卓 questNotificationPermission");
                break;
            case "whitetables":
                // Dart receives "success" as soon as the sheet is shown and the worker has
                // started, not when the grid is filled.
                showWhiteList(call.argument("canOpenSetting"));
                result.success("success");
                break;
            case "isHarmonyOs":
                result.success(PermissionHelper.isHarmonyOs());
                Log.i(TAG,"安卓 isHavePermission");
                break;
            case "isHavePermission":
                result.success(PermissionHelper.hasPermission(MainActivity.this));
                Log.i(TAG,"安卓 isHavePermission");
                break;
            case "openPermission_xfc":
                result.success(PermissionHelper.openOverlayPermission(MainActivity.this));
                Log.i(TAG,"安卓 权限xfc查询 服务执行了");
                break;
            case "openPermission_syqx":
                result.success(PermissionHelper.openUsagePermission(MainActivity.this));
                Log.i(TAG,"安卓 权限syqx查询 服务执行了");
                break;
            case "openWhiteTablesSetting":
                showTotalWhiteList("");
                Log.i(TAG,"安卓 openWhiteTablesSetting 执行了");
                break;
            case "umengInit":
                UMConfigure.init(MainActivity.this, umengAppKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
                break;
            case "androidReview":
                openMarketPage();
                break;
            case "start":
                // The restart flag is written before the service starts; "stop" writes the
                // opposite value before stopping.
                PrefsHelper.put(MainActivity.this, "needRestart", "needRestart");
                startKeepAlive(call.argument("mainTitle"), call.argument("subTitle"));
                break;
            case "stop":
                PrefsHelper.put(MainActivity.this, "needRestart", "noNeedRestart");
                stopKeepAlive("");
                break;
            case "updateToken":
                WidgetStateStore.saveToken(this, call.arguments());
                break;
            case "updateBackgroundImage":
                WidgetStateStore.savePetBgName(this, call.arguments());
                FocusWidgetUpdater.updateAllPetScenes(this);
                break;
            case "getInstalledWidgetList":
                result.success(getInstalledWidgetNames());
                break;
            case "updatePartnerStatus":
                // Boolean.TRUE.equals turns a null or non-Boolean argument into false instead of
                // throwing.
                WidgetStateStore.saveFocusStatus(this, Boolean.TRUE.equals(call.arguments()));
                FocusWidgetUpdater.updateAllPetScenes(this);
                break;
            case "updateFocusState":
                WidgetStateStore.saveFocusState(this, call.arguments());
                FocusWidgetUpdater.updateAllPetScenes(this);
                break;
            case "updatePartnerState":
                WidgetStateStore.savePartnerState(this,call.arguments());
                WidgetStateStore.updateLastActionTime(this);
                FocusWidgetUpdater.updateAllPetScenes(this);
                break;
            case "saveImageDone":
                FocusWidgetUpdater.updateAllPetScenes(this);
                break;
            case "refreshFocusData":
                // The new data is saved first, so every widget refresh that follows reads it. The
                // order is today, week, month, pie, then pet scenes.
                FocusWidgetUtil.saveFocusData(this,call.arguments());
                updateTodayFocusWidgets();
                updateWeekWidgets();
                updateMonthWidgets();
                updatePieWidgets();
                FocusWidgetUpdater.updateAllPetScenes(this);
                break;
            case "endFocus":
                WidgetStateStore.clearFocusState(this);
                FocusWidgetUpdater.updateAllPetScenes(this);
                break;
            default:
                break;
        }
    }

    /**
     * Each widget name is reported when saved ids exist for its type or its stored state is
     * non-null. For example, a single week widget with no other state gives
     * ["WeeklyFocusStatistic"].
     */
    private List<String> getInstalledWidgetNames() {
        final String PET_SCENE_STRING = "PET_SCENE_STRING";
        final String TYPE_MONTH = "TYPE_MONTH";
        final String TYPE_WEEK = "TYPE_WEEK";
        final String TYPE_PIE = "TYPE_PIE";
        List<String> installedWidgetList = new ArrayList<>();
        if(FocusWidgetUtil.loadItemList(this, PET_SCENE_STRING).size() > 0 || WidgetStateStore.getPartner(this) != null) {
            installedWidgetList.add("Partner");
        }
        if(FocusWidgetUtil.loadItemList(this, TYPE_MONTH).size() > 0 || WidgetStateStore.getMonthlyFocusStatistic(this) != null) {
            installedWidgetList.add("MonthlyFocusStatistic");
        }
        if(FocusWidgetUtil.loadItemList(this, TYPE_WEEK).size() > 0 || WidgetStateStore.getWeeklyFocusStatistic(this) != null) {
            installedWidgetList.add("WeeklyFocusStatistic");
        }
        if(FocusWidgetUtil.loadItemList(this, TYPE_PIE).size() > 0 || WidgetStateStore.getPieState(this) != null) {
           installedWidgetList.add("PIE_STRING");
        }
        return installedWidgetList;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, so the receiver and EventBus do not keep
        // references to a destroyed activity.
        unregisterReceiver(screenReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
        // The sheet is dismissed before the lookup, so it closes even when no launch intent is
        // found.
        gridSheet.dismiss();
        Log.i(TAG, "点击那个  跳到那个地方" + whiteApps.get(i).packageName);
        // getLaunchIntentForPackage returns null for a package with no launchable activity, which
        // leads to the toast and early return.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE ? getPackageManager().getLaunchIntentForPackage(gridAdapter.getApp(i).packageName) : null;
        if (intent == null) {
            Toast.makeText(getBaseContext(), "请先下载该app哦!", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(ScreenLockEvent event) {
        // ThreadMode.MAIN delivers this handler on the main thread, where MethodChannel calls are
        // made. Dart receives "lockScreen" with an empty argument map.
        Map<String, Object> map = new HashMap<>();
        channel.invokeMethod("lockScreen", map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(ScreenUnlockEvent event) {
        Map<String, Object> map = new HashMap<>();
        channel.invokeMethod("unlockScreen", map);
    }

    /**
     * Sticky, so a message posted before this activity exists is still delivered; it is removed
     * once handled, so a later activity is not handed it again. Only type 0 opens
     * ConfigureActivity, passing the converted idItem as the "idItem" extra.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void settings(MyEventMessage myEventMessage) {
        EventBus.getDefault().removeStickyEvent(myEventMessage);
        if (myEventMessage.getType() == 0) {
            Intent intent = new Intent(this, ConfigureActivity.class);
            Gson converter = new Gson();
            intent.putExtra("idItem", converter.toJson(myEventMessage.getIdItem()));
            startActivity(intent);
        }
    }
}
