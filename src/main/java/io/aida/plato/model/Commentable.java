package io.aida.plato.model;

import java.util.Date;

/**
 * An item of a feed or comment thread: typed ("Post", "Comment", ...), timed, newest first.
 */
public interface Commentable extends Identifiable, Comparable, CardItem {
    Date getTime();

    String getType();

    /**
     * These defaults give null or 0, so an implementation overrides only what it shows.
     */
    default String getPlainText() {
        return null;
    }

    default String getUserName() {
        return null;
    }

    default int getPlaceholderRes() {
        return 0;
    }

    default String getSubtitle() {
        return null;
    }
}
