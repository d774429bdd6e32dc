// Stand-in for design-library Snackbar: a bar at the bottom of the given view's window with the text
// and an optional action; tapping the action calls its listener and closes the bar, which also goes
// away after its duration.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final int duration;

    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            parent.removeView(bar);
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        bar = new LinearLayout(parent.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xff323232);
        int pad = Math.round(14 * parent.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(parent.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Like the real one, it shows in the window's content frame, or else the outermost frame above the view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A CoordinatorLayout on the way is passed over in this stub, unlike the design
            // library, which shows the bar in the first one it meets.
            if (v instanceof FrameLayout) parent = (ViewGroup) v;
            if (v.getId() == android.R.id.content) break;
        }
        if (parent == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new Snackbar(parent, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        TextView action = new TextView(bar.getContext());
        action.setTextColor(0xffffc107);
        action.setAllCaps(true);
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dismiss.run();
            }
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) bar.postDelayed(dismiss, duration == LENGTH_SHORT ? 1500 : 2750);
    }
}
