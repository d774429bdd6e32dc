/*
 * Stores a feature's posts as a single JSON array in the table derived from "posts" by the level,
 * scoped to organisation and feature, and turns that string into a Post.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Post;
import io.aida.plato.repository.base.FeatureRepository;
import io.aida.plato.util.JsonUtils;

public class PostRepository extends FeatureRepository<Post> {
    @Override
    public Post parseEntity(String string) {
        return parsePost(string);
    }

    public PostRepository(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String defaultTableName() {
        return "posts";
    }

    public Post parsePost(String value) {
        // Null input, meaning no row yet, produces an empty Post instead of null.
        return value == null ? new Post() : new Post(JsonUtils.parseArray(value));
    }
}
