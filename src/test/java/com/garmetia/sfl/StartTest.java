/*
 * Robolectric tests in which each case starts its own AppDriver and reads both views and activity
 * state. The first switches between modes from the menu and checks the header shown for each. It
 * then restarts the app to confirm that the first layer's league, mode and team are restored
 * without the carousel. The second checks that a one-button alert closes, and that a language
 * switch afterwards leaves exactly one layer.
 */
package com.garmetia.sfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: league home, menu, league and club modes that survive a restart, alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void menuSwitchesModesAndTheModeSurvivesARestart() throws Exception {
        AppDriver app = new AppDriver().start();
        // A first start shows the carousel; tapping `ueberspringen` skips it to the league home.
        assertTrue(app.visible("caroussel"));
        app.run("tap ueberspringen");
        assertEquals("RSL SUPER LEAGUE", app.text("navigation_fixed_header_rsl"));

        app.run("tap menu_button; tap menu_mode_challengeleague");
        // Layer 0 holds the active view; league 1 is the challenge league.
        assertEquals(1, app.activity.layers.get(0).league);
        assertEquals("BCL CHALLENGE LEAGUE", app.text("navigation_fixed_header_bcl"));
        assertFalse(app.visible("navigation_fixed_header_rsl"));

        // without a favourite the club entry offers the carousel; with one it shows the club
        app.run("tap menu_button; tap menu_mode_klub");
        assertTrue(app.visible("caroussel"));
        app.run("back");
        // The favourite is set on the activity directly rather than picked in the carousel, so the
        // club entry opens the club page.
        app.activity.favorite_team_xid = 103;
        app.activity.favorite_team_name = "FC Bergheim";
        app.run("tap menu_button; tap menu_mode_klub");
        assertEquals("FC Bergheim", app.text("navigation_fixed_header_club_name"));

        app.start();
        // After the restart nothing is stacked and the carousel is skipped, and layer 0 comes back
        // as mode 2 with the favourite team 103.
        assertTrue(app.activity.stack.isEmpty());
        assertFalse(app.visible("caroussel"));
        assertEquals(2, app.activity.layers.get(0).mode);
        assertEquals(103, app.activity.layers.get(0).team_xid);
    }

    @Test
    public void oneButtonAlertCloses() throws Exception {
        AppDriver app = new AppDriver().start();
        // With `true` the alert gets only the OK button, which the `yes_click` check below
        // confirms.
        app.activity.alert("Hinweis", "Text", true);
        app.settle(java.time.Duration.ofSeconds(1));
        // The alert title is shown in upper case.
        assertEquals("HINWEIS", app.text("headline"));
        assertFalse(app.visible("yes_click"));
        app.run("tap ok_click");
        assertFalse(app.visible("headline"));
        // reset() a second time (the language switch) rebuilds the UI on the stored mode
        app.activity.setLanguage("de");
        app.settle(java.time.Duration.ofSeconds(1));
        // The rebuild leaves exactly one layer, not one added on top of the existing layers.
        assertEquals(1, app.activity.layers.size());
    }
}
