// Stand-in for support-v7 LinearLayoutManager: tells the stand-in RecyclerView to stack its items in one direction.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here, while the library lays the items out in reverse order.
        this.orientation = orientation;
    }

    @Override
    int orientation() {
        return orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    // All items are laid out at once, so every item counts as visible.
    public int findFirstVisibleItemPosition() {
        return getChildCount() > 0 ? 0 : RecyclerView.NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        return getChildCount() - 1;
    }
}
