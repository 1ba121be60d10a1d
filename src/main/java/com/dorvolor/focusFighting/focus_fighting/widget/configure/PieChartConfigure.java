/*
 * Sets up a newly placed pie-chart widget before it appears, using lightPastelPalette. The widget
 * id comes from the launch extras; without it, onCreate finishes the activity. Picking a color or
 * moving the opacity bar redraws a sample pie chart from selectedColor and the bar's progress. The
 * done button appends a type 1 entry to the list stored under "TYPE_PIE", draws the widget and
 * returns RESULT_OK with the id. Both the back key and the back button return RESULT_CANCELED.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.configure;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvolor.focusFighting.R;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;

import java.util.ArrayList;
import java.util.List;

import app.chart.FocusWidgetUpdater;
import app.chart.FocusWidgetUtil;
import app.chart.PieChartThemes;
import app.widget.draw.FocusImageRenderer;
import listener.ItemClickListener;
import prefs.PrefsHelper;

public class PieChartConfigure extends Activity {

	/**
	 * Filled from EXTRA_APPWIDGET_ID in onCreate; saveWidgetConfig stores it on the new item and
	 * finishWithId sends it back.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private RecyclerView recyclerView;
	private ColorAdapter adapter;
	private SeekBar opacitySeekBar;
	private TextView opacityText;
	private ImageView widgetImage;
	private ImageView exampleImage;
	private LinearLayout completedLayout;
	private ImageView backButton;

	/**
	 * First lightPastelPalette color, which initViews marks as the selected cell.
	 */
	private int selectedColor = PieChartThemes.lightPastelPalette[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configure_common);

		setupWindow();
		// The views and preview are built before the id is read, since only saving and finishing
		// use the id.
		initViews();

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			widgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//系统的返回键监听
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			// Returns false, so the key counts as unhandled, after the cancel result is set and
			// finish is called.
			return false;
		}
		//让系统继续处理其他的监听事件
		return super.onKeyDown(keyCode, event);
	}


	private void saveWidgetConfig(){

		IDItem item = new IDItem();

		item.setAlpha(opacitySeekBar.getProgress());
		item.setWidgetType(1);
		item.setWidgetId(widgetId);
		item.setColor(selectedColor);

		// Existing type 1 entries are loaded, the new item is added at the end, and the whole list
		// replaces what is stored under "TYPE_PIE".
		List<IDItem> itemList = FocusWidgetUtil.loadItemListByType(this,1);
		itemList.add(item);
		PrefsHelper.putString(this, "TYPE_PIE", new Gson().toJson(itemList));
		// Runs after storing, using the same item, so the drawn widget and the stored entry share
		// color and alpha.
		FocusWidgetUpdater.updatePieChartWidget(this, item);
		finishWithId();
	}

	//初始化组件
	private void initViews(){

		//初始化控件
		recyclerView= findViewById(R.id.recyclerview);
		opacitySeekBar = findViewById(R.id.sb_opacity);
		opacityText = findViewById(R.id.tv_opacity);
		exampleImage = findViewById(R.id.img_eg);
		widgetImage = findViewById( R.id.img_widget);
		completedLayout = findViewById(R.id.ll_completed);
		backButton = findViewById(R.id.img_back);

		//返回键单击事件
		backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						setResult(RESULT_CANCELED);
						finish();
					}
				}
		);


		//完成键单击事件
		completedLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						saveWidgetConfig();

					}
				}
		);

		// Set before the listener is attached, so no redraw fires here and the first preview comes
		// from the call near the end.
		opacitySeekBar.setProgress(100);
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

				//当透明度改变时,刷新预览
				opacityText.setText(progress +"" );
				refreshPreview();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		final List<Boolean> selectionStates  = new ArrayList<>();
		for(int paletteColor : PieChartThemes.lightPastelPalette){
			selectionStates.add(false);
		}
		// Index 0 starts selected, in step with the starting selectedColor.
		selectionStates.set(0, true);
		adapter = new ColorAdapter(this, selectionStates, PieChartThemes.lightPastelPalette);

		adapter.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				// Example: states [false, true, false] with a click at 0 become [true, false,
				// false]; entries that are already right are not rewritten.
				for(int i = 0;i < selectionStates.size(); i ++){
					if(i == position  && !selectionStates.get(i)) {
						selectionStates.set(i, true);
					} else if(i!=position && selectionStates.get(i)) {
						selectionStates.set(i, false);
					}
				}
				adapter.notifyDataSetChanged();
				selectedColor = PieChartThemes.lightPastelPalette[position];
				refreshPreview();

			}
		});

		// Draws the first preview from the starting color and the progress of 100, before the
		// adapter is attached.
		refreshPreview();

//		设置 RecycleView
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	//完成配置后返回到主界面
	private void finishWithId(){

		Intent resultValue = new Intent();
		// The widget host expects a RESULT_OK result to carry the widget id under
		// EXTRA_APPWIDGET_ID.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	//初始化 window 内容 界面美化
	private void setupWindow(){

		// On KitKat and above both bars become translucent, but the status flag is cleared again
		// below, so the status bar is painted white by the window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.white));
	}


	//预览图片效果
	private void refreshPreview(){

		Bitmap bitmap = FocusImageRenderer.createSamplePieChart(this, selectedColor, opacitySeekBar.getProgress());
		exampleImage.setImageBitmap(bitmap);
	}
}
