/*
 * Shows the fan-zone page: a top-tip panel followed by banner images, two per row. afterInit
 * builds the top-tip view once, installs the item-click handler and starts onRefresh. onRefresh
 * sends two independent requests, one for the banner list and one for the best-players ranking.
 * Each response stores its array and calls makeTable, so one refresh rebuilds the table up to
 * twice, in whichever order the answers arrive. A top-tip tap goes to zum_tippspiel. jumpTo turns
 * a banner image's tag back into its banner through rows and opens its link.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class SFL_PlugInFanzoneBanner extends SFL_PlugInTable {

	/**
	 * Index 0 always holds toptipp; each later entry is an ArrayList of one or two banner JSON
	 * objects.
	 */
	ArrayList rows = new ArrayList();
	/**
	 * A single view instance, shown as row 0 by every adapter and matched by reference in the
	 * click handler and the adapter.
	 */
	PlugInView toptipp;
	/**
	 * Both arrays start empty, so makeTable and getView work before any response has arrived.
	 */
	JSONArray toptipp_data = new JSONArray();
	JSONArray banner_data = new JSONArray();
	

	public SFL_PlugInFanzoneBanner(Context context) {
		super(context);
	}
	
	@Override
	public void afterInit() {
		super.afterInit();
		toptipp = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_toptipp"));
		table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void     onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Taps are ignored while any PlugInView animation is still running.
				if(PlugInView.animationCount > 0)
					return;
				Object item = table.getItemAtPosition(i);
				// Only the top-tip row is handled here; banner taps go through jumpTo.
				if(item == toptipp) {
					zum_tippspiel();
				}
			}
		});

		onRefresh();
	}

	public void    makeTable() {
		rows.clear();
		rows.add(toptipp);
		// Pairs the banners. With five banners the rows become toptipp, [0,1], [2,3] and [4], so
		// the last row has only one column.
		for(int i=0;i<banner_data.length();i+=2) {
			ArrayList cols = new ArrayList();
			cols.add(banner_data.optJSONObject(i));
			if(i+1 < banner_data.length())
				cols.add(banner_data.optJSONObject(i+1));
			rows.add(cols);
		}
		table.setAdapter(new MyAdapter(getContext(),rows));
	}

	@Override
	public void    onRefresh() {

		{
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
						if(data != null) {
							// The banner endpoint returns a top-level JSON array.
							banner_data =  new JSONArray(data);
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
			params.url = "https://api.football.example/" + (MainActivity.lng_url.compareTo("fr/") != 0 ? "" : "fr/") + "json/Banner";
			new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		{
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
						if(data != null) {
							// The first two ranking entries fill the rsl and bcl panels in
							// getView.
							toptipp_data =  new JSONArray(data);
							makeTable();
							setRefreshing(false);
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
			// Unlike the banner URL, this one never carries a language segment.
			params.url = "https://api.football.example/json/Ranking/hash/YOUR_API_HASH/?tx_sfl_api[view]=bestPlayers";
			new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}

	}
	/**
	 * Turns the spinner on before fetching again. Each request's finished callback turns it off,
	 * so it stops as soon as the first response is handled.
	 */
	@Override
	public void reload() {
		super.reload();
		setRefreshing(true);
		onRefresh();

	}


	/**
	 * A user without user_object gets a login alert; everyone else is sent to the tip-game start
	 * screen.
	 */
	public void    zum_tippspiel() {
		if(MainActivity.instance.user_object == null)
			MainActivity.instance.alert(translate("Nicht angemeldet!"),translate("Um am Tippspiel teilzunehmen, müssen Sie sich zuerst anmelden."),true);
		else
			MainActivity.instance.fanzone_show_tippspiel_start();
	}

	/**
	 * The tapped image's tag encodes its banner index, set in getView as (position-1)*2 + column.
	 * Row bannerRow+1 holds that banner because row 0 is the top-tip view. For example, tag 5 gives row
	 * 3, column 1.
	 */
	public void    jumpTo (Dictionary dictionary) {
		PlugInView self = (PlugInView)dictionary.opt("self");
		int bannerRow = (int)((Integer)self.getTag()) / 2;
		int column = (int)((Integer)self.getTag()) % 2;

		ArrayList cols = (ArrayList)(rows.get(bannerRow+1));
		JSONObject banner = column == 0 ? (JSONObject)( cols.get(0)) : null;
		if( column == 1)
			banner = (JSONObject)( cols.get(1));
		// Banners marked secured need a non-empty user_hash; otherwise the user sees a login alert
		// and nothing opens.
		if(banner.optBoolean("secured") == true && MainActivity.instance.user_hash.length() == 0) {
			MainActivity.instance.alert(translate("Nicht angemeldet!"), translate("Um diese Funktion der Fanzone zu nutzen, müssen Sie sich zuerst anmelden."), true);
			return;
		}
		// "external" defaults to true when the key is missing, so the link opens through a system
		// chooser. Only an explicit false opens it in the in-app fan-zone web view.
		if(banner.optBoolean("external",true)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(banner.optString("link","")));
			// NEW_TASK is set on the inner intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainActivity.instance.startActivity(Intent.createChooser(intent, "Web"));
		} else {
			MainActivity.instance.showFanzoneWeb(banner.optString("link",""));
		}
	}



	public class MyAdapter extends ArrayAdapter<Object> {
		public MyAdapter(Context context, ArrayList users) {
			super(context, -1 , users);
		}
		@Override
		public int getViewTypeCount () { return 2; }

		@Override
		public int getItemViewType (int position)
		{
			Object item = getItem(position);
			if(item == toptipp)
				return 0;
			return 1;

		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			if(item == toptipp) {
				PlugInView row = (PlugInView) convertView;

				// The first time, the shared toptipp view itself becomes the row. Its children are
				// made non-clickable so that taps reach the list's item-click handler.
				if (row == null) {
					row = toptipp;
					row.setClickableForAllChildren(false);
				}

				PlugInLabel rsl = (PlugInLabel) toptipp.findID("rsl");
				rsl.sizeToFit();
				PlugInLabel rsl_top_tipp = (PlugInLabel) toptipp.findID("rsl_top_tipp");
				rsl_top_tipp.sizeToFit();
				// rsl_top_tipp sits idp(20.0) to the right of rsl. bcl_top_tipp is placed so that
				// its right edge is idp(130.0) from the right edge of this view, and bcl ends
				// idp(20.0) to its left.
				rsl_top_tipp.pip_setFrameWH(rsl.pip_frame().left + rsl.pip_frame().width() + Dictionary.idp(20.0), rsl_top_tipp.pip_frame().top, rsl_top_tipp.pip_frame().width(), rsl_top_tipp.pip_frame().height());

				PlugInLabel bcl = (PlugInLabel) toptipp.findID("bcl");
				bcl.sizeToFit();
				PlugInLabel bcl_top_tipp = (PlugInLabel) toptipp.findID("bcl_top_tipp");
				bcl_top_tipp.sizeToFit();
				bcl_top_tipp.pip_setFrameWH(pip_frame().width() - (Dictionary.idp(130.0) + bcl_top_tipp.pip_frame().width()), bcl_top_tipp.pip_frame().top, bcl_top_tipp.pip_frame().width(), bcl_top_tipp.pip_frame().height());
				bcl.pip_setFrameWH(bcl_top_tipp.pip_frame().left - (Dictionary.idp(20.0) + bcl.pip_frame().width()), bcl.pip_frame().top, bcl.pip_frame().width(), bcl.pip_frame().height());


				PlugInLabel rsl_toptipper_nr = (PlugInLabel) toptipp.findID("rsl_toptipper_nr");
				PlugInLabel rsl_toptipper_name = (PlugInLabel) toptipp.findID("rsl_toptipper_name");
				// The points and name of ranking entry 0 go to the rsl labels and those of entry 1
				// to the bcl labels. With fewer entries those labels keep whatever text they had.
				if(toptipp_data.length() > 0) {
					JSONObject oo = toptipp_data.optJSONObject(0);
					JSONObject ot = oo.optJSONObject("appuser");
					rsl_toptipper_nr.setText("" + oo.optInt("points",0));
					rsl_toptipper_name.setText(ot.optString("firstname","") + " " + ot.optString("lastname",""));
				}

				PlugInLabel bcl_toptipper_nr = (PlugInLabel) toptipp.findID("bcl_toptipper_nr");
				PlugInLabel bcl_toptipper_name = (PlugInLabel) toptipp.findID("bcl_toptipper_name");
				if(toptipp_data.length() > 1) {
					JSONObject oo = toptipp_data.optJSONObject(1);
					JSONObject ot = oo.optJSONObject("appuser");
					bcl_toptipper_nr.setText("" + oo.optInt("points",0));
					bcl_toptipper_name.setText(ot.optString("firstname","") + " " + ot.optString("lastname",""));
				}


				
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(row.pip_frame().width(), row.pip_frame().height());
				row.setLayoutParams(params);

				return row;
			} else {
				PlugInView row = (PlugInView) convertView;
				if (row == null) {
					row = (PlugInView) PlugInView.getObject(getContext(), SFL_PlugInFanzoneBanner.this.dict.getDictionary("row"));
				}
				ArrayList data = (ArrayList) getItem(position);
				{
					JSONObject oo = (JSONObject) data.get(0);
					PlugInAsyncImageView pai = (PlugInAsyncImageView)row.findID("pic1");
					// The image is cleared and the tag set to -1 first, so a recycled row cannot
					// show or report the previous banner. The tag is then (position-1)*2 + column;
					// position 2, first column gives 2.
					pai.imageDidLoad(null);
					pai.setTag(-1);
					if(oo != null) {
						pai.loadImage(oo.optString("image"));
						pai.setTag((position-1) * 2 + 0);
					}
				}
				{
					PlugInAsyncImageView pai = (PlugInAsyncImageView) row.findID("pic2");
					pai.imageDidLoad(null);
					pai.setTag(-1);
					// The second image is filled only when the pair holds two banners; otherwise
					// it stays blank with tag -1.
					if(data.size() > 1) {
						JSONObject oo = (JSONObject) data.get(1);
						if(oo != null) {
							pai.loadImage(oo.optString("image"));
							pai.setTag((position-1) * 2 + 1);
						}
					}
				}

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(row.pip_frame().width(), row.pip_frame().height());
				row.setLayoutParams(params);

				return row;
			}
		}

	}         


}
