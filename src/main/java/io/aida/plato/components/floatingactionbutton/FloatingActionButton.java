/*
 * Draws a round button: setColorNormal gives it a filled oval background of one colour, and
 * setIconDrawable sets the icon, which the CENTER scale type keeps at its own size in the middle.
 */
package io.aida.plato.components.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round button floating over a screen: a circle of the normal colour around an icon.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
    }

    public void setColorNormal(int color) {
        // Each call builds a new oval that fills the view's bounds, so a square view gets a
        // circle.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    public void setIconDrawable(Drawable icon) {
        setImageDrawable(icon);
    }
}
