/*
 * Lists the current user's jobs as cards, with a placeholder when there are none and a button to
 * request a new job. loadData runs refresh only for a logged-in user and otherwise just ends
 * loading. refresh starts two asynchronous loads, one for the job configuration and one for the
 * job list, and the job callback calls showJobs. showJobs rebuilds the adapter from whatever
 * jobList and jobConfig hold at that moment, so a configuration arriving after the jobs is used
 * only by a later refresh.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.JobRepository;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.recycler.RecyclerStyler;

import java.util.Arrays;

import org.json.JSONObject;

public class CustomerJobsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private JobCardAdapter adapter;
    private LinearLayoutManager layoutManager;

    private View loadingContainer;

    private View noDataContainer;
    private ImageView noDataImage;
    private TextView noDataMessage;
    private Button requestJobButton;
    private BottomSheetLayout bottomSheet;

    private JobRepository jobRepository;
    private JobConfigurationRepository configRepository;

    private String featureId;
    /**
     * Both start empty, so showJobs can build the adapter and show the placeholder before any load
     * succeeds.
     */
    private JobList jobList = new JobList();
    private JobConfig jobConfig = new JobConfig(new JSONObject());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        featureId = args.getString("feature_id");
        jobRepository = new JobRepository(getActivity(), featureId, level);
        configRepository = new JobConfigurationRepository(getActivity(), featureId, level, false);
        layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void refresh() {
        RecyclerStyler.update(adapter, layoutManager);

        configRepository.load(new Callback<JobConfig>() {
            @Override
            public void onResult(boolean success, JobConfig data) {
                // The configuration is replaced only on success while the fragment is active, and
                // only when it differs from the one held.
                if(success && isActive() && !jobConfig.equals(data)) {
                    jobConfig = data;
                }
            }
        });

        // Job fetching is skipped when no user is logged in.
        LoginGuard.runIfLoggedInOnly(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                jobRepository.fetchJobs("", "", new Callback<JobList>() {
                    @Override
                    public void onResult(boolean success, JobList data) {
                        // A callback that arrives after the fragment is no longer active returns
                        // early, so no views are touched.
                        if (!isActive()) return;
                        // showJobs and finishLoading run even when the fetch fails, so a failed load
                        // shows the no-data state from the previously held, initially empty, list.
                        if(success && isActive() && !jobList.equals(data)) {
                            jobList = data;
                        }
                        showJobs();
                        finishLoading();
                    }
                });
            }
        });
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        requestJobButton = (Button) getView().findViewById(R.id.request_new_job);
        bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        loadingContainer = getView().findViewById(R.id.loading_container);
        // Hidden here; loading is signalled through finishLoading instead.
        loadingContainer.setVisibility(View.GONE);

        noDataContainer = getView().findViewById(R.id.no_data_container);
        noDataImage = (ImageView) getView().findViewById(R.id.no_data_image);
        noDataMessage = (TextView) getView().findViewById(R.id.no_data_message);

        // Styling is applied once here; refresh and showJobs only swap the adapter and layout
        // manager.
        RecyclerStyler.style(recyclerView);
    }

    @Override
    public void setupListeners() {
        requestJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request action is also gated on login; the new-job screen receives the level
                // and feature id.
                LoginGuard.runIfLoggedIn(getActivity(), level, new LoginCallback() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), NewJobModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("feature_id", featureId)
                                .build();
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
    }

    private void showJobs() {
        // A fresh adapter is built on each call, so cards always reflect the current jobList and
        // jobConfig.
        adapter = new JobCardAdapter(getActivity(), jobList, level, featureId, false, jobConfig);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(wrapAdapter(adapter));

        // Only users who are not workers can request a new job, and the check is repeated on every
        // showJobs.
        if(!userService.getCurrentUser().isWorker()) {
            requestJobButton.setVisibility(View.VISIBLE);
        } else {
            requestJobButton.setVisibility(View.GONE);
        }

        // The placeholder and the list are never visible together: an empty list shows only the
        // placeholder.
        if(jobList.isEmpty()) {
            noDataContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView(), Arrays.asList(noDataMessage));
        theme.styleButtons(Arrays.asList(requestJobButton));
        // The placeholder image is tinted with the theme's icon colour.
        noDataImage.setImageBitmap(BitmapUtils.tint(getActivity(), R.drawable.workforce_nodata, theme.getIconColor()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_jobs;
    }

    @Override
    protected void loadData() {
        // The first callback runs when a user is logged in; the second only ends loading, leaving
        // the list empty.
        LoginGuard.runIfLoggedInOr(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                refresh();
            }
        }, new LoginCallback() {
            @Override
            public void run() {
                finishLoading();
            }
        });
    }
}
