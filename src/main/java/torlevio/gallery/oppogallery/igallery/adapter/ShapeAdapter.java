/*
 * Supplies rows for a list of shape masks, each taken from the drawable resource id a Size item
 * holds. On every bind it decodes the drawable, and saveToTempUri writes a 100x100 JPEG copy to
 * app storage under a fresh random name. The resulting file Uri goes to Glide, which crops it into
 * the row's image. Rows are recycled through a holder kept in the view's tag, but the decode and
 * write repeat on each bind.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.model.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Custom Adapter for Image Shape ListView
 */
public class ShapeAdapter extends BaseAdapter {

    private List<Size> items;
    private Context context;
    private LayoutInflater inflater;


    public ShapeAdapter(List<Size> rowItems, Context context) {
        this.items = rowItems;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Scales the bitmap to 100x100 and writes it as a JPEG
     * into the app's files dir, returning its file Uri (null on failure)
     */
    public Uri saveToTempUri(Bitmap inImage) {
        Uri uri = null;
        try {
            File f = null;

            // Both sides are forced to 100 with filtering on, so the aspect ratio is not kept; a
            // 200x50 mask becomes 100x100.
            Bitmap bm = Bitmap.createScaledBitmap(inImage, 100, 100, true);

            // The name is "Image" plus a random int, which may be negative, e.g.
            // "Image-1234.jpeg".
            f = new File(context.getFilesDir(), "Image" + new Random().nextInt() + ".jpeg");
            // openFileOutput opens the file by name inside the same files dir, so the absolute
            // path built below points at the file written here.
            FileOutputStream fo = context.openFileOutput(f.getName(), Context.MODE_WORLD_READABLE);
            // Quality 100 is the top JPEG setting. JPEG has no alpha channel, so transparent mask
            // pixels lose their transparency.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.flush();
            fo.close();

            String path = f.getAbsolutePath();

            uri = Uri.fromFile(new File(path));


        } catch (Exception e) {
            Log.e("Your Error Message", e.getMessage());
        }
        // Still null if any step above threw.
        return uri;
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

            convertView = inflater.inflate(R.layout.listitem_shape, parent, false);

            holder.thumb = (ImageView) convertView.findViewById(R.id.item_imgShape);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // getResId() is a drawable resource id. On every bind the mask is decoded, written to a
        // new file, and its Uri (null on failure) goes to the image load.
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), items.get(position).getResId());

        // The close icon shows as a placeholder until the saved file is loaded and cropped to
        // fill.
        Glide.with(context)
                .load(saveToTempUri(mask))
                .centerCrop()
                .placeholder(R.drawable.icon_close)
                .into(holder.thumb);

        return convertView;
    }

}
