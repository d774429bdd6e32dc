/*
 * Renders the agenda's sessions as themed cards showing time, location, up to three speaker
 * pictures and an attending badge. The list handed to the constructor is copied into sessions;
 * updateFilters resets sessions to a fresh copy of this.data and stores track and location
 * filters, and getItemCount then narrows sessions with those filters, so the positions bindSession
 * receives index the filtered list. Taps open the session, a speaker, or the session's location in
 * modal activities, and updateItem swaps in an edited session and re-runs the filters.
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.blog.LocationModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.components.adapters.SectionedAdapter;
import io.aida.plato.data.SessionRsvpService;
import io.aida.plato.model.ContentItem;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.Rsvp;
import io.aida.plato.model.UserList;
import io.aida.plato.model.TimelineEntryList;
import io.aida.plato.model.User;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public class AgendaSessionAdapter extends SectionedAdapter {

    private Context context;
    private TimelineEntryList<ContentItem> sessions;
    private final LayoutInflater inflater;
    private final ThemeHelper themeHelper;
    private final LocalizedStrings labelProvider;
    private final SessionRsvpService rsvpStore;
    private Level level;

    /**
     * Tinted once in the constructor and shared by every card.
     */
    private final Bitmap locationIcon;

    private String featureId;

    /**
     * Both filters start empty, which getItemCount treats as "no filtering" for that kind.
     */
    private LabelList trackFilter = new LabelList();
    private LocationFilter locationFilter = new LocationFilter();

    public class AgendaSessionViewHolder extends BaseViewHolder {

        public final TextView timeView;
        public final TextView titleView;
        public final TextView locationView;
        public final ImageView image;
        public final ImageView speakerImage1;
        public final ImageView speakerImage2;
        public final ImageView speakerImage3;
        public final View rootView;
        public final View speakersContainer;

        private final ImageView locationImage;

        public ContentItem session;
        private final View detailsContainer;
        private final View locationContainer;
        private final TextView rsvpBadge;
        private final View container;
        private final View topSeparator;


        /**
         * Listeners read session at click time, so they act on whichever item bindSession set
         * last; theming via bindViews runs once here, not on each bind.
         */
        public AgendaSessionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.detailsContainer = this.rootView.findViewById(R.id.agenda_details_container);
            this.detailsContainer.setBackgroundColor(themeHelper.secondaryColor());
            this.timeView = (TextView)this.rootView.findViewById(R.id.time);
            this.locationContainer = this.rootView.findViewById(R.id.location_container);
            this.speakersContainer = this.rootView.findViewById(R.id.speakers_container);
            this.container = this.rootView.findViewById(R.id.container);
            this.locationView = (TextView)this.rootView.findViewById(R.id.location);
            this.locationImage = (ImageView)this.rootView.findViewById(R.id.location_image);
            this.titleView = (TextView)this.rootView.findViewById(R.id.title);
            this.rsvpBadge = (TextView)this.rootView.findViewById(R.id.rsvp_badge);
            this.image = (ImageView)this.rootView.findViewById(R.id.image);
            this.speakerImage1 = (ImageView)this.rootView.findViewById(R.id.speaker1);
            this.speakerImage2 = (ImageView)this.rootView.findViewById(R.id.speaker2);
            this.speakerImage3 = (ImageView)this.rootView.findViewById(R.id.speaker3);
            this.topSeparator = this.rootView.findViewById(R.id.top_separator);

            // Each speaker image opens the speaker at its index; bindSession makes image N visible
            // only when the session has at least N speakers.
            speakerImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUser(session.getSpeakers().get(0));
                }
            });

            speakerImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUser(session.getSpeakers().get(1));
                }
            });

            speakerImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUser(session.getSpeakers().get(2));
                }
            });

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FeatureItemModalActivity.class);
                    // The modal receives the level, the session id and the feature id as extras.
                    new IntentBuilder(intent).put("level", level).put("item_id", session.getId()).put("feature_id", featureId).build();
                    context.startActivity(intent);
                }
            });

            this.locationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Location location = session.getLocation();
                    // Only opens when the location has an address or coordinates; otherwise a tap
                    // does nothing. The location travels as its toString() form.
                    if (location != null && (location.hasAddress() || location.hasCoordinates())) {
                        Intent intent = new Intent(context, LocationModalActivity.class);
                        new IntentBuilder(intent).put("level", level).put("location", location.toString()).build();
                        context.startActivity(intent);
                    }
                }
            });

            bindViews();
        }

        /**
         * The user is passed as its toString() form under the "user" extra.
         */
        private void openUser(User user) {
            Intent intent = new Intent(context, UserModalActivity.class);
            new IntentBuilder(intent).put("level", level).put("user", user.toString()).build();
            context.startActivity(intent);
        }

        public void bindViews() {
            // bindSession replaces this background with the track colour on every bind.
            this.rootView.setBackgroundColor(themeHelper.primaryColor());
            themeHelper.styleCard(container, Arrays.asList(titleView, locationView, timeView));
            themeHelper.styleAccent(rsvpBadge, Arrays.asList(rsvpBadge));

            this.locationImage.setImageBitmap(AgendaSessionAdapter.this.locationIcon);
            this.topSeparator.setBackgroundColor(themeHelper.iconColor());

            this.rsvpBadge.setText(labelProvider.translate("session.labels.attending"));
        }
    }

    public AgendaSessionAdapter(Context context, TimelineEntryList<ContentItem> sessions, Level level, String featureId) {
        super(sessions);
        this.sessions = sessions.copy();
        this.level = level;
        this.featureId = featureId;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.themeHelper = new ThemeHelper(context, level);
        this.rsvpStore = new SessionRsvpService(context, featureId, level);

        this.labelProvider = new LocalizedStrings(context, level);

        this.locationIcon = BitmapUtils.tint(context, R.drawable.location_black_filled, themeHelper.iconColor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSessionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSession((AgendaSessionViewHolder) holder, position);
    }

    public AgendaSessionViewHolder createSessionViewHolder(ViewGroup parent, int viewType) {
        return new AgendaSessionViewHolder(inflater.inflate(R.layout.session_card, parent, false));
    }

    /**
     * Position indexes sessions as last narrowed by getItemCount, not the unfiltered data.
     */
    public void bindSession(final AgendaSessionViewHolder holder, int position) {
        final ContentItem item = this.sessions.get(position);
        String name = item.getTitle();

        holder.titleView.setText(name);

        // Formats both ends in 12-hour form with the default locale, for example "9:05 AM - 10:30
        // AM".
        SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm a");
        holder.timeView.setText(sdfTime.format(item.getStartTime()) + " - " + sdfTime.format(item.getEndTime()));

        if (item.getLocation() != null) {
            holder.locationContainer.setVisibility(View.VISIBLE);
            holder.locationView.setText(item.getLocation().getTitle());
        } else {
            // INVISIBLE keeps the row's space, so cards with and without a location line up; the
            // speakers row below uses GONE and collapses instead.
            holder.locationContainer.setVisibility(View.INVISIBLE);
        }

        User speaker = item.getSpeaker();
        // Falls back to the launcher icon so a recycled card never keeps an earlier session's
        // picture.
        if (speaker != null && StringUtils.isNotEmpty(speaker.getImageUrl())) {
            Picasso.with(this.context)
                    .load(speaker.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.image);
        } else {
            Picasso.with(this.context)
                    .load(R.mipmap.ic_launcher)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.image);
        }

        String trackColor = item.getTrackColor();
        if (trackColor == null) {
            holder.rootView.setBackgroundColor(themeHelper.primaryColor());
        } else {
            int color = themeHelper.parseColor(trackColor);
            holder.rootView.setBackgroundColor(color);
        }

        // All three slots are hidden first so a recycled card shows only as many as this session
        // has; speakers beyond the third get no picture.
        holder.speakerImage1.setVisibility(View.INVISIBLE);
        holder.speakerImage2.setVisibility(View.INVISIBLE);
        holder.speakerImage3.setVisibility(View.INVISIBLE);

        UserList speakers = item.getSpeakers();

        if (speakers.size() == 0) {
            holder.speakersContainer.setVisibility(View.GONE);
        } else {
            holder.speakersContainer.setVisibility(View.VISIBLE);
        }

        if (speakers.size() >= 1) {
            holder.speakerImage1.setVisibility(View.VISIBLE);
            String picture = speakers.get(0).getImageUrl();
            // With an empty URL the slot is cleared, so a recycled view shows no earlier picture.
            if (StringUtils.isNotEmpty(picture)) {
                Picasso.with(this.context)
                        .load(picture)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.speakerImage1);
            } else {
                Picasso.with(this.context).cancelRequest(holder.speakerImage1);
                holder.speakerImage1.setImageDrawable(null);
            }
        }

        if (speakers.size() >= 2) {
            holder.speakerImage2.setVisibility(View.VISIBLE);
            String picture = speakers.get(1).getImageUrl();
            if (StringUtils.isNotEmpty(picture)) {
                Picasso.with(this.context)
                        .load(picture)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.speakerImage2);
            } else {
                Picasso.with(this.context).cancelRequest(holder.speakerImage2);
                holder.speakerImage2.setImageDrawable(null);
            }
        }

        if (speakers.size() >= 3) {
            holder.speakerImage3.setVisibility(View.VISIBLE);
            String picture = speakers.get(2).getImageUrl();
            if (StringUtils.isNotEmpty(picture)) {
                Picasso.with(this.context)
                        .load(picture)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.speakerImage3);
            } else {
                Picasso.with(this.context).cancelRequest(holder.speakerImage3);
                holder.speakerImage3.setImageDrawable(null);
            }
        }

        // Set after the views are filled so the click listeners open this item.
        holder.session = item;

        LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
            @Override
            public void run() {
                Rsvp rsvp = rsvpStore.findById(item.getId());
                // The badge shows only when a stored RSVP for this session id says attending.
                if (rsvp != null && rsvp.isAttending()) {
                    holder.rsvpBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.rsvpBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    // Applies the active track and location filters before counting
    @Override
    public int getItemCount() {

        // The filtered result replaces sessions, so each call narrows whatever sessions holds;
        // updateFilters resets it to a full copy first. Example: 10 sessions with 3 in a selected
        // track leave sessions at 3 entries and a count of 3.
        if (!trackFilter.isEmpty()) {
            sessions = sessions.filterByLabels(trackFilter);
        }

        if (!locationFilter.isEmpty()) {
            sessions = sessions.filterByTopic(locationFilter);
        }

        return sessions.size();
    }

    /**
     * The filter lists are kept by reference, and they take effect at the next getItemCount, which
     * notifyDataSetChanged triggers.
     */
    public void updateFilters(LabelList tracks, LocationFilter locations) {
        sessions = ((TimelineEntryList)this.data).copy();
        trackFilter = tracks;
        locationFilter = locations;
        notifyDataSetChanged();
    }

    /** Puts a changed session in place of the shown one with the same id; others are ignored. */
    public void updateItem(ContentItem item) {
        // The match compares ids with equals, so each entry must have a non-null id. Only the
        // first match is replaced, then updateFilters re-derives sessions so the change shows
        // under the current filters.
        TimelineEntryList<ContentItem> all = (TimelineEntryList<ContentItem>) this.data;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getId().equals(item.getId())) {
                all.set(i, item);
                updateFilters(trackFilter, locationFilter);
                return;
            }
        }
    }
}
