/*
 * A PlugInView subclass that adds only a constructor passing the context up.
 */
package com.garmetia.plugins;

import android.content.Context;

public class PlugInFacebook extends PlugInView {

	public PlugInFacebook(Context context) {
		super(context);
	}

}
