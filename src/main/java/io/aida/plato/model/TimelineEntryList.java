/*
 * A list of timeline entries whose filters each return a new list and leave this one unchanged.
 * Day logic compares getDay() values with Date.equals, so entries must give the same day as the
 * same millisecond value to be grouped together. getDates rebuilds the sorted list of distinct
 * days on every call, and getDate and indexOfDay depend on it. getNextDateAfter, getNextDate and
 * getItemsAfterDay use the first match in list order, so they find the nearest day only when the
 * list is sorted by time.
 */
package io.aida.plato.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.aida.plato.util.StringUtils;
import io.aida.plato.util.functional.Functional;
import io.aida.plato.util.functional.Predicate;

public class TimelineEntryList<T extends TimelineEntry> extends ArrayList<T> {

    public TimelineEntryList() {
    }

    public TimelineEntryList(Collection<? extends T> collection) {
        super(collection);
    }

    /**
     * Declared here so that a raw TimelineEntryList still hands out TimelineEntry items.
     */
    @Override
    public T get(int index) {
        return super.get(index);
    }

    /**
     * The copy holds the same entry objects in a new list.
     */
    public TimelineEntryList<T> copy() {
        return new TimelineEntryList<T>(this);
    }

    public TimelineEntryList<T> filterByDay(Date day) {
        TimelineEntryList<T> timelineEntries = new TimelineEntryList<T>();

        for (T t : this) {
            if (day.equals(t.getDay()))
                timelineEntries.add(t);
        }

        return timelineEntries;
    }

    /**
     * Builds the whole filtered list just to test whether it is empty.
     */
    public boolean hasDay(Date day) {
        return filterByDay(day).size() > 0;
    }

    /**
     * Starts from the current moment and returns the first entry's day after it in list order. If
     * no day is later than now, it returns now.
     */
    public Date getNextDate() {
        Date date = new Date();

        for (T t : this) {
            if (t.getDay().after(date)) {
                date = t.getDay();
                break;
            }
        }

        return date;
    }

    /**
     * Keeps topics with a non-empty title in first-seen order. Duplicates are dropped through
     * Location's equals.
     */
    public LocationFilter getTopics() {
        LocationFilter topics = new LocationFilter();

        for (T t : this) {
            Location l = t.getTopic();

            if (l != null && StringUtils.isNotEmpty(l.getTitle())) {
                if (!topics.contains(l))
                    topics.add(l);
            }
        }

        return topics;
    }

    /**
     * Rebuilds the day list on each call. A position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public Date getDate(int position) {
        ArrayList<Date> dates = getDates();
        return dates.get(position);
    }

    public ArrayList<Date> getDates() {
        ArrayList<Date> dates = new ArrayList<Date>();

        for (T t : this) {
            Date day = t.getDay();

            // contains relies on Date.equals, so days that differ by even one millisecond count as
            // two days.
            if (!dates.contains(day))
                dates.add(day);
        }

        Collections.sort(dates);

        return dates;
    }

    /**
     * Gives the position of the entry's day among the sorted distinct days. With days [D1, D2] and
     * an entry on D2, the result is 1.
     */
    public int indexOfDay(int index) {
        T item = get(index);
        ArrayList<Date> dates = getDates();

        for (int i = 0; i < dates.size(); i++) {
            if (item.getDay().equals(dates.get(i)))
                return i;
        }

        return -1;
    }

    public TimelineEntryList<T> filterByTopic(final LocationFilter filter) {
        List<T> items = Functional.filter(this, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                // An entry is kept only if its topic is in the filter. An entry with no topic is
                // kept only when the filter contains null.
                return filter.contains(t.getTopic());
            }
        });

        return new TimelineEntryList<T>(items);
    }

    public TimelineEntryList<T> filterByOwner(final IdentifiableList owner) {
        List<T> p = Functional.filter(this, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                // Owners are matched with the list's equals-based contains.
                return owner.contains(t.getOwner());
            }
        });

        return new TimelineEntryList<T>(p);
    }

    public TimelineEntryList<T> filterByLabels(final LabelList labels) {
        List<T> items = Functional.filter(this, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                // An entry is kept if it carries at least one of the labels. An empty label list
                // therefore yields an empty result.
                for (Label label : labels) {
                    if (t.getLabels().contains(label))
                        return true;
                }

                return false;
            }
        });

        return new TimelineEntryList<T>(items);
    }

    public TimelineEntryList filterByMonth(String month) {
        TimelineEntryList<T> items = new TimelineEntryList<T>();

        for (T t : this) {
            Calendar c = Calendar.getInstance();
            c.setTime(t.getTime());
            // Each entry's time is formatted with the pattern "MMM - y" in the default locale and
            // time zone. The month argument must match that exact text, including the default
            // locale's abbreviated month name.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM - y");

            if (month.equals(sdf.format(c.getTime())))
                items.add(t);
        }

        return items;
    }

    /**
     * This overload takes a TimelineEntry, so it is chosen over ArrayList.indexOf(Object) when the
     * argument's static type is TimelineEntry. A null entry returns -1, because equals(null) is
     * false for every element.
     */
    public int indexOf(TimelineEntry entry) {
        for (int i = 0; i < size(); i++) {
            if (get(i).equals(entry))
                return i;
        }

        return -1;
    }

    /**
     * Finds the day of the first entry in list order whose time is after the date. It then returns
     * that day's entries that are also after the date. When nothing is later it returns null
     * rather than an empty list.
     */
    public TimelineEntryList getItemsAfterDay(Date date) {
        Date nextDate = getNextDateAfter(date);

        if (nextDate != null) {
            return filterBetween(nextDate, date);
        } else {
            return null;
        }
    }

    public Date getNextDateAfter(Date date) {
        for (T item : this) {
            if (item.getTime().after(date))
                return item.getDay();
        }

        return null;
    }

    /**
     * The first argument is the day bucket to match and the second is the exclusive lower bound on
     * the entry's time.
     */
    private TimelineEntryList filterBetween(Date day, Date time) {
        TimelineEntryList<T> items = new TimelineEntryList<T>();

        for (T t : this) {
            if (t.getDay().equals(day) && t.getTime().after(time)) {
                items.add(t);
            }
        }

        return items;
    }


    /**
     * Entries whose time falls on the same calendar day as the date, in the default time zone.
     */
    public TimelineEntryList<T> filterByDate(Date date) {
        TimelineEntryList<T> items = new TimelineEntryList<T>();
        // The deprecated Date constructor rebuilds local midnight from year, month and day. So
        // 09:00 and 23:30 on the same day both reduce to the same 00:00 Date and compare equal.
        Date day = new Date(date.getYear(), date.getMonth(), date.getDate());

        for (T t : this) {
            Date time = t.getTime();
            if (day.equals(new Date(time.getYear(), time.getMonth(), time.getDate())))
                items.add(t);
        }

        return items;
    }
}
