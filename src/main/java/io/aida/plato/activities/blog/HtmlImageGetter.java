package io.aida.plato.activities.blog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * The image getter of a post's preview text (BlogAdapter passes it where Html takes one): each
 * image starts empty and is filled in, fitted to the text's width, once Picasso has loaded it.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;
    // Picasso keeps targets weakly; these live as long as the text.
    private final List<Target> targets = new ArrayList<>();

    public HtmlImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        // Zero bounds mean the image takes no space until its bitmap arrives.
        holder.setBounds(0, 0, 0, 0);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // The image is scaled down to the text's inner width, keeping its ratio; for
                // example, 1200x800 into a width of 600 becomes 600x400. The step is skipped while
                // the width is still 0, before layout.
                if (maxWidth > 0 && width > maxWidth) {
                    // Multiplying before dividing keeps the integer result exact for as long as
                    // possible.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                // Level 0 holds nothing, so switching to level 1 is what makes the bitmap show.
                holder.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                holder.setLevel(1);
                holder.setBounds(0, 0, width, height);
                // Setting the same text again makes the TextView measure the new bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.add(target);
        // A null or empty source leaves the empty holder in place, though its target is still
        // kept.
        if (source != null && !source.isEmpty()) {
            Picasso.with(context).load(source).into(target);
        }
        return holder;
    }
}
