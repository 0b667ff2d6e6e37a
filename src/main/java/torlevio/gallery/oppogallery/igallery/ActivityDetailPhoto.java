package torlevio.gallery.oppogallery.igallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.adapter.ImagePagerAdapter;
import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.model.MediaList;

import java.util.ArrayList;

/**
 * Full screen pager over the list passed as "photo_detail", opened at "position". A tap on the
 * shown photo opens the editor on it.
 */
public class ActivityDetailPhoto extends Activity {

    private ViewPager viewPager;
    private ArrayList<MediaItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_photo);

        MediaList mediaList = (MediaList) getIntent().getSerializableExtra("photo_detail");
        items = mediaList != null ? mediaList.getItems() : new ArrayList<MediaItem>();
        int startPosition = getIntent().getIntExtra("position", 0);

        viewPager = (ViewPager) findViewById(R.id.vp_detail_photo);
        viewPager.setAdapter(new ImagePagerAdapter(this, items, new ImagePagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ActivityDetailPhoto.this, ActivityShowPhoto.class);
                intent.putExtra("PATHCAMERA", items.get(position).getPath());
                startActivity(intent);
            }
        }));
        viewPager.setCurrentItem(startPosition);
    }
}
