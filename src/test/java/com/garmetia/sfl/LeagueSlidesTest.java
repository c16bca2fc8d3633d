package com.garmetia.sfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetia.plugins.PlugInNavigation;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The league home slides (sflbch_slides) through the app's start: news, plan, table, statistics, videos, ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeagueSlidesTest {

    /**
     * Created once per test and reused by later start() calls, so a second start restarts the same
     * driver.
     */
    AppDriver app;

    /** Starts with a favourite team (0: none, the first-start carousel is skipped) and a language. */
    void start(int favourite, String lng) throws Exception {
        // commit() writes the preferences before it returns, so the app reads the new favourite
        // and language when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("favorite_team_xid", favourite).putString("lng", lng).commit();
        if (app == null) app = new AppDriver();
        app.start();
        // The check runs only while the carousel shows; a start with a favourite set, or after a
        // skip, does not show it.
        if (favourite == 0 && app.visible("ueberspringen")) app.run("tap ueberspringen");
    }

    /** Moves the root layer to slide i, as a tap on its title does. */
    void slide(int i) {
        ((PlugInNavigation) app.find("navigation", 1)).show(i);
        app.settle(Duration.ofSeconds(1));
    }

    SFL_PlugInLayer top() {
        // The last layer is the top one; tapping a team or a match pushes a layer.
        return app.activity.layers.get(app.activity.layers.size() - 1);
    }

    Intent started() {
        // Each call takes the next started intent off the shadow's queue, so each start is read
        // once, in order.
        return shadowOf(app.activity).getNextStartedActivity();
    }

    @Test
    public void newsWithMatchdayBoxAndDetail() throws Exception {
        start(0, "de");
        // the box: the round's first match featured (no favourite), the others in the small slots
        assertEquals("RIV", app.text("home_text1"));
        assertEquals("67'", app.text("minute1"));
        assertEquals("SEE", app.text("home_text2"));
        assertEquals("12.12 | 20:30", app.text("datetime2"));
        // the poll reads the other league too; the box, bound again, keeps its own league
        app.activity.readMatchPlanLeague(1, true);
        // A short settle runs the read's posted work before the box is bound again.
        app.settle(Duration.ofMillis(10));
        ((SFL_PlugInNews) app.find("NEWS", 1)).notifyDataSetChanged();
        app.settle(Duration.ofMillis(10));
        assertEquals("RIV", app.text("home_text1"));
        // a featured logo opens the team
        app.run("tap guest_logo1");
        assertEquals(101, top().team_xid);
        assertEquals(2, top().mode);
        app.run("tap back_to_previous_button");

        // newest first: the tweet, which opens its link outside, then the news
        app.run("tap tweet_handle");
        assertEquals("https://twitter.example/nor/status/5", started().getDataString());
        app.run("tap pic");
        SFL_PlugInNewsDetail detail = (SFL_PlugInNewsDetail) app.find("NEWS_DETAIL", 1);
        assertEquals("FC Nordtal gewinnt Testspiel", detail.title);
        assertEquals("https://www.league.example/news/1/app.html", shadowOf(detail.webview).getLastLoadedUrl());
        app.run("tap twitter");
        // The share link carries the article URL URL-encoded as a parameter, so the check encodes
        // it the same way.
        assertTrue(started().getDataString().contains(URLEncoder.encode("https://www.league.example/news/1/", "UTF-8")));
        app.run("tap close");
        assertFalse(app.visible("NEWS_DETAIL"));

        // a slot opens its match
        app.run("tap home_text2");
        assertEquals(5004, top().match_xid);
    }

    @Test
    public void matchPlanDaySwitchLiveRowAndPoll() throws Exception {
        start(0, "de");
        slide(1);
        // the current round in kickoff order, the live match with its minute
        assertEquals("RIV", app.text("home_text"));
        assertEquals("67'", app.text("live_minute"));
        // the poll of the matchday box (every minute) rebinds the live row and refreshes the box
        app.server.data.match(5003).put("minute", 70);
        // 61 seconds passes the one-minute poll once, so it reads the new minute 70.
        app.run("wait 61");
        assertEquals("70'", app.text("live_minute"));
        // a reply whose league has no matches leaves the rows as they are
        app.activity.fillSFL_PlugInLiveTicker(top(), new JSONObject("{\"league\":{}}"), 0);
        app.settle(Duration.ofMillis(10));
        assertEquals("70'", app.text("live_minute"));
        slide(0);
        assertEquals("70'", app.text("minute1"));
        slide(1);
        // a tap on another day's number shows that day: coming matches have no score
        app.run("tap 3");
        assertEquals(List.of("-", "-"), app.texts("score_home"));
        app.run("tap 1");
        assertEquals("NOR", app.text("home_text"));
        assertEquals("18:00", app.text("time"));
        app.run("tap date");
        assertEquals(5001, top().match_xid);

        // with a favourite team its match stands on top as the live ticker; a tap opens it
        start(101, "de");
        slide(1);
        assertTrue(app.visible("header_live_verlauf"));
        assertEquals("70'", app.text("live_minute"));
        assertEquals("SEE", ((TextView) app.find("home_text", 2)).getText().toString());
        app.run("tap datetime");
        assertEquals(5003, top().match_xid);
    }

    @Test
    public void cancelledAndForfeitedMatches() throws Exception {
        start(0, "de");
        app.run("tap menu_button; tap menu_mode_challengeleague");
        // the box: the forfeited match with the awarded score
        assertEquals(app.activity.translate("forfait"), app.text("datetime2"));
        assertEquals("3 0", app.text("score2_home") + " " + app.text("score2_guest"));
        slide(1);
        assertEquals(List.of("0", "3"), app.texts("score_home"));
        assertTrue(app.texts("time").contains(app.activity.translate("forfait")));
        app.run("tap 3");
        assertTrue(app.texts("time").contains(app.activity.translate("annulliert")));
        // the season's last round, without matches yet
        app.run("tap 4");
        assertTrue(app.texts("home_text").isEmpty());
    }

    @Test
    public void tableTabsFactsAndFavourite() throws Exception {
        start(101, "de");
        slide(2);
        // computed from the results: Seeland before Bergheim on goals scored, Nordtal last
        assertEquals("BSC Seeland", app.text("team"));
        assertEquals("5:3", app.text("goals"));
        assertEquals("4", app.text("point"));
        assertEquals(0xffe3ebee, ((ColorDrawable) app.find("container", 4).getBackground()).getColor());
        assertEquals("7", app.text("tore_wert"));
        assertEquals("2", app.text("spiele_wert"));
        // the tabs switch the table with the web widget row on screen; the legend dims off the overall table
        app.run("tap home");
        assertEquals("FC Bergheim", app.text("team"));
        // The legend is dimmed to 0.2 on the home table and back to full on the overall one.
        assertEquals(0.2f, app.find("cl", 1).getAlpha(), 0.01f);
        app.run("tap default");
        assertEquals("BSC Seeland", app.text("team"));
        assertEquals(1f, app.find("cl", 1).getAlpha(), 0.01f);
    }

    @Test
    public void statisticsFiveAtATimeAndMore() throws Exception {
        start(0, "de");
        slide(3);
        SFL_PlugInLigaStatistik stat = (SFL_PlugInLigaStatistik) app.find("STATISTIK", 1);
        assertEquals("SAISON 2026/2027", app.text("saison"));
        assertEquals("Brunner", app.text("lastName"));
        assertEquals("3", app.text("tore_value"));
        // Five scorers show at first; "mehr" brings the count to eight and drops the "more" row
        // once nothing is left to add.
        assertEquals(5, stat.displayedtorschuetzen);
        app.run("tap mehr");
        assertEquals(8, stat.displayedtorschuetzen);
        assertFalse(stat.rows.contains(stat.moretorschuetzen));
        app.run("tap lastName");
        // The first lastName label belongs to rows entry 2, and the player page opens for that
        // entry's xid.
        assertEquals(((JSONObject) stat.rows.get(2)).optInt("xid"), ((SFL_PlugInSpielerDetail) app.find("SPIELER_DETAIL", 1)).playerid);
        app.run("tap close");
        // scrolled down, the last assist (no picture) takes a row that showed a photo
        stat.table.scrollListBy(app.activity.getWindow().getDecorView().getHeight());
        app.settle(Duration.ofSeconds(1));
        // lastIndexOf counts from 0; adding 1 gives app.find's count from 1.
        int last = app.texts("firstName").lastIndexOf("Dario") + 1;
        assertEquals("Frei", ((TextView) app.find("lastName", last)).getText().toString());
        assertNull(AppDriver.first(app.find("player_image", last), ImageView.class).getDrawable());
    }

    @Test
    public void videoPlaysInVideoActivity() throws Exception {
        start(0, "de");
        slide(4);
        assertEquals("Highlights FC Nordtal", app.text("title"));
        app.run("tap pic");
        Intent play = started();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://media.league.example/video/clip1.mp4", play.getStringExtra("url"));
        // The started intent drives a real VideoActivity, which checks that the same URL reaches
        // its web view.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        WebView web = AppDriver.first(video.getWindow().getDecorView(), WebView.class);
        assertEquals("https://media.league.example/video/clip1.mp4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void footerAdTapAndCloseFrenchFeed() throws Exception {
        start(0, "de");
        slide(1);
        View ad = (View) app.find("close_ad", 1).getParent();
        // The ad starts in place; closing it slides it down by its own height.
        assertEquals(0f, ad.getTranslationY(), 0.5f);
        app.run("tap pic");
        assertEquals("https://sponsor.example/plan", started().getDataString());
        app.run("tap close_ad");
        assertEquals(ad.getHeight(), ad.getTranslationY(), 0.5f);

        // in French the feed is read under the French key, and its ads are the French ones
        start(0, "fr");
        slide(1);
        app.run("tap pic");
        assertEquals("https://sponsor.example/fr/plan", started().getDataString());
    }
}
