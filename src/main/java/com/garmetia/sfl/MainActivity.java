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

public class MainActivity extends FragmentActivity {

    public static  String lng = "";
    public static  String lng_url = "";
    public static int appUserlng;
    public static HashMap<String, String> de;
    public static HashMap<String, String> fr;
    public static HashMap<String, String> current;
    public static JSONObject advertising_data;
    public static Object ad_News_footer_object = new Object();
    public static Object ad_News_object = new Object();
    public static Object ad_TeamTable_object = new Object();
    public static MainActivity instance;
    public String startup_hash = "";
    public int startup_count = 0;
    Dictionary mainDictionary;
    public int current_mode;
    public String current_team_name;
    public String current_team_shortname;
    /**
     * These initializers run before the favorite_* fields below are assigned, so they copy the int
     * default 0, not the stored favorites; declaration order matters here.
     */
    public int current_team_xid = this.favorite_team_xid;
    public int current_league_xid = this.favorite_league_xid;
    public int current_league = this.favorite_league;
    public int favorite_team_xid;
    public String favorite_team_shortname;
    public String favorite_team_name;
    public int favorite_league_xid;
    public int favorite_league;
    public int league_for_webad;
    static String deviceId = "";
    private static FirebaseAnalytics firebaseAnalytics;
    public long current_matchdays = 36;
    public static String CURRENT_CB = "cb=2019";
    public JSONObject season;
    public int do_not_ask_again;
    //Gruppe zum verlassen
    public JSONObject group_to_leave;
	
	JSONObject existingBetpool;
    
    ArrayList<Integer> commitingBets = null;
    ArrayList<JSONObject> allUserBets = null;
	
	public String user_hash;
	public JSONObject user_object;
	public String user_firstname, user_lastname, user_image;
	public Drawable profileImage, takenImage;
	public boolean profileImageChanged;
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
    int yesnofunction;
    //Hamburg Button
    public PlugInView hamburgerMenu = null;
    
    int webwatchticks = 0;
    long lastbackpress = 0;
    
    Handler handler = new Handler();
    

    
    public Stack<PlugInProtocoll> stack = new Stack<PlugInProtocoll>();
    PlugInWebView splash;
    
    boolean menuVisible = false;
    
    ArrayList<SFL_PlugInLayer> layers = new ArrayList<SFL_PlugInLayer>();

    public static int FUNCTION_LOGOFF = 1;
    public static int FUNCTION_GRUPPEVERLASSEN = 2;
    public static int FUNCTION_BEWERTEN = 3;
    boolean gruppeneinladungen_sichtbar = false;
    
    static int hundredPercent;
    
    //Rotate Animation like in Activity Indicator in iOS
    RotateAnimation spinning;
	
    /*added for facebook starts*/
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;
    ProfileTracker profileTracker;
    /*added for facebook ends*/
    
    public JSONObject currentbetpool;
    PlugInView globalActivityIndicator;


    PlugInView alert;
    //container for alert views
    PlugInView alert_contents;
    //headline
    PlugInLabel alert_headline;
    //message
    PlugInLabel alert_message;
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
    public static final int EMAIL_RECIPIENTS_TYPE_INVITE = 0;
    public static final int EMAIL_RECIPIENTS_TYPE_ADD = 1;
    
	//Statusbar Height
    public int getStatusBarHeight() { 
          // Returns 0 when the platform has no status_bar_height dimension.
          int result = 0;
          int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
          if (resourceId > 0) {
              result = getResources().getDimensionPixelSize(resourceId);
          }
          return result;
    } 
	
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(12345);
    
    @Override
    public void onNewIntent(Intent intent) {
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        extras.getString("action");
	    }
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A cancelled Play Services recovery closes the activity; other results return without
            // passing the request on.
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
    
    @Override
    public void onDestroy () {
      super.onDestroy();
      // Stop tracking so the tracker does not call back into a destroyed activity.
      accessTokenTracker.stopTracking();
    }
    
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
            	
            	final GetDataParams params = new GetDataParams() {
            		public void progress(Integer i) {
            			
            		}
            		public void finishedInBackground(String data, GetDataParams params) {
                	}
                	public void finished(String data, GetDataParams params) {
                		try {
                			JSONObject object = new JSONObject(data);
                			// Only a "success" status updates the user; any other status or a JSON
                			// parse failure leaves the current user state unchanged.
                			if (object.optString("status", "").compareTo("success") == 0) {
                				
                				MainActivity.instance.profileImageChanged = false;
                				MainActivity.instance.profileImage = null;
                				MainActivity.instance.setUserObject(object, true);
                				MainActivity.instance.saveSettings(true);
                				SFL_PlugInAppSettings p_app_settings = (SFL_PlugInAppSettings) MainActivity.instance.findID("app_settings_list");
    							if (p_app_settings != null) {
    								p_app_settings.makeTable();
    							}
    							
                				SFL_PlugInFanzoneMain p_fanzone_start = (SFL_PlugInFanzoneMain) MainActivity.instance.findID("fanzone_start");
                				if (p_fanzone_start != null) {
                					p_fanzone_start.reset_image = true;
                					p_fanzone_start.refreshUser();
                				}
                				
                				MainActivity.instance.generalClose(null);
                				
                			}
                		}
                		catch(Exception e) {
                			e.printStackTrace();
                		}
                	}
            	};
            	
            	
                if (currentAccessToken != null) {
                	
                    // The token is appended unencoded while the device id is URL-encoded; the
                    // server reply is handled in finished() above.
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

        createDE();
        createFR();
        
        try {
        	// Failure to install the 10 MiB response cache is ignored; the app then runs without
        	// an HTTP cache.
        	HttpResponseCache.install(new File(this.getCacheDir(), "http"), 10 * 1024 * 1024);
        } catch (IOException e) {
        	
        }
        
        // Installs the same cache a second time through reflection; any exception there is
        // swallowed as well.
        enableHttpResponseCache();
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		lng = preferences.getString("lng", "");
		
		// No stored language: default to German and switch to French only when the device
		// language's display name is exactly "français".
		if (lng.length() == 0) {
			lng = "de";
			lng_url = "";
			appUserlng = 0;
			current = de;
			
			String lng_locale = Locale.getDefault().getDisplayLanguage();
			if (lng_locale.compareTo("français") == 0) {
				lng_url = "fr/";
				lng = "fr";
				current = fr;
				appUserlng = 1;
			}
		}
		else {
			// Any stored value other than "fr" is normalised to German, including unknown codes.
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
		
		loadSettings();

        // Incremented and persisted before any UI exists so the count survives even if the rest of
        // startup fails.
        ++startup_count;

        saveSettings(false);

    	// Must run before any content view is added, which is why it comes before the views built
    	// below.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        PlugInView.identityScreen(this);
        Dictionary.RTE = "_p";
        Dictionary.w = (int)PlugInView.basewidth;
        // Usable height excludes the status bar.
        Dictionary.h = (int)PlugInView.baseheight - getStatusBarHeight();
        Dictionary.dpi = PlugInView.metrics.densityDpi;
        Dictionary.tw = (int)Dictionary.dp(40);
        Dictionary.nw = Dictionary.w;
        Dictionary.ow = (int)Dictionary.dp(40);
        Dictionary.oh = (int)Dictionary.dp(40);
        Dictionary.th = (int)Dictionary.dp(40);
        Dictionary.nh = (int)Dictionary.dp(110);
        Dictionary.leftwidth = (int)(Dictionary.w * 0.7f);
        // Spacing for four 66dp items plus 60dp of fixed margin spread over five gaps; e.g. with w
        // = 1080 at 3x density: (1080 - 792 - 180) / 5 = 21 pixels.
        Dictionary.bm = (int)(((double)Dictionary.w - (4.0 * Dictionary.dp(66)) - Dictionary.dp(60)) / 5.0);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        
        // Aspect ratios from PlugInView.metrics; the local metrics fetched above are not used for
        // them.
        Dictionary.w_ratio = (float)PlugInView.metrics.widthPixels / PlugInView.metrics.heightPixels;
        Dictionary.h_ratio = (float)PlugInView.metrics.heightPixels / PlugInView.metrics.widthPixels;
        Dictionary data = (Dictionary) Dictionary.readCollection(this, "appData.plist");
        setApplicationDictionary(data);

        globalActivityIndicator = new PlugInView(this);
        globalActivityIndicator.setBackgroundColor(0xD0000000);
        globalActivityIndicator.setUserInteractionEnabled(false);
        globalActivityIndicator.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(this);
        globalActivityIndicator.addView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        globalActivityIndicator.setVisibility(View.INVISIBLE);
        
        PlugInZeroSurfaceView instance = new PlugInZeroSurfaceView(this);
        addContentView(instance, new ViewGroup.LayoutParams(0, 0));
        
        reset();
    }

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
    		public void getDocumentHeight(int percent) {
    			MainActivity.hundredPercent = percent;
    		}          
    	}

    	mWebView.addJavascriptInterface(new jsi(this), "jsi");
           
    	mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

    	mWebView.setWebChromeClient(new WebChromeClient());
    	// This client replaces the one set above; only this one's onPageFinished is active.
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
    			// Called after load so the page script reports its height back through the jsi
    			// bridge into hundredPercent.
    			mWebView.loadUrl("javascript:jsi.getDocumentHeight(document.documentElement.clientHeight)");
    		}
    	});
            
    	addContentView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	
    	// The millisecond timestamp forces a fresh request despite LOAD_CACHE_ELSE_NETWORK.
    	mWebView.loadUrl("https://ads.example/ad.html"+"?cb="+System.currentTimeMillis());
    }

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
    
    @Override
    protected void onStop() {
        super.onStop();

        // Flush on stop so cached responses are written to disk before the process may be killed.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }
    
    
    // You need to do the Play Services APK check here too.
    @Override
    protected void onResume() {
    	super.onResume();
    	// Setup, startup counting and plugin resumes run only when Play Services are available;
    	// otherwise a dialog is shown or the activity finishes.
    	if (checkPlayServices()) {
        	
    		try {
            	FirebaseApp.initializeApp(this);
            	notificationId = FirebaseInstanceId.getInstance().getToken();
            	Log.d("Firebase id login", "Refreshed token: " + notificationId);
            } catch (Exception e) {
    			e.printStackTrace();
    		}
    		
            AppEventsLogger.activateApp(getApplication());
            
            loadSettings();
            ++startup_count;
            saveSettings(false);
            
            
            // Rating prompt appears on the third start and then on every tenth; startup_count also
            // grows in onCreate, so a cold launch counts twice (onCreate plus onResume).
            if (startup_count == 3) {
            	askBewerten();
            }

            if (startup_count % 10 == 0) {
            	askBewerten();
            }
            // Every stacked plugin is resumed, bottom to top, mirroring onPause.
            for(int i = 0; i <stack.size(); i++) {
            	stack.get(i).onResume();
            }
        }
    }

    public void askBewerten() {
    	
		// Asks only while the user has not opted out via do_not_ask_again.
		if (do_not_ask_again == 0) {
			yesnolater(translate("BEWERTEN"), translate("Wollen Sie die SFL-Official App jetzt bewerten oder weiterempfehlen?"), FUNCTION_BEWERTEN);
		}
	}
    
    @Override
    protected void onPause() {
    	// Plugins are paused before the activity itself so they stop work while it is still valid.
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
    
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A recoverable error shows the resolution dialog; an unrecoverable one closes the app.
        // Both cases report false.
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
    
	public static String notificationId = "";
    static final String TAG = "SFLGCM";
    
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
   static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
   
   final static int LEAGUE_RSL = 0;
   final static int LEAGUE_BCL = 1;
   final static int LEAGUE_BOTH = -1;

	/**
	 * Rebuilds the UI from scratch: clears the stack, recreates the hamburger menu and the alert
	 * views from alert.plist, and pushes a fresh splash.
	 */
	public void reset() {

        // Stack is emptied first so no old plugin stays on top of the rebuilt views.
        popAll();
        // The old menu view must be detached before it is replaced, or both would stay in the
        // hierarchy.
        if (hamburgerMenu != null) {
            hamburgerMenu.removeFromSuperview();
        }
        hamburgerMenu = (PlugInView)PlugInView.getObject(this, (Dictionary)((Dictionary)mainDictionary).getDictionary("hamburger"));
        //Nach Reload Produktive DB auslesen
        synchronizeFavoriteTeam(false);
        
        // Same for the previous alert view before a new one is inflated.
        if (alert != null) {
            alert.removeFromSuperview();
    	}
    	 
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

        
        removeAllLayers();
        if (splash != null) {
            splash.removeFromSuperview();
            // The old splash is popped only when it is still on top, so other stacked entries are
            // not removed.
            if (getTop() == splash) {
            	popFromStack();
            }
        }
        splash = (PlugInWebView)PlugInView.getObject(this, (Dictionary)((Dictionary)mainDictionary).getDictionary("splash"));
		pushToStack(splash);
		// The cache-buster is the current hour (seconds / 3600), so the splash page is refetched
		// at most once per hour rather than on every reset.
		splash.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/splashscreen.php?width=" + Dictionary.w + "&height=" + Dictionary.h + "&cb=" + System.currentTimeMillis() / 1000L / 3600L);
	}
    
    /**
     * Stores the choice and rebuilds the whole UI so every view picks up the new strings; any
     * value but "fr" means German.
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
		// commit() writes synchronously, so the value is stored before reset() rebuilds the UI.
		editor.commit();
		
		reset();
   }

}
