/*
 * Fetches the signed-in user's activity log from the server as a list of commentable entries. It
 * can fetch either the first page or a page bounded by two cursor values. Both fetch methods get
 * the current user through UserService and build the URL with buildLogUrl. They send the requested
 * entry types as a repeated "types[]" query and report through a Callback whose value is null on
 * any failure. The class extends CopyableList but supplies no default source.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.components.list.CopyableList;
import io.aida.plato.model.Commentable;
import io.aida.plato.model.CommentableList;
import io.aida.plato.model.User;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.HashMap;
import java.util.List;

public class ActivityLogRepository extends CopyableList<Commentable> {

    /**
     * Created once in the constructor; each fetch asks it for the session user before doing
     * anything else.
     */
    private final UserService userService;
    private Context context;
    private Level level;

    public ActivityLogRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
        userService = new UserService(context, level);
    }

    /**
     * Loads the newest page: both cursors are empty strings, so the query carries after= and
     * before= with no values.
     */
    public void fetchLog(final Callback<CommentableList> callback, List<String> levelPoints) {
        User sessionUser = userService.getCurrentUser();

        // Without a session user the callback fails at once with (false, null) and no request is
        // made.
        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        final String url = buildLogUrl(sessionUser, "", "");

        HashMap<String, List<String>> params = new HashMap<>();
        params.put("types[]", levelPoints);

        RequestBuilder.create(context, sessionUser)
            .newRequest(url)
            .addQueries(params)
            .asString()
            .withResponse()
            .setCallback(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {
                    // The whole response body must be a JSON array; each element becomes an entry
                    // of the CommentableList.
                    callback.onResult(true, new CommentableList(JsonUtils.parseArray(body)));
                }
            });
    }

    /**
     * Loads a page bounded by two cursors; buildLogUrl maps above to the before parameter and
     * below to the after parameter.
     */
    public void fetchLogBetween(final String above, final String below, final Callback<CommentableList> callback, List<String> levelPoints) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        String url = buildLogUrl(sessionUser, above, below);

        HashMap<String, List<String>> params = new HashMap<>();
        params.put("types[]", levelPoints);

        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .addQueries(params)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {
                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        callback.onResult(true, new CommentableList(JsonUtils.parseArray(body)));
                    }
                });
    }

    /**
     * Example: above "a" and below "b" give
     * users/<id>/activity_log?after=b&before=a&count=<default page size>, under the level's
     * default JSON base.
     */
    private String buildLogUrl(User user, String above, String below) {
        return String.format(level.getDefaultJsonUrl("users/" +user.getId()+ "/activity_log") + "?after=%s&before=%s&count=%s",
                below,
                above,
                AppConfig.getDefaultPageSize());
    }

    @Override
    public CopyableList<Commentable> getDefaultSource() {
        // There is no default source, so callers get null here.
        return null;
    }
}
