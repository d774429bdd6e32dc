/*
 * Shows jobs as cards in a RecyclerView and opens the worker or customer job screen when a card is
 * tapped. The constructor picks the job field list for the role and tints the location and clock
 * icons once, and every holder reuses those bitmaps. onBindViewHolder fills a holder from the job
 * at its position and stores that job on the holder, which the click listener then sends on as
 * JSON.
 */
package io.aida.plato.activities.workforce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobList;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class JobCardAdapter extends RecyclerView.Adapter<JobCardAdapter.JobCardHolder> {

    /**
     * The list passed in; binding reads only jobs, which is built from jobSource.copy().
     */
    private final JobList jobSource;
    private JobList jobs;
    private final LayoutInflater inflater;
    private Context context;
    private Level level;
    private String featureId;
    private final ThemeHelper themeHelper;
    private final Bitmap locationIcon;
    private final Bitmap timeIcon;
    private boolean isWorker;
    private JobConfig jobConfig;
    /**
     * Worker or customer job fields; for each job state it decides whether the location row is
     * shown.
     */
    private FormFieldList locationPolicy;

    public JobCardAdapter(Context context, JobList jobs, Level level, String featureId, boolean isWorker, JobConfig jobConfig) {
        this.context = context;
        this.jobSource = jobs;
        this.jobs = jobSource.copy();
        this.level = level;
        this.featureId = featureId;
        this.isWorker = isWorker;
        this.jobConfig = jobConfig;
        this.themeHelper = new ThemeHelper(context, level);
        // Both icons are tinted with the theme text color once here and shared by every card.
        this.locationIcon = BitmapUtils.tintedBitmap(context, R.drawable.location_black_filled, themeHelper.getTextColor());
        this.timeIcon = BitmapUtils.tintedBitmap(context, R.drawable.clock_selected, themeHelper.getTextColor());

        if (isWorker) {
            locationPolicy = jobConfig.getWorkerJobFields();
        }
        else {
            locationPolicy = jobConfig.getCustomerJobFields();
        }

        inflater = LayoutInflater.from(context);

    }

    @Override
    public JobCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.job_card, parent, false);
        return new JobCardHolder(rowView);
    }

    @Override
    public void onBindViewHolder(JobCardHolder holder, int position) {
        Job job = jobs.get(position);
        holder.job = job;
        holder.descriptionText.setText(job.getDescription());

        // The pattern gives weekday, month, day and 12-hour time with AM/PM, in the device's
        // default locale.
        SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d, h:mm a");
        holder.timeText.setText(df.format(job.getTime()));
        // The id is shown with a leading "#", e.g. id 42 shows as #42.
        holder.jobIdText.setText("#" + job.getId());
        holder.jobTypeText.setText(job.getJobType().getName());
        holder.jobStateText.setText(job.getState().getName());

        // The location row shows only when the job has a location and the role's field list allows
        // a customer location in the job's current state; otherwise GONE removes it.
        if (StringUtils.isNotBlank(job.getLocation()) && locationPolicy.hasCustomerLocation(job.getState())) {
            holder.locationContainer.setVisibility(View.VISIBLE);
            holder.locationTitle.setText(job.getLocation());
        }
        else {
            holder.locationContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Non-static inner class, so it reads the adapter's context, role, level, feature id, theme
     * helper and icons.
     */
    public class JobCardHolder extends BaseViewHolder {

        public final TextView descriptionText;
        public final View locationContainer;
        private final View rootView;
        private final View separator;

        public final TextView jobTypeText;
        public final TextView locationTitle;
        public final TextView timeText;
        public final TextView jobIdText;
        public final TextView jobStateText;


        public final ImageView locationIcon;
        public final ImageView timeIcon;
        /**
         * Set on every bind, so a tap opens whichever job this holder shows at that moment.
         */
        public Job job;

        public JobCardHolder(View v) {
            super(v);
            this.rootView = v;

            descriptionText = (TextView) rootView.findViewById(R.id.description);
            timeText = (TextView) rootView.findViewById(R.id.time);
            locationIcon = (ImageView) rootView.findViewById(R.id.location);
            timeIcon = (ImageView) rootView.findViewById(R.id.time_icon);
            separator = rootView.findViewById(R.id.separator);
            jobIdText = (TextView) rootView.findViewById(R.id.job_id);
            jobTypeText = (TextView) rootView.findViewById(R.id.job_type);
            jobStateText = (TextView) rootView.findViewById(R.id.job_state);
            locationTitle = (TextView) rootView.findViewById(R.id.location_title);
            locationContainer = rootView.findViewById(R.id.location_container);

            // The listener is set once per holder and reads job at tap time, not the job bound
            // when the holder was created.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (isWorker) {
                        intent = new Intent(context, WorkerJobModalActivity.class);
                    }
                    else {
                        intent = new Intent(context, CustomerJobModalActivity.class);
                    }
                    IntentBuilder builder = new IntentBuilder(intent);
                    // The job travels as its JSON string under "item", with level and feature_id
                    // for the opened screen.
                    builder.put("level", level).put("feature_id", featureId)
                            .put("item", job.toString())
                            .build();
                    context.startActivity(intent);
                }
            });

            applyTheme();

            if (isWorker) {
                //Hide states for worker
                jobStateText.setVisibility(View.GONE);
            }

        }


        public void applyTheme() {
            List<TextView> labels = Arrays.asList(
                    descriptionText,
                    timeText,
                    locationTitle,
                    jobStateText,
                    jobIdText
            );
            themeHelper.styleCard(rootView, labels);
            jobTypeText.setTextColor(themeHelper.getAccentColor());
            // JobCardAdapter.this is needed because the holder's ImageView fields share their
            // names with the adapter's bitmaps.
            locationIcon.setImageBitmap(JobCardAdapter.this.locationIcon);
            timeIcon.setImageBitmap(JobCardAdapter.this.timeIcon);
            separator.setBackgroundColor(themeHelper.getTextColor());
        }

    }
}
