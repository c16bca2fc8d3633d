package leagueserver;

import static leagueserver.DataSet.put;
import static leagueserver.DataSet.wrap;

import org.json.JSONArray;
import org.json.JSONObject;

/** The club endpoints of the stand-in server: the teams of both leagues. */
class ClubRoutes {

    final DataSet data;

    ClubRoutes(LeagueServer s) {
        data = s.data;
        s.route("teamrow", this::teamRow);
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
}
