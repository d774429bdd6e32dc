/*
 * Saves a presentation schedule record and sets a reminder for it. saveRecord first stores the
 * record through RecordFetcher. It then cancels the reminder registered under the same key, item
 * id and receiver class, and schedules a new one 30 minutes before the start, carrying the level,
 * feature path and record JSON.
 */
package io.aida.plato.data;

import android.content.Context;
import android.os.Bundle;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.presentations.SendPresentationScheduleReminder;
import io.aida.plato.components.reminders.ReminderScheduler;
import io.aida.plato.data.fetch.RecordFetcher;
import io.aida.plato.model.GenericItem;
import io.aida.plato.repository.UserPresentationScheduleRepository;

import java.util.Date;

public class PresentationScheduleRepository extends RecordFetcher<GenericItem>
{
    public PresentationScheduleRepository(Context context, String entityId, Level level) {
        super(context, entityId, level, new UserPresentationScheduleRepository(context, level, PrefsHelper.getAttendeeIdentity(context), entityId));
    }

    @Override
    public String buildUrl(String entityId)
    {
        return level.getJsonUrl(path, String.format("/presentations/%s/schedule", entityId));
    }

    @Override
    public void saveRecord(GenericItem data)
    {
        super.saveRecord(data);
        final String KEY_SCHEDULE_ITEM = "AIDA_MEETING_NOTIFICATION";
        final String PRESENTATION = "presentation_schedule";

        ReminderScheduler scheduler = new ReminderScheduler(context);
        // Because cancel runs before schedule with the same key and item id, saving the same item
        // again moves its reminder to the new start time.
        scheduler.cancel(KEY_SCHEDULE_ITEM, data.getItemId(), SendPresentationScheduleReminder.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", path);
        // The receiver gets the record's toString text under presentation_schedule, beside level
        // and feature_id.
        bundle.putString(PRESENTATION, data.toString());

        // 30 minutes before the start
        long alarmTime = data.getStartDate().getTime() - 1800000L;

        // A start of 5,400,000 ms gives an alarm at 3,600,000 ms, since 1,800,000 ms is
        // subtracted.
        scheduler.schedule(new Date(alarmTime), KEY_SCHEDULE_ITEM, data.getItemId(), SendPresentationScheduleReminder.class, bundle);
    }
}
