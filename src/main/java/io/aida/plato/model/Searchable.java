package io.aida.plato.model;

/**
 * Items a search box can filter; an item overrides whichever of the two checks it answers.
 */
public interface Searchable {
    default boolean matches(String query) {
        return false;
    }

    /**
     * Falls back to matches, so an item overriding only matches answers both.
     */
    default boolean matchesSearch(String query) {
        return matches(query);
    }
}
