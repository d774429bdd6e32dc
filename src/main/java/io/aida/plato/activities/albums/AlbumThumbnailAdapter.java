/*
 * Shows the images of one album as square thumbnail cards and opens the tapped image in
 * AlbumImagesPagerModalActivity. onBindViewHolder hands off to bindAlbum. bindAlbum stores the
 * GalleryItem on the holder, starts an asynchronous Picasso load sized to half the screen width,
 * and shows the caption badge only for items that have a caption. The holder's click handler sends
 * the whole album plus the tapped item, so the pager can open at that image and still swipe
 * through the rest. Colors come from one ThemeHelper built from the context and level.
 */
package io.aida.plato.activities.albums;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ThemeHelper;
import io.aida.plato.components.aspectviews.AspectImageTarget;
import io.aida.plato.model.Album;
import io.aida.plato.model.GalleryItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

public class AlbumThumbnailAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    private final ThemeHelper colorScheme;
    private Album album;
    private Level level;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createAlbumViewHolder is the only factory here and always returns
        // an AlbumViewHolder.
        bindAlbum((AlbumViewHolder)viewHolder, position);
    }

    public AlbumThumbnailAdapter(Context context, Album album, Level level) {
        this.album = album;
        this.level = level;
        inflater = LayoutInflater.from(context);
        this.context = context;
        colorScheme = new ThemeHelper(context, level);
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.album_thumbnail, parent, false));
    }

    public void bindAlbum(AlbumViewHolder holder, int position) {
        holder.galleryItem = this.album.getItems().get(position);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Each thumbnail is resized to a square half the display width, matching the two-column
        // grid AlbumFragment sets up; on a 1080-pixel-wide display that is 540 by 540. The
        // AspectImageTarget receives the bitmap for coverImage.
        Picasso.with(context).load(Uri.parse(holder.galleryItem.getUrl())).resize(display.getWidth() / 2, display.getWidth() / 2).into(new AspectImageTarget(context, holder.coverImage, true));

        // Visibility is set on both branches because holders are recycled; without the GONE
        // branch, a badge left over from a previous captioned item would stay visible.
        if(StringUtils.isNotBlank(holder.galleryItem.getCaption())){
            holder.captionCard.setVisibility(View.VISIBLE);
        }else{
            holder.captionCard.setVisibility(View.GONE);
        }
        holder.applyStyle();
    }

    @Override
    public int getItemCount() {
        return this.album.getItems().size();
    }



    public class AlbumViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView coverImage;
        public GalleryItem galleryItem;
        private final RelativeLayout titleCard, captionCard;
        private final ImageView captionImage;
        public View itemView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.coverImage = (ImageView) this.itemView.findViewById(R.id.image);
            this.captionImage = (ImageView) this.itemView.findViewById(R.id.caption);
            this.titleCard = (RelativeLayout) this.itemView.findViewById(R.id.title_card);
            this.captionCard = (RelativeLayout) this.itemView.findViewById(R.id.caption_card);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, AlbumImagesPagerModalActivity.class);
            new IntentBuilder(intent).put("level", level).put("album", album.toString()).put("gallery_item", galleryItem.toString()).build();
            context.startActivity(intent);
        }

        public void applyStyle() {
            itemView.setBackgroundColor(colorScheme.getBackgroundColor());
            // Both gradient stops are the accent color, so the caption badge is a solid accent
            // fill.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colorScheme.getAccentColor(), colorScheme.getAccentColor()});
            captionCard.setBackground(gd);
            // applyStyle runs on every bind, so the tinted caption bitmap is rebuilt each time a
            // card is shown.
            captionImage.setImageBitmap(BitmapUtils.getTintedBitmap(context, R.drawable.caption_black_filled, colorScheme.getTextColor()));
        }


    }
}
