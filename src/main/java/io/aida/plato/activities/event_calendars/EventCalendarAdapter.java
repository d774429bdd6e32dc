/*
 * Feeds a RecyclerView with timeline entries grouped under sticky per-day date headers, drawing
 * every row either as a compact calendar row or as a full card, depending on the flag fixed at
 * construction. The adapter works on items, a copy of the list handed to the superclass.
 * getItemCount narrows items with the location and category filters, and updateFilters resets it
 * from the superclass data before the next count. Header ids and header binding both go through
 * items.indexOfDay, so headers follow the same filtered list as the rows. Taps on a card open a
 * modal screen chosen by the entry's exact class, and tapping a session's category tag adds it to
 * the category filter and posts a FilterChangedEvent on the default EventBus.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.activities.book_appointments.ConfirmMeetingModalActivity;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.components.adapters.SectionedAdapter;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.data.RsvpStore;
import io.aida.plato.model.Category;
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.ContentItem;
import io.aida.plato.model.GenericItem;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.model.MeetingRequest;
import io.aida.plato.model.Rsvp;
import io.aida.plato.model.Session;
import io.aida.plato.model.TimelineEntry;
import io.aida.plato.model.TimelineEntryList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class EventCalendarAdapter extends SectionedAdapter<TimelineEntryList> implements StickyHeaderAdapter {

    private final ThemeHelper theme;
    private final LocalizedStrings labels;
    private final LayoutInflater inflater;
    private final RsvpStore rsvpStore;
    private final Bitmap locationIcon;
    /**
     * Fixed for the adapter's lifetime: when true every row uses the compact calendar layout, and
     * no class-specific card is drawn.
     */
    private final boolean isCalendarView;
    /**
     * When non-empty, session cards look up RSVP badges; when null, the click handlers fall back
     * to each entry's own feature id.
     */
    private String featureId;
    private Level level;
    private Context context;
    /**
     * The working list that every position indexes into; it starts as a copy of the constructor's
     * list, and each getItemCount call may replace it with a narrower filtered list.
     */
    private TimelineEntryList items;
    /**
     * An empty filter means no filtering. The constructor and updateFilters replace both filters,
     * and the category tag handler also adds to categoryFilter in place.
     */
    private LocationFilter locationFilter = new LocationFilter();
    private CategoryList categoryFilter = new CategoryList();

    public EventCalendarAdapter(Context context, TimelineEntryList contentItems, Level level, String featureId, LocationFilter locationFilter, CategoryList categoryFilter, boolean isCalendarView) {
        super(contentItems);
        this.isCalendarView = isCalendarView;
        // Copying lets filtering replace items without touching the list the superclass keeps,
        // which updateFilters copies again to start over from the full set.
        items = contentItems.copy();
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, level);
        this.rsvpStore = new RsvpStore(context, featureId, level);
        this.labels = new LocalizedStrings(context, level);
        // Tinted once with the theme's secondary color and shared by every holder's location icon
        // in bindViews, instead of being tinted for each row.
        this.locationIcon = BitmapUtils.tintedBitmap(context, R.drawable.location_black_filled, theme.getSecondaryColor());
        this.locationFilter = locationFilter;
        this.categoryFilter = categoryFilter;
        this.level = level;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEventViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindEvent((EventViewHolder) viewHolder, position);
    }



    @Override
    public long getHeaderId(int position) {
        // Rows on the same day get the same id, so the sticky header decoration draws one date
        // header per day group rather than one per row.
        return items.indexOfDay(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createDateHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindDateHeader((DateHeaderViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {

        // Filtering starts from the current items, not the superclass data, so each call filters a
        // list that may already be filtered; updateFilters restores the full copy first. Because
        // RecyclerView reads the size here, new filters take effect on the layout pass after
        // notifyDataSetChanged.
        if (!locationFilter.isEmpty()) {
            items = items.filterByTopic(this.locationFilter);
        }

        if (!categoryFilter.isEmpty()) {
            items = items.filterByOwner(categoryFilter);
        }

        return items.size();
    }

    /** Event item related methods **/

    public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.event_card, parent, false);
        return new EventViewHolder(v);
    }

    public void bindEvent(EventViewHolder holder, int position) {

        // Positions index the filtered items, the same list getItemCount just sized.
        TimelineEntry entry = items.get(position);
        holder.event = entry;

        // Both layouts live inside one event_card view; each bind shows one and hides the other
        // because holders are recycled between rows of either kind.
        if (isCalendarView) {
            holder.calendarLayout.setVisibility(View.VISIBLE);
            holder.fullLayout.setVisibility(View.GONE);

            // Time only, in the default locale; a start at five past two in the afternoon prints
            // as 2:05 PM.
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
            holder.calendarStartTime.setText(String.format("%s", sdf.format(entry.getTime())));
            if (entry.getEndTime() != null) {
                holder.calendarEndTime.setVisibility(View.VISIBLE);
                holder.calendarEndTime.setText(String.format("%s", sdf.format(entry.getEndTime())));
            } else {
                holder.calendarEndTime.setVisibility(View.GONE);
            }

            // event ending on a later day than it starts: its end label shows the end date too
            Date end = entry.getEndTime();
            // formatDateKey compares calendar days: a start at 10:00 PM and an end at 1:00 AM the
            // next day give different keys, so the end label is rewritten with the month and day
            // in front of the time.
            if (end != null && !DateUtils.formatDateKey(entry.getTime()).equals(DateUtils.formatDateKey(end))) {
                sdf = new SimpleDateFormat("MMM d, h:mm a");
                holder.calendarEndTime.setText(String.format("%s", sdf.format(end)));
            }

            // A row with no topic clears the location text a recycled row had.
            if (entry.getTopic() != null) {
                holder.calendarLocation.setText(entry.getTopic().getTitle());
            } else holder.calendarLocation.setText("");

            // The compact row shows the title with the start, the optional end and the location
            // text set above.
            holder.calendarTitle.setText(entry.getTitle());
        } else {

            // Exact class match: other entries (and subclasses of Session) get the plain card below.
            if (entry.getClass().equals(Session.class)) {
                final Session session = (Session) entry;

                holder.calendarLayout.setVisibility(View.GONE);
                holder.fullLayout.setVisibility(View.VISIBLE);

                // Full card for an entry whose class is exactly Session; the start and end times
                // both come from the session.
                String title = session.getTitle();

                holder.titleView.setText(title);

                // The start always shows month, day and time; only the end format depends on the
                // day check below.
                SimpleDateFormat sdf1 = new SimpleDateFormat("MMM d, h:mm a");

                // show multi-day information for event spanning more than one day
                if (DateUtils.formatDateKey(session.getTime()).equals(DateUtils.formatDateKey(session.getEndTime()))) {
                    // Same day: the end shows just its time, giving a label of the form month day,
                    // start time, a dash and the end time; otherwise both sides carry month and
                    // day.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                    holder.timeView.setText(String.format("%s - %s", sdf1.format(session.getTime()), sdf2.format(session.getEndTime())));
                } else {
                    holder.timeView.setText(String.format("%s - %s", sdf1.format(session.getTime()), sdf1.format(session.getEndTime())));
                }

                Category category = session.getCategory();

                if (category != null) {
                    // The tag text is the category's id after a hash sign; tapping it (see the
                    // holder) adds this category to the filter.
                    holder.categoriesView.setText("#" + category.getId());
                    holder.categoriesView.setVisibility(View.VISIBLE);
                } else {
                    holder.categoriesView.setVisibility(View.GONE);
                }

                // Sessions with an empty cover get the bundled placeholder through Picasso;
                // otherwise CoverImageView is given the cover to show.
                if (session.getCover().isEmpty()) {
                    Picasso.with(context).load(R.drawable.event_placeholder)
                            .into(holder.coverImage);
                } else {
                    holder.coverImage.setCover(session.getCover());
                }


                // The location row is hidden for sessions with no topic so a recycled card does
                // not show the previous row's place.
                if (session.getTopic() != null) {
                    holder.locationTitle.setText(session.getTopic().getTitle());
                    holder.locationContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.locationContainer.setVisibility(View.GONE);
                }

                // With a feature id set, the badge is decided inside the callback passed to
                // LoginGuard: it shows for an RSVP in the store marked attending for this
                // session's identity and hides for a missing or non-attending one.
                if (StringUtils.isNotEmpty(featureId)) {
                    LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
                        @Override
                        public void run() {
                            Rsvp rsvp = rsvpStore.getRsvp(session.getIdentity());
                            if (rsvp != null && rsvp.isAttending()) {
                                holder.rsvpBadge.setVisibility(View.VISIBLE);
                            } else {
                                holder.rsvpBadge.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else {
                // Entries of any other exact class get a plain card: start time only, no category
                // tag, the placeholder cover and no RSVP badge.
                holder.calendarLayout.setVisibility(View.GONE);
                holder.fullLayout.setVisibility(View.VISIBLE);
                holder.titleView.setText(entry.getTitle());
                holder.timeView.setText(new SimpleDateFormat("MMM d, h:mm a").format(entry.getTime()));
                holder.categoriesView.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.event_placeholder).into(holder.coverImage);
                if (entry.getTopic() != null) {
                    holder.locationTitle.setText(entry.getTopic().getTitle());
                    holder.locationContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.locationContainer.setVisibility(View.GONE);
                }
                holder.rsvpBadge.setVisibility(View.GONE);
            }
        }

    }

    public DateHeaderViewHolder createDateHeaderViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.event_date_item, parent, false);
        return new DateHeaderViewHolder(v);
    }

    public void bindDateHeader(DateHeaderViewHolder holder, int position) {
        // The header position is mapped through indexOfDay and that index is passed to getDate;
        // the dd MMM pattern prints a two-digit day then the short month name.
        int itemPosition = items.indexOfDay(position);
        Date date = items.getDate(itemPosition);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
        String day = sdf.format(date);
        holder.titleView.setText(day);
        // Today is the same date, year included; other days hide the label a recycled header had.
        if (DateUtils.formatDateKey(date).equals(DateUtils.formatDateKey(new Date()))) {
            holder.todayView.setVisibility(View.VISIBLE);
        } else holder.todayView.setVisibility(View.GONE);
    }

    /**
     * Rebuilding items from the superclass data lets a looser filter bring back rows an earlier
     * filter removed; the new filters are applied in getItemCount once notifyDataSetChanged
     * triggers a relayout.
     */
    public void updateFilters(LocationFilter locationFilter, CategoryList categoryFilter) {
        this.items = this.data.copy();
        this.locationFilter = locationFilter;
        this.categoryFilter = categoryFilter;
        notifyDataSetChanged();
    }

    /** Holders **/

    public class EventViewHolder extends BaseViewHolder {

        private final View container;
        public View itemView;
        public final TextView timeView;
        public View fullLayout;
        public final TextView titleView;
        public final TextView categoriesView;
        public final ImageView locationIcon;
        public final View locationContainer;
        public final TextView locationTitle;
        /**
         * Set by bindEvent on every bind; the listeners are created once per holder and read it at
         * tap time, so they act on whichever entry the row shows now.
         */
        public TimelineEntry event;
        private final View calendarLayout;
        private final TextView calendarTitle;
        private final TextView calendarLocation;
        private final TextView calendarStartTime;
        private final TextView calendarEndTime;
        private final TextView rsvpBadge;
        private final View calendarSeparator;
        public final CoverImageView coverImage;

        public EventViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            container = this.itemView.findViewById(R.id.container);
            fullLayout = this.itemView.findViewById(R.id.event_full_layout);
            calendarLayout = this.itemView.findViewById(R.id.calendar_layout);
            // The card color is applied once when the holder is created, since the theme does not
            // change per row.
            container.setBackgroundColor(theme.getCardColor());
            timeView = (TextView) this.itemView.findViewById(R.id.time);
            titleView = (TextView) this.itemView.findViewById(R.id.title);
            categoriesView = (TextView) this.itemView.findViewById(R.id.categories);
            rsvpBadge = (TextView) this.itemView.findViewById(R.id.rsvp_badge);
            locationIcon = (ImageView) this.itemView.findViewById(R.id.location);
            coverImage = (CoverImageView) this.itemView.findViewById(R.id.cover);
            locationContainer = this.itemView.findViewById(R.id.location_container);
            locationTitle = (TextView) this.itemView.findViewById(R.id.location_title);
            calendarStartTime = (TextView) this.itemView.findViewById(R.id.calendar_start_time);
            calendarEndTime = (TextView) this.itemView.findViewById(R.id.calendar_end_time);
            calendarTitle = (TextView) this.itemView.findViewById(R.id.calendar_title);
            calendarLocation = (TextView) this.itemView.findViewById(R.id.calendar_location);
            calendarSeparator = this.itemView.findViewById(R.id.calendar_separator);

            // Dispatch is by exact class; an entry of any class not listed here, including a
            // subclass of one of them, ignores the tap.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sessions open the item modal with the level, the session identity as item id
                    // and the resolved feature id.
                    if (event.getClass().equals(Session.class)) {
                        Session session = (Session) event;
                        // Without an adapter-wide feature id, sessions carry their own feature id.
                        final String feature = featureId  == null ? session.getFeatureId() : featureId;
                        Intent intent = new Intent(context, FeatureItemModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("item_id", session.getIdentity())
                                .put("feature_id", feature).build();
                        context.startActivity(intent);

                    } else if (event.getClass().equals(ContentItem.class)) {
                        ContentItem contentItem = (ContentItem) event;
                        final String feature = featureId  == null ? contentItem.getFeatureId() : featureId;
                        Intent intent = new Intent(context, FeatureItemModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("item_id", contentItem.getItemId())
                                .put("feature_id", feature).build();
                        context.startActivity(intent);
                    } else if (event.getClass().equals(MeetingRequest.class)) {
                        MeetingRequest meeting = (MeetingRequest) event;
                        Intent intent = new Intent(context, ConfirmMeetingModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("user", meeting.getUser().toString())
                                .put("slot_request", meeting.toString()).build();
                        context.startActivity(intent);
                    } else if (event.getClass().equals(GenericItem.class)) {
                        final GenericItem item = (GenericItem) event;
                        Intent intent = new Intent(context, FeatureItemModalActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("feature_id", item.getFeatureId())
                                .put("item_id", item.getItemId())
                                .build();
                        context.startActivity(intent);
                    }
                }
            });

            // Only sessions react: the location modal opens when the topic has an address or
            // coordinates and gets the topic as its toString form; any other tap does nothing.
            locationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Location topic = null;

                    if (event.getClass().equals(Session.class)) {
                        Session session = (Session) event;
                        topic = session.getTopic();

                        if (topic != null && (topic.hasAddress() || topic.hasCoordinates())) {
                            Intent intent = new Intent(context, LocationModalActivity.class);

                            new IntentBuilder(intent)
                                    .put("level", level)
                                    .put("location", topic.toString())
                                    .build();

                            context.startActivity(intent);

                        }
                    }

                }
            });

            // Adds the session's category to the shared categoryFilter list in place and posts an
            // event carrying that same list and the location filter; tapping a category that is
            // already in the filter does nothing.
            categoriesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Category category = null;

                    if (event.getClass().equals(Session.class)) {
                        Session session = (Session) event;
                        category = session.getCategory();

                        if (!categoryFilter.contains(category)) {
                            categoryFilter.add(category);
                            de.greenrobot.event.EventBus.getDefault().post(
                                    new FilterChangedEvent(
                                            categoryFilter,
                                            locationFilter));
                        }
                    }
                }
            });

            // Runs once per holder, so theming and labels are set at creation and not repeated on
            // each bind.
            bindViews();

        }

        public void bindViews() {
            theme.applyCardTheme(this.itemView, Arrays.asList(titleView, timeView, locationTitle, calendarStartTime, calendarEndTime, calendarTitle, calendarLocation));
            locationIcon.setImageBitmap(EventCalendarAdapter.this.locationIcon);
            categoriesView.setTextColor(theme.getAccentColor());
            // The badge's background must be a GradientDrawable for this cast; its fill takes the
            // theme highlight color.
            final GradientDrawable background = (GradientDrawable) rsvpBadge.getBackground();
            background.setColor(theme.getHighlightColor());
            rsvpBadge.setTextColor(theme.getHighlightTextColor());
            theme.applyHeaderTheme(rsvpBadge, Arrays.asList(rsvpBadge));
            rsvpBadge.setText(labels.get("session.labels.attending"));
            rsvpBadge.setText(labels.get("event_calendar.labels.rsvp_confirmed"));
            calendarSeparator.setBackgroundColor(theme.getSecondaryColor());
        }

    }

    public class DateHeaderViewHolder extends BaseViewHolder {

        public final TextView titleView;
        private final LinearLayout cardLayout;
        private final TextView todayView;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.card_layout);
            todayView = (TextView) itemView.findViewById(R.id.today);
            bindViews();
        }

        public void bindViews() {
            theme.applyCardTheme(this.cardLayout, Arrays.asList(titleView, todayView));
            // Date headers take the card color at half alpha (0.5f) rather than the opaque card
            // color.
            cardLayout.setBackgroundColor(BitmapUtils.withAlpha(theme.getCardColor(), 0.5f));
        }

    }

}
