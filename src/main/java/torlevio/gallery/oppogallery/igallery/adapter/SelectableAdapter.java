/*
 * Shows media thumbnails with a selection overlay and a video marker, and lets callers read,
 * remove or replace the items. Its own items field, rather than the list given to ArrayAdapter,
 * drives getCount, getItem and getView, so setItems can swap in a new list while super keeps the
 * old one. Selection is held in each MediaItem's isSelected() flag. The adapter only reads that
 * flag, and getSelectedItems collects the flagged items.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable adapter for displaying media items
 * and their selection state
 */
public class SelectableAdapter extends ArrayAdapter<MediaItem> {

    Context context;
    int layoutResId;
    /**
     * Starts as the same list given to super; after setItems it refers to a different list.
     */
    List<MediaItem> items;

    public SelectableAdapter(Context context, int layoutResourceId,
                        List<MediaItem> objects) {
        super(context, layoutResourceId, objects);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.items = objects;
    }


    /**
     * The items marked selected, as a new list in display order.
     */
    public ArrayList<MediaItem> getSelectedItems(){
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();

        for(MediaItem item : this.items){
            if (item.isSelected()) items.add(item);
        }

        return items;
    }

    /**
     * Removes the first element equal to the item and refreshes; if the item is absent, the list
     * is left unchanged.
     */
    public void removeItem(MediaItem item){
        this.items.remove(item);

        this.notifyDataSetChanged();
    }

    public void setItems(ArrayList<MediaItem> items){
        // The new list is kept by reference, so edits the caller makes to it later show after the
        // next refresh.
        this.items = items;

        this.notifyDataSetChanged();
    }

    /**
     * Counts items, not the list given to super, so a list handed on by setItems is shown whole.
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public MediaItem getItem(int position) {
        // Reads from items, like getCount, so positions match the list actually drawn.
        return this.items.get(position);
    }

    /**
     * Returns a new list holding the same item objects. Adding to it or removing from it does not
     * affect the adapter, but changes to an item's fields still show.
     */
    public ArrayList<MediaItem> getAllItems(){
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();

        for(MediaItem item : this.items){
            items.add(item);
        }

        return items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a new row is inflated and given a holder; a recycled row reuses the tagged one.
        if (row == null) {

            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.thumb = (ImageView) row.findViewById(R.id.img_item);
            holder.videoIcon = (ImageView) row.findViewById(R.id.img_button_video);
            holder.selectOverlay = (RelativeLayout) row.findViewById(R.id.rl_select);

            row.setTag(holder);

        }

        else {

            holder = (ViewHolder) row.getTag();

        }

        // Loads from the item's path, cropped to fill the cell.
        Glide.with(context)
                .load(this.items.get(position).getPath())
                .centerCrop()
                .into(holder.thumb);

        // The overlay marks the selection via isSelected(). Both branches are set because rows are
        // recycled.
        if(items.get(position).isSelected()){

            holder.selectOverlay.setVisibility(View.VISIBLE);

        } else {

            holder.selectOverlay.setVisibility(View.GONE);

        }

        // The video icon follows isVideo().
        if(items.get(position).isVideo()){

            holder.videoIcon.setVisibility(View.VISIBLE);

        } else {

            holder.videoIcon.setVisibility(View.GONE);

        }

        return row;

    }

    private class ViewHolder {

        public ImageView thumb;
        public ImageView videoIcon;
        public RelativeLayout selectOverlay;
        public RelativeLayout container;
    }
}
