package com.garmetia.sfl;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInProtocoll;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	public static String lng = "";
	public static int appUserlng = 0;	//0=DE, 1=FR
	public int startup_count = 0;
	public int do_not_ask_again;
	public int favorite_team_xid;
	public int favorite_league_xid;
	public int favorite_league;
	public String favorite_team_name;
	public String favorite_team_shortname;
	public int league_for_webad;
	public int current_mode;
	public String login_email;
	public String login_pwd;
	public String user_hash;
	public String user_image;
	public String user_firstname;
	public String user_lastname;
	public JSONObject user_object;
	public int current_team_xid = favorite_team_xid;
	public int current_league_xid = favorite_league_xid;
	public int current_league =favorite_league;
	public String current_team_name;
	public String current_team_shortname;
	public static int FUNCTION_LOGOFF = 1;
	public static int FUNCTION_GRUPPEVERLASSEN = 2;
	public static int FUNCTION_BEWERTEN = 3;
	int yesnofunction = 0;
	public JSONObject group_to_leave;
	public boolean profileImageChanged;
	
	public void loadSettings() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		do_not_ask_again = prefs.getInt("do_not_ask_again", 0);
		favorite_team_xid = prefs.getInt("favorite_team_xid", 0);
		favorite_league_xid = prefs.getInt("favorite_league_xid", 0);
		favorite_league = prefs.getInt("favorite_league", 0);
		favorite_team_name = prefs.getString("favorite_team_name", "");
		favorite_team_shortname = prefs.getString("favorite_team_shortname", "");
		favorite_team_name = prefs.getString("favorite_team_name", "");
		league_for_webad = favorite_league;
		
		login_email = prefs.getString("login_email", "");
		login_pwd = prefs.getString("login_pwd", "");
		user_hash = prefs.getString("user_hash", "");
		user_image = prefs.getString("user_image", "");
		startup_count = prefs.getInt("startup_count", 0);
		String user_object_json = prefs.getString("user_object", "");
		if (user_object_json.length() > 0) {
			try {
				user_object = new JSONObject(user_object_json);
			} catch (Exception e) {
				user_object = null;
			}
		} else user_object = null;
		user_firstname = prefs.getString("user_firstname", "");
		user_lastname = prefs.getString("user_lastname", "");
		
		current_team_xid = favorite_team_xid;
		current_league_xid = favorite_league_xid;
		current_league = favorite_league;
		current_team_name = favorite_team_name;
		current_team_shortname = favorite_team_shortname;
		
		// map outdated league ids to their current ones
		if (favorite_league_xid==203) current_league_xid=205;
		if (current_league_xid==303) current_league_xid=305;
		if (current_league_xid==205) current_league_xid=135725;
		if (current_league_xid==305) current_league_xid=135724;
		if (current_league_xid==135724) current_league_xid=149572;
		if (current_league_xid==135725) current_league_xid=149573;
		if (current_league_xid==149572) current_league_xid=160975;
		if (current_league_xid==149573) current_league_xid=160976;
		if (favorite_league_xid==149572) favorite_league_xid=160975;
		if (favorite_league_xid==149573) favorite_league_xid=160976;
		

		current_mode = prefs.getInt("current_mode", 0);
		
		String l = prefs.getString("lng", "");
		MainActivity.lng = l;
		if (l==null || l.length()==0) MainActivity.lng = "de";

		MainActivity.appUserlng = 0;	//DE
		if (MainActivity.lng.compareTo("fr")==0) MainActivity.appUserlng = 1; //FR
		
	}

	public void saveSettings(boolean reload) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("do_not_ask_again", do_not_ask_again);
		
		editor.putInt("favorite_team_xid", favorite_team_xid);
		editor.putString("favorite_team_name", favorite_team_name);
		editor.putString("favorite_team_shortname", favorite_team_shortname);
		editor.putInt("favorite_league_xid", favorite_league_xid);
		editor.putInt("favorite_league", favorite_league);

		editor.putString("lng", lng);
		editor.putInt("current_mode", current_mode);
		
		editor.putString("login_email", login_email);
		editor.putString("login_pwd", login_pwd);
		editor.putString("user_hash", user_hash);
		editor.putString("user_image", user_image);
		editor.putString("user_firstname", user_firstname);
		editor.putString("user_lastname", user_lastname);
		
		editor.putInt("startup_count", startup_count);
		if (user_object!=null) editor.putString("user_object", user_object.toString());
		else editor.remove("user_object");
		
		editor.commit();
		
		synchronizeFavoriteTeam(false);
		
		SFL_PlugInAppSettings appsettings = (SFL_PlugInAppSettings)findID("app_settings_list");
		if (appsettings!=null) appsettings.makeTable();
		

		SFL_PlugInFanzoneMain fanzone_main = (SFL_PlugInFanzoneMain)findID("fanzone_start");
		if (fanzone_main!=null) {
			fanzone_main.reset_image = true;
			fanzone_main.refreshUser();
			if (reload) fanzone_main.reload();
		}
	}
	
	
	public void changeLanguage(Dictionary params) {
		MainActivity.lng = params.optString("language");
		MainActivity.appUserlng = 0;	//DE
		if (lng.compareTo("fr")==0) {
			MainActivity.current = MainActivity.fr;
			MainActivity.appUserlng = 1;
		}
		else {
			MainActivity.lng = "de";
			MainActivity.current = MainActivity.de;
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lng", lng);
		editor.commit();
		reset();
	}
	
	public void synchronizeFavoriteTeam(boolean reload) {

		PlugInView sidemenu = hamburgerMenu;
		if (sidemenu!=null) {
			PlugInView menu_favorite_club = (PlugInView)sidemenu.findID("menu_favorite_club");
			Drawable drawable = PlugInView.getImage(MainActivity.this,favorite_team_xid + "_220x170@2x.png");
			menu_favorite_club.setBackgroundDrawable(drawable);
			setMarker(current_mode, reload);
		}

	}
	
	public PlugInView hamburgerMenu = null;
	PlugInView globalActivityIndicator;
	long lastbackpress = 0;
	Handler handler = new Handler();
	public Stack<PlugInProtocoll> stack = new Stack<PlugInProtocoll>();
	boolean menuVisible = false;
	ArrayList<SFL_PlugInLayer> layers = new ArrayList<SFL_PlugInLayer>();
    @Override
    public void onBackPressed() {
    	if (PlugInView.animationCount>0) return;
    	if (globalActivityIndicator!=null && globalActivityIndicator.getVisibility()==View.VISIBLE) return;
    	if (stack.size()!=0) {
    		boolean success = stack.get(stack.size()-1).onBackPressed();
    		if (success) return;
    	}
    	if(menuVisible) {
    		hideMenu(null);
    		return;
    	}
    	if (layers.size()>0) {
    		boolean success = layers.get(layers.size()-1).onBackPressed();
    		if (success) return;
    	}
		long ts = System.currentTimeMillis();
    	if(ts-lastbackpress < 1000) {
    		super.onBackPressed();
    		return;
    	}
    	lastbackpress = ts;
    	Toast.makeText(getApplicationContext(), translate("Erneut drücken um SFL Official zu verlassen"), Toast.LENGTH_SHORT).show();
    }

	Dictionary mainDictionary;

    public void setApplicationDictionary(Dictionary mainDictionary) {this.mainDictionary = mainDictionary;}
    public Dictionary getApplicationDictionary() { return mainDictionary; }
    
    
    public String getLanguageForURL() {
		if (MainActivity.lng.compareTo("de")==0) return "";
		else return MainActivity.lng+"/";
    }

	public String getLanguage() {return MainActivity.lng;}
	
	PlugInLabel alert_headline;
	PlugInLabel alert_message;
	PlugInView alert;
	PlugInView alert_contents;

	PlugInView alert_no;
	PlugInView alert_no_click;
	PlugInLabel alert_no_text;

	PlugInView alert_yes;
	PlugInView alert_yes_click;
	PlugInLabel alert_yes_text;

	PlugInView alert_no_later;
	PlugInView alert_no_later_click;
	PlugInLabel alert_no_later_text;

	PlugInView alert_yes_later;
	PlugInView alert_yes_later_click;
	PlugInLabel alert_yes_later_text;

	PlugInView alert_later;
	PlugInView alert_later_click;
	PlugInLabel alert_later_text;

	PlugInView alert_ok;
	PlugInView alert_ok_click;
	PlugInLabel alert_ok_text;
	
	
	public void alert(String headline, String message, boolean cancel) {
		this.alert.requestFocus();
		this.alert_headline.setText(headline.toUpperCase());
		this.alert_headline.centerHorizontalToFit();
		this.alert_message.setText(message);
		this.alert_message.centerToFit();
		
		this.alert_no.setVisibility(cancel?View.INVISIBLE:View.VISIBLE);
		this.alert_no_click.setVisibility(cancel?View.INVISIBLE:View.VISIBLE);
		this.alert_no_text.setVisibility(cancel?View.INVISIBLE:View.VISIBLE);
		this.alert_no_text.centerToFit();
		
		this.alert_yes.setVisibility(cancel?View.INVISIBLE:View.VISIBLE);
		this.alert_yes_click.setVisibility(cancel?View.INVISIBLE:View.VISIBLE);
		this.alert_yes_text.setVisibility(cancel?View.INVISIBLE:View.VISIBLE);
		this.alert_yes_text.centerToFit();

		this.alert_ok.setVisibility(cancel?View.VISIBLE:View.INVISIBLE);
		this.alert_ok_click.setVisibility(cancel?View.VISIBLE:View.INVISIBLE);
		this.alert_ok_text.setVisibility(cancel?View.VISIBLE:View.INVISIBLE);
		this.alert_ok_text.centerToFit();
		
		this.alert_no_later.setVisibility(View.INVISIBLE);
		this.alert_no_later_click.setVisibility(View.INVISIBLE);
		this.alert_no_later_text.setVisibility(View.INVISIBLE);
		
		this.alert_yes_later.setVisibility(View.INVISIBLE);
		this.alert_yes_later_click.setVisibility(View.INVISIBLE);
		this.alert_yes_later_text.setVisibility(View.INVISIBLE);
		
		this.alert_later.setVisibility(View.INVISIBLE);
		this.alert_later_click.setVisibility(View.INVISIBLE);
		this.alert_later_text.setVisibility(View.INVISIBLE);
		
		this.alert.pip_setFrameWH(0f, 0f, Dictionary.w, Dictionary.h);
		this.alert.removeFromSuperview();
		addContentView(this.alert, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		alertAnimIn();
	}
	
	public void alertAnimIn(){
		this.alert.setAlpha(0f);
		this.alert_contents.setTranslationY(this.alert.pip_frame().height());
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(this.alert, "alpha", 1f),
                ObjectAnimator.ofFloat(this.alert_contents, "translationY", 0f)
        );
        as.setDuration(300).start();
	}
	
	public void alertAnimOut(){
		this.alert.setAlpha(1f);
		this.alert_contents.setTranslationY(0);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(this.alert, "alpha", 0f),
                ObjectAnimator.ofFloat(this.alert_contents, "translationY", this.alert.pip_frame().height())
        );
        as.addListener(new Animator.AnimatorListener() {     
            @Override
            public void onAnimationStart(Animator arg0) {
            	PlugInView.animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
            
            @Override
            public void onAnimationEnd(Animator arg0) {
            	PlugInView.animationCount--;
            	MainActivity.this.alert.removeFromSuperview();
            }
        });
        as.setDuration(300).start();
	}
	
	public void yesno(String headline, String message, int yesnofunction) {
		this.alert.requestFocus();
		this.alert_headline.setText(headline.toUpperCase());
		this.alert_headline.centerToFit();
		this.alert_message.setText(message);
		this.alert_message.centerToFit();

		this.alert_no.setVisibility(View.VISIBLE);
		this.alert_no_click.setVisibility(View.VISIBLE);
		this.alert_no_text.setVisibility(View.VISIBLE);
		this.alert_no_text.centerToFit();
		
		this.alert_yes.setVisibility(View.VISIBLE);
		this.alert_yes_click.setVisibility(View.VISIBLE);
		this.alert_yes_text.setVisibility(View.VISIBLE);
		this.alert_yes_text.centerToFit();
		
		this.alert_no_later.setVisibility(View.INVISIBLE);
		this.alert_no_later_click.setVisibility(View.INVISIBLE);
		this.alert_no_later_text.setVisibility(View.INVISIBLE);
		
		this.alert_yes_later.setVisibility(View.INVISIBLE);
		this.alert_yes_later_click.setVisibility(View.INVISIBLE);
		this.alert_yes_later_text.setVisibility(View.INVISIBLE);
		
		this.alert_later.setVisibility(View.INVISIBLE);
		this.alert_later_click.setVisibility(View.INVISIBLE);
		this.alert_later_text.setVisibility(View.INVISIBLE);
		
		this.alert_ok.setVisibility(View.INVISIBLE);
		this.alert_ok_click.setVisibility(View.INVISIBLE);
		this.alert_ok_text.setVisibility(View.INVISIBLE);
		
		this.yesnofunction = yesnofunction;
		this.alert.pip_setFrameWH(0f, 0f, Dictionary.w, Dictionary.h);
		this.alert.removeFromSuperview();
		addContentView(this.alert, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		alertAnimIn();
	}

	public void yesnolater(String headline, String message, int yesnofunction) {
		this.alert_headline.setText(headline.toUpperCase());
		this.alert_headline.centerToFit();
		this.alert_message.setText(message);
		this.alert_message.centerToFit();

		
		this.alert_no_later.setVisibility(View.VISIBLE);
		this.alert_no_later_click.setVisibility(View.VISIBLE);
		this.alert_no_later_text.setVisibility(View.VISIBLE);
		this.alert_no_later_text.centerToFit();
		
		this.alert_yes_later.setVisibility(View.VISIBLE);
		this.alert_yes_later_click.setVisibility(View.VISIBLE);
		this.alert_yes_later_text.setVisibility(View.VISIBLE);
		this.alert_yes_later_text.centerToFit();
		
		this.alert_later.setVisibility(View.VISIBLE);
		this.alert_later_click.setVisibility(View.VISIBLE);
		this.alert_later_text.setVisibility(View.VISIBLE);
		this.alert_later_text.centerToFit();
		
		
		this.alert_no.setVisibility(View.INVISIBLE);
		this.alert_no_click.setVisibility(View.INVISIBLE);
		this.alert_no_text.setVisibility(View.INVISIBLE);
		
		this.alert_yes.setVisibility(View.INVISIBLE);
		this.alert_yes_click.setVisibility(View.INVISIBLE);
		this.alert_yes_text.setVisibility(View.INVISIBLE);
		
		this.alert_ok.setVisibility(View.INVISIBLE);
		this.alert_ok_click.setVisibility(View.INVISIBLE);
		this.alert_ok_text.setVisibility(View.INVISIBLE);
		
		this.yesnofunction = yesnofunction;
		this.alert.pip_setFrameWH(0f, 0f, Dictionary.w, Dictionary.h);
		this.alert.removeFromSuperview();
		addContentView(this.alert, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		alertAnimIn();
	}
	
	public void rate_in_appstore(Dictionary params) {
		this.do_not_ask_again = 1;
		saveSettings(false);
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	    try {
	        startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        // no store app installed: open the store page in the browser
	        startActivity(new Intent(Intent.ACTION_VIEW,
	                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
	    }
	}
	
	public void generalNo(Dictionary params) {
		removeAlert(null);
		if (yesnofunction == FUNCTION_BEWERTEN) {
			do_not_ask_again = 1;
			saveSettings(false);
		}
	}
	
	public void generalLater(Dictionary params) {
		removeAlert(null);
	}
	
	public void generalYes(Dictionary params) {
		if (yesnofunction == FUNCTION_BEWERTEN) {
			removeAlert(null);
			rate_in_appstore(null);
		}
		else
		if (yesnofunction == FUNCTION_LOGOFF) {
			setUserObject(null, true);
			alert(translate("ABGEMELDET"), translate("Sie wurden abgemeldet!"), true);
		}
		else
		if (yesnofunction == FUNCTION_GRUPPEVERLASSEN) {
			//leave_group
			GetDataParams getdata = new GetDataParams() {
				@Override
				public void finished(String result, GetDataParams params) {
					try {
						JSONObject jo = new JSONObject(result);
						if (jo.optString("status", "").compareTo("success")==0) {
				            SFL_PlugInFanzoneTippspielStart list = (SFL_PlugInFanzoneTippspielStart)MainActivity.this.findID("fanzone_tippspiel_start_list");
							if (list!=null) list.refreshGruppenListe();
						}
					} catch (Exception e) { e.printStackTrace(); }
				}
				@Override
				public void finishedInBackground(String result, GetDataParams params) {
				}
				@Override
				public void progress(Integer value) {
				}
			};
			getdata.url = "https://api.football-app.example/json/Remove/hash/YOUR_API_HASH/?tx_sfl_api[appuserHash]=" + user_hash + "&tx_sfl_api[betpoolHash]=" + group_to_leave.optString("hash");
			getdata.showActivityIndicator = true;
			new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getdata);
		}
		else {
			removeAlert(null);
		}
	}

	public void removeAlert(Dictionary params) {
		alertAnimOut();
	}
	
	public void setUserObject(JSONObject userobject, boolean reload) {
		profileImageChanged = false;
		if (userobject!=null) {
			user_hash = userobject.optString("hash","");
			user_image = userobject.optString("image","");
			user_firstname = userobject.optString("firstname","");
			user_lastname = userobject.optString("lastname","");
			user_object = userobject;
			if (userobject.optJSONArray("invitations")!=null && userobject.optJSONArray("invitations").length()>0) {
				showGruppenEinladungen(userobject.optJSONArray("invitations"));
			}
			saveSettings(reload);
		}
		else {
			user_hash = "";
			user_image = "";
			user_firstname = "";
			user_lastname = "";
			user_object = null;
			saveSettings(reload);
		}
		
	}

    public Handler getHandler() { return handler; }

	public static HashMap<String, String> current;
	public static HashMap<String, String> de;
	public static HashMap<String, String> fr;
	
    public String translate(String text) {
    	if (text==null) return null;
		String newText = current.get(text);
		if (newText==null) return text;
		else return newText;
    }
    
}
