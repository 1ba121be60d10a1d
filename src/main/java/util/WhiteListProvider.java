package util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The whitelist's fixed data and the service check the keep-alive job uses.
 */
public class WhiteListProvider {

    /**
     * System components that the default whitelist lets through the guard but that are not apps
     * to open, so the whitelist grid leaves them out.
     */
    private static final List<String> EXCLUDED_LABELS = Collections.unmodifiableList(Arrays.asList(
            "电话管理", "com.android.providers.media", "媒体存储", "应用安装器", "内容下载管理器",
            "应用包管理组件", "软件包安装程序"));

    public static List<String> getExcludedLabels() {
        return EXCLUDED_LABELS;
    }

    /**
     * Whether a service of this app with the given class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
