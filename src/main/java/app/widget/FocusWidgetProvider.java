/*
 * Runs the app's home screen widgets. Widget updates and size changes redraw the stored item whose
 * widget id matches, and deletions drop matching items from the list saved under
 * "TYPE_TODAY_FOCUS". Stored items are read through FocusWidgetUtil and drawn by
 * FocusWidgetUpdater. The custom "jump", "refresh" and "settings" broadcasts open the app or
 * redraw one widget. When opening the app, a sticky EventBus message is posted after a delay, or a
 * jump page is saved when MainActivity is not running.
 */
package app.widget;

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

import app.chart.ChartMode;
import app.chart.FocusWidgetUpdater;
import app.chart.FocusWidgetUtil;
import com.google.gson.Gson;
import prefs.PrefsHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FocusWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            refreshWidget(context, appWidgetManager, appWidgetId);
        }
    }


    /**
     * Loads the items of type 12 and redraws only the first one whose widget id matches; with no
     * match nothing is drawn.
     */
    static void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        List<IDItem> itemList = FocusWidgetUtil.loadItemListByType(context, 12);
        for (IDItem idItem : itemList) {
            if (idItem.getWidgetId() == appWidgetId) {
                FocusWidgetUpdater.updateTodayFocusWidget(context, idItem);
                break;
            }
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // Missing keys read as 0, which the check below treats as no usable size.
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Size size = new Size(maxWidth, maxHeight);
        // A non-positive width or height returns before anything is saved or redrawn.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }
        // The size is stored for this widget id before the matching item is redrawn at that size.
        FocusWidgetUtil.saveWidgetSize(context, size, appWidgetId);
        List<IDItem> list = FocusWidgetUtil.loadItemList(context, "TYPE_TODAY_FOCUS");
        for (IDItem item : list) {
            if (appWidgetId == item.getWidgetId()) {

                FocusWidgetUpdater.updateTodayFocusWidget(context, item, size);

                break;
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Gson jsonConverter = new Gson();
        List<IDItem> itemList = FocusWidgetUtil.loadItemList(context, "TYPE_TODAY_FOCUS");
        for (int appWidgetId : appWidgetIds) {
            // Removes only the first match for each deleted id; breaking right after remove keeps
            // the loop from running on shifted indices.
            for (int i = 0; i < itemList.size(); i++) {
                if (appWidgetId == itemList.get(i).getWidgetId()) {
                    itemList.remove(i);
                    break;
                }
            }
        }
        // The pruned list is written back as JSON under the same key it was loaded from.
        PrefsHelper.save(context, "TYPE_TODAY_FOCUS", jsonConverter.toJson(itemList));

        FocusWidgetUtil.loadItemList(context, "TYPE_TODAY_FOCUS");

    }


    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent); //这里执行了 onUpdate
        String action = intent.getAction();
        // The three action checks are separate ifs, but the strings differ, so at most one branch
        // runs.
        if (action.equals("jump")) {
            if (FocusWidgetUtil.isActivityRunning(context, MainActivity.class)) {
                final Intent mainIntent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // Activity.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Handler() binds to the current thread's Looper, and a sticky post keeps the
                // message for subscribers that register after it is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MyEventMessage(1, "statisticsPage"));
                    }
                }, 200);
                context.startActivity(mainIntent);
            } else {
                // When MainActivity is not running, the package's launch intent is used and the
                // target page is saved instead of posting an event.
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
                FocusWidgetUtil.saveJumpPage(context, ChartMode.statistics);
            }
        }
        if (action.equals("refresh")) {
            String idItemJson = intent.getExtras().getString("idItem");
            // A missing extra, or JSON that parses to null, ends handling without any update.
            if (idItemJson == null) {
                return;
            }
            IDItem sentItem = new Gson().fromJson(idItemJson, IDItem.class);
            if (sentItem == null) {
                return;
            }
            // The stored item, found by the sent widget id and type, is what gets drawn, not the
            // item parsed from the extra.
            IDItem item = FocusWidgetUtil.findItemByWidgetId(context, sentItem.getWidgetId(), sentItem.getWidgetType());
            if (item == null) {
                return;
            }
            FocusWidgetUpdater.updateTodayFocusWidget(context, item);

        }

        if (action.equals("settings")) {
            String idItemJson = intent.getExtras().getString("idItem");
            if (idItemJson == null) {
                return;
            }
            IDItem sentItem = new Gson().fromJson(idItemJson, IDItem.class);
            if (sentItem == null) {
                return;
            }
            final IDItem storedItem = FocusWidgetUtil.findItemByWidgetId(context, sentItem.getWidgetId(), sentItem.getWidgetType());
            if (storedItem == null) {
                return;
            }
            if (FocusWidgetUtil.isActivityRunning(context, MainActivity.class)) {
                final Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The running activity gets action "set" and the original JSON as well as the
                // delayed sticky event.
                mainIntent.setAction("set");
                mainIntent.putExtra("idItem", idItemJson);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MyEventMessage(0, storedItem));
                    }
                }, 20);

                context.startActivity(mainIntent);
            } else {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
                // In this branch the sticky message is posted after 1000 ms rather than the 20 ms
                // used when MainActivity is already running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MyEventMessage(0, storedItem));
                    }
                }, 1000);
            }
        }
    }
}
