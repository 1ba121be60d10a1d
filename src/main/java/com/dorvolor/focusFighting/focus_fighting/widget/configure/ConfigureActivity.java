/*
 * Lets the user change the color and opacity of a home-screen widget that already exists, then
 * saves the change. onCreate reads the widget's settings as JSON from the "idItem" extra.
 * initViews then picks a palette by widget type, restores the stored color and opacity into the
 * color list and seek bar, and draws a first preview. Each color click or opacity change redraws
 * the preview from selectedColor and the seek bar's progress. The done button writes both into the
 * item, replaces the matching entry in the stored list for its type and redraws the widget; like
 * the back key and back button, it ends by leaving for the home screen.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.configure;

import android.app.Activity;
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
import android.widget.Toast;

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

public class ConfigureActivity extends Activity {

	/**
	 * Parsed in onCreate and read by every later method, so initViews, saveWidget and
	 * refreshPreview only work after a successful parse.
	 */
	private IDItem widgetItem;

	private RecyclerView recyclerView;
	private ColorAdapter adapter;
	private SeekBar opacitySeekBar;
	private TextView opacityText;
	private LinearLayout completedLayout;
	private ImageView backButton;
	private ImageView exampleImage;

	private Gson jsonConverter;

	/**
	 * Stays creamPalette for any type other than 12, 11 and 1; selectedColor starts at the first
	 * entry of whichever palette is in force.
	 */
	private int[] colorValues = PieChartThemes.creamPalette;
	private int selectedColor = colorValues[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configure_common);

		setupWindow();
		jsonConverter = new Gson();

		String intentData = getIntent().getExtras().getString("idItem");

		// Without the extra, initViews never runs, so no listeners or preview are set up and only
		// the toast appears.
		if (intentData != null) {
			widgetItem = jsonConverter.fromJson(intentData, IDItem.class);
			initViews();
		}else {
			String msg = "没有获取到组件信息";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//系统的返回键监听
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the default back handling does not run as well.
			goHome();
			return true;
		}
		//让系统继续处理其他的监听事件
		return super.onKeyDown(keyCode, event);
	}


	//退出到主界面
	private void goHome(){

		finish();
		// ACTION_MAIN with CATEGORY_HOME brings up the launcher after this activity has been told
		// to finish.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}


	private void saveWidget(){

		//存储颜色和透明度
		widgetItem.setColor(selectedColor);
		widgetItem.setAlpha(opacitySeekBar.getProgress());

		// Entries are matched by widget id, not by position. At the first entry with the same id
		// the loop stores the list and breaks; if no id matches, nothing is stored and goHome
		// still runs.
		List<IDItem> settingsList = FocusWidgetUtil.loadItemListByType(this,widgetItem.getWidgetType());
		int targetIndex = 0;
		for( int i = 0; i < settingsList.size(); i++){
			IDItem setting = settingsList.get(i);
			if(setting.getWidgetId() != widgetItem.getWidgetId()) {
				continue;
			}else {
				targetIndex = i;
			}
			// Types 12, 5, 6 and 1 each redraw their widget and store the whole list under their
			// own key; type 11, which has no widget drawn here, only stores it. An entry of any
			// other type is matched but not saved.
			if(widgetItem.getWidgetType() == 12) {
				FocusWidgetUpdater.updateTodayFocusWidget(this, widgetItem);
				settingsList.set(targetIndex, widgetItem);
				PrefsHelper.putString(this, "TYPE_TODAY_FOCUS", new Gson().toJson(settingsList));
			}
			if(widgetItem.getWidgetType() == 5) {
				FocusWidgetUpdater.updateWeeklyFocusWidget(this, widgetItem);
				settingsList.set(targetIndex, widgetItem);
				PrefsHelper.putString(this, "TYPE_WEEK", new Gson().toJson(settingsList));
			}
			if(widgetItem.getWidgetType() == 6) {
				FocusWidgetUpdater.updateMonthlyWidget(this, widgetItem);
				settingsList.set(targetIndex,widgetItem);
				PrefsHelper.putString(this, "TYPE_MONTH", new Gson().toJson(settingsList));
			}
			if(widgetItem.getWidgetType() == 1) {
				FocusWidgetUpdater.updatePieChartWidget(this, widgetItem);
				settingsList.set(targetIndex,widgetItem);
				PrefsHelper.putString(this, "TYPE_PIE", new Gson().toJson(settingsList));
			}
			if(widgetItem.getWidgetType() == 11) {
				settingsList.set(targetIndex,widgetItem);
				PrefsHelper.putString(this, "TYPE_TIMING", new Gson().toJson(settingsList));
			}

			break;
		}
		goHome();
	}


	//初始化组件
	private void initViews(){

		// Types 12 and 11 use deepPalette and type 1 uses lightPastelPalette; selectedColor is
		// reset to that palette's first color until the stored color is found below.
		if( 12 == widgetItem.getWidgetType()
				|| 11 == widgetItem.getWidgetType() ){
			colorValues = PieChartThemes.deepPalette;
			selectedColor = colorValues[0];
		}

		if( 1 == widgetItem.getWidgetType()){
			colorValues = PieChartThemes.lightPastelPalette;
			selectedColor = colorValues[0];
		}

		//初始化控件
		recyclerView= findViewById(R.id.recyclerview);
		opacitySeekBar = findViewById(R.id.sb_opacity);
		opacityText = findViewById(R.id.tv_opacity);
		completedLayout = findViewById(R.id.ll_completed);
		exampleImage = findViewById(R.id.img_eg);
		backButton = findViewById(R.id.img_back);

		//返回键单击事件
		backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						goHome();
					}
				}
		);
		completedLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						saveWidget();
					}
				}
		);


			// Set before the listener is attached, so it causes no redraw; that is why the text is
			// set by hand on the next line.
			opacitySeekBar.setProgress(widgetItem.getAlpha());


		opacityText.setText(widgetItem.getAlpha()+"");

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
		final List<Boolean> selectionStates  = new ArrayList<Boolean>();
		// Marks each palette entry equal to the stored color and takes it as selectedColor. If no
		// entry matches, all stay false and selectedColor keeps the palette's first color.
		for(int i = 0; i < colorValues.length; i++){

			int colorValue = colorValues[i];
			if(widgetItem.getColor()==colorValue) {

				selectionStates.add(true);
				selectedColor = colorValue;

			} else {

				selectionStates.add(false);
			}
		}

		adapter = new ColorAdapter(this, selectionStates, colorValues);

		adapter.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				//只允许单选
				for(int i = 0;i < selectionStates.size(); i ++){

					// Only entries whose state must change are written: states [true, false,
					// false] with a click at 2 turn index 0 false and index 2 true, giving [false,
					// false, true].
					if(i == position  && !selectionStates.get(i)) {

						selectionStates.set(i, true);

					} else if(i!=position && selectionStates.get(i)) {

						selectionStates.set(i, false);
					}
				}

				adapter.notifyDataSetChanged();
				selectedColor = colorValues[position];
				refreshPreview();
				FocusWidgetUtil.buildWidgetColors(selectedColor, opacitySeekBar.getProgress());
			}
		});


		// Draws once here so the preview shows the restored color and opacity before any input.
		refreshPreview();

//		设置 RecycleView
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}


	//初始化Window
	private void setupWindow(){

		// On KitKat and above the layout extends under the status bar with dark status icons, and
		// both bars become translucent; the status flag is cleared again below, so only the
		// navigation bar stays translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// With FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window paints the status bar itself, which is
		// what lets setStatusBarColor turn it white.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.white));
	}



	//刷新预览图片
	public void refreshPreview(){



		// Each branch calls the renderer for one widget type with the current color and progress;
		// for type 11 or any other type the image is left as it was.
		if(widgetItem.getWidgetType() == 12) {
			Bitmap bitmap = FocusImageRenderer.createTodayFocusCard(this, selectedColor, opacitySeekBar.getProgress());
			exampleImage.setImageBitmap(bitmap);
		}

		if(widgetItem.getWidgetType() == 5) {
			Bitmap bitmap = FocusImageRenderer.createWeeklySummaryCard(this, selectedColor, opacitySeekBar.getProgress());
			exampleImage.setImageBitmap(bitmap);
		}

		if(widgetItem.getWidgetType() == 6) {
			Bitmap bitmap = FocusImageRenderer.createFocusCalendar(this, selectedColor, opacitySeekBar.getProgress());
			exampleImage.setImageBitmap(bitmap);
		}

		if(widgetItem.getWidgetType() == 1) {
			Bitmap bitmap = FocusImageRenderer.createSamplePieChart(this, selectedColor, opacitySeekBar.getProgress());
			exampleImage.setImageBitmap(bitmap);
		}

	}
}
