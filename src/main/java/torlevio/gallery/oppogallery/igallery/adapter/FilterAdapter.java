package torlevio.gallery.oppogallery.igallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.model.Folder;
import torlevio.gallery.oppogallery.igallery.model.Size;
import torlevio.gallery.oppogallery.igallery.util.FilterFactory;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Custom adapter for list of filters
 */
public class FilterAdapter extends BaseAdapter {

    /**
     * Each Folder's getCategory() picks the filter, and getIntensity() is the intensity.
     */
    private List<Folder> filters;
    private Context context;
    private LayoutInflater inflater;
    private List<Size> backgrounds;
    private Bitmap preview;
    private FilterFactory.FilterIntensity filterHelper;
    /**
     *  GPUFilter of the row bound last,
     *  the one that filterHelper adjusts
     */
    private GPUImageFilter gpuFilter;

    public FilterAdapter(List<Folder> rowItems, Context context, Bitmap preview, List<Size> bgs){
        this.filters = rowItems;
        this.context = context;
        this.preview = preview;
        this.backgrounds = bgs;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Apply filter to view
     * @param filter: gpuImage Filter
     * @param imageView: The GPUImageView for previewing
     */

    private void applyGpuFilter(GPUImageFilter filter, GPUImageView imageView) {


        /**
         * Every row's view gets its own filter and helper, since rows of one filter class
         * (the I_ looks) and recycled views must not share the last row's instance
         * */

        if (filter != null) {

            gpuFilter = filter;
            imageView.setFilter(gpuFilter);
            filterHelper = new FilterFactory.FilterIntensity(gpuFilter);

        }

    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {

        GPUImageView imageView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Discarded when the view is recycled and its tag is used instead.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_filter, parent, false);

            holder.imageView = (GPUImageView) convertView.findViewById(R.id.img_filter);


            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // The same preview bitmap is set on every bind, and the filter is then applied on top.
        holder.imageView.setImage(preview);

        applyGpuFilter(FilterFactory.createFilter(context, filters.get(position).getCategory()), holder.imageView);
        // Values above 100 leave the helper's previous intensity unchanged. filterHelper stays
        // null until a filter has been set.
        if (filters.get(position).getIntensity() <= 100){
            if (filterHelper != null){
                filterHelper.adjust(filters.get(position).getIntensity());
            }

        }
        holder.imageView.requestRender();

        return convertView;
    }



}
