// Part of the stand-in for the league's servers (see LeagueServer and README): its match endpoints.
package leagueserver;

import static leagueserver.DataSet.put;
import static leagueserver.DataSet.wrap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The match endpoints of the stand-in server: one match with its line-ups, events and statistics. */
class MatchRoutes {

    final DataSet data;

    MatchRoutes(LeagueServer s) {
        data = s.data;
        s.route("matchdetail", this::matchDetail);
    }

    /** A match of this season or a former meeting (matchxid), as the overview, line-up and statistics pages read it. */
    LeagueServer.Reply matchDetail(LeagueServer.Request r) {
        int xid = r.pathInt("matchxid", 0);
        JSONObject m = data.match(xid);
        if (m == null) m = DataSet.find(data.root.optJSONArray("formerMatches"), "xid", xid);
        if (m == null) return LeagueServer.Reply.notFound();
        JSONObject sheets = data.root.optJSONObject("matchSheets");
        JSONObject sheet = sheets != null && sheets.has("" + xid) ? sheets.optJSONObject("" + xid) : new JSONObject();
        JSONObject o = data.matchJson(m), home = data.team(m.optInt("home")), guest = data.team(m.optInt("guest"));
        String referee = m.optString("referee");
        int space = referee.indexOf(' ');
        put(o, "arena", put(new JSONObject(), "name", home.optJSONObject("arena").optString("name")));
        put(o, "spectatorCount", m.optInt("spectators"));
        put(o, "referees", new JSONArray().put(put(put(put(new JSONObject(), "type", 1),
                "firstName", referee.substring(0, Math.max(space, 0))), "lastName", referee.substring(space + 1))));
        JSONArray latest = latestMatches(m);
        put(o, "latestMatches", latest);
        put(o, "previewReportFormatted", "<p>" + m.optString("preview", home.optString("name") + " – " + guest.optString("name")) + "</p>"
                + (latest.length() == 0 ? "" : "<p>Letzte Begegnung am " + latest.optJSONObject(0).optString("kickoffDate") + ": " + score(latest.optJSONObject(0)) + "</p>"));
        put(o, "additionalInfosFormatted", "<p>Die Aufstellungen folgen kurz vor dem Anpfiff am " + o.optString("kickoffDate") + " um " + o.optString("kickoffTime")
                + " im " + o.optJSONObject("arena").optString("name") + " (" + home.optJSONObject("arena").optInt("capacity") + " Plätze).</p><p>Trainer: "
                + coachName(home) + " (" + home.optString("name") + "), " + coachName(guest) + " (" + guest.optString("name") + ")</p>");
        put(o, "events", events(m));
        if (data.started(m)) put(o, "statistics", put(put(new JSONObject(), "home", statistics(m, sheet, "home")), "guest", statistics(m, sheet, "guest")));
        for (String side : new String[]{"home", "guest"}) lineup(o.optJSONObject("teams").optJSONObject(side), m, sheet, side);
        return LeagueServer.Reply.json(wrap(o, "season", "league", "match"));
    }

    /** Started matches between the same two teams before this one, newest first (at most five). */
    JSONArray latestMatches(JSONObject m) {
        List<JSONObject> l = new ArrayList<>();
        for (String key : new String[]{"matches", "formerMatches"})
            for (JSONObject x : DataSet.list(data.root.optJSONArray(key)))
                if (data.started(x) && x.optString("kickoff").compareTo(m.optString("kickoff")) < 0
                        && (x.optInt("home") == m.optInt("home") && x.optInt("guest") == m.optInt("guest")
                            || x.optInt("home") == m.optInt("guest") && x.optInt("guest") == m.optInt("home"))) l.add(x);
        l.sort((a, b) -> b.optString("kickoff").compareTo(a.optString("kickoff")));
        JSONArray a = new JSONArray();
        for (int i = 0; i < l.size() && i < 5; i++) a.put(data.matchJson(l.get(i)));
        return a;
    }

    static String score(JSONObject match) {
        JSONObject t = match.optJSONObject("teams");
        return t.optJSONObject("home").optString("name") + " – " + t.optJSONObject("guest").optString("name") + " "
                + t.optJSONObject("home").optJSONObject("goals").optInt("total") + ":" + t.optJSONObject("guest").optJSONObject("goals").optInt("total");
    }

    String coachName(JSONObject team) {
        for (JSONObject c : DataSet.list(data.root.optJSONArray("coaches")))
            if (c.optInt("team") == team.optInt("xid")) return c.optString("firstName") + " " + c.optString("lastName");
        return "-";
    }

    static String name(JSONObject p) {
        return p == null ? "" : p.optString("firstName") + " " + p.optString("lastName");
    }

    static JSONObject person(JSONObject p) {
        JSONObject o = new JSONObject();
        put(o, "firstName", p.optString("firstName"));
        put(o, "lastName", p.optString("lastName"));
        return o;
    }

    /** The app's event type for the data set's ("yellow" and "red" are cards). */
    static String type(String t) {
        return t.equals("yellow") ? "yellowCard" : t.equals("red") ? "redCard" : t;
    }

    /**
     * The match's events in time order with the period whistles the status has reached; the timeline
     * shows them all but the ticker-only line on referee and spectators.
     */
    JSONArray events(JSONObject m) {
        List<JSONObject> l = new ArrayList<>();
        int minute = m.optInt("minute"), status = m.optInt("status");
        if (!data.started(m)) return new JSONArray();
        l.add(event(-2, 1, 0, "info", null, "Schiedsrichter: " + m.optString("referee") + ". Zuschauer: " + m.optInt("spectators") + ".", false));
        l.add(event(-1, 1, 0, "event", null, "Anpfiff", true));
        if (minute >= 45) l.add(event(45.5, 1, 2700, "event", null, "Halbzeit: " + data.goals(m, "home", 45) + ":" + data.goals(m, "guest", 45), true));
        if (status >= 2) l.add(event(45.6, 2, 2700, "event", null, "Anpfiff zur zweiten Halbzeit", true));
        if (!data.live(m)) l.add(event(1000, 2, 5400, "event", null, "Abpfiff: " + data.goals(m, "home", 200) + ":" + data.goals(m, "guest", 200), true));
        for (JSONObject e : DataSet.list(m.optJSONArray("events"))) {
            String side = e.optString("team"), team = data.team(m.optInt(side)).optString("name");
            JSONObject p = data.player(e.optInt("player")), other = data.player(e.optInt(e.has("out") ? "out" : "assist"));
            int at = e.optInt("minute");
            String text;
            if (e.optString("type").equals("goal"))
                text = "Tor für " + team + "! " + name(p) + " trifft zum " + data.goals(m, "home", at) + ":" + data.goals(m, "guest", at) + "." + (other == null ? "" : " Vorlage: " + name(other) + ".");
            else if (e.optString("type").equals("substitution"))
                text = "Wechsel bei " + team + ": " + name(p) + " kommt für " + name(other) + ".";
            else
                text = (e.optString("type").equals("red") ? "Rote" : "Gelbe") + " Karte für " + name(p) + " (" + team + ").";
            JSONObject o = event(at, at <= 45 ? 1 : 2, at * 60, type(e.optString("type")), side, text, true);
            JSONArray players = new JSONArray();
            // a substitution names the player going off first, then the one coming on
            if (e.has("out")) players.put(person(other));
            players.put(person(p));
            if (e.has("assist") && other != null) players.put(person(other));
            put(o, "affectedPlayers", players);
            if (e.has("video")) put(o, "video", e.optJSONObject("video"));
            l.add(o);
        }
        l.sort((a, b) -> Double.compare(a.optDouble("sort"), b.optDouble("sort")));
        JSONArray a = new JSONArray();
        for (JSONObject o : l) {
            o.remove("sort");
            a.put(o);
        }
        return a;
    }

    static JSONObject event(double sort, int period, int time, String type, String side, String text, boolean timeline) {
        JSONObject o = new JSONObject();
        put(o, "sort", sort);
        put(o, "timeline", timeline);
        put(o, "type", type);
        put(o, "formattedMinute", (time == 2700 && period == 2 ? 46 : Math.max(time / 60, 0)) + "'");
        put(o, "text", text);
        put(o, "period", period);
        put(o, "time", time);
        if (side != null) put(o, "teamType", side);
        return o;
    }

    int count(JSONObject m, String side, String type) {
        int n = 0;
        for (JSONObject e : DataSet.list(m.optJSONArray("events")))
            if (e.optString("team").equals(side) && e.optString("type").equals(type)) n++;
        return n;
    }

    /** One side's statistics: goals and cards from the events, shots from the match sheet. */
    JSONObject statistics(JSONObject m, JSONObject sheet, String side) {
        JSONObject o = new JSONObject(), s = sheet.optJSONObject(side);
        int goals = data.goals(m, side, 200);
        put(o, "goals", value(goals));
        put(o, "yellowCards", value(count(m, side, "yellow")));
        put(o, "redCards", value(count(m, side, "red")));
        put(o, "substitutions", value(count(m, side, "substitution")));
        if (s == null) return o;
        int held = s.optInt("heldShots"), frame = s.optInt("shotsOnGoalFrame"), missed = s.optInt("missedShots"), blocked = s.optInt("blockedShots");
        put(o, "shots", value(goals + held + frame + missed + blocked));
        put(put(o, "shotsOnGoal", value(goals + held)).optJSONObject("shotsOnGoal"), "children",
                put(put(new JSONObject(), "shotsInGoal", value(goals)), "heldShots", value(held)));
        put(put(o, "failedShots", value(frame + missed + blocked)).optJSONObject("failedShots"), "children",
                put(put(put(new JSONObject(), "shotsOnGoalFrame", value(frame)), "missedShots", value(missed)), "blockedShots", value(blocked)));
        put(o, "possession", value(side.equals("home") ? sheet.optInt("possession") : 100 - sheet.optInt("possession")));
        for (String k : new String[]{"corners", "offsides", "freekicks", "penaltykicks"}) put(o, k, value(s.optInt(k)));
        return o;
    }

    static JSONObject value(int v) {
        return put(new JSONObject(), "value", v);
    }

    /**
     * Adds formation and line-up to a match team: the starters are the first players of each position
     * the formation's setup asks for (absent ones left out), the rest sit on the bench.
     */
    void lineup(JSONObject team, JSONObject m, JSONObject sheet, String side) {
        int xid = team.optInt("xid");
        String setup = data.team(xid).optString("formation");
        String[] positions = {"Goalkeeper", "Defender", "Midfielder", "Striker"};
        String[] counts = ("1-" + setup).split("-");
        int captain = sheet.optJSONObject("captains") == null ? 0 : sheet.optJSONObject("captains").optInt(side);
        JSONArray rows = new JSONArray(), active = new JSONArray(), passive = new JSONArray(), injured = new JSONArray(), coaches = new JSONArray();
        List<JSONObject> squad = data.players(xid), starters = new ArrayList<>();
        for (int row = 0; row < positions.length; row++) {
            List<JSONObject> line = new ArrayList<>();
            for (JSONObject p : squad)
                if (p.optString("position").equals(positions[row]) && line.size() < Integer.parseInt(counts[row]) && absence(sheet, side, p) == null) line.add(p);
            JSONArray columns = new JSONArray();
            for (int i = 0; i < line.size(); i++) {
                JSONObject p = line.get(i), c = new JSONObject();
                put(c, "xid", p.optInt("xid"));
                put(c, "xPosition", 100 * (i + 1) / (line.size() + 1));
                put(c, "yOffset", 0.0);
                put(c, "isCaptain", p.optInt("number") == captain);
                put(c, "shirtNr", p.optInt("number"));
                put(c, "lastName", p.optString("lastName"));
                columns.put(c);
            }
            rows.put(columns);
            starters.addAll(line);
        }
        for (JSONObject p : squad) {
            JSONObject lp = person(p);
            put(lp, "shirtNr", p.optInt("number"));
            put(lp, "isGoalkeeper", p.optString("position").equals("Goalkeeper"));
            put(lp, "isCaptain", starters.contains(p) && p.optInt("number") == captain);
            JSONArray icons = new JSONArray();
            for (JSONObject e : DataSet.list(m.optJSONArray("events")))
                if (e.optInt("player") == p.optInt("xid") || e.optInt("out") == p.optInt("xid")) icons.put(type(e.optString("type")));
            put(lp, "icons", icons);
            String injury = absence(sheet, side, p);
            if (injury != null) put(lp, "injuryType", injury);
            (injury != null ? injured : starters.contains(p) ? active : passive).put(lp);
        }
        for (JSONObject c : DataSet.list(data.root.optJSONArray("coaches"))) if (c.optInt("team") == xid) coaches.put(person(c));
        put(team, "formation", put(put(new JSONObject(), "setup", setup), "rows", rows));
        JSONObject players = put(put(new JSONObject(), "active", active), "passive", passive);
        if (injured.length() > 0) put(players, "injured", injured);
        put(team, "lineup", put(put(new JSONObject(), "players", players), "coaches", coaches));
    }

    /** Why a player is missing from this match, or null. */
    static String absence(JSONObject sheet, String side, JSONObject p) {
        for (JSONObject a : DataSet.list(sheet.optJSONArray("absent")))
            if (a.optString("team").equals(side) && a.optInt("number") == p.optInt("number")) return a.optString("injury");
        return null;
    }
}
