/*
 * Fills a grid or list view from a list of apps held by reference. getView reuses a recycled view
 * when given one, otherwise inflates the layout chosen at construction, then sets its icon and
 * name from the app at that position. The package-private constructor lets a subclass such as
 * AppListAdapter supply its own layout.
 */
package r6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolor.focusFighting.R;

import java.util.List;

/**
 * Cells of the whitelist grid: icon over name. It shows the list it is given, not a copy, so
 * changes to that list appear on the next notify.
 */
public class AppGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layout;
    private List<AppInfo> apps;

    public AppGridAdapter(Context context, List<AppInfo> apps) {
        this(context, apps, R.layout.item_app_grid);
    }

    /**
     * The layout must contain views app_icon and app_name, since getView casts them as an
     * ImageView and a TextView.
     */
    AppGridAdapter(Context context, List<AppInfo> apps, int layout) {
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.apps = apps;
    }

    /**
     * Only swaps the reference; the view changes after the caller notifies.
     */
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
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still shows an old app until both fields are set below.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        AppInfo app = apps.get(position);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(app.icon);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.appName);
        return view;
    }
}
