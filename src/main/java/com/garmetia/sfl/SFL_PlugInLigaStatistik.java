/*
 * Fetches the current league's season statistics, then lists goal scorers and assist providers in
 * a scrollable table with a menu row on top. onRefresh downloads the data, and its callback stores
 * the season name and the statistics arrays before makeTable builds the flat rows list. Rows mixes
 * plain marker objects, compared by identity, with player JSONObjects, and MyAdapter turns each
 * one into its own view type. The click handler inserts up to five more players at computed
 * indexes, so it relies on the exact row order that makeTable lays out. An optional web view
 * resizes itself through a JavaScript bridge.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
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

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInLigaStatistik extends SFL_PlugInTable {
    /**
     * Backing list shared by MyAdapter and the click handler; positions in it are computed
     * arithmetically, so its order must stay menu, scorer header, scorers, optional more marker,
     * separator, assist header, assists, optional more marker.
     */
    ArrayList rows = new ArrayList();
    /**
     * Marker rows are bare Object instances whose contents never matter; adapter and click code
     * recognise them only by reference equality.
     */
    Object menu = new Object();
    Object torschuetzenliste = new Object();
    /**
     * Number of scorers currently inserted into rows; it also shifts every assist row's index and
     * rank.
     */
    int displayedtorschuetzen;
    Object moretorschuetzen = new Object();
    Object assistliste = new Object();
    int displayedassists;
    Object moreassists = new Object();
    Object separator = new Object();
    /**
     * Statistics object from the last successful response; the header rows read its updateTime.
     */
    JSONObject statistics;
    JSONArray assists;
    JSONArray goalscorers;
    float measuredHeight;
    /**
     * Stays null unless createAdView ran while the language was not "fr".
     */
    WebView webad = null;
    String seasonname = "";

    @JavascriptInterface
    public void resize(final float height) {
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                webad.setLayoutParams(new AbsListView.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int)(height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Creates the web view only for languages other than "fr", enables scripts and registers this
     * object as "MyApp" so the loaded page can call resize.
     */
    public void createAdView(){
        if(MainActivity.instance.lng.compareTo("fr") != 0) {
            webad = new WebView(getContext());
            webad.getSettings().setJavaScriptEnabled(true);
            webad.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webad.clearView();
            webad.addJavascriptInterface(this, "MyApp");
            webad.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            webad.setWebChromeClient(new WebChromeClient());
            webad.setWebViewClient(new WebViewClient() {

                // Every link the page follows opens outside the app through a chooser; returning
                // true keeps the web view itself from navigating.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Hier fangen wir das Laden von URLs ab und öffnen sie extern
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.instance.startActivity(Intent.createChooser(intent, "Web"));
                    return  true;
                }

                // Returning null lets the web view fetch every resource normally.
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                    return null;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Once the page has loaded, this script measures the body height and hands it
                    // to resize, so the view matches the content.
                    webad.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");

                    super.onPageFinished(view, url);
                }
            });
            // A league_for_webad value of 1 selects one widget page; every other value selects the
            // other.
            if (MainActivity.instance.league_for_webad == 1)
                webad.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/widget-games-bcl.html");
            else
                webad.loadUrl("https://www.league.example/fileadmin/templates/www.league.example/app/res/widget-games-rsl.html");

        }
    }
    public SFL_PlugInLigaStatistik(Context ctx) {
        super(ctx);
        table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks during a running view animation are ignored.
                if(PlugInView.animationCount > 0)
                    return;
                Object object = table.getItemAtPosition(position);
                // Inserts the next up to five scorers right after the last shown one; the index
                // adds 2 for the menu and scorer header, e.g. with 5 shown the next goes to index
                // 7, pushing the more marker down.
                if(object == moretorschuetzen){
                    int count = 5;
                    for(;displayedtorschuetzen < goalscorers.length(); ){
                        rows.add(displayedtorschuetzen + 2, goalscorers.optJSONObject(displayedtorschuetzen));
                        displayedtorschuetzen++;
                        if(--count == 0)
                            break;
                    }
                    // With all scorers shown, the more marker has been pushed to exactly
                    // displayedtorschuetzen + 2, so that index removes it.
                    if(displayedtorschuetzen >= goalscorers.length()){
                        rows.remove(displayedtorschuetzen + 2);
                    }
                    notifyDataSetChanged();
                    return;
                }
                if(object == moreassists){
                    int count = 5;
                    // Counts the scorer more marker, which still sits above the assists while
                    // scorers remain hidden.
                    int header = 0;
                    if(displayedtorschuetzen < goalscorers.length())
                        header = 1;
                    for(;displayedassists < assists.length(); ){
                        // Index is menu and scorer header (2), shown scorers, separator (1),
                        // scorer more marker (header), assist header (1) and shown assists; e.g.
                        // 10 scorers all shown and 5 assists gives 10+2+1+0+1+5 = 19, the current
                        // position of the assist more marker.
                        rows.add(displayedtorschuetzen + 2 + 1 + header + displayedassists + 1, assists.optJSONObject(displayedassists));
                        displayedassists++;
                        if(--count == 0)
                            break;
                    }
                    if(displayedassists >= assists.length()){
                        // The assist more marker is always the last row, so removing the final
                        // element drops it.
                        rows.remove(rows.size() - 1);
                    }
                    notifyDataSetChanged();
                    return;
                }
                // Every remaining clickable row is a player object; its xid opens the player view.
                if(object instanceof JSONObject) {
                    JSONObject player = (JSONObject) object;
                    MainActivity.instance.showPlayer(player.optInt("xid"));
                }
            }
        });
    }

    /**
     * Builds every row view itself, so the layout resource passed to the base class is -1; a
     * recycled view is reused only for the same view type from getItemViewType.
     */
    public class MyAdapter extends ArrayAdapter<Object> {

        public MyAdapter(Context context, ArrayList values) {
            super(context, -1, values);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Object object = getItem(position);

            if(object == menu) {
                PlugInView view = (PlugInView) convertView;
                if(view == null) {
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("menu"));
                    view.setClickableForAllChildren(false);
                }
                ((PlugInLabel) view.findID("saison")).setText(seasonname);
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                return view;
            }

            if(object == moretorschuetzen) {
                PlugInView view = (PlugInView) convertView;
                if(view == null) {
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("mehr"));
                    view.setClickableForAllChildren(false);
                }
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                return view;
            }
            if(object == moreassists) {
                PlugInView view = (PlugInView) convertView;
                if(view == null) {
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("mehr"));
                    view.setClickableForAllChildren(false);
                }
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                return view;
            }
            if(object == separator) {
                PlugInView view = (PlugInView) convertView;
                if (view == null) {
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("separator"));
                }
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                return view;
            }
            if(object == torschuetzenliste){
                PlugInView view = (PlugInView) convertView;
                if(view == null){
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("header"));
                }
                PlugInLabel type = (PlugInLabel)view.findID("type");
                PlugInLabel akt = (PlugInLabel)view.findID("aktualisiert");
                type._setText(translate("TORSCHÜTZEN"));
                // Falls back to the translated "n.A." when the response has no updateTime.
                akt._setText(translate("Letzte Aktualisierung: ") + statistics.optString("updateTime", translate("n.A.")));
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                return view;
            }
            if(object == assistliste){
                PlugInView view = (PlugInView) convertView;
                if(view == null){
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("header"));
                }
                PlugInLabel type = (PlugInLabel)view.findID("type");
                PlugInLabel akt = (PlugInLabel)view.findID("aktualisiert");
                type._setText(translate("ASSISTS"));
                akt._setText(translate("Letzte Aktualisierung: ") + statistics.optString("updateTime", translate("n.A.")));
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                return view;
            }
            // Everything that is not a marker is a player JSONObject.
            PlugInView view = (PlugInView)convertView;
            if(view == null){
                view = (PlugInView)PlugInView.getObject(getContext(), getDict().getDictionary("statistics"));
                view.setClickableForAllChildren(false);
            }

            JSONObject data = (JSONObject)object;
            PlugInLabel last = (PlugInLabel)view.findID("lastName");
            PlugInLabel first = (PlugInLabel)view.findID("firstName");
            PlugInLabel nick = (PlugInLabel)view.findID("nickName");
            last.setSingleLine();
            last.setEllipsize(TextUtils.TruncateAt.END);
            first.setSingleLine();
            first.setEllipsize(TextUtils.TruncateAt.END);
            nick.setSingleLine();
            nick.setEllipsize(TextUtils.TruncateAt.END);
            // A nickname first/last pair takes priority, then a single nickname on its own label,
            // then the real names; unused labels are hidden with INVISIBLE, so the layout keeps
            // their space.
            if(data.optString("nicknameFirstName","").length() > 0 || data.optString("nicknameLastName","").length() > 0) {
                last._setText(data.optString("nicknameLastName"));
                first._setText(data.optString("nicknameFirstName"));
                last.setVisibility(View.VISIBLE);
                first.setVisibility(View.VISIBLE);
                nick.setVisibility(View.INVISIBLE);
            }
            else{
                if(data.optString("nickname","").length() > 0) {
                    nick._setText(data.optString("nickname"));
                    nick.setLineSpacing(Dictionary.idp(55), 0f);
                    last.setVisibility(View.INVISIBLE);
                    first.setVisibility(View.INVISIBLE);
                    nick.setVisibility(View.VISIBLE);
                }
                else {
                    last._setText(data.optString("lastName", ""));
                    first._setText(data.optString("firstName", ""));
                    last.setVisibility(View.VISIBLE);
                    first.setVisibility(View.VISIBLE);
                    nick.setVisibility(View.INVISIBLE);
                }
            }
            PlugInLabel tore = (PlugInLabel)view.findID("tore");
            PlugInLabel tore_value = (PlugInLabel)view.findID("tore_value");
            PlugInLabel quote = (PlugInLabel)view.findID("quote");
            PlugInLabel quote_value = (PlugInLabel)view.findID("quote_value");
            PlugInLabel nr = (PlugInLabel)view.findID("nr");
            PlugInAsyncImageView player = (PlugInAsyncImageView)view.findID("player_image");
            String imgurl = data.optString("profilePicture", "");
            if(imgurl.length() > 0) {
                player.loadImageFromURL(imgurl);
            }
            else {
                // A recycled row drops the previous player's photo.
                player.imageDidLoad(null);
            }
            // This local shadows the statistics field; it holds the player's own numbers.
            JSONObject statistics = data.optJSONObject("statistics");
            // A row without an assists value is a goal scorer row, otherwise it is an assist row.
            if(statistics.optInt("assists",-1) == -1){
                // Only values above 1 get the plural label, so 0 and 1 both use the singular.
                if(statistics.optInt("goals",-1) > 1) {
                    tore._setText(translate("TORE"));
                }
                else {
                    tore._setText(translate("TOR"));
                }
                tore_value._setText("" + statistics.optInt("goals"));
                quote_value._setText("" + statistics.optDouble("goalRate"));
                // Rank is position minus 1 because menu and header precede the first scorer at
                // position 2, which shows 1.
                nr._setText("" + (position - 1));
            }
            else {
                // Rows above the first assist are menu, scorer header, shown scorers, separator
                // and assist header, plus the more marker if scorers are hidden; e.g. 10 scorers
                // and no marker puts the first assist at 14, and 14 - (10 + 3) gives rank 1.
                int offset = 3;
                if(displayedtorschuetzen < goalscorers.length()){
                    offset = 4;
                }
                if(statistics.optInt("assists",-1) > 1) {
                    tore._setText(translate("ASSISTS"));
                }
                else {
                    tore._setText(translate("ASSIST"));
                }
                tore_value._setText("" + statistics.optInt("assists"));
                quote_value._setText("" + statistics.optDouble("assistRate"));
                nr._setText("" + (position - (displayedtorschuetzen + offset)));
            }
            PlugInView logo = (PlugInView)view.findID("logo");
            JSONArray teams  = data.optJSONArray("teams");
            // Only the first team's logo is shown; a player without a team shows none.
            if(teams.optJSONObject(0) != null) {
                int xid = teams.optJSONObject(0).optInt("xid");
                logo.setBackgroundDrawable(PlugInView.getImage(getContext(), xid + "_124x100@2x.png"));
            }
            else
                logo.setBackgroundDrawable(null);
            view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));

            return view;
        }

        @Override
        public int getViewTypeCount(){
            // The count must exceed the largest type returned by getItemViewType, which is 7.
            return 8;
        }

        @Override
        public int getItemViewType(int position){
            Object object = getItem(position);
            if(object == menu)
                return 0;
            if(object == moretorschuetzen)
                return 1;
            if(object == moreassists)
                return 2;
            if(object == separator)
                return 3;
            if(object == torschuetzenliste)
                return 4;
            if(object == assistliste)
                return 5;
            // All player rows, scorers and assists alike, share one recyclable type.
            return 7;
        }
    }

    /**
     * Rebuilds rows from scratch and resets both counters; expects goalscorers and assists to be
     * set. E.g. 12 scorers give five rows plus the more marker, and 3 assists give three rows and
     * no marker.
     */
    public void makeTable(){
        rows.clear();
        rows.add(menu);

        rows.add(torschuetzenliste);
        displayedassists = displayedtorschuetzen = 0;
        int count = 5;
        for(; displayedtorschuetzen < goalscorers.length();){
            rows.add(goalscorers.optJSONObject(displayedtorschuetzen));
            displayedtorschuetzen++;
            if(--count == 0)
                break;
        }
        if(displayedtorschuetzen < goalscorers.length()) {
            rows.add(moretorschuetzen);
        }
        rows.add(separator);
        rows.add(assistliste);
        count = 5;
        for(; displayedassists < assists.length();){
            rows.add(assists.optJSONObject(displayedassists));
            displayedassists++;
            if(--count == 0)
                break;
        }
        if(displayedassists < assists.length()) {
            rows.add(moreassists);
        }

        // A new adapter is attached after each rebuild, so the table always shows the current rows
        // list.
        table.setAdapter(new MyAdapter(getContext(), rows));

    }

    @Override
    public void onRefresh(){
        // The finished callback parses the response and calls makeTable; a null response means the
        // download failed and shows an alert unless the request is silent.
        GetDataParams params = new GetDataParams() {
            @Override
            public void finished(String response, GetDataParams this_) {
                try {
                    if(response != null){
                        JSONObject result = new JSONObject(response);
                        JSONObject season = result.getJSONObject("season");
                        // The season name is stored before makeTable runs, because the menu row
                        // reads it.
                        seasonname = translate("SAISON") + " " + season.opt("name");
                        JSONObject league = season.getJSONObject("league");
                        statistics = league.optJSONObject("statistics");
                        assists = statistics.optJSONArray("assists");
                        goalscorers = statistics.optJSONArray("goalscorers");
                        makeTable();
                    }
                    else {
                        if(!this_.silent)
                            MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                    }
                }
                catch(Exception e){
                    // Any parse failure is only printed, and the table keeps its previous rows.
                    e.printStackTrace();
                }
                // Runs on every path, so the refresh indicator always stops.
                setRefreshing(false);
            }

            @Override
            public void progress(Integer percent) {

            }

            @Override
            public void finishedInBackground(String response, GetDataParams this_) {

            }
        };
        // The "fr/" path segment is added only when the language prefix is "fr/"; the league comes
        // from current_league.
        params.url = "https://api.league.example/" + (MainActivity.lng_url.compareTo("fr/") == 0 ? "fr/" : "")  + "json/playerstatistics/hash/YOUR_API_HASH/leaguetype/" + MainActivity.instance.current_league + "/";
        // Runs on the thread pool executor so this request does not wait behind other async tasks.
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    public void reload(){
        super.reload();
        rows.clear();
        table.setAdapter(new MyAdapter(getContext(), rows));
        setRefreshing(true);
        onRefresh();   
    }
}
