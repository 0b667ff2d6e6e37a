/*
 * Binds Album items for an album-picker list. Filtering and row recycling work as in AlbumAdapter,
 * with one difference: whichever item was first in the list at construction is drawn as a "New
 * Album" entry without a count or video marker. The constructor's list is shared with ArrayAdapter
 * and rewritten in place by applyFilter. allAlbums holds the copy taken at construction and is
 * used both for filtering and for spotting the placeholder by reference. Each bind resets every
 * visibility that another branch may have changed, because rows are recycled.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.model.Album;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Custom Adapter for Album Select Dialog.
 * Note the "New Album" placeholder album at position zero.
 */
public class AlbumWithNewAdapter extends ArrayAdapter<Album> {

    private Context context;
    private int layoutResId;
    /**
     * Same list as super's; applyFilter clears and refills it, which changes the shown rows.
     */
    private List<Album> filteredAlbums;
    /**
     * Copy taken once at construction. Its first element is the reference getView compares each
     * item against to recognise the placeholder.
     */
    private ArrayList<Album> allAlbums = new ArrayList<Album>();

    public AlbumWithNewAdapter(Context context, int layoutResourceId,
                               List<Album> objects) {
        super(context, layoutResourceId, objects);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.filteredAlbums = objects;
        allAlbums.addAll(filteredAlbums);
    }

    /**
     * Same case-insensitive substring filter as AlbumAdapter. The placeholder stays first when its
     * name matches.
     */
    public void applyFilter(String f){
        // The placeholder is matched on its stored name, not on the displayed "New Album" text.
        // E.g. the query "new" keeps it only if its own name contains "new".
        f = f.toLowerCase(Locale.getDefault());
        // Cleared before the loop because matches are appended to this same list.
        filteredAlbums.clear();
        if (f.length() == 0) {
            filteredAlbums.addAll(allAlbums);
        } else {
            for (Album a : allAlbums) {
                if (a.getName().toLowerCase(Locale.getDefault()).contains(f)){
                    filteredAlbums.add(a);
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a new row is inflated and gets a holder; a recycled row brings its holder in the
        // tag.
        if (row == null) {

            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.thumb = (ImageView) row.findViewById(R.id.img_album);
            holder.videoIcon = (ImageView) row.findViewById(R.id.img_button_video);
            holder.title = (TextView) row.findViewById(R.id.tv_title_album);
            holder.count = (TextView) row.findViewById(R.id.tv_album_count);

            row.setTag(holder);

        }

        else {

            holder = (ViewHolder) row.getTag();

        }

        // The placeholder, first before filtering, shows the "New Album" title, hides the count
        // and video icon, and still takes its thumbnail from the item stored there.
        if (filteredAlbums.get(position) == allAlbums.get(0)) {
            // The folder icon stands in when the placeholder's path fails to load.
            Glide.with(context)
                    .load(filteredAlbums.get(position).getPath())
                    .centerCrop()
                    .error(R.drawable.ic_folder)
                    .into(holder.thumb);
            holder.title.setText("New Album");
            // Hidden here and made visible again in the other branch, so both branches must keep
            // setting it.
            holder.count.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
        } else {
            // Needed because a recycled row may last have been the placeholder, where the count
            // was hidden.
            holder.count.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(filteredAlbums.get(position).getPath())
                    .centerCrop()
                    .error(R.drawable.ic_folder)
                    .into(holder.thumb);
            holder.title.setText(filteredAlbums.get(position).getName());
            // A count of zero or below reads "Empty"; 7 reads "7".
            if (filteredAlbums.get(position).getCount() > 0) {
                holder.count.setText(filteredAlbums.get(position).getCount() + "");
            } else {
                holder.count.setText("Empty");
            }

            // Set in both branches because the recycled row may last have shown a video.
            if(filteredAlbums.get(position).isVideo()){
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
        }



        return row;

    }

    private class ViewHolder {

        ImageView thumb;
        ImageView videoIcon;
        TextView title;
        TextView count;

    }
}
