/*
 * Home-screen widget provider for the monthly focus chart, whose settings records are kept as a
 * JSON list of IDItem under the "TYPE_MONTH" preference key. Deletion and disabling rewrite that
 * list. Resizes, updates and the custom "refresh" broadcast find a record by widget id and hand it
 * to FocusWidgetUpdater. The "jump" and "settings" broadcasts open the app and pass data along
 * through sticky EventBus messages.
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

import org.greenrobot.eventbus.EventBus;

import prefs.PrefsHelper;

import app.chart.ChartMode;
import app.chart.FocusWidgetUpdater;
import app.chart.FocusWidgetUtil;

import app.widget.draw.WidgetStateStore;

import com.google.gson.Gson;

public class MonthlyFocusWidget extends AppWidgetProvider {

	/**
	 * Looks among type 6 records and redraws the first one with a matching widget id; if none
	 * matches, nothing is drawn.
	 */
	static void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		List<IDItem> itemList = FocusWidgetUtil.loadItemListByType(context, 6);
		for (IDItem item : itemList) {
			if(appWidgetId == item.getWidgetId()) {
				FocusWidgetUpdater.updateMonthlyWidget(context, item);
				break;
			}
		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		// getInt gives 0 for a missing key, so an absent size fails the check below and nothing is
		// saved or drawn.
		int width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int height = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		Size size = new Size(width, height);
		if(width < 1 || height < 1) {
			return;
		}
		FocusWidgetUtil.saveWidgetSize(context, size, appWidgetId);
		List<IDItem> list = FocusWidgetUtil.loadItemList(context, "TYPE_MONTH");
		for(IDItem idItem : list) {
			if(appWidgetId == idItem.getWidgetId()) {
				FocusWidgetUpdater.updateMonthlyWidget(context, idItem, size);
				break;
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		//先获取数据
		Gson jsonConverter = new Gson();
		// Each deleted id drops at most its first matching entry; the break ends the index loop
		// right after remove, so no shifted element is skipped.
		List<IDItem> list = FocusWidgetUtil.loadItemList(context, "TYPE_MONTH");
		for (int appWidgetId : appWidgetIds) {
			for (int i = 0; i < list.size(); i++) {
				if(appWidgetId == list.get(i).getWidgetId()) {
					list.remove(i);
					break;
				}
			}
		}
		String strJson = jsonConverter.toJson(list);
		PrefsHelper.save(context, "TYPE_MONTH", strJson);
	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed; saving an empty list writes "[]", which clears
		// every monthly record.
		String strJson = new Gson().toJson(new ArrayList<IDItem>());
		PrefsHelper.save(context, "TYPE_MONTH", strJson);
	}

	@Override
	public void onEnabled(Context context) {
		WidgetStateStore.saveMonthlyFocusStatistic(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive routes the platform's widget broadcasts to the callbacks in this class;
		// the checks below handle the app's own action strings.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if(action.equals("jump")) {
			// A running MainActivity is started with FLAG_ACTIVITY_NEW_TASK, which a non-activity
			// context needs, and gets a sticky message 200 ms later from a Handler on this thread.
			// Otherwise the launcher intent starts the app and saveJumpPage stores
			// ChartMode.statistics instead.
			if(FocusWidgetUtil.isActivityRunning(context, MainActivity.class)) {
				Intent launchIntent = new Intent(context, MainActivity.class);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().postSticky(new MyEventMessage(1, "statisticsPage"));
					}
				}, 200);
				context.startActivity(launchIntent);
			}else {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				context.startActivity(launchIntent);
				FocusWidgetUtil.saveJumpPage(context, ChartMode.statistics);
			}
		}
		// The broadcast's IDItem supplies only the widget id and type; the record drawn is the
		// stored one from findItemByWidgetId, and each failed step returns without drawing.
		if(action.equals("refresh")) {
			Bundle bundle = intent.getExtras();
			String strJson = bundle.getString("idItem");
			if(strJson == null) {
				return;
			}
			IDItem item = new Gson().fromJson(strJson, IDItem.class);
			if(item == null) {
				return;
			}
			item = FocusWidgetUtil.findItemByWidgetId(context, item.getWidgetId(), item.getWidgetType());
			if(item == null) {
				return;
			}
			FocusWidgetUpdater.updateMonthlyWidget(context, item);
		}
		//月度专注图设置
		if(action.equals("settings")) {
			Bundle bundle = intent.getExtras();
			String strJson = bundle.getString("idItem");
			if(strJson == null) {
				return;
			}
			IDItem item = new Gson().fromJson(strJson, IDItem.class);
			if(item == null) {
				return;
			}
			final IDItem widgetItem = FocusWidgetUtil.findItemByWidgetId(context, item.getWidgetId(), item.getWidgetType());
			if(widgetItem == null) {
				return;
			}
			// Both branches post a sticky type 0 message with the stored record: 20 ms later when
			// MainActivity is running, and 1000 ms after a fresh launch. Sticky posts stay
			// available to a subscriber that registers afterwards.
			if(FocusWidgetUtil.isActivityRunning(context, MainActivity.class)) {
				Intent launchIntent = new Intent(context, MainActivity.class);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only the running case also puts the action "set" and the broadcast's raw JSON
				// into the intent.
				launchIntent.setAction("set");
				launchIntent.putExtra("idItem", strJson);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().postSticky(new MyEventMessage(0, widgetItem));
					}
				}, 20);
				context.startActivity(launchIntent);
			}else {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				context.startActivity(launchIntent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().postSticky(new MyEventMessage(0, widgetItem));
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for(int appWidgetId : appWidgetIds) {
			refreshWidget(context, appWidgetManager, appWidgetId);
		}
	}

}
