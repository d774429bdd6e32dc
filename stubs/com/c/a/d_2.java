// Stand-in for the view-animation library's hide animation: a(duration), then a() fades the view out and leaves it gone.
package com.c.a;

import android.view.View;

public class d_2 {

    private final View view;
    private long duration = 300;

    public d_2(View view) {
        this.view = view;
    }

    public d_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    public void a() {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }
}
