package com.garmetia.sfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The favourite club: the carousel, the club layer with its squad, the player and coach pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavouriteClubTest {

    /**
     * Each test gets a fresh driver, so none sees another's favourite or server state.
     */
    AppDriver app;

    @Before
    public void start() throws Exception {
        // The first start shows the carousel; every test first skips it or takes over the club it
        // offers.
        app = new AppDriver().start();
    }

    @Test
    public void firstStartOffersTheCarouselToSkip() throws Exception {
        assertEquals("Überspringen", app.text("ueberspringen"));
        assertFalse(app.visible("entfernen"));
        assertEquals("BSC Seeland", name());
        app.run("tap ueberspringen");
        assertFalse(app.visible("caroussel_start"));
        // Skipping stores no favourite: 0 in the activity, and the server's device record is
        // either absent or has no teamXid.
        assertEquals(0, app.activity.favorite_team_xid);
        assertTrue(device() == null || !device().has("teamXid"));
        // without a favourite the club entry offers the carousel to cancel (label or back key)
        app.run("tap menu_button; tap menu_mode_klub");
        assertEquals("Abbrechen", app.text("ueberspringen"));
        assertTrue(app.visible("entfernen"));
        app.run("back");
        assertFalse(app.visible("caroussel_start"));
        // A restart after skipping does not bring the carousel back.
        app.start();
        assertFalse(app.visible("caroussel_start"));
    }

    @Test
    public void choosesAndRemovesTheFavourite() throws Exception {
        app.run("tap ueberspringen; tap menu_button; tap menu_mode_klub; tap bcl_text");
        assertEquals("SC Altfeld", name());
        SFL_PlugInCaroussel ring = (SFL_PlugInCaroussel) app.find("caroussel", 1);
        Rect crest = new Rect();
        // Index 2 is the third crest view; a down and up on its centre is a tap, and the ring then
        // eases to it.
        ring.carouselViews.get(2).getGlobalVisibleRect(crest);
        touch(crest.exactCenterX(), crest.exactCenterY(), crest.exactCenterX(), crest.exactCenterY());
        turned(ring);
        assertEquals("FC Lindau", name());
        app.run("tap uebernehmen");
        assertFalse(app.visible("caroussel_start"));
        // Taking over stores the team with its league and league xid, and the server's device
        // record gets the same team.
        assertEquals(203, app.activity.favorite_team_xid);
        assertEquals(1, app.activity.favorite_league);
        assertEquals(160975, app.activity.favorite_league_xid);
        assertEquals(203, device().optInt("teamXid"));
        assertTrue(app.visible("navigation_fixed_header_bcl"));
        app.start();
        assertEquals(203, app.activity.favorite_team_xid);
        // in club mode a new choice (the carousel as app settings opens it) shows the new club
        app.run("tap menu_button; tap menu_mode_klub");
        assertEquals("FC Lindau", app.text("navigation_fixed_header_club_name"));
        // caroussel(false) opens the carousel as the app settings do; it starts on the current
        // favourite, as the next assertion checks.
        app.activity.caroussel(false);
        app.settle(Duration.ofSeconds(1));
        assertEquals("FC Lindau", name());
        ring = (SFL_PlugInCaroussel) app.find("caroussel", 1);
        Rect r = new Rect();
        ring.getGlobalVisibleRect(r);
        float w = r.width(), y = r.exactCenterY();
        // A leftward drag from 80% to 30% of the ring's width turns it on from FC Lindau to US
        // Castello.
        touch(0.8f * w, y, 0.6f * w, y, 0.4f * w, y, 0.3f * w, y);
        turned(ring);
        assertEquals("US Castello", name());
        app.run("tap uebernehmen");
        assertEquals("US Castello", app.text("navigation_fixed_header_club_name"));
        assertEquals(204, device().optInt("teamXid"));
        app.activity.caroussel(false);
        // The one-second wait lets the carousel finish opening before "entfernen" is tapped;
        // removing sets the favourite to 0 both locally and on the server.
        app.run("wait 1; tap entfernen");
        assertEquals(0, app.activity.favorite_team_xid);
        assertEquals(0, device().optInt("teamXid"));
        assertTrue(app.visible("navigation_fixed_header_rsl"));
        app.run("tap menu_button; tap menu_mode_klub");
        assertTrue(app.visible("caroussel_start"));
    }

    @Test
    public void clubLayerShowsTheSquad() throws Exception {
        app.run("tap uebernehmen; tap menu_button; tap menu_mode_klub");
        assertEquals("BSC Seeland", app.text("navigation_fixed_header_club_name"));
        // the club's news first: the newest has no categories
        assertEquals("BSC Seeland verlängert mit Dario Müller", app.text("title"));
        squad();
        assertEquals("BSC Seeland", app.text("organame"));
        assertEquals("Gründung Verein 1887 | Gründung AG 1998", app.text("gruendung_verein") + app.text("gruendung_ag"));
        assertEquals("Stadionstrasse 22 5921 Seeland +41 27 555 13 00", app.text("strasse") + " " + app.text("ort") + " " + app.text("telefon"));
        assertEquals("TORHÜTER", app.text("position"));
        assertEquals("1 Dario Müller 09.02.1990", app.text("shirtnr") + " " + app.text("name") + " " + app.text("geb"));
        assertEquals(1, app.labels("Nils Amsler").size());   // he has no nationality
        String[][] links = {{"email", "mailto:info@seeland.example"}, {"website", "https://www.seeland.example/"},
                {"ticketing", "https://tickets.seeland.example/"}, {"merchandising", "https://shop.seeland.example/"}};
        for (String[] link : links) {
            app.run("tap " + link[0]);
            Intent i = shadowOf(app.activity).getNextStartedActivity();
            // A chooser carries the real intent in EXTRA_INTENT; unwrapping it lets direct starts
            // and chooser starts be compared by the same URI.
            if (i.hasExtra(Intent.EXTRA_INTENT)) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
            // Decoded so that percent-encoded characters compare as plain text.
            assertEquals(link[1], Uri.decode(i.getDataString()));
        }
        // a logo tap elsewhere opens another club's layer over the home; back closes it
        app.activity.showTeam(201, "FC Talbrück");
        app.settle(Duration.ofSeconds(1));
        assertEquals("FC Talbrück", app.text("navigation_fixed_header_club_name"));
        // The home layer plus the other club's layer stacked on it.
        assertEquals(2, app.activity.layers.size());
        app.run("tap back_to_previous_button");
        assertEquals(1, app.activity.layers.size());
    }

    @Test
    public void opensPlayersAndTheCoach() throws Exception {
        app.run("tap uebernehmen; tap menu_button; tap menu_mode_klub");
        squad();
        // a goalkeeper without nationality; his former club, like the coach's below, has no country
        row("Nils Amsler");
        assertEquals("Amsler Nils", page("lastName", "firstName"));
        assertEquals(List.of("BSC Seeland", "FC Seewald"), app.texts("team"));
        app.run("tap close");
        // in list order; figures from the club's two started matches: starters play from 0, the
        // bench from its substitution; the minutes run to the substitution or the match's end
        String[][] players = {
                {"Fabio Favre", "Favre Fabio Verteidiger Nr. 2", "2 180 0 0 0 0 1 0"},
                {"Cedric Bucher", "Bucher Cedric Verteidiger Nr. 13", "1 44 0 0 1 0 0 0"},
                {"Simon Huber", "Huber Simon Mittelfeldspieler Nr. 7", "2 136 0 1 0 1 0 0"},
                {"Joel Brunner", "Brunner Joel Stürmer Nr. 10", "2 180 3 0 0 0 0 0"}};
        for (String[] p : players) {
            row(p[0]);
            assertEquals(p[1], page("lastName", "firstName", "position", "no", "shirtNr"));
            assertEquals(p[2], page("spiele_data", "spielminuten_data", "tore_data", "assists_data",
                    "einwechselungen_data", "auswechselungen_data", "gelbe_karten_data", "rote_karten_data"));
            // Every player in the loop shares this current club, season and league line.
            assertEquals("BSC Seeland 2026/2027 Super League BSC Seeland", page("aktueller_verein_text", "saison", "liga", "team"));
            app.run("tap close");
            assertFalse(app.visible("SPIELER_DETAIL"));
        }
        row("Nico Zaugg");
        assertEquals("Zaugg Nico Coach Aktueller Verein seit 01.07.2026 12.05.1963",
                page("lastName", "firstName", "position", "aktueller_verein_seit", "geburtsdatum_data"));
        assertEquals(List.of("BSC Seeland", "FC Seewald"), app.texts("team"));
        app.run("back");
        assertFalse(app.visible("COACH_DETAIL"));
        assertTrue(app.visible("KADER"));
    }

    /** The carousel's name label that shows (the two cross-fade). */
    String name() {
        return app.text(app.visible("current_text1") ? "current_text1" : "current_text2");
    }

    /** The texts of these views on the page on top (the squad's labels lie beneath it), space-joined. */
    String page(String... ids) {
        List<String> texts = new ArrayList<>();
        for (String id : ids) texts.add(((TextView) app.activity.stack.peek().findID(id)).getText().toString());
        return String.join(" ", texts);
    }

    JSONObject device() {
        // The test server's record for this device ID; it may be null before the app has reported
        // to the server.
        return app.server.data.devices.get("0123456789abcdef");
    }

    /** A finger on the window: down at the first point, moving through the others, up at the last. */
    void touch(float... xy) {
        View root = app.activity.getWindow().getDecorView();
        // All events share this down time; each event is stamped 20 ms per array index later, so
        // points are 40 ms apart. Three points give t, t+40 and t+80.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Coordinates come in x,y pairs: the first pair is DOWN, the last pair is UP and the
            // pairs between are MOVE. Two pairs make a tap. An odd count fails on xy[i + 1].
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, xy[i], xy[i + 1], 0));
            // The main looper is advanced after each event so that handlers posted by the touch
            // run before the next event.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits for the ring's easing (a timer in real time) to end. */
    void turned(SFL_PlugInCaroussel ring) throws InterruptedException {
        // The easing runs on a real-time timer, so the loop sleeps in wall time and then drains
        // the looper. It ends only when the ring clears animationTimer.
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (ring.animationTimer != null);
        app.settle(Duration.ofSeconds(1));
    }

    /** The club layer's squad slide, by a tap on its title on the right of the header. */
    void squad() {
        Rect r = new Rect();
        app.find("textnavigation", 1).getGlobalVisibleRect(r);
        // Five sixths across the header strip: on a 360 px strip starting at 0, x is 300.
        touch(r.right - r.width() / 6f, r.exactCenterY(), r.right - r.width() / 6f, r.exactCenterY());
        app.settle(Duration.ofSeconds(1));
        assertTrue(app.visible("KADER"));
    }

    /** Taps the squad row with that name, scrolling the list up until it shows whole. */
    void row(String name) throws Exception {
        Rect list = new Rect(), r = new Rect();
        app.find("KADER", 1).getGlobalVisibleRect(list);
        // The list is scrolled at most eight times before the row counts as missing.
        for (int scroll = 0; scroll < 8; scroll++) {
            List<View> names = app.views("name");
            for (int n = 0; n < names.size(); n++) {
                // Only a row lying wholly inside the list's visible area is tapped, so a partly
                // hidden row is never hit.
                if (((TextView) names.get(n)).getText().toString().equals(name) && names.get(n).getGlobalVisibleRect(r) && list.contains(r)) {
                    // app.tap counts views with one ID from 1.
                    app.tap("name", n + 1);
                    app.settle(Duration.ofSeconds(1));
                    return;
                }
            }
            float x = list.exactCenterX(), y = list.exactCenterY();
            // The finger drags up 350 px, from 300 px below the list's centre to 50 px above it;
            // the last move and the lift share a point.
            touch(x, y + 300, x, y + 250, x, y + 100, x, y - 50, x, y - 50);
            app.settle(Duration.ofMillis(500));
        }
        throw new AssertionError("no squad row " + name);
    }
}
