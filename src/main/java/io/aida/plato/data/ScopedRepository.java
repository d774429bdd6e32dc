/*
 * Base for social-action repositories tied to one category; it adds only the category string, kept
 * protected for subclasses.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.repository.base.UserItemRepository;

public abstract class ScopedRepository extends SocialActionRepository {

    protected String category;

    public ScopedRepository(Context context, Level level, String category, UserItemRepository<LikeRecord> store) {
        super(context, level, store);
        this.category = category;
    }
}
