package com.garmetia.sfl;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bluebillywig.BBComponent;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInCamera;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInProtocoll;
import com.garmetia.plugins.PlugInTextField;
import com.garmetia.plugins.PlugInTextView;
import com.garmetia.plugins.PlugInTouchImageView;
import com.garmetia.plugins.PlugInVideoView;
import com.garmetia.plugins.PlugInView;
import com.garmetia.plugins.PlugInWebView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    Dictionary mainDictionary;
    public String user_hash;
    public JSONObject user_object;
    public PlugInView hamburgerMenu = null;
    Handler handler = new Handler();
    ArrayList<SFL_PlugInLayer> layers = new ArrayList<>();

    /**
     * With allow_skip the skip label reads "Überspringen" and is centered alone. Without it the
     * label reads "Abbrechen" and the "entfernen" label is shown beside it.
     */
    public void caroussel(boolean allow_skip)
    {
        Dictionary collection = (Dictionary)Dictionary.readCollection(this,"caroussel.plist");
        Dictionary p = collection.getDictionary("caroussel_start");
        PlugInView start = (PlugInView)PlugInView.getObject(this,p);

        PlugInLabel skip = (PlugInLabel)start.findID("ueberspringen");
        if (allow_skip)
            skip.setText(translate("Überspringen"));
        else
            skip.setText(translate("Abbrechen"));

        // Both labels are sized to fit before their widths are read for centering.
        skip.sizeToFit();
        PlugInLabel remove = (PlugInLabel)start.findID("entfernen");
        remove.sizeToFit();

        if (!allow_skip)
        {
            remove.setVisibility(View.VISIBLE);

            // position center
            int x = (int)(skip.pip_frame().width() + Dictionary.dp(100) + remove.pip_frame().width());
            int ox = start.pip_frame().width() / 2 - x / 2;

            skip.pip_setFrameWH(ox,skip.pip_frame().top,skip.pip_frame().width(),(int)Dictionary.dp(80));
            remove.pip_setFrameWH((int)(ox + skip.pip_frame().width() + Dictionary.dp(100)),remove.pip_frame().top,remove.pip_frame().width(),(int) Dictionary.dp(80));
        }
        else {
            remove.setVisibility(View.INVISIBLE);

            int x = skip.pip_frame().width();
            int ox = start.pip_frame().width() / 2 - x / 2;

            skip.pip_setFrameWH(ox,skip.pip_frame().top,skip.pip_frame().width(),(int)Dictionary.dp(80));
        }

        pushFromBottom(start);
        start.launch();
    }

    public void hideCaroussel() {
        popToBottom();
    }

    public void hideMenu(Dictionary request) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Slides the menu off to the right by the screen width. The view stays attached and is
        // removed again in showMenu.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(hamburgerMenu, "translationX", Dictionary.w);
        animatorSet.playTogether(oa1);
        animatorSet.setDuration(PlugInView.animSpeed);
        animatorSet.start();

        this.menuVisible = false;
    }

    public void showMenu(Dictionary request) {
        // Detaching and re-adding the menu brings it to the front above any layers pushed since it
        // was last shown.
        hamburgerMenu.removeFromSuperview();
        this.addContentView(hamburgerMenu,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        // Starts off-screen so it can animate in from the right.
        hamburgerMenu.setTranslationX(Dictionary.w);

        synchronizeFavoriteTeam(false);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(hamburgerMenu, "translationX", 0);
        animatorSet.playTogether(oa1);
        animatorSet.setDuration(PlugInView.animSpeed);
        animatorSet.start();

        this.menuVisible = true;
    }

    public static MainActivity instance = null;

    PlugInView alert = null;

    boolean menuVisible = false;

    /**
     * Relies on menuVisible, which is set as soon as the animation starts, not when it ends.
     */
    public void toggleMenu(Dictionary request) {
        if (menuVisible == false) {
            showMenu(null);
        } else {
            hideMenu(null);
        }

    }

    public void appSettings(Dictionary request)
    {
        PlugInView appSettings = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"app_settings.plist")).getDictionary("app_settings_start"));
        pushFromBottom(appSettings);
        appSettings.launch();
    }

    public void weiterempfehlen(Dictionary request)
    {
        PlugInView weiterempfehlen = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"weiterempfehlen.plist")).getDictionary("weiterempfehlen_start"));
        pushFromBottom(weiterempfehlen);
        weiterempfehlen.launch();
    }

    /**
     * Finds the layer that owns a plugin. With null, or with no enclosing plugin in the view tree,
     * the topmost layer is used, so layers must not be empty then.
     */
    public SFL_PlugInLayer getParentSFLLayer(PlugInProtocoll protocoll)
    {
        if (protocoll == null)
            return layers.get(layers.size() - 1);

        if (protocoll instanceof SFL_PlugInLayer)
            return (SFL_PlugInLayer)protocoll;

        // walk up the view hierarchy to the next enclosing plugin
        View parent = (View)((View)protocoll).getParent();
        // Skips plain Views until the nearest PlugInProtocoll ancestor. The recursion then
        // resolves that ancestor the same way until it reaches an SFL_PlugInLayer.
        while (parent != null && !(parent instanceof PlugInProtocoll))
            parent = (View)parent.getParent();

        if (parent instanceof PlugInProtocoll)
            return getParentSFLLayer((PlugInProtocoll)parent);

        return layers.get(layers.size() - 1);
    }

    /**
     * Each call puts a new layer on top of the stack, and back_to_previous removes it again.
     */
    public void pushLayer(int type, int id, int subId, String title, int index, boolean flag)
    {
        final SFL_PlugInLayer layer = (SFL_PlugInLayer)PlugInView.getObject(this,mainDictionary.getDictionary("layer"));
        layers.add(layer);
        this.addContentView(layer,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        layer.reset(type,id,subId,title,index,flag);
        layer.animateIn();

        // reload once the layer has been added
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layer.reload();
            }
        },1);
    }

    /**
     * The bottom layer is never removed. Returns false when only one layer (or none) is left, so
     * the caller can handle the back press itself.
     */
    public boolean back_to_previous(Dictionary request)
    {
       if (layers.size() > 1) {
           layers.remove(layers.size() - 1).animateOut();
           return true;
       }
       else return false;
    }

    public void fanzone_show_login(Dictionary request)
    {
        PlugInView fanzoneLogin = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"fanzone_login.plist")).getDictionary("fanzone_login_start"));
        pushFromBottom(fanzoneLogin);
        fanzoneLogin.launch();
    }

    public static int FUNCTION_LOGOFF = 1;

    public void fanzone_show_logoff(Dictionary request)
    {
        yesno(translate("ABMELDEN"),translate("Wollen Sie sich wirklich abmelden? Einige Funktionen der App können Sie erst nach erneutem Login wieder nutzen."), FUNCTION_LOGOFF);
    }

    /**
     * Treats a null or empty user_hash as logged out. Returns true when the login screen was
     * shown, so the caller should stop.
     */
    public boolean present_login_if_necessary()
    {
        if (user_hash == null || user_hash.length() == 0)
        {
            fanzone_show_login(null);
            return true;
        }
        else return false;
    }
    public void fanzone_login(Dictionary request)
    {
        SFL_PlugInFanzoneLogin fanzoneLogin = (SFL_PlugInFanzoneLogin)findID("fanzone_login_view");
        fanzoneLogin.login();
    }

    public void fanzone_login_facebook(Dictionary request)
    {
        SFL_PlugInFanzoneLogin fanzoneLogin = (SFL_PlugInFanzoneLogin)findID("fanzone_login_view");
    }

    public void register_via_email(Dictionary request)
    {
        fanzone_show_register(null);
    }

    boolean gruppeneinladungen_sichtbar = false;
    /**
     * This flag stops a second invitation sheet from opening while one is visible. Only
     * hideGruppenEinladungen clears it.
     */
    public void showGruppenEinladungen(JSONArray einladungen)
    {
        if (gruppeneinladungen_sichtbar)
            return;
        else gruppeneinladungen_sichtbar = true;

        PlugInView view = (PlugInView)findID("start");

        PlugInView einladungen_view = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this, "fanzone_einladungen.plist")).getDictionary("fanzone_einladungen_start"));

        einladungen_view.launch();

        PlugInLabel message = (PlugInLabel)einladungen_view.findID("message");
        String old_text = (String)message.getText();
        message.setText(old_text);
        message.sizeToFit();
        SFL_PlugInFanzoneEinladungen ctrl = (SFL_PlugInFanzoneEinladungen)einladungen_view.findID("fanzone_einladen_ctrl");

        // Replaces the whole row list with the entries of the array before the table is built.
        ctrl.rows.clear();
        for(int i=0;i<einladungen.length();i++)
            ctrl.rows.add(einladungen.opt(i));
        ctrl.makeTable();

        pushFromBottom(einladungen_view);
    }

    /**
     * Uses the static instance, so this assumes instance points at this activity.
     */
    public void hideGruppenEinladungen() {
        this.gruppeneinladungen_sichtbar = false;
        instance.generalClose(null);
    }

    public void showUeberDieseApp(Dictionary request) {
        showHTMLPage(translate("ÜBER DIESE APP"),translate("https://api.fanleague.example/html/app/About/"));
    }

    public void showNutzungsbedingungen(Dictionary request) {
        showHTMLPage(translate("NUTZUNGSBEDINGUNGEN"),translate("https://api.fanleague.example/html/app/ToS/"));
    }

    public void showHelp(Dictionary request)
    {
        showHTMLPage(translate("HILFE"),translate("https://api.fanleague.example/html/app/Help/"));
    }

    public void showFeedback(Dictionary request)
    {
        showHTMLPage(translate("FEEDBACK"),translate("https://api.fanleague.example/html/app/Feedback"));
    }

    public void showTippspielPreise(Dictionary request)
    {
        showHTMLPage(translate("TIPPSPIEL PREISE"),translate("https://api.fanleague.example/html/app/Betting-Game/Prices/"));
    }

    public void showTippspielSoGehts(Dictionary request)
    {
        showHTMLPage(translate("SO GEHT DAS TIPPSPIEL"),translate("https://api.fanleague.example/html/app/Betting-Game/HowTo/"));
    }

    public void showTippspielTeilnahmebedingungen(Dictionary request)
    {
        showHTMLPage(translate("TEILNAHMEBEDINGUNGEN"),translate("https://api.fanleague.example/html/app/Betting-Game/CoP/"));
    }

    public void showHTMLPage(String title,String htmlURL)
    {
        PlugInView view = (PlugInView)PlugInView.getObject(this,mainDictionary.getDictionary("htmlpage"));
        view.popToBottom = true;
        PlugInWebView web = (PlugInWebView)view.findID("web");
        PlugInLabel titleLabel = (PlugInLabel)view.findID("title");
        titleLabel.setText(title);

        // The old frame is kept because sizeToFit changes the size. Only the width is taken from
        // the fitted label, while the top and height come from the original frame.
        Rect oldFrame = titleLabel.pip_frame();
        titleLabel.sizeToFit();
        // Centers the title on the screen width, e.g. w 1080 and a label 300 wide gives x = 390.
        final float centeredX = Dictionary.w / 2.0f - titleLabel.pip_frame().width() / 2;
        titleLabel.pip_setFrameWH(centeredX,oldFrame.top,titleLabel.pip_frame().width(),oldFrame.height());

        pushFromBottom(view);
        view.launch();
        web.loadUrl(htmlURL);
    }

    public void showVideoPage(String htmlURL,String ID) {
        BBComponent bb = new BBComponent("demo","demo.bbvms.com");

        PlugInView page = (PlugInView) PlugInView.getObject(this,mainDictionary.getDictionary("videopage"));

        PlugInVideoView player = (PlugInVideoView) page.findID("video");

        pushFromBottom(page);
        page.launch();


    }
    public void fanzone_show_tippspiel_start()
    {
        Dictionary tippspiel_start = (Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_start.plist");

        PlugInView view = (PlugInView)PlugInView.getObject(this,tippspiel_start.getDictionary("fanzone_tippspiel_start"));
        pushFromBottom(view);
        view.launch();

        FirebaseTrack("FANZONE TIPPSPIEL START");
    }

    public void showFanzoneWeb(String htmlURL)
    {
        PlugInView view = (PlugInView)PlugInView.getObject(this,mainDictionary.getDictionary("fanzone_htmlpage"));
        PlugInWebView web = (PlugInWebView)view.findID("web");

        pushFromBottom(view);
        view.launch();
        web.loadUrl(htmlURL);
    }

    /**
     * Opens the registration form; the header reads "REGISTRATION" when user_object is null and
     * "PROFIL AKTUALISIEREN" when a user object is already loaded.
     */
    public void fanzone_show_register(Dictionary request)
    {
        PlugInView fanzoneLogin = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"fanzone_register1.plist")).getDictionary("fanzone_register1_start"));

        SFL_PlugInFanzoneRegister ctrl = (SFL_PlugInFanzoneRegister)fanzoneLogin.findID("fanzone_register");
        ctrl.register1();

        PlugInLabel title = (PlugInLabel)fanzoneLogin.findID("register_label");

        if (user_object == null) {
            title.setText(translate("REGISTRATION"));
        }
        else {
            title.setText(translate("PROFIL AKTUALISIEREN"));
        }
        pushFromBottom(fanzoneLogin);
        fanzoneLogin.launch();

    }

    public Drawable profileImage = null;
    public boolean profileImageChanged = false;
    public void getProfilePic(Dictionary request)
    {
        // The steps run in a fixed order: pop the bottom view, close the camera roll if it is
        // open, close the camera, then pop once more. The camera is looked up before it is closed
        // so its taken_picture_view stays reachable.
        popToBottom();

        PlugInCamera camera = (PlugInCamera)findID("camera");
        PlugInView cameraroll = (PlugInView)findID("camera_roll");
        if (cameraroll != null)
            popDirect();
        camera.closeCameraDirect(null);

        popDirect();

        profileImageChanged = true;

        // The preview has to hold a BitmapDrawable, or the cast that follows fails.
        PlugInTouchImageView picturePreview = (PlugInTouchImageView)camera.taken_picture_view.findID("taken_picture_image");
        Bitmap source = ((BitmapDrawable)picturePreview.getDrawable()).getBitmap();

        RectF zoomedRect = picturePreview.getZoomedRect();
        // zoomedRect is in fractions of the image, so each edge is scaled by the bitmap size. For
        // example, left 0.25 on a 1000 px wide source starts the crop at x = 250, and width 0.5
        // makes it 500 px wide.
        Bitmap cropped = Bitmap.createBitmap(source,(int)(zoomedRect.left * source.getWidth()),(int)(zoomedRect.top * source.getHeight()),(int)(zoomedRect.width() * source.getWidth()),(int)(zoomedRect.height() * source.getHeight()));

        profileImage = new BitmapDrawable(cropped);

        SFL_PlugInFanzoneRegister ctrl = (SFL_PlugInFanzoneRegister)findID("fanzone_register2");
        ctrl.notifyDataSetChanged();
    }

    ArrayList<Integer> commitingBets = null;

    /**
     * Removing an xID that is absent, or calling this before any bet was added, does nothing.
     */
    public void removeBetForXID(int xID)
    {
        int i;

        if (commitingBets == null) return;

        for(i=0;i<commitingBets.size();i++)
        {
            // The Integer is unboxed before the compare, so matching goes by value. remove(Object)
            // deletes the first equal element, and since addBetForXID never stores duplicates that
            // is the one found here.
            if (commitingBets.get(i) == xID)
            {
                commitingBets.remove(commitingBets.get(i));
                return;
            }
        }
    }

    /**
     * Keeps the set of match xIDs whose bets are being committed free of duplicates. The list is
     * created lazily on the first add.
     */
    public void addBetForXID(int xID)
    {
        if (commitingBets == null) {
            commitingBets = new ArrayList<Integer>();
        }

        for(int i=0;i<commitingBets.size();i++)
        {
            if (commitingBets.get(i) == xID) return;
        }

        commitingBets.add(new Integer(xID));
    }

    /**
     * Returns false while no bet has ever been marked as committing.
     */
    public boolean betForXIDIsComitting(int commingXID)
    {
        int i;

        if (commitingBets == null) return false;

        for(i=0;i<commitingBets.size();i++)
        {
            if (commitingBets.get(i) == commingXID)
            {
                return true;
            }
        }

        return false;
    }

    ArrayList<JSONObject> allUserBets = null;

    /**
     * Returns the first stored tip whose match.xid equals xID, or null. A tip without a "match"
     * object never matches. optInt gives 0 when "xid" is missing, so a missing xid does match xID
     * 0.
     */
    public JSONObject getBet(int xID)
    {
        if (allUserBets == null) return null;

        int i;
        for(i=0;i<allUserBets.size();i++)
        {
            JSONObject tip = allUserBets.get(i);
            JSONObject match = tip.optJSONObject("match");
            if (match != null)
            {
                int match_xid = match.optInt("xid");
                if (match_xid == xID)
                {
                    return tip;
                }
            }
        }
        return null;
    }

    /**
     * Replaces any stored tip for the same match xid, then appends. A bet without a "match" object
     * is appended without replacing anything, so such bets can pile up.
     */
    public void setBet(JSONObject bet)
    {
        if (allUserBets == null)
        {
            allUserBets = new ArrayList<JSONObject>();
        }

        JSONObject match = bet.optJSONObject("match");
        if (match != null)
        {
            int xID = match.optInt("xid");

            // remove the old Bet
            JSONObject oldTip = getBet(xID);
            if (oldTip != null)
            {
                allUserBets.remove(oldTip);
            }
        }


        // set the new Bet
        allUserBets.add(bet);
    }

    public void showTippspielRSL(Dictionary request)
    {
        showTippspielAll(0);
    }
    public void showTippspielBCL(Dictionary request)
    {
        showTippspielAll(1);
    }
    public void showTippspiel(Dictionary request)
    {
        showTippspielAll(-1);
    }
    /**
     * type is 0 for RSL, 1 for BCL and -1 for both. Any other value shows the screen with no
     * tracking event.
     */
    public void showTippspielAll(int type) {
        if (type == 0) {
            FirebaseTrack("FANZONE TIPPSPIEL RSL");
        }
        if (type == 1) {
            FirebaseTrack("FANZONE TIPPSPIEL BCL");
        }
        if (type == -1) {
            FirebaseTrack("FANZONE TIPPSPIEL RSL & BCL");
        }

        Dictionary d = ((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel.plist")).getDictionary("fanzone_tippspiel_start");

        PlugInView view = (PlugInView)(PlugInView.getObject(this,d));
        ((SFL_PlugInFanzoneTippspiel)view.findID("fanzone_tippspiel_start")).currentLeague = type;
        pushFromBottom(view);
        view.launch();
    }

    public void showTippspielGruppeRSL(Dictionary request)
    {
        showTippspielAll(0);
    }
    public void showTippspielGruppeBCL(Dictionary request)
    {
        showTippspielAll(1);
    }
    public JSONObject currentbetpool;
    public void showTippspielGruppe(JSONObject betpoolData)
    {
        FirebaseTrack("GRUPPENTIPPSPIEL START");

        currentbetpool = betpoolData;
        PlugInView view = (PlugInView)PlugInView.getObject(this,((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_gruppe.plist")).getDictionary("fanzone_tippspiel_gruppe"));
        PlugInLabel gruppenname_label = (PlugInLabel)view.findID("header_gruppenname");
        gruppenname_label.setText(currentbetpool.optString("title"));

        SFL_PlugInFanzoneTippspielGruppe tippspielGruppe = (SFL_PlugInFanzoneTippspielGruppe)view.findID("fanzone_tippspiel_gruppe_ctrl");
        tippspielGruppe.betpoolData = currentbetpool;
        pushFromBottom(view);
        view.launch();
    }

    public void showHighscoreGesamt(Dictionary request)
    {
        showTippSpielHighscore(-1,null);
    }
    public void showHighscoreRSL(Dictionary request)
    {
        showTippSpielHighscore(0,null);
    }
    public void showHighscoreBCL(Dictionary request)
    {
        showTippSpielHighscore(1,null);
    }



    /**
     * type follows the same encoding as showTippspielAll. betpoolData is null for the global
     * highscore and a betpool for a group highscore.
     */
    public void showTippSpielHighscore(int type,JSONObject betpoolData)
    {
        if (type == 0) {
            FirebaseTrack("TIPPSPIEL HIGHSCORE RSL");
        }
        if (type == 1) {
            FirebaseTrack("TIPPSPIEL HIGHSCORE BCL");
        }
        if (type == -1) {
            FirebaseTrack("TIPPSPIEL HIGHSCORE RSL & BCL");
        }

        Dictionary d = ((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_highscore.plist")).getDictionary("fanzone_tippspiel_highscore_start");
        PlugInView view = (PlugInView)(PlugInView.getObject(this,d));
        SFL_PlugInFanzoneTippspielHighscore highscore = (SFL_PlugInFanzoneTippspielHighscore)view.findID("fanzone_tippspiel_highscore_start");
        highscore.type = type;
        highscore.betpool = betpoolData;

        pushFromBottom(view);
        view.launch();
    }

    /**
     * These group variants need showTippspielGruppe to have set currentbetpool first.
     */
    public void showGruppenHighscore(Dictionary request)
    {
        showTippSpielHighscore(-1,currentbetpool);
    }
    public void showTippspielGruppeHighscoreRSL(Dictionary request)
    {
        showTippSpielHighscore(0,currentbetpool);
    }
    public void showTippspielGruppeHighscoreBCL(Dictionary request)
    {
        showTippSpielHighscore(1,currentbetpool);
    }

    JSONObject existingBetpool = null;
    /**
     * A null betpool means create a new group, and a non-null one means edit it. Editing is
     * refused unless isAdmin is true, which also covers a missing flag.
     */
    public void newTippspielGruppe(JSONObject existingBetpool)
    {
        // The field is stored before the admin check, so a refused edit still leaves it set.
        this.existingBetpool = existingBetpool;

        if (existingBetpool != null)
        {
            if (!existingBetpool.optBoolean("isAdmin"))
            {
                alert(translate("KEIN ADMIN!"),translate("Sie sind nicht der Ersteller dieser Gruppe und können daher keine Änderungen an ihr vornehmen"),true);
                return;
            }
        }

        Dictionary d = ((Dictionary)Dictionary.readCollection(this,"fanzone_tippspiel_neue_gruppe.plist")).getDictionary("fanzone_tippspiel_neue_gruppe");
        PlugInView view = (PlugInView)(PlugInView.getObject(this,d));

        if (this.existingBetpool != null)
        {
            // mode: edit an existing betpool

            PlugInLabel title = (PlugInLabel)view.findID("label");
            PlugInLabel step = (PlugInLabel)view.findID("step");

            title.setText(this.existingBetpool.optString("title","-") + " VERWALTEN");
            step.setVisibility(View.INVISIBLE);

            PlugInTextField tf = (PlugInTextField)view.findID("gruppenname");
            tf.setText(this.existingBetpool.optString("title",""));

            PlugInTextView tv = (PlugInTextView)view.findID("gewinne");
            tv.setText(this.existingBetpool.optString("comment",""));

            PlugInView chk1 = (PlugInView)view.findID("checkmark_rsl");
            PlugInView chk2 = (PlugInView)view.findID("checkmark_bcl");

            // League types arrive as the strings "0" (RSL) and "1" (BCL), and each one found makes
            // its checkmark fully opaque. The array must be present, because a missing
            // "leagueTypes" gives null here.
            JSONArray leagueTypes = this.existingBetpool.optJSONArray("leagueTypes");
            for(int i=0;i<leagueTypes.length();i++)
            {
                if (leagueTypes.optString(i).compareTo("0") == 0)
                {
                    chk1.setAlpha(1.0f);
                }
                if (leagueTypes.optString(i).compareTo("1") == 0)
                {
                    chk2.setAlpha(1.0f);
                }
            }

            PlugInLabel next = (PlugInLabel)view.findID("weiter");
            next.setText(translate("SICHERN"));
        }
        else
        {
            PlugInLabel title = (PlugInLabel)view.findID("label");
            PlugInLabel step = (PlugInLabel)view.findID("step");

            title.setText(translate("NEUE GRUPPE"));
            step.setVisibility(View.VISIBLE);
        }

        PlugInLabel l1 = (PlugInLabel)view.findID("liga");
        PlugInLabel l2 = (PlugInLabel)view.findID("mehrfach");
        // Centers the two labels together across the view width with a 5-unit gap.
        PlugInLabel.center(l1,l2,view.pip_frame().width(),(int)Dictionary.idp(5));

        pushFromBottom(view);
        view.launch();
    }

}
