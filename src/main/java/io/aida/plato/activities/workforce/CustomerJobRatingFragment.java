/*
 * Shows one job for a customer to rate, with its description, id, category and assigned worker,
 * and sends a star rating with written feedback. The job comes either as a JSON string in the
 * arguments or as an id that loadData fetches, and both paths end in bindJob. While the view
 * exists the fragment listens on EventBus, so a newer copy of the same job rebinds the screen. The
 * rate button reads the shared job field for its id, so it relies on the job having been parsed or
 * fetched.
 */
package io.aida.plato.activities.workforce;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.JobRatingRepository;
import io.aida.plato.data.JobRepository;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobRating;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.Arrays;

import org.json.JSONObject;

public class CustomerJobRatingFragment extends BaseFragment {

    private View cardView;
    private TextView descriptionView;
    private TextView jobIdView;
    private TextView jobIdLabelView;
    private TextView categoryView;

    private View ratingCard;
    private RatingBar ratingBar;
    private EditText feedbackEdit;
    private Button rateButton;

    private View workerContainer;
    private ImageView workerImage;
    private TextView workerNameView;
    private TextView designationView;
    private TextView companyView;

    /**
     * Null until it is parsed in onCreate or fetched in loadData; replaced by onEvent when a
     * matching JOB event arrives.
     */
    private Job job;
    /**
     * Set only when the "job" argument is empty; loadData then uses it to fetch the job.
     */
    private String jobId;
    private String featureId;
    private JobConfigurationRepository configRepository;
    /**
     * Supplies the localized error text shown when the fetch fails.
     */
    private LocalizedStrings strings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        String jobString = args.getString("job");

        // A non-empty "job" JSON string wins, so when the arguments hold both "job" and "job_id",
        // the id is never read and no fetch happens.
        if(StringUtils.isNotEmpty(jobString)) {
            job = new Job(JsonUtils.parseObject(jobString));
        } else {
            jobId = args.getString("job_id");
        }
        featureId = args.getString("feature_id");
        strings = new LocalizedStrings(getActivity(), level);

        configRepository = new JobConfigurationRepository(getActivity(), featureId, level, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView, which ties event delivery
        // to the lifetime of the bound views.
        EventBus.getDefault().register(this);
    }

    /**
     * Called by EventBus for every PostEvent while the view exists. Only "JOB" events whose id
     * matches the shown job rebind the screen; an event arriving before the fetch in loadData
     * completes is ignored.
     */
    public void onEvent(PostEvent event) {
        if(event.type.equals("JOB")) {
            // Each JOB event is parsed before its id is compared, so events for other jobs are
            // parsed and then dropped.
            Job job = new Job(JsonUtils.parseObject(event.data));
            if(this.job != null && job.getId().equals(this.job.getId())) {
                this.job = job;
                bindJob();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps events from reaching views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindViews() {
        cardView = getView().findViewById(R.id.card);
        descriptionView = (TextView) getView().findViewById(R.id.description);
        jobIdView = (TextView) getView().findViewById(R.id.job_id);
        jobIdLabelView = (TextView) getView().findViewById(R.id.job_id_label);
        categoryView = (TextView) getView().findViewById(R.id.category);

        ratingCard = getView().findViewById((R.id.rating_card));
        ratingBar = (RatingBar) getView().findViewById(R.id.rating);
        feedbackEdit = (EditText) getView().findViewById(R.id.feedback_edit);
        rateButton = (Button) getView().findViewById(R.id.rate);

        workerContainer = getView().findViewById(R.id.worker_container);
        workerImage = (ImageView) getView().findViewById(R.id.image);
        workerNameView = (TextView) getView().findViewById(R.id.name);
        designationView = (TextView) getView().findViewById(R.id.designation);
        companyView = (TextView) getView().findViewById(R.id.company);
    }

    @Override
    public void setupListeners() {
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new repository is built on each click, using the same feature id and level as
                // the fetch.
                JobRatingRepository ratingRepository = new JobRatingRepository(getActivity(), featureId, level);

                // The bar's float is sent as text: three and a half stars gives "3.5", and an
                // untouched bar gives "0.0"; feedback may be an empty string.
                float rating = ratingBar.getRating();
                String feedback = feedbackEdit.getText().toString();

                JSONObject payload = new JsonBuilder()
                        .put("job_id", job.getId())
                        .put("rating", String.valueOf(rating))
                        .put("feedback", feedback)
                        .build();

                JobRating ratingObject = new JobRating(payload);
                ratingRepository.saveRecord(ratingObject);
                // saveRecord is given no callback, so the screen closes without waiting for any
                // outcome of the save.
                getActivity().finish();
            }
        });
    }

    /**
     * Needs job set and bindViews done. Optional fields hide their view when empty so no blank row
     * is left; each branch sets visibility both ways because the same views are rebound on every
     * matching JOB event.
     */
    private void bindJob() {
        descriptionView.setText(job.getDescription());
        jobIdView.setText(job.getJobId());

        String category = job.getCategory().getName();


        if(StringUtils.isEmpty(category)) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(category);
        }

        if(job.hasWorker()) {
            workerContainer.setVisibility(View.VISIBLE);
            User worker = job.getWorker();
            workerNameView.setText(worker.getName());

            // An empty photo URL falls back to the bundled default profile drawable; RGB_565
            // decodes without alpha at two bytes per pixel.
            if(StringUtils.isNotEmpty(worker.getPhotoUrl())) {
                Picasso.with(getActivity())
                        .load(worker.getPhotoUrl())
                        .config(Bitmap.Config.RGB_565).into(workerImage);
            } else {
                Picasso.with(getActivity())
                        .load(R.drawable.profile_default)
                        .config(Bitmap.Config.RGB_565).into(workerImage);
            }

            // Designation and company are shown or hidden independently, so a worker may show
            // either, both or neither line under the name.
            if (StringUtils.isNotEmpty(worker.getDesignation())) {
                designationView.setVisibility(View.VISIBLE);
                designationView.setText(worker.getDesignation());
            } else {
                designationView.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(worker.getCompany())) {
                companyView.setVisibility(View.VISIBLE);
                companyView.setText(worker.getCompany());
            } else {
                companyView.setVisibility(View.GONE);
            }
        } else {
            // With no worker the whole worker card is hidden, together with its name, photo,
            // designation and company.
            workerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        // The job card and the worker card share one text style, while the category is set apart
        // in the accent colour.
        theme.styleCardWithTexts(cardView, Arrays.asList(descriptionView, jobIdView, jobIdLabelView));
        categoryView.setTextColor(theme.getAccentColor());
        theme.styleCardWithTexts(workerContainer, Arrays.asList(workerNameView, designationView, companyView));
        theme.styleCard(ratingCard);
        theme.styleEditTexts(Arrays.asList(new TextView[]{feedbackEdit}));

        // Layer 2 of the rating bar drawable holds the filled stars
        if ((ratingBar.getProgressDrawable() instanceof LayerDrawable)) {
            ((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2)
                    .setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        }

        theme.styleButtons(Arrays.asList(rateButton));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_job_rating;
    }

    @Override
    protected void loadData() {
        // A job passed in the arguments is bound at once without a network call.
        if(job != null) {
            bindJob();
            finishLoading();
        } else {
            // The job came only as an id. On failure nothing is bound: an error is shown and the
            // loading view hidden.
            JobRepository repository = new JobRepository(getActivity(), featureId, level);
            repository.fetchJob(jobId, new Callback<Job>() {
                @Override
                public void onResult(boolean success, Job data) {
                    // Both branches end with finishLoading, so the loading state is cleared
                    // whether or not the fetch worked.
                    if(success) {
                        job = data;
                        bindJob();
                        finishLoading();
                    } else {
                        ToastHelper.showToast(getActivity(), strings.get("session.message.error"));
                        finishLoading();
                    }
                }
            });
        }
    }
}
