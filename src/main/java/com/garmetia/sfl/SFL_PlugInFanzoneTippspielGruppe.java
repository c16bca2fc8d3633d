/*
 * Shows one betting group as a list made of an optional overall-rank header, a per-league rank
 * panel, a members row, and either a manage row or a leave row. makeTable turns the JSON in
 * betpoolData into a list of placeholder objects in rows. The click listener and MyAdapter both
 * identify each row by comparing references against those placeholder fields. MyAdapter reads
 * betpoolData again while it builds views, so the JSON has to stay in place while the list it
 * produced is on screen. launch and onRefresh both rebuild the whole list.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInFanzoneTippspielGruppe extends SFL_PlugInTable
{
    /**
     * Group JSON read for "title", "leagueTypes", "isAdmin" and "rankings".
     */
    JSONObject betpoolData;

    /**
     * Row list given to MyAdapter and indexed by click position, so both always see the same
     * order.
     */
    ArrayList rows = new ArrayList();

    /**
     * Placeholder objects that carry no data; a row's kind is decided only by reference equality
     * with one of these.
     */
    Object gruppenHighScoreObject = new Object();
    Object     gruppenMitglieder  = new Object();
    Object     gruppeVerlassen = new Object();
    Object     gruppeVerwalten = new Object();
    Object     headerObject    = new Object();

    /**
     * Centers the label horizontally inside a box maxWidth wide. For example, maxWidth 620 and a
     * fitted label width of 200 give x = (620 - 200) / 2 = 210.
     */
    public void layoutRank(PlugInLabel lab,int maxWidth)
    {
        lab.sizeToFit();
        // The subtraction is cast to int before halving, so an odd difference rounds toward zero.
        lab.pip_setFrameWH((int)((float)maxWidth-lab.pip_frame().width())/2,lab.pip_frame().top,lab.pip_frame().width(),lab.pip_frame().height());
    }

    public SFL_PlugInFanzoneTippspielGruppe(Context context)
    {
        super(context);

        table.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                     {
                                         @Override
                                         public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                                         {
                                             // The position maps straight into rows because the
                                             // adapter shows that list unchanged.
                                             Object rowItem = rows.get(position);

                                             // Only the three action rows react; taps on the
                                             // header or the highscore panel fall through all
                                             // three checks.
                                             if(rowItem==gruppenMitglieder)    MainActivity.instance.present_mitgliederEinladen(betpoolData,MainActivity.EMAIL_RECIPIENTS_TYPE_ADD);
                                             if(rowItem==gruppeVerwalten)      MainActivity.instance.newTippspielGruppe(betpoolData);
                                             if(rowItem==gruppeVerlassen)
                                             {                   String tx = translate("Wollen Sie die Gruppe \"%@\" wirklich verlassen?");
                                                                 // The translated text keeps a %@ placeholder, which
                                                                 // is swapped for the group title, or for an empty
                                                                 // string if there is no title.
                                                                 tx = tx.replace("%@",betpoolData.optString("title"));

                                                                 // The group is parked on the activity before the
                                                                 // prompt opens, since yesno itself receives only a
                                                                 // title, a text and the FUNCTION_GRUPPEVERLASSEN
                                                                 // code.
                                                                 MainActivity.instance.group_to_leave = betpoolData;

                                                                 MainActivity.instance.yesno(translate("GRUPPE VERLASSEN"),tx,MainActivity.FUNCTION_GRUPPEVERLASSEN);
                                             }
                                         }
                                     }
        );

    }

    @Override
    public void launch()
    {
        makeTable();
    }

    public void makeTable()
    {
        // Clearing first keeps repeated refreshes from piling up duplicate rows.
        rows.clear();

        // The overall header is shown only when the group spans more than one league type.
        if(betpoolData!=null)
            if(betpoolData.optJSONArray("leagueTypes").length()>1)
                rows.add(headerObject);

        rows.add(gruppenHighScoreObject);

        rows.add(gruppenMitglieder);

        if(betpoolData!=null)
        {
            // A missing "isAdmin" reads as false, so such users get the leave row instead of the
            // manage row.
            if(betpoolData.optBoolean("isAdmin"))
                rows.add(gruppeVerwalten);
            else
                rows.add(gruppeVerlassen);
        }
        // A fresh adapter is created on each rebuild rather than notifying the old one.
        MyAdapter adapter = new MyAdapter(getContext(), rows);
        table.setAdapter(adapter);
    }

    @Override
    public void onRefresh()
    {
        makeTable();
        // Stops the pull-to-refresh indicator once the list has been rebuilt.
        setRefreshing(false);
    }

    @Override
    public boolean onBackPressed()
    {
        MainActivity.instance.generalClose(null);
        // Returning true marks the back press as handled after the view is closed.
        return true;
    }

    public class MyAdapter extends ArrayAdapter<Object>
    {

        public MyAdapter(Context context, ArrayList values)
        {
            // No layout resource is given (-1) because getView builds every view itself.
            super(context, -1, values);
        }


        @Override
        public int getViewTypeCount()
        {
            // Count of different layouts
            return 3;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Each placeholder gets its own view type, so a recycled convertView always has the
            // matching layout and the casts and findID lookups in getView succeed.
            Object row = getItem(position);

            if (row==headerObject)
                return 0; // type numbers of layouts
            else if(row==gruppenHighScoreObject)
                return 1; // type numbers of layouts
            else
                return 2; // type numbers of layouts
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (getItem(position) == headerObject)
            {
                PlugInView header = (PlugInView) convertView;

                // Without a total ranking the header shows "Rang 1".
                int numberPoints=0, rank=1;

                if (header == null)
                    header = (PlugInView) PlugInView.getObject(getContext(), SFL_PlugInFanzoneTippspielGruppe.this.getDict().getDictionary("fanzone_tippspiel_highscore_gesamt"));

                // betpoolData is non-null here because makeTable only adds the header when the
                // group data exists.
                JSONArray rankings = betpoolData.optJSONArray("rankings");

                if(rankings!=null)
                {    JSONObject ranking_total = null;

                    for(int j=0;j<rankings.length();j++)
                    {  JSONObject ranking = rankings.optJSONObject(j);

                        // An entry with no "leagueType" also defaults to -1 and counts as the
                        // total; if several match, the last one wins.
                        if(ranking.optInt("leagueType", -1)==-1)
                        {  ranking_total = ranking;

                        }
                    }

                    if(ranking_total!=null)
                    {
                        numberPoints = ranking_total.optInt("points");
                        rank         = ranking_total.optInt("rank");
                    }

                };

                PlugInLabel rankNumber = (PlugInLabel) header.findID("rank");
                rankNumber.setText(translate("Rang ")+rank);
                // The rank label is centered across the full header width passed here.
                layoutRank(rankNumber,Dictionary.idp(1242.0));



                // List layout params copy the frame size so the row keeps the height its layout
                // defines.
                header.setLayoutParams(new AbsListView.LayoutParams(header.pip_frame().width(), header.pip_frame().height()));
                return header;
            }

            if (getItem(position) == gruppenHighScoreObject)
            {  PlugInView highscore = (PlugInView) convertView;

                if (highscore == null)
                    highscore = (PlugInView) PlugInView.getObject(getContext(), SFL_PlugInFanzoneTippspielGruppe.this.getDict().getDictionary("fanzone_tippspiel_highscore_rslbcl"));

                PlugInView rslView = (PlugInView) highscore.findID("fanzone_tippspiel_highscore_rsl");
                PlugInView bclView = (PlugInView) highscore.findID("fanzone_tippspiel_highscore_bcl");

                // leagueType 0: RSL, 1: BCL, -1: total

                // Without group data neither panel is moved, and both ranks show their default 1.
                JSONArray leagueTypes = betpoolData!=null ? betpoolData.optJSONArray("leagueTypes") : new JSONArray();

                // With two or more league types, RSL sits at x 0 and BCL at half this table's
                // width, and both are visible.
                if(leagueTypes.length()>1)
                {   rslView.pip_setFrameWH(0, rslView.pip_frame().top, rslView.pip_frame().width(), rslView.pip_frame().height());  rslView.setAlpha(1);
                    // BCL takes its top and size from the RSL panel, so the two line up.
                    bclView.pip_setFrameWH(pip_frame().width()/2, rslView.pip_frame().top, rslView.pip_frame().width(), rslView.pip_frame().height());  bclView.setAlpha(1);
                }

                // The single league type is compared as text, so a numeric 0 or 1 in the JSON
                // matches "0" or "1" as well.
                if(leagueTypes.length()==1)
                {   if(leagueTypes.optString(0).compareTo("0")==0)
                {   rslView.pip_setFrameWH((float)(pip_frame().width()/2-Dictionary.dp(622.0)/2.0), rslView.pip_frame().top, rslView.pip_frame().width(), rslView.pip_frame().height());     rslView.setAlpha(1);
                    bclView.setAlpha(0);
                }

                    if(leagueTypes.optString(0).compareTo("1")==0)
                    {   bclView.pip_setFrameWH((float)(pip_frame().width()/2-Dictionary.dp(620.0)/2.0), rslView.pip_frame().top, rslView.pip_frame().width(), rslView.pip_frame().height());    rslView.setAlpha(0);
                        bclView.setAlpha(1);
                    }
                }



                JSONArray rankings = betpoolData!=null ? betpoolData.optJSONArray("rankings") : null;

                // Defaults differ: RSL starts at 1, while BCL starts at 0 and is raised to 1 only
                // when there is no rankings array at all.
                int rsl_rank=1;
                int bcl_rank=0;


                if(rankings!=null)
                {
                    JSONObject ranking_rsl = null;

                    for(int j=0;j<rankings.length();j++)
                    {  JSONObject ranking = rankings.optJSONObject(j);

                        // As with the total, the last entry with leagueType 0 wins.
                        if(ranking.optInt("leagueType", -1)==0)
                            ranking_rsl = ranking;
                    }

                    if(ranking_rsl!=null)
                    {
                        int numberPoints = ranking_rsl.optInt("points");
                        int rank         = ranking_rsl.optInt("rank");

                        rsl_rank  = rank;
                    }
                }

                PlugInLabel rankNumber = (PlugInLabel) rslView.findID("rank");
                rankNumber.setText(translate("Rang ")+rsl_rank);
                layoutRank(rankNumber,Dictionary.idp(620.0));




                if(rankings!=null)
                {
                    JSONObject ranking_bcl = null;

                    for(int j=0;j<rankings.length();j++)
                    {  JSONObject ranking = rankings.optJSONObject(j);

                        // When rankings exist but none has leagueType 1, bcl_rank stays 0 and the
                        // label reads "Rang 0".
                        if(ranking.optInt("leagueType", -1)==1)
                            ranking_bcl = ranking;
                    }

                    if(ranking_bcl!=null)
                    {
                        int numberPoints = ranking_bcl.optInt("points");
                        int rank         = ranking_bcl.optInt("rank");

                        bcl_rank  = rank;
                    }

                }
                else
                    bcl_rank = 1;


                rankNumber = (PlugInLabel) bclView.findID("rank");
                rankNumber.setText(translate("Rang ")+bcl_rank);
                layoutRank(rankNumber,Dictionary.idp(620.0));



                highscore.setLayoutParams(new AbsListView.LayoutParams(highscore.pip_frame().width(), highscore.pip_frame().height()));
                return highscore;
            }


            // A JSONObject row is drawn as a plain text cell showing its "admin" string, with the
            // plus icon hidden.
            if(getItem(position) instanceof JSONObject)
            {   JSONObject admin = (JSONObject) getItem(position);

                PlugInView listCell = (PlugInView) convertView;

                if (listCell == null)
                    listCell = (PlugInView) PlugInView.getObject(getContext(), SFL_PlugInFanzoneTippspielGruppe.this.getDict().getDictionary("fanzone_tippspiel_textcell"));

                PlugInLabel label = (PlugInLabel) listCell.findID("text");
                PlugInView plus   = (PlugInView)  listCell.findID("gruppen_plus");

                label.setText(admin.optString("admin"));
                plus.setAlpha(0);


                listCell.setLayoutParams(new AbsListView.LayoutParams(listCell.pip_frame().width(), listCell.pip_frame().height()));
                return listCell;
            }


            PlugInView listCell = (PlugInView) convertView;

            if (listCell == null)
            {   listCell = (PlugInView) PlugInView.getObject(getContext(), SFL_PlugInFanzoneTippspielGruppe.this.getDict().getDictionary("fanzone_tippspiel_textcell"));
                // Clickability is turned off only when the cell is first built, since recycled
                // cells already carry that setting.
                listCell.setClickableForAllChildren(false);
            }



            {
                PlugInLabel label = (PlugInLabel) listCell.findID("text");
                PlugInView plus   = (PlugInView)  listCell.findID("gruppen_plus");

                // The plus icon is hidden first because a recycled cell may still show it, and
                // then turned back on for each of the three action rows.
                plus.setAlpha(0);

                // The action rows share font, colors and background; only the text differs, and
                // centerToFit is called after the font change except in the manage row.
                if(getItem(position) == gruppenMitglieder)
                {   label.setText(translate("GRUPPENMITGLIEDER")); PlugInFonts.setFont(label,"gotham_book_36");  label.setTextColor(0xff333B45); label.centerToFit(); listCell.setBackgroundColor(0xffe3ebef); plus.setAlpha(1);}
                else if(getItem(position) == gruppeVerlassen)
                {    label.setText(translate("GRUPPE VERLASSEN"));   PlugInFonts.setFont(label,"gotham_book_36");  label.centerToFit();  label.setTextColor(0xff333B45); listCell.setBackgroundColor(0xffe3ebef); plus.setAlpha(1);}
                else if(getItem(position) == gruppeVerwalten)
                {   label.setText(translate("GRUPPE VERWALTEN")); label.centerToFit(); PlugInFonts.setFont(label,"gotham_book_36");  label.setTextColor(0xff333B45); listCell.setBackgroundColor(0xffe3ebef); plus.setAlpha(1); }
            }

            listCell.setLayoutParams(new AbsListView.LayoutParams(listCell.pip_frame().width(), listCell.pip_frame().height()));
            return listCell;
        }

    }
}
