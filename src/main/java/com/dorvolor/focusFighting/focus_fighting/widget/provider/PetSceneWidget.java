/*
 * Provider for the full-size pet scene widget. Its records share the "PET_SCENE_STRING" key with
 * PetSceneMiniWidget and are told apart only by isMini being false. A resize redraws the stored
 * record for the id or creates one when none exists. Deletion drops entries by widget id no matter
 * which provider made them, while disabling removes only the non-mini entries.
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import prefs.PrefsHelper;

import app.chart.ChartMode;
import app.chart.FocusWidgetUpdater;
import app.chart.FocusWidgetUtil;

import app.widget.draw.WidgetStateStore;

import com.google.gson.Gson;

/**
 * 小组件
 **/

public class PetSceneWidget extends AppWidgetProvider {
	/**
	 * Matches only on widget id among type 13 records, so the same lookup also finds mini records.
	 */
	static void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		List<IDItem> itemList = FocusWidgetUtil.loadItemListByType(context, 13);
		for (IDItem item : itemList) {
			if(appWidgetId == item.getWidgetId()) {
				FocusWidgetUpdater.updatePetSceneWidget(context, item);
				break;
			}
		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		// The MAX sizes come from the options bundle; a missing key gives 0 and stops the method
		// before any save.
		int width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int height = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		Size size = new Size(width, height);
		if(width < 1 || height < 1) {
			return;
		}
		// Saved before the lookup, so the size is stored whether or not a record is found.
		FocusWidgetUtil.saveWidgetSize(context, size, appWidgetId);
		boolean foundWidget = false;
		List<IDItem> list = FocusWidgetUtil.loadItemList(context, "PET_SCENE_STRING");
		for(IDItem idItem : list) {
			if(appWidgetId == idItem.getWidgetId()) {
				foundWidget = true;
				FocusWidgetUpdater.updatePetSceneWidget(context, idItem, size);
				break;
			}
		}
		if(foundWidget) {
			return;
		}
		//未记录的小组件：新建记录并保存
		{
			// With isMini left false, this record is one that onDisabled here removes; alpha 1 and
			// type 13 match the mini provider's records.
			IDItem idItem = new IDItem();
			idItem.setAlpha(1);
			idItem.setWidgetType(13);
			idItem.setWidgetId(appWidgetId);
			// The list saved below overwrites PET_SCENE_STRING as a whole, so it holds the type 13
			// records plus this one.
			List<IDItem> itemList = FocusWidgetUtil.loadItemListByType(context, 13);
			itemList.add(idItem);
			String strJson = new Gson().toJson(itemList);
			PrefsHelper.save(context, "PET_SCENE_STRING", strJson);
			FocusWidgetUpdater.updatePetSceneWidget(context, idItem, size);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		//先获取数据
		Gson jsonConverter = new Gson();
		List<IDItem> list = FocusWidgetUtil.loadItemList(context, "PET_SCENE_STRING");
		for (int appWidgetId : appWidgetIds) {
			for (int i = 0; i < list.size(); i++) {
				if(appWidgetId == list.get(i).getWidgetId()) {
					// The break right after remove ends the scan, so one entry goes per deleted id
					// and no shifted index is revisited.
					list.remove(i);
					break;
				}
			}
		}
		String strJson = jsonConverter.toJson(list);
		PrefsHelper.save(context, "PET_SCENE_STRING", strJson);
	}

	@Override
	public void onDisabled(Context context) {
		// Drops only the full-size records from the key shared with PetSceneMiniWidget.
		List<IDItem> list = FocusWidgetUtil.loadItemList(context, "PET_SCENE_STRING");
		// The backward walk means a removal shifts only entries that have already been checked.
		for (int i = list.size() - 1; i >= 0; i--) {
			if(!list.get(i).isMini()) {
				list.remove(i);
			}
		}
		String strJson = new Gson().toJson(list);
		PrefsHelper.save(context, "PET_SCENE_STRING", strJson);
	}

	@Override
	public void onEnabled(Context context) {
		WidgetStateStore.savePartner(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// A running MainActivity is started with FLAG_ACTIVITY_NEW_TASK and receives the sticky
		// "statisticsPage" message after 200 ms; otherwise the launcher intent opens the app and
		// saveJumpPage records ChartMode.statistics.
		if(action.equals("jump")) {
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
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for(int appWidgetId : appWidgetIds) {
			refreshWidget(context, appWidgetManager, appWidgetId);
		}
	}

}
