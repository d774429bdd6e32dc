/*
 * Shows a feature's exhibitors through ExhibitorsAdapter, with a search bar that filters the
 * adapter's rows. Both loadData and refresh lead to loadExhibitors, which asks the service through
 * loadAsync and replaces the adapter with whatever comes back. refresh first calls load, and it
 * rebuilds only when that call succeeds with a list that differs from the one shown.
 */
package io.aida.plato.activities.exhibitors;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.search.SearchBar;
import io.aida.plato.components.search.SearchBarListener;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ExhibitorService;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Exhibitors tab: the feature's exhibitors by name, searchable, from the cache first and then
 * from the server.
 */
public class ExhibitorsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ExhibitorsAdapter adapter;
    private ExhibitorService exhibitorsLoader;
    /**
     * Starts as an empty list so refresh can compare with equals before the first load has
     * finished.
     */
    private ExhibitorList exhibitors = new ExhibitorList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature id comes from the fragment arguments, and the service is created once per
        // fragment.
        exhibitorsLoader = new ExhibitorService(getActivity(), getArguments().getString("feature_id"), level);
    }

    @Override
    public void refresh() {
        exhibitorsLoader.load(new Callback<ExhibitorList>() {
            @Override
            public void onResult(boolean success, ExhibitorList result) {
                // An unchanged result leaves the current adapter in place, and with it any search
                // filter.
                if (success && isActive() && !exhibitors.equals(result)) {
                    loadExhibitors();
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
    public void setupListeners() {
        new SearchBar().init(getActivity(), getView(), theme, new SearchBarListener() {
            @Override
            protected void onOpen() {
            }

            @Override
            protected void onClear() {
                // Clearing the search is handled as an empty query.
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String term) {
                // Queries typed before the first load are ignored.
                if (adapter != null) {
                    adapter.filter(term);
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exhibitors;
    }

    @Override
    protected void loadData() {
        loadExhibitors();
    }

    /** A new load shows the full list again, whatever the search field holds. */
    private void loadExhibitors() {
        exhibitorsLoader.loadAsync(new ResultHandler<ExhibitorList>(this) {
            @Override
            public void onResult(boolean success, ExhibitorList result) {
                // The success flag isn't checked here; whatever result arrives replaces the list,
                // and a new adapter is built each time.
                exhibitors = result;
                adapter = new ExhibitorsAdapter(getActivity(), exhibitors, level);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(wrapAdapter(adapter));
                finishLoading();
            }
        });
    }
}
