/*
 * Builds font-picker rows whose text view gets a typeface loaded from the assets fonts folder and
 * reports a tapped font to a FontSelectListener. Each Label's getText() is used both as the asset
 * filename and as the value passed back. Rows are recycled through a tagged holder, and both the
 * typeface and the click handler are set again on every bind.
 */
package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.listener.FontSelectListener;
import torlevio.gallery.oppogallery.igallery.model.Label;

import java.util.List;

/**
 * Custom adapter for a font selector.
 * Each item's typeface is loaded from the /assets/fonts dir.
 * Takes FontSelectListener to pass the selected font name
 * back to the caller
 */
public class FontAdapter extends BaseAdapter {

    private List<Label> fonts;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Called on every tap; a null listener makes the tap throw.
     */
    private FontSelectListener listener;

    public FontAdapter(List<Label> rowItems, Context context, FontSelectListener listener) {
        this.fonts = rowItems;
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public static class ViewHolder {

        TextView nameView;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_font, parent, false);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_nameLeft);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // A new listener is attached on each bind and replaces the one from the row's earlier
        // position, so a recycled row reports the item it now shows.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the label text into a String; a null text would be
                // sent as "null".
                listener.onFontSelected("" + fonts.get(position).getText());
            }
        });

        // The asset path is "fonts/" plus the label text, e.g. "Serif.ttf" loads
        // "fonts/Serif.ttf". The file is read again on every bind.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts.get(position).getText());
        holder.nameView.setTypeface(face);



        return convertView;
    }

}
