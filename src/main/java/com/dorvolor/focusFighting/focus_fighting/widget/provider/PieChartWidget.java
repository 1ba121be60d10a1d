/*
 * Keeps home-screen pie chart widgets in step with IDItem records stored in preferences, and
 * routes taps on them into MainActivity. Each widget is matched to its record by widget id. System
 * updates, resizes and "refresh" broadcasts look that record up and pass it to
 * FocusWidgetUpdater.updatePieChartWidget. Deleting widgets prunes the JSON list under "TYPE_PIE",
 * and disabling the last one empties it. The "jump" and "settings" broadcasts open the app and
 * hand it a target page or item, either through a delayed sticky EventBus message or, for a cold
 * jump, through a saved page.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Size;

import com.dorvolor.focusFighting.MainActivity;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MyEventMessage;

import java.util.ArrayList;
import java.util.List;

import app.chart.ChartMode;
import app.chart.FocusWidgetUpdater;
import app.chart.FocusWidgetUtil;
import app.widget.draw.WidgetStateStore;
import org.greenrobot.eventbus.EventBus;

import prefs.PrefsHelper;

import com.google.gson.Gson;

public class PieChartWidget extends AppWidgetProvider {
    /**
     * Scans the items loaded for type code 1 and updates the first one with this widget id. An id
     * with no stored item is skipped, and appWidgetManager goes unused.
     */
    static void refreshWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId) {
        final List<IDItem> list = FocusWidgetUtil.loadItemListByType(context, 1);
        for (IDItem idItem : list) {
            if (idItem.getWidgetId() == appWidgetId) {
                FocusWidgetUpdater.updatePieChartWidget(context, idItem);
                break;
            }
        }

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // The bundle gives sizes in dp. A missing key reads as 0, which the guard below rejects.
        int maxWidth=newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight=newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Size visibleSize=new Size(maxWidth,maxHeight);
        // Both sides must be positive. A 0 x 180 report, for example, neither saves a size nor
        // redraws.
        if(maxWidth>0&&maxHeight>0){
            FocusWidgetUtil.saveWidgetSize(context,visibleSize,appWidgetId);
            final List<IDItem> list = FocusWidgetUtil.loadItemList(context, "TYPE_PIE");
            for (IDItem idItem : list) {
                if(appWidgetId==idItem.getWidgetId()){
                    FocusWidgetUpdater.updatePieChartWidget(context, idItem,visibleSize);
                    return;
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        //一次性会更新多个widget
        for (int appWidgetId : appWidgetIds) {
            refreshWidget(context, appWidgetManager, appWidgetId);
        }

    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Gson jsonConverter = new Gson();
        final List<IDItem> list = FocusWidgetUtil.loadItemList(context, "TYPE_PIE");
        for (int id : appWidgetIds) {

            // For each deleted id only the first matching entry is removed, and break stops the
            // scan right after remove so the shifted indices are never read. For example, deleted
            // ids 7 and 9 against stored ids 3, 7 and 9 leave just 3.
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).getWidgetId()) {
                    list.remove(i);
                    break;

                }
            }
        }
        // The pruned list is written back once, after every deleted id has been handled.
        PrefsHelper.putString(context, "TYPE_PIE", jsonConverter.toJson(list));
    }

    @Override
    public void onDisabled(Context context) {
        // Runs once the last pie widget is removed, so the stored list becomes an empty JSON array
        // instead of keeping stale entries.
        PrefsHelper.putString(context, "TYPE_PIE", new Gson().toJson(new ArrayList<IDItem>()));
    }

    @Override
    public void onEnabled(Context context) {
        WidgetStateStore.savePieState(context);

    }



    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        //跳转
        if (action.equals("jump")) {
            // When MainActivity is already running, it is brought up and the sticky message with
            // code 1 is posted 200 ms later on the receiver thread's Handler. Because the message
            // is sticky, it still reaches a subscriber that registers after the post.
            if (FocusWidgetUtil.isActivityRunning(context, MainActivity.class)) {
                Intent nowIntent = new Intent(context, MainActivity.class);
                nowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MyEventMessage(1, "statisticsPage"));
                    }
                }, 200);
                context.startActivity(nowIntent);
            } else {
                // Otherwise the app starts from its launcher intent, and the statistics page is
                // recorded through saveJumpPage instead of being sent as an event.
                final Intent launchIntentForPackage = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(launchIntentForPackage);
                FocusWidgetUtil.saveJumpPage(context, ChartMode.statistics);
            }
        }
        //刷新
        if (action.equals("refresh")) {
            Bundle bundle = intent.getExtras();
            String idItemString = bundle.getString("idItem");
            if (idItemString == null) {
                return;
            }
            // Only the parsed widget id and type are used, to find the saved record, so the chart
            // is drawn from stored data rather than from the copy carried by the intent.
            IDItem parsedItem = new Gson().fromJson(idItemString, IDItem.class);
            if (parsedItem == null)
                return;
            IDItem idItem = FocusWidgetUtil.findItemByWidgetId(context, parsedItem.getWidgetId(), parsedItem.getWidgetType());
            if (idItem == null) {
                return;
            }
            FocusWidgetUpdater.updatePieChartWidget(context, idItem);
        }
        //设置
        if (action.equals("settings")) {
            Bundle bundle = intent.getExtras();
            String idItemString = bundle.getString("idItem");
            if (idItemString == null) {
                return;
            }
            IDItem parsedItem = new Gson().fromJson(idItemString, IDItem.class);
            if (parsedItem == null)
                return;
            IDItem idItem = FocusWidgetUtil.findItemByWidgetId(context, parsedItem.getWidgetId(), parsedItem.getWidgetType());
            if (idItem == null) {
                return;
            }


            // Settings follows the jump pattern, but the intent also carries action "set" and the
            // original JSON. The code 0 event carries the looked-up item and is posted 20 ms after
            // the running activity is started.
            if(FocusWidgetUtil.isActivityRunning(context, MainActivity.class)){

                Intent nowIntent = new Intent(context, MainActivity.class);
                nowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nowIntent.setAction("set");
                nowIntent.putExtra("idItem", idItemString);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MyEventMessage(0, idItem));
                    }
                }, 20);
                context.startActivity(nowIntent);

            }else{
                // A cold launch gets 1000 ms before the sticky event is posted.
                final Intent launchIntentForPackage = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(launchIntentForPackage);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MyEventMessage(0, idItem));
                    }
                }, 1000);
            }
        }
    }

}
