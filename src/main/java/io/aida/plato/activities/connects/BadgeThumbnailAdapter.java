/*
 * Shows badges as image-only thumbnails in a RecyclerView. Rows have no click handling. Unlike
 * BadgeAdapter, the theme is applied once in each holder's constructor rather than on every bind.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.model.Badge;
import io.aida.plato.model.BadgeList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.StringUtils;

public class BadgeThumbnailAdapter extends RecyclerView.Adapter<BadgeThumbnailAdapter.ThumbnailViewHolder> {

    /**
     * Positions index into this list, and getItemCount returns its size.
     */
    private final BadgeList badges;
    private final LayoutInflater inflater;
    private final ThemeHelper viewStyler;
    private Context context;
    private Level level;

    public BadgeThumbnailAdapter(Context context, BadgeList badges, Level level) {
        this.context = context;
        this.badges = badges;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.viewStyler = new ThemeHelper(context, level);
    }

    @Override
    public BadgeThumbnailAdapter.ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int i) {
        bindBadge(holder, i);
    }

    /**
     * The row is inflated without attaching it, and RecyclerView attaches it later.
     */
    public ThumbnailViewHolder createHolder(ViewGroup parent, int i) {
        return new ThumbnailViewHolder(inflater.inflate(R.layout.badge_thumbnail_item, parent, false));
    }

    /**
     * Only the image changes between binds; the card styling was already set when the holder was
     * built.
     */
    public void bindBadge(ThumbnailViewHolder holder, int i) {

        Badge badge = badges.get(i);
        holder.badge = badge;

        // Without an image URL the bundled sponsors image is shown instead. RGB_565 halves bitmap
        // memory compared with ARGB_8888 but drops transparency.
        if (StringUtils.hasText(badge.getImageUrl())) {
            com.squareup.picasso.Picasso.with(context).load(badge.getImageUrl()).config(Bitmap.Config.RGB_565).into(holder.image);
        } else {
            com.squareup.picasso.Picasso.with(context).load(R.drawable.sponsors).config(Bitmap.Config.RGB_565).into(holder.image);
        }
    }


    @Override
    public int getItemCount() {
        return badges.size();
    }

    public class ThumbnailViewHolder extends BaseViewHolder {

        public Badge badge;
        public final ImageView image;
        private final RelativeLayout profileCard;

        private final View root;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            root = itemView;

            image = (ImageView) root.findViewById(R.id.image);

            profileCard = (RelativeLayout) root.findViewById(R.id.profile_card);

            // Styling happens here in the constructor, so each recycled holder keeps the profile
            // card look it got when it was created.
            applyStyle();
        }

        public void applyStyle() {
            viewStyler.styleView(profileCard);
        }

    }
}
