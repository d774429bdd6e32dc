/*
 * Builds one list with two sections, the categories and then the locations found in a session
 * list, each under a sticky text header, and lets the user toggle entries in and out of the
 * selected filters. Each section shows at most four rows until its more row is tapped; positions
 * below the visible category count are categories, and the rest are locations offset by that
 * count. Selection lives in selectedCategories and selectedLocations, which start as the lists
 * passed in and are changed in place by row taps. clearFilters swaps in empty lists, and the
 * getters return whichever lists are current.
 */
package io.aida.plato.activities.event_calendars;

import android.content.Context;
import android.graphics.Bitmap;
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
import io.aida.plato.model.CategoryList;
import io.aida.plato.model.Identifiable;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationFilter;
import io.aida.plato.model.SessionList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;

import java.util.Arrays;

public class FilterAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    private final LocalizedStrings labels;
    /**
     * The full sets of choices, taken once from the sessions and never changed; the selected lists
     * are kept separately.
     */
    private final CategoryList categories;
    private final LocationFilter locations;
    private CategoryList selectedCategories;
    private LocationFilter selectedLocations = new LocationFilter();
    /**
     * The section limits apply while these are false; they only ever switch to true, through the
     * more rows.
     */
    private boolean showAllCategories = false;
    private boolean showAllLocations = false;
    private Context context;

    public FilterAdapter(Context context, SessionList sessions, Level level, String featureId, LocationFilter selectedLocations, CategoryList selectedCategories) {
        this.context = context;
        this.categories = sessions.getCategories();
        this.selectedCategories = selectedCategories;
        this.locations = sessions.getTopics();
        this.selectedLocations = selectedLocations;
        this.inflater = LayoutInflater.from(context);
        this.theme = new ThemeHelper(context, level);
        this.labels = new LocalizedStrings(context, level);
    }


    public LocationFilter getSelectedLocations() {
        return selectedLocations;
    }

    public CategoryList getSelectedCategories() {
        return selectedCategories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterItem((FilterItemViewHolder) holder, position);
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids follow the section boundary: with six categories collapsed to four, positions
        // 0 to 3 get id 1 and position 4 onwards gets id 2, so one header is drawn per section.
        return position < getVisibleCategoryCount() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createTextHeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTextHeader((TextHeaderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // With six categories and three locations, collapsed, this is 4 + 3 = 7 rows.
        return getVisibleCategoryCount() + getVisibleLocationCount();
    }


    private int getVisibleCategoryCount() {
        int size = categories.size();
        // A section of three gives 3, and a section of seven gives 4 until it is expanded.
        return (showAllCategories || size <= 4) ? size : 4;
    }

    private int getVisibleLocationCount() {
        int size = locations.size();
        return (showAllLocations || size <= 4) ? size : 4;
    }

    public FilterItemViewHolder createFilterItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.event_filter_item, parent, false);
        return new FilterItemViewHolder(v);
    }

    public void bindFilterItem(FilterItemViewHolder holder, int position) {

        int visibleCategories = getVisibleCategoryCount();

        // Cleared on every bind because holders are recycled; only the last visible row of a
        // section that still hides entries turns it back on.
        holder.moreView.setVisibility(View.GONE);

        if (position < visibleCategories) {
            Identifiable category = categories.get(position);
            holder.titleView.setText(category.getId());
            holder.category = category;
            holder.location = null;
            if (selectedCategories.contains(category)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            // With six categories collapsed, position 3 is the last visible one and 4 differs from
            // 6, so that row shows the more link.
            if (!showAllCategories && position == (visibleCategories - 1) && visibleCategories != categories.size()) {
                holder.moreView.setVisibility(View.VISIBLE);
            }

        } else {
            // Location rows are offset by the visible category count: with four categories shown,
            // position 4 is location 0.
            Location location = locations.get(position - visibleCategories);
            holder.titleView.setText(location.getTitle());
            holder.location = location;
            holder.category = null;

            if (selectedLocations.contains(location)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }


            int visibleLocations = getVisibleLocationCount();

            // The link goes on the last row overall when some locations are still hidden, for
            // example position 6 with four categories and three of five locations shown.
            if (!showAllLocations && position == (visibleCategories + visibleLocations - 1) && visibleLocations != locations.size()) {
                holder.moreView.setVisibility(View.VISIBLE);
            }
        }

        // Theming runs on every bind, including tinting a fresh tick bitmap.
        holder.bindViews();
    }

    public TextHeaderViewHolder createTextHeaderViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.text_header_item, parent, false);
        return new TextHeaderViewHolder(v);
    }

    public void bindTextHeader(TextHeaderViewHolder holder, int position) {
        // The title is chosen by the same boundary as getHeaderId, so the id and the text agree.
        if (position < getVisibleCategoryCount()) {
            holder.titleView.setText(labels.get("agenda_filter.labels.categories"));
        } else {
            holder.titleView.setText(labels.get("agenda_filter.labels.locations"));
        }

        holder.bindViews();
    }

    /**
     * Expanding changes the category count and so shifts every location position, which is why the
     * whole data set is notified rather than a range.
     */
    public void showAllCategories() {
        showAllCategories = true;
        notifyDataSetChanged();
    }

    public void showAllLocations() {
        showAllLocations = true;
        notifyDataSetChanged();
    }

    /**
     * The lists are replaced rather than emptied, so objects passed in at construction keep their
     * entries; only the getters return the new empty lists.
     */
    public void clearFilters() {
        this.selectedLocations = new LocationFilter();
        this.selectedCategories = new CategoryList();
        notifyDataSetChanged();
    }


    /** Holders **/

    public class FilterItemViewHolder extends BaseViewHolder {

        public final TextView titleView;
        /**
         * Exactly one of location and category is set by each bind; the click handlers use them to
         * tell the row's section.
         */
        public Location location;
        public Identifiable category;
        private final TextView moreView;
        private final View cardView;
        public ImageView selectedIcon;
        private final View separatorView;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            moreView = (TextView) itemView.findViewById(R.id.more);
            cardView = itemView.findViewById(R.id.card);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected);
            separatorView = itemView.findViewById(R.id.card_separator);
            moreView.setVisibility(View.GONE);

            // Toggling changes the selected lists and the tick icon directly without notifying the
            // adapter, since only this row's look changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A set category marks a category row; otherwise the row is a location.
                    if (category != null) {
                        if (selectedCategories.contains(category)) {
                            selectedCategories.remove(category);
                            selectedIcon.setVisibility(View.INVISIBLE);
                        } else {
                            selectedCategories.add(category);
                            selectedIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (selectedLocations.contains(location)) {
                            selectedLocations.remove(location);
                            selectedIcon.setVisibility(View.INVISIBLE);
                        } else {
                            selectedLocations.add(location);
                            selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The more link appears only on a section's last row, and a set location means
                    // it belongs to the locations section.
                    if (location != null) {
                        showAllLocations();
                    } else {
                        showAllCategories();
                    }
                }
            });

        }

        public void bindViews() {
            theme.applyCardTheme(cardView, Arrays.asList(titleView));
            theme.applyCardTheme(moreView, Arrays.asList(moreView));

            // A new tinted bitmap is made on each call, and so on every bind.
            final Bitmap bmp = BitmapUtils.tintedBitmap(context, R.drawable.modal_ok, theme.getSecondaryColor());
            separatorView.setBackgroundColor(theme.getSecondaryColor());
            selectedIcon.setImageBitmap(bmp);
        }



    }

    public class TextHeaderViewHolder extends BaseViewHolder {

        public final TextView titleView;

        public TextHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        public void bindViews() {
            theme.applyHeaderTheme(this.itemView, Arrays.asList(titleView));
        }

    }

}
