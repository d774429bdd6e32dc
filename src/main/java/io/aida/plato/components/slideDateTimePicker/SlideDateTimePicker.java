/*
 * Shows a dialog fragment with a date picker above a time picker, both set from the initial date.
 * On OK the listener gets the chosen Date, accurate to the minute; Cancel sends nothing. The
 * Builder fills in a picker's listener and initial date, and show copies both into a new
 * PickerDialogFragment added under TAG. Setting a new listener after show therefore does not reach
 * the dialog that is already open.
 */
package io.aida.plato.components.slideDateTimePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker and a time picker; on OK the listener gets the chosen date and
 * time as one Date.
 */
public class SlideDateTimePicker {

    public static final String TAG = "slide_date_time_picker";

    private final FragmentManager fragmentManager;
    private DateTimeListener listener;
    /**
     * Defaults to the moment the picker is created.
     */
    private Date initialDate = new Date();

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate;
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Each setter writes straight into the single picker made in the constructor, and build
     * returns that same instance, so using the Builder again after build changes that picker too.
     */
    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(DateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    public static class PickerDialogFragment extends DialogFragment {
        /**
         * Both fields are set in memory by show, not through fragment arguments. A fragment that
         * the system re-creates through its default constructor therefore has no listener and
         * starts at the current time.
         */
        private DateTimeListener listener;
        private Date initialDate = new Date();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(initialDate);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker = new DatePicker(getActivity());
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            final TimePicker timePicker = new TimePicker(getActivity());
            // setHour and setMinute take 24-hour values, so 14:30 becomes hour 14 and minute 30,
            // whatever display mode the picker uses.
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            layout.addView(datePicker);
            layout.addView(timePicker);

            return new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar chosen = Calendar.getInstance();
                            // Clearing zeroes the seconds and milliseconds, so the result falls
                            // exactly on the chosen minute: a pick of 09:15 gives 09:15:00.000 in
                            // the device time zone.
                            chosen.clear();
                            // DatePicker months count from 0, as Calendar.MONTH does, so they pass
                            // through unchanged.
                            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getHour(), timePicker.getMinute());
                            if (listener != null) {
                                listener.onDateTimeSet(chosen.getTime());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
