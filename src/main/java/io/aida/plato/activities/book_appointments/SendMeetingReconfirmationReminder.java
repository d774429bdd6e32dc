package io.aida.plato.activities.book_appointments;

/**
 * The reminder MeetingService schedules a day before a meeting, asking to reconfirm it.
 */
public class SendMeetingReconfirmationReminder extends SendMeetingMorningReminder {

    /**
     * Only the message differs; the class name still keeps the notification id apart.
     */
    @Override
    protected String getMessageKey() {
        return "appointment.message.reconfirm_meeting";
    }
}
