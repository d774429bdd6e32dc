/*
 * Shows an agenda's tracks and locations as one toggleable list under two sticky headers,
 * collecting the user's picks into the selection lists handed in by the caller. Rows run tracks
 * first, then locations, and each block is cut to four rows until its "more" row is tapped. Each
 * row's holder records whether it shows a track or a location, and its click handler adds or
 * removes that object in the shared selection lists. The getters return those same lists, so they
 * always reflect every toggle and any clearFilters call.
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.Agenda;
import io.aida.plato.model.Label;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

import java.util.Arrays;

public class AgendaFilterAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    /**
     * One holder type serves both track rows and location rows; bindItem sets exactly one of track
     * and location and nulls the other, and the click handlers use that to decide which selection
     * list and which expand call apply.
     */
    public class AgendaFilterItemHolder extends BaseViewHolder {

        public final TextView titleView;
        public Label track;
        public Location location;
        public ImageView selectedIcon;
        public View indicator;

        private final View cardView;
        private final TextView moreView;
        private final View separatorView;

        public AgendaFilterItemHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.title);
            this.cardView = itemView.findViewById(R.id.card);
            this.selectedIcon = (ImageView)itemView.findViewById(R.id.selected);
            this.indicator = itemView.findViewById(R.id.indicator);
            this.moreView = (TextView)itemView.findViewById(R.id.more);
            this.separatorView = itemView.findViewById(R.id.card_separator);

            // Hidden from the start and again at each bind, since a recycled holder may have been
            // the last visible row of a collapsed block.
            this.moreView.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling updates only this row's check icon and does not notify the adapter,
                    // so no other row is rebound. A location row relies on location having been
                    // set by bindItem.
                    if (track != null) {
                        if (selectedTracks.contains(track)) {
                            selectedTracks.remove(track);
                            AgendaFilterItemHolder.this.selectedIcon.setVisibility(View.INVISIBLE);
                        } else {
                            selectedTracks.add(track);
                            AgendaFilterItemHolder.this.selectedIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (selectedLocations.contains(location)) {
                            selectedLocations.remove(location);
                            AgendaFilterItemHolder.this.selectedIcon.setVisibility(View.INVISIBLE);
                        } else {
                            selectedLocations.add(location);
                            AgendaFilterItemHolder.this.selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A location row always has location set, so the branch picks the block this
                    // "more" row closes; a track row has location null and expands tracks.
                    if (location != null) {
                        expandLocations();
                    } else {
                        expandTracks();
                    }
                }
            });
        }

        /**
         * Theme styling runs on every bind, so the tinted check bitmap is rebuilt each time a row
         * is shown.
         */
        public void bindViews() {
            themeHelper.styleCard(cardView, Arrays.asList(titleView));
            Bitmap bitmap = BitmapUtils.tint(context, R.drawable.modal_ok, themeHelper.iconColor());
            this.selectedIcon.setImageBitmap(bitmap);
            themeHelper.styleCard(moreView, Arrays.asList(moreView));
            this.separatorView.setBackgroundColor(themeHelper.iconColor());
        }
    }

    public class AgendaFilterHeaderHolder extends BaseViewHolder {

        public final TextView titleView;

        public AgendaFilterHeaderHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.title);
        }

        public void bindViews() {
            // The header's root view (this.itemView) takes the accent style.
            themeHelper.styleAccent(this.itemView, Arrays.asList(this.titleView));
        }
    }

    /**
     * Used by the item holders to tint the check icon.
     */
    private Context context;
    private final LocationFilter locations;
    private final LabelList tracks;
    private final LayoutInflater inflater;
    private final ThemeHelper themeHelper;
    private final LocalizedStrings labelProvider;

    private LabelList selectedTracks = new LabelList();
    private LocationFilter selectedLocations = new LocationFilter();

    private boolean tracksExpanded = false;
    private boolean locationsExpanded = false;

    /**
     * The full track and location lists come from the agenda, while the selection lists are the
     * caller's objects kept by reference, not copies, so toggles change them in place. The initial
     * values given to the selection fields are replaced here.
     */
    public AgendaFilterAdapter(Context context, Agenda data, Level level, String featureId, LabelList tracks, LocationFilter locations) {
        this.context = context;
        this.locations = data.getLocations();
        this.tracks = data.getTracks();

        this.selectedTracks = tracks;
        this.selectedLocations = locations;

        this.inflater = LayoutInflater.from(context);
        this.themeHelper = new ThemeHelper(context, level);
        this.labelProvider = new LocalizedStrings(context, level);
    }

    public LabelList getSelectedTracks() {
        return selectedTracks;
    }

    public LocationFilter getSelectedLocations() {
        return selectedLocations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AgendaFilterItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AgendaFilterItemHolder(inflater.inflate(R.layout.session_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AgendaFilterItemHolder)holder, position);
    }

    /**
     * Maps a flat position onto the two blocks. Example with 6 tracks and 3 locations, collapsed:
     * trackCount is 4, so positions 0 to 3 are tracks and position 5 is location index 5 - 4 = 1.
     */
    public void bindItem(AgendaFilterItemHolder holder, int position) {
        int trackCount = trackCount();

        // Reset before either branch may show it again, so only the final row of a cut block keeps
        // it.
        holder.moreView.setVisibility(View.GONE);

        if (position < trackCount) {

            holder.indicator.setVisibility(View.VISIBLE);

            Label track = tracks.get(position);
            holder.titleView.setText(track.getName());
            holder.track = track;
            holder.location = null;

            // The indicator's background must be a GradientDrawable or this cast fails. Tracks
            // without a colour fall back to the theme's primary colour.
            if (StringUtils.isNotEmpty(track.getColor())) {
                ((GradientDrawable)holder.indicator.getBackground()).setColor(this.themeHelper.parseColor(track.getColor()));
            } else {
                ((GradientDrawable)holder.indicator.getBackground()).setColor(this.themeHelper.primaryColor());
            }

            if (selectedTracks.contains(track)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            // Shown only on the last visible track row when the block was cut: with 6 tracks,
            // position 3 shows it because 4 differs from 6; with 3 tracks nothing is cut and it
            // stays hidden.
            if (!tracksExpanded && position == trackCount - 1 && trackCount != tracks.size()) {
                holder.moreView.setVisibility(View.VISIBLE);
            }
        } else {

            holder.indicator.setVisibility(View.GONE);

            Location location = locations.get(position - trackCount());
            holder.titleView.setText(location.getTitle());
            holder.location = location;
            holder.track = null;

            if (selectedLocations.contains(location)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            int locationCount = locationCount();
            // Same rule for locations, offset by the track rows: with 4 visible tracks and 5
            // locations, position 7 (location index 3) shows "more" because 4 differs from 5.
            if (!locationsExpanded && position == locationCount + trackCount - 1 && locationCount != locations.size()) {
                holder.moreView.setVisibility(View.VISIBLE);
            }
        }

        holder.bindViews();
    }

    /**
     * StickyHeaderDecoration calls this with item positions, so bindHeader decides the title from
     * the same track boundary as getHeaderId.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((AgendaFilterHeaderHolder)holder, position);
    }

    // Header 1 groups the tracks, header 2 the locations
    @Override
    public long getHeaderId(int position) {
        if (position < trackCount()) { return 1; }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return createHeaderViewHolder(viewGroup);
    }

    public AgendaFilterHeaderHolder createHeaderViewHolder(ViewGroup parent) {
        return new AgendaFilterHeaderHolder(inflater.inflate(R.layout.text_header_item, parent, false));
    }

    /**
     * Uses the same boundary test as getHeaderId, so a header's title always matches the block its
     * id groups.
     */
    public void bindHeader(AgendaFilterHeaderHolder holder, int position) {
        if (position < trackCount()) {
            holder.titleView.setText(this.labelProvider.translate("agenda_filter.labels.tracks"));
        } else {
            holder.titleView.setText(this.labelProvider.translate("agenda_filter.labels.locations"));
        }
        holder.bindViews();
    }


    @Override
    public int getItemCount() {
        // Counts only visible rows, so expanding a block raises the count: 6 tracks and 3
        // locations give 7 collapsed and 9 after expandTracks.
        return trackCount() + locationCount();
    }

    // Only the first four tracks are shown until the list is expanded
    private int trackCount() {
        int trackCount = tracks.size();
        if (!tracksExpanded && trackCount > 4) {
            trackCount = 4;
        }
        return trackCount;
    }

    // Only the first four locations are shown until the list is expanded
    private int locationCount() {
        int locationCount = locations.size();
        if (!locationsExpanded && locationCount > 4) {
            locationCount = 4;
        }
        return locationCount;
    }

    /**
     * Rows shift after this, since every location position moves by the added track count, so the
     * whole list is rebound rather than notifying a range.
     */
    public void expandTracks() {
        tracksExpanded = true;
        notifyDataSetChanged();
    }

    public void expandLocations() {
        locationsExpanded = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces the lists rather than emptying them, so the caller's original selection objects
     * keep their entries while the getters return the new, empty lists.
     */
    public void clearFilters() {
        selectedLocations = new LocationFilter();
        selectedTracks = new LabelList();
        this.notifyDataSetChanged();
    }
}
