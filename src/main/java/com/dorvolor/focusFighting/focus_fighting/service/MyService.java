package com.dorvolor.focusFighting.focus_fighting.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvolor.focusFighting.IMyAidlInterface;
import com.dorvolor.focusFighting.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.stream.Collectors;

import helper.KeepAliveHelper;
import helper.UsageRecord;
import prefs.PrefsHelper;

/**
 * Foreground service that polls the top app every 3 s and covers the screen with an overlay when a
 * blocked app comes to the front. It binds RemoteService and binds again if that connection drops.
 */
public class MyService extends Service {
  private boolean overlayShown = false;
  /**
   * Read only in setOverlayVisible. While it is true, the overlay is added again after being
   * removed.
   */
  private boolean keepOverlay = true;

  boolean usageAccessGranted; //权限是否已授予

  private String studyModePrefix = "学霸模式下";
  private String blockedAppWarning = "请不要打开白名单以外的应用。";

  private Timer pollTimer;
  private WindowManager windowManager; //让非Activity展示浮窗
  private View overlayView; //浮窗view
  private Button returnButton;
  private CountDownTimer returnCountDown;
  private List<String> whiteList;

  private MyAidlBinder binder;

  private MyServiceConnection serviceConnection;

  /**
   * Created with the looper of the thread that builds the service. The polling timer thread posts
   * here instead of touching views itself.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    //handler接收到消息后就会执行此方法
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Only sendReturnMessage sends what 1. The check skips it while the overlay is up, so
      // repeated polls don't stack overlays.
      if (msg.what == 1 && !MyService.isOverlayShown(MyService.this)) {
        applyOverlay(MyService.this, false);
      }
    }
  };

  private void startCountDown(WindowManager windowManager, View overlayView, Button returnButton) {
    // 创建一个CountDownTimer对象，设置总时长和时间间隔
    returnCountDown = new CountDownTimer(5000, 1000) {
      // Starts at 6 and is decremented before it is shown, so the first tick displays "5s".
      int remainingTime = 6; // 记录剩余时间

      @Override
      public void onTick(long millisUntilFinished) {
        remainingTime--;
        returnButton.setText(remainingTime + "s后回到专注大作战");
        // If the return button already closed the overlay, the countdown stops early.
        if (!MyService.isOverlayShown(MyService.this)) {
          //浮窗已关闭时取消计时器
          MyService.cancelCountDownFor(MyService.this);
        }
      }

      @Override
      public void onFinish() {
        // Removes the view only while it is still shown, so a close by the button before this
        // point is not repeated.
        if (MyService.isOverlayShown(MyService.this) && windowManager != null && overlayView != null) {
          windowManager.removeView(overlayView);
          MyService.setOverlayShown(MyService.this, false);//关闭蒙层
          MyService.triggerKeepAlive(MyService.this);
        }
        MyService.cancelCountDownFor(MyService.this);
      }
    };
    // 启动计时器
    returnCountDown.start();
  }

  //开启前台服务
  private void startForegroundNotice() {
    Notification notification;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      notification = new Notification();
      startForeground(1, notification);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      startForeground(1, new Notification());
      // Starts a helper that takes foreground with the same notification id 1 and then stops
      // itself.
      startService(new Intent(this, ForegroundStubService.class));
    } else {//适配8.0
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // From API 26 a foreground notification needs a channel, and the id "service" must match the
      // builder below.
      NotificationChannel channel = new NotificationChannel("service", getString(R.string.app_name),
          NotificationManager.IMPORTANCE_LOW);
      // Without a NotificationManager the service does not enter the foreground.
      if (notificationManager == null) return;
      notificationManager.createNotificationChannel(channel);
      notification = new Notification.Builder(this, "service").build();
      startForeground(1, notification);
    }
  }

  // 将返回按钮的点击事件监听器定义为一个方法
  private void onReturnButtonClick(View v) {
    // removeView throws IllegalArgumentException for a view that is not attached, hence the
    // overlayShown guard.
    if (MyService.this.overlayShown && windowManager != null && overlayView != null) {
      Log.e("1", "关闭计时器  返回引用");
      windowManager.removeView(overlayView);
      MyService.this.overlayShown = false;
      keepAlive();
    }
    // Closing also stops polling, and it stays stopped until onStartCommand starts it again.
    cancelPollTimer();
    cancelCountDown();
  }

  //记录拉回原因并通知handler显示浮窗
  private void sendReturnMessage(String message) {
    Log.e("拉回原因: ", message);
    Message msg = new Message();
    msg.what = 1;
    handler.sendMessage(msg);
  }

  //检测栈顶应用
  private void checkTopApp(String _rawTopApp, String topApp) {
    // The incoming first argument is overwritten, and the package is taken from topApp, which may
    // look like "package,state".
    _rawTopApp = topApp;
    int fg = -1;
    if (topApp.contains(",")) {
      List<String> asList = Arrays.asList(topApp.split(","));
      _rawTopApp = asList.get(0);
      // For example, "com.example.app,1" gives the package "com.example.app" and state 1. Without
      // a comma the state stays -1.
      fg = Integer.parseInt(asList.get(1));//获取状态(1前台/2后台)
    }
    String foregroundApp = _rawTopApp.toLowerCase();

    Log.e("TopAppService顶层app=", foregroundApp + "," + "当前状态(1前台/2后台):  " + fg);

    // Entries are matched with contains below, so an entry like "android" lets through any package
    // name that includes it.
    List<String> openList = Arrays.asList("com.dorvolor.focusFighting",
        "com.android.permissioncontroller", "com.huawei.android",
        "com.xiaomi.android", "com.mi", "android.launcher", "android", "health",
        "securitycenter",
        "com.android.settings.settings", "devicegroupmanage",
        "permission", "com.google.android", "com.android.settings");
    //桌面等系统应用，只有在白名单中才放行
    List<String> systemOpenList = Arrays.asList("com.miui.home", "com.oppo.launcher", "com.huawei.android.launcher",
        "com.android.launcher", "com.bbk.launcher2", "com.android.systemui");
    // Whitelist entries must equal the raw package name exactly and case-sensitively. They are
    // trimmed because the stored list is split on "," and may keep spaces.
    int inWhiteList = 0;
    for (int i = 0; i < whiteList.size(); i++) {
      if (_rawTopApp.equals(whiteList.get(i).trim())) {
        inWhiteList = 1; // 当前栈顶在白名单
        break;
      }
    }
    // Starts from the whitelist result, may be raised by an openList match, and is forced back to
    // 0 for the launchers below.
    int allowed = inWhiteList;
    if (inWhiteList == 0) {
      for (String pkg : openList) {
        String openPkg = pkg.toLowerCase();
        if (foregroundApp.equals(openPkg) || foregroundApp.startsWith(openPkg) || foregroundApp.contains(openPkg)) {
          allowed = 1; //当前栈顶应用在openList直接通行
          break;
        }
      }
    }

    if (systemOpenList.contains(foregroundApp) && inWhiteList == 0) {
      allowed = 0;
    }

    if (allowed != 0) {
      if (_rawTopApp.equals("com.dorvolor.focusFighting")) {
        // A skipPackageName that is non-empty and not "默认值" is used once. It is cleared and this
        // poll returns without pulling the user back.
        String skipPackageName = PrefsHelper.getString(getApplicationContext(), "skipPackageName");
        //如果跳转App并且返回为true的话，则不返回本App
        if (skipPackageName != null && !skipPackageName.isEmpty() && !skipPackageName.equals("默认值")) {
          PrefsHelper.putString(getApplicationContext(), "skipPackageName", "");
          return;
        }
        // Pulls back when this app is on top but its process is not in the foreground.
        if (isProcessBackground(getApplicationContext(), "com.dorvolor.focusFighting")) {
          sendReturnMessage("本app切到后台 " + skipPackageName);
        }
      } else if (_rawTopApp.equals(_rawTopApp) && fg == 2) {
        sendReturnMessage("除app其他白名单app切到后台 ");
      }
    } else {//非白名单app
      sendReturnMessage("非白名单app");
    }
  }

  private void keepAlive() {
    KeepAliveHelper.start(getApplicationContext());
  }

  private void bindRemoteService() {
    try {
      // A new connection object is made on every call; the one before it is unbound first, so
      // onDestroy and onUnbind have only the latest one to unbind.
      if (serviceConnection != null) {
        unbindService(serviceConnection);
      }
      serviceConnection = new MyServiceConnection();
      Intent intent = new Intent(this, RemoteService.class);
      // BIND_AUTO_CREATE starts RemoteService if it is not running.
      bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      Log.e("bindService", e.getMessage());
    }
  }

  private void cancelPollTimer() {
    if (pollTimer != null) {
      // A cancelled Timer cannot be reused, so the field is cleared and startPolling creates a
      // fresh one.
      pollTimer.cancel();
      pollTimer = null;
    }
  }

  private void cancelCountDown() {
    if (returnCountDown != null) {
      returnCountDown.cancel();
      returnCountDown = null;
    }
  }

  /**
   * 获取顶层app包名
   */
  private String queryUsageTopPackage() {
    String topPackage = "";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
      long endTime = System.currentTimeMillis();
      // 1000 * 1000 ms is 1,000 s, about 16.7 minutes back from now.
      long beginTime = endTime - 1000 * 1000;
      //获得使用情况列表
      List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
      if (usageStatsList != null) {
        SortedMap<Long, UsageStats> usageStatsSortedMap = new TreeMap<Long, UsageStats>();
        for (UsageStats usageStats : usageStatsList) {
          // Keyed by last-used time, so when two packages share a time, the later one in the list
          // overwrites the earlier.
          usageStatsSortedMap.put(usageStats.getLastTimeUsed(), usageStats);
        }
        if (!usageStatsSortedMap.isEmpty()) {
          //按最后使用时间排序，取最新使用的应用包名
          topPackage = usageStatsSortedMap.get(usageStatsSortedMap.lastKey()).getPackageName();
        }
      }

    } else {
      ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      // getRunningTasks(1) returns at most the top task.
      topPackage = am.getRunningTasks(1).get(0).topActivity.getPackageName();
    }
    return topPackage;
  }

  //获取顶层activity包名
  private String queryRunningTaskPackage() {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    return am.getRunningTasks(1).get(0).topActivity.getPackageName();
  }

  /**
   * 查找最近切到前台的应用
   *
   * @param type    要匹配的事件类型
   * @param topPkg  第一个获取的顶层包名
   * @return 应用包名，通过事件查询时附带",状态"
   */
  public static String getRecentForegroundPackage(Context context, int type, String topPkg) {
    // Starts from topPkg, which the event scans below override; it stays topPkg when nothing
    // matches, and also when any exception is swallowed by the catch below.
    String _rawTopApp = topPkg;
    int fg = -1;

    ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);//获取最近运行的任务堆栈
        // Below Lollipop the package is returned without a state suffix.
        return tasks.get(0).topActivity.getPackageName();
      } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();//遍历进程列表
        // On Lollipop, returns the name of the first process with foreground importance.
        if (appList.size() == 0) return "";
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appList) {
          if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return runningAppProcessInfo.processName;
          }
        }
      } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        //定义偏移时间，时间戳往前推300秒
        long time = System.currentTimeMillis();
        // 1000 * 60 * 5 is 300,000 ms, the last 5 minutes.
        long timeBegin = time - (1000 * 60 * 5);
        //判空处理
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) return "";
        //queryEvent以timeBegin开始往后查找到time
        UsageEvents usageEvents = usageStatsManager.queryEvents(timeBegin, time);
        if (usageEvents == null) return "";
        // getNextEvent fills the object it is given, so each event gets its own, and latestEvent
        // keeps the last one of the requested type.
        UsageEvents.Event event;
        UsageEvents.Event latestEvent = null;//最新事件
        List<UsageRecord> records = new ArrayList<>();

        UsageRecord record;
        while (usageEvents.hasNextEvent()) {
          event = new UsageEvents.Event();
          usageEvents.getNextEvent(event);
          record = new UsageRecord();
          record.setPackageName(event.getPackageName() == null ? "" : event.getPackageName());
          record.setEventType(event.getEventType());
          records.add(record);
          //判断事件类型是否一致，如果不一致，继续遍历
          if (event.getEventType() == type) {
            latestEvent = event;
          }
        }
        //没有权限或者其他原因获取失败 
        if (latestEvent != null)
          _rawTopApp = latestEvent.getPackageName();

        // Keeps only events of type 1, which is the value of MOVE_TO_FOREGROUND.
        List<UsageRecord> resumedRecords = records.parallelStream().filter(
            (usageRecord) -> isResumedEvent(usageRecord)
        ).collect(Collectors.toList());
        if (!resumedRecords.isEmpty()) {
          // Scans from the newest event backwards, and the first MOVE_TO_FOREGROUND found sets the
          // package and state 1.
          for (int i = resumedRecords.size() - 1; i >= 0; i--) {
            record = resumedRecords.get(i);
            if (record.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
              _rawTopApp = record.getPackageName();
              fg = 1;
              break;
            }
          }
          // Returned as "package,state", for example "com.example.app,1".
          return _rawTopApp + "," + fg;
        }
      }
    } catch (Exception e) {

    }
    // Without any type 1 events, the package is returned with no state suffix.
    return _rawTopApp;
  }

  private static boolean isResumedEvent(UsageRecord usageRecord) {
    return usageRecord.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND;
  }

  // 得到当前顶层app包名后,每隔3秒定时判断是否在白名单open中
  private void startPolling() {
    // The guard keeps one timer, so repeated onStartCommand calls don't add more.
    if (pollTimer == null) {
      pollTimer = new Timer();
      // 创建定时任务并执行
      pollTimer.scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
          Log.i("MyService", "!!!timer run =" + MyService.getPollTimer(MyService.this).hashCode());
          String _rawTopApp = null;
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Access is checked again on every poll: without it the settings screen opens and this
            // poll ends, and once it is granted the next poll goes on.
            usageAccessGranted = hasUsageStatsPermission();
            if (!usageAccessGranted) {
              try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
              } catch (Exception e) {
              }
              return;
            }
            _rawTopApp = MyService.fetchUsageTopPackage(MyService.this);
          } else {
            _rawTopApp = MyService.fetchRunningTaskPackage(MyService.this);
          }
          // The MOVE_TO_BACKGROUND type only picks the fallback event. When resumed events exist,
          // the result comes from the foreground scan.
          String topApp = getRecentForegroundPackage(getApplicationContext(), UsageEvents.Event.MOVE_TO_BACKGROUND, _rawTopApp);
          MyService.checkTopAppFor(MyService.this, _rawTopApp, topApp);
        }
      }, 0, 3000);
    }
  }

  /**
   * 进程是否在后台
   *
   * @return 进程存在且不在前台时返回true
   */
  public static boolean isProcessBackground(Context context, String packageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
    // Also returns false when the package has no running process at all.
    if (processInfoList == null) return false;
    boolean isProcessBG = false;
    for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
      if (processInfo.processName.equals(packageName)) {
        isProcessBG = !(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        break;
      }
    }
    return isProcessBG;
  }

  //判断是否已授予使用情况访问权限
  private boolean hasUsageStatsPermission() {
    Context applicationContext = getApplication().getBaseContext();
    AppOpsManager appOps = (AppOpsManager) applicationContext.getSystemService(Context.APP_OPS_SERVICE);
    int mode = -1;
    // On API 21 and below mode stays -1, so access counts as not granted.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      mode = appOps.checkOpNoThrow("android:get_usage_stats",
          android.os.Process.myUid(), applicationContext.getPackageName());
    }
    return mode == AppOpsManager.MODE_ALLOWED;
  }

  public static class ForegroundStubService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
      return null;
    }

    @Override
    public void onCreate() {
      super.onCreate();
      startForeground(1, new Notification());
      stopSelf();
    }
  }

  //显示浮窗并开始倒计时
  private void setOverlayVisible(boolean closeAtOnce) {
    // 检查权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Without overlay permission, this opens the settings screen and shows nothing. The next
      // poll tries again.
      if (!Settings.canDrawOverlays(this)) {
        // 如果没有权限，显示申请权限的对话框
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } else {
        // 创建一个WindowManager对象
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 实例化浮窗视图
        overlayView = LayoutInflater.from(this).inflate(R.layout.window_layout_focus, null);

        // 设置浮窗的布局参数
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 设置浮窗的标志和类型
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
          params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // From here the view is attached, overlayShown is true and the countdown refers to this
        // view.
        windowManager.addView(overlayView, params);
        overlayShown = true;
        // 实例化浮窗控件
        returnButton = overlayView.findViewById(R.id.return_button);

        // 设置点击事件
        returnButton.setOnClickListener(this::onReturnButtonClick);//Java8方法引用
        // 启动倒计时
        // 判断浮窗是否显示
        if (overlayShown) {
          startCountDown(windowManager, overlayView, returnButton);
        }

        // Both branches remove the view. Only the false branch adds it back, and only while
        // keepOverlay is set.
        if (closeAtOnce) {//直接关闭
          // 移出浮窗
          windowManager.removeView(overlayView);
          overlayShown = false;
        } else {
          // 移出浮窗
          windowManager.removeView(overlayView);
          overlayShown = false;
          if (keepOverlay) {
            // 添加浮窗
            windowManager.addView(overlayView, params);
            overlayShown = true;
          }
        }
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Every client gets the same binder instance.
    return binder;
  }

  @Override
  public void onCreate() {
    Log.i("MyService", "!!!onCreate: ");
    super.onCreate();
    binder = new MyAidlBinder();
    usageAccessGranted = hasUsageStatsPermission();
    startForegroundNotice();
  }

  @Override
  public void onDestroy() {
    Log.i("MyService", "!!!onDestroy");
    cancelPollTimer();
    cancelCountDown();
    // The stored value "needRestart" makes onDestroy restart the service instead of clearing the
    // overlay.
    String needRestart = PrefsHelper.getString(getApplicationContext(), "needRestart");
    if (serviceConnection != null) {
      unbindService(serviceConnection);
    }

    if (needRestart.equals("needRestart")) {
      Intent restartMyService = new Intent(this, MyService.class);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From O a service started from the background must use startForegroundService. onCreate
        // satisfies this through startForegroundNotice.
        startForegroundService(restartMyService);
      } else {
        startService(restartMyService);
      }
    } else {
      if (overlayShown && windowManager != null && overlayView != null) {
        windowManager.removeView(overlayView);
        overlayShown = false;
        keepAlive();
      }
      cancelCountDown();
    }
    Log.d("MyService", "onDestroy() executed");
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i("MyService", "!!!onStartCommand: ");
    // Each start binds again with a new connection.
    bindRemoteService();
    // 读取白名单，字符串转为列表
    String whiteListStr = PrefsHelper.getString(MyService.this.getBaseContext(), "white");
    // For example, "[com.a, com.b]" becomes ["com.a", " com.b"], and checkTopApp trims the leading
    // space.
    whiteList = Arrays.asList(whiteListStr.replace("[", "").replace("]", "").split(","));
    // 系统重启服务时intent可能为null
    if (intent == null || !intent.getBooleanExtra("notimer", false)) {
      startPolling();
    }

    // Service's default result is START_STICKY, so the system may restart the service with a null
    // intent.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    if (serviceConnection != null) {
      unbindService(serviceConnection);
      // Unbound once: onDestroy must not unbind it again.
      serviceConnection = null;
    }
    return super.onUnbind(intent);
  }

  /**
   * These static accessors let the inner and anonymous classes reach private members.
   */
  static boolean isOverlayShown(MyService service) {
    return service.overlayShown;
  }

  static Timer getPollTimer(MyService service) {
    return service.pollTimer;
  }

  static void setOverlayShown(MyService service, boolean overlayShown) {
    service.overlayShown = overlayShown;
  }

  static void triggerKeepAlive(MyService service) {
    service.keepAlive();
  }

  static void invokeBindRemote(MyService myService) {
    myService.bindRemoteService();
  }

  static void cancelCountDownFor(MyService service) {
    service.cancelCountDown();
  }

  static String fetchUsageTopPackage(MyService service) {
    return service.queryUsageTopPackage();
  }

  static String fetchRunningTaskPackage(MyService service) {
    return service.queryRunningTaskPackage();
  }

  //展示浮窗
  static void applyOverlay(MyService service, boolean closeAtOnce) {
    service.setOverlayVisible(closeAtOnce);
  }

  static void startForegroundHelper(MyService service) {
    service.startForegroundNotice();
  }

  static void checkTopAppFor(MyService service, String rawApp, String topApp) {
    service.checkTopApp(rawApp, topApp);
  }

  /**
   * setParameters does nothing. The binder only gives clients something to bind to.
   */
  class MyAidlBinder extends IMyAidlInterface.Stub {
    @Override
    public void setParameters(int dataA, long dataB, boolean dataC, float dataD, double dataE, String dataF) {
    }
  }

  class MyServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // When RemoteService's process goes away, the service re-enters the foreground and binds
      // again, and BIND_AUTO_CREATE restarts the remote service.
      MyService.startForegroundHelper(MyService.this);
      MyService.invokeBindRemote(MyService.this);
    }
  }
}
