package com.velrelor.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches it is fed into swipes and double taps. A fling counts as a swipe only when
 * its length along the main axis lies between the min and max distance.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;
	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;
	/**
	 * Distances are in the pixel units of the touch coordinates; defaults 100 to 350.
	 */
	private int swipeMinDistance = 100;
	private int swipeMaxDistance = 350;

	public SimpleGestureFilter(Activity activity,
			SimpleGestureListener listener) {
		this.listener = listener;
		detector = new GestureDetector(activity, this);
	}

	public void setSwipeMaxDistance(int distance) {
		swipeMaxDistance = distance;
	}

	public void setSwipeMinDistance(int distance) {
		swipeMinDistance = distance;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The owner must forward its touches here; no gesture is seen otherwise.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The platform may hand a null start event when the down was not seen.
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Ties go to horizontal: dx 150 with dy 150 gives a left or right swipe.
		boolean horizontal = Math.abs(dx) >= Math.abs(dy);
		float distance = horizontal ? Math.abs(dx) : Math.abs(dy);
		// Velocity plays no part; e.g. a 400 px fling exceeds the 350 default and is no swipe.
		if (distance < swipeMinDistance || distance > swipeMaxDistance) {
			return false;
		}
		if (horizontal) {
			listener.onSwipe(dx > 0 ? SWIPE_RIGHT : SWIPE_LEFT);
		} else {
			listener.onSwipe(dy > 0 ? SWIPE_DOWN : SWIPE_UP);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listener.onDoubleTap();
		// Consumes the double tap.
		return true;
	}

	/**
	 * direction is one of SimpleGestureFilter.SWIPE_UP, SWIPE_DOWN, SWIPE_LEFT, SWIPE_RIGHT.
	 */
	public interface SimpleGestureListener {
		public void onSwipe(int direction);

		public void onDoubleTap();
	}
}
