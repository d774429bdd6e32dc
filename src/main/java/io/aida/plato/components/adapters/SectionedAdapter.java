package io.aida.plato.components.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * A list adapter over items the subclass groups into sections (a header per group).
 */
public abstract class SectionedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The items as passed in; the subclass groups them into sections.
     */
    protected T data;

    public SectionedAdapter(T items) {
        this.data = items;
    }
}
