/*
 * Turns a session reminder broadcast into a status-bar notification. It rebuilds the session from
 * the JSON in the "session" extra, then builds a back stack of the home activity followed by the
 * modal for that session item. The notification is titled with the session, and its text adds the
 * location name when the session has one. Tapping it opens the modal and dismisses the
 * notification.
 */
package io.aida.plato.activities.agenda;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.aida.plato.Level;
import io.aida.plato.AppConfig;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.model.ContentItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

public class SendSessionReminder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The broadcast must carry the session JSON, a parcelable level and the feature id; the
		// level and feature id are passed on to both activities' extras.
		String sessionJson = intent.getStringExtra("session");
		final ContentItem session = new ContentItem(JsonUtils.parseObject(sessionJson));

		Level level = intent.getParcelableExtra("level");
		
		Intent sessionModalIntent = new Intent(context,FeatureItemModalActivity.class);
		sessionModalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final IntentBuilder sessionModalIntentBuilder = new IntentBuilder(sessionModalIntent)
				.put("level", level)
				.put("feature_id", intent.getStringExtra("feature_id"))
				.put("item_id", session.getId());
		sessionModalIntentBuilder.build();
		
		
		Intent mainIntent = new Intent(context, AppConfig.getHomeActivityClass(context, level));		
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		IntentBuilder mainIntentBuilder = new IntentBuilder(mainIntent)
				.put("level", level);
		mainIntentBuilder.build();
		
		// The back stack is home first, then the session modal, so pressing back from the modal
		// lands on the home screen rather than closing the app. The request code is the session's,
		// so reminders of different sessions do not share one pending intent and its extras.
		PendingIntent resultPendingIntent = TaskStackBuilder.create(context)
					.addNextIntent(mainIntent)
					.addNextIntent(sessionModalIntent)
					.getPendingIntent(session.getId().hashCode(), PendingIntent.FLAG_ONE_SHOT); 



		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		LocalizedStrings localizedStrings = new LocalizedStrings(context, level);
		
		String messageText;
		// Example: a session "Keynote" with no location gives "Keynote" plus the rsvp_start
		// string; with a location named "Hall A" it becomes the title, the
		// rsvp_start_with_location string, then "Hall A".
		String message = localizedStrings.get("session.message.rsvp_start");
		messageText = session.getTitle() + " "+ message;
		if(session.getLocation() != null){
			message = localizedStrings.get("session.message.rsvp_start_with_location");
			messageText = session.getTitle() + " " + message + " "+session.getLocation().getName();
		}
		
		
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(session.getTitle())
				.setContentText(messageText)
				.setSmallIcon(R.drawable.ic_stat_ic_notification)
				.setContentIntent(resultPendingIntent);
		
		final Notification notification = mBuilder.build();
		
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// the current time serves as a distinct notification id
		long time = new Date().getTime();
		// The cast keeps only the low 32 bits of the milliseconds, so the id can be negative; two
		// reminders shown in the same millisecond get the same id and the second replaces the
		// first.
		mNotificationManager.notify(
				(int) time,
				notification);
	}

}
