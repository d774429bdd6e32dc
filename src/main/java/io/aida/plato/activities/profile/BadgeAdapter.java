/*
 * Shows the user's badges in a grid and lets a tap make a badge the current user's chosen one.
 * Each bind loads the badge image with Picasso, using a bundled drawable when the URL is empty,
 * sets the title and shows a check mark only on the badge whose id matches the current user's
 * badge. A tap disables the image, shows the fragment's overlay and asks UserService to set the
 * badge. When the answer comes back and the fragment is still active, the overlay is hidden; on
 * success every item is rebound, a PostEvent is posted and the fragment refreshes its header
 * badge.
 */
package io.aida.plato.activities.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.app.R;
import io.aida.plato.data.Callback;
import io.aida.plato.data.UserService;
import io.aida.plato.model.Badge;
import io.aida.plato.model.BadgeList;
import io.aida.plato.model.User;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

import com.squareup.picasso.Picasso;

public class BadgeAdapter extends RecyclerView.Adapter {

    private final ThemeHelper cardHelper;
    private final LayoutInflater inflater;
    private Context context;
    private final UserService userService;
    private Level level;
    private BadgeList badges;
    /**
     * The owning fragment, used both to show and hide the overlay and to check whether callbacks
     * may still touch the screen.
     */
    private final BadgesFragment listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBadgeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBadgeViewHolder((BadgeViewHolder) holder, position);
    }


    public BadgeAdapter(Context context, BadgeList badges, Level level,
                        BadgesFragment listener) {
        this.badges = badges;
        this.level = level;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cardHelper = new ThemeHelper(context, level);
        this.userService = new UserService(context, level);
        this.listener = listener;
    }

    public BadgeViewHolder createBadgeViewHolder(ViewGroup parent, int viewType) {
        return new BadgeViewHolder(inflater.inflate(R.layout.badge_view_pager_item, parent, false));
    }

    public void bindBadgeViewHolder(BadgeViewHolder holder, int position) {
        // Hidden first because a reused holder may still show the check mark from an earlier
        // badge; it is shown again below only for the matching badge.
        holder.selectedImage.setVisibility(View.GONE);
        // Kept on the holder because the click listener is built once in the constructor and must
        // send the id of whichever badge is bound now.
        holder.badge = badges.get(position);
        if (StringUtils.isNotEmpty(holder.badge.getImageUrl())) {
            Picasso.with(context).load(holder.badge.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.badgeImage);
        } else {
            Picasso.with(context).load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.badgeImage);
        }
        holder.titleView.setText(holder.badge.getTitle());
        // A user with no chosen badge gets no check mark on any item; the current user is read
        // afresh on every bind, so a change made by a tap shows after the next rebind.
        if (userService.getCurrentUser().getBadge() != null &&
                holder.badge.getId().equals(userService.getCurrentUser().getBadge().getId())) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        }
        holder.applyStyle();
    }


    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which this class never replaces.
        return this.badges.size();
    }

    /**
     * Non-static inner class so the holder can reach the adapter's userService, listener,
     * cardHelper and context.
     */
    public class BadgeViewHolder extends BaseViewHolder {

        private final ImageView badgeImage;
        private final TextView titleView;
        private final ImageView selectedImage;

        public View itemView;
        public Badge badge;

        public BadgeViewHolder(View view) {
            super(view);
            this.itemView = view;
            badgeImage = (ImageView) itemView.findViewById(R.id.badge_image);
            selectedImage = (ImageView) itemView.findViewById(R.id.selected_image);
            titleView = (TextView) itemView.findViewById(R.id.title);

            selectedImage.setVisibility(View.GONE);
            badgeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image is disabled while the request runs to block repeat taps; it is
                    // re-enabled once the answer arrives.
                    badgeImage.setEnabled(false);
                    final User currentUser = userService.getCurrentUser();
                    listener.showOverlay();
                    userService.setBadge(currentUser, badge.getId(), new Callback<User>() {
                        @Override
                        public void onResult(boolean success, User result) {
                            // If the fragment is no longer active, the overlay and disabled state
                            // are left as they are; on failure the badge can be tapped again.
                            if (listener.isActive()) {
                                listener.hideOverlay();
                                badgeImage.setEnabled(true);
                                if (success) {
                                    // Rebinding all items moves the check mark, because each bind
                                    // compares against the current user's badge again.
                                    notifyDataSetChanged();
                                    // Posted on the default EventBus so PostEvent subscribers
                                    // elsewhere hear of the change.
                                    de.greenrobot.event.EventBus.getDefault().post(new PostEvent("", "Profile"));
                                    listener.refreshBadge();
                                }
                            }
                        }
                    });
                }
            });

        }

        public void applyStyle() {
            // The check mark bitmap is tinted with the theme colour each time a holder is bound.
            cardHelper.applyStyle(itemView, Arrays.asList(titleView));
            selectedImage.setImageBitmap(BitmapUtils.tintedBitmap(context, R.drawable.checked_balck_filled,
                    cardHelper.getColor()));
        }


    }


}
