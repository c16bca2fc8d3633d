/*
 * Shows the notification options listed in the dictionary's "settings" JSON array as an on/off
 * list and keeps the enabled option ids in a static integer list shared by every instance. setDict
 * stores the array and makeTable turns it into rows, and the adapter draws each row as on or off
 * through getSetting. A tap goes through on/toggle, which updates the local list and links each
 * group root (an id that is a multiple of 100) with its children. It also gathers the changed
 * names into comma-separated set and clear strings and passes them to setNotification. That
 * request's reply then overwrites local state from the device entry whose udid matches this
 * device.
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
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInNotificationSettings extends SFL_PlugInTable {
	final static int IGNORE_SYNC_ERRORS = 1;
	
	/**
	 * Option definitions shared by all instances; each entry is read for "idstring", "idint",
	 * "name" and "bold".
	 */
	static JSONArray settings;
	
	/**
	 * Ids of the options that are currently on; putSetting checks getSetting before adding, so an
	 * id appears at most once.
	 */
	static ArrayList<Integer>integer_settings = new ArrayList<Integer>();

	ArrayList rows = new ArrayList();
	/**
	 * Row sentinels that the adapter tells apart by identity; makeTable inserts lineObject as a
	 * divider row.
	 */
	Object headerObject = new Object();
	Object lineObject = new Object();

	public SFL_PlugInNotificationSettings(Context context) {
		super(context);
			
		table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (PlugInView.animationCount > 0) 
					return;
			}
		});
	}

	@Override
	public void setDict(Dictionary dict) {
		super.setDict(dict);
		// Replaces the shared definitions for every instance, then rebuilds the rows from them.
		settings=dict.optJSONArray("settings");
		makeTable();
	}
	
	ArrayList<Integer> getNotificationSettings() {
		return integer_settings;
	}
	
	/**
	 * Only checks that a definition with this idstring exists, not whether the option is on.
	 */
	public boolean isSet (String settingname) {
		for (int i =0;i < settings.length();i++) {
			if (settings.optJSONObject(i).optString("idstring", "").compareTo(settingname) == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear scan of the enabled list; returns 1 or 0 so callers can compare it with the same 0/1
	 * values putSetting takes.
	 */
	public int getSetting (int nsetting) {
		for (int i = 0; i < getNotificationSettings().size(); i++) {
			if (getNotificationSettings().get(i)==nsetting)
				return 1;
		}
		return 0;
	}
	
	/**
	 * Reverse lookup from idint to idstring; the empty string when no definition has that id.
	 */
	String getSettingName(int notificationSetting) {
		for (int i = 0; i < settings.length(); i++) {
			if (settings.optJSONObject(i).optInt("idint", 0) ==  notificationSetting) {
				return settings.optJSONObject(i).optString("idstring", "");
			}
		}
		return "";
	}
	
	/**
	 * Returns 0 when no definition matches and -1 when the matching definition lacks "idint".
	 */
	public int getSettingInt (String settingname) {
		for (int i =0;i < settings.length();i++) {
			if (settings.optJSONObject(i).optString("idstring", "").compareTo(settingname) == 0) {
				return settings.optJSONObject(i).optInt("idint", -1);
			}
		}
		return 0;
	}
	
	/**
	 * With val 0 the id is removed and its name appended to cleared, and with val 1 it is added if
	 * absent and its name appended to setting. For example, setting "a" plus an option 101 named
	 * "b" gives "a,b". Either buffer may be null.
	 */
	public void putSetting (int nsetting, int val, StringBuffer setting, StringBuffer cleared) {
		for (int i = 0; i < getNotificationSettings().size(); i++) {
			if (getNotificationSettings().get(i)==nsetting) {
				if (val == 0) {
					getNotificationSettings().remove(i);
					if (cleared!=null) {
						if (cleared.length()!=0)
							cleared.append(",");
						cleared.append(getSettingName(nsetting));
					}
				}
			}
		}
		if (val == 1) {
			if (getSetting(nsetting)==0) 
				getNotificationSettings().add(nsetting);
			if (setting!=null) {
				if (setting.length()!=0)
					setting.append(",");
				setting.append(getSettingName(nsetting));
			}
		}
		
		// A root's switch summarises its group, so the visible rows are redrawn whenever a root
		// changes.
		if (nsetting%100 == 0) //root
			notifyDataSetChanged();
	}

	// true if the local state of the named setting equals val; unknown settings count as off
	public boolean syncStringSetting (String settingname, int val) {
		int local, remote;
		
		int i;
		for (i =0;i < settings.length();i++) {
			if (settings.optJSONObject(i).optString("idstring", "").compareTo(settingname) == 0) {
				local = getSetting(settings.optJSONObject(i).optInt("idint"));
				remote = val;
				return local == remote;
			}
		}
		remote = val;
		local = 0;
		return local == remote;
	}

	@Override
	public void launch () {
		makeTable();
		// Sends no set or clear parameters; the reply still updates local state through the
		// callback.
		setNotification(null, null, 1);
	}
	
	@Override
	public void reload () {
		super.reload();
	}

	public void setNotification(StringBuffer setting, StringBuffer cleared, int Param) {
		GetDataParams o = new GetDataParams() {
			@Override
			public void finished(String data, GetDataParams dataParams) {
				try {
					if (data!=null) {
						JSONObject j = new JSONObject(data);
						// A reply whose status is not "success" only rebuilds the rows from the
						// current local state.
						if (j.optString("status", "").compareTo("success") != 0) { //failure
							makeTable();
						} else {
							JSONArray devices = j.optJSONArray("devices");
							for (int i = 0; i < devices.length(); i++) {
								JSONObject d = devices.getJSONObject(i);
								Log.d("debug", d.optString("udid", "----"));
								// Only the devices entry for this device is applied: each key in
								// its "notifications" is mapped to an id and switched on or off,
								// with null buffers so nothing is queued for sending.
								if (d.optString("udid", "----").compareTo(MainActivity.deviceId) == 0) {
									JSONObject dat = d.optJSONObject("data");
									JSONObject  notifications = dat.optJSONObject("notifications");
									Iterator<String> i2 = notifications.keys();
									while (i2.hasNext()) {
										String k = i2.next();
										if (syncStringSetting(k, notifications.optBoolean(k)==true?1:0) == false) { 
										}
									}
									Iterator<String> i3 = notifications.keys();
									while (i3.hasNext()) {
										String k = i3.next();
										if (notifications.optBoolean(k) == true) {
											putSetting(getSettingInt(k), 1, null, null);
										} else { 
											putSetting(getSettingInt(k), 0, null, null);
										}
									}
								}
							}
							// The rows are built on the first reply and only redrawn after that.
							if (rows.size()==0)
								makeTable();
							else
								notifyDataSetChanged();
						}
					} else { //not data
						// A null reply means the request failed; silent requests skip the alert.
						if (dataParams.silent == false)
							MainActivity.instance.showAlert("Connection Error", "please turn on internet");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void finishedInBackground(String data, GetDataParams param) { }

			@Override
			public void progress(Integer progress) { }	    				
		};
		// The udid and notificationUdid values are URL-encoded, while the set, clear and user hash
		// values are appended as they are.
		String s = "https://api.league-data.example/"+MainActivity.lng_url+"json/ToggleNotification/hash/YOUR_API_HASH/?tx_sfl_api[deviceType]=android";
		s+= "&tx_sfl_api[udid]="+ URLEncoder.encode(MainActivity.deviceId);
		s+= "&tx_sfl_api[notificationUdid]="+ URLEncoder.encode(MainActivity.notificationId);

		if (setting!=null)
			if (setting.length()>0)
				s+="&tx_sfl_api[set]="+setting.toString();
		if (cleared!=null)
			if (cleared.length()>0)
				s+="&tx_sfl_api[clear]="+cleared.toString();

		if (MainActivity.instance.user_hash.length()>0)
			s+="&tx_sfl_api[appuserHash]="+MainActivity.instance.user_hash;

		o.url = s;
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, o);
	}

	/**
	 * A divider goes before every bold entry except the first. For example, [bold A, B, bold C]
	 * gives the rows [A, B, line, C].
	 */
	public void makeTable() {
		rows.clear();
		if (settings!= null) {
			boolean first = true;
			for (int i =0;i<settings.length();i++) {
				if (settings.optJSONObject(i).optBoolean("bold",false)==true && !first)
					rows.add(lineObject);
				rows.add(settings.optJSONObject(i));
				first =false;
			}
		}
		table.setAdapter(new MyAdapter(getContext(), rows));
	}

	public void on(Dictionary params) {
		// The tapped control's parent is the row view, whose "name" label carries the idint that
		// getView stored in its tag.
		PlugInView self = (PlugInView)params.opt("self");
		PlugInView on = (PlugInView)self.getParent();
		PlugInLabel name = (PlugInLabel)on.findID("name");
		
		Integer xidint=(Integer)name.getTag();
		toggle(xidint);
	}

	public void off(Dictionary params) {
		on(params);
	}

	/**
	 * Flips one option, spreads the change through its group, and sends all collected names in one
	 * request.
	 */
	public void toggle(int noti) {
		StringBuffer setting = new StringBuffer();
		StringBuffer unsetting = new StringBuffer();

		int val;
		if (getSetting(noti)==1) {
			putSetting(noti, 0, setting, unsetting);
			val=0;
		} else {
			putSetting(noti, 1, setting, unsetting);
			val=1;
		}

		if (noti % 100 == 0) { // group root: apply to the whole group
			int mini;
			int maxi;
			// noti/100*100 rounds down to the group root. The upper bound is exclusive and the
			// range includes the root itself, so 300 covers ids 300, 301 and 302.
			switch (noti/100*100) {
			case 100: mini = 100; maxi = 108;break;
			case 200: mini = 200; maxi = 203;break;
			case 300: mini = 300; maxi = 303;break;
			case 400: mini = 400; maxi = 403;break;
			default: mini = 100; maxi=107;break;
			}
			for (int i = mini;i < maxi;i++) {
				putSetting(i, val, setting, unsetting);
			}
		} else  { // child: root is on if any child is on
			int child;
			int root=noti/100*100;
			int anyset = 0;
			// Scans ids root+1 to root+9. For noti 203 it checks 201 to 209 and sets 200 to on if
			// any of them is on.
			for (child=root+1 ;child < root+10;child++) {
				if (getSetting(child)==1) {
					anyset=1;
				}
			}
			putSetting(root, anyset, setting, unsetting);
		}
		
		setNotification(setting, unsetting, 0);
	}

	/**
	 * Recycling relies on getItemViewType: a convertView always comes from a row of the same kind,
	 * so the casts and view ids match.
	 */
	public class MyAdapter extends ArrayAdapter<Object>
	{
		public MyAdapter(Context context, ArrayList objects) { super(context,-1,objects); }
		
		@Override public int getItemViewType(int position)
		{
			Object object = getItem(position);
			if (object == headerObject) return 0;
			if (object == lineObject) return 1;
			return 2;
		}
		@Override public int getViewTypeCount()
		{
			return 3;
		}
		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			Object object = getItem(position);
			if (object == headerObject) {
				PlugInView view = (PlugInView)convertView;
				if (view == null)
					view = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("notification_settings_header"));
				view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
				return view;
			} else if (object == lineObject) {
				PlugInView view = (PlugInView)convertView;
				if (view == null)
					view = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("notification_settings_line"));
				view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
				return view;
			} else {
				PlugInView view = (PlugInView)convertView;
				if (view == null) {
					view = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("notification_settings_setting"));
				}

				PlugInLabel name = (PlugInLabel)view.findID("name");
				PlugInView on = (PlugInView)view.findID("on");
				PlugInView off = (PlugInView)view.findID("off");
				JSONObject jobj = (JSONObject)object;
				
				// on() reads this tag to learn which option the row controls.
				name.setTag(jobj.optInt("idint", -1));
				name.setText(translate(jobj.optString("name")));
				if (jobj.optBoolean("bold", false))
					PlugInFonts.setFont(name, "gotham_bold_46");
				else 
					PlugInFonts.setFont(name, "gotham_book_46");
				on.setTag(position);
				off.setTag(position);
				// Exactly one of the two indicators is visible, depending on whether the id is in
				// the enabled list.
				if (getSetting(jobj.optInt("idint")) != 0) {
					on.setVisibility(VISIBLE);
					off.setVisibility(INVISIBLE);
				} else {
					on.setVisibility(INVISIBLE);
					off.setVisibility(VISIBLE);
				}

				view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
				return view;
			}
		}
		
	}

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back press after the layer has been closed.
		MainActivity.instance.generalClose(null);
		return true;
	}
	
}
