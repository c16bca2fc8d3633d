package com.garmetia.sfl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetia.plugins.PlugInProtocoll;
import com.garmetia.plugins.PlugInView;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import leagueserver.LeagueServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app against the stand-in server and drives it as a person would, step by step:
 * tap ID|TEXT [N], touch X Y, drag X1 Y1 X2 Y2, type ID[#N] TEXT, back, restart, wait SECONDS,
 * dump, shot FILE.png, picture FILE, contact NAME EMAIL, push TITLE|TEXT. Used by AppRun and the
 * tests.
 */
public class AppDriver {

    public final LeagueServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** The AsyncTasks from execute until their result is posted to the main looper (see settle). */
    static final AtomicInteger tasks = new AtomicInteger();

    public AppDriver() throws IOException {
        server = LeagueServer.install();
        // Pictures and contacts are static lists, cleared so each driver starts with none.
        Pictures.files.clear();
        // MediaStore's content URIs use the authority "media", so MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(Pictures.class, "media");
        Contacts.entries.clear();
        Contacts.cursors.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The AsyncTasks run on the pool as before, counted in tasks.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            // Counted on the calling thread before the handoff, so settle sees the task even
            // before a pool thread picks it up.
            tasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                // finally keeps the count right when the task throws.
                try { r.run(); } finally { tasks.decrementAndGet(); }
            });
        });
    }

    /** The device's address book (contact NAME EMAIL): one contact with its e-mail address per entry. */
    public static class Contacts extends ContentProvider {
        static final List<String[]> entries = new ArrayList<>();
        /** The cursors handed out, to see that the app closes them. */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                // IDs are 1-based positions, so entry i has _ID i + 1.
                for (int i = 0; i < entries.size(); i++) c.addRow(new Object[]{i + 1, entries.get(i)[0]});
                cursors.add(c);
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE});
            // The contact ID comes from the first selection argument, else from the digits in the
            // selection text, e.g. "contact_id = 2" gives 2.
            int id = Integer.parseInt(args != null ? args[0] : selection.replaceAll("\\D", ""));
            // Any other URI gets an empty e-mail cursor.
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI))
                c.addRow(new Object[]{entries.get(id - 1)[1], ContactsContract.CommonDataKinds.Email.TYPE_HOME});
            cursors.add(c);
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The device's pictures (picture FILE) as MediaStore's images: the query lists them, and
     * getBitmap and getThumbnail read their files (use the shadows in @Config(shadows=...)).
     */
    public static class Pictures extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < row.length; k++)
                    row[k] = projection[k].equals(MediaStore.Images.Media._ID) ? i + 1 : projection[k].equals(MediaStore.Images.Media.DATA) ? files.get(i).getPath() : 0;
                c.addRow(row);
            }
            return c;
        }

        static Bitmap read(long id) {
            try {
                // id is the 1-based _ID from query, so id 1 reads the first file.
                byte[] b = Files.readAllBytes(files.get((int) id - 1).toPath());
                return BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (IOException e) {
                // A file that cannot be read fails the run with IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        @Override public String getType(Uri uri) { return "image/*"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * getBitmap decodes the file for the ID at the end of the URI.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PictureFiles {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) { return Pictures.read(ContentUris.parseId(uri)); }
    }

    @Implements(MediaStore.Images.Thumbnails.class)
    public static class PictureThumbnails {
        @Implementation
        protected static Bitmap getThumbnail(ContentResolver cr, long id, int kind, BitmapFactory.Options options) { return Pictures.read(id); }
    }

    /** Starts (or restarts, keeping the stored settings) MainActivity and waits until it is idle. */
    public AppDriver start() {
        // A restart tears down the old activity first; stored settings outlive it.
        if (controller != null) controller.pause().stop().destroy();
        // A device has an ANDROID_ID (the app sends it as udid); Robolectric's settings have none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // setup() takes the activity through create, start and resume until it is visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // One second lets start-up requests and animations finish before the first step.
        settle(Duration.ofSeconds(1));
        return this;
    }

    /** Runs steps separated by ';' or new lines (a file name reads the steps from that file). */
    public void run(String steps) throws IOException {
        // An existing file name is read as UTF-8 steps; any other text is the steps themselves.
        if (Files.isRegularFile(Paths.get(steps))) steps = new String(Files.readAllBytes(Paths.get(steps)), "UTF-8");
        // Blank steps are skipped, so trailing separators are allowed.
        for (String step : steps.split("[;\n]")) {
            if (!step.trim().isEmpty()) step(step.trim());
        }
    }

    public void step(String step) throws IOException {
        // p keeps the rest of the line whole for text with spaces ("type ID John Smith" gives
        // "John Smith"); n splits on every run of spaces for the numbers.
        String[] p = step.split(" ", 3);
        String[] n = step.split(" +");
        switch (p[0]) {
            case "tap": tap(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 1); break;
            case "touch": finger(dp(n[1]), dp(n[2]), dp(n[1]), dp(n[2])); break;
            case "drag": finger(dp(n[1]), dp(n[2]), dp(n[3]), dp(n[4])); break;
            case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
            case "back": activity.onBackPressed(); break;
            // restart, wait, dump, shot, picture and contact skip the one-second settle below;
            // restart and wait settle on their own.
            case "restart": start(); return;
            // "wait 1.5" moves the clock 1500 ms.
            case "wait": settle(Duration.ofMillis((long) (Double.parseDouble(p[1]) * 1000))); return;
            case "dump": System.out.print(dump() + system()); return;
            case "shot": shot(p[1]); return;
            // Everything after "push" is the message, so the text may hold spaces.
            case "push": push(step.substring(4).trim()); break;
            // Only adds the file; the app sees it at its next MediaStore query.
            case "picture": Pictures.files.add(new File(step.substring(8).trim())); return;
            // The last word is the e-mail; everything between "contact" and it is the name, spaces
            // included.
            case "contact": Contacts.entries.add(new String[]{step.substring(8, step.lastIndexOf(' ')).trim(), step.substring(step.lastIndexOf(' ') + 1)}); return;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(Duration.ofSeconds(1));
    }

    /** A length in dp of the window, in pixels. */
    float dp(String length) {
        // 100 dp at density 2 is 200 pixels.
        return Float.parseFloat(length) * activity.getResources().getDisplayMetrics().density;
    }

    /**
     * A touch down and up at the centre of the Nth visible view with that ID, or where no view has
     * that ID, of the Nth visible text view with that text.
     */
    public void tap(String id, int n) {
        List<View> found = views(id);
        // An ID wins over a text: texts are searched only when no visible view has the ID.
        if (found.isEmpty()) found = labels(id);
        Rect r = new Rect();
        // Window coordinates, as the decor view receives them in finger.
        nth(found, id, n).getGlobalVisibleRect(r);
        finger(r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY());
    }

    /**
     * A finger on the window, in pixels: down at the first point, then (when the second differs)
     * moved there in 10 small moves 16 ms apart, and up at the second point.
     */
    public void finger(float x1, float y1, float x2, float y2) {
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // A tap has no moves, so it is not taken as a drag.
        int moves = x1 == x2 && y1 == y2 ? 0 : 10;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= moves; i++) {
            // 16 ms a move, about one frame, so velocity and scrolling see a steady pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves, 0));
        }
        // A tap is held 50 ms before release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(moves == 0 ? 50 : 16));
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Hands a push message (data "title" and "message") to the app's messaging service, as the push service would. */
    public void push(String titleAndText) {
        String[] t = titleAndText.split("\\|", 2);
        Map<String, String> data = new HashMap<>();
        data.put("title", t[0]);
        if (t.length > 1) data.put("message", t[1]);
        // A new service is created for each push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("league", data, null));
    }

    /** Puts TEXT into the text field with that ID (or the first one inside it), the cursor after it; ID#N the Nth such view. */
    public void type(String id, String text) {
        String[] idn = id.split("#");
        // "ID#2" takes the second visible view with that ID.
        View v = find(idn[0], idn.length > 1 ? Integer.parseInt(idn[1]) : 1);
        EditText edit = v instanceof EditText ? (EditText) v : first(v, EditText.class);
        // Focused first, so focus listeners run before the text changes.
        edit.requestFocus();
        edit.getText().replace(0, edit.length(), text);   // into the field's own text, as keys do (its watchers stay)
        // The cursor ends after the text, as after typing it.
        edit.setSelection(edit.length());
    }

    /** The visible views with that ID, in window order. */
    public List<View> views(String id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, false, found);
        return found;
    }

    /** The visible text views with exactly that text, in window order. */
    public List<View> labels(String text) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, true, found);
        return found;
    }

    /** The texts of the visible text views with that ID, in window order. */
    public List<String> texts(String id) {
        List<String> l = new ArrayList<>();
        // A view with the ID that is not a TextView throws ClassCastException.
        for (View v : views(id)) l.add(((TextView) v).getText().toString());
        return l;
    }

    public View find(String id, int n) {
        return nth(views(id), id, n);
    }

    View nth(List<View> found, String id, int n) {
        // The failure message carries the whole visible tree, to show what was there instead.
        if (found.size() < n) throw new AssertionError("no visible view " + id + (n > 1 ? " #" + n : "") + "\n" + dump());
        return found.get(n - 1);
    }

    public boolean visible(String id) {
        return !views(id).isEmpty();
    }

    /** The text of the first visible view with that ID. */
    public String text(String id) {
        View v = find(id, 1);
        TextView t = v instanceof TextView ? (TextView) v : first(v, TextView.class);
        // null when the view holds no TextView.
        return t == null ? null : t.getText().toString();
    }

    /** The visible views with that ID, or (byText) the visible text views with that text. */
    static void collect(View v, String id, boolean byText, List<View> into) {
        // A hidden view hides its whole subtree, so its children are not searched.
        if (!shown(v)) return;
        // Text views match on their text; otherwise only PlugInProtocoll views have a name to
        // match.
        if (byText ? v instanceof TextView && id.equals(((TextView) v).getText().toString()) : v instanceof PlugInProtocoll && id.equals(((PlugInProtocoll) v).getName())) into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, byText, into);
        }
    }

    static boolean shown(View v) {
        Rect r = new Rect();
        // Visible means shown, not fully transparent and with some part inside the window.
        return v.isShown() && v.getAlpha() > 0 && v.getGlobalVisibleRect(r);
    }

    @SuppressWarnings("unchecked")
    static <T> T first(View v, Class<T> cls) {
        // Depth first; the view itself is checked before its children.
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = first(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The visible views, one a line: depth, class, ID, text. */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        dump(activity.getWindow().getDecorView(), 0, sb);
        return sb.toString();
    }

    static void dump(View v, int depth, StringBuilder sb) {
        if (!shown(v)) return;
        String name = v instanceof PlugInProtocoll ? ((PlugInProtocoll) v).getName() : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        // Only named views or views with text get a line, but the children of any shown view are
        // still listed one depth deeper.
        if (name != null || (text != null && !text.isEmpty())) {
            sb.append(depth).append(' ').append(v.getClass().getSimpleName()).append(' ').append(name == null ? "-" : name);
            if (text != null) sb.append(' ').append(text.replace('\n', ' '));
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }

    /**
     * What the app handed to the system, one a line: the notifications it has posted (title and
     * text), and the activities it asked to start since the last call (action or class, data,
     * text extras; a chooser's intent in brackets).
     */
    public String system() {
        StringBuilder sb = new StringBuilder();
        // Every posted notification is listed on each call, not only new ones.
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            sb.append("notification ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        // getNextStartedActivity takes each intent off the queue, so each start is reported once.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            sb.append("started ").append(describe(i)).append('\n');
        return sb.toString();
    }

    static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(i.getAction() != null ? i.getAction() : i.getComponent() != null ? i.getComponent().getClassName() : "-");
        if (i.getData() != null) sb.append(' ').append(i.getData());
        Bundle b = i.getExtras();
        // Only text, String[] and intent extras are shown; other extras are left out.
        for (String k : b == null ? Set.<String>of() : b.keySet()) {
            Object v = b.get(k);
            // A nested intent, as a chooser carries, is described in brackets.
            if (v instanceof Intent) sb.append(' ').append(k).append("=(").append(describe((Intent) v)).append(')');
            else if (v instanceof CharSequence || v instanceof String[]) sb.append(' ').append(k).append('=').append(v instanceof String[] ? Arrays.toString((String[]) v) : v);
        }
        return sb.toString();
    }

    /** The window drawn into a PNG file (needs native graphics). */
    public void shot(String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window: a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Moves the clock by at least the given time, then runs the main looper until the requests
     * and background tasks have ended and nothing more is due. The tasks are counted from execute
     * on: the pool's own counts miss a task handed to a worker that has not woken yet.
     */
    public void settle(Duration time) {
        // The clock moves first, so posts delayed up to that time run.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        int quiet = 0;
        // Ends after 3 quiet rounds in a row, or after at most 400 rounds of 20 ms, about 8 s of
        // real time.
        for (int i = 0; i < 400 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Read after idle, since running the looper may have started tasks or requests.
            boolean busy = tasks.get() > 0 || server.busy() > 0;
            try {
                // Real time for pool threads and the server to progress; the looper's clock does
                // not move here.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy ? 0 : quiet + 1;
        }
        // Three animation lengths more, so animations started by the results finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlugInView.animSpeed * 3L));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
