/*
 * Callback that receives a single-tap MotionEvent and returns a boolean.
 */
package com.garmetia.plugins;

import android.view.MotionEvent;

public interface OnSingleTapListener {
	boolean onSingleTap(MotionEvent e);
}
