/*
 * Lists badges and assigns a badge to a user through Level's default JSON URLs. Both requests are
 * signed as the current user from UserService, which reads the attendee identity from preferences,
 * and that user is not checked for null here. Callbacks are required, since both paths call them
 * without a check.
 */
package io.aida.plato.data;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Badge;
import io.aida.plato.model.BadgeList;
import io.aida.plato.model.User;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

public class BadgeService {

    private final Context context;
    private final UserService userService;
    private final Level level;

    public BadgeService(Context context, Level level){
        this.context = context;
        this.level = level;
        userService = new UserService(context, level);
    }

    public void fetchBadges(final Callback<BadgeList> callback) {

        User user = userService.getCurrentUser();

        String url = level.getDefaultJsonUrl("badges/list");

        RequestBuilder.create(context.getApplicationContext(),user).newRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                BadgeList badgeList = new BadgeList(JsonUtils.parseArray(json));
                callback.onResult(true,badgeList);
            }
        });


    }

    /**
     * user is only the recipient and supplies the id in the URL, while currentUser signs the
     * request; e.g. recipient id 9 is sent through postRequest to users/9/assign_badge.
     */
    public void assignBadge(User user, Badge badge, String reason, final Callback<User> callback){

        User currentUser = userService.getCurrentUser();

        String url = level.getDefaultJsonUrl("users/" + user.getId() + "/assign_badge");

        RequestBuilder.create(context.getApplicationContext(), currentUser)
                .postRequest(url)
                .setMultipartParameter("badge_id", badge.getId())
                .setMultipartParameter("reason", reason)
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                // The returned user goes to the callback without being saved locally, unlike
                // UserService.setBadge, so the cached current user is left unchanged.
                User user = new User(JsonUtils.parseObject(json));
                callback.onResult(true, user);
            }
        });
    }


}
