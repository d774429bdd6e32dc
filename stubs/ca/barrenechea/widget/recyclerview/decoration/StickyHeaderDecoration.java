// Stand-in for the header-decor library's StickyHeaderDecoration: shows a header above each group of items.
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, which makes room for and draws headers, this stub draws nothing.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        if (id < 0 || (position > 0 && adapter.getHeaderId(position - 1) == id)) {
            return null;
        }
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        return holder.itemView;
    }
}
