/*
 * Activity shown when a weekly-focus widget is added: the user picks a colour from the cream
 * palette and an opacity, sees a weekly summary preview, and on confirming saves the settings and
 * returns the widget id to the host. Views are built in onCreate before the widget id is read. The
 * selection list is shared with ColorAdapter, and both seek bar changes and colour taps redraw the
 * preview from the color field and the progress. Back cancels, and the completed button saves with
 * RESULT_OK.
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

public class WeeklyFocusConfigure extends Activity {
    private int widgetId;
    private RecyclerView recyclerView;
    private ColorAdapter adapter;
    private SeekBar opacitySeekBar;
    private TextView opacityText;
    private ImageView exampleImage;
    private LinearLayout completedLayout;
    private ImageView backButton;
    /**
     * Defaults to the first cream colour, which matches the item marked selected at start, so
     * confirming straight away saves it.
     */
    private int color = PieChartThemes.creamPalette[0];

    public WeeklyFocusConfigure() {
        // Zero equals AppWidgetManager.INVALID_APPWIDGET_ID, so a launch without the id extra ends
        // in the check in onCreate.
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
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Ends the activity without setting a result, so the default cancelled result applies.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            // The cancelled result is set first so the host drops the new widget; false reports
            // the back key as not consumed.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void saveWidget() {
        IDItem item = new IDItem();
        // The stored alpha is the seek bar progress as is, 100 by default.
        item.setAlpha(this.opacitySeekBar.getProgress());
        item.setWidgetType(5);
        item.setWidgetId(this.widgetId);
        item.setColor(color);
        // Reads the saved items of type 5 and adds this one even if an entry for the same widget
        // id already exists. The full list is then serialised with Gson and saved under TYPE_WEEK.
        List<IDItem> itemList = FocusWidgetUtil.loadItemListByType(this, 5);
        itemList.add(item);
        PrefsHelper.putString(this, "TYPE_WEEK", new Gson().toJson(itemList));
        // Draws the widget from the new item before the activity reports success.
        FocusWidgetUpdater.updateWeeklyFocusWidget(this, item);
        finishWithResult();
    }


    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        opacitySeekBar = findViewById(R.id.sb_opacity);
        opacityText = findViewById(R.id.tv_opacity);
        exampleImage = findViewById(R.id.img_eg);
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

        // Set before the listener exists, so it triggers no text or preview update; the explicit
        // call further down draws the first preview.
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
        for (int paletteColor : PieChartThemes.creamPalette) {
            selectedStates.add(false);
        }
        // Selects the first colour so the tick agrees with the color field's default.
        selectedStates.set(0, true);
        adapter = new ColorAdapter(this, selectedStates, PieChartThemes.creamPalette);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // only the tapped colour stays selected
                for (int i = 0; i < selectedStates.size(); i++) {
                    // For example, with [true,false,false,false] and a tap on position 1, index 0
                    // is cleared and index 1 is set, leaving exactly one true entry. A repeated
                    // tap on the selected item leaves the list unchanged.
                    if (i == position && !selectedStates.get(i)) {
                        selectedStates.set(i, true);
                    } else if(i != position && selectedStates.get(i)){
                        selectedStates.set(i, false);
                    }
                }
                // Rebinds every item, so the tick leaves the old colour and appears on the new one
                // from the shared list.
                adapter.notifyDataSetChanged();
                color = PieChartThemes.creamPalette[position];
                updatePreview();
            }
        });
        // The first preview uses the cream default and progress 100.
        updatePreview();
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter's click listener is already set, so each holder created from here on gets
        // it.
        recyclerView.setAdapter(adapter);
    }

    private void finishWithResult() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        // Returns the widget id with RESULT_OK so the host keeps and shows the widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Lays content out behind the status bar and asks for dark status bar icons, which
            // suit the white status colour set below.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Removes the translucent status flag added in the block above, so translucent navigation
        // stays and the status bar takes the white colour.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.white));
    }

    private void updatePreview() {
        // Builds the weekly summary card from the current colour and progress; it is called on
        // every colour tap and every progress change.
        Bitmap bitmap = FocusImageRenderer.createWeeklySummaryCard(this, color, opacitySeekBar.getProgress());
        exampleImage.setImageBitmap(bitmap);
    }
}
