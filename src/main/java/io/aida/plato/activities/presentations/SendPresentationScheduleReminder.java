package io.aida.plato.activities.presentations;

import android.app.Notification;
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
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.model.GenericItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

/**
 * Broadcast receiver that posts the notification for one scheduled presentation; the
 * "presentation_schedule" extra holds the schedule entry as JSON (see
 * PresentationScheduleRepository), and "level" and "feature_id" are passed through to the opened
 * presentation.
 */
public class SendPresentationScheduleReminder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The item id taken here picks the presentation to open and also gives the pending
		// intent's request code below.
		GenericItem presentation = new GenericItem(JsonUtils.parseObject(intent.getStringExtra("presentation_schedule")));

		Level level = intent.getParcelableExtra("level");

		Intent presentationIntent = new Intent(context, FeatureItemModalActivity.class);
		// With CLEAR_TOP an existing copy of the modal and the activities above it are cleared,
		// and the presentation opens on top.
		presentationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new IntentBuilder(presentationIntent)
				.put("level", level)
				.put("feature_id", intent.getStringExtra("feature_id"))
				.put("item_id", presentation.getItemId())
				.build();

		// The home activity depends on the level, so it lands on that level's home screen.
		Intent mainIntent = new Intent(context, AppConfig.getHomeActivityClass(context, level));
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new IntentBuilder(mainIntent).put("level", level).build();

		// Back from the presentation lands on the home screen. The request code is the
		// presentation's, so reminders of different presentations do not share one pending intent.
		PendingIntent resultPendingIntent = TaskStackBuilder.create(context)
				.addNextIntent(mainIntent)
				.addNextIntent(presentationIntent)
				.getPendingIntent(presentation.getItemId().hashCode(), PendingIntent.FLAG_ONE_SHOT);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		LocalizedStrings localizedStrings = new LocalizedStrings(context, level);

		// Same wording as the session reminder: with a location its name is appended.
		String messageText = presentation.getTitle() + " " + localizedStrings.get("session.message.rsvp_start");
		// The topic's title serves as the location name.
		if (presentation.getTopic() != null) {
			messageText = presentation.getTitle() + " " + localizedStrings.get("session.message.rsvp_start_with_location")
					+ " " + presentation.getTopic().getTitle();
		}

		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(presentation.getTitle())
				.setContentText(messageText)
				.setSmallIcon(R.drawable.ic_stat_ic_notification)
				.setContentIntent(resultPendingIntent)
				.build();

		// Tapping removes the notification. Its id is the time in milliseconds cut to an int, so
		// two reminders posted in the same millisecond replace each other.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// the current time serves as a distinct notification id
		notificationManager.notify((int) new Date().getTime(), notification);
	}

}
