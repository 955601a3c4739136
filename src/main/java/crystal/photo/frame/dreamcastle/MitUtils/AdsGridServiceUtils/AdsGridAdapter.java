/*
 * Binds AdsItem entries to grid cells, each showing the app name and an icon that Volley fetches
 * through the shared ImageLoader from AppController. Views are recycled through a ViewHolder
 * stored in each view's tag, so the findViewById lookups run only when a cell is first inflated.
 * Later binds for that cell only swap the text and the icon URL.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import crystal.photo.frame.dreamcastle.R;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdsItem> {

    ArrayList<AdsItem> items = new ArrayList<>();
    Context context;
    private int layoutResId;

    public AdsGridAdapter(Context context, int layoutResId, ArrayList<AdsItem> objects) {
        super(context, layoutResId, objects);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = objects;
    }

    private class ViewHolder {
        TextView name;
        NetworkImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // The cast requires the adapter to be built with an Activity context;
            // TrendingAppActivity passes itself.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.appicon);
            holder.name = convertView.findViewById(R.id.txt_grid_appname);
            // Marking the name selected lets a marquee ellipsize scroll without focus, if the
            // layout sets one.
            holder.name.setSelected(true);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AdsItem item = items.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        Log.e("TAG", "url" + item.getIconUrl());
        // The shared loader checks BitmapLruCache before downloading, so scrolling back to a cell
        // does not fetch its icon again.
        holder.icon.setImageUrl(item.getIconUrl(), imageLoader);

        holder.name.setText(item.getAppName());

        return convertView;

    }
}
