// Stand-in for Easy Android Animations' show animation: setDuration, then animate() fades the view in and leaves it visible.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeInAnimation {

    private final View view;
    private long duration = 300;

    public FadeInAnimation(View view) {
        this.view = view;
    }

    public FadeInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void animate() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
