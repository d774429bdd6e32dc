// Stand-in for material-calendarview's MaterialCalendarView: a month title with previous/next buttons over a grid of day TextViews;
// tapping a day selects it, the buttons change month, and decorators put their spans on the days they choose.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {

    private final TextView title;
    private final TextView[][] cells = new TextView[6][7];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CalendarDay month;
    private CalendarDay selected;
    private int selectionColor = 0xff777777;
    private int arrowColor = 0xff000000;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton previous = arrow(android.R.drawable.ic_media_previous, -1);
        ImageButton next = arrow(android.R.drawable.ic_media_next, 1);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        top.addView(previous);
        top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        top.addView(next);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout weekDays = row();
        for (int i = 0; i < 7; i++) weekDays.addView(cell(names[(firstDay - 1 + i) % 7 + 1]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        for (int r = 0; r < 6; r++) {
            LinearLayout week = row();
            for (int c = 0; c < 7; c++) {
                cells[r][c] = cell("");
                week.addView(cells[r][c], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        month = firstOfMonth(CalendarDay.from(new Date()));
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        render();
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    /** Selects the day without telling the listener, as the real widget does for a call from code. */
    public void setSelectedDate(Date date) {
        selected = CalendarDay.from(date);
        render();
    }

    /** Shows the month of date; the month listener hears of a change of month. */
    public void setCurrentDate(Date date) {
        if (date != null) showMonth(firstOfMonth(CalendarDay.from(date)));
    }

    private void showMonth(CalendarDay first) {
        boolean changed = !first.equals(month);
        month = first;
        render();
        if (changed && monthListener != null) monthListener.onMonthChanged(this, month);
    }

    private void render() {
        if (month == null) return;
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getDate()));
        Calendar calendar = month.getCalendar();
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            TextView view = cells[i / 7][i % 7];
            int number = i - offset + 1;
            if (number < 1 || number > days) {
                view.setText("");
                view.setBackground(null);
                view.setOnClickListener(null);
                view.setClickable(false);
                view.setTag(null);
                continue;
            }
            final CalendarDay day = CalendarDay.from(month.getYear(), month.getMonth(), number);
            SpannableString text = new SpannableString(String.valueOf(number));
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    // Here decorate runs for each matching day on every render; the library calls
                    // it once per decorator and reuses the result for every matching day.
                    DayViewFacade facade = new DayViewFacade();
                    decorator.decorate(facade);
                    for (Object span : facade.spans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            view.setText(text);
            view.setTag(day);
            if (day.equals(selected)) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(selectionColor);
                view.setBackground(circle);
            } else {
                view.setBackground(null);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = day;
                    render();
                    if (dateListener != null) dateListener.onDateSelected(MaterialCalendarView.this, day, true);
                }
            });
        }
    }

    private static CalendarDay firstOfMonth(CalendarDay day) {
        return CalendarDay.from(day.getYear(), day.getMonth(), 1);
    }

    private ImageButton arrow(int icon, final int step) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setColorFilter(arrowColor);
        button.setBackground(null);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = month.getCalendar();
                calendar.add(Calendar.MONTH, step);
                showMonth(CalendarDay.from(calendar));
            }
        });
        return button;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        // No padding: TextView clips its padding away, and the dots are drawn under the text line.
        view.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
        view.setText(text);
        return view;
    }
}
