/*
 * Binds Album items into list rows that show a thumbnail, the name, the item count and a video
 * marker, and narrows the rows by name. The list given to the constructor is the same object
 * ArrayAdapter displays, and applyFilter rewrites it in place. allAlbums keeps a copy taken at
 * construction and is the source for every filter pass. getView reuses inflated rows through a
 * ViewHolder stored as the row's tag, so the four child views are looked up once per row.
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
 * Custom Adapter for Album Cards
 */
public class AlbumAdapter extends ArrayAdapter<Album> {

    private Context context;
    private int layoutResId;
    /**
     * Same list object handed to super, so clearing and refilling it here changes what the adapter
     * shows without building a new adapter.
     */
    private List<Album> filteredAlbums;
    /**
     * Filled once in the constructor; each filter pass starts from this copy, so edits to the
     * caller's list made later are not seen here.
     */
    private ArrayList<Album> allAlbums = new ArrayList<Album>();

    public AlbumAdapter(Context context, int layoutResourceId,
                        List<Album> objects) {
        super(context, layoutResourceId, objects);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.filteredAlbums = objects;
        allAlbums.addAll(filteredAlbums);
    }

    /**
     * Lowercases the query with the default locale and keeps albums whose lowercased name contains
     * it, in their original order; an empty query restores every album. E.g. "cam" keeps "Camera"
     * and "WebCam". A null query throws at the first call.
     */
    public void applyFilter(String f){
        f = f.toLowerCase(Locale.getDefault());
        // Clearing must come first because the matches are appended to this same list.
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

        // Only a new row is inflated and gets a holder; a recycled row already carries its holder
        // as the tag.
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

        // The folder icon replaces the thumbnail when the path fails to load.
        Glide.with(context)
                .load(filteredAlbums.get(position).getPath())
                .centerCrop()
                .error(R.drawable.ic_folder)
                .into(holder.thumb);
        holder.title.setText(filteredAlbums.get(position).getName());
        // A count of zero or below shows "Empty" instead of a number; a count of 12 shows "12".
        if (filteredAlbums.get(position).getCount() > 0) {
            holder.count.setText(filteredAlbums.get(position).getCount() + "");
        } else {
            holder.count.setText("Empty");
        }

        // Both branches set the visibility because a recycled row may still hold the icon state of
        // another album.
        if(filteredAlbums.get(position).isVideo()){
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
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
