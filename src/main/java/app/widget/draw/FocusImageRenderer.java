/*
 * Draws the widget's chart, card and text images into ARGB_8888 bitmaps with the Android Canvas
 * API, and returns each bitmap to the caller. Most builders turn dp sizes into pixels by
 * multiplying by ceil(density); the card builders that take theme and alpha use the exact density
 * instead. Text is placed by a few helpers that centre a baseline in a box built from the text
 * size, and the pie charts combine drawPieSlice, polarToPoint and drawPieLabel. drawPieLabel reads
 * and updates three static fields holding the previous label's vertical span and side, so each pie
 * builder resets those fields before its slice loop and the label passes of two charts must not
 * interleave. Several builders draw fixed sample data rather than data passed in.
 */
package app.widget.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;

import androidx.core.graphics.ColorUtils;

import com.dorvolor.focusFighting.R;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.TagFocusModel;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.TodayFocusModel;
import app.chart.FocusWidgetUtil;
import app.chart.PieChartThemes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FocusImageRenderer {

    /**
     * Vertical span, in canvas pixels, of the last label drawPieLabel actually drew. The reset
     * value -100 lies above the canvas, so the first label of a chart fails both overlap tests
     * unless its own top is above -100.
     */
    private static float lastLabelTop, lastLabelBottom;
    /**
     * Holds endX < midX for the last drawn label, which is true when its leader line ran leftward.
     * drawPieLabel only suppresses a new label when this matches the new label's side.
     */
    private static boolean lastLabelOnRight;

    /**
     * Scales the bitmap to cover the whole canvas while keeping its aspect ratio, then multiplies
     * that size by scaleRatio around the centre. Example: canvas 200x100 and bitmap 100x100 give
     * whRatio 2 > 1, so the draw size is 200x200 and the top and bottom fall outside the canvas;
     * scaleRatio 0.5 shrinks that to 100x100, centred.
     */
    public static Bitmap scaleBitmapCentered(Context context, int width, int height, float scaleRatio, Bitmap bitmap) {

        float density = context.getResources().getDisplayMetrics().density;
        // Rounds the density up to a whole multiplier, for example 2.75 becomes 3, so a width of
        // 100 gives a 300-pixel bitmap instead of 275.
        int scale = (int) Math.ceil(density);
        int tempWidth = width * scale;
        int tempHeight = height * scale;

        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(Color.parseColor("#000000"));

        // The draw size depends on which side is relatively longer. When the canvas is wider than
        // the bitmap, the width is matched; otherwise the height is matched, so the other side
        // overflows.
        float drawWidth;
        float drawHeight;

        /**
         * 等比缩放
         */
        //计算宽高的比例
        float whRatio = tempWidth * 1.0f / tempHeight;
        //图片的宽高比例
        float bitmapRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
        //宽利用宽的比例计算高，高利用高的比例计算宽
        if (whRatio > bitmapRatio) {
            // The canvas is wider than the bitmap, so the width is matched and the height grows
            // past the canvas height.
            drawWidth = tempWidth;
            drawHeight = bitmap.getHeight() * drawWidth * 1.0f / bitmap.getWidth();
        } else {
            drawHeight = tempHeight;
            drawWidth = bitmap.getWidth() * drawHeight * 1.0f / bitmap.getHeight();
        }

        // Centres a rectangle of drawWidth*scaleRatio by drawHeight*scaleRatio on the canvas
        // centre. Any part outside the bitmap bounds is simply not drawn.
        RectF tempRectF = new RectF(tempWidth / 2f - (drawWidth * scaleRatio) / 2f,
                tempHeight / 2f - (drawHeight * scaleRatio) / 2f,
                tempWidth / 2f + (drawWidth * scaleRatio) / 2f,
                tempHeight / 2f + (drawHeight * scaleRatio) / 2f);

        // A null source rectangle draws the whole bitmap stretched into tempRectF.
        tempCanvas.drawBitmap(bitmap, null, tempRectF, tempPaint);
        return tempBitmap;
    }


    /**
     * Builds a donut chart of per-tag focus time on a 338x270 dp canvas, with an empty-state
     * message when the total is not positive. The list passed in is sorted in place, largest
     * first, so the caller's list order changes.
     */
    public static Bitmap createTagPieChart(List<TagFocusModel> focusPieChartData, int theme, int alpha, Context context) {

        // colors[1] serves as the main text and leader colour in this method.
        int[] colors = FocusWidgetUtil.buildWidgetColors(theme, alpha);

        double density = context.getResources().getDisplayMetrics().density;
        // Both sides use the integer multiplier, so at density 2.75 the bitmap is 1014x810 pixels.
        int tempWidth = (int) Math.ceil(density) * 338;
        int tempHeight = (int) Math.ceil(density) * 270;

        // Descending order puts the largest slice first at 0°, which is the positive x axis.
        Collections.sort(focusPieChartData, new Comparator<TagFocusModel>() {
            @Override
            public int compare(TagFocusModel o1, TagFocusModel o2) {
                return o2.getFocusTime() - o1.getFocusTime();
            }
        });


        Bitmap bitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Sum of all focus times. The h/m formatting further down treats it as minutes.
        int totalTime = 0;
        for (TagFocusModel model : focusPieChartData) {
            totalTime += model.getFocusTime();
        }

        // Clears the label-overlap state left by any earlier chart, so old spans do not suppress
        // labels on this one.
        lastLabelTop = -100f;
        lastLabelBottom = -100f;
        lastLabelOnRight = false;

        // A total of zero or less skips every slice, which also keeps the fraction below from
        // dividing by zero.
        if (totalTime <= 0) {
            // Center empty-state message

            drawCenteredText(canvas, ColorUtils.setAlphaComponent(colors[1], 100), "今日还没有专注数据哦", tempWidth / 2f, tempHeight / 2f, 16 * (int) Math.ceil(density), false);
        } else {
            // A fully transparent colour (alpha 00) is used for the backing ring drawn next.
            int colorTrans = Color.parseColor("#00000000");

            // A 360° ring with the shadow layer enabled is drawn before any slice, so it sits
            // beneath all the coloured slices.
            drawPieSlice(canvas, colorTrans, 0, 360, true, (int) Math.ceil(density), new Size(tempWidth, tempHeight));
            //位置: 圆的边 +- offset
            int offset = 16;

            // Colour for the time text drawn inside each slice. It is separate from colors[1].
            int labelColor = PieChartThemes.getLabelColor(context);

            // Running start angle. Each slice begins where the previous one ended, so the slices
            // tile clockwise from 0°.
            float sliceStart = 0;

            for (int i = 0, n = focusPieChartData.size(); i < n; i++) {
                TagFocusModel model = focusPieChartData.get(i);
                // Slice angle is its share of 360°. Example: 30 of 120 minutes gives 90°.
                float rotate = model.getFocusTime() * 1.0f / totalTime * 360;

                drawPieSlice(canvas, model.getColor(), sliceStart, rotate, false, (int) Math.ceil(density), new Size(tempWidth, tempHeight));


                // Middle angle of the slice. The leader line and the time text both sit on this
                // ray.
                float labelDeg = sliceStart + rotate / 2;

                Size size = new Size(tempWidth, tempHeight);

                // Leader start and bend points on the mid-angle ray, offset pixels inside and
                // outside the outer radius.
                PointF lineStart = polarToPoint(100 * (int) Math.ceil(density) - offset, labelDeg, size);
                PointF lineMid = polarToPoint(100 * (int) Math.ceil(density) + offset, labelDeg, size);
                // Mid-angles in [0,90] or (270,360] lie on the right half of the circle, so the
                // horizontal leader segment extends 28 px right; anything else extends 28 px left.
                // Example: 45° goes right and 180° goes left.
                if (labelDeg >= 0 && labelDeg <= 90 || labelDeg > 270 && labelDeg <= 360) {
                    drawPieLabel(canvas, lineStart.x, lineStart.y, lineMid.x, lineMid.y, lineMid.x + 28, lineMid.y, model.getName(), tempWidth, 10 * (int) Math.ceil(density), model.getFocusTime() * 1.0f / totalTime, colors[1]);
                } else {
                    drawPieLabel(canvas, lineStart.x, lineStart.y, lineMid.x, lineMid.y, lineMid.x - 28, lineMid.y, model.getName(), tempWidth, 10 * (int) Math.ceil(density), model.getFocusTime() * 1.0f / totalTime, colors[1]);

                }


                // Radius 74 dp lies inside the ring band, which drawPieSlice spans from 54 dp to
                // 100 dp, so the time text sits on the slice.
                PointF pointF = polarToPoint(74 * Math.ceil(density), labelDeg, size);
                //如果饼图太小，就不显示时间
                if ((model.getFocusTime() * 1.0f / totalTime) > 0.025) {
                    drawCenteredText(canvas, labelColor, DateUtils.formatMinutes(model.getFocusTime()), pointF.x, pointF.y, 10 * (int) Math.ceil(density), false);
                }


                // Advances the start angle so the next slice begins at this slice's end.
                sliceStart += rotate;
            }

            // Formats the total as hours and minutes. Example: 135 gives "2h15m", 120 gives "2h"
            // and 45 gives "45m".
            int hours = totalTime / 60;
            int minutes = totalTime % 60;
            String focusStr;
            if (hours == 0) {
                focusStr = minutes + "m";
            } else if (minutes == 0) {
                focusStr = hours + "h";
            } else {
                focusStr = hours + "h" + minutes + "m";
            }
            drawCenteredText(canvas, colors[1], focusStr, tempWidth / 2f, tempHeight / 2f - 10 * (int) Math.ceil(density), 20 * (int) Math.ceil(density), true);
            drawCenteredText(canvas, ColorUtils.setAlphaComponent(colors[1], 160), "总时长", tempWidth / 2f, tempHeight / 2f + 14 * (int) Math.ceil(density), 12 * (int) Math.ceil(density), false);

        }

        return bitmap;

    }


    /**
     * Unlike most builders, this one scales each side by the exact density and then rounds up. The
     * radius is half the width, so when the height differs from the width the circle is clipped or
     * leaves space vertically.
     */
    public static Bitmap createCircleBitmap(Context context, int width, int height, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        int tempWidth = (int) Math.ceil(density * width);
        int tempHeight = (int) Math.ceil(density * height);
        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(color);

        tempCanvas.drawCircle(tempWidth / 2f, tempHeight / 2f, tempWidth / 2f, tempPaint);
        return tempBitmap;
    }


    /**
     * Draws a horizontal dashed line at y = height from startX to endX, with dashes of dashLength
     * separated by gapLength.
     */
    public static void drawDashedLine(Canvas canvas, float startX, float endX, float height, float lineHeight, float gapLength, float dashLength, int color) {

        // A zero or reversed span draws nothing.
        if (endX <= startX) {
            //Empty line
            return;
        }

        Paint linePaint = new Paint();
        linePaint.setColor(color);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(lineHeight);


        // A span shorter than one dash is drawn as one solid segment.
        if (endX - startX < dashLength) {
            canvas.drawLine(startX, height, endX, height, linePaint);
            return;
        }

        // Dashes are drawn while a full dash still ends before endX, and any remainder becomes a
        // shorter last dash. Example: from 0 to 8 with dash 3 and gap 3 draws 0–3, then at 6 the
        // test 9 < 8 fails, so the tail 6–8 is drawn.
        float dashStart = startX;

        while (dashStart + dashLength < endX) {
            //Draw a dash
            canvas.drawLine(dashStart, height, dashStart + dashLength, height, linePaint);
            dashStart += (gapLength + dashLength);
        }

        // A tail is drawn only when the last step landed before endX. When it lands at or past
        // endX, the line ends in a gap.
        if (dashStart < endX) {
            //Draw a last part of a line
            canvas.drawLine(dashStart, height, endX, height, linePaint);
        }

    }


    /**
     * Draws left-aligned text starting at x, vertically centred on y. The optional first value of
     * width is a maximum pixel width: longer text is cut at the end with an ellipsis, and with no
     * width the text is drawn whole.
     */
    private static void drawEllipsizedText(Canvas canvas, int color, String text, float x, float y, int textSize, boolean isBold, float... width) {

        int startX = (int) Math.floor(x);
        // Only the top and bottom of this box affect the result, through the baseline. The
        // estimated right edge is never used.
        int startY = (int) Math.floor(y - textSize / 2.0);
        int endX = (int) Math.ceil(text.length() * (textSize)) + startX;
        int endY = (int) Math.ceil(y + textSize / 2.0);

        Rect bgRect = new Rect(startX, startY, endX, endY);

        Paint paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setDither(true);
        paint.setAntiAlias(true);


        if (isBold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD); //字体加粗
        }
        float measureTextLength = paint.measureText(text);
        // Ellipsizing only runs when a width is given and the measured text is wider than it.
        String ellipsizedText = width.length > 0 && measureTextLength > width[0] ? TextUtils.ellipsize(text, new TextPaint(paint), width[0], TextUtils.TruncateAt.END).toString() : text;

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the font's top-to-bottom extent on the box centre. Example: y=100 and textSize
        // 30 give box 85..115; with fm.top -32 and fm.bottom 8 the baseline is (200+24)/2 = 112.
        int baseline = (bgRect.bottom + bgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // Draws at the float x rather than the rounded box left, so horizontal position keeps its
        // fraction.
        canvas.drawText(ellipsizedText, x, baseline, paint);

    }


    /**
     * Renders a sample month heat-map card, 338x354 dp: a title, a weekday header, a 7x5 grid of
     * day cells shaded by fixed sample minutes, and a five-step legend.
     */
    public static Bitmap createFocusCalendar(Context context, int theme, int alpha) {


        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) Math.ceil(density) * 338;
        int height = (int) Math.ceil(density) * 354;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        int[] colors = FocusWidgetUtil.buildWidgetColors(theme, alpha);

        //绘制背景
        paint.setColor(colors[0]);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // baseRect stops 6 dp short of the bottom. The later fill of baseRect leaves that strip
        // showing the darker overlay.
        RectF baseRect = new RectF(0, 0, width, height - (int) Math.ceil(density) * 6);  // 设置个新的长方形
        RectF cardRect = new RectF(0, 0, width, height);  // 设置个新的长方形
        // The card is filled, darkened whole by a translucent black overlay, and then the upper
        // part is refilled, so only the bottom 6 dp strip stays darker.
        canvas.drawRoundRect(cardRect, (int) Math.ceil(density) * 20, (int) Math.ceil(density) * 20, paint);

        //绘制阴影
        int shadowColor = Color.parseColor("#0F000000");
        paint.setColor(shadowColor);
        canvas.drawRoundRect(cardRect, (int) Math.ceil(density) * 20, (int) Math.ceil(density) * 20, paint);

        paint.setColor(colors[0]);
        canvas.drawRoundRect(baseRect, (int) Math.ceil(density) * 20, (int) Math.ceil(density) * 20, paint);

        // Preset themes use white as the highlight colour; other themes use the shared highlight
        // colour.
        boolean isPreset = FocusWidgetUtil.isPresetColor(theme);

        int brightColor = PieChartThemes.highlightColor;
        if (isPreset) {
            brightColor = Color.parseColor("#FFFFFFFF");
        }


        //绘制标题
        int mainStartX = (int) Math.ceil(density) * 12;
        // The title box is centred at 23 dp and estimated at six characters of mainTextSize. Only
        // its top and bottom feed the baseline.
        int mainStartY = (int) Math.ceil(density) * 23;
        int mainTextSize = (int) Math.ceil(density) * 14;
        //初始化画笔
        int startX = (int) Math.floor(mainStartX);
        int startY = (int) Math.floor(mainStartY - mainTextSize / 2.0);
        int endX = (int) Math.ceil(6 * (mainTextSize)) + startX;
        int endY = (int) Math.ceil(mainStartY + mainTextSize / 2.0);

        Rect bgRect = new Rect(startX, startY, endX, endY);

        Paint titlePaint = new Paint();
        titlePaint.setStrokeWidth(4);
        titlePaint.setTextSize(mainTextSize);
        titlePaint.setColor(colors[1]);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setDither(true);
        titlePaint.setAntiAlias(true);
        // Loads the bold font file from the app's assets for the title.
        titlePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Alibaba-PuHuiTi-Bold.ttf")); //字体加粗

        Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
        int baseline = (bgRect.bottom + bgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        canvas.drawText("8月专注日历", mainStartX, baseline, titlePaint);


        String[] weekDays = {"一", "二", "三", "四", "五", "六", "日"};

        // Whole-number pixels per dp, as a float, used to scale the fractional grid positions.
        float scale = (int) Math.ceil(density);

        // Column centres are 33.215 + 46.43*i dp. They match the cell text centres below (12 +
        // 46.43*i + 21.215), so each header sits over its column.
        for (int i = 0; i < 7; i++) {
            drawCenteredText(canvas, colors[3], weekDays[i], (i * 46.43f + 33.215f) * scale, (int) Math.ceil(density) * 55, (int) Math.ceil(density) * 10, false);
        }

        // Grid rows start 72 dp down and are 47 dp apart, so the fifth row begins at 260 dp and
        // its cell ends at 301 dp, above the legend at 328 dp.
        float startHeight = 72;
        // 35 cells, five weeks of seven days, stored row by row at index j*7 + i. Entries left
        // unset stay 0, meaning no focus.
        int[] calendarTime = new int[35];
        calendarTime[4] = 90;
        calendarTime[5] = 320;
        calendarTime[6] = 150;
        calendarTime[9] = 90;
        calendarTime[10] = 320;
        calendarTime[11] = 500;
        calendarTime[12] = 390;
        calendarTime[17] = 150;
        calendarTime[18] = 90;
        calendarTime[19] = 320;
        calendarTime[23] = 90;
        calendarTime[24] = 650;
        calendarTime[26] = 690;
        calendarTime[27] = 320;
        calendarTime[28] = 90;
        calendarTime[29] = 320;
        calendarTime[30] = 90;
        calendarTime[32] = 650;
        calendarTime[33] = 690;
        calendarTime[34] = 320;


        // The column i is the outer loop and the row j the inner one. The drawing order does not
        // matter because the cells never overlap.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 5; j++) {
                float offsetX = i * 46.43f + 12;

                float offsetY = startHeight + j * 47;

                int index = j * 7 + i;
                int time = calendarTime[index];

                int level;

                // Maps minutes to a level 0–5 with strict thresholds. Example: 320 gives 3 because
                // 320 > 300, 650 gives 4, 90 gives 1, and exactly 120 gives 1.
                if (time > 12 * 60) {
                    level = 5;
                } else if (time > 8 * 60) {
                    level = 4;
                } else if (time > 5 * 60) {
                    level = 3;
                } else if (time > 2 * 60) {
                    level = 2;
                } else if (time > 0) {
                    level = 1;
                } else {
                    level = 0;
                }

                // day holds the day number printed in the cell. Cells 0–2 show 29–31, cell 3
                // shows 1, cell 33 shows 31, and cell 34 shows 1.
                int day;
                //前后月份的日期
                if (index < 3) {
                    day = index + 29;
                } else if (index > 33) {
                    day = index - 33;
                } else {
                    day = index - 2;
                }

                // Text colour starts as colors[1]. The two checks below never both apply, because
                // one needs isPreset and the other needs it false.
                int textColor = colors[1];

                // On non-preset themes, cells at level 4 or above use white text to contrast with
                // the dense fill.
                if (level >= 4) {
                    if (!isPreset) {
                        textColor = Color.parseColor("#ffffffff");
                    }
                }
                // On preset themes, where the fill is white, any shaded cell uses dark text.
                if (level >= 1) {
                    if (isPreset) {
                        textColor = Color.parseColor("#FF222222");
                    }
                }

                // Only days with focus time get a shaded cell and a time label. Empty days show
                // just the day number.
                if (time > 0) {
                    // Alpha grows by 51 per level: level 1 gives 51, 3 gives 153 and 5 gives 255.
                    int fillAlpha = (int) Math.floor(level * 0.2 * 255);

                    paint.setColor(ColorUtils.setAlphaComponent(brightColor, fillAlpha));

                    // The cell is inset 2 dp from the column and 3 dp from the row and is 38.43x38
                    // dp, so its horizontal centre is at offsetX + 21.215 dp, where both texts are
                    // centred.
                    float rectLeft = (2f + offsetX) * scale;
                    float rectTop = (3f + offsetY) * scale;
                    RectF cellRect = new RectF(rectLeft, rectTop, rectLeft + 38.43f * scale, rectTop + 38.0f * scale);  // 设置个新的长方形

                    canvas.drawRoundRect(cellRect, (int) Math.ceil(density) * 8, (int) Math.ceil(density) * 8, paint);

                    // Time text sits 29 dp below the row top, under the day number at 15.5 dp.
                    drawCenteredText(canvas, textColor, DateUtils.formatMinutes(time), (21.215f + offsetX) * scale, (29.0f + offsetY) * scale, (int) Math.ceil(density) * 8, true);
                }

                // The day number is drawn for every cell, including the leading and trailing days
                // from the next and previous months.
                String dateStr = "" + day;
                drawCenteredText(canvas, textColor, dateStr, (21.215f + offsetX) * scale, (15.5f + offsetY) * scale, (int) Math.ceil(density) * 15, true);
            }
        }

        //绘制图例
        String[] timeArr = {"0-2小时", "2-5小时", "5-8小时", "8-12小时", "12+小时"};
        // All five legend dots use the full highlight colour rather than the per-level alpha of
        // the cells.
        paint.setColor(brightColor);
        for (int m = 0; m < 5; m++) {

            // Dots are 59 dp apart starting at 16 dp, on a line at 328 dp, with a radius of 4 dp.
            float circleX = (16 + m * 59) * scale;
            float circleY = 328 * scale;
            canvas.drawCircle(circleX, circleY, 4 * scale, paint);

            //绘制颜色说明文字
            int legendTextSize = (int) Math.ceil(density) * 8;
            // The label starts one text size to the right of the dot centre. No width is passed,
            // so the label is never ellipsized.
            drawEllipsizedText(canvas, colors[1], timeArr[m], circleX + legendTextSize, circleY, legendTextSize, true);


        }

        return bitmap;
    }


    /**
     * Renders a single rounded-rectangle day badge bitmap.
     */
    public static Bitmap createDayBadge(int day, String timeStr, int level, int themeColor,
                                        int brightColor, boolean isPreset, int alpha,
                                        Context context, boolean isCurrentMonth) {
        // Whole-number pixels per dp; the badge is 38x38 dp with 8 dp corners, the same size and
        // rounding as a calendar cell.
        int sz = (int) Math.ceil(context.getResources().getDisplayMetrics().density);
        int w = sz * 38;
        int h = sz * 38;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        // Background: rounded rect with brightColor at level-dependent alpha
        int fillAlpha = (int) Math.floor(0.2 * level * 255);
        // Alpha grows with level: 0 gives 0, so the background is invisible, 2 gives 102 and 5
        // gives 255.
        paint.setColor(ColorUtils.setAlphaComponent(brightColor, fillAlpha));
        canvas.drawRoundRect(new RectF(0, 0, w, h), 8 * sz, 8 * sz, paint);

        // Text color: white if level >= 4 && !isPreset, dark if level >= 1 && isPreset, else themeColor
        int textColor = themeColor;
        // The two rules depend on opposite values of isPreset, so at most one of them replaces
        // themeColor.
        if (level >= 4 && !isPreset) {
            textColor = Color.parseColor("#ffffffff");
        }
        if (level >= 1 && isPreset) {
            textColor = Color.parseColor("#FF222222");
        }

        // If outside current month, reduce opacity by 50%
        if (!isCurrentMonth) {
            // Sets alpha to 127 whatever alpha textColor had before, so an already translucent
            // themeColor becomes 127 too.
            textColor = ColorUtils.setAlphaComponent(textColor, (int) Math.floor(255 * 0.5));
        }

        // Draw focus time text at y≈28dp within the badge
        if (timeStr != null && !timeStr.isEmpty()) {
            // The time line is skipped for a null or empty string, and the day number is still
            // drawn.
            float timeTextY = 28 * sz;
            drawCenteredText(canvas, textColor, timeStr, w / 2f, timeTextY, 8 * sz, true);
        }

        // Draw day number at y≈14.5dp within the badge
        float dayTextY = 14.5f * sz;
        drawCenteredText(canvas, textColor, String.valueOf(day), w / 2f, dayTextY, 15 * sz, true);

        return bmp;
    }


    /**
     * Fills one ring segment from startAngle across sweepAngle degrees (0° is the positive x axis
     * and angles grow clockwise on screen) with softly rounded corners. The outline is built from
     * quadratic curves at the corners, the inner and outer arcs, and straight edges. Every corner
     * offset is a ratio of radii, so the density cancels and the angles are the same on every
     * screen.
     */
    private static void drawPieSlice(Canvas canvas, int color, float startAngle, float sweepAngle, boolean drawShadow, int density, Size size) {

        // 创建画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);// 实心
        paint.setColor(color);

        paint.setStrokeWidth(1 * density);
        paint.setDither(true);
        paint.setAntiAlias(true);


        // The shadow is blurred 8 dp and offset 4 dp down. Only the backing ring uses it.
        if (drawShadow) {
            paint.setShadowLayer(8 * density, 0, 4 * density, Color.parseColor("#292A333D"));
        }


        // Outer radius 100 dp, corner start radii 98 dp and 56 dp, and inner radius 54 dp, so the
        // ring is 46 dp thick.
        float radius = 100 * density; //外圆半径
        float radius1 = radius - 2 * density; //外侧圆角的起点半径
        float radius2 = radius - 44 * density; //内侧圆角的起点半径
        float radius3 = radius - 46 * density; //内圆半径


        //圆角所占的角度
        float angle1 = radius / radius1 * 0.5f;
        // Corner widths in degrees: angle1 is about 0.51°, angle2 is 100/56*0.5 ≈ 0.89°, and
        // angle3 is about 0.93°.
        float angle2 = radius / radius2 * 0.5f;
        float angle3 = radius / radius3 * 0.5f;

        // The centre is always the middle of the given size. Passing a taller size moves the chart
        // down.
        PointF center = new PointF(size.getWidth() / 2f, size.getHeight() / 2f);
        //内圆与外圆
        RectF circle2 = new RectF(center.x - radius3, center.y - radius3, center.x + radius3, center.y + radius3);
        RectF circle1 = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);

        // The start edge begins at radius2 just past startAngle and curves through the inner
        // circle to where the inner arc starts.
        PointF point1 = polarToPoint(radius2, startAngle + angle2, size);
        PointF point2 = polarToPoint(radius3, startAngle + angle2, size);

        //内圆弧的起止角度
        float start = angle3 * 3;
        // The inner arc is trimmed by three times angle3 (about 2.78°) at each end to leave room
        // for the corners.
        float starAngle2;
        float endAngle2;
        // When the slice is too narrow for both trims (about 5.56° or less), the inner arc shrinks
        // to a single point at the slice middle.
        if ((start * 2) < sweepAngle) {
            starAngle2 = startAngle + start;
            endAngle2 = startAngle + sweepAngle - start;
        } else {
            starAngle2 = startAngle + sweepAngle / 2;
            endAngle2 = starAngle2;
        }

        PointF pointStart2 = polarToPoint(radius3, starAngle2, size);

        // The end edge mirrors the start edge: the curve leaves the inner arc through point6 and
        // reaches radius2 at point5.
        float endAngle = startAngle + sweepAngle;
        float star1 = endAngle - angle2;

        PointF point5 = polarToPoint(radius2, star1, size);
        PointF point6 = polarToPoint(radius3, star1, size);

        // Below twice angle2 (about 1.79°) the inner corner points collapse onto the mid-angle so
        // the corners do not cross.
        if (sweepAngle < angle2 * 2) {
            point1 = polarToPoint(radius2, startAngle + sweepAngle / 2, size);
            point5 = polarToPoint(radius2, startAngle + sweepAngle / 2, size);
        }

        // The outer corner at the end edge runs from radius1 at point7 through point8 on the outer
        // circle.
        PointF point7 = polarToPoint(radius1, endAngle - angle1, size);
        PointF point8 = polarToPoint(radius, endAngle - angle1, size);

        //外圆弧的起止角度
        float end1 = endAngle - 1.5f;
        // The outer arc is trimmed by 1.5° at each end. A sweep of 3° or less collapses it to the
        // mid-angle.
        float start1 = startAngle + 1.5f;
        if (!(end1 > start1)) {
            end1 = startAngle + sweepAngle / 2;
            start1 = end1;
        }

        // Start of the outer arc, which is then drawn backwards from end1 to start1.
        PointF pointStart3 = polarToPoint(radius, end1, size);

        // The outer corner at the start edge runs from the outer circle at pointEnd5 to radius1 at
        // pointStart5.
        PointF pointStart5 = polarToPoint(radius1, startAngle + angle1, size);
        PointF pointEnd5 = polarToPoint(radius, startAngle + angle1, size);

        // Below twice angle1 (about 1.02°) the outer corner points also collapse onto the
        // mid-angle.
        if (sweepAngle < angle1 * 2) {
            point7 = polarToPoint(radius1, startAngle + sweepAngle / 2, size);
            pointStart5 = polarToPoint(radius1, startAngle + sweepAngle / 2, size);
        }

        Path path = new Path();

        // The path is traced inner arc first, clockwise, then outer arc counter-clockwise, so it
        // closes as one loop around the segment.
        path.moveTo(point1.x, point1.y);
        path.quadTo(point2.x, point2.y, pointStart2.x, pointStart2.y);
        // With forceMoveTo false, arcTo joins the current point to the arc start with a line
        // instead of starting a new contour.
        path.arcTo(circle2, starAngle2, endAngle2 - starAngle2, false);

        // Rounds the inner end corner, ending at radius2.
        path.quadTo(point6.x, point6.y, point5.x, point5.y);

        // Straight end edge from the inner corner out to the outer corner.
        path.lineTo(point7.x, point7.y);
        path.quadTo(point8.x, point8.y, pointStart3.x, pointStart3.y);
        // The negative sweep (start1 - end1) draws the outer arc counter-clockwise, back toward
        // the start edge.
        path.arcTo(circle1, end1, start1 - end1, false);
        path.quadTo(pointEnd5.x, pointEnd5.y, pointStart5.x, pointStart5.y);
        // Closing adds the straight start edge from radius1 back to point1.
        path.close();

        canvas.drawPath(path, paint);
    }


    /**
     * Renders a sample donut card, 338x340 dp, with a date header and eight fixed subjects. Their
     * times sum to 191, and the slice colours cycle through the theme palette.
     */
    public static Bitmap createSamplePieChart(Context context, int theme, int alpha) {

        int[] colors = FocusWidgetUtil.buildWidgetColors(theme, alpha);

        double density = context.getResources().getDisplayMetrics().density;
        int tempWidth = (int) Math.ceil(density) * 338;
        // The pie uses a virtual height 44 dp taller than the bitmap, which moves its centre from
        // 170 dp to 192 dp and leaves room for the header.
        int tempHeight = (int) Math.ceil(density) * 340;


        // Already in descending order. The stable sort below keeps the two 20-minute entries in
        // insertion order.
        List<TodayFocusModel> models = new ArrayList<>();
        models.add(new TodayFocusModel(0l, "英语", 63));
        models.add(new TodayFocusModel(1l, "数学", 35));
        models.add(new TodayFocusModel(2l, "语文", 20));
        models.add(new TodayFocusModel(3l, "政治", 20));
        models.add(new TodayFocusModel(4l, "历史", 18));
        models.add(new TodayFocusModel(5l, "地理", 15));
        models.add(new TodayFocusModel(6l, "生物", 12));
        models.add(new TodayFocusModel(7l, "化学", 8));

        Collections.sort(models, new Comparator<TodayFocusModel>() {
            @Override
            public int compare(TodayFocusModel o1, TodayFocusModel o2) {
                return o2.getFocusTime() - o1.getFocusTime();
            }
        });


        Bitmap bitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setDither(true);
        paint.setAntiAlias(true);

        //背景
        paint.setColor(colors[0]);
        RectF cardRect = new RectF(0, 0, tempWidth, tempHeight);  // 设置个新的长方形
        RectF baseRect = new RectF(0, 0, tempWidth, tempHeight);
        canvas.drawRoundRect(cardRect, 20 * (int) Math.ceil(density), 20 * (int) Math.ceil(density), paint);

        //绘制阴影
        int shadowColor = Color.parseColor("#0F000000");
        paint.setColor(shadowColor);
        canvas.drawRoundRect(cardRect, 20 * (int) Math.ceil(density), 20 * (int) Math.ceil(density), paint);

        paint.setColor(colors[0]);
        canvas.drawRoundRect(baseRect, 20 * (int) Math.ceil(density), 20 * (int) Math.ceil(density), paint);


        int totalTime = 0;
        for (int i = 0; i < models.size(); i++) {
            totalTime += models.get(i).getFocusTime();
        }

        // Clears the label-overlap state from any earlier chart.
        lastLabelTop = -100f;
        lastLabelBottom = -100f;
        lastLabelOnRight = false;

        //Draw mock date number
        paint.setColor(theme);
        String mockDate = "09";

        // The mock day number and weekday sit in a 23 dp-wide column, with a 12%-alpha divider at
        // 38 dp and the two date lines starting at 42 dp.
        drawCenteredText(canvas, ColorUtils.setAlphaComponent(colors[1], 255), mockDate, (int) Math.ceil(density) * 23, (int) Math.ceil(density) * 16, 20 * (int) Math.ceil(density), true);
        drawCenteredText(canvas, ColorUtils.setAlphaComponent(colors[1], 100), "TUE", (int) Math.ceil(density) * 23, (int) Math.ceil(density) * 32, (int) Math.ceil(density) * 8, false);
        paint.setColor(ColorUtils.setAlphaComponent(colors[1], (int) (255 * 0.12f)));

        //Divider and date text
        canvas.drawLine((int) Math.ceil(density) * 38f, (int) Math.ceil(density) * 12f, (int) Math.ceil(density) * 38f, (int) Math.ceil(density) * 36f, paint);
        // Alpha 0.59 of 255 truncates to 150. No width is passed, so the text is never ellipsized.
        drawEllipsizedText(canvas, ColorUtils.setAlphaComponent(colors[1], (int) (255 * 0.59f)), "星期二", (int) Math.ceil(density) * 42, (int) Math.ceil(density) * 17, (int) Math.ceil(density) * 10, true);
        drawEllipsizedText(canvas, ColorUtils.setAlphaComponent(colors[1], 100), "2021年11月", (int) Math.ceil(density) * 42, (int) Math.ceil(density) * 31, (int) Math.ceil(density) * 10, false);


        //绘制饼图
        int[] colorList = PieChartThemes.getThemePalette(context);
        // Colour of the in-slice time text, separate from the palette.
        int labelColor = PieChartThemes.getLabelColor(context);

        int offset = 16;

        float sliceStart = 0;
        int timeTotal = 0;
        for (int i = 0, n = models.size(); i < n; i++) {
            TodayFocusModel model = models.get(i);
            timeTotal += model.getFocusTime();
            float rotate = model.getFocusTime() * 1.0f / totalTime * 360;
            // The modulo wraps around the palette when there are more slices than colours.
            int position = i % colorList.length;
            int sliceColor = colorList[position];
            // Each slice is 360*share degrees. Example: 63 of 191 is about 118.7°.
            drawPieSlice(canvas, sliceColor, sliceStart, rotate, false, (int) Math.ceil(density), new Size(tempWidth, tempHeight + 11 * 4 * (int) Math.ceil(density)));

            float labelDeg = sliceStart + rotate / 2;


            // Same shifted size as the slice, so the labels and time text share the pie's lowered
            // centre.
            Size size = new Size(tempWidth, tempHeight + 11 * 4 * (int) Math.ceil(density));

            PointF lineStart = polarToPoint(100 * (int) Math.ceil(density) - offset, labelDeg, size);
            PointF lineMid = polarToPoint(100 * (int) Math.ceil(density) + offset, labelDeg, size);
            // Right half (mid-angle in [0,90] or (270,360]) puts the label to the right; otherwise
            // it goes left.
            if (labelDeg >= 0 && labelDeg <= 90 || labelDeg > 270 && labelDeg <= 360) {
                drawPieLabel(canvas, lineStart.x, lineStart.y, lineMid.x, lineMid.y, lineMid.x + 28, lineMid.y, model.getName(), tempWidth, 10 * (int) Math.ceil(density), model.getFocusTime() * 1.0f / totalTime, colors[1]);
            } else {
                drawPieLabel(canvas, lineStart.x, lineStart.y, lineMid.x, lineMid.y, lineMid.x - 28, lineMid.y, model.getName(), tempWidth, 10 * (int) Math.ceil(density), model.getFocusTime() * 1.0f / totalTime, colors[1]);
            }


            // Radius 74 dp sits inside the 54–100 dp ring. The smallest sample share, 8/191 ≈
            // 0.042, passes the 2.5% test, so every slice gets its time text.
            PointF pointF = polarToPoint(74 * Math.ceil(density), labelDeg, size);
            //如果饼图太小，就不显示时间
            if ((model.getFocusTime() * 1.0f / totalTime) > 0.025) {
                drawCenteredText(canvas, labelColor, DateUtils.formatMinutes(model.getFocusTime()), pointF.x, pointF.y, 10 * (int) Math.ceil(density), false);
            }


            // timeTotal now equals totalTime, so the centre text shows the full 191 minutes.
            sliceStart += rotate;
        }

        // Centre text and caption sit 10 dp above and 14 dp below the lowered pie centre.
        drawCenteredText(canvas, colors[1], DateUtils.formatMinutes(timeTotal), tempWidth / 2f, (tempHeight + 11 * 4 * (int) Math.ceil(density)) / 2f - 10 * (int) Math.ceil(density), 20 * (int) Math.ceil(density), true);
        drawCenteredText(canvas, ColorUtils.setAlphaComponent(colors[1], 160), "总时长", tempWidth / 2f, (tempHeight + 11 * 4 * (int) Math.ceil(density)) / 2f + 14 * (int) Math.ceil(density), 12 * (int) Math.ceil(density), false);

        return bitmap;
    }


    /**
     * Draws a two-segment leader (start to bend, bend to end) and a StaticLayout label beside its
     * end, unless the label would overlap the previous drawn label on the same side. Pixel widths
     * are turned into character counts by assuming each character is textSize wide.
     */
    private static void drawPieLabel(Canvas canvas, float startX, float startY, float midX, float midY, float endX, float endY, String label, int canvasWidth, int textSize, float ratio, int color) {
        //画布画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // Leader stroke width is 4 raw pixels at every density.
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setDither(true);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        //画布的偏移
        float deltaX = 0f;
        float deltaY = 0f;

        StaticLayout staticLayout;

        // Right-hand label: the layout box starts 8 px past endX and runs to the canvas edge.
        if (endX > midX) {
            deltaX = endX + 8;
            int textWidth = (int) Math.floor(canvasWidth - deltaX);
            String labelShow = label;
            // Only slices with a share of 25% or more may keep a label longer than one line, and
            // even those are capped at two lines. Example: textWidth 150 and textSize 30 fit 5
            // characters per line; an 8-character label at share 0.1 is cut to 3 characters plus
            // "...".
            if (ratio > 0.07 && (2 * textWidth) / textSize < label.length()) {
                labelShow = label.substring(0, (Math.round(textWidth * 2) / textSize) - 2) + "...";
            } else if (ratio < 0.25 && textWidth / textSize < label.length()) {
                labelShow = label.substring(0, (Math.round(textWidth) / textSize) - 2) + "...";
            }
            // Left-aligned, so the text starts right after the leader.
            staticLayout = new StaticLayout(labelShow, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        } else {
            // Left-hand label: the box spans from x 0 to 8 px before endX. deltaX stays 0.
            int textWidth = (int) Math.floor(endX - 8);
            String labelShow = label;
            if (ratio > 0.07 && (2 * textWidth) / textSize < label.length()) {
                labelShow = label.substring(0, (Math.round(textWidth * 2) / textSize) - 2) + "...";
            } else if (ratio < 0.25 && textWidth / textSize < label.length()) {
                labelShow = label.substring(0, (Math.round(textWidth) / textSize) - 2) + "...";
            }

            // ALIGN_OPPOSITE puts the text against the right edge of the box, next to the leader
            // end.
            staticLayout = new StaticLayout(labelShow, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
        }


        // Shifts the block up by half a text size per line, so a one-line label is roughly centred
        // on the leader end. textSize/2 is integer division.
        deltaY = endY - ((textSize / 2) * staticLayout.getLineCount());
        // Skips the label when its top falls inside the previous span, or it starts above that
        // span and reaches into it, and the side matches. Only the most recently drawn label is
        // compared.
        if (((((lastLabelTop < deltaY) && (lastLabelBottom > deltaY))
                || ((deltaY < lastLabelTop) && ((staticLayout.getLineCount() * textSize + deltaY) > lastLabelTop)))
                && lastLabelOnRight == (endX < midX))) {
            // A skipped label draws neither leader nor text and leaves the stored span unchanged.
            return;

        }

        // Records this label's span and side for the next call's overlap test.
        lastLabelTop = deltaY;
        lastLabelBottom = (staticLayout.getLineCount() * textSize) + deltaY;
        lastLabelOnRight = endX < midX;


        canvas.drawLine(startX, startY, midX, midY, paint);
        canvas.drawLine(midX, midY, endX, endY, paint);
        // The layout draws at the origin, so the canvas is moved to the label position and moved
        // back afterwards, leaving later drawing unaffected.
        canvas.translate(deltaX, deltaY);
        staticLayout.draw(canvas);
        canvas.translate(-1 * deltaX, -1 * deltaY);

    }


    /**
     * Converts degrees and a radius into a point around the centre of size, with y growing
     * downward, so angles run clockwise on screen. Example: radius 100 and 90° in a 200x200 size
     * give (100, 200).
     */
    private static PointF polarToPoint(double radius, double angle, Size size) {
        double centerX = size.getWidth() / 2f;
        double radian = angle * Math.PI / 180;
        float x = DateUtils.doubleToFloat(centerX + Math.cos(radian) * radius);
        float y = DateUtils.doubleToFloat(size.getHeight() / 2f + Math.sin(radian) * radius);
        return new PointF(x, y);

    }


    /**
     * Fills rectF with equal corner radii r in one anti-aliased colour.
     */
    public static void fillRoundRect(Canvas canvas, RectF rectF, float r, int color) {
        //画笔
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawRoundRect(rectF, r, r, paint);
    }


    /**
     * Draws text whose right edge is at x, vertically centred on y. Only the box's top and bottom
     * feed the baseline.
     */
    private static void drawRightAlignedText(Canvas canvas, int color, String text, float x, float y, int textSize, boolean isBold) {

        int endX = (int) Math.ceil(x);
        int startY = (int) Math.floor(y - textSize / 2.0);
        int startX = (int) Math.floor(endX - text.length() * (textSize));
        int endY = (int) Math.ceil(y + textSize / 2.0);

        Rect bgRect = new Rect(startX, startY, endX, endY);

        Paint paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setDither(true);
        paint.setAntiAlias(true);

        if (isBold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD); //字体加粗
        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (bgRect.bottom + bgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // With LEFT alignment, starting at x minus the measured width puts the text's right edge
        // exactly at x.
        canvas.drawText(text, x - paint.measureText(text), baseline, paint);
    }

    /**
     * Builds a translucent dark rounded card. A band above the bottom rounded edge, notchDepth
     * high, is painted a second time, so it is darker than the rest.
     */
    public static Bitmap createCardBackground(Context context, int widthDp, int heightDp, int cornerRadiusDp) {
        float density = context.getResources().getDisplayMetrics().density;
        int scale = (int) Math.ceil(density);
        int tempWidth = widthDp * scale;
        int tempHeight = heightDp * scale;
        int tempR = cornerRadiusDp * scale;
        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // Black at alpha 0x14 (20 of 255). Both fills below use it, so the band's two layers add
        // up.
        paint.setColor(Color.parseColor("#14000000"));

        // 1. 背景底色（满圆角）
        RectF bgRect = new RectF(0, 0, tempWidth, tempHeight);
        tempCanvas.drawRoundRect(bgRect, tempR, tempR, paint);

        // 2. 底部边缘：底部圆角轮廓与其上移 notchDepth 后的轮廓之间的区域再叠加一层
        float notchDepth = 6 * scale;

        // Traces the lower half of the card outline, then the same outline shifted up by
        // notchDepth in reverse, so the filled area is only the band between them.
        Path clipPath = new Path();
        // Begins at the right edge, mid-height, and goes down to the bottom-right corner.
        clipPath.moveTo(tempWidth, tempHeight / 2f);
        clipPath.lineTo(tempWidth, tempHeight - tempR);
        clipPath.arcTo(new RectF(tempWidth - tempR * 2, tempHeight - tempR * 2, tempWidth, tempHeight), 0, 90);
        clipPath.lineTo(tempR, tempHeight);
        clipPath.arcTo(new RectF(0, tempHeight - tempR * 2, tempR * 2, tempHeight), 90, 90);
        // Reaches the left side at mid-height after the bottom-left corner. The next segment goes
        // back down the same edge.
        clipPath.lineTo(0, tempHeight / 2f);

        // 上移 notchDepth 的底部圆角轮廓，反向回到起点
        clipPath.lineTo(0, tempHeight - tempR - notchDepth);
        // The negative sweep runs the shifted corner arc from the left side round to the bottom,
        // the reverse of the outer corner.
        clipPath.arcTo(new RectF(0, tempHeight - tempR * 2 - notchDepth, tempR * 2, tempHeight - notchDepth), 180, -90);
        clipPath.lineTo(tempWidth - tempR, tempHeight - notchDepth);
        clipPath.arcTo(new RectF(tempWidth - tempR * 2, tempHeight - tempR * 2 - notchDepth, tempWidth, tempHeight - notchDepth), 90, -90);
        // Returns up the right edge to the starting point, closing the band.
        clipPath.lineTo(tempWidth, tempHeight / 2f);
        clipPath.close();

        tempCanvas.drawPath(clipPath, paint);


        return tempBitmap;
    }

    /**
     * Draws text centred horizontally on x and vertically on y. The box is estimated as textSize
     * per character, and only its centre and top/bottom matter.
     */
    private static void drawCenteredText(Canvas canvas, int color, String text, float x, float y, int textSize, boolean isBold) {

        //初始化画笔
        int startX = (int) Math.floor(x - textSize * (text.length() / 2.0));
        // Example: x=100.5, textSize 10 and "ab" give startX 90 and endX 111.
        int startY = (int) Math.floor(y - textSize / 2.0);
        int endX = (int) Math.ceil(x + textSize * (text.length() / 2.0));
        int endY = (int) Math.ceil(y + textSize / 2.0);

        Rect bgRect = new Rect(startX, startY, endX, endY);

        Paint mainPaint = new Paint();
        mainPaint.setStrokeWidth(4);
        mainPaint.setTextSize(textSize);
        mainPaint.setColor(color);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setDither(true);
        mainPaint.setAntiAlias(true);


        if (isBold) {
            mainPaint.setTypeface(Typeface.DEFAULT_BOLD); //字体加粗
        }
        Paint.FontMetricsInt fontMetrics = mainPaint.getFontMetricsInt();
        int baseline = (bgRect.bottom + bgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // Rect.centerX() is the integer (left + right) >> 1, so in that example the text is drawn
        // at x 100, not 100.5.
        canvas.drawText(text, bgRect.centerX(), baseline, mainPaint);

    }

    /**
     * Renders a sample "today" card, 158 dp square at exact density: a background, a
     * theme-dependent foreground image, a title, and a fixed 208 minutes shown as 3 hours and 28
     * minutes.
     */
    public static Bitmap createTodayFocusCard(Context context, int theme, int alpha) {
        int[] colors = FocusWidgetUtil.buildWidgetColors(theme, alpha);
        float density = context.getResources().getDisplayMetrics().density;
        float widgetSize = 158;
        // Exact density is used here: 158 * 2.75 = 434.5, rounded up to 435 pixels.
        Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(widgetSize * density), (int) Math.ceil(widgetSize * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // 1. 背景
        paint.setColor(colors[0]);
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawRoundRect(new RectF(0, 0, w, h), 20 * density, 20 * density, paint);

        // 2. 前景图（带 alpha）

        Bitmap foreBitmap = FocusWidgetUtil.isPresetColor(theme) ? BitmapFactory.decodeResource(context.getResources(), R.drawable.image_fore_dark_eg) :
                BitmapFactory.decodeResource(context.getResources(), R.drawable.image_fore_light_eg);
        // alpha is a percentage mapped to 0–255; 50 gives 127. The same paint then draws the
        // foreground image at that alpha.
        paint.setAlpha(alpha * 255 / 100);
        // The image is stretched to the whole bitmap, ignoring its own aspect ratio.
        canvas.drawBitmap(foreBitmap, null, new RectF(0, 0, w, h), paint);

        // 3. 标题
        int softTextColor = ColorUtils.setAlphaComponent(colors[1], 200);
        // The title sits 10 dp from the left and is centred on 23 dp. The box estimate of four
        // characters only matters for its top and bottom.
        float labelX = 10 * density;
        int labelTextSize = Math.round(14 * density);
        double labelCenterY = 23 * density;
        int labelStartX = (int) Math.floor(labelX);
        int labelTop = (int) Math.floor(labelCenterY - labelTextSize / 2.0);
        int labelEndX = (int) Math.ceil(labelTextSize * 4) + labelStartX;
        int labelBottom = (int) Math.ceil(labelCenterY + labelTextSize / 2.0);
        Rect labelRect = new Rect(labelStartX, labelTop, labelEndX, labelBottom);

        Paint labelPaint = new Paint();
        labelPaint.setStrokeWidth(4);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(colors[1]);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lxg.ttf"));

        Paint.FontMetricsInt labelFm = labelPaint.getFontMetricsInt();
        canvas.drawText("今日专注", labelX, (labelRect.bottom + labelRect.top - labelFm.bottom - labelFm.top) / 2, labelPaint);


        // 4. 专注时长（大数字）
        int focusMins = 208;
        // 208 minutes split into 3 hours and 28 minutes by integer division and remainder.
        int hours = focusMins / 60;
        int mins = focusMins % 60;
        int bigTextSize = Math.round(36 * density);
        float unitTextSize = 12 * density;

        Paint numPaint = new Paint();
        numPaint.setStrokeWidth(4);
        numPaint.setTextSize(bigTextSize);
        numPaint.setColor(colors[1]);
        numPaint.setStyle(Paint.Style.FILL);
        numPaint.setTextAlign(Paint.Align.LEFT);
        numPaint.setDither(true);
        numPaint.setAntiAlias(true);
        numPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lxg.ttf"));


        Paint unitPaint = new Paint();
        unitPaint.setStrokeWidth(4);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(softTextColor);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setTextAlign(Paint.Align.LEFT);
        unitPaint.setDither(true);
        unitPaint.setAntiAlias(true);
        unitPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lxg.ttf"));

        Paint.FontMetricsInt numFm = numPaint.getFontMetricsInt();
        Paint.FontMetricsInt unitFm = unitPaint.getFontMetricsInt();

        // 数字垂直居中于卡片
        int numCenterY = h / 2;
        // The number baseline centres 36 dp digits on the card's vertical middle.
        int numTop = (int) Math.floor(numCenterY - bigTextSize / 2.0);
        int numBottom = (int) Math.ceil(numCenterY + bigTextSize / 2.0);
        int numBaseline = (numTop + numBottom - numFm.bottom - numFm.top) / 2;

        // Units are centred on 83 dp, a few dp below the number centre (79 dp), so they line up
        // lower than the big digits.
        double unitCenterY = 83 * density;
        int unitTop = (int) Math.floor(unitCenterY - unitTextSize / 2.0);
        int unitBottom = (int) Math.ceil(unitCenterY + unitTextSize / 2.0);
        int unitBaseline = (unitTop + unitBottom - unitFm.bottom - unitFm.top) / 2;

        // 手动组合两层：大字和单位
        String biggest = hours + "";
        String unit1 = "小时";
        String small = mins + "";
        String unit2 = "分钟";

        float biggestW = numPaint.measureText(biggest);
        float unit1W = unitPaint.measureText(unit1);
        float smallW = numPaint.measureText(small);

        // Runs left to right: hours, 2 dp gap, unit, 4 dp gap, minutes, 2 dp gap, unit. Each x
        // step adds the measured width of what was just drawn.
        float x = 12 * density;
        // biggest number
        canvas.drawText(biggest, x, numBaseline, numPaint);
        x += biggestW + 2f * density;
        // unit: 小时
        canvas.drawText(unit1, x, unitBaseline, unitPaint);
        x += unit1W + 4f * density;
        // small number
        canvas.drawText(small, x, numBaseline, numPaint);
        x += smallW + 2f * density;
        // unit: 分钟
        canvas.drawText(unit2, x, unitBaseline, unitPaint);

        return bmp;
    }

    /**
     * Builds a bitmap just wide enough for a duration in big digits with small unit words. Zero
     * hours shows only minutes, zero minutes shows only hours, and 0 minutes in total shows "0"
     * with the minute unit.
     */
    public static Bitmap createDurationText(int mins, Context context, int textColor) {
        // Whole-number pixels per dp, kept as a float for the size arithmetic.
        float density = (int) Math.ceil(context.getResources().getDisplayMetrics().density);
        // mins is replaced by the remainder. Example: 135 gives hours 2 and mins 15.
        int hours = mins / 60;
        mins = mins % 60;

        // Both text sizes are truncated to whole pixels.
        int bigTextSize = (int) (36 * density);
        int unitTextSize = (int) (12 * density);

        Paint numPaint = new Paint();
        numPaint.setStrokeWidth(4);
        numPaint.setTextSize(bigTextSize);
        numPaint.setColor(textColor);
        numPaint.setStyle(Paint.Style.FILL);
        numPaint.setTextAlign(Paint.Align.LEFT);
        numPaint.setDither(true);
        numPaint.setAntiAlias(true);
        numPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lxg.ttf"));


        Paint unitPaint = new Paint();
        unitPaint.setStrokeWidth(4);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setColor(textColor);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setTextAlign(Paint.Align.LEFT);
        unitPaint.setDither(true);
        unitPaint.setAntiAlias(true);
        unitPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lxg.ttf"));

        String unit1 = "小时";
        String unit2 = "分钟";

        // 计算位图宽度：数字部分（含间距）与单位部分
        float numW;
        float unitW;

        // The bitmap width is measured case by case to match exactly what the branches below draw.
        if (hours == 0) {
            numW = numPaint.measureText(mins + "") + 2 * density;
            unitW = unitPaint.measureText(unit2);
        } else if (mins == 0) {
            numW = numPaint.measureText(hours + "") + 2 * density;
            unitW = unitPaint.measureText(unit1);
        } else {
            // Both numbers are measured as one string plus 8 dp for the three gaps (2+4+2), and
            // both unit words as one string.
            numW = numPaint.measureText("" + hours + mins) + 8 * density;
            unitW = unitPaint.measureText("小时分钟");
        }

        // The height is 36 dp, the same as the big text size.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(numW + unitW), (int) (36 * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint.FontMetricsInt numFm = numPaint.getFontMetricsInt();
        Paint.FontMetricsInt unitFm = unitPaint.getFontMetricsInt();

        // Numbers are centred on 18 dp, the bitmap's middle.
        int numCenterY = (int) (18 * density);
        int numTop = (int) Math.floor(numCenterY - bigTextSize / 2.0);
        int numBottom = (int) Math.ceil(numCenterY + bigTextSize / 2.0);
        int numBaseline = (numTop + numBottom - numFm.bottom - numFm.top) / 2;

        // Units are centred on 29 dp, in the lower part of the bitmap near the digits' base.
        int unitCenterY = (int) (29 * density);
        int unitTop = (int) Math.floor(unitCenterY - unitTextSize / 2.0);
        int unitBottom = (int) Math.ceil(unitCenterY + unitTextSize / 2.0);
        int unitBaseline = (unitTop + unitBottom - unitFm.bottom - unitFm.top) / 2;


        float x = 0;

        // hours == 0 is checked first, so a total of 0 takes this branch.
        if (hours == 0) {
            // minutes number
            canvas.drawText(mins + "", x, numBaseline, numPaint);
            x += numPaint.measureText(mins + "") + 2f * density;
            // unit: 分钟
            canvas.drawText(unit2, x, unitBaseline, unitPaint);
        } else if (mins == 0) {
            // hours number
            canvas.drawText(hours + "", x, numBaseline, numPaint);
            x += numPaint.measureText(hours + "") + 2f * density;
            // unit: 小时
            canvas.drawText(unit1, x, unitBaseline, unitPaint);
        } else {
            // hours number
            canvas.drawText(hours + "", x, numBaseline, numPaint);
            x += numPaint.measureText(hours + "") + 2f * density;
            // unit: 小时
            canvas.drawText(unit1, x, unitBaseline, unitPaint);
            x += unitPaint.measureText(unit1) + 4f * density;


            // minutes number
            canvas.drawText(mins + "", x, numBaseline, numPaint);
            x += numPaint.measureText(mins + "") + 2f * density;
            // unit: 分钟
            canvas.drawText(unit2, x, unitBaseline, unitPaint);
        }
        return bitmap;
    }


    /**
     * Draws text right-aligned against the right edge of a widthDp x heightDp bitmap, vertically
     * centred, in the bundled bold font.
     */
    public static Bitmap createRightAlignedTextBitmap(String text, int widthDp, int heightDp, int color, int textSize, Context context) {
        float density = (int) Math.ceil(context.getResources().getDisplayMetrics().density);
        int w = (int) (widthDp * density);
        int h = (int) (heightDp * density);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int ts = (int) (textSize * density);

        // The right edge of the text is the bitmap's full pixel width.
        int rightAlignment = (int) Math.ceil(w);

        //初始化画笔
        int startX = (int) Math.floor(rightAlignment - text.length() * (ts));
        int startY = (int) Math.floor(h / 2f - ts / 2.0);
        int endX = (int) Math.ceil(rightAlignment);
        int endY = (int) Math.ceil(h / 2f + ts / 2.0);

        Rect bgRect = new Rect(startX, startY, endX, endY);

        Paint mainPaint = new Paint();
        mainPaint.setStrokeWidth(4);
        mainPaint.setTextSize(ts);
        mainPaint.setColor(color);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setTextAlign(Paint.Align.LEFT);
        mainPaint.setDither(true);
        mainPaint.setAntiAlias(true);

        mainPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Alibaba-PuHuiTi-Bold.ttf")); //字体加粗
        Paint.FontMetricsInt fontMetrics = mainPaint.getFontMetricsInt();
        int baseline = (bgRect.bottom + bgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // Starting at the right edge minus the measured width ends the text flush with the edge.
        canvas.drawText(text, rightAlignment - mainPaint.measureText(text), baseline, mainPaint);
        return bitmap;
    }


    /**
     * Draws text centred in a widthDp x heightDp bitmap. The text size is in dp and scaled by
     * ceil(density).
     */
    public static Bitmap createCenteredTextBitmap(String text, int widthDp, int heightDp, int color, int textSize, Context context, String... font) {
        float density = (int) Math.ceil(context.getResources().getDisplayMetrics().density);
        int w = (int) (widthDp * density);
        int h = (int) (heightDp * density);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The text size is truncated to whole pixels after scaling.
        int ts = (int) (textSize * density);

        //初始化画笔
        int startX = (int) Math.floor(w / 2f - ts * (text.length() / 2.0));
        int startY = (int) Math.floor(h / 2f - ts / 2.0);
        int endX = (int) Math.ceil(w / 2f + ts * (text.length() / 2.0));
        int endY = (int) Math.ceil(h / 2f + ts / 2.0);

        Rect bgRect = new Rect(startX, startY, endX, endY);

        Paint mainPaint = new Paint();
        mainPaint.setStrokeWidth(4);
        mainPaint.setTextSize(ts);
        mainPaint.setColor(color);
        mainPaint.setStyle(Paint.Style.FILL);
        mainPaint.setTextAlign(Paint.Align.CENTER);
        mainPaint.setDither(true);
        mainPaint.setAntiAlias(true);

        String fontStr = font.length > 0 ? font[0] : "fonts/Alibaba-PuHuiTi-Bold.ttf";
        // An empty first font argument keeps the default typeface. Otherwise the given font file,
        // by default the bundled bold one, is set.
        if (!fontStr.isEmpty()) {
            mainPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontStr));
        }


        Paint.FontMetricsInt fontMetrics = mainPaint.getFontMetricsInt();
        int baseline = (bgRect.bottom + bgRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // Draws at the integer centre of the box, which is half the bitmap width rounded down.
        canvas.drawText(text, bgRect.centerX(), baseline, mainPaint);
        return bitmap;
    }


    /**
     * Draws a vertical bar into a fixed 160x770-pixel bitmap, independent of density. The fill
     * rises from the bottom in proportion to ratio.
     */
    public static Bitmap createProgressBar(double ratio, boolean isPreset) {


        // 创建一个空的位图
        Bitmap bitmap = Bitmap.createBitmap(160, 770, Bitmap.Config.ARGB_8888);
        // 创建画布


        Canvas canvas = new Canvas(bitmap);
        // 创建画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);
        paint.setDither(true);
        paint.setAntiAlias(true);


        // Any positive ratio fills from the bottom; zero or negative shows only a short faint
        // stub.
        if (ratio > 0) {
            int mainColor = PieChartThemes.highlightColor;

            paint.setColor(isPreset ? Color.parseColor("#FFFFFFFF") : mainColor);
            RectF rect = new RectF();
            rect.left = 0;
            // The top is 770*(1 - ratio). Example: 0.25 gives 577.5, so the bottom quarter is
            // filled; ratios above 1 put the top above the bitmap, where it is not drawn.
            rect.top = DateUtils.doubleToFloat(770.0 - ratio * 770.0);
            rect.right = 160;
            rect.bottom = 770;
            canvas.drawRoundRect(rect, 40, 40, paint);
        } else {
            // The empty state is a 40-pixel stub at the bottom, translucent white on preset themes
            // and translucent black otherwise.
            paint.setColor(isPreset ? Color.parseColor("#5CFFFFFF") : Color.parseColor("#14000000"));
            RectF rect = new RectF();
            rect.left = 0;
            rect.top = 730;
            rect.right = 160;
            rect.bottom = 770;
            canvas.drawRoundRect(rect, 40, 40, paint);
        }
        return bitmap;
    }

    /**
     * Renders a sample weekly bar-chart card, 338x158 dp at exact density: a title, a fixed daily
     * average, y-axis tick labels, weekday labels, dashed grid lines and seven fixed bars.
     */
    public static Bitmap createWeeklySummaryCard(Context context, int theme, int alpha) {
        int[] colors = FocusWidgetUtil.buildWidgetColors(theme, alpha);
        // Exact density is used, unlike the ceil(density) builders.
        float density = context.getResources().getDisplayMetrics().density;
        float widgetWidth = 338;
        float widgetHeight = 158;
        Bitmap bmp = Bitmap.createBitmap(
                (int) Math.ceil(widgetWidth * density),
                (int) Math.ceil(widgetHeight * density),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // 1. 背景
        paint.setColor(colors[0]);
        paint.setAntiAlias(true);
        paint.setDither(true);
        RectF bgRect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(bgRect, 12 * density, 12 * density, paint);

        // 底部阴影
        int shadowColor = Color.parseColor("#0F000000");
        // The same shadow trick as the calendar card: fill, darken all of it, then refill all but
        // the bottom 6 dp.
        paint.setColor(shadowColor);
        canvas.drawRoundRect(bgRect, 12 * density, 12 * density, paint);

        // 重绘实色底
        paint.setColor(colors[0]);
        canvas.drawRoundRect(new RectF(0, 0, w, h - 6 * density), 12 * density, 12 * density, paint);

        // 2. 标题（垂直居中于 y = 23dp）
        int labelSize = Math.round(14 * density);
        float labelX = 12 * density;
        double labelY = 23 * density;
        int labelStartX = (int) Math.floor(labelX);
        // Estimated box width for six characters. Only its top and bottom affect the baseline.
        int labelEndX = (int) Math.ceil(labelSize * 6) + labelStartX; // 6字

        String weeklyText = "本周专注时长";
        Rect labelBgRect = new Rect(labelStartX, (int) Math.floor(labelY - labelSize / 2.0), labelEndX, (int) Math.ceil(labelY + labelSize / 2.0));
        Paint labelPaint = new Paint();
        labelPaint.setStrokeWidth(4);
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(colors[1]);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Alibaba-PuHuiTi-Bold.ttf");
        labelPaint.setTypeface(boldTypeface);
        Paint.FontMetricsInt labelFm = labelPaint.getFontMetricsInt();
        int labelBaseline = (labelBgRect.bottom + labelBgRect.top - labelFm.bottom - labelFm.top) / 2;
        canvas.drawText(weeklyText, labelX, labelBaseline, labelPaint);

        // 3. 每日平均（紧跟标题右侧）
        int textColor = colors[1];
        int textColor2 = ColorUtils.setAlphaComponent(textColor, (int) (255 * 0.59f));
        String avgText = "每日平均：34m";
        // The average text starts 8 dp past the measured title width, so it follows the title at
        // any font size.
        float avgX = labelPaint.measureText(weeklyText) + labelX + 8 * density;
        int smallTextSize = Math.round(12 * density);
        int avgStartX = (int) Math.floor(avgX);
        Rect avgRect = new Rect(avgStartX, (int) Math.floor(labelY - smallTextSize / 2.0),
                (int) Math.ceil(smallTextSize * 8) + avgStartX, (int) Math.ceil(labelY + smallTextSize / 2.0));
        Paint smallPaint = new Paint();
        smallPaint.setStrokeWidth(4);
        smallPaint.setTextSize(smallTextSize);
        smallPaint.setColor(textColor2);
        smallPaint.setStyle(Paint.Style.FILL);
        smallPaint.setTextAlign(Paint.Align.LEFT);
        smallPaint.setDither(true);
        smallPaint.setAntiAlias(true);
        smallPaint.setTypeface(boldTypeface);
        Paint.FontMetricsInt smallFm = smallPaint.getFontMetricsInt();
        canvas.drawText(avgText, avgX, (avgRect.bottom + avgRect.top - smallFm.bottom - smallFm.top) / 2, smallPaint);

        // 4. 刻度文字
        String[] yLabels = {"2h", "1h30m", "1h", "30min", "0"};
        // Tick labels are 16 dp apart, from 56 dp down to 120 dp for the zero line, so each 16 dp
        // step stands for 30 minutes.
        float[] yLabelCenters = {56 * density, 72 * density, 88 * density, 104 * density, 120 * density};

        int tickTextSize = Math.round(10 * density);
        // Tick labels end at 43 dp. The dashed lines start at 47 dp, leaving a 4 dp gap.
        float tickRight = 43 * density;
        for (int i = 0; i < 5; i++) {
            drawRightAlignedText(canvas, textColor2, yLabels[i], tickRight, yLabelCenters[i], tickTextSize, false);
        }

        int weekTextSize = Math.round(10 * density);
        float xLabelY = 138 * density;

        // Weekday labels are about 42 dp apart. Each centre equals its bar's left edge plus 8 dp,
        // half the 16 dp bar width.
        drawCenteredText(canvas, textColor2, "一", 61 * density, xLabelY, weekTextSize, false);
        drawCenteredText(canvas, textColor2, "二", 103 * density, xLabelY, weekTextSize, false);
        drawCenteredText(canvas, textColor2, "三", 145 * density, xLabelY, weekTextSize, false);
        drawCenteredText(canvas, textColor2, "四", 187 * density, xLabelY, weekTextSize, false);
        drawCenteredText(canvas, textColor2, "五", 229 * density, xLabelY, weekTextSize, false);
        // The current-day label uses full text colour; the other days use the 59%-alpha colour.
        drawCenteredText(canvas, textColor, "今", 270 * density, xLabelY, weekTextSize, false);
        drawCenteredText(canvas, textColor2, "日", 312 * density, xLabelY, weekTextSize, false);

        // 5. 横向虚线
        int lineColor = colors[2];
        float dashGap = 3 * density;
        float dashLen = 3 * density;
        // Grid lines span 47–326 dp, with 3 dp dashes and 3 dp gaps, 0.5 dp thick.
        float lineLeft = 47 * density;
        float lineRight = 326 * density;
        float lineWidth = 0.5f * density;

        // One line per tick, at the same y values as the tick label centres.
        drawDashedLine(canvas, lineLeft, lineRight, 56 * density, lineWidth, dashGap, dashLen, lineColor);
        drawDashedLine(canvas, lineLeft, lineRight, 72 * density, lineWidth, dashGap, dashLen, lineColor);
        drawDashedLine(canvas, lineLeft, lineRight, 88 * density, lineWidth, dashGap, dashLen, lineColor);
        drawDashedLine(canvas, lineLeft, lineRight, 104 * density, lineWidth, dashGap, dashLen, lineColor);
        drawDashedLine(canvas, lineLeft, lineRight, 120 * density, lineWidth, dashGap, dashLen, lineColor);

        // 6. 柱状图（示例数据）
        RectF bar0 = new RectF(53 * density, 116 * density, 69 * density, 120 * density);
        // Every bar bottom is the zero line at 120 dp. The top follows the tick scale, so bar1's
        // 45 dp height reads as about 84 minutes.
        RectF bar1 = new RectF(95 * density, 75 * density, 111 * density, 120 * density);
        RectF bar2 = new RectF(137 * density, 62 * density, 153 * density, 120 * density);
        RectF bar3 = new RectF(179 * density, 81 * density, 195 * density, 120 * density);
        RectF bar4 = new RectF(221 * density, 87 * density, 237 * density, 120 * density);
        RectF bar5 = new RectF(262 * density, 87 * density, 278 * density, 120 * density);
        RectF bar6 = new RectF(304 * density, 56 * density, 320 * density, 120 * density);

        // The first bar uses colors[2], the grid line colour, while the others use the fill colour
        // chosen below.
        float barRadius = 4 * density;
        fillRoundRect(canvas, bar0, barRadius, colors[2]);

        // Preset themes draw bars in the text colour; other themes use the shared highlight
        // colour.
        int fillColor = PieChartThemes.highlightColor;
        if (FocusWidgetUtil.isPresetColor(theme)) {
            fillColor = colors[1];
        }

        fillRoundRect(canvas, bar1, barRadius, fillColor);
        fillRoundRect(canvas, bar2, barRadius, fillColor);
        fillRoundRect(canvas, bar3, barRadius, fillColor);
        fillRoundRect(canvas, bar4, barRadius, fillColor);
        fillRoundRect(canvas, bar5, barRadius, fillColor);
        fillRoundRect(canvas, bar6, barRadius, fillColor);

        return bmp;
    }

    /**
     * Scales the source to a thumbnail thumbSize dp wide at exact density, never enlarging it, and
     * cuts off the bottom of the result.
     */
    public static Bitmap createThumbnail(Context context, Bitmap source, int thumbSize, boolean isEpaper) {


        //缩小多倍显示
        float rawScale = thumbSize * context.getResources().getDisplayMetrics().density;
        // A scale above 1 is clamped, so a source narrower than the target keeps its own size.
        float scaleWidth = rawScale / source.getWidth();
        if (scaleWidth > 1) {
            scaleWidth = 1f;
        }

        int thumbHeight = Math.round(source.getHeight() * scaleWidth);
        int thumbWidth = Math.round(source.getWidth() * scaleWidth);
        // The bitmap is shorter than the scaled image: 5% of its height is removed for e-paper and
        // 3% otherwise. Example: a 1000x800 source, thumbSize 100 and density 3 give 300x240, cut
        // to 228 or 233 rows.
        int gap = Math.round(thumbHeight * 0.05f);

        // 底部按比例裁掉一部分
        Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight - (isEpaper ? gap : Math.round(thumbHeight * 0.03f)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#000000"));

        RectF tempRectF = new RectF(0,                                 //LEFT
                0,                                  //Top
                thumbWidth,                         //RIGHT
                thumbHeight);                       //BOTTOM
        // The source is drawn at full scaled size, so the rows below the bitmap's cut height are
        // dropped.
        canvas.drawBitmap(source, null, tempRectF, paint);
        return thumb;
    }


    // background 为背景的尺寸（dp）
    public static Bitmap scaleBitmapToFit(Context context, Bitmap source, boolean is4X2, boolean hasWeather, Size background) {

        // Draws the source centred on a canvas of the background's dp size times ceil(density), at
        // a share of the canvas width with its aspect ratio kept.
        float density = context.getResources().getDisplayMetrics().density;
        int scale = (int) Math.ceil(density);
        int tempWidth = background.getWidth() * scale;
        int tempHeight = scale * background.getHeight();

        // With weather the width is 100%. Without it, 4x2 uses 80% and other sizes 75%.
        int widthPercent = is4X2 ? (hasWeather ? 100 : 80) : (hasWeather ? 100 : 75);
        float scaleRatio = widthPercent * 1f / 100f;

        int originH = source.getHeight();
        int originW = source.getWidth();


        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(Color.parseColor("#000000"));

        // Example: a 338x158 dp background at scale 3 is 1014x474 px; 4x2 without weather draws
        // 811.2 px wide.
        float drawWidth = scaleRatio * tempWidth;

        // The height follows the source aspect ratio. A 400x100 source at 811.2 px wide is 202.8
        // px tall, with its top at 135.6; a tall source can overflow the canvas and is clipped.
        RectF tempRectF = new RectF(tempWidth / 2f - drawWidth / 2f,      //LEFT
                tempHeight / 2f - (originH * drawWidth / originW) / 2f,                                 //Top
                tempWidth / 2f + drawWidth / 2f,                 //RIGHT
                tempHeight / 2f + (originH * drawWidth / originW) / 2f);  //BOTTOM


        tempCanvas.drawBitmap(source, null, tempRectF, tempPaint);
        return tempBitmap;
    }


    /**
     * Fills a black rounded rectangle of the widget size, then, if a cover is given, centre-crops
     * the cover to the widget aspect ratio and draws it only where the rectangle is opaque, giving
     * it rounded corners. A null cover returns just the black shape.
     */
    public static Bitmap createRoundedCoverImage(Context context, int widgetWidthDp, int widgetHeightDp, int cornerRadiusDp, Bitmap coverBitmap) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes and radius use whole-number pixels per dp.
        int scale = (int) Math.ceil(density);
        int tempWidth = widgetWidthDp * scale;
        int tempHeight = widgetHeightDp * scale;
        int tempR = cornerRadiusDp * scale;

        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(Color.parseColor("#000000"));

        RectF tempRectF = new RectF(0, 0, tempWidth, tempHeight);

        // 1. 绘制背景底色圆角矩形
        tempCanvas.drawRoundRect(tempRectF, tempR, tempR, tempPaint);

        // 2. 绘制封面
        if (coverBitmap != null) {

            int left;
            int width;
            int top;
            int height;

            //计算宽高的比例
            float whRatio = 0.1f * tempWidth / tempHeight;
            //图片的宽高比例
            float bitmapRatio = 0.1f * coverBitmap.getWidth() / coverBitmap.getHeight();
            //图片更宽时裁掉左右，否则裁掉上下
            if (bitmapRatio > whRatio) {
                // The cover is wider than the widget, so its full height is kept and equal amounts
                // are cut from left and right.
                height = coverBitmap.getHeight();
                width = Math.round(coverBitmap.getHeight() * tempWidth * 1.0f / tempHeight);
                left = Math.round(((coverBitmap.getWidth() - coverBitmap.getHeight() * tempWidth * 1.0f / tempHeight) / 2f));
                top = 0;
            } else {
                // Otherwise the full width is kept and equal amounts are cut from top and bottom.
                // Example: a 300x150 widget and a 400x400 cover give a 400x200 crop with top 100.
                width = coverBitmap.getWidth();
                height = Math.round(coverBitmap.getWidth() * tempHeight * 1.0f / tempWidth);
                top = Math.round(((coverBitmap.getHeight() - coverBitmap.getWidth() * tempHeight * 1.0f / tempWidth) / 2f));
                left = 0;
            }

            // The cropped region always lies inside the source, because each branch keeps one full
            // side and centres the other.
            coverBitmap = Bitmap.createBitmap(coverBitmap, left, top, width, height);

            //绘制图片
            Drawable tempDrawable = new BitmapDrawable(coverBitmap);
            // The SRC_IN mode is set only after the mask is drawn. Setting it earlier would draw
            // the mask itself in SRC_IN onto the empty bitmap, leaving nothing to clip against.
            tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            tempDrawable.setBounds(0, 0, tempWidth, tempHeight);
            // The cover is drawn into a separate layer. On restore the layer is composited with
            // SRC_IN, so only pixels over the rounded mask remain.
            tempCanvas.saveLayer(tempRectF, tempPaint, Canvas.ALL_SAVE_FLAG);
            tempDrawable.draw(tempCanvas);
            tempCanvas.restore();

        }

        return tempBitmap;
    }


    /**
     * Fills a rounded rectangle of the given dp size in one colour, at ceil(density) pixels per
     * dp.
     */
    public static Bitmap createRoundedRectBitmap(int widthDp, int heightDp, int cornerRadiusDp, int color, int opacity, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int scale = (int) Math.ceil(density);
        int tempWidth = widthDp * scale;
        int tempHeight = heightDp * scale;
        int tempR = cornerRadiusDp * scale;

        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(color);

        RectF tempRectF = new RectF(0, 0, tempWidth, tempHeight);

        tempCanvas.drawRoundRect(tempRectF, tempR, tempR, tempPaint);
        return tempBitmap;
    }


    // 画实心圆角矩形，居中于向上取整后的位图
    public static Bitmap createPillBitmap(float widthDp, float heightDp, int cornerRadiusDp, int color, Context context) {

        // Draws a filled rounded rectangle of fractional dp size, centred in a bitmap rounded up
        // to whole pixels.
        float density = context.getResources().getDisplayMetrics().density;

        int scale = (int) Math.ceil(density);

        float tempWidth = widthDp * scale;
        float tempHeight = heightDp * scale;
        int tempR = cornerRadiusDp * scale;

        // Example: 10.5 dp at scale 3 is 31.5 px, so the bitmap is 32 px and the rectangle spans
        // 0.25 to 31.75.
        int bitmapWidth = (int) Math.ceil(tempWidth);
        int bitmapHeight = (int) Math.ceil(tempHeight);

        Bitmap tempBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(color);

        RectF tempRectF = new RectF(bitmapWidth / 2f - tempWidth / 2,
                bitmapHeight / 2f - tempHeight / 2,
                bitmapWidth / 2f + tempWidth / 2,
                bitmapHeight / 2f + tempHeight / 2);

        tempCanvas.drawRoundRect(tempRectF, tempR, tempR, tempPaint);

        return tempBitmap;
    }

    /**
     * Rounded header background in the given colour, with a darker 6 dp strip along the bottom.
     */
    public static Bitmap createHeaderBackground(int widthDp, int heightDp, int cornerRadiusDp, int color, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int scale = (int) Math.ceil(density);
        int tempWidth = widthDp * scale;
        int tempHeight = heightDp * scale;
        int tempR = cornerRadiusDp * scale;

        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(color);

        // The solid rectangle stops 6*scale pixels above the bottom, so the strip below keeps the
        // overlay.
        RectF tempRectF = new RectF(0, 0, tempWidth, tempHeight - scale * 6);
        RectF shadowRectF = new RectF(0, 0, tempWidth, tempHeight);  // 阴影矩形，高度多留 6dp

        // 1. 绘制完整高度的底色与阴影，底部 6dp 露出形成阴影
        tempCanvas.drawRoundRect(shadowRectF, tempR, tempR, tempPaint);
        int shadowColor = Color.parseColor("#0F000000");
        tempPaint.setColor(shadowColor);
        tempCanvas.drawRoundRect(shadowRectF, tempR, tempR, tempPaint);

        // 2. 绘制实色圆角矩形
        tempPaint.setColor(color);
        tempCanvas.drawRoundRect(tempRectF, tempR, tempR, tempPaint);

        return tempBitmap;
    }

    /**
     * Fills a rounded rectangle in color, then draws a theme-dependent foreground image clipped to
     * it, faded when opacity is below 90.
     */
    public static Bitmap createRoundedForegroundBitmap(int widthDp, int heightDp, int cornerRadiusDp, int color, int opacity, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int scale = (int) Math.ceil(density);
        int tempWidth = widthDp * scale;
        int tempHeight = heightDp * scale;

        Bitmap tempBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);

        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(color);

        RectF tempRectF = new RectF(0, 0, tempWidth, tempHeight);
        // Corner radius in pixels: dp times ceil(density).
        float tempR = cornerRadiusDp * scale;
        tempCanvas.drawRoundRect(tempRectF, tempR, tempR, tempPaint);

        // 不透明度低于 90 时按比例降低前景图的 alpha
        int foreAlpha = opacity < 90 ? (int) (opacity / 200.0F * 255.0F) : 255;

        Resources resources;
        int foreRes;
        // The foreground image is chosen from the fill colour through isPresetColor.
        if (FocusWidgetUtil.isPresetColor(color)) {
            resources = context.getResources();
            foreRes = R.drawable.image_fore_dark;
        } else {
            resources = context.getResources();
            foreRes = R.drawable.image_fore_light;
        }
        // Below 90, foreAlpha is opacity/200 of 255, so 60 gives 76 and 89 gives 113. From 90 up
        // the image is fully opaque.
        Bitmap foreBitmap = BitmapFactory.decodeResource(resources, foreRes);
        // The paint's alpha is applied when the layer is composited, so it fades the whole
        // foreground image.
        tempPaint.setAlpha(foreAlpha);

        // 前景图只绘制在圆角矩形内
        Drawable tempDrawable = new BitmapDrawable(foreBitmap);
        // SRC_IN is set after the base fill, so that fill drew normally and now acts as the clip
        // shape.
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        tempDrawable.setBounds(0, 0, tempWidth, tempHeight);
        // On restore the layer is composited with SRC_IN and foreAlpha, which keeps the image
        // inside the rounded corners.
        tempCanvas.saveLayer(tempRectF, tempPaint, Canvas.ALL_SAVE_FLAG);
        tempDrawable.draw(tempCanvas);
        tempCanvas.restore();

        return tempBitmap;
    }

}
