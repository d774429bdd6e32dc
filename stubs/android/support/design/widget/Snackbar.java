// Stand-in for design-library Snackbar: shows its text (and action label) as a Toast.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public final class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View view;
    private final CharSequence text;
    private final int duration;
    private CharSequence actionText;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        if (view == null) throw new IllegalArgumentException("No suitable parent found from the given view.");
        return new Snackbar(view, text, duration);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        // a Toast takes no clicks, so only the action's label is shown
        actionText = text;
        return this;
    }

    public void show() {
        CharSequence shown = actionText == null ? text : text + " (" + actionText + ")";
        Toast.makeText(view.getContext(), shown, duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
