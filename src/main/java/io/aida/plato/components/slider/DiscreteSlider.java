/*
 * Maps a SeekBar onto tick indexes: progress is the position, and setTickMarkCount sets the
 * maximum to the count minus one. The listener hears only changes made by the user's touch. The
 * two colour setters tint the unfilled and the filled parts of the track.
 */
package io.aida.plato.components.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider over a fixed number of tick marks; its position is the index of the chosen mark, from
 * 0 to the tick mark count minus one.
 */
public class DiscreteSlider extends SeekBar {

    private OnDiscreteSliderChangeListener listener;

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }

    public DiscreteSlider(Context context) {
        this(context, null);
    }

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setPosition also raises onProgressChanged, but with fromUser false, so changes
                // made in code are not reported.
                if (fromUser && listener != null) {
                    listener.onPositionChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setTickMarkCount(int tickMarkCount) {
        // Clamped so that a count of 0 or 1 gives a maximum of 0 rather than a negative one; 5
        // ticks give positions 0 to 4.
        setMax(Math.max(tickMarkCount - 1, 0));
    }

    public void setPosition(int position) {
        setProgress(position);
    }

    public int getPosition() {
        return getProgress();
    }

    public void setBackdropFillColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setBackdropStrokeColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        this.listener = listener;
    }
}
