/*
 * Turns a scheduled broadcast about one meeting into a notification. onReceive reads the level and
 * the "slot_request" JSON from the intent, then builds a back stack with the home activity under
 * the meeting screen and wraps it in a PendingIntent. The notification text is the localized
 * message of getMessageKey followed by the meeting time. Subclasses change only that key. The
 * notification id comes from the class name and the request id, so each receiver class keeps one
 * notification for each meeting.
 */
package io.aida.plato.activities.book_appointments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.model.MeetingRequest;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;

import java.text.SimpleDateFormat;

/**
 * The reminder MeetingService schedules for 7am on a meeting's day: a notification that opens the
 * meeting (ConfirmMeetingModalActivity) over the home screen.
 */
public class SendMeetingMorningReminder extends BroadcastReceiver {

    /**
     * Subclasses override this to reuse the whole notification with another text; as the key goes
     * through LocalizedStrings, a missing translation reads as "Meeting today".
     */
    protected String getMessageKey() {
        return "appointment.message.meeting_today";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Level level = intent.getParcelableExtra("level");
        // The request is parsed only for its id, title and time; the raw "slot_request" string is
        // passed on unchanged to the meeting screen.
        MeetingRequest request = new MeetingRequest(JsonUtils.parseObject(intent.getStringExtra("slot_request")));

        Intent meetingIntent = new Intent(context, ConfirmMeetingModalActivity.class);
        new IntentBuilder(meetingIntent).put("level", level)
                .put("user", intent.getStringExtra("user"))
                .put("slot_request", intent.getStringExtra("slot_request")).build();
        Intent mainIntent = new Intent(context, AppConfig.getHomeActivityClass(context, level));
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(mainIntent).put("level", level).build();
        // The same id serves as the PendingIntent request code and the notification id. Morning
        // and reconfirmation reminders differ by class name and can coexist, while a repeat of one
        // replaces it, and FLAG_UPDATE_CURRENT refreshes its extras.
        int id = (getClass().getName() + request.getId()).hashCode();
        // The home intent is added first, so Back from the meeting screen lands on the home
        // screen.
        PendingIntent pendingIntent = TaskStackBuilder.create(context).addNextIntent(mainIntent).addNextIntent(meetingIntent)
                .getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        LocalizedStrings strings = new LocalizedStrings(context, level);
        // The pattern gives an abbreviated weekday, the day, an abbreviated month and a 12-hour
        // time with an AM/PM marker, named in the device's default locale.
        String text = strings.get(getMessageKey()) + " " + new SimpleDateFormat("EEE, d MMM h:mm a").format(request.getTime());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(request.getTitle())
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
