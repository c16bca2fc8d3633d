/*
 * Drives a two-page sign-up or profile-edit form drawn as a table whose rows are JSONObjects held
 * in two static lists. The form is in registration mode while user_hash is empty and in update
 * mode otherwise, and each row shows only if it carries the flag for that mode. register1 or
 * register2 picks a list into inputs, and makeTable installs MyAdapter, which builds each row's
 * view from its TYPE. Edits, toggles and taps write straight back into the rows' VALUE keys, and
 * button validates page one, pushes a second instance for page two, and finally hands both lists
 * to registerOrUpdate. Because the lists are static, page two's submit sees the values typed on
 * page one.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInTextField;
import com.garmetia.plugins.PlugInView;
import com.garmetia.plugins.PostData;
import com.garmetia.plugins.PostDataParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SFL_PlugInFanzoneRegister extends SFL_PlugInTable {
	/**
	 * Backing list for the installed adapter; makeTable refills it from inputs, and
	 * getItemViewType reads it directly, so it must stay the same list the adapter was given.
	 */
	ArrayList rows = new ArrayList();
	/**
	 * Shared by every instance and built once on first use, so the page-one and page-two screens,
	 * which are separate instances, read and write the very same row objects.
	 */
	static ArrayList inputs1, inputs2;
	/**
	 * The row list for this instance's page; register1 or register2 must set it before makeTable
	 * runs.
	 */
	ArrayList inputs;
	/**
	 * Read by setRegisteredUser to choose between registration and update alerts; registerOrUpdate
	 * takes a parameter of the same name that hides this field inside it.
	 */
	int mode ;
	
	/**
	 * Values for the mode argument of registerOrUpdate; they pick the endpoint query and the
	 * wording of the result alerts.
	 */
	static final int UPDATE_APP_DATA = 0;
	static final int REGISTER_APP_DATA = 1;
	
	public SFL_PlugInFanzoneRegister(Context context) {
		super(context);
	}

	@Override
	public void setDict(Dictionary dict) {
		super.setDict(dict);
	}
	
	/**
	 * Builds the page-one rows lazily, in display order. TYPE picks the view in MyAdapter, NAME is
	 * the key getValueObject searches, VALUE holds the current value as a string, and the
	 * FOR_REGISTRATION and FOR_UPDATE flags decide in which mode the row is shown. If a put
	 * throws, the list built so far is kept and returned, since inputs1 is already non-null.
	 */
	public ArrayList input1() {
		if (inputs1 == null) {
			try {
				inputs1 = new ArrayList();
				JSONObject data;
				
				// Two headlines, each flagged for one mode only, so exactly one of them shows at a
				// time.
				data = new JSONObject();
				data.put("TYPE", "HEADLINE");
				data.put("VALUE", "KOSTENLOSE ANMELDUNG");
				data.put("FOR_REGISTRATION", true);
				inputs1.add(data);
				
				data = new JSONObject();
				data.put("TYPE", "HEADLINE");
				data.put("VALUE", "PROFIL AKTUALISIEREN");
				data.put("FOR_UPDATE", true);
				inputs1.add(data);

				// VALUE becomes "MALE" or "FEMALE" through male() and female(); it stays empty
				// until the user picks one.
				data = new JSONObject();
				data.put("NAME", "HERRFRAU");
				data.put("TYPE", "MALEFEMALE");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				data.put("VALUE", "");
				inputs1.add(data);
				
				data = new JSONObject();
				data.put("NAME", "EMAIL");
				data.put("PLACEHOLDER", "E-MAIL");
				data.put("EDIT_TYPE", "EMAIL");
				data.put("TYPE", "EDIT");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				data.put("VALUE", "");
				inputs1.add(data);

				data = new JSONObject();
				data.put("NAME", "VORNAME");
				data.put("TYPE", "EDIT");
				data.put("PLACEHOLDER", "VORNAME");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				data.put("VALUE", "");
				inputs1.add(data);
				
				data = new JSONObject();
				data.put("NAME", "NACHNAME");
				data.put("TYPE", "EDIT");
				data.put("PLACEHOLDER", "NACHNAME");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				data.put("VALUE", "");
				inputs1.add(data);

				
				// Both password rows carry only FOR_REGISTRATION, so they are hidden in update
				// mode, and button() checks passwords only in registration mode.
				data = new JSONObject();
				data.put("NAME", "PASSWORD");
				data.put("TYPE", "PASSWORD");
				data.put("PLACEHOLDER", "PASSWORT (MIND. 8 ZEICHEN)");
				data.put("FOR_REGISTRATION", true);
				data.put("VALUE", "");
				inputs1.add(data);

				data = new JSONObject();
				data.put("NAME", "PASSWORDREPEAT");
				data.put("TYPE", "PASSWORD");
				data.put("PLACEHOLDER", "PASSWORT WIEDERHOLEN");
				data.put("FOR_REGISTRATION", true);
				data.put("VALUE", "");
				inputs1.add(data);				

				
				
				// Held as typed text; button() parses it and stores the seconds value under
				// INTVALUE, which is what gets sent.
				data = new JSONObject();
				data.put("NAME", "GEBURTSDATUM");
				data.put("TYPE", "EDIT");
				data.put("EDIT_TYPE", "BIRTHDATE");
				data.put("PLACEHOLDER", "GEBURTSDATUM (TT.MM.JJJJ)");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				data.put("VALUE", "");
				inputs1.add(data);
				
				data = new JSONObject();
				data.put("TYPE", "SEPARATOR");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs1.add(data);
				
				// ONOFF rows hold the strings "ON" or "OFF", which toggle() flips and changeToggle
				// shows.
				data = new JSONObject();
				data.put("NAME", "NEWSLETTER");
				data.put("LABEL", "NEWSLETTER ABONNIEREN\n");
				data.put("TYPE", "ONOFF");
				data.put("VALUE", "OFF");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs1.add(data);				

				data = new JSONObject();
				data.put("NAME", "AGB");
				data.put("LABEL", "ICH AKZEPTIERE DIE ALLGEMEINEN GESCHÄFTSBEDINGUNGEN");
				data.put("TYPE", "ONOFF");
				data.put("VALUE", "OFF");
				data.put("FOR_REGISTRATION", true);
				inputs1.add(data);
				
				// VALUE is the address that external_link() opens, with LABEL used as the page
				// title.
				data = new JSONObject();
				data.put("NAME", "DATENSCHUTZHINWEISE");
				data.put("LABEL", "DATENSCHUTZHINWEISE");
				data.put("TYPE", "EXTERNAL_LINK");
				data.put("VALUE", "http://www.fanzone-league.example/datenschutz/");
				data.put("FOR_REGISTRATION", true);
				inputs1.add(data);				

				// VALUE, not LABEL, is what button() routes on; "WEITER" runs the page-one checks
				// and opens page two.
				data = new JSONObject();
				data.put("LABEL", "WEITER");
				data.put("TYPE", "BUTTON");
				data.put("VALUE", "WEITER");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs1.add(data);
				
				data = new JSONObject();
				data.put("TYPE", "SPACE");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs1.add(data);
				
			} catch(Exception e) {
				Log.d("debug", e.toString());
			}
		}
		
		return inputs1;		
	}

	/**
	 * Builds the page-two rows lazily, with the same keys and once-only static caching as input1.
	 */
	public ArrayList input2() {
		JSONObject data;
		
		if (inputs2 == null) {
			try {
				inputs2 = new ArrayList();
				
				// Shows the profile picture; take_profile_pic opens the camera from it.
				data = new JSONObject();
				data.put("TYPE", "TAKE_PROFILE_PIC");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);
				
				data = new JSONObject();
				data.put("TYPE", "SUBLINE");
				data.put("VALUE", "Hinterlegen Sie Ihre Kontaktdaten, damit wir Ihnen einen allfälligen Gewinn zusenden können.");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);				
				
				data = new JSONObject();
				data.put("NAME", "STRASSE_NR");
				data.put("TYPE", "EDIT");
				data.put("PLACEHOLDER", "STRASSE / NR");
				data.put("VALUE", "");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);

				data = new JSONObject();
				data.put("NAME", "PLZ");
				data.put("TYPE", "EDIT");
				data.put("EDIT_TYPE", "NUMBER");
				data.put("PLACEHOLDER", "PLZ");
				data.put("VALUE", "");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);

				data = new JSONObject();
				data.put("NAME", "ORT");
				data.put("TYPE", "EDIT");
				data.put("PLACEHOLDER", "ORT");
				data.put("VALUE", "");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);

				data = new JSONObject();
				data.put("NAME", "LAND");
				data.put("TYPE", "EDIT");
				data.put("PLACEHOLDER", "LAND");
				data.put("VALUE", "");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);

				data = new JSONObject();
				data.put("NAME", "TELEFON");
				data.put("TYPE", "EDIT");
				data.put("EDIT_TYPE", "PHONE");
				data.put("PLACEHOLDER", "TELEFON");
				data.put("VALUE", "");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);

				data = new JSONObject();
				data.put("TYPE", "SEPARATOR");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);

				// The two final buttons are flagged for opposite modes, so only one shows.
				// button() maps "REGISTRIEREN" to REGISTER_APP_DATA and "SPEICHERN" to
				// UPDATE_APP_DATA.
				data = new JSONObject();
				data.put("LABEL", "WEITER");
				data.put("TYPE", "BUTTON");
				data.put("VALUE", "REGISTRIEREN");
				data.put("FOR_REGISTRATION", true);
				inputs2.add(data);
				
				data = new JSONObject();
				data.put("LABEL", "SPEICHERN");
				data.put("TYPE", "BUTTON");
				data.put("VALUE", "SPEICHERN");
				data.put("FOR_UPDATE", true);
				inputs2.add(data);
				
				data = new JSONObject();
				data.put("TYPE", "SPACE");
				data.put("FOR_REGISTRATION", true);
				data.put("FOR_UPDATE", true);
				inputs2.add(data);				
			} catch(Exception e) {
				Log.d("debug", e.toString());
			}
		}
		
		return inputs2;		
	}
	
	/**
	 * Shows page one. Both lists are built first, because setLoadedAppuser writes through
	 * getValueObject, which walks inputs1 and then inputs2. The cached user object is loaded only
	 * when a user is logged in, and makeTable comes last so the rows it lists already hold the
	 * loaded values.
	 */
	public void register1() {
		inputs = input1();
		input2();

		if (MainActivity.instance.user_hash.length() != 0) {
			if (MainActivity.instance.user_object != null) {
				setLoadedAppuser(MainActivity.instance.user_object);
			}
		}
		
		makeTable();
	}

	/**
	 * Shows page two on the instance that button() pushes; its rows are the shared static list, so
	 * nothing needs copying from page one.
	 */
	public void register2() {
		inputs = input2();
		makeTable();
	}
	
	/**
	 * Resets the named fields. A date of 0 is not the -1 sentinel, so GEBURTSDATUM gets the
	 * formatted epoch day rather than an empty string. Passing 1 sets NEWSLETTER to "ON". AGB and
	 * the other rows without a NAME are left as they are.
	 */
	public void clear() {
		setStringValue("HERRFRAU", "");
		setStringValue("EMAIL", "");
		setStringValue("VORNAME", "");
		setStringValue("NACHNAME", "");
		setStringValue("PASSWORD", "");
		setStringValue("PASSWORDREPEAT", "");
		setDateValue("GEBURTSDATUM", 0);
		setOnOffValue("NEWSLETTER", 1);
		setStringValue("STRASSE_NR", "");
		setStringValue("PLZ", "");
		setStringValue("ORT", "");
		setStringValue("LAND", "");
		setStringValue("TELEFON", "");
		
	}
	
	/**
	 * Hands the object to setUserObject first, then reads every field back from MainActivity's
	 * user_object rather than from the argument. A salutation of "f" maps to FEMALE, "m" to MALE,
	 * and anything else to empty. A missing birthday reads as 0 seconds. Any nonzero newsletter
	 * value maps to "ON". Both password rows get the same stored value, so the repeat check in
	 * button() passes. A null object changes nothing.
	 */
	public void setLoadedAppuser(JSONObject object) {
		
		if (object != null) {
			MainActivity.instance.setUserObject(object, true);

			if (MainActivity.instance.user_object.optString("salutation", "").compareTo("f") == 0) {
				setStringValue("HERRFRAU", "FEMALE");
			} else if (MainActivity.instance.user_object.optString("salutation", "").compareTo("m") == 0) {
				setStringValue("HERRFRAU", "MALE");
			} else {
				setStringValue("HERRFRAU", "");
			}
			
			setStringValue("EMAIL", MainActivity.instance.user_object.optString("email", ""));
			setStringValue("VORNAME", MainActivity.instance.user_object.optString("firstname", ""));
			setStringValue("NACHNAME", MainActivity.instance.user_object.optString("lastname", ""));
			setStringValue("PASSWORD", MainActivity.instance.user_object.optString("password", ""));
			setStringValue("PASSWORDREPEAT", MainActivity.instance.user_object.optString("password", ""));
			setDateValue("GEBURTSDATUM", MainActivity.instance.user_object.optInt("birthday", 0));
			setOnOffValue("NEWSLETTER", MainActivity.instance.user_object.optInt("newsletter", 0));
			setStringValue("STRASSE_NR", MainActivity.instance.user_object.optString("address", ""));
			setStringValue("PLZ", MainActivity.instance.user_object.optString("zip", ""));
			setStringValue("ORT", MainActivity.instance.user_object.optString("city", ""));
			setStringValue("LAND", MainActivity.instance.user_object.optString("country", ""));
			setStringValue("TELEFON", MainActivity.instance.user_object.optString("phone", ""));
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Handles a server reply the same way as the callback in registerOrUpdate, but stores the user
	 * before the two screen closes and takes the alert wording from the mode field. args must be
	 * non-null, and a reply whose status is anything other than "success" shows only the failure
	 * alert.
	 */
	public void setRegisteredUser(JSONObject args) {
		if (args.optString("status","").compareTo("success") == 0) {
			MainActivity.instance.profileImageChanged = false;
			MainActivity.instance.profileImage = null;
			
			MainActivity.instance.setUserObject(args, true);
			MainActivity.instance.saveSettings(true);
			
			MainActivity.instance.generalClose(null);
			MainActivity.instance.generalClose(null);
			
			if (mode == REGISTER_APP_DATA)
			MainActivity.instance.alert(translate("Registrierung erfolgreich"), translate("Sie wurden erfolgreich registriert und sind jetzt angemeldet. Bitte schauen Sie in Ihr E-Mail Postfach."),true);
			
			else MainActivity.instance.alert(translate("Profil aktualisiert"), translate("Sie haben ihr Profil erfolgreich aktualisiert"),true);

			
		} else {
			
			if (mode == REGISTER_APP_DATA)
				MainActivity.instance.alert(translate("Registrierung fehlgeschlagen"),translate("Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut."),true);
				
				else MainActivity.instance.alert(translate("Profilaktualisierung fehlgeschlagen"), translate("Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut."),true);
			
		}
	}

	/**
	 * List adapter that turns each row JSONObject into a plug-in view built from a template in
	 * dict.
	 */
	public class MyAdapter extends ArrayAdapter<Object> {
	    
	    public MyAdapter(Context context, ArrayList objects) {
	        super(context, -1, objects);
	    }
	    
	    /**
	     * Must exceed the largest value returned by getItemViewType, which runs from 0 to 13. The
	     * list then recycles a view only into a row of the same type, which is what lets getView
	     * cast convertView without checking.
	     */
	    @Override 
	    public int getViewTypeCount() {          
	        return 14;
	    }

	    /**
	     * 0 means the row is hidden in the current mode, 1 to 12 are the TYPE strings, and 13
	     * covers anything else. For example, a PASSWORD row in update mode lacks FOR_UPDATE and
	     * gets 0. Each number must keep matching the view class getView builds for it.
	     */
	    @Override
	    public int getItemViewType(int position) {
	    	Object obj = rows.get(position);
	    	
	    	if (obj instanceof JSONObject) {
	    		JSONObject elem = (JSONObject)obj;
	    		
				// An empty user_hash means nobody is logged in, so registration visibility
				// applies.
				if (MainActivity.instance.user_hash.compareTo("") == 0) {
					if (!elem.optBoolean("FOR_REGISTRATION")) {
						return 0;
					}
				} else {
					if (!elem.optBoolean("FOR_UPDATE")) {
						return 0;
					}
				}
	    		
	    		// A missing TYPE reads as "", matches no branch, and falls through to 13.
	    		String type = elem.optString("TYPE");
	    		
	    		if (type.compareTo("HEADLINE") == 0) {
	    			return 1;
	    		}
	    		if (type.compareTo("SUBLINE") == 0) {
	    			return 2;
	    		}
	    		if (type.compareTo("PASSWORD") == 0) {
	    			return 3;
	    		}
	    		if (type.compareTo("EDIT") == 0) {
	    			return 4;
	    		}
	    		if (type.compareTo("ONOFF") == 0) {
	    			return 5;
	    		}
	    		if (type.compareTo("SEPARATOR") == 0) {
	    			return 6;
	    		}
	    		if (type.compareTo("SPACE") == 0) {
	    			return 7;
	    		}
	    		if (type.compareTo("TAKE_PROFILE_PIC") == 0) {
	    			return 8;
	    		}
	    		if (type.compareTo("BUTTON") == 0) {
	    			return 9;
	    		}
	    		if (type.compareTo("MALEFEMALE") == 0) {
	    			return 10;
	    		}
	    		if (type.compareTo("LINK") == 0) {
	    			return 11;
	    		}
	    		if (type.compareTo("EXTERNAL_LINK") == 0) {
	    			return 12;
	    		}
	    	}
	    	return 13;
	    }	    
	    
	    /**
	     * A new zero-size view for each hidden or unknown row, since a view can sit in the list only
	     * once.
	     */
	    public View emptyRow() {
	    	View empty = new PlugInView(getContext());
	    	empty.setLayoutParams(new AbsListView.LayoutParams(0, 0));
	    	return empty;
	    }
	    
		/**
		 * Reuses convertView when given and otherwise builds the view from its dictionary
		 * template. Every branch rebinds text, tag and state on each call, because a recycled view
		 * still carries the row it showed before. The size comes from the template's pip_frame.
		 */
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	Object obj = getItem(position);
	    	View ret = null;
	    	
	    	if (obj instanceof JSONObject) {
	    		JSONObject elem = (JSONObject)obj;
	    		
				// Hidden rows return a fresh empty view and ignore convertView, matching the 0
				// type.
				if (MainActivity.instance.user_hash.compareTo("") == 0) {
					if (!elem.optBoolean("FOR_REGISTRATION", false)) {
						return emptyRow();
					}
				} else {
					if (!elem.optBoolean("FOR_UPDATE", false)) {
						return emptyRow();
					}
				}
	    		
	    		String type = elem.optString("TYPE");
	    		
	    		if (type.compareTo("HEADLINE") == 0) {
	    			PlugInLabel headline;
	    			headline = (PlugInLabel)convertView;					
	    			if (headline == null) {
						headline = (PlugInLabel) PlugInView.getObject(getContext(), dict.getDictionary("headline"));
					} 
	    			
	    			PlugInLabel label = (PlugInLabel)headline.findID("headline");
	    			label.setText(elem.optString("VALUE", ""));									
	    			headline.setLayoutParams(new AbsListView.LayoutParams(headline.pip_frame().width(), headline.pip_frame().height()));
 	    			ret = headline;
	    		} else if (type.compareTo("SUBLINE") == 0) {
	    			PlugInLabel subline;
	    			subline = (PlugInLabel)convertView;					
	    			if (subline == null) {
						subline = (PlugInLabel) PlugInView.getObject(getContext(), dict.getDictionary("subline"));	    				
	    			} 
	    			
	    			PlugInLabel label = (PlugInLabel)subline.findID("subline");
	    			label.setLineSpacing(Dictionary.idp(70), 0);
	    			label.setText(elem.optString("VALUE", ""));									
	    			subline.setLayoutParams(new AbsListView.LayoutParams(subline.pip_frame().width(), subline.pip_frame().height()));
 	    			ret = subline;
	    		} else if (type.compareTo("PASSWORD") == 0) {
	    			// The text watcher is attached only when the view is first built, so a
	    			// recycled field never collects a second watcher.
	    			PlugInView passwordView;
	    			
					passwordView = (PlugInView) convertView;	    				
					if (passwordView == null) {
						passwordView = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_pwd"));
						
						PlugInTextField txt = (PlugInTextField)passwordView.findID("input");
				    	txt.addTextChangedListener(new mytextwatcher(txt));
					} 
					
					PlugInTextField txt = (PlugInTextField)passwordView.findID("input");
					// The tag must be set before setText. setText fires the watcher, which writes
					// into whatever row the tag points at, so reversing the two lines would copy
					// this row's text into the row the view showed before.
					txt.setTag(elem);
			    	txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			    	txt.setText(elem.optString("VALUE", ""));		    				
					txt.setHint(translate(elem.optString("PLACEHOLDER","")));
					txt.setHintTextColor(0xffc0c0c0);
					passwordView.setLayoutParams(new AbsListView.LayoutParams(passwordView.pip_frame().width(), passwordView.pip_frame().height()));
 	    			ret = passwordView;	    			
	    		} else if (type.compareTo("EDIT") == 0) {
	    			PlugInView editView;
	    			
					editView = (PlugInView) convertView;	    				
					if (editView == null) {
						editView = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input"));
						
						PlugInTextField txt = (PlugInTextField)editView.findID("input");
				    	txt.addTextChangedListener(new mytextwatcher(txt));
					} 
					
					PlugInTextField txt = (PlugInTextField)editView.findID("input");
					txt.setTag(elem);
			    	txt.setText(elem.optString("VALUE", ""));		    				
					txt.setHint(translate(elem.optString("PLACEHOLDER","")));
					txt.setHintTextColor(0xffc0c0c0);
					// A missing EDIT_TYPE defaults to "ALL", which, like any unlisted value, gets
					// plain text input.
					if (elem.optString("EDIT_TYPE", "ALL").compareTo("NUMBER") == 0) {
				    	txt.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if (elem.optString("EDIT_TYPE", "ALL").compareTo("BIRTHDATE") == 0) {
						txt.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
					} else if (elem.optString("EDIT_TYPE", "ALL").compareTo("EMAIL") == 0) {
						txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					}
					else if (elem.optString("EDIT_TYPE", "ALL").compareTo("PHONE") == 0) {
						txt.setInputType(InputType.TYPE_CLASS_PHONE);
					} else {
				    	txt.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					editView.setLayoutParams(new AbsListView.LayoutParams(editView.pip_frame().width(), editView.pip_frame().height()));
 	    			ret = editView;	    			
	    		} else if (type.compareTo("ONOFF") == 0) {
	    			PlugInView on;
	    			
	    			on = (PlugInView)convertView;					
	    			if (on == null) {
	    				on = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_onoff"));
					} 

	    			PlugInLabel label = (PlugInLabel)on.findID("label");
	    			label.setText(translate(elem.optString("LABEL", "")));
	    			label.setLineSpacing(Dictionary.idp(70), 0);
	    			
	    			PlugInView me = (PlugInView)on.findID("me");
	    			me.setTag(elem);
	  	    		
	    			changeToggle(me, false);
	    			on.setLayoutParams(new AbsListView.LayoutParams(on.pip_frame().width(), on.pip_frame().height()));
	    			ret = on;
	    		} else if (type.compareTo("SEPARATOR") == 0) {
	    			PlugInView sep;
	    			
	    			sep = (PlugInView)convertView;					
	    			if (sep == null) {
	    				sep = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_separator"));
					} 
	    			sep.setLayoutParams(new AbsListView.LayoutParams(sep.pip_frame().width(), sep.pip_frame().height()));
	    			
	    			ret = sep;
	    		} else if (type.compareTo("SPACE") == 0) {
	    			PlugInView sep;
	    			
	    			sep = (PlugInView)convertView;					
	    			if (sep == null) {
	    				sep = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_spacer"));
					} 
	    			sep.setLayoutParams(new AbsListView.LayoutParams(sep.pip_frame().width(), sep.pip_frame().height()));
	    			
	    			ret = sep;
	    		}	else if (type.compareTo("LINK") == 0) {
	    			PlugInView link;
	    			
	    			link = (PlugInView)convertView;					
	    			if (link == null) {
	    				link = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_link"));
					} 

	    			PlugInView me = (PlugInView)link.findID("me");	    	

	    			PlugInLabel text = (PlugInLabel)link.findID("text");
	    			text.setText(translate(elem.optString("LABEL", "")));
	    			link.setLayoutParams(new AbsListView.LayoutParams(link.pip_frame().width(), link.pip_frame().height()));
	    			
	    			ret = link;
	    		}	else if (type.compareTo("EXTERNAL_LINK") == 0) {
	    			PlugInView link;
	    			
	    			link = (PlugInView)convertView;					
	    			if (link == null) {
	    				link = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("external_link"));
					} 

	    			PlugInView me = (PlugInView)link.findID("me");	    	
	    			me.setTag(elem);

	    			PlugInLabel text = (PlugInLabel)link.findID("text");
	    			text._setText(translate(elem.optString("LABEL", "")));
	    			link.setLayoutParams(new AbsListView.LayoutParams(link.pip_frame().width(), link.pip_frame().height()));
	    			
	    			ret = link;
	    		} else if (type.compareTo("TAKE_PROFILE_PIC") == 0) {
	    			PlugInView picture_button;
	    			
					picture_button = (PlugInView) convertView;		    				
					if (picture_button == null) {
						picture_button = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_profile_pic"));
					} 
					
					PlugInAsyncImageView image = (PlugInAsyncImageView)picture_button.findID("profile_image_container");
					
					if (MainActivity.instance.profileImageChanged) {
						image.imageDidLoad(MainActivity.instance.profileImage);
						
					}	
					else if (MainActivity.instance.user_image.length() > 0) {
						image.loadImageFromURL(MainActivity.instance.user_image);
					}
					else {
						image.imageDidLoad(PlugInView.getImage(getContext(), "silhouette.png"));
					}
					
					picture_button.setLayoutParams(new AbsListView.LayoutParams(picture_button.pip_frame().width(), picture_button.pip_frame().height()));
					ret = picture_button;	
					
				}  
	    			else if (type.compareTo("BUTTON") == 0) {
	    			PlugInView button;
	    			
	    			button = (PlugInView)convertView;					
	    			if (button == null) {
	    				button = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_button"));
					} 
					
	    			PlugInView me = (PlugInView)button.findID("me");	    	
	    			me.setTag(elem);

	    			PlugInLabel text = (PlugInLabel)button.findID("text");
	    			text.setText(translate(elem.optString("LABEL", "")));
	    			text.centerToFit();
	    			button.setLayoutParams(new AbsListView.LayoutParams(button.pip_frame().width(), button.pip_frame().height()));
	    			
	    			ret = button;
	    		} else if (type.compareTo("MALEFEMALE") == 0) {
	    			PlugInView malefemale;
	    			
					malefemale = (PlugInView) convertView;		    				
					if (malefemale == null) {
						malefemale = (PlugInView) PlugInView.getObject(getContext(), dict.getDictionary("input_malefemale"));
					} 
					
					PlugInView me = (PlugInView)malefemale.findID("me");
	    			me.setTag(elem);
	  	    		
	    			changeMaleFemale(me, false);
	    			
					malefemale.setLayoutParams(new AbsListView.LayoutParams(malefemale.pip_frame().width(), malefemale.pip_frame().height()));
 	    			ret = malefemale;	    			
	    		} 
	    	}
	    	
	    	// Non-JSON items and unknown TYPE values end up here, matching view type 13.
	    	if (ret == null) {
	    		ret = emptyRow();
	    	}
	    	return ret;
	    }
	}	
	
	/**
	 * Copies inputs into rows rather than sharing the list, then installs a new adapter over rows
	 * each time. Calling it again after switching inputs rebuilds the whole table.
	 */
	public void makeTable() {
		rows.clear();
		
		for (int i=0; i<inputs.size(); i++) {
			rows.add(inputs.get(i));
		}
		
		table.setAdapter(new MyAdapter(getContext(), rows));		
	}

	/**
	 * Writes every edit into the JSONObject stored as the field's tag. Because of this, the static
	 * row lists always hold the current text, and submitting never has to read the views.
	 */
	class mytextwatcher implements TextWatcher{
		PlugInTextField textfield;
		
    	public mytextwatcher(PlugInTextField textfield) {
    		this.textfield = textfield;
    	}
    	

		@Override
		public void afterTextChanged(final Editable editable) {
			// The tag is read when the event fires, not when the watcher is built, so a recycled
			// field writes into the row it is bound to now.
			JSONObject obj = (JSONObject)textfield.getTag();
			
			try {
				obj.put("VALUE", editable.toString());		
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}	
	}
	
	
	/**
	 * Cross-fades four overlays. "FEMALE" shows female-on, "MALE" shows male-on, and any other
	 * value, including empty, shows both as off. The three cases set every overlay, so the result
	 * does not depend on the previous state.
	 */
	public void changeMaleFemale(PlugInView me, boolean animated) {
		PlugInView on_male = (PlugInView)me.findID("on_male");
		PlugInView off_male = (PlugInView)me.findID("off_male");
		PlugInView on_female = (PlugInView)me.findID("on_female");
		PlugInView off_female = (PlugInView)me.findID("off_female");
		
		JSONObject obj = (JSONObject)me.getTag();
		AnimatorSet anim;
		
		anim = new AnimatorSet();
		if (obj.optString("VALUE", "").compareTo("FEMALE") == 0) {
			anim.playTogether(
					ObjectAnimator.ofFloat(on_male, "alpha", 0),
					ObjectAnimator.ofFloat(off_male, "alpha", 1),
					ObjectAnimator.ofFloat(on_female, "alpha", 1),
					ObjectAnimator.ofFloat(off_female, "alpha", 0)
			);
		} else if (obj.optString("VALUE", "").compareTo("MALE") == 0) {
			anim.playTogether(
					ObjectAnimator.ofFloat(on_male, "alpha", 1),
					ObjectAnimator.ofFloat(off_male, "alpha", 0),
					ObjectAnimator.ofFloat(on_female, "alpha", 0),
					ObjectAnimator.ofFloat(off_female, "alpha", 1)
			);
		} else {
			anim.playTogether(
					ObjectAnimator.ofFloat(on_male, "alpha", 0),
					ObjectAnimator.ofFloat(off_male, "alpha", 1),
					ObjectAnimator.ofFloat(on_female, "alpha", 0),
					ObjectAnimator.ofFloat(off_female, "alpha", 1)
			);
		}
		// Keeps the static PlugInView.animationCount up by one while this set runs.
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				PlugInView.animationCount--;
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				PlugInView.animationCount++;
				
			}
			
		});
		
		// A 1 ms duration makes the non-animated case, used while binding rows, look immediate.
		anim.setDuration(animated ? 300 : 1).start();
		me.invalidate();
	}
	
	/**
	 * A missing VALUE counts as "OFF". Any value other than "OFF" shows the on overlay.
	 */
	public void changeToggle(PlugInView me, boolean animated) {
		PlugInView on = (PlugInView)me.findID("on");
		PlugInView off = (PlugInView)me.findID("off");
		JSONObject obj = (JSONObject)me.getTag();
		AnimatorSet anim;
		
		anim = new AnimatorSet();
		if (obj.optString("VALUE", "OFF").compareTo("OFF") == 0) {
			anim.playTogether(
					ObjectAnimator.ofFloat(on, "alpha", 0),
					ObjectAnimator.ofFloat(off, "alpha", 1)
			);
		} else {
			anim.playTogether(
					ObjectAnimator.ofFloat(on, "alpha", 1),
					ObjectAnimator.ofFloat(off, "alpha", 0)
			);
		}
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				PlugInView.animationCount--;
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				PlugInView.animationCount++;
				
			}
			
		});
		
		anim.setDuration(animated ? 300 : 1).start();
		me.invalidate();
	}

	
	/**
	 * Searches inputs1 and then inputs2 for the first row whose NAME matches, and returns null if
	 * there is none. Rows without NAME read as "" and never match a real name. Both lists must
	 * already be built.
	 */
	JSONObject getValueObject(String name) {
		for (int i=0; i<inputs1.size(); i++) {
			JSONObject obj = (JSONObject)inputs1.get(i);
			if (obj.optString("NAME", "").compareTo(name) == 0) {
				return obj;				
			}
		}

		for (int i=0; i<inputs2.size(); i++) {
			JSONObject obj = (JSONObject)inputs2.get(i);
			if (obj.optString("NAME", "").compareTo(name) == 0) {
				return obj;				
			}
		}
		
		return null;
	}
	
	/**
	 * Unknown names are ignored. putOpt skips a null value, so passing null leaves the old VALUE
	 * in place.
	 */
	public void setStringValue(String name, String value) {
		JSONObject obj = getValueObject(name);
		
		if (obj != null) {
			try {
				obj.putOpt("VALUE", value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	public void setDateValue(String name, long value) {
		// Formats in the device's default time zone, so the shown day is the local calendar day of
		// that instant.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
		JSONObject obj = getValueObject(name);
		
		if (obj != null) {
			String ret;
			
			// value is in seconds; -1 means no date
			if (value != -1) {
				// value is a long, so the times-1000 product cannot overflow int. For example,
				// 86400 becomes 86 400 000 ms, which shows as 02.01.1970 in a UTC zone.
				ret = simpledateformat.format(new Date(value*1000));
				try {
					obj.put("VALUE", ret);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					obj.put("VALUE", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Any nonzero value gives "ON": 1 and -1 both give "ON", and only 0 gives "OFF".
	 */
	public void setOnOffValue(String name, int value) {
		JSONObject obj = getValueObject(name);
		
		if (obj != null) {
			if (value != 0) {
				try {
					obj.put("VALUE", "ON");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					obj.put("VALUE", "OFF");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Called from the template with the tapped view as "self", whose parent is the "me" view
	 * tagged in getView. It stores the choice and then animates the change.
	 */
	public void male(Dictionary dict) throws JSONException{
		PlugInView caller = (PlugInView)dict.opt("self");			
		PlugInView me = (PlugInView)caller.getParent();
		
		JSONObject obj = (JSONObject)me.getTag();
		
		try {
			obj.put("VALUE", "MALE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		changeMaleFemale(me, true);
	}

	public void female(Dictionary dict) {
		PlugInView caller = (PlugInView)dict.opt("self");			
		PlugInView me = (PlugInView)caller.getParent();
		
		JSONObject obj = (JSONObject)me.getTag();
		
		try {
			obj.put("VALUE", "FEMALE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		changeMaleFemale(me, true);
	}
	
	/**
	 * Unlike the other handlers, the tapped view is "me" itself. It flips between "ON" and "OFF"
	 * and redraws without animation.
	 */
	public void toggle(Dictionary dict) {
		PlugInView caller = (PlugInView)dict.opt("self");			
		PlugInView me = caller;
		
		JSONObject obj = (JSONObject)me.getTag();
		
		if (obj.optString("VALUE", "OFF").compareTo("OFF") == 0) {
			try {
				obj.put("VALUE", "ON");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				obj.put("VALUE", "OFF");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		changeToggle(me, false);
	}
	
	
	
	/**
	 * Opens VALUE as a page titled by LABEL, passing both through translate.
	 */
	public void external_link(Dictionary dict) {
		PlugInView me = (PlugInView)dict.opt("self");
		JSONObject obj = (JSONObject)((PlugInView)me.getParent()).getTag();
		
		MainActivity.instance.showHTMLPage(translate(obj.optString("LABEL")), translate(obj.optString("VALUE")));
	}

	/**
	 * Routes on the VALUE of the row tagged on the tapped view's parent. The three checks are
	 * independent, and each button value matches one of them.
	 */
	public void button(Dictionary dict) {
		PlugInView me = (PlugInView)dict.opt("self");
		me = (PlugInView)me.getParent();
		
		JSONObject obj = (JSONObject)me.getTag();
		
		// Runs the checks in order, and the first failure shows an alert and stops. An e-mail is
		// accepted at 3 or more characters, password checks apply only in registration mode, and
		// AGB must be "ON" only in registration mode.
		if (obj.optString("VALUE", "").compareTo("WEITER") == 0) {
			JSONObject herrfrau = getValueObject("HERRFRAU");
			JSONObject email = getValueObject("EMAIL");
			JSONObject vorname = getValueObject("VORNAME");
			JSONObject nachname = getValueObject("NACHNAME");
			JSONObject password = getValueObject("PASSWORD");
			JSONObject passwordrepeat = getValueObject("PASSWORDREPEAT");
			JSONObject agb = getValueObject("AGB");
			JSONObject geburtsdatum = getValueObject("GEBURTSDATUM");
			
			if (herrfrau.optString("VALUE", "").length() == 0) {
				MainActivity.instance.alert(translate("KEINE ANREDE!"),translate("Bitte geben Sie ihre Anrede ein!"),true);
				return;
			}
			
			if (email.optString("VALUE", "").length() < 3) {
				MainActivity.instance.alert(translate("KEINE E-MAIL ADRESSE!"),translate("Bitte geben Sie eine gültige E-Mail Adresse ein!"),true);
				return;
			}
			
			if (vorname.optString("VALUE", "").length() == 0) {
				MainActivity.instance.alert(translate("KEIN VORNAME!"),translate("Bitte geben Sie Ihren Vornamen ein!"),true);
				return;
			}
			
			if (nachname.optString("VALUE", "").length() == 0) {
				MainActivity.instance.alert(translate("KEIN NACHNAME!"),translate("Bitte geben Sie Ihren Nachnamen ein!"),true);
				return;
			}
			
			if (MainActivity.instance.user_hash.compareTo("") == 0) {
				if (password.optString("VALUE", "").length() == 0) {
					MainActivity.instance.alert(translate("KEIN PASSWORT!"),translate("Bitte wählen Sie ein Passwort!"),true);
					return;
				}
			
				if (MainActivity.instance.user_hash.compareTo("") == 0) {
					if (password.optString("VALUE", "").length() < 8) {
						MainActivity.instance.alert(translate("PASSWORT ZU KURZ!"),translate("Das Passwort muss aus mindestens 8 Zeichen bestehen."),true);
						return;
					}
				}
				
			
				
				if (password.optString("VALUE", "").compareTo(passwordrepeat.optString("VALUE", "")) != 0) {
					MainActivity.instance.alert(translate("PASSWORT FEHLER!"),translate("Das Passwort und die Passwort-Wiederholung stimmen nicht überein!"),true);
					return;
				}
			}
			
			if (geburtsdatum.optString("VALUE", "").length() == 0) {
				MainActivity.instance.alert(translate("KEIN GEBURTSDATUM!"),translate("Bitte geben Sie ihr Geburtsdatum ein!"),true);
				return;
			}
			
			if (MainActivity.instance.user_hash.compareTo("") == 0) {
				if (agb.optString("VALUE", "OFF").compareTo("ON") != 0) {
					MainActivity.instance.alert(translate("AGB NICHT AKZEPTIERT!"),translate("Sie haben die Allgemeinen Geschäftsbedingungen nicht akzeptiert!"),true);
					return;
				}
			}
			
			
			// Turns ".", "/" and "\" into spaces so "27.02.1994" and "27/02/1994" both become "27
			// 02 1994" before parsing.
			String birthdate = geburtsdatum.optString("VALUE", "");
			
			birthdate = birthdate.replace(".", " ");
			birthdate = birthdate.replace("/", " ");
			birthdate = birthdate.replace("\\", " ");
						
			// Parses from position 0 in the default locale and time zone. Trailing text is
			// ignored, and the default lenient parsing rolls 31 02 1994 over to 3 March. A failed
			// parse returns null instead of throwing.
			SimpleDateFormat simpledateformat = new SimpleDateFormat("d MM yyyy");
			Date stringDate = simpledateformat.parse(birthdate, new ParsePosition(0));
			
			if (stringDate == null) {
				MainActivity.instance.alert(translate("UNGÜLTIGES GEBURTSDATUM!"),translate("Das eingegebene Geburtsdatum entspricht nicht der Form TT.MM.JJJJ (z.B. 27.02.1994)."),true);
				return;
			} else {
				try {
					// Stores local midnight of that day in seconds; registerOrUpdate sends this
					// value, not the text.
					geburtsdatum.put("INTVALUE", (stringDate.getTime())/1000);;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Loads the page-two screen from its plist and finds the register plug-in inside it by
			// id. It renames that plug-in and fills it with page-two rows, then pushes the screen
			// and starts it.
			Dictionary source = (Dictionary)Dictionary.readCollection(MainActivity.instance, "fanzone_register1.plist");
			PlugInView push = (PlugInView)PlugInView.getObject(getContext(), source.getDictionary("fanzone_register1_start"));
			
			SFL_PlugInFanzoneRegister register = (SFL_PlugInFanzoneRegister)push.findID("fanzone_register");
			register.setName("fanzone_register2");
			
			register.register2();
			
			PlugInView back = (PlugInView)MainActivity.instance.findID("start");
			MainActivity.instance.pushFromBottom(push);
			push.launch();

		}

		// Submits both shared lists, so page-one values typed on the other instance go too. A
		// picture is attached only if a new one was taken.
		if (obj.optString("VALUE", "").compareTo("REGISTRIEREN") == 0) {
			Drawable pic = null;
			
			ArrayList inputs = new ArrayList();
			inputs.addAll(input1());
			inputs.addAll(input2());
			
			if (MainActivity.instance.profileImageChanged) {
				pic = MainActivity.instance.profileImage;
			}
			
			registerOrUpdate(inputs, pic, REGISTER_APP_DATA);
		}

		if (obj.optString("VALUE", "").compareTo("SPEICHERN") == 0) {
			Drawable pic = null;
			
			ArrayList inputs = new ArrayList();
			inputs.addAll(input1());
			inputs.addAll(input2());
			
			if (MainActivity.instance.profileImageChanged) {
				pic = MainActivity.instance.profileImage;
			}
			
			registerOrUpdate(inputs, pic, UPDATE_APP_DATA);
		}
		
	}
	
	/**
	 * Builds the camera screen from its plist, starts it, and pushes it over the form.
	 */
	public void take_profile_pic(Dictionary dict) {
		Dictionary source = (Dictionary)Dictionary.readCollection(MainActivity.instance, "camera.plist");
		PlugInView camera = (PlugInView)PlugInView.getObject(getContext(), source.getDictionary("camera"));
		camera.launch();
		
		MainActivity.instance.pushFromBottom(camera);
	}

	@Override
	public boolean onBackPressed() {
		MainActivity.instance.generalClose(null);
		return true;
	}
	
	/**
	 * Builds a multipart POST from the named rows in params plus an optional picture and sends it
	 * in the background. The reply is handled in finished(), where a null result means no
	 * connection and unparsable JSON lands in the catch. If params is null, nothing is built or
	 * sent.
	 */
	public void registerOrUpdate(ArrayList params, Drawable pic, final int mode) {
		PostDataParams pdparams = new PostDataParams() {
			@Override
			public void finished(String result, PostDataParams data) {
				try {
					if (result != null) {
						JSONObject args = new JSONObject(result);
						// On success the pending picture is cleared so a later submit does not
						// upload it again.
						if (args.optString("status","").compareTo("success") == 0) {
							MainActivity.instance.profileImageChanged = false;
							MainActivity.instance.profileImage = null;
							
							// Closed twice because a registration flow pushes two screens, the
							// first and second page of the form, and both must go; closed before
							// setUserObject, which may push the invitation sheet on top.
							MainActivity.instance.generalClose(null);
							MainActivity.instance.generalClose(null);
							
							MainActivity.instance.setUserObject(args, true);
							MainActivity.instance.saveSettings(true);
							
							if (mode == REGISTER_APP_DATA)
							MainActivity.instance.alert(translate("Registrierung erfolgreich"), translate("Sie wurden erfolgreich registriert und sind jetzt angemeldet. Bitte schauen Sie in Ihr E-Mail Postfach."),true);
							
							else MainActivity.instance.alert(translate("Profil aktualisiert"), translate( "Sie haben ihr Profil erfolgreich aktualisiert"),true);

							
						} else {
							
							if (mode == REGISTER_APP_DATA)
								MainActivity.instance.alert(translate("Registrierung fehlgeschlagen"),translate("Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut."),true);
								
								else MainActivity.instance.alert(translate("Profilaktualisierung fehlgeschlagen"), translate("Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut."),true);
							
						}
					} else {
						// A null result is reported as a connection problem, separate from a
						// server rejection.
						MainActivity.instance.showAlert("Connection Error", "please turn on internet");
					}
				} catch (Exception e) {
					MainActivity.instance.showAlert("Connection Error", "invalid data");
					e.printStackTrace();
				}
			}

			@Override
			public void finishedInBackground(String result, PostDataParams data) {
				
			}
			
			@Override
			public void progress(Integer params) {
    	    	
   		}
		};
		
		// Each part opens with "--" plus this boundary, and the body closes with it followed by
		// "--"; no field value may contain it.
		String boundary = "1500de2b-5536-4e54-b424-80e881dfe6fcs";
		pdparams.contentType = "multipart/form-data;boundary=" + boundary;		
		StringBuffer paramsstring = new StringBuffer();
		
		if (params != null) {
			// one multipart form field per named input row
			for (int i=0; i<params.size(); i++) {
				JSONObject obj = (JSONObject)params.get(i);
				
				// Anything other than "FEMALE", including an empty value, is sent as "m".
				if (obj.optString("NAME", "").compareTo("HERRFRAU") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[salutation]" + "\r\n" + "\r\n");
					if (obj.optString("VALUE", "").compareTo("FEMALE") == 0) {
						paramsstring.append("f" + "\r\n");						
					} else {
						paramsstring.append("m" + "\r\n");
					}
				}

				if (obj.optString("NAME", "").compareTo("EMAIL") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[email]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("PASSWORD") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[password]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}
				

				if (obj.optString("NAME", "").compareTo("VORNAME") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[firstName]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("NACHNAME") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[lastName]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				// Sends the seconds value button() parsed into INTVALUE, or 0 when no parse has
				// happened.
				if (obj.optString("NAME", "").compareTo("GEBURTSDATUM") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[birthday]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optInt("INTVALUE", 0) + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("NEWSLETTER") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[newsletter]" + "\r\n" + "\r\n");
					if (obj.optString("VALUE", "").compareTo("ON") == 0) {
						paramsstring.append("1" + "\r\n");
					} else {
						paramsstring.append("0" + "\r\n");
					}
				}

				// Sent in both modes, as 1 for "ON" and 0 otherwise.
				if (obj.optString("NAME", "").compareTo("AGB") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[termsAccepted]" + "\r\n" + "\r\n");
					if (obj.optString("VALUE", "").compareTo("ON") == 0) {
						paramsstring.append("1" + "\r\n");
					} else {
						paramsstring.append("0" + "\r\n");
					}
				}

				if (obj.optString("NAME", "").compareTo("STRASSE_NR") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[address]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("PLZ") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[zip]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("ORT") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[city]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("LAND") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[country]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("TELEFON") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[phone]" + "\r\n" + "\r\n");
					paramsstring.append(obj.optString("VALUE", "") + "\r\n");
				}

				if (obj.optString("NAME", "").compareTo("LANGUAGE") == 0) {
					paramsstring.append("--" + boundary + "\r\n");
					paramsstring.append("Content-Disposition: form-data; name=tx_sfl_api[language]" + "\r\n" + "\r\n");
					paramsstring.append(MainActivity.lng + "\r\n");
				}
				
			}

			// The picture is added only when profileImageChanged is set and it is a
			// BitmapDrawable. It is scaled to exactly 300 by 300, which ignores aspect ratio,
			// compressed as JPEG at quality 100, and added as Base64 text; Base64.DEFAULT inserts
			// line breaks.
			if (MainActivity.instance.profileImageChanged) {
				if (pic != null) {
					if(pic instanceof BitmapDrawable) {
						paramsstring.append("--" + boundary + "\r\n");
						paramsstring.append("Content-Disposition: form-data; name=" + 
								"tx_sfl_api[image]" + "; filename=" + "imageName" + ".jpg" + "\r\n");
						paramsstring.append("Content-Type: " + "image/jpeg" + "\r\n" + "\r\n");
	
						Bitmap b2 = ((BitmapDrawable)pic).getBitmap();  
	
						Bitmap bMapScaled = Bitmap.createScaledBitmap(b2, 300, 300, false);
	
						ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
	
						bMapScaled.compress(Bitmap.CompressFormat.JPEG, 100, streamOut);
						paramsstring.append(Base64.encodeToString(streamOut.toByteArray(), Base64.DEFAULT));
						paramsstring.append("\r\n");
					}
				}
				
			}
			
			paramsstring.append("--" + boundary + "--" + "\r\n");
			
			pdparams.body = paramsstring;			
		
			// Update requests add the user's hash, while registration requests have none. The
			// notification id is appended only when it is non-null and non-empty.
			if (mode == UPDATE_APP_DATA) {
				pdparams.url = "https://api.fanzone-league.example/json/appuser/hash/YOUR_APP_HASH/?tx_sfl_api[update]=1";
				pdparams.url = pdparams.url + "&tx_sfl_api[deviceType]=android";
				pdparams.url = pdparams.url + "&tx_sfl_api[udid]=" + URLEncoder.encode(MainActivity.deviceId);
				pdparams.url = pdparams.url + "&tx_sfl_api[appuserHash]=" + MainActivity.instance.user_hash;
				if (MainActivity.notificationId != null && MainActivity.notificationId.length() > 0) {
					pdparams.url = pdparams.url + "&tx_sfl_api[notificationUdid]=" + URLEncoder.encode(MainActivity.notificationId);
				}
			}

			if (mode == REGISTER_APP_DATA) {
				pdparams.url = "https://api.fanzone-league.example/json/appuser/hash/YOUR_APP_HASH/?tx_sfl_api[registration]=1";
				pdparams.url = pdparams.url + "&tx_sfl_api[deviceType]=android";
				pdparams.url = pdparams.url + "&tx_sfl_api[udid]=" + URLEncoder.encode(MainActivity.deviceId);
				if (MainActivity.notificationId != null && MainActivity.notificationId.length() > 0) {
					pdparams.url = pdparams.url + "&tx_sfl_api[notificationUdid]=" + URLEncoder.encode(MainActivity.notificationId);
				}
			}

			// Appended in both modes, after the mode-specific query.
			pdparams.url = pdparams.url + "&tx_sfl_api[language]=" + MainActivity.appUserlng;
			pdparams.showActivityIndicator = true;
			
			PostData postdata = new PostData();
			// Runs on the shared thread pool rather than AsyncTask's default serial executor, so
			// the request does not queue behind other tasks.
			postdata.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pdparams);
		}
	}


}
