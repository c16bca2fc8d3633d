/*
 * Shows a match's statistics as a list with two fixed rows at the top, one for the live ticker and
 * one for the highlight view, both fed the match JSON. Below them come 17 statistic rows, each
 * comparing a home and a guest value from the "home" and "guest" objects of the statistics JSON.
 * statistik() stores both objects and rebuilds the rows. A pull to refresh is passed on to the
 * sibling view with id "SPIEL_UEBERSICHT" in the same layer.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SFL_PlugInSpielStatistik extends SFL_PlugInTable {

	JSONObject statistik;
	ArrayList rows = new ArrayList();
	Object liveObject = new Object();
	Object highlightspielObject = new Object();
	
	/**
	 * Opaque ARGB shade for the highlighted statistic rows; the other rows stay white.
	 */
	int oddcolor =  0xFFe3ebef;
	
	JSONObject match;
	
	public SFL_PlugInSpielStatistik(Context context) {
		super(context);
	}

	public void statistik(JSONObject Statistik, JSONObject Match) {
		statistik = Statistik;
		match = Match;
		makeTable();
	}

	/**
	 * The row list holds two sentinels followed by the Integers 0 to 16, which getView uses as
	 * case numbers to pick each statistic.
	 */
	public void makeTable() {
		rows.clear();
		rows.add(liveObject);
		rows.add(highlightspielObject);
		for (int i =0;i<17;i++) {
			rows.add(i);
		}
		table.setAdapter(new MyAdapter(getContext(), rows));
		// Stops the refresh indicator that reload or a pull switched on.
		setRefreshing(false);
	}

	@Override
	public void onRefresh() {

		// The refresh is posted to the sibling view's message queue, so it runs after the current
		// event has finished.
		SFL_PlugInSpielUebersicht l = (SFL_PlugInSpielUebersicht)MainActivity.instance.getParentSFLLayer(this).findID("SPIEL_UEBERSICHT");
		if (l!=null)  {
			final SFL_PlugInSpielUebersicht f =l;
			l.post(new Runnable() {
				@Override
				public void run() {
					f.setRefreshing(true);
					f.onRefresh();
				}
			});
		}
	}

	/**
	 * A key that sits directly in obj is read from its "value". Otherwise the key is looked up
	 * among the "children" of "failedShots" and then of "shotsOnGoal", and the dotted keys read
	 * the parent's own value. For example, "heldShots" missing at the top and under failedShots
	 * but present under shotsOnGoal with value 3 gives "3". Anything not found gives "-".
	 */
	String statString(JSONObject obj, String val) {
		JSONObject v = obj.optJSONObject(val);
		if (v == null) {
			v = obj.optJSONObject("failedShots");
			if (v != null) {

				v = v.optJSONObject("children").optJSONObject(val);
				if (v != null)
					return ""+v.optInt("value", 0);
				if (val.compareTo("failedShots.value") == 0)
					return ""+obj.optJSONObject("failedShots").optInt("value", 0);
			}
			v = obj.optJSONObject("shotsOnGoal");
			if (v != null) {
				v = v.optJSONObject("children").optJSONObject(val);
				if (v != null)
					return ""+v.optInt("value", 0);
				if (val.compareTo("shotsOnGoal.value") == 0)
					return ""+obj.optJSONObject("shotsOnGoal").optInt("value", 0);
			}
			return "-";
		} else {
			if (v==null)
				return "-";
			// A missing "value" reads as 0 here, since optInt is called without a default.
			return ""+v.optInt("value");
		}
	}
	
	@Override
	public void reload() {  
		super.reload();
		// The list stays empty until the refresh delivers new data through statistik().
		rows.clear();
		table.setAdapter(new MyAdapter(getContext(), rows));		

		setRefreshing(true);
		onRefresh();
	}


	public class MyAdapter extends ArrayAdapter<Object>
	{
		public MyAdapter(Context context, ArrayList objects) { super(context,-1,objects); }

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Object object = getItem(position);
			if (object == liveObject) {
				SFL_PluginLiveTicker view = (SFL_PluginLiveTicker)convertView;
				if (view == null) {
					view = new SFL_PluginLiveTicker(getContext());
				}
				view.setDictionary(match);
				
				view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
				return view;
			} else if (object == highlightspielObject) {
				SFL_PlugInHighlightSpiel view = (SFL_PlugInHighlightSpiel)convertView;
				if (view == null) {
					view = new SFL_PlugInHighlightSpiel(getContext());
				}
				
				view.setData(match);
				view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
				return view;
			} else {
				PlugInView view = (PlugInView)convertView;
				if (view == null) {
					view = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("statistik"));
				}
				
				JSONObject home, guest;
				// Without statistics, empty objects are used so that every statistic shows "-".
				if (statistik != null) 
					home =statistik.optJSONObject("home");
				else 
					home = new JSONObject();
				if (statistik != null) 
					guest = statistik.optJSONObject("guest");
				else 
					guest = new JSONObject();
				
				// l/r: home/guest value, g: title, s: separator visible, f: font, back: row color
				String l,r,g; boolean s; String f="gotham_bold_42"; int back=Color.WHITE;
				// The integer cases set the row shade (back), whether the separator shows (s), and
				// the book font that marks sub-rows under the row above.
				switch ((Integer)object) {
				case 0: back=oddcolor; l=statString(home, "goals"); r=statString(guest, "goals"); g="TORE"; s=true; break;
				case 1: l=statString(home, "shots"); r=statString(guest, "shots"); g="SCHÜSSE"; s=true; break;
				case 2: back=oddcolor; l=statString(home, "shotsOnGoal.value"); r=statString(guest, "shotsOnGoal.value"); g="SCHÜSSE AUFS TOR"; s=false; break;
				case 3: back=oddcolor; l=statString(home, "shotsInGoal"); r=statString(guest, "shotsInGoal"); g="ins Tor"; s=false; f="gotham_book_42"; break;
				case 4: back=oddcolor; l=statString(home, "heldShots"); r=statString(guest, "heldShots"); g="gehalten"; s=true; f="gotham_book_42"; break;
				case 5: l=statString(home, "failedShots.value"); r=statString(guest, "failedShots.value"); g="FEHLSCHÜSSE"; s=false; break;
				case 6: l=statString(home, "shotsOnGoalFrame"); r=statString(guest, "shotsOnGoalFrame"); g="Torumrandung"; s=false; f="gotham_book_42"; break;
				case 7: l=statString(home, "missedShots"); r=statString(guest, "missedShots"); g="neben das Tor"; s=false; f="gotham_book_42"; break;
				case 8: l=statString(home, "blockedShots"); r=statString(guest, "blockedShots"); g="geblockt"; s=true; f="gotham_book_42"; break;
				// Possession values get a percent sign; a missing value therefore shows as "-%".
				case 9: back=oddcolor; l=statString(home, "possession")+"%"; r=statString(guest, "possession")+"%"; g="BALLBESITZ"; s=true; break;
				case 10: l=statString(home, "corners"); r=statString(guest, "corners"); g="ECKBÄLLE"; s=true; break;
				case 11: back=oddcolor; l=statString(home, "offsides"); r=statString(guest, "offsides"); g="OFFSIDES"; s=true; break;
				case 12: l=statString(home, "freekicks"); r=statString(guest, "freekicks"); g="FOULS"; s=true; break;
				case 13: back=oddcolor; l=statString(home, "penaltykicks"); r=statString(guest, "penaltykicks"); g="11 METER"; s=true; break;
				case 14: l=statString(home, "yellowCards"); r=statString(guest, "yellowCards"); g="GELBE KARTEN"; s=true; break;
				case 15: back=oddcolor; l=statString(home, "redCards"); r=statString(guest, "redCards"); g="ROTE KARTEN"; s=true; break;
				case 16: l=statString(home, "substitutions"); r=statString(guest, "substitutions"); g="AUSWECHSLUNGEN"; s=true; break;
				default: l=r=g=""; Log.d("debug", "jhj"); s=false; f="gotham_book_42"; break;
				}
				PlugInLabel v = (PlugInLabel)view.findID("home");
				v._setText(l);
				PlugInFonts.setFont(v, f);
				v = (PlugInLabel)view.findID("guest");
				v._setText(r);
				PlugInFonts.setFont(v, f);

				v = (PlugInLabel)view.findID("title");
				// Only the title is translated; the two values are shown as they are.
				v._setText(translate(g));
				PlugInFonts.setFont(v, f);

				((PlugInView)view.findID("light_separator")).setVisibility(s?VISIBLE:INVISIBLE);
				view.setBackgroundColor(back);
				view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
				return view;
			}
		}
		/**
		 * The types match the three branches of getView, so a recycled view is always cast to the
		 * class that created it.
		 */
		@Override
		public int getItemViewType(int position)
		{
			Object object = getItem(position);
			if (object == liveObject) {
				return 0;
			} else if (object == highlightspielObject) {
				return 1;
			} else {
				return 2;
			}
		}
		@Override public int getViewTypeCount()
		{
			return 3;
		}
	}
}
