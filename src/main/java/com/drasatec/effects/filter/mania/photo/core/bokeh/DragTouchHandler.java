/*
 * Lets the user drag a TextView around inside the area that a canvas bitmap covers.
 * attachDragListener installs a touch listener that sends events to handleDrag unless
 * ThirdEditActivity.bokehActive is set. On touch-down, handleDrag records the view's position and
 * the raw finger position. Each move then sets new margins as the start position plus the finger's
 * offset, clamped to the bitmap's width and to a band of the bitmap's height that begins at
 * topBound.
 */
package com.drasatec.effects.filter.mania.photo.core.bokeh;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasatec.effects.filter.mania.free.ThirdEditActivity;

public final class DragTouchHandler {
    private final Bitmap canvasBitmap;
    private int deltaX;
    private int deltaY;
    private int startRawX = 0;

    private int startRawY = 0;
    private int startLeft = 0;
    private int startTop = 0;
    private final TextView target;
    /**
     * Vertical offset of the canvas inside the parent; the top margin is kept between this value
     * and this value plus the bitmap height.
     */
    private int topBound;

    public DragTouchHandler(TextView target, int topBound, Bitmap canvasBitmap)
    {
        this.target = target;
        this.topBound = topBound;
        this.canvasBitmap = canvasBitmap;
    }

    public void attachDragListener()
    {
        this.target.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                // While bokehActive is set, the event is not consumed and passes on to other
                // handlers.
                if (ThirdEditActivity.bokehActive) {
                    return false;
                }
                DragTouchHandler.this.handleDrag(event, view);
                return true;
            }
        });
    }

    public void handleDrag(MotionEvent event, View view)
    {
        // Fresh params copied from the view's current ones are built on each event, so only the
        // margins set below change.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Copying the current position into the margins lets later moves be computed
                // relative to where the view was when the touch began.
                params.topMargin = this.target.getTop();
                params.leftMargin = this.target.getLeft();
                this.startLeft = params.leftMargin;
                this.startTop = params.topMargin;
                view.setLayoutParams(params);
                this.startRawX = ((int)event.getRawX());
                this.startRawY = ((int)event.getRawY());
                return;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int)event.getRawX();
                int rawY = (int)event.getRawY();
                // The raw finger X is capped at the bitmap width before the offset is taken, so
                // the finger moving past the right edge adds no further offset.
                if (rawX > canvasBitmap.getWidth()) {
                    rawX = canvasBitmap.getWidth();
                }
                this.deltaX = (rawX - this.startRawX);
                this.deltaY = (rawY - this.startRawY);
                params.leftMargin = (this.startLeft + this.deltaX);
                // The left margin ends up in [0, bitmapWidth - targetWidth]; for example, with a
                // bitmap 500 wide, a target 100 wide, startLeft 350 and a drag of +100, the margin
                // of 450 is cut to 400.
                if (params.leftMargin < 0) {
                    params.leftMargin = 0;
                }
                if (params.leftMargin + this.target.getWidth() > this.canvasBitmap.getWidth()) {
                    params.leftMargin = (this.canvasBitmap.getWidth() - this.target.getWidth());
                }
                params.topMargin = (this.startTop + this.deltaY);
                if (params.topMargin + this.target.getHeight() > this.canvasBitmap.getHeight() + this.topBound) {
                    params.topMargin = (this.canvasBitmap.getHeight() + this.topBound - this.target.getHeight());
                }
                // This lower check runs after the bottom check, so topBound wins when the target
                // is taller than the bitmap.
                if (params.topMargin < this.topBound) {
                    params.topMargin = this.topBound;
                }
                view.setLayoutParams(params);
                return;
            // The last position set during the move is kept.
            case MotionEvent.ACTION_UP:
        }
    }
}
