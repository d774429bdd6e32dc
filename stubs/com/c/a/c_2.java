// Stand-in for the view-animation library's show animation: a(duration), then a() fades the view in and leaves it visible.
package com.c.a;

import android.view.View;

public class c_2 {

    private final View view;
    private long duration = 300;

    public c_2(View view) {
        this.view = view;
    }

    public c_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    public void a() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
