package r6;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the whitelist sheets show it; checked marks it as whitelisted.
 */
public class AppInfo {

    public String appName;
    public String packageName;
    public Drawable icon;
    public boolean checked;
}
