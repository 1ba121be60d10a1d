/*
 * Keeps home-screen weekly focus widgets matched to IDItem records stored in preferences, and
 * forwards taps to MainActivity. A widget finds its record by widget id. System updates, resizes
 * and "refresh" broadcasts each fetch that record and call
 * FocusWidgetUpdater.updateWeeklyFocusWidget. Removing widgets strips their entries from the JSON
 * list under "TYPE_WEEK", and disabling the last one stores an empty list. The "jump" and
 * "settings" broadcasts bring up the app and pass it a target, through a delayed sticky EventBus
 * message, except that a cold jump saves the page instead.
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

public class WeeklyFocusWidget extends AppWidgetProvider {
    /**
     * Looks through the items loaded for type code 5 and redraws the first one with a matching
     * widget id. Unmatched ids are skipped, and appWidgetManager is never read.
     */
    static void refreshWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId) {
        final List<IDItem> list = FocusWidgetUtil.loadItemListByType(context, 5);
        for (IDItem idItem : list) {
            if (idItem.getWidgetId() == appWidgetId) {
                FocusWidgetUpdater.updateWeeklyFocusWidget(context, idItem);
                break;
            }
        }

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // These options are in dp, and an absent key comes back as 0, which fails the check below.
        int maxWidth=newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight=newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Size visibleSize=new Size(maxWidth,maxHeight);
        // A resize counts only when width and height are both positive. For example, 320 x 0 saves
        // nothing and draws nothing.
        if (maxWidth > 0 && maxHeight > 0) {
            FocusWidgetUtil.saveWidgetSize(context,visibleSize,appWidgetId);
            final List<IDItem> list = FocusWidgetUtil.loadItemList(context, "TYPE_WEEK");
            for (IDItem idItem : list) {
                if(appWidgetId==idItem.getWidgetId()){
                    // The fresh size is passed along so the chart fits the new bounds at once, and
                    // return ends the search at the first match.
                    FocusWidgetUpdater.updateWeeklyFocusWidget(context, idItem,visibleSize);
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
        final List<IDItem> list = FocusWidgetUtil.loadItemList(context, "TYPE_WEEK");
        for (int id : appWidgetIds) {

            // Each deleted id drops at most one entry, and break exits before the shifted list is
            // scanned again. With stored ids 4, 5 and 6 and deleted ids 5 and 6, only 4 remains.
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).getWidgetId()) {
                    list.remove(i);
                    break;

                }
            }
        }
        // All removals are saved together in a single write of the remaining list.
        PrefsHelper.putString(context, "TYPE_WEEK", jsonConverter.toJson(list));
    }

    @Override
    public void onDisabled(Context context) {
        // After the last weekly widget is gone, the stored list becomes an empty JSON array.
        PrefsHelper.putString(context, "TYPE_WEEK", new Gson().toJson(new ArrayList<IDItem>()));

    }

    @Override
    public void onEnabled(Context context) {
        //第一次创建widget调用
        WidgetStateStore.saveWeeklyFocusStatistic(context);
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        // super routes the standard widget broadcasts to the callbacks above before the custom
        // actions are matched by string.
        super.onReceive(context, intent);
        String action = intent.getAction();
        //跳转
        if (action.equals("jump")) {
            // With MainActivity running, it is started with FLAG_ACTIVITY_NEW_TASK, which is
            // required when starting from a non-activity context. A sticky message with code 1
            // follows 200 ms later, and stickiness lets a subscriber that registers after the post
            // still receive it.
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
                // If the activity is not running, the launcher intent starts the app and
                // saveJumpPage records the statistics mode for it.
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
            // Only the widget id and type of the parsed item are used, to fetch the saved record,
            // so drawing uses stored data rather than the copy in the intent.
            IDItem parsedItem = new Gson().fromJson(idItemString, IDItem.class);
            if (parsedItem == null)
                return;
            IDItem idItem = FocusWidgetUtil.findItemByWidgetId(context, parsedItem.getWidgetId(), parsedItem.getWidgetType());
            if (idItem == null) {
                return;
            }
            FocusWidgetUpdater.updateWeeklyFocusWidget(context, idItem);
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


            // Like jump, but the intent also carries action "set" and the raw JSON. The code 0
            // event holds the fetched item and is posted 20 ms after the start.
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
                // A cold start waits 1000 ms before posting, far longer than the 20 ms used when
                // the activity is already running.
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
