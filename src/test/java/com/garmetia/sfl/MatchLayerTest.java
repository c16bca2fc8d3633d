/*
 * Each test builds a fresh AppDriver through openFromPlan, which skips the first-start carousel,
 * moves the root layer to the match plan slide and taps a match row, leaving the match layer on
 * top as the second layer. The tests then read texts by view ID or by exact label, switch the
 * match layer's slides (0 overview, 1 line-up, 2 statistics) with slide, and tap through to
 * videos, players, teams or other matches. The helpers depend on app, so openFromPlan has to run
 * before slide, label or beside.
 */
package com.garmetia.sfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetia.plugins.PlugInNavigation;
import com.garmetia.plugins.PlugInView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The match layer: overview, line-up and statistics of a match opened from the match plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MatchLayerTest {

    /**
     * Assigned only in openFromPlan; it stays null until that call.
     */
    AppDriver app;

    /** Starts the app, goes to the match plan (the header title's show), picks a matchday on the strip and taps the Nth row. */
    void openFromPlan(int matchday, int row) throws Exception {
        app = new AppDriver().start();
        app.run("tap ueberspringen");
        slide(1);
        // Matchday 2 is never tapped, so for it the call relies on the strip already showing that
        // day.
        if (matchday != 2) app.run("tap " + matchday);
        // Rows count from 1, in the plan's order for that day.
        app.run("tap container " + row);
        // The root layer plus the match layer just opened.
        assertEquals(2, app.activity.layers.size());
    }

    /** What tapping a header title does: the top layer shows that slide. */
    void slide(int index) {
        ((PlugInNavigation) app.find("navigation", 1)).show(index);
        app.settle(Duration.ofSeconds(1));
    }

    /** The first visible text view with exactly that text. */
    View label(String text) {
        // Returns null when nothing matches, so tests can assert a text is absent by comparing
        // with null.
        List<View> found = app.labels(text);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The text of the view with that ID next to a label (a row's other cells). */
    String beside(String text, String id) {
        // The label's parent is the row; its findID gives the sibling cell, so TORE's home cell
        // reads "2". A missing label makes label return null, and this line then fails with a
        // NullPointerException.
        return ((TextView) ((PlugInView) label(text).getParent()).findID(id)).getText().toString();
    }

    @Test
    public void overviewShowsHeaderPanelAndTimelineAndPlaysAVideo() throws Exception {
        openFromPlan(2, 1);
        assertEquals("RIV", app.text("home_text"));
        assertEquals("NOR", app.text("guest_text"));
        assertEquals("2", app.text("score_home"));
        assertEquals("1", app.text("score_guest"));
        assertEquals("67'", app.text("live_minute"));
        assertEquals("Stadion Rivaro", app.text("stadion_text"));
        assertEquals("11855", app.text("zuschauer_text"));
        assertEquals("Lukas Fähndrich", app.text("schiedsrichter_text"));
        assertEquals("Anpfiff", app.text("text"));
        assertEquals("37'", app.text("home_1"));
        assertEquals("Luca Huber", app.text("home_2"));
        assertEquals("Cedric Moser", app.text("home_3"));
        assertEquals("Joel Keller", app.text("guest_2"));

        app.activity.user_hash = "h1";
        app.run("tap near_live_video");
        Intent video = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // 5003 is the match in row 1 of matchday 2, the live one with minute 67.
        assertEquals("https://media.league.example/video/5003.mp4", video.getStringExtra("url"));

        app.run("tap back_to_previous_button");
        assertEquals(1, app.activity.layers.size());
    }

    @Test
    public void tickerListsEveryEventAndTimelineTheKeyOnes() throws Exception {
        openFromPlan(2, 1);
        String info = "Schiedsrichter: Lukas Fähndrich. Zuschauer: 11855.";
        // The referee and crowd line is a ticker entry only: absent on the timeline, it is the
        // first text once the ticker tab is tapped.
        assertTrue(label(info) == null);
        app.run("tap ticker");
        assertEquals(info, app.text("text"));
        assertEquals("0'", app.text("minute"));
        // The kick-off row (minute 0) has no icon background, while the next event's icon has one.
        assertNull(app.find("icon", 1).getBackground());
        assertNotNull(app.find("icon", 2).getBackground());
        assertTrue(label("Tor für AC Rivaro! Luca Huber trifft zum 1:0. Vorlage: Cedric Moser.") != null);
        assertTrue(label("Gelbe Karte für Joel Keller (FC Nordtal).") != null);
        // a goal's video thumbnail is shown whole (407 x 245) in its row
        View thumbnail = app.find("near_live_video", 1);
        // 245 / 407 is about 0.602, so the thumbnail's height to width ratio must lie within 0.582
        // to 0.622.
        assertEquals(245.0 / 407, (double) thumbnail.getHeight() / thumbnail.getWidth(), 0.02);
        app.run("tap timeline");
        assertTrue(label(info) == null);
        assertEquals("Anpfiff", app.text("text"));
    }

    @Test
    public void lineupShowsFormationAndMatchSheetPerTeam() throws Exception {
        openFromPlan(2, 1);
        slide(1);
        assertEquals("4-4-2", app.text("footer_text1"));
        assertEquals("Huber", app.text("name"));
        assertEquals("11", ((TextView) app.find("rueckennummer", 11)).getText().toString());
        assertTrue(label("C") != null);
        app.run("tap guest_logo");
        assertEquals("4-4-2", app.text("footer_text2"));
        assertEquals("Keller", app.text("name"));
        app.run("tap matchblatt");
        assertEquals(3, ((ViewGroup) label("Robin Frei").getParent()).getChildCount());
        assertEquals(2, ((ViewGroup) label("Gian Keller").getParent()).getChildCount());
        ((SFL_PlugInAufstellung) app.find("AUFSTELLUNG", 1)).table.scrollListBy(app.activity.getWindow().getDecorView().getHeight() / 2);
        app.settle(Duration.ofSeconds(1));
        assertTrue(label("AUF DER BANK") != null);
        assertTrue(label("ABWESEND") != null);
        assertTrue(label("Pascal Kaufmann (Knieverletzung)") != null);
    }

    @Test
    public void playerTapOpensThePlayer() throws Exception {
        openFromPlan(2, 1);
        slide(1);
        // a team chosen on the match sheet redraws it; back on the pitch no sheet covers the markers
        app.run("tap matchblatt; tap home_logo; tap formation; tap rueckennummer 2");
        // The player page opened from the marker belongs to player xid 10402.
        assertEquals(10402, ((SFL_PlugInSpielerDetail) app.find("SPIELER_DETAIL", 1)).playerid);
    }

    @Test
    public void statisticsShowHomeAgainstGuest() throws Exception {
        openFromPlan(2, 1);
        slide(2);
        assertEquals("2", beside("TORE", "home"));
        assertEquals("1", beside("TORE", "guest"));
        assertEquals("16", beside("SCHÜSSE", "home"));
        assertEquals("6", beside("SCHÜSSE AUFS TOR", "home"));
        assertEquals("58%", beside("BALLBESITZ", "home"));
        assertEquals("42%", beside("BALLBESITZ", "guest"));
    }

    @Test
    public void beforeKickoffHeadToHeadOpensThatMatchOrTeam() throws Exception {
        // Matchday 3's first row is not played yet, so the layer shows the pre-kickoff panel with
        // a dash as score.
        openFromPlan(3, 1);
        assertEquals("-", app.text("no_live_score_home"));
        assertEquals("Sa 14.03.2026", app.text("date"));
        assertEquals("3", app.text("score_guest"));
        app.run("tap vorschau_tap");
        assertTrue(app.text("text").startsWith("Vorschau: FC Nordtal empfängt FC Bergheim."));
        app.run("tap head_to_head_tap");
        // The second home logo lies in the head-to-head list; it opens team 101 as a third layer.
        app.run("tap home_logo 2");
        assertEquals(3, app.activity.layers.size());
        assertEquals(101, app.activity.layers.get(2).team_xid);
        app.run("tap back_to_previous_button");

        slide(1);
        assertTrue(app.text("text").startsWith("Die Aufstellungen folgen kurz vor dem Anpfiff am Sa 19.12.2026 um 18:00"));
        slide(0);
        // The first container on the overview is a past head-to-head match, 4002, which opens as a
        // third layer with its own score and without a head-to-head block.
        app.run("tap container 1");
        assertEquals(3, app.activity.layers.size());
        assertEquals(4002, app.activity.layers.get(2).match_xid);
        assertEquals("1", app.text("no_live_score_home"));
        assertEquals("3", app.text("no_live_score_guest"));
        assertFalse(app.visible("head_to_head"));
    }
}
