/*
 * Provider for the small pet scene widget. It stores its settings records under
 * "PET_SCENE_STRING", a key shared with PetSceneWidget, and marks its own records with isMini. A
 * resize redraws the matching record or, for an id with no record, creates and saves one first.
 * Deletion and disabling prune the shared list, and the only custom broadcast, "jump", opens the
 * app toward statistics.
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

public class PetSceneMiniWidget extends AppWidgetProvider {

	/**
	 * Looks among type 13 records, which both pet scene providers create, and redraws the first
	 * one with this widget id.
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
		// A missing size key reads as 0, so the method returns before anything is saved.
		int width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int height = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		Size size = new Size(width, height);
		if(width < 1 || height < 1) {
			return;
		}
		FocusWidgetUtil.saveWidgetSize(context, size, appWidgetId);
		// Records whether the loop found a stored record, because a resize can arrive for an id
		// that has none yet.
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
			// The new record gets alpha 1, type 13 and isMini true, so this provider's onDisabled
			// will remove it; the remaining flags keep IDItem's defaults.
			IDItem idItem = new IDItem();
			idItem.setAlpha(1);
			idItem.setWidgetType(13);
			idItem.setMini(true);
			idItem.setWidgetId(appWidgetId);
			// The saved JSON replaces everything under PET_SCENE_STRING with this type 13 list
			// plus the new record.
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
		// Both pet scene providers prune this same shared list, and each deleted id drops only its
		// first matching entry.
		List<IDItem> list = FocusWidgetUtil.loadItemList(context, "PET_SCENE_STRING");
		for (int appWidgetId : appWidgetIds) {
			for (int i = 0; i < list.size(); i++) {
				if(appWidgetId == list.get(i).getWidgetId()) {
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
		// Drops only the mini records from the shared key; those of PetSceneWidget instances stay.
		List<IDItem> list = FocusWidgetUtil.loadItemList(context, "PET_SCENE_STRING");
		// Walking from the end means a removal shifts only entries that have already been checked.
		for (int i = list.size() - 1; i >= 0; i--) {
			if(list.get(i).isMini()) {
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
		// A running MainActivity is started and gets a sticky "statisticsPage" message 200 ms
		// later; otherwise the app is launched and ChartMode.statistics is saved through
		// saveJumpPage.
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
