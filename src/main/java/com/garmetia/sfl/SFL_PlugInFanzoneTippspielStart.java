/*
 * Builds the betting-game start screen as a list: an overall ranking row, a row pairing two league
 * rankings, a header, one row per group taken from the user object's "betpools", then rows for
 * creating a group and for the participation conditions. The fixed rows are plain sentinel objects
 * that MyAdapter and the click listener recognise by identity, while group rows are the
 * JSONObjects themselves. refreshGruppenListe asks the server for the user data and, on success,
 * stores it in MainActivity and calls makeTable, which rebuilds the row list and sets a fresh
 * adapter. Ranking rows read MainActivity.instance.user_object each time they are drawn, so they
 * show whatever that object held at the last rebuild.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInFanzoneTippspielStart extends SFL_PlugInTable {

	/**
	 * Picks one of three templates per row by comparing the item by reference with the outer
	 * sentinel objects, and fills it from the user object's rankings or from the group entry.
	 */
	public class MyAdapter extends ArrayAdapter<Object> {

	    public MyAdapter(Context context, ArrayList objects) {
	        // The resource id is never inflated because getView is overridden and builds every row
	        // from a dictionary template instead.
	        super(context, -1, objects);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View rowView = null;
	        
	        Object row = getItem(position);
	        // Reference comparison, not equals: only the very sentinel instance held by the outer
	        // class matches.
	        if (row == gesamtHighScoreObject) {
		        // A recycled convertView can be cast and reused here because getItemViewType gives
		        // this row its own type 0, so the list only hands back views built from this same
		        // template.
		        PlugInView plugin = (PlugInView)convertView;
		        if (plugin == null)
		        	plugin = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_highscore_gesamt"));
		        
		        // The entry without leagueType (read as -1) is the overall ranking. If several
		        // match, the last one wins. Without user_object or "rankings" the defaults below show.
		        JSONArray rankings = MainActivity.instance.user_object == null ? null : MainActivity.instance.user_object.optJSONArray("rankings");
		        JSONObject currentRank = null;
		        for (int x = 0; rankings != null && x < rankings.length(); x++) {
		        	JSONObject rank = rankings.optJSONObject(x);
		        	if (rank.optInt("leagueType", -1) == -1)
		        		currentRank = rank;
		        }
		        
		        // Defaults used when no matching ranking exists: rank 0, points "0" and trend "=",
		        // which shows "Rang 0" with the neutral icon and gray points.
		        String trendString = "=";
		        int rang = 0;
		        String punkte = "0";
		        if (currentRank != null) {
		        	// The points label shows the entry's "trendDiff" string, taken as is; a rank
		        	// entry without "rank" yields 0 from optInt.
		        	punkte = currentRank.optString("trendDiff", "0");
		        	rang = currentRank.optInt("rank");
		        	trendString = currentRank.optString("trend", "=");
		        }
		        
		        PlugInLabel labelPoints = (PlugInLabel)plugin.findID("points");
		        PlugInLabel labelRank = (PlugInLabel)plugin.findID("rank");
                PlugInView trendUp = (PlugInView)plugin.findID("trend_up");
                PlugInView trendSame = (PlugInView)plugin.findID("trend_same");
                PlugInView trendDown = (PlugInView)plugin.findID("trend_down");
		        
		        labelPoints.setText(punkte);
		        // The rank number is appended after the translated prefix, so rank 12 shows the
		        // translation of "Rang " followed by "12".
		        labelRank.setText(translate("Rang ") + rang);
		        
		        // Three separate checks: a trend string other than "=", "+" or "-" matches none,
		        // so the icons' alpha, the points colour and the positions stay as the template or
		        // a recycled row left them.
		        if (trendString.compareTo("=") == 0) {
		        	trendUp.setAlpha(0.0f);
		        	trendSame.setAlpha(1.0f);
		        	trendDown.setAlpha(0.0f);
		        	// This row centres its content across the table's own frame width, while the
		        	// two league panels below use a fixed width from Dictionary.idp.
		        	layoutRank(labelRank, labelPoints, trendSame, pip_frame().width());
		        	labelPoints.setTextColor(gray);
		        }
		        if (trendString.compareTo("+") == 0) {
		        	trendUp.setAlpha(1.0f);
		        	trendSame.setAlpha(0.0f);
		        	trendDown.setAlpha(0.0f);
		        	layoutRank(labelRank, labelPoints, trendUp, pip_frame().width());
		        	labelPoints.setTextColor(green);
		        }
		        if (trendString.compareTo("-") == 0) {
		        	trendUp.setAlpha(0.0f);
		        	trendSame.setAlpha(0.0f);
		        	trendDown.setAlpha(1.0f);
		        	layoutRank(labelRank, labelPoints, trendDown, pip_frame().width());
		        	labelPoints.setTextColor(red);
		        }
		        
		        // Row height and width come from the template's frame so the list sizes each row
		        // to its template.
		        plugin.setLayoutParams(new AbsListView.LayoutParams(plugin.pip_frame().width(), plugin.pip_frame().height()));
		        rowView = plugin;
	        } else {
	        	// The paired row holds two sub-panels found by ID inside one template; each is
	        	// filled exactly like the overall row, but from the ranking whose leagueType is 0
	        	// or 1.
	        	if (row == rslbclHighScoreObject) {
	        		PlugInView plugin = (PlugInView)convertView;
	        		if (plugin == null)
	        			plugin = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_highscore_rslbcl"));
      
			        {	PlugInView pvRSL = (PlugInView)plugin.findID("fanzone_tippspiel_highscore_rsl");
        		    // Same lookup as the overall row but matching leagueType 0; with several
        		    // matches the last one is used.
        		    JSONArray rankings = MainActivity.instance.user_object == null ? null : MainActivity.instance.user_object.optJSONArray("rankings");
			        JSONObject currentRank = null;
			        for (int x = 0; rankings != null && x < rankings.length(); x++) {
			        	JSONObject rank = rankings.optJSONObject(x);
			        	if (rank.optInt("leagueType", -1) == 0)
			        		currentRank = rank;
			        }
			        String trendString = "=";
			        int rang = 0;
			        String punkte = "0";
			        if (currentRank != null) {
			        	punkte = currentRank.optString("trendDiff", "0");
			        	rang = currentRank.optInt("rank");
			        	trendString = currentRank.optString("trend", "=");
			        }
			        PlugInLabel labelPoints = (PlugInLabel)pvRSL.findID("points");
			        PlugInLabel labelRank = (PlugInLabel)pvRSL.findID("rank");
	                PlugInView trendUp = (PlugInView)pvRSL.findID("trend_up");
	                PlugInView trendSame = (PlugInView)pvRSL.findID("trend_same");
	                PlugInView trendDown = (PlugInView)pvRSL.findID("trend_down");
			        
			        labelPoints.setText(punkte);
			        labelRank.setText(translate("Rang ") + rang);
			        
			        if (trendString.compareTo("=") == 0) {
			        	trendUp.setAlpha(0.0f);
			        	trendSame.setAlpha(1.0f);
			        	trendDown.setAlpha(0.0f);
			        	// Centring width here is a fixed value rather than the table width, so
			        	// these panels ignore how wide the list actually is.
			        	layoutRank(labelRank, labelPoints, trendSame, Dictionary.idp(620.0));
			        	labelPoints.setTextColor(gray);
			        }
			        if (trendString.compareTo("+") == 0) {
			        	trendUp.setAlpha(1.0f);
			        	trendSame.setAlpha(0.0f);
			        	trendDown.setAlpha(0.0f);
			        	layoutRank(labelRank, labelPoints, trendUp, Dictionary.idp(620.0));
			        	labelPoints.setTextColor(green);
			        }
			        if (trendString.compareTo("-") == 0) {
			        	trendUp.setAlpha(0.0f);
			        	trendSame.setAlpha(0.0f);
			        	trendDown.setAlpha(1.0f);
			        	layoutRank(labelRank, labelPoints, trendDown, Dictionary.idp(620.0));
			        	labelPoints.setTextColor(red);
			        }
			        }
			        
			        
			        
			        {	PlugInView pvBCL = (PlugInView)plugin.findID("fanzone_tippspiel_highscore_bcl");
	        		    JSONArray rankings = MainActivity.instance.user_object == null ? null : MainActivity.instance.user_object.optJSONArray("rankings");
				        JSONObject currentRank = null;
				        for (int x = 0; rankings != null && x < rankings.length(); x++) {
				        	JSONObject rank = rankings.optJSONObject(x);
				        	// Matches leagueType 1 for the second panel; as above, the last
				        	// matching entry wins and a missing one leaves the defaults.
				        	if (rank.optInt("leagueType", -1) == 1)
				        		currentRank = rank;
				        }
				        String trendString = "=";
				        int rang = 0;
				        String punkte = "0";
				        if (currentRank != null) {
				        	punkte = currentRank.optString("trendDiff", "0");
				        	rang = currentRank.optInt("rank");
				        	trendString = currentRank.optString("trend", "=");
				        }
				        PlugInLabel labelPoints = (PlugInLabel)pvBCL.findID("points");
				        PlugInLabel labelRank = (PlugInLabel)pvBCL.findID("rank");
		                PlugInView trendUp = (PlugInView)pvBCL.findID("trend_up");
		                PlugInView trendSame = (PlugInView)pvBCL.findID("trend_same");
		                PlugInView trendDown = (PlugInView)pvBCL.findID("trend_down");
				        
				        labelPoints.setText(punkte);
				        labelRank.setText(translate("Rang ") + rang);
				        
				        if (trendString.compareTo("=") == 0) {
				        	trendUp.setAlpha(0.0f);
				        	trendSame.setAlpha(1.0f);
				        	trendDown.setAlpha(0.0f);
				        	layoutRank(labelRank, labelPoints, trendSame, Dictionary.idp(620.0));
				        	labelPoints.setTextColor(gray);
				        }
				        if (trendString.compareTo("+") == 0) {
				        	trendUp.setAlpha(1.0f);
				        	trendSame.setAlpha(0.0f);
				        	trendDown.setAlpha(0.0f);
				        	layoutRank(labelRank, labelPoints, trendUp, Dictionary.idp(620.0));
				        	labelPoints.setTextColor(green);
				        }
				        if (trendString.compareTo("-") == 0) {
				        	trendUp.setAlpha(0.0f);
				        	trendSame.setAlpha(0.0f);
				        	trendDown.setAlpha(1.0f);
				        	layoutRank(labelRank, labelPoints, trendDown, Dictionary.idp(620.0));
				        	labelPoints.setTextColor(red);
				        }
				        }
			        
			        
			        // Sized from the template frame, as the other row types are.
			        plugin.setLayoutParams(new AbsListView.LayoutParams(plugin.pip_frame().width(), plugin.pip_frame().height()));
			        rowView = plugin;
	        	} else {
			        // Type 2 covers the header, every group, the new-group row and the conditions
			        // row; they share one text-cell template and differ only in text, font and
			        // colours.
			        PlugInView plugin = (PlugInView)convertView;

			        if (plugin == null) {
				        plugin = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_textcell"));
				        // Only a newly built view gets this call; a recycled one keeps the setting
				        // from when it was created.
				        plugin.setClickableForAllChildren(false);
			        }
			        
			        PlugInLabel label = (PlugInLabel)plugin.findID("text");
			        
			        // Header: bold font on white; group and new-group rows use a tinted
			        // background, and the conditions row green text on white.
			        if (row == gruppenTippspiel) {
			        	label.setText(translate("GRUPPEN - TIPPSPIEL"));
			        	PlugInFonts.setFont(label, "gotham_bold_36");
			        	label.setTextColor(0xff333b42);
			        	label.centerToFit();
			        	plugin.setBackgroundColor(0xffffffff);	        
			        } else {
			        	if (row == neueGruppe) {
		        			label.setText(translate("NEUE GRUPPE"));
		        			PlugInFonts.setFont(label, "gotham_book_36");
		        			label.setTextColor(0xff333b45);
		        			label.centerToFit();
		        			plugin.setBackgroundColor(0xffe3ebef);	        	
			        	} else {
				        	if (row == teilnahmeBedingungen) {
			        			label.setText(translate("TEILNAHMEBEDINGUNGEN"));
			        			PlugInFonts.setFont(label, "gotham_book_36");
			        			label.setTextColor(0xff47bb8e);
			        			label.centerToFit();
			        			plugin.setBackgroundColor(0xffffffff);	        	
				        	} else {
			        			// Any row that is no sentinel must be a group JSONObject from
			        			// makeTable; its "title" follows the translated word, so title
			        			// "Freunde" shows "GRUPPE Freunde", and a missing title leaves
			        			// just "GRUPPE ".
			        			label.setText(translate("GRUPPE") + " " + ((JSONObject)row).optString("title"));
			        			PlugInFonts.setFont(label, "gotham_book_36");
			        			label.setTextColor(0xff333b45);
			        			label.centerToFit();
			        			plugin.setBackgroundColor(0xffe3ebef);
				        	}
			        	}
			        	
			        }
			        
			        plugin.setLayoutParams(new AbsListView.LayoutParams(plugin.pip_frame().width(), plugin.pip_frame().height()));
			        rowView = plugin;
	        	}
	        } 
	        
	        return rowView;
	    }

	    @Override     
	    public int getViewTypeCount() {
	    	// Three layouts: overall ranking, league pair and text cell; must match the values
	    	// getItemViewType returns.
	    	return 3;
	    }
	    
	    @Override       
	    public int getItemViewType(int position) {
	    	// Must mirror the branches in getView, otherwise a recycled view of the wrong template
	    	// would be cast and filled.
	    	Object row = getItem(position);
	    	if (row == gesamtHighScoreObject)
	    		return 0;
	    	if (row == rslbclHighScoreObject)
	    		return 1;
	    	return 2;
	    }
	}

	/**
	 * Shared with the current adapter; makeTable clears and refills this same list before wrapping
	 * it in a new adapter.
	 */
	ArrayList rows = new ArrayList();
	/**
	 * Sentinels for the fixed rows; only their identity matters, they carry no data.
	 */
	Object gesamtHighScoreObject = new Object();
	Object rslbclHighScoreObject = new Object();
	Object gruppenTippspiel = new Object();
	Object neueGruppe = new Object();
	Object teilnahmeBedingungen = new Object();
	
	/**
	 * ARGB colours for the points label: falling, rising and unchanged trend.
	 */
	int red = 0xffc62020;
	int green = 0xff47bb8e;
	int gray = 0xffb2b2b2;
	
	public void reload() {
		super.reload();
		// Shows the refresh indicator, then runs the same path as a pull-to-refresh.
		this.setRefreshing(true);
		onRefresh();
	}
	
	@Override
	public void onRefresh() {
		refreshGruppenListe();
		// The request only starts in refreshGruppenListe and runs on a thread pool, so the
		// indicator is cleared here before any response arrives.
		setRefreshing(false);
	}
	
	public void refreshGruppenListe() {
		GetDataParams d = new GetDataParams() {

			@Override
			public void finishedInBackground(String data, GetDataParams pars) {

			}

			@Override
			public void finished(String data, GetDataParams pars) {
				// Only a response whose "status" is "success" replaces the user object, saves
				// settings and rebuilds the table; any other status, or a parse error (printed and
				// swallowed), leaves the current list unchanged.
				try {
					JSONObject jo = new JSONObject(data);
					if (jo.optString("status", "").compareTo("success") == 0) {
						// Must precede makeTable, which reads the betpools from
						// MainActivity.instance.user_object.
						MainActivity.instance.setUserObject(jo, false);
						MainActivity.instance.saveSettings(false);
						makeTable();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			public void progress(Integer value) {
				
			}
		};

		d.url = "https://api.league-service.example/json/appuser/hash/API_HASH_PLACEHOLDER/";
		// The device id and notification id are URL-encoded; the user hash and language are
		// appended as they are.
		d.url += "?tx_sfl_api[udid]=" + URLEncoder.encode(MainActivity.deviceId);
		d.url += "&tx_sfl_api[deviceType]=android";
		// The hash is added only when non-empty; user_hash has to be non-null or length() throws.
		if (MainActivity.instance.user_hash.length() > 0)
			d.url += "&tx_sfl_api[appuserHash]=" + MainActivity.instance.user_hash;
		d.url += "&tx_sfl_api[language]=" + MainActivity.appUserlng;
		
		// Checked for null as well as empty before being sent.
		if ((MainActivity.notificationId != null) && (MainActivity.notificationId.length() > 0))
			d.url += "&tx_sfl_api[notificationUdid]=" + URLEncoder.encode(MainActivity.notificationId);
		
		d.showActivityIndicator = true;
		(new GetData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
	}
	
	public SFL_PlugInFanzoneTippspielStart(Context _context) {
		super(_context);
		
        // Row taps open a group, start a new one or show the conditions; the two ranking rows and
        // the header do nothing.
        table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> a, View v, int i, long id) {
        		// Taps are ignored while any PlugInView animation is still running.
        		if (PlugInView.animationCount > 0)
        			return;
        		
                Object row = a.getItemAtPosition(i);
                if ((row == gesamtHighScoreObject) || (row == rslbclHighScoreObject)) {
                	
                } else {
                	if (row == gruppenTippspiel) {
                		
                	} else {
		                if (row == neueGruppe) {
		                	MainActivity.instance.newTippspielGruppe(null);
	                	} else {
			                // Anything that is not a sentinel is treated as a group JSONObject and
			                // opened.
			                if (row == teilnahmeBedingungen) {
			                	MainActivity.instance.showTippspielTeilnahmebedingungen(null);
		                	} else  
			                	MainActivity.instance.showTippspielGruppe((JSONObject)row);
	                	}
                	}
                }
        	}
        });
        
		// The request is started first and the table is built straight away from the user object
		// already held, so the list shows at once and is rebuilt if the response succeeds.
		refreshGruppenListe();
		
		makeTable();
	}
	
	/**
	 * Row order: overall ranking, league pair, header, each betpool in array order, new group,
	 * conditions; with two betpools that is seven rows with groups at positions 3 and 4, and with
	 * no user object or no "betpools" it is five rows.
	 */
	public void makeTable() {
		rows.clear();
		
		rows.add(gesamtHighScoreObject);
		rows.add(rslbclHighScoreObject);
		
		rows.add(gruppenTippspiel);
		
		if (MainActivity.instance.user_object != null) {
			JSONArray betpools = MainActivity.instance.user_object.optJSONArray("betpools");
			if (betpools != null) {
				for (int x = 0; x < betpools.length(); x++) {
					JSONObject o = betpools.optJSONObject(x);
					
					rows.add(o);
				}
			}
		}
		
		rows.add(neueGruppe);
		rows.add(teilnahmeBedingungen);
		
        // A new adapter is set on every rebuild, so the list redraws all rows from the refilled
        // list.
        table.setAdapter(new MyAdapter(getContext(), rows));
	}
	
	// Places title, rank and trend icon side by side, centered within totalWidth
	public void layoutRank(PlugInLabel title, PlugInLabel rank, PlugInView trend, int totalWidth) {

		// Sizing both labels to their text first makes the widths below the actual content widths.
		title.sizeToFit();
		rank.sizeToFit();
		
		// Example, taking dp(25.0) as 25: title 100, rank 80, trend 40 give content 270; with
		// totalWidth 600 the start is (600 - 270) / 2 = 165, so title sits at 165, rank at 290,
		// trend at 395. Content wider than totalWidth gives a negative start.
		double contentWidth = title.pip_frame().width() + Dictionary.dp(25.0) + rank.pip_frame().width() + Dictionary.dp(25.0) + trend.pip_frame().width();
		int startOffset = (int)((totalWidth - contentWidth) / 2.0);
		
		// Only the x position changes; top, width and height stay as they were.
		title.pip_setFrameWH(startOffset, title.pip_frame().top, title.pip_frame().width(), title.pip_frame().height());
		startOffset += title.pip_frame().width() + Dictionary.dp(25.0);
		rank.pip_setFrameWH(startOffset, rank.pip_frame().top, rank.pip_frame().width(), rank.pip_frame().height());
		startOffset += rank.pip_frame().width() + Dictionary.dp(25.0);
		
		trend.pip_setFrameWH(startOffset, trend.pip_frame().top, trend.pip_frame().width(), trend.pip_frame().height());
	}
	
	private View getView(int position) {
		// Converts an adapter position to an index among the currently visible children; for a
		// position outside the visible range ViewGroup.getChildAt returns null.
		return table.getChildAt(position - table.getFirstVisiblePosition());
	}
	
	public boolean onBackPressed() {
		// Closes the screen through MainActivity and returns true to report the back press as
		// handled.
		MainActivity.instance.generalClose(null);
		return true;
	}
}
