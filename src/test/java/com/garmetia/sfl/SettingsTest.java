/*
 * Robolectric tests that drive the app through an AppDriver and check what the screen shows, which
 * intents are started, what the fake server stores for this device, and what is saved in the
 * default preferences. Before each test a new app is started and the carousel is skipped, so every
 * test begins on the league home screen. The helpers find rows by their exact visible text and tap
 * them by list position. Most changes are checked both on screen and in `app.server.data.devices`,
 * which is keyed by `MainActivity.deviceId`. Robolectric shadows expose what the app hands to the
 * system: loaded WebView URLs, started activities and posted notifications.
 */
package com.garmetia.sfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.garmetia.plugins.PlugInView;
import com.garmetia.plugins.PlugInWebView;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App settings, language, notifications, recommend and rate, info pages and push messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver().start();
        // The app opens on the carousel, and this tap skips it so every test starts from the home
        // screen.
        app.run("tap ueberspringen");
    }

    /** Taps the visible view with that ID and text, or that view itself. */
    void tap(String id, Object textOrView) {
        // Matches are counted in the order `app.views` returns them, and `app.tap` takes a 1-based
        // position, so the i-th match is tapped as i + 1.
        List<View> found = app.views(id);
        for (int i = 0; i < found.size(); i++) {
            View v = found.get(i);
            // `&&` binds tighter than `||`: a view matches if it is the very object passed, or if
            // it is a TextView whose text equals the string. When a View is passed, the text test
            // compares a String with a View and so never matches.
            if (v == textOrView || v instanceof TextView && ((TextView) v).getText().toString().equals(textOrView)) {
                app.tap(id, i + 1);
                // Waits one simulated second after the tap so that any page it opens is built
                // before the caller asserts on it.
                app.settle(Duration.ofSeconds(1));
                return;
            }
        }
        // The dump of the current views is added so a failed lookup shows what was on screen.
        throw new AssertionError("no " + id + " " + textOrView + "\n" + app.dump());
    }

    /** The notification row with that name: its switch, shown on or off. */
    View toggle(String name) {
        // Every view with the ID `name` is cast to TextView; a row label of another type would
        // throw ClassCastException.
        for (View v : app.views("name"))
            if (((TextView) v).getText().toString().equals(name)) {
                PlugInView row = (PlugInView) v.getParent();
                // The `on` child is checked first. If it is not visible, the `off` child is
                // returned without checking whether `off` is itself visible.
                return row.findID("on").getVisibility() == View.VISIBLE ? row.findID("on") : row.findID("off");
            }
        throw new AssertionError("no row " + name);
    }

    boolean on(String name) {
        // True only when the switch that toggle returns reports the name `on`.
        return "on".equals(((PlugInView) toggle(name)).getName());
    }

    JSONObject switches() {
        // Reads back what the fake server last received for this device. optJSONObject gives null
        // when no notifications object has been sent yet, and the getBoolean calls made on the
        // result would then throw.
        return app.server.data.devices.get(MainActivity.deviceId).optJSONObject("notifications");
    }

    String webUrl() {
        // Index 1 is the first `web` view. The shadow reports the last URL that was loaded into
        // its WebView.
        return shadowOf(((PlugInWebView) app.find("web", 1)).webview).getLastLoadedUrl();
    }

    Intent started() {
        // Each call takes the next intent off Robolectric's queue of started activities, so
        // calling it twice in a row returns two different intents, or null once the queue is
        // empty.
        return shadowOf(app.activity).getNextStartedActivity();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app.activity);
    }

    void resume() {
        // A pause followed by a resume counts as one more app start; the rate prompt test relies
        // on this.
        app.controller.pause().resume();
        app.settle(Duration.ofSeconds(1));
    }

    @Test
    public void appSettingsRowsFollowTheLoginAndOpenTheirPages() throws Exception {
        app.run("tap menu_button; tap menu_appSettings");
        // Row order when logged out. FANZONE comes first, so the login rows are indexes 1 and 2,
        // which is why the later checks use subList(1, 3).
        assertEquals(Arrays.asList("FANZONE", "LOGIN", "REGISTRIEREN", "EINSTELLUNGEN", "BENACHRICHTIGUNGEN", "MEIN KLUB", "SPRACHE"), app.texts("name"));

        // logged out: registration and login; logged in, the user's name with the logoff and the profile
        tap("name", "REGISTRIEREN");
        assertEquals("REGISTRATION", app.text("register_label"));
        app.run("tap close");
        tap("name", "LOGIN");
        app.run("type email fan1@fans.example; type password fan1pass1; tap login_button");
        // After login the two login rows become the user's name with the logoff label, followed by
        // the profile row.
        assertEquals(Arrays.asList("Reto Ammann ABMELDEN", "PROFIL"), app.texts("name").subList(1, 3));
        tap("name", "PROFIL");
        assertEquals("PROFIL AKTUALISIEREN", app.text("register_label"));
        // Closes the profile page and then the login page, and reopens the settings from the fan
        // zone to see the rows as they stand after login.
        app.run("tap close; tap close; tap menu_mode_fanzone; tap settings");
        tap("name", "Reto Ammann ABMELDEN");
        assertEquals("ABMELDEN", app.text("headline"));
        // The logoff is confirmed here, and a second dialog then reports it. Clearing `user_hash`
        // is what turns the rows back into LOGIN and REGISTRIEREN.
        app.run("tap yes_click");
        assertEquals("ABGEMELDET", app.text("headline"));
        app.run("tap ok_click");
        assertEquals(Arrays.asList("LOGIN", "REGISTRIEREN"), app.texts("name").subList(1, 3));
        assertEquals("", app.activity.user_hash);

        // the favourite team row opens the carousel to cancel, the others their pages
        tap("name", "MEIN KLUB");
        // Opened from the settings, the carousel's skip button is labelled as a cancel button.
        assertEquals("Abbrechen", app.text("ueberspringen"));
        app.run("tap ueberspringen");
        tap("name", "SPRACHE");
        assertTrue(app.visible("language_settings"));
        app.run("tap close");
        tap("name", "BENACHRICHTIGUNGEN");
        assertTrue(app.visible("notification_settings"));
    }

    @Test
    public void frenchRebuildsTheWholeUiIsStoredAndReported() throws Exception {
        app.run("tap menu_button; tap menu_appSettings");
        tap("name", "SPRACHE");
        app.run("tap francais");
        // Picking a language rebuilds the UI, so the settings page is no longer shown.
        assertFalse(app.visible("app_settings_start"));
        app.run("tap menu_button");
        assertEquals("PARAMÈTRES", app.text("menu_appSettings"));
        assertEquals("fr/", MainActivity.lng_url);
        // The server stores language as a code: "1" for French here and "0" for German below,
        // while `lng_url` is "fr/" or empty.
        assertEquals("1", app.server.data.devices.get(MainActivity.deviceId).optString("language"));

        // The restart shows that French was stored. Its label LANGUE stands at index 6, the same
        // row as SPRACHE.
        app.start();
        app.run("tap menu_button; tap menu_appSettings");
        assertEquals("LANGUE", app.texts("name").get(6));
        tap("name", "LANGUE");
        app.run("tap deutsch; tap menu_button");
        assertEquals("EINSTELLUNGEN", app.text("menu_appSettings"));
        assertEquals("", MainActivity.lng_url);
        assertEquals("0", app.server.data.devices.get(MainActivity.deviceId).optString("language"));
    }

    @Test
    public void notificationSwitchesComeFromTheServerAndEachChangeIsSentAndReadBack() throws Exception {
        app.run("tap menu_button; tap menu_appSettings");
        tap("name", "BENACHRICHTIGUNGEN");
        // The starting values come from the fake server's defaults for a new device.
        assertTrue(on("LIVE") && on("SPIELBEGINN") && !on("ROTE KARTEN") && !on("NEWS"));

        // a child switches on, its group stays on
        tap("off", toggle("ROTE KARTEN"));
        assertTrue(switches().getBoolean("redcard") && on("ROTE KARTEN") && switches().getBoolean("live"));
        // a group sets its children
        tap("off", toggle("NEWS"));
        // Switching the NEWS group on sets both of its children on the server.
        assertTrue(switches().getBoolean("news") && switches().getBoolean("newsticker") && switches().getBoolean("transfers"));
        assertTrue(on("NEWSTICKER") && on("TRANSFERS"));
        // the group goes off with its last child
        tap("on", toggle("TRANSFERS"));
        // The group stays on while NEWSTICKER is still on.
        assertTrue(switches().getBoolean("news") && !switches().getBoolean("transfers"));
        tap("on", toggle("NEWSTICKER"));
        assertFalse(switches().getBoolean("news") || switches().getBoolean("newsticker") || on("NEWS"));

        // opened again after a restart that forgot the local state: the server's switches
        app.run("tap close");
        // Clearing this static cache forgets the locally held switches, so the reopened page can
        // only show what the server returns.
        SFL_PlugInNotificationSettings.integer_settings.clear();
        app.start();
        app.run("tap menu_button; tap menu_appSettings");
        tap("name", "BENACHRICHTIGUNGEN");
        // ROTE KARTEN is on because the earlier change was stored on the server, and NEWS is off
        // because its last child was switched off.
        assertTrue(on("ROTE KARTEN") && on("SPIELBEGINN") && !on("NEWS") && !on("TRANSFERS"));
    }

    @Test
    public void recommendHandsTheTextToTheSystemAndRatesInTheStore() throws Exception {
        app.run("tap menu_button; tap menu_weiterempfehlen; tap star3_touch");
        // Three stars stay lit after tapping the third: star3 is shown and star4 is not.
        assertTrue(app.visible("star3") && !app.visible("star4"));

        app.run("tap empfehlen_sms");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The SMS text becomes the reference text; every other channel must send exactly the same
        // text.
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.endsWith("www.matchday.example/app"));

        app.run("tap empfehlen_fb");
        // The ShareDialog stub keeps the last content it was shown, so the test reads the posted
        // text and link without a dialog.
        assertEquals(text, ShareDialog.shown.getContentDescription());
        assertEquals("www.matchday.example/app", ShareDialog.shown.getContentUrl().toString());

        app.run("tap empfehlen_twitter");
        Uri tweet = started().getData();
        assertEquals("twitter.com", tweet.getHost());
        assertEquals(text, tweet.getQueryParameter("text"));

        app.run("tap empfehlen_mail");
        Intent chooser = started();
        // The mail intent is wrapped in a chooser and is read from the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        app.run("tap bewerten");
        assertEquals("market://details?id=com.garmetia.sfl", started().getDataString());
        // Opening the store also sets `do_not_ask_again` to 1, so the rate prompt is not shown
        // again.
        assertEquals(1, prefs().getInt("do_not_ask_again", 0));
    }

    @Test
    public void ratePromptAtTheThirdStartLaterAsksAgainNoAndYesStopAsking() throws Exception {
        // The app has only just started, so no prompt is shown yet; the next resume brings it up.
        assertFalse(app.visible("later"));
        resume();
        assertEquals("BEWERTEN", app.text("headline"));
        app.run("tap later_click");
        // `count` names the start number each resume reaches, 4 to 9. After "later" the prompt
        // stays away on those starts and returns on the next resume, which is start 10.
        for (int count = 4; count < 10; count++) {
            resume();
            assertFalse(app.visible("later"));
        }
        resume();
        assertTrue(app.visible("later"));
        app.run("tap no_later_click");

        // After "no" the count is moved ahead to 19. The resume makes it 20, and no prompt is
        // shown.
        prefs().edit().putInt("startup_count", 19).commit();
        resume();
        assertFalse(app.visible("later"));

        // At 29 with `do_not_ask_again` cleared, the next resume shows the prompt again. "Yes"
        // opens the store and sets the flag back to 1.
        prefs().edit().putInt("startup_count", 29).putInt("do_not_ask_again", 0).commit();
        resume();
        app.run("tap yes_later_click");
        assertEquals("market://details?id=com.garmetia.sfl", started().getDataString());
        assertFalse(app.visible("later"));
        assertEquals(1, prefs().getInt("do_not_ask_again", 0));
    }

    @Test
    public void infoPagesShowTheirTitleAndLoadTheirPageInEachLanguage() throws Exception {
        // Pairs of menu ID suffix and the page path expected at the end of the loaded URL.
        String[] menu = {"showUeberDieseApp", "About/", "showNutzungsbedingungen", "ToS/", "showHelp", "Help/", "showFeedback", "Feedback"};
        for (String lng : new String[]{"de", "fr"}) {
            // The German and French pages are served from different hosts, and the French path
            // gets an extra "fr/" segment.
            String site = lng.equals("de") ? "https://api.matchday.example/html/app/" : "https://api.asu.example/fr/html/app/";
            app.run("tap menu_button");
            for (int i = 0; i < menu.length; i += 2) {
                // The title is read from the menu before tapping, so it is checked in whichever
                // language is active.
                String title = app.text("menu_" + menu[i]);
                app.run("tap menu_" + menu[i]);
                assertEquals(title, app.text("title"));
                assertEquals(site + menu[i + 1], webUrl());
                app.run("tap close");
            }
            // These pages have no menu entry tapped here, so the activity methods are called
            // directly with a null view.
            app.activity.showTippspielPreise(null);
            app.settle(Duration.ofSeconds(1));
            assertEquals(site + "Betting-Game/Prices/", webUrl());
            app.run("tap close");
            app.activity.showTippspielSoGehts(null);
            app.settle(Duration.ofSeconds(1));
            assertEquals(site + "Betting-Game/HowTo/", webUrl());
            app.run("tap close");
            app.activity.showTippspielTeilnahmebedingungen(null);
            app.settle(Duration.ofSeconds(1));
            assertEquals(site + "Betting-Game/CoP/", webUrl());
            app.run("tap close");
            app.activity.showGruppenTippspielSoGehts(null);
            app.settle(Duration.ofSeconds(1));
            assertEquals(site + "Betting-Game/HowToGroup/", webUrl());
            app.run("tap close");
            // the registration's privacy link
            app.run("tap menu_appSettings");
            // translate gives the row label in the current language, so the same lookup finds the
            // row in both passes.
            tap("name", app.activity.translate("REGISTRIEREN"));
            app.run("tap external_link");
            assertEquals(app.activity.translate("DATENSCHUTZHINWEISE"), app.text("title"));
            assertEquals(lng.equals("de") ? "http://www.matchday.example/datenschutz/" : "http://www.asu.example/fr/protection-des-donnees/", webUrl());
            // Switching to French and restarting makes the second pass run in French.
            app.activity.setLanguage("fr");
            app.start();
        }
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheAppAndANewTokenIsSent() throws Exception {
        NotificationManager nm = app.activity.getSystemService(NotificationManager.class);
        // The `push` command delivers a message as "title|text".
        app.run("push Tor in Nordtal|FC Nordtal 1:0");
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Tor in Nordtal", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("FC Nordtal 1:0", n.extras.getString(Notification.EXTRA_TEXT));
        PendingIntent tap = n.contentIntent;
        // The tap intent must be immutable.
        assertTrue(tap.isImmutable());
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());

        // without a text nothing is shown; without a title the app's name stands
        app.run("push Nur ein Titel");
        // A message with only a title adds no notification, so the count stays at one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The data payload carries only `message`, with no title and no notification payload; the
        // title shown below is the app's name.
        service.onMessageReceived(new RemoteMessage("league", Collections.singletonMap("message", "Anpfiff"), null));
        // The new notification again has ID 0, so it replaces the one from the first push.
        assertEquals("League", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        // a new token goes with the next server call
        service.onNewToken("token-2");
        app.run("tap menu_button; tap menu_appSettings");
        tap("name", "BENACHRICHTIGUNGEN");
        assertEquals("token-2", app.server.data.devices.get(MainActivity.deviceId).optString("notificationUdid"));
    }
}
