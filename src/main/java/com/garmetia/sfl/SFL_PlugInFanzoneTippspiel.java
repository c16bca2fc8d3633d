/*
 * Shows one league's match predictions as a list and sends the user's home, draw or guest pick for
 * each match. launch sets the title and hooks up the matchday selector, then readAllBets loads the
 * user's stored bets into MainActivity. That callback chains readLeagueMatchplan, which loads the
 * match plan and jumps the selector to the current round. changed then picks that matchday's
 * matches, and makeTable rebuilds the rows that MyAdapter renders. A tap on an outcome checks that
 * the match is still open, marks it as committing, fades the checkmarks and calls placeBet, whose
 * reply either redraws the row from the server's answer or restores the cached bet through reset.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInFanzoneTippspiel extends SFL_PlugInTable implements  SFL_PlugInSpieltageChanged {
	static final float LOADING = 1;
	/**
	 * Alpha given to the checkmark of the chosen outcome; the other two checkmarks of a row get
	 * alpha 0.
	 */
	static final float TIPPED = 1;
	
	/**
	 * Adapter items in order: the anleitungObject sentinel, one JSONObject per match, then the
	 * weiterObject sentinel. MyAdapter holds this same list instance, so clearing and refilling it
	 * here changes what the adapter shows.
	 */
	ArrayList rows = new ArrayList();
	
	SFL_PlugInSpieltage spieltage;
	
	/**
	 * Placeholder objects that stand for the intro and "weiter" rows; MyAdapter recognises them by
	 * reference (==), not by content.
	 */
	Object anleitungObject = new Object();
	Object weiterObject = new Object();
	/**
	 * 0 selects the RSL plan and 1 the BCL plan; -1 loads both plans but displays league 0's data.
	 * As an int field it starts at 0.
	 */
	int currentLeague;
	/**
	 * Whole leaguematchplan responses; each stays null until its request succeeds, and changed
	 * returns early while the selected one is null.
	 */
	JSONObject rsl;
	JSONObject bcl;
	
	/**
	 * Matchday object taken from the selected league's "matchdays"; null until changed finds a key
	 * equal to the selected round.
	 */
	JSONObject currentmatchday;
	
	public SFL_PlugInFanzoneTippspiel(Context context) {
		super(context);
				
		table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("debug", "jhjkh");
			}
		});
	}
	
	@Override
	public void launch() {	
		super.launch();
		
		// The parent must be a PlugInView that holds both the title label and the matchday
		// selector; the selector's id comes from the "PlugInSpieltage" entry of this plug-in's
		// dictionary, and it is used without a null check.
		PlugInView container = (PlugInView)getParent();
		PlugInLabel tippspielType = (PlugInLabel)container.findID("tippspiel_type");
		if (tippspielType != null) {
			if (currentLeague == 0) {
				tippspielType.setText(translate("TIPPSPIEL RSL"));
			}
			else if (currentLeague == 1) {
				tippspielType.setText(translate("TIPPSPIEL BCL"));
			}
			else {
				tippspielType.setText(translate("TIPPSPIEL ?"));
			}
		}
		
		spieltage = (SFL_PlugInSpieltage)(container.findID(getDict().stringValueForKey("PlugInSpieltage")));
		
		// The selector stays disabled and hidden until the match plan has loaded
		// (readLeagueMatchplan calls showDisplay); changed = this sends selector changes to
		// changed(int).
		spieltage.setClickableForAllChildren(false);
		spieltage.hideDisplay();
		spieltage.changed = this;
		
		
		// Drops the cached bets before the reload so rows are not drawn with bets from an earlier
		// session.
		MainActivity.instance.allUserBets = null;
		switch(currentLeague) {
		// -1 shares the league 0 case, so bets are read for league 0 while both match plans are
		// loaded.
		case -1 :
		case 0 :
			readAllBets(0);
			break;
		case 1 :
			readAllBets(1);
			break;
		}
	}
	
	void readAllBets(final int league) {
		GetDataParams gdp = new GetDataParams() {
			@Override
			public void finished(String data, GetDataParams gdp) {
				// On success every bet in the array is stored through setBet. makeTable then
				// redraws the list, which at this point may hold only the two sentinel rows, and
				// the match plan is requested next. A null reply shows an alert unless the request
				// is silent; parse errors are only printed.
				try {
					if (data != null) {
						Log.d("debug", data);
						JSONArray bets = new JSONArray(data);
						MainActivity.instance.allUserBets = null;
						for (int i  = 0; i < bets.length(); i++) {
							JSONObject bet = bets.optJSONObject(i);
							MainActivity.instance.setBet(bet);
						}
						makeTable();
						readLeagueMatchplan(league);
					}
					else {
						if (!gdp.silent) {
							MainActivity.instance.showAlert("Connection Error", "please turn on internet");
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void progress(Integer progress) {
			}

			@Override
			public void finishedInBackground(String data, GetDataParams gdp) {
			}
		};
		
		gdp.showActivityIndicator = true;
		// The user hash is URL-encoded because it goes into a query parameter; the league number
		// picks which league's bets come back.
		gdp.url = "https://api.football.example/json/AllBets/hash/API_HASH/?tx_sfl_api[appuserHash]=" + URLEncoder.encode(MainActivity.instance.user_hash) + "&tx_sfl_api[leagueType]=" + league;		
		Log.d("debug", gdp.url);
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetDataParams[]{gdp});
	}
	
	void readLeagueMatchplan(final int league) {
		GetDataParams gdp = new GetDataParams() {
			@Override
			public void finished(String data, GetDataParams gdp) {
				try {
					// A league 0 reply is stored in rsl. When currentLeague is -1, league 1 is
					// fetched next and this call returns, so the UI is updated only once, after
					// both plans have arrived.
					if (data != null) {
						JSONObject jo = new JSONObject(data);
						if (league == 0) {
							rsl = jo;
							if (currentLeague == -1) {
								readLeagueMatchplan(1);
								return;
							}
						}
						else {
							bcl = jo;
						}
						
						// For -1 this takes rsl, because only currentLeague 1 selects bcl.
						JSONObject leagueObject = currentLeague == 1 ? bcl : rsl;
						leagueObject = leagueObject.optJSONObject("season");
						leagueObject = leagueObject.optJSONObject("league");
							
						// The current round defaults to 1. For example, with currentRound 5 the
						// selector moves to 5, aktuellerSpieltag becomes 5, and changed(5) loads
						// the matches under key "5".
						spieltage.adjustSpieltag(leagueObject.optInt("currentRound",1), 0);
						spieltage.aktuellerSpieltag = leagueObject.optInt("currentRound",1);
						spieltage.adjustSpieltag(leagueObject.optInt("currentRound",1), 0);
						changed(spieltage.aktuellerSpieltag);
						spieltage.showDisplay();
					}
					else {
						if (!gdp.silent) {
							MainActivity.instance.showAlert("Connection Error", "please turn on internet");
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void progress(Integer progress) {
			}

			@Override
			public void finishedInBackground(String data, GetDataParams gdp) {
			}
		};
		
		// Only "fr/" is put into the match plan path; every other language uses the base path.
		// placeBet instead uses lng_url as it is.
		String ext = "";
		if (MainActivity.lng_url.compareTo("fr/") == 0) {
			ext = "fr/";
		}
		
		gdp.showActivityIndicator = true;
		gdp.url = "https://api.football.example/"+ext+"json/leaguematchplan/hash/API_HASH/leaguetype/" + league + "/";		
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetDataParams[]{gdp});
	}
	
	
	/**
	 * Rebuilds the rows from currentmatchday. The adapter is created only on the first call; later
	 * calls reuse it because it already holds this rows list.
	 */
	public void makeTable() {	
		rows.clear();
		rows.add(anleitungObject);
		
		// With no matchday, or a matchday without "matches", the list shows only the intro and
		// "weiter" rows.
		if (currentmatchday != null) {
			JSONArray matches = currentmatchday.optJSONArray("matches");
			
			if (matches != null) {
				for (int i  = 0; i < matches.length(); i++) {
					Object row = matches.optJSONObject(i);
					rows.add(row);
				}
			}
		}
		
		rows.add(weiterObject);
		
		if (table.getAdapter() == null) {
			table.setAdapter(new MyAdapter(getContext(), rows));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Maps an adapter position to the on-screen child. For example, first visible position 3 and
	 * index 5 give child 2. ListView returns null when that position is not on screen.
	 */
	private View getView(int index) {
	    final int firstListItemPosition = table.getFirstVisiblePosition();
	    final int childIndex = index - firstListItemPosition;
	    return table.getChildAt(childIndex);
	}

	@Override
	public void changed(int matchDay) {
		// Cleared first so an unknown round leaves no matches from the previous round. When the
		// league data is missing, the method returns without calling makeTable.
		currentmatchday = null;
		
		JSONObject leagueObject = rsl;
		if (currentLeague == 1) {
			leagueObject = bcl;
		}
		
		if (leagueObject == null) {
			return;
		}
		
		leagueObject = leagueObject.optJSONObject("season");
		leagueObject = leagueObject.optJSONObject("league");
			
		JSONObject matchdays = leagueObject.optJSONObject("matchdays");
		// Matchday keys are numeric strings, so each key is parsed and compared with the requested
		// round. A key that is not a number makes parseInt throw.
		Iterator<String> keys = matchdays.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (Integer.parseInt(key) == matchDay) {
				currentmatchday = matchdays.optJSONObject(key);
			}
		}
		
		makeTable();
	}
	
	/**
	 * Moves to the next round, capped at current_matchdays. For example, with 34 matchdays,
	 * selected 33 gives 34 and selected 34 gives 35, which is capped to 34. The list then scrolls
	 * back to the top.
	 */
	public void naechsterunde(Dictionary data) {
		int round = spieltage.ausgewaehlterSpieltag+1;
		if (round >= MainActivity.instance.current_matchdays) {
			round = (int)MainActivity.instance.current_matchdays;
		}
		spieltage.adjustSpieltag(round,0);
		changed(round);
		table.setSelectionAfterHeaderView();
	}
	
	/**
	 * Linear search by match xid through the shown matchday only; returns null when no matchday is
	 * loaded or no match has that xid.
	 */
	JSONObject getGame(int xid) {
		if (currentmatchday != null) {
			JSONArray matches = currentmatchday.optJSONArray("matches");
			
			if (matches != null) {
				for (int i  = 0; i < matches.length(); i++) {
					JSONObject row = matches.optJSONObject(i);
					if (row.optInt("xid") == xid) {
						return row;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The most recently started fade; reset ends it so it cannot overwrite the alphas reset sets.
	 */
	AnimatorSet fading;

	/**
	 * Fades the three views to their target alphas together over 300 ms. PlugInView.animationCount
	 * goes up on start and down on end, and the end callback also calls clearAnimation on this
	 * view.
	 */
	void animate(View a, float a1, View b, float b1, View c, float c1) {
		AnimatorSet animatorSet = fading = new AnimatorSet();
		animatorSet.playTogether(
		    ObjectAnimator.ofFloat(a, "alpha", a1),
		    ObjectAnimator.ofFloat(b, "alpha", b1),
		    ObjectAnimator.ofFloat(c, "alpha", c1)
		);			
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				PlugInView.animationCount++;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				clearAnimation();
				PlugInView.animationCount--;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animatorSet.setDuration(300).start();
	}
	
	public void home(Dictionary data) {
		// The tapped view carries the match xid as its tag; getView sets it on both the buttons
		// and the checkmarks.
		PlugInView checkmark= (PlugInView)data.opt("self");
		int xid = (int)checkmark.getTag();
		
		JSONObject game = getGame(xid);
		if (game == null) {
			return;
		}

		// Betting is open only when the match is in the current round or later, its status is 0
		// and it is not live. The defaults (99, 100, true) make a missing status or isLive block
		// the bet, while guest and draw use 0, -1 and false.
		if ((game.optInt("matchday", 99) >= spieltage.aktuellerSpieltag) && 
			(game.optInt("status", 100) == 0) &&
			!game.optBoolean("isLive", true)) {
				int matchXID = game.optInt("xid");
				
				// A bet for this match still waiting for its reply ignores the tap. addBetForXID
				// marks the match until placeBet's callback calls removeBetForXID.
				if (MainActivity.instance.betForXIDIsCommitting(matchXID)) {
					return;
				}
				MainActivity.instance.addBetForXID(matchXID);
				
				// The tapped view's grandparent is taken as the match row, whose home, draw and
				// guest buttons each hold a "checkmark" view.
				PlugInView row = (PlugInView)(checkmark.getParent().getParent());
				checkmark= (PlugInView)(((PlugInView)row.findID("home_button")).findID("checkmark"));
				PlugInView ch0 = (PlugInView)(((PlugInView)row.findID("draw_button")).findID("checkmark"));
				PlugInView ch2 = (PlugInView)(((PlugInView)row.findID("guest_button")).findID("checkmark"));
				animate(checkmark, TIPPED,ch0,0,ch2,0);
				
				// Prediction codes sent to the server: 1 = home, 0 = draw, 2 = guest; placeBet and
				// reset read them back the same way.
				placeBet(MainActivity.instance.user_hash,checkmark,matchXID,1);
		}	
		else {
			MainActivity.instance.alert(translate("TIPPEN NICHT MÖGLICH!"), translate("Für dieses Spiel können keine Tipps mehr abgegeben werden!"), true);
		}
	}
	
	/**
	 * Same flow as home, with prediction 2 and only the guest checkmark faded in.
	 */
	public void guest(Dictionary data) {
		PlugInView checkmark= (PlugInView)data.opt("self");
		int xid = (int)checkmark.getTag();
		
		JSONObject game = getGame(xid);
		if (game == null) {
			return;
		}
		
		if ((game.optInt("matchday", 0) >= spieltage.aktuellerSpieltag) && 
			(game.optInt("status", -1) == 0) &&
			!game.optBoolean("isLive", false)) {
				int matchXID = game.optInt("xid");
				
				if (MainActivity.instance.betForXIDIsCommitting(matchXID)) {
					return;
				}
				MainActivity.instance.addBetForXID(matchXID);
				
				PlugInView row = (PlugInView)(checkmark.getParent().getParent());
				PlugInView ch1 = (PlugInView)(((PlugInView)row.findID("home_button")).findID("checkmark"));
				PlugInView ch0 = (PlugInView)(((PlugInView)row.findID("draw_button")).findID("checkmark"));
				PlugInView ch2 = (PlugInView)(((PlugInView)row.findID("guest_button")).findID("checkmark"));
				animate(ch1, 0,ch0,0,ch2,TIPPED);
				
				placeBet(MainActivity.instance.user_hash,ch1,matchXID,2);
		}	
		else {
			MainActivity.instance.alert(translate("TIPPEN NICHT MÖGLICH!"), translate("Für dieses Spiel können keine Tipps mehr abgegeben werden!"), true);
		}
	}
	
	/**
	 * Same flow as home, with prediction 0 and only the draw checkmark faded in.
	 */
	public void draw(Dictionary data) {
		PlugInView checkmark= (PlugInView)data.opt("self");
		int xid = (int)checkmark.getTag();
		
		JSONObject game = getGame(xid);
		if (game == null) {
			return;
		}
		
		if ((game.optInt("matchday", 0) >= spieltage.aktuellerSpieltag) && 
				(game.optInt("status", -1) == 0) &&
				!game.optBoolean("isLive", false)) {
					int matchXID = game.optInt("xid");
					
					if (MainActivity.instance.betForXIDIsCommitting(matchXID)) {
						return;
					}
					MainActivity.instance.addBetForXID(matchXID);
					
					PlugInView row = (PlugInView)(checkmark.getParent().getParent());
					PlugInView ch1 = (PlugInView)(((PlugInView)row.findID("home_button")).findID("checkmark"));
					PlugInView ch0 = (PlugInView)(((PlugInView)row.findID("draw_button")).findID("checkmark"));
					PlugInView ch2 = (PlugInView)(((PlugInView)row.findID("guest_button")).findID("checkmark"));
					animate(ch1, 0,ch0,TIPPED,ch2,0);
					
					placeBet(MainActivity.instance.user_hash,ch1,matchXID,0);			
		}
		else {
			MainActivity.instance.alert(translate("TIPPEN NICHT MÖGLICH!"), translate("Für dieses Spiel können keine Tipps mehr abgegeben werden!"), true);
		}
	}

	
	/**
	 * Sends the bet. A "success" reply stores the bet and redraws the row from the prediction the
	 * server returns. Any other status, or no reply (e.g. offline), puts the row back to the cached
	 * bet. Either way the match is no longer committing.
	 */
	public void placeBet(final String hash, final PlugInView checkmark, final int matchXid, int prediction) {
		GetDataParams gdp = new GetDataParams() {
			@Override
			public void finished(String data, GetDataParams gdp) {
				if (data != null) {
					try {
						JSONObject jo = new JSONObject(data);
						// Any parsed reply ends the committing state, whatever its status.
						MainActivity.instance.removeBetForXID(matchXid);
						
						if (jo.optString("status", "failed").compareTo("success") == 0) {
							JSONObject match = jo.optJSONObject("match");
							// The whole reply is stored as the bet; getBet later reads its
							// "prediction".
							MainActivity.instance.setBet(jo);
							// The row is looked up by its xid tag and may be null when it has
							// scrolled out of view; in that case getView draws it later from the
							// stored bet.
							PlugInView row = (PlugInView)PlugInView.findTag(match.optInt("xid"), table);
							if (row != null) {
								int prediction = jo.optInt("prediction", -1);
								
								PlugInView ch1 = (PlugInView)(((PlugInView)row.findID("home_button")).findID("checkmark"));
								if (prediction == 1) {
									ch1.setAlpha(TIPPED);
								}
								else {
									ch1.setAlpha(0);
								}

								PlugInView ch2 = (PlugInView)(((PlugInView)row.findID("guest_button")).findID("checkmark"));
								if (prediction == 2) {
									ch2.setAlpha(TIPPED);
								}
								else {
									ch2.setAlpha(0);
								}

								PlugInView ch0 = (PlugInView)(((PlugInView)row.findID("draw_button")).findID("checkmark"));
								if (prediction == 0) {
									ch0.setAlpha(TIPPED);
								}
								else {
									ch0.setAlpha(0);
								}
							}
						}
						else {
							reset(matchXid);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						reset(matchXid);
						MainActivity.instance.removeBetForXID(matchXid);
					}
				}
				else {
					reset(matchXid);
					MainActivity.instance.removeBetForXID(matchXid);
				}
			}
			
			@Override
			public void progress(Integer progress) {
			}

			@Override
			public void finishedInBackground(String data, GetDataParams gdp) {
			}
		};
		// The language prefix goes directly before "json/"; the device id is always sent, and the
		// user hash only when it is non-empty.
		String ext = MainActivity.lng_url;
		
		gdp.url = "https://api.football.example/"+ext+"json/Bet/hash/API_HASH/?tx_sfl_api[udid]=" + URLEncoder.encode(MainActivity.deviceId);

		if (MainActivity.instance.user_hash.length() > 0) {
			gdp.url+="&tx_sfl_api[appuserHash]=" + URLEncoder.encode(MainActivity.instance.user_hash);
		}
		
		gdp.url+="&tx_sfl_api[matchXid]=" + matchXid;
		gdp.url+="&tx_sfl_api[prediction]=" + prediction;
		
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetDataParams[]{gdp});
	}
	
	
	public void reset(int xid) {
		// A fade still running would set the marks of the refused tap again after this.
		if (fading != null) fading.end();
		// With no cached bet, prediction stays -1 and all three checkmarks go to alpha 0. A cached
		// prediction of 2, for example, leaves only the guest checkmark visible.
		JSONObject bet = MainActivity.instance.getBet(xid);
		int prediction = -1;
		
		if (bet != null) {
			prediction = bet.optInt("prediction", -1);
		}
		
		PlugInView row = (PlugInView)PlugInView.findTag(xid, table);
		if (row != null) {

			PlugInView ch1 = (PlugInView)(((PlugInView)row.findID("home_button")).findID("checkmark"));
			if (prediction == 1) {
				ch1.setAlpha(TIPPED);
			}
			else {
				ch1.setAlpha(0);
			}

			PlugInView ch2 = (PlugInView)(((PlugInView)row.findID("guest_button")).findID("checkmark"));
			if (prediction == 2) {
				ch2.setAlpha(TIPPED);
			}
			else {
				ch2.setAlpha(0);
			}

			PlugInView ch0 = (PlugInView)(((PlugInView)row.findID("draw_button")).findID("checkmark"));
			if (prediction == 0) {
				ch0.setAlpha(TIPPED);
			}
			else {
				ch0.setAlpha(0);
			}
		}	
	}
	 
	/**
	 * Resource id -1 is passed because getView builds every row from dictionary layouts instead of
	 * a layout resource.
	 */
	public class MyAdapter extends ArrayAdapter<Object> {
	    public MyAdapter(Context context, ArrayList data) {
	        super(context, -1, data);
	    }


	    @Override
	    public View getView(int position, View carrier, ViewGroup parent) {
	    	Object row = getItem(position);
	    	
	    	// anleitung
	    	if (row == anleitungObject) {
	    		// Casting the recycled view is valid because getItemViewType gives each kind of
	    		// row its own type, so ListView only hands back a view of the same kind.
	    		PlugInView result = (PlugInView)carrier;
	    		if (result == null) {
	    			result = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_anleitung"));
	    		}

	    		// Each row is sized to its layout's frame.
	    		AbsListView.LayoutParams params = new AbsListView.LayoutParams(result.pip_frame().width(), result.pip_frame().height());
	    		result.setLayoutParams(params);
	    		return result;    		
	    	}
	    	
	    	// weiter
	    	if (row == weiterObject) {
	    		PlugInView result = (PlugInView)carrier;
	    		if (result == null) {
	    			result = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_weiter"));
	    			result.setClickableForAllChildren(true);
	    		}
	    		
	    		AbsListView.LayoutParams params = new AbsListView.LayoutParams(result.pip_frame().width(), result.pip_frame().height());
	    		result.setLayoutParams(params);
	    		return result;    		
	    	}

	    	// tipp
	    	
	    	
	    	PlugInView result = (PlugInView)carrier;
	    	if (result == null) {
    			result = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_tipp"));
    			result.setClickableForAllChildren(true);
    		}
	    	
	    	JSONObject match = (JSONObject)row;
	    	
	    	// A cached bet without a "prediction" key gives 0 here (optInt's default), which shows
	    	// the draw checkmark.
	    	JSONObject  bet = MainActivity.instance.getBet(match.optInt("xid"));
	    	int prediction = -1;
	    	if (bet != null) {
	    		prediction = bet.optInt("prediction");
	    	}
	    	
	    	PlugInView marker =  (PlugInView)result.findID("tippspiel_blau");
	    	// Alternate background marker: position 0 is the intro, so the first match (position
	    	// 1) hides it, the second shows it, and so on.
	    	if ((position % 2) == 1) {
	    		marker.setVisibility(INVISIBLE);
	    	}
	    	else {
	    		marker.setVisibility(VISIBLE);
	    	}
	    	
	    	JSONObject teams = match.optJSONObject("teams");
	    	JSONObject guest = teams.optJSONObject("guest");
	    	JSONObject home = teams.optJSONObject("home");

	    	PlugInView view = (PlugInView)result.findID("fanzone_tippspiel_tipp");
	    	// This tag is what PlugInView.findTag matches in placeBet and reset to find the row
	    	// again.
	    	view.setTag(match.optInt("xid"));
	    	MainActivity.instance.betForXIDIsCommitting((int)view.getTag());
	    	
    		PlugInLabel label = (PlugInLabel)result.findID("home");
    		PlugInView button = (PlugInView)result.findID("home_button");
    		
    		PlugInView checkmark = (PlugInView)(button.findID("checkmark"));
    		PlugInView logo = (PlugInView)button.findID("logo");
    		
			int xid = home.optInt("xid");
			// The button and the checkmark carry the match xid so home, draw and guest can find
			// the game from either one.
			button.setTag(match.optInt("xid"));
			checkmark.setTag(match.optInt("xid"));
    		logo.setBackgroundDrawable(PlugInView.getImage(getContext(),""+xid + "_220x170@2x.png"));
    		
    		label.setText(home.optString("shortName", "-"));
    		label.centerToFit();
    		if (prediction == 1) {
    			checkmark.setAlpha(TIPPED);
    		}
    		else {
    			checkmark.setAlpha(0);
    		}
	    	
	    	// verbleibend
	    	
	    	label = (PlugInLabel)result.findID("verbleibend");
    		button = (PlugInView)result.findID("draw_button");
    		checkmark = (PlugInView)(button.findID("checkmark"));
    		button.setTag(match.optInt("xid"));
			checkmark.setTag(match.optInt("xid"));
    		if (prediction == 0) {
    			checkmark.setAlpha(TIPPED);
    		}
    		else {
    			checkmark.setAlpha(0);
    		}
    		
    		// The default colour is set again first because a recycled row may still show red from
    		// a cancelled or forfeited match.
    		label.setTextColor(0xff3c4348);
    		
    		// Cancellation and forfeit take priority over status. Status 0 shows the kickoff date
    		// and time, the listed codes map to fixed texts, and any other code shows the
    		// unknown-status text.
    		if (match.optBoolean("isCanceled")) {
    			label.setText(translate("Spiel annulliert"));
    			label.setTextColor(0xffc50404);
    		}
    		else  if (match.optInt("forfeitType", 0) > 0) {
    			label.setText(translate("Forfait"));
    			label.setTextColor(0xffc50404);
    		}
    		else if (match.optInt("status") == 0) {
    			label.setText(match.optString("kickoffDate") + " " + match.optString("kickoffTime"));
    		}
    		else if (match.optInt("status") == 1) {
    			label.setText(translate("Erste Halbzeit"));
    		}
    		else if (match.optInt("status") == 2) {
    			label.setText(translate("Zweite Halbzeit"));
    		}
    		else if (match.optInt("status") == 6) {
    			label.setText(translate("Unterbrochen"));
    		}
			else if (match.optInt("status") == 81) {
    			label.setText(translate("Spiel verschoben"));
    		}
    		else if (match.optInt("status") == 82) {
    			label.setText(translate("Spiel abgebrochen/abgesagt"));
    		}
			else if (match.optInt("status") == 83) {
    			label.setText(translate("Spiel verschoben"));
    		}
    		else if (match.optInt("status") == 100) {
    			label.setText(translate("Spiel beendet"));
    		}
    		else {
    			label.setText(translate("Unbekannter Status"));
    		}

	    	
	    	// guest
	    	
	    	label = (PlugInLabel)result.findID("guest");
    		button = (PlugInView)result.findID("guest_button");
    		
    		view = (PlugInView)result.findID("trenner");
    		// The divider shows only on the last match row. For example, with 11 rows (intro, 9
    		// matches, weiter), position 9 equals 11 - 2 and is visible.
    		if (position < (rows.size()-2)) {
    			view.setVisibility(INVISIBLE);
    		}
    		else
    			view.setVisibility(VISIBLE);
    		
    		checkmark = (PlugInView)(button.findID("checkmark"));
    		logo = (PlugInView)button.findID("logo");
    		
    		button.setTag(match.optInt("xid"));
			checkmark.setTag(match.optInt("xid"));
    		if (prediction == 2) {
    			checkmark.setAlpha(TIPPED);
    		}
    		else {
    			checkmark.setAlpha(0);
    		}
    		
			xid = guest.optInt("xid");
    		logo.setBackgroundDrawable(PlugInView.getImage(getContext(),""+xid + "_220x170@2x.png"));
    		
    		label.setText(guest.optString("shortName", "-"));
    		label.centerToFit();
    		
    		AbsListView.LayoutParams params = new AbsListView.LayoutParams(result.pip_frame().width(), result.pip_frame().height());
    		result.setLayoutParams(params);
    		return result;    	    	
	    }
	    
	    /**
	     * 0 = intro, 1 = weiter, 2 = match; this keeps recycled views within their own kind of
	     * row.
	     */
	    @Override public int getItemViewType(int position) {
	    	Object row = getItem(position);
	    	if (row == anleitungObject) {
	    		return 0;
	    	}
	    	if (row == weiterObject) {
	    		return 1;
	    	}
	    	return 2;
	    }

	    @Override public int getViewTypeCount() {
	    	return 3;
	    }
	}
	
    /**
     * Closes through MainActivity and returns true to mark the back press as handled.
     */
    @Override public boolean onBackPressed() {
        MainActivity.instance.generalClose(null);
    	
    	return true;
    }
}
