package io.aida.plato.model;

/**
 * A feed item that can be liked and commented on; likes go to the URL of its item id.
 */
public interface FeedItem extends Identifiable {
    int getLikesCount();

    int getCommentsCount();

    /**
     * Defaults to the id unless an item overrides it.
     */
    default String getItemId() {
        return getId();
    }

    default String getId2() {
        return getId();
    }
}
