/*
 * Backs a grid with sticky section headers over a list of MediaItem objects. Each cell shows a
 * thumbnail sized to a third of the screen width, a video marker and a selected look. The header
 * library groups consecutive positions that share a header id, so items need to be ordered by
 * section for each group to stay in one piece. Selection is held on each item, and the adapter
 * only reads it. setItems and removeItem change the list and refresh the grid.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Main adapter for the sticky header grid.
 * Each sticky header shows the folder of its items.
 */


public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private ArrayList<MediaItem> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Holds the full screen width in pixels, not the width of one column; cells take a third of
     * it.
     */
    private int columnWidth;
    private Typeface titleTypeface,headerTypeface;
    boolean selectionMode = false;

    View headerView;

    public StickyGridAdapter(Context context, ArrayList<MediaItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Read once here, so a later change in screen width is not picked up by this adapter.
        columnWidth = this.context.getResources().getDisplayMetrics().widthPixels;

    }

    /**
     * The header id comes from getSectionId(), while the header text comes from getDay(). Items
     * in one group need equal values of both.
     */
    @Override
    public long getHeaderId(int position) {

        return items.get(position).getSectionId();

    }

    public static class HeaderHolder {
        public TextView headerText;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderHolder holder = new HeaderHolder();

        View header;
        // A new header view is inflated on every call rather than reusing convertView.
        header = inflater.inflate(R.layout.header_item, parent, false);
        holder.headerText = (TextView) header.findViewById(R.id.header);

        header.setTag(holder);

        // Guards an empty list; in that case the header keeps the layout's default text.
        if (items.size() > 0) {
            holder.headerText.setText(items.get(position).getDay());
            holder.headerText.setTypeface(headerTypeface);
        }

        return header;

    }

    /**
     * Returns the live list, not a copy, so edits made through it change the grid after the next
     * refresh.
     */
    public ArrayList<MediaItem> getItems() {

        return items;

    }

    public void removeItem(MediaItem item) {
        // Removes the first element equal to the item and refreshes; an absent item leaves the
        // list unchanged.
        items.remove(item);

        this.notifyDataSetChanged();
    }

    public void setItems(ArrayList<MediaItem> items) {
        // Clearing empties the old list object, which any other holder of it sees too, e.g. a list
        // obtained earlier from getItems.
        this.items.clear();
        this.items = items;

        this.notifyDataSetChanged();
    }

    /**
     * Selection is marked by isSelected(). Returns a new list in grid order.
     */
    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> selectedItems = new ArrayList<MediaItem>();

        for (MediaItem item : this.items) {
            if (item.isSelected()) selectedItems.add(item);
        }

        return selectedItems;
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
        // The position doubles as the id.
        return position;
    }

    public static class GridHolder {
        public ImageView thumb, videoIcon;
        public RelativeLayout selectOverlay;
        public RelativeLayout container;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridHolder holder;

        // Only a new cell is inflated and given a holder; a recycled cell reuses the tagged one.
        if (convertView == null) {

            holder = new GridHolder();

            convertView = inflater.inflate(R.layout.grid_item, parent, false);
            holder.thumb = (ImageView) convertView.findViewById(R.id.img_item);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.selectOverlay = (RelativeLayout) convertView.findViewById(R.id.rl_select);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.img_button_video);

            convertView.setTag(holder);

        } else {

            holder = (GridHolder) convertView.getTag();

        }
        if (items.size() > 0) {

            // The video icon follows isVideo(). Every state is set in both branches because
            // grid cells are recycled.
            if (items.get(position).isVideo()) {

                holder.videoIcon.setVisibility(View.VISIBLE);

            } else {

                holder.videoIcon.setVisibility(View.GONE);

            }

            if (items.get(position).isSelected()) {

                holder.selectOverlay.setVisibility(View.VISIBLE);
                // #80000000 is black at half alpha (0x80 of 0xFF), which shades the cell
                // container; unselected cells get opaque white again.
                holder.container.setBackgroundColor(Color.parseColor("#80000000"));

            } else {

                holder.selectOverlay.setVisibility(View.GONE);
                holder.container.setBackgroundColor(Color.parseColor("#ffffff"));

            }

            // Each thumbnail is a square a third of the screen width. Integer division gives, for
            // a 1080 px screen, 360x360 and, for 1000 px, 333x333. New params are set on every
            // bind.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth / 3, columnWidth / 3);
            holder.thumb.setLayoutParams(params);

            // Loads from a File built from the item's path, cropped to fill the square, with a
            // cross-fade.
            Glide.with(context)
                    .load(new File(items.get(position).getPath()))
                    .centerCrop()
                    .crossFade()
                    .into(holder.thumb);
        }

        return convertView;
    }

}
