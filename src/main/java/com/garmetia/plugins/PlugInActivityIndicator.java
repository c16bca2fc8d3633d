/*
 * PlugInView that centers its content; the one-argument constructor passes true and
 * Integer.MIN_VALUE to the three-argument one.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.view.Gravity;

public class PlugInActivityIndicator extends PlugInView {

	public PlugInActivityIndicator(Context context) {
		this(context, true, Integer.MIN_VALUE);
	}
	
	public PlugInActivityIndicator(Context context, boolean withText, int textWidth) {
		super(context);
		this.setGravity(Gravity.CENTER);
	}

}
