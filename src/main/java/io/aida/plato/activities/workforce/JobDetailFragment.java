/*
 * Shows one workforce job: its title, state, category, scheduled time, customer contact, amount,
 * location, custom fields, and up to three action buttons for the current user. The job arrives
 * either as JSON in the "item" argument or is fetched by id in loadJob. loadData picks the path,
 * and both paths end in showJob, which takes its visibility rules for the job's current state from
 * the cached job configuration. A button press goes to performAction, which either opens an editor
 * activity or asks for confirmation, posts a job log and redraws with the returned job. While the
 * view exists the fragment is registered on the default EventBus, so matching "JOB" post events
 * also redraw it.
 */
package io.aida.plato.activities.workforce;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.base.BaseFeatureFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.JobCallRepository;
import io.aida.plato.data.JobRepository;
import io.aida.plato.model.ActionRequest;
import io.aida.plato.model.AdditionalField;
import io.aida.plato.model.CustomFieldList;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobAction;
import io.aida.plato.model.JobActionList;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONObject;

public class JobDetailFragment extends BaseFeatureFragment {

    /**
     * Id that loadJob fetches by; it is only set when no "item" JSON was passed.
     */
    private String itemId;
    /**
     * The job currently drawn. onEvent, loadJob and a successful action replace it, and the phone
     * and email listeners read it at click time, so they always act on the last job shown.
     */
    private Job job;
    private JobConfigurationRepository jobLoader;

    private View container;
    private View card;
    private TextView titleText;
    private TextView stateText;

    private TextView customerLabel;
    private TextView locationLabel;
    private TextView additionalFieldsLabel;

    private TextView categoryText;

    private View customerCard;
    private ImageView image;
    private TextView nameText;
    private ImageView phoneIcon;
    private ImageView emailIcon;

    private View scheduledTimeCard;
    private TextView scheduledTimeText;
    private ImageView scheduledTimeIcon;
    private TextView scheduledTimeLabel;

    private View amountCard;
    private TextView amountText;
    private TextView amountLabel;

    private TextView addressText;
    private View addressCard;
    private TextView addressLabel;
    private View addressSeparator;

    private View additionalFieldsContainer;
    private View customerContainer;
    private LinearLayout fieldsContainer;

    private Button actionButton1;
    private Button actionButton2;
    private Button actionButton3;
    /**
     * Feature id from the arguments, passed to every repository and to the editor activity so they
     * all address the same feature.
     */
    private String featureId;

    /**
     * Localized lookup for the section headings in applyTheme and for the load error toast.
     */
    private LocalizedStrings labels;

    @Override
    protected int getLayoutId() {
        return R.layout.worker_job;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; without one, b is null and the
        // first getString call throws.
        Bundle b = getArguments();
        // When "item" is present the job is shown straight away and itemId stays null, so loadJob
        // must only run when job is null (see loadData).
        String jobJson = b.getString("item");
        if (StringUtils.isNotBlank(jobJson)) {
            // The JSON is parsed here once; later redraws reuse this Job object until something
            // replaces it.
            job = new Job(JsonUtils.parseObject(jobJson));
        } else {
            this.itemId = b.getString("item_id");
        }
        featureId = b.getString("feature_id");
        labels = new LocalizedStrings(getActivity(), level);
        // The cached configuration from this repository drives showJob; it is read with
        // getCached, so a config must already be cached before a job is shown.
        jobLoader = new JobConfigurationRepository(getActivity(), featureId, level, true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so events reach onEvent only while the views
        // that showJob writes to exist. EventBus finds onEvent by its name and PostEvent
        // parameter.
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the shown job when a "JOB" post event carries the same id. Events for other jobs,
     * and any while a job opened by id is still being fetched, are ignored.
     */
    public void onEvent(PostEvent event) {
        // Only "JOB" posts are parsed; every other type is dropped before any JSON work.
        if(event.type.equals("JOB")) {
            Job eventJob = new Job(JsonUtils.parseObject(event.data));
            if(job != null && eventJob.getId().equals(job.getId())) {
                job = eventJob;
                showJob();
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Unregistering before super tears the view down keeps a late event from calling showJob
        // on views that are going away.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Left empty: a refresh does not refetch the job, which changes here only through onEvent,
     * loadJob and performAction.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void bindViews() {
        // Looks up every view from the worker_job layout. showJob, applyTheme and the listeners
        // use these fields without null checks, so this must run before them.
        container = getView().findViewById(R.id.container);
        card = getView().findViewById(R.id.card);
        titleText = (TextView) getView().findViewById(R.id.title);
        stateText = (TextView) getView().findViewById(R.id.state);
        categoryText = (TextView) getView().findViewById(R.id.category);

        customerLabel = (TextView) getView().findViewById(R.id.customer_label);
        locationLabel = (TextView) getView().findViewById(R.id.location_label);
        additionalFieldsLabel = (TextView) getView().findViewById(R.id.additional_fields_label);

        customerCard = getView().findViewById(R.id.customer_card);
        image = (ImageView) getView().findViewById(R.id.image);
        nameText = (TextView) getView().findViewById(R.id.name);
        phoneIcon = (ImageView) getView().findViewById(R.id.phone_icon);
        emailIcon = (ImageView) getView().findViewById(R.id.email_icon);

        scheduledTimeCard = getView().findViewById(R.id.scheduled_time_card);
        scheduledTimeText = (TextView) getView().findViewById(R.id.scheduled_time);
        scheduledTimeIcon = (ImageView) getView().findViewById(R.id.scheduled_time_icon);
        scheduledTimeLabel = (TextView) getView().findViewById(R.id.scheduled_time_label);

        amountCard = getView().findViewById(R.id.amount_card);
        amountText = (TextView) getView().findViewById(R.id.amount);
        amountLabel = (TextView) getView().findViewById(R.id.amount_label);

        addressText = (TextView) getView().findViewById(R.id.address);
        addressCard = getView().findViewById(R.id.address_card);
        addressLabel = (TextView) getView().findViewById(R.id.address_label);
        addressSeparator = getView().findViewById(R.id.card_separator_address);

        additionalFieldsContainer = getView().findViewById(R.id.additional_fields_container);
        customerContainer = getView().findViewById(R.id.customer_container);

        fieldsContainer = (LinearLayout) getView().findViewById(R.id.fields_container);

        actionButton1 = (Button) getView().findViewById(R.id.act1);
        actionButton2 = (Button) getView().findViewById(R.id.act2);
        actionButton3 = (Button) getView().findViewById(R.id.act3);
    }

    @Override
    public void setupListeners() {
        // Acts only when the job has a non-empty phone. It first issues a call record through
        // JobCallRepository with the attendee id and job id, then opens the dialer with a tel:
        // URI. Because the record is issued before startActivity, a failure to start the dialer
        // does not stop the record. Any exception is logged and swallowed, so the click simply
        // does nothing.
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(job.getContactPhone() != null && !job.getContactPhone().isEmpty()) {
                        JobCallRepository callRepository = new JobCallRepository(getActivity(), featureId, level);
                        JSONObject extras = new JsonBuilder()
                                .put("user_id", PrefsHelper.getAttendeeIdentity(getActivity()))
                                .put("item_id", job.getId())
                                .build();
                        callRepository.saveRecord(new ActionRequest(extras));
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + job.getContactPhone()));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("ExhibitorFragment", "Call Swahaa!", e);
                }
            }
        });

        // Acts only when the job has a non-empty email. The address goes in as a one-element
        // EXTRA_EMAIL array through an IntentBuilder wrapping i, and i itself is then handed to
        // the chooser. Exceptions are logged and swallowed.
        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (job.getContactEmail() != null && !job.getContactEmail().isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("plain/text");
                        new IntentBuilder(i)
                                .putExtra(Intent.EXTRA_EMAIL, new String[]{job.getContactEmail()})
                                .build();
                        startActivity(Intent.createChooser(i, "Send Email"));
                    }
                } catch (Exception e) {
                    Log.e("ExhibitorFragment", "Email Swahaa!", e);
                }

            }
        });
    }

    /**
     * Redraws every section from job and the cached JobConfig. Each section is shown only when the
     * config enables its field for the job's current state and the job has a value; otherwise it
     * is hidden, so a redraw never leaves content from an earlier job on screen. getCached is used
     * without a null check, so a configuration must already be cached.
     */
    private void showJob() {
        titleText.setText(job.getTitle());

        JobConfig workforce = jobLoader.getCached();
        // Custom fields are chosen per state, so the same job shows different extra rows after its
        // state changes.
        CustomFieldList customFields = workforce.getCustomFieldSettings().getFieldsForState(job.getState());
        FormFieldList fields = workforce.getFormFieldSettings();
        boolean showContactsEmail = fields.hasCustomerEmail(job.getState());
        boolean showContactsName = fields.hasCustomerName(job.getState());
        boolean showJobAmount = fields.hasAmount(job.getState());
        boolean showJobLocation = fields.hasCustomerLocation(job.getState());
        boolean showContactPhone = fields.hasCustomerPhone(job.getState());

        // The customer container appears when any of the three contact fields is enabled for the
        // state, even if the job has no values. For example, with only email enabled and a blank
        // email, the container shows while the name card and both icons are hidden.
        if(showContactsEmail || showContactsName || showContactPhone) {
            customerContainer.setVisibility(View.VISIBLE);

            if(!StringUtils.isBlank(job.getContactName()) && showContactsName) {
                customerCard.setVisibility(View.VISIBLE);
                nameText.setText(job.getContactName());
            } else {
                customerCard.setVisibility(View.GONE);
            }

            if(!StringUtils.isBlank(job.getContactEmail()) && showContactsEmail) {
                emailIcon.setVisibility(View.VISIBLE);
            } else {
                emailIcon.setVisibility(View.GONE);
            }

            if(!StringUtils.isBlank(job.getContactPhone()) && showContactPhone) {
                phoneIcon.setVisibility(View.VISIBLE);
            } else {
                phoneIcon.setVisibility(View.GONE);
            }
        } else {
            customerContainer.setVisibility(View.GONE);
        }

        // Hidden when the amount is null or not enabled for the state. The visible text comes from
        // getAmountText, not from the raw amount.
        if(job.getAmount() == null || !showJobAmount) {
            amountCard.setVisibility(View.GONE);
        } else {
            amountCard.setVisibility(View.VISIBLE);
            amountText.setText(job.getAmountText());
        }

        // Shown again for a job with a location after one without hid it.
        if(!StringUtils.isBlank(job.getLocation()) && showJobLocation) {
            addressCard.setVisibility(View.VISIBLE);
            locationLabel.setVisibility(View.VISIBLE);
            addressText.setText(job.getLocation());
        } else {
            addressCard.setVisibility(View.GONE);
            locationLabel.setVisibility(View.GONE);
        }

        // getCategory is dereferenced directly, so every job must have a category object; a blank
        // name only hides the category text.
        String category = job.getCategory().getName();
        if(StringUtils.isBlank(category)) {
            categoryText.setVisibility(View.GONE);
        } else {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(category);
        }

        // Renders the weekday, month, day and 12-hour time with an AM/PM marker in the device's
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d, h:mm a");
        scheduledTimeText.setText(format.format(job.getScheduledTime()));
        stateText.setText(job.getState().getName());

        // All three buttons are hidden first, so a job with fewer actions than the previous one
        // does not keep stale buttons.
        actionButton1.setVisibility(View.GONE);
        actionButton2.setVisibility(View.GONE);
        actionButton3.setVisibility(View.GONE);

        User user = userService.getCurrentUser();
        // Actions depend on the current user. Only the first three get buttons: with five actions,
        // indexes 0, 1 and 2 fill buttons 1 to 3, and indexes 3 and 4 are not shown.
        JobActionList transitionList = job.getActions(user);
        for (int i = 0; i < transitionList.size(); i++) {
            // Declared final so each listener captures the action for its own index. Setting a new
            // listener replaces the one from an earlier redraw.
            final JobAction action = transitionList.get(i);
            if(i == 0) {
                actionButton1.setVisibility(View.VISIBLE);
                actionButton1.setText(action.getName());
                actionButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(action);
                    }
                });
            }

            if(i == 1) {
                actionButton2.setVisibility(View.VISIBLE);
                actionButton2.setText(action.getName());
                actionButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(action);
                    }
                });
            }

            if(i == 2) {
                actionButton3.setVisibility(View.VISIBLE);
                actionButton3.setText(action.getName());
                actionButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(action);
                    }
                });
            }
        }

        // With no custom fields the whole section is hidden. Otherwise old rows are removed first
        // so repeated redraws do not stack duplicates, and one job_additional_field row is
        // inflated per field.
        if(customFields.size() == 0) {
            additionalFieldsContainer.setVisibility(View.GONE);
        } else {
            fieldsContainer.removeAllViews();
            additionalFieldsContainer.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < customFields.size(); i++) {
                View fieldView = inflater.inflate(R.layout.job_additional_field, null, false);
                // The value is looked up by the field's key in the job and may be blank;
                // bindAdditionalField handles that case.
                String value = job.getFieldValue(customFields.get(i).getKey());
                fieldsContainer.addView(fieldView);
                bindAdditionalField(customFields, i, fieldView, value);
            }
        }
    }

    /**
     * Styles one custom-field row with the theme and fills its label. A blank value shows the
     * literal "(no data)"; any other value goes through the field's own formatValue.
     */
    private void bindAdditionalField(CustomFieldList customFields, int i, View fieldView, String value) {
        AdditionalField field = customFields.get(i);
        final View card = fieldView.findViewById(R.id.card);
        View separator = fieldView.findViewById(R.id.separator);
        TextView fieldText = (TextView) fieldView.findViewById(R.id.text);
        TextView fieldLabel = (TextView) fieldView.findViewById(R.id.label);
        theme.styleCard(card, Arrays.asList(fieldLabel, fieldText));
        separator.setBackgroundColor(theme.getSeparatorColor());
        fieldLabel.setText(field.getLabel());
        if(StringUtils.isBlank(value)) {
            fieldText.setText("(no data)");
        } else {
            fieldText.setText(field.formatValue(value));
        }
    }

    /**
     * Reads the cached configuration again through a new repository to decide the flow. In the
     * editor branch, the job and the action are passed as strings from toString, and this method
     * gets no result back. The confirm branch posts the transition itself.
     */
    private void performAction(final JobAction action) {
        JobConfigurationRepository configRepository = new JobConfigurationRepository(getActivity(), featureId, level, true);
        JobConfig cfg = configRepository.getCached();
        // Transitions that need extra fields open an editor, the rest only ask for confirmation
        if(cfg.getCustomFieldSettings().requiresFields(action) || cfg.getFormFieldSettings().hasVisibleMatch(action)) {
            Intent i = new Intent(getActivity(), EditAdditionalJobFieldsActivity.class);
            new IntentBuilder(i)
                    .putExtra("level", level)
                    .putExtra("feature_id", featureId)
                    .putExtra("job", job.toString())
                    .putExtra("job_transition", action.toString())
                    .build();
            getActivity().startActivity(i);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String title = action.getConfirmMessage();
            // A blank confirm message falls back to "Confirm " plus the action name; an action
            // named "Start" gives "Confirm Start".
            title = StringUtils.isBlank(title) ? "Confirm " + action.getName() : title;
            builder.setMessage(title)
                    .setTitle("Confirm");
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            JobRepository repository = new JobRepository(getActivity(), featureId, level);
                            // On success the returned job replaces the current one and is redrawn,
                            // so the buttons switch to the actions for the new state. On failure
                            // the current job stays and only a toast is shown.
                            repository.postJobLog(job, action, true, new Callback<Job>() {
                                @Override
                                public void onResult(boolean success, Job obj) {
                                    if (success) {
                                        job = obj;
                                        showJob();
                                        ToastHelper.showToast(getActivity(), action.getName() + " Successful!");
                                    } else {
                                        ToastHelper.showToast(getActivity(), action.getName() + " Failed!");
                                    }

                                }
                            });
                        }
                    });
            // Cancel adds nothing beyond the dialog closing.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void applyTheme() {
        // Styles the static cards, labels, icons and buttons, and sets the section headings from
        // localized keys. Custom-field rows are inflated later, so they are styled separately in
        // bindAdditionalField.
        theme.styleCard(card, Arrays.asList(titleText, stateText));
        theme.styleLabels(getView(), Arrays.asList(customerLabel, locationLabel, additionalFieldsLabel, scheduledTimeLabel));
        categoryText.setTextColor(theme.getAccentColor());
        theme.styleCard(addressCard, Arrays.asList(addressText, addressLabel));
        theme.styleCard(customerCard, Arrays.asList(nameText));
        theme.styleCard(scheduledTimeCard, Arrays.asList(scheduledTimeText));
        theme.styleCard(amountCard, Arrays.asList(amountText));

        phoneIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getAccentColor()));
        emailIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getAccentColor()));
        scheduledTimeIcon.setImageBitmap(BitmapUtils.getTintedBitmap(getActivity(), R.drawable.clock_selected, theme.getAccentColor()));
        addressSeparator.setBackgroundColor(theme.getSeparatorColor());

        theme.styleButtons(Arrays.asList(actionButton1, actionButton2, actionButton3));

        locationLabel.setText(labels.get("jobs.labels.location"));
        customerLabel.setText(labels.get("jobs.labels.customer_information"));
        scheduledTimeLabel.setText(labels.get("jobs.labels.scheduled_time"));
        additionalFieldsLabel.setText(labels.get("jobs.labels.additional_fields"));
        amountLabel.setText(labels.get("jobs.labels.amount"));
        addressLabel.setText(labels.get("global.labels.address"));

    }

    @Override
    protected void loadJob(boolean refresh) {
        container.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadingIndicator.spin();
        JobRepository repository = new JobRepository(getActivity(), featureId, level);
        repository.fetchJob(itemId, new Callback<Job>() {
            @Override
            public void onResult(boolean success, Job obj) {
                if (success && isActive()) {
                    job = obj;
                    showJob();
                    progressView.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else {
                    ToastHelper.showToast(getActivity(), labels.get("session.message.error"));
                    progressView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void loadData() {
        // A job passed in the arguments is drawn at once; otherwise it is fetched. finishLoading
        // runs right after either path without waiting for the fetch, and loadJob's progress view
        // stays until its callback.
        if (job != null) {
            showJob();
        } else {
            loadJob(true);
        }
        finishLoading();
    }
}
