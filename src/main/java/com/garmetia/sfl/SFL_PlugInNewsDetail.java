/*
 * Shows one news item as HTML in a web view and offers close, share and back actions. getData asks
 * the news detail endpoint for news_id; its callback keeps the first item of "news" and its
 * permalink, then loads the item's html. facebook, twitter and mail read news and permalink, so
 * they expect getData to have finished. Back and close both leave through MainActivity.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInWebView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SFL_PlugInNewsDetail extends PlugInWebView implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Must be set before getData builds the request URL.
     */
    long news_id;
    JSONObject news;
    String permalink;
    String title;

    public SFL_PlugInNewsDetail(Context context) {
        super(context);
    }

    void getData() {

        GetDataParams params = new GetDataParams() {
            @Override
            public void progress(Integer progress) {

            }

            @Override
            public void finishedInBackground(String data, GetDataParams params) {

            }

            @Override
            public void finished(String data, GetDataParams params) {
                try {
                    if (data != null) {
                        JSONObject response = new JSONObject(data);
                        // Only the first item is used; getJSONArray throws when "news" is absent,
                        // and the catch below prints it.
                        news = response.getJSONArray("news").getJSONObject(0);
                        permalink = news.optString("permalink");
                        loadUrl(news.optString("html"));
                    } else {
                        if (!params.silent)
                            MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Same language rule as the list: "fr/" only when lng_url is exactly "fr/".
        String s = "fr/";
        if (MainActivity.lng_url.compareTo("fr/") != 0)
            s = "";
        params.url = "https://api.league.example/" + s + "json/newsdetail/hash/YOUR_API_HASH/news/"+news_id+"/";
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public void close (Dictionary arguments) {
        MainActivity.instance.popToBottom();
    }

    public void facebook(Dictionary arguments) {

        // Shares the permalink with the teaser as description; without a usable share dialog a
        // translated alert is shown instead.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle("League Official")
                    .setContentDescription(news.optString("teaser"))
                    .setContentUrl(Uri.parse(permalink)).build();
            ShareDialog shareDialog = new ShareDialog(MainActivity.instance);
            shareDialog.show(content);
        } else {
            MainActivity.instance.alert(MainActivity.instance.translate("KEINE FACEBOOK-APP"), MainActivity.instance.translate("Bitte installieren Sie zunächst die Facebook-App auf ihrem Gerät."), true);
        }
    }

    public void twitter(Dictionary arguments) {
        // Teaser and permalink are URL-encoded into the query of a tweet intent link.
        String url = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                URLEncoder.encode(news.optString("teaser")),
                URLEncoder.encode(permalink));
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Pins the last installed package starting with "com.twitter" that can open the link;
        // otherwise the system chooses.
        List<ResolveInfo> matches = MainActivity.instance.getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo resolveInfo : matches) {
            String pName = resolveInfo.activityInfo.packageName;
            if (pName.toLowerCase().startsWith("com.twitter"))
                i.setPackage(pName);
        }

        MainActivity.instance.startActivity(i);
    }

    public void mail(Dictionary arguments) {
        // A mailto URI with an empty address limits the chooser to mail apps; subject and text
        // come from the item.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","", null));

        intent.putExtra(Intent.EXTRA_SUBJECT, "League: " + news.optString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, news.optString("teaser") + " "+permalink);

        MainActivity.instance.startActivity(Intent.createChooser(intent, "E-Mail senden..."));
    }


    @Override
    public boolean onBackPressed() {
        MainActivity.instance.generalClose(null);
        // Returning true marks back as handled after generalClose.
        return true;
    }

    /**
     * Swipe refresh does nothing here; content reloads only through getData.
     */
    @Override
    public void onRefresh() {

    }
}
