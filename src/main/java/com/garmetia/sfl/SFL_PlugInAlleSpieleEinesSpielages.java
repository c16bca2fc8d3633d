/*
 * Fills a fixed layout of five numbered match slots, found by id through findID ("striche1",
 * "score1_home", "datetime1" and so on), with the matches of a league. read clears all five slots,
 * then loads the league match plan in the background through GetData and passes
 * season.league.matches to refresh when it finishes. refresh picks a lead match for slot 1, puts
 * the others after it in list order, and shows scores, kickoff text or live minute, and team
 * names. The team_teaser handlers map taps back to matches using the same order, so they act only
 * once refresh has set first and matches.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInActivityIndicator;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInProtocoll;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInAlleSpieleEinesSpielages extends PlugInView {

    /**
     * The match shown in slot 1, and the match the home and guest teaser handlers open teams from.
     */
    JSONObject first;
    JSONArray matches;

    public SFL_PlugInAlleSpieleEinesSpielages(Context context) {
        super(context);
    }

    public void read(ListView listView) {

        ((PlugInView) findID("score_colon")).setVisibility(View.INVISIBLE);

        // All five slots are cleared. The logo views are null-checked here, but the labels are
        // cast and used directly, so the layout must contain them.
        for (int i = 0; i < 5; i++) {

            ((PlugInView) findID("striche" + (i + 1))).setVisibility(View.INVISIBLE);

            PlugInLabel score_home = (PlugInLabel) findID("score" + (i + 1) + "_home");
            score_home.setText("");
            PlugInLabel score_guest = (PlugInLabel) findID("score" + (i + 1) + "_guest");
            score_guest.setText("");

            PlugInLabel datetime = (PlugInLabel) findID("datetime" + (i + 1));
            datetime.setText("");

            PlugInLabel minute = (PlugInLabel) findID("minute" + (i + 1));
            minute.setText("");

            PlugInView logo_home = (PlugInView) findID("home_logo" + (i + 1));
            if (logo_home != null) logo_home.setBackgroundDrawable(null);
            PlugInLabel text_home = (PlugInLabel) findID("home_text" + (i + 1));
            text_home.setText("");

            PlugInView logo_guest = (PlugInView) findID("guest_logo" + (i + 1));
            if (logo_guest != null) logo_guest.setBackgroundDrawable(null);
            PlugInLabel text_guest = (PlugInLabel) findID("guest_text" + (i + 1));
            text_guest.setText("");

            if (i > 0) {

                score_home.moveTop(-Dictionary.idp(5.0));
                score_guest.moveTop(-Dictionary.idp(5.0));

                datetime.sizeToFit();
            }
        }

        GetDataParams gdp = new GetDataParams() {
            @Override
            public void progress(Integer progress) {
            }

            @Override
            public void finishedInBackground(String output, GetDataParams gdp) {

            }

            // A null output means the download failed, and the alert appears only for requests
            // that are not silent. Parse errors, including a missing "season" or "league" object,
            // are caught and printed, and the slots stay cleared.
            @Override
            public void finished(String output, GetDataParams gdp) {

                try {
                    if (output != null) {

                        JSONObject json = new JSONObject(output);
                        JSONObject season = json.optJSONObject("season");
                        JSONObject league = season.optJSONObject("league");
                        JSONArray matches = league.optJSONArray("matches");
                        refresh(matches);
                    } else {
                        if (gdp.silent == false) {

                            MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The owning SFL layer is found from the list view's grandparent. It supplies the league
        // type for the URL.
        SFL_PlugInLayer sfl = MainActivity.instance.getParentSFLLayer((PlugInProtocoll) listView.getParent().getParent());

        // The URL is built from the base address, the language segment in MainActivity.lng_url, a
        // fixed hash segment and the layer's league.
        gdp.url = "https://api.league.example/" + MainActivity.lng_url + "json/matchplanbox/hash/YOUR_API_HASH/leaguetype/" + sfl.league + "/";

        // THREAD_POOL_EXECUTOR runs this request in parallel with other AsyncTasks instead of
        // queuing it on the default serial executor.
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gdp);
    }

    public void refresh(JSONArray matches) {

        this.matches = matches;

        first = null;

        SFL_PlugInLayer sfl = MainActivity.instance.getParentSFLLayer( this );

        // A match that involves the layer's team overwrites first on every hit, so the last such
        // match wins. The favorite team sets first only while it is still null. Example: [A with
        // favorite, B with team] gives first = A at i = 0, then B at i = 1.
        for (int i = 0; i < matches.length(); i++) {
            JSONObject a = matches.optJSONObject(i);
            JSONObject teams = a.optJSONObject("teams");
            JSONObject guest = teams.optJSONObject("guest");
            JSONObject home = teams.optJSONObject("home");

            int guest_xid = guest.optInt("xid", -1);
            int home_xid = home.optInt("xid", -1);

            if (home_xid == sfl.team_xid || guest_xid == sfl.team_xid) {

                first = a;
            }

            if (home_xid == MainActivity.instance.favorite_team_xid || guest_xid == MainActivity.instance.favorite_team_xid) {
                if (first == null) {
                    first = a;
                }
            }
        }

        // The first entry is the fallback. With an empty array, first stays null and nothing is
        // ordered or drawn.
        if (first == null) {
            first = matches.optJSONObject(0);
        }

        // The lead match comes first, then every other match in its original order. Matches are
        // compared by reference, so the lead is left out exactly once.
        ArrayList<JSONObject> ordered = new ArrayList<JSONObject>();
        if (first != null)
            ordered.add(first);
        for (int i = 0; i < matches.length(); i++) {

            JSONObject a = matches.optJSONObject(i);
            if (a != first) {
                ordered.add(a);
            }
        }

        ((PlugInView) findID("score_colon")).setVisibility(View.VISIBLE);

        // The slot number is idx + 1, matching the ids that read cleared.
        for (int idx = 0; idx < ordered.size(); idx++) {

            JSONObject a = ordered.get(idx);

            JSONObject teams = a.optJSONObject("teams");

            JSONObject guest = teams.optJSONObject("guest");

            JSONObject guest_goals = guest.optJSONObject("goals");

            JSONObject home = teams.optJSONObject("home");

            JSONObject home_goals = home.optJSONObject("goals");

            PlugInView striche = (PlugInView) findID("striche" + (idx + 1));

            PlugInLabel score_home = (PlugInLabel) findID("score" + (idx + 1) + "_home");
            PlugInLabel score_guest = (PlugInLabel) findID("score" + (idx + 1) + "_guest");

            PlugInLabel datetime = (PlugInLabel) findID("datetime" + (idx + 1));
            PlugInLabel minute = (PlugInLabel) findID("minute" + (idx + 1));

            PlugInView logo_home = (PlugInView) findID("home_logo" + (idx + 1));
            PlugInLabel text_home = (PlugInLabel) findID("home_text" + (idx + 1));

            PlugInView logo_guest = (PlugInView) findID("guest_logo" + (idx + 1));
            PlugInLabel text_guest = (PlugInLabel) findID("guest_text" + (idx + 1));

            int status = a.optInt("status", -1);
            int forfeitType = a.optInt("forfeitType", 0);
            boolean annulliert = a.optBoolean("isCanceled");

            datetime.setTextColor(Color.WHITE);

            // Statuses 0, 81 and 83 and canceled matches show "-" for both scores.
            if (status == 0 || status == 81 || status == 83 || annulliert) {

                score_home._setText("-");
                score_guest._setText("-");

            } else {

                // With a positive forfeitType, the "forfeit" goals replace "total". Example: total
                // 2, forfeit 3 and forfeitType 1 show 3. A negative count shows "-".
                int hc = home_goals.optInt("total", 0);

                if (forfeitType > 0) {

                    hc = home_goals.optInt("forfeit", 0);
                }

                score_home._setText(hc >= 0 ? hc + "" : "-");

                int ac = guest_goals.optInt("total", 0);

                if (forfeitType > 0) {

                    ac = guest_goals.optInt("forfeit", 0);
                }

                score_guest._setText(ac >= 0 ? ac + "" : "-");
            }

            if (a.optBoolean("isLive", false) == false) {

                if (a == first) {

                    // Only the lead slot shows the full kickoffDate. Other slots show just the
                    // characters at indices 3 to 7.
                    datetime._setText(a.optString("kickoffDate", "") + " | " + a.optString("kickoffTime"));

                } else {

                    datetime._setText(a.optString("kickoffDate").substring(3, 8) + " | " + a.optString("kickoffTime"));
                }

                // A status text replaces the kickoff text, checked in this order: canceled,
                // forfeit, 81, 82, 83. Only canceled and forfeit switch to the other colour; the
                // colour is reset to white at the start of each slot.
                if (annulliert) {

                    datetime._setText(translate("annulliert"));
                    datetime.setTextColor(0xffe30913);

                } else if (forfeitType > 0) {

                    datetime._setText(translate("forfait"));
                    datetime.setTextColor(0xffe30913);

                } else if (status == 81) {

                    datetime._setText(translate("verschoben"));

                } else if (status == 82) {

                    datetime._setText(translate("abgebrochen"));

                } else if (status == 83) {

                    datetime._setText(translate("verschoben"));
                }

                datetime.accentcenter(datetime.originalrect);
                datetime.setVisibility(View.VISIBLE);

                minute.setVisibility(View.INVISIBLE);

                striche.setVisibility(View.INVISIBLE);

            } else {

                // Live matches show the current minute and the striche view instead of the date
                // line.
                minute._setText(a.optString("currentFormattedMinute", ""));

                datetime.setVisibility(View.INVISIBLE);

                minute.setVisibility(View.VISIBLE);

                striche.setVisibility(View.VISIBLE);
            }

            // Logos are loaded only for slot 1, from the team xid plus a fixed size suffix.
            if (idx == 0) {

                logo_home.setBackgroundDrawable(PlugInView.getImage(getContext(), home.optInt("xid", 0) + "_220x170@2x.png"));
                logo_guest.setBackgroundDrawable(PlugInView.getImage(getContext(), guest.optInt("xid", 0) + "_220x170@2x.png"));
            }

            text_home._setText(home.optString("shortName"));
            text_guest._setText(guest.optString("shortName"));
        }

        ((PlugInActivityIndicator) findID("activity_indicator")).setVisibility(View.INVISIBLE);

        invalidate();
    }

    /**
     * Opens the lead match's home team; does nothing until refresh has chosen a lead match.
     */
    public void team_teaser_1_home(Dictionary dict) {

        if (first != null) {
            JSONObject teams = first.optJSONObject("teams");
            JSONObject home = teams.optJSONObject("home");
            MainActivity.instance.showTeam(home.optInt("xid"), home.optString("name", "-"));
        }
    }

    public void team_teaser_1_guest(Dictionary dict) {

        if (first != null) {
            JSONObject teams = first.optJSONObject("teams");
            JSONObject guest = teams.optJSONObject("guest");
            MainActivity.instance.showTeam(guest.optInt("xid"), guest.optString("name", "-"));
        }
    }

    /**
     * Slot 0 opens first directly. Any other index walks matches, skips first and counts down, so
     * it lands on the same match refresh put in that slot. Example: idx 2 becomes 1, the first
     * non-lead match brings it to 0, and the second non-lead match opens. For idx 0 the count
     * starts at -1, so the loop opens nothing more.
     */
    public void showGame(int idx) {

        if (idx == 0 && first != null) {
            MainActivity.instance.showMatch(first);
        }

        idx--;

        for (int i = 0; i < matches.length(); i++) {

            JSONObject a = matches.optJSONObject(i);

            if (a != first) {

                if (idx == 0) {
                    MainActivity.instance.showMatch(a);
                    break;
                }
                idx--;
            }
        }
    }

    /**
     * Slot N's teaser opens showGame(N - 1).
     */
    public void team_teaser_1(Dictionary dict) {

        showGame(0);
    }

    public void team_teaser_2(Dictionary dict) {

        showGame(1);
    }

    public void team_teaser_3(Dictionary dict) {

        showGame(2);
    }

    public void team_teaser_4(Dictionary dict) {

        showGame(3);
    }

    public void team_teaser_5(Dictionary dict) {

        showGame(4);
    }
}
