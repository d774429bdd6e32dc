package io.aida.plato.activities.surveys;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.list.BaseItemAdapter;
import io.aida.plato.components.list.InfiniteScrollListener;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.AnswerSheet;
import io.aida.plato.model.Survey;
import io.aida.plato.model.SurveyList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * A feature's polls, quizzes or assessments, from the cache and then the server; a row says
 * whether the user answered it and opens it.
 */
public abstract class QuestionSetListFragment<T extends SurveyList> extends BaseFragment {
    protected String featureId;
    private ContentFetcher<T> loader;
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

    protected abstract ContentFetcher<T> createLoader();

    /** "poll", "quiz" or "assessment": the prefix of the text keys. */
    protected abstract String kind();

    /** The user's stored answers to a set, or null. */
    protected abstract AnswerSheet stored(String setId);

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
        loader.loadAsync(new ResultHandler<T>(this) {
            @Override
            protected void onResult(boolean success, T sets) {
                show(sets);
                finishLoading();
            }
        });
    }

    /** Fetches the list and shows it if it changed; rows are bound again, as answers may have been sent. */
    @Override
    public void refresh() {
        if (!isActive()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loader.load(new Callback<T>() {
            @Override
            public void onResult(boolean success, T sets) {
                if (success && isActive() && (adapter == null || !adapter.getItems().equals(sets))) {
                    show(sets);
                }
            }
        });
    }

    private void show(T sets) {
        if (adapter != null) {
            adapter.setItems(sets);
            return;
        }
        adapter = new BaseItemAdapter(sets, new InfiniteScrollListener<>(loader, getView(), layoutManager, false), getView()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SurveyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.surveys_item, parent, false),
                        getActivity(), level, featureId, null, theme, translator);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Survey set = (Survey) getItems().get(position);
                ((SurveyViewHolder) holder).show(set, QuestionSetFragment.state(stored(set.getId()), kind(), translator));
            }
        };
        list.setAdapter(wrapAdapter(adapter));
    }
}
