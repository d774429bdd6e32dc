/*
 * Shows a single image full-screen in a modal. The image comes from the "url" intent extra and is
 * loaded through Picasso into an AspectImageTarget that wraps the layout's image view. There is no
 * mute state here, so updateMuteIcon only finishes setup.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.navigation.BaseModalActivity;
import io.aida.plato.components.aspectviews.AspectImageTarget;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;

public class ShowImageModalActivity extends BaseModalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // The intent must include extras; the "url" entry is passed to Picasso exactly as given.
        String url = extras.getString("url");

        ImageView imageView = (ImageView) findViewById(R.id.image);

        // Picasso delivers the bitmap to the AspectImageTarget rather than directly to the view,
        // so that target decides how the image is placed in the view.
        Picasso
                .with(ShowImageModalActivity.this)
                .load(url)
                .into(new AspectImageTarget(this, imageView, true));

        showContent();
    }



    @Override
    public void initViews() {
    }

    @Override
    public void onSetupDone() {

    }

    @Override
    protected void closeModal() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in,
                R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.show_image;
    }

    @Override
    protected String getTitleText() {
        // The title is this fixed, untranslated string.
        return "Image";
    }

    @Override
    protected void updateMuteIcon() {
        // Nothing needs to load before setup can finish.
        finishSetup();
    }

    @Override
    public void setupListeners() {

    }

}
