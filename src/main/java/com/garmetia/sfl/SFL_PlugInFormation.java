package com.garmetia.sfl;

import android.content.Context;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import org.json.JSONObject;

/**
 * Footer showing a formation setup string, with separate labels for home and guest.
 */
public class SFL_PlugInFormation extends PlugInView {

	public static final int LINEUP_HOME = 0;
	
	public SFL_PlugInFormation(Context _context) {
		super(_context);

		Dictionary collection = (Dictionary)Dictionary.readCollection(MainActivity.instance, "formation.plist");
		PlugInView plugin = (PlugInView)PlugInView.getObject(this.getContext(), collection.getDictionary("formation"));

		this.pip_setFrame(plugin.pip_frame());
		this.addView(plugin);
	}
	
	public void setFormation(JSONObject match, int lineup) {
		if (match == null)
			return;
		
		PlugInLabel page = (PlugInLabel)findID("footer_text1");
		// Throws if the match has no "home" or "formation" object; "guest" below needs the same.
		page.setText(match.optJSONObject("home").optJSONObject("formation").optString("setup"));
		page.pip_setFrame(page.pip_frame());
		
		// The guest label takes the home label's frame; only one is visible at a time
		PlugInLabel guestPage = (PlugInLabel)findID("footer_text2");
		guestPage.setText(match.optJSONObject("guest").optJSONObject("formation").optString("setup"));
		guestPage.pip_setFrame(page.pip_frame());
		
		// Any value other than LINEUP_HOME shows the guest setup.
		if (lineup == LINEUP_HOME) {
			page.setAlpha(1.0f);
			guestPage.setAlpha(0.0f);
		} else {
			page.setAlpha(0.0f);
			guestPage.setAlpha(1.0f);
		}
	}

}
