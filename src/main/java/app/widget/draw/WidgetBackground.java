/*
 * Builds the bitmaps a widget draws: the partner image for the action name stored in
 * WidgetStateStore, and a pet scene background with day and night variants. loadSpineImage may
 * start a fetch through PartnerActionFetcher, but it reads the action that was saved earlier, so a
 * newly fetched action appears only on a later call. isNightTime supplies the flag that
 * loadPetSceneBitmap expects, using the device's default time zone.
 */
package app.widget.draw;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvolor.focusFighting.R;

import io.flutter.FlutterInjector;

import java.io.File;
import java.util.Date;

/**
 * 背景图片加载与资源管理：伙伴动画图、宠物场景背景、昼夜判断
 */
public class WidgetBackground {

    // ======== 动态请求+动画 ========

    /**
     * 从文件系统加载伙伴动画图（spine 目录下的 PNG）
     */
    public static Bitmap loadSpineImage(Context context, boolean isGray) {
        // 异步任务，检查并获取最新动作
        Date lastActionTime = WidgetStateStore.getLastActionTime(context);
        // The stored time is the half-hour mark after the last fetch, so the difference stays
        // negative until then. For example, a fetch at 10:12 stores 10:30, and the next fetch can
        // start only after 10:30:30.
        Date currentTime = new Date();

        // 如果超过 30 秒没有获取动作，重新获取下动作
        if (!isGray && (lastActionTime == null || currentTime.getTime() - lastActionTime.getTime() > 1000 * 30)) {
            PartnerActionFetcher.fetchPartnerAction(context);
        }
        // 根据之前从服务端获取到的状态 加载对应的图片
        String partnerState = WidgetStateStore.getPartnerState(context);
        // Gray mode never starts a fetch and always uses a fixed action name.
        if (isGray) {
            partnerState = "kanshu-kanshu";
        }
        Bitmap bitmap = null;
        // A null or empty state means no action has been stored yet, and the method then returns
        // null, as it also does when the PNG file is absent.
        if (partnerState != null && !partnerState.isEmpty()) {
            // 拼接图片路径
            File spineFile = new File(context.getDataDir(), "app_flutter/spine/" + partnerState + ".png");
            if (spineFile.exists()) {
                // 如果文件存在，加载并设置图片
                bitmap = BitmapFactory.decodeFile(spineFile.getPath());
            }
        }
        // Callers get null whenever no image could be loaded.
        return bitmap;
    }

    // ======== 宠物场景背景 ========

    /**
     * 加载宠物背景图（根据昼夜切换日景/夜景）
     */
    public static Bitmap loadPetSceneBitmap(Context context, boolean isNight) {
        // 默认使用内置的日景/夜景背景
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_pet_scene);
        // The built-in drawable remains the result when no background name is stored or the asset
        // cannot be opened.
        if (isNight) {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_pet_scene_night);
        }

        // 获取当前背景名称，拼接完整路径
        String bgName = WidgetStateStore.getPetBgName(context);
        if (bgName != null) {
            try {
                // For example, a stored name of forest in night mode gives
                // assets/images/background/forest_night.png before the lookup below.
                String path = "assets/images/background/" + bgName;
                // 如果是夜间模式，拼接 "_night"
                if (isNight) {
                    path += "_night";
                }
                path += ".png";
                // Converts the Flutter asset path into the key under which the Flutter build packs
                // that file into the APK assets.
                path = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path);
                // 使用 AssetManager 打开 assets 下的文件
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                background = BitmapFactory.decodeStream(afd.createInputStream());
                afd.close();
            } catch (Exception e) {
                // Any failure here, such as a missing asset, keeps the built-in background chosen
                // above.
                System.out.println("异常信息:" + e.toString());
            }
        }
        return background;
    }

    // ======== 辅助方法 ========

    /**
     * 判断当前是否为夜间（19:00 - 次日 06:00）
     */
    public static boolean isNightTime() {
        // Today's 06:00 and 19:00 are built by writing fixed hours into the format pattern and
        // parsing the result back.
        Date currentTime = new Date();

        // 获取当前时间对应的当天06:00和19:00的Date值
        Date startOfDay = DateUtils.parseWithPattern(
                DateUtils.formatWithPattern(currentTime, "yyyy-MM-dd 06:00:00"), "yyyy-MM-dd HH:mm:ss");
        // Both bounds count as day, so exactly 06:00:00.000 and 19:00:00.000 return false, while
        // 05:59 and 19:00:01 return true.
        Date endOfDay = DateUtils.parseWithPattern(
                DateUtils.formatWithPattern(currentTime, "yyyy-MM-dd 19:00:00"), "yyyy-MM-dd HH:mm:ss");

        // 判断当前时间是否在06:00到19:00时间段外
        return currentTime.before(startOfDay) || currentTime.after(endOfDay);
    }
}
