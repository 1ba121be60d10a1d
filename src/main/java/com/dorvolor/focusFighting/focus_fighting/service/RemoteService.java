/*
 * Keeps this service in the foreground and bound to MyService, and binds again whenever that link
 * drops. onCreate builds the binder that clients get and posts the foreground notification. Each
 * start command then binds MyService, and conn holds at most one BindConnection at a time. When
 * the bound side disconnects, that connection's callback re-enters the foreground and binds again,
 * so the two keep reconnecting until onDestroy unbinds the last connection. How the notification
 * is posted depends on the API level.
 */
package com.dorvolor.focusFighting.focus_fighting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dorvolor.focusFighting.IMyAidlInterface;
import com.dorvolor.focusFighting.R;

public class RemoteService extends Service {

    /**
     * The one live connection to MyService: bindRemote unbinds it before replacing it, and
     * onDestroy unbinds whatever is left.
     */
    private BindConnection conn;
    /**
     * Set in onCreate, which the system runs before onBind, so onBind never returns null.
     */
    private RemoteBinder stub;

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stub = new RemoteBinder();
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command binds MyService again with a new BindConnection, which replaces the
        // stored one once that is unbound.
        bindRemote();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // conn is still null if no start command ever ran bindRemote, for instance when the
        // service was only bound.
        if (conn != null) {
            unbindService(conn);
        }
        super.onDestroy();
    }

    /**
     * A disconnect, which the system reports when the bound service's process goes away, re-enters
     * the foreground and binds again through the two static helpers.
     */
    class BindConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            restartForeground(RemoteService.this);
            reconnect(RemoteService.this);

        }
    }

    /**
     * Returned by onBind; clients of IMyAidlInterface call setParameters on it across processes.
     */
    class RemoteBinder extends IMyAidlInterface.Stub {

        @Override
        public void setParameters(int type, long past, boolean isLocked, float distance, double temperature,
                                  String weather) {

        }
    }

    private void bindRemote() {

        // Unbinding first keeps repeated start commands from piling up connections, so only the
        // newest is kept.
        if (conn != null) {
            unbindService(conn);
        }
        conn = new BindConnection();
        Intent local = new Intent(RemoteService.this, MyService.class);
        // BIND_AUTO_CREATE starts MyService if it is not running, so binding alone brings it up.
        bindService(local, conn, Context.BIND_AUTO_CREATE);

    }

    private void startForegroundNotification() {

        // On O and above a foreground notification needs a channel, so the "service" channel is
        // created first and the notification is built with that same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置通知渠道的名称与优先级
            NotificationChannel notificationChannel = new NotificationChannel("service", "service"
                    , NotificationManager.IMPORTANCE_NONE);
            // 设置这个渠道的指示灯颜色
            notificationChannel.setLightColor(Color.BLUE);
            //设置这个渠道在锁屏界面上的显示权限
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //将已配置好的属性提交给系统。
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            //创建通知渠道后就可以为某个通知实例指定这个渠道的id
            Notification notification = new NotificationCompat.Builder(this, "service").setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setCategory("service")
                    .build();
            startForeground(10, notification);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // From JELLY_BEAN_MR2 up to below O, the service goes foreground with an empty
            // Notification and then starts FallbackService, which uses the same id 10.
            startForeground(10, new Notification());
            startService(new Intent(RemoteService.this, FallbackService.class));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // do nothing
        } else {
            // Below JELLY_BEAN_MR2 only the empty Notification is used, with no helper service.
            startForeground(10, new Notification());
        }


    }

    /**
     * Static, so it keeps no reference to a RemoteService; it is only started by intent, and its
     * onBind returns null.
     */
    public static class FallbackService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();

            // enter the foreground with the same notification id, then stop at once
            startForeground(10, new Notification());

            // Calling stopSelf inside onCreate ends this helper straight away, and a later start
            // intent creates it again.
            stopSelf();
        }
    }

    private static void reconnect(RemoteService remoteService) {

        remoteService.bindRemote();

    }

    /**
     * restartForeground runs before reconnect in BindConnection, so the service is back in the
     * foreground before it binds again.
     */
    private static void restartForeground(RemoteService remoteService) {

        remoteService.startForegroundNotification();
    }
}
