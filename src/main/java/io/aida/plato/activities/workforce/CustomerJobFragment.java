/*
 * Shows one job to the customer and lets them act on it. The job arrives either as JSON in the
 * "item" argument or, when that is empty, is fetched by "item_id" in loadJob, and loadData picks
 * between the two. bindJobViews is the one place that draws the job. It is rerun on refresh, on a
 * matching JOB PostEvent from EventBus, and after an action is posted successfully. Action buttons
 * go to handleAction, which either opens EditAdditionalJobFieldsActivity or confirms and posts a
 * job log; the rate button opens CustomerJobRatingModalActivity. EventBus registration lasts from
 * onViewCreated to onDestroyView.
 */
package io.aida.plato.activities.workforce;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.JobRatingRepository;
import io.aida.plato.data.JobRepository;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobAction;
import io.aida.plato.model.JobActionList;
import io.aida.plato.model.JobRating;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public class CustomerJobFragment extends BaseFeatureFragment {

    private View containerView;
    private View cardView;
    private TextView descriptionText;
    private TextView jobIdText;
    private TextView jobIdLabelText;
    private TextView categoryText;
    private View statusContainer;
    private TextView statusMessageText;
    private View workerContainer;
    private ImageView profileImage;
    private TextView nameText;
    private TextView designationText;
    private TextView companyText;
    private TextView locationLabelText;
    private TextView addressText;
    private View cardSeparatorAddress;
    private TextView addressLabelText;
    private TextView statusText;
    private Button rateButton;
    private Button actionButton1;
    private Button actionButton2;
    private Button actionButton3;
    /**
     * Set only when no non-empty "item" JSON was passed; loadJob fetches the job with this id.
     */
    private String itemId;
    private String featureId;
    /**
     * Null until it is parsed in onCreate or fetched in loadJob; later it is replaced wholesale by
     * matching events and by successful action posts. Every bindJobViews call reads it, so it must
     * be non-null there.
     */
    private Job job;

    private JobConfigurationRepository jobDataStore;
    private LocalizedStrings labels;

    /**
     * Found or created in showMap as a child fragment inside map_container.
     */
    private SupportMapFragment mapFragment;
    private TextView scheduledTimeText;
    private View mapContainer;
    private ImageView scheduledTimeIcon;
    private View scheduledTimeCard;
    private View addressCard;
    private TextView scheduledTimeLabelText;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle args = getArguments();
        String jobJson = args.getString("item");
        // A non-empty "item" wins: the job is parsed at once and itemId stays null; otherwise only
        // the id is kept for the later fetch.
        if (StringUtils.isNotEmpty(jobJson)) {
            job = new Job(JsonUtils.parseObject(jobJson));
        } else {
            itemId = args.getString("item_id");
        }
        featureId = args.getString("feature_id");
        labels = new LocalizedStrings(getActivity(), level);
        jobDataStore = new JobConfigurationRepository(getActivity(), featureId, level, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Paired with the unregister in onDestroyView, so onEvent is delivered only while this
        // view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers PostEvent objects to this handler through its onEvent name and parameter
     * type.
     */
    public void onEvent(PostEvent event) {
        // Only "JOB" events are handled, and only when their id matches the job shown here (none
        // while a job opened by id is still being fetched).
        if (event.type.equals("JOB")) {
            Job eventJob = new Job(JsonUtils.parseObject(event.data));
            if (job != null && eventJob.getId().equals(job.getId())) {
                // The event's job replaces the held one entirely and the screen is redrawn from
                // it.
                job = eventJob;
                bindJobViews();
            }
        }
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // Does nothing until a job is held. The hosting modal calls this on every resume, so
        // coming back from another screen, such as rating, redraws the buttons.
        if (job != null) {
            bindJobViews();
        }
    }

    @Override
    public void bindViews() {
        // Every view field used by bindJobViews and applyTheme is looked up here, so this must run
        // before either of them touches a view.
        containerView = getView().findViewById(R.id.container);
        cardView = getView().findViewById(R.id.card);
        descriptionText = (TextView) getView().findViewById(R.id.description);
        jobIdText = (TextView) getView().findViewById(R.id.job_id);
        jobIdLabelText = (TextView) getView().findViewById(R.id.job_id_label);
        categoryText = (TextView) getView().findViewById(R.id.category);
        statusContainer = getView().findViewById(R.id.status_container);
        statusMessageText = (TextView) getView().findViewById(R.id.status_message);
        statusText = (TextView) getView().findViewById(R.id.status);
        workerContainer = getView().findViewById(R.id.worker_container);
        profileImage = (ImageView) getView().findViewById(R.id.image);
        nameText = (TextView) getView().findViewById(R.id.name);
        designationText = (TextView) getView().findViewById(R.id.designation);
        companyText = (TextView) getView().findViewById(R.id.company);
        locationLabelText = (TextView) getView().findViewById(R.id.location_label);
        addressText = (TextView) getView().findViewById(R.id.address);
        addressCard = getView().findViewById(R.id.address_card);
        mapContainer = getView().findViewById(R.id.map_container);
        addressLabelText = (TextView) getView().findViewById(R.id.address_label);
        cardSeparatorAddress = getView().findViewById(R.id.card_separator_address);
        rateButton = (Button) getView().findViewById(R.id.rate);
        actionButton1 = (Button) getView().findViewById(R.id.act1);
        actionButton2 = (Button) getView().findViewById(R.id.act2);
        actionButton3 = (Button) getView().findViewById(R.id.act3);
        scheduledTimeCard = getView().findViewById(R.id.scheduled_time_card);
        scheduledTimeText = (TextView) getView().findViewById(R.id.scheduled_time);
        scheduledTimeIcon = (ImageView) getView().findViewById(R.id.scheduled_time_icon);
        scheduledTimeLabelText = (TextView) getView().findViewById(R.id.scheduled_time_label);
    }

    @Override
    public void setupListeners() {
        rateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The job travels as its string form under "job", which
                // CustomerJobRatingModalActivity forwards to its fragment unchanged.
                Intent intent = new Intent(getActivity(), CustomerJobRatingModalActivity.class);
                new IntentBuilder(intent).putExtra("level", level)
                        .putExtra("feature_id", featureId)
                        .putExtra("job", job.toString())
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Draws the held job into the views. It runs many times on the same views, so each optional
     * view is set both VISIBLE and GONE in its two branches; otherwise a redraw after a change
     * would leave stale views showing.
     */
    private void bindJobViews() {
        descriptionText.setText(job.getDescription());
        jobIdText.setText(job.getJobId());
        // getCategory() is used without a null check, so a job must always carry a category
        // object, even one with an empty name.
        String categoryName = job.getCategory().getName();
        if(StringUtils.isEmpty(categoryName)) {
            categoryText.setVisibility(View.GONE);
        } else {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(categoryName);
        }

        // The pattern yields an abbreviated weekday and month, the day without a leading zero, and
        // 12-hour time with an AM/PM marker, in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, h:mm a");
        scheduledTimeText.setText(sdf.format(job.getScheduledDate()));

        if(job.hasLocation()) {

            addressCard.setVisibility(View.VISIBLE);
            locationLabelText.setVisibility(View.VISIBLE);
            addressText.setText(job.getAddress());

            // The address text is shown whenever the job has a location, but the map needs both
            // coordinates; if either is null the map container is hidden.
            if(job.getJobLocation().getLatitude() != null && job.getJobLocation().getLongitude() != null) {

                // showMap runs one second (1000 ms) after binding rather than straight away, if the
                // screen is still there.
                mapContainer.setVisibility(View.VISIBLE);
                // A Handler built with no arguments uses the calling thread's looper, so the
                // delayed runnable runs on the same thread that is binding the views.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) showMap();
                    }
                }, 1000);

            } else {
                mapContainer.setVisibility(View.GONE);
            }

        } else {
            addressCard.setVisibility(View.GONE);
            locationLabelText.setVisibility(View.GONE);
        }

        if(job.hasWorker()) {
            workerContainer.setVisibility(View.VISIBLE);
            User worker = job.getWorker();
            nameText.setText(worker.getName());

            if (StringUtils.isNotEmpty(worker.getProfileImageUrl())) {
                // RGB_565 stores 2 bytes per pixel with no alpha instead of 4. An empty URL loads
                // the bundled default picture, so a picture from an earlier bind is always
                // replaced.
                Picasso.with(getActivity()).load(worker.getProfileImageUrl()).config(Bitmap.Config.RGB_565).into(profileImage);
            } else {
                Picasso.with(getActivity()).load(R.drawable.profile_default).config(Bitmap.Config.RGB_565).into(profileImage);
            }

            if (StringUtils.isNotEmpty(worker.getDesignation())) {
                designationText.setVisibility(View.VISIBLE);
                designationText.setText(worker.getDesignation());
            } else {
                designationText.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(worker.getCompany())) {
                companyText.setVisibility(View.VISIBLE);
                companyText.setText(worker.getCompany());
            } else {
                companyText.setVisibility(View.GONE);
            }
        } else {
            workerContainer.setVisibility(View.GONE);
        }

        // All four buttons are hidden first and only the needed ones are shown again; a redraw
        // with fewer actions, for example two after three, would otherwise leave the third button
        // visible.
        rateButton.setVisibility(View.GONE);
        actionButton1.setVisibility(View.GONE);
        actionButton2.setVisibility(View.GONE);
        actionButton3.setVisibility(View.GONE);

        User user = userService.getCurrentUser();
        // The actions offered depend on the signed-in user as well as on the job.
        final JobActionList actions = job.getActionsFor(user);

        // Only indexes 0 to 2 have buttons, so actions past the third are never shown. The action
        // is a final local for each pass, so each listener captures its own action.
        for(int i=0; i< actions.size(); i++) {
            final JobAction action = actions.get(i);
            if(i==0) {
                actionButton1.setVisibility(View.VISIBLE);
                actionButton1.setText(action.getLabel());
                actionButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleAction(action);
                    }
                });
            }
            if(i==1) {
                actionButton2.setVisibility(View.VISIBLE);
                actionButton2.setText(action.getLabel());
                actionButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleAction(action);
                    }
                });
            }
            if(i==2) {
                actionButton3.setVisibility(View.VISIBLE);
                actionButton3.setText(action.getLabel());
                actionButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleAction(action);
                    }
                });
            }
        }

        if (job.canBeRated()) {
            // The rate button needs two things: the job must allow rating, and no rating for this
            // job id may be found in the local rating repository. After a rating is saved, the
            // next redraw keeps the button hidden.
            final JobRating rating = new JobRatingRepository(getActivity(), featureId, level).findById(job.getId());
            if (rating == null) {
                rateButton.setVisibility(View.VISIBLE);
            }
        }

        // getStatus() is used without a null check for both the label and the message.
        statusText.setText(job.getStatus().getLabel());
        statusMessageText.setText(job.getStatus().getMessage());
    }

    /**
     * Reads the cached job configuration to decide the route; getCached() must already hold data.
     * Transitions that need extra fields hand the job and the action to
     * EditAdditionalJobFieldsActivity as strings, with is_customer set to true. Any other
     * transition is confirmed in a dialog and posted here.
     */
    private void handleAction(final JobAction action) {
        JobConfigurationRepository configRepository = new JobConfigurationRepository(getActivity(), featureId, level, true);
        boolean requiresAdditionalFields = configRepository.getCached().getTransitions().requiresAdditionalFields(action);
        if (requiresAdditionalFields) {
            Intent intent = new Intent(getActivity(), EditAdditionalJobFieldsActivity.class);
            new IntentBuilder(intent).putExtra("level", level)
                    .putExtra("feature_id", featureId)
                    .putExtra("job", job.toString())
                    .putExtra("is_customer", true)
                    .putExtra("job_transition", action.toString())
                    .build();
            getActivity().startActivity(intent);
        } else {
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            String confirmMessage = action.getConfirmMessage();
            // An empty confirm message falls back to the label; for example, an action labelled
            // "Start" gives "Confirm Start".
            confirmMessage = StringUtils.isEmpty(confirmMessage) ? "Confirm " + action.getLabel() : confirmMessage;
            dialogBuilder.setMessage(confirmMessage).setTitle("Confirm");
            dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    JobRepository dataStore = new JobRepository(getActivity(), featureId, level);
                    dataStore.postJobLog(job, action, false, new Callback<Job>() {
                        @Override
                        public void onResult(boolean success, Job object) {
                            // On success the server's returned job replaces the held one and the
                            // screen is redrawn, then a toast such as "Start Successful!" is
                            // shown. On failure the job and views stay as they were.
                            if (success) {
                                job = object;
                                bindJobViews();
                                ToastHelper.showToast(getActivity(), action.getLabel() + " Successful!");
                            } else {
                                ToastHelper.showToast(getActivity(), action.getLabel() + " Failed!");
                            }
                        }
                    });
                }
            });
            // Cancel only closes the dialog, which AlertDialog buttons do by default; nothing is
            // posted.
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            android.support.v7.app.AlertDialog alert = dialogBuilder.create();
            alert.show();
        }
    }

    /**
     * Reads the coordinates from the job held when it runs, which is up to a second after the bind
     * that scheduled it.
     */
    private void showMap() {
        final Double latitude = job.getJobLocation().getLatitude();
        final Double longitude = job.getJobLocation().getLongitude();

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager keeps the map fragment under map_container, so later calls
        // find and reuse it instead of adding another.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_container);

        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            // The map appears once this transaction runs; the getMapAsync callback below fires
            // later, when the map is ready.
            fragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }

        mapContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens a directions view with the job's point as the destination; latitude 1.5
                // and longitude 2.25 give "daddr=1.5,2.25".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(latitude) + "," + String.valueOf(longitude)));
                startActivity(intent);
            }
        });

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                // The camera is centred first, then zoomed to level 16, and a marker is placed on
                // the same point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16.0F));
                // Hides the map's built-in toolbar; directions come from the container's click
                // handler above.
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyCardStyle(cardView, Arrays.asList(descriptionText, jobIdText, jobIdLabelText, scheduledTimeLabelText));
        theme.applyCardStyle(statusContainer, Arrays.asList(statusMessageText));
        theme.applyLabelStyle(getView(), Arrays.asList(locationLabelText));
        categoryText.setTextColor(theme.getAccentColor());
        theme.applyCardStyle(addressCard, Arrays.asList(addressText, addressLabelText));
        theme.applyCardStyle(workerContainer, Arrays.asList(nameText, designationText, companyText));
        theme.applyCardStyle(scheduledTimeCard, Arrays.asList(scheduledTimeText, addressLabelText));
        theme.applyButtonStyle(Arrays.asList(rateButton, actionButton1, actionButton2, actionButton3));
        statusText.setTextColor(theme.getAccentColor());
        scheduledTimeIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.clock_selected, theme.getAccentColor()));
        cardSeparatorAddress.setBackgroundColor(theme.getDividerColor());
        // The address label text comes from the localized strings, keyed "global.labels.address".
        addressLabelText.setText(labels.getString("global.labels.address"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_job;
    }

    @Override
    protected void loadJob(boolean refresh) {

        // The content and error views are hidden and the progress view shown until the fetch
        // result arrives.
        containerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        loadingIndicator.spin();
        JobRepository dataStore = new JobRepository(getActivity(), featureId, level);
        dataStore.fetchJob(itemId, new Callback<Job>() {
            @Override
            public void onResult(boolean success, Job object) {
                // A result is drawn only if it succeeded and the fragment is still active; every
                // other case shows the error toast and the error view.
                if (success && isActive()) {
                    job = object;
                    bindJobViews();
                    progressView.setVisibility(View.GONE);
                    containerView.setVisibility(View.VISIBLE);
                } else {
                    ToastHelper.showToast(getActivity(), labels.getString("session.message.error"));
                    progressView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // A job parsed from the arguments is drawn at once; otherwise it is fetched by id.
        // finishLoading runs straight away in both cases, while the fetch path handles its own
        // progress view.
        if (job != null) {
            bindJobViews();
        } else {
            loadJob(true);
        }
        finishLoading();
    }
}
