/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget): a SeekBar that also takes float max/progress.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        // Rounds to a whole number here, as setProgress below does, while the library's
        // IndicatorSeekBar keeps float max and progress.
        setMax(Math.round(max));
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
