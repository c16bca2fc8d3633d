/*
 * Shows a team's formation string in a footer built from the "formation" template in
 * formation.plist. setFormation writes the home and guest setups into two labels placed on the
 * same frame, then uses alpha so that only the chosen side is visible.
 */
package com.garmetia.sfl;

import android.content.Context;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import org.json.JSONObject;

public class SFL_PlugInFormation extends PlugInView {

	public static final int LINEUP_HOME = 0;
	
	public SFL_PlugInFormation(Context _context) {
		super(_context);

		// The template is read on each construction and this view adopts its frame before adding
		// it as the only child.
		Dictionary collection = (Dictionary)Dictionary.readCollection(MainActivity.instance, "formation.plist");
		PlugInView plugin = (PlugInView)PlugInView.getObject(this.getContext(), collection.getDictionary("formation"));

		this.pip_setFrame(plugin.pip_frame());
		this.addView(plugin);
	}
	
	public void setFormation(JSONObject match, int lineup) {
		if (match == null)
			return;
		
		PlugInLabel homeLabel = (PlugInLabel)findID("footer_text1");
		// Expects both "home" and "guest" to carry a "formation" object; the "setup" string is
		// shown as is.
		homeLabel.setText(match.optJSONObject("home").optJSONObject("formation").optString("setup"));
		homeLabel.pip_setFrame(homeLabel.pip_frame());
		
		// The guest label takes the home label's frame; only one is visible at a time
		PlugInLabel guestLabel = (PlugInLabel)findID("footer_text2");
		guestLabel.setText(match.optJSONObject("guest").optJSONObject("formation").optString("setup"));
		guestLabel.pip_setFrame(homeLabel.pip_frame());
		
		// Any lineup value other than LINEUP_HOME shows the guest setup.
		if (lineup == LINEUP_HOME) {
			homeLabel.setAlpha(1.0f);
			guestLabel.setAlpha(0.0f);
		} else {
			homeLabel.setAlpha(0.0f);
			guestLabel.setAlpha(1.0f);
		}
	}

}
