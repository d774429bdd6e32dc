/*
 * Parses one notification's JSON into a read-only model that serves as a feed item, and also holds
 * the static push-handling path. showNotification first acts on the action URL's type: it syncs a
 * conversation and posts events, or it caches or removes a meeting slot request. It then either
 * posts a PushEvent on the EventBus while the app is in the foreground, or builds a system
 * notification. The tap target for that notification comes from getIntentForTarget, wrapped by
 * createStackedPendingIntent, or falls back to createPendingIntent when no target matches. The
 * static path reads shared state from Plato: the foreground flag and the open conversation id.
 */
package io.aida.plato.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.activities.connects.ConversationEvent;
import io.aida.plato.activities.connects.ConversationModalActivity;
import io.aida.plato.activities.connects.ConversationRequestEvent;
import io.aida.plato.activities.documents.DocumentDirectModalActivity;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.TimelineItemModalActivity;
import io.aida.plato.components.common.Displayable;
import io.aida.plato.components.gcm.PushEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.ConversationRepository;
import io.aida.plato.data.MeetingService;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.ErrorLogger;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification model; ordering uses the time field and equality the id.
 */
public class PlatoNotification extends JsonModel implements Searchable, FeedItem, Commentable, Displayable, Comparable {

    private final String id;

    private final String text;

    private final String title;

    private final String imageUrl;

    private final String actionUrl;

    private final String linkUrl;

    private final String logoUrl;

    private final String actionText;

    private final String badgeColor;

    private final String badgeText;

    private final Date time;

    private final Boolean pinned;

    private final Likes likes;

    private final int commentsCount;

    public PlatoNotification(JSONObject rawJson) {
        super(rawJson.toString());
        id = JsonUtils.getString(rawJson, "id");
        text = JsonUtils.getString(rawJson, "text");
        title = JsonUtils.getString(rawJson, "title");
        imageUrl = JsonUtils.getString(rawJson, "image_url");
        actionUrl = JsonUtils.getString(rawJson, "action_url");
        // link_url and badge_text default to empty strings when absent, so getLinkTarget and
        // getBadgeText see "" for missing keys.
        linkUrl = JsonUtils.getStringOr(rawJson, "link_url", "");
        logoUrl = JsonUtils.getString(rawJson, "logo_url");
        actionText = JsonUtils.getString(rawJson, "action_text");
        badgeColor = JsonUtils.getString(rawJson, "badge_color");
        badgeText = JsonUtils.getStringOr(rawJson, "badge_text", "");
        time = JsonUtils.getDate(rawJson, "time");
        // A missing is_pinned reads as false.
        pinned = JsonUtils.getBooleanOr(rawJson, "is_pinned", false);
        // When the likes or comments object is absent, a default object with count 0 is used, so
        // both counts start at zero. commentsCount reads the count field of the comments object
        // and defaults to 0 if that field is missing.
        likes = new Likes(JsonUtils.getObjectOr(rawJson, "likes", new JsonBuilder().put("count", 0).build()));
        commentsCount = JsonUtils.getIntegerOr(JsonUtils.getObjectOr(rawJson, "comments", new JsonBuilder().put("count", 0).build()), "count", 0);
    }

    /**
     * Always false, so notifications never match a search query.
     */
    @Override
    public boolean matches(String query) {
        return false;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public Boolean isPinned() {
        return pinned;
    }

    /**
     * Returns null when link_url is empty or absent; otherwise it parses the URL as a PlatoUri.
     */
    public PlatoUri getLinkTarget() {
        return StringUtils.isNotEmpty(linkUrl) ? new PlatoUri(linkUrl) : null;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public int getLikesCount() {
        return likes.getCount();
    }

    @Override
    public int getCommentsCount() {
        return commentsCount;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the same id as getId.
     */
    @Override
    public String getId2() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getActionText() {
        return actionText;
    }

    public String getBadgeColor() {
        return badgeColor;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public String getTextOrDefault() {
        return text;
    }

    /**
     * Falls back to the literal "Notification" when the title is empty.
     */
    @Override
    public String getDisplayTitle() {
        return StringUtils.isEmpty(title) ? "Notification" : title;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getType() {
        return "Notification";
    }

    /**
     * Sorts newest first. When this notification's time is earlier than the other's it returns 1,
     * placing it after: 09:00 against 10:00 gives 1, 10:00 against 09:00 gives -1, and equal times
     * give 0. A non-Commentable argument throws RuntimeException.
     */
    @Override
    public int compareTo(Object object) {
        if (!(object instanceof Commentable)) {
            throw new RuntimeException("Incompatible comparison");
        }
        Commentable commentable = (Commentable) object;
        if (getTime().equals(commentable.getTime())) {
            return 0;
        } else {
            return getTime().before(commentable.getTime()) ? 1 : -1;
        }
    }

    /**
     * Two notifications are equal when their ids match; hashCode follows the id.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof PlatoNotification && id != null && id.equals(((PlatoNotification) object).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Chooses an activity from the URI's type. It tests P, D, M, C, the comments action, the like
     * action and F in that order and stops at the first match. It returns null for a null URI or
     * when nothing matches, and showNotification then opens the launch activity instead. Every
     * intent built here carries the level, with ids taken from the URI's host, path or numbered
     * segments.
     */
    public static Intent getIntentForTarget(Context context, PlatoUri platoUri, Level level) {
        Intent intent = null;
        if (platoUri != null) {
            if (platoUri.isTypeP()) {
                intent = new Intent(context, FeatureItemModalActivity.class);
                // This target alone adds FLAG_ACTIVITY_CLEAR_TOP: if a FeatureItemModalActivity is
                // already in the task, the activities above it are finished first.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                new IntentBuilder(intent).put("level", level).put("feature_id", platoUri.getHost()).put("item_id", platoUri.getPath()).build();
            } else if (platoUri.isTypeD()) {
                intent = new Intent(context, DocumentDirectModalActivity.class);
                new IntentBuilder(intent).put("level", level).put("item_id", platoUri.getHost()).build();
            } else if (platoUri.isTypeM()) {
                intent = new Intent(context, CommentsModalActivity.class);
                // A type M URI opens the comments screen as a PrivateMessage thread keyed by the
                // host.
                new IntentBuilder(intent).put("level", level).put("identity", platoUri.getHost()).put("type", "PrivateMessage").build();
            } else if (platoUri.isTypeC()) {
                intent = new Intent(context, ConversationModalActivity.class);
                new IntentBuilder(intent).put("level", level).put("conversation_id", platoUri.getHost()).put("to_id", platoUri.getPath()).build();
            } else if (platoUri.isCommentsAction()) {
                intent = new Intent(context, CommentsModalActivity.class);
                // Comment and like actions read their ids from path segments. The item is the
                // first segment; the feature id is the fourth segment here and the third segment
                // for likes.
                new IntentBuilder(intent).put("level", level).put("identity", platoUri.getFirstSegment()).put("feature_id", platoUri.getFourthSegment()).put("type", "Post").build();
            } else if (platoUri.isLikeAction()) {
                intent = new Intent(context, TimelineItemModalActivity.class);
                new IntentBuilder(intent).put("level", level).put("item_id", platoUri.getFirstSegment()).put("feature_id", platoUri.getThirdSegment()).put("type", "Post").build();
            } else if (platoUri.isTypeF()) {
                intent = new Intent(context, FeatureModalActivity.class);
                new IntentBuilder(intent).put("level", level).put("feature_id", platoUri.getHost()).build();
            }
        }
        return intent;
    }

    /**
     * Handles one incoming push. A non-empty action URL first triggers type-specific side effects.
     * The push is then shown in-app as a PushEvent while the app is in the foreground, or as a
     * system notification otherwise. A type C push for the conversation already open in the
     * foreground posts ConversationRequestEvent and returns early, so neither a PushEvent nor a
     * system notification follows.
     */
    public static void showNotification(final Context context, final Level level, String title, String text, String imageUrl, String actionUrl, String type, String id) {
        PlatoUri platoUri = null;
        if (StringUtils.isNotEmpty(actionUrl)) {
            platoUri = new PlatoUri(actionUrl);
            if (platoUri.isTypeC()) {
                if (platoUri.getPath().equals(Plato.openConversationId) && Plato.isInForeground()) {
                    de.greenrobot.event.EventBus.getDefault().post(new ConversationRequestEvent(platoUri.getHost()));
                    return;
                } else {
                    final PlatoUri finalPlatoUri = platoUri;
                    ErrorLogger.runSafely(new LoginCallback() {
                        @Override
                        public void run() {
                            // The conversation sync is requested inside ErrorLogger.runSafely
                            // before ConversationEvent is posted; both use the URI host as the
                            // conversation id.
                            ConversationRepository conversationRepository = new ConversationRepository(context, level);
                            conversationRepository.syncConversation(finalPlatoUri.getHost());
                        }
                    });
                    de.greenrobot.event.EventBus.getDefault().post(new ConversationEvent(platoUri.getHost()));
                }
            } else if (platoUri.isTypeB()) {
                // For type B, the host is the request id and the path is the identity passed to
                // getSlotRequestsByUser. The work runs only through LoginGuard.runIfLoggedInOnly.
                final String requestId = platoUri.getHost();
                final String identity = platoUri.getPath();
                LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
                    @Override
                    public void run() {
                        ErrorLogger.runSafely(new LoginCallback() {
                            @Override
                            public void run() {
                                MeetingService meetingService = new MeetingService(context, level);
                                List<MeetingRequest> slotRequests = meetingService.getSlotRequestsByUser(identity);
                                boolean done = false;
                                for (MeetingRequest slotRequest : slotRequests) {
                                    if (slotRequest.getId().equals(requestId)) {
                                        // Each matching cached request is rebuilt from its own
                                        // JSON with status set to 1, then cached again and given
                                        // reminders; done stays false if no cached request has
                                        // this id.
                                        JSONObject json = JsonUtils.parseObject(slotRequest.toString());
                                        try {
                                            json.put("status", 1);
                                            slotRequest = new MeetingRequest(json);
                                            meetingService.cacheSlotRequest(slotRequest);
                                            meetingService.scheduleReminders(slotRequest);
                                            done = true;
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                                // When no cached request matched, fetchSlotRequests is called for
                                // the identity with a callback that ignores its result.
                                if (!done) {
                                    meetingService.fetchSlotRequests(identity, new Callback<SlotRequest>() {
                                        @Override
                                        public void onResult(boolean success, SlotRequest result) {
                                            // result not used
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } else if (platoUri.isTypeE()) {
                // Type E reads the same host and path as type B, but it uncaches every cached
                // request with the matching id and cancels its reminders. Nothing is fetched when
                // no request matches.
                final String requestId = platoUri.getHost();
                final String identity = platoUri.getPath();
                LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
                    @Override
                    public void run() {
                        ErrorLogger.runSafely(new LoginCallback() {
                            @Override
                            public void run() {
                                MeetingService meetingService = new MeetingService(context, level);
                                List<MeetingRequest> slotRequests = meetingService.getSlotRequestsByUser(identity);
                                for (MeetingRequest slotRequest : slotRequests) {
                                    if (slotRequest.getId().equals(requestId)) {
                                        meetingService.uncacheSlotRequest(slotRequest);
                                        meetingService.cancelReminders(slotRequest);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        // In the foreground, the push goes to EventBus subscribers as a PushEvent instead of a
        // system notification.
        if (Plato.isInForeground()) {
            de.greenrobot.event.EventBus.getDefault().post(new PushEvent(title, text, actionUrl, imageUrl, type, id));
        } else {
            PendingIntent pendingIntent = null;
            Intent intent = getIntentForTarget(context, platoUri, level);
            // With no matching target, a tap opens the launch activity. Otherwise the target
            // intent gets the notification_id and track_push extras and is stacked above the
            // launch activity.
            if (intent == null) {
                pendingIntent = createPendingIntent(context, level);
            } else {
                intent.putExtra("notification_id", id);
                intent.putExtra("track_push", true);
                pendingIntent = createStackedPendingIntent(context, level, intent);
            }
            if (pendingIntent != null) {
                // Uses the device's default notification sound.
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // building a normal notification
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setColor(new ThemeHelper(context, level).getColor())
                        .setSound(notificationUri)
                        .setContentIntent(pendingIntent);
                if (StringUtils.isNotEmpty(imageUrl)) {
                    try {
                        // Picasso's get() loads the image synchronously on the calling thread. Any
                        // failure is logged to Crashlytics, and the notification is still shown
                        // without the big picture.
                        Bitmap icon = com.squareup.picasso.Picasso.with(context).load(imageUrl).get();
                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon).setSummaryText(text));
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // The notification id is fixed at 0, so each system notification posted here
                // replaces the previous one.
                notificationManager.notify(0, notification);
            }
        }
    }

    /**
     * Puts the launch activity under the target, so Back returns to the app. With request code 0
     * and FLAG_ONE_SHOT, the intent can be used only once; FLAG_UPDATE_CURRENT gives it the
     * latest push's target.
     */
    private static PendingIntent createStackedPendingIntent(Context context, Level level, Intent intent) {
        Intent parentIntent = new Intent(context, AppConfig.getLaunchActivity(context, level));
        parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(parentIntent).put("level", level).build();
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(parentIntent);
        taskStackBuilder.addNextIntent(intent);
        return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Carries only the level extra, with no notification_id or track_push, and uses FLAG_ONE_SHOT
     * without FLAG_UPDATE_CURRENT, unlike the stacked variant.
     */
    private static PendingIntent createPendingIntent(Context context, Level level) {
        Intent intent = new Intent(context, AppConfig.getLaunchActivity(context, level));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(intent).put("level", level).build();
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
