/*
 * Lists the jobs of one job state in a RecyclerView, with one instance per tab in
 * WorkforceFragment. The state and feature id come from the arguments, and the job configuration
 * is read from cache once at creation and handed to every JobCardAdapter. loadData first draws the
 * current list, which starts empty, and then refresh fetches the jobs for the state. refresh
 * redraws only when the fetched list differs from the one shown. The request button is visible
 * only to non-workers, and only for states that allow new job requests.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.JobRepository;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobList;
import io.aida.plato.model.JobState;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerStyler;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Arrays;

public class JobsListFragment extends BaseFragment {

    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private String featureId;
    private JobCardAdapter jobsAdapter;
    private JobState jobState;
    private BottomSheetLayout bottomSheet;
    private View loadingContainer;
    private Button requestNewJobButton;

    /**
     * Starts as an empty list, so the first showJobs draws nothing and refresh's equals check
     * always has a non-null receiver.
     */
    private JobList jobs = new JobList();
    private JobRepository jobRepository;
    private JobConfigurationRepository jobLoader;
    private JobConfig workforce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        featureId = b.getString("feature_id");
        // The state arrives as JSON produced by JobState.toString in
        // WorkforceFragment.setupTabs.
        jobState = new JobState(JsonUtils.parseObject(b.getString("job_state")));
        jobRepository = new JobRepository(getActivity(), featureId, level);
        layoutManager = new LinearLayoutManager(getActivity());
        jobLoader = new JobConfigurationRepository(getActivity(), featureId, level, true);
        // Read once here and never updated by this fragment. When the configuration changes,
        // WorkforceFragment builds new list fragments instead.
        workforce = jobLoader.getCached();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jobs;
    }

    @Override
    public void refresh() {
        RecyclerStyler.prepareForRefresh(jobsAdapter, layoutManager);
        // Fetches by state id with two empty string arguments. A result equal to the current list
        // skips rebuilding the adapter.
        jobRepository.fetchJobsByState(jobState.getId(), "", "", new Callback<JobList>() {
            @Override
            public void onResult(boolean success, JobList jobList) {
                if (success && isActive() && !jobs.equals(jobList)) {
                    jobs = jobList;
                    showJobs();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        requestNewJobButton = (Button) getView().findViewById(R.id.request_new_job);
        bottomSheet = (BottomSheetLayout) getView().findViewById(R.id.bottomsheet);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingContainer.setVisibility(View.GONE);
        RecyclerStyler.setup(list);
    }

    @Override
    public void setupListeners() {
        requestNewJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showJobs() {
        // Each call builds a new adapter and sets it, wrapped by wrapAdapter, in place of the old
        // one.
        jobsAdapter = new JobCardAdapter(getActivity(), jobs, level, featureId, true, workforce);

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(wrapAdapter(jobsAdapter));

        // The current user must be non-null here. The button is shown only when that user is not a
        // worker and the state allows new job requests.
        if(!userService.getCurrentUser().isWorker() && jobState.allowsNewJobRequest()) {
            requestNewJobButton.setVisibility(View.VISIBLE);
        } else {
            requestNewJobButton.setVisibility(View.GONE);
        }
        finishLoading();
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
        theme.styleButtons(Arrays.asList(requestNewJobButton));
    }

    @Override
    protected void loadData() {
        showJobs();
        // ensureLoaded (WorkforceFragment) lands here; the state's jobs come from refresh.
        refresh();
    }
}
