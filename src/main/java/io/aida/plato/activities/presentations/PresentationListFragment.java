package io.aida.plato.activities.presentations;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.components.fragments.FeatureFragmentFactory;
import io.aida.plato.components.list.BaseItemAdapter;
import io.aida.plato.components.list.InfiniteScrollListener;
import io.aida.plato.data.Callback;
import io.aida.plato.data.PresentationFinishRepository;
import io.aida.plato.data.PresentationRepository;
import io.aida.plato.data.PresentationScheduleRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.model.FeatureEntryList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The Presentations tab: the feature's presentations, from the cache first and then from the
 * server; a row says whether the user finished or scheduled it and opens it. The LearningModule
 * tab lists its lessons the same way.
 */
public class PresentationListFragment extends BaseFragment {
    protected String featureId;
    private ContentFetcher<? extends FeatureEntryList> loader;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private BaseItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        loader = createLoader();
    }

    protected ContentFetcher<? extends FeatureEntryList> createLoader() {
        return new PresentationRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.polls;
    }

    @Override
    public void bindViews() {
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
        ((ContentFetcher<FeatureEntryList>) loader).loadAsync(new ResultHandler<FeatureEntryList>(this) {
            @Override
            protected void onResult(boolean success, FeatureEntryList presentations) {
                show(presentations);
                finishLoading();
            }
        });
    }

    /** Fetches the list and shows it if it changed; rows are bound again, as one may have been finished. */
    @Override
    public void refresh() {
        if (!isActive()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ((ContentFetcher<FeatureEntryList>) loader).load(new Callback<FeatureEntryList>() {
            @Override
            public void onResult(boolean success, FeatureEntryList presentations) {
                if (success && isActive() && (adapter == null || !adapter.getItems().equals(presentations))) {
                    show(presentations);
                }
            }
        });
    }

    private void show(FeatureEntryList presentations) {
        if (adapter != null) {
            adapter.setItems(presentations);
            return;
        }
        adapter = new BaseItemAdapter(presentations, new InfiniteScrollListener<>(loader, getView(), layoutManager, false), getView()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.presentation_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindRow(holder.itemView, (FeatureEntry) getItems().get(position));
            }
        };
        list.setAdapter(wrapAdapter(adapter));
    }

    private void bindRow(View row, final FeatureEntry presentation) {
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView description = (TextView) row.findViewById(R.id.description);
        TextView status = (TextView) row.findViewById(R.id.status);
        theme.styleCard(row.findViewById(R.id.card), Arrays.asList(title, description));

        title.setText(presentation.getTitle());
        description.setText(presentation.getDescription());
        description.setVisibility(presentation.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        String state = state(presentation);
        status.setText(state);
        status.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeatureFragmentFactory.buildFeatureIntent(getActivity(), level, featureId, presentation.getId()));
            }
        });
    }

    /**
     * A finished presentation says so; otherwise one in the user's calendar says that. Only a
     * logged-in user has either.
     */
    protected String state(FeatureEntry presentation) {
        if (LoginGuard.isLoggedIn(getActivity())) {
            if (new PresentationFinishRepository(getActivity(), featureId, level).findById(presentation.getId()) != null) {
                return translator.get("presentation.labels.finished");
            } else if (new PresentationScheduleRepository(getActivity(), featureId, level).findById(presentation.getId()) != null) {
                return translator.get("presentation.labels.scheduled");
            }
        }
        return "";
    }
}
