/*
 * Fills a match-details panel with stadium name, spectator count and referee, each as a caption
 * label and a value label. After every value is set, PlugInLabel.center re-centres that pair
 * across the screen width with a 15-unit gap, so centring always uses the new text.
 */
package com.garmetia.sfl;

import android.content.Context;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInHighlightSpiel extends PlugInView {

	public SFL_PlugInHighlightSpiel(Context _context) {
		super(_context);

		Dictionary collection = (Dictionary)Dictionary.readCollection(MainActivity.instance, "highlightspiel.plist");
		PlugInView plugin = (PlugInView)PlugInView.getObject(this.getContext(), collection.getDictionary("highlightspiel"));

		this.pip_setFrame(plugin.pip_frame());
		this.addView(plugin);
	}
	
	public void setData(JSONObject match) {
		if (match == null)
			return;
		
		// Missing keys give null for arena and referees and 0 for the spectator count.
		JSONObject arena = match.optJSONObject("arena");
		int spectatorCount = match.optInt("spectatorCount");
		JSONArray referees = match.optJSONArray("referees");
		
		PlugInLabel label = (PlugInLabel)findID("stadion");
		PlugInLabel text = (PlugInLabel)findID("stadion_text");
		// No arena object shows "-", but an arena without "name" shows an empty string.
		if (arena != null)
			text.setText(arena.optString("name", ""));
		else
			text.setText("-");
		PlugInLabel.center(label, text, (int)Dictionary.w, Dictionary.idp(15.0));
		
		label = (PlugInLabel)findID("zuschauer");
		text = (PlugInLabel)findID("zuschauer_text");
		// A count of 0, including a missing key, shows "-"; 12500 shows "12500".
		if (spectatorCount == 0)
			text.setText("-");
		else
			text.setText("" + spectatorCount);
		
		PlugInLabel.center(label, text, (int)Dictionary.w, Dictionary.idp(15.0));
		
		label = (PlugInLabel)findID("schiedsrichter");
		text = (PlugInLabel)findID("schiedsrichter_text");
		// "-" stays unless a referee of type 1 is found; with several, the last one in the array
		// is shown.
		text.setText("-");
		if (referees != null) {
			for (int x = 0; x < referees.length(); x++) {
				JSONObject o = referees.optJSONObject(x);
				
				if (o.optInt("type", 0) == 1) {
					// Name parts default to empty, so a referee with neither name shows a single
					// space.
					text.setText(o.optString("firstName", "") + " " + o.optString("lastName", ""));
				}
			}
		}
		
		PlugInLabel.center(label, text, (int)Dictionary.w, Dictionary.idp(15.0));
	}
}
