package com.garmetia.plugins;

/**
 * Told by PlugInScrollView whenever its scroll position changes.
 */
public interface ScrollViewListener {

	/**
	 * x and y are the new scroll offsets, oldx and oldy the previous ones.
	 */
	public void onScrollChanged(PlugInScrollView scrollView, int x, int y, int oldx, int oldy);
}
