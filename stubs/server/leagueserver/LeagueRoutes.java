// Part of the stand-in for the league's servers (see LeagueServer and README): its league endpoints.
package leagueserver;

import static leagueserver.DataSet.put;
import static leagueserver.DataSet.wrap;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The league endpoints of the stand-in server: news, matchdays, table, statistics, videos, ads. */
class LeagueRoutes {

    final DataSet data;

    LeagueRoutes(LeagueServer s) {
        data = s.data;
        s.route("newsoverview", this::newsOverview);
        s.route("matchplanbox", this::matchPlanBox);
        s.route("adbanner", this::adBanner);
        s.route("newsdetail", this::newsDetail);
        s.route("leaguematchplan", this::leagueMatchPlan);
        s.route("teamtable", this::teamTable);
        s.route("factsoftheday", this::factsOfTheDay);
        s.route("playerstatistics", this::playerStatistics);
        s.route("videooverview", this::videoOverview);
    }

    /** The markers of each league's table, by rank from the top and from the bottom. */
    static final String[][][] ZONES = {
            {{"championsLeague", "europeLeague"}, {"relegated", "barrage"}},
            {{"climber", "barrage"}, {"relegated"}}};

    /** The news of a league (leaguetype) or of a team (teamxid), newest first (dates "dd.MM.yyyy"). */
    LeagueServer.Reply newsOverview(LeagueServer.Request r) {
        int team = r.pathInt("teamxid", 0), league = r.pathInt("leaguetype", 0);
        JSONArray news = new JSONArray();
        List<JSONObject> all = DataSet.list(data.root.optJSONArray("news"));
        all.sort((a, b) -> day(b.optString("date")).compareTo(day(a.optString("date"))));
        for (JSONObject n : all) {
            if (team != 0 ? n.optInt("team") != team : n.optInt("league") != league) continue;
            JSONObject o = new JSONObject();
            for (String k : new String[]{"uid", "title", "date", "image", "link", "feedName", "feedScreenName", "text", "imageurl"})
                if (n.has(k)) put(o, k, n.opt(k));
            put(o, "teamXid", n.optInt("team"));
            if (!n.optBoolean("uncategorised"))
                put(o, "categories", new JSONArray().put(put(new JSONObject(), "title", n.optBoolean("twitter") ? "Twitter" : "News")));
            news.put(o);
        }
        return LeagueServer.Reply.json(put(new JSONObject(), "news", news));
    }

    static String day(String date) {
        String[] d = date.split("\\.");
        return d.length == 3 ? d[2] + d[1] + d[0] : date;
    }

    /** The matches of the league's current round. */
    LeagueServer.Reply matchPlanBox(LeagueServer.Request r) {
        int league = r.pathInt("leaguetype", 0);
        int round = data.league(league).optInt("currentRound");
        JSONArray matches = new JSONArray();
        for (JSONObject m : data.matches(league)) if (m.optInt("matchday") == round) matches.put(data.matchJson(m));
        return LeagueServer.Reply.json(wrap(matches, "season", "league", "matches"));
    }

    /** The ads, keyed one by one as the feed lists them; the French feed takes each ad's "fr" picture and link. */
    LeagueServer.Reply adBanner(LeagueServer.Request r) {
        JSONObject ads = new JSONObject();
        int i = 0;
        for (JSONObject a : DataSet.list(data.root.optJSONArray("ads"))) {
            JSONObject lang = r.french ? a.optJSONObject("fr") : null, o = new JSONObject();
            put(o, "type", a.optInt("type"));
            put(o, "location", a.optInt("location"));
            put(o, "image", (lang != null ? lang : a).optString("image"));
            put(o, "link", (lang != null ? lang : a).optString("link"));
            put(ads, "ad" + (++i), o);
        }
        return LeagueServer.Reply.json(ads);
    }

    /** One article: its page (html, a URL the web view loads), permalink, teaser and title. */
    LeagueServer.Reply newsDetail(LeagueServer.Request r) {
        JSONArray list = new JSONArray();
        JSONObject n = DataSet.find(data.root.optJSONArray("news"), "uid", r.pathInt("news", 0));
        if (n != null) {
            String page = "https://www.league.example/" + (r.french ? "fr/" : "") + "news/" + n.optInt("uid") + "/";
            JSONObject o = new JSONObject();
            put(o, "title", n.optString("title"));
            put(o, "teaser", n.optString("text"));
            put(o, "permalink", page);
            put(o, "html", page + "app.html");
            list.put(o);
        }
        return LeagueServer.Reply.json(put(new JSONObject(), "news", list));
    }

    /** Every matchday of the league ("1".."n") with its matches (a round without matches has none), and the current round. */
    LeagueServer.Reply leagueMatchPlan(LeagueServer.Request r) {
        int league = r.pathInt("leaguetype", 0);
        JSONObject days = new JSONObject();
        for (JSONObject m : data.matches(league)) {
            String day = String.valueOf(m.optInt("matchday"));
            if (!days.has(day)) put(days, day, put(new JSONObject(), "matches", new JSONArray()));
            days.optJSONObject(day).optJSONArray("matches").put(data.matchJson(m));
        }
        for (int d = 1; d <= data.league(league).optInt("rounds"); d++) if (!days.has("" + d)) put(days, "" + d, new JSONObject());
        JSONObject l = put(new JSONObject(), "currentRound", data.league(league).optInt("currentRound"));
        return LeagueServer.Reply.json(wrap(put(l, "matchdays", days), "season", "league"));
    }

    /** The overall, home and away tables, computed from the results of the started matches. */
    LeagueServer.Reply teamTable(LeagueServer.Request r) {
        int league = r.pathInt("leaguetype", 0);
        JSONObject tables = new JSONObject();
        for (String side : new String[]{"default", "home", "guest"}) put(tables, side, table(league, side));
        return LeagueServer.Reply.json(wrap(tables, "season", "league", "teamtable"));
    }

    JSONArray table(int league, String side) {
        List<int[]> rows = new ArrayList<>();   // xid, games, goals for, goals against, points
        for (JSONObject t : data.teams(league)) {
            int[] s = {t.optInt("xid"), 0, 0, 0, 0};
            for (JSONObject m : data.matches(league)) {
                for (String own : new String[]{"home", "guest"}) {
                    if (!data.started(m) || m.optInt(own) != s[0] || !(side.equals("default") || side.equals(own))) continue;
                    int f = data.score(m, own), a = data.score(m, own.equals("home") ? "guest" : "home");
                    s[1]++; s[2] += f; s[3] += a; s[4] += f > a ? 3 : f == a ? 1 : 0;
                }
            }
            rows.add(s);
        }
        rows.sort((a, b) -> a[4] != b[4] ? b[4] - a[4] : (a[2] - a[3]) != (b[2] - b[3]) ? (b[2] - b[3]) - (a[2] - a[3]) : b[2] - a[2]);
        String[][] zones = ZONES[league];
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            int[] s = rows.get(i);
            JSONObject st = new JSONObject(), info = new JSONObject();
            String[] values = {"rank", "" + (i + 1), "playedGames", "" + s[1], "goalsShot", "" + s[2], "goalsObtained", "" + s[3],
                    "goalDifference", "" + (s[2] - s[3]), "points", "" + s[4]};
            for (int k = 0; k < values.length; k += 2) put(st, values[k], values[k + 1]);
            if (side.equals("default")) {
                if (i < zones[0].length) put(info, zones[0][i], true);
                if (rows.size() - 1 - i < zones[1].length) put(info, zones[1][rows.size() - 1 - i], true);
                put(info, "separatorAfter", i == zones[0].length - 1 ? 1 : 0);
            }
            JSONObject team = put(new JSONObject(), "xid", s[0]);
            put(team, "name", data.team(s[0]).optString("name"));
            out.put(put(put(put(new JSONObject(), "team", team), "statistics", st), "info", info));
        }
        return out;
    }

    /** Games, goals, spectators and cards of the current round's started matches. */
    LeagueServer.Reply factsOfTheDay(LeagueServer.Request r) {
        int league = r.pathInt("leaguetype", 0), round = data.league(league).optInt("currentRound");
        int games = 0, goals = 0, spectators = 0, yellow = 0, red = 0;
        for (JSONObject m : data.matches(league)) {
            if (m.optInt("matchday") != round || !data.started(m)) continue;
            games++;
            spectators += m.optInt("spectators");
            for (JSONObject e : DataSet.list(m.optJSONArray("events"))) {
                String type = e.optString("type");
                if (type.equals("goal")) goals++;
                if (type.equals("yellow")) yellow++;
                if (type.equals("red")) red++;
            }
        }
        JSONObject st = new JSONObject();
        put(st, "playedGames", games);
        put(st, "goals", goals);
        put(st, "spectators", spectators);
        put(st, "yellowCards", yellow);
        put(st, "redCards", red);
        return LeagueServer.Reply.json(wrap(st, "season", "league", "statistics"));
    }

    /** Top scorers and assists of the league, counted from the goal events of the started matches (a picture for those not in "withoutPicture"). */
    LeagueServer.Reply playerStatistics(LeagueServer.Request r) {
        int league = r.pathInt("leaguetype", 0);
        Map<Integer, Integer> goals = new LinkedHashMap<>(), assists = new LinkedHashMap<>(), games = new LinkedHashMap<>();
        String update = "";
        for (JSONObject m : data.matches(league)) {
            if (!data.started(m)) continue;
            for (String side : new String[]{"home", "guest"}) games.merge(m.optInt(side), 1, Integer::sum);
            LocalDateTime k = LocalDateTime.parse(m.optString("kickoff"));
            update = String.format("%02d.%02d.%d %02d:%02d", k.getDayOfMonth(), k.getMonthValue(), k.getYear(), k.getHour(), k.getMinute());
            for (JSONObject e : DataSet.list(m.optJSONArray("events"))) {
                if (!e.optString("type").equals("goal")) continue;
                goals.merge(e.optInt("player"), 1, Integer::sum);
                if (e.has("assist")) assists.merge(e.optInt("assist"), 1, Integer::sum);
            }
        }
        JSONObject st = put(new JSONObject(), "updateTime", update);
        put(st, "goalscorers", ranking(goals, games, "goals", "goalRate"));
        put(st, "assists", ranking(assists, games, "assists", "assistRate"));
        JSONObject season = put(new JSONObject(), "name", data.league(league).optString("season"));
        return LeagueServer.Reply.json(put(new JSONObject(), "season", put(season, "league", put(new JSONObject(), "statistics", st))));
    }

    JSONArray ranking(Map<Integer, Integer> counts, Map<Integer, Integer> games, String key, String rateKey) {
        List<JSONObject> players = new ArrayList<>();
        for (Map.Entry<Integer, Integer> c : counts.entrySet()) {
            JSONObject p = data.player(c.getKey());
            if (p == null) continue;
            JSONObject o = new JSONObject();
            for (String k : new String[]{"xid", "firstName", "lastName"}) put(o, k, p.opt(k));
            put(o, "nickname", "");
            JSONArray none = data.root.optJSONArray("withoutPicture");
            boolean picture = true;
            for (int i = 0; i < none.length(); i++) picture &= none.optInt(i) != c.getKey();
            if (picture) put(o, "profilePicture", "https://media.league.example/img/player" + c.getKey() + ".png");
            JSONObject st = put(new JSONObject(), key, c.getValue());
            put(st, rateKey, Math.round(100.0 * c.getValue() / games.getOrDefault(p.optInt("team"), 1)) / 100.0);
            put(o, "statistics", st);
            JSONObject team = put(new JSONObject(), "xid", p.optInt("team"));
            put(o, "teams", new JSONArray().put(put(team, "name", data.team(p.optInt("team")).optString("name"))));
            players.add(o);
        }
        players.sort((a, b) -> a.optJSONObject("statistics").optInt(key) != b.optJSONObject("statistics").optInt(key)
                ? b.optJSONObject("statistics").optInt(key) - a.optJSONObject("statistics").optInt(key)
                : a.optString("lastName").compareTo(b.optString("lastName")));
        return new JSONArray(players);
    }

    /** The videos of a league (leaguetype) or of a team (teamxid), as the file lists them. */
    LeagueServer.Reply videoOverview(LeagueServer.Request r) {
        int team = r.pathInt("teamxid", 0), league = r.pathInt("leaguetype", 0);
        JSONArray videos = new JSONArray();
        for (JSONObject v : DataSet.list(data.root.optJSONArray("videos"))) {
            if (team != 0 ? v.optInt("team") != team : v.optInt("league") != league) continue;
            JSONObject o = new JSONObject();
            for (String k : new String[]{"image", "date", "title", "videoLink"}) put(o, k, v.opt(k));
            videos.put(o);
        }
        return LeagueServer.Reply.json(put(new JSONObject(), "videos", videos));
    }
}
