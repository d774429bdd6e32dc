// Stand-in for the sticky-headers library's adapter interface (StickyRecyclerHeadersAdapter): header id per item, header views.
package b.a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface a_2<VH extends RecyclerView.ViewHolder> {

    /** Header id of the item at position; items with the same id share one header, a negative id has none. */
    long a(int position);

    /** Creates a header view holder. */
    VH a(ViewGroup parent);

    /** Binds the header of the item at position. */
    void a_(VH holder, int position);
}
