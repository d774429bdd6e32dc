/*
 * Holds a chosen track label list and a location filter together; the agenda fragment receives it
 * through the event bus.
 */
package io.aida.plato.activities.agenda;

import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationFilter;

public class FilterSelection {
	public final LabelList tracks;
	public final LocationFilter locations;
	
	public FilterSelection(LabelList tracks, LocationFilter locations) {
		super();
		this.tracks = tracks;
		this.locations = locations;
	}
	
}
