// Stand-in for the sticky-headers library's item decoration (StickyRecyclerHeadersDecoration): shows a header above each group of items.
package b.a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class b_2 extends RecyclerView.ItemDecoration {

    private final a_2 adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public b_2(a_2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public View getHeaderView(RecyclerView parent, int position) {
        long id = adapter.a(position);
        if (id < 0 || (position > 0 && adapter.a(position - 1) == id)) {
            return null;
        }
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.a(parent);
            headers.put(id, holder);
        }
        adapter.a_(holder, position);
        return holder.itemView;
    }
}
