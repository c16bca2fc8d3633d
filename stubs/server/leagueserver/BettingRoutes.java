// Part of the stand-in for the league's servers (see LeagueServer and README): its betting endpoints.
package leagueserver;

import static leagueserver.DataSet.put;
import static leagueserver.FanzoneRoutes.error;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * The betting endpoints of the stand-in server: a user's bets (AllBets, Bet), the rankings
 * (Ranking, whose view=bestPlayers FanzoneRoutes answers), the groups (Betpool: create, add
 * e-mails, edit; FanzoneRoutes passes on the calls that are no invitation answers) and leaving a
 * group (Remove). Points and ranks follow the rule at the top of DataSet.
 */
class BettingRoutes {

    final DataSet data;

    BettingRoutes(LeagueServer s) {
        data = s.data;
        s.route("AllBets", this::allBets);
        s.route("Bet", this::bet);
        s.route("Remove", this::remove);
    }

    static LeagueServer.Reply success() {
        return LeagueServer.Reply.json(put(new JSONObject(), "status", "success"));
    }

    static int number(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    static JSONObject bet(int match, int prediction) {
        return put(put(new JSONObject(), "match", put(new JSONObject(), "xid", match)), "prediction", prediction);
    }

    /** The user's bets on the matches of a league (leagueType). */
    LeagueServer.Reply allBets(LeagueServer.Request r) {
        synchronized (data) {
            JSONObject u = data.users.get(r.api("appuserHash"));
            if (u == null) return error("unknown user");
            JSONObject bets = u.optJSONObject("bets");
            JSONArray out = new JSONArray();
            for (JSONObject m : data.matches(number(String.valueOf(r.api("leagueType"))))) {
                String xid = String.valueOf(m.optInt("xid"));
                if (bets != null && bets.has(xid)) out.put(bet(m.optInt("xid"), bets.optInt(xid)));
            }
            return LeagueServer.Reply.json(out);
        }
    }

    /** A bet (prediction 1 home, 0 draw, 2 guest) is taken only while its match has not started. */
    LeagueServer.Reply bet(LeagueServer.Request r) {
        synchronized (data) {
            JSONObject u = data.users.get(r.api("appuserHash")), m = data.match(number(String.valueOf(r.api("matchXid"))));
            int prediction = number(String.valueOf(r.api("prediction")));
            if (u == null || m == null || prediction < 0 || prediction > 2) return error("unknown user, match or prediction");
            if (data.started(m)) return error("the match has started");
            if (!u.has("bets")) put(u, "bets", new JSONObject());
            put(u.optJSONObject("bets"), String.valueOf(m.optInt("xid")), prediction);
            return LeagueServer.Reply.json(put(bet(m.optInt("xid"), prediction), "status", "success"));
        }
    }

    /**
     * The ranking of all users, or of a group's members (betpool = uid), in a league (leagueType)
     * or in both: the top ten, then, for a caller further down, a rank -1 row for the gap and the
     * caller between the players just before and after.
     */
    LeagueServer.Reply ranking(LeagueServer.Request r) {
        synchronized (data) {
            int league = r.api("leagueType") == null ? -1 : number(r.api("leagueType"));
            Collection<JSONObject> among = data.users.values();
            if (r.api("betpool") != null) {
                JSONObject g = group("uid", r.api("betpool"));
                if (g == null) return error("unknown group");
                among = members(g);
            }
            List<JSONObject> ranked = data.ranking(league, among, Integer.MAX_VALUE);
            int me = ranked.indexOf(data.users.get(r.api("appuserHash")));
            JSONArray out = new JSONArray();
            for (int i = 0; i < ranked.size(); i++) {
                if (i >= 10 && (me < 0 || Math.abs(i - me) > 1)) continue;
                if (i > 10 && out.length() == 10) out.put(put(new JSONObject(), "rank", -1));
                JSONObject s = data.standing(ranked.get(i), league, among), o = new JSONObject();
                for (String k : new String[]{"rank", "points", "trend"}) put(o, k, s.opt(k));
                out.put(put(o, "appuser", FanzoneRoutes.appuser(ranked.get(i))));
            }
            return LeagueServer.Reply.json(out);
        }
    }

    JSONObject group(String key, String value) {
        for (JSONObject g : data.groups) if (g.optString(key).equals(value)) return g;
        return null;
    }

    List<JSONObject> members(JSONObject g) {
        List<JSONObject> members = new ArrayList<>();
        for (int i = 0; i < g.optJSONArray("members").length(); i++) {
            JSONObject m = data.users.get(g.optJSONArray("members").optString(i));
            if (m != null) members.add(m);
        }
        return members;
    }

    /** A group as its member sees it: isAdmin and the member's rankings in it (both leagues first, if it has both). */
    JSONObject groupJson(JSONObject g, JSONObject u) {
        JSONObject b = new JSONObject();
        for (String k : new String[]{"uid", "hash", "title", "comment", "leagueTypes"}) put(b, k, g.opt(k));
        put(b, "isAdmin", u.optString("hash").equals(g.optString("admin")));
        JSONArray ranks = new JSONArray(), types = g.optJSONArray("leagueTypes");
        if (types.length() > 1) ranks.put(data.standing(u, -1, members(g)));
        for (int i = 0; i < types.length(); i++) ranks.put(data.standing(u, types.optInt(i), members(g)));
        return put(b, "rankings", ranks);
    }

    static String decoded(LeagueServer.Request r, String name) {
        String v = r.api(name);
        return v == null ? "" : URLDecoder.decode(v, StandardCharsets.UTF_8).trim();
    }

    /**
     * Betpool calls other than invitation answers, by the caller (appuserHash): addemails=1 invites
     * the e-mails to a group of the caller (betpoolHash); betpoolHash alone is the admin's edit of
     * title, leagueType ("0", "1" or "0,1") and comment, answered with the group; else a new group
     * of the caller with title, leagueType, comment and the e-mails, if any. Form values come
     * URL-encoded, the e-mails comma-separated; the invitation mails (subject, message) are noted
     * on the group, the invited users find the invitation in their user object.
     */
    LeagueServer.Reply betpool(LeagueServer.Request r) {
        synchronized (data) {
            JSONObject u = data.users.get(r.api("appuserHash"));
            JSONObject g = r.api("betpoolHash") == null ? null : group("hash", r.api("betpoolHash"));
            List<String> emails = new ArrayList<>();
            for (String e : decoded(r, "emails").split(",")) if (!e.trim().isEmpty()) emails.add(e.trim());
            for (String e : emails) if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("not an e-mail: " + e);
            if (u == null || r.api("betpoolHash") != null && (g == null || !members(g).contains(u))) return error("unknown user or group");
            if ("1".equals(r.api("addemails"))) {
                if (emails.isEmpty()) return error("no e-mails");
                invite(g, emails, r);
                return success();
            }
            String title = decoded(r, "title"), types = String.valueOf(r.api("leagueType"));
            if (title.isEmpty() || !types.matches("0|1|0,1")) return error("title or league missing");
            if (g != null && !u.optString("hash").equals(g.optString("admin"))) return error("not the group's admin");
            if (g == null) {
                int uid = 0;
                for (JSONObject x : data.groups) uid = Math.max(uid, x.optInt("uid"));
                g = put(put(new JSONObject(), "uid", uid + 1), "hash", UUID.randomUUID().toString().replace("-", ""));
                put(put(g, "admin", u.optString("hash")), "members", new JSONArray().put(u.optString("hash")));
                put(g, "invited", new JSONArray());
                data.groups.add(g);
                if (!emails.isEmpty()) invite(g, emails, r);
            }
            put(put(g, "title", title), "leagueTypes", new JSONArray(Arrays.asList(types.split(","))));
            put(g, "comment", decoded(r, "comment").isEmpty() ? null : decoded(r, "comment"));
            return LeagueServer.Reply.json(put(groupJson(g, u), "status", "success"));
        }
    }

    /** Invites the e-mails of no member and not yet invited, and notes the mail sent to them. */
    void invite(JSONObject g, List<String> emails, LeagueServer.Request r) {
        JSONArray invited = g.optJSONArray("invited"), to = new JSONArray();
        for (String e : emails) {
            boolean known = FanzoneRoutes.invited(g, put(new JSONObject(), "email", e)) >= 0;
            for (JSONObject m : members(g)) known |= m.optString("email").equalsIgnoreCase(e);
            if (!known) invited.put(e);
            to.put(e);
        }
        if (!g.has("mails")) put(g, "mails", new JSONArray());
        g.optJSONArray("mails").put(put(put(put(new JSONObject(), "to", to), "subject", decoded(r, "subject")), "message", decoded(r, "message")));
    }

    /** Remove: a member other than the admin leaves the group (betpoolHash). */
    LeagueServer.Reply remove(LeagueServer.Request r) {
        synchronized (data) {
            JSONObject u = data.users.get(r.api("appuserHash")), g = group("hash", String.valueOf(r.api("betpoolHash")));
            if (u == null || g == null || !members(g).contains(u) || u.optString("hash").equals(g.optString("admin")))
                return error("not a member or the admin");
            JSONArray members = g.optJSONArray("members");
            for (int i = members.length() - 1; i >= 0; i--) if (members.optString(i).equals(u.optString("hash"))) members.remove(i);
            return success();
        }
    }
}
