/*
 * Fetches the job configuration into a JobStateCache, using a fixed resource URL instead of a
 * versioned one.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.JobConfig;
import io.aida.plato.repository.JobStateCache;

public class JobConfigurationRepository extends ContentFetcher<JobConfig> {

    private final boolean useServiceProvider;

    public JobConfigurationRepository(Context context, String key, Level level, boolean useServiceProvider) {
        super(context, key, level, new JobStateCache(context, key, level));
        this.useServiceProvider = useServiceProvider;
    }

    @Override
    protected String getEndpoint() {
        return "job_configuration";
    }

    /**
     * Ignores version and suffix: the URL is always jobs/configuration.json under the inherited
     * path, with service_provider=true appended when the constructor flag was set.
     */
    @Override
    protected String buildUrlWithSuffix(String version, String suffix) {
        return useServiceProvider ? level.buildResourceUrl(path, "jobs/configuration.json?service_provider=true") :
                level.buildResourceUrl(path, "jobs/configuration.json");
    }

    @Override
    protected String getVersion() {
        return "";
    }
}
