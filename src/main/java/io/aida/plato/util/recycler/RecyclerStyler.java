package io.aida.plato.util.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The app's list set-up, and the step lists take before their content is fetched again.
 */
public class RecyclerStyler {

    /** A list of fixed size that does not glow at its ends. */
    public static void style(RecyclerView list) {
        if (list == null) return;
        // Fixed size lets RecyclerView skip measuring itself again when items change. It is right
        // only while the list's own size does not follow its content.
        list.setHasFixedSize(true);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void setup(RecyclerView list) {
        style(list);
    }

    /**
     * Before a refresh: the rows shown so far are bound again (relative times, likes) while the
     * new content loads. Does nothing before the list has its adapter.
     */
    public static void prepareForRefresh(RecyclerView.Adapter adapter, LinearLayoutManager layoutManager) {
        // Rebinds every row shown. If either argument is null, nothing happens.
        if (adapter != null && layoutManager != null) adapter.notifyDataSetChanged();
    }

    public static void style(RecyclerView.Adapter adapter, LinearLayoutManager layoutManager) {
        prepareForRefresh(adapter, layoutManager);
    }

    public static void setup(RecyclerView.Adapter adapter, LinearLayoutManager layoutManager) {
        prepareForRefresh(adapter, layoutManager);
    }

    public static void update(RecyclerView.Adapter adapter, LinearLayoutManager layoutManager) {
        prepareForRefresh(adapter, layoutManager);
    }
}
