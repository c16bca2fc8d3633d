package com.garmetia.plugins;

import android.content.Context;
import android.view.SurfaceView;

/**
 * An empty SurfaceView added at 0 x 0, so the window already has a surface layer when camera or
 * video views appear later.
 */
public class PlugInZeroSurfaceView extends SurfaceView {

	public PlugInZeroSurfaceView(Context context) {
		// It draws nothing; only its presence in the window matters.
		super(context);
	}
}
