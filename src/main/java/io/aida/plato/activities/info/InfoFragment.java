/*
 * Keeps a list of entries on screen and swaps in a newer one. loadData shows what loadItems reads
 * through the loader. refresh asks the loader to fetch again and reloads only when the fetch
 * succeeded, the fragment is still active and the result differs from the list shown. The loader
 * and the adapter come from the two factory methods, which subclasses override. recyclerView, set
 * in bindViews, must be bound before a load result arrives, because the result handler sets its
 * layout manager and adapter.
 */
package io.aida.plato.activities.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.InfoRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.FeatureEntryList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Info tab: the feature's info pages as cards, from the cache first and then from the server.
 * The Sponsors and Faqs tabs list their content the same way, with their own loader and adapter.
 */
public class InfoFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ContentFetcher<List<?>> loader;
    /**
     * The list the adapter was last built from. It starts empty, so refresh's equals check has
     * something to compare before the first load; an empty result then counts as unchanged.
     */
    private List<?> shown = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: whatever list type createLoader yields is read as a list of anything.
        // The arguments must carry "feature_id".
        loader = (ContentFetcher<List<?>>) createLoader(getArguments().getString("feature_id"));
    }

    protected ContentFetcher<? extends List<?>> createLoader(String featureId) {
        return new InfoRepository(getActivity(), featureId, level);
    }

    protected RecyclerView.Adapter createAdapter(List<?> items) {
        // The list is cast to FeatureEntryList, so a subclass whose loader yields another list
        // type must override this method as well.
        return new InfoAdapter(getActivity(), (FeatureEntryList) items, level);
    }

    @Override
    public void refresh() {
        loader.load(new Callback<List<?>>() {
            @Override
            public void onResult(boolean success, List<?> result) {
                // An equal list leaves the adapter alone. On a change, loadItems reads the list
                // again through loadAsync rather than using result directly.
                if (success && isActive() && !shown.equals(result)) {
                    loadItems();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerStyler.style(recyclerView);
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sessions;
    }

    @Override
    protected void loadData() {
        loadItems();
    }

    private void loadItems() {
        loader.loadAsync(new ResultHandler<List<?>>(this) {
            @Override
            public void onResult(boolean success, List<?> result) {
                shown = result;
                // Each load replaces both the layout manager and the adapter, which is built from
                // the new list and passed through wrapAdapter before finishLoading runs.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(wrapAdapter(createAdapter(shown)));
                finishLoading();
            }
        });
    }
}
