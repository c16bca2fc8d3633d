/*
 * Shows a login form as a list of rows and sends the entered e-mail and password to the server.
 * makeTable arranges the rows as a header, one row per input description, then the Facebook,
 * lost-password, free-registration and register-by-e-mail rows. Each input is a JSONObject in a
 * static list; MyAdapter binds it to a text field whose TextWatcher writes typed text into the
 * object's VALUE, which getEMail and getPassword read back. setDict must run first, because it
 * fills the input list and builds the table. On a "success" reply, login() stores the user, saves
 * settings and refreshes the settings list and the fanzone start view.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInTextField;
import com.garmetia.plugins.PlugInView;
import com.garmetia.plugins.PostData;
import com.garmetia.plugins.PostDataParams;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class SFL_PlugInFanzoneLogin extends SFL_PlugInTable {
	/**
	 * Display order of the rows, with marker objects and input JSONObjects mixed; rebuilt by
	 * makeTable and passed to the adapter.
	 */
	ArrayList rows=new ArrayList();
	
	/**
	 * Each of these objects carries no data and serves only as a unique marker, compared by
	 * identity (==) in the adapter to choose a row's view.
	 */
	Object login_facebook=new Object();
	Object lost_password=new Object();
	Object register_via_email=new Object();
	Object login_text=new Object();
	Object kostenlos_registrieren_text=new Object();
	/**
	 * Static, so one list is shared by every instance: typed VALUEs and the placeholders
	 * translated on first use survive when the view is built again.
	 */
	static ArrayList inputs;
	
	public SFL_PlugInFanzoneLogin(Context context) {
		super(context);
	}

	@Override
	public void setDict(Dictionary newDict) {
		super.setDict(newDict);
		// Only the first setDict in the process builds the entries; later calls reuse them with
		// whatever VALUEs they hold.
		if (inputs==null)
		{
			try
			{
				inputs=new ArrayList();
				{
		            JSONObject jsonobject=new JSONObject();
		            jsonobject.put("NAME", "EMAIL");
		            jsonobject.put("PLACEHOLDER", translate("E-MAIL"));
		            jsonobject.put("EDIT_TYPE", "EMAIL");
		            jsonobject.put("TYPE", "EDIT");
		            jsonobject.put("FOR_REGISTRATION", true);
		            jsonobject.put("FOR_UPDATE", true);
		            jsonobject.put("VALUE", "");
		            inputs.add(jsonobject);
				}

				{
		            JSONObject jsonobject=new JSONObject();
		            jsonobject.put("NAME", "PASSWORD");
		            jsonobject.put("TYPE", "PASSWORD");
		            jsonobject.put("PLACEHOLDER", translate("PASSWORT (MIND. 8 ZEICHEN)"));
		            jsonobject.put("FOR_REGISTRATION", true);
		            jsonobject.put("VALUE", "");
		            inputs.add(jsonobject);
				}
			}
			catch (Exception ex) {
				Log.d("debug",ex.toString());
			}
		}
		
		makeTable();
	}
	
	/**
	 * With the two inputs this gives seven rows: header at 0, e-mail at 1, password at 2, then
	 * Facebook, lost password, registration text and register-by-e-mail at 3 to 6. A new adapter
	 * is set each time so the list shows the rebuilt rows.
	 */
	public void makeTable() {
		rows.clear();
		rows.add(login_text);
		
		for(int t=0;t<inputs.size();t++) {
			rows.add(inputs.get(t));
		}
		rows.add(login_facebook);
		rows.add(lost_password);
		rows.add(kostenlos_registrieren_text);
		rows.add(register_via_email);
		table.setAdapter(new MyAdapter(getContext(),rows));
	}

	/**
	 * Linear search by NAME that returns the first match, or null when no entry has that name.
	 */
	JSONObject getValueObject(String name)
	{
		for(int t=0;t<inputs.size();t++)
		{
			JSONObject obj=(JSONObject)inputs.get(t);
			String objName=obj.optString("NAME", "");
			if (objName.compareTo(name)==0) return obj;
		}
		return null;
	}

	
	public class MyAdapter extends ArrayAdapter<Object> {

		public MyAdapter(Context context,ArrayList array) {
			super(context, -1, array);
		}

		@Override
		public int getViewTypeCount() {
			// Seven row kinds: 0 password, 1 plain edit, 2 to 6 the marker rows. The list reuses
			// convertView only within the same kind, which is what lets getView cast it straight
			// to the expected view class.
			return 7;
		}
		
		View empty;
		
		/**
		 * A zero-size row, created once and cached, so a row the adapter does not recognise takes
		 * up no space.
		 */
		public View emptyRow()
		{
			if (empty==null) {
				empty=new PlugInView(getContext());
				empty.setLayoutParams(new AbsListView.LayoutParams(0,0));
			}
			return empty;
		}
		
		@Override
		public int getItemViewType(int row) {
			Object obj=rows.get(row);
			if (obj instanceof JSONObject) {
				JSONObject object=(JSONObject)obj;
				String type=object.optString("TYPE");
				if (type.compareTo("PASSWORD")==0) return 0;
				if (type.compareTo("EDIT")==0) return 1;
			}
			if (obj==login_text) return 2;
			if (obj==kostenlos_registrieren_text) return 3;
			if (obj==login_facebook) return 4;
			if (obj==lost_password) return 5;
			if (obj==register_via_email) return 6;
			return 7;
		}

    	/**
    	 * Added once per created text field. It reads the field's tag on every change, so after
    	 * the view is recycled for another entry the typing goes into that entry's VALUE.
    	 */
    	class mytextwatcher implements TextWatcher {
			PlugInTextField textfield;
			public mytextwatcher(PlugInTextField textfield) { this.textfield = textfield; } 				

			@Override
			public void afterTextChanged(Editable text) {
				JSONObject obj=(JSONObject)textfield.getTag();
				try {obj.put("VALUE",text.toString());} catch (Exception ex) { ex.printStackTrace(); }
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
					int count) {
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object obj=this.getItem(position);
			
			if (obj instanceof JSONObject) {
				JSONObject object=(JSONObject)obj;
				String type=object.optString("TYPE");
				if (type.compareTo("PASSWORD")==0) {
					PlugInView v=(PlugInView)convertView;
					// Only a freshly built view gets a watcher; a recycled one already has its
					// own, and a second would write each change twice.
					if (v==null) {
						v=(PlugInView)PlugInView.getObject(getContext(),dict.getDictionary("input_pwd"));
						PlugInTextField textfield=(PlugInTextField)v.findID("input");
						textfield.addTextChangedListener(new mytextwatcher(textfield));
					}
					PlugInTextField textfield=(PlugInTextField)v.findID("input");
					// The tag must be set before setText: setText fires the watcher, which writes
					// into the tagged entry, so the reverse order would copy this entry's value
					// into the entry previously bound to the view.
					textfield.setTag(object);
					textfield.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					textfield.setText(object.optString("VALUE", ""));
					textfield.setHint(object.optString("PLACEHOLDER", ""));
					// Opaque light grey in ARGB form.
					int grey=0xFFC0C0C0;
					textfield.setHintTextColor(grey);
					// The row takes its size from the frame of the layout built from the
					// dictionary entry.
					v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(), v.pip_frame().height()));
					return v;
				}
				if (type.compareTo("EDIT")==0) {
					PlugInView v=(PlugInView)convertView;
					if (v==null) {
						v=(PlugInView)PlugInView.getObject(getContext(),dict.getDictionary("input"));
						PlugInTextField textfield=(PlugInTextField)v.findID("input");
						textfield.addTextChangedListener(new mytextwatcher(textfield));
					}
					PlugInTextField textfield=(PlugInTextField)v.findID("input");
					textfield.setTag(object);
					textfield.setText(object.optString("VALUE",""));
					textfield.setHint(object.optString("PLACEHOLDER",""));
					int grey=0xFFC0C0C0;
					textfield.setHintTextColor(grey);
					// EDIT_TYPE chooses the keyboard; a missing key defaults to "ALL" and falls
					// through to plain text. The e-mail entry built in setDict takes the e-mail
					// address branch.
					if (object.optString("EDIT_TYPE", "ALL").compareTo("NUMBER")==0) textfield.setInputType(InputType.TYPE_CLASS_NUMBER);
					else if (object.optString("EDIT_TYPE", "ALL").compareTo("BIRTHDATE")==0) textfield.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
					else if (object.optString("EDIT_TYPE", "ALL").compareTo("EMAIL")==0) textfield.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					else if (object.optString("EDIT_TYPE", "ALL").compareTo("PHONE")==0) textfield.setInputType(InputType.TYPE_CLASS_PHONE);
					else textfield.setInputType(InputType.TYPE_CLASS_TEXT);
					v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(), v.pip_frame().height()));
					return v;
				}
			}
			
			if (obj==login_text) {
				PlugInLabel label=(PlugInLabel)convertView;
				if (label==null) {
					// Marker rows have no per-row data, so a recycled view is only resized and
					// returned.
					label=(PlugInLabel)PlugInView.getObject(getContext(),dict.getDictionary("login"));
				}
				label.setLayoutParams(new AbsListView.LayoutParams(label.pip_frame().width(), label.pip_frame().height()));
				return label;
			}
			
			if (obj==kostenlos_registrieren_text) {
				PlugInView label=(PlugInView)convertView;
				if (label==null) {
					label=(PlugInView)PlugInView.getObject(getContext(),dict.getDictionary("kostenlos_registrieren"));
				}
				label.setLayoutParams(new AbsListView.LayoutParams(label.pip_frame().width(), label.pip_frame().height()));
				return label;
			}
			
			if (obj==login_facebook) {
				PlugInView v=(PlugInView)convertView;
				if (v==null) {
					v=(PlugInView)PlugInView.getObject(getContext(),dict.getDictionary("login_facebook"));
				}
				v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(), v.pip_frame().height()));
				return v;
			}
			
			if (obj==lost_password) {
				PlugInView v=(PlugInView)convertView;
				if (v==null) {
					v=(PlugInView)PlugInView.getObject(getContext(),dict.getDictionary("lost_password"));
				}
				v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(), v.pip_frame().height()));
				return v;
			}
			
			if (obj==register_via_email) {
				PlugInView v=(PlugInView)convertView;
				if (v==null) {
					v=(PlugInView)PlugInView.getObject(getContext(),dict.getDictionary("register_via_email"));
				}
				v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(), v.pip_frame().height()));
				return v;
			}
			
			return this.emptyRow();
		}
		
	}
	
	/**
	 * Returns the VALUE last written by the watcher, or "" when there is no EMAIL entry or no
	 * value.
	 */
	public String getEMail() {
		JSONObject val=getValueObject("EMAIL");
		if (val!=null) return val.optString("VALUE", "");
		return "";
	}
	
	public String getPassword() {
		JSONObject val=getValueObject("PASSWORD");
		if (val!=null) return val.optString("VALUE", "");
		return "";
	}
	
	/**
	 * Takes a dictionary item but does not read it; it runs the same two checks and alerts as
	 * login() before calling it.
	 */
	public void login(Dictionary item)
	{
		if (getEMail().length()==0) {
			MainActivity.instance.alert(translate("FEHLENDE EINGABEN"),translate("Bitte geben Sie Ihre E-Mail Adresse an"),true);
			return;
		}
		if (getPassword().length()==0) {
			MainActivity.instance.alert(translate("FEHLENDE EINGABEN"),translate("Bitte geben Sie Ihr Passwort an"),true);
			return;
		}
		login();
	}
	
	public void send_lost_password(Dictionary item) {
		String mail=getEMail();
		// An empty address only shows an alert and sends nothing.
		if (mail.compareTo("")==0) {
            MainActivity.instance.alert(translate("E-MAIL EINGEBEN"), translate("Bitte geben Sie Ihre E-Mail Adresse an, an die wir die Instruktionen zur Beschaffung eines neuen Passwortes senden können!"), true);
		} else {
			GetDataParams getDataParams = new GetDataParams() {
				@Override
				public void progress(Integer position) {
				};
	
				@Override
				public void finishedInBackground(String result,
						GetDataParams params) {
				}
	
				@Override
				public void finished(String result, GetDataParams params) {
				}
	
			};
			getDataParams.url = "https://api.fanzone.example/json/appuserforgotpassword/hash/YOUR_API_HASH/?tx_sfl_api[udid]="+ URLEncoder.encode(MainActivity.deviceId) + "&tx_sfl_api[email]=" + URLEncoder.encode(mail)+"&tx_sfl_api[forgotPassword]=1";
			getDataParams.showActivityIndicator = false;
			// The callbacks are empty, so the reply is never read, and the confirmation alert
			// below appears as soon as the request has started, whatever the server answers.
			new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,getDataParams);
			MainActivity.instance.alert(
					translate("PASSWORT ZURÜCKGESETZT"),
					translate("Ihr Passwort wurde zurückgesetzt. Prüfen Sie ihr Postfach für die weiteren Schritte der Passwortwiederherstellung!"),
					true);
		}

	}

	/**
	 * Checks both fields, builds the query URL from the device id, an optional notification id,
	 * the language and the e-mail, puts the password in the body and posts on the thread-pool
	 * executor. The finished callback handles the reply.
	 */
	public void login() {
		if (getEMail().length()==0) {
			MainActivity.instance.alert(translate("FEHLENDE EINGABEN"),translate("Bitte geben Sie Ihre E-Mail Adresse an"),true);
			return;
		}
		if (getPassword().length()==0) {
			MainActivity.instance.alert(translate("FEHLENDE EINGABEN"),translate("Bitte geben Sie Ihr Passwort an"),true);
			return;
		}
		
		// Send Login Query
		
		PostDataParams postDataParams = new PostDataParams() {

			@Override
			public void progress(Integer position) {
			};
						
			@Override
			public void finished(String result,PostDataParams params) {
				try
				{
					// A null result means the request got no answer; the connection alert is
					// skipped for silent requests.
					if (result!=null)
					{
		                JSONObject receivedObject=new JSONObject(result); 
		                String status=receivedObject.optString("status","");
		                // Only the exact status "success" counts; any other value, including a
		                // missing status read as "", shows the login-failed alert.
		                if (status.compareTo("success")==0)
		                {
		                	// Clears the cached profile picture so that nothing from an earlier
		                	// user is kept.
		                	MainActivity.instance.profileImageChanged=false;
		                	MainActivity.instance.profileImage=null;
		                	// Closed first: setUserObject may push the invitation sheet on top.
		                	MainActivity.instance.generalClose(null);
		                	MainActivity.instance.setUserObject(receivedObject,true);
							MainActivity.instance.saveSettings(true);
		                	
							// Each view is looked up by id and refreshed only if it exists at the
							// moment. reset_image is set to true so refreshUser reloads the
							// picture and the name for the new user.
							SFL_PlugInAppSettings settings=(SFL_PlugInAppSettings)MainActivity.instance.findID("app_settings_list");
							if (settings!=null) settings.makeTable();
							SFL_PlugInFanzoneMain f_z_main=(SFL_PlugInFanzoneMain)MainActivity.instance.findID("fanzone_start");
							if (f_z_main!=null) {
								f_z_main.reset_image=true;
								f_z_main.refreshUser(); 
							}
		                } else {
		                	 MainActivity.instance.alert(translate("Login fehlgeschlagen"), translate("E-Mail und Passwort korrekt?"), true);
						}
					}else{
						if (!params.silent) {
						MainActivity.instance.showAlert("Connection Error", "please turn on internet");
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}

			@Override
			public void finishedInBackground(String result,PostDataParams params) {
			}
		};
    	postDataParams.url="https://api.fanzone.example/json/appuser/hash/YOUR_API_HASH/?tx_sfl_api[login]=1";
    	postDataParams.url+="&tx_sfl_api[deviceType]=android"; 
    	postDataParams.url+="&tx_sfl_api[udid]="+URLEncoder.encode(MainActivity.deviceId);
		// The notification id is added only when it is present and not empty.
		if (MainActivity.notificationId!=null && MainActivity.notificationId.length()>0) postDataParams.url+="&tx_sfl_api[notificationUdid]="+URLEncoder.encode(MainActivity.notificationId);
		// The language code is appended without URL encoding, unlike the other values.
		postDataParams.url+="&tx_sfl_api[language]="+MainActivity.appUserlng; 
		postDataParams.url+="&tx_sfl_api[email]="+URLEncoder.encode(getEMail()); 
		// The password goes in the POST body, not into the URL that logs and history keep.
		postDataParams.body=new StringBuffer("tx_sfl_api[password]="+URLEncoder.encode(getPassword()));
		postDataParams.contentType="application/x-www-form-urlencoded";
    	postDataParams.showActivityIndicator=true;
    	new PostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postDataParams);
		
	}
	
	/**
	 * Back closes the screen and returns true to show the event was handled.
	 */
	@Override
	public boolean onBackPressed() {
		MainActivity.instance.generalClose(null);
		return true;
	}
}
