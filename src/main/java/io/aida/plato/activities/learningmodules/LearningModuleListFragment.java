package io.aida.plato.activities.learningmodules;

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
import io.aida.plato.data.LessonRepository;
import io.aida.plato.data.PresentationFinishRepository;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.model.FeatureEntry;
import io.aida.plato.model.Lesson;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.recycler.RecyclerStyler;

/**
 * The LearningModule tab: the module's lessons in order, from the cache first and then from the
 * server; a row says whether the user completed it and opens it.
 */
public class LearningModuleListFragment extends BaseFragment {
    private String featureId;
    private LessonRepository loader;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private BaseItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        loader = new LessonRepository(getActivity(), featureId, level);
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
        loader.loadAsync(new ResultHandler<Lesson>(this) {
            @Override
            protected void onResult(boolean success, Lesson lessons) {
                show(lessons);
                finishLoading();
            }
        });
    }

    /** Fetches the list and shows it if it changed; rows are bound again, as one may have been completed. */
    @Override
    public void refresh() {
        if (!isActive()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loader.load(new Callback<Lesson>() {
            @Override
            public void onResult(boolean success, Lesson lessons) {
                if (success && isActive() && (adapter == null || !adapter.getItems().equals(lessons))) {
                    show(lessons);
                }
            }
        });
    }

    private void show(Lesson lessons) {
        if (adapter != null) {
            adapter.setItems(lessons);
            return;
        }
        adapter = new BaseItemAdapter(lessons, new InfiniteScrollListener<>(loader, getView(), layoutManager, false), getView()) {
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

    private void bindRow(View row, final FeatureEntry lesson) {
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView description = (TextView) row.findViewById(R.id.description);
        TextView status = (TextView) row.findViewById(R.id.status);
        theme.styleCard(row.findViewById(R.id.card), Arrays.asList(title, description));

        title.setText(lesson.getTitle());
        description.setText(lesson.getDescription());
        description.setVisibility(lesson.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        // A lesson the logged-in user completed says so (LearningModuleFragment stores it).
        String state = "";
        if (LoginGuard.isLoggedIn(getActivity())
                && new PresentationFinishRepository(getActivity(), featureId, level).findById(lesson.getId()) != null) {
            state = translator.get("lesson.labels.completed");
        }
        status.setText(state);
        status.setVisibility(state.isEmpty() ? View.GONE : View.VISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeatureFragmentFactory.buildFeatureIntent(getActivity(), level, featureId, lesson.getId()));
            }
        });
    }
}
