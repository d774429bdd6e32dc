/*
 * Loads the social tags of a feature path through ContentFetcher into SocialTagRepository;
 * buildUrlWithSuffix ignores its feed id and tag and always returns the feature's "social/tags"
 * resource URL.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.SocialTag;
import io.aida.plato.repository.SocialTagRepository;

public class SocialTagService extends ContentFetcher<SocialTag> {
    public SocialTagService(Context context, String path, Level level) {
        super(context, path, level, new SocialTagRepository(context, path, level));
    }

    @Override
    protected String getEndpoint() {
        return "social";
    }

    @Override
    protected String buildUrlWithSuffix(String feedId, String socialTag){
        return level.buildResourceUrl(path, String.format("%s/tags",getEndpoint()));
    }
}
