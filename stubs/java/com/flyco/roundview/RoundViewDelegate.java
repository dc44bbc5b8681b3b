/*
 * Stand-in for FlycoRoundView's RoundViewDelegate: paints the view's background as a
 * GradientDrawable with the colour, stroke and corner radius (dp) set here. A GradientDrawable
 * background from the layout (e.g. a shape with corners) is kept and recoloured.
 */
package com.flyco.roundview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private GradientDrawable background;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    private GradientDrawable background() {
        if (background == null) {
            Drawable current = view.getBackground();
            background = current instanceof GradientDrawable
                    ? (GradientDrawable) current.mutate() : new GradientDrawable();
            view.setBackground(background);
        }
        return background;
    }

    private int dp(float value) {
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }

    public void setBackgroundColor(int color) {
        background().setColor(color);
    }

    public void setStrokeColor(int color) {
        background().setStroke(dp(1), color);
    }

    public void setCornerRadius(int radius) {
        background().setCornerRadius(dp(radius));
    }
}
