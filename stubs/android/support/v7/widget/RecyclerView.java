// Stand-in for support-v7 RecyclerView: a LinearLayout that creates, binds and shows one view holder per adapter item (rows of cells for a grid).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub extends LinearLayout and keeps every item view attached. The real RecyclerView is a
 * ViewGroup whose layout manager creates and attaches only the holders that fit on screen.
 */
public class RecyclerView extends LinearLayout {

    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private boolean refreshing, refreshAgain, scrollPosted;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            for (int i = start; i < start + count; i++) {
                if (refreshing || i >= holders.size() || adapter.getItemViewType(i) != holders.get(i).itemViewType) {
                    refresh();
                    return;
                }
                adapter.bindViewHolder(holders.get(i), i);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        layout.recyclerView = this;
        setOrientation(layout.orientation());
        refresh();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.observers.remove(observer);
            for (ViewHolder holder : holders) adapter.onViewRecycled(holder);
        }
        holders.clear();
        adapter = newAdapter;
        if (adapter != null) adapter.observers.add(observer);
        refresh();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The hint is ignored here, while the real widget uses it to avoid a full layout request when
     * the adapter changes.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        refresh();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        if (decorations.remove(decoration)) refresh();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
        postScrolled();
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    /** Every item is laid out, so the item is brought on screen by its parent, if that scrolls. */
    public void scrollToPosition(int position) {
        if (position >= 0 && position < holders.size()) {
            View item = holders.get(position).itemView;
            item.requestRectangleOnScreen(new android.graphics.Rect(0, 0, item.getWidth(), item.getHeight()), true);
        }
    }

    private void refresh() {
        if (refreshing) {
            refreshAgain = true;
            return;
        }
        refreshing = true;
        try {
            do {
                refreshAgain = false;
                rebuild();
            } while (refreshAgain);
        } finally {
            refreshing = false;
        }
        postScrolled();
    }

    // Binds every item, reusing the holder that had the same position and view type (as a recycled one).
    private void rebuild() {
        removeAllViews();
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        if (adapter != null && layout != null) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder holder = null;
                if (i < old.size() && old.get(i) != null && old.get(i).itemViewType == type) {
                    holder = old.set(i, null);
                }
                if (holder == null) holder = adapter.createViewHolder(this, type);
                holders.add(holder);
                adapter.bindViewHolder(holder, i);
            }
        }
        for (ViewHolder holder : old) {
            if (holder != null && adapter != null) adapter.onViewRecycled(holder);
            if (holder != null) holder.position = NO_POSITION;
        }
        int span = layout == null ? 1 : layout.spanCount();
        LinearLayout row = null;
        int inRow = 0;
        for (int i = 0; i < holders.size(); i++) {
            for (ItemDecoration decoration : decorations) {
                View header = decoration.getHeaderView(this, i);
                if (header != null) {
                    detach(header);
                    addView(header);
                    row = null;
                }
            }
            View item = holders.get(i).itemView;
            detach(item);
            if (span <= 1) {
                addView(item);
                continue;
            }
            if (row == null || inRow == span) {
                row = new LinearLayout(getContext());
                row.setOrientation(getOrientation() == VERTICAL ? HORIZONTAL : VERTICAL);
                addView(row, new LayoutParams(getOrientation() == VERTICAL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                        getOrientation() == VERTICAL ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
                inRow = 0;
            }
            ViewGroup.LayoutParams given = item.getLayoutParams();
            LayoutParams cell = given instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) given)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (getOrientation() == VERTICAL) cell.width = 0; else cell.height = 0;
            cell.weight = 1f;
            row.addView(item, cell);
            inRow++;
        }
        if (row != null) {
            // pads the last grid row so its cells keep the column width
            for (; inRow < span; inRow++) row.addView(new View(getContext()), new LayoutParams(0, 0, 1f));
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    // As the real widget does after a layout pass, listeners hear onScrolled(0, 0) once the items are in place.
    private void postScrolled() {
        if (scrollListeners.isEmpty() || scrollPosted) return;
        scrollPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                scrollPosted = false;
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrolled(RecyclerView.this, 0, 0);
                }
            }
        });
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewRecycled(VH holder) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int start, int count) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) observer.onItemRangeChanged(start, count);
        }

        /**
         * Insertions and removals send onChanged and rebuild the whole list. The real adapter
         * sends onItemRangeInserted or onItemRangeRemoved and can animate just those items.
         */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int start, int count) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int start, int count) {
            onChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView recyclerView;

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        public int getItemCount() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }

        /**
         * This counts every bound holder, while the real layout manager counts only the child
         * views currently attached.
         */
        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.holders.size();
        }
    }

    /**
     * The real ItemDecoration has no getHeaderView; it offers getItemOffsets, onDraw and
     * onDrawOver. Here a header returned for a position is added as its own child before that
     * item.
     */
    public static abstract class ItemDecoration {
        /** The view the list shows above the item at position, or null (used by header decorations). */
        public View getHeaderView(RecyclerView parent, int position) {
            return null;
        }
    }

    public static abstract class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        /**
         * This stub never calls onScrollStateChanged, since nothing scrolls; the real widget calls
         * it as a drag or fling starts and settles.
         */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
