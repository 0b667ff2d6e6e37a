package torlevio.gallery.oppogallery.igallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.util.GalleryUtils;

import java.io.File;

/**
 * Shows the picture saved by the editor (extra "image" = its path) and shares it through a
 * chooser, Instagram or Facebook.
 */
public class ActivityShareImage extends Activity implements View.OnClickListener {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        imagePath = getIntent().getStringExtra("image");

        ImageView photo = (ImageView) findViewById(R.id.img_share_photo);
        if (imagePath != null) {
            Glide.with(this)
                    .load(new File(imagePath))
                    .fitCenter()
                    .into(photo);
        }

        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_instagram).setOnClickListener(this);
        findViewById(R.id.tv_facebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                GalleryUtils.shareImage(imagePath, this);
                break;
            case R.id.tv_instagram:
                GalleryUtils.shareToInstagram(this, imagePath);
                break;
            case R.id.tv_facebook:
                GalleryUtils.shareToFacebook(this, imagePath);
                break;
        }
    }
}
