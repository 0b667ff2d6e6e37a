/*
 * Builds full-screen pager pages, one per MediaItem, each with a zoomable image loaded from the
 * item's path and a video marker. A page is inflated fresh whenever the pager asks for one and is
 * removed when the pager destroys it. The inflated view is itself the page key, which
 * isViewFromObject compares by identity. Taps on the image are passed to the caller's listener
 * along with the page position.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.view.TouchImageView;

import java.util.ArrayList;

/**
 * Adapter for the full screen image pager
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MediaItem> pages;
    /**
     * Receives image taps; a null listener makes the first tap throw.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ImagePagerAdapter(Context context, ArrayList<MediaItem> items, OnItemClickListener listener){
        this.context = context;
        pages = items;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching, because the view is added to the pager explicitly further
        // down.
        View view = inflater.inflate(R.layout.item_viewpager, container, false);

        // Only a local grouping: pages are not recycled, so the holder is not stored on the view.
        final ViewHolder holder = new ViewHolder();
        holder.photo = (TouchImageView) view.findViewById(R.id.vp_item);
        holder.videoIcon = (ImageView) view.findViewById(R.id.img_button_video);

        // The video icon follows isVideo() on the item.
        if(pages.get(position).isVideo()){

            holder.videoIcon.setVisibility(View.VISIBLE);

        } else {

            holder.videoIcon.setVisibility(View.GONE);

        }

        // The placeholder shows until the image arrives; it then cross-fades in, scaled to fit
        // inside the page.
        Glide.with(context)
                .load(pages.get(position).getPath())
                .placeholder(R.drawable.placeholder)
                .crossFade()
                .fitCenter()
                .into(holder.photo);

        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this page was created.
                listener.onItemClick(position);
            }
        });

        ((ViewPager) container).addView(view, 0);


        return view;

    }

    /**
     * Removes the same view that instantiateItem returned as the page key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // An identity check is enough because the page key is the view itself.
        return view == ((View) object);

    }

    @Override
    public int getCount() {

        return pages.size();

    }

    private class ViewHolder {

        TouchImageView photo;
        ImageView videoIcon;

    }
}
