package io.aida.plato.activities.base;

import android.view.View;

/**
 * The view holder under the name this package gives it.
 */
public class BaseViewHolder extends io.aida.plato.activities.common.BaseViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
