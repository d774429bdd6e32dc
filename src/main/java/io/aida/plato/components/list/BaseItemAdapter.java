package io.aida.plato.components.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

/**
 * A list adapter over its own copy of the items. Its listener loads them again on reload, and the
 * state view's no_data_container shows while there are none.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A private copy: setItems copies what it is given, so the caller's list is never changed and
     * later edits to it don't show here.
     */
    private final List<Object> items = new ArrayList<>();
    private final AdapterListener listener;
    private final View stateView;

    public BaseItemAdapter(List<?> items, AdapterListener listener, View stateView) {
        this.listener = listener;
        this.stateView = stateView;
        setItems(items);
    }

    public List<Object> getItems() {
        // The live list, not a copy; whoever changes it must notify the adapter.
        return items;
    }

    public void setItems(List<?> newItems) {
        items.clear();
        // A null list empties the adapter.
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
        showState();
    }

    /** Puts the item first, or in place of an equal one already listed. */
    public void addItem(Object item) {
        // Matching uses equals, so a newer version of a listed item replaces it where it is.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(0, item);
        }
        notifyDataSetChanged();
        showState();
    }

    /** Asks the listener to load the items again. */
    public void reload() {
        if (listener != null) listener.onLoadRequested(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void showState() {
        // With no state view, or none holding no_data_container, nothing is shown or hidden.
        View empty = stateView == null ? null : stateView.findViewById(R.id.no_data_container);
        if (empty != null) empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
