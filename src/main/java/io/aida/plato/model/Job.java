/*
 * Parses a workforce job from JSON for worker and customer screens. The constructor resolves
 * fallbacks once: job id to id, title to description, scheduled time to creation time, and missing
 * category, location and state objects to empty ones, so those three fields are never null.
 * Actions come from the state's transitions filtered for the viewing user. Custom field values
 * live in one mutable JSON object that callers may replace.
 */
package io.aida.plato.model;

import java.text.DecimalFormat;
import java.util.Date;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import org.json.JSONObject;

/**
 * A workforce job: its state decides which actions a worker or customer can take on it.
 */
public class Job extends JsonModel {
    private final String id;
    private final String jobId;
    private final String title;
    private final String description;
    private final Date time;
    private final Date scheduledTime;
    private final JobType category;
    private final Location location;
    private final JobState state;
    private final User worker;
    private final String customerName;
    private final String customerPhone;
    private final String customerEmail;
    private final Double amount;
    /**
     * This field is not final because setCustomFieldValues swaps in a whole new values object.
     */
    private JSONObject additionalFields;

    public Job(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        jobId = JsonUtils.getStringOr(json, "job_id", id);
        // A new job is sent with its description under localised_description.default_ln.
        description = JsonUtils.getStringOr(json, "description", JsonUtils.getString(
                JsonUtils.getObjectOr(json, "localised_description", new JSONObject()), "default_ln"));
        // A job without a title shows its description, so both can end up coming from
        // localised_description.default_ln.
        title = JsonUtils.getStringOr(json, "title", description);
        time = JsonUtils.getDate(json, "created_at");
        String scheduled = JsonUtils.getString(json, "scheduled_time");
        // Without scheduled_time, the job counts as scheduled at its creation time.
        scheduledTime = scheduled == null ? time : DateUtils.parse(scheduled);
        // Empty objects stand in for a missing category, location and state, so their getters
        // never return null.
        category = new JobType(JsonUtils.getObjectOr(json, "job_category", new JSONObject()));
        location = new Location(JsonUtils.getObjectOr(json, "job_location", new JSONObject()));
        state = new JobState(JsonUtils.getObjectOr(json, "job_state", new JSONObject()));
        JSONObject workerJson = JsonUtils.getObjectOr(json, "worker", null);
        // worker is null when the JSON has no worker object; hasWorker tests exactly that.
        worker = workerJson == null ? null : new User(workerJson);
        customerName = JsonUtils.getString(json, "customer_name");
        customerPhone = JsonUtils.getString(json, "customer_phone");
        customerEmail = JsonUtils.getString(json, "customer_email");
        amount = JsonUtils.getDouble(json, "amount");
        additionalFields = JsonUtils.getObjectOr(json, "additional_fields", new JSONObject());
    }

    public String getId() {
        return id;
    }

    public String getJobId() {
        return jobId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getTime() {
        return time;
    }

    public Date getScheduledTime() {
        return scheduledTime;
    }

    public Date getScheduledDate() {
        return scheduledTime;
    }

    public JobType getCategory() {
        return category;
    }

    public JobType getJobType() {
        return category;
    }

    public JobState getState() {
        return state;
    }

    /**
     * The customer sees the state's label and message.
     */
    public JobState getStatus() {
        return state;
    }

    public boolean canBeRated() {
        return state.allowsRating();
    }

    /**
     * The transitions open from the job's state to this user.
     */
    public JobActionList getActions(User user) {
        // Asks the state for its transitions, then keeps those that JobAction.isFor allows for
        // this user, so a null user sees the customer actions.
        return state.getTransitions().filterFor(user);
    }

    public JobActionList getActionsFor(User user) {
        return getActions(user);
    }

    public boolean hasWorker() {
        return worker != null;
    }

    public User getWorker() {
        return worker;
    }

    /**
     * The address of the job's place; its coordinates are on getJobLocation.
     */
    public String getLocation() {
        return location.getAddress();
    }

    public String getAddress() {
        return location.getAddress();
    }

    public Location getJobLocation() {
        return location;
    }

    public boolean hasLocation() {
        // A job has a place if it has a non-blank address or coordinates.
        return StringUtils.isNotBlank(location.getAddress()) || location.hasCoordinates();
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getContactName() {
        return customerName;
    }

    public String getContactPhone() {
        return customerPhone;
    }

    public String getContactEmail() {
        return customerEmail;
    }

    public Double getAmount() {
        return amount;
    }

    public String getAmountText() {
        // Groups thousands and keeps at most two decimals: in an English locale, 1234.5 gives
        // "1,234.5" and 1234 gives "1,234". No amount gives an empty string.
        return amount == null ? "" : new DecimalFormat("#,##0.##").format(amount);
    }

    /**
     * Custom field values by field key; postJobLog sends them with the job.
     */
    public JSONObject getAdditionalFields() {
        return additionalFields;
    }

    public void setCustomFieldValues(JSONObject values) {
        // Replaces the whole object rather than merging, so any key missing from values reads back
        // as an empty string afterwards.
        additionalFields = values;
    }

    public String getCustomFieldValue(String key) {
        // A missing key reads as an empty string.
        return JsonUtils.getStringOr(additionalFields, key, "");
    }

    public String getFieldValue(String key) {
        return getCustomFieldValue(key);
    }
}
