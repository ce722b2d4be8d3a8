/*
 * Horizontal scroller that snaps to fixed-width pages. Each touch release compares where the drag
 * started with where it ended, moves the page index by at most one within the page range, and
 * smooth-scrolls to that page's offset. Touches reach onTouch through the view's own touch
 * listener, which first offers each event to a gesture detector whose callbacks are this same
 * view. A listener, if set, hears each handled release that leaves the last page current.
 */
package com.drasatec.effects.filter.mania.photo.core.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public final class PagingScrollView extends HorizontalScrollView implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Scroll offset of the chosen page, pageWidth times currentPage; page 2 of 480 px pages gives
	 * 960.
	 */
	private int targetX = 0;
	private int pageCount = 0;
	private int currentPage = 0;
	private float startX = 0;
	private float endX;
	private boolean firstMove = true;
	private int pageWidth = 0;
	private boolean flingDisabled = true;
	private GestureDetector gestureDetector;
	private PageEndListener pageEndListener = null;

	private PagingScrollView(Context context) {
		super(context);
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Sets the page end listener, notified when a touch ends with the last
	 * page selected
	 */
	public final void setPageEndListener(PageEndListener listener) {
		this.pageEndListener = listener;
	}

	public PagingScrollView(Context context, int pageCount, int pageWidthInPixel) {
		this(context);
		this.pageCount = pageCount;
		this.pageWidth = pageWidthInPixel;
		this.gestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// An event the detector consumes stops here. Otherwise the same event is offered to it
		// again, and that answer becomes the return value unless the release branch overrides it.
		if (gestureDetector.onTouchEvent(event))
			return true;

		boolean isOver = gestureDetector.onTouchEvent(event);
		int rawX;
		rawX = (int) event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A release with no move before it is a tap: it starts where it ends.
			if (firstMove) {
				startX = rawX;
			}
			firstMove = true;
			endX = rawX;
			// A drag must exceed a tenth of the page width to turn a page. With 480 px pages the
			// threshold is 48, so a release 100 px left of the start advances one page, while a 30
			// px drag snaps back to the current page.
			int viewThreshold = pageWidth / 10;
			if (startX - endX > viewThreshold) {
				if (currentPage < pageCount - 1) {
					currentPage++;
				}
			} else if (endX - startX > viewThreshold) {
				if (currentPage > 0) {
					currentPage--;
				}
			}
			System.out.println("horizontal : " + currentPage);
			targetX = currentPage * pageWidth;
			smoothScrollTo(targetX, 0);
			// Fires on every release that ends on the last page, including a snap-back that stays
			// there, so the listener can be called repeatedly.
			if (currentPage == pageCount - 1) {
				if (this.pageEndListener != null) {
					this.pageEndListener.onPageEnd();
				}
			}
			isOver = true;
			break;
		// The start point is taken at the first MOVE, not at DOWN, or at UP for a tap; UP rearms
		// it for the next gesture.
		case MotionEvent.ACTION_MOVE:
			if (firstMove) {
				startX = rawX;
				firstMove = false;
			}
			break;
		default:
			break;
		}
		return isOver;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// A fling counts only with more than 480 px of travel between its two events and a
		// horizontal speed above 200, in either direction. Any other fling still issues a scroll
		// but reports false.
		if (flingDisabled || e1 == null || e2 == null)
			return false;
		float x1 = e1.getX();
		float x2 = e2.getX();
		boolean isSuccess = false;

		if (x1 - x2 > 480 && Math.abs(velocityX) > 200) {
			// next page
			if (currentPage < pageCount - 1) {
				currentPage++;
			}
			isSuccess = true;
		} else if (x2 - x1 > 480 && Math.abs(velocityX) > 200) {
			// previous page
			if (currentPage > 0) {
				currentPage--;
			}
			isSuccess = true;
		}
		targetX = currentPage * pageWidth;
		smoothScrollTo(0, targetX);
		return isSuccess;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {

		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	public interface PageEndListener {
		void onPageEnd();
	}

}
