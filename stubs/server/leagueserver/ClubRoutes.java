// Part of the stand-in for the league's servers (see LeagueServer and README): its club endpoints.
package leagueserver;

import static leagueserver.DataSet.put;
import static leagueserver.DataSet.wrap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** The club endpoints of the stand-in server: the teams of both leagues, a club's squad, its players and coaches. */
class ClubRoutes {

    static final List<String> POSITIONS = List.of("Goalkeeper", "Defender", "Midfielder", "Striker");

    final DataSet data;

    ClubRoutes(LeagueServer s) {
        data = s.data;
        s.route("teamrow", this::teamRow);
        s.route("teamdetail", this::teamDetail);
        s.route("playerdetail", this::playerDetail);
        s.route("coachdetail", this::coachDetail);
    }

    /** Both leagues with their teams, as the favourite-team carousel reads them. */
    LeagueServer.Reply teamRow(LeagueServer.Request r) {
        JSONArray leagues = new JSONArray();
        for (int type = 0; type < 2; type++) {
            JSONArray teams = new JSONArray();
            for (JSONObject t : data.teams(type)) {
                JSONObject o = new JSONObject();
                put(o, "xid", t.optInt("xid"));
                put(o, "name", t.optString("name"));
                put(o, "shortname", t.optString("shortName"));
                teams.put(o);
            }
            leagues.put(put(put(new JSONObject(), "xid", data.league(type).optInt("xid")), "teams", teams));
        }
        return LeagueServer.Reply.json(wrap(leagues, "season", "leagues"));
    }

    /**
     * appuser with teamXid (the carousel's "Übernehmen" and "entfernen"): stores the device's
     * favourite team, 0 for none. Called by the appuser dispatcher in FanzoneRoutes.
     */
    static LeagueServer.Reply favouriteTeam(DataSet data, LeagueServer.Request r) {
        int team = Integer.parseInt(r.api("teamXid"));
        if (team != 0 && data.team(team) == null) return LeagueServer.Reply.json(put(new JSONObject(), "status", "error"));
        synchronized (data) {
            JSONObject device = data.devices.computeIfAbsent(r.api("udid"), k -> new JSONObject());
            for (String k : new String[]{"udid", "notificationUdid", "language", "deviceType"})
                if (r.api(k) != null) put(device, k, r.api(k));
            put(device, "teamXid", team);
            return LeagueServer.Reply.json(put(put(new JSONObject(), "status", "success"), "device", device));
        }
    }

    /** A club: its organisation, arena, players grouped by position, and coaches. */
    LeagueServer.Reply teamDetail(LeagueServer.Request r) {
        JSONObject t = data.team(r.pathInt("teamxid", 0));
        if (t == null) return LeagueServer.Reply.notFound();
        List<JSONObject> squad = data.players(t.optInt("xid"));
        squad.sort((a, b) -> position(a) != position(b) ? position(a) - position(b) : a.optInt("number") - b.optInt("number"));
        JSONArray players = new JSONArray(), coaches = new JSONArray();
        for (JSONObject p : squad) players.put(person(p));
        for (JSONObject c : DataSet.list(data.root.optJSONArray("coaches")))
            if (c.optInt("team") == t.optInt("xid")) coaches.put(person(c));
        String[] address = t.optString("address").split(", ", 2), place = address[1].split(" ", 2);
        JSONObject org = new JSONObject();
        put(org, "name", t.optString("name"));
        put(org, "teamFoundation", t.optString("founded"));
        put(org, "foundation", t.optString("foundedAg"));
        put(org, "address", address[0]);
        put(org, "zip", place[0]);
        put(org, "city", place[1]);
        for (String k : new String[]{"phone", "email", "website", "ticketing", "merchandising"}) put(org, k, t.optString(k));
        JSONObject team = club(t);
        put(team, "players", put(new JSONObject(), "active", players));
        put(team, "coaches", put(new JSONObject(), "active", coaches));
        put(team, "arena", t.optJSONObject("arena"));
        put(team, "organisation", org);
        return LeagueServer.Reply.json(wrap(team, "season", "league", "team"));
    }

    /** A player with his club, body data, career and the season figures of his club's matches. */
    LeagueServer.Reply playerDetail(LeagueServer.Request r) {
        JSONObject p = data.player(r.pathInt("playerxid", 0));
        if (p == null) return LeagueServer.Reply.notFound();
        JSONObject t = data.team(p.optInt("team"));
        String[] info = t.optJSONArray("squadInfo").optString(p.optInt("number") - 1).split(" ");
        JSONObject o = detail(person(p), t, info[2]);
        put(o, "height", Integer.parseInt(info[0]));
        put(o, "weight", Integer.parseInt(info[1]));
        put(o, "statistics", statistics(p));
        return LeagueServer.Reply.json(wrap(put(club(t), "player", o), "season", "league", "team"));
    }

    /** A coach with his club and career. */
    LeagueServer.Reply coachDetail(LeagueServer.Request r) {
        JSONObject c = data.coach(r.pathInt("coachxid", 0));
        if (c == null) return LeagueServer.Reply.notFound();
        JSONObject t = data.team(c.optInt("team"));
        return LeagueServer.Reply.json(wrap(put(club(t), "coach", detail(person(c), t, c.optString("since"))), "season", "league", "team"));
    }

    static int position(JSONObject p) { return POSITIONS.indexOf(p.optString("position")) + 1; }

    static String date(String iso) { String[] d = iso.split("-"); return d[2] + "." + d[1] + "." + d[0]; }

    static JSONObject club(JSONObject t) { return put(put(new JSONObject(), "xid", t.optInt("xid")), "name", t.optString("name")); }

    /** A squad row: a player (with number and position) or a coach. */
    static JSONObject person(JSONObject p) {
        JSONObject o = new JSONObject();
        put(o, "xid", p.optInt("xid"));
        if (p.has("number")) put(put(o, "shirtNr", p.optInt("number")), "position", position(p));
        put(o, "firstName", p.optString("firstName"));
        put(o, "lastName", p.optString("lastName"));
        put(o, "dateOfBirth", date(p.optString("birthday")));
        if (p.has("nationality")) put(o, "nationality", put(new JSONObject(), "code", p.optString("nationality")));
        return o;
    }

    /** The detail page's part: since when at the club, picture and the career (this season's club, then the data's "careers" of that xid). */
    JSONObject detail(JSONObject o, JSONObject t, String since) {
        JSONObject league = data.league(t.optInt("league"));
        JSONObject season = new JSONObject();
        put(season, "season", league.optString("season"));
        put(season, "league", league.optString("name"));
        put(season, "team", t.optString("name"));
        put(season, "country", put(new JSONObject(), "code", league.optString("country")));
        put(o, "joinDate", date(since));
        put(o, "profilePicture", "https://media.league.example/img/person" + o.optInt("xid") + ".png");
        JSONArray history = new JSONArray().put(season);
        for (JSONObject h : DataSet.list(data.root.optJSONObject("careers").optJSONArray(String.valueOf(o.optInt("xid"))))) history.put(h);
        return put(o, "history", history);
    }

    /**
     * A player's figures from his club's started matches: the squad numbers 1-11 start (the
     * data's 4-4-2), the others come in by a substitution event; goals, assists and cards are
     * the events naming him, the minutes run to his substitution or the match's minute.
     */
    JSONObject statistics(JSONObject p) {
        int xid = p.optInt("xid"), team = p.optInt("team");
        int games = 0, minutes = 0, goals = 0, assists = 0, in = 0, out = 0, yellow = 0, red = 0;
        for (JSONObject m : DataSet.list(data.root.optJSONArray("matches"))) {
            if (!data.started(m) || (m.optInt("home") != team && m.optInt("guest") != team)) continue;
            int from = p.optInt("number") <= 11 ? 0 : -1, to = m.optInt("minute");
            for (JSONObject e : DataSet.list(m.optJSONArray("events"))) {
                String type = e.optString("type");
                if (type.equals("substitution") && e.optInt("player") == xid) { from = e.optInt("minute"); in++; }
                if (type.equals("substitution") && e.optInt("out") == xid) { to = e.optInt("minute"); out++; }
                if (type.equals("goal") && e.optInt("player") == xid) goals++;
                if (type.equals("goal") && e.optInt("assist") == xid) assists++;
                if (type.equals("yellow") && e.optInt("player") == xid) yellow++;
                if (type.equals("red") && e.optInt("player") == xid) red++;
            }
            if (from < 0) continue;
            games++;
            minutes += to - from;
        }
        JSONObject s = new JSONObject();
        put(s, "matchesPlayed", games);
        put(s, "minutesPlayed", minutes);
        put(s, "goals", goals);
        put(s, "assists", assists);
        put(s, "substitutings", in);
        put(s, "substitutions", out);
        put(s, "yellowCards", yellow);
        put(s, "redCards", red);
        return s;
    }
}
