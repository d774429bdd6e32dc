package io.aida.plato.components.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Date;

/**
 * Sets and cancels one alarm per tag, item id and receiver class; the alarm broadcasts the given
 * extras to the receiver.
 */
public class ReminderScheduler {

    private final Context context;

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    /**
     * Replaces an earlier alarm of the same tag, id and receiver; a time already past sets none.
     */
    public void schedule(Date time, String tag, String id, Class<?> receiver, Bundle extras) {
        // A null or past time returns before anything else, so an earlier alarm with the same key
        // stays set.
        if (time == null || time.getTime() <= System.currentTimeMillis()) {
            return;
        }
        Intent intent = buildIntent(tag, id, receiver);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Request code and flags are the same for every alarm and extras don't count in matching,
        // so receiver and data URI pick the PendingIntent; UPDATE_CURRENT swaps in the new extras.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarms().set(AlarmManager.RTC_WAKEUP, time.getTime(), pending);
    }

    public void cancel(String tag, String id, Class<?> receiver) {
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, buildIntent(tag, id, receiver),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarms().cancel(pending);
            pending.cancel();
        }
    }

    // The data URI tells apart the alarms that share a receiver.
    private Intent buildIntent(String tag, String id, Class<?> receiver) {
        return new Intent(context, receiver).setData(Uri.parse("reminder://" + tag + "/" + Uri.encode(id)));
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
