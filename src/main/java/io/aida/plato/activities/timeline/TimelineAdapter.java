/*
 * Backs the timeline list with one shared list of Commentable items. A TimelineHeader item becomes
 * the header row, which the fragment binds, and every other item becomes an AdaptiveCard. Click
 * listeners are attached once per card in onCreateViewHolder and read card.item at click time, so
 * they act on whatever item onBindViewHolder last bound. Like state comes from two local stores,
 * one for notifications and one for posts, chosen by likesFor. Toggling a like calls the server,
 * updates that store only on success, redraws the row and posts the server's item as a PostEvent.
 */
package io.aida.plato.activities.timeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.AdaptiveCard;
import io.aida.plato.data.Callback;
import io.aida.plato.data.NotificationRepository;
import io.aida.plato.data.PostActions;
import io.aida.plato.data.SocialActionRepository;
import io.aida.plato.model.CardItem;
import io.aida.plato.model.Commentable;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.LikeRecord;
import io.aida.plato.model.PlatoNotification;
import io.aida.plato.model.TimelineHeader;
import io.aida.plato.model.TimelinePostLike;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginCallback;
import io.aida.plato.util.LoginGuard;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline's rows: the header where a post is written, then cards of posts and notifications
 * with author, picture, like (filled once liked here) and comment counts. A long press on one's own
 * post offers to edit or delete it.
 */
public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int CARD = 0;
    private static final int HEADER = 1;

    private final TimelineFragment fragment;
    private final Context context;
    private final Level level;
    private final String featureId;
    private final ThemeHelper theme;
    private final LocalizedStrings strings;
    /**
     * The icons are tinted once with the theme's icon colour and shared by every row.
     */
    private final Bitmap likeIcon;
    private final Bitmap likedIcon;
    private final Bitmap commentIcon;
    /**
     * Stores of like records for posts and for notifications; likesFor picks one per item.
     */
    private final PostActions postLikes;
    private final NotificationRepository notificationLikes;
    /**
     * The live list behind the adapter; getItems hands out this list itself.
     */
    private final List<Commentable> items = new ArrayList<>();

    public TimelineAdapter(TimelineFragment fragment, Level level, String featureId) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.level = level;
        this.featureId = featureId;
        theme = new ThemeHelper(context, level);
        strings = new LocalizedStrings(context, level);
        likeIcon = BitmapUtils.tint(context, R.drawable.like, theme.getIconColor());
        likedIcon = BitmapUtils.tint(context, R.drawable.like_filled, theme.getIconColor());
        commentIcon = BitmapUtils.tint(context, R.drawable.comments, theme.getIconColor());
        postLikes = new PostActions(context, level, featureId);
        notificationLikes = new NotificationRepository(context, level);
    }

    public List<Commentable> getItems() {
        return items;
    }

    public void setItems(List<? extends Commentable> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends Commentable> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    /** Puts the item in place of the listed one of the same type and id; returns whether one was. */
    public boolean replace(Commentable item) {
        // Only the one replaced row is redrawn.
        int index = indexOf(item);
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        }
        return index >= 0;
    }

    public void remove(Commentable item) {
        int index = indexOf(item);
        if (index >= 0) {
            items.remove(index);
            // A removal redraws the whole list.
            notifyDataSetChanged();
        }
    }

    private int indexOf(Commentable item) {
        for (int i = 0; i < items.size(); i++) {
            Commentable listed = items.get(i);
            // A match needs the same type and an equal, non-null id, so a listed item without an
            // id is never matched.
            if (listed.getType().equals(item.getType()) && listed.getId() != null && listed.getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only TimelineHeader items use the header layout; everything else is a card.
        return items.get(position) instanceof TimelineHeader ? HEADER : CARD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == HEADER) {
            View header = inflater.inflate(R.layout.timeline_header, parent, false);
            // The fragment binds the header views once, here; onBindViewHolder returns early for
            // this holder, so it is never rebound.
            fragment.bindHeader(header);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        final AdaptiveCard<CardItem> card = new AdaptiveCard<>(inflater.inflate(R.layout.adaptive_card, parent, false),
                level, context, theme, true, true, false, null);
        final ImageView likeButton = (ImageView) card.itemView.findViewById(R.id.like);
        ImageView commentButton = (ImageView) card.itemView.findViewById(R.id.comment);
        commentButton.setImageBitmap(commentIcon);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // card.item is read at click time, not captured, so the click follows the item
                // bound to the recycled card.
                toggleLike((Commentable) card.item, likeButton);
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments((Commentable) card.item);
            }
        });
        card.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press is taken only on a TimelinePostLike whose author id equals the
                // stored identity; returning false leaves other presses unhandled.
                if (card.item instanceof TimelinePostLike && isOwn((TimelinePostLike) card.item)) {
                    fragment.editPost((TimelinePostLike) card.item);
                    return true;
                }
                return false;
            }
        });
        return card;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Commentable item = items.get(position);
        if (!(holder instanceof AdaptiveCard)) {
            return;
        }
        AdaptiveCard<CardItem> card = (AdaptiveCard<CardItem>) holder;
        card.reset();
        card.bind(position, item);
        final ImageView likeButton = (ImageView) card.itemView.findViewById(R.id.like);
        // The plain icon is set on every bind, since a recycled card may still show the filled one
        // from its previous item.
        likeButton.setImageBitmap(likeIcon);
        // as BlogAdapter: like records are looked up only for a logged-in user
        LoginGuard.runIfLoggedInOnly(context, new LoginCallback() {
            @Override
            public void run() {
                // The icon is filled only for a FeedItem whose id has a like record in its store.
                if (item instanceof FeedItem && likesFor(item).findById(item.getId()) != null) {
                    likeButton.setImageBitmap(likedIcon);
                }
            }
        });
    }

    private SocialActionRepository likesFor(Commentable item) {
        return item instanceof PlatoNotification ? notificationLikes : postLikes;
    }

    private boolean isOwn(TimelinePostLike post) {
        String userId = PrefsHelper.getAttendeeIdentity(context);
        // A missing identity never counts as the owner.
        return userId != null && userId.equals(post.getUser().getId());
    }

    private void openComments(Commentable item) {
        Intent intent = new Intent(context, CommentsModalActivity.class);
        // The comments screen gets the level, the item's id, the feature, the item's type and the
        // item's string form as "data".
        new IntentBuilder(intent).put("level", level).put("identity", item.getId()).put("feature_id", featureId)
                .put("type", item.getType()).put("data", item.toString()).build();
        context.startActivity(intent);
    }

    /**
     * Likes the item, or unlikes it when this user's like is stored here. The like is stored only
     * once the server took it, and the item the server returns is posted as a PostEvent.
     */
    private void toggleLike(final Commentable item, final ImageView likeButton) {
        // Only FeedItems can be liked; other items are ignored without a message.
        if (!(item instanceof FeedItem)) {
            return;
        }
        LoginGuard.runIfLoggedIn(context, level, new LoginCallback() {
            @Override
            public void run() {
                final SocialActionRepository store = likesFor(item);
                // The record pairs the current user's identity with the item's id; the same record
                // is removed or saved below.
                final LikeRecord record = new LikeRecord(new JsonBuilder()
                        .put("user_id", PrefsHelper.getAttendeeIdentity(context))
                        .put("item_id", item.getId())
                        .build());
                // Whether the item is liked is read from the local store before the call, and that
                // one value picks both the server call and the store update.
                final boolean liked = store.findById(item.getId()) != null;
                // The half-transparent button marks the request in flight; full opacity returns on
                // any result.
                likeButton.setAlpha(0.5f);
                Callback<String> done = new Callback<String>() {
                    @Override
                    public void onResult(boolean success, String result) {
                        likeButton.setAlpha(1f);
                        // On failure the local store stays unchanged, so the icon keeps its
                        // previous state.
                        if (!success) {
                            ToastHelper.showToast(context, strings.get("connection.message.error"));
                            return;
                        }
                        if (liked) {
                            store.remove(record);
                        } else {
                            store.saveLocally(record);
                        }
                        // Redrawing the row re-runs the store lookup in onBindViewHolder, which
                        // switches the icon.
                        notifyItemChanged(items.indexOf(item));
                        if (StringUtils.isNotEmpty(result)) {
                            // A non-empty response is posted with the item's type, so other
                            // screens can update that item.
                            de.greenrobot.event.EventBus.getDefault().post(new PostEvent(result, item.getType()));
                        }
                    }
                };
                if (liked) {
                    store.unlikeItem((FeedItem) item, done);
                } else {
                    store.likeItem((FeedItem) item, done);
                }
            }
        });
    }
}
