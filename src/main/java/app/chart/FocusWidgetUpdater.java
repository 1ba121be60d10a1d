/*
 * Builds the home-screen widget views for five layouts: a tag pie chart, today's total, a weekly
 * bar chart, a monthly calendar and a pet scene. Each one is pushed to AppWidgetManager for a
 * single widget id. Every update method starts a fresh RemoteViews, fills it from FocusWidgetUtil
 * and WidgetStateStore lookups and FocusImageRenderer bitmaps, and publishes it with one
 * updateAppWidget call at the end. Bitmap sizes come from an explicit Size argument first, then
 * the stored size for the widget id, then fixed fallbacks. Taps are wired as broadcasts to the
 * provider classes with the actions jump, settings and refresh; the settings and refresh intents,
 * and the pet scene's jump intent, carry the IDItem as Gson JSON. The class keeps no fields, so
 * each call reads all of its state again.
 */
package app.chart;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.graphics.ColorUtils;

import com.google.gson.Gson;
import app.widget.FocusWidgetProvider;
import app.widget.draw.DateUtils;
import app.widget.draw.FocusImageRenderer;
import app.widget.draw.WidgetBackground;
import app.widget.draw.WidgetStateStore;

import com.dorvolor.focusFighting.R;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MonthDataModel;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.WidgetFocusState;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.MonthlyFocusWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.PetSceneWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.PieChartWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.WeeklyFocusWidget;

import java.util.Date;
import java.util.List;

/**
 * Widget 更新协调器（仅负责调度）。
 *
 * <p>实际的数据查询在 {@link FocusWidgetUtil} 中，图形绘制在 {@link app.widget.draw} 包中。
 * 本类只按 widget 类型把"取数 + 画图 + 绑定点击事件"串起来。</p>
 */
public class FocusWidgetUpdater {

    // ---------- 饼图 ----------

    public static void updatePieChartWidget(Context context, IDItem idItem, Size... sizes) {
        // Builds the pie-chart widget in one pass: colours, header icons, rounded background,
        // today's date texts, the chart, and then three tap targets. buildWidgetColors must return
        // at least two entries: index 0 is the background colour and index 1 is the theme colour
        // used for the texts and the divider.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_pie_chart);

        int baseColor = idItem.getColor();
        int transparency = idItem.getAlpha();
        int widgetId = idItem.getWidgetId();
        int[] baseColors = FocusWidgetUtil.buildWidgetColors(baseColor, transparency);
        int bgColor = baseColors[0];
        int theme = baseColors[1];

        // 顶栏图标
        int res;
        // The tint is picked in a fixed order. isPresetColorValue is tested before isPresetColor,
        // so a colour matching both gets the black icons, and a colour matching neither gets the
        // light set. The refresh icon is set inside each branch, while the settings icon id is
        // carried out in res and set once afterwards.
        if (FocusWidgetUtil.isPresetColorValue(baseColor)) {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_black);
            res = R.drawable.icon_settings_black;
        } else if (FocusWidgetUtil.isPresetColor(baseColor)) {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_dark);
            res = R.drawable.icon_settings_dark;
        } else {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_light);
            res = R.drawable.icon_settings_light;
        }
        rv.setImageViewResource(R.id.settings, res);

        // 圆角背景
        int w, h;
        Bitmap bg;
        // Size precedence is the explicit Size argument, then the stored size for this widget id,
        // then a fixed 321 by 324. Only sizes[0] is read when several sizes are passed. On the
        // stored path getWidgetSize is called twice, once to test it and once to read it.
        if (sizes != null && sizes.length != 0) {
            w = sizes[0].getWidth();
            h = sizes[0].getHeight();
            bg = FocusImageRenderer.createHeaderBackground(w, h, 20, bgColor, context);
        } else if (FocusWidgetUtil.getWidgetSize(context, widgetId) == null) {
            bg = FocusImageRenderer.createHeaderBackground(321, 324, 20, bgColor, context);
        } else {
            Size wSize = FocusWidgetUtil.getWidgetSize(context, widgetId);
            w = wSize.getWidth();
            h = wSize.getHeight();
            bg = FocusImageRenderer.createHeaderBackground(w, h, 20, bgColor, context);
        }
        rv.setImageViewBitmap(R.id.img_bg, bg);

        // 日期信息
        String[] today = FocusWidgetUtil.getTodayDateTexts();
        // The four date texts share the theme color at different alphas. getTodayDateTexts must return
        // at least four entries, which fill tv_day, tv_week_en, tv_week_cn and tv_date in that
        // order.
        rv.setTextColor(R.id.tv_day, ColorUtils.setAlphaComponent(theme, 0xff));
        rv.setTextColor(R.id.tv_week_en, ColorUtils.setAlphaComponent(theme, 0x66));
        rv.setTextColor(R.id.tv_week_cn, ColorUtils.setAlphaComponent(theme, 0x98));
        rv.setTextColor(R.id.tv_date, ColorUtils.setAlphaComponent(theme, 0x66));
        // The divider pill uses the theme colour at alpha 60 out of 255, fainter than any of the
        // date texts.
        rv.setImageViewBitmap(R.id.img_divider_date,
                FocusImageRenderer.createPillBitmap(0.5f, 24.0f, 1, ColorUtils.setAlphaComponent(theme, 60), context));
        rv.setTextViewText(R.id.tv_day, today[0]);
        rv.setTextViewText(R.id.tv_week_en, today[1]);
        rv.setTextViewText(R.id.tv_week_cn, today[2]);
        rv.setTextViewText(R.id.tv_date, today[3]);

        // 饼图
        rv.setImageViewBitmap(R.id.img_chart,
                FocusImageRenderer.createTagPieChart(FocusWidgetUtil.loadTagList(context), baseColor, transparency, context));

        // 点击：跳转 + 设置 + 刷新
        Intent intent = new Intent(context, WeeklyFocusWidget.class);
        // The chart body broadcasts jump to WeeklyFocusWidget with request code 0 and no extras.
        // Every widget that builds this same intent therefore gets the same PendingIntent.
        intent.setComponent(new ComponentName(context, WeeklyFocusWidget.class));
        intent.setAction("jump");
        rv.setOnClickPendingIntent(R.id.ll_pie,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        Intent intent2 = new Intent(context, PieChartWidget.class);
        // Settings and refresh use request codes widgetId*2 and widgetId*2+1, so widget 7 gets 14
        // and 15. Intent matching ignores extras, so these per-widget codes keep each widget's
        // PendingIntent, and the idItem JSON it carries, apart from another widget's. Even and odd
        // codes also keep the two actions from sharing a code across widgets.
        intent2.setComponent(new ComponentName(context, PieChartWidget.class));
        intent2.setAction("settings");
        intent2.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.settings,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2, intent2, PendingIntent.FLAG_IMMUTABLE));

        Intent intent3 = new Intent(context, PieChartWidget.class);
        intent3.setComponent(new ComponentName(context, PieChartWidget.class));
        intent3.setAction("refresh");
        intent3.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.refresh,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2 + 1, intent3, PendingIntent.FLAG_IMMUTABLE));

        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    // ---------- 今日时长 ----------

    public static void updateTodayFocusWidget(Context context, IDItem idItem, Size... sizes) {
        // Follows the same steps as the pie widget, but draws two stacked rounded bitmaps for
        // background and foreground and shows the minutes total as an image. Here the jump tap is
        // bound first, and it targets FocusWidgetProvider rather than WeeklyFocusWidget.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_today_focus);

        int baseColor = idItem.getColor();
        int transparency = idItem.getAlpha();
        int widgetId = idItem.getWidgetId();
        int[] baseColors = FocusWidgetUtil.buildWidgetColors(baseColor, transparency);
        int bgColor = baseColors[0];
        int theme = baseColors[1];

        // 点击进入详情
        Intent jumpIntent = new Intent(context, FocusWidgetProvider.class);
        jumpIntent.setComponent(new ComponentName(context, FocusWidgetProvider.class));
        jumpIntent.setAction("jump");
        rv.setOnClickPendingIntent(R.id.ll_today_focus,
                PendingIntent.getBroadcast(context, 0, jumpIntent, PendingIntent.FLAG_IMMUTABLE));

        // 顶栏图标
        int res;
        if (FocusWidgetUtil.isPresetColorValue(baseColor)) {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_black);
            res = R.drawable.icon_settings_black;
        } else if (FocusWidgetUtil.isPresetColor(baseColor)) {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_dark);
            res = R.drawable.icon_settings_dark;
        } else {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_light);
            res = R.drawable.icon_settings_light;
        }
        rv.setImageViewResource(R.id.settings, res);

        // 圆角矩形背景
        int w;
        int h;
        // Both layers use the same size precedence (explicit Size, stored size, then 321 by 324).
        // It is resolved again before the second bitmap, so both layers get the same w and h as
        // long as the stored size returns the same value.
        if (sizes != null && sizes.length != 0) {
            w = sizes[0].getWidth();
            h = sizes[0].getHeight();
        } else if (FocusWidgetUtil.getWidgetSize(context, widgetId) != null) {
            Size wSize = FocusWidgetUtil.getWidgetSize(context, widgetId);
            w = wSize.getWidth();
            h = wSize.getHeight();
        } else {
            w = 321;
            h = 324;
        }
        // Unlike createHeaderBackground in the other widgets, both layer helpers take transparency
        // as well as bgColor.
        rv.setImageViewBitmap(R.id.img_bg, FocusImageRenderer.createRoundedRectBitmap(w, h, 20, bgColor, transparency, context));
        if (sizes != null && sizes.length != 0) {
            w = sizes[0].getWidth();
            h = sizes[0].getHeight();
        } else if (FocusWidgetUtil.getWidgetSize(context, widgetId) != null) {
            Size wSize = FocusWidgetUtil.getWidgetSize(context, widgetId);
            w = wSize.getWidth();
            h = wSize.getHeight();
        } else {
            w = 321;
            h = 324;
        }
        rv.setImageViewBitmap(R.id.img_bg_2, FocusImageRenderer.createRoundedForegroundBitmap(w, h, 20, bgColor, transparency, context));

        // 标题 + 时长
        rv.setImageViewBitmap(R.id.img_title,
                FocusImageRenderer.createCenteredTextBitmap("今日专注", 56, 14, theme, 14, context));
        // getDisplayMinutes is read on every update, so the shown total changes only when this
        // method runs again.
        rv.setImageViewBitmap(R.id.img_times,
                FocusImageRenderer.createDurationText(FocusWidgetUtil.getDisplayMinutes(context), context, theme));

        // 点击：设置 + 刷新
        Intent intent2 = new Intent(context, FocusWidgetProvider.class);
        // Uses the same request-code scheme as the pie widget, but the component is
        // FocusWidgetProvider. Its PendingIntents therefore differ from the pie widget's even for
        // an equal widget id.
        intent2.setComponent(new ComponentName(context, FocusWidgetProvider.class));
        intent2.setAction("settings");
        intent2.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.settings,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2, intent2, PendingIntent.FLAG_IMMUTABLE));

        Intent intent3 = new Intent(context, FocusWidgetProvider.class);
        intent3.setComponent(new ComponentName(context, FocusWidgetProvider.class));
        intent3.setAction("refresh");
        intent3.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.refresh,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2 + 1, intent3, PendingIntent.FLAG_IMMUTABLE));

        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    // ---------- 本周柱状图 ----------

    public static void updateWeeklyFocusWidget(Context context, IDItem idItem, Size... sizes) {
        // Draws a seven-day bar chart: weekday labels, a header, a daily average, five y-axis
        // labels, and seven bars scaled to a rounded maximum.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_weekly_focus);

        int baseColor = idItem.getColor();
        int transparency = idItem.getAlpha();
        int widgetId = idItem.getWidgetId();
        // These id arrays fix the counts the loops below rely on: five axis labels, seven weekday
        // labels and seven bars.
        int[] timeViewIds = new int[]{R.id.img_time_1, R.id.img_time_2, R.id.img_time_3,
                R.id.img_time_4, R.id.img_time_5};
        int[] weekViewIds = new int[]{R.id.img_week1, R.id.img_week2, R.id.img_week3,
                R.id.img_week4, R.id.img_week5, R.id.img_week6, R.id.img_week7};
        int[] barViewIds = new int[]{R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3,
                R.id.img_4, R.id.img_5, R.id.img_6};

        int[] colors = FocusWidgetUtil.buildWidgetColors(baseColor, transparency);
        int bgColor = colors[0];
        int theme = colors[1];
        // Secondary texts use the theme colour at alpha 76 for the average line. Alpha 127 out of
        // 255 is used for the axis labels and for the weekday labels that are not today.
        int labelSubColor = ColorUtils.setAlphaComponent(theme, 76);
        int labelDimColor = ColorUtils.setAlphaComponent(theme, 127);

        // 周几标签，今天显示为"今"
        List<String> weekLabels = FocusWidgetUtil.getWeekLabels(context);
        // getWeekLabels must return at least seven entries. The column whose index equals
        // getWeekOffset gets the label 今 in full theme colour. An offset outside 0 to 6 highlights
        // no column.
        int dayOffset = FocusWidgetUtil.getWeekOffset(context);
        for (int i = 0; i < 7; i++) {
            int weekViewId = weekViewIds[i];
            // Concatenating with an empty string turns a null label into the text null instead of
            // throwing.
            String str = "" + weekLabels.get(i);
            int labelColor = labelDimColor;
            if (i == dayOffset) {
                labelColor = theme;
                str = "今";
            }
            rv.setImageViewBitmap(weekViewId,
                    FocusImageRenderer.createCenteredTextBitmap(str, 16, 16, labelColor, 10, context));
        }

        int w, h;
        Bitmap bg;
        // Same size precedence as the pie widget, but with corner radius 12 and a 321 by 148
        // fallback.
        if (sizes != null && sizes.length != 0) {
            w = sizes[0].getWidth();
            h = sizes[0].getHeight();
            bg = FocusImageRenderer.createHeaderBackground(w, h, 12, bgColor, context);
        } else if (FocusWidgetUtil.getWidgetSize(context, widgetId) != null) {
            Size wSize = FocusWidgetUtil.getWidgetSize(context, widgetId);
            bg = FocusImageRenderer.createHeaderBackground(wSize.getWidth(), wSize.getHeight(), 12, bgColor, context);
        } else {
            w = 321;
            h = 148;
            bg = FocusImageRenderer.createHeaderBackground(w, h, 12, bgColor, context);
        }

        rv.setImageViewBitmap(R.id.img_bg, bg);
        rv.setImageViewBitmap(R.id.img_title1,
                FocusImageRenderer.createCenteredTextBitmap("本周专注时长", 84, 14, theme, 14, context));

        int res;
        // isPresetColorValue is not consulted here, so the icons are only ever dark or light.
        // isDark also selects the bar style below.
        boolean isDark = FocusWidgetUtil.isPresetColor(baseColor);
        if (isDark) {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_dark);
            res = R.drawable.icon_settings_dark;
        } else {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_light);
            res = R.drawable.icon_settings_light;
        }
        rv.setImageViewResource(R.id.settings, res);

        // loadWeekList must hold at least seven values. Index 0 seeds the maximum, so an empty
        // array fails here. weekTotal is the sum, divided by 7 only for display with integer
        // truncation: a sum of 100 shows 14 minutes.
        int[] weekList = FocusWidgetUtil.loadWeekList(context);
        int maxWeek = weekList[0];
        int weekTotal = 0;
        for (int i = 0; i < weekList.length; i++) {
            if (weekList[i] > maxWeek) maxWeek = weekList[i];
            weekTotal += weekList[i];
        }

        rv.setImageViewBitmap(R.id.img_title2,
                FocusImageRenderer.createCenteredTextBitmap("每日平均：" + DateUtils.formatMinutes(weekTotal / 7), 110, 14, labelSubColor, 12, context));

        // Y 轴刻度
        int minLabelVal = maxWeek;
        // With no data at all, the axis defaults to a maximum of 120, so the labels still show a
        // non-zero scale.
        if (weekTotal == 0) minLabelVal = 60 * 2;
        // Rounds the axis maximum up to a multiple of 30. A largest day of 95 gives ceil(3.17) *
        // 30 = 120, while a largest day of exactly 90 stays 90.
        int scaleMax = (int) Math.ceil(minLabelVal / 30.0) * 30;
        for (int i = 0; i < 5; i++) {
            // Labels run from top to bottom as 4/4, 3/4, 2/4 and 1/4 of scaleMax, using integer
            // division. For 120 they are 120, 90, 60 and 30, and the bottom slot is replaced by
            // the literal 0.
            String str = DateUtils.formatMinutes((4 - i) * scaleMax / 4);
            if (i == 4) str = "0";
            rv.setImageViewBitmap(timeViewIds[i], FocusImageRenderer.createRightAlignedTextBitmap(str, 46, 14, labelDimColor, 10, context));
        }

        // 7 根柱子
        for (int i = 0; i < 7; i++) {
            // scaleMax is never below the largest day, so progress stays within 0 to 1 for
            // non-negative values.
            double progress = (double) weekList[i] / scaleMax;
            // Only the fraction and isDark reach the bar bitmap; the theme colour does not.
            rv.setImageViewBitmap(barViewIds[i], FocusImageRenderer.createProgressBar(progress, isDark));
        }

        // 点击
        Intent intent = new Intent(context, WeeklyFocusWidget.class);
        intent.setComponent(new ComponentName(context, WeeklyFocusWidget.class));
        intent.setAction("jump");
        rv.setOnClickPendingIntent(R.id.ll_week,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        Intent intent2 = new Intent(context, WeeklyFocusWidget.class);
        intent2.setComponent(new ComponentName(context, WeeklyFocusWidget.class));
        intent2.setAction("settings");
        intent2.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.settings,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2, intent2, PendingIntent.FLAG_IMMUTABLE));

        Intent intent3 = new Intent(context, WeeklyFocusWidget.class);
        intent3.setComponent(new ComponentName(context, WeeklyFocusWidget.class));
        intent3.setAction("refresh");
        intent3.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.refresh,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2 + 1, intent3, PendingIntent.FLAG_IMMUTABLE));

        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    // ---------- 月度专注 ----------

    public static void updateMonthlyWidget(Context context, IDItem idItem, Size... sizes) {
        // Builds a six-week calendar: background, icons, weekday labels, a five-dot legend, the
        // month title and total, then 42 day badges and the visibility of the last two rows.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_monthly_focus);

        int baseColor = idItem.getColor();
        int transparency = idItem.getAlpha();
        int widgetId = idItem.getWidgetId();
        int[] weekViewIds = new int[]{R.id.tv_week1, R.id.tv_week2, R.id.tv_week3,
                R.id.tv_week4, R.id.tv_week5, R.id.tv_week6, R.id.tv_week7};

        int[] colors = FocusWidgetUtil.buildWidgetColors(baseColor, transparency);
        int bgColor = colors[0];
        int theme = colors[1];
        // (int)(255 * 0.5) truncates 127.5 to 127, so the dim labels sit just under half opacity.
        int labelDimColor = ColorUtils.setAlphaComponent(theme, (int) (255 * 0.5));

        // isDark drives three things: the icon set, the white count colour below, and the badge
        // style passed to createDayBadge.
        boolean isDark = FocusWidgetUtil.isPresetColor(baseColor);
        int w;
        int h;
        Bitmap bg;
        // Same size precedence as the pie widget, with a 338 by 354 fallback.
        if (sizes != null && sizes.length != 0) {
            w = sizes[0].getWidth();
            h = sizes[0].getHeight();
            bg = FocusImageRenderer.createHeaderBackground(w, h, 20, bgColor, context);
        } else if (FocusWidgetUtil.getWidgetSize(context, widgetId) == null) {
            bg = FocusImageRenderer.createHeaderBackground(338, 354, 20, bgColor, context);
        } else {
            Size wSize = FocusWidgetUtil.getWidgetSize(context, widgetId);
            w = wSize.getWidth();
            h = wSize.getHeight();
            bg = FocusImageRenderer.createHeaderBackground(w, h, 20, bgColor, context);
        }
        rv.setImageViewBitmap(R.id.img_bg, bg);

        // 顶栏图标
        int settingIcon;
        if (isDark) {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_dark);
            settingIcon = R.drawable.icon_settings_dark;
        } else {
            rv.setImageViewResource(R.id.refresh, R.drawable.icon_refresh_light);
            settingIcon = R.drawable.icon_settings_light;
        }
        rv.setImageViewResource(R.id.settings, settingIcon);
        // Preset dark colors draw the legend and badge counts in white instead of
        // PieChartThemes.highlightColor.
        int countColor = PieChartThemes.highlightColor;
        if (isDark) {
            countColor = Color.parseColor("#FFFFFFFF");
        }

        // 周几标签
        List<String> weekLabels = FocusWidgetUtil.getWeekLabels(context);
        // Unlike the weekly widget there is no highlight for today. All seven labels get the dim
        // colour and are set as text, not as bitmaps.
        for (int i = 0; i < 7; i++) {
            int weekViewId = weekViewIds[i];
            rv.setTextColor(weekViewId, labelDimColor);
            rv.setTextViewText(weekViewId, weekLabels.get(i));
        }

        // 图例 5 个圆点 alpha 渐变
        int[] circleViewIds = new int[]{R.id.image_circle_0, R.id.image_circle_1, R.id.image_circle_2,
                R.id.image_circle_3, R.id.image_circle_4};
        for (int i = 0; i < 5; i++) {
            // Opacity falls by a fifth per dot, from 255 on the first dot to about 51 on the last.
            // The cast truncates each product, so a value can land one below the exact multiple.
            int alpha = (int) (255.0 * (1.0 - 0.2 * i));
            rv.setImageViewBitmap(circleViewIds[i],
                    FocusImageRenderer.createCircleBitmap(context, 8, 8, ColorUtils.setAlphaComponent(countColor, alpha)));
        }

        // buildMonthData supplies everything the grid reads: the month number, the total, the
        // inclusive start and end indices of the current cells, a per-cell value array, and a day
        // array indexed like dayViewIds.
        MonthDataModel monthDataModel = FocusWidgetUtil.buildMonthData(context);
        // Cell ids run row by row, six rows of seven, so index i sits in row i / 7 and column i %
        // 7. For example, index 30 is img_4_2.
        int[] dayViewIds = new int[]{R.id.img_0_0, R.id.img_0_1, R.id.img_0_2, R.id.img_0_3,
                R.id.img_0_4, R.id.img_0_5, R.id.img_0_6, R.id.img_1_0, R.id.img_1_1,
                R.id.img_1_2, R.id.img_1_3, R.id.img_1_4, R.id.img_1_5, R.id.img_1_6,
                R.id.img_2_0, R.id.img_2_1, R.id.img_2_2, R.id.img_2_3, R.id.img_2_4,
                R.id.img_2_5, R.id.img_2_6, R.id.img_3_0, R.id.img_3_1, R.id.img_3_2,
                R.id.img_3_3, R.id.img_3_4, R.id.img_3_5, R.id.img_3_6, R.id.img_4_0,
                R.id.img_4_1, R.id.img_4_2, R.id.img_4_3, R.id.img_4_4, R.id.img_4_5,
                R.id.img_4_6, R.id.img_5_0, R.id.img_5_1, R.id.img_5_2, R.id.img_5_3,
                R.id.img_5_4, R.id.img_5_5, R.id.img_5_6};

        // 标题
        rv.setImageViewBitmap(R.id.img_title1,
                FocusImageRenderer.createCenteredTextBitmap((monthDataModel.getMonth()) + "月专注日历", 84, 14, theme, 14, context));
        rv.setImageViewBitmap(R.id.img_total,
                FocusImageRenderer.createCenteredTextBitmap("本月累计" + DateUtils.formatMinutes(monthDataModel.getTotal()), 100, 14, labelDimColor, 12, context));
        int[] timeViewIds = new int[]{R.id.tv_duration_0, R.id.tv_duration_1, R.id.tv_duration_2,
                R.id.tv_duration_3, R.id.tv_duration_4};
        // The five tv_duration views are only recoloured with the theme colour; this method never
        // sets their text.
        for (int i = 0; i < 5; i++) {
            rv.setTextColor(timeViewIds[i], theme);
        }

        for (int i = 0; i < 42; i++) {
            boolean isCurrent = true;
            // Cells before startIndex or after endIndex are passed to createDayBadge as not
            // current. Both bounds are inclusive.
            if (i < monthDataModel.getStartIndex() || i > monthDataModel.getEndIndex()) {
                isCurrent = false;
            }

            String timeStr = "";
            int level = 0;
            // Cells past the end of valueList, or with a value of zero or less, keep empty text
            // and level 0.
            if (i >= 0 && i < monthDataModel.getValueList().length) {
                int time = monthDataModel.getValueList()[i];
                if (time > 0) {
                    timeStr = DateUtils.formatMinutes(time);
                    level = 2;
                    // Levels by value are: above 720 gives 5, 481 to 720 gives 4, 301 to 480 gives
                    // 3, 121 to 300 gives 2, and 1 to 120 gives 1. A value of 200 fails every test
                    // and keeps the 2 set first, while 90 reaches the last branch and becomes 1.
                    if (time > 720) {
                        level = 5;
                    } else if (time > 480) {
                        level = 4;
                    } else if (time > 300) {
                        level = 3;
                    } else if (time <= 120) {
                        level = 1;
                    }
                }
            }
            // getDayList must hold at least 42 entries, because it is indexed for every cell
            // without a length check.
            rv.setImageViewBitmap(dayViewIds[i], FocusImageRenderer.createDayBadge(monthDataModel.getDayList()[i], timeStr, level, theme, countColor, isDark, transparency, context, isCurrent));
        }

        // 控制第5/6周行的可见性
        if (monthDataModel.getEndIndex() < 28) {
            rv.setViewVisibility(R.id.ll_line_5, View.GONE);
        } else {
            rv.setViewVisibility(R.id.ll_line_5, View.VISIBLE);
        }
        if (monthDataModel.getEndIndex() < 35) {
            rv.setViewVisibility(R.id.ll_line_6, View.GONE);
        } else {
            rv.setViewVisibility(R.id.ll_line_6, View.VISIBLE);
        }

        // 点击
        Intent intent = new Intent(context, WeeklyFocusWidget.class);
        intent.setComponent(new ComponentName(context, WeeklyFocusWidget.class));
        intent.setAction("jump");
        rv.setOnClickPendingIntent(R.id.ll_month,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        Intent intent2 = new Intent(context, MonthlyFocusWidget.class);
        intent2.setComponent(new ComponentName(context, MonthlyFocusWidget.class));
        intent2.setAction("settings");
        intent2.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.settings,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2, intent2, PendingIntent.FLAG_IMMUTABLE));

        Intent intent3 = new Intent(context, MonthlyFocusWidget.class);
        intent3.setComponent(new ComponentName(context, MonthlyFocusWidget.class));
        intent3.setAction("refresh");
        intent3.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.refresh,
                PendingIntent.getBroadcast(context, idItem.getWidgetId() * 2 + 1, intent3, PendingIntent.FLAG_IMMUTABLE));

        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    // ---------- 宠物场景 ----------

    public static void updatePetSceneWidget(Context context, IDItem idItem, Size... sizes) {
        // Composes the pet scene from four parts: a day or night backdrop, today's total, an
        // optional live chronometer driven by the stored focus state, and either a loaded pet
        // image or a bundled default. It takes no colour or alpha from idItem and binds only the
        // jump tap.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_pet_scene);

        int widgetId = idItem.getWidgetId();

        // 隐藏默认图片
        rv.setViewVisibility(R.id.img_default, View.GONE);

        // 是否专注
        boolean isWork = WidgetStateStore.getFocusStatus(context);
        // 是否为小尺寸宠物
        boolean isMini = idItem.isMini();

        // 计时字号、提示文字控件与上下留白
        int timerTextSize = 40;
        int focusTextSize = 14;
        int tvId = R.id.tv_extent_big;
        // The defaults fit the full-size layout: text sizes 40 and 14, the big hint view, and the
        // 24 bottom padding. The mini branch switches all of these and also hides the top padding,
        // which the full-size path never touches.
        rv.setViewVisibility(R.id.layout_padding_bottom8, View.GONE);
        rv.setViewVisibility(R.id.layout_padding_bottom24, View.VISIBLE);
        if (isMini) {
            timerTextSize = 24;
            focusTextSize = 12;
            rv.setViewVisibility(R.id.layout_padding_top, View.GONE);
            rv.setViewVisibility(R.id.layout_padding_bottom8, View.VISIBLE);
            rv.setViewVisibility(R.id.layout_padding_bottom24, View.GONE);
            tvId = R.id.tv_extent_mini;
        }

        // 计算背景大小
        Size widgetSize = FocusWidgetUtil.getWidgetSize(context, widgetId);
        // An explicit Size replaces the stored one, and the fallback applies only when both are
        // missing: 321 square, or 158 square for mini. sizes.length is read without a null check;
        // a varargs call with no arguments passes an empty array.
        if (sizes.length > 0) widgetSize = sizes[0];
        if (widgetSize == null) {
            widgetSize = new Size(321, 321);
            if (isMini) widgetSize = new Size(158, 158);
        }

        // 场景背景
        boolean isNight = WidgetBackground.isNightTime();
        // Text uses one fixed colour by day and white at night. The same colour is later applied
        // to the chronometer.
        int textColor = Color.parseColor("#FF284508");
        if (isNight) {
            textColor = Color.parseColor("#FFFFFFFF");
        }
        // The backdrop is thumbnailed to the widget width with isWork passed along. Mini widgets
        // then rescale it, centred, by 1.4. Finally it is clipped to a rounded cover with radius
        // 20.
        Bitmap petSceneBitmap = FocusImageRenderer.createThumbnail(context, WidgetBackground.loadPetSceneBitmap(context, isNight), widgetSize.getWidth(), isWork);
        if (isMini) {
            petSceneBitmap = FocusImageRenderer.scaleBitmapCentered(context, widgetSize.getWidth(), widgetSize.getHeight(), 1.4f, petSceneBitmap);
        }
        rv.setImageViewBitmap(R.id.img_bg, FocusImageRenderer.createRoundedCoverImage(context, widgetSize.getWidth(), widgetSize.getHeight(), 20, petSceneBitmap));
        rv.setImageViewBitmap(R.id.img_bg_shader, FocusImageRenderer.createCardBackground(context, widgetSize.getWidth(), widgetSize.getHeight(), 20));
        rv.setImageViewBitmap(R.id.img_focus, FocusImageRenderer.createCenteredTextBitmap("今日已专注：" + DateUtils.formatMinutes(FocusWidgetUtil.getDisplayMinutes(context)), 150, 20, textColor, focusTextSize, context, ""));

        // 点击：跳转详情
        Intent intent = new Intent(context, PetSceneWidget.class);
        intent.setComponent(new ComponentName(context, PetSceneWidget.class));
        intent.setAction("jump");
        intent.putExtra("idItem", new Gson().toJson(idItem));
        rv.setOnClickPendingIntent(R.id.ll_pet,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        // 计时器：倒计时显示剩余时长，正计时只在开始后 5 小时内显示
        WidgetFocusState widgetFocusState = WidgetStateStore.getFocusState(context);
        boolean showFocusTime = false;
        // The timer block starts INVISIBLE, so it keeps its space in the layout. It becomes
        // VISIBLE only for a countdown that has not ended or a count-up still inside its window. A
        // null state or an unparsable date leaves it hidden.
        rv.setViewVisibility(R.id.layout_timer, View.INVISIBLE);
        if (widgetFocusState != null) {
            rv.setInt(R.id.timer, "setTextColor", textColor);
            rv.setFloat(R.id.timer, "setTextSize", timerTextSize);
            Date now = new Date();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Date endDate = DateUtils.parseWithPattern(widgetFocusState.getEndDate(), "yyyy-MM-dd HH:mm:ss");
            Date startDate = DateUtils.parseWithPattern(widgetFocusState.getStartDate(), "yyyy-MM-dd HH:mm:ss");
            // Multiplying by 1000 turns getPauseTime into milliseconds for the chronometer bases,
            // so the stored value is in seconds.
            int pauseTime = widgetFocusState.getPauseTime() * 1000;
            if (endDate != null && startDate != null) {
                if (widgetFocusState.isCountdown()) {
                    // 倒数计时
                    if (!endDate.before(now)) {
                        showFocusTime = true;
                        rv.setViewVisibility(R.id.layout_timer, View.VISIBLE);
                        // A counting-down chronometer shows base minus elapsedRealtime. Setting
                        // base to elapsedRealtime plus (end − now) therefore shows the time left:
                        // an end 600 seconds away starts at 600 seconds, plus the second added
                        // below.
                        long base = elapsedRealtime + endDate.getTime() - now.getTime();
                        // A focus state of -1 is treated as paused. The chronometer is bound
                        // stopped, because the last argument is false, and it freezes at pauseTime
                        // plus the extra second. The hint reads 暂停中….
                        boolean isStop = widgetFocusState.getFocusState() == -1;
                        if (isStop) {
                            base = elapsedRealtime + pauseTime;
                            rv.setViewVisibility(tvId, View.VISIBLE);
                            rv.setTextViewText(tvId, "暂停中…");
                        } else {
                            rv.setViewVisibility(tvId, View.GONE);
                        }
                        // The added 1000 ms makes the first displayed value one second above end
                        // minus now, for example 601 seconds for an end exactly 600 seconds ahead.
                        base = base + 1000;
                        rv.setChronometerCountDown(R.id.timer, true);
                        rv.setChronometer(R.id.timer, base, "%tH:%tM:%tS", !isStop);
                    }
                } else {
                    // 正计时
                    long maxCountUpMillis = 5 * 60 * 60 * 1000;
                    // The 5-hour window is 18,000,000 ms and fits in an int. A start 2 hours ago
                    // shows the timer, while a start 6 hours ago, or one still in the future,
                    // leaves it hidden.
                    if (!startDate.after(now) && now.getTime() - startDate.getTime() < maxCountUpMillis) {
                        showFocusTime = true;
                        rv.setViewVisibility(R.id.layout_timer, View.VISIBLE);
                        // Counting up, the chronometer shows elapsedRealtime minus base, so base =
                        // elapsedRealtime − (now − start) shows the time since start. A start 90 s
                        // ago gives elapsedRealtime − 90000. Unlike the countdown, no extra second
                        // is added.
                        long base = elapsedRealtime + startDate.getTime() - now.getTime();
                        boolean isStop = widgetFocusState.getFocusState() == -1;
                        if (isStop) {
                            rv.setViewVisibility(tvId, View.VISIBLE);
                            rv.setTextViewText(tvId, "暂停中…");
                            // While paused, base is set pauseTime behind elapsedRealtime, so the
                            // stopped chronometer shows exactly pauseTime.
                            base = elapsedRealtime - pauseTime;
                        } else {
                            if (widgetFocusState.isExtend()) {
                                rv.setViewVisibility(tvId, View.VISIBLE);
                                rv.setTextViewText(tvId, "延长计时");
                            } else {
                                rv.setViewVisibility(tvId, View.GONE);
                            }
                        }
                        rv.setChronometerCountDown(R.id.timer, false);
                        rv.setChronometer(R.id.timer, base, "%tH:%tM:%tS", !isStop);
                    }
                }
            }
        }

        // 宠物图片
        Bitmap spineBitmap = WidgetBackground.loadSpineImage(context, showFocusTime);
        // showFocusTime is true only when a timer was made visible, and it decides which image
        // loadSpineImage returns. Whichever pet view gets a bitmap, the other is set to null, so
        // only one pet image shows.
        if (spineBitmap != null) {
            Bitmap pet = FocusImageRenderer.scaleBitmapToFit(context, spineBitmap, !isWork, isMini, widgetSize);
            rv.setImageViewBitmap(R.id.img_pet, pet);
            rv.setImageViewBitmap(R.id.img_pet_default, null);
        } else {
            // The bundled fallback uses a fixed size for each state, scaled by 0.9, or 0.5 for
            // mini, and rounded up. A mini working pet becomes 48 by 80. A full-size resting pet
            // becomes 96 by 130, from 95.4 by 129.6.
            int petWidth = 106;
            int petHeight = 144;
            int petRes = R.drawable.default_pet_0;
            if (isWork) {
                petWidth = 96;
                petHeight = 160;
                petRes = R.drawable.default_pet_1;
            }
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), petRes);
            float sizeMinProportion = 0.9f;
            if (isMini) {
                sizeMinProportion = 0.5f;
            }
            Bitmap scaledDefault = FocusImageRenderer.scaleBitmapCentered(context, (int) Math.ceil(petWidth * sizeMinProportion), (int) Math.ceil(petHeight * sizeMinProportion), 1.0f, defaultBitmap);
            rv.setImageViewBitmap(R.id.img_pet_default, scaledDefault);
            rv.setImageViewBitmap(R.id.img_pet, null);
        }

        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    // ---------- 全量更新宠物场景 ----------

    public static void updateAllPetScenes(Context context) {
        // Redraws every pet-scene widget listed under the key PET_SCENE_STRING. No size is passed,
        // so each widget uses its stored size or the default.
        for (IDItem item : FocusWidgetUtil.loadItemList(context, "PET_SCENE_STRING")) {
            updatePetSceneWidget(context, item);
        }
    }
}
