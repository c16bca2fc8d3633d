/*
 * Builds a scrolling match-lineup screen: a live-ticker header row, followed by either a playfield
 * row (once the match status is above zero) or a row of formatted additional text. lineup stores
 * the teams and match JSON and fills the list through MyAdapter. updatePlayfield rebuilds each
 * playfield row: it places a tab bar, a formation view, player markers on a pitch image, and a
 * match sheet built from lineupLine rows. The shared fields homeguest and showMatchBlatt choose
 * which team and which tab are drawn. The live ticker reports team taps to pressed, and the
 * formation and matchblatt handlers animate the tab marker and fade the match sheet. setDict must
 * run before any playfield is drawn, since it creates formationMatchblattView, and lineup must run
 * before home, guest or pressed, which read match.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the live ticker's team-pressed callback, so a ticker created in MyAdapter can hand
 * team taps back to pressed.
 */
public class SFL_PlugInAufstellung extends SFL_PlugInTable implements SFL_PlugInLiveTickerTeamPressed {
    public JSONObject match;
    public JSONObject teams;
    public String additionalInfosText;
    /**
     * Holds the row marker objects shown by MyAdapter; makeTable rebuilds it to contain liveObject
     * plus either playfield or additional.
     */
    ArrayList rows=new ArrayList();
    public static final int LINEUP_HOME=0;
    public static final int LINEUP_GUEST=1;
    /**
     * Selected tab: true shows the match sheet, false the formation. updatePlayfield and
     * initSlider read it; formation and matchblatt set it.
     */
    boolean showMatchBlatt=false;
    /**
     * These three plain objects are row markers that MyAdapter tells apart by reference identity,
     * not by content.
     */
    Object liveObject=new Object();
    Object playfield=new Object();
    Object additional=new Object();
    /**
     * Selected team, LINEUP_HOME or LINEUP_GUEST; any value other than LINEUP_HOME draws the guest
     * team.
     */
    int homeguest;
    PlugInView playfieldView;
    /**
     * Tab bar created once in setDict and moved into each rebuilt playfield row.
     */
    PlugInView formationMatchblattView;
    /**
     * Match sheet of the latest playfield build; updatePlayfield replaces it each time, and it is
     * the view the tab animations fade.
     */
    PlugInView matchblattView;
    /**
     * Field initializers run after the superclass constructor returns, so getContext is available
     * here; the icons are loaded once per instance and shared by every lineupLine row.
     */
    Drawable goal=PlugInView.getImage(getContext(),"goal.png");
    Drawable goal_self=PlugInView.getImage(getContext(),"goal_self.png");
    Drawable penalty_goal=PlugInView.getImage(getContext(),"penalty_goal.png");
    Drawable penalty_shot=PlugInView.getImage(getContext(),"penalty_shot.png");
    Drawable red_card=PlugInView.getImage(getContext(),"red-card.png");
    Drawable yellow_card=PlugInView.getImage(getContext(),"yellow-card.png");
    Drawable yellow_red_card=PlugInView.getImage(getContext(),"yellow-red-card.png");
    Drawable substitution=PlugInView.getImage(getContext(),"substitution.png");
    Drawable whistle=PlugInView.getImage(getContext(),"whistle.png");
    /**
     * Interpolates an integer like IntEvaluator and, as a side effect, writes each value into the
     * view's layout width, so a ValueAnimator driving it resizes the view on every frame.
     */
    public class WidthEvaluator extends  IntEvaluator
    {
        private View view;

        public WidthEvaluator(View view)
        {
            this.view = view;
        }

        /**
         * For start 200, end 300 and fraction 0.5 the value is 250, which becomes the view's
         * layout width before being returned; the view must already have layout params.
         */
        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue)
        {
            int value = super.evaluate(fraction, startValue, endValue);

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = value;
            view.setLayoutParams(lp);

            return value;
        }

    }
    public SFL_PlugInAufstellung(Context context) {
        super(context);
    }
    /**
     * The superclass stores the dictionary first; the tab bar is then built from its
     * formationMatchblatt entry and kept for later playfield builds.
     */
    @Override
    public void setDict(Dictionary dict) {
        super.setDict(dict);
        formationMatchblattView=(PlugInView) PlugInView.getObject(getContext(),dict.getDictionary("formationMatchblatt"));
    }
    /**
     * Keeps the data for later redraws and rebuilds the list; a match with no
     * additionalInfosFormatted key yields empty additional text.
     */
    public void lineup(JSONObject teams,JSONObject match,int homeguest) {
        this.teams=teams;
        this.match=match;
        this.homeguest=homeguest;
        additionalInfosText=match.optString("additionalInfosFormatted","");
        makeTable();
    }
    /**
     * Produces two rows: the live ticker, then the playfield when status is above zero (a missing
     * status counts as 0) or the additional text otherwise. A new adapter is installed each time,
     * so every row view is requested again, and the refresh indicator is turned off.
     */
    public void makeTable() {
        rows.clear();
        rows.add(liveObject);
        if (match.optInt("status",0)>0) {
            rows.add(playfield);
        } else {
            rows.add(additional);
        }
        table.setAdapter(new MyAdapter(getContext(),rows));
        setRefreshing(false);
    }
    /**
     * Empties the list by installing an adapter over the cleared rows; lineup or makeTable fills
     * it again.
     */
    @Override
    public void reload() {
        rows.clear();
        table.setAdapter(new MyAdapter(getContext(),rows));
    }
    /**
     * Hands the refresh to the view with ID SPIEL_UEBERSICHT in the same parent layer, posting it
     * so it runs from that view's message queue after this call returns. Nothing happens when no
     * such view is found.
     */
    @Override
    public void onRefresh() {
        final SFL_PlugInSpielUebersicht spielUebersicht=(SFL_PlugInSpielUebersicht) MainActivity.instance.getParentSFLLayer(this).findID("SPIEL_UEBERSICHT");
        if (spielUebersicht!=null) {
            spielUebersicht.post(new Runnable() {
                @Override
                public void run() {
                    spielUebersicht.setRefreshing(true);
                    spielUebersicht.onRefresh();
                }
            });
        }
    }
    /**
     * Switches to the home team and rebuilds the whole list; match must already be set by lineup.
     */
    public void home(Dictionary dict) {
        homeguest=LINEUP_HOME;
        makeTable();
    }
    /**
     * Rebuilds the entire playfield row for the selected team, top to bottom, with y tracking the
     * next free vertical position in the container. It returns at once when lineup has not
     * supplied teams yet.
     */
    public void updatePlayfield(PlugInView rowView) {
        if (teams==null)
            return;
        PlugInView container=(PlugInView) rowView.findID("container");
        container.removeAllSubviews();
        int y=0;
        JSONObject homeTeam=teams.optJSONObject("home");
        JSONObject formation=homeTeam.optJSONObject("formation");
        JSONObject guestTeam=teams.optJSONObject("guest");
        JSONObject guestFormation=guestTeam.optJSONObject("formation");
        // formation and lineup start from the home team and are swapped for the guest team's when
        // homeguest is not LINEUP_HOME.
        if (homeguest!=LINEUP_HOME)
            formation=guestFormation;
        JSONObject lineup=homeTeam.optJSONObject("lineup");
        if (homeguest!=LINEUP_HOME)
            lineup=guestTeam.optJSONObject("lineup");
        // Tab styling is reset to match showMatchBlatt before the tab bar is placed.
        initSlider();
        // The tab bar may still be attached to an earlier row view, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        formationMatchblattView.removeFromSuperview();
        container.addView(formationMatchblattView);
        formationMatchblattView.pip_setFrameWH(formationMatchblattView.pip_frame().left,0,pip_frame().width(),formationMatchblattView.pip_frame().height());
        y=y+formationMatchblattView.pip_frame().height();
        SFL_PlugInFormation formationView=new SFL_PlugInFormation(getContext());
        container.addView(formationView);
        formationView.pip_setFrameWH(formationMatchblattView.pip_frame().left,y,pip_frame().width(),formationView.pip_frame().height());
        formationView.setFormation(teams,homeguest);
        y=y+formationView.pip_frame().height();
        PlugInView playField=new PlugInView(getContext());
        // The pitch image is 1078 units tall; the player positions below use the same 1078 height
        // and a 1242 width as their base.
        playField.pip_setFrameWH(0,y,Dictionary.w, Dictionary.idp (1078));
        playField.setBackgroundDrawable(PlugInView.getImage(getContext(),"playfield.png"));
        container.addView(playField);

        // This local array of formation rows is separate from the adapter's rows field; each inner
        // array holds the players of one formation row.
        JSONArray rows=formation.optJSONArray("rows");
        ArrayList foregroundPlayer=new ArrayList();
        for (int row=0;row<rows.length(); row++) {

            JSONArray columns=rows.optJSONArray(row);
            for (int col=0;col<columns.length();col++) {
                JSONObject player=columns.optJSONObject(col);
                // Each formation row gets an equal band of the pitch height, and the marker top
                // sits yOffset plus 0.25 of one band into it. Writing H for Dictionary.dp(1078.0),
                // four rows, row 1 and yOffset 0 give H/4 + 0.25H/4 = 0.3125H, before the pitch's
                // y is added.
                float py=(float)(Dictionary.dp(1078.0)*row/rows.length()+Dictionary.dp(1078.0)*(player.optDouble("yOffset",0)+0.25)/rows.length());
                py=py+y;
                // xPosition is a percentage of the 1242 base width, so xPosition 50 lands at half
                // of Dictionary.dp(1242.0); a missing value puts the player at 0.
                float px=(float)(Dictionary.dp(1242.0)*player.optInt("xPosition",0)/100.0);
                PlugInView plugPlayer;
                // Captains use the captain template, others the player template. Both store the
                // player's xid as tag, which playertouched later reads back as an Integer (0 when
                // xid is missing).
                if (player.optBoolean("isCaptain")) {
                    plugPlayer=(PlugInView) PlugInView.getObject(getContext(),getDict().getDictionary("captain"));
                    plugPlayer.setTag(player.optInt("xid"));
                } else {
                    plugPlayer=(PlugInView) PlugInView.getObject(getContext(),getDict().getDictionary("player"));
                    plugPlayer.setTag(player.optInt("xid"));
                }
                // Children stop taking clicks so the whole marker receives the touch.
                plugPlayer.setClickableForAllChildren(false);
                plugPlayer.setClickable(true);
                PlugInLabel number=(PlugInLabel) plugPlayer.findID("rueckennummer");
                PlugInLabel name=(PlugInLabel) plugPlayer.findID("name");
                // px is the marker's horizontal centre, so the left edge is half the marker width
                // to its left; py is used unchanged as the top edge.
                int focusx=(int) (px-plugPlayer.pip_frame().width()/2);
                plugPlayer.pip_setFrame(focusx,(int)py,focusx+plugPlayer.pip_frame().width(),(int)py+plugPlayer.pip_frame().height());
                number._setText(""+player.optInt("shirtNr"));
                // Name priority is nicknameLastName, then nickname, then lastName; an absent key
                // counts as empty, so a player with only lastName shows that.
                if (player.optString("nicknameLastName","").length()!=0)
                    name._setText(player.optString("nicknameLastName"));
                else
                if (player.optString("nickname","").length()!=0)
                    name._setText(player.optString("nickname"));
                else
                    name._setText(player.optString("lastName"));
                foregroundPlayer.add(plugPlayer);
                // Each marker is added transparent; the loop after the formation loops sets every
                // collected marker to full opacity and then clears the list.
                plugPlayer.setAlpha(0);
                container.addView(plugPlayer);
            }

        }

        for (int i=0;i<foregroundPlayer.size();i++)
        {
            ((View)foregroundPlayer.get(i)).setAlpha(1);
        }
        foregroundPlayer.clear();


        // The previous redraw's matchblatt leaves the row before a new one is built.
        if (matchblattView!=null)
            rowView.removeView(matchblattView);
        // The new sheet starts with zero height just below the tab bar; its real height is set
        // once all sections are laid out.
        matchblattView=new PlugInView(getContext());
        matchblattView.setBackgroundColor(Color.WHITE);
        matchblattView.pip_setFrameWH(0,formationMatchblattView.pip_frame().height(),Dictionary.w,0);
        // Without a lineup the sheet is never added to the row and keeps zero height, so the row
        // height comes from the container alone.
        if (lineup!=null) {

            JSONArray coaches=lineup.optJSONArray("coaches");

            JSONObject players=lineup.optJSONObject("players");
            JSONArray active=players.optJSONArray("active");
            JSONArray passive=players.optJSONArray("passive");
            JSONArray injured=players.optJSONArray("injured");

            // ys is the next free top position inside the sheet. Each section after the starting
            // players adds a gap, a separator, another gap, a headline and a further gap before
            // its own rows. Each lineupLine row is idp(90) tall, so eleven starters advance ys by
            // eleven times idp(90).
            int ys=Dictionary.idp(70);
            if (active!=null) {
                for (int i=0;i<active.length();i++) {
                    JSONObject player=active.optJSONObject(i);
                    PlugInView playerView=lineupLine(player);
                    // lineupLine returns null for a missing array entry, which is skipped without
                    // taking space.
                    if (playerView!=null) {
                        matchblattView.addView(playerView);
                        playerView.pip_setFrameWH(0,ys,playerView.pip_frame().width(),playerView.pip_frame().height());
                        ys=ys+playerView.pip_frame().height();
                    }
                }
            }
            // The bench section is shown whenever the passive array exists, even if it is empty.
            if (passive!=null) {
                ys=(int)(ys+Dictionary.dp(70));
                PlugInView trenner=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("matchblattTrenner"));
                matchblattView.addView(trenner);
                trenner.pip_setFrameWH(trenner.pip_frame().left,ys,trenner.pip_frame().width(),trenner.pip_frame().height());
                ys=(int)(ys+Dictionary.dp(70));



                PlugInLabel headline=new PlugInLabel(getContext());
                matchblattView.addView(headline);
                PlugInFonts.setFont(headline,"gotham_bold_38");
                headline.setTextColor(Color.rgb(0x3b, 0x3b, 0x3b));
                headline.pip_setFrameWH(Dictionary.idp(220),ys,(int)(Dictionary.w-Dictionary.idp(220)),Dictionary.idp(56));
                headline.originalrect = new Rect(headline.pip_frame());
                headline._setText(translate("AUF DER BANK"));

                ys=(int)(ys+Dictionary.dp(100));
                for (int i=0;i<passive.length();i++) {
                    JSONObject player=passive.optJSONObject(i);
                    PlugInView playerView=lineupLine(player);
                    if (playerView!=null) {
                        matchblattView.addView(playerView);
                        playerView.pip_setFrameWH(0,ys,playerView.pip_frame().width(),playerView.pip_frame().height());
                        ys=ys+playerView.pip_frame().height();
                    }
                }
            }
            // The absent section is laid out the same way as the bench, with its own headline.
            if (injured!=null) {
                ys=(int)(ys+Dictionary.dp(70));
                PlugInView trenner=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("matchblattTrenner"));
                matchblattView.addView(trenner);
                trenner.pip_setFrameWH(trenner.pip_frame().left,ys,trenner.pip_frame().width(),trenner.pip_frame().height());
                ys=(int)(ys+Dictionary.dp(70));



                PlugInLabel headline=new PlugInLabel(getContext());
                matchblattView.addView(headline);
                PlugInFonts.setFont(headline,"gotham_bold_38");
                headline.setTextColor(Color.rgb(0x3b, 0x3b, 0x3b));
                headline.pip_setFrameWH(Dictionary.idp(220),ys,(int)(Dictionary.w-Dictionary.idp(220)),Dictionary.idp(56));
                headline.originalrect = new Rect(headline.pip_frame());
                headline._setText(translate("ABWESEND"));

                ys=(int)(ys+Dictionary.dp(100));
                for (int i=0;i<injured.length();i++) {
                    JSONObject player=injured.optJSONObject(i);
                    PlugInView playerView=lineupLine(player);
                    if (playerView!=null) {
                        matchblattView.addView(playerView);
                        playerView.pip_setFrameWH(0,ys,playerView.pip_frame().width(),playerView.pip_frame().height());
                        ys=ys+playerView.pip_frame().height();
                    }
                }
            }

            // The coaches section uses a larger gap after the separator than the two sections
            // above, and reuses lineupLine for each coach.
            if (coaches!=null) {
                ys=(int)(ys+Dictionary.dp(70));
                PlugInView trenner=(PlugInView)PlugInView.getObject(getContext(),getDict().getDictionary("matchblattTrenner"));
                matchblattView.addView(trenner);
                trenner.pip_setFrameWH(trenner.pip_frame().left,ys,trenner.pip_frame().width(),trenner.pip_frame().height());
                ys=(int)(ys+Dictionary.dp(100));



                PlugInLabel headline=new PlugInLabel(getContext());
                matchblattView.addView(headline);
                PlugInFonts.setFont(headline,"gotham_bold_38");
                headline.setTextColor(Color.rgb(0x3b, 0x3b, 0x3b));
                headline.pip_setFrameWH(Dictionary.idp(220),ys,(int)(Dictionary.w-Dictionary.idp(220)),Dictionary.idp(56));
                headline.originalrect = new Rect(headline.pip_frame());
                headline._setText(translate("TRAINER"));

                ys=(int)(ys+Dictionary.dp(100));
                for (int i=0;i<coaches.length();i++) {
                    JSONObject player=coaches.optJSONObject(i);
                    PlugInView playerView=lineupLine(player);
                    if (playerView!=null) {
                        matchblattView.addView(playerView);
                        playerView.pip_setFrameWH(0,ys,playerView.pip_frame().width(),playerView.pip_frame().height());
                        ys=ys+playerView.pip_frame().height();
                    }
                }
            }

            // A bottom margin of dp(200) is added before the sheet gets its final height of ys.
            ys=(int)(ys+Dictionary.dp(200));
            rowView.addView(matchblattView);
            matchblattView.pip_setFrameWH(0,formationMatchblattView.pip_frame().height(),Dictionary.w,ys);


            // With the formation tab selected, the sheet is hidden and fully transparent, which is
            // the starting state matchblatt fades in from.
            if (showMatchBlatt==false) {
                matchblattView.setVisibility(View.GONE);
                matchblattView.setAlpha(0);
            }
        }


        // The row takes the taller of the container and the match sheet; getView and updateView
        // copy this frame into the row's list layout params.
        rowView.pip_setFrameWH(0,0,rowView.pip_frame().width(),Math.max(container.pip_frame().height(),matchblattView.pip_frame().height()));
    }
    /**
     * Builds one idp(90)-tall sheet row with shirt number, display name and event icons for a
     * player or coach, or returns null for a missing entry.
     */
    public PlugInView lineupLine(JSONObject player) {
        if (player==null)
            return null;
        // optString turns a JSON null into the text "null", so that text is replaced with an empty
        // string for each name part.
        String firstName=player.optString("firstName");
        if (firstName.compareTo("null")==0)
            firstName="";
        String middleName=player.optString("middleName");
        if (middleName.compareTo("null")==0)
            middleName="";
        String lastName=player.optString("lastName");
        if (lastName.compareTo("null")==0)
            lastName="";
        String nickname=(player.optString("nickname",""));
        String shirtNumber=player.optString("shirtNr");
        boolean isGoalkeeper=player.optBoolean("isGoalkeeper");
        boolean isCaptain=player.optBoolean("isCaptain");
        JSONArray icons=player.optJSONArray("icons");
        PlugInView root=new PlugInView(getContext());
        root.pip_setFrameWH(0,0,Dictionary.w,Dictionary.idp(90));
        PlugInLabel rueckennummer=new PlugInLabel(getContext());
        root.addView(rueckennummer);
        PlugInFonts.setFont(rueckennummer,"gotham_book_38");
        rueckennummer.setTextColor(Color.rgb(0x3b, 0x3b, 0x3b));
        rueckennummer.pip_setFrameWH(Dictionary.idp(100),Dictionary.idp(10),Dictionary.idp(120),Dictionary.idp(56));
        rueckennummer.originalrect = new Rect(rueckennummer.pip_frame());
        rueckennummer._setText(shirtNumber);
        PlugInLabel name=new PlugInLabel(getContext());
        root.addView(name);
        PlugInFonts.setFont(name,"gotham_book_38");
        name.setTextColor(Color.rgb(0x3b, 0x3b, 0x3b));
        name.pip_setFrameWH(Dictionary.idp(220),Dictionary.idp(10),(int)(Dictionary.w-Dictionary.idp(220)),Dictionary.idp(56));
        name.originalrect = new Rect(name.pip_frame());
        // Without a usable nickname, the name is assembled from first, middle and last name with
        // spaces trimmed. First name F, empty middle name and last name L give "F L"; empty first
        // and middle names give just "L".
        if ((nickname==null)||(nickname.length()<=0)||(nickname.compareTo("null")==0)) {
            nickname=firstName+" "+middleName;
            nickname=nickname.trim()+ " "+ lastName;
            nickname=nickname.trim();
        }
        // A captain gets " (C)" appended, and a non-empty injuryType is then appended in brackets,
        // so an injured captain reads like "L (C) (knee)".
        if (isCaptain==true)
            nickname=nickname+" (C)";
        String injuryType=player.optString("injuryType","");
        if (injuryType.compareTo("null")==0)
            injuryType="";
        if (injuryType.length()>0)
            nickname=nickname+" ("+player.optString("injuryType","")+")";

        name._setText(nickname);
        if (icons!=null) {
            // icons are laid out from the right edge towards the left
            double x=Dictionary.w-Dictionary.dp(40);
            // Icons are read from last to first, each taking an idp(56) square at the top of the
            // row with an idp(20) gap to its left. With ["goal","yellowCard"], yellowCard's left
            // edge is at w-dp(40)-idp(56) and goal's is idp(76) further left.
            for (int i=icons.length()-1;i>=0;i--) {
                String icon=(String)icons.opt(i);
                if (icon!=null) {
                    PlugInView icn=new PlugInView(getContext());
                    root.addView(icn);
                    // An unrecognised icon name is only printed; its view stays in root without
                    // frame or background, and x does not move.
                    if (icon.compareTo("substitution")==0) {
                        icn.setBackgroundDrawable(substitution);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("goal")==0) {
                        icn.setBackgroundDrawable(goal);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("selfGoal")==0) {
                        icn.setBackgroundDrawable(goal_self);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("penaltyShot")==0) {
                        icn.setBackgroundDrawable(penalty_shot);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("penaltyGoal")==0) {
                        icn.setBackgroundDrawable(penalty_goal);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("whistle")==0) {
                        icn.setBackgroundDrawable(whistle);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("yellowCard")==0) {
                        icn.setBackgroundDrawable(yellow_card);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("redCard")==0) {
                        icn.setBackgroundDrawable(red_card);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                    if (icon.compareTo("yellowRedCard")==0) {
                        icn.setBackgroundDrawable(yellow_red_card);
                        x=x-Dictionary.idp(56);
                        icn.pip_setFrameWH((int)x,0,Dictionary.idp(56),Dictionary.idp(56));
                        x=x-Dictionary.idp(20);
                    } else
                        System.out.println(icon);
                }
            }
        }

        return root;
    }
    /**
     * Lays out the additional-text row: the HTML text is sized to fit, and the row height is the
     * text bottom plus idp(100), but never less than Dictionary.h. A text bottom of 550 with
     * Dictionary.h at 1920 still yields 1920.
     */
    public void updateAdditional(PlugInView rowView) {
        PlugInLabel text=(PlugInLabel) rowView.findID("text");
        PlugInFonts.setFont(text,"gotham_book_38");
        text.setHTML(additionalInfosText);
        text.setLineSpacing(40,0);
        text.sizeToFit();
        int height=text.pip_frame().top+text.pip_frame().height()+Dictionary.idp(100);

        int pip_height=(int) Dictionary.h;
        if (height>pip_height)
            pip_height=height;

        rowView.pip_setFrameWH(0,0,Dictionary.w,pip_height);
    }
    /**
     * Switches to the guest team and rebuilds the whole list; match must already be set by lineup.
     */
    public void guest(Dictionary dict) {
        homeguest=LINEUP_GUEST;
        makeTable();
    }
    /**
     * Row adapter over the marker objects; the -1 resource is never inflated, since getView builds
     * each row itself.
     */
    public class MyAdapter extends ArrayAdapter<Object> {
        public MyAdapter(Context context,ArrayList objects) {
            super(context,-1,objects);
        }
        /**
         * Type 0 is the live ticker and 1 the playfield; every other item, the additional row
         * included, is type 2.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj=getItem(position);
            if (obj==liveObject) {
                return 0;
            } else
            if (obj==playfield) {
                return 1;
            } else
            if (obj==additional) {

            }
            return 2;
        }
        /**
         * With three types, the list recycles a row view only into a row of the same type, which
         * keeps the casts of the recycled view in getView valid.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }
        /**
         * Recycled views are refilled, and new ones come from dictionary templates. Each row's pip
         * frame is copied into its list layout params so the list gives it the computed size. An
         * item that is none of the markers yields null.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Object obj=getItem(position);
            if (obj==liveObject) {
                SFL_PluginLiveTicker liveticker=(SFL_PluginLiveTicker) view;
                if (liveticker==null) {
                    liveticker=new SFL_PluginLiveTicker(getContext());
                    liveticker.setClickableForAllChildren(false);
                    // The ticker calls back into this screen through pressed when a team is
                    // tapped.
                    liveticker.aufstellungdelegate=SFL_PlugInAufstellung.this;
                }
                liveticker.setDictionary(match);
                // 0 marks home and 1 guest as active in the ticker.
                liveticker.setActive(homeguest==LINEUP_HOME?0:1);
                liveticker.setLayoutParams(new AbsListView.LayoutParams(liveticker.pip_frame().width(), liveticker.pip_frame().height()));
                return liveticker;
            } else
            if (obj==playfield) {
                PlugInView fv=(PlugInView) view;
                if (fv==null) {
                    fv=(PlugInView) PlugInView.getObject(getContext(),getDict().getDictionary("aufstellung"));
                    fv.setClickableForAllChildren(false);
                }
                // The playfield is rebuilt on every call, so each getView for it redoes the full
                // layout.
                updatePlayfield(fv);
                fv.setLayoutParams(new AbsListView.LayoutParams(fv.pip_frame().width(), fv.pip_frame().height()));
                return fv;
            } else
            if (obj==additional) {
                PlugInView fv=(PlugInView) view;
                if (fv==null) {
                    fv=(PlugInView) PlugInView.getObject(getContext(),getDict().getDictionary("additionalText"));
                    fv.setClickableForAllChildren(false);
                }
                updateAdditional(fv);
                fv.setLayoutParams(new AbsListView.LayoutParams(fv.pip_frame().width(), fv.pip_frame().height()));
                return fv;
            }
            return null;
        }
    }

    /**
     * Any team index other than 0 selects the guest team. The playfield row exists only when
     * status is above zero, and it is redrawn in place instead of resetting the adapter.
     */
    @Override
    public void pressed(int section, int i) {
        if ((i==0))
            homeguest=LINEUP_HOME;
        else
            homeguest=LINEUP_GUEST;
        if (match.optInt("status",0)>0) {
            updateView(1);
        }
    }
    /**
     * tag is a list position, and the list holds views only for visible positions, so it is
     * converted to a child index: with first visible position 1, position 1 is child 0. A row
     * scrolled out of view has no child and is left for getView to rebuild; only position 1, the
     * playfield, is handled.
     */
    private void updateView(int tag) {
        int firstVisible=table.getFirstVisiblePosition();
        PlugInView rowView = (PlugInView) table.getChildAt(tag-firstVisible);
        if (rowView==null)
            return;
        if (tag == 1) {
            updatePlayfield(rowView);
            rowView.setLayoutParams(new AbsListView.LayoutParams(rowView.pip_frame().width(), rowView.pip_frame().height()));
        }
    }
    /**
     * The dict's self entry is the touched marker, whose tag holds the xid set in updatePlayfield;
     * that number is passed to showPlayer.
     */
    public void playertouched(Dictionary dict) {
        MainActivity.instance.showPlayer(((Integer)(((PlugInView)dict.opt("self")).getTag())).intValue());
    }
    /**
     * Sets the tab bar to the current showMatchBlatt without animation. The selected label gets
     * the bold font and the other the book font, and the sliding marker takes the selected
     * marker's left edge and width. Translation is cleared first so the frame alone sets its
     * position.
     */
    public void initSlider() {
        PlugInLabel formationlabel=(PlugInLabel) formationMatchblattView.findID("formation");
        PlugInView formationmarker=(PlugInView) formationMatchblattView.findID("formation_marker");
        PlugInLabel matchblattlabel=(PlugInLabel) formationMatchblattView.findID("matchblatt");
        PlugInView matchblattmarker=(PlugInView) formationMatchblattView.findID("matchblatt_marker");
        PlugInView slidermarker=(PlugInView) formationMatchblattView.findID("sliding_marker");

        if (showMatchBlatt==false) {
            PlugInFonts.setFont(formationlabel, "gotham_bold_38");
            formationlabel._setText(formationlabel.getText().toString());
            PlugInFonts.setFont(matchblattlabel, "gotham_book_38");
            matchblattlabel._setText(matchblattlabel.getText().toString());
            slidermarker.setTranslationX(0);
            slidermarker.pip_setFrameWH(formationmarker.pip_frame().left, slidermarker.pip_frame().top, formationmarker.pip_frame().width(), slidermarker.pip_frame().height());
        } else {
            PlugInFonts.setFont(formationlabel, "gotham_book_38");
            formationlabel._setText(formationlabel.getText().toString());
            PlugInFonts.setFont(matchblattlabel, "gotham_bold_38");
            matchblattlabel._setText(matchblattlabel.getText().toString());
            slidermarker.setTranslationX(0);
            slidermarker.pip_setFrameWH(matchblattmarker.pip_frame().left, slidermarker.pip_frame().top, matchblattmarker.pip_frame().width(), slidermarker.pip_frame().height());
        }
    }
    /**
     * Selects the formation tab. Fonts switch at once; then the sliding marker moves to and
     * resizes to the formation marker while the match sheet fades to transparent, all over twice
     * animSpeed.
     */
    public void formation(Dictionary dict) {
        PlugInLabel formationlabel=(PlugInLabel) formationMatchblattView.findID("formation");
        PlugInView formationmarker=(PlugInView) formationMatchblattView.findID("formation_marker");
        PlugInLabel matchblattlabel=(PlugInLabel) formationMatchblattView.findID("matchblatt");
        PlugInView matchblattmarker=(PlugInView) formationMatchblattView.findID("matchblatt_marker");
        PlugInView slidermarker=(PlugInView) formationMatchblattView.findID("sliding_marker");


        PlugInFonts.setFont(formationlabel, "gotham_bold_38");
        formationlabel._setText(formationlabel.getText().toString());
        PlugInFonts.setFont(matchblattlabel, "gotham_book_38");
        matchblattlabel._setText(matchblattlabel.getText().toString());
        showMatchBlatt=false;
        ArrayList<Animator> anim=new ArrayList<Animator>();
        anim.add(ObjectAnimator.ofFloat(slidermarker, "x", formationmarker.pip_frame().left));
        // The width runs from the marker's current on-screen width to the target marker's width
        // through WidthEvaluator.
        anim.add(ValueAnimator.ofObject(new WidthEvaluator(slidermarker), slidermarker.getWidth(), formationmarker.pip_frame().width()));
        if (matchblattView!=null) {
            anim.add(ObjectAnimator.ofFloat(matchblattView,"alpha",0));
        }
        AnimatorSet set=new AnimatorSet();
        set.playTogether(anim);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The shared PlugInView.animationCount is raised when the set starts and lowered
                // when it ends.
                PlugInView.animationCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();

                PlugInView.animationCount--;

                // The sheet becomes GONE only after the fade ends, so it is no longer drawn or
                // touchable once invisible.
                if (matchblattView!=null)
                    matchblattView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(PlugInView.animSpeed*2).start();
    }
    /**
     * Selects the match sheet tab, mirroring formation, but the marker moves to the matchblatt
     * marker and the sheet fades in to full opacity.
     */
    public void matchblatt(Dictionary dict){
        PlugInLabel formationlabel=(PlugInLabel) formationMatchblattView.findID("formation");
        PlugInView formationmarker=(PlugInView) formationMatchblattView.findID("formation_marker");
        PlugInLabel matchblattlabel=(PlugInLabel) formationMatchblattView.findID("matchblatt");
        PlugInView matchblattmarker=(PlugInView) formationMatchblattView.findID("matchblatt_marker");
        PlugInView slidermarker=(PlugInView) formationMatchblattView.findID("sliding_marker");

        PlugInFonts.setFont(matchblattlabel, "gotham_bold_38");
        matchblattlabel._setText(matchblattlabel.getText().toString());
        PlugInFonts.setFont(formationlabel, "gotham_book_38");
        formationlabel._setText(formationlabel.getText().toString());
        showMatchBlatt=true;

        ArrayList<Animator> anim=new ArrayList<Animator>();
        anim.add(ObjectAnimator.ofFloat(slidermarker, "x", matchblattmarker.pip_frame().left));
        anim.add(ValueAnimator.ofObject(new WidthEvaluator(slidermarker), slidermarker.getWidth(), matchblattmarker.pip_frame().width()));
        if (matchblattView!=null) {
            // A GONE view is not drawn, so the sheet is made visible before its alpha animation
            // starts.
            matchblattView.setVisibility(View.VISIBLE);
            anim.add(ObjectAnimator.ofFloat(matchblattView,"alpha",1));
        }
        AnimatorSet set=new AnimatorSet();
        set.playTogether(anim);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();

                PlugInView.animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(PlugInView.animSpeed*2).start();
    }
}
