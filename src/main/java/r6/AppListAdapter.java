package r6;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorvolor.focusFighting.R;

import java.util.List;

/**
 * Rows of the full app list: icon, name and a box ticked for whitelisted apps.
 */
public class AppListAdapter extends AppGridAdapter {

    public AppListAdapter(Context context, List<AppInfo> apps) {
        super(context, apps, R.layout.item_app_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((CheckBox) view.findViewById(R.id.app_checked)).setChecked(getApp(position).checked);
        return view;
    }
}
