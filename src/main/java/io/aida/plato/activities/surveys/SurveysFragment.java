/*
 * Shows a feature's surveys in a refreshable list wired to an infinite-scroll listener. loadData
 * runs loadSurveys, which fetches the SurveyList asynchronously, stores it and rebuilds the
 * adapter. refresh reloads only when a fresh fetch differs from the stored list, and syncs survey
 * answers for logged-in users. Surveys posted as PostEvents on the EventBus are appended while the
 * view exists, because registration is tied to onViewCreated and onDestroyView. The adapter, the
 * refresh comparison and the answer lookup all use the surveys field.
 */
package io.aida.plato.activities.surveys;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.list.InfiniteScrollListener;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ResultHandler;
import io.aida.plato.data.SurveyResultService;
import io.aida.plato.data.SurveyService;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Survey;
import io.aida.plato.model.SurveyList;
import io.aida.plato.model.SurveyAnswer;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.recycler.RecyclerStyler;
import io.aida.plato.app.R;

public class SurveysFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SurveyAdapter adapter;
    private SurveyService surveyLoader;
    private UserService serviceClient;
    private View loadingContainer;
    private SwipeRefreshLayout swipeRefresh;
    private String featureId;
    /**
     * Starts empty so the refresh comparison and the id lookups work before the first load. Each
     * load replaces it wholesale.
     */
    private SurveyList surveys = new SurveyList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whoever creates the fragment must set the feature_id argument, which scopes both
        // services.
        featureId = getArguments().getString("feature_id");
        this.surveyLoader = new SurveyService(getActivity(), featureId, level);
        this.serviceClient = new UserService(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists.
        EventBus.getDefault().register(this);
    }


    /**
     * EventBus calls this for each posted PostEvent. Only type Survey is handled: its JSON data is
     * parsed into a Survey and appended. Before setupList has run the adapter is null, so the
     * event is dropped.
     */
    public void onEvent(PostEvent postEvent) {
        if (postEvent.type.equals("Survey")) {
            Survey survey = new Survey(JsonUtils.parseObject(postEvent.data));
            if (adapter != null) {
                this.adapter.addItem(survey);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        this.surveyLoader.load(new Callback<SurveyList>() {
            @Override
            public void onResult(boolean success, SurveyList result) {
                // Example: a successful fetch equal to the current list does nothing. A different
                // list triggers a full loadSurveys and list rebuild, but only while the fragment
                // is active.
                if (success && isActive() && !surveys.equals(result)) {
                    loadSurveys();
                }
            }
        });

        // Answer sync runs only for logged-in users.
        LoginGuard.runIfLoggedInOnly(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                new SurveyResultService(getActivity(), featureId, level).syncAllWithCallback(new Callback<SurveyAnswer>() {
                    @Override
                    public void onResult(boolean success, SurveyAnswer result) {
                        if (success) {
                            // Each synced answer is matched by survey id against the current list,
                            // and the matching survey is added to the adapter. Answers for surveys
                            // not in the list are ignored.
                            Survey survey = surveys.getSurveyById(result.getSurveyId());
                            if (survey != null) {
                                if (adapter != null) {
                                    adapter.addItem(survey);
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onRefreshEvent(ActivityEvent event) {
        refresh();
    }

    @Override
    public void bindViews() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        this.loadingContainer = getView().findViewById(R.id.loading_container);
        this.loadingContainer.setVisibility(View.GONE);
        RecyclerStyler.style(recyclerView);

        swipeRefresh =
                (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);

    }

    @Override
    public void setupListeners() {
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (adapter != null) {
                            adapter.reload();
                        }
                        // The spinner is stopped as soon as the reload is requested, not when it
                        // completes.
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );
    }

    private void setupList() {
        // This runs from an async callback, so the fragment may be detached or its view gone. In
        // that case nothing is built.
        if (getActivity() != null && getView() != null) {
            this.layoutManager = new LinearLayoutManager(getActivity());

            // The same listener, built around surveyLoader, serves both as the adapter's load
            // listener and as the RecyclerView's scroll listener.
            InfiniteScrollListener scrollListener = new InfiniteScrollListener<>(
                    surveyLoader,
                    getView(),
                    layoutManager, false);

            this.adapter = new SurveyAdapter(getActivity(), this.surveys,
                    scrollListener, getView(), level, featureId);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setHasFixedSize(true);
            // The adapter is wrapped by the base fragment's wrapAdapter before it is attached.
            this.recyclerView.setAdapter(wrapAdapter(adapter));
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void applyTheme() {
        theme.applyTo(getView());
    }

    @Override
    protected int getLayoutId() {
        // Reuses the polls layout, which must contain the list, loading_container and
        // swipeRefreshLayout ids that bindViews looks up.
        return R.layout.polls;
    }

    @Override
    protected void loadData() {
        loadSurveys();
    }

    private void loadSurveys() {
        surveyLoader.loadAsync(new ResultHandler<SurveyList>(this) {
            @Override
            public void onResult(boolean success, SurveyList result) {
                // The result replaces the stored list before the adapter is rebuilt, so the
                // adapter and later refresh comparisons see the same list.
                surveys = result;
                setupList();
                finishLoading();
            }
        });
    }
}
