/*
 * Walks through the fan zone pages with AppDriver steps: banners, login and its failures, lost
 * password, the two-page registration and its field checks, and a profile edit with a cropped
 * picture upload. It also covers logoff and accepting or dismissing group invitations. Each test
 * starts a new AppDriver on the fan zone page and checks shown texts and alert headlines, the
 * activity's user fields and the records in the server's data. The helper methods turn a
 * translation key into the shown headline, find a server user by e-mail and log in through the
 * form.
 */
package com.garmetia.sfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetia.plugins.PlugInWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The fan zone: its page and banners, login, lost password, registration, profile with picture, logoff, invitations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppDriver.PictureFiles.class, AppDriver.PictureThumbnails.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FanzoneTest {

    AppDriver app;

    @Before
    public void openFanZone() throws IOException {
        // A new process: no form values of an earlier test.
        SFL_PlugInFanzoneRegister.inputs1 = SFL_PlugInFanzoneRegister.inputs2 = null;
        SFL_PlugInFanzoneLogin.inputs = null;
        // Every test begins on the fan zone page, not logged in.
        app = new AppDriver().start();
        app.run("tap ueberspringen; tap menu_button; tap menu_mode_fanzone");
    }

    String alert() {
        return AppDriver.first(app.find("alert_contents", 1), TextView.class).getText().toString();
    }

    /** An alert's headline as it shows (upper case). */
    String headline(String key) {
        return app.activity.translate(key).toUpperCase();
    }

    JSONObject user(String email) {
        // Returns the first user with that exact e-mail, or null. The users map is keyed by hash,
        // so a lookup by address has to scan all of it.
        for (JSONObject u : app.server.data.users.values()) if (u.optString("email").equals(email)) return u;
        return null;
    }

    void login(String email, String password) throws IOException {
        // Opens the login form from the fan zone and submits it. What follows may be an alert or,
        // if the fan has invitations, the invitation sheet.
        app.run("tap login; type email " + email + "; type password " + password + "; tap login_button");
    }

    @Test
    public void fanZonePageAndBanners() throws IOException {
        assertTrue(app.visible("fanzone_not_logged_on_header"));
        assertEquals("Reto Ammann", app.text("rsl_toptipper_name"));
        assertEquals("3", app.text("rsl_toptipper_nr"));
        assertEquals("Nadia Brunner", app.text("bcl_toptipper_name"));
        app.run("tap fanzone_toptipp");
        assertEquals(headline("Nicht angemeldet!"), alert());
        app.run("tap ok_click; tap pic1");
        // The shop banner leaves the app: the started intent is a chooser, and the intent it wraps
        // carries the shop URL.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("https://shop.league.example/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // the secured banner asks for a login first, then opens in the app
        app.run("tap pic2");
        assertEquals(headline("Nicht angemeldet!"), alert());
        app.run("tap ok_click");
        login("fan1@fans.example", "fan1pass1");
        app.run("tap pic2");
        PlugInWebView web = (PlugInWebView) app.find("web", 1);
        assertEquals("https://www.league.example/fanzone/gewinnspiel/", shadowOf(web.webview).getLastLoadedUrl());
        // The first close leaves the web view and the second closes the fan zone page.
        app.run("tap close; tap close");
        assertFalse(app.visible("fanzone_start"));
    }

    @Test
    public void registrationThenLogin() throws IOException {
        // input#n types into the n-th input field, and button moves on from page one. On page two
        // the address is typed and the form is sent. tap me 3 is the box that the terms check in
        // registrationRules needs ticked.
        app.run("tap register; tap male; type input#1 neu@fans.example; type input#2 Hans; type input#3 Muster; type input#4 geheim123;"
                + " type input#5 geheim123; type input#6 27.02.1994; tap me 2; tap me 3; tap button; type input#1 Seeweg 4; tap button");
        assertEquals(headline("Registrierung erfolgreich"), alert());
        // the new user was invited to a group: the sheet shows on the fan zone, the pages are closed
        app.run("tap ok_click");
        assertEquals("Bürotipp", app.text("name"));
        app.run("tap close");
        assertFalse(app.visible("fanzone_register2") || app.visible("fanzone_register"));
        assertEquals("Hans Muster", app.text("username"));
        JSONObject u = user("neu@fans.example");
        assertEquals("m", u.optString("salutation"));
        assertEquals(1, u.optInt("newsletter"));
        assertEquals("Seeweg 4", u.optString("address"));
        // After registration the app already holds the new user's hash, so no separate login is
        // needed.
        assertEquals(u.optString("hash"), app.activity.user_hash);

        app.run("tap logoff; tap yes_click; tap ok_click");
        login("neu@fans.example", "geheim123");
        assertEquals("Bürotipp", app.text("name"));
        app.run("tap close");
        assertEquals("Hans Muster", app.text("username"));
        assertFalse(app.visible("fanzone_login_view"));
        // Starting the app again must restore the hash and the last name that were saved for the
        // logged-in user.
        app.start();
        assertEquals(u.optString("hash"), app.activity.user_hash);
        assertEquals("Muster", app.activity.user_lastname);
    }

    @Test
    public void loginFailures() throws IOException {
        login("fan1@fans.example", "falsch123");
        assertEquals(headline("Login fehlgeschlagen"), alert());
        app.run("tap ok_click; type password; tap login_button");
        assertEquals(headline("FEHLENDE EINGABEN"), alert());
        // Neither failure logs anyone in: the hash stays empty and the login form stays open.
        assertEquals("", app.activity.user_hash);
        assertTrue(app.visible("fanzone_login_view"));
        // the e-mail field asks the keyboard for an address
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, AppDriver.first(app.find("email", 1), EditText.class).getInputType());
    }

    void rule(String steps, String headline) throws IOException {
        // Each call adds the given steps to the form, taps the page button, expects the named
        // alert and dismisses it. Fields are fixed one per call, so every check is met in turn.
        app.run(steps + "; tap button");
        assertEquals(headline(headline), alert());
        app.run("tap ok_click");
    }

    @Test
    public void registrationRules() throws IOException {
        app.run("tap register");
        // wait 0 adds nothing, so the empty form fails the first check, the salutation.
        rule("wait 0", "KEINE ANREDE!");
        rule("tap female; type input#1 ab", "KEINE E-MAIL ADRESSE!");
        rule("type input#1 eva@fans.example", "KEIN VORNAME!");
        rule("type input#2 Eva; type input#3 Muster", "KEIN PASSWORT!");
        rule("type input#4 kurz", "PASSWORT ZU KURZ!");
        rule("type input#4 geheim123; type input#5 geheim124", "PASSWORT FEHLER!");
        rule("type input#5 geheim123", "KEIN GEBURTSDATUM!");
        rule("type input#6 01.05.1990", "AGB NICHT AKZEPTIERT!");
        // Once the terms are ticked, a date that cannot be read is caught, which is a different
        // alert from the one for a missing date.
        rule("tap me 3; type input#6 morgen", "UNGÜLTIGES GEBURTSDATUM!");
        // page 1 is complete, but the e-mail belongs to another user
        app.run("type input#1 fan1@fans.example; type input#6 01.05.1990; tap button; tap button");
        assertEquals(headline("Registrierung fehlgeschlagen"), alert());
        assertEquals("", app.activity.user_hash);
    }

    @Test
    public void lostPassword() throws IOException {
        app.run("tap login; tap lost_password");
        assertEquals(headline("E-MAIL EINGEBEN"), alert());
        app.run("tap ok_click; type email fan2@fans.example; tap lost_password");
        assertEquals(headline("PASSWORT ZURÜCKGESETZT"), alert());
        assertTrue(user("fan2@fans.example").optBoolean("passwordResetRequested"));
    }

    @Test
    public void profileUpdateWithPicture() throws IOException {
        // a picture whose left half is red, its right half blue
        File file = File.createTempFile("picture", ".png");
        // 400 by 200 pixels: red from x 0 to 200 and blue beyond.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 200, 200, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands this file to the driver as the picture that is picked later with tap pic1.
        app.run("picture " + file.getPath());
        login("fan1@fans.example", "fan1pass1");
        app.run("tap profile");
        assertEquals("Reto", ((TextView) app.find("input", 2)).getText().toString());
        // the hidden rows (password, terms) are each a view of their own
        ListView list = ((SFL_PlugInTable) app.find("fanzone_register", 1)).table;
        // Collecting the child views in a set: if two rows shared one view, the set would be
        // smaller than the child count.
        Set<View> rows = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        assertEquals(list.getChildCount(), rows.size());
        app.run("type input#3 Ammann-Frei; tap button; tap profile_pic; tap pic1");

        // the crop square shows the picture's middle; moved right it shows the red half
        View image = app.find("taken_picture_image", 1);
        Rect r = new Rect();
        image.getGlobalVisibleRect(r);
        View root = app.activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down, move and up events, 50 ms apart, move right by half the image's visible width.
        // They are sent to the window root so that they reach the image the way a real touch
        // would.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX() + r.width() / 2, r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX() + r.width() / 2, r.centerY(), 0));
        app.run("tap take");
        ImageView shown = AppDriver.first(app.find("profile_image_container", 1), ImageView.class);
        // The profile shows the same drawable that the activity keeps.
        assertSame(app.activity.profileImage, shown.getDrawable());

        app.run("tap button");
        assertEquals(headline("Profil aktualisiert"), alert());
        JSONObject u = user("fan1@fans.example");
        assertEquals("Ammann-Frei", u.optString("lastname"));
        // The password stays as it was after a profile update.
        assertEquals("fan1pass1", u.optString("password"));
        assertEquals(u.optString("image"), app.activity.user_image);
        byte[] jpeg;
        // The stored image URL equals the app's user_image, and the uploaded JPEG is fetched from
        // it.
        try (InputStream in = new URL(u.optString("image")).openStream()) {
            jpeg = in.readAllBytes();
        }
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The upload is 300 pixels wide, and its centre pixel must be red with little blue, so the
        // crop was taken from the red half.
        assertEquals(300, uploaded.getWidth());
        int pixel = uploaded.getPixel(150, 150);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    @Test
    public void logoff() throws IOException {
        login("fan2@fans.example", "fan2pass1");
        app.run("tap logoff");
        assertEquals(headline("ABMELDEN"), alert());
        app.run("tap no_click");
        // Answering no keeps the user logged in.
        assertEquals("fan2hash", app.activity.user_hash);
        app.run("tap logoff; tap yes_click");
        assertEquals(headline("ABGEMELDET"), alert());
        assertEquals("", app.activity.user_hash);
        assertTrue(app.visible("fanzone_not_logged_on_header"));
    }

    @Test
    public void invitations() throws IOException {
        login("fan3@fans.example", "fan3pass1");
        assertFalse(app.visible("fanzone_login_view"));
        // The invitation sheet opens right after login with one name view per invitation:
        // Stammtisch Nordtal first and Bürotipp second.
        assertEquals("Stammtisch Nordtal", app.text("name"));
        assertEquals("Bürotipp", ((TextView) app.find("name", 2)).getText().toString());

        // accepted: the sheet closes, the refreshed user brings it back with the other invitation
        app.run("tap fanzone_einladen_accept");
        // Accepting adds fan3's hash to the first group's members on the server.
        assertTrue(app.server.data.groups.get(0).optJSONArray("members").toString().contains("fan3hash"));
        assertEquals("Bürotipp", app.text("name"));
        app.run("tap fanzone_einladen_dismiss");
        assertFalse(app.visible("fanzone_einladen_ctrl"));
        // Dismissing removes the invitation without joining, so Bürotipp keeps its single member.
        // The refreshed user has one bet pool and no invitations left.
        assertFalse(app.server.data.groups.get(1).optJSONArray("invited").toString().contains("fan3"));
        assertEquals(1, app.server.data.groups.get(1).optJSONArray("members").length());
        assertEquals(1, app.activity.user_object.optJSONArray("betpools").length());
        assertEquals(0, app.activity.user_object.optJSONArray("invitations").length());
        assertEquals("Marco Cavegn", app.text("username"));
    }
}
