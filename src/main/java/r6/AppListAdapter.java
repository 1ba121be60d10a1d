package r6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolor.focusFighting.R;

import java.util.List;

/**
 * Rows of the full app list: icon, name and a box ticked for whitelisted apps. It shows the list
 * it is given, not a copy, so changes to that list appear on the next notify.
 */
public class AppListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public AppInfo getApp(int position) {
        return apps.get(position);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_app_list, parent, false);
        AppInfo app = apps.get(position);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.appName);
        ((CheckBox) view.findViewById(R.id.app_checked)).setChecked(app.checked);
        return view;
    }
}
