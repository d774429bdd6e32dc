package io.aida.plato.activities.faqs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.FaqSectionList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Faqs tab: the questions of the feature's FAQ sections under their tabs' titles, from the
 * cache first and then from the server.
 */
public class FaqsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private io.aida.plato.data.FaqsFragment faqsLoader;
    private FaqSectionList sections = new FaqSectionList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faqsLoader = new io.aida.plato.data.FaqsFragment(getActivity(), getArguments().getString("feature_id"), level);
    }

    @Override
    public void refresh() {
        faqsLoader.load(new Callback<FaqSectionList>() {
            @Override
            public void onResult(boolean success, FaqSectionList result) {
                if (success && isActive() && !sections.equals(result)) {
                    loadSections();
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
        loadSections();
    }

    private void loadSections() {
        faqsLoader.loadAsync(new ResultHandler<FaqSectionList>(this) {
            @Override
            public void onResult(boolean success, FaqSectionList result) {
                sections = result;
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(wrapAdapter(new FaqsAdapter(getActivity(), sections, level)));
                finishLoading();
            }
        });
    }
}
