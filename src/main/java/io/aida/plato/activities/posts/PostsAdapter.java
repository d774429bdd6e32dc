/*
 * Adapts a CommentList to RecyclerView rows, each an AdaptiveCard inflated from the adaptive_card
 * layout. The constructor captures the context, level, a ThemeHelper and a PrettyTime formatter
 * set to the app locale. bindCard fills in each card's time, body, author name and user id, sets
 * the placeholder icon, and starts an avatar load through Picasso. Because holders are reused
 * while a load is still running, the load callback compares the position it started for with
 * holder.position and reloads when they differ.
 */
package io.aida.plato.activities.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.cards.AdaptiveCard;
import io.aida.plato.model.Comment;
import io.aida.plato.model.CommentList;
import io.aida.plato.model.CardItem;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

public class PostsAdapter extends RecyclerView.Adapter<AdaptiveCard<CardItem>> {

    private final ThemeHelper helper;
    private final PlatoApp cardConfig;
    /**
     * Formats each comment's time relative to now, in the locale from AppConfig.
     */
    private org.ocpsoft.prettytime.PrettyTime prettyTime;
    private Context context;
    private Level level;
    private CommentList items;
    private LayoutInflater inflater;

    @Override
    public AdaptiveCard<CardItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AdaptiveCard<CardItem> holder, int position) {
        bindCard(holder, position);
    }

    /**
     * items is kept by reference, and getItemCount reads its size on every call.
     */
    public PostsAdapter(Context context, Level level, CommentList items) {

        this.prettyTime = new org.ocpsoft.prettytime.PrettyTime().setLocale(AppConfig.getLocale(context));

        this.level = level;
        this.items = items;
        this.context = context;
        this.helper = new ThemeHelper(context, level);
        this.cardConfig = level.createStore(context).getCachedConfig();

    }

    /**
     * The inflater is created on the first holder and reused afterwards. Inflating with
     * attachToRoot false leaves attaching the view to RecyclerView.
     */
    public AdaptiveCard<CardItem> createCardHolder(ViewGroup parent, int viewType) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }
        return new AdaptiveCard<>(inflater.inflate(R.layout.adaptive_card, parent, false), level, context, this.helper,
                false,
                false,
                true,
                null);
    }

    /**
     * holder.position and holder.item are set here so that loadImage's callback can detect
     * rebinding and find the current comment's avatar.
     */
    public void bindCard(AdaptiveCard holder, int position) {
        holder.bind();
        holder.iconView.setVisibility(View.VISIBLE);
        Comment comment = items.get(position);
        holder.position = position;
        holder.timeText.setText(prettyTime.format(comment.getTime()));
        // The body is hidden when it is empty, so a recycled card never shows the previous
        // comment's text.
        if(StringUtils.isNotEmpty(comment.getText())) {
            holder.bodyText.setVisibility(View.VISIBLE);
            holder.bodyText.setText(comment.getText());
        } else {
            holder.bodyText.setVisibility(View.GONE);
        }
        holder.userNameText.setText(comment.getUserName());
        holder.item = comment;
        holder.setUserId(comment.getUser().getId());

        // The placeholder is set before loading, so an empty URL or a failed load leaves the
        // placeholder rather than a recycled avatar.
        holder.iconView.setImageResource(comment.getPlaceholderRes());
        loadImage(holder, position, comment.getUser().getAvatarUrl());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: a holder bound at position 3 starts a load and is rebound to position 7 before it
     * finishes. onSuccess then sees 3 != 7 and loads position 7's avatar into the holder.
     */
    private void loadImage(final AdaptiveCard holder, final int position, String url) {
        if (StringUtils.isNotEmpty(url)) {
            // RGB_565 decodes at 2 bytes per pixel instead of 4 and has no alpha channel.
            Picasso.with(context).load(Uri.parse(url)).config(Bitmap.Config.RGB_565).into(holder.iconView, new Callback() {
                @Override
                public void onSuccess() {
                    // the holder was rebound meanwhile, so load the avatar of its current item
                    if (position != holder.position) {
                        loadImage(holder, holder.position, ((Comment) holder.item).getUser().getAvatarUrl());
                    }
                }

                // Failures are ignored, and the placeholder set in bindCard stays in place.
                @Override
                public void onError() {

                }
            });
        }
    }
}
