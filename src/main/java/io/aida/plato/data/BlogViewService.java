/*
 * Records blog views as UserItem records per attendee and path. buildUrl gives RecordFetcher the
 * blog's view URL, e.g. record 3 gives /blogs/3/view.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.UserItem;
import io.aida.plato.repository.UserBlogViewRepository;

public class BlogViewService extends RecordFetcher<UserItem> {

    public BlogViewService(Context context, String path, Level level){
        super(context, path, level, new UserBlogViewRepository(context, level, PrefsHelper.getAttendeeIdentity(context), path));
    }

    @Override
    public String buildUrl(String recordId) {
        return level2.getJsonUrl(path, String.format("/blogs/%s/view", recordId));
    }

}
