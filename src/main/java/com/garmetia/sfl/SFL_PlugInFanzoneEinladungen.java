/*
 * Lists group invitations, each with accept and dismiss buttons. The adapter shows every JSON
 * record in rows by its title and tags both buttons with the record's uid. accept and dismiss pass
 * 1 or 0 to answer, which hides the sheet and sends the reply. When the reply finishes,
 * refreshUser reloads the user object, saves the settings and rebuilds the tip-game start list if
 * it is on screen. makeTable wraps rows as it stands, so rows must be filled before it is called.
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
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class SFL_PlugInFanzoneEinladungen extends SFL_PlugInTable {

	public long teamXid;
	ArrayList rows = new ArrayList();

	public SFL_PlugInFanzoneEinladungen(Context context) {
		super(context);
	}

	public void    makeTable() {
		table.setAdapter(new MyAdapter(getContext(),rows));
	}

	public void accept(Dictionary item) {
		// 1 means accept; dismiss sends 0.
		answer(item, 1);
	}

	public void dismiss(Dictionary item) {
		answer(item, 0);
	}

	/**
	 * Closes the sheet, answers the tapped invitation (the button's tag is its uid) in the form of
	 * the other betpool calls, then refreshes the user as refreshGruppenListe does; invitations
	 * still open bring the sheet back.
	 */
	void answer(Dictionary item, int accept) {
		PlugInView self = (PlugInView) item.opt("self");
		// The sheet is hidden before the request goes out, whatever the reply turns out to be.
		MainActivity.instance.hideGruppenEinladungen(null);

		GetDataParams answer = new GetDataParams() {
			@Override
			public void finished(String data, GetDataParams pars) {
				// Runs on every completion, even when data is null, so the user is always reloaded
				// after an answer.
				refreshUser();
			}
			@Override
			public void finishedInBackground(String data, GetDataParams pars) {
			}
			public void progress(Integer value) {
			}
		};
		answer.url = "https://api.league.example/" + MainActivity.lng_url + "json/Betpool/hash/YOUR_API_KEY/";
		answer.url += "?tx_sfl_api[invitation]=" + self.getTag();
		answer.url += "&tx_sfl_api[accept]=" + accept;
		// The user hash is URL-encoded before it is put into the query.
		answer.url += "&tx_sfl_api[appuserHash]=" + URLEncoder.encode(MainActivity.instance.user_hash);
		answer.url += "&tx_sfl_api[language]=" + MainActivity.appUserlng;
		answer.showActivityIndicator = true;
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, answer);
	}

	void refreshUser() {
		GetDataParams d = new GetDataParams() {
			@Override
			public void finished(String data, GetDataParams pars) {
				try {
					// A null or malformed response throws here and is caught below, leaving the
					// stored user unchanged.
					JSONObject jo = new JSONObject(data);
					// Only the status "success" replaces and saves the user object; any other
					// status is ignored.
					if (jo.optString("status", "").compareTo("success") == 0) {
						MainActivity.instance.setUserObject(jo, false);
						MainActivity.instance.saveSettings(false);
						// findID yields null when the start list is not on screen; then only the
						// settings are saved.
						SFL_PlugInFanzoneTippspielStart list = (SFL_PlugInFanzoneTippspielStart) MainActivity.instance.findID("fanzone_tippspiel_start_list");
						if (list != null) list.makeTable();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void finishedInBackground(String data, GetDataParams pars) {
			}
			public void progress(Integer value) {
			}
		};
		d.url = "https://api.league-service.example/json/appuser/hash/API_HASH_PLACEHOLDER/";
		d.url += "?tx_sfl_api[udid]=" + URLEncoder.encode(MainActivity.deviceId);
		d.url += "&tx_sfl_api[deviceType]=android";
		d.url += "&tx_sfl_api[appuserHash]=" + MainActivity.instance.user_hash;
		d.url += "&tx_sfl_api[language]=" + MainActivity.appUserlng;
		// notificationUdid is added only when a non-empty id is known.
		if ((MainActivity.notificationId != null) && (MainActivity.notificationId.length() > 0))
			d.url += "&tx_sfl_api[notificationUdid]=" + URLEncoder.encode(MainActivity.notificationId);
		d.showActivityIndicator = true;
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
	}

	public class MyAdapter extends ArrayAdapter<Object> {
		public MyAdapter(Context context, ArrayList users) {
			super(context, -1 , users);
		}

		/**
		 * Every row uses the same template, so one view type is enough.
		 */
		@Override
		public int getViewTypeCount () { return 1; }

		@Override
		public int getItemViewType (int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			JSONObject record = (JSONObject) item;

			PlugInView row = (PlugInView) convertView;
			if (row == null) 
				row = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("row"));

		
	
			PlugInLabel   name =   (PlugInLabel)row.findID("name");
			name.setText(record.optString("title"));
			
			PlugInView   dismiss =   (PlugInView)row.findID("fanzone_einladen_dismiss");
			// Both buttons carry the same uid, and a record without a uid tags them with 0; answer
			// reads this tag to build its request.
			dismiss.setTag(record.optInt("uid",0));

			PlugInView   accept =   (PlugInView)row.findID("fanzone_einladen_accept");
			accept.setTag(record.optInt("uid",0));


			AbsListView.LayoutParams params= new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height());
			row.setLayoutParams(params);

			return row;
		}
	}         





}
