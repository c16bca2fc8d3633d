// Stand-in data of the league's servers: stubs/data/league.json (leagues, teams and squads,
// coaches, matches with their events, news, videos, banners, ads) plus what the app sends during
// a run (users, bets, groups, device settings). Every reply is computed from these.
// Betting game points: a bet (1 home win, 0 draw, 2 guest win) on a finished match earns 1 point
// when it names the match's outcome, else 0; a league's points are those of its matches, the
// total the sum of both leagues; equal points share a rank (points, ranking, rank, standing).
package leagueserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class DataSet {

    static final String FILE = "stubs/data/league.json";
    static final String[] WEEKDAYS = {"Mo", "Di", "Mi", "Do", "Fr", "Sa", "So"};

    public JSONObject root;
    /**
     * Users by hash (each with its bets: "bets" {match xid: 1 home, 0 draw, 2 guest}), devices by
     * udid, groups ({uid, hash, title, comment, leagueTypes, admin, members: [hash], invited:
     * [e-mail]}): the state a run builds, starting from the file's fans and groups.
     */
    public final Map<String, JSONObject> users = new HashMap<>();
    public final Map<String, JSONObject> devices = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final List<JSONObject> groups = new ArrayList<>();

    static DataSet load() throws IOException {
        DataSet d = new DataSet();
        d.reset();
        return d;
    }

    /** Back to the file's state: its fans and groups, no other users, bets, groups or device settings. */
    public synchronized void reset() {
        try {
            root = new JSONObject(new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("data set " + FILE, e);
        }
        users.clear();
        devices.clear();
        uploads.clear();
        groups.clear();
        for (JSONObject u : list(root.optJSONArray("fans"))) users.put(u.optString("hash"), u);
        groups.addAll(list(root.optJSONArray("groups")));
    }

    public static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static JSONObject find(JSONArray a, String key, long value) {
        for (JSONObject o : list(a)) if (o.optLong(key) == value) return o;
        return null;
    }

    public JSONObject league(int type) { return find(root.optJSONArray("leagues"), "type", type); }

    public JSONObject team(int xid) { return find(root.optJSONArray("teams"), "xid", xid); }

    public JSONObject match(int xid) { return find(root.optJSONArray("matches"), "xid", xid); }

    public JSONObject coach(int xid) { return find(root.optJSONArray("coaches"), "xid", xid); }

    public List<JSONObject> teams(int league) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : list(root.optJSONArray("teams"))) if (t.optInt("league") == league) l.add(t);
        return l;
    }

    public List<JSONObject> matches(int league) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : list(root.optJSONArray("matches"))) if (m.optInt("league") == league) l.add(m);
        l.sort((a, b) -> a.optString("kickoff").compareTo(b.optString("kickoff")));
        return l;
    }

    /** The squad line "number position first last birthday [nationality]" as a player; xid = team*100+number. */
    public List<JSONObject> players(int team) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject t = team(team);
        JSONArray squad = t == null ? null : t.optJSONArray("squad");
        for (int i = 0; squad != null && i < squad.length(); i++) {
            String[] f = squad.optString(i).split(" ");
            JSONObject p = new JSONObject();
            int number = Integer.parseInt(f[0]);
            put(p, "xid", team * 100 + number);
            put(p, "team", team);
            put(p, "number", number);
            put(p, "position", f[1]);
            put(p, "firstName", f[2]);
            put(p, "lastName", f[3]);
            put(p, "birthday", f[4]);
            if (f.length > 5) put(p, "nationality", f[5]);
            l.add(p);
        }
        return l;
    }

    public JSONObject player(int xid) {
        for (JSONObject p : players(xid / 100)) if (p.optInt("xid") == xid) return p;
        return null;
    }

    public boolean started(JSONObject m) { return m.optInt("status") != 0; }

    public boolean live(JSONObject m) { int s = m.optInt("status"); return s > 0 && s < 100; }

    /** Goals of one side ("home" or "guest") up to a minute, from the match's goal events. */
    public int goals(JSONObject m, String side, int upToMinute) {
        int n = 0;
        for (JSONObject e : list(m.optJSONArray("events")))
            if (e.optString("type").equals("goal") && e.optString("team").equals(side) && e.optInt("minute") <= upToMinute) n++;
        return n;
    }

    /** The match object as the app's match lists read it. */
    public JSONObject matchJson(JSONObject m) {
        JSONObject o = new JSONObject();
        LocalDateTime k = LocalDateTime.parse(m.optString("kickoff"));
        put(o, "xid", m.optInt("xid"));
        put(o, "matchday", m.optInt("matchday"));
        put(o, "kickoff", k.toEpochSecond(java.time.ZoneOffset.UTC));
        put(o, "kickoffDate", String.format("%s %02d.%02d.%d", WEEKDAYS[k.getDayOfWeek().getValue() - 1], k.getDayOfMonth(), k.getMonthValue(), k.getYear()));
        put(o, "kickoffTime", String.format("%02d:%02d", k.getHour(), k.getMinute()));
        put(o, "status", m.optInt("status"));
        put(o, "isLive", live(m));
        put(o, "isCanceled", m.optBoolean("isCanceled"));
        put(o, "forfeitType", m.optInt("forfeitType"));
        put(o, "currentMinute", m.optInt("minute"));
        put(o, "currentFormattedMinute", live(m) ? m.optInt("minute") + "'" : "");
        JSONObject teams = new JSONObject();
        for (String side : new String[]{"home", "guest"}) {
            JSONObject t = team(m.optInt(side));
            JSONObject s = new JSONObject();
            put(s, "xid", t.optInt("xid"));
            put(s, "name", t.optString("name"));
            put(s, "shortName", t.optString("shortName"));
            JSONObject g = new JSONObject();
            if (started(m)) {   // a coming match has no score yet
                put(g, "total", goals(m, side, 200));
                put(g, "firstHalf", goals(m, side, 45));
            }
            put(g, "forfeit", m.optInt("forfeitType") > 0 ? score(m, side) : 0);
            put(s, "goals", g);
            put(teams, side, s);
        }
        put(o, "teams", teams);
        return o;
    }

    /** Goals of one side in the result: the goals awarded to it ("forfeit") in a forfeited match, else all it scored. */
    public int score(JSONObject m, String side) {
        return m.optInt("forfeitType") > 0 ? m.optJSONObject("forfeit").optInt(side) : goals(m, side, 200);
    }

    /** A finished match's outcome as bets name it (1 home win, 0 draw, 2 guest win), else -1. */
    public int outcome(JSONObject m) {
        if (m.optInt("status") != 100) return -1;
        int home = score(m, "home"), guest = score(m, "guest");
        return home > guest ? 1 : home < guest ? 2 : 0;
    }

    /** A user's points in a league (-1 = both) up to a matchday: 1 for each bet on the outcome. */
    public int points(JSONObject user, int league, int upToMatchday) {
        JSONObject bets = user.optJSONObject("bets");
        int n = 0;
        for (JSONObject m : list(root.optJSONArray("matches")))
            if ((league < 0 || m.optInt("league") == league) && m.optInt("matchday") <= upToMatchday && outcome(m) >= 0
                    && bets != null && bets.optInt(String.valueOf(m.optInt("xid")), -1) == outcome(m)) n++;
        return n;
    }

    /** The users best first by points up to a matchday, then by name; equal points share a rank. */
    public List<JSONObject> ranking(int league, java.util.Collection<JSONObject> among, int upToMatchday) {
        List<JSONObject> l = new ArrayList<>(among);
        l.sort(java.util.Comparator.comparingInt((JSONObject u) -> -points(u, league, upToMatchday))
                .thenComparing(u -> u.optString("lastname") + " " + u.optString("firstname") + " " + u.optString("hash")));
        return l;
    }

    public int rank(JSONObject user, int league, java.util.Collection<JSONObject> among, int upToMatchday) {
        int p = points(user, league, upToMatchday), rank = 1;
        for (JSONObject u : among) if (points(u, league, upToMatchday) > p) rank++;
        return rank;
    }

    /**
     * A user's place among others: leagueType (none for both), rank, points, trend against the
     * ranking before the last played matchday ("+", "=", "-") and trendDiff, the points won on it.
     */
    public JSONObject standing(JSONObject user, int league, java.util.Collection<JSONObject> among) {
        int last = 0;
        for (JSONObject m : list(root.optJSONArray("matches")))
            if ((league < 0 || m.optInt("league") == league) && outcome(m) >= 0) last = Math.max(last, m.optInt("matchday"));
        int now = rank(user, league, among, last), before = rank(user, league, among, last - 1);
        JSONObject o = new JSONObject();
        if (league >= 0) put(o, "leagueType", league);
        put(o, "rank", now);
        put(o, "points", points(user, league, last));
        put(o, "trend", now < before ? "+" : now == before ? "=" : "-");
        put(o, "trendDiff", points(user, league, last) - points(user, league, last - 1));
        return o;
    }

    public static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(k, e);
        }
    }

    /** {a:{b:{...}}} around a value, as the replies nest ("season", "league", ...). */
    public static JSONObject wrap(Object value, String... keys) {
        Object v = value;
        for (int i = keys.length - 1; i >= 0; i--) v = put(new JSONObject(), keys[i], v);
        return (JSONObject) v;
    }

    /** An uploaded file, or a plain image for any other .png path (one colour per path). */
    public byte[] file(String path) throws IOException {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (!path.endsWith(".png")) return null;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
