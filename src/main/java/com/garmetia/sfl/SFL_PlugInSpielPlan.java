/*
 * Shows one round of a league match plan as a scrolling list, with a footer banner and an optional
 * web widget at the end. Setting the dictionary builds the banner, and loadAd then calls reload,
 * which empties the list and starts onRefresh. When the download finishes, the reply is stored in
 * matchdays and aktuellerSpieltag, and makeTable builds the rows list. The rows list holds marker
 * objects, game JSON objects and the widget view, and MyAdapter turns each into a row view by
 * identity or type. Choosing a round in the selector calls changed, which rebuilds from the stored
 * data, and updateLive swaps in newer game objects by xid and redraws visible live rows.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for the live ticker (pressed), for the round selector (changed) and for
 * pull-to-refresh on the table (onRefresh).
 */
public class SFL_PlugInSpielPlan extends PlugInView implements SFL_PlugInLiveTickerTeamPressed,SFL_PlugInSpieltageChanged,SwipeRefreshLayout.OnRefreshListener
{
	SFL_PlugInTable table;
	/**
	 * List the adapter reads; the MyAdapter constructor and updateLive both replace it, so code
	 * that holds the old list sees stale rows.
	 */
	ArrayList rows=new ArrayList();
	/**
	 * Rounds keyed by their number as a string ("1", "2", …), each with a "matches" array; null
	 * until the first successful download.
	 */
	JSONObject matchdays;
	/**
	 * Marker objects compared by identity in the adapter; their content is never read, they only
	 * mark the live ticker row and the round selector row.
	 */
	Object liveObject=new Object();
	Object spieltagObject=new Object();
	SFL_PluginLiveTicker liveticker;
	SFL_PlugInSpieltage spieltage;
	PlugInView advertising;
	/**
	 * Round reported by the server as currentRound, or -1 when the reply lacks it.
	 */
	int aktuellerSpieltag;
	/**
	 * -1 means nothing chosen yet; makeTable then adopts aktuellerSpieltag.
	 */
	int ausgewaehlterSpieltag=-1;
	/**
	 * Stays null when the language is "fr"; every use checks for null first, so no widget row is
	 * added then.
	 */
	WebView webad=null;
	public SFL_PlugInSpielPlan(Context context)
	{
		super(context);

		// The ticker is created once and reused as the only live row view; it reports taps back
		// through pressed.
		liveticker=new SFL_PluginLiveTicker(getContext());
		liveticker.spielverlaufdelegate=this;
		createAdView();

		table=new SFL_PlugInTable(context);
		table.setOnRefreshListener(this);
		addView(table);
		
		table.table.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			// Only game rows are JSONObjects, so taps on the ticker, selector, spacer or widget
			// rows open nothing.
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				// animationCount rises when a banner animation starts and falls when it ends, so
				// taps are ignored while the banner slides.
				if(animationCount>0)
					return;

				Object object=parent.getItemAtPosition(position);
				if(object instanceof JSONObject)
					MainActivity.instance.showMatch((JSONObject)object);
			}
		});
	}
	/**
	 * Called from the widget page's script through the "MyApp" bridge, which runs off the UI
	 * thread, so the layout change is posted to it. The page height is in CSS pixels and is scaled
	 * by density: 150 at density 2.0 gives a 300 px tall row, as wide as the screen.
	 */
	@JavascriptInterface
	public void resize(final float height) 
    {
		MainActivity.instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				webad.setLayoutParams(new AbsListView.LayoutParams(getResources().getDisplayMetrics().widthPixels,(int)(height*getResources().getDisplayMetrics().density)));		
		
			}
		});
		
    }
	
	
	/**
	 * Sets up the widget view only for languages other than "fr"; the page asks for its own height
	 * once loaded, and the row is sized from that.
	 */
	public void createAdView()
	{
		if(MainActivity.lng.compareTo("fr")!=0)
		{
			webad=new WebView(getContext());
			webad.getSettings().setJavaScriptEnabled(true);
			webad.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webad.clearView();
			webad.addJavascriptInterface(this, "MyApp");
			webad.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			webad.setWebChromeClient(new WebChromeClient());
			// Links tapped inside the widget open outside the app through a chooser; returning
			// true keeps the WebView on its own page.
			webad.setWebViewClient(new WebViewClient() 
		    {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) 
		        {
		        	Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	MainActivity.instance.startActivity(Intent.createChooser(i,"Web"));
		        	return true;
		        }
		        // Runs script in the loaded page that passes the body height to resize, so the row
		        // fits its content.
		        public void onPageFinished(WebView view, String url) 
		        {
		        		webad.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");				

		        	super.onPageFinished(view, url);
		        }
		        // Returning null lets the WebView fetch every request itself.
		        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		        	return null;
		        }
		    });
			// league_for_webad picks which of the two widget pages is loaded; any value other than
			// 1 loads the second.
			if(MainActivity.instance.league_for_webad==1)
			{
				webad.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/widget-games-bcl.html");
			}
			else
			{
				webad.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/widget-games-rsl.html");
			}
		}
		
	}
	
	/**
	 * The table fills this view, so it gets the same size at offset 0,0: a frame of
	 * (10,20)-(330,500) gives the table (0,0)-(320,480).
	 */
	public void pip_setFrame(Rect frame)
    {
        super.pip_setFrame(frame);
        
        table.pip_setFrame(new Rect(0,0,frame.width(),frame.height()));
    }
	public void pip_setFrame(int left,int top,int right,int bottom)
	{
		super.pip_setFrame(left,top,right,bottom);
	    
	    table.pip_setFrame(0,0,right-left,bottom-top);
	}
	/**
	 * In this variant the third and fourth arguments are width and height, so they pass to the
	 * table unchanged.
	 */
	public void pip_setFrameWH(int left,int top,int right,int bottom)
	{
		super.pip_setFrameWH(left,top,right,bottom);

		table.pip_setFrameWH(0,0,right,bottom);
	}

	@Override
	public void setDict(Dictionary dict)
	{
		super.setDict(dict);

		// The banner is built from the "advertising" sub-dictionary and pinned to the bottom edge:
		// in a 600 px tall view with a 60 px banner, its top is at 540.
		addView(advertising=(PlugInView)getObject(getContext(),getDict().getDictionary("advertising")));
		advertising.pip_setFrameWH(0,pip_frame().height()-advertising.pip_frame().height(),advertising.pip_frame().width(),advertising.pip_frame().height());
		// loadAd also ends in reload, so setting the dictionary starts the first download.
		loadAd();
	}
	
	/**
	 * When the global footer ad exists, its image is loaded and the banner slides back to its
	 * place; otherwise closeAd hides it. In both cases the match plan reloads.
	 */
	public void loadAd()
	{
		PlugInAsyncImageView ad=(PlugInAsyncImageView)advertising.findID("pic");
		//is set globally
		if(MainActivity.ad_LeagueMatchplanFooter!=null)
		{
			ad.loadImageFromURL(MainActivity.instance.ad_LeagueMatchplanFooter.optString("image",""));
	
			ArrayList<Animator> animations=new ArrayList<Animator>();
	
			// A translationY of 0 puts the banner back at its laid-out position, undoing the
			// offset set by closeAd.
			animations.add(ObjectAnimator.ofFloat(advertising,"translationY",0));
			AnimatorSet set=new AnimatorSet();
			set.playTogether(animations);
			set.addListener(new Animator.AnimatorListener()
			{
				public void onAnimationCancel(Animator animation)
				{
				}
				public void onAnimationEnd(Animator animation)
				{
	
					clearAnimation();
					// Pairs with the increment in onAnimationStart; the row click listener reads
					// this counter.
					animationCount--;
				}
				public void onAnimationRepeat(Animator animation)
				{
				}
				public void onAnimationStart(Animator animation)
				{
					animationCount++;
				}
			});
			set.setDuration(animSpeed*2).start();
		}
		else
		{
			closeAd(null);
		}
	
		reload();
	}
	
	/**
	 * Moves the banner down by its own height, so it sits just below the bottom edge and out of
	 * sight.
	 */
	public void closeAd(Dictionary sender)
	{
		ArrayList<Animator> animations=new ArrayList<Animator>();
	
		animations.add(ObjectAnimator.ofFloat(advertising,"translationY",advertising.pip_frame().height()));
		AnimatorSet set=new AnimatorSet();
		set.playTogether(animations);
		set.addListener(new Animator.AnimatorListener()
		{
			public void onAnimationCancel(Animator animation)
			{
			}
			public void onAnimationEnd(Animator animation)
			{
	
				clearAnimation();
				animationCount--;
			}
			public void onAnimationRepeat(Animator animation)
			{
			}
			public void onAnimationStart(Animator animation)
			{
				animationCount++;
			}
		});
		set.setDuration(animSpeed*2).start();
	}
	/**
	 * Opens the footer ad's "link" in an outside app; this does nothing when no footer ad is set.
	 */
	public void hitAd(Dictionary sender)
	{
		//is set globally
		if(MainActivity.ad_LeagueMatchplanFooter!=null)
		{
			String link=MainActivity.instance.ad_LeagueMatchplanFooter.optString("link","");
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(link));
		    MainActivity.instance.startActivity(i);
		}
	}

	/**
	 * Downloads the match plan; only finished does work. It expects season.league with
	 * currentRound and matchdays, stores them and rebuilds the list. A null result counts as a
	 * connection error and shows an alert unless the request is silent.
	 */
	public void onRefresh()
	{
                                          GetDataParams neu=new GetDataParams()
 		{
             public void progress(Integer progress)
   			{
    		}

 			public void finishedInBackground(String result,GetDataParams params)
 			{
            }
             
             public void finished(String result,GetDataParams params)
             {
               	try
              	{
       				if(result!=null)
       				{
    	            	JSONObject jsonobject=new JSONObject(result);
    	            	jsonobject=(JSONObject)jsonobject.get("season");
    	            	JSONObject league=(JSONObject)jsonobject.get("league");
 	                	
    	            	aktuellerSpieltag=league.optInt("currentRound",-1);
    	            	matchdays=league.optJSONObject("matchdays");
    	            	// The number of rounds is shared through MainActivity; updateLive uses it
    	            	// as the highest round key to walk.
    	            	MainActivity.instance.current_matchdays = matchdays.length();
    	            	makeTable();
	 	            }
          	        else if(!params.silent)
          	        	MainActivity.instance.showAlert("Connection Error","please turn on internet");

              	}
              	catch(Exception e)
              	{
              		e.printStackTrace();
              	}

	            table.setRefreshing(false);
            }
         };

         // A "fr/" path segment is added only when lng_url is exactly "fr/"; the league comes from
         // the enclosing SFL layer.
         neu.url="https://api.league.example/"+ ((MainActivity.lng_url.compareTo("fr/")==0)?"fr/":"") +"json/leaguematchplan/hash/YOUR_API_HASH/leaguetype/"+MainActivity.instance.getParentSFLLayer(this).league+"/";
  
         // The thread pool executor lets this download run alongside other AsyncTasks instead of
         // waiting behind them.
         new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,neu);
	}
	int oddcolor=0xffe3ebee;
	
	JSONObject favgame;
	Object spacer=new Object();
	/**
	 * Builds the rows in display order: the live row if the favorite team plays in this round, the
	 * round selector, the other games by kickoff, a spacer and, if present, the widget. Example
	 * with a favorite: [liveObject, spieltagObject, g1…gn, spacer, webad].
	 */
	public void makeTable()
	{
    	if(ausgewaehlterSpieltag==-1)
    		ausgewaehlterSpieltag=aktuellerSpieltag;

    	// Rounds below 1 are shown as round 1, so a reply without currentRound (-1) opens round 1.
    	int selected=ausgewaehlterSpieltag<1?1:ausgewaehlterSpieltag;
    	JSONObject day=matchdays.optJSONObject(""+selected);
        JSONArray matches=day.optJSONArray("matches");
        MainActivity.instance.current_matchdays = matchdays.length();

        rows.clear();
        favgame=null;
        
        // A favorite xid of 0 means none is set, so no live row is added.
        if(MainActivity.instance.favorite_team_xid!=0)
        {
            for(int j=0;j<MainActivity.instance.current_matchdays;j++)
			{
        		if(matches!=null)
        		{
			    	JSONObject game=matches.optJSONObject(j);
	            	
			    	if(game!=null)
			    	{
        			    JSONObject teams=game.optJSONObject("teams");
                    	JSONObject home=teams.optJSONObject("home");
                    	JSONObject guest=teams.optJSONObject("guest");
                    	
                    	if(home.optInt("xid",-1)==MainActivity.instance.favorite_team_xid||guest.optInt("xid",-1)==MainActivity.instance.favorite_team_xid)
                    	{
                    		rows.add(liveObject);
                    		favgame=game;
                    	}
			    	}
        		}
			}
        }

	    // The selector row always follows the live row, or comes first when there is none.
	    rows.add(spieltagObject);

	    // collect all games except the favorite one; a matchday without matches has none
	    ArrayList games=new ArrayList();
	    for(int i=0;matches!=null&&i<matches.length();i++)
	    {
	    	JSONObject game=matches.optJSONObject(i);
	    	// Compared by identity, so the favorite's game shows only in the live row and not
	    	// again in the list.
	    	if(game!=favgame)
	    		games.add(game);
	    }
	    	    
	    Collections.sort(games, new Comparator<JSONObject>()
	    {
	        public int compare(JSONObject o1,JSONObject o2)
	        {
	            // Sorts by kickoff, earliest first; a game with no kickoff counts as 0 and comes
	            // first.
	            return o1.optInt("kickoff",0)-o2.optInt("kickoff",0);
	        }
	    });

	    // add everything
	    for(int i=0;i<games.size();i++)
	    {
	    	JSONObject game=(JSONObject)games.get(i);
	    	rows.add(game);
	    }

	    // Blank 180 dp row added after the last game.
	    rows.add(spacer);
        
        if(webad!=null)
        	rows.add(webad);
        
        // A new adapter each time; its constructor makes this rows list the field it reads.
        table.table.setAdapter(new MyAdapter(getContext(),rows));

	}


	/**
	 * Opens the team page for xid by finding it as home or guest in the round that the selector's
	 * aktuellerSpieltag names; the first match wins and the name falls back to "-".
	 */
	public void showTeam(int xid)
	{
		JSONObject matchday=matchdays.optJSONObject(""+spieltage.aktuellerSpieltag);
		JSONArray matches=matchday.optJSONArray("matches");
		
		if(matches!=null)
		{
		    
            
            for(int j=0;j<matches.length();j++)
			{
            	JSONObject jsonobject=(JSONObject)matches.opt(j);
		    	JSONObject teams=jsonobject.optJSONObject("teams");
            	JSONObject home=teams.optJSONObject("home");
            	JSONObject guest=teams.optJSONObject("guest");
            	
            	if(home.optInt("xid",0)==xid)
            	{
            		MainActivity.instance.showTeam(home.optInt("xid",0),home.optString("name","-"));
            		break;
            	}
            	else if(guest.optInt("xid",0)==xid)
            	{
            		MainActivity.instance.showTeam(guest.optInt("xid",0),guest.optString("name","-"));
            		break;
            	}
			}
		}

	}
	
	/**
	 * Maps rows to five view types so the ListView only recycles a view into a row of the same
	 * kind, which keeps the convertView casts below valid.
	 */
	public class MyAdapter extends BaseAdapter
	{
        /**
         * The context is not used; the only effect is to point the outer rows field at the given
         * list.
         */
        public MyAdapter(Context context,ArrayList rows)
        {
        	SFL_PlugInSpielPlan.this.rows=rows;
        }
        
		public long getItemId(int position)
		{
			return position;
		}

		public Object getItem(int position)
		{
		    return rows.get(position);
		}
        
		@Override
        public int getViewTypeCount()
        {
        	return 5;
        }
        @Override
        public int getItemViewType(int position)
        {
        	// Order matters: the markers and the widget are checked by identity before everything
        	// else falls through to type 2, game rows.
        	Object o = getItem(position);
        	if(o==liveObject)
        		return 0;
        	else if(o==spieltagObject)
        		return 1;
        	else if(o==spacer)
        		return 3;
        	else if(webad!=null&&o==webad)
        		return 4;
        	else
        		return 2;
        }
        
        public int getCount()
		{
            return rows.size();
		}
		
		public View getView(final int position,View convertView,ViewGroup parent)
		{
			Object o = getItem(position);
			// The widget is a single view and a view can have only one parent, so it is taken out
			// of this view before the list adopts it.
			if(webad!=null&&o==webad)
			{
				ViewParent p = webad.getParent();
				if(p==SFL_PlugInSpielPlan.this)
					((ViewGroup)p).removeView(webad);
				return webad;
			}
			if(o==spacer)
			{
	        	PlugInView row=(PlugInView)convertView;
	        	if(row==null)
	        	{
	        		row=new PlugInView(getContext());
	        		row.pip_setFrameWH(0,0,Dictionary.w,Dictionary.idp(180));
	        	}
	               row.setLayoutParams(new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height()));
	              
	               return row;
			}
        	else if(o==liveObject)
        	{
        		// There is only one ticker instance, so a new live row always gets the shared
        		// liveticker and is rebound to the current favgame.
        		SFL_PluginLiveTicker row=(SFL_PluginLiveTicker)convertView;
        		
        		if(row==null)
        		{
        			row=liveticker;
        			row.setClickableForAllChildren(false);
        		}

        		row.setDictionary(favgame);
        		
              	row.setLayoutParams(new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height()));	                      
                
		        return row;
        	}
        	else if(o==spieltagObject)
        	{
        		PlugInView row=(PlugInView)convertView;
        		if(row==null)
        		{
        			// The selector is built from the "spieltage" sub-dictionary; on each bind it
        			// gets the current round and this view as its delegate, so a pick calls
        			// changed.
        			row=(PlugInView)getObject(getContext(),getDict().getDictionary("spieltage"));
        			row.setClickableForAllChildren(false);
        		}

        		spieltage=(SFL_PlugInSpieltage)row.findID("spieltage");
        		spieltage.aktuellerSpieltag=aktuellerSpieltag;
        		spieltage.changed=SFL_PlugInSpielPlan.this;
        		spieltage.adjustSpieltag(ausgewaehlterSpieltag,0);

	            row.setLayoutParams(new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height()));
		       return row;
        	}
        	else
        	{
                PlugInView row=(PlugInView)convertView;
                if(row==null)
                {
                	row=(PlugInView)getObject(getContext(),getDict().getDictionary("game"));
                	row.setClickableForAllChildren(false);
                }
                
                // Game JSON shape: teams.home and teams.guest, each with xid, names and a goals
                // object with total and forfeit.
                final JSONObject game=(JSONObject)o;
                final JSONObject teams=(JSONObject)game.opt("teams");
                final JSONObject home=(JSONObject)teams.opt("home");
                final JSONObject home_points=(JSONObject)home.opt("goals");
                final JSONObject guest=(JSONObject)teams.opt("guest");
                final JSONObject guest_points=(JSONObject)guest.opt("goals");

            	int status=game.optInt("status",-1);
            	int forfait=game.optInt("forfeitType",0);
            	boolean cancelled=game.optBoolean("isCanceled",false);

                PlugInView container=(PlugInView)row.findID("container");
                if((position-1)%2==0)
                	container.setBackgroundColor(Color.WHITE);
                else
                	container.setBackgroundColor(oddcolor);
                
                PlugInLabel date=(PlugInLabel)container.findID("date");
                date._setText(game.optString("kickoffDate",""));
                PlugInLabel score_home=(PlugInLabel)container.findID("score_home");
                PlugInLabel score_guest=(PlugInLabel)container.findID("score_guest");

                // Scores use goals.total, or goals.forfeit when forfeitType is above 0; a negative
                // or missing value shows "-". Example: forfeitType 1 with forfeit 5 and 0 shows
                // "5" and "0".
                int sh=home_points.optInt("total",-1);
                if(forfait>0)
                	sh=home_points.optInt("forfeit",-1);
                int sg=guest_points.optInt("total",-1);
                if(forfait>0)
                	sg=guest_points.optInt("forfeit",-1);
                
                score_home._setText(sh>=0?(""+sh):"-");
                score_guest._setText(sg>=0?(""+sg):"-");
                                
                PlugInLabel time=(PlugInLabel)container.findID("time");
                time._setText(game.optString("kickoffTime",""));
                	                
                PlugInView home_logo=(PlugInView)container.findID("home_logo");
         		final int homexid=home.optInt("xid");
	            home_logo.setBackgroundDrawable(PlugInView.getImage(getContext(),homexid+"_220x170@2x.png"));
	            home_logo.setTag(homexid);
	            home_logo.setOnClickListener(new OnClickListener()
	          	{
					public void onClick(View v)
					{
						showTeam(homexid);
					}
				});
                
                PlugInLabel home_name=(PlugInLabel)container.findID("home_text");
                home_name._setText(home.optString("shortName",""));
                
                PlugInView guest_logo=(PlugInView)container.findID("guest_logo");
         		final int guestxid=guest.optInt("xid");
	            guest_logo.setBackgroundDrawable(PlugInView.getImage(getContext(),guestxid+"_220x170@2x.png"));
	            guest_logo.setTag(guestxid);
	            guest_logo.setOnClickListener(new OnClickListener()
	          	{
					public void onClick(View v)
					{
						showTeam(guestxid);
					}
				});
	            PlugInLabel guest_name=(PlugInLabel)container.findID("guest_text");
                guest_name._setText(guest.optString("shortName"));
 	            

            	// Status 81 or 83, or a canceled game, blanks both scores even when totals exist.
            	if(status==81||status==83||cancelled)
                {
                	score_home._setText("-");
                	score_guest._setText("-");
                }

                // Rows are recycled, so the default color is set again before the red is applied;
                // otherwise a red time would carry over to a normal game.
                time.setTextColor(0xff3c4348);
                
            	// The texts have a priority: canceled first, then forfeit, then status 81/83
            	// ("verschoben") and 82 ("abgebrochen").
            	if(cancelled)
                {
	               	time._setText(translate("annulliert"));
	               	time.setTextColor(0xffc50404);
	            }
                else if(forfait>0)
                {
	               	time._setText(translate("forfait"));
                	time.setTextColor(0xffc50404);
	            }
                else if(status==81)
                {
                	time._setText(translate("verschoben"));                                        
                }
                else if(status==82)
                {
                	time._setText(translate("abgebrochen"));                                        
                }
                else if(status==83)
                {
                	time._setText(translate("verschoben"));                                        
                }
                time.accentcenter(time.originalrect);
            	
            	// The stripe parity depends on the live row. With no favorite, games start at
            	// position 1, which is odd and so white. With one, they start at position 2, which
            	// is even and so also white. Either way the first game is white and the colors
            	// then alternate.
            	if(favgame==null)
            	{
	                if(position%2==0)
	                	container.setBackgroundColor(oddcolor);
	                else
	                	container.setBackgroundColor(Color.WHITE);
            	}
            	else
            	{
            		if(position%2==1)
	                	container.setBackgroundColor(oddcolor);
	                else
	                	container.setBackgroundColor(Color.WHITE);
            	}
            	
            	PlugInLabel live_playing=(PlugInLabel)container.findID("live_playing");
            	PlugInLabel live_minute=(PlugInLabel)container.findID("live_minute");
            	
            	// Live games show the minute, as "67'" for currentMinute 67, in place of the
            	// kickoff time. The else branch restores the time because rows are recycled.
            	if(game.optBoolean("isLive",false))
            	{
            		live_minute.setText(game.optInt("currentMinute",0)+"'");
            		
            		time.setVisibility(View.INVISIBLE);
	            	
            		live_playing.setVisibility(View.VISIBLE);
            		live_minute.setVisibility(View.VISIBLE);
            		
            		PlugInLabel.center(live_playing,live_minute,pip_frame().width(),Dictionary.idp(5));
            	}
            	else
            	{
            		time.setVisibility(View.VISIBLE);
            		
            		live_playing.setVisibility(View.INVISIBLE);
            		live_minute.setVisibility(View.INVISIBLE);
            	}
            		
              	row.setLayoutParams(new AbsListView.LayoutParams(row.pip_frame().width(),row.pip_frame().height()));
                
                return row;
        	}
        }

		
		
    }
	
	/**
	 * Empties the list at once with a fresh empty adapter, shows the refresh spinner and starts a
	 * new download.
	 */
	public void reload()
	{
		super.reload();

		rows.clear();
		table.table.setAdapter(new MyAdapter(getContext(),rows));

		table.setRefreshing(true);
		onRefresh();
	}
	
	/**
	 * Called by the selector; rebuilds from the stored matchdays without a new download.
	 */
	public void changed(int selected)
	{
		ausgewaehlterSpieltag=selected;
		makeTable();
	}	
	/**
	 * Tap from the ticker on the favorite game: button 0 opens the home team, 1 the guest team and
	 * 2 the match. It relies on favgame being set, which holds whenever the live row exists.
	 */
	public void pressed(int team,int button)
	{
		if(button==0)
		{
    		JSONObject teams=favgame.optJSONObject("teams");
    		JSONObject home=teams.optJSONObject("home");
    		MainActivity.instance.showTeam(home.optInt("xid",0),home.optString("name","-"));
		}
		if(button==1)
		{
    		JSONObject teams=favgame.optJSONObject("teams");
    		JSONObject guest=teams.optJSONObject("guest");
    		MainActivity.instance.showTeam(guest.optInt("xid",0),guest.optString("name","-"));
		}
		else if(button==2)
		{
			MainActivity.instance.showMatch(favgame);
		}
		
		
	}
	
	
	/**
	 * Merges a live reply into the list: each game row whose xid matches a live match is replaced
	 * by it, both in rows and in every round of matchdays. A match for the favorite also updates
	 * favgame and the ticker. Non-game rows are copied as they are.
	 */
	public void updateLive(JSONObject live)
	{
		ArrayList newrows=new ArrayList();
		
		
		JSONObject league=live.optJSONObject("league");
		
		if(league!=null)
    	{
	        JSONArray newmatches = league.optJSONArray("matches");
	        
	        if(newmatches!=null)
	        {
	        	for(int r=0;r<rows.size();r++)
		        {
	        		Object row=rows.get(r);
	        		
	        		if(row instanceof JSONObject)
	        		{
	        			JSONObject oldmatch=(JSONObject)row;
	        			
	            		for(int i=0;i<newmatches.length();i++)
	                	{
	        	        	JSONObject match=newmatches.optJSONObject(i);
	        	        	
	        	        	// The defaults -1 and -2 differ, so two games that both lack an xid
	        	        	// never count as a match.
	        	        	if(favgame!=null&&match!=null&&favgame.optInt("xid",-1)==match.optInt("xid",-2))
	        	        	{
	        	        		favgame=match;
	        	            	liveticker.setDictionary(favgame);
	        	        		
		        	        	// Round keys run from "1" to current_matchdays, the same numbering
		        	        	// the server uses in matchdays.
		        	        	for(int j=1;j<=MainActivity.instance.current_matchdays;j++)
		        	        	{
		        	        		JSONObject jsonobject=matchdays.optJSONObject(""+j);
		        	        		// A round's array is copied with the matching game swapped in,
		        	        		// and only put back when a swap happened, so other rounds keep
		        	        		// their original arrays.
		        	        		JSONArray array=new JSONArray();
	
		        	        		JSONArray matches=jsonobject.optJSONArray("matches");
		        	        		if(matches!=null)
		        	        		{
		        	        			boolean stored=false;
		        	        			for(int l=0;l<matches.length();l++)
		        	        			{
		        	        				JSONObject daymatch=matches.optJSONObject(l);
		        	        				if(daymatch.optInt("xid",-1)==favgame.optInt("xid",-2))
		        	        				{
		        	        					array.put(favgame);
		        	        					stored=true;
		        	        				}
		        	        				else
		        	        					array.put(daymatch);
		        	        			}
	
		        	        			if(stored)
		        	        			{
			        	        			try
											{
												jsonobject.put("matches",array);
											}
											catch (JSONException e)
											{
												e.printStackTrace();
											}
		        	        			}
		        	        		}
		        	        	}
	
	        	        	}
	
	        	        	if(oldmatch.optInt("xid",-1)==match.optInt("xid",-2))
	        	        	{
	        	        		for(int j=1;j<=MainActivity.instance.current_matchdays;j++)
		        	        	{
		        	        		JSONObject jsonobject=matchdays.optJSONObject(""+j);
		        	        		JSONArray array=new JSONArray();
	
		        	        		JSONArray matches=jsonobject.optJSONArray("matches");
		        	        		if(matches!=null)
		        	        		{
		        	        			boolean stored=false;
		        	        			for(int l=0;l<matches.length();l++)
		        	        			{
		        	        				JSONObject daymatch=matches.optJSONObject(l);
		        	        				if(daymatch.optInt("xid",-1)==match.optInt("xid",-2))
		        	        				{
		        	        					array.put(match);
		        	        					stored=true;
		        	        				}
		        	        				else
		        	        					array.put(daymatch);
		        	        			}
	
		        	        			if(stored)
		        	        			{
			        	        			try
											{
												jsonobject.put("matches",array);
											}
											catch (JSONException e)
											{
												e.printStackTrace();
											}
		        	        			}
		        	        		}
		        	        	}
	
	
	        	        		// newrows then holds the new object, and it is also the one stored
	        	        		// in matchdays, so both stay in step.
	        	        		row=match;
	        	        	}
	                	}
	        		}
	        		
	            	newrows.add(row);
		        }
	        }
    	}

		// Only the field is replaced here. The adapter set in makeTable also reads the outer rows
		// field, so from now on it reads the new list. A reply without the league or its matches
		// leaves newrows empty, and the rows stay as they are.
		if(!newrows.isEmpty())
			rows=newrows;

		// redraw visible lines
		int first=table.table.getFirstVisiblePosition();
		// Only rows on screen are rebound; rows off screen pick up the new data when they are next
		// bound.
		int last=table.table.getLastVisiblePosition();
		
		for(int i=first;i<=last;i++)
		{
			Object o = rows.get(i);
			if(o instanceof JSONObject)
			{
				JSONObject row=(JSONObject)o;
				
				if(row.optBoolean("isLive"))
				{
					// The visible child for position i is at index i-first. getView rebinds that
					// existing view in place, so its return value is not needed, and only games
					// flagged isLive are refreshed.
					View v = table.table.getChildAt(i-first);
					table.table.getAdapter().getView(i, v, table);
				}
			}
		}
	}	
}
