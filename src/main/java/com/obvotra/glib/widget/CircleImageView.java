/*
 * Image view that clips its drawing to a circle through the view outline, so any drawable shows
 * round without the bitmap being changed.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cropped to fill the largest circle centred in the view.
 */
public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Center-crop fills the whole view, so the circle has no empty areas inside it.
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The diameter is the shorter side, centred on the longer one; e.g. a 200×120 view
                // gives d=120, l=40, t=0.
                int d = Math.min(view.getWidth(), view.getHeight());
                int l = (view.getWidth() - d) / 2;
                int t = (view.getHeight() - d) / 2;
                outline.setOval(l, t, l + d, t + d);
            }
        });
        setClipToOutline(true);
    }
}
