/*
 * Pages horizontally through a ring of slide views built from a JSON list, under a header that
 * holds a text navigation and, if present, a dotted navigation. resetSlides builds one view per
 * slide. reloadViews then picks l, m and r as the views before, at and after the text navigation's
 * current index, wrapped by mod. A horizontal drag moves them with the finger, and on release
 * snapLeft, snapRight or snapTopView animates them to rest; adjust then parks the neighbours and
 * reports the shown slide's name. While PlugInView.animationCount is above zero, both touch
 * handlers consume every event.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.garmetia.sfl.MainActivity;
import com.garmetia.sfl.SFL_PlugInLayer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlugInNavigation extends PlugInView {

    /**
     * Area from below the header down to the full height; the background and every slide are
     * framed to it.
     */
    public Rect contentRect;

    /**
     * Chosen by reloadViews. With one or two slides, two or all three hold the same view.
     */
    public PlugInProtocoll l;
    public PlugInProtocoll m;
    public PlugInProtocoll r;
    /** The middle slide m as a view, which SFL_PlugInLayer moves when it animates in and out. */
    public PlugInView midView;

    public PlugInView header;
    public PlugInView background;

    /**
     * One view per entry of slides, in the same order.
     */
    public ArrayList<PlugInProtocoll> views;

    String id_textnavigation;
    String id_dottednavigation;

    JSONArray slides;

    public PlugInNavigation(Context context){
        super(context);
    }

    @Override
    public void setDict(Dictionary dict) {
        super.setDict(dict);

        // Adding the background first and the header second leaves child index 1 between them.
        // resetSlides inserts every slide there, so slides lie above the background and below the
        // header.
        background = new PlugInView(getContext());
        addView(background);
        background.setBackgroundColor(Color.RED);

        // header

        header = (PlugInView) getObject(getContext(), dict.getDictionary("header"));
        addView(header);
        header.setBackgroundColor(Color.TRANSPARENT);

        // Uses the header's height at this point; contentRect is computed only here.
        contentRect = new Rect(0, header.pip_frame().height(), pip_frame().width(), pip_frame().height());

        background.pip_setFrame(contentRect);


        id_textnavigation = dict.stringValueForKey("textnavigation", "");
        id_dottednavigation = dict.stringValueForKey("dottednavigation", "");

        views = new ArrayList<>();
    }

    /**
     * Before a middle slide has been picked, m is null and false is returned.
     */
    @Override
    public boolean onBackPressed() {
        if (m!=null){
            return m.onBackPressed();
        }

        return false;
    }

    /**
     * Replaces every slide. The old views are removed, and each JSON entry becomes a hidden view
     * built from its "<plist>.plist" file, or from the application's "missing_view" when that read
     * returns null. Each entry's title becomes a label, and then index 0 is shown.
     */
    public void resetSlides(JSONArray slides) {

        PlugInDottedNavigation doknav = (PlugInDottedNavigation) header.findID(id_dottednavigation);
        if(doknav != null)
            doknav.setDots(slides.length());

        this.slides = slides;

        PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);
        txtnav.navigation = this;

        txtnav.clear();

        for (int i = 0; i < views.size(); i++) {
            views.get(i).removeFromSuperview();
        }

        views.clear();

        for (int i = 0; i <  this.slides.length(); i++) {

            JSONObject slide = this.slides.optJSONObject(i);

            txtnav.addLabel(slide.optString("title", "unknown"));

            Dictionary dict = (Dictionary) Dictionary.readCollection(MainActivity.instance, slide.optString("plist", "") + ".plist");

            if(dict != null) {

                PlugInProtocoll view = (PlugInProtocoll) getObject(getContext(), dict);
                view.pip_setFrame(contentRect);
                views.add(view);
                addView((View) view, 1);
                ((View) view).setVisibility(INVISIBLE);

                // Only slides built from their own plist are launched, not the missing_view
                // placeholder.
                view.launch();
            }else{
                PlugInProtocoll view = (PlugInProtocoll) getObject(getContext(), MainActivity.instance.getApplicationDictionary().getDictionary("missing_view"));
                view.pip_setFrame(contentRect);
                views.add(view);
                addView((View) view, 1);
                ((View) view).setVisibility(INVISIBLE);
            }

        }

        txtnav.setCurrent(0);
        txtnav.setNext(0);

        txtnav.resize(0);

        reloadViews(false);

        adjust(false);
    }

    @Override
    public View findID(String xid){
        // The view's own search runs first, then each slide in list order; the first non-null
        // result wins.
        View view = super.findID(xid);
        if (view!=null)
            return view;

        for (int i = 0; i < views.size(); i++) {
            View search = views.get(i).findID(xid);

            if (search != null)
                return search;
        }

        return null;

    }

    @Override
    public void findClass(ArrayList list, Class search) {
        // Only the slides are searched, not the header or the background.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).findClass(list, search);
        }

    }

    /**
     * With three slides and current 4, mod gives l = views[0], m = views[1] and r = views[2]. When
     * animated, only l and r change: they are shown and parked one width off each side for a drag.
     * Otherwise all three are reset, m last so it stays visible when it is also l or r.
     */
    public void reloadViews(boolean animated){
        PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);

        int idx = txtnav.current;

        if (views.size()>0){

            // links
            if (l!=null)
                ((View) l).setVisibility(INVISIBLE);

            l = views.get(mod(idx-1));

            if (animated){
                ((View) l).setVisibility(VISIBLE);
                ((View) l).setTranslationX(-((View) l).getWidth());
            }else{
                ((View) l).setVisibility(INVISIBLE);
            }

            // rechts
            if (r!=null)
                ((View) r).setVisibility(INVISIBLE);

            r = views.get(mod(idx+1));

            if (animated){
                ((View) r).setVisibility(VISIBLE);
                ((View) r).setTranslationX(getWidth());
            }else{
                ((View) r).setVisibility(INVISIBLE);
            }

            // mitte
            if (!animated) {
                if (m!=null)
                    ((View) m).setVisibility(INVISIBLE);

                m = views.get(mod(idx+0));
                midView = (PlugInView) m;
                ((View) m).setTranslationX(0);

                ((View) m).setVisibility(VISIBLE);
            }

        }
    }

    void setLeftView(int idx){

        // left view

        if (l!=null)
            ((View) m).setVisibility(INVISIBLE);

        l = null;

        if (views.size()>0){

            l = views.get(mod(idx));

            if (l!=null){
                ((View) m).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * With no slides, m and midView both end up null.
     */
    void setMidView(int idx) {
        if (m != null)
            ((View) m).setVisibility(INVISIBLE);

        m = null;

        if (views.size() > 0) {
            m = views.get(mod(idx));
        }
        midView = (PlugInView) m;

        if (m != null) {
            ((View) m).setVisibility(VISIBLE);
        }
    }

    void setRightView(int idx){

        // right view
        if (r!=null)
            ((View) r).setVisibility(INVISIBLE);

        r = null;

        if (views.size()>0){

            r = views.get(mod(idx));

            if (r!=null){
                ((View) m).setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Reads l, m and r as they are, so reloadViews must have run for the current slide list. When
     * not animated, it also centres m.
     */
    void adjust(boolean animated){

        // With no slides there are no views to place and no slide to track.
        if (views.size() == 0)
            return;

        ((View) l).setTranslationX(-((View) l).getWidth());

        if (animated){
            ((View) l).setVisibility(VISIBLE);
        }else{
            ((View) l).setVisibility(INVISIBLE);
        }

        ((View) r).setTranslationX(getWidth());

        if (animated){
            ((View) r).setVisibility(VISIBLE);
        }else{
            ((View) r).setVisibility(INVISIBLE);
        }

        if (!animated) {
            ((View) m).setTranslationX(0);
            ((View) m).setVisibility(VISIBLE);
        }

        // The name prefix is chosen in this order: a non-zero match_xid, then mode 2 with the team
        // name, then league 0 or 1; any other league adds no prefix. match_xid 0, mode 1, league 1
        // and the title "News" give "BCL: News". This runs on every call, so a drag start, show
        // and a snap back also report a name.
        SFL_PlugInLayer main = MainActivity.instance.getParentSFLLayer(this);

        PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);
        JSONObject slide = slides.optJSONObject(txtnav.current % views.size());

        String name = "";

        if (main.match_xid != 0){
            name += "Match  " + "[matchxid:" + main.match_xid + "]: ";
        }else
            if (main.mode == 2) {
                name += "" + main.team_name +": ";
            }else

        if (main.league == 0) {
            name += "RSL: ";
        }else
        if (main.league == 1) {
            name += "BCL: ";
        }

        name += slide.optString("title");

        MainActivity.instance.FirebaseTrack(name);

    }

    public float max_x(){
        return getWidth();
    }
    public float mid_x(){
        return 0;
    }
    public float min_x(){
        return -getWidth();
    }

    /**
     * Sends the trio back to rest without changing the index, taking the dragged fraction of
     * animSpeed. A width of 700 and x = 70 give dx = 0.1.
     */
    public void snapTopView(float x){
        // siehe ob ich distanz zur mitte oder distanz zum rand nehme
        float dx = Math.abs(x / max_x());

        // snap the view
        AnimatorSet set = new AnimatorSet();

        // With one or two slides l, m and r may be the same view, and the animator listed last
        // wins: the hidden side first, then the shown side, the middle last.
        set.playTogether(
                        ObjectAnimator.ofFloat(x > 0 ? r : l, "translationX", x > 0 ? max_x() : min_x()),
                        ObjectAnimator.ofFloat(x > 0 ? l : r, "translationX", x > 0 ? min_x() : max_x()),
                        ObjectAnimator.ofFloat(m, "translationX", mid_x())
        );

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A raised count makes both touch handlers consume every event, so no drag can
                // start mid-animation.
                PlugInView.animationCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlugInView.animationCount--;

                adjust(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration((long) (animSpeed * dx)).start();
    }

    /**
     * Moves the trio one width right so l takes the centre. When the animation ends, the views are
     * re-picked around the new index and the matching dot is highlighted.
     */
    public void snapLeft(int index, float dx){
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator a = ObjectAnimator.ofFloat(l, "translationX", mid_x());
        ObjectAnimator b = ObjectAnimator.ofFloat(m, "translationX", max_x());
        ObjectAnimator c = ObjectAnimator.ofFloat(r, "translationX", max_x()*2);

        // The incoming left view is listed last, so it wins where l, m and r are the same view.
        ArrayList<Animator> list = new ArrayList<>();
        list.add(c);
        list.add(b);
        list.add(a);


        PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);

        txtnav.setCurrentNoMod(index);
        // Any animators the text navigation adds to this list play in the same set as the slides.
        txtnav.resizeForAnim(list, 0);

        set.playTogether(list);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount++;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                PlugInView.animationCount--;

                PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);
                txtnav.setCurrent(txtnav.current);
                txtnav.resize(0);
                reloadViews(false);
                adjust(false);

                PlugInDottedNavigation doknav = (PlugInDottedNavigation) header.findID(id_dottednavigation);
                // mod keeps the dot in range when show has pushed the index below zero or past the
                // end.
                if(doknav != null)
                    doknav.highlightDot( mod(txtnav.current));

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration((long) (animSpeed * dx)).start();
    }

    /**
     * Mirror of snapLeft: the trio moves one width left so r takes the centre. r's animator is
     * listed last for the same reason as in snapLeft.
     */
    public void snapRight(int index, float dx){
        // snap the view
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator a = ObjectAnimator.ofFloat(l, "translationX", min_x()*2);
        ObjectAnimator b = ObjectAnimator.ofFloat(m, "translationX", min_x());
        ObjectAnimator c = ObjectAnimator.ofFloat(r, "translationX", mid_x());

        ArrayList<Animator> list = new ArrayList<>();
        list.add(a);
        list.add(b);
        list.add(c);


        PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);

        txtnav.setCurrentNoMod(index);
        txtnav.resizeForAnim(list, 0);

        set.playTogether(list);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                PlugInView.animationCount++;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                PlugInView.animationCount--;

                PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);
                txtnav.setCurrent(txtnav.current);
                txtnav.resize(0);
                reloadViews(false);
                adjust(false);

                PlugInDottedNavigation doknav = (PlugInDottedNavigation) header.findID(id_dottednavigation);
                if(doknav != null)
                    doknav.highlightDot( mod(txtnav.current));

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration((long) (animSpeed * dx)).start();
    }

    //
    float startposition;
    /**
     * startposition holds minus the x that the offset is measured from, so startposition + x is
     * the drag offset; moving from 400 to 250 gives -150. touchDownX and touchDownY keep the down
     * point for the intercept threshold.
     */
    float touchDownX;
    float touchDownY;
    /**
     * After setDisallowEvents(true), intercepted stays true until the next down, so the rest of
     * that gesture is consumed here without dragging or snapping.
     */
    boolean disallowEvents = false;
    boolean intercepted = false;
    /**
     * Set by a down below the header; onTouchEvent moves the slides only when it is set.
     */
    boolean inDrag = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e){
        super.onInterceptTouchEvent(e);

        if(disallowEvents){
            return false;
        }

        if (animationCount > 0){
            return true;
        }

        // Coordinates come from the first pointer, so a second finger going down restarts the
        // measurement at the first finger's position.
        int index = e.getPointerId(0);
        int action = e.getActionMasked();
        final float x = e.getX(e.findPointerIndex(index));
        final float y = e.getY(e.findPointerIndex(index));

        switch (action){
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;

                startposition = -x;
                intercepted = false;

                if (y>header.pip_frame().height()){
                    inDrag = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                if (intercepted)
                    return true;

                double dragDistance = Math.sqrt((touchDownX-x)*(touchDownX-x) + (touchDownY-y)*(touchDownY-y));
                // The drag is taken over once the finger is more than Dictionary.dp(80) from the
                // down point and has moved more across than down. If that value is 80, a move from
                // (100, 500) to (20, 520) is about 82.5 away, 80 across and 20 down, so it
                // qualifies. startposition is reset so the slides start from zero offset instead
                // of jumping.
                if  (dragDistance>Dictionary.dp(80) && Math.abs(touchDownX-x)>Math.abs(touchDownY-y)){
                    startposition = -x;
                }else{
                    return false;
                }

                reloadViews(true);
                adjust(true);
                return true;

        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e){
        if (animationCount > 0){
            return true;
        }

        if(disallowEvents){
            return true;
        }

        // get position
        int index = e.getPointerId(0);
        int action = e.getActionMasked();
        int pos = e.findPointerIndex(index);

        final float x = e.getX(pos);
        final float y = e.getY(pos);

        switch (action){
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                if (intercepted)
                    return true;

                // letzten snap
                float x_end = startposition + x;

                PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);
                txtnav.setCurrent(txtnav.current);


                // At a width of 700, an offset above 100 pages with snapLeft, one below -100 pages
                // with snapRight, and anything between snaps back.
                if (x_end > max_x()/7){

                    // dx is the fraction still to travel: an offset of 300 at width 700 gives
                    // about 0.57 of animSpeed.
                    float dx = Math.abs((x_end-max_x())/ max_x());

                    snapLeft(txtnav.current-1, dx);

                }else
                if (x_end < min_x()/7){

                    float dx = Math.abs((x_end-min_x())/ min_x());

                    snapRight(txtnav.current+1, dx);

                }else {

                    // back to start
                    snapTopView(x_end);
                }

                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:

                if (intercepted)
                    return true;

                if (!inDrag)
                    return true;

                // m follows the finger, with l or r placed directly beside it.
                x_end = startposition + x;

                // With one or two slides l, m and r may be the same view, so the hidden side is
                // set first, then the shown side, and the middle last.
                if (x_end > 0){
                    ((View) r).setVisibility(INVISIBLE);
                    ((View) r).setTranslationX(x_end + ((View) m).getWidth());
                    ((View) l).setVisibility(VISIBLE);
                    ((View) l).setTranslationX(x_end + -((View) l).getWidth());
                }else {
                    ((View) l).setVisibility(INVISIBLE);
                    ((View) l).setTranslationX(x_end + -((View) l).getWidth());
                    ((View) r).setVisibility(VISIBLE);
                    ((View) r).setTranslationX(x_end + ((View) m).getWidth());
                }

                ((View) m).setTranslationX(x_end);

                txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);

                if (txtnav!=null){
                    txtnav.resize(x_end / max_x());
                }

                return true;
        }

        return true;
    }

    /**
     * Walks from v up through its parent views. Each PlugInNavigation on the way gets the flag,
     * with true also marking the gesture as intercepted, and each parent is asked not to
     * intercept. It stops at the first parent that is not a View.
     */
    public static void setDisallowEvents(View v, boolean disallow){
        if (v instanceof PlugInNavigation) {
            ((PlugInNavigation) v).disallowEvents = disallow;

            if (disallow) {
                ((PlugInNavigation) v).intercepted = disallow;
            }
        }

        if (v.getParent() instanceof View) {
            v.getParent().requestDisallowInterceptTouchEvent(disallow);
            setDisallowEvents((View) v.getParent(), disallow);
        }
    }

    // Hilfsmehtoden

    int mod(int a){


        // Adds the size until the value is non-negative, then wraps it; with five slides, -7
        // becomes 3. With no slides, a non-negative value is returned as it is.
        while(a<0){
            a+= views.size();
        }

        if (views.size()>0)
            return a % views.size();
        else
            return a;

    }

    /**
     * Pages to index the shorter way round the ring in one full-duration snap, setting current and
     * next first. If index is already current, no snap runs.
     */
    public void show(int index){
        PlugInTextNavigation txtnav = (PlugInTextNavigation) header.findID(id_textnavigation);
        txtnav.setCurrent(txtnav.current);

        int differenz_vorne;

        // differenz nach vorne ist grßer, wenn der ausgewhlte slider weiter hinten ist

        int a;
        int b;
        if (mod(index) > mod(txtnav.current)){
            a = mod(index);
            b = mod(txtnav.current);
        }else{
            a = mod(txtnav.current);
            b = mod(index);
        }

        differenz_vorne = a - b;
        differenz_vorne = mod(differenz_vorne);

        // Distances over half the ring go the other way: five slides, current 0 and index 4 give
        // 4, which becomes 1.
        if (differenz_vorne > views.size()/2)
            differenz_vorne = views.size() - differenz_vorne;

        int dif = differenz_vorne;
        // If stepping back by dif reaches index, the direction is left. The case above gives -1
        // and snapLeft; with four slides, current 0 and index 2, the tie goes left as well.
        if (mod(txtnav.current - dif) == mod(index)){
            dif = -dif;
        }

        reloadViews(true);
        adjust(true);

        // Current 1 and index 3 of five give dif 2, so current becomes 3 and snapRight(3, 1) runs.
        if (dif>0){
            txtnav.current += dif;
            txtnav.setNext(txtnav.current);
            snapRight(txtnav.current, 1);
        }

        if (dif<0){
            txtnav.current += dif;
            txtnav.setNext(txtnav.current);
            snapLeft(txtnav.current, 1);
        }
    }

    @Override
    public void reload() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).reload();
        }
    }
}
