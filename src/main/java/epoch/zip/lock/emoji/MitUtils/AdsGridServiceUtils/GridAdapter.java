/*
 * Binds GridAd entries to grid cells. Each cell is inflated from the given layout once, and its
 * icon and name views are kept in a ViewHolder stored as the view's tag. On every bind the icon is
 * requested by URL through the shared AppController image loader and the name is set as text. The
 * list given to the constructor is the same one ArrayAdapter counts, so every position passed to
 * getView indexes into it.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import epoch.zip.lock.emoji.R;

import java.util.ArrayList;

public class GridAdapter extends ArrayAdapter<GridAd> {

    private int layoutId;
    ArrayList<GridAd> items = new ArrayList<>();
    Context context;

    public GridAdapter(Context context, int layoutResourceId, ArrayList<GridAd> items) {
        super(context, layoutResourceId, items);
        this.layoutId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View v = convertView;
        ViewHolder holder = null;

        if (v == null) {
            // The context must be an Activity, because it is cast here to get the inflater.
            LayoutInflater vi =
                    ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutId, parent, false);

            holder = new ViewHolder();
            // The layout must contain a NetworkImageView with id appicon and a TextView with id
            // txt_grid_appname.
            holder.icon = v.findViewById(R.id.appicon);
            holder.appName = v.findViewById(R.id.txt_grid_appname);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // A recycled cell gets this position's data, overwriting whatever it showed before.
        GridAd ad = items.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // The icon comes from the bitmap cache when it is present, and otherwise from the network.
        holder.icon.setImageUrl(ad.getIconUrl(), imageLoader);

        holder.appName.setText(ad.getAppName());

        return v;

    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView appName;
    }
}
