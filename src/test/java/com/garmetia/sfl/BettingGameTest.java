/*
 * Drives the betting-game pages of the app end to end through AppDriver. Each test logs a fan in
 * through the fan zone with open, then runs tap and type steps with app.run. It checks either the
 * shown texts or the JSON records held in the server's data: users with their bets, groups and
 * matches. Some tests change that server data directly between steps, then pull or reopen a page
 * to see whether the app picks up the change. The helper methods read one alert, URL, group record
 * or pixel each, so the assertions stay short.
 */
package com.garmetia.sfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.facebook.share.widget.AppInviteDialog;
import com.garmetia.plugins.PlugInWebView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The betting game: start page, tips per matchday, highscores, group page, new group, leaving a group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BettingGameTest {

    /**
     * Driver of the app under test, replaced in start before each test so that no test sees the
     * views of another.
     */
    AppDriver app;

    /**
     * Both fields are static and would otherwise keep values from an earlier test in the same run,
     * so they are reset before the app starts.
     */
    @Before
    public void start() throws IOException {
        SFL_PlugInFanzoneLogin.inputs = null;
        AppInviteDialog.shown = null;
        app = new AppDriver().start();
    }

    /** Logs in from the fan zone and opens the betting game from its top-tip row. */
    void open(String fan) throws IOException {
        app.run("tap ueberspringen; tap menu_button; tap menu_mode_fanzone; tap login; type email " + fan + "@fans.example; type password "
                + fan + "pass1; tap login_button; tap fanzone_toptipp");
    }

    String alert() {
        // Returns the text of the first TextView inside the first alert_contents view; the tests
        // compare it with upper-case headlines.
        return AppDriver.first(app.find("alert_contents", 1), TextView.class).getText().toString();
    }

    String url() {
        // Reads, through Robolectric's shadow, the URL last loaded into the first web plug-in's
        // web view, so a test can check which page a tap opened.
        return shadowOf(((PlugInWebView) app.find("web", 1)).webview).getLastLoadedUrl();
    }

    /** A pull to refresh on the list: it reloads and its spinner stops. */
    void pull(String list) throws IOException {
        SFL_PlugInTable t = (SFL_PlugInTable) app.find(list, 1);
        // The refreshing flag is set first, as a real pull gesture would set it, and then
        // onRefresh is called directly. After one wait step the flag must be cleared again, which
        // shows that the reload finished.
        t.setRefreshing(true);
        t.onRefresh();
        app.run("wait 1");
        assertFalse(t.isRefreshing());
    }

    JSONObject group(String title) {
        // Linear search by title. It returns the first match or null, so a test that asks for a
        // missing title fails with a NullPointerException on its next call.
        for (JSONObject g : app.server.data.groups) if (g.optString("title").equals(title)) return g;
        return null;
    }

    @Test
    public void startPage() throws IOException, JSONException {
        open("fan2");
        // overall rank 2 (4 points), 1 point won on the last matchday, down from rank 1; RSL rank 6, BCL rank 1
        assertEquals(List.of("Rang 2", "Rang 6", "Rang 1"), app.texts("rank"));
        assertEquals(List.of("1", "0", "1"), app.texts("points"));
        // Moving from rank 1 down to rank 2 must show the downward trend icon.
        assertTrue(app.visible("trend_down"));
        // Rows in order: a header, one row per group of the fan, the new-group row and the terms
        // row. The later step tap text 5 opens the fifth of these rows, the terms.
        assertEquals(List.of("GRUPPEN - TIPPSPIEL", "GRUPPE Stammtisch Nordtal", "GRUPPE Bürotipp", "NEUE GRUPPE", "TEILNAHMEBEDINGUNGEN"), app.texts("text"));

        // a group renamed on the server shows after a pull
        group("Bürotipp").put("title", "Bürotipp 2027");
        pull("fanzone_tippspiel_start_list");
        // Index 2 is the second group row. The new title shows there only if the pull reloaded the
        // groups from the server.
        assertEquals("GRUPPE Bürotipp 2027", app.texts("text").get(2));
        app.run("tap text 5");
        // The terms page opens inside the app's web view, so its address can be read with url.
        assertEquals("https://api.matchday.example/html/app/Betting-Game/CoP/", url());
        app.run("tap close; tap preise");
        assertEquals("https://api.matchday.example/html/app/Betting-Game/Prices/", url());
    }

    @Test
    public void tipPlacedAndSeenAgain() throws IOException {
        open("fan14");
        // tippen_rsl opens the RSL tip page; its home teams are listed in order. naechste_runde
        // moves one matchday on.
        app.run("tap tippen_rsl");
        assertEquals("TIPPSPIEL RSL", app.text("tippspiel_type"));
        assertEquals(List.of("RIV", "SEE"), app.texts("home"));
        app.run("tap naechste_runde");
        assertEquals(List.of("NOR", "SEE"), app.texts("home"));
        assertEquals("Sa 19.12.2026 20:30", app.texts("verbleibend").get(1));
        // draw_button 2 places a draw on the second match. The server then holds 0 under match id
        // 5006, and the -1 default tells a missing tip apart from a draw.
        app.run("tap draw_button 2");
        assertEquals(0, app.server.data.users.get("fan14hash").optJSONObject("bets").optInt("5006", -1));

        app.run("tap close; tap tippen_rsl; tap naechste_runde");
        // Reopening the page reads the tips back from the server. The single checkmark sits
        // directly inside the second draw button, which is the button the tip was placed with.
        assertEquals(app.find("draw_button", 2), app.find("checkmark", 1).getParent());
        assertEquals(1, app.views("checkmark").size());
    }

    @Test
    public void tipRefused() throws IOException, JSONException {
        open("fan14");
        app.run("tap tippen_rsl");
        // matchday 2: the first match is being played
        app.run("tap home_button 1");
        // The refusal shows as the translated text in upper case. The user's bets must then lack
        // 5003, so the tip was not stored.
        assertEquals(app.activity.translate("TIPPEN NICHT MÖGLICH!").toUpperCase(), alert());
        app.run("tap ok_click");
        assertFalse(app.server.data.users.get("fan14hash").optJSONObject("bets").has("5003"));

        // the stand-in refuses a match that kicked off after the plan was read
        app.run("tap naechste_runde");
        // The match is marked as started only on the server, while the app still shows the plan it
        // read before. The tip is therefore sent and then refused by the server.
        app.server.data.match(5005).put("status", 1);
        app.run("tap guest_button 1");
        assertFalse(app.server.data.users.get("fan14hash").optJSONObject("bets").has("5005"));
        app.run("tap close; tap tippen_rsl; tap naechste_runde");
        // No checkmark after reopening shows that the refused tip was not kept on the device
        // either.
        assertFalse(app.visible("checkmark"));

        // offline: the tip is not stored and its mark goes; online again, the same tap is sent
        System.setProperty("leagueserver.port", "1");
        app.run("tap draw_button 2");
        System.setProperty("leagueserver.port", String.valueOf(app.server.port()));
        assertFalse(app.visible("checkmark"));
        app.run("tap draw_button 2");
        assertEquals(0, app.server.data.users.get("fan14hash").optJSONObject("bets").optInt("5006", -1));
    }

    @Test
    public void highscores() throws IOException, JSONException {
        open("fan14");
        app.run("tap highscore_gesamt");
        assertEquals("HIGHSCORE RSL & BCL", app.text("tippspiel_type"));
        // The header shows the logged-in fan's own name, points and overall rank.
        assertEquals("David Suter", app.text("vorname") + " " + app.text("nachname"));
        assertEquals("2", app.text("points"));
        assertEquals("10", app.text("rank"));
        assertTrue(app.visible("trend_up"));
        assertEquals(List.of("Reto Ammann", "Nadia Brunner", "Sandro Bühler", "Lea Egger", "Jonas Frei"), app.texts("ranked_player_name").subList(0, 5));
        // Equal points share a rank and the next rank skips ahead: three fans on rank 2 are
        // followed by rank 5.
        assertEquals(List.of("1", "2", "2", "2", "5"), app.texts("ranked_player_rank").subList(0, 5));

        // further down: rank 10 closes the top ten, the gap, then the user between the neighbours, the user's row marked
        SFL_PlugInFanzoneTippspielHighscore list = (SFL_PlugInFanzoneTippspielHighscore) app.find("fanzone_tippspiel_highscore_start", 1);
        // Scrolling to the last row lays out the bottom rows before their texts are read.
        list.table.setSelection(list.table.getCount() - 1);
        app.run("wait 1");
        List<String> names = app.texts("ranked_player_name");
        assertEquals(List.of("Marco Cavegn", "Elena Roth", "David Suter", "Laura Wyss"), names.subList(names.size() - 4, names.size()));
        List<String> ranks = app.texts("ranked_player_rank");
        assertEquals(List.of("10", "10", "10", "15"), ranks.subList(ranks.size() - 4, ranks.size()));
        assertEquals(List.of("2", "2", "2", "0"), app.texts("ranked_player_points").subList(ranks.size() - 4, ranks.size()));
        assertTrue(app.visible("ellipse"));
        // The user's row, second from the end, has the marked background, and the row after it has
        // the plain one. background samples one pixel of each row.
        assertEquals(Color.rgb(0xC8, 0x10, 0x2E), background(names.size() - 2));
        assertEquals(Color.rgb(0x2A, 0x31, 0x38), background(names.size() - 1));

        // the live match ends 2:1, which the user had tipped: 3 points, into the top ten, no gap
        app.server.data.users.get("fan14hash").optJSONObject("bets").put("5003", 1);
        app.server.data.match(5003).put("status", 100);
        // Both server edits are only seen by the app after this pull, which recomputes the
        // standings.
        pull("fanzone_tippspiel_highscore_start");
        list.table.setSelection(list.table.getCount() - 1);
        app.run("wait 1");
        names = app.texts("ranked_player_name");
        assertEquals(List.of("Tim Keller", "David Suter", "Marco Cavegn"), names.subList(names.size() - 3, names.size()));
        // The count less two is 11 rows. Together with the hidden ellipse this shows that no gap
        // row remains once the user ranks among the leaders.
        assertEquals(11, list.table.getCount() - 2);
        assertFalse(app.visible("ellipse"));
        app.run("tap close; tap highscore_bcl");
        assertEquals("HIGHSCORE BCL", app.text("tippspiel_type"));
        // In the BCL highscore the first ranked name is the BCL leader.
        assertEquals("Nadia Brunner", app.text("ranked_player_name"));
    }

    String headline(String key) {
        // Gives the translated key in upper case, the form in which alert headlines are shown.
        return app.activity.translate(key).toUpperCase();
    }

    @Test
    public void groupPage() throws IOException, JSONException {
        open("fan1");
        app.run("tap text 2");
        assertEquals("Stammtisch Nordtal", app.text("header_gruppenname"));
        // among its two members: first overall and in RSL, second in BCL
        assertEquals(List.of("Rang 1", "Rang 1", "Rang 2"), app.texts("rank"));
        assertEquals(List.of("GRUPPENMITGLIEDER", "GRUPPE VERWALTEN"), app.texts("text"));
        // A pull must leave unchanged ranks as they were.
        pull("fanzone_tippspiel_gruppe_ctrl");
        assertEquals(List.of("Rang 1", "Rang 1", "Rang 2"), app.texts("rank"));
        // On a group page, preise shows the group's own comment text, whereas on the start page it
        // opens the prizes web page.
        app.run("tap preise");
        assertEquals("Der Sieger zahlt die erste Runde.", app.text("comment"));
        app.run("tap close; tap sogehts");
        assertEquals("https://api.matchday.example/html/app/Betting-Game/HowToGroup/", url());
        app.run("tap close; tap highscore_gesamt");
        // The group highscore lists only the group's two members, and neither trend icon for an
        // unchanged rank is shown.
        assertEquals(List.of("Reto Ammann", "Nadia Brunner"), app.texts("ranked_player_name"));
        assertFalse(app.visible("ranked_player_trend_same") || app.visible("trend_same"));
        app.run("tap close; tap tippen_bcl");
        assertEquals("TIPPSPIEL BCL", app.text("tippspiel_type"));

        // managed by its admin: new name, BCL dropped, new prizes
        app.run("tap close; tap text 2; type gruppenname Stammtisch Nordtal 2; tap logo_bcl; type gewinne Zwei Runden; tap mitglieder_einladen");
        assertEquals(headline("GESPEICHERT"), alert());
        // The first group in the server's list is read again after the save, so it holds the
        // values as the server stored them.
        JSONObject g = app.server.data.groups.get(0);
        assertEquals("Stammtisch Nordtal 2", g.optString("title"));
        assertEquals("[\"0\"]", g.optJSONArray("leagueTypes").toString());
        assertEquals("Zwei Runden", g.optString("comment"));
        app.run("tap ok_click");
        assertEquals("Stammtisch Nordtal 2", app.text("header_gruppenname"));
        // With BCL dropped, the page no longer shows the group's BCL highscore entry.
        assertFalse(app.visible("fanzone_tippspiel_highscore_bcl"));

        // members invited by e-mail
        app.run("tap text 1; type email_input neu@fans.example; tap email_weiter; tap versenden");
        assertEquals(headline("MITGLIEDER HINZUGEFÜGT"), alert());
        assertTrue(g.optJSONArray("invited").toString().contains("neu@fans.example"));
        // the group page stays under the alert
        app.run("tap ok_click");
        assertEquals("Stammtisch Nordtal 2", app.text("header_gruppenname"));
    }

    @Test
    public void newGroup() throws IOException, JSONException {
        // Two address-book entries are added before the fan logs in. The first uses fan3's
        // address, and fan3 later logs in to find the invitation.
        app.run("contact Marco Cavegn fan3@fans.example; contact Anna Keller anna@mail.example");
        open("fan14");
        // Saving without a name and then without a league each stops at an alert, and the checks
        // come in that order.
        app.run("tap text 2; tap mitglieder_einladen");
        assertEquals(app.activity.translate("Bitte geben Sie einen Gruppennamen im oberen Eingabefeld an!"), app.activity.alert_message.getText().toString());
        app.run("tap ok_click; type gruppenname Stille Runde; tap mitglieder_einladen");
        assertEquals(app.activity.translate("Bitte wählen Sie mindestens eine Liga für die neue Tippspielgruppe durch antippen des Logos aus!"), app.activity.alert_message.getText().toString());
        // email_weiter with no recipient goes straight on to creating the group.
        app.run("tap ok_click; tap logo_bcl; tap mitglieder_einladen; tap email_weiter");
        // no recipient: the group is created at once, with no invitations
        assertEquals(headline("GRUPPE ANGELEGT"), alert());
        assertEquals("[]", group("Stille Runde").optJSONArray("invited").toString());

        // one address typed, one from the address book; the Facebook invite is offered too
        app.run("tap ok_click; tap text 3; type gruppenname Tippfreunde; tap logo_rsl; type gewinne Ein Znacht; tap mitglieder_einladen");
        app.run("type email_input hans@mail.example; tap adressbuch");
        assertEquals(List.of("Marco Cavegn", "Anna Keller"), app.texts("text"));
        // The address book lists both contacts by name, and every cursor opened for it must be
        // closed by then.
        for (Cursor c : AppDriver.Contacts.cursors) assertTrue(c.isClosed());
        // Picking the first contact adds its address. The Facebook invite is checked through the
        // app link it was given.
        app.run("tap text 1; tap close; tap facebook");
        assertEquals("https://api.league.example/applink.php?referral=1237", AppInviteDialog.shown.getApplinkUrl());
        app.run("tap email_weiter");
        assertEquals("Einladung zum Gruppen-Tippspiel", app.text("subject"));
        app.run("tap versenden");
        assertEquals(headline("GRUPPE ANGELEGT"), alert());
        JSONObject g = group("Tippfreunde");
        assertEquals("fan14hash", g.optString("admin"));
        assertEquals("[\"0\"]", g.optJSONArray("leagueTypes").toString());
        assertEquals("Ein Znacht", g.optString("comment"));
        // The typed address comes first and the address-book one second, in the order they were
        // added.
        assertEquals("[\"hans@mail.example\",\"fan3@fans.example\"]", g.optJSONArray("invited").toString());
        // The mail recorded by the server carries the invitation text.
        assertTrue(g.optJSONArray("mails").optJSONObject(0).optString("message").startsWith("Hallo,"));
        app.run("tap ok_click");
        assertTrue(app.texts("text").contains("GRUPPE Tippfreunde"));

        // the invited fan finds the invitation at the next login
        app.run("tap close; tap logoff; tap yes_click; tap ok_click; tap login; type email fan3@fans.example; type password fan3pass1; tap login_button");
        assertTrue(app.texts("name").contains("Tippfreunde"));
    }

    @Test
    public void leaveGroup() throws IOException {
        open("fan2");
        app.run("tap text 2");
        assertEquals(List.of("GRUPPENMITGLIEDER", "GRUPPE VERLASSEN"), app.texts("text"));
        app.run("tap text 2");
        assertEquals(headline("GRUPPE VERLASSEN"), alert());
        app.run("tap no_click; tap text 2; tap yes_click");
        assertFalse(app.visible("alert_contents"));
        // Leaving takes the fan's hash out of the group's members on the server, and no alert
        // remains open.
        assertFalse(group("Stammtisch Nordtal").optJSONArray("members").toString().contains("fan2hash"));
        app.run("tap close");
        assertEquals(List.of("GRUPPEN - TIPPSPIEL", "GRUPPE Bürotipp", "NEUE GRUPPE", "TEILNAHMEBEDINGUNGEN"), app.texts("text"));
    }

    @Test
    public void leaveRefused() throws IOException {
        // the fan has left on another device: the stand-in refuses, the list stays as it was
        open("fan2");
        app.run("tap text 2");
        // The fan's entry is removed on the server before the app sends its request, so the server
        // has nothing to remove and refuses.
        group("Stammtisch Nordtal").optJSONArray("members").remove(1);
        app.run("tap text 2; tap yes_click");
        assertFalse(app.visible("alert_contents"));
        app.run("tap close");
        assertTrue(app.texts("text").contains("GRUPPE Stammtisch Nordtal"));
    }

    int background(int row) {
        // Reads the pixel at (1, 1) of a row's background bitmap. This only works while that
        // background is a BitmapDrawable.
        return ((BitmapDrawable) app.views("background_pic").get(row).getBackground()).getBitmap().getPixel(1, 1);
    }
}
