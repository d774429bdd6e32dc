/*
 * Shows the splash screen, plays the bundled splash GIF once when there is one, and after a delay
 * hands off to the next screen. In author builds it opens the author home when an author identity
 * is stored and the author login otherwise, then finishes. In other builds it navigates to HOME
 * with the default level.
 */
package io.aida.plato.activities.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.PrefsHelper;
import io.aida.plato.activities.preview.AuthorHomeActivity;
import io.aida.plato.activities.preview.AuthorLoginActivity;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastHelper;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends Activity {


    private int splashDelay = 2000;

    private GifImageView gifView;

    private int gifResId;

    private GifDrawable gifDrawable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        gifView = (GifImageView) findViewById(R.id.splash_gif);

        // getIdentifier returns 0 when no drawable named splash_gif exists, which skips the GIF
        // entirely.
        gifResId = getResources().getIdentifier("splash_gif", "drawable", getPackageName());
        if (gifResId != 0) {
            try {
                gifDrawable= new GifDrawable(getResources(), gifResId);

                gifView.setBackground(gifDrawable);
                // The wait covers one full play of the GIF plus two seconds; for example, a 1500
                // ms GIF gives 3500 ms. Without a GIF, the wait stays at 2000 ms.
                splashDelay = gifDrawable.getDuration()+2000;
                gifView.setVisibility(View.VISIBLE);
                // A loop count of 1 plays the animation once.
                gifDrawable.setLoopCount(1);
                gifDrawable.start();
            } catch (IOException e) {
                // If the GIF fails to load, only a toast is shown; the delay stays at 2000 ms and
                // navigation still happens.
                ToastHelper.showToast(getApplication(),"Error Loading Gif");
            }
        }




        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.isAuthor()) {
                    Intent intent;
                    if (PrefsHelper.getAuthorIdentity(SplashActivity.this) != null) {
                        intent = new Intent(SplashActivity.this, AuthorHomeActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, AuthorLoginActivity.class);
                    }
                    Level level = AppConfig.defaultLevel;
                    new IntentBuilder(intent).putExtra("level", level).build();
                    startActivity(intent);
                    // Only the author branch finishes this activity here.
                    finish();
                } else {
                    Navigator.navigate(Navigator.HOME, SplashActivity.this, AppConfig.defaultLevel);
                }

            }
        }, splashDelay);


    }
}
