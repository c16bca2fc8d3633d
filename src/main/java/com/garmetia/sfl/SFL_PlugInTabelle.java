/*
 * Shows a league standings table in a pull-to-refresh list, with a tab menu that switches between
 * the overall, home and away tables, a legend, a season statistics footer, an optional inline ad
 * row, an optional embedded web widget row, and an advertising overlay that slides in at the
 * bottom. setDict builds the overlay and calls loadAd, which calls onRefresh to start the first
 * load. onRefresh chains two downloads: the team table first, then the statistics, and only then
 * calls makeTable(true) to fill the row list and bind a new MyAdapter. The tab handlers change
 * mode, rebuild the rows in place, and animate the menu marker and legend. MyAdapter picks each
 * row's cell by identity against the marker objects, so those markers, rows, mode, teamtable,
 * factsoftheday and menu_view are state shared by every step.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmetia.plugins.Array;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInProtocoll;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInTabelle extends PlugInView implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Pull-to-refresh wrapper; its inner table field is the list that receives the adapter and is
     * scanned for visible cells, while the wrapper itself reports pulls and shows the spinner.
     */
    SFL_PlugInTable table;
    /**
     * Backing list for MyAdapter. Adapters here are always built on this same list, so makeTable
     * can clear and refill it and then only ask for a redraw. It mixes marker objects, team
     * JSONObjects, the inline ad object and the WebView.
     */
    ArrayList rows = new ArrayList();
    /**
     * The five plain Object instances below serve only as row markers: MyAdapter compares items
     * with == to choose a cell type, so each must stay a distinct instance and must never be
     * reassigned while an adapter is bound.
     */
    Object menu = new Object();
    Object header = new Object();
    Object legende = new Object();
    Object footer = new Object();
    Object spacer = new Object();
    /**
     * Chooses which teamtable array makeTable reads and which tab is drawn bold. It is reset to
     * MODE_DEFAULT whenever the statistics request completes.
     */
    int mode = MODE_DEFAULT; // default[0], home[1], guest[2]
    static final int MODE_DEFAULT = 0;
    static final int MODE_HOME = 1;
    static final int MODE_GUEST = 2;


    /**
     * Bottom overlay built from the "advertising" dictionary in setDict. loadAd and closeAd move
     * it in or out with translationY.
     */
    PlugInView advertising;

    /**
     * Parsed reply of the first request in onRefresh. makeTable reads season.league.teamtable from
     * it, so makeTable cannot run before a successful load.
     */
    JSONObject teamtable;
    /**
     * The season.league.statistics object from the second request. The footer cell reads its
     * counters from here, so it must be set before a footer is drawn.
     */
    JSONObject factsoftheday;

    /**
     * Name matched by findID, stored by setName.
     */
    String ID;
    /**
     * Last frame applied through a pip_setFrame variant. It is null until the first call, so
     * pip_frame returns null before then, and setDict needs it already set.
     */
    Rect frame;
    /**
     * Counter shared by all instances, starting at 100000, that uniqueViewId hands out and
     * advances.
     */
    static int uniqueId = 100000;
    public Dictionary dict;

    /**
     * The menu cell most recently bound by MyAdapter. The tab handlers animate this view and stop
     * early while it is still null.
     */
    PlugInView menu_view;
    /**
     * Opaque ARGB background for the row whose team xid equals the favourite team. All other rows
     * are white.
     */
    int favoritecolor = 0xffe3ebee;
    /**
     * Stays null when createAdView skips the widget. Every use checks for null, and makeTable
     * only adds it as a row when set.
     */
    WebView webad = null;

    /**
     * Creates the web widget first so webad is settled before any adapter can ask for it. Then it
     * sets up the list with no dividers, no scrollbars and a transparent selector, fills the
     * parent, and registers this view for pull-to-refresh. No data is loaded here; that starts
     * from setDict through loadAd.
     */
    public SFL_PlugInTabelle(Context context) {
        super(context);
        createAdView();


        table = new SFL_PlugInTable(context);
        table.table.setDividerHeight(0);
        table.table.setDivider(null);
        table.table.setVerticalScrollBarEnabled(false);
        table.table.setHorizontalScrollBarEnabled(false);
        table.table.setSelector(android.R.color.transparent);
        table.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        table.setOnRefreshListener(this);

        addView(table);

        table.table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                if (animationCount > 0)
                    return;
            }
        });
    }

    /**
     * Called from script in the widget page under the name MyApp after each page load. Such calls
     * arrive off the UI thread, so the layout change is posted to it. The CSS height is scaled by
     * display density, for example 250 at density 2.0 gives a 500 px tall row, and the width is
     * the full screen width. AbsListView params are used because webad is shown as a list row.
     */
    @JavascriptInterface
    public void resize(final float height) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webad.setLayoutParams(new AbsListView.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int)(height * (getResources().getDisplayMetrics().density))));
            }
        });
    }


    /**
     * Builds the widget only when activity.lng is not "fr". Otherwise webad stays null and
     * makeTable adds no widget row.
     */
    public void createAdView()
    {
        MainActivity activity = MainActivity.instance;

        if(activity.lng.compareTo("fr") != 0)
        {
            webad = new WebView(getContext());
            webad.setWebViewClient(new WebViewClient(){
                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                    return null;
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            // Script must be enabled for the MyApp bridge and the resize call below. The cache
            // mode uses a stored copy whenever one exists, even a stale one, and only goes to the
            // network otherwise.
            webad.getSettings().setJavaScriptEnabled(true);
            webad.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webad.clearView();
            // Exposes this object's @JavascriptInterface methods, here resize, to the page as
            // window.MyApp.
            webad.addJavascriptInterface(this, "MyApp");
            webad.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            webad.setWebChromeClient(new WebChromeClient());
            webad.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                    return null;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    browse.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.instance.startActivity(Intent.createChooser(browse, "Web"));

                    return true;
                }

                @Override

                public void onPageFinished(WebView view, String url) {

                    // let the page report its content height back to resize()
                    webad.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");

                    super.onPageFinished(view, url);

                }

            });

            // A league_for_webad value of 1 selects one widget page, and any other value selects
            // the other.
            switch (activity.league_for_webad) {
                case 1:
                    webad.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/widget-games-bcl.html");
                    break;

                default:
                    webad.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/widget-games-rsl.html");
                    break;
            }
        }
    }

    @Override
    public Dictionary getDict() {
        return dict;
    }

    @Override
    public void setDict(Dictionary d) {
        this.dict = d;

        advertising = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("advertising"));
        addView(advertising);
        advertising.pip_setFrameWH(0,pip_frame().height()-advertising.pip_frame().height(),advertising.pip_frame().width(),advertising.pip_frame().height());
        loadAd();
    }

    @Override
    public Rect pip_frame() {
        return frame;
    }

    public static int uniqueViewId()
    {
        return uniqueId++;
    }

    @Override
    public void pip_setFrame(Rect frame) {
        if(this.frame==null)
            this.frame = new Rect();

        this.frame.left = frame.left;
        this.frame.top = frame.top;
        this.frame.right = frame.right;
        this.frame.bottom = frame.bottom;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.frame.right - this.frame.left, this.frame.bottom - this.frame.top);
        layoutParams.leftMargin = this.frame.left;
        layoutParams.topMargin = this.frame.top;
        setLayoutParams(layoutParams);
    }

    @Override
    public void pip_setFrame(int left, int top, int right, int bottom) {
        if(frame==null)
            this.frame = new Rect();

        frame.left = left;
        frame.top = top;
        frame.right = right;
        frame.bottom = bottom;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.frame.right - this.frame.left, this.frame.bottom - this.frame.top);
        layoutParams.leftMargin = this.frame.left;
        layoutParams.topMargin = this.frame.top;
        setLayoutParams(layoutParams);
    }

    @Override
    public void pip_setFrameWH(float x, float y, float width, float height) {
        if(frame==null)
            frame = new Rect();

        frame.left = (int)x;
        frame.top = (int)y;
        frame.right = (int)(x+width);
        frame.bottom = (int)(y+height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame.right - frame.left, frame.bottom - frame.top);
        layoutParams.leftMargin = frame.left;
        layoutParams.topMargin = frame.top;
        setLayoutParams(layoutParams);
    }

    public void loadAd()
    {
        PlugInAsyncImageView pic = (PlugInAsyncImageView)advertising.findID("pic");
        if(MainActivity.ad_TeamTableFooter!=null)
        {
            pic.loadImageFromURL(MainActivity.ad_TeamTableFooter.optString("image", ""));

            ArrayList<Animator> animatorSetList = new ArrayList<Animator>();
            // A single target value means the animation starts from the overlay's current
            // translationY.
            animatorSetList.add(ObjectAnimator.ofFloat(advertising, "translationY", new float[] {0}));


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorSetList);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // PlugInView.animationCount is shared: it goes up when an animation starts and
                    // down when it ends.
                    PlugInView.animationCount++;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearAnimation();
                    PlugInView.animationCount--;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            animatorSet.setDuration(2*PlugInView.animSpeed).start();
        }
        else {
            closeAd(null);
        }
        onRefresh();
    }

    public void closeAd(Dictionary parameters)
    {
        ArrayList<Animator> animatorSetList = new ArrayList<Animator>();
        animatorSetList.add(ObjectAnimator.ofFloat(advertising, "translationY", new float[] {advertising.pip_frame().height()}));


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorSetList);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();

                PlugInView.animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animatorSet.setDuration(2*PlugInView.animSpeed).start();
    }

    public void hitAd(Dictionary parameters)
    {
        if(MainActivity.ad_TeamTableFooter!=null)
        {
            String url = MainActivity.ad_TeamTableFooter.optString("link", "");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            MainActivity.instance.startActivity(i);
        }
    }

    public void makeTable(boolean create)
    {
        rows.clear();
        rows.add(menu);
        rows.add(header);

        JSONObject league = teamtable.optJSONObject("season").optJSONObject("league");

        JSONObject tabelle = league.optJSONObject("teamtable");
        JSONArray teams = tabelle.optJSONArray("default");
        // MODE_HOME reads "home" and MODE_GUEST reads "guest". Any other mode value keeps
        // "default".
        if(mode==MODE_HOME)
            teams = tabelle.optJSONArray("home");
        if(mode==MODE_GUEST)
            teams = tabelle.optJSONArray("guest");


        for(int i = 0; i< teams.length(); i++)
        {
            rows.add(teams.optJSONObject(i));
        }
        rows.add(legende);

        // Presence is tested on ad_TeamTableInline, but the row added is ad_TeamTable_object.
        // MyAdapter recognises the row by that object and reads its image from ad_TeamTableInline.
        if(MainActivity.ad_TeamTableInline!=null) {
            rows.add(MainActivity.ad_TeamTable_object);
        }

        rows.add(footer);

        rows.add(spacer);

        if(webad!=null) {
            rows.add(webad);
        }

        // true binds a new adapter after fresh data. false reuses the adapter already wrapping
        // rows and only triggers a redraw, which the tab handlers rely on to switch tables without
        // rebuilding cells.
        if(create)
            table.table.setAdapter(new MyAdapter(getContext(), rows));
        else
            table.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

        final GetDataParams params = new GetDataParams()
        {
            @Override
            public void progress(Integer i) {

            }

            @Override
            public void finished(final String result, final GetDataParams args) {
                // The spinner stops as soon as the first reply arrives, whether it succeeded or
                // not.
                table.setRefreshing(false);
                try {
                    if(result!=null)
                    {
                        // A reply that is not valid JSON throws here. The catch below only prints
                        // it, and the list keeps whatever it showed before.
                        teamtable = new JSONObject(result);

                        GetDataParams params = new GetDataParams()
                        {
                            @Override
                            public void progress(Integer i) {

                            }

                            @Override
                            public void finished(final String result, final GetDataParams args) {
                                // The mode is reset before the null check, so every statistics
                                // reply returns to the overall table. The new adapter then builds
                                // its menu with the first tab bold.
                                mode = MODE_DEFAULT;
                                try {
                                    if(result!=null)
                                    {
                                        JSONObject season = new JSONObject(result).optJSONObject("season");
                                        JSONObject league = season.optJSONObject("league");
                                        factsoftheday = league.optJSONObject("statistics");

                                        makeTable(true);
                                    }
                                    else {
                                        // This alert for the statistics request is shown
                                        // regardless of the silent flag. Only the first request's
                                        // failure checks args.silent.
                                        MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                                    }
                                }catch (Exception e) {e.printStackTrace();}
                                table.setRefreshing(false);
                            }

                            @Override
                            public void finishedInBackground(String param, GetDataParams args) {

                            }
                        };

                        MainActivity activity = MainActivity.instance;
                        String lng = "";
                        // The path gets a "fr/" prefix only when lng_url is exactly "fr/";
                        // otherwise there is none. The league segment comes from current_league.
                        if(activity.lng_url.compareTo("fr/")==0)
                            lng = "fr/";
                        params.url = "https://api.league.example/"+lng+"json/factsoftheday/hash/YOUR_API_HASH/leaguetype/"+activity.current_league+"/";
                        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

                    }
                    else {
                        // When the params' silent flag is set, a failed table request ends with no
                        // alert and only the spinner stops.
                        if(!args.silent)
                        {
                            MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                        }
                    }
                }catch (Exception e) {e.printStackTrace();}

            }

            @Override
            public void finishedInBackground(String param, GetDataParams args) {

            }
        };

        MainActivity activity = MainActivity.instance;
        String lng = "";
        if(activity.lng_url.compareTo("fr/")==0)
            lng = "fr/";
        // Same language and league rules as the statistics URL, but for the team table endpoint.
        params.url = "https://api.league.example/"+lng+"json/teamtable/hash/YOUR_API_HASH/leaguetype/"+activity.current_league+"/";
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public void default_table(Dictionary parameters)
    {
        mode = MODE_DEFAULT;
        makeTable(false);

        if(menu_view==null)
        {
            return;
        }

        SFL_PlugInLayer layer = MainActivity.instance.getParentSFLLayer(this);
        PlugInView tab = menu_view;
        ArrayList<Animator> animatorSetList = new ArrayList<Animator>();
        if(tab!=null)
        {
            PlugInLabel tab_default = (PlugInLabel)tab.findID("default");
            PlugInView tab_default_marker = (PlugInView)tab.findID("default_marker");
            PlugInLabel tab_home = (PlugInLabel)tab.findID("home");
            PlugInView tab_home_marker = (PlugInView)tab.findID("home_marker");
            PlugInLabel tab_guest = (PlugInLabel)tab.findID("guest");
            PlugInView tab_guest_marker = (PlugInView)tab.findID("guest_marker");
            PlugInView sliding_marker = (PlugInView)tab.findID("sliding_marker");

            PlugInFonts.setFont(tab_default, "gotham_bold_38");
            PlugInFonts.setFont(tab_home, "gotham_book_38");
            PlugInFonts.setFont(tab_guest, "gotham_book_38");

            // Only an end value is given for x, so the marker moves from wherever it is now.
            animatorSetList.add(ObjectAnimator.ofFloat(sliding_marker, "x", new float[] {tab_default_marker.pip_frame().left}));
            // The evaluator writes each interpolated width into the marker's layout params as a
            // side effect, so no update listener is needed. Going from 120 to 200 px, the marker
            // is 160 px wide at fraction 0.5.
            animatorSetList.add(ValueAnimator.ofObject(new SFL_PlugInTabelle.WidthEvaluator(sliding_marker), sliding_marker.getWidth(), tab_default_marker.pip_frame().width()));
        }

        PlugInView legend = null;
        // Searches the visible children from the bottom up and keeps the first "legende" cell
        // found; the web widget row is a WebView and is passed over. If the legend is scrolled off
        // screen, only the menu animates.
        for(int i = table.table.getChildCount()-1; i >= 0; i--) {
            if (legend==null) {
                View view = getView(i);
                if (view instanceof PlugInView && ((PlugInView) view).getName() != null && ((PlugInView) view).getName().compareTo("legende") == 0) {
                    legend = (PlugInView) view;
                }
            }
        }
        if(legend!=null)
        {
            // League 0 uses the yellow, cl, grey, el, red and ab items, and any other league uses
            // auf, aufbcl, abbcl and abbcltext. The barrage pair belongs to both, matching the
            // visibility rules in MyAdapter's legend cell.
            if(layer.league==0) {
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("yellow"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("cl"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("grey"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("el"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("red"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("ab"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("barrage"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("barragetext"), "alpha", new float[]{1}));
            }
            else
            {
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("auf"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("aufbcl"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("abbcl"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("abbcltext"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("barrage"), "alpha", new float[]{1}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("barragetext"), "alpha", new float[]{1}));
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorSetList);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();
                PlugInView.animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // Every collected animator runs together for twice animSpeed, wrapped by the shared
        // animationCount bookkeeping.
        animatorSet.setDuration(2*PlugInView.animSpeed).start();
    }

    private View getView(int position) {
        // Converts an adapter position to a child index, since the list numbers its children from
        // the first visible position. With position 5 first visible, position 7 is child 2.
        // getChildAt returns null for indexes outside the children.
        return table.table.getChildAt(position  - table.table.getFirstVisiblePosition());
    }

    public void home_table(Dictionary parameters)
    {
        mode = MODE_HOME;
        makeTable(false);

        if(menu_view==null)
        {
            return;
        }

        SFL_PlugInLayer layer = MainActivity.instance.getParentSFLLayer(this);
        PlugInView tab = menu_view;
        ArrayList<Animator> animatorSetList = new ArrayList<Animator>();
        if(tab!=null)
        {
            PlugInLabel tab_default = (PlugInLabel)tab.findID("default");
            PlugInView tab_default_marker = (PlugInView)tab.findID("default_marker");
            PlugInLabel tab_home = (PlugInLabel)tab.findID("home");
            PlugInView tab_home_marker = (PlugInView)tab.findID("home_marker");
            PlugInLabel tab_guest = (PlugInLabel)tab.findID("guest");
            PlugInView tab_guest_marker = (PlugInView)tab.findID("guest_marker");
            PlugInView sliding_marker = (PlugInView)tab.findID("sliding_marker");

            PlugInFonts.setFont(tab_default, "gotham_book_38");
            PlugInFonts.setFont(tab_home, "gotham_bold_38");
            PlugInFonts.setFont(tab_guest, "gotham_book_38");

            animatorSetList.add(ObjectAnimator.ofFloat(sliding_marker, "x", new float[] {tab_home_marker.pip_frame().left}));
            animatorSetList.add(ValueAnimator.ofObject(new SFL_PlugInTabelle.WidthEvaluator(sliding_marker), sliding_marker.getWidth(), tab_home_marker.pip_frame().width()));
        }

        PlugInView legend = null;
        for(int i = table.table.getChildCount()-1; i >= 0; i--) {
            if (legend==null) {
                View view = getView(i);
                if (view instanceof PlugInView && ((PlugInView) view).getName() != null && ((PlugInView) view).getName().compareTo("legende") == 0) {
                    legend = (PlugInView) view;
                }
            }
        }
        if(legend!=null)
        {
            if(layer.league==0) {
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("yellow"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("cl"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("grey"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("el"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("red"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("ab"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("barrage"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("barragetext"), "alpha", new float[]{0.2f}));
            }
            else
            {
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("auf"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("aufbcl"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("abbcl"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("abbcltext"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("barrage"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("barragetext"), "alpha", new float[]{0.2f}));
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorSetList);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();
                PlugInView.animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animatorSet.setDuration(2* PlugInView.animSpeed).start();
    }

    public void guest_table(Dictionary parameters)
    {
        mode = MODE_GUEST;
        makeTable(false);

        if(menu_view==null)
        {
            return;
        }
        SFL_PlugInLayer layer = MainActivity.instance.getParentSFLLayer(this);
        PlugInView tab = menu_view;
        ArrayList<Animator> animatorSetList = new ArrayList<Animator>();
        if(tab!=null)
        {
            PlugInLabel tab_default = (PlugInLabel)tab.findID("default");
            PlugInView tab_default_marker = (PlugInView)tab.findID("default_marker");
            PlugInLabel tab_home = (PlugInLabel)tab.findID("home");
            PlugInView tab_home_marker = (PlugInView)tab.findID("home_marker");
            PlugInLabel tab_guest = (PlugInLabel)tab.findID("guest");
            PlugInView tab_guest_marker = (PlugInView)tab.findID("guest_marker");
            PlugInView sliding_marker = (PlugInView)tab.findID("sliding_marker");

            PlugInFonts.setFont(tab_default, "gotham_book_38");
            PlugInFonts.setFont(tab_home, "gotham_book_38");
            PlugInFonts.setFont(tab_guest, "gotham_bold_38");

            animatorSetList.add(ObjectAnimator.ofFloat(sliding_marker, "x", new float[] {tab_guest_marker.pip_frame().left}));
            animatorSetList.add(ValueAnimator.ofObject(new SFL_PlugInTabelle.WidthEvaluator(sliding_marker), sliding_marker.getWidth(), tab_guest_marker.pip_frame().width()));
        }

        PlugInView legend = null;
        for(int i = table.table.getChildCount()-1; i >= 0; i--) {
            if (legend==null) {
                View view = getView(i);
                if (view instanceof PlugInView && ((PlugInView) view).getName() != null && ((PlugInView) view).getName().compareTo("legende") == 0) {
                    legend = (PlugInView) view;
                }
            }
        }
        if(legend!=null)
        {
            if(layer.league==0) {
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("yellow"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("cl"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("grey"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("el"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("red"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("ab"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("barrage"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("barragetext"), "alpha", new float[]{0.2f}));
            }
            else
            {
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("auf"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("aufbcl"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("abbcl"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("abbcltext"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInView) legend.findID("barrage"), "alpha", new float[]{0.2f}));
                animatorSetList.add(ObjectAnimator.ofFloat((PlugInLabel) legend.findID("barragetext"), "alpha", new float[]{0.2f}));
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorSetList);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();
                PlugInView.animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animatorSet.setDuration(2* PlugInView.animSpeed).start();
    }

    @Override
    public void reload() {
        rows.clear();
        table.table.setAdapter(new MyAdapter(getContext(), rows));
        table.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void orientationChanged(final int newOrientation) {

    }

    @Override
    public void launch() {

    }

    @Override
    public View findID(final String name)
    {
        String ID = getName();
        if(ID!=null && ID.compareTo(name)==0)
            return this;

        for(int i=0; i<getChildCount(); i++)
        {
            View view = getChildAt(i);
            if(view instanceof PlugInProtocoll)
            {
                View result = ((PlugInProtocoll)view).findID(name);
                if(result!=null)
                    return result;
            }
        }

        ViewGroup liste = table;

        for(int i=0; i<liste.getChildCount(); i++)
        {
            View v = liste.getChildAt(i);
            if(v instanceof PlugInProtocoll)
            {
                View result = ((PlugInProtocoll)v).findID(name);
                if(result!=null)
                    return  result;
            }
        }
        return null;
    }

    @Override
    public  void findClass(final ArrayList result,final  Class theClass)
    {
        if(this.getClass()==theClass)
            result.add(this);

        for(int i=0; i<table.getChildCount(); i++)
        {
            View v = table.getChildAt(i);
            if(v instanceof PlugInProtocoll)
                 ((PlugInProtocoll)v).findClass(result, theClass);
        }

    }

    @Override
    public void setClickableForAllChildren(final boolean clickable)
    {

    }

    @Override
    public void setUserInteractionEnabled(final boolean interactionEnabled)
    {

    }

    @Override
    public void setOnTouch(final Array touch)
    {

    }

    /**
     * Interpolates like IntEvaluator and also applies the result as the target view's layout
     * width. The view must already have layout params.
     */
    public class WidthEvaluator extends IntEvaluator {
        private View v;

        public WidthEvaluator(View v) {
            this.v = v;
        }

        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            final int result = super.evaluate(fraction, startValue, endValue);
            final ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = result;
            v.setLayoutParams(lp);
            return result;
        }
    }

    public class MyAdapter extends ArrayAdapter<Object>
    {
        public MyAdapter(final Context context,final  ArrayList objects) {
            super(context, -1, objects);
        }

        @Override
        public int getItemViewType(final int position)
        {
            Object item = getItem(position);
            if (item == menu)
            {
                return 0;
            }
            else if (item == header)
            {
                return 1;
            }
            else if (item == footer)
            {
                return 2;
            }
            else if (item == legende)
            {
                return 3;
            }
            else if (item == MainActivity.ad_TeamTable_object)
            {
                return 4;
            }
            else if (item == spacer)
            {
                return 5;
            }
            else if(webad!=null && item==webad)
            {
                return 6;
            }
            else
            {
                return 7; // 0..7
            }
        }

        @Override
        public int getViewTypeCount()
        {
            return 8;
        }

        @Override
        public View getView(final int position,final View convertView,final ViewGroup parent)
        {
            final Object item = getItem(position);


            // The widget is returned as itself, whatever convertView holds. It is first detached
            // if this view is its parent, because a view can have only one parent at a time.
            if(webad!=null && item==webad)
            {
                if(webad.getParent()==SFL_PlugInTabelle.this) {
                    ((ViewGroup) webad.getParent()).removeView(webad);
                }
                return webad;
            } else if (item==spacer) {
                // Blank full-width cell, idp(150) tall, giving space below the footer. It is built
                // once and reused as is.
                PlugInView cell = (PlugInView) convertView;
                if (cell == null) {
                    cell = new PlugInView(getContext());
                    cell.pip_setFrameWH(0, 0, Dictionary.w, Dictionary.idp(150));
                }
                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));
                return cell;
            } else if (item==MainActivity.ad_TeamTable_object) {
                // Each bind points the cell at the inline ad data and reloads its image. This
                // relies on ad_TeamTableInline being non-null, which makeTable checked when it
                // added this row.
                SFL_AdvertisingCell adCell = (SFL_AdvertisingCell) convertView;
                if (adCell == null) {
                    adCell = new SFL_AdvertisingCell(getContext());
                }
                adCell.ad = MainActivity.ad_TeamTableInline;
                adCell.pic.loadImageFromURL(MainActivity.ad_TeamTableInline.optString("image",""));
                adCell.setLayoutParams(new AbsListView.LayoutParams(adCell.pip_frame().width(), adCell.pip_frame().height()));
                return adCell;
            } else if (item==menu) {
                PlugInView cell = (PlugInView) convertView;
                // The menu is inflated and laid out only when no recycled cell exists. Tabs are
                // centred at one quarter, one half and three quarters of this view's width: at
                // 1080 px with 200 px labels, their lefts are 170, 440 and 710. Each label gets
                // idp(20) of extra height, and each marker is sized to its label and hidden.
                if (cell == null) {
                    PlugInView tab = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("menu"));
                    cell = tab;

                    PlugInFonts.getInstance();

                    PlugInLabel tab_default = (PlugInLabel)tab.findID("default");
                    PlugInView tab_default_marker = (PlugInView)tab.findID("default_marker");
                    PlugInLabel tab_home = (PlugInLabel)tab.findID("home");
                    PlugInView tab_home_marker = (PlugInView)tab.findID("home_marker");
                    PlugInLabel tab_guest = (PlugInLabel)tab.findID("guest");
                    PlugInView tab_guest_marker = (PlugInView)tab.findID("guest_marker");
                    PlugInView sliding_marker = (PlugInView)tab.findID("sliding_marker");

                    // measure all tabs in the bold font so the layout does not jump when switching
                    PlugInFonts.setFont(tab_default, "gotham_bold_38");
                    PlugInFonts.setFont(tab_home, "gotham_bold_38");
                    PlugInFonts.setFont(tab_guest, "gotham_bold_38");

                    tab_default.sizeToFit();
                    tab_default.pip_setFrameWH(getWidth()/4-tab_default.pip_frame().width()/2, tab_default.pip_frame().top, tab_default.pip_frame().width(), tab_default.pip_frame().height()+Dictionary.idp(20));
                    tab_default_marker.pip_setFrameWH(getWidth()/4-tab_default.pip_frame().width()/2, tab_default_marker.pip_frame().top, tab_default.pip_frame().width(), tab_default_marker.pip_frame().height());
                    tab_default_marker.setAlpha(0.0f);

                    tab_home.sizeToFit();
                    tab_home.pip_setFrameWH(getWidth()/2-tab_home.pip_frame().width()/2, tab_home.pip_frame().top, tab_home.pip_frame().width(), tab_home.pip_frame().height()+Dictionary.idp(20));
                    tab_home_marker.pip_setFrameWH(getWidth()/2-tab_home.pip_frame().width()/2, tab_home_marker.pip_frame().top, tab_home.pip_frame().width(), tab_home_marker.pip_frame().height());
                    tab_home_marker.setAlpha(0.0f);

                    tab_guest.sizeToFit();
                    tab_guest.pip_setFrameWH(3*getWidth()/4-tab_guest.pip_frame().width()/2, tab_guest.pip_frame().top, tab_guest.pip_frame().width(), tab_guest.pip_frame().height()+Dictionary.idp(20));
                    tab_guest_marker.pip_setFrameWH(3*getWidth()/4-tab_guest.pip_frame().width()/2, tab_guest_marker.pip_frame().top, tab_guest.pip_frame().width(), tab_guest_marker.pip_frame().height());
                    tab_guest_marker.setAlpha(0.0f);

                    // After measuring, only the tab for the current mode stays bold.
                    PlugInFonts.setFont(tab_default, mode==MODE_DEFAULT?"gotham_bold_38":"gotham_book_38");
                    PlugInFonts.setFont(tab_home, mode==MODE_HOME?"gotham_bold_38":"gotham_book_38");
                    PlugInFonts.setFont(tab_guest, mode==MODE_GUEST?"gotham_bold_38":"gotham_book_38");

                    // The visible sliding marker starts on the default marker's frame and is moved
                    // to the home or guest marker when mode selects one.
                    sliding_marker.pip_setFrame(tab_default_marker.pip_frame());
                    if(mode==MODE_HOME)
                        sliding_marker.pip_setFrame(tab_home_marker.pip_frame());
                    if(mode==MODE_GUEST)
                        sliding_marker.pip_setFrame(tab_guest_marker.pip_frame());
                }

                // Stored on every bind, recycled or new, so the tab handlers always animate the
                // menu cell being shown.
                menu_view = cell;
                cell.setClickableForAllChildren(true);
                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(),cell.pip_frame().height()));
                return cell;
            }
            else if (item==header)
            {
                PlugInView cell = (PlugInView) convertView;
                // The header has no per-row data, so it is inflated only once and reused as is.
                if (cell == null)
                    cell =(PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("header"));
                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(),cell.pip_frame().height()));
                return cell;
            }
            else if (item==legende)
            {
                PlugInView cell = (PlugInView) convertView;
                if (cell == null) {
                    cell = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("legende"));

                }
                // Visibility is set on every bind, so a recycled legend always follows the current
                // layer's league. The barrage pair is always shown. The alpha set by the tab
                // animations is not reset here.
                SFL_PlugInLayer layer = MainActivity.instance.getParentSFLLayer(SFL_PlugInTabelle.this);
                ((PlugInView) cell.findID("yellow")).setVisibility(layer.league==0?VISIBLE:INVISIBLE);
                ((PlugInLabel) cell.findID("cl")).setVisibility(layer.league==0?VISIBLE:INVISIBLE);
                ((PlugInView) cell.findID("grey")).setVisibility(layer.league==0?VISIBLE:INVISIBLE);
                ((PlugInLabel) cell.findID("el")).setVisibility(layer.league==0?VISIBLE:INVISIBLE);
                ((PlugInView) cell.findID("red")).setVisibility(layer.league==0?VISIBLE:INVISIBLE);
                ((PlugInLabel) cell.findID("ab")).setVisibility(layer.league==0?VISIBLE:INVISIBLE);
                ((PlugInView) cell.findID("auf")).setVisibility(layer.league==1?VISIBLE:INVISIBLE);
                ((PlugInLabel) cell.findID("aufbcl")).setVisibility(layer.league==1?VISIBLE:INVISIBLE);
                ((PlugInView) cell.findID("abbcl")).setVisibility(layer.league==1?VISIBLE:INVISIBLE);
                ((PlugInLabel) cell.findID("abbcltext")).setVisibility(layer.league==1?VISIBLE:INVISIBLE);
                ((PlugInView) cell.findID("barrage")).setVisibility(View.VISIBLE);
                ((PlugInLabel) cell.findID("barragetext")).setVisibility(View.VISIBLE);


                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(),cell.pip_frame().height()));
                return cell;
            }
            else if (item==footer)
            {
                PlugInView cell = (PlugInView) convertView;
                if (cell == null)
                    cell = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("footer"));

                // The counters come from factsoftheday through optInt, which gives 0 for a missing
                // key. All three mode branches show the same playedGames value.
                PlugInLabel spiele_wert = (PlugInLabel) cell.findID("spiele_wert");

                if(mode==MODE_HOME) {
                    spiele_wert._setText(""+factsoftheday.optInt("playedGames"));
                }
                else if(mode==MODE_GUEST) {
                    spiele_wert._setText(""+factsoftheday.optInt("playedGames"));
                }
                else {
                    spiele_wert._setText(""+factsoftheday.optInt("playedGames"));
                }
                PlugInLabel tore_wert = (PlugInLabel) cell.findID("tore_wert");
                tore_wert._setText(""+factsoftheday.optInt("goals"));

                PlugInLabel zuschauer_wert = (PlugInLabel) cell.findID("zuschauer_wert");
                // Formatted with the default locale's grouping, for example 12345 becomes "12,345"
                // under an English locale.
                zuschauer_wert._setText(""+NumberFormat.getIntegerInstance().format(factsoftheday.optInt("spectators")));

                PlugInLabel gelbe = (PlugInLabel) cell.findID("gelbe");
                gelbe._setText(""+factsoftheday.optInt("yellowCards"));

                PlugInLabel rote = (PlugInLabel) cell.findID("rote");
                rote._setText(""+factsoftheday.optInt("redCards"));


                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(),cell.pip_frame().height()));
                return cell;
            }
            else
            {
                PlugInView cell = (PlugInView) convertView;
                if (cell == null)
                    cell = (PlugInView) PlugInView.getObject(getContext(),getDict().getDictionary("tabelle"));

                // Each team row holds "team", "statistics" and "info" objects. info may be absent,
                // which every marker check below allows for.
                JSONObject liste_team = (JSONObject) item;

                JSONObject team = liste_team.optJSONObject("team");
                JSONObject statistics = liste_team.optJSONObject("statistics");
                JSONObject info = liste_team.optJSONObject("info");

                PlugInView container = (PlugInView) cell.findID("container");

                PlugInLabel rank = (PlugInLabel) cell.findID("rank");
                rank._setText(statistics.optString("rank"));

                PlugInView logo = (PlugInView) cell.findID("logo");
                int xid = team.optInt("xid");
                logo.setBackgroundDrawable(PlugInView.getImage(getContext(), xid+"_124x100"+"@2x.png"));

                PlugInLabel team_name = (PlugInLabel) cell.findID("team");
                team_name._setText(team.optString("name"));

                PlugInLabel matches = (PlugInLabel) cell.findID("matches");
                matches._setText(statistics.optString("playedGames"));

                PlugInLabel goals = (PlugInLabel) cell.findID("goals");
                // Goals are shown as scored:conceded, for example 50 and 30 give "50:30".
                goals._setText(statistics.optString("goalsShot")+":"+statistics.optString("goalsObtained"));

                PlugInLabel pm = (PlugInLabel) cell.findID("pm");
                pm._setText(statistics.optString("goalDifference"));

                PlugInLabel points = (PlugInLabel) cell.findID("point");
                points._setText(statistics.optString("points"));

                PlugInView grey = (PlugInView) cell.findID("grey");
                // Every marker is hidden before being shown conditionally, because a recycled cell
                // still carries the previous team's state.
                grey.setVisibility(View.INVISIBLE);
                if(info!=null && info.optBoolean("europeLeague", false)==true)
                {
                    grey.setVisibility(View.VISIBLE);
                }

                PlugInView yellow = (PlugInView) cell.findID("yellow");
                yellow.setVisibility(View.INVISIBLE);
                // The yellow marker shows when either championsLeague or climber is true.
                if(info!=null && info.optBoolean("championsLeague", false)==true)
                {
                    yellow.setVisibility(View.VISIBLE);
                }
                if(info!=null && info.optBoolean("climber", false)==true)
                {
                    yellow.setVisibility(View.VISIBLE);
                }

                PlugInView barrage = (PlugInView) cell.findID("barrage");
                barrage.setVisibility(View.INVISIBLE);
                if(info!=null && info.optBoolean("barrage", false)==true)
                {
                    barrage.setVisibility(View.VISIBLE);
                }

                PlugInView red = (PlugInView) cell.findID("red");
                red.setVisibility(View.INVISIBLE);
                if(info!=null && info.optBoolean("relegated", false)==true)
                {
                    red.setVisibility(View.VISIBLE);
                }

                PlugInView light_separator = (PlugInView) cell.findID("light_separator");
                PlugInView dark_separator = (PlugInView) cell.findID("dark_separator");
                // separatorAfter equal to 1 draws the dark separator under this row. Any other
                // value, or no info, draws the light one.
                if(info!=null && info.optInt("separatorAfter", 0)==1)
                {
                    light_separator.setVisibility(View.INVISIBLE);
                    dark_separator.setVisibility(View.VISIBLE);
                }
                else
                {
                    light_separator.setVisibility(View.VISIBLE);
                    dark_separator.setVisibility(View.INVISIBLE);
                }

                // The favourite team's row gets favoritecolor. This is reset to white on every
                // other bind, so recycling cannot carry the highlight to another team.
                if(xid!=MainActivity.instance.favorite_team_xid)
                    container.setBackgroundColor(Color.WHITE);
                else
                    container.setBackgroundColor(favoritecolor);


                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(),cell.pip_frame().height()));
                return cell;
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void afterInit() {

    }

    @Override
    public void setName(String name) {
        ID = name;
    }

    @Override
    public String getName() {
        return ID;
    }

    @Override
    public void removeFromSuperview() {
        if(getParent()!=null)
            ((ViewGroup)getParent()).removeView(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
