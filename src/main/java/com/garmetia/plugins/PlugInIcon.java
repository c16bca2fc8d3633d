/*
 * Builds a view from a dictionary: a red placeholder child at "icon_frame" and a fixed-text red
 * label at "label_frame".
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;

public class PlugInIcon extends PlugInView {

	PlugInView icon;
	PlugInLabel label;
	
	public PlugInIcon(Context c) {
		super(c);
	}
	
	/**
	 * Each call adds two new children and rebinds the fields, so a second call leaves four
	 * children.
	 */
	@Override
	public void setDict(Dictionary dict) {
		addView(icon = new PlugInView(getContext()));
		icon.pip_setFrame(dict.frameValueForKey("icon_frame"));
		icon.setBackgroundColor(Color.RED);
		
		addView(label = new PlugInLabel(getContext()));
		label.pip_setFrame(dict.frameValueForKey("label_frame"));
		label.setText("ljkhjkh");
		
		label.setBackgroundColor(Color.RED);
	}
}
