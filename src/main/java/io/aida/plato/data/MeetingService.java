/*
 * Keeps the current user's meeting (slot) requests with another user in step between the server
 * and a local UserSlotRequestCache, and drives the meeting reminders tied to them. Every network
 * method first looks up the current user; with none, the callback gets false and null at once and
 * no request is sent. On success, server responses are parsed into MeetingRequest or SlotRequest
 * objects and written to a cache keyed by the current user's id and the other user's id. Accepted
 * requests get a reconfirmation and a morning reminder through ReminderScheduler, while the
 * cache-only getters and cacheSlotRequest/uncacheSlotRequest touch only that cache.
 */
package io.aida.plato.data;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.Level;
import io.aida.plato.components.reminders.ReminderScheduler;
import io.aida.plato.model.MeetingRequest;
import io.aida.plato.model.SlotRequest;
import io.aida.plato.model.User;
import io.aida.plato.activities.book_appointments.SendMeetingMorningReminder;
import io.aida.plato.activities.book_appointments.SendMeetingReconfirmationReminder;
import io.aida.plato.repository.UserSlotRequestCache;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestBuilder;
import io.aida.plato.util.ResponseCallback;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingService{
    private final Context context;
    private final Level level;
    /**
     * Built here from the same context and level; every method asks it for the current user before
     * touching the cache or the network.
     */
    private final UserService userProvider;

    public MeetingService(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.userProvider = new UserService(context, level);
    }

    /**
     * Reads the cached requests between the current user and inUser without a network call;
     * returns null, not an empty SlotRequest, when no user is signed in.
     */
    public SlotRequest getUserSlotRequests(User inUser) {
        User user = userProvider.getCurrentUser();
        if(user == null) return null;
        UserSlotRequestCache cache = new UserSlotRequestCache(context, level, user.getId(),inUser.getId());
        return (SlotRequest)cache.loadForFeature();
    }

    /**
     * Merges the server's list for userId into the cache: entries already cached are updated in
     * place by row id, new ones are saved, and reminders are scheduled only when a request becomes
     * accepted. The callback receives the server list, not the merged cache.
     */
    public void fetchSlotRequests(final String userId,final Callback<SlotRequest> callback) {
        final User user = userProvider.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String url = level.getDefaultJsonUrl(String.format("users/%s/slot_requests", userId));
        RequestBuilder.create(context.getApplicationContext(), user).newRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                UserSlotRequestCache cache = new UserSlotRequestCache(context, level, user.getId(), userId);
                SlotRequest cachedRequests = (SlotRequest)cache.loadForFeature();
                SlotRequest requests = new SlotRequest(JsonUtils.parseArray(response));
                for(MeetingRequest r : requests){
                    // A request that was already cached as accepted keeps its existing reminders;
                    // scheduling happens only on the change from not accepted to accepted, e.g.
                    // cached pending and server accepted.
                    MeetingRequest mr = cachedRequests.findById(r.getId());
                    if(mr != null) {
                        cache.updateEntity(r,mr.getRowId(),true);
                        if(!mr.isAccepted() && r.isAccepted()){
                            scheduleReminders(r);
                        }
                    }
                    else {
                        cache.saveEntity(r, true);
                        if(r.isAccepted()) {
                            scheduleReminders(r);
                        }
                    }

                }
                // Drop cached requests that the server no longer returns
                for(MeetingRequest m : cachedRequests){
                    // Accepted requests removed here also lose their reminders, so no notification
                    // fires for a meeting the server no longer lists.
                    if(requests.findById(m.getId()) == null){
                        cache.deleteEntity(m,m.getRowId());
                        if(m.isAccepted()) cancelReminders(m);
                    }
                }
                callback.onResult(true, requests);
            }
        });
    }

    /**
     * Posts a new request as multipart form fields under the target user's slot. On success the
     * caller is notified first, and only then is the returned request cached and, if already
     * accepted, given reminders.
     */
    public void submitSlotRequest(final MeetingRequest request, final Callback<MeetingRequest> callback) {
        final User user = userProvider.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String url = level.getDefaultJsonUrl(String.format("users/%s/slots/%s/slot_requests", request.getUserId(),request.getSlotId()));
        com.koushikdutta.ion.builder.Builders.Any.B httpRequest = RequestBuilder.create(context.getApplicationContext(), user).postRequest(url);
        try{
            // Each top-level key of the request's JSON form becomes one string field, e.g.
            // {"slot_id":"7","note":"hi"} gives fields slot_id=7 and note=hi. If parsing fails the
            // stack trace is printed and the request is still sent with whatever fields were set
            // so far.
            JSONObject json = new JSONObject(request.toString());
            final Iterator<?> keys = json.keys();
            while(keys.hasNext()){
                String key = (String)keys.next();
                httpRequest.setMultipartParameter(key, json.getString(key));
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        httpRequest.asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                MeetingRequest newRequest = new MeetingRequest(JsonUtils.parseObject(response));
                callback.onResult(true, newRequest);
                // The cache is keyed by the request's target user, the same key fetchSlotRequests
                // uses for that user.
                UserSlotRequestCache cache = new UserSlotRequestCache(context,level,user.getId(),request.getUserId());
                cache.saveEntity(newRequest,true);
                if(newRequest.isAccepted()) scheduleReminders(newRequest);
            }
        });
    }

    /**
     * Schedules two reminders per request under the same tag and request id, told apart by
     * receiver class, each carrying the level, the user JSON and the request JSON. Cancelled
     * requests get none.
     */
    public void scheduleReminders(MeetingRequest request){
        if(request.isCancelled()) return;
        ReminderScheduler scheduler = new ReminderScheduler(context);

        Bundle b = new Bundle();
        b.putParcelable("level",level);
        b.putString("user",request.getUser().toString());
        b.putString("slot_request",request.toString());

        Date d = request.getDate();
        // For a meeting at 10:00 on the 15th this is 10:00 on the 14th, 86,400,000 ms earlier.
        long reconfirmationTime = d.getTime() - (1000 * 60 * 60 * 24);//24 hours before
        // Rebuilds the meeting's calendar day at 07:00 in the device's default time zone, e.g.
        // 07:00 on the 15th for the meeting above.
        long morningTime = new Date(d.getYear(),d.getMonth(),d.getDate(),7,0).getTime(); //At 7am on the day

        scheduler.schedule(new Date(reconfirmationTime),"AIDA_MEETING_NOTIFICATION", request.getId(), SendMeetingReconfirmationReminder.class, b);
        scheduler.schedule(new Date(morningTime),"AIDA_MEETING_NOTIFICATION", request.getId(), SendMeetingMorningReminder.class, b);
    }

    /**
     * Cancels both reminders with the same tag, request id and receiver classes that
     * scheduleReminders passes when scheduling.
     */
    public void cancelReminders(MeetingRequest request){
        ReminderScheduler scheduler = new ReminderScheduler(context);

        Bundle b = new Bundle();
        b.putParcelable("level",level);
        b.putString("user",request.getUser().toString());
        b.putString("slot_request",request.toString());

        scheduler.cancel("AIDA_MEETING_NOTIFICATION", request.getId(), SendMeetingReconfirmationReminder.class);
        scheduler.cancel("AIDA_MEETING_NOTIFICATION", request.getId(), SendMeetingMorningReminder.class);
    }

    /**
     * Asks the server to cancel the request, then cancels its reminders whether or not it was
     * cached and removes the cached row found by id; a missing row is only logged to Crashlytics,
     * and the callback still reports success.
     */
    public void cancelSlotRequest(final MeetingRequest request, final Callback<MeetingRequest> callback) {
        final User user = userProvider.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String url = level.getDefaultJsonUrl(String.format("users/%s/slots/%s/slot_requests/%s/cancel", request.getUserId(),request.getSlotId(),request.getId()));
        RequestBuilder.create(context.getApplicationContext(), user).postRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                MeetingRequest mr = new MeetingRequest(JsonUtils.parseObject(response));
                UserSlotRequestCache cache = new UserSlotRequestCache(context,level,user.getId(),request.getUserId());
                MeetingRequest cachedRequest =  ((SlotRequest)cache.loadForFeature()).findById(mr.getId());

                cancelReminders(mr);
                if(cachedRequest != null){
                    cache.deleteEntity(mr,cachedRequest.getRowId());
                }
                else{
                    Crashlytics.log("Cancelled a non present request " + request.toString());
                }
                callback.onResult(true, mr);
            }
        });
    }

    /**
     * Sends a reconfirmation and replaces the cached row with the server's copy; reminders are
     * left as they are, and a missing row is logged but still reported as success.
     */
    public void reconfirmSlotRequest(final MeetingRequest request, final Callback<MeetingRequest> callback) {
        final User user = userProvider.getCurrentUser();
        if(user == null){
            callback.onResult(false,null);
            return;
        }
        String url = level.getDefaultJsonUrl(String.format("users/%s/slots/%s/slot_requests/%s/reconfirm", request.getUserId(),request.getSlotId(),request.getId()));
        RequestBuilder.create(context.getApplicationContext(), user).postRequest(url).asString().withResponse().setCallback(new ResponseCallback() {
            @Override
            protected void onFailure() {
                callback.onResult(false,null);
            }

            @Override
            protected void onSuccess(String response) {
                MeetingRequest mr = new MeetingRequest(JsonUtils.parseObject(response));
                UserSlotRequestCache cache = new UserSlotRequestCache(context, level, user.getId(),request.getUserId());
                MeetingRequest cachedRequest = ((SlotRequest)cache.loadForFeature()).findById(mr.getId());
                if(cachedRequest != null){
                    cache.updateEntity(mr,cachedRequest.getRowId(),true);
                }
                else{
                    Crashlytics.log("Cancelled a non present request " + request.toString());
                }
                callback.onResult(true,mr);
            }
        });
    }

    /**
     * Same cache read as getUserSlotRequests but by id, and returns an empty SlotRequest instead
     * of null when nobody is signed in.
     */
    public SlotRequest getSlotRequestsByUser(String userId) {
        User user = userProvider.getCurrentUser();
        if(user == null) return new SlotRequest();
        UserSlotRequestCache cache = new UserSlotRequestCache(context,level,user.getId(),userId);
        return (SlotRequest)cache.loadForFeature();
    }

    public SlotRequest getAllSlotRequests() {
        User user = userProvider.getCurrentUser();
        if(user == null) return new SlotRequest();
        // The empty other-user id goes with loadForUser, which reads requests across all users.
        UserSlotRequestCache cache = new UserSlotRequestCache(context,level,user.getId(),"");
        return (SlotRequest)cache.loadForUser();
    }

    /**
     * Writes r over its existing cached row identified by r.getRowId(); with no signed-in user
     * nothing happens.
     */
    public void cacheSlotRequest(MeetingRequest r) {
        User user = userProvider.getCurrentUser();
        if(user != null) {
            UserSlotRequestCache cache = new UserSlotRequestCache(context, level, user.getId(), r.getUserId());
            cache.updateEntity(r,r.getRowId(),true);
        }
    }

    /**
     * Removes r's row from the cache kept for its target user; skipped with no signed-in user.
     */
    public void uncacheSlotRequest(MeetingRequest r) {
        User user = userProvider.getCurrentUser();
        if(user != null) {
            UserSlotRequestCache cache = new UserSlotRequestCache(context, level, user.getId(), r.getUserId());
            cache.deleteEntity(r,r.getRowId());
        }
    }
}
