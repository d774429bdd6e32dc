package io.aida.plato.components.list;

/**
 * Loads items for a BaseItemAdapter when the adapter asks for them (BaseItemAdapter.reload).
 */
public interface AdapterListener {
    /**
     * Gets the adapter that asked, so one listener can serve several adapters.
     */
    void onLoadRequested(BaseItemAdapter adapter);
}
