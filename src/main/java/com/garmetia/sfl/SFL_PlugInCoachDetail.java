/*
 * Shows a coach's detail screen. onRefresh requests a JSON document for coachid. Its finished
 * callback walks season, then league, then team, then coach, stores each in a field together with
 * the coach's history array, and calls makeTable. makeTable fills the header through fillTopObject
 * and rebuilds the row list as a detail marker, a subheader marker, and one JSON object per
 * history entry. MyAdapter reads coach and team straight from the fields and tells rows apart by
 * reference against the two marker objects, so these fields must be set before the table is shown.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInCoachDetail extends SFL_PlugInTable {

	/**
	 * Set together in onRefresh's finished callback, each taken from the one before it, so all of
	 * them come from the same response.
	 */
	JSONObject season,league,team,coach;
	/**
	 * Appended as the last path segment of the request URL, so it must be set before onRefresh
	 * runs.
	 */
	long coachid;
	
	JSONArray history;
	
	/**
	 * Handed to the adapter; cleared and refilled on every makeTable, so a refresh replaces the
	 * rows instead of adding to them.
	 */
	ArrayList rows = new ArrayList();
	/**
	 * Empty marker objects that carry no data; the adapter compares each row against them by
	 * reference to choose the detail or subheader layout.
	 */
	Object detailObject = new Object();
	Object subheaderObject = new Object();

	public SFL_PlugInCoachDetail(Context context) {
		super(context);
		detailObject = new Object();
		subheaderObject = new Object();
	}

	/**
	 * Rows come out in a fixed order: detail, subheader, then history. With three history entries
	 * there are five rows, and positions 2 to 4 hold the history.
	 */
	public void    makeTable() {
		fillTopObject();

		rows.clear();
		rows.add(detailObject);
		rows.add(subheaderObject);
		for(int i=0;i<history.length();i++)
			rows.add(history.optJSONObject(i));
		// A fresh adapter is built on every call, so the list always shows the current rows.
		table.setAdapter(new MyAdapter(getContext(),rows));
		 
	}

	@Override
	public void    onRefresh() {

		// Only finished does work; the progress and background hooks are left empty.
		GetDataParams params = new GetDataParams() {

			@Override
			public void progress(Integer progress) {
			}
			@Override
			public void finishedInBackground(String data, GetDataParams params) {
			}
			@Override
			public void finished(String data, GetDataParams params) {
				try {
					// A null response counts as a connection failure, and the alert appears only
					// for non-silent requests. Parse errors are printed and swallowed.
					// setRefreshing(false) runs in every case, so the spinner always stops.
					if(data != null) {
						JSONObject json = new JSONObject(data);
						season = json.optJSONObject("season");
						league = season.optJSONObject("league");
						team = league.optJSONObject("team");
						coach = team.optJSONObject("coach");
						history = coach.optJSONArray("history");
						makeTable();
					} else {
						if(params.silent == false)
							MainActivity.instance.showAlert("Connection Error", "please turn on internet");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setRefreshing(false);
			}
		};
		// The "fr/" segment is added only when lng_url equals "fr/"; every other language uses the
		// default path. For coachid 42 the URL ends in "coachxid/42".
		params.url = "https://api.football.example/" + (MainActivity.lng_url.compareTo("fr/") != 0 ? "" : "fr/") + "json/coachdetail/hash/YOUR_API_HASH/coachxid/"+coachid;
		// THREAD_POOL_EXECUTOR lets this request run in parallel with others instead of queuing on
		// AsyncTask's serial default executor.
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

	
	}
	
	/**
	 * Fills the header view found under id "top" in the parent. It needs coach and team from the
	 * last successful response, so it only runs after that data has arrived.
	 */
	void    fillTopObject() {

		// The header is not part of this table; it is looked up under id "top" in the parent view.
		PlugInView viewheader = (PlugInView) ((PlugInView)getParent()).findID("top");
		PlugInAsyncImageView pic = (PlugInAsyncImageView) viewheader.findID("player");
		pic.loadImageFromURL(coach.optString("profilePicture",""));


		PlugInView lv = (PlugInView) viewheader.findID("land");
		if(lv != null) {
			// A missing nationality or code falls back to "ERR", which gives "ERR_circle.png".
			JSONObject nationality = coach.optJSONObject("nationality");
			String url  = (nationality != null ? nationality.optString("code","err") : "err").toUpperCase() + "_circle.png";
			lv.setBackgroundDrawable(PlugInView.getImage(getContext(),url));
		}

		PlugInLabel nn = (PlugInLabel) viewheader.findID("lastName");
		PlugInLabel fn = (PlugInLabel) viewheader.findID("firstName");

		int in = Dictionary.idp(20.0);
		nn.setText(coach.optString("lastName",""));
		nn.sizeToFit();

		fn.setText(coach.optString("firstName",""));
		fn.sizeToFit();
		// Centres the last and first name as one group with a gap of `in` between them. With a
		// frame width of 400, a first name of 100, `in` of 20 and a last name of 80:
		// p=(400-100-20-80)/2=100, the last name starts at 100 and the first name at 200. Integer
		// division drops an odd pixel.
		int p = (pip_frame().width()-fn.pip_frame().width()-in-nn.pip_frame().width())/2;
		nn.pip_setFrameWH(p, nn.pip_frame().top, nn.pip_frame().width(), nn.pip_frame().height());
		fn.pip_setFrameWH(p+nn.pip_frame().width()+in, fn.pip_frame().top, fn.pip_frame().width(), fn.pip_frame().height());


		PlugInLabel position = (PlugInLabel) viewheader.findID("position");
		position.setText(translate("Coach"));

// Track the screen view
		String action = "COACH [coachXid:" + coach.optInt("xid") + "] :";
		action += coach.optString("firstName");
		action += " ";
		action +=	coach.optString("lastName");
		MainActivity.instance.FirebaseTrack(action);

	}

	/**
	 * Always consumes the back press, closing through generalClose with a null dictionary.
	 */
	@Override
	public boolean onBackPressed() {
		close(null);
		return true;
	}
	public void    close(Dictionary dictionary) {
		MainActivity.instance.generalClose(dictionary);
	}


	public class MyAdapter extends ArrayAdapter<Object> {
		public MyAdapter(Context context, ArrayList rows) {
			// The resource id -1 is never inflated, because getView builds every row from a
			// dictionary.
			super(context, -1 , rows);
		}

		@Override
		public int getViewTypeCount () { return 3; }

		@Override
		public int getItemViewType (int position)
		{
			Object item = getItem(position);
			// A reference comparison; a different object with equal content would fall through to
			// the history layout.
			if(item == detailObject)
				return 0;
			else if(item == subheaderObject)
				return 1;
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			if(item == detailObject) {
				PlugInView row = (PlugInView) convertView;
				if (row == null)
					row = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("detail"));

				PlugInLabel	label = ((PlugInLabel)row.findID("aktueller_verein_seit"));
				label.setText(translate("Aktueller Verein seit ") + coach.optString("joinDate",""));
				label.centerToFit();
				
				label = ((PlugInLabel)row.findID("aktueller_verein_text"));
				label.setText(team.optString("name",""));
				PlugInView icon = ((PlugInView)row.findID("aktueller_verein_logo"));
				icon.setBackgroundDrawable(PlugInView.getImage(getContext(),team.optInt("xid",0) + "_86x70@2x.png"));
				label.sizeToFit();
				
				// Centres the club logo and name as one group with a gap of idp(10.0), the same
				// way the header names are centred.
				int ww = icon.pip_frame().width()+Dictionary.idp(10.0)+label.pip_frame().width();
				icon.pip_setFrameWH(0+(pip_frame().width()-ww)/2, icon.pip_frame().top, icon.pip_frame().width(), icon.pip_frame().height());
				label.pip_setFrameWH(0+(pip_frame().width()-ww)/2+icon.pip_frame().width()+Dictionary.idp(10.0), label.pip_frame().top, label.pip_frame().width(), label.pip_frame().height());
				

				label = ((PlugInLabel)row.findID("geburtsdatum_data"));
				label.setText(coach.optString("dateOfBirth",""));
				label.centerToFit();
				
				// The detail row gets a fixed height of idp(618.0); the other rows take their
				// template's own frame height.
				AbsListView.LayoutParams params= new AbsListView.LayoutParams(row.pip_frame().width(),Dictionary.idp(618.0));
				row.setLayoutParams(params);
				return row;
			} else if(item == subheaderObject) {
				PlugInView row = (PlugInView) convertView;
				if (row == null) 
					row = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("subheader"));

				AbsListView.LayoutParams params= new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height());
				row.setLayoutParams(params);
				return row;
			} else {
				// Any row that is not a marker is a history entry from the response array; its
				// labels are set through _setText.
				JSONObject data = (JSONObject) getItem(position);
				PlugInView row = (PlugInView) convertView;
				if (row == null) 
					row = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("history"));

				PlugInLabel	season = ((PlugInLabel)row.findID("saison"));
				season._setText(data.optString("season"));

				PlugInLabel	league = ((PlugInLabel)row.findID("liga"));
				league._setText(data.optString("league"));
				
				// The flag file name is the lower-cased code plus ".png"; a history entry without a
				// country object gets no flag.
				JSONObject country = data.optJSONObject("country");
				String url  = (country != null ? country.optString("code") : "").toLowerCase() + ".png";
				PlugInView leaguelogo = ((PlugInView)row.findID("liga_logo"));
				leaguelogo.setBackgroundDrawable(PlugInView.getImage(getContext(),url));
				

				PlugInLabel	team = ((PlugInLabel)row.findID("team"));
				team._setText(data.optString("team"));

				AbsListView.LayoutParams params= new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height());
				row.setLayoutParams(params);
				return row;
			}
		}
	}         

}
