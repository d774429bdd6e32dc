package io.aida.plato.activities.sponsors;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.info.InfoAdapter;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SponsorCategoryService;
import io.aida.plato.model.SponsorCategory;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Sponsors tab: the feature's sponsor categories as cards, each opening its url, from the
 * cache first and then from the server.
 */
public class SponsorsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SponsorCategoryService sponsorService;
    private SponsorCategory categories = new SponsorCategory();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sponsorService = new SponsorCategoryService(getActivity(), getArguments().getString("feature_id"), level);
    }

    @Override
    public void refresh() {
        sponsorService.load(new Callback<SponsorCategory>() {
            @Override
            public void onResult(boolean success, SponsorCategory result) {
                if (success && isActive() && !categories.equals(result)) {
                    loadCategories();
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
        loadCategories();
    }

    private void loadCategories() {
        sponsorService.loadAsync(new ResultHandler<SponsorCategory>(this) {
            @Override
            public void onResult(boolean success, SponsorCategory result) {
                categories = result;
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(wrapAdapter(new InfoAdapter(getActivity(), categories, level)));
                finishLoading();
            }
        });
    }
}
