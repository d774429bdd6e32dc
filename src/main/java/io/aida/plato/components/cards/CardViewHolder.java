package io.aida.plato.components.cards;

import android.content.Context;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.common.ThemeHelper;

/**
 * The adaptive card under the name the profile's card list gives it.
 */
public class CardViewHolder<T> extends AdaptiveCard<T> {
    public CardViewHolder(View itemView, Level level, Context context, ThemeHelper theme, boolean showActions,
                          boolean openOnClick, boolean expanded, BottomSheetLayout bottomSheet) {
        super(itemView, level, context, theme, showActions, openOnClick, expanded, bottomSheet);
    }
}
