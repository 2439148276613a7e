package com.minevan.soundsampler;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * BackgroundDragShadowBuilder
 * Drag shadow that draws the background of the dragged view.
 */
class BackgroundDragShadowBuilder extends View.DragShadowBuilder {
    private static Drawable background;

    /**
     * Constructor.
     * @param v the view
     */
    public BackgroundDragShadowBuilder(View v) {
        super(v);
        background = v.getBackground();
    }

    /**
     * Draws the background only (not image and text) in case of image and text.
     * @param canvas the canvas
     */
    @Override
    public void onDrawShadow(Canvas canvas) {
        // Only the background drawable is drawn, so the view's image and text do not appear in the
        // shadow. Its bounds are set in onProvideShadowMetrics, which the system calls first.
        background.draw(canvas);
    }

    /**
     * Handles metrics
     * @param shadowSize the size
     * @param shadowTouchPoint the touch point within the shadow
     */
    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        // Set the width of the shadow to the width of the original View
        int width = getView().getWidth();

        // Set the height of the shadow to the height of the original View
        int height = getView().getHeight();

        // A drawable draws within its bounds, so they must match the shadow size. E.g. a 200x100
        // view gives a 200x100 shadow held at (100, 50).
        background.setBounds(0, 0, width, height);
        // Set the size parameter's width and height values
        shadowSize.set(width, height);

        // Set the shadow's touch point to the center of the shadow
        shadowTouchPoint.set(width / 2, height / 2);
    }
}
