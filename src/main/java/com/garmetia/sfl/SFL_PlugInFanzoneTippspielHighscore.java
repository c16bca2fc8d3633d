/*
 * Shows a ranking table: a header row for the current user, a top-ten header row, then one row per
 * ranking entry fetched from the Ranking endpoint. launch reads the user's own points, rank and
 * trend from the rankings of betpool or of the main activity's user object, sets the title label,
 * clears list and starts the request. The request callback stores the parsed array in list and
 * rebuilds rows and the adapter through makeTable. MyAdapter tells rows apart by identity with the
 * two placeholder objects and by a rank of -1, and picks trend or no-trend layouts depending on
 * whether betpool is set. Set type and betpool before calling launch, since both the title, the
 * query and the layouts read them.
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

public class SFL_PlugInFanzoneTippspielHighscore extends SFL_PlugInTable {
    // User object
    Object userObject =new Object();
    // top10 object
    Object top10Object=new Object();
    // Rows
    ArrayList rows=new ArrayList();
    // Hightscore data
    JSONArray list;
// type -1=default, 0= RSL, 1= BCL
    int type=0;
    // Betpool data
    JSONObject betpool;

    /**
     * Shown in the user header row; filled from the matching ranking entry in launch, 0 until
     * then.
     */
    int    points;
    int    rank;
    String trend="=";
    boolean without_trend;

    // C'tor

    public SFL_PlugInFanzoneTippspielHighscore(Context ctx){
        super(ctx);
        // Create table
        makeTable();
    }
    // launch
    public void launch() {
        // Rankings come from the betpool when one is set, else from the user object kept on
        // MainActivity.
        JSONArray rankings;
        if (betpool != null) {
            rankings=betpool.optJSONArray("rankings");
        } else {

            rankings=MainActivity.instance.user_object.optJSONArray("rankings");
        }
        JSONObject top=null;
        // The last entry whose leagueType equals type wins; a missing leagueType counts as -1, so
        // type -1 picks entries without one. If nothing matches, points, rank and trend keep their
        // earlier values (trend starts as "=").
        for (int i = 0; rankings != null && i < rankings.length(); i++) {
            JSONObject obj=rankings.optJSONObject(i);
            // Example: with type 1 and entries of leagueType 0, 1, 1, the third entry is the one
            // kept.
            if (type==0 && obj.optInt("leagueType",-1)==type) top=obj;
            if (type==1 && obj.optInt("leagueType",-1)==type) top=obj;
            if (type==-1 && obj.optInt("leagueType",-1)==-1) top=obj;
        }
        if (top!=null) {
            // optInt and optString fall back to 0 and "=" when the chosen entry lacks a field.
            points=top.optInt("points");
            rank=top.optInt("rank");
            trend=top.optString("trend","=");
        }

        // Set titel label
        PlugInLabel label;
        // Requires the parent to be a PlugInView that contains a label with id tippspiel_type.
        label=(PlugInLabel)((PlugInView)getParent()).findID("tippspiel_type");

         // Only this type -1 text is passed through translate; the RSL and BCL titles below
         // overwrite it untranslated.
         label.setText(translate("HIGHSCORE RSL & BCL")); //HIGHSCORE RSL & BCL

        if (type==0) {
            if (betpool!=null) {
                // Example: betpool title "Cup" gives "HIGHSCORE Cup RSL"; a betpool without a
                // title gives "HIGHSCORE _ RSL".
                label.setText("HIGHSCORE "+betpool.optString("title","_")+" RSL");
            } else {
                label.setText("HIGHSCORE RSL");
            } //HIGHSCORE RSL
        }
        if (type==1) {

            if (betpool!=null) {
                label.setText("HIGHSCORE "+betpool.optString("title","_")+" BCL");
            } else {
                label.setText("HIGHSCORE BCL");
            } //HIGHSCORE BCL

        }
       // Centering runs after the final text is set so it uses that text's size.
       label.centerToFit();
       // The table keeps its current adapter; rows change only when the request's callback calls
       // makeTable.
       list=null;

       readTippspielHighscore(type,MainActivity.instance.user_hash,betpool);
    }
    // Read tippspiel highscore
    public void readTippspielHighscore(long type, String hash, JSONObject betpool) {
        GetDataParams params=new GetDataParams() {
            @Override
            public void finished(String data, GetDataParams _params)
            {
                try {
                    // On data, the JSON array replaces list and the table is rebuilt; a parse
                    // error is only printed, leaving list and the rows unchanged.
                    if (data!=null) {
                        JSONArray obj=new JSONArray(data);
                        // Save to memory
                         list = obj;
                        // Make table
                        makeTable();
                     } else {
                        // A null result alerts the user unless the request was marked silent.
                        if (_params.silent==false) MainActivity.instance.showAlert("Connection Error","please turn on internet");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Background and progress hooks are required by GetDataParams but do nothing here.
            public void finishedInBackground(String data, GetDataParams _params)
            {

            }
            public void progress(Integer percent)
            {
            }
        };
        // A "fr/" path segment is inserted only when lng_url is exactly "fr/".
        String url="https://api.league.example/"+((MainActivity.lng_url.compareTo("fr/")==0)?"fr/":"")+"json/Ranking/hash/YOUR_API_HASH/";
        // Tracks whether "?" has been written, so each later parameter is joined with "&" instead.
        boolean next=false;
        // Example: type 1, hash "abc", no betpool and language "de" give
        // "...?tx_sfl_api[leagueType]=1&tx_sfl_api[appuserHash]=abc&tx_sfl_api[language]=de".
        if (type!=-1) {
            url+="?";
            next=true;
            url+="tx_sfl_api[leagueType]=" + type;
        }
        // The language parameter is sent only together with a non-empty hash.
        if (hash!=null && hash.length()>0) {
            url+=(next?"&":"?") ;
            url+="tx_sfl_api[appuserHash]=" + hash;
            url+="&tx_sfl_api[language]="+MainActivity.appUserlng;
            next=true;
        }
        if (betpool!=null) {
            url+=(next?"&":"?");
            // Example: type -1, empty hash and a betpool with uid 7 give
            // "...?tx_sfl_api[betpool]=7"; a betpool without uid sends -1.
            url += "tx_sfl_api[betpool]="+betpool.optInt("uid",-1);
        }
        params.url=url;
        params.showActivityIndicator=true;
        (new GetData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

    }

    // Make table
    public void makeTable() {
        // Rebuilt from scratch each time, and a new adapter is set, so the list view rebinds every
        // row.
        rows.clear();
        // Add User and Top10 offset
        rows.add(userObject);
        rows.add(top10Object);

        if (list!=null) {
            // initialized rows ..
            for (int i=0;i<list.length();i++) { rows.add(list.optJSONObject(i)); }
        }
        // Set list adapter
        table.setAdapter(new MyAdapter(getContext(),rows));
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // My SFL_PlugInView, renderer
    public class MyAdapter extends ArrayAdapter<Object> {
        // Constructor
        public MyAdapter(Context ctx,ArrayList arr) {
            // No layout resource is passed (-1) because getView builds every row itself.
            super(ctx,-1,arr);
        }

        @Override
        public int getViewTypeCount() {
            // Four kinds, matching the values 0 to 3 returned by getItemViewType, so a recycled
            // convertView always comes from a row of the same kind.
            return 4;
        }

        // Get view
        public View getView(int position, View convertView, ViewGroup parent) {
            PlugInView view;
            PlugInView subview;
            PlugInLabel label;
            PlugInAsyncImageView imgview;

            Object obj=getItem(position);
            // User object
            if (obj==userObject) {
            // A recycled view is reused as is; only its contents are rebound below.
            view=(PlugInView)convertView;
            if (view==null) {
                view=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("fanzone_tippspiel_highscore_user"));
                view.setClickableForAllChildren(false);
            }
            subview=(PlugInView)view.findID("tippspiel_team_logo");
                if (subview!=null) {
                    subview.setBackgroundDrawable(PlugInView.getImage(getContext(), MainActivity.instance.favorite_team_xid + "_220x170@2x.png"));
                }
            // Show highscore_user_ohne_trend for betpools

            PlugInView headerWithTrend=(PlugInView) view.findID("highscore_user");
            PlugInView headerWithoutTrend=(PlugInView) view.findID("highscore_user_ohne_trend");
                // Exactly one of the two headers is visible: the trend header without a betpool,
                // the plain one with a betpool.
                headerWithTrend.setAlpha(betpool==null?1f:0f);
                headerWithoutTrend.setAlpha(betpool==null?0f:1f);
            // Set Points
            PlugInLabel labelPunktestand=(PlugInLabel)view.findID("punktestand");
            PlugInLabel labelPoints=(PlugInLabel)view.findID("points");
            // Set rank
            PlugInLabel labelDein_rang=(PlugInLabel)view.findID("dein_rang");
            PlugInLabel labelRank=(PlugInLabel)view.findID("rank");
            // Set Trend
            PlugInLabel labelTrend=(PlugInLabel)view.findID("trend");
            PlugInView trendUp=(PlugInView)view.findID("trend_up");
            PlugInView trendSame=(PlugInView)view.findID("trend_same");
            PlugInView trendDown=(PlugInView)view.findID("trend_down");

            // Without a betpool the labels form three columns at x 0, idp(414) and idp(828); with
            // one, points and rank sit at idp(138) and idp(690) and every trend element is hidden.
            if (betpool==null) {
                labelPunktestand.pip_setFrameWH(0,labelPunktestand.pip_frame().top,labelPunktestand.pip_frame().width(),labelPunktestand.pip_frame().height());
                labelPoints.pip_setFrameWH(0,labelPoints.pip_frame().top,labelPoints.pip_frame().width(),labelPoints.pip_frame().height());
                labelDein_rang.pip_setFrameWH(Dictionary.idp(414),labelDein_rang.pip_frame().top,labelDein_rang.pip_frame().width(),labelDein_rang.pip_frame().height());
                labelRank.pip_setFrameWH(Dictionary.idp(414),labelRank.pip_frame().top,labelRank.pip_frame().width(),labelRank.pip_frame().height());

                labelTrend.pip_setFrameWH(Dictionary.idp(828),labelTrend.pip_frame().top,labelTrend.pip_frame().width(),labelTrend.pip_frame().height());
                labelTrend.setAlpha(1f);
            } else {
                labelPunktestand.pip_setFrameWH(Dictionary.idp(138),labelPunktestand.pip_frame().top,labelPunktestand.pip_frame().width(),labelPunktestand.pip_frame().height());
                labelPoints.pip_setFrameWH(Dictionary.idp(138),labelPoints.pip_frame().top,labelPoints.pip_frame().width(),labelPoints.pip_frame().height());
                labelDein_rang.pip_setFrameWH(Dictionary.idp(690),labelDein_rang.pip_frame().top,labelDein_rang.pip_frame().width(),labelDein_rang.pip_frame().height());
                labelRank.pip_setFrameWH(Dictionary.idp(690),labelRank.pip_frame().top,labelRank.pip_frame().width(),labelRank.pip_frame().height());

                labelTrend.setAlpha(0f);
                trendUp.setAlpha(0f);
                trendSame.setAlpha(0f);
                trendDown.setAlpha(0f);
            }




            // sizeToFit makes each frame width match its text, which the centering below depends
            // on.
            PlugInLabel labelVorname=(PlugInLabel)view.findID("vorname");
            labelVorname.setText(MainActivity.instance.user_firstname);
            labelVorname.sizeToFit();

            PlugInLabel labelNachname=(PlugInLabel)view.findID("nachname");
            labelNachname.setText(MainActivity.instance.user_lastname);
            labelNachname.sizeToFit();

            // Image
            imgview=(PlugInAsyncImageView)view.findID("pic");
            // A missing or empty image URL shows the bundled silhouette instead.
            if (MainActivity.instance.user_image!=null && MainActivity.instance.user_image.length()>0) {
                imgview.loadImageFromURL(MainActivity.instance.user_image);
            } else {
                imgview.imageDidLoad(PlugInView.getImage(getContext(),"silhouette.png"));
            }

            labelPoints.setText(points+"");
            labelRank.setText(rank+"");

                // Trend icons are set only without a betpool; a trend other than "=", "+" or "-"
                // leaves their visibility as it was.
                if (betpool==null) {
                    if (trend.compareTo("=")==0) {
                        trendUp.setVisibility(View.INVISIBLE);
                        trendSame.setVisibility(View.VISIBLE);
                        trendDown.setVisibility(View.INVISIBLE);
                    }
                    if (trend.compareTo("+")==0) {
                        trendUp.setVisibility(View.VISIBLE);
                        trendSame.setVisibility(View.INVISIBLE);
                        trendDown.setVisibility(View.INVISIBLE);
                    }
                    if (trend.compareTo("-")==0) {
                        trendUp.setVisibility(View.INVISIBLE);
                        trendSame.setVisibility(View.INVISIBLE);
                        trendDown.setVisibility(View.VISIBLE);
                    }
                }

                // Set layout: width of first name, last name and gap
                int dx=labelVorname.pip_frame().width()+labelNachname.pip_frame().width()+Dictionary.idp(15);

                // Center names to view
                int center_x = pip_frame().width() / 2;
                // center_x is half of this table plugin's own width. Example: width 1000, name
                // widths 200 and 300 and gap g give dx = 500 + g, so the first name starts at 500
                // - (500 + g) / 2 in integer division.
                labelVorname.pip_setFrameWH(center_x - dx / 2, labelVorname.pip_frame().top, labelVorname.pip_frame().width(), labelVorname.pip_frame().height());
                labelNachname.pip_setFrameWH(center_x - dx / 2 + Dictionary.idp(15) + labelVorname.pip_frame().width(), labelNachname.pip_frame().top, labelNachname.pip_frame().width(), labelNachname.pip_frame().height());

                // The row height and width are taken from the frame given by the dictionary
                // layout.
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                // Return view
                return view;
             }

            // Top 10 object
            if (obj==top10Object) {
                view=(PlugInView)convertView;
                if (view==null) {
                    // The layout is chosen only when the view is first created; recycled views
                    // keep theirs.
                    if (betpool==null) {
                        view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_highscore_top10"));
                    } else {
                        view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_highscore_top10_no_trend"));
                    }
                    view.setClickableForAllChildren(false);
                }
                // set layout
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                // Return view
                return view;
            }
            // Otherwise make view outside from data

            JSONObject data=(JSONObject)getItem(position);

            // Ellipse
            if (data.optInt("rank",0)==-1) {
                // A rank of -1 marks the separator row (called Ellipse here); a missing rank reads
                // as 0 and renders as a normal row.
                view=(PlugInView)convertView;
                // Create view
                if (view==null) view=(PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_highscore_ellipse"));
                view.setClickableForAllChildren(false);
                // Set layout
                view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(), view.pip_frame().height()));
                // Return view
                return view;
            }


            // create view
            view=(PlugInView)convertView;
            // As with the top-ten row, the trend or no-trend layout is fixed when the view is
            // created.
            if (view==null) {
                if (betpool==null) {
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_highscore_rank"));
                } else {
                    view = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("fanzone_tippspiel_highscore_rank_no_trend"));
                }
                view.setClickableForAllChildren(false);
            }

            // Each ranking entry is expected to carry an "appuser" object; name, image and hash
            // are all read from it.
            JSONObject user=data.optJSONObject("appuser");
            // The row of the logged-in user is found by comparing its appuserHash with the app's
            // user hash.
            boolean is_highlighted=user.optString("appuserHash","").compareTo(MainActivity.instance.user_hash)==0;
            // Set background pic, highlighted for the current user
            subview=(PlugInView)view.findID("background_pic");
            subview.setBackgroundDrawable(is_highlighted?PlugInView.getImage(MainActivity.instance,"tippspiel_rank_background_highlight.png"):PlugInView.getImage(MainActivity.instance,"tippspiel_rank_background.png"));

            imgview=(PlugInAsyncImageView)view.findID("ranked_player_pic");
            // Image
            String img=user.optString("image","");
            // optString's default makes img "" rather than null when no image is given, so that
            // case takes the silhouette branch.
            if (img!=null && img.length()>0) {
                imgview.loadImageFromURL(img);
            } else {
                imgview.imageDidLoad(PlugInView.getImage(getContext(),"silhouette.png"));
            }

            label=(PlugInLabel)view.findID("ranked_player_rank");
            label.setText(data.optInt("rank",0)+"");

            // Name
            PlugInLabel name=(PlugInLabel)view.findID("ranked_player_name");

            // Example: firstname "Ana" with no lastname gives "Ana"; with lastname "Lee" gives
            // "Ana Lee"; neither gives an empty name.
            String str="";
            if (user.optString("firstname","").length()>0) str+=user.optString("firstname","");
            if (user.optString("lastname","").length()>0) {
                if (str.length()>0) str+=" ";
                str+=user.optString("lastname","");
            }
            name.setText(str);
            // Point
            PlugInLabel points=(PlugInLabel)view.findID("ranked_player_points");
            // This local label shadows the points field; the value shown is the entry's own
            // points, 0 if missing.
            points.setText(data.optInt("points",0)+"");

            // The trend views can be absent from the no-trend layout, hence the null checks; an
            // unknown trend hides all three.
            subview=(PlugInView)view.findID("ranked_player_trend_down");
            if (subview!=null) {
                subview.setVisibility((data.optString("trend","").compareTo("-")==0)?View.VISIBLE:View.INVISIBLE);
            }

            subview=(PlugInView)view.findID("ranked_player_trend_same");
            if (subview!=null) {
                subview.setVisibility((data.optString("trend","").compareTo("=")==0)?View.VISIBLE:View.INVISIBLE);
            }

            subview=(PlugInView)view.findID("ranked_player_trend_up");
            if (subview!=null) {
                subview.setVisibility((data.optString("trend","").compareTo("+")==0)?View.VISIBLE:View.INVISIBLE);
            }

            // Set layout
            view.setLayoutParams(new AbsListView.LayoutParams(view.pip_frame().width(),view.pip_frame().height()));

            // Return view
            return view;
        }
        @Override
        public int getItemViewType(int position) {
            // Must classify rows the same way getView does, so recycling hands each branch a view
            // it built.
            Object obj=getItem(position);
            // User
            if (obj==userObject) return 0;
            if (obj==top10Object) return 1;
            // JSON Object
            JSONObject data=(JSONObject)getItem(position);
            // Separator rows get type 2, all other ranking rows type 3.
            if (data.optInt("rank",0)==-1) return 2;
            return 3;
        }

    }

    @Override
    public void onRefresh() {
        // Re-fetches with the current type, user hash and betpool; the existing rows stay until
        // the new data arrives.
        readTippspielHighscore(type,MainActivity.instance.user_hash,betpool);
        // The refresh spinner is stopped at once rather than when the request finishes.
        setRefreshing(false);
    }

    // On back pressed
    @Override
    public boolean onBackPressed() {
        // Closes through the main activity and returns true to report the back press as handled.
        MainActivity.instance.generalClose(null);
        return true;
    }

}
