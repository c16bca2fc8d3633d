package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.JavaScriptInterface;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInProtocoll;
import com.garmetia.plugins.PlugInView;
import com.garmetia.plugins.PlugInWebView;
import com.garmetia.plugins.PlugInZeroSurfaceView;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import com.garmetia.plugins.PlugInNavigation;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import com.bluebillywig.BBComponent;
import com.garmetia.plugins.PlugInCamera;
import com.garmetia.plugins.PlugInTextField;
import com.garmetia.plugins.PlugInTextView;
import com.garmetia.plugins.PlugInTouchImageView;
import com.garmetia.plugins.PlugInVideoView;
import android.view.Menu;
import com.garmetia.plugins.Person;
import com.garmetia.plugins.PlugInScrollView;
import com.garmetia.plugins.PlugInTokenInput;
import com.garmetia.plugins.PostData;
import com.garmetia.plugins.PostDataParams;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import java.util.List;

/**
 * Single activity of the app; the static instance field lets anonymous callbacks and other classes
 * reach it once onCreate has run.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Current language code; onCreate and the language setters keep it at "de" or "fr", and
     * setLanguage and changeLanguage also persist it under the "lng" preference key.
     */
    public static  String lng = "";
    /**
     * Path prefix spliced into API URLs right after the host: "fr/" for French and empty for
     * German, as in readMatchPlanLeague and the betpool requests.
     */
    static public String lng_url = "";
	public static int appUserlng = 0;	//0=DE, 1=FR
	/**
	 * Filled by createDE; translate reads it through current whenever German is selected.
	 */
	public static HashMap<String,String> de;
    // German UI texts mapped to their French translations
    public static HashMap<String, String> fr;
    /**
     * The table translate reads; it points at de or fr, so createDE and createFR must have run
     * before onCreate assigns it.
     */
    public static HashMap<String, String> current;
    public static JSONObject advertising_data;
    public static Object ad_News_footer_object = new Object();
    public static Object ad_News_object = new Object();
    public static Object ad_TeamTable_object = new Object();
    /**
     * Set in onCreate; the network callbacks and the live-ticker code reach the activity through
     * it, so it is null until onCreate runs.
     */
    public static MainActivity instance = null;
    public String startup_hash = "";
    /**
     * Persisted start counter; onCreate and onResume each raise it, and onResume uses it to decide
     * when to ask for a rating.
     */
    public int startup_count = 0;
    /**
     * Root configuration read from appData.plist in onCreate; reset, pushLayer, showHTMLPage and
     * others take their view descriptions from its sub-dictionaries, so it must be set before
     * reset runs.
     */
    Dictionary mainDictionary;
  public int current_mode = 0; //  0:RSL 1:BCL 2:KLUB
  public String current_team_name = null;
    public String current_team_shortname;
    /**
     * Instance field initialisers run in textual order, so favorite_team_xid, favorite_league_xid
     * and favorite_league are still 0 here; the real values arrive when loadSettings copies the
     * favourite fields into the current ones.
     */
    public int current_team_xid = this.favorite_team_xid;
    public int current_league_xid = this.favorite_league_xid;
    public int current_league = this.favorite_league; //  0:RSL 1:BCL
  /**
   * While this is 0, mode_klub opens the team chooser instead of the club layer, and onCreate
   * opens the chooser on the first start.
   */
  public int favorite_team_xid = 0; //  0: no team chosen
    public String favorite_team_shortname;
  public String favorite_team_name = null;
  public int favorite_league_xid = 0;
  public int favorite_league = 0; //  0:RSL 1:BCL
  /**
   * Kept in step with the selected mode by setMarker and the mode_ methods; loadSettings copies it
   * from favorite_league.
   */
  public int league_for_webad = 0;
    /**
     * Secure ANDROID_ID read in onCreate; it is sent URL-encoded as the udid parameter of the
     * token login request.
     */
    static String deviceId = "";
    /**
     * Set at the start of onCreate; FirebaseTrack logs through it, so tracking must not be called
     * before onCreate.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    public long current_matchdays = 36;
    public static String CURRENT_CB = "cb=2019";
    /**
     * Season object from the latest match-plan poll of current_league; polls of the other league
     * leave it untouched.
     */
    public JSONObject season;
    /**
     * Set to 1 once the user rated or declined, which stops askBewerten from asking again;
     * persisted by saveSettings.
     */
    public int do_not_ask_again;
    //Gruppe zum verlassen
    public JSONObject group_to_leave;
	
    /**
     * Null while a new group is being created, otherwise the group being edited or receiving new
     * members; newTippspielGruppe and present_mitgliederEinladen set it and the update and invite
     * requests read its hash.
     */
    JSONObject existingBetpool = null;
    
    /**
     * Match xids whose bets are being sent; created lazily by addBetForXID, so every reader treats
     * null as an empty list.
     */
    ArrayList<Integer> committingBets = null;
    /**
     * The user's bets as JSON objects, one per match xid when added through setBet; null until the
     * first setBet.
     */
    ArrayList<JSONObject> allUserBets = null;
	
	/**
	 * Empty when nobody is signed in; present_login_if_necessary tests it and the betting-group
	 * requests send it as appuserHash.
	 */
	public String user_hash;
	public JSONObject user_object;
	public String user_firstname, user_lastname, user_image;
	public Drawable profileImage, takenImage;
    /**
     * Set by getProfilePic after a crop and cleared by setUserObject and by a successful token
     * login.
     */
    public boolean profileImageChanged = false;
	public String login_email;
	public String login_pwd;
	
	
	//object for Footer Advertising
	public static JSONObject ad_TeamTableFooter;
    //object for Footer Advertising
    public static JSONObject ad_LeagueMatchplanFooter;
    //object for Footer Advertising
    public static JSONObject ad_NewsFooter;
    //object for Inline Advertising
    public static JSONObject ad_NewsInline;
    //object for Inline Advertising
    public static JSONObject ad_TeamTableInline;
    
    //Alert
    int yesnofunction = 0;
    //Hamburg Button
    public PlugInView hamburgerMenu = null;
    
    int webwatchticks = 0;
    /**
     * Time in milliseconds of the last back press that showed the leave hint; a second press
     * within 1000 ms leaves the app.
     */
    long lastbackpress = 0;
    
    /**
     * Created while the activity is constructed, which happens on the main thread, so everything
     * posted through it runs on the UI thread.
     */
    Handler handler = new Handler();
    

    
    /**
     * Full-screen pages in display order with the top page last; findID searches them from the
     * bottom up and onBackPressed asks the top one first.
     */
    public Stack<PlugInProtocoll> stack = new Stack<PlugInProtocoll>();
    /**
     * Web page shown while the root layer slides in; reset takes it off the stack after twice the
     * animation speed.
     */
    PlugInWebView splash;
    
    /**
     * Whether the side menu is slid in; back presses close the menu before they reach the layers.
     */
    boolean menuVisible = false;
    
    /**
     * Content layers; index 0 is the root that the mode_ methods reconfigure, and deeper entries
     * come from showMatch and showTeam through pushLayer.
     */
    ArrayList<SFL_PlugInLayer> layers = new ArrayList<SFL_PlugInLayer>();

    /**
     * Values stored in yesnofunction so that generalYes and generalNo know which question the
     * alert sheet asked.
     */
    public static int FUNCTION_LOGOFF = 1;
    public static int FUNCTION_GRUPPEVERLASSEN = 2;
    public static int FUNCTION_BEWERTEN = 3;
    /**
     * Guards showGruppenEinladungen against pushing a second invitation sheet;
     * hideGruppenEinladungen clears it.
     */
    boolean gruppeneinladungen_sichtbar = false;
    
    /**
     * Document height reported back by the page that measure loads.
     */
    static int hundredPercent;
    
    //Rotate Animation like in Activity Indicator in iOS
    RotateAnimation spinning;
	
    /*added for facebook starts*/
    CallbackManager callbackManager;
    /**
     * Created in onCreate and stopped in onDestroy; each change of the SDK access token triggers
     * the server login built in onCreate.
     */
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;
    ProfileTracker profileTracker;
    /*added for facebook ends*/
    
    public JSONObject currentbetpool;
    /**
     * Dimmed full-screen overlay with a spinner; while it is visible onBackPressed returns without
     * acting.
     */
    PlugInView globalActivityIndicator;


    /**
     * Alert sheet rebuilt by reset from alert.plist; the alert methods detach it and re-add it as
     * the topmost content view each time they show it.
     */
    PlugInView alert = null;
    //container for alert views
    PlugInView alert_contents;
    //headline
    PlugInLabel alert_headline;
    //message
    PlugInLabel alert_message;
    /**
     * Each answer button consists of a frame, a label and a click area, and the alert methods
     * switch the three to the same visibility together.
     */
    PlugInView alert_yes;
    PlugInLabel alert_yes_text;
    PlugInView alert_yes_click;
    PlugInView alert_no;
    PlugInLabel alert_no_text;
    PlugInView alert_no_click;
    PlugInView alert_yes_later;
    PlugInLabel alert_yes_later_text;
    PlugInView alert_yes_later_click;
    PlugInView alert_no_later;
    PlugInLabel alert_no_later_text;
    PlugInView alert_no_later_click;
    PlugInView alert_later;
    PlugInLabel alert_later_text;
    PlugInView alert_later_click;
    PlugInView alert_ok;
    PlugInLabel alert_ok_text;
    PlugInView alert_ok_click;

    //E-Mail Submit
    int email_recipients_type;
    /**
     * INVITE creates a new group with the invited addresses, ADD sends further addresses to an
     * existing group; createTippspielGruppe builds different URLs and closes different pages for
     * each.
     */
    public static final int EMAIL_RECIPIENTS_TYPE_INVITE = 0;
    public static final int EMAIL_RECIPIENTS_TYPE_ADD = 1;
    
	//Statusbar Height
    public int getStatusBarHeight() { 
          // Looks the status bar height up in the platform's dimension resources; an id of 0 means
          // the resource is missing and the result stays 0. onCreate subtracts it from the base
          // height to get Dictionary.h.
          int result = 0;
          int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
          if (resourceId > 0) {
              result = getResources().getDimensionPixelSize(resourceId);
          }
          return result;
    } 
	
  /**
   * Next id handed out by generateNewViewId; atomic so that ids taken on different threads never
   * collide.
   */
  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(12345);
    
    @Override
    public void onNewIntent(Intent intent) {
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        extras.getString("action");
	    }
	}
    
    /**
     * Play Services recovery returns with REQUEST_CODE_RECOVER_PLAY_SERVICES, and a cancel there
     * leaves the services missing, so the app shows a notice and finishes. Every other result goes
     * to the default handling and then to the SDK's callback manager, which completes a pending
     * login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this,
                            "Google Play Services must be installed.",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            default:
            	super.onActivityResult(requestCode, resultCode, data);
            	// facebook activity code fragmants
            	callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Stops the token tracker so token changes no longer call back into this activity after it is
     * destroyed.
     */
    @Override
    public void onDestroy () {
      super.onDestroy();
      accessTokenTracker.stopTracking();
    }
    
    /**
     * Order matters here: instance must be set before any callback can run, both translation
     * tables must exist before the language picks current, loadSettings must run before reset
     * reads current_mode and current_team_xid, and the Dictionary metrics must be filled before
     * any view is built from a plist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	MainActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    	
    	deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    	
    	MainActivity.instance = this;
    	
    	
    	
    	//
        //facebook
        //
    	
    	FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Login results are only logged here; the user is actually signed in by the token tracker
        // when the SDK reports the new access token.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
        	  Log.d("debug", loginResult.toString());
          }

          @Override
          public void onCancel() { }

          @Override
          public void onError(FacebookException exception) { }
        });
        
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            	
            	// Handles the server's answer to the token login; only a "status" of "success"
            	// updates the user, and any other answer or parse error leaves the current state
            	// as it was.
            	final GetDataParams params = new GetDataParams() {
            		public void progress(Integer i) {
            			
            		}
            		public void finishedInBackground(String data, GetDataParams params) {
                	}
                	public void finished(String data, GetDataParams params) {
                		try {
                			JSONObject object = new JSONObject(data);
                			if (object.optString("status", "").compareTo("success") == 0) {
                				
                				// A successful login discards any profile image chosen locally
                				// before it.
                				MainActivity.instance.profileImageChanged = false;
                				MainActivity.instance.profileImage = null;
                				// Closed first: setUserObject may push the invitation sheet on top.
                				MainActivity.instance.generalClose(null);
                				MainActivity.instance.setUserObject(object, true);
                				MainActivity.instance.saveSettings(true);
                				// The settings list and fanzone start page are refreshed only when
                				// they are on the stack; findID returns null for pages that are
                				// not.
                				SFL_PlugInAppSettings p_app_settings = (SFL_PlugInAppSettings) MainActivity.instance.findID("app_settings_list");
    							if (p_app_settings != null) {
    								p_app_settings.makeTable();
    							}
    							
                				SFL_PlugInFanzoneMain p_fanzone_start = (SFL_PlugInFanzoneMain) MainActivity.instance.findID("fanzone_start");
                				if (p_fanzone_start != null) {
                					p_fanzone_start.reset_image = true;
                					p_fanzone_start.refreshUser();
                				}
                				
                			}
                		}
                		catch(Exception e) {
                			e.printStackTrace();
                		}
                	}
            	};
            	
            	
                // A null token means the user logged out of the SDK, and no request is sent then.
                if (currentAccessToken != null) {
                	
                    // The SDK token, the URL-encoded device id and the device type go to the
                    // server, which answers with the user object handled in finished above.
                    params.url = "https://api.league.example/authenticate.php?access_token="+currentAccessToken.getToken()+"&udid=" + URLEncoder.encode(deviceId) + "" + "&deviceType=android";
            		params.showActivityIndicator = true;
            		(new GetData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                }
            }
        };
        
        accessToken = AccessToken.getCurrentAccessToken();
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };
    	
    	SharedPreferences preferences;

        // Both tables must exist before the language choice below assigns current.
        createDE();
        createFR();
        
        try {
        	// Installs a response cache of 10 * 1024 * 1024 = 10,485,760 bytes in the app's cache
        	// directory; if that fails the exception is ignored and requests simply go uncached.
        	HttpResponseCache.install(new File(this.getCacheDir(), "http"), 10 * 1024 * 1024);
        } catch (IOException e) {
        	
        }
        
        enableHttpResponseCache();
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty stored language means no choice has been saved yet: German is the default, and
		// French is chosen only when the device display language name equals "français".
		lng = preferences.getString("lng", "");
		
		if (lng.length() == 0) {
			lng = "de";
			lng_url = "";
			appUserlng = 0;
			current = de;
			
			// getDisplayLanguage returns the language name in the default locale's own language,
			// so a device set to French yields "français".
			String lng_locale = Locale.getDefault().getDisplayLanguage();
			if (lng_locale.compareTo("français") == 0) {
				lng_url = "fr/";
				lng = "fr";
				current = fr;
				appUserlng = 1;
			}
		}
		else {
			// Any stored value other than "fr", for example "it", falls back to German and
			// rewrites lng to "de".
			if (lng.compareTo("fr") == 0) {
				lng_url = "fr/";
				current = fr;
				appUserlng = 1;
			}
			else {
				lng_url = "";
				lng = "de";
				current = de;
				appUserlng = 0;
			}
		}
		
		// Loads the persisted settings, counts this start and writes everything back in one
		// commit.
		loadSettings();

        ++startup_count;

        saveSettings(false);

    	// Window features must be requested before any content view is added, so the title bar is
    	// removed before the views below are created.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The Dictionary values below are computed from PlugInView.basewidth, baseheight and
        // metrics, which are read after identityScreen.
        PlugInView.identityScreen(this);
        Dictionary.RTE = "_p";
        Dictionary.w = (int)PlugInView.basewidth;
        // Usable height excludes the status bar, e.g. a base height of 1920 with a 63 px bar gives
        // 1857.
        Dictionary.h = (int)PlugInView.baseheight - getStatusBarHeight();
        Dictionary.dpi = PlugInView.metrics.densityDpi;
        Dictionary.tw = (int)Dictionary.dp(40);
        Dictionary.nw = Dictionary.w;
        Dictionary.ow = (int)Dictionary.dp(40);
        Dictionary.oh = (int)Dictionary.dp(40);
        Dictionary.th = (int)Dictionary.dp(40);
        Dictionary.nh = (int)Dictionary.dp(110);
        // The left width is 70 % of the screen width, e.g. 1080 gives 756.
        Dictionary.leftwidth = (int)(Dictionary.w * 0.7f);
        // Width left after four dp(66) items and one dp(60) item, divided into five equal gaps;
        // with w = 1080, dp(66) = 198 and dp(60) = 180 it is (1080 - 792 - 180) / 5 = 21.6,
        // truncated to 21.
        Dictionary.bm = (int)(((double)Dictionary.w - (4.0 * Dictionary.dp(66)) - Dictionary.dp(60)) / 5.0);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        
        // Aspect ratios in both directions, e.g. 1080 x 1920 pixels gives w_ratio 0.5625 and
        // h_ratio about 1.78.
        Dictionary.w_ratio = (float)PlugInView.metrics.widthPixels / PlugInView.metrics.heightPixels;
        Dictionary.h_ratio = (float)PlugInView.metrics.heightPixels / PlugInView.metrics.widthPixels;
        setApplicationDictionary((Dictionary) Dictionary.readCollection(this, "appData.plist"));

        // Built once here; showGlobalActivity and hideGlobalActivity only attach, show, hide and
        // detach this same view.
        globalActivityIndicator = new PlugInView(this);
        globalActivityIndicator.setBackgroundColor(0xD0000000);
        globalActivityIndicator.setUserInteractionEnabled(false);
        globalActivityIndicator.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(this);
        globalActivityIndicator.addView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        globalActivityIndicator.setVisibility(View.INVISIBLE);
        
        PlugInZeroSurfaceView zeroSurfaceView = new PlugInZeroSurfaceView(this);
        addContentView(zeroSurfaceView, new ViewGroup.LayoutParams(0, 0));
        
        // reset builds the menu, the alert sheet, the splash page and the root layer from
        // mainDictionary, so it needs the dictionary read above.
        reset();
        // The live poll and the ads start once with the app; the first start offers the team choice.
        readMatchPlanLeague(0, false);
        new SFL_ReadAdvertising().read();
        // Only the very first start (count 1) without a favourite team opens the team chooser, and
        // there it offers the skip option.
        if (startup_count == 1 && favorite_team_xid == 0) {
            caroussel(true);
        }
    }

    /**
     * Loads a page into a full-screen WebView and reports its document height through the jsi
     * bridge into hundredPercent. The second setWebViewClient call replaces the first, so only the
     * client with onPageFinished is active; when the page finishes it runs a script that passes
     * document.documentElement.clientHeight back. The cb parameter carries the current time in
     * milliseconds, so every load asks for a URL the cache has not seen.
     */
    public void measure() {
		WebView mWebView = new WebView(this);
    	
    	WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.clearView();
        
        mWebView.setWebViewClient(new WebViewClient() {

    	     public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	       return false;
    	     }
    	     
    	     public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    	    	 return null;
    	     }	 
    	});

    	// receives the document height measured by the page's script
    	class jsi extends JavaScriptInterface {

    		public jsi(Context context) {
    			super(context);
    		}

    		@JavascriptInterface
    		public void getDocumentHeight(int height) {
    			MainActivity.hundredPercent = height;
    		}          
    	}

    	// Exposed to page scripts under the name jsi, which the script run in onPageFinished
    	// calls.
    	mWebView.addJavascriptInterface(new jsi(this), "jsi");
           
    	mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

    	mWebView.setWebChromeClient(new WebChromeClient());
    	mWebView.setWebViewClient(new WebViewClient() {

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			return false;
    		}

    		@Override
    		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    	    	 return null;
    	    }
    		
    		public void onPageFinished(WebView view, String url) {
    			super.onPageFinished(view, url);
    			mWebView.loadUrl("javascript:jsi.getDocumentHeight(document.documentElement.clientHeight)");
    		}
    	});
            
    	addContentView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	
    	mWebView.loadUrl("https://ads.example/ad.html"+"?cb="+System.currentTimeMillis());
    }

    /**
     * Installs the same 10 MiB cache in the same directory through reflection; where the class or
     * method is missing the exception is swallowed and the app goes on without it.
     */
    private void enableHttpResponseCache() {
        try {
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            File httpCacheDir = new File(getCacheDir(), "http");
            Class.forName("android.net.http.HttpResponseCache")
                 .getMethod("install", File.class, long.class)
                 .invoke(null, httpCacheDir, httpCacheSize);
        } catch (Exception httpResponseCacheNotAvailable) {
        }
    }
    
    /**
     * Flushes the response cache so entries written so far reach disk while the app is in the
     * background; nothing happens when no cache is installed.
     */
    @Override
    protected void onStop() {
        super.onStop();

        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }
    
    
    // You need to do the Play Services APK check here too.
    @Override
    protected void onResume() {
    	// Everything below runs only when Play Services are available; otherwise checkPlayServices
    	// has already shown a dialog or finished the activity.
    	super.onResume();
    	if (checkPlayServices()) {
        	
    		try {
            	FirebaseApp.initializeApp(this);
            	// The messaging token is kept in notificationId; any exception is printed and the
            	// resume continues without a token.
            	notificationId = FirebaseInstanceId.getInstance().getToken();
            	Log.d("Firebase id login", "Refreshed token: " + notificationId);
            } catch (Exception e) {
    			e.printStackTrace();
    		}
    		
            AppEventsLogger.activateApp(getApplication());
            
            // A cold start passes through onCreate and then onResume, so with Play Services
            // present one launch raises the count by two, e.g. from 0 to 1 in onCreate and to 2
            // here.
            loadSettings();
            ++startup_count;
            saveSettings(false);
            
            
            // The rating question appears at count 3 and at every multiple of 10 (10, 20, 30 ...);
            // the two tests never both match, and askBewerten still skips when do_not_ask_again is
            // set.
            if (startup_count == 3) {
            	askBewerten();
            }

            if (startup_count % 10 == 0) {
            	askBewerten();
            }
            // Every page on the stack is told about the resume, bottom page first.
            for(int i = 0; i <stack.size(); i++) {
            	stack.get(i).onResume();
            }
        }
    }

    /**
     * Shows the three-choice sheet; FUNCTION_BEWERTEN makes generalYes open the store, generalNo
     * stop future questions and generalLater only close the sheet.
     */
    public void askBewerten() {
    	
		if (do_not_ask_again == 0) {
			yesnolater(translate("BEWERTEN"), translate("Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?"), FUNCTION_BEWERTEN);
		}
	}
    
    /**
     * Pages are told first, then the SDK logs the deactivation, and super.onPause runs last.
     */
    @Override
    protected void onPause() {
    	for(int i = 0; i <stack.size(); i++) {
        	stack.get(i).onPause();
        }
    	// Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
		super.onPause();
	}
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
    }
    
    /**
     * Returns true only for SUCCESS. A user-recoverable error shows the platform's resolution
     * dialog with request code PLAY_SERVICES_RESOLUTION_REQUEST, while any other error finishes
     * the activity; both cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported by Google Play.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
	/**
	 * Messaging token fetched in onResume; it stays empty until a fetch succeeds.
	 */
	public static String notificationId = "";
    static final String TAG = "SFLGCM";
    
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
   static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
   
   /**
    * Values passed to showTippspielAll and showTippSpielHighscore; LEAGUE_BOTH (-1) selects the
    * combined view of both leagues.
    */
   final static int LEAGUE_RSL = 0;
   final static int LEAGUE_BCL = 1;
   final static int LEAGUE_BOTH = -1;

	/**
	 * Rebuilds the UI from scratch at start-up and after a language change: clears all pages,
	 * recreates the side menu and alert sheet from their plists, removes all layers, shows the
	 * splash page and slides in a fresh root layer for current_mode. The new menu must exist
	 * before synchronizeFavoriteTeam runs, because that call writes into it.
	 */
	public void reset() {

        popAll();
        if (hamburgerMenu != null) {
            hamburgerMenu.removeFromSuperview();
        }
        hamburgerMenu = (PlugInView)PlugInView.getObject(this, mainDictionary.getDictionary("hamburger"));
        // The new menu is not shown until showMenu adds it.
        menuVisible = false;
        //Nach Reload Produktive DB auslesen
        synchronizeFavoriteTeam(false);
        
        if (alert != null) {
            alert.removeFromSuperview();
    	}
    	 
        // alert.plist is read again on every reset, so the alert fields below always point at
        // views of the sheet created here.
        Dictionary alertDictionary = (Dictionary) Dictionary.readCollection(this, "alert.plist");

        alert = (PlugInView)PlugInView.getObject(this, alertDictionary.getDictionary("alert_start"));
        alert_contents = (PlugInView)alert.findID("alert_contents");
        alert_headline = (PlugInLabel)alert.findID("headline");
        alert_message = (PlugInLabel)alert.findID("message");
        alert_message.setLineSpacing(Dictionary.idp(70), 0);
 
        alert_yes = (PlugInView)alert.findID("yes");
        alert_yes_text = (PlugInLabel)alert.findID("yes_text");
        alert_yes_click = (PlugInView)alert.findID("yes_click");

        alert_no = (PlugInView)alert.findID("no");
        alert_no_text = (PlugInLabel)alert.findID("no_text");
        alert_no_click = (PlugInView)alert.findID("no_click");

        alert_yes_later = (PlugInView)alert.findID("yes_later");
        alert_yes_later_text = (PlugInLabel)alert.findID("yes_later_text");
        alert_yes_later_click = (PlugInView)alert.findID("yes_later_click");

        alert_no_later = (PlugInView)alert.findID("no_later");
        alert_no_later_text = (PlugInLabel)alert.findID("no_later_text");
        alert_no_later_click = (PlugInView)alert.findID("no_later_click");

        alert_later = (PlugInView)alert.findID("later");
        alert_later_text = (PlugInLabel)alert.findID("later_text");
        alert_later_click = (PlugInView)alert.findID("later_click");

        alert_ok = (PlugInView)alert.findID("ok");
        alert_ok_text = (PlugInLabel)alert.findID("ok_text");
        alert_ok_click = (PlugInView)alert.findID("ok_click");

        
        // Layers are removed before the splash and the new root are added, so afterwards
        // layers.get(0) is the new root.
        removeAllLayers();
        if (splash != null) {
            splash.removeFromSuperview();
            if (!stack.isEmpty() && getTop() == splash) {
            	popFromStack();
            }
        }
        splash = (PlugInWebView)PlugInView.getObject(this, mainDictionary.getDictionary("splash"));
		pushToStack(splash);
		// The cb parameter is whole hours since the epoch (milliseconds / 1000 / 3600), e.g.
		// 7,200,000 ms gives 2, so the URL changes at most once an hour; width and height pass the
		// usable screen size.
		splash.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/splashscreen.php?width=" + Dictionary.w + "&height=" + Dictionary.h + "&cb=" + System.currentTimeMillis() / 1000L / 3600L);
		// The root layer of the stored mode slides in over the splash, which then leaves the stack
		// so that back reaches the layers.
		pushLayer(current_mode, current_league, current_team_xid, current_team_name, 0, false);
		// Runs after twice the animation speed, once the layer has slid in; stack.remove returns
		// false when the splash is no longer on the stack, and then nothing is detached.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (stack.remove(splash)) splash.removeFromSuperview();
			}
		}, PlugInView.animSpeed * 2);
	}
    
    /**
     * Switches the text table, the URL prefix and appUserlng, stores the code and rebuilds the UI
     * through reset; any value other than "fr" selects German.
     */
    public void setLanguage(String newlng) {
		lng = newlng;
		if (lng.compareTo("fr") == 0) {
			current = fr;
			lng_url = lng + "/";
			appUserlng = 1;
		}
		else {
			current = de;
			lng_url = "";
			appUserlng = 0;
		}
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lng", lng);
		// commit writes synchronously, so the stored language is already on disk when reset runs.
		editor.commit();
		
		reset();
   }

	
	/**
	 * Copies every persisted setting into the fields, then derives the current team and league
	 * from the favourites. Missing keys give 0 or an empty string, and a stored user object that
	 * does not parse becomes null.
	 */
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
		// The checks run in order, so one id can pass several steps in a single call: a stored 205
		// becomes 135725, then 149573, then 160976, and a favourite of 203 enters the chain as 205
		// and ends there too.
		if (current_league_xid==303) current_league_xid=305;
		if (current_league_xid==205) current_league_xid=135725;
		if (current_league_xid==305) current_league_xid=135724;
		if (current_league_xid==135724) current_league_xid=149572;
		if (current_league_xid==135725) current_league_xid=149573;
		if (current_league_xid==149572) current_league_xid=160975;
		if (current_league_xid==149573) current_league_xid=160976;
		// The favourite itself is moved only for its last two values, e.g. 149572 becomes 160975;
		// older ids stay stored as they are.
		if (favorite_league_xid==149572) favorite_league_xid=160975;
		if (favorite_league_xid==149573) favorite_league_xid=160976;
		

		current_mode = prefs.getInt("current_mode", 0);
		
		// Language code from the same preference key; an empty value gives "de". current and
		// lng_url are not changed here.
		String l = prefs.getString("lng", "");
		MainActivity.lng = l;
		if (l==null || l.length()==0) MainActivity.lng = "de";

		MainActivity.appUserlng = 0;	//DE
		if (MainActivity.lng.compareTo("fr")==0) MainActivity.appUserlng = 1; //FR
		
	}

	/**
	 * Writes every persisted field in one commit, then refreshes the views that show this data:
	 * the side menu's favourite image and marker, and the settings list and fanzone start page
	 * when they are on the stack. reload only decides whether the fanzone page also reloads its
	 * content.
	 */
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
		// A null user object removes the key, so loadSettings then reads an empty string and keeps
		// user_object null.
		if (user_object!=null) editor.putString("user_object", user_object.toString());
		else editor.remove("user_object");
		
		// commit writes synchronously, so the data is stored before the views below are refreshed.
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
	
	
	/**
	 * Language change driven by a view action: the code comes from params.optString("language"),
	 * and anything but "fr" selects German. Unlike setLanguage, lng_url keeps its previous value
	 * here.
	 */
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
    /**
     * Back presses pass a fixed order: ignored while any animation runs or the activity indicator
     * shows, then offered to the top page, then used to close the side menu, then offered to the
     * top layer, and only then turned into the leave hint. A second press within 1000 ms of the
     * hint, e.g. at 5000 and 5600 ms, calls super and leaves.
     */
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

    public void setApplicationDictionary(Dictionary mainDictionary) {this.mainDictionary = mainDictionary;}
    public Dictionary getApplicationDictionary() { return mainDictionary; }
    
    
    /**
     * Same prefix rule as lng_url but computed from lng: "de" gives "" and "fr" gives "fr/".
     */
    public String getLanguageForURL() {
		if (MainActivity.lng.compareTo("de")==0) return "";
		else return MainActivity.lng+"/";
    }

	public String getLanguage() {return MainActivity.lng;}
	
	
	/**
	 * Fills the shared sheet and shows it. cancel true shows only the OK button; false shows yes
	 * and no, which then act on whatever yesnofunction the last yesno or yesnolater call stored.
	 * The three-choice buttons are hidden in both cases.
	 */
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
		
		// The sheet takes the full usable area, is detached from any earlier parent and re-added
		// as the last content view so it lies above pages, layers and the menu.
		this.alert.pip_setFrameWH(0f, 0f, Dictionary.w, Dictionary.h);
		this.alert.removeFromSuperview();
		addContentView(this.alert, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		alertAnimIn();
	}
	
	/**
	 * Fades the sheet in while its contents slide up from one sheet height below into place, both
	 * over 300 ms.
	 */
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
	
	/**
	 * Reverses alertAnimIn; animationCount stays raised for the 300 ms so onBackPressed ignores
	 * presses meanwhile, and the sheet is detached when the animation ends.
	 */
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
	
	/**
	 * Two-button form: shows yes and no, hides the later and OK buttons, and stores yesnofunction
	 * for generalYes and generalNo.
	 */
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

	/**
	 * Three-button form used for the rating question: shows the yes, no and later variants and
	 * hides the plain yes, no and OK buttons.
	 */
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
	
	/**
	 * Marks the rating question as answered and persists that before leaving the app, then opens
	 * the store listing for this package.
	 */
	public void rate_in_appstore(Dictionary params) {
		this.do_not_ask_again = 1;
		saveSettings(false);
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the store screen out of this app's back stack, and NEW_DOCUMENT
		// together with MULTIPLE_TASK opens it as a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	    try {
	        startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        // no store app installed: open the store page in the browser
	        startActivity(new Intent(Intent.ACTION_VIEW,
	                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
	    }
	}
	
	/**
	 * Closes the sheet; declining the rating question also stops it from ever appearing again.
	 */
	public void generalNo(Dictionary params) {
		removeAlert(null);
		if (yesnofunction == FUNCTION_BEWERTEN) {
			do_not_ask_again = 1;
			saveSettings(false);
		}
	}
	
	/**
	 * Closes the sheet without recording an answer, so the rating question returns at the next
	 * qualifying start count.
	 */
	public void generalLater(Dictionary params) {
		removeAlert(null);
	}
	
	/**
	 * Dispatches on yesnofunction. Rating opens the store; log-off clears the user and replaces
	 * the open sheet's content with an OK confirmation, so the sheet is not animated out first;
	 * leaving a group closes the sheet and sends the leave request; any other value just closes
	 * the sheet.
	 */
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
			removeAlert(null);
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
			// Sends the user hash and the hash of group_to_leave as query parameters, so
			// group_to_leave must be set at this point.
			getdata.url = "https://api.football-app.example/json/Remove/hash/YOUR_API_HASH/?tx_sfl_api[appuserHash]=" + user_hash + "&tx_sfl_api[betpoolHash]=" + group_to_leave.optString("hash");
			getdata.showActivityIndicator = true;
			new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getdata);
		}
		else {
			removeAlert(null);
		}
	}

	/**
	 * Animates the sheet out; the sheet object stays and the next alert call reuses it.
	 */
	public void removeAlert(Dictionary params) {
		alertAnimOut();
	}
	
	/**
	 * Copies the profile fields from the server's user object, or clears them all for null, then
	 * persists everything through saveSettings(reload). Missing fields become empty strings.
	 */
	public void setUserObject(JSONObject userobject, boolean reload) {
		profileImageChanged = false;
		if (userobject!=null) {
			user_hash = userobject.optString("hash","");
			user_image = userobject.optString("image","");
			user_firstname = userobject.optString("firstname","");
			user_lastname = userobject.optString("lastname","");
			user_object = userobject;
			// A non-empty "invitations" array opens the invitation sheet before the settings are
			// saved.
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
	
    /**
     * Looks the key up in current: null stays null and a key missing from the table comes back
     * unchanged, e.g. "DATENSCHUTZHINWEISE" returns the key itself in German mode but its French
     * entry in French mode.
     */
    public String translate(String text) {
    	if (text==null) return null;
		String newText = current.get(text);
		if (newText==null) return text;
		else return newText;
    }
	
			
    // Builds the static German text lookup table that maps app string keys to their display text.
    public void createDE()
    {
    	// Most keys map to themselves; a few differ, e.g. "App Store" gives "Appstore" and "TOP
    	// 10" gives "RANGLISTE". Keys must match the caller's text exactly, including trailing
    	// spaces as in "Rang ".
    	de = new HashMap<String,String>();
    	
    	de.put("(Mehrfachauswahl möglich)","(Mehrfachauswahl möglich)");
    	de.put("Abbrechen","Abbrechen"); 	
    	de.put("abgebrochen","ABGEBROCHEN");
    	de.put("ABGEMELDET","ABGEMELDET");
     	de.put("ABMELDEN","ABMELDEN");
     	de.put("Abpfiff","Abpfiff");
     	de.put("Absteiger","Absteiger");
     	de.put("ADRESSBUCH","ADRESSBUCH");
    	de.put("AGB NICHT AKZEPTIERT!","AGB NICHT AKZEPTIERT!");
    	de.put("Aktueller Verein seit ","Aktueller Verein seit ");
     	de.put("ANGREIFER","ANGREIFER");
     	de.put("APP WEITEREMPFEHLEN","APP WEITEREMPFEHLEN");
     	de.put("App-Empfehlung: SFL Official","App-Empfehlung: SFL Official");
    	de.put("App Store","Appstore");
    	de.put("ASSIST","ASSIST");
    	de.put("ASSISTS","ASSISTS");
    	de.put("AUFNAHMEN","AUFNAHMEN");
    	de.put("AUFSTELLUNG","AUFSTELLUNG");
    	de.put("AUS ADRESSBUCH WÄHLEN","AUS ADRESSBUCH WÄHLEN");
    	de.put("AUSWÄRTS","AUSWÄRTS");
    	de.put("AUSWECHSLUNGEN","AUSWECHSLUNGEN");
    	de.put("BASEL","BASEL");
    	de.put("BCL CHALLENGE LEAGUE","BCL CHALLENGE LEAGUE");
    	de.put("BCL","BCL");
    	de.put("BEWERTEN","BEWERTEN");
    	de.put("Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?","Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?");
    	de.put("Beim Verlassen der Gruppe ist ein Fehler aufgetreten! Versuchen Sie es bitte später erneut!","Beim Verlassen der Gruppe ist ein Fehler aufgetreten! Versuchen Sie es bitte später erneut!");
    	de.put("Beim Zugriff auf die Notifications gab es ein Problem","Beim Zugriff auf die Notifications gab es ein Problem");
    	de.put("BENACHRICHTIGUNGEN","BENACHRICHTIGUNGEN");
    	de.put("BEWERTE DIESE APP","BEWERTE DIESE APP");
    	de.put("Bitte geben Sie eine gültige E-Mail Adresse ein!","Bitte geben Sie eine gültige E-Mail Adresse ein!");
    	de.put("Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!","Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!");
    	de.put("Bitte geben Sie ihr Geburtsdatum ein!","Bitte geben Sie ihr Geburtsdatum ein!");
    	de.put("Bitte geben Sie Ihr Passwort an","Bitte geben Sie Ihr Passwort an");
    	de.put("Bitte geben Sie ihre Anrede ein!","Bitte geben Sie ihre Anrede ein!");
    	de.put("Bitte geben Sie Ihre E-Mail Adresse an","Bitte geben Sie Ihre E-Mail Adresse an");
    	de.put("Bitte geben Sie Ihren Nachnamen ein!","Bitte geben Sie Ihren Nachnamen ein!");
    	de.put("Bitte geben Sie Ihren Vornamen ein!","Bitte geben Sie Ihren Vornamen ein!");
    	de.put("Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut.","Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut.");
    	de.put("Bitte wählen Sie ein Passwort!","Bitte wählen Sie ein Passwort!");
    	de.put("Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!","Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!");
    	de.put("center","center");
    	de.put("Namen eingeben","Namen eingeben");
    	de.put("Champions League","Qualifikation Champions League");
    	de.put("cm","cm");
    	de.put("COACH","COACH");
    	de.put("Das eingegebene Geburtsdatum entspricht nicht der Form TT.MM.JJJJ (z.B. 27.02.1994).","Das eingegebene Geburtsdatum entspricht nicht der Form TT.MM.JJJJ (z.B. 27.02.1994).");
    	de.put("Das Passwort muss aus mindestens 8 Zeichen bestehen.","Das Passwort muss aus mindestens 8 Zeichen bestehen.");
    	de.put("Das Passwort und die Passwort-Wiederholung stimmen nicht überein!","Das Passwort und die Passwort-Wiederholung stimmen nicht überein!");
    	de.put("Definiere die Gewinne und die Gewinnaufteilung","Definiere die Gewinne und die Gewinnaufteilung");
    	de.put("DEIN RANG","DEIN RANG");
    	de.put("Di. 23.05.14","Di. 23.05.14");
    	de.put("Die angezeigten Einstellungen entsprechen dem, was der Server derzeit gespeichert hat. Bitt prüfen Sie, ob diese Einstellungen mit Ihren wünschen übereinstimmen.","Die angezeigten Einstellungen entsprechen dem, was der Server derzeit gespeichert hat. Bitt prüfen Sie, ob diese Einstellungen mit Ihren wünschen übereinstimmen.");
    	de.put("Die eingeladenen Mitglieder werden per E-Mail benachrichtigt und können der Gruppe beitreten!","Die eingeladenen Mitglieder werden per E-Mail benachrichtigt und können der Gruppe beitreten!");
    	de.put("Die Gruppe wurde erfolgreich angelegt.","Die Gruppe wurde erfolgreich angelegt.");
    	de.put("Du hast eine Einladung für folgende Teams erhalten","Du hast eine Einladung für folgende Teams erhalten");
    	de.put("E-Mail und Passwort korrekt?","E-Mail und Passwort korrekt?");
    	de.put("E-Mail","E-Mail");
     	de.put("ECKBÄLLE","ECKBÄLLE");
     	de.put("EINLADUNG","EINLADUNG");
     	de.put("EINLADUNGS-E-MAIL","EINLADUNGS-E-MAIL");
     	de.put("EINSTELLUNGEN","EINSTELLUNGEN");
     	de.put("EINWECHSLUNGEN","EINWECHSLUNGEN");
     	de.put("ELFMETER","ELFMETER");
     	de.put("ENDSTAND","ENDSTAND");
     	de.put("Entrsub","Entrsub");
     	de.put("Entry","Entry"); 
     	de.put("Erste Halbzeit","Erste Halbzeit");
     	de.put("Europa League","Qualifikation Europa Conference League");
     	de.put("FACEBOOK FREUNDE","FACEBOOK FREUNDE");
     	de.put("FACEBOOK","FACEBOOK");
     	de.put("FANZONE","FANZONE");
     	de.put("Favoriten-Team","Favoriten-Team");
     	de.put("FC BASEL 1983","FC BASEL 1983");
     	de.put("FCB","FCB");
     	de.put("FCT","FCT");
     	de.put("FEEDBACK","FEEDBACK");
     	de.put("FEHLENDE EINGABEN","FEHLENDE EINGABEN");
     	de.put("Fehler beim Ändern der Tippspielgruppe","Fehler beim Ändern der Tippspielgruppe");
     	de.put("Fehler beim Anlegen der Tippspielgruppe","Fehler beim Anlegen der Tippspielgruppe");
     	de.put("Fehler beim Facebook-Login","Fehler beim Facebook-Login");
     	de.put("Fehler beim Hinzufügen neue Mitglieder zur Tippspielgruppe","Fehler beim Hinzufügen neue Mitglieder zur Tippspielgruppe");
     	de.put("Fehler beim Senden der SMS","Fehler beim Senden der SMS");
     	de.put("Fehler!","Fehler!");
     	de.put("Fehler","Fehler");
     	de.put("FEHLSCHÜSSE","FEHLSCHÜSSE");
     	de.put("FOULS","FOULS");
     	de.put("FRAU","FRAU");
     	de.put("FREUNDE VON FACEBOOK","FREUNDE VON FACEBOOK");
     	de.put("Für dieses Spiel können keine Tipps mehr abgegeben werden!","Für dieses Spiel können keine Tipps mehr abgegeben werden!");
     	de.put("GC","GC");
     	de.put("geblockt","geblockt");
     	de.put("GEBURTSDATUM (TT.MM.JJJJ)","GEBURTSDATUM (TT.MM.JJJJ)");
     	de.put("GEBURTSDATUM","GEBURTSDATUM");
     	de.put("gehalten","gehalten");
     	de.put("GELBE KARTEN","GELBE KARTEN");
     	de.put("Gesamt-Highscore RSL & BCL","Gesamt-Highscore RSL & BCL");
     	de.put("GESAMT","GESAMT");
     	de.put("GESPEICHERT","GESPEICHERT");
     	de.put("GEWICHT","GEWICHT");
     	de.put("GEWINNER","GEWINNER");
    	de.put("GRÖSSE","GRÖSSE");
     	de.put("Gründung Verein ","Gründung Verein ");
     	de.put("GRUPPE ANLEGEN","GRUPPE ANLEGEN");
     	de.put("GRUPPE","GRUPPE");
     	de.put("GRUPPE %@","GRUPPE %@");
     	de.put("GRUPPE ANGELEGT","GRUPPE ANGELEGT");
     	de.put("GRUPPE VERLASSEN","GRUPPE VERLASSEN");
     	de.put("GRUPPE VERWALTEN","GRUPPE VERWALTEN");
     	de.put("Gruppen - Tippspiel","Gruppen - Tippspiel");
     	de.put("Gruppen-Highscore BCL","Gruppen-Highscore BCL");
     	de.put("Gruppen-Highscore RSL &amp; BCL","Gruppen-Highscore RSL &amp; BCL");
     	de.put("Gruppen-Highscore RSL","Gruppen-Highscore RSL");
     	de.put("GRUPPENMITGLIEDER","GRUPPENMITGLIEDER");
     	de.put("GRUPPENNAME","GRUPPENNAME");
     	de.put("HALBZEITRESULTAT","HALBZEITRESULTAT");
     	// A template key: the key names the text rather than being the text, and the value carries
     	// its line breaks as \n.
     	de.put("tippspieleinladungsmail","Hallo,\n\nGerne lade ich dich zum Gruppen-Tippspiel über die App “SFL Official” ein.\n\nSo geht’s:\n1. App herunterladen\nwww.matchday.example/app\n2. Registriere dich mit dieser E-Mail-Adresse\n3. Starte die App und gelange über das Menü oben rechts zur Fanzone\n4. Akzeptiere die Einladung fürs Gruppen-Tippspiel\n\nLiebe Grüsse");
     	de.put("empfehlungsmail","Hallo,\n\nich nutze die offizielle SFL App und erhalte dadurch stets aktuelle Liga-News, Ligaresultate mit Pushbenachrichtigungen, Video-Highlights und vieles mehr. Installiere dir doch auch die SFL-App auf deinem Smartphone: www.matchday.example/app");
     	de.put("HEIM","HEIM");
     	de.put("HERR","HERR");
     	de.put("HIGHSCORE BCL","HIGHSCORE BCL");
     	// This key uses a real ampersand, unlike the "&amp;" keys, so the two spellings never
     	// match each other.
     	de.put("HIGHSCORE RSL & BCL","HIGHSCORE RSL & BCL");
     	de.put("HIGHSCORE RSL","HIGHSCORE RSL");
     	de.put("HILFE","HILFE");
     	de.put("Hinterlegen Sie Ihre Kontaktdaten, damit wir Ihnen einen allfälligen Gewinn zusenden können.","Hinterlegen Sie Ihre Kontaktdaten, damit wir Ihnen einen allfälligen Gewinn zusenden können.");
     	de.put("HINWEIS","HINWEIS");
     	de.put("HISTORY","HISTORY");
     	de.put("HOME","HOME");
     	de.put("home1","home1");  
     	de.put("home2","home2");
     	de.put("home3","home3");
     	// Web page keys: callers such as showUeberDieseApp pass the key through translate and load
     	// whatever page address the table returns.
     	de.put("https://api.fanleague.example/html/app/About/","https://api.matchday.example/html/app/About/");  
     	de.put("https://api.fanleague.example/html/app/Betting-Game/CoP/","https://api.matchday.example/html/app/Betting-Game/CoP/");  
     	de.put("https://api.fanleague.example/html/app/Betting-Game/HowTo/","https://api.matchday.example/html/app/Betting-Game/HowTo/");  
     	de.put("https://api.fanleague.example/html/app/Betting-Game/Prices/","https://api.matchday.example/html/app/Betting-Game/Prices/");  
     	de.put("https://api.fanleague.example/html/app/Feedback","https://api.matchday.example/html/app/Feedback");  
    	de.put("https://api.fanleague.example/html/app/Help/","https://api.matchday.example/html/app/Help/");  
    	de.put("https://api.fanleague.example/html/app/ToS/","https://api.matchday.example/html/app/ToS/");  
    	de.put("ICH AKZEPTIERE DIE ALLGEMEINEN GESCHÄFTSBEDINGUNGEN","Die Hinweise zum Datenschutz habe ich zur Kenntnis genommen.");  	
    	de.put("Ihre Änderungen wurden gespeichert!","Ihre Änderungen wurden gespeichert!");
    	de.put("ins Tor","ins Tor");
    	de.put("JA","JA");
    	de.put("JETZT KOSTENLOS ANMELDEN UND","JETZT KOSTENLOS ANMELDEN UND");
    	de.put("JETZT TIPPEN","JETZT TIPPEN");
    	de.put("KADER","KADER");
    	de.put("KARTEN","KARTEN");
    	de.put("KEIN ADMIN!","KEIN ADMIN!");
    	de.put("KEIN GEBURTSDATUM!","KEIN GEBURTSDATUM!");
    	de.put("KEIN NACHNAME!","KEIN NACHNAME!");
    	de.put("KEIN PASSWORT!","KEIN PASSWORT!");
    	de.put("KEIN VORNAME!","KEIN VORNAME!");
    	de.put("KEINE ANREDE!","KEINE ANREDE!");
    	de.put("Keine Daten vom Server erhalten","Keine Daten vom Server erhalten");
    	de.put("KEINE E-MAIL ADRESSE!","KEINE E-MAIL ADRESSE!");
    	de.put("Keine verfügbare Kamera gefunden! Bitte prüfen Sie in den Einstellungen ob SFL Official auf Ihre Kamera zugreifen darf!","Keine verfügbare Kamera gefunden! Bitte prüfen Sie in den Einstellungen ob SFL Official auf Ihre Kamera zugreifen darf!");
    	de.put("kg","kg"); 
    	de.put("KOSTENLOS REGISTRIEREN","KOSTENLOS REGISTRIEREN");
     	de.put("KOSTENLOSE ANMELDUNG","KOSTENLOSE ANMELDUNG");
     	de.put("LAND","LAND");
     	de.put("Letzte Aktualisierung: ","Letzte Aktualisierung: ");
     	de.put("LIGA","LIGA");
     	de.put("LIVE","LIVE");
     	de.put("Login fehlgeschlagen","Login fehlgeschlagen");
     	de.put("LOGIN","LOGIN");
     	de.put("MEHR","MEHR");
     	de.put("MEIN KLUB","MEIN KLUB");
     	de.put("MELDUNG","MELDUNG");
     	de.put("MITGLIEDER EINLADEN","MITGLIEDER EINLADEN");
     	de.put("MITGLIEDER HINZUFÜGEN","MITGLIEDER HINZUFÜGEN");
     	de.put("MITGLIEDER HINZUGEFÜGT","MITGLIEDER HINZUGEFÜGT");
     	de.put("Mittelfeldspieler","Mittelfeldspieler");
     	de.put("NACHRICHT AN MITGLIEDER","NACHRICHT AN MITGLIEDER");
     	de.put("NÄCHSTE RUNDE","NÄCHSTE RUNDE");
     	de.put("Name","Name");
     	de.put("neben das Tor","neben das Tor");
     	de.put("NEIN","NEIN");
     	de.put("NEUE GRUPPE","NEUE GRUPPE");
     	de.put("NEUE WETTBEWERBE","NEUE WETTBEWERBE");
     	de.put("NEWS","NEWS");
     	de.put("NEWSLETTER ABONNIEREN\n","NEWSLETTER ABONNIEREN\n");
     	de.put("NEWSTICKER","NEWSTICKER");
     	de.put("Nicht angemeldet!","Nicht angemeldet!");
     	de.put("NICHT JETZT","NICHT JETZT");
     	de.put("NUTZUNGSBEDINGUNGEN","NUTZUNGSBEDINGUNGEN");
     	de.put("oder tippe auf ein Unentschieden.","oder tippe auf ein Unentschieden.");
     	de.put("OFFSIDES","OFFSIDES");
     	de.put("OK","OK");
     	de.put("ORT","ORT");
     	de.put("PASSWORT (MIND. 8 ZEICHEN)","PASSWORT (MIND. 8 ZEICHEN)");
     	de.put("PASSWORT FEHLER!","PASSWORT FEHLER!");
     	de.put("PASSWORT VERGESSEN?","PASSWORT VERGESSEN?");
    	de.put("PASSWORT WIEDERHOLEN","PASSWORT WIEDERHOLEN");
     	de.put("PASSWORT ZU KURZ!","PASSWORT ZU KURZ!");
     	de.put("PASSWORT","PASSWORT");
     	de.put("Per E-Mail registrieren","Per E-Mail registrieren");
     	de.put("Per E-Mail","Per E-Mail");
     	de.put("Per Facebook","Per Facebook");
     	de.put("Per SMS","Per SMS");
     	de.put("Per Twitter","Per Twitter"); 
     	de.put("PLZ","PLZ");
     	de.put("PREISE","PREISE");
     	de.put("PROFIL AKTUALISIEREN","PROFIL AKTUALISIEREN");
     	de.put("Profil aktualisiert","Profil aktualisiert");
     	de.put("PROFIL","PROFIL");
     	de.put("Profilaktualisierung fehlgeschlagen","Profilaktualisierung fehlgeschlagen");
     	de.put("PROFILBILD AUFNEHMEN","PROFILBILD AUFNEHMEN");
     	de.put("PROFILBILD","PROFILBILD");
     	de.put("Pt.","Pt.");
     	de.put("Punkte","Punkte");
     	de.put("PUNKTESTAND","PUNKTESTAND");
    	de.put("QUOTE","QUOTE");
     	de.put("R","R");
     	de.put("Rang ","Rang ");
     	de.put("REGISTRATION","REGISTRATION");
     	de.put("REGISTRIEREN","REGISTRIEREN");
     	de.put("Registrierung erfolgreich","Registrierung erfolgreich");
     	de.put("Registrierung fehlgeschlagen","Registrierung fehlgeschlagen");
     	de.put("REMINDER TIPPSPIEL","REMINDER TIPPSPIEL");
     	de.put("ROTE KARTEN","ROTE KARTEN");
     	de.put("RSL SUPER LEAGUE","RSL SUPER LEAGUE");
     	de.put("RSL","RSL");
    	de.put("SAISON 2015/16","SAISON 2015/16");
    	de.put("Saison","Saison");
    	de.put("SAISON","SAISON");
     	de.put("SCHÜSSE AUFS TOR","SCHÜSSE AUFS TOR");
     	de.put("SCHÜSSE","SCHÜSSE");
     	de.put("SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.sfl.ch/app","SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.matchday.example/app");
     	de.put("SFL Official: Einladung zum Gruppen-Tippspiel","SFL Official: Einladung zum Gruppen-Tippspiel");
     	de.put("SFL: %@","SFL: %@");
     	de.put("SICHERN","SICHERN");
     	de.put("Sie haben die Allgemeinen Geschäftsbedingungen nicht akzeptiert!","Sie haben die Allgemeinen Geschäftsbedingungen nicht akzeptiert!");
     	de.put("Sie haben die Gruppe \"%@\" verlassen!","Sie haben die Gruppe \"%@\" verlassen!");
     	de.put("Sie haben ihr Profil erfolgreich aktualisiert","Sie haben ihr Profil erfolgreich aktualisiert");
     	de.put("Sie haben SFL Official den Zugriff auf das Adressbuch verweigert. Bitte gehen Sie in die Einstellungen zu SFL Official und erlauben Sie dort den Zugriff auf das Adressbuch.","Sie haben SFL Official den Zugriff auf das Adressbuch verweigert. Bitte gehen Sie in die Einstellungen zu SFL Official und erlauben Sie dort den Zugriff auf das Adressbuch.");
     	de.put("Sie sind nicht der Ersteller dieser Gruppe und können daher keine Änderungen an ihr vornehmen","Sie sind nicht der Ersteller dieser Gruppe und können daher keine Änderungen an ihr vornehmen");
     	de.put("Sie wurden abgemeldet!","Sie wurden abgemeldet!");
     	de.put("Sie wurden erfolgreich registriert und sind jetzt angemeldet. Bitte schauen Sie in Ihr E-Mail Postfach.","Sie wurden erfolgreich registriert und sind jetzt angemeldet. Bitte schauen Sie in Ihr E-Mail Postfach.");
     	de.put("SO GEHT DAS TIPPSPIEL","SO GEHT DAS TIPPSPIEL");
     	de.put("SO GEHT'S","SO GEHT'S");
     	de.put("SPEICHERN","SPEICHERN");
     	de.put("Spiel abgebrochen/abgesagt","Spiel abgebrochen/abgesagt");
     	de.put("Spiel beendet","Spiel beendet");
     	de.put("Spiel verschoben","Spiel verschoben");
     	de.put("annulliert","ANNULLIERT");
     	de.put("Spiel annulliert","Spiel annulliert");
     	de.put("forfait","FORFAIT");
     	de.put("Forfait","Forfait");
     	de.put("SPIELBEGINN","SPIELBEGINN");
     	de.put("Spiele","Spiele");
     	de.put("SPIELERINNERUNG","SPIELERINNERUNG");
     	de.put("SPIELMINUTEN","SPIELMINUTEN");
     	de.put("SPIELPLAN","SPIELPLAN");
     	de.put("STATISTIK","STATISTIK");
     	de.put("STATISTIKEN","STATISTIKEN");
     	de.put("STRASSE / NR","STRASSE / NR");
     	de.put("Stürmer","Stürmer");
     	de.put("TABELLE","TABELLE");
     	de.put("TABELLEN","TABELLEN");
     	de.put("Team","Team");
     	de.put("TEILNAHMEBEDINGUNGEN","TEILNAHMEBEDINGUNGEN");
     	de.put("TELEFON","TELEFON");
     	de.put("text","text");
     	de.put("STATE_TICKER","STATE_TICKER");
     	de.put("TIMELINE","TIMELINE");
     	de.put("TIPPEN NICHT MÖGLICH!","TIPPEN NICHT MÖGLICH!");
     	de.put("TIPPSPIEL ?","TIPPSPIEL ?");
     	de.put("TIPPSPIEL BCL","TIPPSPIEL BCL");
     	de.put("TIPPSPIEL PREISE","TIPPSPIEL PREISE");
     	de.put("TIPPSPIEL RSL","TIPPSPIEL RSL");
     	de.put("TIPPSPIEL","TIPPSPIEL");
     	de.put("TITLE","TITLE");
     	de.put("TOLLE PREISE GEWINNEN.","TOLLE PREISE GEWINNEN.");
     	de.put("TOP 10","RANGLISTE");
     	de.put("Top-Tipper","Top-Tipper");
     	de.put("TOR","TOR");
     	de.put("Tore","Tore");
     	de.put("Adressen eingeben oder auswählen","Adressen eingeben oder auswählen");
     	de.put("TORHÜTER","TORHÜTER");
    	de.put("TORSCHÜTZEN","TORSCHÜTZEN");
    	de.put("Torumrandung","Torumrandung");
    	de.put("11 METER","11 METER");
     	de.put("Torwart","Torwart");
     	de.put("Geb.","Geb.");
     	de.put("Nat.","Nat.");
     	de.put("Nr.","Nr.");
     	de.put("Entfernen","Entfernen");
     	de.put("WEBSITE","WEBSITE");
     	de.put("TICKETS","TICKETS");
     	de.put("SHOP","SHOP");
     	de.put("MATCHBLATT","MATCHBLATT");
     	de.put("VORSCHAU","VORSCHAU");
     	de.put("Stadion:","Stadion:");
     	de.put("Zuschauer:","Zuschauer:");
     	de.put("Schiedsrichter:","Schiedsrichter:");
    	de.put("TRANSFERS","TRANSFERS");
     	de.put("Trend","Trend"); 
     	de.put("APP-SPRACHE WÄHLEN","APP-SPRACHE WÄHLEN");
     	de.put("ÜBER DIESE APP","ÜBER DIESE APP");
     	de.put("Über Faceboook registrieren","Über Faceboook registrieren");
     	de.put("Übernehmen","Übernehmen");
     	de.put("ÜBERSICHT","ÜBERSICHT");
     	de.put("Überspringen","Überspringen");
     	de.put("Um am Tippspiel teilzunehmen, müssen Sie sich zuerst anmelden.","Um am Tippspiel teilzunehmen, müssen Sie sich zuerst anmelden.");
    	de.put("Unbekannter Status","Unbekannter Status");
     	de.put("UNENTSCHIEDEN","UNENTSCHIEDEN");
    	de.put("UNGÜLTIGES GEBURTSDATUM!","UNGÜLTIGES GEBURTSDATUM!");
    	de.put("Unterbrochen","Unterbrochen");
    	de.put("verschoben","VERSCHOBEN");
    	de.put("VERSENDEN","VERSENDEN");
    	de.put("Verteidiger","Verteidiger");
    	de.put("VIDEOS","VIDEOS");
    	de.put("vorname ","vorname ");
    	de.put("VORNAME","VORNAME");
    	de.put("WÄHLE DEIN FAVORITEN-TEAM","WÄHLE DEIN FAVORITEN-TEAM");
     	de.put("Wähle dein","Wähle dein");
     	de.put("Wähle welches Team gewinnen wird","Wähle welches Team gewinnen wird");
     	de.put("WEITER","WEITER");
     	de.put("SPÄTER","SPÄTER");
     	de.put("SPRACHE","SPRACHE");
     	de.put("WEITEREMPFEHLEN","WEITEREMPFEHLEN");
     	de.put("Wollen Sie die Gruppe \"%@\" wirklich verlassen?","Wollen Sie die Gruppe \"%@\" wirklich verlassen?");
     	de.put("Wollen Sie sich wirklich abmelden? Einige Funktionen der App können Sie erst nach erneutem Login wieder nutzen.","Wollen Sie sich wirklich abmelden? Einige Funktionen der App können Sie erst nach erneutem Login wieder nutzen.");
     	de.put("wunschpreis","wunschpreis");
     	de.put("www.sfl.ch/app","www.matchday.example/app");
     	de.put("ZUSCHAUER","ZUSCHAUER");
     	de.put("ZUSCHNEIDEN","ZUSCHNEIDEN");
     	de.put("Zweite Halbzeit","Zweite Halbzeit");
    	de.put("https://api.league.example/html/app/Betting-Game/HowToGroup/","https://api.matchday.example/html/app/Betting-Game/HowToGroup/");
    	de.put("Der Administrator der Tippspiel-Gruppe hat keine Preise definiert.","Der Administrator der Tippspiel-Gruppe hat keine Preise definiert.");
    	de.put("Erneut drücken um SFL Official zu verlassen","Erneut drücken um SFL Official zu verlassen");
    	
    	de.put("Aufsteiger","Aufsteiger");
    	de.put("barrage","Barrage");
    
    	de.put("http://www.fanzone-league.example/datenschutz/","http://www.matchday.example/datenschutz/");
    	de.put("E-MAIL","E-MAIL");
    	de.put("E-MAIL EINGEBEN","E-MAIL EINGEBEN");
    	de.put("Bitte geben Sie Ihre E-Mail Adresse an, an die wir die Instruktionen zur Beschaffung eines neuen Passwortes senden können!","Bitte geben Sie Ihre E-Mail Adresse an, an die wir die Instruktionen zur Beschaffung eines neuen Passwortes senden können!");
    	de.put("PASSWORT ZURÜCKGESETZT","PASSWORT ZURÜCKGESETZT");
    	de.put("Ihr Passwort wurde zurückgesetzt. Prüfen Sie ihr Postfach für die weiteren Schritte der Passwortwiederherstellung!","Ihr Passwort wurde zurückgesetzt. Prüfen Sie ihr Postfach für die weiteren Schritte der Passwortwiederherstellung!");
    	de.put("KEINE FACEBOOK-APP","KEINE FACEBOOK-APP");
    	de.put("Bitte installieren Sie zunächst die Facebook-App auf ihrem Gerät.","Bitte installieren Sie zunächst die Facebook-App auf ihrem Gerät.");
    	
    }

    /**
     * Keys are the German texts that callers pass to translate and values are the French display
     * texts. Some keys exist only here, such as "BALLBESITZ", so in German mode translate returns
     * them unchanged.
     */
    public void createFR(){
        fr = new HashMap<String, String>();

        fr.put(" Gründung AG ", " Fondation SA ");
        fr.put("Abbrechen", "Interrompre");
        fr.put("abgebrochen", "ARRÊTÉ");
        fr.put("ABGEMELDET", "DECONNECTE");
        fr.put("ABMELDEN", "DECONNECTER");
        fr.put("Abpfiff", "Coup de sifflet final");
        fr.put("Absteiger", "Relégué");
        fr.put("ADRESSBUCH", "CARNET D'ADRESSES");
        fr.put("AGB NICHT AKZEPTIERT!", "CONDITIONS DE PARTICIPATION GENERALES NON ACCEPTEES!");
        fr.put("Aktueller Verein seit ", "Club actuel depuis ");
        fr.put("ANGREIFER", "ATTAQUANT");
        fr.put("APP WEITEREMPFEHLEN", "RECOMMANDER L'APP");
        fr.put("App-Empfehlung: SFL Official", "Recommandation App: ASU Matchday");
        fr.put("Adressen eingeben oder auswählen", "Indiquer une adresse mail");
        fr.put("App Store", "App Store");
        fr.put("ASSIST", "ASSIST");
        fr.put("ASSISTS", "ASSISTS");
        fr.put("AUFNAHMEN", "ADMISSIONS");
        fr.put("AUFSTELLUNG", "COMPOSITIONS");
        fr.put("AUS ADRESSBUCH WÄHLEN", "CHOISIR DANS CARNET D'ADRESSES");
        fr.put("AUSWÄRTS", "EXTÉRIEUR");
        fr.put("AUSWECHSLUNGEN", "CHANGEMENTS");
        fr.put("BASEL", "BÂLE");
        fr.put("BALLBESITZ", "POSSESSION DE BALLE");
        fr.put("BCL CHALLENGE LEAGUE", "BCL CHALLENGE LEAGUE");
        fr.put("BCL", "BCL");
        fr.put("MITTELFELD", "MILIEU DE TERRAIN");
        fr.put("Beim Verlassen der Gruppe ist ein Fehler aufgetreten! Versuchen Sie es bitte später erneut!", "Une erreur s'est produite en quittant le groupe. Essayez encore une fois plus tard!");
        fr.put("Beim Zugriff auf die Notifications gab es ein Problem", "En choisissant Notifications, une erreur s'est produite");
        fr.put("BENACHRICHTIGUNGEN", "NOTIFICATIONS");
        fr.put("BEWERTE DIESE APP", "EVALUER CETTE APP!");
        fr.put("Bitte geben Sie eine gültige E-Mail Adresse ein!", "Veuillez indiquer une adresse mail valide!");
        fr.put("Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!", "Veuillez indiuer un nom de groupe dans le champ ci-dessus!");
        fr.put("Bitte geben Sie ihr Geburtsdatum ein!", "Veuille indiquer vore date de naissance!");
        fr.put("Bitte geben Sie Ihr Passwort an", "Veuillez indiuer votre mot de passe!");
        fr.put("Bitte geben Sie ihre Anrede ein!", "Veuillez indiquer votre qualité!");
        fr.put("Bitte geben Sie Ihre E-Mail Adresse an", "Veuillez indiquer votre adresse mail!");
        fr.put("Bitte geben Sie Ihren Nachnamen ein!", "Veuillez indiquer votre nom de famille!");
        fr.put("Bitte geben Sie Ihren Vornamen ein!", "Veuillez indiquer votre prénom!");
        fr.put("Bitte überprüfen Sie ihre Eingaben und versuchen Sie es erneut.", "Veuillez vérifier vos indications et ràessayez!");
        fr.put("Bitte wählen Sie ein Passwort!", "Veuillez choisir un mot de passe!");
        fr.put("Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!", "Veuillez indiquer une Ligue, a moins, de pronostics en cliquant sur son/ses logo(s)");
        fr.put("center", "center");
        fr.put("Champions League", "Qualification Champions League");
        fr.put("cm", "cm");
        fr.put("Geb.", "Ddn.");
        fr.put("Nat." , "Nat.");
        fr.put("Nr." , "N°");
        fr.put("WEBSITE" , "SITE WEB");
        fr.put("TICKETS" , "BILLETS");
        fr.put("SHOP" , "BOUTIQUE");
        fr.put("COACH", "COACH");
        fr.put("Das eingegebene Geburtsdatum entspricht nicht der Form TT.MM.JJJJ (z.B. 27.02.1994).", "La date de naissance indiquée ne correspond pas au format demandé (p.ex. 26.04.2000)");
        fr.put("Das Passwort muss aus mindestens 8 Zeichen bestehen.", "Le mot de passe doit comprendre 8 signes au minimum");
        fr.put("Das Passwort und die Passwort-Wiederholung stimmen nicht überein!", "Le mot de passe et sa confirmation ne concordent pas");
        fr.put("Definiere die Gewinne und die Gewinnaufteilung", "Définissez vos gains et leur répartition");
        fr.put("DEIN RANG", "VOTRE CLASSEMENT");
        fr.put("Di. 23.05.14", "Ma. 23.05.14");
        fr.put("Die angezeigten Einstellungen entsprechen dem, was der Server derzeit gespeichert hat. Bitt prüfen Sie, ob diese Einstellungen mit Ihren wünschen übereinstimmen.", "Les indications correspondent à ce que notre serveur a enregistré. Veuillez en contrôler la conformité avec vos indications!");
        fr.put("Die eingeladenen Mitglieder werden per E-Mail benachrichtigt und können der Gruppe beitreten!", "Ls membres invités sont contactés par mail et pourront rejoindre le groupe");
        fr.put("Die Gruppe wurde erfolgreich angelegt.", "Le groupe a été costitué avec succès");
        fr.put("Du hast eine Einladung für folgende Teams erhalten", "Tu as reçus une invitation pour les équipes suivantes:");
        fr.put("E-Mail und Passwort korrekt?", "L'adresse mail et le mot de passe sont-ils corrects?");
        fr.put("E-Mail", "E-mail");
        fr.put("ECKBÄLLE", "COUPS DE COIN");
        fr.put("EINLADUNG", "INVITATION");
        fr.put("EINLADUNGS-E-MAIL", "MAIL D'INVITATION");
        fr.put("EINSTELLUNGEN", "PARAMÈTRES");
        fr.put("EINWECHSLUNGEN", "CHANGEMENTS");
        fr.put("ELFMETER", "PENALTY");
        fr.put("ENDSTAND", "SCORE FINAL");
        fr.put("Entrsub", "Entrsub");
        fr.put("Entry", "Entry");
        fr.put("Erste Halbzeit", "1re mi-temps");
        fr.put("Europa League", "Qualification Europa Conference League");
        fr.put("FACEBOOK FREUNDE", "AMIS SUR FACEBOOK");
        fr.put("FACEBOOK", "FACEBOOK");
        fr.put("FANZONE", "FANZONE");
        fr.put("Favoriten-Team", "Equipe favorite");
        fr.put("FC BASEL 1983", "FC BÂLE 1893");
        fr.put("FCB", "FCB");
        fr.put("FCT", "FCT");
        fr.put("FEEDBACK", "FEEDBACK");
        fr.put("FEHLENDE EINGABEN", "DONNES MANQUANTES");
        fr.put("Fehler beim Ändern der Tippspielgruppe", "Erreur lors de la modification du groupe de pronostics");
        fr.put("Fehler beim Anlegen der Tippspielgruppe", "Erreur lors de la création du groupe de pronostics");
        fr.put("Fehler beim Facebook-Login", "Erreur lors de la connexion par Facebook");
        fr.put("Fehler beim Hinzufügen neue Mitglieder zur Tippspielgruppe", "Erreur lors de l'ajout de nouveaux membres au groupe de pronostics");
        fr.put("Fehler beim Senden der SMS", "Erreur lors de l'envoi du SMS");
        fr.put("Fehler!", "Erreur!");
        fr.put("Fehler", "Erreur");
        fr.put("FEHLSCHÜSSE", "TIRS MANQUÉS");
        fr.put("BEWERTEN", "ÉVALUATION");
        fr.put("Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?", "Voulez-vous évaluer ou recommander maintenant l'app officielle de la ASU?");

        fr.put("FOULS", "FAUTES");
        fr.put("FRAU", "MADAME");
        fr.put("FREUNDE VON FACEBOOK", "AMIS SUR FACEBOOK");
        fr.put("Für dieses Spiel können keine Tipps mehr abgegeben werden!", "Pour ce match, il n'est plus possible de faire ses pronostics!");
        fr.put("GC", "GC");
        fr.put("geblockt", "Bloqués");
        fr.put("GEBURTSDATUM (TT.MM.JJJJ)", "DATE DE NAISSANCE (JJ.MM.AAAA)");
        fr.put("GEBURTSDATUM", "DATE DE NAISSANCE");
        fr.put("gehalten", "Arrêts");
        fr.put("GELBE KARTEN", "CARTONS JAUNES");
        fr.put("Gesamt-Highscore RSL & BCL", "Résultat le plus élevé RSL & BCL");
        fr.put("GESAMT", "GÉNÉRAL");
        fr.put("GESPEICHERT", "ENREGISTRE");
        fr.put("GEWICHT", "POIDS");
        fr.put("GEWINNER", "GAGNANT");
        fr.put("GRÖSSE", "TAILLE");
        fr.put("Gründung Verein ", "Fondation du club ");
        fr.put("GRUPPE ANLEGEN", "CREATION D'UN GROUPE");
        fr.put("GRUPPE", "GROUPE");
        fr.put("GRUPPE %@", "GROUPE %@");
        fr.put("GRUPPE ANGELEGT", "GROUPE CREE");
        fr.put("GRUPPE VERLASSEN", "GROUPE QUITTE");
        fr.put("GRUPPE VERWALTEN", "ADMINISTRER GROUPE");
        fr.put("Gruppen - Tippspiel", "Jeu de promostics de groupe");
        fr.put("GRUPPEN - TIPPSPIEL", "JEU DE PROMOSTICS DE GROUPE");
        fr.put("Gruppen-Highscore BCL", "Score le plus élevé BCL");
        fr.put("Gruppen-Highscore RSL &amp; BCL", "Score le plus élevé RSL &amp; BCL");
        fr.put("Gruppen-Highscore RSL", "Score le plus élevé RSL");

        fr.put("GRUPPENMITGLIEDER", "MEMBRES DU GROUPE");
        fr.put("GRUPPENNAME", "NOM DU GROUPE");
        fr.put("HALBZEITRESULTAT", "RESULTAT A LA MI-TEMPS");
        fr.put("tippspieleinladungsmail","Bonjour,\n\nJ’ai le plaisir de t’inviter au jeu de pronostics de groupe par l’intermédiaire de l’App “ASU Matchday”.\n\nVoici comment faire:\n1. Télécharger l’App \nApple App Store\nGoogle Play Store\n2. Enregistre-toi par cette adresse mail \n3. Lance l’App et rends-toi à la Fanzone par le menu, en haut à droite\n4. Accepte l’invitation\n\nBien à toi!");
        fr.put("empfehlungsmail", "");
        fr.put("HEIM", "DOMICILE");
        fr.put("HERR", "MONSIEUR");
        fr.put("HIGHSCORE BCL", "SCORE LE PLUS ELEVE DE BCL");
        fr.put("HIGHSCORE RSL & BCL", "SCORE LE PLUS ELEVE DE RSL & BCL");
        fr.put("HIGHSCORE RSL", "SCORE LE PLUS ELEVE DE RSL");
        fr.put("Highscore BCL", "SCORE LE PLUS ELEVE DE BCL");
        fr.put("Highscore RSL & BCL", "SCORE LE PLUS ELEVE DE RSL & BCL");
        fr.put("Highscore RSL", "SCORE LE PLUS ELEVE DE RSL");
        fr.put("HILFE", "AIDE");
        fr.put("Hinterlegen Sie Ihre Kontaktdaten, damit wir Ihnen einen allfälligen Gewinn zusenden können.", "Indique-nous tes coordonnées, pour que nous puissions t'informer en cas de gain");
        fr.put("HINWEIS","REMARQUE");
        fr.put("HISTORY", "HISTORY");
        fr.put("HOME", "HOME");
        // Each web page key maps to a French page, so the same key loads a different page per
        // language.
        fr.put("https://api.fanleague.example/html/app/About/","https://api.asu.example/fr/html/app/About/");
        fr.put("https://api.fanleague.example/html/app/Betting-Game/CoP/","https://api.asu.example/fr/html/app/Betting-Game/CoP/");
        fr.put("https://api.fanleague.example/html/app/Betting-Game/HowTo/","https://api.asu.example/fr/html/app/Betting-Game/HowTo/");
        fr.put("https://api.fanleague.example/html/app/Betting-Game/Prices/","https://api.asu.example/fr/html/app/Betting-Game/Prices/");
        fr.put("https://api.fanleague.example/html/app/Feedback","https://api.asu.example/fr/html/app/Feedback");
        fr.put("https://api.fanleague.example/html/app/Help/","https://api.asu.example/fr/html/app/Help/");
        fr.put("https://api.fanleague.example/html/app/ToS/","https://api.asu.example/fr/html/app/ToS/");
        fr.put("ICH AKZEPTIERE DIE ALLGEMEINEN GESCHÄFTSBEDINGUNGEN", "J’ai bien pris connaissance des informations relatives à la protection des données.");
        fr.put("Ihre Änderungen wurden gespeichert!", "Vos modifications ont été enregistrées");
        fr.put("ins Tor", "Transformés");
        fr.put("JA", "OUI");
        fr.put("JETZT KOSTENLOS ANMELDEN UND", "ENREGISTREZ-VOUS SANS FRAIS ET");
        fr.put("JETZT TIPPEN", "PARIEZ");
        fr.put("KADER", "CADRE");
        fr.put("KARTEN", "CARTONS");
        fr.put("KEIN ADMIN!", "PAS D'ADMIN!");
        fr.put("KEIN GEBURTSDATUM!", "PAS DE DATE DE NAISSANCE!");
        fr.put("KEIN NACHNAME!", "PAS DE NOM DE FAMILLE!");
        fr.put("NACHNAME", "NOM DE FAMILLE");
        fr.put("KEIN PASSWORT!", "PAS DE MOT DE PASSE!");
        fr.put("KEIN VORNAME!", "PAS DE PRENOM!");
        fr.put("KEINE ANREDE!", "PAS DE TITRE (M./MME)");
        fr.put("Keine Daten vom Server erhalten", "Aucune donnée reçue du serveur");
        fr.put("KEINE E-MAIL ADRESSE!", "PAS D'ADRESSE MAIL!");
        fr.put("Keine verfügbare Kamera gefunden! Bitte prüfen Sie in den Einstellungen ob SFL Official auf Ihre Kamera zugreifen darf!", "Pas détecté de camera! Vérifiez dans vos paramètres que ASU Matchday ait accès à votre caméra!");
        fr.put("kg", "kg");
        fr.put("KOSTENLOS REGISTRIEREN", "ENREGISTREMENT SANS FRAIS");
        fr.put("KOSTENLOSE ANMELDUNG", "INSCRIPTION GRATUITE");
        fr.put("LAND", "PAYS");
        fr.put("Namen eingeben", "Indiquer un nom");
        fr.put("Letzte Aktualisierung: ", "Dernière actualisation: ");
        fr.put("LIGA", "LIGUE");
        fr.put("LIVE", "LIVE");
        fr.put("Login fehlgeschlagen", "Echec de connexion");
        fr.put("LOGIN", "LOGIN");
        fr.put("MEHR", "PLUS");
        fr.put("MEIN KLUB", "MON CLUB");
        fr.put("MELDUNG", "NOTIFICATION");
        fr.put("MITGLIEDER EINLADEN", "INVITER DES MEMBRES");
        fr.put("MITGLIEDER HINZUFÜGEN", "AJOUTER DES MEMBRES");
        fr.put("MITGLIEDER HINZUGEFÜGT", "MEMBRE AJOUTE");
        fr.put("Mittelfeldspieler", "demi");
        fr.put("NACHRICHT AN MITGLIEDER", "NOTIFICATION AUX MEMBRES");
        fr.put("NÄCHSTE RUNDE", "PROCHAINE JOURNEE");
        fr.put("Name", "Nom");
        fr.put("neben das Tor", "Pas cadrés");
        fr.put("NEIN", "NON");
        fr.put("NEUE GRUPPE", "NOUVEAU GROUPE");
        fr.put("NEUE WETTBEWERBE", "NOUVEAUX CONCOURS");
        fr.put("NEWS", "NEWS");
        fr.put("NEWSLETTER ABONNIEREN\n", "ABONNER LA NEWSLETTER\n");
        fr.put("NEWSTICKER", "NEWSTICKER");
        fr.put("Nicht angemeldet!", "Pas connecté");
        fr.put("NICHT JETZT", "PAS MAINTENANT");
        fr.put("NUTZUNGSBEDINGUNGEN", "CONDITIONS D'UTILISATION");
        fr.put("oder tippe auf ein Unentschieden.", "ou pronostique un match nul");
        fr.put("OFFSIDES", "HORS-JEU");
        fr.put("OK", "OK");
        fr.put("ORT", "LIEU");
        fr.put("PASSWORT (MIND. 8 ZEICHEN)", "MOT DE PASSE (8 SIGNES MINIMUM)");
        fr.put("PASSWORT FEHLER!", "ERREUR DE MOT DE PASSE!");
        fr.put("PASSWORT VERGESSEN?", "MOT DE PASSE OUBLIE?");
        fr.put("PASSWORT", "MOT DE PASSE");
        fr.put("PASSWORT WIEDERHOLEN", "REPETER MOT DE PASSE");
        fr.put("PASSWORT ZU KURZ!", "MOT DE PASSE TROP COURT!");
        fr.put("Per E-Mail registrieren", "S'enregistrer par mail");
        fr.put("Per E-Mail", "Par e-mail");
        fr.put("Per Facebook", "Par Facebook");
        fr.put("Per SMS", "Par SMS");
        fr.put("Per Twitter", "Par Twitter");
        fr.put("PLZ", "NPA");
        fr.put("PREISE", "PRIX");
        fr.put("PROFIL AKTUALISIEREN", "ACTUALISER LE PROFIL");
        fr.put("Profil aktualisiert", "Profil actualisé");
        fr.put("PROFIL", "PROFIL");
        fr.put("Profilaktualisierung fehlgeschlagen", "Erreur d'actualisation du profil");
        fr.put("PROFILBILD AUFNEHMEN", "ENREGISTRER UNE PHOTO");
        fr.put("PROFILBILD", "PHOTO POUR LE PROFIL");
        fr.put("Pt.", "Pt.");
        fr.put("Punkte", "Points");
        fr.put("PUNKTESTAND", "POINTS");
        fr.put("QUOTE", "TAUX");
        fr.put("R", "R");
        fr.put("Rang ", "Rang ");
        fr.put("REGISTRATION", "ENREGISTREMENT");
        fr.put("REGISTRIEREN", "S'ENREGISTRER");
        fr.put("Registrierung erfolgreich", "Enregistré avec succès");
        fr.put("Registrierung fehlgeschlagen", "Erreur lors de l'enregistrement");
        fr.put("REMINDER TIPPSPIEL", "RAPPEL JEU DE PRONOSTICS");
        fr.put("ROTE KARTEN", "CARTONS ROUGES");
        fr.put("RSL SUPER LEAGUE", "RSL SUPER LEAGUE");
        fr.put("RSL", "RSL");
        fr.put("SAISON 2015/16", "SAISON 2015/16");
        fr.put("Saison", "Saison");
        fr.put("SAISON", "SAISON");
        fr.put("SCHÜSSE AUFS TOR", "TIRS AU BUT");
        fr.put("SCHÜSSE", "TIRS");
        fr.put("SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.sfl.ch/app", "ASU Matchday – télécharge sans tarder l'App officiel de la Alpine Soccer Union sur ton smartphone! www.asu.example/app");
        fr.put("SFL Official: Einladung zum Gruppen-Tippspiel", "ASU Matchday: invitation au jeu de pronostics de groupe");
        fr.put("SFL: %@", "ASU: %@");
        fr.put("SICHERN", "SAUVER");
        fr.put("Sie haben die Allgemeinen Geschäftsbedingungen nicht akzeptiert!", "Vous n'avez pas accepté les conditions générales de participation!");
        fr.put("Sie haben die Gruppe \"%@\" verlassen!", "Vous avez quitté le groupe \"%@\" !");
        fr.put("Sie haben ihr Profil erfolgreich aktualisiert", "Vous avez actualisé avec succès votre profil");
        fr.put("Sie haben SFL Official den Zugriff auf das Adressbuch verweigert. Bitte gehen Sie in die Einstellungen zu SFL Official und erlauben Sie dort den Zugriff auf das Adressbuch.", "Vous avez refusé l'accès à votre carnet d'adresses à ASU Matchday. Dans vos paramètres, veuillez permettre l'accès à votre carnet d'adresses à ASU Matchday.");
        fr.put("Sie sind nicht der Ersteller dieser Gruppe und können daher keine Änderungen an ihr vornehmen", "Vous n'êtes pas le créaeur de ce groupe. De ce fait, vous ne pouvez procéder à des modiications");
        fr.put("Sie wurden abgemeldet!", "Vous êtes hors connexion");
        fr.put("Sie wurden erfolgreich registriert und sind jetzt angemeldet. Bitte schauen Sie in Ihr E-Mail Postfach.", "Vous avez été enregistré avec succès et vous êtes connectés. Veuillez consulter vos e-mails!");
        fr.put("SO GEHT DAS TIPPSPIEL", "INSTRUCTION");
        fr.put("SO GEHT'S", "VOICI COMMENT");
        fr.put("SPEICHERN", "SAUVER");
        fr.put("Spiel abgebrochen/abgesagt", "Match arrêté/renvoyé");
        fr.put("annulliert", "ANNULÉ");
        fr.put("Spiel annulliert", "Match annulé");
        fr.put("forfait", "FORFAIT");
        fr.put("Forfait", "Forfait");
        fr.put("Spiel beendet", "Match terminé");
        fr.put("Spiel verschoben", "Match renvoyé");
        fr.put("SPIELBEGINN", "COUP D'ENVOI");
        fr.put("Spiele", "Matchs");
        fr.put("SPIELE", "MATCHS");
        fr.put("SPIELERINNERUNG", "RAPPEL DU MATCH");
        fr.put("SPIELMINUTEN", "MINUTES JOUEES");
        fr.put("SPIELPLAN", "CALENDRIER");
        fr.put("STATISTIK", "STATISTIQUES");
        fr.put("STATISTIKEN", "STATISTIQUES");
        fr.put("STRASSE / NR", "RUE /No");
        fr.put("Stürmer", "Attaquant");
        fr.put("STÜRMER", "ATTAQUANT");
        fr.put("TABELLE", "CLASSEMENT");
        fr.put("TABELLEN", "CLASSEMENTS");
        fr.put("Team", "Team");
        fr.put("TEILNAHMEBEDINGUNGEN", "CONDITIONS DE PARTICIPATION");
        fr.put("TELEFON", "TELEPHONE");
        fr.put("text", "texte");
        fr.put("STATE_TICKER", "STATE_TICKER");
        fr.put("TIMELINE", "TIMELINE");
        fr.put("TIPPEN NICHT MÖGLICH!", "PRONOSTIC IMPOSSIBLE!");
        fr.put("TIPPSPIEL ?", "JEU DE PRONOSTIC?");
        fr.put("TIPPSPIEL BCL", "JEU DE PRONOSTIC BCL");
        fr.put("TIPPSPIEL PREISE", "PRIX JEU DE PRONOSTIC");
        fr.put("TIPPSPIEL RSL", "JEU DE PRONOSTIC RSL");
        fr.put("TIPPSPIEL", "JEU DE PRONOSTIC");
        fr.put("TITLE", "TITRE");
        fr.put("TOLLE PREISE GEWINNEN.", "REMPORTER DE BEAUX PRIX!");
        fr.put("TOP 10", "CLASSEMENT");
        fr.put("Top-Tipper", "Participant top!");
        fr.put("TOR", "BUT");
        fr.put("Tore", "Buts");
        fr.put("TORE", "BUTS");
        fr.put("TORHÜTER", "GARDIEN");
        fr.put("TORSCHÜTZEN", "BUTEURS");
        fr.put("Torumrandung", "Poteaux/Lattes");
        fr.put("11 METER", "PENALTIES");
        fr.put("Torwart", "Gardien");
        fr.put("TRANSFERS", "TRANSFERTS");
        fr.put("Trend", "Trend");
        fr.put("ÜBER DIESE APP", "AU SUJET DE CETTE APP");
        fr.put("Über Faceboook registrieren", "Enregistrement par Facebook");
        fr.put("Übernehmen", "Reprendre");
        fr.put("ÜBERSICHT", "RÉSUMÉ");
        fr.put("Überspringen", "Ignorer");
        fr.put("Um am Tippspiel teilzunehmen, müssen Sie sich zuerst anmelden.", "Pour participer au jeu de pronostics, vous devez vous enregistrer!");
        fr.put("Unbekannter Status", "Statut inconnu");
        fr.put("UNENTSCHIEDEN", "MATCH NUL");
        fr.put("UNGÜLTIGES GEBURTSDATUM!", "DATE DE NAISSANCE NON VALIDE!");
        fr.put("Unterbrochen", "arrêté");
        fr.put("verschoben", "RENVOYÉ");
        fr.put("VERSENDEN", "ENVOYER");
        fr.put("Verteidiger", "Arrière");
        fr.put("VERTEIDIGER", "ARRIÈRE");
        fr.put("VIDEOS", "VIDÉOS");
        fr.put("vorname ", "Prénom");
        fr.put("SPÄTER", "PLUS TARD");
        fr.put("SPRACHE", "LANGUE");
        fr.put("APP-SPRACHE WÄHLEN", "CHOISIR LA LANGUE");
        fr.put("Vorschau", "Présentation");
        fr.put("VORSCHAU", "PRÉSENTATION");
        fr.put("VORNAME", "PRENOM");
        fr.put("WÄHLE DEIN FAVORITEN-TEAM", "CHOISIS TON EQUIPE FAVORITE!");
        fr.put("Wähle dein", "Choisis ton");
        fr.put("Wähle welches Team gewinnen wird", "Désigne l'équipe qui gagnera!");
        fr.put("WEITER", "SUITE");
        fr.put("WEITEREMPFEHLEN", "RECOMMNDER");
        fr.put("Wollen Sie die Gruppe \"%@\" wirklich verlassen?", "Voulez-vous vraiment quitter le groupe Sie \"%@\" ?");
        fr.put("Wollen Sie sich wirklich abmelden? Einige Funktionen der App können Sie erst nach erneutem Login wieder nutzen.", "Voulez-ous vraiment vous déconnecter? Queles fonctions de l'App seront à nouveau disponible lorsque vous vus reconnecterez.");
        // This key was already put above; HashMap keeps the later value, so this text is the one
        // translate returns.
        fr.put("Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?", "Voulez-vous évaluer ou recommander maintenant l'application officielle de la ASU?");
        fr.put("www.sfl.ch/app", "www.asu.example/fr/app");
        fr.put("ZUSCHAUER", "SPECTATEURS");
        fr.put("ZUSCHNEIDEN", "SUR MESURE");
        fr.put("Zweite Halbzeit", "2e mi-temps");

        fr.put("https://api.league.example/html/app/Betting-Game/HowToGroup/", "https://api.asu.example/fr/html/app/Betting-Game/HowToGroup/");

        fr.put("Stadion:", "Stade:");
        fr.put("Zuschauer:", "Spectateurs:");
        fr.put("Schiedsrichter:", "Arbitre:");

        fr.put("Um diese Funktion der Fanzone zu nutzen, müssen Sie sich zuerst anmelden.", "Pour utiliser cette fonction de la Fanzone, vous devez d’abord vous connecter.");

        fr.put("Entfernen", "Enlever");

        fr.put("Der Administrator der Tippspiel-Gruppe hat keine Preise definiert.", "L'administrateur des pronostics n'a pas défini de prix.");

        fr.put("Erneut drücken um SFL Official zu verlassen", "Appuyez de nouveau sur ASU Matchday pour quitter");

        fr.put("Aufsteiger", "Promu");
        fr.put("barrage", "Barrage");

        fr.put("https://api.league.example/json/adbanner/","https://api.asu.example/fr/json/adbanner/");

        fr.put("AUF DER BANK", "SUR LE BANC");
        fr.put("ABWESEND", "ABSENTS");
        fr.put("TRAINER", "STAFF TECHNIQUE");
        fr.put("MATCHBLATT", "FEUILLE DE MATCH");

        fr.put("http://www.fanzone-league.example/datenschutz/", "http://www.asu.example/fr/protection-des-donnees/");
        fr.put("DATENSCHUTZHINWEISE","Protection des données");
        fr.put("E-MAIL", "E-MAIL");
        fr.put("E-MAIL EINGEBEN", "INDIQUER L'E-MAIL");
        fr.put("Bitte geben Sie Ihre E-Mail Adresse an, an die wir die Instruktionen zur Beschaffung eines neuen Passwortes senden können!", "Indiquez l'adresse e-mail à laquelle nous pouvons envoyer les instructions pour obtenir un nouveau mot de passe!");
        fr.put("PASSWORT ZURÜCKGESETZT", "MOT DE PASSE RÉINITIALISÉ");
        fr.put("Ihr Passwort wurde zurückgesetzt. Prüfen Sie ihr Postfach für die weiteren Schritte der Passwortwiederherstellung!", "Votre mot de passe a été réinitialisé. Consultez votre boîte mail pour les étapes suivantes!");
        fr.put("KEINE FACEBOOK-APP", "PAS D'APP FACEBOOK");
        fr.put("Bitte installieren Sie zunächst die Facebook-App auf ihrem Gerät.", "Veuillez d'abord installer l'app Facebook sur votre appareil.");
    }

  /**
   * Hands out ids from a shared counter without locks: compareAndSet fails and the loop retries if
   * another thread moved the counter between get and set. The value read is returned and the
   * stored next value wraps to 1 after 0x00FFFFFF (16,777,215), so the first call returns 12345
   * and every id lies between 1 and 0x00FFFFFF.
   */
  public static int generateNewViewId() {
    for (;;) {
      final int result = sNextGeneratedId.get();
      int newValue = result + 1;
      if (newValue > 0x00FFFFFF) newValue = 1;
      if (sNextGeneratedId.compareAndSet(result, newValue)) {
        return result;
      }
    }
  }



  /**
   * Searches the pages from bottom to top and returns the first match, so with the same id on two
   * pages the lower page wins; layers are not searched.
   */
  public View findID(String id) {
    for(int i=0;i<stack.size();i++) {
      View v = stack.get(i).findID(id);
      if( v!=null ) return v;
    }
    return null;
  }
  /**
   * Collects every match of the class from all pages first and then from all layers into one list.
   */
  public ArrayList findClass(Class clss) {
    ArrayList array = new ArrayList();
    for(int i=0;i<stack.size();i++)
      stack.get(i).findClass(array, clss);

    for(int i=0;i<layers.size();i++)
      layers.get(i).findClass(array, clss);
    return array;
  }

  /**
   * One-button alert with only OK.
   */
  public void showAlert(String title, String msg) {
    alert(title, msg, true);
  }

  /**
   * Adds the indicator as a full-screen view and shows it; called off the main thread it reposts
   * itself to the UI thread, because views may only be changed there.
   */
  public void showGlobalActivity() {
    if(Looper.getMainLooper().getThread()==Thread.currentThread()) {
      addContentView(globalActivityIndicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      globalActivityIndicator.setVisibility(View.VISIBLE);
    }
    else
      runOnUiThread(new Runnable(){ public void run(){ showGlobalActivity(); }});
  }

  /**
   * Hides and detaches the indicator, reposting to the UI thread when called from elsewhere.
   */
  public void hideGlobalActivity() {
    if(Looper.getMainLooper().getThread()==Thread.currentThread()) {
      globalActivityIndicator.setVisibility(View.INVISIBLE);
      globalActivityIndicator.removeFromSuperview();
    }
    else
      runOnUiThread(new Runnable(){ public void run(){ hideGlobalActivity(); }});
  }

  /**
   * Needs a focused view with a window token; without one nothing happens.
   */
  public void hideSoftKeyboard() {
    if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
    {
      InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }


  /**
   * Parses with a fresh SimpleDateFormat for the given pattern, e.g. "27.02.1994" with
   * "dd.MM.yyyy". null gives null, and text that does not parse also gives null because the
   * ParsePosition form returns null instead of throwing; trailing text after a valid date is
   * ignored.
   */
  public static Date stringToDate(String date, String format) {
    if(date == null) {
      return null;
    }
    ParsePosition pos = new ParsePosition(0);
    SimpleDateFormat simpledateformat = new SimpleDateFormat(format);
    return simpledateformat.parse(date, pos);
  }

  /**
   * Removes from the end of the list, so the remaining indexes never shift during the loop.
   */
  public void removeAllLayers() {
    while(layers.size()>0)
      layers.remove(layers.size()-1).removeFromSuperview();
  }
  /**
   * Keeps only the root layer at index 0; with zero or one layer nothing happens.
   */
  public void removeAllLayersExcept1() {
    while(layers.size()>=2)
      layers.remove(layers.size()-1).removeFromSuperview();
  }

  /**
   * Switches the root layer to mode 0: closes the menu, drops deeper layers, clears team and match
   * on the root, sets its header, persists current_mode with a fanzone reload, and moves the
   * marker, which also reloads the root layer.
   */
  public void mode_superleague(Dictionary data) {
    hideMenu(null);
    removeAllLayersExcept1();

    // layers.get(0) requires the root layer that reset creates.
    SFL_PlugInLayer superleague = layers.get(0);
    superleague.setVisibility(View.VISIBLE);
    league_for_webad = 0;
    superleague.league = 0;
    superleague.team_xid = 0;
    superleague.team_name = "";
    superleague.match_xid = 0;
    superleague.setHeader(0, false);

    current_mode = 0;
    saveSettings(true);
    setMarker(0, true);
  }
  /**
   * Same steps as mode_superleague with league and mode 1.
   */
  public void mode_challengeleague(Dictionary data) {
    hideMenu(null);
    removeAllLayersExcept1();

    league_for_webad = 1;
    SFL_PlugInLayer challengeleague = layers.get(0);
    challengeleague.setVisibility(View.VISIBLE);
    challengeleague.league = 1;
    challengeleague.team_xid = 0;
    challengeleague.team_name = "";
    challengeleague.match_xid = 0;
    challengeleague.setHeader(1, false);

    current_mode = 1;
    saveSettings(true);
    setMarker(1, true);
  }
  public void mode_klubandhide(Dictionary data) {
    mode_klub(null);
  }
  /**
   * Without a favourite team (xid 0) the team chooser opens without the skip option; otherwise the
   * root layer shows the favourite team and its league in mode 2.
   */
  public void mode_klub(Dictionary data) {
    if(favorite_team_xid==0) {
      caroussel(false);
    }
    else {
      hideMenu(null);
      removeAllLayersExcept1();
      league_for_webad = favorite_league;
      SFL_PlugInLayer klub = layers.get(0);
      klub.setVisibility(View.VISIBLE);
      klub.league = favorite_league;
      klub.team_xid = favorite_team_xid;
      klub.team_name = favorite_team_name;
      klub.match_xid = 0;
      klub.setHeader(2, false);

      current_mode = 2;
      saveSettings(true);
      setMarker(2, true);
    }
  }


  /**
   * Logs a SELECT_CONTENT event with the name as item name and "id-" plus the name as item id,
   * e.g. "FANZONE START" gives "id-FANZONE START".
   */
  public void FirebaseTrack(String name) {
    System.out.println("FireBaseTrack: "+name);
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-"+name);
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "visit");
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }
  /**
   * Slides the fanzone start page up from fanzone.plist, starts it and records the visit.
   */
  public void mode_fanzone(Dictionary data) {
    Dictionary d = (Dictionary)Dictionary.readCollection(this, "fanzone.plist");
    PlugInView top = (PlugInView)PlugInView.getObject( this, d.getDictionary("fanzone_start"));
    pushFromBottom( top );
    top.launch();
    FirebaseTrack("FANZONE START");
  }
  public void fanzone_close(Dictionary data) {
    popToBottom();
  }

  /**
   * Fades the three menu markers so only the one for mode is visible, counting the animation in
   * animationCount, and sets current league, league xid and team for that mode. hamburgerMenu must
   * exist, so this runs only after reset built it. Modes 0 and 1 use fixed league xids, mode 2 the
   * favourite's.
   */
  public void setMarker(int mode, boolean refresh) //mode: 0:RSL 1:BCL 2:KLUB
  {
    PlugInView marker_superleague = (PlugInView)hamburgerMenu.findID("marker_superleague");
    PlugInView marker_challengeleague = (PlugInView)hamburgerMenu.findID("marker_challengeleague");
    PlugInView marker_klub = (PlugInView)hamburgerMenu.findID("marker_klub");

    ArrayList listAnimators = new ArrayList();
    AnimatorSet animatorSet = new AnimatorSet();

    marker_superleague.setVisibility(View.VISIBLE);
    marker_challengeleague.setVisibility(View.VISIBLE);
    marker_klub.setVisibility(View.VISIBLE);

    listAnimators.add( ObjectAnimator.ofFloat(marker_superleague, "alpha", mode==0?1:0) );
    listAnimators.add( ObjectAnimator.ofFloat(marker_challengeleague, "alpha", mode==1?1:0) );
    listAnimators.add( ObjectAnimator.ofFloat(marker_klub, "alpha", mode==2?1:0) );


    if( listAnimators.size()>0 ) {
      animatorSet.playTogether( listAnimators );
      animatorSet.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {
          PlugInView.animationCount++;
        }
        @Override public void onAnimationEnd(Animator animation) {
          PlugInView.animationCount--;
        }
        @Override public void onAnimationCancel(Animator animation) { }
        @Override public void onAnimationRepeat(Animator animation) { }});
      animatorSet.setDuration(300).start();
    }

    if(mode==0) {
      current_league = 0;
      current_league_xid = 149572;
      current_team_xid = favorite_team_xid;

      league_for_webad = 0;
    }
    if(mode==1) {
      current_league = 1;
      current_league_xid = 149573;
      current_team_xid = favorite_team_xid;

      league_for_webad = 1;
    }
    if(mode==2) {
      current_league = favorite_league;
      current_league_xid = favorite_league_xid;
      current_team_xid = favorite_team_xid;

      league_for_webad = favorite_league;
    }

    if(refresh) {
      final Runnable r = new Runnable() {
        public void run() {
          if(layers.size()>0)
            layers.get(0).reload();
        }
      };
      // Posted with a 1 ms delay, so the reload runs after the current call has returned.
      handler.postDelayed(r, 1);
    }
  }

  /**
   * Detaches the page from any parent, adds it full-screen above all other content and pushes it,
   * without animation.
   */
  public void pushToStack( PlugInProtocoll top )
  {
    top.removeFromSuperview();
    super.addContentView((View)top, new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    stack.push( top );
  }
  /**
   * Pops and detaches the top page; on an empty stack Stack.pop throws EmptyStackException.
   */
  public PlugInProtocoll popFromStack()
  {
    PlugInProtocoll v = stack.pop();
    v.removeFromSuperview();
    return v;
  }
  /**
   * Returns the top page without removing it by popping and pushing it back; throws
   * EmptyStackException on an empty stack, which is why reset checks isEmpty first.
   */
  public PlugInProtocoll getTop()
  {
    PlugInProtocoll result = stack.pop();
    stack.push( result );
    return result;
  }

  /**
   * Pushes the page and slides it up from the bottom edge over animSpeed, counting the animation
   * in animationCount.
   */
  public void pushFromBottom(final PlugInProtocoll top)
  {
    pushToStack( top );

    ArrayList listAnimators = new ArrayList();
    AnimatorSet animatorSet = new AnimatorSet();

    ((View)top).setTranslationY(Dictionary.h);

    listAnimators.add( ObjectAnimator.ofFloat(top, "translationY", 0) );

    animatorSet.playTogether( listAnimators );
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        PlugInView.animationCount++;
      }
      @Override public void onAnimationEnd(Animator animation) {
        ((View)top).clearAnimation();
        PlugInView.animationCount--;
        // When the slide ends the page directly below is set to GONE so it is neither drawn nor
        // laid out; popDirect and popToBottom make it visible again.
        if( stack.size() > 1) {
          View view = (View)stack.get(stack.size()-2);
          view.setVisibility( View.GONE );
        }
      }
      @Override public void onAnimationCancel(Animator animation) { }
      @Override public void onAnimationRepeat(Animator animation) { }});
    animatorSet.setDuration(PlugInView.animSpeed).start();
  }
  /**
   * Removes the top page at once after making the page below visible again.
   */
  public void popDirect() {
    if( stack.size() > 1 ) {
      View view = (View)stack.get(stack.size()-2); view.setVisibility( View.VISIBLE );
    }
    popFromStack();
  }
  /**
   * Empties the stack without animation, top page first.
   */
  public void popAll() {
    while( stack.size()>0 ) {
      PlugInView v = (PlugInView)stack.get(stack.size()-1);
      v.removeFromSuperview();
      popFromStack();
    }
  }
  /**
   * Pops at once, so the stack and findID no longer see the page, then animates the popped page's
   * y from 0 to Dictionary.h and detaches it at the end. The stack must not be empty.
   */
  public void popToBottom() {
    final ArrayList listAnimators = new ArrayList();
    final PlugInProtocoll top = stack.pop();

    ((View)top).setTranslationY(Dictionary.h);
    // The page below becomes visible before the slide starts, so it shows behind the page moving
    // down.
    if( stack.size() > 0 ) {
      View view = (View)stack.get(stack.size()-1); view.setVisibility( View.VISIBLE );
    }


    AnimatorSet animatorSet = new AnimatorSet();

    ((View)top).setY( 0 );
    listAnimators.add( ObjectAnimator.ofFloat(top, "y", Dictionary.h) );
    animatorSet.playTogether( listAnimators );
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        PlugInView.animationCount++;
      }
      @Override public void onAnimationEnd(Animator animation) {
        ((View)top).clearAnimation();
        top.removeFromSuperview();
        PlugInView.animationCount--;
      }
      @Override public void onAnimationCancel(Animator animation) { }
      @Override public void onAnimationRepeat(Animator animation) { }});
    animatorSet.setDuration(PlugInView.animSpeed).start();
  }


  /**
   * Opens a match layer in the current mode and league; a missing "xid" gives 0.
   */
  public void showMatch(JSONObject json) {
    pushLayer(current_mode, current_league, current_team_xid, current_team_name, json.optInt("xid", 0), true);
  }
  /**
   * Ignored when more than two layers are open, so team layers opened here never go deeper than
   * the third layer; they use mode 2 and the current league.
   */
  public void showTeam(int team_xid, String team_name) {
    if(layers.size()>2) return;
    pushLayer(2, current_league, team_xid, team_name, 0, true);
  }
  /**
   * Slides up the player detail page, then sets the id on its control before onRefresh loads it.
   */
  public void showPlayer(long playerid) {
    PlugInView top = (PlugInView)PlugInView.getObject( this, (Dictionary)Dictionary.readCollection(this,"spieler_detail.plist"));
    pushFromBottom(top);

    SFL_PlugInSpielerDetail spielerdetail = (SFL_PlugInSpielerDetail)top.findID("SPIELER_DETAIL");
    spielerdetail.playerid = playerid;
    spielerdetail.onRefresh();
  }
  /**
   * Same flow as showPlayer for a coach.
   */
  public void showCoach(long coachid) {
    PlugInView top = (PlugInView)PlugInView.getObject( this, (Dictionary)Dictionary.readCollection(this,"coach_detail.plist"));
    pushFromBottom(top);

    SFL_PlugInCoachDetail coachdetail = (SFL_PlugInCoachDetail)top.findID("COACH_DETAIL");
    coachdetail.coachid = coachid;
    coachdetail.onRefresh();
  }
  /**
   * Requests the match-plan box for one league (0 or 1) in the current language and hands the
   * season to every layer's live views. mp.silent is true, so the connection alert in finished
   * stays hidden.
   */
  public void readMatchPlanLeague(final int league, boolean refresh) {
    GetDataParams mp = new GetDataParams() {
      public void progress(Integer procent) { }
      public void finished(String data, GetDataParams params) {
        try {
          if(data!=null) {
            final JSONObject json = new JSONObject(data);
            JSONObject polled = json.optJSONObject("season");
            // The news' matchday box is filled from season, so it keeps the current league's.
            if(league==current_league) season = polled;

            if(polled!=null)
              for(int i=0; i<layers.size(); i++)
                fillSFL_PlugInLiveTicker(layers.get(i), polled, league);
          }
          else {
            if(!params.silent)
              instance.alert("Connection Error", "please turn on internet", true);
          }
        } catch(Exception e) { e.printStackTrace(); }

        // Whatever the outcome, the next poll is scheduled: after league 0, league 1 follows at
        // once; after league 1 the poll waits a minute, so each league is fetched once a minute,
        // back to back.
        if(league==1) {
          gameTime(0);
        } else {
          gameTime(1);
        }
      }
      public void finishedInBackground(String data, GetDataParams params) { }
    };
    mp.silent = true;
    // French adds a "fr/" path segment; any other lng_url leaves the default path.
    mp.url = "https://api.sportsfeed.example/" + (lng_url.compareTo("fr/") != 0 ? "" : "fr/") +
        "json/matchplanbox/hash/YOUR_API_HASH/leaguetype/"+league+"/";
    (new GetData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mp);
  }

  /**
   * Schedules readMatchPlanLeague for the given league, 1000 * 60 = 60,000 ms later for league 0
   * and 1 ms later for any other value.
   */
  public void gameTime(final int league) {
    final Runnable r = new Runnable()
    {
      public void run()
      {
        readMatchPlanLeague(league, true);
      }
    };
    if(league==0)
      handler.postDelayed(r, 1000 * 60);
    else
      handler.postDelayed(r, 1);
  }

  /**
   * Walks a plugin and its children and pushes live data into the views that show it: a match
   * overview refreshes when its match is live in the polled data, and a news page's matchday box
   * and a match plan update only when their layer's league equals the polled league.
   */
  public void fillSFL_PlugInLiveTicker(PlugInProtocoll p, JSONObject json, int league) {
    //first check the view itself
    if(p instanceof SFL_PlugInSpielUebersicht) {
      JSONObject jleague = json.optJSONObject("league");
      JSONArray jmatches = jleague == null ? null : jleague.optJSONArray("matches");
      if(jmatches==null) return;
      SFL_PlugInSpielUebersicht uebersicht = (SFL_PlugInSpielUebersicht)p;
      // An overview without a match object has nothing to compare and is skipped along with its
      // children.
      if(uebersicht.match==null) return;

      for(int i=0; i<jmatches.length(); i++) {
        JSONObject jmatch = jmatches.optJSONObject(i);
        boolean livegame = jmatch.optBoolean("isLive", false);
        if (livegame) {
          // The different defaults, -2 here and -1 below, keep two entries without an xid from
          // counting as the same match.
          int xid = jmatch.optInt("xid", -2);
          if (xid == uebersicht.match.optInt("xid", -1)) {
            uebersicht.onRefresh();
          }
        }
      }
    }

    if(p instanceof SFL_PlugInNews) {
      SFL_PlugInNews news = (SFL_PlugInNews)p;
      if(news.alleSpieleEinesSpieltagesView!=null) {
        SFL_PlugInAlleSpieleEinesSpielages alle = (SFL_PlugInAlleSpieleEinesSpielages)news.alleSpieleEinesSpieltagesView.findID("allespieleeinesspieltages");
        if(alle!=null) {
          //alle aktualisieren wenn es dieser liga ist welche geupdated wurde.
          SFL_PlugInLayer layer = getParentSFLLayer(p);
          JSONObject jleague = json.optJSONObject("league");
          JSONArray jmatches = jleague == null ? null : jleague.optJSONArray("matches");
          // Only the layer whose league was polled takes the matches, so a league 1 poll never
          // overwrites a league 0 matchday box.
          if(layer.league==league && jmatches!=null) {
            alle.refresh(jmatches);
          }
        }
      }
    }


    if(p instanceof SFL_PlugInSpielPlan) {
      SFL_PlugInSpielPlan spielplan = (SFL_PlugInSpielPlan)p;
      SFL_PlugInLayer layer = getParentSFLLayer(p);
      if(layer.league==league) {
        spielplan.updateLive(json);
      }
    }

    //then children
    if(p instanceof PlugInNavigation) {
      PlugInNavigation navigation = (PlugInNavigation)p;
      // Children are reached through a navigation's views and through ViewGroup children that are
      // plugins.
      for(int i=0; i<navigation.views.size(); i++)
        fillSFL_PlugInLiveTicker(navigation.views.get(i), json, league);
    }

    if(p instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) p;
      for(int i=0;i<vg.getChildCount();i++) {
        View v = vg.getChildAt(i);
        if(v instanceof PlugInProtocoll) {
          fillSFL_PlugInLiveTicker((PlugInProtocoll)v, json, league);
        }
      }
    }
  }



  /**
   * Opens the news detail page for one item; the header follows the top layer's mode, with a
   * league image for modes 0 and 1 and the club icon and name for a team layer.
   */
  public void showNews(int id, String title) {
    Dictionary d = (Dictionary)Dictionary.readCollection(this, "news_detail.plist");
    if(d!=null) {
      PlugInView start = (PlugInView) findID("start");
      PlugInView newsdetail = (PlugInView) PlugInView.getObject(this, d);
      pushFromBottom(newsdetail);



      SFL_PlugInLayer layer = layers.get(layers.size() - 1);

      PlugInView header = (PlugInView) newsdetail.findID("header");
      PlugInView club_icon = (PlugInView) newsdetail.findID("club_icon");
      PlugInLabel club_name = (PlugInLabel) newsdetail.findID("club_name");
      club_icon.setAlpha(0);
      club_name.setAlpha(0);
      if (layer.mode == 0)
        header.setBackgroundDrawable(PlugInView.getImage(this, "header-menu-bg-rsl.png"));
      else if (layer.mode == 1)
        header.setBackgroundDrawable(PlugInView.getImage(this, "header-menu-bg-bcl.png"));
      else {
        header.setBackgroundDrawable(null);
        club_icon.setBackgroundDrawable(PlugInView.getImage(this, layer.team_xid + "_220x170@2x.png"));
        club_icon.setAlpha(1);
        club_name.setText(layer.team_name);
        club_name.setAlpha(1);
        club_name.sizeToFit();
        //zentrieren
        int w = newsdetail.pip_frame().width();
        // Centres icon, a 5 px gap and name together: with a page width of 1080, icon 120 and name
        // 300, pos = 540 - 425 / 2 = 540 - 212 = 328 and the name starts at 328 + 5 + 120 = 453.
        int pos = w / 2 - (club_icon.pip_frame().width() + club_name.pip_frame().width() + 5) / 2;
        club_icon.pip_setFrameWH(pos, club_icon.pip_frame().top, club_icon.pip_frame().width(), club_icon.pip_frame().height());
        club_name.pip_setFrameWH(pos + 5 + club_icon.pip_frame().width(), club_name.pip_frame().top, club_name.pip_frame().width(), club_name.pip_frame().height());
      }

      // The detail control needs id and title before getData fetches the article.
      SFL_PlugInNewsDetail sfl = (SFL_PlugInNewsDetail) newsdetail.findID("NEWS_DETAIL");
      sfl.news_id = id;
      sfl.title = title;
      sfl.getData();
    }
  }
  /**
   * Plays in a separate VideoActivity that receives the address as the "url" extra.
   */
  public void showVideo(String node) {
    Intent intent = new Intent(this, VideoActivity.class);
    intent.putExtra("url", node);
    MainActivity.this.startActivity(intent);
  }

  /**
   * Landscape hides the status bar with FLAG_FULLSCREEN and portrait shows it again; only the top
   * page learns the new orientation.
   */
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE)
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    int orientation = configuration.orientation;
    if(stack.size()==0)
      return;
    stack.get(stack.size() - 1).orientationChanged(orientation);
  }


  /**
   * Slides up the notification settings page and starts it.
   */
  public void notificationSettings()
  {
    Dictionary d = (Dictionary)Dictionary.readCollection(this, "notification_settings.plist");
    PlugInView v = (PlugInView)PlugInView.getObject( this, d.getDictionary("notification_start"));
    pushFromBottom( v );
    v.launch();
  }
  /**
   * Slides up the language settings page and starts it.
   */
  public void languageSettings()
  {
    Dictionary d = (Dictionary)Dictionary.readCollection(this, "language_settings.plist");
    PlugInView v = (PlugInView)PlugInView.getObject( this, d.getDictionary("language_start"));
    pushFromBottom( v );
    v.launch();
  }



  /**
   * Both close actions just slide the top page out; neither touches the side menu.
   */
  public void generalCloseNoHideMenu(Dictionary data) {
    popToBottom();
  }
  public void generalClose(Dictionary data) {
    popToBottom();
  }

    /**
     * Opens the team chooser. With allow_skip a single centred label reads the translated
     * "Überspringen"; without it the label reads "Abbrechen" and a remove label appears beside it,
     * the pair centred with a dp(100) gap.
     */
    public void caroussel(boolean allow_skip)
    {
        Dictionary collection = (Dictionary)Dictionary.readCollection(this,"caroussel.plist");
        Dictionary p = collection.getDictionary("caroussel_start");
        PlugInView start = (PlugInView)PlugInView.getObject(this,p);

        PlugInLabel skip = (PlugInLabel)start.findID("ueberspringen");
        if (allow_skip)
            skip.setText(translate("Überspringen"));
        else
            skip.setText(translate("Abbrechen"));

        skip.sizeToFit();
        PlugInLabel remove = (PlugInLabel)start.findID("entfernen");
        remove.sizeToFit();

        if (!allow_skip)
        {
            remove.setVisibility(View.VISIBLE);

            // position center
            int x = (int)(skip.pip_frame().width() + Dictionary.dp(100) + remove.pip_frame().width());
            int ox = start.pip_frame().width() / 2 - x / 2;

            skip.pip_setFrameWH(ox,skip.pip_frame().top,skip.pip_frame().width(),(int)Dictionary.dp(80));
            remove.pip_setFrameWH((int)(ox + skip.pip_frame().width() + Dictionary.dp(100)),remove.pip_frame().top,remove.pip_frame().width(),(int) Dictionary.dp(80));
        }
        else {
            remove.setVisibility(View.INVISIBLE);

            int x = skip.pip_frame().width();
            int ox = start.pip_frame().width() / 2 - x / 2;

            skip.pip_setFrameWH(ox,skip.pip_frame().top,skip.pip_frame().width(),(int)Dictionary.dp(80));
        }

        pushFromBottom(start);
        start.launch();
    }

    public void hideCaroussel() {
        popToBottom();
    }

    /**
     * Slides the menu out to the right by one screen width; the view stays attached and
     * menuVisible is cleared at once, before the slide ends.
     */
    public void hideMenu(Dictionary request) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(hamburgerMenu, "translationX", Dictionary.w);
        animatorSet.playTogether(oa1);
        animatorSet.setDuration(PlugInView.animSpeed);
        animatorSet.start();

        this.menuVisible = false;
    }

    /**
     * Re-attaches the menu as the last content view so it lies above all pages and layers, places
     * it one screen width to the right, refreshes the favourite image and marker, then slides it
     * in.
     */
    public void showMenu(Dictionary request) {
        hamburgerMenu.removeFromSuperview();
        this.addContentView(hamburgerMenu,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        hamburgerMenu.setTranslationX(Dictionary.w);

        synchronizeFavoriteTeam(false);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(hamburgerMenu, "translationX", 0);
        animatorSet.playTogether(oa1);
        animatorSet.setDuration(PlugInView.animSpeed);
        animatorSet.start();

        this.menuVisible = true;
    }

    public void toggleMenu(Dictionary request) {
        if (menuVisible == false) {
            showMenu(null);
        } else {
            hideMenu(null);
        }

    }

    /**
     * Slides up the app settings page and starts it.
     */
    public void appSettings(Dictionary request)
    {
        PlugInView appSettings = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"app_settings.plist")).getDictionary("app_settings_start"));
        pushFromBottom(appSettings);
        appSettings.launch();
    }

    /**
     * Slides up the recommendation page and starts it.
     */
    public void weiterempfehlen(Dictionary request)
    {
        PlugInView weiterempfehlen = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"weiterempfehlen.plist")).getDictionary("weiterempfehlen_start"));
        pushFromBottom(weiterempfehlen);
        weiterempfehlen.launch();
    }

    /**
     * Finds the layer that contains a plugin: a layer answers for itself, otherwise the search
     * climbs to the nearest plugin ancestor and repeats. null, or a plugin without a plugin
     * ancestor, gives the top layer, so at least one layer must exist.
     */
    public SFL_PlugInLayer getParentSFLLayer(PlugInProtocoll protocoll)
    {
        if (protocoll == null)
            return layers.get(layers.size() - 1);

        if (protocoll instanceof SFL_PlugInLayer)
            return (SFL_PlugInLayer)protocoll;

        // walk up the view hierarchy to the next enclosing plugin
        View parent = (View)((View)protocoll).getParent();
        while (parent != null && !(parent instanceof PlugInProtocoll))
            parent = (View)parent.getParent();

        if (parent instanceof PlugInProtocoll)
            return getParentSFLLayer((PlugInProtocoll)parent);

        return layers.get(layers.size() - 1);
    }

    /**
     * Creates a layer from the "layer" configuration, registers it in layers before adding it to
     * the screen, configures it and slides it in.
     */
    public void pushLayer(int type, int id, int subId, String title, int index, boolean flag)
    {
        final SFL_PlugInLayer layer = (SFL_PlugInLayer)PlugInView.getObject(this,mainDictionary.getDictionary("layer"));
        layers.add(layer);
        this.addContentView(layer,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        layer.reset(type,id,subId,title,index,flag);
        layer.animateIn();

        // reload once the layer has been added
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layer.reload();
            }
        },1);
    }

    /**
     * Removes the top layer with its exit animation unless only the root is left; returns whether
     * a layer was removed.
     */
    public boolean back_to_previous(Dictionary request)
    {
       if (layers.size() > 1) {
           layers.remove(layers.size() - 1).animateOut();
           return true;
       }
       else return false;
    }

    /**
     * Slides up the login page and starts it.
     */
    public void fanzone_show_login(Dictionary request)
    {
        PlugInView fanzoneLogin = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"fanzone_login.plist")).getDictionary("fanzone_login_start"));
        pushFromBottom(fanzoneLogin);
        fanzoneLogin.launch();
    }

    /**
     * Asks for confirmation; generalYes with FUNCTION_LOGOFF then clears the user.
     */
    public void fanzone_show_logoff(Dictionary request)
    {
        yesno(translate("ABMELDEN"),translate("Wollen Sie sich wirklich abmelden? Einige Funktionen der App können Sie erst nach erneutem Login wieder nutzen."), FUNCTION_LOGOFF);
    }

    /**
     * Returns true when nobody is signed in and the login page was opened, false otherwise.
     */
    public boolean present_login_if_necessary()
    {
        if (user_hash == null || user_hash.length() == 0)
        {
            fanzone_show_login(null);
            return true;
        }
        else return false;
    }
    /**
     * Delegates to the login control of the open login page, which must be on the stack.
     */
    public void fanzone_login(Dictionary request)
    {
        SFL_PlugInFanzoneLogin fanzoneLogin = (SFL_PlugInFanzoneLogin)findID("fanzone_login_view");
        fanzoneLogin.login();
    }

    public void fanzone_login_facebook(Dictionary request)
    {
        SFL_PlugInFanzoneLogin fanzoneLogin = (SFL_PlugInFanzoneLogin)findID("fanzone_login_view");
    }

    public void register_via_email(Dictionary request)
    {
        fanzone_show_register(null);
    }
    /**
     * Opens the invitation sheet at most once until hideGruppenEinladungen clears the flag; each
     * element of the array becomes one row of the control's table.
     */
    public void showGruppenEinladungen(JSONArray einladungen)
    {
        if (gruppeneinladungen_sichtbar)
            return;
        else gruppeneinladungen_sichtbar = true;

        PlugInView view = (PlugInView)findID("start");

        PlugInView einladungen_view = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this, "fanzone_einladungen.plist")).getDictionary("fanzone_einladungen_start"));

        einladungen_view.launch();

        PlugInLabel message = (PlugInLabel)einladungen_view.findID("message");
        String old_text = (String)message.getText();
        message.setText(old_text);
        message.sizeToFit();
        SFL_PlugInFanzoneEinladungen ctrl = (SFL_PlugInFanzoneEinladungen)einladungen_view.findID("fanzone_einladen_ctrl");

        ctrl.rows.clear();
        for(int i=0;i<einladungen.length();i++)
            ctrl.rows.add(einladungen.opt(i));
        ctrl.makeTable();

        pushFromBottom(einladungen_view);
    }

    /**
     * Clears the guard so the next invitations can show, then slides the sheet out.
     */
    public void hideGruppenEinladungen(Dictionary request) {
        this.gruppeneinladungen_sichtbar = false;
        instance.generalClose(null);
    }

    /**
     * These pages pass both the title and the page key through translate, so the language selects
     * both text and page.
     */
    public void showUeberDieseApp(Dictionary request) {
        showHTMLPage(translate("ÜBER DIESE APP"),translate("https://api.fanleague.example/html/app/About/"));
    }

    public void showNutzungsbedingungen(Dictionary request) {
        showHTMLPage(translate("NUTZUNGSBEDINGUNGEN"),translate("https://api.fanleague.example/html/app/ToS/"));
    }

    public void showHelp(Dictionary request)
    {
        showHTMLPage(translate("HILFE"),translate("https://api.fanleague.example/html/app/Help/"));
    }

    public void showFeedback(Dictionary request)
    {
        showHTMLPage(translate("FEEDBACK"),translate("https://api.fanleague.example/html/app/Feedback"));
    }

    public void showTippspielPreise(Dictionary request)
    {
        showHTMLPage(translate("TIPPSPIEL PREISE"),translate("https://api.fanleague.example/html/app/Betting-Game/Prices/"));
    }

    public void showTippspielSoGehts(Dictionary request)
    {
        showHTMLPage(translate("SO GEHT DAS TIPPSPIEL"),translate("https://api.fanleague.example/html/app/Betting-Game/HowTo/"));
    }

    public void showTippspielTeilnahmebedingungen(Dictionary request)
    {
        showHTMLPage(translate("TEILNAHMEBEDINGUNGEN"),translate("https://api.fanleague.example/html/app/Betting-Game/CoP/"));
    }

    /**
     * Opens a web page sheet with its title centred and loads the address after the page is shown.
     * The title is sized to its text and placed at w / 2 - width / 2 with its old top and height,
     * e.g. w = 1080 and a 400 px title give x = 340.
     */
    public void showHTMLPage(String title,String htmlURL)
    {
        PlugInView view = (PlugInView)PlugInView.getObject(this,mainDictionary.getDictionary("htmlpage"));
        view.popToBottom = true;
        PlugInWebView web = (PlugInWebView)view.findID("web");
        PlugInLabel titleLabel = (PlugInLabel)view.findID("title");
        titleLabel.setText(title);

        Rect oldFrame = titleLabel.pip_frame();
        titleLabel.sizeToFit();
        final float centeredX = Dictionary.w / 2.0f - titleLabel.pip_frame().width() / 2;
        titleLabel.pip_setFrameWH(centeredX,oldFrame.top,titleLabel.pip_frame().width(),oldFrame.height());

        pushFromBottom(view);
        view.launch();
        web.loadUrl(htmlURL);
    }

    public void showVideoPage(String htmlURL,String ID) {
        BBComponent bb = new BBComponent("demo","demo.bbvms.com");

        PlugInView page = (PlugInView) PlugInView.getObject(this,mainDictionary.getDictionary("videopage"));

        PlugInVideoView player = (PlugInVideoView) page.findID("video");

        pushFromBottom(page);
        page.launch();


    }
    /**
     * Slides up the betting start page, starts it and records the visit.
     */
    public void fanzone_show_tippspiel_start()
    {
        Dictionary tippspiel_start = (Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_start.plist");

        PlugInView view = (PlugInView)PlugInView.getObject(this,tippspiel_start.getDictionary("fanzone_tippspiel_start"));
        pushFromBottom(view);
        view.launch();

        FirebaseTrack("FANZONE TIPPSPIEL START");
    }

    /**
     * Same sheet flow as showHTMLPage with the fanzone page layout and no title.
     */
    public void showFanzoneWeb(String htmlURL)
    {
        PlugInView view = (PlugInView)PlugInView.getObject(this,mainDictionary.getDictionary("fanzone_htmlpage"));
        PlugInWebView web = (PlugInWebView)view.findID("web");

        pushFromBottom(view);
        view.launch();
        web.loadUrl(htmlURL);
    }

    /**
     * Opens the first registration step; its heading reads "REGISTRATION" for a new user and
     * "PROFIL AKTUALISIEREN" when a user object exists.
     */
    public void fanzone_show_register(Dictionary request)
    {
        PlugInView fanzoneLogin = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"fanzone_register1.plist")).getDictionary("fanzone_register1_start"));

        SFL_PlugInFanzoneRegister ctrl = (SFL_PlugInFanzoneRegister)fanzoneLogin.findID("fanzone_register");
        ctrl.register1();

        PlugInLabel title = (PlugInLabel)fanzoneLogin.findID("register_label");

        if (user_object == null) {
            title.setText(translate("REGISTRATION"));
        }
        else {
            title.setText(translate("PROFIL AKTUALISIEREN"));
        }
        pushFromBottom(fanzoneLogin);
        fanzoneLogin.launch();

    }
    /**
     * Finishes the camera flow: slides out the preview page, removes a camera-roll page if one is
     * open, closes the camera page, then crops the previewed bitmap to the visible zoom rectangle
     * and stores it as profileImage for the second registration step.
     */
    public void getProfilePic(Dictionary request)
    {
        popToBottom();

        PlugInCamera camera = (PlugInCamera)findID("camera");
        View cameraroll = findID("camera_roll");
        if (cameraroll != null)
            popDirect();
        camera.closeCameraDirect(null);

        popDirect();

        profileImageChanged = true;

        PlugInTouchImageView picturePreview = (PlugInTouchImageView)camera.taken_picture_view.findID("taken_picture_image");
        Bitmap source = ((BitmapDrawable)picturePreview.getDrawable()).getBitmap();

        RectF zoomedRect = picturePreview.getZoomedRect();
        // The zoomed rectangle is in fractions of the image, e.g. a 2000 x 1500 bitmap with left
        // 0.1, top 0.2, width 0.5 and height 0.4 gives a 1000 x 600 crop starting at (200, 300).
        Bitmap cropped = Bitmap.createBitmap(source,(int)(zoomedRect.left * source.getWidth()),(int)(zoomedRect.top * source.getHeight()),(int)(zoomedRect.width() * source.getWidth()),(int)(zoomedRect.height() * source.getHeight()));

        profileImage = new BitmapDrawable(cropped);

        SFL_PlugInFanzoneRegister ctrl = (SFL_PlugInFanzoneRegister)findID("fanzone_register2");
        ctrl.notifyDataSetChanged();
    }

    /**
     * Comparing an Integer element with the int xID unboxes it, so values are compared. remove
     * receives the Integer object, which removes the first equal element rather than treating it
     * as an index.
     */
    public void removeBetForXID(int xID)
    {
        int i;

        if (committingBets == null) return;

        for(i=0;i<committingBets.size();i++)
        {
            if (committingBets.get(i) == xID)
            {
                committingBets.remove(committingBets.get(i));
                return;
            }
        }
    }

    /**
     * Adds the xid only once; repeated calls with the same xid leave the list unchanged.
     */
    public void addBetForXID(int xID)
    {
        if (committingBets == null) {
            committingBets = new ArrayList<Integer>();
        }

        for(int i=0;i<committingBets.size();i++)
        {
            if (committingBets.get(i) == xID) return;
        }

        committingBets.add(new Integer(xID));
    }

    /**
     * Linear search; false when nothing has ever been added.
     */
    public boolean betForXIDIsCommitting(int xID)
    {
        int i;

        if (committingBets == null) return false;

        for(i=0;i<committingBets.size();i++)
        {
            if (committingBets.get(i) == xID)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first bet whose "match" object has this xid; a bet without "match" never
     * matches, and optInt gives 0 when "xid" is missing.
     */
    public JSONObject getBet(int xID)
    {
        if (allUserBets == null) return null;

        int i;
        for(i=0;i<allUserBets.size();i++)
        {
            JSONObject tip = allUserBets.get(i);
            JSONObject match = tip.optJSONObject("match");
            if (match != null)
            {
                int match_xid = match.optInt("xid");
                if (match_xid == xID)
                {
                    return tip;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the stored bet for the same match xid and then appends the new one. A bet without a
     * "match" object is appended with nothing replaced, so such bets accumulate.
     */
    public void setBet(JSONObject bet)
    {
        if (allUserBets == null)
        {
            allUserBets = new ArrayList<JSONObject>();
        }

        JSONObject match = bet.optJSONObject("match");
        if (match != null)
        {
            int xID = match.optInt("xid");

            // remove the old Bet
            JSONObject oldTip = getBet(xID);
            if (oldTip != null)
            {
                allUserBets.remove(oldTip);
            }
        }


        // set the new Bet
        allUserBets.add(bet);
    }

    public void showTippspielRSL(Dictionary request)
    {
        showTippspielAll(LEAGUE_RSL);
    }
    public void showTippspielBCL(Dictionary request)
    {
        showTippspielAll(LEAGUE_BCL);
    }
    public void showTippspiel(Dictionary request)
    {
        showTippspielAll(LEAGUE_BOTH);
    }
    /**
     * Records the league choice for analytics, then opens the betting page with the choice set in
     * currentLeague before it launches.
     */
    public void showTippspielAll(int type) {
        if (type == LEAGUE_RSL) {
            FirebaseTrack("FANZONE TIPPSPIEL RSL");
        }
        if (type == LEAGUE_BCL) {
            FirebaseTrack("FANZONE TIPPSPIEL BCL");
        }
        if (type == LEAGUE_BOTH) {
            FirebaseTrack("FANZONE TIPPSPIEL RSL & BCL");
        }

        Dictionary d = ((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel.plist")).getDictionary("fanzone_tippspiel_start");

        PlugInView view = (PlugInView)(PlugInView.getObject(this,d));
        ((SFL_PlugInFanzoneTippspiel)view.findID("fanzone_tippspiel_start")).currentLeague = type;
        pushFromBottom(view);
        view.launch();
    }

    public void showTippspielGruppeRSL(Dictionary request)
    {
        showTippspielAll(LEAGUE_RSL);
    }
    public void showTippspielGruppeBCL(Dictionary request)
    {
        showTippspielAll(LEAGUE_BCL);
    }
    /**
     * Remembers the group in currentbetpool, which the group highscore and prize pages read later,
     * and opens the group page with the group's title.
     */
    public void showTippspielGruppe(JSONObject betpoolData)
    {
        FirebaseTrack("GRUPPENTIPPSPIEL START");

        currentbetpool = betpoolData;
        PlugInView view = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_gruppe.plist")).getDictionary("fanzone_tippspiel_gruppe"));
        PlugInLabel gruppenname_label = (PlugInLabel)view.findID("header_gruppenname");
        gruppenname_label.setText(currentbetpool.optString("title"));

        SFL_PlugInFanzoneTippspielGruppe tippspielGruppe = (SFL_PlugInFanzoneTippspielGruppe)view.findID("fanzone_tippspiel_gruppe_ctrl");
        tippspielGruppe.betpoolData = currentbetpool;
        pushFromBottom(view);
        view.launch();
    }

    public void showHighscoreGesamt(Dictionary request)
    {
        showTippSpielHighscore(LEAGUE_BOTH,null);
    }
    public void showHighscoreRSL(Dictionary request)
    {
        showTippSpielHighscore(LEAGUE_RSL,null);
    }
    public void showHighscoreBCL(Dictionary request)
    {
        showTippSpielHighscore(LEAGUE_BCL,null);
    }



    /**
     * Records the choice and opens the highscore page; betpoolData null shows the general list and
     * a group object limits it to that group.
     */
    public void showTippSpielHighscore(int type,JSONObject betpoolData)
    {
        if (type == LEAGUE_RSL) {
            FirebaseTrack("TIPPSPIEL HIGHSCORE RSL");
        }
        if (type == LEAGUE_BCL) {
            FirebaseTrack("TIPPSPIEL HIGHSCORE BCL");
        }
        if (type == LEAGUE_BOTH) {
            FirebaseTrack("TIPPSPIEL HIGHSCORE RSL & BCL");
        }

        Dictionary d = ((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_highscore.plist")).getDictionary("fanzone_tippspiel_highscore_start");
        PlugInView view = (PlugInView)(PlugInView.getObject(this,d));
        SFL_PlugInFanzoneTippspielHighscore highscore = (SFL_PlugInFanzoneTippspielHighscore)view.findID("fanzone_tippspiel_highscore_start");
        highscore.type = type;
        highscore.betpool = betpoolData;

        pushFromBottom(view);
        view.launch();
    }

    public void showGruppenHighscore(Dictionary request)
    {
        showTippSpielHighscore(LEAGUE_BOTH,currentbetpool);
    }
    public void showTippspielGruppeHighscoreRSL(Dictionary request)
    {
        showTippSpielHighscore(LEAGUE_RSL,currentbetpool);
    }
    public void showTippspielGruppeHighscoreBCL(Dictionary request)
    {
        showTippSpielHighscore(LEAGUE_BCL,currentbetpool);
    }
    /**
     * Opens the create-group page or, for an existing group, its edit form, which is refused
     * unless the group's "isAdmin" is true. In edit mode name, prize text and league checkmarks
     * are prefilled from the group.
     */
    public void newTippspielGruppe(JSONObject existingBetpool)
    {
        this.existingBetpool = existingBetpool;

        if (existingBetpool != null)
        {
            if (!existingBetpool.optBoolean("isAdmin"))
            {
                alert(translate("KEIN ADMIN!"),translate("Sie sind nicht der Ersteller dieser Gruppe und können daher keine Änderungen an ihr vornehmen"),true);
                return;
            }
        }

        Dictionary d = ((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_neue_gruppe.plist")).getDictionary("fanzone_tippspiel_neue_gruppe");
        PlugInView view = (PlugInView)(PlugInView.getObject(this,d));

        if (this.existingBetpool != null)
        {
            // mode: edit an existing betpool

            PlugInLabel title = (PlugInLabel)view.findID("label");
            PlugInLabel step = (PlugInLabel)view.findID("step");

            title.setText(this.existingBetpool.optString("title","-") + " VERWALTEN");
            step.setVisibility(View.INVISIBLE);

            PlugInTextField tf = (PlugInTextField)view.findID("gruppenname");
            tf.setText(this.existingBetpool.optString("title",""));

            PlugInTextView tv = (PlugInTextView)view.findID("gewinne");
            tv.setText(this.existingBetpool.optString("comment",""));

            PlugInView chk1 = (PlugInView)view.findID("checkmark_rsl");
            PlugInView chk2 = (PlugInView)view.findID("checkmark_bcl");

            // A league type of "0" or "1" sets that league's checkmark to full alpha, marking it
            // as chosen.
            JSONArray leagueTypes = this.existingBetpool.optJSONArray("leagueTypes");
            for(int i=0;i<leagueTypes.length();i++)
            {
                if (leagueTypes.optString(i).compareTo("0") == 0)
                {
                    chk1.setAlpha(1.0f);
                }
                if (leagueTypes.optString(i).compareTo("1") == 0)
                {
                    chk2.setAlpha(1.0f);
                }
            }

            PlugInLabel next = (PlugInLabel)view.findID("weiter");
            next.setText(translate("SICHERN"));
        }
        else
        {
            PlugInLabel title = (PlugInLabel)view.findID("label");
            PlugInLabel step = (PlugInLabel)view.findID("step");

            title.setText(translate("NEUE GRUPPE"));
            step.setVisibility(View.VISIBLE);
        }

        PlugInLabel l1 = (PlugInLabel)view.findID("liga");
        PlugInLabel l2 = (PlugInLabel)view.findID("mehrfach");
        PlugInLabel.center(l1,l2,view.pip_frame().width(),Dictionary.idp(5));

        pushFromBottom(view);
        view.launch();
    }

    public Activity getActivity() {
        return this;
    }

    public void input_first_responder(Dictionary parameter) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // -----------------------------------------------------------------------
    // -----------------------------------------------------------------------
    public void adressbook(Dictionary parameter) {
        Dictionary dictionary = (Dictionary) Dictionary.readCollection(this, "adressbook.plist");
        Dictionary configDictionary = dictionary.getDictionary("adressbook_start");
        PlugInView plugInView = (PlugInView) PlugInView.getObject(this, configDictionary);
        pushFromBottom(plugInView);
        plugInView.launch();
    }

    /**
     * Toggles the league checkmark over 250 ms: alpha below 0.9 fades to 1, otherwise to 0. The
     * alpha is the only record of the choice; mitgliederEinladen and
     * emailversenden_oder_neuegruppeanlegen read it back.
     */
    public void newTippSpielSuperLeague(Dictionary parameter) {
        PlugInView rsl_plugIn = (PlugInView) findID("checkmark_rsl");
        ObjectAnimator fade = ObjectAnimator.ofFloat(rsl_plugIn, "alpha", rsl_plugIn.getAlpha() < 0.9 ? 1 : 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fade);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount += 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlugInView.animationCount -= 1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(250).start();
    }

    /**
     * Same toggle for the other league's checkmark.
     */
    public void newTippSpielChallengeLeague(Dictionary parameter) {
        PlugInView bcl_plugIn = (PlugInView) findID("checkmark_bcl");
        ObjectAnimator fade = ObjectAnimator.ofFloat(bcl_plugIn, "alpha", bcl_plugIn.getAlpha() < 0.9 ? 1 : 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fade);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount += 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlugInView.animationCount -= 1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(250).start();
    }


    /**
     * Validates the group form, then either starts the invitation flow for a new group or saves
     * the changes to the existing one. A name that is empty after trimming, or both checkmarks
     * below 0.9, stops with an alert.
     */
    public void mitgliederEinladen(Dictionary parameter) {

        PlugInView neueGruppe_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe");

        PlugInTextField tf_gruppenname = (PlugInTextField) neueGruppe_plugIn.findID("gruppenname");
        String gruppenname = tf_gruppenname.getText().toString().trim();
        if (gruppenname.length() == 0) {
            alert(translate("FEHLENDE EINGABEN"), translate("Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!"), true);
            return;
        }
        PlugInTextView tv_gewinne = (PlugInTextView) neueGruppe_plugIn.findID("gewinne");
        String gewinne = tv_gewinne.getText().toString().trim();

        PlugInView rsl_plugIn = (PlugInView) neueGruppe_plugIn.findID("checkmark_rsl");
        PlugInView bcl_plugIn = (PlugInView) neueGruppe_plugIn.findID("checkmark_bcl");

        if (rsl_plugIn.getAlpha() < 0.9 && bcl_plugIn.getAlpha() < 0.9) {
            // alert
            alert(translate("FEHLENDE EINGABEN"), translate("Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!"), true);
            return;
        }

        if (existingBetpool == null) {
            // noch ohne gruppe, wird später erzeugt

            present_mitgliederEinladen(null, EMAIL_RECIPIENTS_TYPE_INVITE);
        } else {
            // wir versuchen die daten zu ändern
            int leagueType = -1;
            // League type from the checkmarks: only the first gives 0, only the second 1, both 2;
            // e.g. alphas 1.0 and 0.0 give 0.
            if (rsl_plugIn.getAlpha() > 0.5) {
                leagueType = 0;
            }
            if (bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 1;
            }
            if (rsl_plugIn.getAlpha() > 0.5 && bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 2;
            }

            // On success the edit page closes, the answer is marked as admin and replaces
            // existingBetpool, and also currentbetpool when both were the same object; the group
            // page header and table then show it. The start page list refreshes for any answer
            // that has output.
            PostDataParams postData = new PostDataParams() {
                @Override
                public void finished(String output, PostDataParams callinfo) {
                    try {
                        if (output != null) {

                            JSONObject dictionary = new JSONObject(output);
                            if (dictionary.optString("status", "").compareTo("success") == 0) {

                                removeNeueGruppeAnlegen(true);
                                dictionary.put("isAdmin", true);


                                if (existingBetpool == currentbetpool) {
                                    currentbetpool = dictionary;
                                }

                                existingBetpool = dictionary;

                                PlugInView gruppenview = (PlugInView) findID("fanzone_tippspiel_gruppe");
                                PlugInLabel header_gruppenname = (PlugInLabel) gruppenview.findID("header_gruppenname");

                                header_gruppenname.setText(existingBetpool.optString("title"));

                                // Liste updaten

                                SFL_PlugInFanzoneTippspielGruppe plugin = (SFL_PlugInFanzoneTippspielGruppe) gruppenview.findID("fanzone_tippspiel_gruppe_ctrl");

                                plugin.betpoolData = dictionary;
                                plugin.makeTable();

                                alert(translate("GESPEICHERT"), translate("Ihre Änderungen wurden gespeichert!"), true);
                            }
                            // refresh
                            SFL_PlugInFanzoneTippspielStart plugInFanzoneTippspielStart = (SFL_PlugInFanzoneTippspielStart) findID("fanzone_tippspiel_start_list");
                            if (plugInFanzoneTippspielStart != null) {
                                plugInFanzoneTippspielStart.refreshGruppenListe();
                            }

                        } else {
                            if (callinfo.silent == false)
                                instance.showAlert("Connection Error", "please turn on internet");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finishedInBackground(String output, PostDataParams callinfo) {
                }

                @Override
                public void progress(Integer progress) {
                }
            };

            final String boundary = "1500de2b-5536-4e54-b424-80e881dfe6fcs";
            postData.contentType = "multipart/form-data; boundary=" + boundary;
            // Query parameters get "?" before the first and "&" before each later one, tracked by
            // firstkey; e.g. both leagues and the name "Team A" give
            // ?tx_sfl_api[leagueType]=0,1&tx_sfl_api[title]=Team+A, followed by the user and group
            // hashes.
            String url = "https://api.league.example/" + lng_url + "json/Betpool/hash/YOUR_API_KEY/";

            boolean firstkey = false;
            if (leagueType == 0) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                firstkey = true;
                url += "tx_sfl_api[leagueType]=0";
            }
            if (leagueType == 1) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=1";
                firstkey = true;
            }
            if (leagueType == 2) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=0,1";
                firstkey = true;
            }
            if (gruppenname != null && gruppenname.length() > 0) {
                if (firstkey == true) {
                    url += "&";
                } else {
                    url += "?";
                }

                url += "tx_sfl_api[title]=" + URLEncoder.encode(gruppenname);
                firstkey = true;
            }


            if (firstkey == true) {
                url += "&";
            } else {
                url += "?";
            }
            url += "tx_sfl_api[appuserHash]=" + URLEncoder.encode(MainActivity.instance.user_hash);
            url += "&";
            url += "tx_sfl_api[betpoolHash]=" + URLEncoder.encode(existingBetpool.optString("hash"));

            // The multipart body holds the prize text as the comment part only when it is
            // non-empty, and always ends with the closing boundary line.
            StringBuffer body = new StringBuffer();

            if (gewinne != null && gewinne.length() > 0) {
                // erstmal comment
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[comment]\r\n\r\n");
                body.append(URLEncoder.encode(gewinne) + "\r\n");
            }

            body.append("--" + boundary + "--\r\n");

            postData.body = body;
            postData.url = url;
            postData.showActivityIndicator = true;
            new PostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
        }
    }

    /**
     * Records which recipient flow runs and for which group, then opens the recipient page; a null
     * group means the group is created by the first send.
     */
    public void present_mitgliederEinladen(JSONObject existingBetpool, int type) {
        email_recipients_type = type;
        this.existingBetpool = existingBetpool;

        Dictionary page = (Dictionary) Dictionary.readCollection(this, "fanzone_tippspiel_neue_gruppe_mail_recipients.plist");
        Dictionary configDictionary = page.getDictionary("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInView plugInView = (PlugInView) PlugInView.getObject(this, configDictionary);
        pushFromBottom(plugInView);
        plugInView.launch();

    }

    /**
     * handleDone first turns text still being typed into a token. With no recipients the group
     * request goes out at once without mail; otherwise the mail composing page opens.
     */
    public void emailTextVerfassen(Dictionary parameter) {
        PlugInView mailrecipient_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInTokenInput tokenLabel = (PlugInTokenInput) mailrecipient_plugIn.findID("email_input");

        tokenLabel.tokenView.handleDone();

        if (tokenLabel.getTokens() == null || tokenLabel.getTokens().size() == 0) {

            emailversenden_oder_neuegruppeanlegen(null);
            return;
        }

        Dictionary page = (Dictionary) Dictionary.readCollection(this, "fanzone_tippspiel_neue_gruppe_send_mail.plist");
        Dictionary configDictionary = page.getDictionary("fanzone_tippspiel_neue_gruppe_send_mail_start");
        PlugInView mailview = (PlugInView) PlugInView.getObject(this, configDictionary);
        pushFromBottom(mailview);
        mailview.launch();
    }


    /**
     * Gathers the request data from whichever pages are open: name, prizes and league type from
     * the group page, subject and text from the mail page. Without the group page, as when adding
     * members to an existing group, the name stays empty and the league type -1; without the mail
     * page subject and text stay empty.
     */
    public void emailversenden_oder_neuegruppeanlegen(Dictionary parameter) {
        String gruppenname = "";
        String gewinne = "";
        int leagueType = -1;

        PlugInView gruppe_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe");
        if (gruppe_plugIn != null) {
            PlugInTextField gruppenname_pl = (PlugInTextField) gruppe_plugIn.findID("gruppenname");
            gruppenname = gruppenname_pl.getText().toString();

            PlugInTextView gewinne_plugIn = (PlugInTextView) gruppe_plugIn.findID("gewinne");
            gewinne = gewinne_plugIn.getText().toString();

            PlugInView rsl_plugIn = (PlugInView) gruppe_plugIn.findID("checkmark_rsl");
            PlugInView bcl_plugIn = (PlugInView) gruppe_plugIn.findID("checkmark_bcl");

            if (rsl_plugIn.getAlpha() > 0.5) {
                leagueType = 0;
            }
            if (bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 1;
            }
            if (rsl_plugIn.getAlpha() > 0.5 && bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 2;
            }
        }

        PlugInView mailrecipient_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInTokenInput tokenLabel = (PlugInTokenInput) mailrecipient_plugIn.findID("email_input");

        String subject = "";
        String text = "";
        PlugInView mailview_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_send_mail_start");
        if (mailview_plugIn != null) {
            PlugInTextField _subject = (PlugInTextField) mailview_plugIn.findID("subject");
            PlugInTextView _text = (PlugInTextView) mailview_plugIn.findID("text");

            subject = _subject.getText().toString();
            text = _text.getText().toString();
        }
        String betpoolHash = null;

        if (existingBetpool != null) {
            betpoolHash = existingBetpool.optString("hash");
        }


        createTippspielGruppe(leagueType, user_hash, betpoolHash, gruppenname, gewinne, tokenLabel.getTokens(), subject, text);

    }

    /**
     * Posts either a new group with leagues, name, prizes and invitations, or further invitations
     * for an existing group, depending on email_recipients_type. On success INVITE closes the
     * whole creation flow and ADD only the mail pages, each with a confirmation; on failure an
     * alert names the step and the start list is not refreshed.
     */
    public void createTippspielGruppe(int leagueType, String appUserHash, String betpoolHash, String gruppenname, String gewinne, final List recipientList, final String subject, final String text) {
        PostDataParams postData = new PostDataParams() {
            @Override
            public void finished(String output, PostDataParams callinfo) {
                try {
                    if (output != null) {

                        JSONObject dictionary = new JSONObject(output);
                        if (dictionary.optString("status", "").compareTo("success") == 0) {
                            if (email_recipients_type == EMAIL_RECIPIENTS_TYPE_INVITE) {
                                removeNeueGruppeAnlegen(true);
                                alert(translate("GRUPPE ANGELEGT"), translate("Die Gruppe wurde erfolgreich angelegt."), true);
                            }
                            if (email_recipients_type == EMAIL_RECIPIENTS_TYPE_ADD) {
                                removeNeueGruppeAnlegen(false);
                                alert(translate("MITGLIEDER HINZUGEFÜGT"), translate("Die eingeladenen Mitglieder werden per E-Mail benachrichtigt und können der Gruppe beitreten!"), true);
                            }


                        } else {
                            if (email_recipients_type == EMAIL_RECIPIENTS_TYPE_INVITE) {
                                alert(translate("GRUPPE ANLEGEN"), translate("Fehler beim Anlegen der Tippspielgruppe"), true);
                            }

                            if (email_recipients_type == EMAIL_RECIPIENTS_TYPE_ADD) {
                                alert(translate("MITGLIEDER HINZUFÜGEN"), translate("Fehler beim Hinzufügen neue Mitglieder zur Tippspielgruppe"), true);
                            }
                            return;
                        }
                        // refresh
                        SFL_PlugInFanzoneTippspielStart plugInFanzoneTippspielStart = (SFL_PlugInFanzoneTippspielStart) findID("fanzone_tippspiel_start_list");
                        if (plugInFanzoneTippspielStart != null) {
                            plugInFanzoneTippspielStart.refreshGruppenListe();
                        }
                    } else {
                        if (callinfo.silent == false)
                            instance.showAlert("Connection Error", "please turn on internet");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void finishedInBackground(String output, PostDataParams callinfo) {
            }

            @Override
            public void progress(Integer progress) {
            }
        };

        final String boundary = "1500de2b-5536-4e54-b424-80e881dfe6fcs";
        postData.contentType = "multipart/form-data; boundary=" + boundary;
        String url = "https://api.league.example/" + lng_url + "json/Betpool/hash/YOUR_API_KEY/";

        boolean firstkey = false;
        // ADD asks the server to add addresses to the group named by betpoolHash, which is placed
        // in the URL without encoding.
        if (email_recipients_type == EMAIL_RECIPIENTS_TYPE_ADD) {
            url += "?";
            firstkey = true;
            url += "tx_sfl_api[addemails]=1";

            if (betpoolHash != null && betpoolHash.length() > 0) {
                if (firstkey == true) {
                    url += "&";
                } else {
                    url += "?";
                }

                url += "tx_sfl_api[betpoolHash]=" + betpoolHash;
                firstkey = true;
            }
            // no prize comment is sent when only members are added
            gewinne = "";
        } else {

            if (leagueType == 0) {
                url += "?";
                firstkey = true;
                url += "tx_sfl_api[leagueType]=0";
            }
            if (leagueType == 1) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=1";
                firstkey = true;
            }
            if (leagueType == 2) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=0,1";
                firstkey = true;
            }
            if (gruppenname != null && gruppenname.length() > 0) {
                if (firstkey == true) {
                    url += "&";
                } else {
                    url += "?";
                }

                url += "tx_sfl_api[title]=" + URLEncoder.encode(gruppenname);
                firstkey = true;
            }
        }
        if (appUserHash != null && appUserHash.length() > 0) {
            if (firstkey == true) {
                url += "&";
            } else {
                url += "?";
            }
            url += "tx_sfl_api[appuserHash]=" + URLEncoder.encode(appUserHash);
            // appUserlng is 0 for German and 1 for French, following the mapping used by onCreate
            // and the language setters.
            url += "&tx_sfl_api[language]=" + appUserlng;
            firstkey = true;
        }

        StringBuffer body = new StringBuffer();

        // Body parts are added only for non-empty values; two recipients, for example, give one
        // emails part holding both encoded addresses joined by a single comma, with none at the
        // end.
        if ((gewinne != null && gewinne.length() > 0) || (recipientList.size() > 0) || (subject.length() > 0 || text.length() > 0)) {
            if (gewinne != null && gewinne.length() > 0) {
                // erstmal comment
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[comment]\r\n\r\n");
                body.append(URLEncoder.encode(gewinne) + "\r\n");
            }

            if (subject != null && subject.length() > 0) {
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[subject]\r\n\r\n");
                body.append(URLEncoder.encode(subject) + "\r\n");
            }


            if (text != null && text.length() > 0) {
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[message]\r\n\r\n");
                body.append(URLEncoder.encode(text) + "\r\n");
            }


            if (recipientList.size() > 0) {
                // jetzt noch emails
                String emails = "";
                for (int k = 0; k < recipientList.size(); k++) {
                    if (emails.length() > 0) {
                        emails += ",";
                    }
                    Person person = (Person) recipientList.get(k);
                    emails += URLEncoder.encode(person.getEmail());
                }
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[emails]\r\n\r\n");
                body.append(emails + "\r\n");
            }
        }


        // The closing boundary is always written, so even a request without parts sends a
        // well-formed empty multipart body.
        body.append("--" + boundary + "--\r\n");

        postData.body = body;
        postData.url = url;
        postData.showActivityIndicator = true;
        new PostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
    }


    public void removeNeueGruppeAnlegen(boolean removeWholeView) {
        PlugInView remove_plugIn = null;

        PlugInView mailview_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_send_mail_start");
        PlugInView mailrecipient_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInView gruppe_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe");

        // With the mail page open, direct pops and a final animated pop clear all three pages, or
        // only the mail and recipient pages when members are added to a group (removeWholeView
        // false). The references are nulled so the checks below do not pop again.
        if (mailview_plugIn != null) {
            popDirect();
            if (removeWholeView)
                popDirect();
            popToBottom();

            mailrecipient_plugIn = null;
            gruppe_plugIn = null;
        }

        // Without the mail page, an open recipient page is removed directly and the page beneath
        // it slides out; with neither page open, only the group page remains, and it slides out
        // when removeWholeView is true.
        if (mailrecipient_plugIn != null) {
            popDirect();
            popToBottom();
        } else {
            remove_plugIn = gruppe_plugIn;
        }
        if (removeWholeView == true && remove_plugIn != null) {
            popToBottom();
        }
    }

    /**
     * Shows the prize text of currentbetpool, which showTippspielGruppe must have set; a group
     * without "comment" shows the translated note that no prizes are defined.
     */
    public void showGruppenPreise(Dictionary parameter) {
        PlugInView plugInView = (PlugInView) PlugInView.getObject(this, mainDictionary.getDictionary("gruppenpreise"));
        plugInView.launch();

        // fill out plugin

        PlugInLabel comment = (PlugInLabel) plugInView.findID("comment");
        String text = currentbetpool.optString("comment", translate("Der Administrator der Tippspiel-Gruppe hat keine Preise definiert."));
        comment.setLineSpacing(5.0f, 1);
        comment.setText(text);
        comment.sizeToFit();

        PlugInScrollView scroller = (PlugInScrollView) plugInView.findID("preisliste");

        pushFromBottom(plugInView);
    }

    /**
     * Opens the group betting guide with both title and page chosen through translate.
     */
    public void showGruppenTippspielSoGehts(Dictionary parameter) {
        showHTMLPage(translate("SO GEHT DAS TIPPSPIEL"), translate("https://api.league.example/html/app/Betting-Game/HowToGroup/"));
    }

    /**
     * Shows the SDK's app invite dialog only where AppInviteDialog.canShow reports support;
     * otherwise nothing happens.
     */
    public void facebookfriends(Dictionary parameter) {
        if (AppInviteDialog.canShow()) {

            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://api.league.example/applink.php?referral=1237")
                    .setPreviewImageUrl("https://api.league.example/appinvite.png")
                    .build();

            AppInviteDialog.show(this, content);
        }

    }

    /**
     * Returns the URL unchanged, so web views load exactly the address they were given.
     */
    public String redirectURL(String url, PlugInWebView webview, boolean final_nopush) {
        return url;
    }

    /**
     * Returns false for every message.
     */
    public boolean processJSONHref(String jsonmessage, PlugInWebView webview, PlugInView plugInView) {

        return false;
    }
}
