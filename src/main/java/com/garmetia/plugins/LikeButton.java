/*
 * PlugInView subclass that only passes its Context to super.
 */
package com.garmetia.plugins;

import android.content.Context;

public class LikeButton extends PlugInView {
	public LikeButton(Context context) {
	 	super(context);
	}
}
