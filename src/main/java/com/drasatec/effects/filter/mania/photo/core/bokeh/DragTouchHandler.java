package com.drasatec.effects.filter.mania.photo.core.bokeh;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasatec.effects.filter.mania.free.ThirdEditActivity;

/**
 * Drags a TextView inside the area of canvasBitmap. topBound offsets that area vertically.
 */
public final class DragTouchHandler {
    private final Bitmap canvasBitmap;
    private int deltaX;
    private int deltaY;
    private int startRawX = 0;

    private int startRawY = 0;
    private int startLeft = 0;
    private int startTop = 0;
    private final TextView target;
    private int topBound;

    public DragTouchHandler(TextView paramTextView, int paramInt, Bitmap paramBitmap)
    {
        this.target = paramTextView;
        this.topBound = paramInt;
        this.canvasBitmap = paramBitmap;
    }

    public void attachDragListener()
    {
        this.target.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
            {
                // While bokehActive is set, the event is not consumed and passes on to other
                // handlers.
                if (ThirdEditActivity.bokehActive) {
                    return false;
                }
                DragTouchHandler.this.handleDrag(paramAnonymousMotionEvent, paramAnonymousView);
                return true;
            }
        });
    }

    public void handleDrag(MotionEvent event, View view)
    {
        // Each event starts from a copy of the view's current layout params.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                localLayoutParams.topMargin = this.target.getTop();
                localLayoutParams.leftMargin = this.target.getLeft();
                this.startLeft = localLayoutParams.leftMargin;
                this.startTop = localLayoutParams.topMargin;
                view.setLayoutParams(localLayoutParams);
                // Raw coordinates are on screen, so the view's own movement does not shift the
                // reference point.
                this.startRawX = ((int)event.getRawX());
                this.startRawY = ((int)event.getRawY());
                return;
            case MotionEvent.ACTION_MOVE:
                int i = (int)event.getRawX();
                int j = (int)event.getRawY();
                // Raw X is capped at the bitmap width before the offset is taken.
                if (i > canvasBitmap.getWidth()) {
                    i = canvasBitmap.getWidth();
                }
                this.deltaX = (i - this.startRawX);
                this.deltaY = (j - this.startRawY);
                localLayoutParams.leftMargin = (this.startLeft + this.deltaX);
                if (localLayoutParams.leftMargin < 0) {
                    localLayoutParams.leftMargin = 0;
                }
                // Keeps the right edge inside the bitmap. For example, width 800, target 200 and a
                // left of 700 gives 600. A target wider than the bitmap ends up with a negative
                // margin, because this check runs after the floor at 0.
                if (localLayoutParams.leftMargin + this.target.getWidth() > this.canvasBitmap.getWidth()) {
                    localLayoutParams.leftMargin = (this.canvasBitmap.getWidth() - this.target.getWidth());
                }
                localLayoutParams.topMargin = (this.startTop + this.deltaY);
                if (localLayoutParams.topMargin + this.target.getHeight() > this.canvasBitmap.getHeight() + this.topBound) {
                    localLayoutParams.topMargin = (this.canvasBitmap.getHeight() + this.topBound - this.target.getHeight());
                }
                // The top floor is checked last, so topBound wins when the target is taller than
                // the bitmap.
                if (localLayoutParams.topMargin < this.topBound) {
                    localLayoutParams.topMargin = this.topBound;
                }
                view.setLayoutParams(localLayoutParams);
                return;
            // MotionEvent.ACTION_UP. The last position set during the move is kept.
            case 1:
        }
    }
}
