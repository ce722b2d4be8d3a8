/*
 * Places bokeh overlay images on top of the photo being edited and lets a seek bar set the opacity
 * of the newest overlay. A tap on a grid item decodes the chosen drawable and wraps it in a
 * ZoomImageView. That view takes the next numeric view id and is added to the activity's image
 * container, its bokeh stack and lastOverlayView. The opacity seek bar acts on lastOverlayView
 * only once a bitmap exists, so it does nothing before the first tap. clearTouchListeners walks
 * the same id range to detach touch handling from every overlay added so far.
 */
package com.drasatec.effects.filter.mania.photo.core.bokeh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.tordeto.widget.ZoomImageView;
import com.drasatec.effects.filter.mania.free.R;
import com.drasatec.effects.filter.mania.free.ThirdEditActivity;

public final class BokehOverlayController implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    public static boolean initialized = false;
    private final int[] bokehResIds;
    public Bitmap bitmap;
    private Context context;
    private ImageView imageView;
    private final Resources resources;
    private int nextViewId;
    private ThirdEditActivity activity;
    public int progress;
    private RelativeLayout seekBarLayout;
    /**
     * Static, so all controller instances share it; it is replaced by each grid tap.
     */
    public static ZoomImageView overlayView;
    public BokehOverlayController(Context context, final Resources resources, ImageView imageView) {
        // Starting at 11 matches the lower end of the loop in clearTouchListeners; each new
        // overlay takes the current value and then raises it by one.
        this.nextViewId = 11;
        // Indexed by grid position, so the grid must list its 35 entries in this same order; a
        // position of 35 or more throws ArrayIndexOutOfBoundsException.
        this.bokehResIds = new int[] {R.drawable.bokehfilter6,R.drawable.bokehfilter1,R.drawable.bokehfilter22,R.drawable.bokehfilter2,R.drawable.bokehfilter3,R.drawable.bokehfilter9,R.drawable.bokehfilter4,R.drawable.bokehfilter5,R.drawable.bokehfilter7,R.drawable.bokehfilter8,R.drawable.bokehfilter10,R.drawable.bokehfilter11,R.drawable.bokehfilter12,R.drawable.bokehfilter13,R.drawable.bokehfilter14,R.drawable.bokehfilter15,R.drawable.bokehfilter16,R.drawable.bokehfilter32,R.drawable.bokehfilter33,R.drawable.bokehfilter34,R.drawable.bokehfilter35,R.drawable.bokehfilter17,R.drawable.bokehfilter18,R.drawable.bokehfilter19,R.drawable.bokehfilter20,R.drawable.bokehfilter21,R.drawable.bokehfilter23,R.drawable.bokehfilter24,R.drawable.bokehfilter25,R.drawable.bokehfilter26,R.drawable.bokehfilter27,R.drawable.bokehfilter28,R.drawable.bokehfilter29,R.drawable.bokehfilter30,R.drawable.bokehfilter31};
        this.context = context;
        // The context must be a ThirdEditActivity, or this cast throws ClassCastException; the
        // controller then registers itself on the opacity seek bar so changes reach
        // onProgressChanged.
        this.activity = ((ThirdEditActivity)context);
        this.resources = resources;
        this.imageView = imageView;
        this.seekBarLayout = this.activity.findViewById(R.id.seekbar_layout_bokeh_filter);
        ((SeekBar)this.activity.findViewById(R.id.opacity_seekbar_shape)).setOnSeekBarChangeListener(this);
    }

    public void clearTouchListeners() {
        // Overlay views are given ids from 11 upward
        for (int i = 11; i < this.nextViewId; i++) {
            // Ids that no view in the activity holds return null and are skipped.
            View view = this.activity.findViewById(i);
            if (view != null) {
                view.setOnTouchListener(null);
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.okBokehFilterView.setClickable(true);
        this.seekBarLayout.setVisibility(View.VISIBLE);
        bitmap = BitmapFactory.decodeResource(resources, bokehResIds[position]);
        // The decoded resource is replaced with a mutable ARGB_8888 copy before it is given to the
        // overlay view.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        overlayView = new ZoomImageView(context,bitmap,ThirdEditActivity.scaledHeight,ThirdEditActivity.scaledWidth);
        overlayView.setId(this.nextViewId);
        this.nextViewId += 1;
        this.activity.lastOverlayView = overlayView;
        this.activity.imageRelative.addView(overlayView);
        this.activity.imageRelative.invalidate();
        // Overlays are pushed in the order they are added, so the newest one is on top of the
        // stack.
        this.activity.bokehStack.push(overlayView);
        this.activity.bokehSeekbarLayout.setVisibility(View.VISIBLE);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        if (bitmap != null) {
            // Only the opacity passed on is clamped, while the field keeps the raw value; for
            // example, progress 10 stores 10 but sets alpha 30, so an overlay never fades out
            // completely.
            if (progress < 30) {
                progress = 30;
            }
            if ( this.activity.lastOverlayView != null) {
                this.activity.lastOverlayView.setAlpha(progress);
            }
            return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (overlayView != null) {
            this.activity.imageRelative.invalidate();

            overlayView.setDrawingCacheEnabled(true);
            // From here on, bitmap holds the overlay's drawing cache instead of the decoded
            // resource.
            bitmap = overlayView.getDrawingCache();
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
