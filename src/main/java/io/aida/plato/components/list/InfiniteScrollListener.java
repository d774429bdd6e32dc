/*
 * Fetches a list's items through a ContentFetcher and hands a successful List result to the
 * BaseItemAdapter, replacing its items. A load starts either from the adapter's reload call or,
 * with loadOnScroll, from a scroll that reveals the last item. The loading flag lets only one
 * fetch run at a time, and loading_container shows while it runs.
 */
package io.aida.plato.components.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import io.aida.plato.data.Callback;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * Loads a list's items through its fetcher when its adapter asks (reload) and, when loadOnScroll
 * is set, whenever the list is scrolled to its last item; the container's loading_container shows
 * meanwhile.
 */
public class InfiniteScrollListener<T> extends RecyclerView.OnScrollListener implements AdapterListener {
    private final ContentFetcher<T> fetcher;
    private final View container;
    private final LinearLayoutManager layoutManager;
    private final boolean loadOnScroll;
    /**
     * Set when a fetch starts and cleared in its callback; while it is set, further requests,
     * including repeated scroll events, are dropped.
     */
    private boolean loading;

    public InfiniteScrollListener(ContentFetcher<T> fetcher, View container, LinearLayoutManager layoutManager, boolean loadOnScroll) {
        this.fetcher = fetcher;
        this.container = container;
        this.layoutManager = layoutManager;
        this.loadOnScroll = loadOnScroll;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Loads only when the last item is visible: with 10 items, findLastVisibleItemPosition
        // must reach 9. An empty list never starts a load from scrolling.
        if (loadOnScroll && adapter instanceof BaseItemAdapter && adapter.getItemCount() > 0
                && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            onLoadRequested((BaseItemAdapter) adapter);
        }
    }

    @Override
    public void onLoadRequested(final BaseItemAdapter adapter) {
        if (loading) return;
        loading = true;
        showLoading(true);
        fetcher.load(new Callback<T>() {
            @Override
            public void onResult(boolean success, T result) {
                loading = false;
                showLoading(false);
                // A failed fetch or a result that is not a list leaves the adapter's items as they
                // were; only the progress view is hidden.
                if (success && result instanceof List) {
                    adapter.setItems((List<?>) result);
                }
            }
        });
    }

    private void showLoading(boolean show) {
        View progress = container == null ? null : container.findViewById(R.id.loading_container);
        if (progress != null) progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
