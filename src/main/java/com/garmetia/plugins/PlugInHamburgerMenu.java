/*
 * Declares a view type that adds nothing to PlugInView beyond its context constructor.
 */
package com.garmetia.plugins;

import android.content.Context;

public class PlugInHamburgerMenu extends PlugInView {

	public PlugInHamburgerMenu(Context context) {
		super(context);
	}

}
