package io.aida.plato.activities.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.InfoRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.Info;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Info tab: the feature's info pages as cards, from the cache first and then from the server.
 */
public class InfoFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private InfoRepository infoRepository;
    private Info pages = new Info();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoRepository = new InfoRepository(getActivity(), getArguments().getString("feature_id"), level);
    }

    @Override
    public void refresh() {
        infoRepository.load(new Callback<Info>() {
            @Override
            public void onResult(boolean success, Info result) {
                if (success && isActive() && !pages.equals(result)) {
                    loadPages();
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
        loadPages();
    }

    private void loadPages() {
        infoRepository.loadAsync(new ResultHandler<Info>(this) {
            @Override
            public void onResult(boolean success, Info result) {
                pages = result;
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(wrapAdapter(new InfoAdapter(getActivity(), pages, level)));
                finishLoading();
            }
        });
    }
}
