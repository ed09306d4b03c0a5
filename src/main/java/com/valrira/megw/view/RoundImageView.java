/*
 * Clips the image to a rounded rectangle, rebuilding the clip path on every draw from the view's
 * current size.
 */
package com.valrira.megw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/** An ImageView clipped to a rounded rectangle; radii holds the eight corner radii in px. */
public class RoundImageView extends ImageView {
    /**
     * Handed to Path.addRoundRect, which needs at least 8 values: an x and a y radius for each
     * corner, starting top-left and going clockwise.
     */
    private final float[] radii;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, float[] radii) {
        super(context);
        this.radii = radii;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so that size changes take effect. The path and rect are
        // reused so onDraw allocates nothing.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // save and restore keep the clip limited to the image drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
