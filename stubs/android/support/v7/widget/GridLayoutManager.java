// Stand-in for support-v7 GridLayoutManager: tells the stand-in RecyclerView to place its items in rows of spanCount cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // The library throws for a spanCount below 1; this stub does not check it.
        this.spanCount = spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
