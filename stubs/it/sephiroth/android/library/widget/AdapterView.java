// Stand-in for the AdapterView of it.sephiroth's horizontal-list library (served by no registry here):
// a horizontal scroller holding one child view per adapter item, rebuilt when the adapter's data change.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final LinearLayout row;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    private T adapter;
    private OnItemClickListener itemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public T getAdapter() {
        return adapter;
    }

    public void setAdapter(T newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public Object getItemAtPosition(int position) {
        return adapter == null || position < 0 || position >= adapter.getCount()
                ? null : adapter.getItem(position);
    }

    /** One fresh child per item (no recycling); a click on a child reports its position. */
    private void rebuild() {
        row.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View item = adapter.getView(position, null, row);
            if (!item.hasOnClickListeners()) { // a row with its own listener takes its clicks itself
                item.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(this, v, position, adapter.getItemId(position));
                    }
                });
            }
            row.addView(item);
        }
    }
}
