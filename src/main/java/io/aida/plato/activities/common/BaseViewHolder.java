package io.aida.plato.activities.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder the app's list adapters build their rows from.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Subclasses find their views from itemView.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Styles the row's views; holders call it once their views are found. */
    public void bindViews() {
    }
}
