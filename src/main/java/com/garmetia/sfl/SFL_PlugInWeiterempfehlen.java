/*
 * Handles the actions of a recommendation screen: five star methods fade a row of five star views
 * so that the first one to five of them end visible, and four empfehlen_ methods send one fixed,
 * translated recommendation text out by SMS, the Facebook share dialog, a tweet intent or an
 * e-mail chooser. Each public action takes a Dictionary that its body never reads. Every share
 * action and the back handler go through the static MainActivity.instance, so that reference must
 * be set before any of them runs. The star methods share only animationCount, which this class
 * does not declare: it is raised when an animation starts and lowered when it ends.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.net.URLEncoder;
import java.util.List;

public class SFL_PlugInWeiterempfehlen extends PlugInView {

    public SFL_PlugInWeiterempfehlen(Context context) {
        super(context);
    }

    /**
     * Fades star1 to alpha 1 and star2 to star5 to alpha 0 together, so only the first star shows.
     * star2 to star5 differ only in how many leading stars end at alpha 1; for example star3 ends
     * at 1, 1, 1, 0, 0.
     */
    public void star1(Dictionary para) {
        PlugInView star1 = (PlugInView) findID("star1");
        PlugInView star2 = (PlugInView) findID("star2");
        PlugInView star3 = (PlugInView) findID("star3");
        PlugInView star4 = (PlugInView) findID("star4");
        PlugInView star5 = (PlugInView) findID("star5");
        // Each ObjectAnimator gets only an end value, so it starts from the star's current alpha.
        // Calling the same star method twice runs a second 250 ms animation with no visible
        // change.
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(star1, "alpha", 1f),
                ObjectAnimator.ofFloat(star2, "alpha", 0f),
                ObjectAnimator.ofFloat(star3, "alpha", 0f),
                ObjectAnimator.ofFloat(star4, "alpha", 0f),
                ObjectAnimator.ofFloat(star5, "alpha", 0f)
        );
        // animationCount stays raised for as long as this set runs: plus one on start, minus one
        // on end.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // The 250 ms duration applies to all five child animators in the set, because it is set
        // before start.
        anim.setDuration(250).start();
    }

    /**
     * Same as star1, but stars 1 and 2 end visible and stars 3 to 5 end hidden.
     */
    public void star2(Dictionary para) {
        PlugInView star1 = (PlugInView) findID("star1");
        PlugInView star2 = (PlugInView) findID("star2");
        PlugInView star3 = (PlugInView) findID("star3");
        PlugInView star4 = (PlugInView) findID("star4");
        PlugInView star5 = (PlugInView) findID("star5");
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(star1, "alpha", 1f),
                ObjectAnimator.ofFloat(star2, "alpha", 1f),
                ObjectAnimator.ofFloat(star3, "alpha", 0f),
                ObjectAnimator.ofFloat(star4, "alpha", 0f),
                ObjectAnimator.ofFloat(star5, "alpha", 0f)
        );
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setDuration(250).start();
    }

    /**
     * Same as star1, but stars 1 to 3 end visible and stars 4 and 5 end hidden.
     */
    public void star3(Dictionary para) {
        PlugInView star1 = (PlugInView) findID("star1");
        PlugInView star2 = (PlugInView) findID("star2");
        PlugInView star3 = (PlugInView) findID("star3");
        PlugInView star4 = (PlugInView) findID("star4");
        PlugInView star5 = (PlugInView) findID("star5");
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(star1, "alpha", 1f),
                ObjectAnimator.ofFloat(star2, "alpha", 1f),
                ObjectAnimator.ofFloat(star3, "alpha", 1f),
                ObjectAnimator.ofFloat(star4, "alpha", 0f),
                ObjectAnimator.ofFloat(star5, "alpha", 0f)
        );
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setDuration(250).start();
    }

    /**
     * Same as star1, but stars 1 to 4 end visible and only star5 ends hidden.
     */
    public void star4(Dictionary para) {
        PlugInView star1 = (PlugInView) findID("star1");
        PlugInView star2 = (PlugInView) findID("star2");
        PlugInView star3 = (PlugInView) findID("star3");
        PlugInView star4 = (PlugInView) findID("star4");
        PlugInView star5 = (PlugInView) findID("star5");
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(star1, "alpha", 1f),
                ObjectAnimator.ofFloat(star2, "alpha", 1f),
                ObjectAnimator.ofFloat(star3, "alpha", 1f),
                ObjectAnimator.ofFloat(star4, "alpha", 1f),
                ObjectAnimator.ofFloat(star5, "alpha", 0f)
        );
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setDuration(250).start();
    }

    /**
     * Same as star1, but all five stars end at alpha 1.
     */
    public void star5(Dictionary para) {
        PlugInView star1 = (PlugInView) findID("star1");
        PlugInView star2 = (PlugInView) findID("star2");
        PlugInView star3 = (PlugInView) findID("star3");
        PlugInView star4 = (PlugInView) findID("star4");
        PlugInView star5 = (PlugInView) findID("star5");
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                ObjectAnimator.ofFloat(star1, "alpha", 1f),
                ObjectAnimator.ofFloat(star2, "alpha", 1f),
                ObjectAnimator.ofFloat(star3, "alpha", 1f),
                ObjectAnimator.ofFloat(star4, "alpha", 1f),
                ObjectAnimator.ofFloat(star5, "alpha", 1f)
        );
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationCount++;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationCount--;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.setDuration(250).start();
    }

    /**
     * A bare "smsto:" URI names no recipient, so the messaging app opens with only the body filled
     * in. startActivity is called without a chooser or a resolve check, so it throws
     * ActivityNotFoundException when no app handles ACTION_SENDTO.
     */
    public void empfehlen_sms(Dictionary para) {
        Uri uri = Uri.parse("smsto:");
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, uri);
        shareIntent.putExtra("sms_body", translate("SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.sfl.ch/app"));
        MainActivity.instance.startActivity(shareIntent);
    }

    public void empfehlen_fb(Dictionary para) {
        // canShow decides between two paths: the Facebook link-share dialog, or an alert with
        // translated title and text.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("SFL Official")
                    .setContentDescription(translate("SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.sfl.ch/app"))
                    .setContentUrl(Uri.parse(translate("www.sfl.ch/app")))
                    .build();

            // The dialog is bound to MainActivity.instance, so it is shown over that activity and
            // not over this view.
            ShareDialog shareDialog = new ShareDialog(MainActivity.instance);
            shareDialog.show(linkContent);
        }else{
            MainActivity.instance.alert(translate("KEINE FACEBOOK-APP"), translate("Bitte installieren Sie zunächst die Facebook-App auf ihrem Gerät."), true);
        }
    }

    /**
     * Builds a tweet web-intent URL whose text and url query values are form-encoded by
     * URLEncoder, so spaces become "+".
     */
    public void empfehlen_twitter(Dictionary para) {
        final String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                URLEncoder.encode(translate("SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.sfl.ch/app")),
                URLEncoder.encode(translate("www.sfl.ch/app")));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
        PackageManager manager = MainActivity.instance.getPackageManager();
        // Every activity able to view the URL is checked. When a package name starts with
        // "com.twitter" (compared in lower case), the intent is pinned to that package so the app
        // opens instead of a browser. If several packages match, the last one in the list wins; if
        // none match, the system picks the handler.
        List<ResolveInfo> info = manager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : info) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(packageName);
            }
        }
        MainActivity.instance.startActivity(intent);
    }

    public void empfehlen_mail(Dictionary para){
        // fromParts("mailto", "", null) yields a mailto URI with no address, so ACTION_SENDTO
        // limits the choice to mail apps and the user enters the recipient.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","", null));
        email.putExtra(Intent.EXTRA_SUBJECT, translate("App-Empfehlung: SFL Official"));
        email.putExtra(Intent.EXTRA_TEXT, translate("SFL Official – lade dir jetzt die offizielle App der Swiss Football League auf dein Smartphone! www.sfl.ch/app"));
        // The chooser title is passed as written and is not run through translate.
        MainActivity.instance.startActivity(Intent.createChooser(email, "E-Mail senden..."));
    }

    /**
     * Asks MainActivity to close the screen, then returns true to report the back press as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        MainActivity.instance.generalClose(null);
        return true;
    }
}
