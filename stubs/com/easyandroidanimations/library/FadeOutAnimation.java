// Stand-in for Easy Android Animations' hide animation: setDuration, then animate() fades the view out and leaves it gone.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeOutAnimation {

    private final View view;
    private long duration = 300;

    public FadeOutAnimation(View view) {
        this.view = view;
    }

    public FadeOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }
}
