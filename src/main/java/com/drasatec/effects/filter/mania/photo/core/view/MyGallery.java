/*
 * Gallery subclass whose single-tap handler runs the normal tap handling, then replays the same
 * event through onDown and returns the tap's result.
 */
package com.drasatec.effects.filter.mania.photo.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handled = super.onSingleTapUp(e);
		onDown(e);
		return handled;
	}
}
