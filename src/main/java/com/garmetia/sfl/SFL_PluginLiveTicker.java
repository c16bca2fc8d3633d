/*
 * Builds and updates a match header whose view tree comes from the "liveticker" entry of
 * liveticker.plist. setDictionary fills the logos, names, kickoff line, scores and live state from
 * a match JSONObject; setTeams fills only the logos and names from plain arguments. A tap on the
 * home or guest logo runs homeTap or guestTap, which animate which side is selected and call the
 * two optional delegates. A tap on the rest of the view runs completeTap. The delegates receive
 * pressed(0, n), where n is 0 for home, 1 for guest and 2 for the whole view. setActive sets the
 * same end alphas as the tap animations, but at once. Child views are found by id with findID, so
 * the plist must define every id used here.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONObject;

public class SFL_PluginLiveTicker extends PlugInView {
    /**
     * Set only through setTeams. When non-null it enables the selection animation and receives the
     * home and guest taps.
     */
    SFL_PlugInLiveTickerTeamPressed aufstellungdelegate;
    /**
     * Not assigned in this class; it is package-private, so other classes in the package can set
     * it. It receives the home, guest and whole-view taps.
     */
    SFL_PlugInLiveTickerTeamPressed spielverlaufdelegate;
    /**
     * The last non-null match passed to setDictionary.
     */
    JSONObject match;

    public SFL_PluginLiveTicker(Context context) {
        super(context);
        Dictionary li = (Dictionary) Dictionary.readCollection(MainActivity.instance, "liveticker.plist");
        PlugInView v = (PlugInView) PlugInView.getObject(getContext(), li.getDictionary("liveticker"));
        // Gives this view the frame of the inflated root, so the container and its content share
        // one size.
        pip_setFrame(v.pip_frame());
        addView(v);
    }

    /**
     * Fills in logos and names from the arguments. The marker alphas ha and ga are only applied
     * when delegate is non-null; otherwise both markers are hidden, so the team selection shows only
     * when lineup taps are handled.
     */
    public void setTeams(int homeID, String homeValue, float ha, int guestID, String guestValue, float ga, SFL_PlugInLiveTickerTeamPressed delegate){
        // Passing null here also turns off the selection animation in homeTap and guestTap, and
        // clears any delegate passed before.
        aufstellungdelegate=delegate;
        PlugInView   home_logo = (PlugInView)findID("home_logo");
        PlugInView   home_marker = (PlugInView)findID("home_marker");
        home_logo.setBackgroundDrawable(PlugInView.getImage(getContext(), ""+homeID+"_220x170@2x.png"));
        ((PlugInLabel)findID("home_text")).setText(homeValue);
        PlugInView   guest_logo = (PlugInView)findID("guest_logo");
        PlugInView   guest_marker = (PlugInView)findID("guest_marker");
        guest_logo.setBackgroundDrawable(PlugInView.getImage(getContext(), ""+guestID+"_220x170@2x.png"));
        ((PlugInLabel)findID("guest_text")).setText(guestValue);
        if (aufstellungdelegate!=null){
            home_marker.setAlpha(ha);
            guest_marker.setAlpha(ga);
        }else{
            home_marker.setAlpha(0f);
            guest_marker.setAlpha(0f);
        }
        // These listeners call homeTap/guestTap when the finger is lifted, as the ones that
        // setDictionary sets later do.
        home_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    homeTap();
                }
                // Returning true consumes the whole gesture, which keeps ACTION_UP coming to this
                // listener. A logo tap is then not also delivered to the whole-view listener that
                // runs completeTap.
                return true;
            }
        });
        guest_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    guestTap();
                }
                return true;
            }
        });

    }


    /**
     * Expects teams.home and teams.guest, each with a goals object. The opt getters return null
     * for missing keys. A null match returns at once and keeps the previous display.
     */
    public void setDictionary(JSONObject match) {
        if (match==null) return;
        this.match = match;
        boolean live = this.match.optBoolean("isLive", false);
        JSONObject teams = this.match.optJSONObject("teams");
        JSONObject home = teams.optJSONObject("home");
        JSONObject home_goals = home.optJSONObject("goals");
        JSONObject guest = teams.optJSONObject("guest");
        JSONObject guest_goals = guest.optJSONObject("goals");
        PlugInView   score_colon = (PlugInView)findID("score_colon");
        PlugInLabel  score_halftime_colon = (PlugInLabel)findID("score_halftime_colon");
        PlugInView   home_logo = (PlugInView)findID("home_logo");
        PlugInView   home_marker = (PlugInView)findID("home_marker");
        home_logo.setBackgroundDrawable(PlugInView.getImage(getContext(), ""+home.optInt("xid",0)+"_220x170@2x.png"));
        PlugInLabel home_text = (PlugInLabel)findID("home_text");
        home_text.setText(home.optString("shortName", ""));
        home_text.centerToFit();
        PlugInView   guest_logo = (PlugInView)findID("guest_logo");
        PlugInView   guest_marker = (PlugInView)findID("guest_marker");
        guest_logo.setBackgroundDrawable(PlugInView.getImage(getContext(), ""+guest.optInt("xid",0)+"_220x170@2x.png"));
        PlugInLabel   guest_text = (PlugInLabel)findID("guest_text");
        guest_text.setText(guest.optString("shortName", ""));
        guest_text.centerToFit();
        PlugInView   no_live_score_colon = (PlugInView)findID("no_live_score_colon");
        PlugInLabel  no_live_score_home = (PlugInLabel)findID("no_live_score_home");
        PlugInLabel  no_live_score_guest = (PlugInLabel)findID("no_live_score_guest");
        PlugInLabel  no_live_score_halftime = (PlugInLabel)findID("no_live_score_halftime");
        // Both markers are hidden on every update. Only setActive or a tap shows a marker again.
        home_marker.setAlpha(0f);
        guest_marker.setAlpha(0f);
        PlugInLabel  datetime = (PlugInLabel)findID("datetime");
        // Sets "date | time" first; the status checks below may replace it.
        datetime._setText(this.match.optString("kickoffDate", "") + " | " + this.match.optString("kickoffTime", ""));
        PlugInLabel  score_home = (PlugInLabel)findID("score_home");
        PlugInLabel  score_guest = (PlugInLabel)findID("score_guest");
        PlugInLabel  score_halftime_home = (PlugInLabel)findID("score_halftime_home");
        PlugInLabel  score_halftime_guest = (PlugInLabel)findID("score_halftime_guest");
        // optInt gives 0 when status is missing, so such a match takes the not-started path below.
        int status = this.match.optInt("status");
        // The color goes back to white on each call. Without this, the highlight color from an
        // earlier canceled or forfeit match would stay on a reused view.
        datetime.setTextColor(Color.WHITE);
        // Priority order: isCanceled first, then forfeitType > 0, then status 81, 82 or 83. Only
        // the first two switch to the highlight color; the status labels stay white.
        if (this.match.optBoolean("isCanceled")){
            datetime._setText(translate("annulliert"));
            datetime.setTextColor(0xFFE30913);
        }else{
            if (this.match.optInt("forfeitType", 0)>0){
                datetime._setText(translate("forfait"));
                datetime.setTextColor(0xFFE30913);
            }else{
                if (status==81){
                    datetime._setText(translate("verschoben"));
                }else
                    if (status==82){
                        datetime._setText(translate("abgebrochen"));
                    }else
                        if (status==83){
                            datetime._setText(translate("verschoben"));
                        }
            }
        }
        // Re-centers the kickoff label against its original rect after its text may have changed.
        datetime.accentcenter(datetime.originalrect);
        // Status 82 is not in this list, so that match still shows its goals even though its label
        // was replaced.
        if (status==0||status==81||status==83||this.match.optBoolean("isCanceled")){
            score_home._setText("-");
            score_guest._setText("-");
            score_halftime_home._setText("-");
            score_halftime_guest._setText("-");
            no_live_score_home._setText("-");
            no_live_score_guest._setText("-");
            no_live_score_halftime._setText("-:-");
        }else{
            // -1 marks a missing count and is shown as "-". With forfeitType > 0, the forfeit
            // goals replace the totals; for example, total 2 and forfeit 3 shows "3".
            int sc = home_goals.optInt("total", -1);
            if (this.match.optInt("forfeitType", 0)>0){
                sc = home_goals.optInt("forfeit", -1);
            }
            score_home._setText((sc>=0)?""+sc:"-");
            sc = guest_goals.optInt("total", -1);
            if (this.match.optInt("forfeitType", 0)>0){
                sc = guest_goals.optInt("forfeit", -1);
            }
            score_guest._setText((sc>=0)?""+sc:"-");
            // The non-live labels copy the live ones, so both label sets always hold the same
            // score and the live check below only has to switch visibility.
            no_live_score_home._setText((String) score_home.getText());
            no_live_score_guest._setText((String) score_guest.getText());
            // During status 1 the half-time score is not available yet, so it shows dashes.
            // Otherwise firstHalf goals of 1 and 0 give "1:0".
            if (status==1){
                score_halftime_home._setText("-");
                score_halftime_guest._setText("-");
                no_live_score_halftime._setText("-:-");
            }else{
                sc = home_goals.optInt("firstHalf", -1);
                score_halftime_home.setText((sc>=0)?""+sc:"-");
                sc = guest_goals.optInt("firstHalf", -1);
                score_halftime_guest.setText((sc>=0)?""+sc:"-");
                no_live_score_halftime.setText(score_halftime_home.getText() +":"+score_halftime_guest.getText());
            }
            no_live_score_halftime.centerToFit();
        }
        int off = Dictionary.idp(16);
        score_home.moveTop(-off);
        score_guest.moveTop(-off);
        no_live_score_home.moveTop(-off);
        no_live_score_guest.moveTop(-off);
        off = Dictionary.idp(24);
        no_live_score_halftime.moveTop(-off);
        SFL_PlugInLiveTickerTime   liveTime = (SFL_PlugInLiveTickerTime)findID("header_live_verlauf");
        PlugInView head = (PlugInView)findID("header_live_mask");
        PlugInLabel  live_playing = (PlugInLabel)findID("live_playing");
        PlugInLabel  live_minute = (PlugInLabel)findID("live_minute");
        // When live, the score_* labels and the live header are shown. Otherwise only the
        // no_live_* labels are shown.
        if (live){
            score_colon.setVisibility(View.VISIBLE);
            score_halftime_colon.setVisibility(View.VISIBLE);
            score_home.setVisibility(View.VISIBLE);
            score_guest.setVisibility(View.VISIBLE);
            score_halftime_home.setVisibility(View.VISIBLE);
            score_halftime_guest.setVisibility(View.VISIBLE);
            no_live_score_colon.setVisibility(View.INVISIBLE);
            no_live_score_home.setVisibility(View.INVISIBLE);
            no_live_score_guest.setVisibility(View.INVISIBLE);
            no_live_score_halftime.setVisibility(View.INVISIBLE);
            // The live timer counts minutes within the current half. Status 1 uses currentMinute
            // as is; status 2 subtracts 45, so minute 63 gives 18; any other status gives 0.
            // live_minute still shows the full minute, such as "63'".
            if (status==1){
                liveTime.playtime = this.match.optInt("currentMinute", 0);
            }else {
                if (status == 2) {
                    // second half: minutes counted from the start of the half
                    liveTime.playtime = this.match.optInt("currentMinute", 0) - 45;
                } else {
                    liveTime.playtime = 0;
                }
            }
            live_minute.setText(match.optInt("currentMinute", 0)+"\'");
            head.setVisibility(View.VISIBLE);
            live_playing.setVisibility(View.VISIBLE);
            live_minute.setVisibility(View.VISIBLE);
            liveTime.setVisibility(View.VISIBLE);
            PlugInLabel.center(live_playing, live_minute, pip_frame().width(), 3);
            liveTime.startAnimation();
            liveTime.setVisibility(View.VISIBLE);
        }else{
            head.setVisibility(View.INVISIBLE);
            live_playing.setVisibility(View.INVISIBLE);
            live_minute.setVisibility(View.INVISIBLE);
            score_colon.setVisibility(View.INVISIBLE);
            score_halftime_colon.setVisibility(View.INVISIBLE);
            score_home.setVisibility(View.INVISIBLE);
            score_guest.setVisibility(View.INVISIBLE);
            score_halftime_home.setVisibility(View.INVISIBLE);
            score_halftime_guest.setVisibility(View.INVISIBLE);
            no_live_score_colon.setVisibility(View.VISIBLE);
            no_live_score_home.setVisibility(View.VISIBLE);
            no_live_score_guest.setVisibility(View.VISIBLE);
            no_live_score_halftime.setVisibility(View.VISIBLE);
            liveTime.setVisibility(View.INVISIBLE);
        }
        // Each call replaces the logo listeners, including the ones setTeams set. The whole-view
        // listener is set only here, so completeTap cannot fire before the first setDictionary.
        home_logo.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    homeTap();
                }
                return true;
            }
        });
        guest_logo.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    guestTap();
                }
                return true;
            }
        });
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    completeTap();
                }
                return true;
            }
        });
    }

    /**
     * 0 selects home and 1 selects guest. Any other value leaves both sides dimmed to 0.5 with
     * both markers hidden.
     */
    public void setActive(int homeguest){
        PlugInView   home_logo = (PlugInView)findID("home_logo");
        PlugInView   home_marker = (PlugInView)findID("home_marker");
        PlugInLabel   home_text = (PlugInLabel)findID("home_text");
        home_logo.setAlpha(homeguest==0?1.0F:0.5F);
        home_marker.setAlpha(homeguest==0?1.0F:0.0F);
        home_text.setAlpha(homeguest==0?1.0F:0.5F);
        PlugInView   guest_logo = (PlugInView)findID("guest_logo");
        PlugInView   guest_marker = (PlugInView)findID("guest_marker");
        PlugInLabel   guest_text = (PlugInLabel)findID("guest_text");
        guest_logo.setAlpha(homeguest==1?1.0F:0.5F);
        guest_marker.setAlpha(homeguest==1?1.0F:0.0F);
        guest_text.setAlpha(homeguest==1?1.0F:0.5F);
    }
    /**
     * The animation runs only when aufstellungdelegate is set. That delegate is called right after
     * start, not when the animation ends. spielverlaufdelegate is checked on its own, so both
     * delegates can receive the same tap.
     */
    public void homeTap(){
        if (aufstellungdelegate!=null){
            AnimatorSet anim = new AnimatorSet();
            PlugInView   home_logo = (PlugInView)findID("home_logo");
            PlugInLabel   home_text = (PlugInLabel)findID("home_text");
            PlugInView   home_marker = (PlugInView)findID("home_marker");
            PlugInView   guest_logo = (PlugInView)findID("guest_logo");
            PlugInLabel   guest_text = (PlugInLabel)findID("guest_text");
            PlugInView   guest_marker = (PlugInView)findID("guest_marker");
            anim.playTogether(
                    ObjectAnimator.ofFloat(home_logo, "alpha", 1f),
                    ObjectAnimator.ofFloat(home_text, "alpha", 1f),
                    ObjectAnimator.ofFloat(home_marker, "alpha", 1f),
                    ObjectAnimator.ofFloat(guest_logo, "alpha", .5f),
                    ObjectAnimator.ofFloat(guest_text, "alpha", .5f),
                    ObjectAnimator.ofFloat(guest_marker, "alpha", 0f)
            );
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animationCount++;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // clearAnimation acts on this container view, not on the animated children.
                    clearAnimation();
                    animationCount--;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // The duration is twice animSpeed, which this class does not declare.
            anim.setDuration(animSpeed * 2).start();
            aufstellungdelegate.pressed(0,0);
        }
        if (spielverlaufdelegate!=null){
            spielverlaufdelegate.pressed(0,0);
        }
    }

    /**
     * Mirror of homeTap: the guest side ends fully visible with its marker shown, and the
     * delegates receive 1 as the second argument.
     */
    public void guestTap(){
        if (aufstellungdelegate!=null){
            AnimatorSet anim = new AnimatorSet();
            PlugInView   home_logo = (PlugInView)findID("home_logo");
            PlugInLabel   home_text = (PlugInLabel)findID("home_text");
            PlugInView   home_marker = (PlugInView)findID("home_marker");
            PlugInView   guest_logo = (PlugInView)findID("guest_logo");
            PlugInLabel   guest_text = (PlugInLabel)findID("guest_text");
            PlugInView   guest_marker = (PlugInView)findID("guest_marker");
            anim.playTogether(
                    ObjectAnimator.ofFloat(home_logo, "alpha", .5f),
                    ObjectAnimator.ofFloat(home_text, "alpha", .5f),
                    ObjectAnimator.ofFloat(home_marker, "alpha", 0f),
                    ObjectAnimator.ofFloat(guest_logo, "alpha", 1f),
                    ObjectAnimator.ofFloat(guest_text, "alpha", 1f),
                    ObjectAnimator.ofFloat(guest_marker, "alpha", 1f)
            );
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animationCount++;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clearAnimation();
                    animationCount--;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            anim.setDuration(animSpeed * 2).start();
            aufstellungdelegate.pressed(0,1);
        }
        if (spielverlaufdelegate!=null){
            spielverlaufdelegate.pressed(0,1);
        }
    }

    /**
     * Only spielverlaufdelegate is told about whole-view taps. aufstellungdelegate is never called
     * with 2.
     */
    public void completeTap(){
        if (spielverlaufdelegate!=null){
            spielverlaufdelegate.pressed(0,2);
        }
    }
}
