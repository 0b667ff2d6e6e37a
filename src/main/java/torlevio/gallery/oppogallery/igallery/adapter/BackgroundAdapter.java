/*
 * Supplies rows for a list of background choices, each showing the drawable whose resource id a
 * Size item holds. The fullColor flag is set at construction and is public, so callers can change
 * it later. getView reads it on each bind to decide whether the thumbnail is drawn as is or tinted
 * black, so a change shows on rows bound after it. Rows are recycled through a holder kept in the
 * view's tag.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.model.Size;

import java.util.List;

/**
 * Custom adapter for the Background ListView
 */
public class BackgroundAdapter extends BaseAdapter {

    private List<Size> items;
    private Context context;
    private LayoutInflater inflater;


    /**
     * When set, thumbnails are drawn without the black color filter
     */
    public boolean fullColor;

    public BackgroundAdapter(List<Size> rowItems, Context context, boolean fullColor) {
        this.items = rowItems;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fullColor = fullColor;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public class ViewHolder {

        ImageView thumb;
        LinearLayout container;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This fresh holder is replaced by the tagged one when a row is recycled.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_background, parent, false);

            holder.thumb = (ImageView) convertView.findViewById(R.id.item_imgShape);
            holder.container = (LinearLayout) convertView.findViewById(R.id.lnl_background);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // getResId() is used as a drawable resource id here, so it must hold a valid one.
        holder.thumb.setImageResource(items.get(position).getResId());

        // The filter is cleared here because a recycled view may still carry the black filter from
        // an earlier bind.
        if (fullColor){

            holder.thumb.clearColorFilter();

        } else {

            // The int overload of setColorFilter uses SRC_ATOP, so every opaque pixel turns black
            // and the thumbnail reads as a silhouette.
            holder.thumb.setColorFilter(Color.parseColor("#000000"));

        }


        return convertView;
    }

}
