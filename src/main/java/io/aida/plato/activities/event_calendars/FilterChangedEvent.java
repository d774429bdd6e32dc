package io.aida.plato.activities.event_calendars;

import io.aida.plato.model.CategoryList;
import io.aida.plato.model.LocationFilter;

/**
 * Event carrying the chosen category and location filters of the event calendar; both empty means
 * no filter.
 */
public class FilterChangedEvent {
    /**
     * The receiving list uses these same objects as its filters and shows the filled icon unless
     * both are empty.
     */
    public final CategoryList categories;
    public final LocationFilter locations;

    public FilterChangedEvent(CategoryList categories, LocationFilter locations) {
        this.categories = categories;
        this.locations = locations;
    }
}
