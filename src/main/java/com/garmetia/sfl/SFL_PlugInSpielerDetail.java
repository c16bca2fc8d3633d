/*
 * Loads one player's detail data from a web endpoint and shows it as a list: a detail block of
 * personal data and season statistics, a subheader, then one row per history entry. onRefresh
 * builds the request URL from playerid and the language prefix and runs GetData on the thread
 * pool. Its finished callback unpacks the nested season, league, team and player objects into
 * fields and then calls makeTable. makeTable fills the top area of the parent view through
 * fillTopObject, rebuilds the row list and installs a new adapter. The adapter tells row kinds
 * apart by identity against two marker objects and centres label pairs by hand.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class SFL_PlugInSpielerDetail extends SFL_PlugInTable {


    /**
     * Row list handed to the adapter; it is reused across refreshes and cleared at the start of
     * each makeTable.
     */
    ArrayList rows = new ArrayList();
    public SFL_PlugInSpielerDetail(Context context) {
        super(context);
        // Replaces the markers created by the field initializers; a marker's only job is to be
        // compared by identity, so any fresh Object serves.
        detailObject = new Object();
        subheaderObject = new Object();
    }


    /**
     * Needs player and history to be set, so it is only called after a successful parse; an
     * exception thrown here lands in the catch of finished.
     */
    public void makeTable(){
        fillTopObject();

        rows.clear();
        // Markers go first, so position 0 is always the detail block and position 1 the subheader;
        // history entries follow in JSON array order.
        rows.add(detailObject);
        rows.add(subheaderObject);


        for(int i = 0; i<history.length();i++)
            rows.add(history.optJSONObject(i));

        // A fresh adapter is built on every refresh instead of notifying the old one.
        MyAdapter adapter = new MyAdapter(getContext(),rows);

        table.setAdapter(adapter);


    }

    /**
     * Items are either one of the two marker objects or a history JSONObject, and each kind gets
     * its own template.
     */
    public class MyAdapter extends ArrayAdapter<Object> {


        public MyAdapter(Context context, ArrayList rows) {
            // The resource id is -1 because getView builds every view itself, so the
            // ArrayAdapter's own inflation is never used.
            super(context,-1, rows);
        }



        // 0 = detail block, 1 = subheader, 2 = history row
        @Override
        public int getItemViewType(int pos) {
            // Uses == rather than equals, so only the exact marker instances match.
            if(getItem(pos)==detailObject)
                return 0;
            if(getItem(pos)==subheaderObject)
                return 1;
            return 2;

        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values returned by getItemViewType, so the list recycles views
            // per kind and convertView always comes from the same template as the branch that
            // receives it.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Object object = getItem(position);

            if(object==detailObject) {
                // A recycled view is reused as is; only a null convertView triggers building from
                // the "detail" template, and all labels are rewritten on every call.
                PlugInView thisView = (PlugInView) convertView;
                if (thisView == null) {
                    thisView = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("detail"));
                }
                PlugInLabel lblAktuellerVereinSeit =  (PlugInLabel) thisView.findID("aktueller_verein_seit");
                lblAktuellerVereinSeit.setText(translate("Aktueller Verein seit ")+player.optString("joinDate",""));
                lblAktuellerVereinSeit.centerToFit();

                PlugInLabel teamName = (PlugInLabel) thisView.findID("aktueller_verein_text");
                teamName.setText(team.optString("name",""));

                PlugInView image = (PlugInView) thisView.findID("aktueller_verein_logo");
                // The logo image name is the team xid plus a fixed size suffix; a missing xid
                // gives 0.
                image.setBackgroundDrawable(PlugInView.getImage(getContext(),""+team.optInt("xid",0)+"_86x70@2x.png"));

                // The name must be fitted before its width is read for pairWidth below.
                teamName.sizeToFit();

                // pairWidth is logo width plus a 10dp gap plus name width, the block that gets
                // centred across this view's frame.
                int pairWidth = image.pip_frame().width()+Dictionary.idp(10)+teamName.pip_frame().width();

                // Example: frame 320, logo 86, gap 10, name 100 gives pairWidth = 196 and the logo
                // starts at (320 - 196) / 2 = 62, the name at 62 + 86 + 10 = 158.
                image.pip_setFrameWH(0+(pip_frame().width()-pairWidth)/2,image.pip_frame().top, image.pip_frame().width(), image.pip_frame().height());
                // The name starts right after the logo and the 10dp gap, using the same left
                // offset as the logo.
                teamName.pip_setFrameWH(0+(pip_frame().width()-pairWidth)/2+image.pip_frame().width()+Dictionary.idp(10), teamName.pip_frame().top, teamName.pip_frame().width(), teamName.pip_frame().height());


                PlugInLabel groesse = (PlugInLabel) thisView.findID("groesse");
                PlugInLabel groesse_data = (PlugInLabel) thisView.findID("groesse_data");
                // optInt without a default still yields 0 when height is missing.
                groesse_data.setText(""+player.optInt("height"));
                PlugInLabel groesse_einheit = (PlugInLabel) thisView.findID("groesse_einheit");

                groesse_data.sizeToFit();
                groesse_einheit.sizeToFit();
                // Same centring, but inside the groesse label's frame: with left 20, width 100,
                // value 30, unit 20 and gap 10, pairWidth is 60, the value goes to 40 and the unit
                // to 80.
                pairWidth = groesse_data.pip_frame().width()+Dictionary.idp(10)+groesse_einheit.pip_frame().width();
                groesse_data.pip_setFrameWH(groesse.pip_frame().left+(groesse.pip_frame().width()-pairWidth)/2, groesse_data.pip_frame().top, groesse_data.pip_frame().width(), groesse_data.pip_frame().height());
                groesse_einheit.pip_setFrameWH(groesse.pip_frame().left+(groesse.pip_frame().width()-pairWidth)/2+groesse_data.pip_frame().width()+Dictionary.idp(10), groesse_einheit.pip_frame().top, groesse_einheit.pip_frame().width(), groesse_einheit.pip_frame().height());

                PlugInLabel lblGeburtstag = (PlugInLabel) thisView.findID("geburtsdatum_data");
                lblGeburtstag.setText(player.optString("dateOfBirth",""));
                lblGeburtstag.centerToFit();

                PlugInLabel gewicht = (PlugInLabel) thisView.findID("gewicht");
                PlugInLabel gewicht_data = (PlugInLabel) thisView.findID("gewicht_data");
                gewicht_data.setText(""+player.optInt("weight",0));
                PlugInLabel gewicht_einheit = (PlugInLabel) thisView.findID("gewicht_einheit");

                gewicht_data.sizeToFit();
                gewicht_einheit.sizeToFit();
                pairWidth = gewicht_data.pip_frame().width()+Dictionary.idp(10)+gewicht_einheit.pip_frame().width();
                // Weight value and unit are centred inside the gewicht label's frame in the same
                // way.
                gewicht_data.pip_setFrameWH(gewicht.pip_frame().left+(gewicht.pip_frame().width()-pairWidth)/2, gewicht_data.pip_frame().top, gewicht_data.pip_frame().width(), gewicht_data.pip_frame().height());
                gewicht_einheit.pip_setFrameWH(gewicht.pip_frame().left+(gewicht.pip_frame().width()-pairWidth)/2+gewicht_data.pip_frame().width()+Dictionary.idp(10), gewicht_einheit.pip_frame().top, gewicht_einheit.pip_frame().width(), gewicht_einheit.pip_frame().height());

                PlugInLabel lblSpiele = (PlugInLabel) thisView.findID("spiele_data");
                // Each statistic falls back to 0 when absent, and centerToFit re-centres the label
                // after its text changes.
                lblSpiele.setText(""+statistics.optInt("matchesPlayed",0));
                lblSpiele.centerToFit();

                PlugInLabel lblSpielminuten = (PlugInLabel) thisView.findID("spielminuten_data");
                lblSpielminuten.setText(""+statistics.optInt("minutesPlayed",0));
                lblSpielminuten.centerToFit();

                PlugInLabel lblTore = (PlugInLabel) thisView.findID("tore_data");
                lblTore.setText(""+statistics.optInt("goals"));
                lblTore.centerToFit();

                PlugInLabel lblAssists = (PlugInLabel) thisView.findID("assists_data");
                lblAssists.setText(""+statistics.optInt("assists",0));
                lblAssists.centerToFit();

                PlugInLabel lblEinwechselungen = (PlugInLabel) thisView.findID("einwechselungen_data");
                lblEinwechselungen.setText(""+statistics.optInt("substitutings",0));
                lblEinwechselungen.centerToFit();

                PlugInLabel lblAuswechselungen = (PlugInLabel) thisView.findID("auswechselungen_data");
                lblAuswechselungen.setText(""+statistics.optInt("substitutions",0));
                lblAuswechselungen.centerToFit();

                PlugInLabel lblGelbeKarten = (PlugInLabel) thisView.findID("gelbe_karten_data");
                lblGelbeKarten.setText(""+statistics.optInt("yellowCards",0));
                lblGelbeKarten.centerToFit();

                PlugInLabel lblRoteKarten = (PlugInLabel) thisView.findID("rote_karten_data");
                lblRoteKarten.setText(""+statistics.optInt("redCards",0));
                lblRoteKarten.centerToFit();

                // The row takes the template frame's size as its list layout size.
                thisView.setLayoutParams(new AbsListView.LayoutParams(thisView.pip_frame().width(), thisView.pip_frame().height()));
                return thisView;
            }

            if(object==subheaderObject) {
                // The subheader carries no data, so nothing is written into it after it is built.
                PlugInView thisView = (PlugInView) convertView;
                if (thisView == null) {
                    thisView = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("subheader"));
                }
                thisView.setLayoutParams(new AbsListView.LayoutParams(thisView.pip_frame().width(), thisView.pip_frame().height()));
                return thisView;
            }


            // Anything that is not one of the markers is treated as a history entry.
            JSONObject entry = (JSONObject) object;
            PlugInView thisView = (PlugInView) convertView;
            if(thisView==null) {
                thisView = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("history"));
            }

            PlugInLabel saison = (PlugInLabel) thisView.findID("saison");
            saison._setText(entry.optString("season"));

            PlugInLabel liga = (PlugInLabel) thisView.findID("liga");
            liga._setText(entry.optString("league"));

            // Flag file name is the lower-cased country code plus ".png"; an entry without a
            // country gets no flag.
            JSONObject countryObject = entry.optJSONObject("country");
            String country = (countryObject != null ? countryObject.optString("code") : "").toLowerCase()+".png";
            PlugInView flag = (PlugInView) thisView.findID("liga_logo");
            flag.setBackgroundDrawable(PlugInView.getImage(getContext(),country));

            PlugInLabel team = (PlugInLabel) thisView.findID("team");
            team._setText(entry.optString("team"));

            thisView.setLayoutParams(new AbsListView.LayoutParams(thisView.pip_frame().width(), thisView.pip_frame().height()));
            return thisView;

        }
    }
    Object detailObject = new Object();
    Object subheaderObject = new Object();
    /**
     * Sections of the last parsed response, drilled down from season to player; each refresh
     * replaces them all.
     */
    JSONObject season;
    JSONObject league;
    JSONObject team;
    JSONObject player;
    JSONArray history;
    JSONObject statistics;

    /**
     * Player id placed into the request URL when onRefresh runs.
     */
    long playerid;
    @Override
    public void onRefresh() {
        // Only finished does any work; the background and progress hooks are left empty.
        GetDataParams params = new GetDataParams() {
            @Override
            public void finished(String result, GetDataParams params) {
                try {
                    // A null result counts as a failed download; the alert is shown only when the
                    // request is not silent.
                    if(result!=null) {
                        JSONObject json = new JSONObject(result);
                        season = json.optJSONObject("season");
                        // Each level is read with optJSONObject, so a missing level gives null and
                        // the next call throws, which the catch below absorbs without rebuilding
                        // the table.
                        league = season.optJSONObject("league");
                        team = league.optJSONObject("team");
                        player = team.optJSONObject("player");
                        history = player.optJSONArray("history");
                        statistics = player.optJSONObject("statistics");
                        makeTable();
                    }
                    else {
                        if(!params.silent) {
                            MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Sits after the try/catch so the refresh indicator stops after success, a failed
                // download or a parse exception alike.
                setRefreshing(false);
            }

            @Override
            public void finishedInBackground(String result, GetDataParams params) {
            }

            @Override
            public void progress(Integer percent) {
            }
        };


        // The "fr/" path segment is added only when lng_url equals "fr/"; every other language
        // uses the path without a language segment.
        params.url = "https://api.football.example/"+(MainActivity.lng_url.compareTo("fr/") != 0 ? "" : "fr/")+"json/playerdetail/hash/YOUR_API_HASH/playerxid/"+playerid+"/";
        // THREAD_POOL_EXECUTOR lets this download run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
    }

    void fillTopObject() {

        // The top area belongs to the parent view, which is cast to PlugInView and searched for
        // "top".
        PlugInView topView = (PlugInView) ((PlugInView) getParent()).findID("top");
        PlugInAsyncImageView imgView = (PlugInAsyncImageView) topView.findID("player");
        imgView.loadImageFromURL(player.optString("profilePicture",""));

        PlugInView nat = (PlugInView) topView.findID("land");
        // The flag view is the only one here checked for null, so a top template without "land"
        // simply shows no flag.
        if(nat!=null) {
            // Flag file name is the upper-cased nationality code plus "_circle.png"; a missing
            // code or nationality yields "ERR_circle.png".
            JSONObject nationality = player.optJSONObject("nationality");
            String flag = (nationality != null ? nationality.optString("code","err") : "err").toUpperCase()+"_circle.png";

            nat.setBackgroundDrawable(PlugInView.getImage(getContext(),flag));
        }

        PlugInLabel lastName = (PlugInLabel) topView.findID("lastName");
        PlugInLabel firstName = (PlugInLabel) topView.findID("firstName");

        // mind is the gap between last and first name: 20dp normally, 0 when a single nickname
        // stands alone.
        int mind = Dictionary.idp(20);
        // Name priority is a nickname pair if either part is non-empty, then a single nickname,
        // then the real last and first names.
        if(player.optString("nicknameFirstName","").length()>0 || player.optString("nicknameLastName","").length()>0) {
            lastName.setText(player.optString("nicknameLastName",""));
            lastName.sizeToFit();
            firstName.setText(player.optString("nicknameFirstName", ""));
            firstName.sizeToFit();
        }
        else {
            if(player.optString("nickname","").length()>0) {
                lastName.setText(player.optString("nickname",""));
                mind = 0;
                lastName.sizeToFit();
                firstName.setText("");
                firstName.sizeToFit();
            }
            else {
                lastName.setText(player.optString("lastName",""));
                lastName.sizeToFit();
                firstName.setText(player.optString("firstName", ""));
                firstName.sizeToFit();
            }
        }


        // The last name goes left and the first name right, centred together; with width 320, last
        // 120, gap 20 and first 80, left is 50 and the first name starts at 190.
        int left = (pip_frame().width()-firstName.pip_frame().width()-mind-lastName.pip_frame().width())/2;
        lastName.pip_setFrameWH(left,lastName.pip_frame().top,lastName.pip_frame().width(),lastName.pip_frame().height()+Dictionary.idp(20));
        firstName.pip_setFrameWH(left+lastName.pip_frame().width()+mind,firstName.pip_frame().top,firstName.pip_frame().width(),firstName.pip_frame().height()+Dictionary.idp(20));

        String gaTrack = "";
        // The tracking string always uses the real first and last names, even when a nickname is
        // displayed.
        gaTrack += "PLAYER [playerXid:"+player.optInt("xid")+"] :";
        gaTrack += player.optString("firstName");
        gaTrack += " ";
        gaTrack += player.optString("lastName");
        MainActivity.instance.FirebaseTrack(gaTrack);


        // Position codes 1 to 4 map to translated role labels; any other value, including a
        // missing one, clears the label.
        int pos = player.optInt("position",0);
        PlugInLabel position = (PlugInLabel) topView.findID("position");
        switch(pos) {
            case 1:
                position.setText(translate("Torwart"));
                break;
            case 2:
                position.setText(translate("Verteidiger"));
                break;
            case 3:
                position.setText(translate("Mittelfeldspieler"));
                break;
            case 4:
                position.setText(translate("Stürmer"));
                break;
            default:
                position.setText("");
                break;
        }
        position.centerToFit();


        PlugInLabel no = (PlugInLabel) topView.findID("no");
        // The "no" label keeps its template text and is only fitted so its width can be used
        // below.
        no.sizeToFit();



        PlugInLabel shirtNr = (PlugInLabel) topView.findID("shirtNr");
        shirtNr.setText(""+player.optInt("shirtNr",0));

        shirtNr.sizeToFit();

        // Same centring as the name pair, with a 4dp gap between the "no" label and the shirt
        // number.
        left = (pip_frame().width()-no.pip_frame().width()-Dictionary.idp(4)-shirtNr.pip_frame().width())/2;
        no.pip_setFrameWH(left,no.pip_frame().top,no.pip_frame().width(),no.pip_frame().height());
        shirtNr.pip_setFrameWH(left+no.pip_frame().width()+Dictionary.idp(4),shirtNr.pip_frame().top,shirtNr.pip_frame().width(),shirtNr.pip_frame().height());
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled after closing.
        close(null);
        return true;
    }

    public void close(Dictionary params) {
        // Closing is delegated to the main activity; the back button passes null params.
        MainActivity.instance.generalClose(params);
    }
}
