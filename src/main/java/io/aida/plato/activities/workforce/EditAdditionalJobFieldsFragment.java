/*
 * Shows a form of fixed job fields and configurable extra fields for one transition of a job,
 * checks it and posts the changed job. onCreate reads the job, the transition and the role from
 * the arguments and takes, from the cached job configuration, the extra fields and the required
 * fixed fields for that role and transition. loadData calls populateFields, which shows only the
 * required fixed inputs, fills them from the job and builds one view per extra field. submit reads
 * those views back by index, stops at the first empty required value, merges the inputs into a
 * copy of the job's JSON and posts it after a confirm dialog.
 */
package io.aida.plato.activities.workforce;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.aida.plato.model.AdditionalField;
import io.aida.plato.model.CustomFieldList;
import io.aida.plato.model.FieldOption;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobAction;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobField;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.JobRepository;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Extra-field views are built at run time; the five fixed fields (name, email, phone, location,
 * amount) come from the layout, each with a label, a star, an input, a card and a divider.
 */
public class EditAdditionalJobFieldsFragment extends BaseFragment {

    private NestedScrollView profileFields;
    private View container;
    private TextView hintText;

    private LocalizedStrings translator;

    private EditText customerNameEdit;
    private EditText customerEmailEdit;
    private EditText customerPhoneEdit;
    private EditText locationEdit;
    private EditText amountEdit;

    private TextView customerNameLabel;
    private TextView customerEmailLabel;
    private TextView customerPhoneLabel;
    private TextView locationLabel;
    private TextView amountLabel;


    private TextView customerNameStar;
    private TextView customerEmailStar;
    private TextView customerPhoneStar;
    private TextView locationStar;
    private TextView amountStar;


    private View customerNameContainer;
    private View customerEmailContainer;
    private View customerPhoneContainer;
    private View locationContainer;
    private View amountContainer;

    private View customerNameDivider;
    private View customerEmailDivider;
    private View customerPhoneDivider;
    private View locationDivider;
    private View amountDivider;

    private Button submitButton;
    /**
     * Extra fields for this transition and role; submit reads fieldViews with the same indexes, so
     * the two lists must stay in step.
     */
    private CustomFieldList customFields;
    /**
     * Fixed fields this transition requires; a fixed field is shown and checked only when it
     * appears here.
     */
    private FormFieldList fieldRequirements;
    private LinearLayout defaultFields;


    /**
     * One inflated view per entry of customFields, in the same order, added by populateFields.
     */
    private ArrayList<View> fieldViews = new ArrayList<>();

    private String featureId;
    private Job job;
    private JobAction jobTransition;
    private JobRepository jobSubmitter;
    private JobConfigurationRepository configRepository;
    /**
     * True when the customer fills the form; it picks the customer field lists and confirm
     * message, and is passed negated to postJobLog.
     */
    private boolean isCustomer;
    /**
     * Made visible when the post starts so the form is covered while the request runs.
     */
    private View overlay;

    public EditAdditionalJobFieldsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects "job" and "job_transition" as JSON strings and "feature_id"; "is_customer"
        // defaults to false, which gives the worker form.
        Bundle extras = getArguments();

        job = new Job(JsonUtils.parseObject(extras.getString("job")));
        jobTransition = new JobAction(JsonUtils.parseObject(extras.getString("job_transition")));
        featureId = extras.getString("feature_id");
        isCustomer = extras.getBoolean("is_customer", false);

        jobSubmitter = new JobRepository(getActivity(), featureId, level);
        configRepository = new JobConfigurationRepository(getActivity(), featureId, level, true);
        // Both field lists below come from the cached configuration for this feature and level.
        JobConfig jobConfig = configRepository.getCached();
        if (!isCustomer) {
            customFields = jobConfig.getWorkerCustomFields(jobTransition);
            fieldRequirements = jobConfig.getWorkerRequiredFields(jobTransition);
        } else {
            customFields = jobConfig.getCustomerCustomFields(jobTransition);
            fieldRequirements = jobConfig.getCustomerRequiredFields(jobTransition);
        }

        translator = new LocalizedStrings(getActivity(), level);
    }

    @Override
    public void bindViews() {
        // Looks up every view that applyTheme, populateFields and submit later read.
        container = getView().findViewById(R.id.container);

        profileFields = (NestedScrollView) getView().findViewById(R.id.default_profile_fields);
        defaultFields = (LinearLayout) getView().findViewById(R.id.default_fields);
        submitButton = (Button) getView().findViewById(R.id.act1);
        overlay = getView().findViewById(R.id.overlay);
        hintText = (TextView) getView().findViewById(R.id.hint);

        customerNameLabel = (TextView) getView().findViewById(R.id.customer_name_label);
        customerEmailLabel = (TextView) getView().findViewById(R.id.customer_email_label);
        locationLabel = (TextView) getView().findViewById(R.id.location_label);
        customerPhoneLabel = (TextView) getView().findViewById(R.id.customer_phone_label);
        amountLabel = (TextView) getView().findViewById(R.id.amount_label);


        customerNameStar = (TextView) getView().findViewById(R.id.customer_name_star);
        customerEmailStar = (TextView) getView().findViewById(R.id.customer_email_star);
        locationStar = (TextView) getView().findViewById(R.id.location_star);
        customerPhoneStar = (TextView) getView().findViewById(R.id.customer_phone_star);
        amountStar = (TextView) getView().findViewById(R.id.amount_star);

        customerNameEdit = (EditText) getView().findViewById(R.id.customer_name_edit);
        customerEmailEdit = (EditText) getView().findViewById(R.id.customer_email_edit);
        customerPhoneEdit = (EditText) getView().findViewById(R.id.customer_phone_edit);
        locationEdit = (EditText) getView().findViewById(R.id.location_edit);
        amountEdit = (EditText) getView().findViewById(R.id.amount_edit);


        customerNameContainer = getView().findViewById(R.id.customer_name_container);
        customerEmailContainer = getView().findViewById(R.id.customer_email_container);
        customerPhoneContainer = getView().findViewById(R.id.customer_phone_container);
        locationContainer = getView().findViewById(R.id.location_container);
        amountContainer = getView().findViewById(R.id.amount_container);

        customerNameDivider = getView().findViewById(R.id.customer_name_divider);
        customerEmailDivider = getView().findViewById(R.id.customer_email_divider);
        customerPhoneDivider = getView().findViewById(R.id.customer_phone_divider);
        locationDivider = getView().findViewById(R.id.location_divider);
        amountDivider = getView().findViewById(R.id.amount_divider);

    }

    @Override
    public void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleContainer(container, Arrays.asList(hintText));
        theme.styleButtons(Arrays.asList(submitButton));

        theme.styleCard(customerNameContainer, Arrays.asList(customerNameLabel));
        theme.styleCard(customerEmailContainer, Arrays.asList(customerEmailLabel));
        theme.styleCard(customerPhoneContainer, Arrays.asList(customerPhoneLabel));
        theme.styleCard(locationContainer, Arrays.asList(locationLabel));
        theme.styleCard(amountContainer, Arrays.asList(amountLabel));


        theme.styleInputs(Arrays.asList(customerEmailEdit, customerNameEdit, customerPhoneEdit, locationEdit, amountEdit));

        // Dividers use the text color at alpha 0.1, a faint line in the same hue as the text.
        int dividerColor = BitmapUtils.applyAlpha(theme.getTextColor(), 0.1f);
        customerNameDivider.setBackgroundColor(dividerColor);
        customerEmailDivider.setBackgroundColor(dividerColor);
        customerPhoneDivider.setBackgroundColor(dividerColor);
        locationDivider.setBackgroundColor(dividerColor);
        amountDivider.setBackgroundColor(dividerColor);
    }

    private void populateFields() {
        // The button carries the transition's name as its label.
        submitButton.setText(jobTransition.getName());

        // Hide all five fixed inputs first; the loop then shows only those the transition
        // requires, so an unlisted field stays hidden.
        customerNameContainer.setVisibility(View.GONE);
        customerEmailContainer.setVisibility(View.GONE);
        customerPhoneContainer.setVisibility(View.GONE);
        locationContainer.setVisibility(View.GONE);
        amountContainer.setVisibility(View.GONE);


        for (JobField jobField: fieldRequirements) {
            if (jobField.isCustomerEmail()) customerEmailContainer.setVisibility(View.VISIBLE);
            if (jobField.isCustomerPhone()) customerPhoneContainer.setVisibility(View.VISIBLE);
            if (jobField.isCustomerName()) customerNameContainer.setVisibility(View.VISIBLE);
            if (jobField.isCustomerLocation()) locationContainer.setVisibility(View.VISIBLE);
            if (jobField.isAmount()) amountContainer.setVisibility(View.VISIBLE);
        }

        // Inputs are filled even when hidden, so submit sends back the job's current value for
        // fields the user could not see.
        customerNameEdit.setText(job.getCustomerName());
        customerPhoneEdit.setText(job.getCustomerPhone());
        customerEmailEdit.setText(job.getCustomerEmail());
        locationEdit.setText(job.getLocation());
        // A job with no amount leaves the box empty (not "null", which submit could not parse).
        amountEdit.setText(job.getAmount() == null ? "" : String.valueOf(job.getAmount()));

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each extra field gets a view for its type, is filled with the job's stored value for its
        // key, and is added to fieldViews and to the layout in list order.
        if (!customFields.isEmpty()) {
            for (int index = 0; index < customFields.size(); index++) {
                View fieldView = createFieldView(inflater, customFields.get(index));
                String value = job.getCustomFieldValue(customFields.get(index).getKey());
                bindFieldView(customFields, index, fieldView, value);
                fieldViews.add(fieldView);
                defaultFields.addView(fieldView);
            }
        }
    }

    /**
     * Picks the layout by type in the order multi-select, single-select, range, free text;
     * bindFieldView and submit test in the same order, so a field flagged as more than one type
     * gets the first match in all three places.
     */
    private View createFieldView(LayoutInflater inflater, AdditionalField field) {
        View fieldView;
        if (field.isMultiSelect()) {
            fieldView = inflater.inflate(R.layout.user_multi_select_field, null, false);
        } else if (field.isSingleSelect()) {
            fieldView = inflater.inflate(R.layout.user_single_select_field, null, false);
        } else if (field.isRange()) {
            fieldView = inflater.inflate(R.layout.user_range_field, null, false);
        }
        else {
            fieldView = inflater.inflate(R.layout.user_free_text_field, null, false);
        }
        return fieldView;
    }

    /**
     * Labels and styles one extra-field view and puts initialValue into its input, which each
     * branch looks up as label_edit; the cast in each branch must match the layout createFieldView
     * chose.
     */
    private void bindFieldView(final CustomFieldList fields, int index, View fieldView, final String initialValue) {
        final AdditionalField field = fields.get(index);
        TextView fieldLabel = (TextView) fieldView.findViewById(R.id.label);
        View divider = fieldView.findViewById(R.id.divider);

        theme.styleCard(fieldView, Arrays.asList(fieldLabel));
        fieldLabel.setText(field.getLabel());

        // INVISIBLE rather than GONE keeps the star's space in the layout.
        if (!field.isRequired()) {
            fieldView.findViewById(R.id.star).setVisibility(View.INVISIBLE);
        }

        if (field.isMultiSelect()) {
            final MultiSpinner multiSpinner = (MultiSpinner) fieldView.findViewById(R.id.label_edit);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            for (FieldOption fieldOption : field.getOptions()) {
                adapter.add(fieldOption.getLabel());
            }

            // One flag per option, in option order; the spinner shows option labels while stored
            // answers use option values.
            final boolean[] selectedOptions = new boolean[field.getOptions().size()];

            // Stored multi-select answers are option values joined by commas, the same form submit
            // writes. For example options a, b, c and a stored "a,c" give flags true, false, true.
            List<String> currentResponses = Arrays.asList(initialValue.split(Pattern.quote(",")));

            if (initialValue.split(Pattern.quote(",")).length > 0) {
                for (int index2 = 0; index2 < field.getOptions().size(); index2++) {
                    if (currentResponses.contains(field.getOptions().get(index2).getValue())) {
                        selectedOptions[index2] = true;
                    }
                    else {
                        selectedOptions[index2] = false;
                    }
                }
            }

            multiSpinner.setAdapter(adapter, false, new MultiSpinner.MultiSpinnerListener() {
                @Override
                public void onItemsSelected(boolean[] selectedLabels) {
                    if (field.isSingleSelect()) {

                    }
                }
            });
            multiSpinner.setSelected(selectedOptions);

            theme.styleInputs(Arrays.asList(multiSpinner));

        } else if (field.isSingleSelect()) {
            final SingleSpinner singleSpinner = (SingleSpinner) fieldView.findViewById(R.id.label_edit);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
            for (FieldOption fieldOption : field.getOptions()) {
                adapter.add(fieldOption.getLabel());
            }
            singleSpinner.setAdapter(adapter, new SingleSpinner.SingleSpinnerListener() {
                @Override
                public void onItemSelected(int selectedIndex) {

                }
            });
            // Selects the first option whose value equals the stored value; a blank or unmatched
            // value sets no selection here.
            if (StringUtils.isNotBlank(initialValue)) {
                for (int index2 = 0; index2 < field.getOptions().size(); index2++) {
                    if (initialValue.equals(field.getOptions().get(index2).getValue())) {
                        singleSpinner.setSelected(index2);
                        break;
                    }
                }
            }
            theme.styleInputs(Arrays.asList(singleSpinner));
        } else if (field.isRange()) {
            final DiscreteSlider slider = (DiscreteSlider) fieldView.findViewById(R.id.label_edit);
            slider.setBackdropFillColor(BitmapUtils.applyAlpha(theme.getTextColor(), 1f));
            slider.setBackdropStrokeColor(BitmapUtils.applyAlpha(theme.getTextColor(), 1f));
            // The default thumb image is tinted with the theme's accent color.
            slider.setThumb(new BitmapDrawable(getResources(), BitmapUtils.tintBitmap(getActivity(),
                    BitmapUtils.decodeBitmap(getResources(), R.drawable.default_thumb),
                    theme.getAccentColor())));
            if (StringUtils.isNotBlank(initialValue)) {
                // Stored values are offset by the field's minimum, see submit()
                slider.setPosition(Integer.parseInt(initialValue) - field.getMin());
            }
            // One tick for each value of the range. For example, min 0 and max 10 give 11.
            slider.setTickMarkCount(field.getMax() - field.getMin() + 1);
            // The listener moves the slider to the reported position; submit reads it back with
            // getPosition.
            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int position) {
                    slider.setPosition(position);
                }
            });

        } else {
            final EditText editText = (EditText) fieldView.findViewById(R.id.label_edit);

            theme.styleInputs(Arrays.asList(editText));
            editText.setText(initialValue);

            // Only the first extra field takes focus, and only when it is free text, so focus
            // starts at the top of the list.
            if (index == 0) {
                editText.requestFocus();
            }

        }
        // Extra-field dividers use the full text color, unlike the faint fixed-field dividers set
        // in applyTheme.
        divider.setBackgroundColor(theme.getTextColor());

    }


    /**
     * Nothing to reload; the form is built in loadData.
     */
    @Override
    public void refresh() {

    }

    /**
     * Validates in two passes, extra fields first and then fixed ones, and returns at the first
     * empty required value after a toast and focusing that input; the confirm dialog appears only
     * when both passes succeed.
     */
    public void submit() {
        JsonBuilder builder = new JsonBuilder();

        // fieldViews.get(index) relies on populateFields having added one view per field in this
        // same order.
        if (!customFields.isEmpty()) {
            for (int index = 0; index < customFields.size(); index++) {
                View fieldView = fieldViews.get(index);
                String entered = "";
                View input = fieldView.findViewById(R.id.label_edit);
                AdditionalField field = customFields.get(index);
                // Joins the values of checked options with commas, e.g. flags true, false, true
                // over a, b, c give "a,c"; with none checked the value stays "".
                if (field.isMultiSelect()) {
                    boolean[] selected = ((MultiSpinner) input).getSelected();
                    entered = "";
                    for (int index2 = 0; index2 < field.getOptions().size(); index2++) {
                        if (selected[index2]) {
                            if (StringUtils.isBlank(entered)) {
                                entered = field.getOptions().get(index2).getValue();
                            } else {
                                entered = entered + "," + field.getOptions().get(index2).getValue();
                            }
                        }
                    }
                } else if (field.isSingleSelect()) {
                    // A null selection means nothing was picked, which leaves the value empty.
                    Integer selection = ((SingleSpinner) input).getSelected();
                    if (selection != null) {
                        entered = field.getOptions().get(selection).getValue();
                    }
                } else if (field.isRange()) {
                    // Positions count from the field's minimum, so it is added back; min 5 and
                    // position 3 are sent as "8".
                    int position = ((DiscreteSlider) input).getPosition();
                    entered = String.valueOf(position + field.getMin());
                } else {
                    entered = ((EditText) input).getText().toString();
                }

                // Optional fields are stored even when empty, so a cleared answer is sent as an
                // empty string.
                if (field.isRequired() && StringUtils.isBlank(entered)) {
                    ToastHelper.showToast(getActivity(), field.getLabel() + " " + translator.get("profile.message.empty"));
                    input.requestFocus();
                    return;
                } else {
                    builder.put(field.getKey(), entered);
                }
            }
        }

        // Fixed fields are checked in the order of fieldRequirements, and within one entry as
        // email, phone, name, location, amount; trim makes whitespace-only input count as empty,
        // though the untrimmed text is what gets sent.
        for (JobField jobField: fieldRequirements) {
            if (jobField.isCustomerEmail()) {
                if (customerEmailEdit.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(getActivity(), translator.get("jobs.message.email_empty"));
                    customerEmailEdit.requestFocus();
                    return;
                }
            }
            if (jobField.isCustomerPhone()) {
                if (customerPhoneEdit.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(getActivity(), translator.get("jobs.message.phone_empty"));
                    customerPhoneEdit.requestFocus();
                    return;
                }
            }

            if (jobField.isCustomerName()) {
                if (customerNameEdit.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(getActivity(), translator.get("jobs.message.name_empty"));
                    customerNameEdit.requestFocus();
                    return;
                }
            }

            if (jobField.isCustomerLocation()) {
                if (locationEdit.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(getActivity(), translator.get("jobs.message.location_empty"));
                    locationEdit.requestFocus();
                    return;
                }
            }
            if (jobField.isAmount()) {
                if (amountEdit.getText().toString().trim().isEmpty()) {
                    ToastHelper.showToast(getActivity(), translator.get("jobs.message.amount_empty"));
                    amountEdit.requestFocus();
                    return;
                }
            }

        }

        // Starts from the job's own JSON so fields not on this form are carried over unchanged.
        JSONObject jobJSON = JsonUtils.parseObject(job.toString());
        // An empty amount becomes null rather than 0; otherwise the trimmed text is parsed, e.g. "
        // 12.5 " gives 12.5.
        Double amount = amountEdit.getText().toString().trim().equals("") ? null : Double.parseDouble(amountEdit.getText().toString().trim());
        // The address goes into the job's existing job_location object, or a new one when absent,
        // so that object's other keys are kept.
        final Job newJob = new Job(new JsonBuilder(jobJSON)
                .put("customer_name", customerNameEdit.getText().toString())
                .put("customer_email", customerEmailEdit.getText().toString())
                .put("customer_phone", customerPhoneEdit.getText().toString())
                .put("amount", amount)
                .put("job_location", new JsonBuilder(JsonUtils.getObjectOr(jobJSON, "job_location", new JSONObject()))
                        .put("address", locationEdit.getText().toString()).build())
                .build());
        // Extra-field answers are attached as one object keyed by each field's key.
        newJob.setCustomFieldValues(builder.build());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // Worker and customer have their own confirm text; when the chosen one is blank the dialog
        // falls back to "Confirm " plus the transition name.
        String message = jobTransition.getWorkerConfirmMessage();
        if (isCustomer) {
            message = jobTransition.getCustomerConfirmMessage();
        }
        if (StringUtils.isBlank(message)) {
            message = "Confirm " + jobTransition.getName();
        }
        dialogBuilder.setMessage(message).setTitle("Confirm");
        dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The overlay covers the form while postJobLog runs; its third argument is true
                // for a worker.
                overlay.setVisibility(View.VISIBLE);
                jobSubmitter.postJobLog(newJob, jobTransition, !isCustomer, new Callback<Job>() {
                    @Override
                    public void onResult(boolean success, Job result) {
                        if (success) {
                            // On success the returned job replaces the local one, is posted as
                            // JSON on the event bus with the "JOB" tag for any subscribers, and
                            // the hosting activity is closed.
                            job = result;
                            EventBus.getDefault().post(new PostEvent(job.toString(), "JOB"));
                            ToastHelper.showToast(getActivity(), jobTransition.getName() + " Successful!");
                            getActivity().finish();
                        }
                        else {
                            ToastHelper.showToast(getActivity(), jobTransition.getName() + " Failed!");
                        }

                    }
                });
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Cancel operation

            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();


    }


    @Override
    protected int getLayoutId() {
        return R.layout.edit_additional_job_fields;
    }

    @Override
    protected void loadData() {
        // Builds the form from the data read in onCreate, then signals that loading is done.
        populateFields();
        finishLoading();
    }
}
