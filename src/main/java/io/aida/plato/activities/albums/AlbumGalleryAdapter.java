/*
 * Binds an AlbumList to a RecyclerView of cover cards, one card per album, and opens the tapped
 * album in AlbumModalActivity. onCreateViewHolder and onBindViewHolder hand off to
 * createGalleryItemViewHolder and bindItem. bindItem stores the album on the holder so the
 * holder's click handler can serialize it into the Intent together with level and featureId.
 * Colors for every card come from one ThemeHelper built from the context and level in the
 * constructor.
 */
package io.aida.plato.activities.albums;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.Album;
import io.aida.plato.model.AlbumList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;

public class AlbumGalleryAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    private final ThemeHelper colorScheme;
    private final AlbumList items;
    private Level level;
    private String featureId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createGalleryItemViewHolder is the only factory here and always
        // returns a GalleryItemViewHolder.
        bindItem((GalleryItemViewHolder)viewHolder, position);
    }

    public AlbumGalleryAdapter(Context context, AlbumList items, Level level, String featureId) {
        this.items = items;
        this.level = level;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;
        colorScheme = new ThemeHelper(context, level);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public GalleryItemViewHolder createGalleryItemViewHolder(ViewGroup parent, int viewType) {
        return new GalleryItemViewHolder(inflater.inflate(R.layout.gallery_item_thumbnail, parent, false));
    }

    /**
     * position indexes items directly, so it must lie within 0..size()-1, which RecyclerView keeps
     * by asking getItemCount. The holder's album is replaced on each rebind, so a recycled card
     * always opens the album it currently shows.
     */
    public void bindItem(GalleryItemViewHolder holder, int position) {
        holder.album = this.items.get(position);
        holder.coverImage.setCover(holder.album.getCover());
        holder.titleText.setText(holder.album.getTitle());
        holder.applyStyle();
    }

    public class GalleryItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        public CoverImageView coverImage;
        public Album album;

        private final RelativeLayout titleCard, captionCard;
        public TextView titleText;
        public View itemView;

        public GalleryItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.coverImage = (CoverImageView) this.itemView.findViewById(R.id.image);
            this.titleCard = (RelativeLayout) this.itemView.findViewById(R.id.title_card);
            this.captionCard = (RelativeLayout) this.itemView.findViewById(R.id.caption_card);
            // The caption card is hidden for every gallery card, so only the title strip is shown
            // over the cover.
            captionCard.setVisibility(View.GONE);
            titleText = (TextView) this.itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, AlbumModalActivity.class);
            // The album travels as its toString text, which AlbumModalActivity parses back with
            // JsonUtils.parseObject.
            new IntentBuilder(intent).put("level", level).put("album", album.toString()).put("feature_id", featureId).build();
            context.startActivity(intent);
        }

        public void applyStyle() {
            itemView.setBackgroundColor(colorScheme.getBackgroundColor());
            // The title card gets a bottom-to-top gradient, running from gradientStart at its
            // bottom edge to gradientEnd at its top.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorScheme.getGradientStart(), colorScheme.getGradientEnd()});
            titleCard.setBackground(gd);
            titleText.setTextColor(colorScheme.getTextColor());

        }

    }
}
