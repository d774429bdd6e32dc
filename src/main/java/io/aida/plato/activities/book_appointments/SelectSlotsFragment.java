/*
 * Shows one user's appointment slots for a single day and lets the viewer move between days or
 * pick one from a calendar. onCreate reads the user and their existing slot requests, refresh
 * fetches all slots through userService, and bindProfile fills the header, marks calendar days and
 * chooses the day to show. refreshDate is the one place that turns currentDate into UI: calendar
 * selection, date label, empty card, phone bar and a new SlotsAdapter over that day's slots.
 * pickedDate holds the calendar's tentative choice and becomes currentDate only when Apply is
 * pressed.
 */
package io.aida.plato.activities.book_appointments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.easyandroidanimations.library.FadeInAnimation;
import com.easyandroidanimations.library.FadeOutAnimation;

import com.squareup.picasso.Picasso;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.app.R;
import io.aida.plato.components.events.ActivityEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.data.MeetingService;
import io.aida.plato.model.SlotRequest;
import io.aida.plato.model.Slots;
import io.aida.plato.model.User;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;
import io.aida.plato.util.recycler.RecyclerStyler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class SelectSlotsFragment extends BaseFragment {

    /**
     * Built from the JSON string under the "user" argument; its id, phone, name and image URL
     * drive the whole screen.
     */
    private User user;

    /**
     * Meeting requests for this user, read once in onCreate and handed to every SlotsAdapter so
     * slots already requested show as booked.
     */
    private SlotRequest appointments;

    // ui
    protected LocalizedStrings strings;

    protected View loadingOverlay;

    private ImageView profileImage;

    private TextView profileName;

    private View profileCard;

    private TextView noSlotsText;

    private RelativeLayout noSlotsCard;

    private RecyclerView slotsList;

    private MaterialCalendarView calendar;

    private TextView dateText;

    private View dateContainer;

    private View bottomBar;

    private TextView emergencyText;

    private ImageView emergencyPhone;

    private TextView loadingText;

    private View loadingContainer;

    private ProgressWheel progressWheel;

    private View calendarContainer;

    private Button calendarApply;

    private Button calendarCancel;

    private View mask;

    private ImageView nextDateButton;

    private ImageView previousDateButton;

    /**
     * Starts empty so the first bindProfile and refreshDate can run before any fetch; only a
     * successful fetch in refresh replaces it.
     */
    private Slots slots = new Slots();

    /**
     * Tentative day chosen in the open calendar; Cancel discards it and Apply copies it into
     * currentDate.
     */
    private Date pickedDate = new Date();

    /**
     * Day whose slots are listed; every change to it is followed by refreshDate.
     */
    private Date currentDate = new Date();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires the fragment to be created with arguments holding a "user" JSON string.
        user = new User(JsonUtils.parseObject(args.getString("user")));
        // level is inherited from BaseFragment; the requests are read here, once, and refresh does
        // not reload them.
        appointments = new MeetingService(getActivity(), level).getSlotRequestsByUser(user.getId());
        strings = new LocalizedStrings(getActivity(), level);
    }

    @Override
    public void bindViews() {
        profileCard = getView().findViewById(R.id.profile_card);
        profileName = (TextView) getView().findViewById(R.id.profile_name);
        profileImage = (ImageView) getView().findViewById(R.id.profile_image);
        dateContainer = getView().findViewById(R.id.date_container);
        dateText = (TextView) getView().findViewById(R.id.date_text);
        slotsList = (RecyclerView) getView().findViewById(R.id.list);
        mask = getView().findViewById(R.id.mask);
        calendar = (MaterialCalendarView) getView().findViewById(R.id.calendar);
        calendarContainer = getView().findViewById(R.id.calendar_container);
        calendarCancel = (Button) getView().findViewById(R.id.calendar_cancel);
        calendarApply = (Button) getView().findViewById(R.id.calendar_apply);
        previousDateButton = (ImageView) getView().findViewById(R.id.prev_date);
        nextDateButton = (ImageView) getView().findViewById(R.id.next_date);
        noSlotsCard = (RelativeLayout) getView().findViewById(R.id.no_slots_available_card);
        noSlotsText = (TextView) getView().findViewById(R.id.no_slots_available);
        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView) getView().findViewById(R.id.loading_text);
        bottomBar = getView().findViewById(R.id.bottom_bar);
        emergencyText = (TextView) getView().findViewById(R.id.emergency_text);
        emergencyPhone = (ImageView) getView().findViewById(R.id.emergency_phone);
        progressWheel = (ProgressWheel) getView().findViewById(R.id.progress_wheel);

        // Styling is applied once here at binding; refreshDate styles the list again after it
        // swaps adapters.
        RecyclerStyler.style(slotsList);
    }

    @Override
    public void setupListeners() {
        calendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
                // Only records the pick; nothing on screen changes until Apply.
                pickedDate = calendarDay.getDate();
            }
        });
        calendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Paging months also counts as a pick, so Apply after paging moves to the date the
                // widget reports for the new month even if no day was tapped.
                pickedDate = date.getDate();
            }
        });
        calendarApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the tentative pick as the shown day, then redraws the list for it.
                currentDate = pickedDate;
                new FadeOutAnimation(calendarContainer).setDuration(150L).animate();
                refreshDate();
                mask.setVisibility(View.GONE);
            }
        });
        calendarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves currentDate as it was, so the list stays unchanged.
                new FadeOutAnimation(calendarContainer).setDuration(150L).animate();
                mask.setVisibility(View.GONE);
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the calendar with a 150 ms animation; the mask is shown with it and hidden
                // by either Apply or Cancel. Apply without a new pick keeps the shown day.
                pickedDate = currentDate;
                new FadeInAnimation(calendarContainer).setDuration(150L).animate();
                mask.setVisibility(View.VISIBLE);
            }
        });
        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Day arithmetic goes through Calendar so month and year borders roll over, e.g. 1
                // March minus one day gives the last day of February.
                Calendar cal = CalendarDay.from(currentDate).getCalendar();
                cal.add(Calendar.DATE, -1);
                currentDate = CalendarDay.from(cal).getDate();
                refreshDate();
            }
        });
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = CalendarDay.from(currentDate).getCalendar();
                // Same as the previous-day step with +1, e.g. 31 December becomes 1 January of the
                // next year.
                cal.add(Calendar.DATE, 1);
                currentDate = CalendarDay.from(cal).getDate();
                refreshDate();
            }
        });
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar acts only when the user has a phone number; ACTION_DIAL opens the dialer
                // with the number filled in and does not place the call.
                if (StringUtils.isNotEmpty(user.getPhone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getPhone()));
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.applyBackground(getView());
        theme.applyCard(profileCard, Arrays.asList(profileName));
        theme.applyPrimary(loadingContainer, Arrays.asList(loadingText));
        theme.applyPrimary(bottomBar, Arrays.asList(emergencyText));
        theme.applyPrimaryBackground(dateContainer);
        dateText.setTextColor(theme.getPrimaryTextColor());
        theme.applyTextColor(Arrays.asList(noSlotsText));
        calendarContainer.setBackgroundColor(theme.getPrimaryColor());
        calendarApply.setBackgroundColor(theme.getPrimaryColor());
        calendarCancel.setBackgroundColor(theme.getPrimaryColor());
        calendarApply.setTextColor(theme.getPrimaryTextColor());
        calendarCancel.setTextColor(theme.getAccentColor());
        // The selection circle uses the arrow colour at 30% opacity.
        calendar.setSelectionColor(BitmapUtils.withAlpha(calendar.getArrowColor(), 0.3f));
        noSlotsText.setText(strings.get("appointment.message.no_free_slots"));
        previousDateButton.setImageBitmap(BitmapUtils.tintedBitmap(getActivity(), R.drawable.previous_black, theme.getAccentColor()));
        nextDateButton.setImageBitmap(BitmapUtils.tintedBitmap(getActivity(), R.drawable.next_black, theme.getAccentColor()));
        emergencyPhone.setImageBitmap(BitmapUtils.tintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getPrimaryTextColor()));
        progressWheel.setBarColor(theme.getAccentColor());
        emergencyText.setText(strings.get("appointment.labels.emergency"));
    }

    @Override
    public void refresh() {
        // The overlay covers the screen while the fetch runs and is hidden in the callback on both
        // success and failure.
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel.spin();
        userService.fetchSlots(user, new Callback<Slots>() {
            @Override
            public void onResult(boolean successful, Slots result) {
                loadingOverlay.setVisibility(View.GONE);
                if (successful) {
                    // On success the whole slot set is replaced, and bindProfile resets the shown
                    // day to the first unique slot date, so a refresh moves away from any day the
                    // user had navigated to.
                    slots = result;
                    bindProfile();
                } else {
                    // On failure the previous slots and the shown day stay in place.
                    ToastHelper.showToast(getActivity(), strings.get("appointment.message.loading_slots_error"));
                }
            }
        });
    }

    /**
     * Called from loadData and again after each successful fetch, so the two decorators below
     * are added once per call and pile up on the calendar.
     */
    private void bindProfile() {
        if (StringUtils.isNotEmpty(user.getImageUrl())) {
            Picasso.with(getActivity()).load(user.getImageUrl()).config(Bitmap.Config.RGB_565).into(profileImage);
        } else {
            Picasso.with(getActivity()).load(R.drawable.profile_default).config(Bitmap.Config.RGB_565).into(profileImage);
        }
        profileName.setText(user.getName());

        // Dots days that have slots with at least one free, in the highlight colour; the decorator
        // reads the slots field whenever the calendar evaluates it, so it follows later
        // replacements of that field.
        calendar.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return slots.hasSlotsOn(day.getDate()) && slots.hasFreeSlotsOn(day.getDate());
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new DotSpan(5, theme.getHighlightColor()));
            }
        });
        // Dots days whose slots are all taken, in the secondary colour; days with no slots get no
        // dot.
        calendar.addDecorator(new DayViewDecorator() {

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return slots.hasSlotsOn(day.getDate()) && !slots.hasFreeSlotsOn(day.getDate());
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new DotSpan(5, theme.getSecondaryColor()));
            }
        });

        // Shows the first entry of getUniqueDates, or today when there are no slots; refreshDate
        // then draws that day.
        ArrayList<Date> uniqueDates = slots.getUniqueDates();
        if (uniqueDates.size() != 0) {
            this.currentDate = uniqueDates.get(0);
        } else {
            this.currentDate = new Date();
        }
        refreshDate();
    }

    private void refreshDate() {
        // Label format, e.g. 5 March renders as "05 - Mar", with the month name in the default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd - MMM");
        // Selects the day and pages the calendar to its month so arrow navigation keeps the widget
        // in step.
        calendar.setSelectedDate(currentDate);
        calendar.setCurrentDate(currentDate);
        // Only this day's slots go to the adapter.
        Slots daySlots = slots.forDate(currentDate);

        dateText.setText(sdf.format(currentDate));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // An empty day shows the no-slots card; the phone bar is shown when the day is empty or
        // fully booked and the user has a phone, and hidden when free slots exist.
        if (daySlots.isEmpty()) {
            noSlotsCard.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(user.getPhone())) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            noSlotsCard.setVisibility(View.GONE);
            if (daySlots.isFullyBooked()) {
                if (StringUtils.isNotEmpty(user.getPhone())) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }

        // A new adapter is built on every call, holding this day's slots and the user's requests
        // for booked marking.
        SlotsAdapter slotsAdapter = new SlotsAdapter
                (getActivity(), level, user, daySlots, appointments);

        slotsList.setLayoutManager(gridLayoutManager);
        slotsList.setHasFixedSize(false);
        slotsList.setAdapter(wrapAdapter(slotsAdapter));

        RecyclerStyler.style(slotsList);

        slotsList.removeAllViews();

        slotsList.setLayoutManager(gridLayoutManager);
        slotsList.setHasFixedSize(true);
        slotsList.setAdapter(wrapAdapter(slotsAdapter));

        if (slotsAdapter != null) {
            slotsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshEvent(final ActivityEvent event) {
        // Every refresh event refetches the slots regardless of the event's content.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_slots;
    }

    @Override
    protected void loadData() {
        // First binding uses the empty Slots created with the field, so the list starts empty and
        // today is shown until refresh returns.
        bindProfile();
        finishLoading();
    }
}
