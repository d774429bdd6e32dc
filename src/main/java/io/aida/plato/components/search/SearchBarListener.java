package io.aida.plato.components.search;

/**
 * Told what happens in a SearchBar.
 */
public abstract class SearchBarListener {
    /**
     * Called each time the field gains focus, not only the first time.
     */
    protected abstract void onOpen();

    protected abstract void onClear();

    protected abstract void onQueryChanged(String term);
}
