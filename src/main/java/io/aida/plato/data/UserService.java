/*
 * Handles account actions for the attendee against Level's default JSON URLs: sign-up, several
 * login methods, password and pin resets, profile and badge updates, and fetches of slots, private
 * messages and quizzes. Login and sign-up responses go through handleAuthResponse, which saves the
 * user in UserCache and stores its id with PrefsHelper as the attendee identity. getCurrentUser
 * reads that identity back, so the authenticated calls work only after a login has succeeded.
 * logout clears the identity, sessions, push registration and each enabled feature's cache.
 * Callbacks are called without null checks.
 */
package io.aida.plato.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.microsoft.aad.adal.AuthenticationContext;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.data.fetch.ContentFetcher;
import io.aida.plato.model.Feature;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.Slots;
import io.aida.plato.model.User;
import io.aida.plato.repository.UserCache;
import io.aida.plato.util.ErrorLogger;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;
import io.aida.plato.util.StringUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserService {

    private Context context;
    /**
     * Holds serialized users; the attendee identity in PrefsHelper alone decides which of them is
     * current.
     */
    private final UserCache userStore;
    /**
     * Supplies the default JSON URLs and the cached app config that savePolls and logout read.
     */
    private Level level;

    public UserService(Context context, Level level){
        this.context = context;
        this.level = level;
        userStore = new UserCache(context);
    }


    /**
     * Anonymous request to users carrying profile and social fields plus the device id. On success
     * the response is handled like any login, so the new user becomes current.
     */
    public void registerUser(String firstName, String lastName, String email, String gender, String fbId, String fbToken, String linkedInId, String profilePic, final Callback<User> callback){

        String url = level.getDefaultJsonUrl("users");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("first_name",firstName)
                .setBodyParameter("last_name",lastName)
                .setBodyParameter("email",email)
                .setBodyParameter("gender", gender)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .setBodyParameter("fb_id", fbId)
                .setBodyParameter("fb_token", fbToken)
                .setBodyParameter("linked_in_id", linkedInId)
                .setBodyParameter("profile_pic", profilePic)
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                handleAuthResponse(json,callback);
            }
        });

    }

    /**
     * Sends the AD id and token with the name fields and device id to users/ad_auth; success logs
     * the user in through handleAuthResponse.
     */
    public void authenticateWithAd(final String firstName, final String lastName, final String email, final String adId, final String adToken, final Callback<User> callback){

        String url = level.getDefaultJsonUrl("users/ad_auth");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("first_name",firstName)
                .setBodyParameter("last_name",lastName)
                .setBodyParameter("email",email)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .setBodyParameter("ad_id", adId)
                .setBodyParameter("ad_token", adToken)
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                handleAuthResponse(json,callback);
            }
        });

    }

    /**
     * Order matters here. saveUser runs first, so getCurrentUser already returns the new user when
     * the callback fires. Then poll answers from the same response are imported, and Crashlytics
     * is tagged inside ErrorLogger.runSafely, before success is reported. The callback gets the
     * parsed user, not the record the store returns.
     */
    private void handleAuthResponse(String json, Callback<User> callback) {

        JSONObject response = JsonUtils.parseObject(json);

        final User user = new User(response);
        saveUser(user);

        savePolls(response);

        //update crashlytics with user attributes
        ErrorLogger.runSafely(new LoginCallback() {
            @Override
            public void run() {
                Crashlytics.setUserIdentifier(user.getId());
                Crashlytics.setUserEmail(user.getEmail());
                Crashlytics.setUserName(user.getName());
            }
        });

        callback.onResult(true,user);
    }

    /**
     * Pin-based login; like the other logins it needs no credentials and sends the device id.
     */
    public void authenticateWithEmail(String email, String pin, final Callback<User> callback) {

        String url = level.getDefaultJsonUrl("users/email_auth");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("email",email)
                .setBodyParameter("pin",pin)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                handleAuthResponse(json,callback);
            }
        });
    }

    /**
     * Password-based login against users/email_password_auth, reported through handleAuthResponse.
     */
    public void authenticateWithEmailPassword(String email, String password, final Callback<User> callback ){

        String url = level.getDefaultJsonUrl("users/email_password_auth");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("email",email)
                .setBodyParameter("password",password)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                handleAuthResponse(json,callback);
            }
        });

    }

    /**
     * Starts a reset by email. The response body is ignored and both outcomes pass null data, so
     * success only means the request did not fail.
     */
    public void requestPasswordReset(String email, final Callback<Void> callback){

        String url = level.getDefaultJsonUrl("users/request_reset_password");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("email",email)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                callback.onResult(true,null);
            }
        });

    }

    /**
     * Sends code, email and new password. The response is ignored and no user is saved, so a login
     * is still needed before anyone becomes current.
     */
    public void resetPassword(String code, String email, String password, final Callback<Void> callback){

        String url = level.getDefaultJsonUrl("users/reset_password");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("code",code)
                .setBodyParameter("email",email)
                .setBodyParameter("password",password)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                callback.onResult(true,null);
            }
        });

    }

    /**
     * Same flow as resetPassword, but it sets a pin by posting to users/reset_pin.
     */
    public void resetPin(String code, String email, String pin, final Callback<Void> callback){

        String url = level.getDefaultJsonUrl("users/reset_pin");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("code",code)
                .setBodyParameter("email",email)
                .setBodyParameter("pin",pin)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                callback.onResult(true,null);
            }
        });

    }

    /**
     * Uses the same users endpoint as registerUser, but sends only first name, email and password,
     * and logs the new user in on success.
     */
    public void signUp(String firstName, String email, String password, final Callback<User> callback) {
        String url = level.getDefaultJsonUrl("users");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("first_name",firstName)
                .setBodyParameter("email",email)
                .setBodyParameter("password",password)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                handleAuthResponse(json,callback);
            }
        });
    }

    /**
     * Poll answers are imported only when the cached config has a feature with id Polls; otherwise
     * the poll_answers field of the response is ignored. The repository is keyed by that feature's
     * id.
     */
    private void savePolls(JSONObject response) {
        Feature polls = level.createStore(context).getCachedConfig().findFeatureById("Polls");
        if(polls != null) {
            PollAnswerRepository pollAnswerRepository = new PollAnswerRepository(context, polls.getId(), level);
            JSONArray pollAnswers = JsonUtils.getArray(response, "poll_answers");
            pollAnswerRepository.importJson(pollAnswers);
        }
    }

    /**
     * Login by an external id alone, plus the device id.
     */
    public void authenticateExternal(String externalId, final Callback<User> callback){

        String url = level.getDefaultJsonUrl("users/external_auth");

        RequestBuilder.createAnonymous(context.getApplicationContext()).newRequest(url)
                .setBodyParameter("external_id",externalId)
                .setBodyParameter("device_id", PrefsHelper.getDeviceId(context))
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String json) {
                handleAuthResponse(json,callback);
            }
        });
    }

    /**
     * Multipart update sent through putRequest and signed as the given user. additionalFields must
     * not be null, since its text form is sent. The photo is attached only when it is non-null and
     * exists on disk, and it is always labelled image/png.
     */
    public void updateProfile(User user, String firstName, String lastName, String phone, String status, String company, String designation, String about, JSONObject additionalFields, File photo, final Callback<User> callback){
        String url = level.getDefaultJsonUrl(String.format("users/%s/profile", user.getId()));

        com.koushikdutta.ion.builder.Builders.Any.M request = RequestBuilder.create(context.getApplicationContext(), user)
                .putRequest(url)
                .setMultipartParameter("first_name", firstName)
                .setMultipartParameter("last_name", lastName)
                .setMultipartParameter("phone", phone)
                .setMultipartParameter("status", status)
                .setMultipartParameter("about", about)
                .setMultipartParameter("designation", designation)
                .setMultipartParameter("company", company)
                .setMultipartParameter("id", user.getId())
                .setMultipartParameter("additional_fields", additionalFields.toString());

        if(photo != null && photo.exists()){
            request = request.setMultipartFile("photo", "image/png", photo);
        }

        request.asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                // The server's user is saved and its id is written as the attendee identity, so
                // the cached current user reflects the update.
                User user = new User(JsonUtils.parseObject(json));
                saveUser(user);
                callback.onResult(true, user);
            }
        });
    }

    /**
     * Sends badge_id as multipart for the given user, signed as that user. badgeId must not be
     * null. The returned user is saved as current, unlike BadgeService.assignBadge.
     */
    public void setBadge(final User user, String badgeId, final Callback<User> callback) {
        String url = level.getDefaultJsonUrl(String.format("users/%s/badge", user.getId()));

        RequestBuilder.create(context.getApplicationContext(), user)
                .postRequest(url)
                .setMultipartParameter("badge_id", badgeId.toString())
                .asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String json) {
                User user = new User(JsonUtils.parseObject(json));
                saveUser(user);
                callback.onResult(true, user);
            }
        });

    }

    /**
     * Downloads the current user again from users/<id> and saves the result, so local fields catch
     * up with the server; fails at once when nobody is logged in.
     */
    public void refreshUser(final Callback<User> callback){
        final User user = getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
        }

        else{

            String url = level.getDefaultJsonUrl(String.format("users/%s", user.getId()));
            RequestBuilder.create(context, user).getRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String json) {
                    User updatedUser = new User(JsonUtils.parseObject(json));
                    saveUser(updatedUser);
                    callback.onResult(true, updatedUser);
                }
            });

        }
    }


    /**
     * Two users are involved: currentUser signs the request and must be logged in, while user is
     * the one whose slots are listed. If either is null, the call fails without a request.
     */
    public void fetchSlots(User user, final Callback<? super Slots> callback) {
        final User currentUser = getCurrentUser();

        if(currentUser == null){
            callback.onResult(false, null);
            return;
        }

        if(user == null){
            callback.onResult(false, null);
        }

        else{

            String url = level.getDefaultJsonUrl("users/" + user.getId() + "/slots");
            // Appended after getDefaultJsonUrl, so e.g. user 7 yields the URL for users/7/slots
            // followed by ?can_book=true.
            url += "?can_book=true";

            RequestBuilder.create(context, currentUser).newRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String json) {
                    callback.onResult(true, new Slots(JsonUtils.parseArray(json)));
                }
            });

        }

    }


    /**
     * Fetches the logged-in user's own private messages from users/<id>/private_messages, failing
     * at once when nobody is logged in.
     */
    public void fetchPrivateMessages(final Callback<PrivateMessage> callback) {

        final User currentUser = getCurrentUser();

        if(currentUser == null){
            callback.onResult(false, null);
        }

        else{
            String url = level.getDefaultJsonUrl("users/" + currentUser.getId() + "/private_messages");

            RequestBuilder.create(context, currentUser).newRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String json) {
                    PrivateMessage pm = new PrivateMessage(JsonUtils.parseArray(json));
                    callback.onResult(true, pm);
                }
            });

        }

    }

    /**
     * Same pattern for the current user's quizzes, parsed from a JSON array into Quiz.
     */
    public void fetchQuizzes(final Callback<Quiz> callback){

        final User currentUser = getCurrentUser();

        if(currentUser == null){
            callback.onResult(false, null);
        }

        else{

            String url = level.getDefaultJsonUrl("users/" + currentUser.getId() + "/quizzes");

            RequestBuilder.create(context, currentUser).newRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
                @Override
                protected void onFailure() {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String json) {
                    Quiz quiz = new Quiz(JsonUtils.parseArray(json));
                    callback.onResult(true,quiz);
                }
            });

        }

    }


    /**
     * The identity comes from the record that save returns, so getCurrentUser later finds it
     * through findByUserId.
     */
    private void saveUser(User user){
        User savedUser = userStore.save(user.toString());
        PrefsHelper.setAttendeeIdentity(context, savedUser.getId());
    }


    private User loadUser(String userId){
        return userStore.findByUserId(userId);
    }


    /**
     * Null when no identity is stored; otherwise whatever the cache returns for that id.
     */
    public User getCurrentUser(){
        String userId = PrefsHelper.getAttendeeIdentity(context);
        User user = null;
        if(userId != null){
            user = loadUser(userId);
        }
        return user;
    }

    /**
     * Does nothing when nobody is logged in. Otherwise it clears the attendee identity and
     * language and logs out of Facebook. It then restarts push registration, clears web cookies
     * and wipes the AD token cache when the app config has an AD authority. Last, it clears every
     * enabled feature's fetcher cache.
     */
    public void logout(){

        if(PrefsHelper.getAttendeeIdentity(context) != null) {
            //remove user id from prefs
            PrefsHelper.setAttendeeIdentity(context, null);
            PrefsHelper.setLanguage(context, null);

            LoginManager.getInstance().logOut();

            resetPushToken();

            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();

            PlatoApp app = level.createStore(context).getCachedConfig();

            //clear AD data if enabled
            if(StringUtils.isNotEmpty(app.getAppConfig().getAdAuthority())) {
                // The true argument asks ADAL to validate the authority; the context is built only
                // to reach its token cache, which removeAll empties.
                AuthenticationContext adalContext = new AuthenticationContext(context, app.getAppConfig().getAdAuthority(), true);
                adalContext.getCache().removeAll();
            }

            clearPlugins(app);
        }

    }

    /**
     * Features whose createFetcher returns null have no cache to clear and are skipped.
     */
    private void clearPlugins(PlatoApp app){
        for(Feature feature : app.getEnabledFeatures().getAll()){
            ContentFetcher plugin = feature.createFetcher(context, level);
            if(plugin != null) {
                plugin.clearCache();
            }
        }
    }

    /**
     * The sentTokenToServer flag is set to false before RegistrationIntentService is started, so
     * it is already false when the service runs.
     */
    private void resetPushToken(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();

        Intent intent = new Intent(context, RegistrationIntentService.class);
        context.startService(intent);
    }

}
