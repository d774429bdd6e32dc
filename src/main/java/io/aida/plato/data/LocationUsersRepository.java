/*
 * Requests the users attached to one location, filtered by a state value, on behalf of the
 * signed-in user, and hands the raw response text to the callback without parsing it.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Location;
import io.aida.plato.model.User;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public class LocationUsersRepository {

    private final Context context;
    private final Level level;
    private final UserService userService;

    public LocationUsersRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.userService = new UserService(context, level);
    }

    /**
     * Fails at once with (false, null) when no one is signed in; otherwise builds
     * /locations/<locationId>/location_users on the level's default JSON base.
     */
    public void fetchLocationUsers(Location location, String state, final Callback<String> callback) {
        User sessionUser = userService.getCurrentUser();

        if (sessionUser == null) {
            callback.onResult(false, null);
            return;
        }

        String url = level.getDefaultJsonUrl("/locations/" +location.getLocationId()+ "/location_users");

        // The state travels as a multipart parameter on the request, not as part of the query
        // string.
        RequestBuilder.create(context.getApplicationContext(), sessionUser)
                .newRequest(url)
                .setMultipartParameter("state", state)
                .asString()
                .withResponse()
                .setCallback(new ResponseCallback() {

                    @Override
                    protected void onFailure() {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        // The body is passed through as a string, so the caller must do its own
                        // parsing.
                        callback.onResult(true, body);
                    }
                });
    }
}
