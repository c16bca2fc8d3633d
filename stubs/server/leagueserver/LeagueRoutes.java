package leagueserver;

import static leagueserver.DataSet.put;
import static leagueserver.DataSet.wrap;

import org.json.JSONArray;
import org.json.JSONObject;

/** The league endpoints of the stand-in server: news and the current matchday. */
class LeagueRoutes {

    final DataSet data;

    LeagueRoutes(LeagueServer s) {
        data = s.data;
        s.route("newsoverview", this::newsOverview);
        s.route("matchplanbox", this::matchPlanBox);
        s.route("adbanner", this::adBanner);
    }

    /** The news of a league (leaguetype) or of a team (teamxid), newest first as the file lists them. */
    LeagueServer.Reply newsOverview(LeagueServer.Request r) {
        int team = r.pathInt("teamxid", 0), league = r.pathInt("leaguetype", 0);
        JSONArray news = new JSONArray();
        for (JSONObject n : DataSet.list(data.root.optJSONArray("news"))) {
            if (team != 0 ? n.optInt("team") != team : n.optInt("league") != league) continue;
            JSONObject o = new JSONObject();
            for (String k : new String[]{"uid", "title", "date", "image", "link", "feedName", "feedScreenName", "text", "imageurl"})
                if (n.has(k)) put(o, k, n.opt(k));
            put(o, "teamXid", n.optInt("team"));
            put(o, "categories", new JSONArray().put(put(new JSONObject(), "title", n.optBoolean("twitter") ? "Twitter" : "News")));
            news.put(o);
        }
        return LeagueServer.Reply.json(put(new JSONObject(), "news", news));
    }

    /** The matches of the league's current round. */
    LeagueServer.Reply matchPlanBox(LeagueServer.Request r) {
        int league = r.pathInt("leaguetype", 0);
        int round = data.league(league).optInt("currentRound");
        JSONArray matches = new JSONArray();
        for (JSONObject m : data.matches(league)) if (m.optInt("matchday") == round) matches.put(data.matchJson(m));
        return LeagueServer.Reply.json(wrap(matches, "season", "league", "matches"));
    }

    /** The ads, keyed one by one as the feed lists them. */
    LeagueServer.Reply adBanner(LeagueServer.Request r) {
        JSONObject ads = new JSONObject();
        int i = 0;
        for (JSONObject a : DataSet.list(data.root.optJSONArray("ads"))) put(ads, "ad" + (++i), a);
        return LeagueServer.Reply.json(ads);
    }
}
