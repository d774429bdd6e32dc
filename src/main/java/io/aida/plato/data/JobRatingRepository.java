/*
 * Record fetcher for customer ratings of a job, backed by a UserJobCustomerRatingRepository store
 * keyed by the current attendee identity and the key. buildUrl turns an item id such as "42" into
 * the inherited path plus "/jobs/42/job_ratings" through the level.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.JobRating;
import io.aida.plato.repository.UserJobCustomerRatingRepository;

public class JobRatingRepository extends RecordFetcher<JobRating> {

    public JobRatingRepository(Context context, String key, Level level) {
        super(context, key, level, new UserJobCustomerRatingRepository(context, level, PrefsHelper.getAttendeeIdentity(context), key));
    }

    @Override
    public String buildUrl(String item) {
        return level.getJsonUrl(path, String.format("/jobs/%s/job_ratings", item));
    }
}
