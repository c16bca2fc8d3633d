/*
 * A PlugInView that handles Back by calling MainActivity's generalClose with null and reporting
 * the press as consumed.
 */
package com.garmetia.plugins;

import android.content.Context;

import com.garmetia.sfl.MainActivity;

public class PlugInTakenPicture extends PlugInView {
	public PlugInTakenPicture(Context c)
	{
		super(c);
	}
	public boolean onBackPressed() {
		MainActivity.instance.generalClose(null);
		return true;
	}
}
