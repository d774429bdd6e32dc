/*
 * Builds and submits a new job request form whose contents come from a job configuration loaded
 * for one feature. Once views are bound, loadData fetches the configuration and populateForm adds
 * one view per custom field of the flow's initial state, fills the job type list and, for a
 * logged-in user, pre-fills name, email and phone. The location row asks for fine location
 * permission, opens a place picker and shows the picked place on an embedded map when the result
 * returns. submitRequest reads the same custom field list again, walks it in step with the views
 * built earlier, checks required inputs and sends everything to the job repository, closing the
 * activity on success.
 */
package io.aida.plato.activities.workforce;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slideDateTimePicker.DateTimeListener;
import io.aida.plato.components.slideDateTimePicker.SlideDateTimePicker;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.data.Callback;
import io.aida.plato.data.JobConfigurationRepository;
import io.aida.plato.data.JobRepository;
import io.aida.plato.model.AdditionalField;
import io.aida.plato.model.CustomFieldList;
import io.aida.plato.model.CustomFieldProvider;
import io.aida.plato.model.FieldOption;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobAction;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobState;
import io.aida.plato.model.JobType;
import io.aida.plato.model.User;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NewJobFragment extends BaseFragment {
    /**
     * Taken from the "feature_id" argument in onCreate and passed to both repositories, so the
     * config and the job it creates belong to the same feature.
     */
    private String featureId;
    private LocalizedStrings translator;
    private ProgressBar progressWheel;
    private Button requestButton;
    private TextView selectLocationView;
    private View mapContainer;
    private TextView selectedLocationAddress;
    private SingleSpinner jobTypeSpinner;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText descriptionEdit;
    private TextView scheduledDateView;

    /**
     * Starts as the moment the fragment is created, so a request sent without opening the picker
     * is scheduled for that time.
     */
    private Date scheduledDate = new Date();
    private SupportMapFragment mapFragment;
    /**
     * Stays null until the place picker returns RESULT_OK; submitRequest sends it as it is, and it
     * only blocks submission when the job action requires a customer location.
     */
    private Place selectedPlace = null;
    /**
     * Built from an empty JSON object so that fields reading the config have an instance to call
     * before the loaded one replaces it in loadData.
     */
    private JobConfig config = new JobConfig(new JSONObject());
    private LinearLayout additionalFieldsCard;
    /**
     * Holds the inflated custom field views in the same order as the list from loadQuestions;
     * submitRequest reads entry i for field i, so both lists must keep that order and length.
     */
    private ArrayList<View> dynamicFieldViews = new ArrayList();
    private View topCard;
    private View customerDetailsCard;
    private View locationCard;
    private JobConfigurationRepository configLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must hold a bundle here, since the call is made on it directly.
        featureId = getArguments().getString("feature_id");
        translator = new LocalizedStrings(getActivity(), level);
        configLoader = new JobConfigurationRepository(getActivity(), featureId, level, false);
    }

    @Override
    public void loadData() {
        // The isLoading guard keeps a second load from starting while one is still running, for
        // example when refresh is called during the first load.
        if (!isLoading()) {
            configLoader.load(new Callback<JobConfig>() {
                @Override
                public void onResult(boolean success, JobConfig result) {
                    // The form is only built while the fragment is still active; a result that
                    // arrives after it has gone shows the same toast as a failed load.
                    if (success && isActive()) {
                        config = result;
                        populateForm();
                        finishLoading();
                    } else {
                        ToastHelper.showToast(getActivity(), "Unable to load configuration");
                    }
                }
            });
        }
    }


    @Override
    public void bindViews() {
        topCard = getView().findViewById(R.id.top_card);
        customerDetailsCard = getView().findViewById(R.id.customer_details_card);
        locationCard = getView().findViewById(R.id.location_card);
        additionalFieldsCard = (LinearLayout) getView().findViewById(R.id.additional_fields_card);
        requestButton = (Button) getView().findViewById(R.id.request);
        selectLocationView = (TextView) getView().findViewById(R.id.select_location);
        mapContainer = getView().findViewById(R.id.map_container);
        selectedLocationAddress = (TextView) getView().findViewById(R.id.selected_location_address);
        nameEdit = (EditText) getView().findViewById(R.id.name_edit);
        phoneEdit = (EditText) getView().findViewById(R.id.phone_edit);
        emailEdit = (EditText) getView().findViewById(R.id.email_edit);
        descriptionEdit = (EditText) getView().findViewById(R.id.description_edit);
        jobTypeSpinner = (SingleSpinner) getView().findViewById(R.id.job_type);
        scheduledDateView = (TextView) getView().findViewById(R.id.scheduled_date);
        progressWheel = (ProgressBar) getView().findViewById(R.id.location_progress_wheel);


        // Looks for an existing map fragment first, so a fragment restored by the child manager is
        // reused instead of a second one being added to the same container.
        FragmentManager childFragmentManager = getChildFragmentManager();
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            childFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
    }

    @Override
    public void setupListeners() {
        scheduledDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the current time, not on a date picked earlier; the
                // chosen date replaces scheduledDate and its label.
                new SlideDateTimePicker.Builder(getChildFragmentManager())
                        .setListener(new DateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {
                                scheduledDate = date;
                                scheduledDateView.setText(DateUtils.formatDate(scheduledDate));
                            }
                        })
                        .setInitialDate(new Date())
                        .build()
                        .show();
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });

        selectLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap while Dexter still has a permission request open, so repeated taps
                // do not start overlapping requests.
                if (!Dexter.isRequestOngoing()) {
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse report) {
                            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                            try {
                                // The spinner is shown before the picker launches and is hidden
                                // again in onActivityResult, on both OK and cancel, or here if
                                // building the intent throws.
                                progressWheel.setVisibility(View.VISIBLE);
                                startActivityForResult(builder.build(getActivity()), RequestCodes.pickPlace);
                            } catch (GooglePlayServicesRepairableException e) {
                                progressWheel.setVisibility(View.GONE);
                                ToastHelper.showToast(getActivity(), "Repair google play services");
                            } catch (GooglePlayServicesNotAvailableException e) {
                                progressWheel.setVisibility(View.GONE);
                                ToastHelper.showToast(getActivity(), "Google play services not present");
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse error) {
                            if (error.isPermanentlyDenied()) {
                                // Only a permanent denial gets a message, since the system dialog
                                // will no longer appear; its Settings action opens this app's
                                // details page so the user can grant the permission there.
                                Snackbar.make(getView(), translator.get("global.message.camera_permission"), Snackbar.LENGTH_LONG).setAction("Settings", openSettingsListener).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes straight on with the request without showing an explanation
                            // first.
                            token.continuePermissionRequest();
                        }

                        View.OnClickListener openSettingsListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        };
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        });

    }

    /**
     * Validation runs in a fixed order: phone, email, name, then location, and only when the flow
     * has a job action; the first failing check focuses its field where it has one, shows a toast
     * and returns without sending anything.
     */
    private void submitRequest() {
        JobRepository repository = new JobRepository(getActivity(), featureId, level);

        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String description = descriptionEdit.getText().toString();

        Integer selectedJobType = jobTypeSpinner.getSelected();
        String selectedJobTypeId = "";
        // With no job type selected the id sent is an empty string; otherwise the selected index
        // picks the type from the config, in the same order the names were added to the spinner in
        // populateForm.
        if (selectedJobType != null) {
            selectedJobTypeId = config.getJobTypes().get(selectedJobType).getId();
        }

        JobAction jobAction = config.getFlow().getJobAction();

        if (jobAction != null) {
            if(config.getRequirements().hasCustomerPhone(jobAction)) {
                if (StringUtils.isEmpty(phone)) {
                    phoneEdit.requestFocus();
                    ToastHelper.showToast(getActivity(), "Phone is required");
                    return;
                }
            }
            if (config.getRequirements().hasCustomerEmail(jobAction)) {
                if (StringUtils.isEmpty(email)) {
                    emailEdit.requestFocus();
                    ToastHelper.showToast(getActivity(), "Email is required");
                    return;
                }
            }
            if (config.getRequirements().hasCustomerName(jobAction)) {
                if (StringUtils.isEmpty(name)) {
                    nameEdit.requestFocus();
                    ToastHelper.showToast(getActivity(), "Name is required");
                    return;
                }
            }
            if (config.getRequirements().hasCustomerLocation(jobAction)) {
                if (selectedPlace == null) {
                    ToastHelper.showToast(getActivity(), "Location is required");
                    return;
                }
            }
        }

        // Reads the field list again rather than keeping the one from populateForm, and relies on
        // it matching dynamicFieldViews index by index.
        CustomFieldList customFields = loadQuestions();
        JsonBuilder jsonBuilder = new JsonBuilder();

        if (!customFields.isEmpty()) {
            for (int i = 0; i < customFields.size(); i++) {
                View userField = dynamicFieldViews.get(i);
                String value = "";
                View labelEdit = userField.findViewById(R.id.label_edit);
                AdditionalField additionalField = customFields.get(i);
                // Each field type is read from the view built for it by createFieldView, so the
                // casts follow the same type checks in the same order: multi-select,
                // single-select, range, then free text.
                if (additionalField.isMultiSelect()) {
                    MultiSpinner fieldEdit = (MultiSpinner) labelEdit;
                    boolean[] selectedOptions = fieldEdit.getSelected();

                    // Joins the values of the checked options with commas in option order; with
                    // options a, b, c and selections true, false, true the value becomes "a,c".
                    for (int j = 0; j < additionalField.getOptions().size(); j++) {
                        if (selectedOptions[j]) {
                            if (StringUtils.isEmpty(value))
                                value = additionalField.getOptions().get(j).getValue();
                            else
                                value += "," + additionalField.getOptions().get(j).getValue();
                        }
                    }
                } else if (additionalField.isSingleSelect()) {
                    SingleSpinner fieldEdit = (SingleSpinner) labelEdit;
                    Integer selectedIndex = fieldEdit.getSelected();
                    if (selectedIndex != null) {
                        value = additionalField.getOptions().get(selectedIndex).getValue();
                    }
                } else if (additionalField.isRange()) {
                    DiscreteSlider fieldEdit = (DiscreteSlider) labelEdit;
                    // The slider position counts from zero, so the minimum is added back; a field
                    // with a minimum of 5 and the slider at position 3 sends "8".
                    value = String.valueOf(fieldEdit.getPosition() + additionalField.getMinValue());
                } else {
                    EditText fieldEdit = (EditText) labelEdit;
                    value = fieldEdit.getText().toString();
                }

                // A missing value only stops the request when the field is both required and
                // enforced; a required field that is not enforced is sent as an empty string.
                if (additionalField.isRequired() && additionalField.isEnforced() && StringUtils.isEmpty(value)) {
                    ToastHelper.showToast(getActivity(), additionalField.getLabel() + " " + translator.get("profile.message.empty"));
                    labelEdit.requestFocus();
                    return;
                }

                // Every field is written under its key, including empty values, so the built JSON
                // has one entry per custom field.
                jsonBuilder.put(additionalField.getKey(), value);
            }
        }

        repository.createJob(name, phone, email, description, scheduledDate, selectedJobTypeId, selectedPlace, jsonBuilder
                .build(), new Callback<Job>() {
            @Override
            public void onResult(boolean success, Job result) {
                if (success) {
                    ToastHelper.showToast(getActivity(), "Appointment Request Sent");
                    // On success the image cache is cleared and the hosting activity is closed; on
                    // failure the form stays filled so the user can send it again.
                    BitmapUtils.clearImageCache(getActivity());
                    getActivity().finish();
                } else {
                    ToastHelper.showToast(getActivity(), "Sending Appointment Request Failed, Please Try Again");
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyToCard(topCard);
        theme.applyToCard(customerDetailsCard);
        theme.applyToCard(locationCard);
        // The custom field views are not themed here; bindFieldView themes each one as it is
        // built.
        theme.applyToButtons(getButtons());
        theme.applyToTextViews(getInputFields());
        selectLocationView.setTextColor(theme.getAccentColor());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_job;
    }

    @Override
    public void refresh() {
        // Refreshing reloads the config and runs populateForm again; the size check there keeps
        // the custom field views from being added a second time.
        loadData();
    }

    /**
     * Custom field views are created only on the first successful load, but the job type adapter
     * and the user pre-fill are set again on every load.
     */
    private void populateForm() {
        CustomFieldList customFields = loadQuestions();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        if (!customFields.isEmpty() && dynamicFieldViews.size() == 0) {
            for (int i = 0; i < customFields.size(); i++) {
                View fieldView = createFieldView(inflater, customFields.get(i));
                // populateForm always passes an empty saved value, so the restore branches in
                // bindFieldView find nothing to select and the slider keeps its start position.
                bindFieldView(customFields, i, fieldView, "");
                dynamicFieldViews.add(fieldView);
                additionalFieldsCard.addView(fieldView);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);

        for (JobType jobType : config.getJobTypes()) {
            adapter.add(jobType.getName());
        }

        jobTypeSpinner.setAdapter(adapter, new SingleSpinner.SingleSpinnerListener() {
            @Override
            public void onItemSelected(int index) {}
        });

        // Pre-filling and selecting the first job type happen only for a logged-in user; otherwise
        // the spinner is left with no selection and submitRequest sends an empty job type id.
        LoginGuard.runIfLoggedInOnly(getActivity(), new LoginCallback() {
            @Override
            public void run() {
                User user = userService.getCurrentUser();
                jobTypeSpinner.setSelected(0);
                nameEdit.setText(user.getName());
                emailEdit.setText(user.getEmail());
                phoneEdit.setText(user.getPhone());
            }
        });
    }

    /**
     * Makes the map visible, lets a tap on it open a directions view for the picked point, and
     * centres the embedded map on that point once the map is ready.
     */
    private void showSelectedPlace(Place place) {
        // Copied into final locals so the click listener and the map callback, which run later,
        // can use them.
        final Double latitude = place.getLatLng().latitude;
        final Double longitude = place.getLatLng().longitude;

        mapContainer.setVisibility(View.VISIBLE);

        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with the point as the destination address, so any
                // installed app that handles the maps URL can show directions to it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(latitude) + "," + String.valueOf(longitude)));
                startActivity(intent);
            }
        });

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                // Two camera moves: first centre on the place, then set zoom level 16, which
                // frames a few streets around it.
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16.0f));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
            }
        });
    }


    // Also refreshes the scheduled date label.
    private CustomFieldList loadQuestions() {
        // The label is set here so both callers show the current scheduled date, which after
        // onCreate is the creation time.
        scheduledDateView.setText(DateUtils.formatDate(scheduledDate));

        JobState initialState = config.getFlow().getInitialState();
        CustomFieldProvider fieldProvider = config.getFieldProvider();

        // The fields come from the flow's initial state, so a new job only asks the questions
        // defined for that state.
        return fieldProvider.getCustomFields(initialState);
    }

    /**
     * The layout is chosen by the same order of checks used elsewhere; a field that is neither
     * multi-select, single-select nor range gets the free text layout. It is inflated without a
     * parent so the caller can add it to the card.
     */
    private View createFieldView(LayoutInflater inflater, AdditionalField customField) {
        View fieldView;

        if (customField.isMultiSelect()) {
            fieldView = inflater.inflate(R.layout.user_multi_select_field, null, false);
        } else if (customField.isSingleSelect()) {
            fieldView = inflater.inflate(R.layout.user_single_select_field, null, false);
        } else if (customField.isRange()) {
            fieldView = inflater.inflate(R.layout.user_range_field, null, false);
        } else {
            fieldView = inflater.inflate(R.layout.user_free_text_field, null, false);
        }

        return fieldView;
    }

    /**
     * Sets the label, hides the required star for optional fields and sets up the input view,
     * whose type depends on which layout createFieldView chose; savedValue holds a previous answer
     * in the format submitRequest produces.
     */
    private void bindFieldView(CustomFieldList customFields, int i, View userField, String savedValue) {
        AdditionalField field = customFields.get(i);

        TextView label = (TextView) userField.findViewById(R.id.label);

        theme.applyToField(userField, Arrays.asList(label));

        label.setText(field.getLabel());
        if (!field.isRequired()) {
            userField.findViewById(R.id.star).setVisibility(View.GONE);
        }
        final View fieldView;

        if (field.isMultiSelect()) {
            fieldView = userField.findViewById(R.id.label_edit);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);

            for (FieldOption option : field.getOptions()) {
                adapter.add(option.getName());
            }

            MultiSpinner fieldEdit = (MultiSpinner) fieldView;
            boolean[] selectedOptions = new boolean[field.getOptions().size()];

            // Splitting an empty saved value yields one empty string, so the loop still runs and
            // an option is only checked when its value matches one of the split parts.
            List<String> values = Arrays.asList(savedValue.split(Pattern.quote(",")));

            if (savedValue.split(Pattern.quote(",")).length > 0) {
                for (int j = 0; j < field.getOptions().size(); j++) {
                    if (values.contains(field.getOptions().get(j).getValue())) {
                        selectedOptions[j] = true;
                    } else {
                        selectedOptions[j] = false;
                    }
                }
            }

            fieldEdit.setAdapter(adapter, false, new MultiSpinner.MultiSpinnerListener() {
                @Override
                public void onItemsSelected(boolean[] selected) {
                    if (field.isSingleSelect()) {
                    }
                }
            });
            fieldEdit.setSelected(selectedOptions);
            theme.applyToTextViews(Arrays.asList( fieldEdit));
        } else if (field.isSingleSelect()) {
            fieldView = userField.findViewById(R.id.label_edit);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);

            for (FieldOption option : field.getOptions()) {
                adapter.add(option.getName());
            }

            SingleSpinner fieldEdit = (SingleSpinner) fieldView;
            fieldEdit.setAdapter(adapter, new SingleSpinner.SingleSpinnerListener() {
                @Override
                public void onItemSelected(int index) {

                }
            });

            // Selects the first option whose value equals the saved value exactly; with no match
            // the spinner keeps no selection.
            if (StringUtils.isNotEmpty(savedValue)) {
                for (int j = 0; j < field.getOptions().size(); j++) {
                    if (savedValue.equals(field.getOptions().get(j).getValue())) {
                        fieldEdit.setSelected(j);
                        break;
                    }
                }
            }
            theme.applyToTextViews(Arrays.asList( fieldEdit));
        } else if (field.isRange()) {
            fieldView = userField.findViewById(R.id.label_edit);

            final DiscreteSlider slider = (DiscreteSlider) fieldView;
            slider.setBackdropFillColor(BitmapUtils.withAlpha(theme.getSecondaryColor(), 1f));
            slider.setBackdropStrokeColor(BitmapUtils.withAlpha(theme.getSecondaryColor(), 1f));
            slider.setThumb(new BitmapDrawable(getResources(), BitmapUtils.tintBitmap(getActivity(), BitmapUtils.loadBitmap(getResources(),
                    R.drawable.default_thumb), theme.getAccentColor())));

            if (StringUtils.isNotEmpty(savedValue)) {
                // The saved value is taken as a zero-based slider position, the same number
                // submitRequest reads before adding the minimum.
                slider.setPosition(Integer.parseInt(savedValue));
            }

            // One tick for each value of the range, so a field with a range of 0 to 10 gets 11.
            slider.setTickMarkCount(field.getMaxValue() - field.getMinValue() + 1);
            // The listener moves the slider to the chosen tick.
            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int selected) {
                    slider.setPosition(selected);
                }
            });
        } else {
            // For free text the whole inflated view is kept and the edit box is looked up inside
            // it, unlike the other branches, which use the label_edit view itself.
            fieldView = userField;
            EditText fieldEdit = (EditText) fieldView.findViewById(R.id.label_edit);
            theme.applyToTextViews(Arrays.asList( fieldEdit));
            fieldEdit.setText(savedValue);
            // Only the first field in the list gets focus, and only when it is free text.
            if (i == 0) {
                fieldEdit.requestFocus();
            }
        }
    }

    /**
     * The job type spinner, date label and address label are included with the edit boxes so they
     * all get the same text styling in applyTheme.
     */
    private List<TextView> getInputFields() {
        return Arrays.asList(nameEdit, emailEdit, phoneEdit, jobTypeSpinner, scheduledDateView, descriptionEdit, selectedLocationAddress);
    }

    private List<Button> getButtons() {
        return Arrays.asList(requestButton);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress spinner shown before launching the picker is hidden for any result of this
        // request code, picked or cancelled.
        if (requestCode == RequestCodes.pickPlace) {
            progressWheel.setVisibility(View.GONE);
            // A cancelled pick shows a toast and leaves any earlier place and map unchanged; a
            // picked place replaces the address, the map and selectedPlace.
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(getActivity(), data);
                selectedLocationAddress.setText(place.getAddress());
                selectedLocationAddress.setVisibility(View.VISIBLE);
                showSelectedPlace(place);
                selectedPlace = place;
            } else {
                ToastHelper.showToast(getActivity(), "Error setting place");
            }

        }
    }
}
