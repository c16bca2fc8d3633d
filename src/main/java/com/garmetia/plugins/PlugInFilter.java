/*
 * A PlugInView subclass that adds only a constructor passing the context up.
 */
package com.garmetia.plugins;

import android.content.Context;

public class PlugInFilter extends PlugInView {

	public PlugInFilter(Context context) {
		super(context);
	}

}
