/*
 * Shows one image per team of a league on a rotating ellipse, lets the user drag or tap to turn
 * it, and stores the team at the front as the favorite. launch finds the sibling labels and
 * markers through parent().findID and starts an SFL_ReadTeamRow read with this view passed in;
 * done picks two league objects from the season data and calls setup, which fades out any old team
 * views before building new ones from show's teams. The angle state (currentAngle,
 * destinationAngle, lockedElement) is shared by the touch handler, a Timer-driven ease and the
 * text cross-fade. uebernehmen, entfernen and ueberspringen write the result into MainActivity and
 * close the carousel.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInCaroussel extends PlugInView {
    
    
    /**
     * One view per entry of show's teams array, in array order; view i is drawn at angle
     * currentAngle + i * steps, where steps is 360 divided by the count.
     */
    ArrayList<View> carouselViews = new ArrayList<View>();
    /**
     * Pixel size of each team view; it sets their layout params, and half of it is subtracted from
     * the translations so that the computed point is the view's center.
     */
    Rect frameForViews = rectwh(0, 0, Dictionary.idp(274.0), Dictionary.idp(300.0));
    
    /**
     * Angle in degrees now on screen; it is not wrapped, so dragging can take it below 0 or past
     * 360.
     */
    float currentAngle;
    /**
     * Target that the timer ease approaches; a drag keeps it equal to currentAngle.
     */
    float destinationAngle;
    /**
     * Timer of the running ease, or null when none runs; touch down and the league switches cancel
     * it so that it cannot fight the new angle.
     */
    Timer animationTimer;
    /**
     * The two labels take turns: one fades in with the new team name while the other fades out.
     */
    PlugInLabel current_text1, current_text2;
    
    PlugInLabel bcl_text;
    PlugInView bcl_marker;
    PlugInLabel rsl_text;
    PlugInView rsl_marker;
    PlugInView sliding_marker;
    
    public SFL_PlugInCaroussel(Context context) {
        super(context);
    }

    ArrayList trackingTouch;

    /**
     * Position of the previous touch event, so each ACTION_MOVE rotates by the distance moved
     * since the last event, not since touch down.
     */
    float xt, yt;
    @Override
    public void launch()
    {
    	super.launch();
        
        current_text1 = (PlugInLabel)parent().findID("current_text1");
        current_text2 = (PlugInLabel)parent().findID("current_text2");
        // Both labels start transparent, so the first lockedElementChanged takes its else branch
        // and writes into current_text1.
        current_text1.setAlpha(0);
        current_text2.setAlpha(0);
        bcl_text = (PlugInLabel)parent().findID("bcl_text");
        bcl_marker = (PlugInView)parent().findID("bcl_marker");
        rsl_text = (PlugInLabel)parent().findID("rsl_text");
        rsl_marker = (PlugInView)parent().findID("rsl_marker");
        sliding_marker = (PlugInView)parent().findID("sliding_marker");
        sliding_marker.setVisibility(INVISIBLE);
        
        PlugInLabel label1 = (PlugInLabel) parent().findID("waehle_dein");
        label1.sizeToFit();
        PlugInLabel label2 = (PlugInLabel)parent().findID("favoriten_team");
        label2.sizeToFit();
        // Centers the two labels as a pair with a 25 dp gap. Example: widths 100 and 150 give a
        // pair width of 275; in a 600-wide view label1 starts at 300 - 137 = 163 and label2 at 163
        // + 25 + 100 = 288.
        int pairWidth = label1.pip_frame().width() + label2.pip_frame().width() + Dictionary.idp(25.0);
        label1.pip_setFrameWH(pip_frame().width()/2 - pairWidth/2, label1.pip_frame().top, label1.pip_frame().width(), label1.pip_frame().height() );
        label2.pip_setFrameWH(pip_frame().width()/2 - pairWidth/2 + Dictionary.idp(25.0) + label1.pip_frame().width(), label2.pip_frame().top, label2.pip_frame().width(), label2.pip_frame().height() );
        
        
        new SFL_ReadTeamRow(this).read();
    }

   
    /**
     * Places every view for the given angle and updates lockedElement by rounding the angle to the
     * nearest slot. The cast to int truncates toward zero, so half a step is added in the
     * direction of the sign first. Example with 4 views (steps 90): 50 becomes 95, giving slot 1;
     * -50 becomes -95, giving slot -1; 40 becomes 85, giving slot 0.
     */
    public void setCarouselAngle( final float angle0 ) { 
        
        final float steps = 360.0f / carouselViews.size();
        
        float angle = angle0;
        if ( angle >= 0 ) angle += steps/2;
        else              angle -= steps/2;
        
        int nearestElement = (int)(angle / steps);
        
        if ( nearestElement != lockedElement )
        {
            lockedElement = nearestElement;
            lockedElementChanged();
        }
        
        
        // Views lie on an ellipse 0.4 of the width wide and 0.2 of the height tall around the
        // center. At angle 0 sin is 0 and cos is 1, so the view sits bottom center at scale 1.2;
        // at 180 it sits top center at scale 0.8.
        float a = angle0;
        for ( int i = 0; i < carouselViews.size(); i++ )
        {
            View view = carouselViews.get( i );
            
            double x = (a * Math.PI / 180.0);
            double ox = pip_frame().width();
            final double xx = 0.4;
            
            double xpos = 0.5f * ox + xx*ox*Math.sin(x);
            
            double y = (a * Math.PI / 180.0);
            double oy = pip_frame().height();
            final double yy = 0.2;
            
            double ypos = 0.5f * oy + yy*oy*Math.cos(y);
            
            double scale = 0.8f + 0.2f * (Math.cos(x) + 1.0);
            
            view.setTranslationX( (float)xpos - frameForViews.width()/2 );
            view.setTranslationY( (float)ypos - frameForViews.height()/2 );
            view.setScaleX( (float)scale ); view.setScaleY( (float)scale);
            // This alpha serves only as a depth key from cos, from 0.1 at the back to 1.7 at the
            // front; the loop below sorts by it and then resets every view to 1.
            view.setAlpha( (float)(0.1f + 0.8f*(Math.cos(x) + 1.0) ));
            
            a += steps;
        }
        
        
        ArrayList array = new ArrayList(carouselViews);
        Collections.sort(array, new Comparator<View>() {
            @Override
            public int compare(View view1, View view2) {
                
                if ( view1.getAlpha() < view2.getAlpha() ) return -1;
                else return 1;
            }
        });
        
        // Views are brought to front from the farthest to the nearest, so the view nearest the
        // front ends up drawn on top of all others.
        for ( int i = 0; i < array.size(); i++ )
        {
            View view = (View)array.get(i);
            view.bringToFront();
            
            view.setAlpha(1);
        }
    }
    
    /**
     * Posted from the timer thread so that the views are moved on the UI thread.
     */
    Runnable anim = new Runnable() {
        @Override
        public void run() {
            setCarouselAngle( currentAngle );
        }
    };
    
    /**
     * Sum of horizontal movement since touch down, compared with 40 on release to tell a tap from
     * a drag.
     */
    float moveDistance = 0;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch ( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                
                xt = x;
                yt = y;
                
                // Stopping the ease on touch down lets the finger take over the angle at once.
                if ( animationTimer != null )
                {
                    animationTimer.cancel();
                    animationTimer = null;
                }
                
                moveDistance = 0;
                
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                
                if ( animationTimer != null )
                {
                    animationTimer.cancel();
                    animationTimer = null;
                }
                
                int tappedIndex = -1;
                
                // The hit test uses each view's translation and unscaled size; if rectangles
                // overlap, the highest index that contains the point wins.
                if ( Dictionary.dp(moveDistance) < 40 )
                {
                    for ( int i = 0; i < carouselViews.size(); i++ )
                    {
                        View v = carouselViews.get(i);
                        RectF r = new RectF( v.getTranslationX(), v.getTranslationY(),  v.getTranslationX() + v.getWidth(), v.getTranslationY() + v.getHeight() );
                        
                        if ( r.contains(x, y) )
                        {
                            Log.d("Debug", ""+i);
                            tappedIndex = i;
                        }
                    }
                }

                final float steps = 360.0f / carouselViews.size();
                
                if ( tappedIndex != -1 )
                {
                    // View i comes to the front when the angle is a multiple of 360 equal to -i *
                    // steps, that is (size - i) * steps. Example: 4 views, tap on view 1 gives
                    // target 3 * 90 = 270; a tap on view 0 gives 360.
                    tappedIndex = carouselViews.size() - tappedIndex;
                    
                    // Brings the start angle into 0 to 360 (for angles from -360 upward), so the
                    // ease toward a target in 90..360 doesn't spin through extra turns.
                    currentAngle = ((currentAngle + 360) % 360.0f);
                    destinationAngle = tappedIndex * (360.0f / carouselViews.size());
                }
                else
                {
                    // A drag with no tap snaps to the slot that setCarouselAngle last rounded to.
                    destinationAngle = steps * lockedElement;
                }
            
                final Timer timer = animationTimer = new Timer();
                // Every 10 ms the angle moves 5% of the remaining distance toward the target and
                // stops once a step is under 0.001 degrees. The timer thread changes only the
                // angles and cancels only its own timer; the view work and the clearing of
                // animationTimer (unless a newer easing has replaced it) go to the UI thread.
                animationTimer.schedule( new TimerTask() {
                    
                    @Override
                    public void run() {

                        // Each tick covers 5% of the remaining gap, so after n ticks 0.95^n of it
                        // is left. Example: a 90 degree gap ends when 4.5 * 0.95^n drops under
                        // 0.001, after about 164 ticks, roughly 1.6 seconds.
                        float deltaAngle = 0.05f * (destinationAngle - currentAngle);
                        
                        currentAngle += deltaAngle;
                        
                        if ( Math.abs(deltaAngle) < 0.001 )
                        {
                            timer.cancel();
                            post( new Runnable() {
                                @Override
                                public void run() {
                                    if ( animationTimer == timer )
                                        animationTimer = null;
                                }
                            });
                        }
                        
                        // Posted also on the final tick, so the last angle still gets drawn.
                        post( anim );
                    }

                }, 0, 10 );

                break;

            case MotionEvent.ACTION_MOVE:
                
                final float ff = 180;
                
                float dx = x - xt;
                // One full view width of drag turns the carousel by 180 degrees. Example: width
                // 600 and dx 60 give 18 degrees.
                currentAngle = currentAngle + dx * (ff / (float)pip_frame().width());
                moveDistance += Math.abs(x - xt);
                setCarouselAngle( currentAngle );
                
                destinationAngle = currentAngle;
                
                xt = x;
                yt = y;
                
                break;
        }
    	
        return true;
    }
    
    /**
     * Sets both labels to the name of the front team without animating. The slot-to-team mapping
     * is size-1 - ((locked-1) mod size), which equals (size - locked) mod size. Example with 4
     * views: locked 0 gives team 0, locked 1 gives team 3, locked -1 gives team 1. With no views
     * it reads team 0, and any failure (no show, too few teams) leaves the labels unchanged.
     */
    public void initText()
    {
        int currentElement = 0;
        
        if ( carouselViews.size() != 0 )
        {
            currentElement = ((lockedElement-1) % carouselViews.size());
            if ( currentElement < 0 ) currentElement += carouselViews.size();
            
            currentElement = carouselViews.size()-1 - currentElement;
        }
        
        String name = "";
        
        try {
            JSONArray teams = show.getJSONArray("teams");
            JSONObject team = teams.getJSONObject(currentElement);
            name = team.optString("name");
        } catch (Exception e1) {
            return;
        }
        

        current_text1.setText( name );
        current_text2.setText( name );
    
    }
    
    /**
     * Cross-fades the labels to the front team's name, using the same mapping as initText. The
     * currently visible label fades out and the other receives the name and fades in. Each
     * animator runs from a fixed 0 or 1 rather than from the label's current alpha. animationCount
     * is raised when the set starts and lowered when it ends.
     */
    public void lockedElementChanged()
    {
        int currentElement = 0;
        
        if ( carouselViews.size() != 0 )
        {
            currentElement = ((lockedElement-1) % carouselViews.size());
            if ( currentElement < 0 ) currentElement += carouselViews.size();
            
            currentElement = carouselViews.size()-1 - currentElement;
        }
        
        String name = "";
        
        try {
            JSONArray teams = show.getJSONArray("teams");
            JSONObject team = teams.getJSONObject(currentElement);
            name = team.optString("name");
        } catch (Exception e1) {
            return;
        }

        AnimatorSet set = new AnimatorSet();
        
        if ( current_text1.getAlpha() > 0 )
        {
            current_text2.setText( name );
            set.playTogether( ObjectAnimator.ofFloat(current_text2, "alpha", 0, 1), ObjectAnimator.ofFloat(current_text1, "alpha", 1, 0) );
        }
        else
        {
            current_text1.setText( name );
            set.playTogether( ObjectAnimator.ofFloat(current_text2, "alpha", 1, 0), ObjectAnimator.ofFloat(current_text1, "alpha", 0, 1) );
        }

        set.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                
                animationCount ++;
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                
                clearAnimation();
                
                animationCount --;
                
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        set.setDuration( animSpeed ).start();
    
    }
    
    /**
     * Runs one step of the same 5% ease on the calling thread. When the step falls below 0.001, it
     * purges and cancels animationTimer, which must then be non-null.
     */
    public void animateAngle()
    {
        float deltaAngle = 0.05f * (destinationAngle - currentAngle);
        
        currentAngle += deltaAngle;
        
        setCarouselAngle( currentAngle );
        
        if ( Math.abs(deltaAngle) < 0.001 )
        {
            animationTimer.purge();
            animationTimer.cancel();
            animationTimer = null;
        }
    }
    
    /**
     * The two league objects chosen in done; show is the one whose teams fill the carousel, and
     * uebernehmen compares show with them by reference to set favorite_league.
     */
    JSONObject rsl, bcl;
    JSONObject show;
    
    public void error()
    {
        MainActivity.instance.hideCaroussel();
    }
    
	/**
	 * Chooses the two league objects by xid: xid / 100 equal to 2 (xids 200 to 299) or to 3 (300
	 * to 399), or one of the listed exact xids. A later match in the array replaces an earlier
	 * one.
	 */
	public void done(JSONObject data)
	{
        
        JSONObject season = data.optJSONObject("season");
        JSONArray leagues = season.optJSONArray("leagues");
        
        for ( int i = 0; i < leagues.length(); i ++ )
        {
            JSONObject object = leagues.optJSONObject(i);
            if ( object == null ) continue;
            
            if ( object.optInt("xid", 0) / 100 == 2 ) rsl = object;
            if ( object.optInt("xid", 0) / 100 == 3 ) bcl = object;
            
            if ( object.optInt("xid", 0) == 135724 ) rsl = object;
            if ( object.optInt("xid", 0) == 135725 ) bcl = object;
            if ( object.optInt("xid", 0) == 149572 ) rsl = object;
            if ( object.optInt("xid", 0) == 149573 ) bcl = object;
            if ( object.optInt("xid", 0) == 160976 ) rsl = object;
            if ( object.optInt("xid", 0) == 160975 ) bcl = object;
        }        
        
        // Finds which league holds the favorite team and records it as league 0 or 1. If the team
        // is in both, the second loop wins. If it is in neither, favorite_league keeps its earlier
        // value, and when that is not 0 or 1 nothing is shown.
        JSONArray rsl_teams = rsl.optJSONArray("teams");
        for ( int i = 0; i < rsl_teams.length(); i ++ )
        {
            if ( rsl_teams.optJSONObject(i).optInt("xid", 0) == MainActivity.instance.favorite_team_xid )
            {
                MainActivity.instance.favorite_league = 0;
                MainActivity.instance.favorite_league_xid = rsl.optInt("xid", 0);
            }
        }
        JSONArray bcl_teams = bcl.optJSONArray("teams");
        for ( int i = 0; i < bcl_teams.length(); i ++ )
        {
            if ( bcl_teams.optJSONObject(i).optInt("xid", 0) == MainActivity.instance.favorite_team_xid )
            {
                MainActivity.instance.favorite_league = 1;
                MainActivity.instance.favorite_league_xid = bcl.optInt("xid", 0);
            }
        }
        
        if ( MainActivity.instance.favorite_league == 0 )
        {
            show = rsl;
            
            rsl_marker.setAlpha(1);
            PlugInFonts.setFont(rsl_text, "gotham_bold_60" );
            bcl_marker.setAlpha(0);
            PlugInFonts.setFont(bcl_text, "gotham_book_60" );
            
            setup();
        }
        if ( MainActivity.instance.favorite_league == 1 )
        {
            show = bcl;
            
            rsl_marker.setAlpha(0);
            PlugInFonts.setFont(rsl_text, "gotham_book_60" );
            bcl_marker.setAlpha(1);
            PlugInFonts.setFont(bcl_text, "gotham_bold_60" );
            
            setup();
        }
    }
    
    /**
     * Runs in two passes. With views present, it fades all views and both labels to 0; when that
     * ends it removes the views, clears the list and calls itself again. With an empty list it
     * builds one view per team of show, places them at the favorite team's slot and fades them in.
     */
    public void setup()
    {
        if ( carouselViews.size() > 0 ) {
            
            AnimatorSet set = new AnimatorSet();
            
            ArrayList<Animator> animators = new ArrayList<Animator>();
            
            for ( int i = 0; i < carouselViews.size(); i ++ )
            {
                animators.add( ObjectAnimator.ofFloat(carouselViews.get(i), "alpha", carouselViews.get(i).getAlpha(), 0) );
            }
            animators.add( ObjectAnimator.ofFloat(current_text1, "alpha", current_text1.getAlpha(), 0) );
            animators.add( ObjectAnimator.ofFloat(current_text2, "alpha", current_text2.getAlpha(), 0) );
            
            set.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                    
                    animationCount ++;
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    
                    clearAnimation();
                    
                    animationCount --;
                    
                    for ( int i = 0; i < carouselViews.size(); i ++ ) {
                        if ( carouselViews.get(i).getParent() != null )
                            removeView(carouselViews.get(i));
                    }
                    
                    carouselViews.clear();
                    
                    setup();
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            
            set.playTogether(animators);
            set.setDuration( animSpeed ).start();
            
            
            return;
        }
        
        // clear
        lockedElement = -1;
        carouselViews.clear();
   
        try {
            JSONArray teams = show.getJSONArray("teams");
            
            int currentIndex = 0;
            for ( int i = 0; i < teams.length(); i ++ ) {
                JSONObject team = teams.getJSONObject(i);
                
                PlugInView v = new PlugInView( getContext() );
                addView( v );
                
                // Each team's image is loaded from the assets by its xid plus a fixed file suffix;
                // views start transparent for the fade-in below.
                v.setBackgroundDrawable(getImageFromAsset(MainActivity.instance.getAssets(), team.optInt("xid", 0) + "_wabe_824x900@2x.png"));
                v.setAlpha(0);
                
                v.getLayoutParams().height = frameForViews.height();
                v.getLayoutParams().width = frameForViews.width();
                v.requestLayout();
                
                carouselViews.add( v );

                if ( MainActivity.instance.favorite_team_xid == team.optInt("xid", 0) )
                {
                    lockedElement = 0;
                    if ( teams.length() != 0 )
                    {
                        // The slot that brings team index k to the front is (n - k) mod n.
                        // Example: 10 teams, favorite at index 3 gives slot 7; at index 0 it gives
                        // 10 mod 10 = 0.
                        lockedElement = teams.length() - currentIndex;
                        lockedElement = lockedElement % teams.length();
                    }
                    
                }
                
                currentIndex ++;
            }
            
            setClickableForAllChildren( false );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        float steps = 360.0f / carouselViews.size();
        // The angle is set to the locked slot itself, so the rounding in setCarouselAngle gives
        // back the same slot and does not call lockedElementChanged here.
        currentAngle = steps * lockedElement;
        
        destinationAngle = currentAngle;
        setCarouselAngle( currentAngle );
        
        initText();

        
        if ( carouselViews.size() > 0 ) {
            
            AnimatorSet set = new AnimatorSet();
            
            ArrayList<Animator> animators = new ArrayList<Animator>();
            
            // current_text1 already holds the name from initText, so it fades in while
            // current_text2 fades out.
            animators.add( ObjectAnimator.ofFloat(current_text1, "alpha", current_text1.getAlpha(), 1) );
            animators.add( ObjectAnimator.ofFloat(current_text2, "alpha", current_text2.getAlpha(), 0) );
            
            for ( int i = 0; i < carouselViews.size(); i ++ )
            {
                animators.add( ObjectAnimator.ofFloat(carouselViews.get(i), "alpha", 0,  1) );
            }
            
            set.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                    
                    animationCount ++;
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    
                    clearAnimation();
                    
                    animationCount --;
                    
                    // After the fade-in this restores the position and the front-to-back order.
                    // The explicit lockedElementChanged then cross-fades the name into
                    // current_text2, because current_text1 is now at full alpha.
                    float steps = 360.0f / carouselViews.size();
                    currentAngle = steps * lockedElement;
                    
                    destinationAngle = currentAngle;
                    setCarouselAngle( currentAngle );
                    
                    lockedElementChanged();
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            
            set.playTogether(animators);
            set.setDuration( animSpeed ).start();
        }
    }
    
    
    /**
     * Slot nearest the front, rounded from currentAngle / steps; it may be negative or past the
     * count, since the angle is not wrapped, so readers reduce it modulo the count.
     */
    int lockedElement = 0;
    
    
    /**
     * Switches to the first league unless it is already selected. It stops the ease, updates the
     * markers and fonts, and lets setup fade the old views out and build the new ones.
     */
    public void show_rsl( Dictionary params )
    {
        if ( MainActivity.instance.favorite_league == 0 ) return;
        
        if ( animationTimer != null )
        {
            animationTimer.cancel();
            animationTimer = null;
        }
            
        show = rsl;
        
        MainActivity.instance.favorite_league = 0;
        rsl_marker.setAlpha(1);
        PlugInFonts.setFont(rsl_text, "gotham_bold_60" );
        bcl_marker.setAlpha(0);
        PlugInFonts.setFont(bcl_text, "gotham_book_60" );
        
        setup();
    }
    
    /**
     * Same as show_rsl for the second league; favorite_league 1 selects it.
     */
    public void show_bcl( Dictionary params )
    {
        if ( MainActivity.instance.favorite_league == 1 ) return;
        
        if ( animationTimer != null )
        {
            animationTimer.cancel();
            animationTimer = null;
        }
        
        show = bcl;
        
        MainActivity.instance.favorite_league = 1;
        rsl_marker.setAlpha(0);
        PlugInFonts.setFont(rsl_text, "gotham_book_60" );
        bcl_marker.setAlpha(1);
        PlugInFonts.setFont(bcl_text, "gotham_bold_60" );
        
        setup();
    }
    
    /**
     * Stores the front team of the shown league as the favorite, using the same slot-to-team
     * mapping as initText. A failure inside the try can leave the fields partly updated, but the
     * tab switch, settings save, hide and server call below still run.
     */
    public void uebernehmen( Dictionary params )
    {
        int currentElement = 0;
        
        if ( carouselViews.size() != 0 )
        {
            currentElement = ((lockedElement-1) % carouselViews.size());
            if ( currentElement < 0 ) currentElement += carouselViews.size();
            
            currentElement = carouselViews.size()-1 - currentElement;
        }
        
        try {
            JSONArray teams = show.optJSONArray("teams");
            
            MainActivity.instance.favorite_league_xid = show.optInt("xid");
            if ( show == rsl ) MainActivity.instance.favorite_league = 0;
            if ( show == bcl ) MainActivity.instance.favorite_league = 1;
            
            MainActivity.instance.favorite_team_xid = teams.getJSONObject(currentElement).optInt("xid");
            MainActivity.instance.favorite_team_name = teams.getJSONObject(currentElement).optString("name");
            MainActivity.instance.favorite_team_shortname = teams.getJSONObject(currentElement).optString("shortname");
        }
        catch ( Exception ee )
        {
            ee.printStackTrace();
        }
        
        // update tab
        if ( MainActivity.instance.current_mode == 2 ) MainActivity.instance.mode_klub(null);
        else if (MainActivity.instance.favorite_league == 1) MainActivity.instance.mode_challengeleague(null);
        else if (MainActivity.instance.favorite_league == 0) MainActivity.instance.mode_superleague(null);

        MainActivity.instance.saveSettings(true);
        
        MainActivity.instance.hideCaroussel();
        
        // The request carries the user hash when one exists, otherwise the startup hash.
        if ( MainActivity.instance.user_hash.length() > 0 ) save(MainActivity.instance.user_hash, MainActivity.instance.favorite_team_xid, true);
        else                                                save(MainActivity.instance.startup_hash, MainActivity.instance.favorite_team_xid, true );
        
    }
    /**
     * Clears every favorite field, switches the tab according to current_mode, saves, closes, and
     * sends team 0 to the server with the same hash choice as uebernehmen.
     */
    public void entfernen( Dictionary params )
    {
        MainActivity.instance.favorite_league_xid = 0;
        MainActivity.instance.favorite_league = 0;
        MainActivity.instance.favorite_team_xid = 0;
        MainActivity.instance.favorite_team_shortname = "";
        MainActivity.instance.favorite_team_name = "";
        
        // update tab
        if ( MainActivity.instance.current_mode == 2 ) MainActivity.instance.mode_superleague(null);
        if ( MainActivity.instance.current_mode == 1 ) MainActivity.instance.mode_challengeleague(null);
        if ( MainActivity.instance.current_mode == 0 ) MainActivity.instance.mode_superleague(null);

        MainActivity.instance.saveSettings(true);
        
        MainActivity.instance.hideCaroussel();
        
        if ( MainActivity.instance.user_hash.length() > 0 ) save(MainActivity.instance.user_hash, MainActivity.instance.favorite_team_xid, true);
        else                                                save(MainActivity.instance.startup_hash, MainActivity.instance.favorite_team_xid, true );
        
    }
    /**
     * Closes the carousel and leaves the stored favorite unchanged.
     */
    public void ueberspringen( Dictionary params )
    {
        MainActivity.instance.hideCaroussel();
    }
    
    
    /**
     * Sends the device's team choice as a GET query built from the URL-encoded device id, the
     * optional notification id and old hash, the language, the team xid and the device type; send
     * adds update=1. It runs on the thread pool executor, so several requests can run at once. The
     * result is only checked for null, which shows an alert unless params.silent is set.
     */
    void save( String oldhash, int team, boolean send )
    {
        GetDataParams params = new GetDataParams() {

            @Override
            public void finished(String result, GetDataParams params)
            {
                try
                {
                    if ( result == null )
                    {
                        if ( !params.silent ) MainActivity.instance.showAlert("Connection Error", "please turn on internet");
                    }
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void progress(Integer currentBytes)
            {
                
            }
                @Override
            public void finishedInBackground(String result, GetDataParams params)
            {
            }
        };
        
        params.url = "https://api.sfl.example/json/appuser/hash/API_KEY_PLACEHOLDER/";
        params.url += "?tx_sfl_api[udid]="+ URLEncoder.encode(MainActivity.deviceId);
        if ( MainActivity.notificationId != null && MainActivity.notificationId.length() > 0 )  params.url += "&tx_sfl_api[notificationUdid]="+ URLEncoder.encode(MainActivity.notificationId);
        if ( oldhash.length() > 0) params.url += "&tx_sfl_api[appuserHash]=" + oldhash;
        params.url += "&tx_sfl_api[language]=" + MainActivity.appUserlng;
        params.url += "&tx_sfl_api[teamXid]=" + team;
        params.url += "&tx_sfl_api[deviceType]=android";
        if ( send ) params.url += "&tx_sfl_api[update]=1";
        
        params.showActivityIndicator = true;
        
        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        
    }
    
    /**
     * Back behaves like skipping: the carousel closes without changing the favorite.
     */
    @Override
    public boolean onBackPressed()
    {
        ueberspringen( null );
        return false;
    }
}
