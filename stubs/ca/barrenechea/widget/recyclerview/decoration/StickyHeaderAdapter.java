// Stand-in for the header-decor library's StickyHeaderAdapter: header id per item, header views.
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /** Header id of the item at position; items with the same id share one header, a negative id has none. */
    long getHeaderId(int position);

    /** Creates a header view holder. */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /** Binds the header of the item at position. */
    void onBindHeaderViewHolder(VH holder, int position);
}
