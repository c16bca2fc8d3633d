/*
 * Fetches the advertising JSON and spreads it over MainActivity's shared ad fields, then asks
 * every open table, news and match-plan plug-in to reload its ad. read sets url and hands this
 * object to a new GetData task, and finished parses the response text. Each top-level entry that
 * is itself an object is sorted by its "type" and "location" integers into one of five static
 * slots. Those slots are cleared first, so an ad missing from the new response does not linger.
 */
package com.garmetia.sfl;

import android.os.AsyncTask;

import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SFL_ReadAdvertising extends GetDataParams {

    /**
     * A null output leaves all existing ad state untouched. If parsing fails, the old data and
     * slots stay as they were, because the exception comes before any slot is cleared. Exceptions
     * are only printed.
     */
    public void finished(String output, GetDataParams param) {
        if (output != null)
            try {
                MainActivity.advertising_data = new JSONObject(output);
                MainActivity.ad_TeamTableFooter = null;
                MainActivity.ad_LeagueMatchplanFooter = null;
                MainActivity.ad_TeamTableInline = null;
                MainActivity.ad_NewsInline = null;
                MainActivity.ad_NewsFooter = null;
                // JSONObject key order is not defined, so if two entries share a type and
                // location, whichever is iterated last wins the slot.
                Iterator<String> iter = MainActivity.advertising_data.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Entries that are not objects, such as plain numbers or strings, are skipped.
                    if (MainActivity.advertising_data.get(key) instanceof JSONObject) {
                        JSONObject o = MainActivity.advertising_data.getJSONObject(key);
                        // A missing "type" reads as -1 and matches no branch. Example:
                        // {"type":0,"location":2} lands in ad_TeamTableFooter.
                        if (o.optInt("type", -1) == 0) {
                            int location = o.optInt("location", -1);
                            switch (location) {
                                case 1:
                                    MainActivity.ad_LeagueMatchplanFooter = o;
                                    break;
                                case 2:
                                    MainActivity.ad_TeamTableFooter = o;
                                    break;
                            }
                        }
                        // Type 1 fills three slots: location 2 is the team table inline, 3 is the
                        // news inline and 4 is the news footer.
                        if (o.optInt("type", -1) == 1) {
                            int location = o.optInt("location", -1);
                            switch (location) {
                                case 1:
                                    break;
                                case 2:
                                    MainActivity.ad_TeamTableInline = o;
                                    break;
                                case 3:
                                    MainActivity.ad_NewsInline = o;
                                    break;
                                case 4:
                                    MainActivity.ad_NewsFooter = o;
                                    break;
                            }
                        }
                        if (o.optInt("type", -1) == 2) {
                            int location = o.optInt("location", -1);
                            switch (location) {
                                case 1:
                                    break;
                                case 2:
                                    break;
                            }
                        }
                    }
                }
                // After the slots are set, each live plug-in of the three kinds re-reads them
                // through loadAd. The lookup goes through MainActivity.instance, so that instance
                // must exist by now.
                ArrayList<SFL_PlugInTabelle> tabelle = MainActivity.instance.findClass(SFL_PlugInTabelle.class);
                for (int i = 0; i < tabelle.size(); i++) {
                    tabelle.get(i).loadAd();
                }
                ArrayList<SFL_PlugInNews> news = MainActivity.instance.findClass(SFL_PlugInNews.class);
                for (int i = 0; i < news.size(); i++) {
                    news.get(i).loadAd();
                }
                ArrayList<SFL_PlugInSpielPlan> spielplan = MainActivity.instance.findClass(SFL_PlugInSpielPlan.class);
                for (int i = 0; i < spielplan.size(); i++) {
                    spielplan.get(i).loadAd();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                }
            }
    }

    /**
     * The URL is passed through MainActivity.instance.translate before use. Running on the shared
     * thread-pool executor lets requests from several calls run in parallel.
     */
    public void read() {
        url = MainActivity.instance.translate("https://api.league.example/json/adbanner/");
        GetData getData = new GetData();
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    /**
     * The background and progress callbacks do nothing; all parsing happens in finished.
     */
    public void finishedInBackground(String output, GetDataParams param) {
    }

    public void progress(Integer integer) {
    }
}
