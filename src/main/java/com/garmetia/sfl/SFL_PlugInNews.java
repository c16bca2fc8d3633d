/*
 * Shows a scrolling list of league news and tweets fetched as JSON, headed by a match-overview row
 * and mixed with separator rows and optional advertising rows. onRefresh builds the request URL
 * from the parent layer's mode, team and league or from newsid. Its callback stores the "news"
 * array and calls makeTable, which rebuilds the shared rows list and installs a fresh MyAdapter.
 * MyAdapter tells row kinds apart by identity against marker objects and by each item's
 * categories, and builds cells from dictionary templates. Tapping a tweet opens its link,
 * preferring a Twitter app; tapping any other news item goes to MainActivity.showNews.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInNews extends SFL_PlugInTable {
    /**
     * Mixed row list: the marker objects below, the two ad objects from MainActivity and
     * JSONObject news items; it is passed as the data of every new MyAdapter, so row order here is
     * display order.
     */
    ArrayList rows = new ArrayList();
    JSONArray news;
    /**
     * Markers compared by identity (==) in MyAdapter; they carry no data and only decide which
     * cell a position gets.
     */
    Object separator = new Object();
    Object allespieleeinesspieltagesObject = new Object();

    PlugInView alleSpieleEinesSpieltagesView;
    /**
     * Set by each onRefresh and cleared by the header row after it calls read(table), so that read
     * happens once per refresh.
     */
    boolean needsReload = true;
    /**
     * When nonzero, and the team branch does not apply, onRefresh asks the news detail endpoint
     * instead of an overview.
     */
    long newsid;

    public SFL_PlugInNews(Context context) {
        super(context);

        table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while any PlugInView animation is running.
                if (PlugInView.animationCount > 0)
                    return;
                // Separators, the header and other rows that are not JSONObject fall through and
                // do nothing.
                Object o = parent.getItemAtPosition(position);
                if (o instanceof JSONObject) {
                    JSONObject news = (JSONObject)o;
                    JSONArray categories = news.optJSONArray("categories");
                    boolean istwitter = false;
                    // A news item counts as a tweet if any of its categories has the title
                    // "Twitter"; an item without categories is news.
                    for (int i = 0; categories != null && i < categories.length(); i++) {
                        if (categories.optJSONObject(i).optString("title").compareTo("Twitter") == 0)
                            istwitter = true;
                    }
                    if(istwitter){
                        String url = news.optString("link");
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        // Among activities that can view the link, the last package whose name
                        // starts with "com.twitter" is pinned to the intent; with no match the
                        // system picks the handler.
                        List<ResolveInfo> matches = MainActivity.instance.getPackageManager().queryIntentActivities(i, 0);
                        for (ResolveInfo resolveInfo : matches) {
                            String pName = resolveInfo.activityInfo.packageName;
                            if (pName.toLowerCase().startsWith("com.twitter"))
                                i.setPackage(pName);
                        }

                        MainActivity.instance.startActivity(i);
                    }
                    else{
                        // Plain news opens in the app by uid (0 if absent) and title.
                        MainActivity.instance.showNews(news.optInt("uid", 0), news.optString("title", ""));
                    }
                }

            }
        });
    }

    public void loadAd() {
        reload();
    }

    @Override
    public void reload() {
        // Clears rows and sets an empty adapter so old items vanish while the spinner shows and
        // onRefresh fetches again.
        super.reload();

        rows.clear();
        table.setAdapter(new MyAdapter(getContext(), rows));
        setRefreshing(true);
        onRefresh();
    }

    /**
     * Expects news to be set. Example with three items and both ads present: header, sep, n1, sep,
     * n2, sep, inline ad, sep, n3, sep, footer ad.
     */
    public void makeTable() {
        rows.clear();
        rows.add(allespieleeinesspieltagesObject);
        int counter = 0;
        for (int i = 0; i < news.length(); i++) {
            rows.add(separator);
            rows.add(news.optJSONObject(i));
            counter++;
            // inline ad after the second news item
            if (MainActivity.ad_NewsInline != null &&
                    counter == 2) {
                rows.add(separator);
                rows.add(MainActivity.ad_News_object);
            }
        }
        if (MainActivity.ad_NewsFooter != null) {
            rows.add(separator);
            rows.add(MainActivity.ad_News_footer_object);
        }
        table.setAdapter(new MyAdapter(getContext(), rows));
    }

    @Override
    public View findID(String responder) {
        // Searches this widget first, then each row that currently has a child view.
        View r = super.findID(responder);
        if (r != null)
            return r;
        for (int i = 0; i < rows.size(); i++) {
            View v = getView(i);
            if (v instanceof PlugInView)
                r = ((PlugInView) v).findID(responder);
            if (r != null)
                return r;
        }
        return null;
    }


    /**
     * Maps an adapter position to a child index: with first visible position 5, position 7 is
     * child 2; rows scrolled off screen give null from getChildAt and are skipped by findID.
     */
    private View getView(int position) {
        return table.getChildAt(position - table.getFirstVisiblePosition());
    }

    @Override
    public void onRefresh() {
        needsReload = true;
        GetDataParams params = new GetDataParams() {
            @Override
            public void progress(Integer progress) {

            }

            @Override
            public void finishedInBackground(String data, GetDataParams params) {

            }

            // Null data means the request failed: alert unless silent. Any parse error is printed,
            // and refreshing stops in every case.
            @Override
            public void finished(String data, GetDataParams params) {
                try {
                    if (data != null) {
                        JSONObject response = new JSONObject(data);
                        news = response.optJSONArray("news");
                        makeTable();
                    } else {
                        if (!params.silent)
                            MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setRefreshing(false);
            }
        };
        // The language path is "fr/" only when lng_url is exactly "fr/", otherwise empty.
        String s = "fr/";
        if (MainActivity.lng_url.compareTo("fr/") != 0)
            s = "";
        SFL_PlugInLayer sflview = MainActivity.instance.getParentSFLLayer(this);
        params.url = "";
        // URL choice: team overview when mode is at least 2 and team_xid is nonzero; else the
        // detail of newsid if nonzero; else the league overview.
        if(sflview.mode >= 2 && sflview.team_xid != 0){
            params.url += "https://api.league.example/" + s + "json/newsoverview/hash/YOUR_API_HASH/teamxid/"+sflview.team_xid+"/";
        }
        else if (newsid != 0)
            params.url += "https://api.league.example/" + s + "json/newsdetail/hash/YOUR_API_HASH/news/"+newsid+"/";
        else
            params.url = "https://api.league.example/" + s + "json/newsoverview/hash/YOUR_API_HASH/leaguetype/"+sflview.league+"/";
        // Uses the thread pool executor so the request does not wait behind other AsyncTasks on
        // the default serial executor.
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Resource id -1 is passed because getView builds every cell itself and never inflates a
     * layout resource; recycled rows arrive per view type.
     */
    public class MyAdapter extends ArrayAdapter<Object> {

        public MyAdapter(Context context, ArrayList data) {
            super(context, -1, data);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            Object o = getItem(position);
            // Both ad kinds share view type 3, so a recycled row here is an SFL_AdvertisingCell;
            // the cell's list height follows its own frame.
            if (o == MainActivity.ad_News_footer_object) {
                SFL_AdvertisingCell cell = (SFL_AdvertisingCell) row;
                if (cell == null)
                    cell = new SFL_AdvertisingCell(SFL_PlugInNews.this.getContext());

                cell.ad = MainActivity.ad_NewsFooter;
                cell.pic.loadImageFromURL(MainActivity.ad_NewsFooter.optString("image", ""));
                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));
                return cell;
            }
            if (o == MainActivity.ad_News_object) {
                SFL_AdvertisingCell cell = (SFL_AdvertisingCell) row;
                if (cell == null)
                    cell = new SFL_AdvertisingCell(SFL_PlugInNews.this.getContext());

                cell.ad = MainActivity.ad_NewsInline;
                cell.pic.loadImageFromURL(MainActivity.ad_NewsInline.optString("image", ""));
                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));
                return cell;
            }
            if (o == allespieleeinesspieltagesObject) {
                PlugInView cell = (PlugInView) row;
                // The header cell is built once from its plist and kept in
                // alleSpieleEinesSpieltagesView.
                if (cell == null) {
                    Dictionary dict = (Dictionary) Dictionary.readCollection(MainActivity.instance, "allespieleeinesspieltages.plist");
                    alleSpieleEinesSpieltagesView  = (PlugInView)PlugInView.getObject(SFL_PlugInNews.this.getContext(), dict);
                    cell = alleSpieleEinesSpieltagesView;
                }

                // When a season is loaded, the header is refreshed with the league's matches on
                // every bind.
                if(MainActivity.instance.season != null){
                    JSONArray list = MainActivity.instance.season.optJSONObject("league").optJSONArray("matches");
                    ((SFL_PlugInAlleSpieleEinesSpielages)alleSpieleEinesSpieltagesView).refresh(list);

                }
                // read(table) runs only on the first header bind after a refresh.
                if (needsReload) {
                    needsReload = false;

                    SFL_PlugInAlleSpieleEinesSpielages allespiele =
                            (SFL_PlugInAlleSpieleEinesSpielages) cell.findID("allespieleeinesspieltages");
                    allespiele.read(table);
                }

                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));
                return cell;
            }
            if (o == separator) {
                PlugInView cell = (PlugInView) row;
                if (cell == null) {
                    Dictionary dictionary = getDict();
                    cell = (PlugInView) PlugInView.getObject(getContext(), dictionary.getDictionary("separator"));
                }
                cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));
                return cell;
            }
            JSONObject news = (JSONObject) o;
            PlugInView cell = (PlugInView) row;
            int type = getItemViewType(position);
            switch (type) {
                // Tweet layout: message 120 idp below the handle, date 60 idp below the message,
                // picture 60 idp below the date, container ending 60 idp below the last shown
                // element.
                case 2:
                    if (cell == null) {
                        Dictionary dictionary = getDict();
                        cell = (PlugInView)(PlugInView.getObject(getContext(), dictionary.getDictionary("tweet")));
                        cell.setClickableForAllChildren(false);
                    }
                    PlugInView tweetview = (PlugInView) cell.findID("container");
                    ((PlugInView)tweetview.findID("logo")).setBackgroundDrawable(PlugInView.getImage(getContext(), news.optInt("teamXid", 0) + "_124x100@2x.png"));
                    PlugInAsyncImageView pic = (PlugInAsyncImageView) tweetview.findID("pic");
                    PlugInLabel handle = (PlugInLabel) tweetview.findID("tweet_handle");
                    handle.setText(news.optString("feedName") + " (" + news.optString("feedScreenName") + ")");
                    handle.sizeToFit();
                    PlugInLabel message = (PlugInLabel) tweetview.findID("message");
                    message.setText(news.optString("text", "?"));
                    message.sizeToFit();
                    PlugInLabel date = (PlugInLabel) tweetview.findID("date");
                    date.setText(news.optString("date", "?"));
                    date.sizeToFit();

                    String imageurl = news.optString("imageurl", "");
                    message.pip_setFrameWH(message.pip_frame().left, handle.pip_frame().top + handle.pip_frame().height() + Dictionary.idp(120), message.pip_frame().width(), message.pip_frame().height());
                    date.pip_setFrameWH(date.pip_frame().left, message.pip_frame().top + message.pip_frame().height() + Dictionary.idp(60), date.pip_frame().width(), date.pip_frame().height());


                    // Skips empty values and the text "null".
                    if (imageurl.length() > 0 && imageurl.compareTo("null") != 0) {
                        pic.setBackgroundDrawable(null);
                        pic.loadImageFromURL(imageurl);
                        pic.setVisibility(View.VISIBLE);
                        float width = (float) news.optDouble("imageWidth", 600);
                        float height = (float) news.optDouble("imageHeight", 400);
                        // Picture height scales the widget width by imageHeight/imageWidth,
                        // default 600x400: width 1080 gives 1080*400/600 = 720.
                        pic.pip_setFrameWH(0, date.pip_frame().top + date.pip_frame().height() + Dictionary.idp(60), SFL_PlugInNews.this.pip_frame().width(), (int) (((float) SFL_PlugInNews.this.pip_frame().width() * height) / width));
                        tweetview.pip_setFrameWH(0, 0, tweetview.pip_frame().width(), pic.pip_frame().top + pic.pip_frame().height() + Dictionary.idp(60));
                    } else {
                        pic.setVisibility(View.INVISIBLE);
                        tweetview.pip_setFrameWH(0, 0, tweetview.pip_frame().width(), date.pip_frame().top + date.pip_frame().height() + Dictionary.idp(60));
                    }

                    cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));
                    break;
                // Regular news card: optional picture on top, then a white message block sized to
                // the title.
                case 4:
                    if (cell == null) {
                        Dictionary dictionary = getDict();
                        cell = (PlugInView)(PlugInView.getObject(getContext(), dictionary.getDictionary("news")));
                        cell.setClickableForAllChildren(false);
                    }

                    PlugInView container = (PlugInView) cell.findID("container");
                    PlugInAsyncImageView img = (PlugInAsyncImageView) cell.findID("pic");
                    PlugInLabel lbl = (PlugInLabel) cell.findID("date");
                    lbl._setText(news.optString("date"));
                    lbl.sizeToFit();
                    PlugInLabel title = (PlugInLabel) cell.findID("title");
                    String s = news.optString("title");
                    title.setLineSpacing(0, 1.3f);
                    title._setText(s);
                    title.sizeToFit();

                    PlugInView message_v = (PlugInView) cell.findID("message");
                    message_v.setBackgroundColor(Color.WHITE);

                    String imgurl = news.optString("image", "");
                    if (imgurl.length() > 0 && imgurl.compareTo("null") != 0) {
                        img.setBackgroundDrawable(null);
                        img.loadImageFromURL(imgurl);
                        img.setVisibility(View.VISIBLE);
                        // Picture height keeps an 800:476 ratio of its width: width 800 gives 476,
                        // width 1080 gives 642.
                        img.pip_setFrameWH(0, 0, img.pip_frame().width(), img.pip_frame().width() * 476 / 800);
                        // Message block height is 136 idp plus the title height plus 60 idp; it
                        // starts under the picture, or at the top when there is none.
                        message_v.pip_setFrameWH(0, img.pip_frame().height(), message_v.pip_frame().width(),
                                Dictionary.idp(136) + title.pip_frame().height() + Dictionary.idp(60));
                    } else {
                        img.setVisibility(View.INVISIBLE);
                        message_v.pip_setFrameWH(0, 0, message_v.pip_frame().width(),
                                Dictionary.idp(136) + title.pip_frame().height() + Dictionary.idp(60));
                    }

                    // The container ends at the bottom of the message block, and the cell's list
                    // height follows the cell frame.
                    container.pip_setFrameWH(0, 0, container.pip_frame().width(), message_v.pip_frame().top + message_v.pip_frame().height());
                    cell.setLayoutParams(new AbsListView.LayoutParams(cell.pip_frame().width(), cell.pip_frame().height()));
                    break;
            }

            return cell;
        }

        /**
         * View types: 0 separator, 1 header, 2 tweet, 3 ad, 4 news; the same tweet test as the
         * click listener picks 2 or 4.
         */
        @Override
        public int getItemViewType(int position) {
            Object o = getItem(position);
            if (o == MainActivity.ad_News_object)
                return 3;
            if (o == MainActivity.ad_News_footer_object)
                return 3;
            if (o == separator)
                return 0;
            if (o == allespieleeinesspieltagesObject)
                return 1;
            JSONObject news = (JSONObject) o;
            JSONArray categories = news.optJSONArray("categories");
            boolean istwitter = false;
            for (int i = 0; categories != null && i < categories.length(); i++) {
                if (categories.optJSONObject(i).optString("title").compareTo("Twitter") == 0)
                    istwitter = true;
            }
            if(istwitter)
                return 2;
            return 4;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value returned by getItemViewType (0 to 4) for ListView recycling.
            return 5;
        }

    }
}
