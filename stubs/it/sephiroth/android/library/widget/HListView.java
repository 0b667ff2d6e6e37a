// Stand-in for it.sephiroth's HListView (a horizontal ListView; served by no registry here): the working
// horizontal list of AdapterView over a ListAdapter, with the divider switches as no-ops.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderDividersEnabled(boolean enabled) {
    }

    public void setFooterDividersEnabled(boolean enabled) {
    }
}
