/*
 * Builds a navigation layer whose embedded "navigation" view gets one of four header looks, modes
 * 0 to 3, with a slide set loaded from the application dictionary. The layer also slides itself in
 * and out. reset stores the league, team and match values and then calls setHeader, which reads
 * team_xid and team_name, so those fields must be set before setHeader is called directly.
 * animateIn and animateOut share the static PlugInView.animationCount with other views and toggle
 * visibility of entries in MainActivity.instance.layers. When animateOut finishes, it detaches
 * this layer from its parent.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.garmetia.plugins.Array;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInNavigation;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SFL_PlugInLayer extends PlugInNavigation {

    public SFL_PlugInLayer(Context context) {
        super(context);
    }
    
    public boolean reset_image = true;
    /**
     * mode holds the last value passed through setHeader; for mode 3 that is the activity's
     * current_mode rather than 3.
     */
    public int mode,league,team_xid,match_xid;
    public String team_name;

    /**
     * Looks up the array stored under key in the application dictionary and hands it to the
     * navigation view's resetSlides, which replaces its slides.
     */
    public void setSlides(String key) {
        Array slides = MainActivity.instance.getApplicationDictionary().getArray(key);
        ((PlugInNavigation)findID("navigation")).resetSlides(slides);
    }

    /**
     * Modes 0 and 1 get an image background and the shared slide key, and mode 2 gets a solid dark
     * color and club slides. Mode 3 picks its background from the activity's current_mode but
     * always loads the preview slides. Any other value changes neither background nor slides, yet
     * is still stored and hides all four fixed headers.
     */
    public void setHeader(int mode, boolean animated) {
        PlugInNavigation pn = (PlugInNavigation)findID("navigation");
        if (mode == 0) {
            pn.background.setBackgroundColor(Color.WHITE);
            pn.background.setBackgroundDrawable(PlugInView.getImage(getContext(),"sfl_news_background.png"));
            setSlides("sflbch_slides");
        }
        else if (mode == 1) {
            pn.background.setBackgroundColor(Color.WHITE);
            pn.background.setBackgroundDrawable(PlugInView.getImage(getContext(),"bcl_news_background.png"));
            setSlides("sflbch_slides");
        }
        else if (mode == 2) {
            pn.background.setBackgroundDrawable(null);
            pn.background.setBackgroundColor(0xFF2A3138);
            setSlides("klub_slides");
        }
        else if (mode == 3) {
            if (MainActivity.instance.current_mode == 0) {
                pn.background.setBackgroundColor(Color.WHITE);
                pn.background.setBackgroundDrawable(PlugInView.getImage(getContext(),"sfl_news_background.png"));
            }
            else if (MainActivity.instance.current_mode == 1) {
                pn.background.setBackgroundColor(Color.WHITE);
                pn.background.setBackgroundDrawable(PlugInView.getImage(getContext(),"bcl_news_background.png"));
            }
            else {
                pn.background.setBackgroundDrawable(null);
                pn.background.setBackgroundColor(0xFF2A3138);
            }
            setSlides("spiel_vorschau");
            // The parameter is overwritten here, so the stored mode and the header alphas below
            // follow current_mode; the team header is shown only if current_mode is itself 3.
            mode = MainActivity.instance.current_mode;
        }
        this.mode = mode;

        PlugInView sflHeader = (PlugInView)findID("navigation_fixed_header_rsl");
        PlugInView bclHeader = (PlugInView)findID("navigation_fixed_header_bcl");
        PlugInView clubHeader = (PlugInView)findID("navigation_fixed_header_club");
        PlugInView teamHeader = (PlugInView)findID("navigation_fixed_header_team");
        // For a mode of 0 to 3 exactly one fixed header ends up opaque and the other three
        // transparent.
        sflHeader.setAlpha(mode == 0 ? 1.f : 0.f);
        bclHeader.setAlpha(mode == 1 ? 1.f : 0.f);
        clubHeader.setAlpha(mode == 2 ? 1.f : 0.f);
        teamHeader.setAlpha(mode == 3 ? 1.f : 0.f);

        PlugInView view = (PlugInView)findID("navigation_fixed_header_club_icon");
        view.setBackgroundDrawable(PlugInView.getImage(getContext(),team_xid+"_220x170@2x.png"));
        PlugInLabel label = (PlugInLabel)findID("navigation_fixed_header_club_name");
        label.setText(team_name);
        label.sizeToFit();
        // Icon and label are centred as one group with a 5-unit gap: with full width 320, icon 40
        // and label 100, items_w is 145, x is 160 - 72 = 88, and the label starts at 88 + 5 + 40 =
        // 133.
        int full_w = pip_frame().width();
        int items_w = view.pip_frame().width() + label.pip_frame().width() + 5;
        int x = full_w/2-items_w/2;
        view.pip_setFrame(PlugInView.rectwh(x,view.pip_frame().top,view.pip_frame().width(),view.pip_frame().height()));
        label.pip_setFrame((PlugInView.rectwh(x+5+view.pip_frame().width(),label.pip_frame().top,label.pip_frame().width(),label.pip_frame().height())));

        // These views are looked up through the navigation view, and they copy the club header's
        // frames so both headers line up at the same spot.
        PlugInView teamIcon = (PlugInView)pn.findID("navigation_fixed_header_team_icon");
        teamIcon.setBackgroundDrawable(PlugInView.getImage(getContext(),team_xid+"_220x170@2x.png"));
        teamIcon.pip_setFrame(view.pip_frame());
        PlugInLabel teamLabel = (PlugInLabel)pn.findID("navigation_fixed_header_team_name");
        teamLabel.setText(" "+team_name);
        teamLabel.pip_setFrame(label.pip_frame());

        ((PlugInView)findID("back_to_previous_button")).setAlpha(animated ? 1.f : 0.f);
    }

    /**
     * Passes straight through to setHeader with the same arguments.
     */
    public void setHeaderAnimated(int mode, boolean animated) {
        setHeader(mode, animated);
    }

    /**
     * Places the header at the top and the mid view in the content area, then offsets the header
     * up by its own height and the mid view and background down by the content height. All three
     * animate back to zero together over animSpeed*2. When it ends, the second-to-last entry of
     * layers, the one beneath this layer if this layer is last, is hidden.
     */
    public void animateIn() {
        final PlugInNavigation pn = (PlugInNavigation)findID("navigation");
        pn.header.pip_setFrame(PlugInView.rectwh(0, 0, pn.header.pip_frame().width(), pn.header.pip_frame().height()));
        pn.midView.pip_setFrame(contentRect);
        pn.header.setTranslationY(-pn.header.pip_frame().height());
        pn.background.setTranslationY(pn.contentRect.height());
        pn.midView.setTranslationY(pn.contentRect.height());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(pn.header, "translationY", 0),
                ObjectAnimator.ofFloat(pn.midView, "translationY", 0),
                ObjectAnimator.ofFloat(pn.background, "translationY", 0));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                PlugInView.animationCount ++;
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            @Override
            public void onAnimationEnd(Animator arg0) {
                SFL_PlugInLayer.this.clearAnimation();
                PlugInView.animationCount --;
                if (MainActivity.instance.layers.size()>1)
                    MainActivity.instance.layers.get(MainActivity.instance.layers.size()-2).setVisibility(INVISIBLE);
            }
            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animatorSet.setDuration(animSpeed*2).start();
    }

    /**
     * Resets the frames to their resting positions below the header and animates the same three
     * views off in the directions animateIn brings them from. The last entry of layers is made
     * visible when the animation starts. When it ends, the layer removes itself from its parent,
     * which must be a ViewGroup.
     */
    public void animateOut() {
        final PlugInNavigation pn = (PlugInNavigation)findID("navigation");
        pn.header.pip_setFrame(PlugInView.rectwh(0, 0, pn.header.pip_frame().width(), pn.header.pip_frame().height()));
        pn.midView.pip_setFrame(PlugInView.rectwh(0, pn.header.pip_frame().height(), pn.contentRect.width(),pn.contentRect.height()));
        pn.background.pip_setFrame(PlugInView.rectwh(0, pn.header.pip_frame().height(), pn.contentRect.width(),pn.contentRect.height()));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(pn.header, "translationY", -pn.header.pip_frame().height()),
                ObjectAnimator.ofFloat(pn.midView, "translationY", pn.contentRect.height()),
                ObjectAnimator.ofFloat(pn.background, "translationY", pn.contentRect.height()));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                PlugInView.animationCount ++;
                if (MainActivity.instance.layers.size()>0)
                    MainActivity.instance.layers.get(MainActivity.instance.layers.size()-1).setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            @Override
            public void onAnimationEnd(Animator arg0) {
                SFL_PlugInLayer.this.clearAnimation();
                ViewGroup parent = (ViewGroup)(SFL_PlugInLayer.this.getParent());
                parent.removeView(SFL_PlugInLayer.this);
                PlugInView.animationCount --;
            }
            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animatorSet.setDuration(animSpeed*2).start();
    }

    /**
     * Fields are stored before any setHeader call because setHeader reads team_xid and team_name.
     * A nonzero match_xid always takes the mode 3 path whatever mode is. With match_xid 0 and a
     * mode outside 0 to 2, only the fields change and no header is set.
     */
    public void reset(int mode, int league, int team_xid, String team_name, int match_xid, boolean animated) {
            
        this.mode = mode;
        this.league = league;
        this.team_xid = team_xid;
        this.team_name = team_name;
        this.match_xid = match_xid;

        if (match_xid != 0) {
            setHeader(3, animated);
            return;
        }
        if (mode == 0)
            setHeader(0, animated);
        if (mode == 1)
            setHeader(1, animated);
        if (mode == 2)
            setHeader(2, animated);
    }
    
    /**
     * The navigation's own back handling runs first, then the activity's back_to_previous with
     * null; false is returned only when neither handles the press.
     */
    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed())
            return true;
        if (MainActivity.instance.back_to_previous(null))
            return true;
        return false;
    }

}
