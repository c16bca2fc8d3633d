/*
 * PlugInView subclass holding a package-visible Rect frame; its constructor only calls super.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Rect;

public class PlugInButton extends PlugInView{
	Rect frame;

	
    public PlugInButton(Context context) {
    	super(context);
	}
	
}
