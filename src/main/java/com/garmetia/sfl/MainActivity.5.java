package com.garmetia.sfl;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInNavigation;
import com.garmetia.plugins.PlugInProtocoll;
import com.garmetia.plugins.PlugInView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
  /**
   * Starts above zero and wraps back to 1 after 0x00FFFFFF, so generated ids stay positive and
   * never use the top byte.
   */
  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(12345);
  public static int generateNewViewId() {
    // Retries until the compare-and-set wins, so two threads never get the same id. The value
    // returned is the one before the increment: the first call returns 12345.
    for (;;) {
      final int result = sNextGeneratedId.get();
      int newValue = result + 1;
      if (newValue > 0x00FFFFFF) newValue = 1;
      if (sNextGeneratedId.compareAndSet(result, newValue)) {
        return result;
      }
    }
  }



  public static String lng_url = "";
  public static MainActivity instance;
  private static FirebaseAnalytics firebaseAnalytics;

  PlugInView globalActivityIndicator;
  PlugInView alert;
  public PlugInView hamburgerMenu = null;


  public int favorite_league_xid = 0;
  public int favorite_league = 0; //  0:RSL 1:BCL
  public int favorite_team_xid = 0; //  0: no team chosen
  public String favorite_team_name = null;
  public int league_for_webad = 0;

  public int current_league = favorite_league; //  0:RSL 1:BCL
  public int current_league_xid = favorite_league_xid;
  public int current_team_xid = favorite_team_xid;
  public String current_team_name = null;
  public int current_mode = 0; //  0:RSL 1:BCL 2:KLUB


  Handler handler = new Handler();



  public Stack<PlugInProtocoll> stack = new Stack<>();
  ArrayList<SFL_PlugInLayer> layers = new ArrayList();



  /**
   * Searches from the bottom of the stack upward, so when an id appears twice the lowest screen
   * wins.
   */
  public View findID(String id) {
    for(int i=0;i<stack.size();i++) {
      View v = stack.get(i).findID(id);
      if( v!=null ) return v;
    }
    return null;
  }
  /**
   * Collects matches from the stack and then from the layers, in that order, into one list.
   */
  public ArrayList findClass(Class clss) {
    ArrayList array = new ArrayList();
    for(int i=0;i<stack.size();i++)
      stack.get(i).findClass(array, clss);

    for(int i=0;i<layers.size();i++)
      layers.get(i).findClass(array, clss);
    return array;
  }

  public void showAlert(String title, String msg) {
    alert(title, msg, true);
  }

  public void showGlobalActivity() {
    // Views may only be touched on the main thread. Calls from other threads are re-posted there,
    // and the same method runs again.
    if(Looper.getMainLooper().getThread()==Thread.currentThread()) {
      addContentView(globalActivityIndicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      globalActivityIndicator.setVisibility(View.VISIBLE);
    }
    else
      runOnUiThread(new Runnable(){ public void run(){ showGlobalActivity(); }});
  }

  public void hideGlobalActivity() {
    if(Looper.getMainLooper().getThread()==Thread.currentThread()) {
      globalActivityIndicator.setVisibility(View.INVISIBLE);
      globalActivityIndicator.removeFromSuperview();
    }
    else
      runOnUiThread(new Runnable(){ public void run(){ hideGlobalActivity(); }});
  }

  public void hideSoftKeyboard() {
    if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
    {
      InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }


  /**
   * Returns null for a null input. Also returns null when parsing fails, because the ParsePosition
   * form of parse does not throw.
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
   * Removes from the end so no index shifts during the loop.
   */
  public void removeAllLayers() {
    while(layers.size()>0)
      layers.remove(layers.size()-1).removeFromSuperview();
  }
  /**
   * Always keeps layers.get(0). The mode_ methods below reuse it as the root layer and expect it
   * to exist.
   */
  public void removeAllLayersExcept1() {
    while(layers.size()>=2)
      layers.remove(layers.size()-1).removeFromSuperview();
  }

  /**
   * Resets the root layer to league 0 with no team or match, then stores the mode and moves the
   * menu marker.
   */
  public void mode_superleague(Dictionary data) {
    hideMenu(null);
    removeAllLayersExcept1();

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
   * With no favorite team chosen (xid 0), the carousel is shown instead of switching to club mode.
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


  public void FirebaseTrack(String name) {
    System.out.println("FireBaseTrack: "+name);
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-"+name);
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "visit");
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }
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
   * All three markers are made visible first, so the alpha animation alone decides which one
   * shows. The selected marker fades to 1, the others to 0.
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
      // PlugInView.animationCount counts running animations. Every start must be matched by an
      // end.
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

    // Besides animating, this sets the current_ league and team fields that later pushLayer calls
    // read.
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

    // The reload is posted instead of called directly, so it runs after the current call chain has
    // finished.
    if(refresh) {
      final Runnable r = new Runnable() {
        public void run() {
          if(layers.size()>0)
            layers.get(0).reload();
        }
      };
      handler.postDelayed(r, 1);
    }
  }

  /**
   * Detaches the view first, so a view already attached elsewhere can be added as content again.
   */
  public void pushToStack( PlugInProtocoll top )
  {
    top.removeFromSuperview();
    super.addContentView((View)top, new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    stack.push( top );
  }
  public PlugInProtocoll popFromStack()
  {
    PlugInProtocoll v = stack.pop();
    v.removeFromSuperview();
    return v;
  }
  /**
   * Pop followed by push reads the top without removing it. An empty stack throws
   * EmptyStackException.
   */
  public PlugInProtocoll getTop()
  {
    PlugInProtocoll result = stack.pop();
    stack.push( result );
    return result;
  }

  /**
   * The new top starts one screen height (Dictionary.h) below and slides up to 0.
   */
  public void pushFromBottom(final PlugInProtocoll topush)
  {
    final PlugInProtocoll top = topush;
    pushToStack( topush );

    ArrayList listAnimators = new ArrayList();
    AnimatorSet animatorSet = new AnimatorSet();

    ((View)top).setTranslationY(Dictionary.h);

    listAnimators.add( ObjectAnimator.ofFloat(top, "translationY", 0) );

    animatorSet.playTogether( listAnimators );
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        PlugInView.animationCount++;
      }
      // The screen below stays visible during the slide and is set to GONE only once the new top
      // covers it.
      @Override public void onAnimationEnd(Animator animation) {
        ((View)top).clearAnimation();
        PlugInView.animationCount--;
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
   * The screen below is made visible again before the top is removed, so nothing blank shows in
   * between.
   */
  public void popDirect() {
    if( stack.size() > 1 ) {
      View view = (View)stack.get(stack.size()-2); view.setVisibility( View.VISIBLE );
    }
    popFromStack();
  }
  public void popAll() {
    while( stack.size()>0 ) {
      PlugInView v = (PlugInView)stack.get(stack.size()-1);
      v.removeFromSuperview();
      popFromStack();
    }
  }
  /**
   * Pops first and shows the screen below right away. The popped view then slides down to
   * Dictionary.h and is detached when the animation ends. An empty stack throws.
   */
  public void popToBottom() {
    final ArrayList listAnimators = new ArrayList();
    final PlugInProtocoll top = stack.pop();

    ((View)top).setTranslationY(Dictionary.h);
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


  public void showMatch(JSONObject json) {
    pushLayer(current_mode, current_league, current_team_xid, current_team_name, json.optInt("xid", 0), true);
  }
  public void showTeam(int team_xid, String team_name) {
    // Allows at most three layers. Further team taps are ignored.
    if(layers.size()>2) return;
    pushLayer(2, current_league, team_xid, team_name, 0, true);
  }
  public void showPlayer(long playerid) {
    PlugInView top = (PlugInView)PlugInView.getObject( this, (Dictionary)Dictionary.readCollection(this,"spieler_detail.plist"));
    pushFromBottom(top);

    SFL_PlugInSpielerDetail spielerdetail = (SFL_PlugInSpielerDetail)top.findID("SPIELER_DETAIL");
    spielerdetail.playerid = playerid;
    spielerdetail.onRefresh();
  }
  public void showCoach(long coachid) {
    PlugInView top = (PlugInView)PlugInView.getObject( this, (Dictionary)Dictionary.readCollection(this,"coach_detail.plist"));
    pushFromBottom(top);

    SFL_PlugInCoachDetail coachdetail = (SFL_PlugInCoachDetail)top.findID("COACH_DETAIL");
    coachdetail.coachid = coachid;
    coachdetail.onRefresh();
  }

  public JSONObject season;
  /**
   * Polls one league. When it finishes, gameTime schedules the other one. After league 1, league 0
   * is read again in 60 s. After league 0, league 1 is read after 1 ms. So both leagues refresh
   * about once a minute.
   */
  public void readMatchPlanLeague(final int league, boolean refresh) {
    GetDataParams mp = new GetDataParams() {
      public void progress(Integer procent) { }
      public void finished(String data, GetDataParams params) {
        try {
          if(data!=null) {
            final JSONObject json = new JSONObject(data);
            season = json.optJSONObject("season");

            for(int i=0; i<layers.size(); i++)
              fillSFL_PlugInLiveTicker(layers.get(i), season, (int)league);
          }
          else {
            // A failed request only shows an alert when params.silent is false. This request sets
            // silent to true, so failures stay quiet.
            if(!params.silent)
              instance.alert("Connection Error", "please turn on internet", true);
          }
        } catch(Exception e) { e.printStackTrace(); }

        // Runs even after an exception or a null response, so polling continues after a failed
        // request.
        if(league==1) {
          gameTime(0);
        } else {
          gameTime(1);
        }
      }
      public void finishedInBackground(String data, GetDataParams params) { }
    };
    mp.silent = true;
    // The "fr/" path segment is added only when lng_url is exactly "fr/".
    mp.url = "https://api.sportsfeed.example/" + (lng_url.compareTo("fr/") != 0 ? "" : "fr/") +
        "json/matchplanbox/hash/YOUR_API_HASH/leaguetype/"+league+"/";
    (new GetData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mp);
  }

  /**
   * A league of 0 is delayed by one minute, any other value by 1 ms.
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
   * Visits the plug-in itself first, then its navigation views and its child views, recursively.
   */
  public void fillSFL_PlugInLiveTicker(PlugInProtocoll p, JSONObject json, int league) {
    //first check the view itself
    if(p instanceof SFL_PlugInSpielUebersicht) {
      JSONObject jleague = json.optJSONObject("league");
      JSONArray jmatches = jleague.optJSONArray("matches");
      if(jmatches==null) return;
      SFL_PlugInSpielUebersicht uebersicht = (SFL_PlugInSpielUebersicht)p;
      // Refreshes only when a live match has the same xid as the shown match. The defaults -2 and
      // -1 differ, so a missing xid on either side never matches.
      if(uebersicht.match==null) return;

      for(int i=0; i<jmatches.length(); i++) {
        JSONObject jmatch = jmatches.optJSONObject(i);
        boolean livegame = jmatch.optBoolean("isLive", false);
        if (livegame) {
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
          JSONArray jmatches = jleague.optJSONArray("matches");
          // Only updates when the enclosing layer shows the league that was just fetched.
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



  public void showNews(int id, String title) {
    Dictionary d = (Dictionary)Dictionary.readCollection(this, "news_detail.plist");
    if(d!=null) {
      PlugInView start = (PlugInView) findID("start");
      PlugInView newsdetail = (PlugInView) PlugInView.getObject(this, d);
      pushFromBottom(newsdetail);



      // The header follows the topmost layer, not the root layer.
      SFL_PlugInLayer layer = layers.get(layers.size() - 1);

      PlugInView header = (PlugInView) newsdetail.findID("header");
      PlugInView club_icon = (PlugInView) newsdetail.findID("club_icon");
      PlugInLabel club_name = (PlugInLabel) newsdetail.findID("club_name");
      club_icon.setAlpha(0);
      club_name.setAlpha(0);
      // Modes 0 and 1 use a league header image. Any other mode shows the team icon and name
      // instead.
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
        // The name is sized to its text before its width is used for centring.
        club_name.sizeToFit();
        //zentrieren
        int w = newsdetail.pip_frame().width();
        int pos = w / 2 - (club_icon.pip_frame().width() + club_name.pip_frame().width() + 5) / 2;
        club_icon.pip_setFrameWH(pos, club_icon.pip_frame().top, club_icon.pip_frame().width(), club_icon.pip_frame().height());
        club_name.pip_setFrameWH(pos + 5 + club_icon.pip_frame().width(), club_name.pip_frame().top, club_name.pip_frame().width(), club_name.pip_frame().height());
      }

      SFL_PlugInNewsDetail sfl = (SFL_PlugInNewsDetail) newsdetail.findID("NEWS_DETAIL");
      sfl.news_id = id;
      sfl.title = title;
      sfl.getData();
    }
  }
  public void showVideo(String node) {
    Intent intent = new Intent(this, VideoActivity.class);
    intent.putExtra("url", node);
    MainActivity.this.startActivity(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    // Landscape runs fullscreen. Any other orientation clears the flag.
    if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE)
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Only the topmost screen is told about the new orientation. With an empty stack, only the
    // fullscreen flag changes.
    int orientation = configuration.orientation;
    if(stack.size()==0)
      return;
    stack.get(stack.size() - 1).orientationChanged(orientation);
  }


  public void notificationSettings()
  {
    Dictionary d = (Dictionary)Dictionary.readCollection(this, "notification_settings.plist");
    PlugInView v = (PlugInView)PlugInView.getObject( this, d.getDictionary("notification_start"));
    pushFromBottom( v );
    v.launch();
  }
  public void languageSettings()
  {
    Dictionary d = (Dictionary)Dictionary.readCollection(this, "language_settings.plist");
    PlugInView v = (PlugInView)PlugInView.getObject( this, d.getDictionary("language_start"));
    pushFromBottom( v );
    v.launch();
  }



  public void generalCloseNoHideMenu(Dictionary data) {
    popToBottom();
  }
  public void generalClose(Dictionary data) {
    popToBottom();
  }

}
