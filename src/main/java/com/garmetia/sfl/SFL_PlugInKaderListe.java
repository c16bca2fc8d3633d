/*
 * Shows a team's squad as one scrolling list. onRefresh starts a background download, and its
 * finished callback parses the team JSON into fields. It then rebuilds rows in this order: an
 * organisation header, position subheaders each followed by their players, a coach subheader and
 * the coaches. The adapter and the click listener both tell rows apart by reference identity
 * against marker objects. Header rows are therefore plain Objects, and every other row is a
 * JSONObject. reload empties the list before refreshing. The organisation actions at the end read
 * the organisation JSON stored by the last successful load.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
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
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInKaderListe extends SFL_PlugInTable {
	/**
	 * Parsed parts of the last successful response; organisation is read both by the header row
	 * and by the email, website, ticketing and merchandising actions.
	 */
	JSONObject season,league, team,players,coaches,arena,organisation;
	JSONArray active_players;
	JSONArray active_coaches;
	public long teamXid;
	/**
	 * Backing list shared with the adapter, in display order: marker objects for header rows,
	 * JSONObjects for players and coaches.
	 */
	ArrayList rows=new ArrayList();
	
	/**
	 * Marker rows, matched only with == and never by content; each is a distinct new Object, so
	 * identity alone decides the row kind.
	 */
	Object menuObject=new Object();
	Object orgaObject=new Object();
	Object liveObject=new Object();
	Object torhueterObject=new Object();
	Object verteidigerObject=new Object();
	Object mittelfeldObject=new Object();
	Object stuermerObject=new Object();
	Object coachesObject=new Object();


    public SFL_PlugInKaderListe(Context context) {
        super(context);
        table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while any PlugInView animation is still running.
                if (PlugInView.animationCount>0) return;

                Object o=table.getItemAtPosition(position);

                // Header rows have no detail screen, so a click on any marker does nothing.
                if (o==liveObject) return;
                if (o==menuObject) return;
                if (o==orgaObject) return;
                if (o==torhueterObject) return;
                if (o==verteidigerObject) return;
                if (o==mittelfeldObject) return;
                if (o==stuermerObject) return;
                if (o==coachesObject) return;

                // Past the marker checks, a row can only be a player or coach JSONObject.
                JSONObject player=(JSONObject)o;

                // Coaches share the row kind with players, so a coach is recognised by identity in
                // active_coaches; onRefresh put those same instances into rows, so == finds them.
                for (int i=0;i<active_coaches.length();i++) {
                    if (active_coaches.opt(i)==player) {
                        MainActivity.instance.showCoach(player.optInt("xid"));

                        return;
                    }
                }

                // Not found among the coaches, so the row is shown as a player.
                MainActivity.instance.showPlayer(player.optInt("xid"));
            }
        });
    }

    @Override
    public void onRefresh() {
        GetDataParams params=new GetDataParams() {
            @Override
            public void progress(Integer i) {

            }

            @Override
            public void finished(String s,GetDataParams params) {
                // A missing key or malformed JSON is caught and logged, the adapter is not
                // replaced, and the refresh indicator is still cleared below.
                try {
                    // A null body means the download failed.
                    if (s!=null) {
                        JSONObject data = new JSONObject(s);

                        // Walks the fixed nesting season, league, team, then players, coaches,
                        // arena and organisation under team; getJSONObject and getJSONArray throw
                        // if any key is missing.
                        season = data.getJSONObject("season");
                        league=season.getJSONObject("league");
                        team=league.getJSONObject("team");
                        players=team.getJSONObject("players");
                        active_players=players.getJSONArray("active");
                        coaches=team.getJSONObject("coaches");
                        active_coaches=coaches.getJSONArray("active");
                        arena=team.getJSONObject("arena");
                        organisation=team.getJSONObject("organisation");

                        // Rows are rebuilt from scratch, with the organisation header first.
                        rows.clear();
                        rows.add(orgaObject);

                        // A subheader is added whenever a player's position code differs from the
                        // previous one, so players are expected to be grouped by position.
                        // Example: codes 1,1,2,4 give goalkeeper header, two players, defender
                        // header, a player, striker header, a player. Starting at -1 gives the
                        // first player a header unless that player's own code is also -1
                        // (missing). Codes other than 1 to 4 get the goalkeeper subheader.
                        int position=-1;
                        for (int i=0;i<active_players.length();i++) {
                            JSONObject player=active_players.getJSONObject(i);

                            int p=player.optInt("position",-1);
                            if (p!=position) {
                                position=p;
                                if (position==1) rows.add(torhueterObject);
                                else if (position==2) rows.add(verteidigerObject);
                                else if (position==3) rows.add(mittelfeldObject);
                                else if (position==4) rows.add(stuermerObject);
                                else rows.add(torhueterObject);
                            }
                            rows.add(player);
                        }

                        // All coaches follow the players under one coach subheader, in response
                        // order.
                        rows.add(coachesObject);

                        for (int i=0;i<active_coaches.length();i++) {
                            JSONObject coach=active_coaches.getJSONObject(i);

                            rows.add(coach);
                        }

                        // A new adapter over the refilled rows list makes the list show the new
                        // content.
                        table.setAdapter(new MyAdapter(getContext(),rows));
                    }
                    else {
                        // The alert appears only for non-silent requests; earlier rows stay as
                        // they were.
                        if (params.silent==false) MainActivity.instance.showAlert("Connection Error","please turn on internet");
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reached after success, a failed download and a parse error alike, so the refresh
                // indicator is cleared in each case.
                setRefreshing(false);
            }

            @Override
            public void finishedInBackground(String s,GetDataParams params) {

            }
        };
        // The URL gets a "fr/" segment only when lng_url is exactly "fr/". The team id comes from
        // the SFL layer that contains this view.
        params.url="https://api.football.example/"+(MainActivity.lng_url.compareTo("fr/")==0?"fr/":"")+"json/teamdetail/hash/YOUR_API_HASH/teamxid/"+MainActivity.instance.getParentSFLLayer(this).team_xid+"/";
         GetData getData=new GetData();
        // The thread-pool executor lets this download run alongside other AsyncTasks; the result
        // arrives later through finished.
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
    }

    @Override
    public void reload() {
        super.reload();

        // Clears the rows and sets an empty adapter so stale entries disappear while the new
        // request runs.
        rows.clear();
        table.setAdapter(new MyAdapter(getContext(),rows));

        // Shows the refresh indicator, which finished turns off.
        setRefreshing(true);
        onRefresh();
    }

    /**
     * Adapter over the shared rows list; it picks each row's layout by comparing the row to the
     * marker objects by reference.
     */
    public class MyAdapter extends ArrayAdapter<Object> {

        public MyAdapter(Context context, ArrayList rows) {
            // The -1 resource id is never inflated, because getView builds every view itself.
            super(context, -1, rows);
        }

        @Override
        public int getItemViewType(int position) {
            Object object=getItem(position);

            if (object==liveObject) return 0;
            if (object==menuObject) return 1;
            if (object==orgaObject) return 2;
            if (object==torhueterObject) return 3;
            if (object==verteidigerObject) return 3;
            if (object==mittelfeldObject) return 3;
            if (object==stuermerObject) return 3;
            if (object==coachesObject) return 3;

            return 4;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns, 0 to 4.
            return 5;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlugInView v;

            Object object=getItem(position);
            if (object==liveObject) {
                // A recycled convertView already has this row's layout because view types match,
                // so it is reused as is.
                v=(PlugInView)convertView;

                if (v==null) {
                    v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("liveticker"));
                }

                // Each list row takes the width and height of its PlugInView frame.
                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }

            if (object==menuObject) {
                v=(PlugInView)convertView;

                if (v==null) {
                    v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("menu"));
                }

                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }

            if (object==orgaObject) {
                v=(PlugInView)convertView;

                if (v==null) {
                    v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("orga"));
                }

                // Labels are filled from the stored organisation JSON, and missing fields show as
                // empty text.
                PlugInLabel name=(PlugInLabel)v.findID("organame");
                name._setText(organisation.optString("name",""));

                PlugInLabel founded=(PlugInLabel)v.findID("gruendung_verein");
                founded._setText(translate("Gründung Verein ")+organisation.optString("teamFoundation","")+" |");
                founded.sizeToFit();
                PlugInLabel foundation=(PlugInLabel)v.findID("gruendung_ag");
                foundation._setText(translate(" Gründung AG ")+organisation.optString("foundation",""));
                foundation.sizeToFit();

                // center both founding labels side by side
                int w=founded.pip_frame().width()+foundation.pip_frame().width();
                // Example: with labels 120 and 80 wide in a 400-wide view, w is 200, so the first
                // label starts at 100 and the second at 220.
                founded.pip_setFrameWH(pip_frame().width()/2-w/2, founded.pip_frame().top, founded.pip_frame().width(), founded.pip_frame().height());
                foundation.pip_setFrameWH(founded.pip_frame().left+founded.pip_frame().width(), foundation.pip_frame().top, foundation.pip_frame().width(), foundation.pip_frame().height());

                PlugInLabel address=(PlugInLabel)v.findID("strasse");
                address._setText(organisation.optString("address",""));

                PlugInLabel ortLabel=(PlugInLabel)v.findID("ort");
                ortLabel._setText(organisation.optString("zip","")+" "+organisation.optString("city",""));
                PlugInLabel telLabel=(PlugInLabel)v.findID("telefon");
                telLabel._setText(organisation.optString("phone",""));

                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }
            // All subheaders share one layout and differ only in label text, so a recycled view
            // may still show another header's text until it is set here.
            if (object==torhueterObject) {
                v=(PlugInView)convertView;
                if (v==null) v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("subheader"));
                PlugInLabel label=(PlugInLabel)v.findID("position");
                label.setText(translate("TORHÜTER"));

                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }
            if (object==verteidigerObject) {
                v=(PlugInView)convertView;
                if (v==null) v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("subheader"));
                PlugInLabel label=(PlugInLabel)v.findID("position");
                label._setText(translate("VERTEIDIGER"));

                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }
            if (object==mittelfeldObject) {
                v=(PlugInView)convertView;
                if (v==null) v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("subheader"));
                PlugInLabel label=(PlugInLabel)v.findID("position");
                label._setText(translate("MITTELFELD"));

                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }
            if (object==stuermerObject) {
                v=(PlugInView)convertView;
                if (v==null) v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("subheader"));
                PlugInLabel label=(PlugInLabel)v.findID("position");
                label._setText(translate("STÜRMER"));

                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }
            if (object==coachesObject) {
                v=(PlugInView)convertView;
                if (v==null) v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("subheader"));
                PlugInLabel label=(PlugInLabel)v.findID("position");
                label._setText(translate("COACH"));

                v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

                return v;
            }

            // Any other row is a player or coach JSONObject.
            v=(PlugInView)convertView;

            if (v==null) {
                v=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("name"));
                // Runs only when the view is first built; recycled views keep this setting.
                v.setClickableForAllChildren(false);
            }

            JSONObject data=(JSONObject)object;

            PlugInLabel number=(PlugInLabel)v.findID("shirtnr");
            // A missing shirt number or 0 is shown as "-".
            if (data.optInt("shirtNr")>0) number._setText(""+data.optInt("shirtNr"));
            else number._setText("-");

            PlugInLabel name=(PlugInLabel)v.findID("name");
            // The name is chosen in this order: nicknameFirstName, then nickname, then first and
            // last name. The text "null" counts as empty here.
            if (data.optString("nicknameFirstName","").length()>0 && data.optString("nicknameFirstName","").compareTo("null")!=0) name._setText(data.optString("nicknameFirstName",""));
            else if (data.optString("nickname","").length()>0 && data.optString("nickname","").compareTo("null")!=0) name._setText(data.optString("nickname",""));
            else name._setText(data.optString("firstName","")+" "+data.optString("lastName"));

            PlugInLabel geb=(PlugInLabel)v.findID("geb");
            geb._setText(data.optString("dateOfBirth"));

            PlugInView nat=(PlugInView)v.findID("nat");

            // The flag image name comes from the lowercased nationality code plus ".png". A
            // missing code or nationality gives "?.png".
            JSONObject nationality=data.optJSONObject("nationality");
            String flag=(nationality!=null?nationality.optString("code","?"):"?")+".png";

            // The file name is lowercased before the lookup, for example code "DE" loads "de.png".
            nat.setBackgroundDrawable(PlugInView.getImage(getContext(),flag.toLowerCase()));

            v.setLayoutParams(new AbsListView.LayoutParams(v.pip_frame().width(),v.pip_frame().height()));

            return v;
        }


    }

    /**
     * Each organisation action ignores its Dictionary and does nothing when its field is empty or
     * absent.
     */
    public void email(Dictionary dict) {
        if (organisation.optString("email").length()>0) {
            // Opens a chooser for apps that handle a mailto address, prefilled with a fixed
            // subject and body.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", organisation.optString("email"), null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Football App");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Ich habe eine Frage");
            MainActivity.instance.startActivity(Intent.createChooser(emailIntent, "E-Mail senden..."));
        }
    }

    public void website(Dictionary dict) {
        // The stored value is handed to Uri.parse unchanged.
        if (organisation.optString("website").length()>0) {
            String url = organisation.optString("website");

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            MainActivity.instance.startActivity(i);
        }
    }

    public void ticketing(Dictionary dict) {
        // Same steps as website, using the ticketing field.
        if (organisation.optString("ticketing").length()>0) {
            String url = organisation.optString("ticketing");

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            MainActivity.instance.startActivity(i);
        }
    }

    public void merchandising(Dictionary dict) {
        // Same steps as website, using the merchandising field.
        if (organisation.optString("merchandising").length()>0) {
            String url = organisation.optString("merchandising");

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            MainActivity.instance.startActivity(i);
        }
    }
}
