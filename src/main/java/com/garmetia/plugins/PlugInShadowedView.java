/*
 * A PlugInView subclass that adds nothing beyond the base constructor.
 */
package com.garmetia.plugins;

import android.content.Context;

public class PlugInShadowedView extends PlugInView {
	public PlugInShadowedView(Context context) {
		super(context);
	}
}
