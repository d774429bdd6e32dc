/*
 * An ImageView, center-cropped, whose measured height follows a stored aspect ratio. The ratio
 * comes from setAspectRatio, called directly or by AspectImageTarget when setCover loads a picture
 * while no ratio is set yet; onMeasure then derives the height from the measured width.
 */
package io.aida.plato.components.aspectviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.aida.plato.model.CoverImages;

/**
 * An image as tall as its width gives at its aspect ratio (that of the loaded picture unless set).
 */
public class CoverImageView extends ImageView {
    /**
     * Zero in either field means no ratio, and onMeasure then keeps the normal measured size.
     */
    private int ratioWidth;
    private int ratioHeight;

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        // Asks for a new layout so onMeasure runs with the new ratio.
        requestLayout();
    }

    /** Shows the first cover image. */
    public void setCover(CoverImages cover) {
        // Only the first cover image is used; a null or empty cover, or a blank URL, clears the
        // view.
        String url = cover == null || cover.isEmpty() ? null : cover.getImages().get(0);
        if (url == null || url.trim().isEmpty()) {
            setImageDrawable(null);
            return;
        }
        // The bitmap's ratio is applied only while none is set, so a preset ratio wins and later
        // covers keep the first picture's ratio.
        Picasso.with(getContext()).load(url).into(new AspectImageTarget(getContext(), this, ratioWidth == 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = getMeasuredWidth();
            // Integer division truncates: a width of 1080 at 1200:800 gives 1080 * 800 / 1200 =
            // 720.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        }
    }
}
