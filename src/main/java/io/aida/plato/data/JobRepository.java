/*
 * Reads and writes jobs on the server for the signed-in user. Listing builds its URL with the
 * inherited URL builder and parses the response through the inherited store, which is the JobCache
 * passed in the constructor. Single-job reads, job creation and job-log posts build their own URLs
 * and parse the body directly into a Job. Each public method first asks the inherited userService
 * for the session user and, if there is none, fails the callback at once without a network call.
 * On a request failure every callback gets (false, null).
 */
package io.aida.plato.data;

import android.content.Context;

import com.google.android.gms.location.places.Place;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobAction;
import io.aida.plato.model.JobList;
import io.aida.plato.model.User;
import io.aida.plato.repository.JobCache;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.Date;

import org.json.JSONObject;

public class JobRepository extends ContentFetcher<JobList> {

    public JobRepository(Context context, String key, Level level) {
        super(context, key, level, new JobCache(context, key, level));
    }

    @Override
    protected String getEndpoint() {
        return "jobs";
    }

    /**
     * Lists jobs in one state. The extra parameters begin with "&" and are joined onto the URL
     * from buildUrlWithSuffix as it is; for stateId "7" the tail is
     * &service_provider=true&job_state_id=7.
     */
    public void fetchJobsByState(String stateId, String version, String suffix, final Callback<JobList> callback) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        String url = buildUrlWithSuffix(version, suffix) +
                "&service_provider=true&job_state_id=" + stateId;

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        // The store's loadEntity turns the raw body into the JobList handed to the
                        // callback.
                        JobList result = store.loadEntity(body);
                        callback.onResult(true, result);
                    }
                });
    }

    /**
     * Same as fetchJobsByState, without the state and service-provider parameters.
     */
    public void fetchJobs(String version, String suffix, final Callback<JobList> callback) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        String url = buildUrlWithSuffix(version, suffix);

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        JobList result = store.loadEntity(body);
                        callback.onResult(true, result);
                    }
                });
    }

    /**
     * Creates a job with a POST to the jobs endpoint and returns the server's copy as a Job.
     */
    public void createJob(String name, String phone, String email, String description, Date scheduleTime, String categoryId, Place location, JSONObject additionalFields, final Callback<Job> callback) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        // The description is nested as {"default_ln": description} and the category as {"id":
        // categoryId}; the scheduled time is sent as the string from DateUtils.format.
        JsonBuilder builder = new JsonBuilder()
                .put("customer_name", name)
                .put("customer_phone", phone)
                .put("customer_email", email)
                .put("localised_description", new JsonBuilder().put("default_ln", description).build())
                .put("job_category", new JsonBuilder().put("id", categoryId).build())
                .put("scheduled_time", DateUtils.format(scheduleTime))
                .put("additional_fields", additionalFields);

        // Location is optional: when it is null, no job_location key is sent at all; otherwise it
        // carries the address text plus latitude and longitude as numbers.
        if (location != null) {
            builder.put("job_location",
                    new JsonBuilder()
                            .put("address", location.getAddress().toString())
                            .put("lat", Double.valueOf(location.getLatLng().latitude))
                            .put("lng", Double.valueOf(location.getLatLng().longitude))
                            .build()
            );
        }

        JSONObject params = builder.build();

        String url = level.getJsonUrl(path, getEndpoint());

        // The org.json body is written out as text and reparsed into a Gson JsonObject because
        // setJsonObjectBody takes the Gson type; the cast holds because the built body is a JSON
        // object.
        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .postRequest(url)
                .setJsonObjectBody((com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(params.toString()))
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        // The response must be a single JSON object describing the created job.
                        Job result = new Job(JsonUtils.parseObject(body));
                        callback.onResult(true, result);
                    }
                });
    }

    /**
     * Reads one job as a service provider; jobId "12" gives jobs/12.json?service_provider=true
     * under the inherited path.
     */
    public void fetchJob(String jobId, final Callback<Job> callback) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        String url = level.buildResourceUrl(path, "jobs/" + jobId + ".json?service_provider=true");

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        Job job = new Job(JsonUtils.parseObject(body));
                        callback.onResult(true, job);
                    }
                });
    }

    /**
     * Posts a state transition for a job, sending both the job and the action as JSON.
     */
    public void postJobLog(Job job, JobAction action, boolean asServiceProvider, final Callback<Job> callback) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        // The job is copied by serialising and reparsing it, then additional_fields is set on the
        // copy from getAdditionalFields, so the job that is sent carries those fields whatever
        // toString produced.
        JSONObject jobObject = JsonUtils.parseObject(job.toString());
        JsonUtils.putObject(jobObject, "additional_fields", job.getAdditionalFields());

        JSONObject params = new JsonBuilder()
                .put("job", jobObject)
                .put("job_transition", JsonUtils.parseObject(action.toString()))
                .build();

        // For job id 12 as a service provider the URL ends in
        // jobs/12/job_logs.json?&service_provider=true; otherwise it ends in
        // jobs/12/job_logs.json.
        String v = asServiceProvider ? "/job_logs.json" + "?&service_provider=true" : "/job_logs.json";
        String url = level.buildResourceUrl(path, getEndpoint()) + "/" + job.getId() + v;

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .postRequest(url)
                .setJsonObjectBody((com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(params.toString()))
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        // The body is parsed as the job after the transition and handed only to
                        // the callback.
                        Job result = new Job(JsonUtils.parseObject(body));
                        callback.onResult(true, result);
                    }
                });
    }
}
