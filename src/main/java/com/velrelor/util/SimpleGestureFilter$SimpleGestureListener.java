package com.velrelor.util;

/**
 * direction is one of SimpleGestureFilter.SWIPE_UP, SWIPE_DOWN, SWIPE_LEFT, SWIPE_RIGHT.
 */
public interface SimpleGestureFilter$SimpleGestureListener {
	public void onSwipe(int direction);

	public void onDoubleTap();
}
