/*
 * Binds each post of a SocialFeed to a card, reading the feed by position so cards follow the
 * feed's order. Binding sets the user name, a relative time, the text and an optional image loaded
 * with Picasso, and hides the moderation buttons unless the adapter was made in moderating mode.
 * Publish and delete choose the Instagram or tweet call of SocialService by the post's runtime
 * type and report the outcome in a toast. A successful delete also removes the post from the feed
 * object this adapter shares with its creator, then redraws the list.
 */
package io.aida.plato.activities.social;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Arrays;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.activities.common.LocalizedStrings;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.data.Callback;
import io.aida.plato.data.SocialService;
import io.aida.plato.model.InstagramPost;
import io.aida.plato.model.SocialFeed;
import io.aida.plato.model.Tweet;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

/**
 * The posts of the social feed as cards: who posted, when, the text and any picture. For a
 * moderator each card also offers publish and delete, sent through SocialService as a tweet or an
 * Instagram post; a deleted post leaves the list.
 */
public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.PostHolder> {

    private final Context context;
    private final ThemeHelper theme;
    private final LocalizedStrings strings;
    private final SocialService socialService;
    /**
     * This is the same SocialFeed object the caller passed in; delete removes from it directly, so
     * the caller's feed changes too.
     */
    private final SocialFeed feed;
    private final boolean moderating;
    /**
     * Formats post times relative to now (for example "5 minutes ago") in the app's locale.
     */
    private final org.ocpsoft.prettytime.PrettyTime prettyTime;
    /**
     * Created lazily on the first onCreateViewHolder, from the adapter's context.
     */
    private LayoutInflater inflater;

    public SocialAdapter(Context context, Level level, SocialService socialService, SocialFeed feed, boolean moderating) {
        this.context = context;
        this.socialService = socialService;
        this.feed = feed;
        this.moderating = moderating;
        this.theme = new ThemeHelper(context, level);
        this.strings = new LocalizedStrings(context, level);
        this.prettyTime = new org.ocpsoft.prettytime.PrettyTime().setLocale(AppConfig.getLocale(context));
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return new PostHolder(inflater.inflate(R.layout.social_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        // post is final, so the click listeners below keep this exact post rather than a position,
        // which can shift after a delete.
        final Tweet post = feed.get(position);
        holder.name.setText(post.getUserName());
        // A post without a time shows an empty string instead of being passed to PrettyTime.
        holder.time.setText(post.getTime() == null ? "" : prettyTime.format(post.getTime()));
        holder.body.setText(post.getText());
        // Visibility is set on every bind because holders are recycled; without the GONE branch a
        // recycled card would keep the previous post's visible image.
        if (StringUtils.isNotEmpty(post.getImageUrl())) {
            holder.media.setVisibility(View.VISIBLE);
            Picasso.with(context).load(Uri.parse(post.getImageUrl())).into(holder.media);
        } else {
            holder.media.setVisibility(View.GONE);
        }
        // The listeners are set even when the actions are hidden; the container's visibility alone
        // keeps non-moderators from using them.
        holder.actions.setVisibility(moderating ? View.VISIBLE : View.GONE);
        holder.publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish(post);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(post);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feed.size();
    }

    private void publish(Tweet post) {
        Callback<Void> done = new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void value) {
                ToastHelper.showToast(context, strings.get(success ? "social.message.published" : "social.message.publish_error"));
            }
        };
        // Posts that are InstagramPost instances use the Instagram call, and every other post is
        // sent as a tweet.
        if (post instanceof InstagramPost) {
            socialService.publishInstagramPost((InstagramPost) post, done);
        } else {
            socialService.publishTweet(post, done);
        }
    }

    private void delete(final Tweet post) {
        Callback<Void> done = new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void value) {
                // The list is redrawn only if the post was still in the feed; when remove returns
                // false the redraw is skipped, but the toast still shows.
                if (success && feed.remove(post)) {
                    notifyDataSetChanged();
                }
                ToastHelper.showToast(context, strings.get(success ? "social.message.deleted" : "social.message.delete_error"));
            }
        };
        if (post instanceof InstagramPost) {
            socialService.deleteInstagramPost((InstagramPost) post, done);
        } else {
            socialService.deleteTweet(post, done);
        }
    }

    /**
     * Inner (non-static) so its constructor can use the adapter's strings and theme; button labels
     * and card styling are applied once per created view, not on each bind.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView body;
        final ImageView media;
        final View actions;
        final Button publish;
        final Button delete;

        public PostHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            body = (TextView) itemView.findViewById(R.id.body);
            media = (ImageView) itemView.findViewById(R.id.media);
            actions = itemView.findViewById(R.id.actions);
            publish = (Button) itemView.findViewById(R.id.publish);
            delete = (Button) itemView.findViewById(R.id.delete);
            publish.setText(strings.get("social.labels.publish"));
            delete.setText(strings.get("social.labels.delete"));
            theme.styleCard(itemView, Arrays.asList(name, time, body));
        }
    }
}
