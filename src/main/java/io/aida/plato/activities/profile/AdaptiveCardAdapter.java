/*
 * Feeds a list of Commentable items into a RecyclerView as AdaptiveCard holders. The constructor
 * hands the items, listener and state view to BaseItemAdapter and builds one ThemeHelper that
 * every card shares. onCreateViewHolder inflates the adaptive_card layout into a new card, and
 * onBindViewHolder casts the holder back, takes the item at that position from getItems(), resets
 * the card and binds it.
 */
package io.aida.plato.activities.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.app.R;
import io.aida.plato.components.list.AdapterListener;
import io.aida.plato.components.list.BaseItemAdapter;
import io.aida.plato.components.cards.AdaptiveCard;
import io.aida.plato.model.Commentable;
import io.aida.plato.model.CommentableList;
import io.aida.plato.model.LevelConfig;

public class AdaptiveCardAdapter extends BaseItemAdapter {

    private final ThemeHelper cardHelper;
    private final LayoutInflater inflater;
    private Context context;
    private final LevelConfig config;
    private Level level;
    private final BottomSheetLayout bottomSheet;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((AdaptiveCard) holder, position);
    }


    public AdaptiveCardAdapter(Context context, Level level, CommentableList items, AdapterListener adapterListener, View stateView,
                               BottomSheetLayout bottomSheet) {
        super(items, adapterListener, stateView);
        this.level = level;
        this.bottomSheet = bottomSheet;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cardHelper = new ThemeHelper(context, level);
        this.config = level.createStore(context).getCachedConfig();
    }

    public AdaptiveCard<Commentable> createCardViewHolder(ViewGroup parent, int viewType) {
        // Every card gets the same three flags, theme helper and bottom sheet, so all cards in
        // this list are set up alike.
        return new AdaptiveCard<>(inflater.inflate(R.layout.adaptive_card, parent, false),
                level, context, cardHelper, true, true, false, bottomSheet);
    }

    public void bindCardViewHolder(AdaptiveCard cardHolder, int position) {
        // The cast assumes each element of the list is a Commentable; any other type throws
        // ClassCastException here.
        Commentable card = (Commentable) getItems().get(position);
        // RecyclerView reuses holders for other positions, so reset is called before each bind.
        cardHolder.reset();
        cardHolder.bind(position, card);
    }


}
