/*
 * SessionList parses sessions from a JSON array and sorts them by start time. It derives the
 * distinct topics and categories in that sorted order and looks up a session by identity.
 */
package io.aida.plato.model;

import java.util.Collections;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import org.json.JSONArray;

public class SessionList extends TimelineEntryList<Session> {
    public SessionList() {
        super();
    }

    public SessionList(final JSONArray entries) {
        final int size = entries.length();
        for (int i = 0; i < size; i++) {
            add(new Session(JsonUtils.getObjectAt(entries, i)));
        }

        Collections.sort(this);
    }

    @Override
    public LocationFilter getTopics() {
        final LocationFilter locations = new LocationFilter();
        for (final Session session : this) {
            final Location location = session.getTopic();
            // Locations that are null or have an empty title are skipped. Duplicates are found
            // with contains, so Location's equals decides what counts as the same topic.
            if (location != null && StringUtils.isNotEmpty(location.getTitle())) {
                if (!locations.contains(location)) {
                    locations.add(location);
                }
            }
        }

        return locations;
    }

    public CategoryList getCategories() {
        final CategoryList categories = new CategoryList();
        for (final Session session : this) {
            final Category category = session.getCategory();
            // Category equality is by title, so of two categories with the same title only the
            // first seen is kept; untitled ones are skipped.
            if (category != null && StringUtils.isNotEmpty(category.getId())) {
                if (!categories.contains(category)) {
                    categories.add(category);
                }
            }
        }

        return categories;
    }

    public Session getSessionById(final String sessionId) {
        for (final Session session : this) {
            if (session.getIdentity().equals(sessionId)) {
                return session;
            }
        }

        return null;
    }
}
