/*
 * RecyclerView view holder that fills the adaptive_card layout from whichever item interfaces the
 * item implements. setItem applies them in a fixed order, Commentable for name, time, text and
 * placeholder icon, then Displayable for icon and image, then TimelinePostLike for avatar, author
 * id and picture, then FeedItem for counts, so later steps overwrite fields set by earlier ones.
 * bind applies the theme and the display options fixed at construction, and reset clears what an
 * earlier item left behind. Taps on the icon or name open the user modal when an author id is
 * known; with openOnClick a tap on the card opens the item modal.
 */
package io.aida.plato.components.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.squareup.picasso.Picasso;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.Arrays;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.posts.TimelineItemModalActivity;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.common.Displayable;
import io.aida.plato.model.CardItem;
import io.aida.plato.model.Commentable;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.TimelinePostLike;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;

/**
 * A card (layout adaptive_card) for a post, comment or notification: author or title with icon,
 * time, text, picture, and like and comment counts. showActions shows the counts bar, openOnClick
 * opens the item in its modal when tapped, expanded shows the whole text.
 */
public class AdaptiveCard<T> extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView userNameText;
    public final TextView timeText;
    public final TextView bodyText;
    public final CoverImageView mediaView;
    public final TextView likesText;
    public final TextView commentsText;
    /**
     * Set by an unchecked cast in setItem, so T must match the CardItem passed in.
     */
    public T item;
    /**
     * The position as last given to setItem.
     */
    public int position;

    private final View actionsContainer;
    private final Level level;
    private final Context context;
    private final ThemeHelper theme;
    private final boolean showActions;
    private final boolean expanded;
    private final PrettyTime prettyTime;
    /**
     * Set from a post's author or by setUserId; while null, taps on the icon or name do nothing.
     */
    private String userId;

    public AdaptiveCard(View itemView, Level level, Context context, ThemeHelper theme, boolean showActions,
                        boolean openOnClick, boolean expanded, BottomSheetLayout bottomSheet) {
        super(itemView);
        this.level = level;
        this.context = context;
        this.theme = theme;
        this.showActions = showActions;
        this.expanded = expanded;
        // Formats item times as relative phrases in the app's locale.
        prettyTime = new PrettyTime().setLocale(AppConfig.getLocale(context));
        iconView = (ImageView) itemView.findViewById(R.id.image);
        userNameText = (TextView) itemView.findViewById(R.id.name);
        timeText = (TextView) itemView.findViewById(R.id.time);
        bodyText = (TextView) itemView.findViewById(R.id.body);
        mediaView = (CoverImageView) itemView.findViewById(R.id.media);
        likesText = (TextView) itemView.findViewById(R.id.like_count);
        commentsText = (TextView) itemView.findViewById(R.id.comments_count);
        actionsContainer = itemView.findViewById(R.id.actions_container);
        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUser();
            }
        };
        iconView.setOnClickListener(openUser);
        userNameText.setOnClickListener(openUser);
        if (openOnClick) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem();
                }
            });
        }
    }

    /** Styles the card for the theme and shows or hides its counts bar. */
    public void bind() {
        theme.styleCard(itemView, Arrays.asList(userNameText, bodyText, likesText, commentsText));
        timeText.setTextColor(theme.getSecondaryTextColor());
        actionsContainer.setVisibility(showActions ? View.VISIBLE : View.GONE);
        // A collapsed card shows at most 4 lines of text.
        bodyText.setMaxLines(expanded ? Integer.MAX_VALUE : 4);
    }

    /**
     * Styling comes before content, so setItem's changes are not undone by bind.
     */
    public void bind(int position, CardItem item) {
        bind();
        setItem(position, item);
    }

    /** Clears what an earlier item left on a reused card. */
    public void reset() {
        // Needed because setItem only sets what the new item provides: without it a notification
        // bound after a post would keep that post's picture and author id.
        item = null;
        userId = null;
        userNameText.setText("");
        timeText.setText("");
        bodyText.setText("");
        likesText.setText("");
        commentsText.setText("");
        iconView.setImageDrawable(null);
        mediaView.setImageDrawable(null);
        mediaView.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    public void setItem(int position, CardItem item) {
        this.position = position;
        this.item = (T) item;
        // Null for items that are not Displayable, which skips every Displayable fallback below.
        Displayable shown = item instanceof Displayable ? (Displayable) item : null;
        if (item instanceof Commentable) {
            Commentable entry = (Commentable) item;
            String name = entry.getUserName();
            // Prefers the user name, then the display title, else an empty string.
            userNameText.setText(name != null ? name : shown != null ? shown.getDisplayTitle() : "");
            timeText.setText(entry.getTime() == null ? "" : prettyTime.format(entry.getTime()));
            String text = entry.getPlainText();
            bodyText.setText(text != null ? text : shown != null ? shown.getTextOrDefault() : "");
            // A placeholder of 0 means none, and the icon is left as it is.
            if (entry.getPlaceholderRes() != 0) iconView.setImageResource(entry.getPlaceholderRes());
        }
        if (shown != null) {
            // A Displayable icon replaces the placeholder set just above.
            if (shown.getIconResId() != 0) iconView.setImageResource(shown.getIconResId());
            String image = shown.getImageUrl();
            mediaView.setVisibility(image == null || image.isEmpty() ? View.GONE : View.VISIBLE);
            // Loaded straight into the view, not through AspectImageTarget, so the stored ratio is
            // not changed here.
            if (image != null && !image.isEmpty()) Picasso.with(context).load(image).into(mediaView);
        }
        if (item instanceof TimelinePostLike) {
            // a post shows its author's avatar and its picture
            TimelinePostLike post = (TimelinePostLike) item;
            // A post must carry a user, as getUser() is dereferenced without a check.
            userId = post.getUser().getId();
            String avatar = post.getUser().getAvatarUrl();
            // The placeholder shows while the avatar loads; with no avatar the icon keeps what the
            // earlier steps set.
            if (avatar != null && !avatar.isEmpty()) Picasso.with(context).load(avatar).placeholder(post.getPlaceholderRes()).into(iconView);
            String image = post.getImageUrl();
            // The post's own picture decides the media view's visibility, replacing the
            // Displayable result.
            mediaView.setVisibility(image == null || image.isEmpty() ? View.GONE : View.VISIBLE);
            if (image != null && !image.isEmpty()) Picasso.with(context).load(image).into(mediaView);
        }
        if (item instanceof FeedItem) {
            // Zero counts show as blank text.
            likesText.setText(count(((FeedItem) item).getLikesCount()));
            commentsText.setText(count(((FeedItem) item).getCommentsCount()));
        }
    }

    /** The author, whose profile opens from the icon or name. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String count(int count) {
        // 0 gives "", 12 gives "12".
        return count == 0 ? "" : String.valueOf(count);
    }

    private void openUser() {
        if (userId == null) return;
        Intent intent = new Intent(context, UserModalActivity.class);
        // The user extra is a JSON string holding only the id, next to the level.
        new IntentBuilder(intent).put("level", level).put("user", new JsonBuilder().put("id", userId).build().toString()).build();
        context.startActivity(intent);
    }

    private void openItem() {
        // Items that are not Commentable have no type or id to open, so the tap does nothing.
        if (!(item instanceof Commentable)) return;
        Commentable entry = (Commentable) item;
        Intent intent = new Intent(context, TimelineItemModalActivity.class);
        // The modal receives the item's type, its id and its full string form as data.
        new IntentBuilder(intent).put("level", level).put("type", entry.getType())
                .put("item_id", entry.getId()).put("data", item.toString()).build();
        context.startActivity(intent);
    }
}
