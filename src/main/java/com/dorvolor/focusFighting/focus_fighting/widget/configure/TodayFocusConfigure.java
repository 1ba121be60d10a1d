/*
 * Activity shown when a today-focus widget is added: the user picks a colour from the deep palette
 * and an opacity, sees a preview card, and on confirming stores the widget's settings and returns
 * the result to the host. onCreate builds the views before it reads the widget id. The selection
 * list is shared with ColorAdapter, and both the seek bar and colour taps redraw the preview from
 * the color field and the current progress. The back key or back button cancels, while the
 * completed button saves and returns RESULT_OK.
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

import app.chart.FocusWidgetUpdater;
import app.chart.FocusWidgetUtil;
import app.chart.PieChartThemes;
import app.widget.draw.FocusImageRenderer;
import com.dorvolor.focusFighting.R;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.google.gson.Gson;
import listener.ItemClickListener;
import prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class TodayFocusConfigure extends Activity {
    private int widgetId;
    private RecyclerView recyclerView;
    private ColorAdapter adapter;
    private SeekBar opacitySeekBar;
    private TextView opacityText;
    private ImageView exampleImage;
    private ImageView widgetImage;
    private LinearLayout completedLayout;
    private ImageView backButton;
    /**
     * Starts as the first palette entry, matching the item marked selected in initViews, so saving
     * without a tap stores this colour.
     */
    private int color = PieChartThemes.deepPalette[0];

    public TodayFocusConfigure() {
        // Zero equals AppWidgetManager.INVALID_APPWIDGET_ID, so if the intent carries no id the
        // check in onCreate ends the activity.
        this.widgetId = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.configure_common);
        setupWindow();
        initViews();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) this.widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // No result is set on this path, so the activity keeps its default cancelled result.
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            // The cancelled result is set before finishing, so the host does not keep the new
            // widget; returning false reports the key as not consumed.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveWidget() {
        IDItem item = new IDItem();
        // Alpha is the raw seek bar progress, which is 100 unless the user moved it.
        item.setAlpha(this.opacitySeekBar.getProgress());
        item.setWidgetType(12);
        item.setWidgetId(this.widgetId);
        item.setColor(this.color);
        // Loads the items already saved for type 12 and appends this one without checking for an
        // entry with the same widget id. The whole list is then written back as JSON under
        // TYPE_TODAY_FOCUS.
        List<IDItem> itemList = FocusWidgetUtil.loadItemListByType(this, 12);
        itemList.add(item);
        PrefsHelper.putString(this, "TYPE_TODAY_FOCUS", new Gson().toJson(itemList));
        // The widget is drawn from the new item before the result goes back to the host.
        FocusWidgetUpdater.updateTodayFocusWidget(this, item);
        finishWithResult();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        opacitySeekBar = findViewById(R.id.sb_opacity);
        opacityText = findViewById(R.id.tv_opacity);
        exampleImage = findViewById(R.id.img_eg);
        widgetImage = findViewById(R.id.img_widget);
        completedLayout = findViewById(R.id.ll_completed);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        completedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWidget();
            }
        });

        // Progress is set before the listener is attached, so this first value updates neither the
        // text nor the preview; the preview is drawn explicitly further down.
        opacitySeekBar.setProgress(100);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityText.setText("" + progress);
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        List<Boolean> selectedStates = new ArrayList<>();
        for (int paletteColor : PieChartThemes.deepPalette) {
            selectedStates.add(false);
        }
        // Marks the first colour selected to agree with the initial color field.
        selectedStates.set(0, true);
        adapter = new ColorAdapter(this, selectedStates, PieChartThemes.deepPalette);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // only the tapped colour stays selected
                for (int i = 0; i < selectedStates.size(); i++) {
                    // For example, with states [true,false,false] and a tap on position 2, index 0
                    // becomes false and index 2 becomes true, giving [false,false,true]. Tapping
                    // the item that is already selected changes nothing.
                    if (i == position && !selectedStates.get(i)) {
                        selectedStates.set(i, true);
                    } else if(i != position && selectedStates.get(i)){
                        selectedStates.set(i, false);
                    }
                }
                // A full rebind refreshes both the old and the new tick, because the adapter reads
                // this same list object.
                adapter.notifyDataSetChanged();
                color = PieChartThemes.deepPalette[position];
                updatePreview();
            }
        });
        // Draws the first preview from the default colour and progress 100, before any input.
        updatePreview();
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The click listener was set above, before attaching, so every holder the adapter creates
        // receives it.
        recyclerView.setAdapter(adapter);
    }

    private void finishWithResult() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        // RESULT_OK with the widget id tells the widget host that configuration finished.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clears the translucent status flag added above, so only translucent navigation remains
        // and the status bar is painted white.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.white));
    }

    private void updatePreview() {
        // Renders the card from the current colour and progress; this runs on every progress
        // change and every colour tap.
        Bitmap bitmap = FocusImageRenderer.createTodayFocusCard(this, color, opacitySeekBar.getProgress());
        exampleImage.setImageBitmap(bitmap);
    }
}
