/*
 * Shows a ConversationList in a RecyclerView, one row per conversation, and opens the matching
 * modal screen when a row is tapped. onBindViewHolder copies the conversation, and the user found
 * for the stored attendee identity, into the view holder. The holder's click listener later reads
 * those fields to build the intent. updateConversation writes into the same list object the
 * adapter was given, then asks RecyclerView to redraw only the changed row.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.model.Chat;
import io.aida.plato.model.CommentItem;
import io.aida.plato.model.Conversation;
import io.aida.plato.model.ConversationList;
import io.aida.plato.model.User;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ThemeHelper themeHelper;
    private final ConversationList conversations;
    /**
     * Passed to the theme helper and into every intent a row starts, so the opened screen gets the
     * same level.
     */
    private Level level;

    public ConversationsAdapter(Context context, ConversationList conversations, Level level) {
        this.context = context;
        this.conversations = conversations;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.themeHelper = new ThemeHelper(context, level);
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.conversations_item, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ConversationViewHolder holder, int position) {
        final Conversation conversation = conversations.get(position);
        // Stored on the holder because its click listener is created once per holder and must act
        // on whichever conversation the recycled row now shows.
        holder.conversation = conversation;

        User user = conversation.findUser(PrefsHelper.getAttendeeIdentity(context));
        holder.user = user;

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // between read and unread conversations.
        if (conversation.getUnreadCount() > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(String.valueOf(conversation.getUnreadCount()));
        } else {
            holder.unreadView.setVisibility(View.INVISIBLE);
        }

        if (user != null) {
            holder.nameView.setText(user.getName());
            holder.statusView.setText(user.getStatus());

            // Users without an avatar URL get the bundled default profile image; RGB_565 uses half
            // the bitmap memory of ARGB_8888 but drops transparency.
            if (StringUtils.isNotEmpty(user.getAvatarUrl())) {
                Picasso.with(context)
                        .load(user.getAvatarUrl())
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.avatarView);
            } else {
                Picasso.with(context)
                        .load(R.drawable.profile_default)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.avatarView);
            }
        } else {
            // When no user is found, the app icon stands in for an avatar and the conversation
            // title for a name.
            Picasso.with(context)
                    .load(R.mipmap.ic_launcher)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.avatarView);

            holder.nameView.setText(conversation.getTitle());
            // Cleared explicitly because a recycled holder still shows the status from its last
            // binding.
            holder.statusView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public class ConversationViewHolder extends BaseViewHolder {
        public final TextView nameView;
        public final TextView statusView;
        public final ImageView avatarView;
        public final TextView unreadView;
        private final View itemView;
        public Conversation conversation;
        public User user;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView) this.itemView.findViewById(R.id.name);
            this.statusView = (TextView) this.itemView.findViewById(R.id.status);
            this.avatarView = (ImageView) this.itemView.findViewById(R.id.image);
            this.unreadView = (TextView) this.itemView.findViewById(R.id.unread);

            setupTypefaces();

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares exact classes, so only direct instances of Chat or CommentItem open
                    // a screen; any other Conversation type, subclasses included, ignores the tap.
                    if (conversation.getClass().equals(Chat.class)) {
                        Intent intent = new Intent(context, ConversationModalActivity.class);
                        IntentBuilder builder = new IntentBuilder(intent);
                        // A chat opens ConversationModalActivity with the conversation id plus the
                        // id and name of the user bound to this row.
                        builder.putExtra("level", level)
                                .putExtra("conversation_id", conversation.getId())
                                .putExtra("to_id", user.getId())
                                .putExtra("name", user.getName());

                        builder.apply();
                        context.startActivity(intent);
                    } else if (conversation.getClass().equals(CommentItem.class)) {
                        // Comment items open CommentsModalActivity keyed by the item's identity
                        // and type instead of the conversation id.
                        CommentItem item = (CommentItem) conversation;
                        Intent intent = new Intent(context, CommentsModalActivity.class);
                        IntentBuilder builder = new IntentBuilder(intent);
                        builder.putExtra("level", level)
                                .putExtra("identity", item.getIdentity())
                                .putExtra("type", item.getType());
                        builder.apply();
                        context.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Called from the constructor, so styling happens once per holder rather than on every
         * bind.
         */
        public void setupTypefaces() {
            themeHelper.styleViews(itemView, Arrays.asList(nameView, statusView));
            themeHelper.styleBadge(unreadView, Arrays.asList(unreadView));
        }
    }

    /**
     * Replaces the entry whose id matches the given conversation and redraws only that row; a null
     * conversation or an unknown id changes nothing. For ids [a, b, c] and an update with id b,
     * the loop stops at i = 1, sets element 1 and notifies position 1. If ids repeat, only the
     * first match is replaced.
     */
    public void updateConversation(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        // -1 means not found, since valid positions start at zero.
        int position = -1;
        for (int i = 0; i < conversations.size(); i++) {
            if (conversation.getId().equals(conversations.get(i).getId())) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            conversations.set(position, conversation);
            notifyItemChanged(position);
        }
    }

}
