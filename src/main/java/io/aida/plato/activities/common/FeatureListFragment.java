/*
 * Shows a feature's items in a RecyclerView with pull-to-refresh and infinite scrolling. loadData
 * builds the adapter on the first result, and later results only replace its items. refresh first
 * rebinds the shown rows, then replaces the items when a fetched list differs from them. The
 * loader is created in onCreate, before any view exists, and is shared by the first load, refresh
 * and the scroll listener. Subclasses supply the loader and create and bind the rows.
 */
package io.aida.plato.activities.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import io.aida.plato.components.list.BaseItemAdapter;
import io.aida.plato.components.list.InfiniteScrollListener;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * A feature tab's list of items ("feature_id"), from the cache first and then from the server,
 * paged as it scrolls and reloaded by a pull; rows are bound again on each refresh, as the user's
 * state of an item may have changed. Subclasses give the loader and the rows.
 */
public abstract class FeatureListFragment extends BaseFragment {
    protected String featureId;
    private ContentFetcher<List<?>> loader;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private BaseItemAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // featureId is set before createLoader runs, so subclasses can use it when building their
        // loader.
        featureId = getArguments().getString("feature_id");
        // The unchecked cast gives one loader type for the scroll listener and both callbacks;
        // items are only handled as Object.
        loader = (ContentFetcher<List<?>>) createLoader();
    }

    protected abstract ContentFetcher<? extends List<?>> createLoader();

    protected abstract RecyclerView.ViewHolder createRow(ViewGroup parent);

    protected abstract void bindRow(RecyclerView.ViewHolder row, Object item);

    @Override
    protected int getLayoutId() {
        return R.layout.polls;
    }

    @Override
    public void bindViews() {
        // bindViews runs before setupListeners in onViewCreated, so swipeRefresh exists when its
        // listener is attached.
        list = (RecyclerView) getView().findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        RecyclerStyler.style(list);
        layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
    }

    @Override
    public void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    // A pull reloads through the adapter rather than loadData, so the loading
                    // container stays hidden; the spinner is stopped at once rather than when the
                    // reload ends.
                    adapter.reload();
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected void loadData() {
        loader.loadAsync(new ResultHandler<List<?>>(this) {
            @Override
            protected void onResult(boolean success, List<?> items) {
                // success is not checked, so show and finishLoading run on a failed load too, with
                // whatever items it passed.
                show(items);
                finishLoading();
            }
        });
    }

    /** Fetches the list and shows it if it changed; rows are bound again either way. */
    @Override
    public void refresh() {
        // Unlike the base refresh, this does not go through ensureLoaded, so every call fetches;
        // without a view there is no list to update.
        if (!isActive()) {
            return;
        }
        if (adapter != null) {
            // Rebinding first shows a changed item state at once, before the fetch returns.
            adapter.notifyDataSetChanged();
        }
        loader.load(new Callback<List<?>>() {
            @Override
            public void onResult(boolean success, List<?> items) {
                // isActive is checked again because the fetch may end after the view is gone; a
                // failed fetch or an equal list leaves the rows as they are.
                if (success && isActive() && (adapter == null || !adapter.getItems().equals(items))) {
                    show(items);
                }
            }
        });
    }

    private void show(List<?> items) {
        // After the first call the adapter, and with it the scroll listener and position, is kept;
        // only its items change.
        if (adapter != null) {
            adapter.setItems(items);
            return;
        }
        adapter = new BaseItemAdapter(items, new InfiniteScrollListener<>(loader, getView(), layoutManager, false), getView()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createRow(parent);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindRow(holder, getItems().get(position));
            }
        };
        // wrapAdapter is BaseFragment's hook, which returns the adapter unchanged unless a
        // subclass overrides it.
        list.setAdapter(wrapAdapter(adapter));
    }
}
