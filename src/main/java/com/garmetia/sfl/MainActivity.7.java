package com.garmetia.sfl;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.Person;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInScrollView;
import com.garmetia.plugins.PlugInTextField;
import com.garmetia.plugins.PlugInTextView;
import com.garmetia.plugins.PlugInTokenInput;
import com.garmetia.plugins.PlugInView;
import com.garmetia.plugins.PlugInWebView;
import com.garmetia.plugins.PostData;
import com.garmetia.plugins.PostDataParams;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.net.URLEncoder;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity  {

    public Activity getActivity() {
        return this;
    }

    static public MainActivity instance;

    public String user_hash;

    public JSONObject currentbetpool;

    PlugInView alert;

    Dictionary mainDictionary;

    int email_recipients_type;

    public void input_first_responder(Dictionary parameter) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // -----------------------------------------------------------------------
    // -----------------------------------------------------------------------
    public void adressbook(Dictionary parameter) {
        String dictionaryPath = "adressbook.plist";
        Dictionary dictionary = (Dictionary) Dictionary.readCollection(this, dictionaryPath);
        Dictionary configDictionary = dictionary.getDictionary("adressbook_start");
        PlugInView plugInView = (PlugInView) PlugInView.getObject(this, configDictionary);
        pushFromBottom(plugInView);
        plugInView.launch();
    }

    public void newTippSpielSuperLeague(Dictionary parameter) {
        PlugInView rsl_plugIn = (PlugInView) findID("checkmark_rsl");
        // The checkmark's alpha is its selected state: below 0.9 counts as off, so each tap fades
        // it to 1 (on) or 0 (off) over 250 ms.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rsl_plugIn, "alpha", rsl_plugIn.getAlpha() < 0.9 ? 1 : 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // PlugInView.animationCount counts running animations; every start here is paired
                // with a decrement in onAnimationEnd.
                PlugInView.animationCount += 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlugInView.animationCount -= 1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(250).start();
    }

    public void newTippSpielChallengeLeague(Dictionary parameter) {
        PlugInView bcl_plugIn = (PlugInView) findID("checkmark_bcl");
        // Same toggle as the Super League checkmark. The two checkmarks are independent, so both
        // leagues can be selected at once.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(bcl_plugIn, "alpha", bcl_plugIn.getAlpha() < 0.9 ? 1 : 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator2);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlugInView.animationCount += 1;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlugInView.animationCount -= 1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(250).start();
    }


    /**
     * Validates the new-group form. With no existing betpool it opens the recipient page in create
     * mode (type 0). Otherwise it posts the edited title, leagues and prize text straight to the
     * server for the existing pool.
     */
    public void mitgliederEinladen(Dictionary parameter) {

        PlugInView neueGruppe_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe");

        PlugInTextField tf_gruppenname = (PlugInTextField) neueGruppe_plugIn.findID("gruppenname");
        String gruppenname = tf_gruppenname.getText().toString().trim();
        if (gruppenname.length() == 0) {
            alert(translate("Fehlende Eingaben"), translate("Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!"), true);
            return;
        }
        PlugInTextView tv_gewinne = (PlugInTextView) neueGruppe_plugIn.findID("gewinne");
        String gewinne = tv_gewinne.getText().toString().trim();

        PlugInView rsl_plugIn = (PlugInView) neueGruppe_plugIn.findID("checkmark_rsl");
        PlugInView bcl_plugIn = (PlugInView) neueGruppe_plugIn.findID("checkmark_bcl");

        // At least one league logo must be on (alpha 0.9 or more) before anything is sent.
        if (rsl_plugIn.getAlpha() < 0.9 && bcl_plugIn.getAlpha() < 0.9) {
            // alert
            alert(translate("FEHLENDE EINGABEN"), translate("Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!"), true);
            return;
        }

        if (existingBetpool == null) {
            // noch ohne gruppe, wird später erzeugt

            present_mitgliederEinladen(null, 0);
        } else {
            // wir versuchen die daten zu ändern
            int leagueType = -1;
            // League code from the checkmarks: Super League only gives 0, Challenge League only
            // gives 1, both give 2. The third test overrides the first two, so the order of these
            // checks matters.
            if (rsl_plugIn.getAlpha() > 0.5) {
                leagueType = 0;
            }
            if (bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 1;
            }
            if (rsl_plugIn.getAlpha() > 0.5 && bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 2;
            }

            PostDataParams postData = new PostDataParams() {
                @Override
                public void finished(String output, PostDataParams callinfo) {
                    try {
                        // A null output means the request failed to connect. The alert is shown
                        // unless the call was marked silent.
                        if (output != null) {

                            JSONObject dictionary = new JSONObject(output);
                            if (dictionary.optString("status", "").compareTo("success") == 0) {

                                removeNeueGruppeAnlegen(true);
                                // The server reply is marked as admin-owned locally, since only
                                // the pool's editor reaches this path.
                                dictionary.put("isAdmin", true);


                                // This is a reference comparison: if the edited pool is the one
                                // currently shown, currentbetpool is moved to the new server
                                // object as well. Otherwise it would keep pointing at stale data.
                                if (existingBetpool == currentbetpool) {
                                    currentbetpool = dictionary;
                                }

                                existingBetpool = dictionary;

                                PlugInView gruppenview = (PlugInView) findID("fanzone_tippspiel_gruppe");
                                PlugInLabel header_gruppenname = (PlugInLabel) gruppenview.findID("header_gruppenname");

                                header_gruppenname.setText(existingBetpool.optString("title"));

                                // Liste updaten

                                SFL_PlugInFanzoneTippspielGruppe plugin = (SFL_PlugInFanzoneTippspielGruppe) gruppenview.findID("fanzone_tippspiel_gruppe_ctrl");

                                plugin.betpoolData = dictionary;
                                plugin.makeTable();

                                alert(translate("GESPEICHERT"), translate("Ihre Änderungen wurden gespeichert!"), true);
                            }
                            // refresh
                            SFL_PlugInFanzoneTippspielStart plugInFanzoneTippspielStart = (SFL_PlugInFanzoneTippspielStart) findID("fanzone_tippspiel_start_list");
                            if (plugInFanzoneTippspielStart != null) {
                                plugInFanzoneTippspielStart.refreshGruppenListe();
                            }

                        } else {
                            if (callinfo.silent == false)
                                instance.showAlert("Connection Error", "please turn on internet");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finishedInBackground(String output, PostDataParams callinfo) {
                }

                @Override
                public void progress(Integer progress) {
                }
            };

            final String boundary = "1500de2b-5536-4e54-b424-80e881dfe6fcs";
            postData.contentType = "multipart/form-data; boundary=" + boundary;
            String url = "https://api.league.example/" + lng_url + "json/Betpool/hash/YOUR_API_KEY/";

            // firstkey tracks whether a query string has started. The first parameter is prefixed
            // with "?" and every later one with "&", e.g.
            // "...?tx_sfl_api[leagueType]=0&tx_sfl_api[title]=Cup".
            boolean firstkey = false;
            if (leagueType == 0) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                firstkey = true;
                url += "tx_sfl_api[leagueType]=0";
            }
            if (leagueType == 1) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=1";
                firstkey = true;
            }
            if (leagueType == 2) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=0,1";
                firstkey = true;
            }
            if (gruppenname != null && gruppenname.length() > 0) {
                if (firstkey == true) {
                    url += "&";
                } else {
                    url += "?";
                }

                url += "tx_sfl_api[title]=" + URLEncoder.encode(gruppenname);
                firstkey = true;
            }


            if (firstkey == true) {
                url += "&";
            } else {
                url += "?";
            }
            // The user hash and the betpool hash are always appended, so this URL always ends with
            // both parameters.
            url += "tx_sfl_api[appuserHash]=" + URLEncoder.encode(MainActivity.instance.user_hash);
            url += "&";
            url += "tx_sfl_api[betpoolHash]=" + URLEncoder.encode(instance.currentbetpool.optString("hash"));

            StringBuffer body = new StringBuffer();

            // Multipart body: each part opens with "--" plus the boundary, and the body always
            // closes with "--boundary--". With no prize text, the body is only that closing line.
            if (gewinne != null && gewinne.length() > 0) {
                // erstmal comment
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[comment]\r\n\r\n");
                body.append(URLEncoder.encode(gewinne) + "\r\n");
            }

            body.append("--" + boundary + "--\r\n");

            postData.body = body;
            postData.url = url;
            postData.showActivityIndicator = true;
            new PostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
        }
    }

    JSONObject existingBetpool;

    /**
     * type 0 means a new group is being created and type 1 means members are added to an existing
     * one. It is stored for the later request and for its result handling. Passing null for
     * existingBetpool puts the flow into create mode.
     */
    public void present_mitgliederEinladen(JSONObject existingBetpool, int type) {
        email_recipients_type = type;
        this.existingBetpool = existingBetpool;

        String dictionaryPath = "fanzone_tippspiel_neue_gruppe_mail_recipients.plist";
        Dictionary page = (Dictionary) Dictionary.readCollection(this, dictionaryPath);
        Dictionary configDictionary = page.getDictionary("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInView plugInView = (PlugInView) PlugInView.getObject(this, configDictionary);
        pushFromBottom(plugInView);
        plugInView.launch();

    }

    public void emailTextVerfassen(Dictionary parameter) {
        PlugInView mailrecipient_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInTokenInput tokenLabel = (PlugInTokenInput) mailrecipient_plugIn.findID("email_input");

        // Commits any half-typed address into a token, so the emptiness check below sees what the
        // user entered.
        tokenLabel.tokenView.handleDone();

        // With no recipients, the mail-text page is skipped and the group is created or updated at
        // once.
        if (tokenLabel.getTokens() == null || tokenLabel.getTokens().size() == 0) {

            emailversenden_oder_neuegruppeanlegen(null);
            return;
        }

        String dictionaryPath = "fanzone_tippspiel_neue_gruppe_send_mail.plist";
        Dictionary page = (Dictionary) Dictionary.readCollection(this, dictionaryPath);
        Dictionary configDictionary = page.getDictionary("fanzone_tippspiel_neue_gruppe_send_mail_start");
        PlugInView mailview = (PlugInView) PlugInView.getObject(this, configDictionary);
        pushFromBottom(mailview);
        mailview.launch();
    }


    /**
     * Collects input from whichever form pages are still open. A missing group page leaves
     * leagueType at -1 and empty title and prize text. A missing mail page leaves the subject and
     * message empty.
     */
    public void emailversenden_oder_neuegruppeanlegen(Dictionary parameter) {
        String gruppenname = "";
        String gewinne = "";
        int leagueType = -1;

        PlugInView gruppe_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe");
        if (gruppe_plugIn != null) {
            PlugInTextField gruppenname_pl = (PlugInTextField) gruppe_plugIn.findID("gruppenname");
            gruppenname = gruppenname_pl.getText().toString();

            PlugInTextView gewinne_plugIn = (PlugInTextView) gruppe_plugIn.findID("gewinne");
            gewinne = gewinne_plugIn.getText().toString();

            PlugInView rsl_plugIn = (PlugInView) gruppe_plugIn.findID("checkmark_rsl");
            PlugInView bcl_plugIn = (PlugInView) gruppe_plugIn.findID("checkmark_bcl");

            if (rsl_plugIn.getAlpha() > 0.5) {
                leagueType = 0;
            }
            if (bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 1;
            }
            if (rsl_plugIn.getAlpha() > 0.5 && bcl_plugIn.getAlpha() > 0.5) {
                leagueType = 2;
            }
        }

        PlugInView mailrecipient_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInTokenInput tokenLabel = (PlugInTokenInput) mailrecipient_plugIn.findID("email_input");

        String subject = "";
        String text = "";
        PlugInView mailview_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_send_mail_start");
        if (mailview_plugIn != null) {
            PlugInTextField _subject = (PlugInTextField) mailview_plugIn.findID("subject");
            PlugInTextView _text = (PlugInTextView) mailview_plugIn.findID("text");

            subject = _subject.getText().toString();
            text = _text.getText().toString();
        }
        String betpoolHash = null;

        // betpoolHash stays null in create mode, which leaves it out of the URL in
        // createTippspielGruppe.
        if (existingBetpool != null) {
            betpoolHash = existingBetpool.optString("hash");
        }


        createTippspielGruppe(leagueType, user_hash, betpoolHash, gruppenname, gewinne, tokenLabel.getTokens(), subject, text);

    }

    /**
     * recipientList, subject and text must be non-null, because their size and length are read
     * unconditionally below. The result alerts and the view removal depend on
     * email_recipients_type.
     */
    public void createTippspielGruppe(int leagueType, String appUserHash, String betpoolHash, String gruppenname, String gewinne, final List recipientList, final String subject, final String text) {
        PostDataParams postData = new PostDataParams() {
            @Override
            public void finished(String output, PostDataParams callinfo) {
                try {
                    if (output != null) {

                        JSONObject dictionary = new JSONObject(output);
                        if (dictionary.optString("status", "").compareTo("success") == 0) {
                            // A created group closes every form page. Adding members keeps the
                            // group page itself (removeWholeView false).
                            if (email_recipients_type == 0) {
                                removeNeueGruppeAnlegen(true);
                                alert(translate("GRUPPE ANGELEGT"), translate("Die Gruppe wurde erfolgreich angelegt."), true);
                            }
                            if (email_recipients_type == 1) {
                                removeNeueGruppeAnlegen(false);
                                alert(translate("MITGLIEDER HINZUGEFÜGT"), translate("Die eingeladenen Mitglieder werden per E-Mail benachrichtigt und können der Gruppe beitreten!"), true);
                            }


                        } else {
                            if (email_recipients_type == 0) {
                                alert(translate("GRUPE ANLEGEN"), translate("Fehler beim Anlegen der Tippspielgruppe"), true);
                            }

                            if (email_recipients_type == 1) {
                                alert(translate("MITGLIEDER HINZUFÜGEN"), translate("Fehler beim Hinzufügen neue Mitglieder zur Tippspielgruppe"), true);
                            }
                            return;
                        }
                        // refresh
                        SFL_PlugInFanzoneTippspielStart plugInFanzoneTippspielStart = (SFL_PlugInFanzoneTippspielStart) findID("fanzone_tippspiel_start_list");
                        if (plugInFanzoneTippspielStart != null) {
                            plugInFanzoneTippspielStart.refreshGruppenListe();
                        }
                    } else {
                        if (callinfo.silent == false)
                            instance.showAlert("Connection Error", "please turn on internet");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void finishedInBackground(String output, PostDataParams callinfo) {
            }

            @Override
            public void progress(Integer progress) {
            }
        };

        final String boundary = "1500de2b-5536-4e54-b424-80e881dfe6fcs";
        postData.contentType = "multipart/form-data; boundary=" + boundary;
        String url = "https://api.league.example/" + lng_url + "json/Betpool/hash/YOUR_API_KEY/";

        boolean firstkey = false;
        // Add-members mode sends only addemails, the betpool hash and the user; league and title
        // are not sent for an existing pool.
        if (email_recipients_type == 1) {
            url += "?";
            firstkey = true;
            url += "tx_sfl_api[addemails]=1";

            if (betpoolHash != null && betpoolHash.length() > 0) {
                if (firstkey == true) {
                    url += "&";
                } else {
                    url += "?";
                }

                url += "tx_sfl_api[betpoolHash]=" + betpoolHash;
                firstkey = true;
            }
            // no prize comment is sent when only members are added
            gewinne = "";
        } else {

            if (leagueType == 0) {
                url += "?";
                firstkey = true;
                url += "tx_sfl_api[leagueType]=0";
            }
            if (leagueType == 1) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=1";
                firstkey = true;
            }
            if (leagueType == 2) {
                if (firstkey) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tx_sfl_api[leagueType]=0,1";
                firstkey = true;
            }
            if (gruppenname != null && gruppenname.length() > 0) {
                if (firstkey == true) {
                    url += "&";
                } else {
                    url += "?";
                }

                url += "tx_sfl_api[title]=" + URLEncoder.encode(gruppenname);
                firstkey = true;
            }
        }
        // The language parameter is sent only together with a non-empty user hash.
        if (appUserHash != null && appUserHash.length() > 0) {
            if (firstkey == true) {
                url += "&";
            } else {
                url += "?";
            }
            url += "tx_sfl_api[appuserHash]=" + URLEncoder.encode(appUserHash);
            url += "&tx_sfl_api[language]=" + appUserlng;
            firstkey = true;
        }

        StringBuffer body = new StringBuffer();

        // The parts are appended in this order: comment, subject, message, then emails.
        if ((gewinne != null && gewinne.length() > 0) || (recipientList.size() > 0) || (subject.length() > 0 || text.length() > 0)) {
            if (gewinne != null && gewinne.length() > 0) {
                // erstmal comment
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[comment]\r\n\r\n");
                body.append(URLEncoder.encode(gewinne) + "\r\n");
            }

            if (subject != null && subject.length() > 0) {
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[subject]\r\n\r\n");
                body.append(URLEncoder.encode(subject) + "\r\n");
            }


            if (text != null && text.length() > 0) {
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[message]\r\n\r\n");
                body.append(URLEncoder.encode(text) + "\r\n");
            }


            if (recipientList.size() > 0) {
                // jetzt noch emails
                String emails = "";
                for (int k = 0; k < recipientList.size(); k++) {
                    if (emails.length() > 0) {
                        emails += ",";
                    }
                    Person person = (Person) recipientList.get(k);
                    emails += URLEncoder.encode(person.getEmail());
                }
                body.append("--" + boundary + "\r\n");
                body.append("Content-Disposition: form-data; name=tx_sfl_api[emails]\r\n\r\n");
                body.append(emails + "\r\n");
            }
        }


        body.append("--" + boundary + "--\r\n");

        postData.body = body;
        postData.url = url;
        postData.showActivityIndicator = true;
        new PostData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
    }


    /**
     * Pops the group-creation pages off the view stack, topmost first. The mail page sits above
     * the recipient page, which sits above the group form.
     */
    public void removeNeueGruppeAnlegen(boolean removeWholeView) {
        PlugInView remove_plugIn = null;

        PlugInView mailview_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_send_mail_start");
        PlugInView mailrecipient_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe_mail_recipients_start");
        PlugInView gruppe_plugIn = (PlugInView) findID("fanzone_tippspiel_neue_gruppe");

        // With the mail page open, two direct pops and a final animated pop clear all three pages.
        // The references are nulled so the checks below do not pop again.
        if (mailview_plugIn != null) {
            popDirect();
            popDirect();
            popToBottom();

            mailrecipient_plugIn = null;
            gruppe_plugIn = null;
        }

        // With only the recipient page open, it and the form beneath it are popped. In the other
        // case the group form alone is the removal candidate.
        if (mailrecipient_plugIn != null) {
            popDirect();
            popToBottom();
        } else {
            remove_plugIn = gruppe_plugIn;
        }
        // The group form is dropped only when asked and when it was the last remaining page.
        if (removeWholeView == true && remove_plugIn != null) {
            popToBottom();
        }
    }

    public void showGruppenPreise(Dictionary parameter) {
        PlugInView plugInView = (PlugInView) PlugInView.getObject(this, mainDictionary.getDictionary("gruppenpreise"));
        plugInView.launch();

        // fill out plugin

        PlugInLabel comment = (PlugInLabel) plugInView.findID("comment");
        // The fallback text is used only when the pool has no "comment" key at all.
        String text = currentbetpool.optString("comment", translate("Der Administrator der Tippspiel-Gruppe hat keine Preise definiert."));
        comment.setLineSpacing(5.0f, 1);
        comment.setText(text);
        comment.sizeToFit();

        PlugInScrollView scroller = (PlugInScrollView) plugInView.findID("preisliste");

        // The view is launched and filled before it is pushed, so it appears already populated.
        pushFromBottom(plugInView);
    }

    void showGruppenTippspielSoGehts(Dictionary parameter) {
        showHTMLPage(translate("SO GEHT DAS TIPPSPIEL"), translate("https://api.league.example/html/app/Betting-Game/HowToGroup/"));
    }

    public void facebookfriends(Dictionary parameter) {
        // The invite dialog is shown only where the Facebook SDK reports it can be displayed;
        // otherwise the tap does nothing.
        if (AppInviteDialog.canShow()) {

            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://api.league.example/applink.php?referral=1237")
                    .setPreviewImageUrl("https://api.league.example/appinvite.png")
                    .build();

            AppInviteDialog.show(this, content);
        }

    }

    /**
     * Language path segment inserted after the host in every API URL. Empty means no segment is
     * added.
     */
    static public String lng_url = "";

    static public int appUserlng;

    /**
     * URLs are passed through unchanged.
     */
    public String redirectURL(String url, PlugInWebView webview, boolean final_nopush) {
        return url;
    }

    /**
     * Returning false leaves every JSON href unhandled by this activity.
     */
    public boolean processJSONHref(String jsonmessage, PlugInWebView webview, PlugInView plugInView) {

        return false;
    }

}
