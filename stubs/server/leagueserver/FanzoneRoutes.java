// Part of the stand-in for the league's servers (see LeagueServer and README): its fanzone endpoints.
package leagueserver;

import static leagueserver.DataSet.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.UUID;

/**
 * The fan zone endpoints of the stand-in server: the users (appuser, appuserforgotpassword), the
 * banners, the best players and the answers to group invitations. The betting game's calls on
 * the Ranking and Betpool endpoints go on to BettingRoutes.
 */
class FanzoneRoutes {

    static final String[] PROFILE = {"email", "salutation", "firstName", "lastName", "birthday", "newsletter", "termsAccepted", "address", "zip", "city", "country", "phone"};
    static final String[] USER = {"hash", "email", "salutation", "firstname", "lastname", "image", "birthday", "newsletter", "address", "zip", "city", "country", "phone"};

    final DataSet data;
    final BettingRoutes betting;
    int pictures;

    FanzoneRoutes(LeagueServer s, BettingRoutes betting) {
        data = s.data;
        this.betting = betting;
        s.route("appuser", this::appuser);
        s.route("appuserforgotpassword", this::forgotPassword);
        s.route("Banner", r -> LeagueServer.Reply.json(data.root.optJSONArray("banners")));
        s.route("Ranking", this::ranking);
        s.route("Betpool", this::invitation);
    }

    static LeagueServer.Reply error(String message) {
        return LeagueServer.Reply.json(put(put(new JSONObject(), "status", "error"), "message", message));
    }

    /**
     * The one appuser endpoint: login, registration, profile update, the favourite team (the
     * carousel's GET with teamXid, also with update=1), else a refresh by appuserHash (also the
     * language report). Each call notes the device's settings.
     */
    LeagueServer.Reply appuser(LeagueServer.Request r) {
        synchronized (data) {
            JSONObject device = device(r);
            if (r.api("login") != null) return login(r, device);
            if (r.api("registration") != null) return register(r, device);
            if (r.api("teamXid") != null) return favourite(r);
            if (r.api("update") != null) return update(r);
            JSONObject u = data.users.get(r.api("appuserHash"));
            return u == null ? error("unknown user") : LeagueServer.Reply.json(user(u));
        }
    }

    JSONObject device(LeagueServer.Request r) {
        JSONObject d = data.devices.computeIfAbsent(String.valueOf(r.api("udid")), k -> new JSONObject());
        for (String k : new String[]{"deviceType", "notificationUdid", "language", "appuserHash", "teamXid"})
            if (r.api(k) != null) put(d, k, r.api(k));
        return d;
    }

    JSONObject byEmail(String email) {
        for (JSONObject u : data.users.values()) if (u.optString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The password comes in the POST body (form), never in the URL. */
    LeagueServer.Reply login(LeagueServer.Request r, JSONObject device) {
        JSONObject u = byEmail(String.valueOf(r.api("email")));
        if (u == null || !u.optString("password").equals(r.form.get("tx_sfl_api[password]"))) return error("wrong e-mail or password");
        put(device, "appuserHash", u.optString("hash"));
        return LeagueServer.Reply.json(user(u));
    }

    LeagueServer.Reply register(LeagueServer.Request r, JSONObject device) {
        String email = String.valueOf(r.api("email")).trim(), password = String.valueOf(r.api("password"));
        if (!email.matches("[^@\\s]+@[^@\\s]+") || byEmail(email) != null) return error("e-mail missing or taken");
        if (password.length() < 8 || !"1".equals(r.api("termsAccepted"))) return error("password too short or terms not accepted");
        JSONObject u = put(new JSONObject(), "hash", UUID.randomUUID().toString().replace("-", ""));
        put(u, "password", password);
        put(u, "image", "");
        profile(u, r);
        data.users.put(u.optString("hash"), u);
        put(device, "appuserHash", u.optString("hash"));
        return LeagueServer.Reply.json(user(u));
    }

    /** The profile's fields (multipart); an empty password keeps the old one. */
    LeagueServer.Reply update(LeagueServer.Request r) {
        JSONObject u = data.users.get(r.api("appuserHash"));
        if (u == null || r.form.isEmpty()) return error("unknown user or no profile");
        JSONObject other = byEmail(String.valueOf(r.api("email")));
        if (!String.valueOf(r.api("email")).contains("@") || other != null && other != u) return error("e-mail missing or taken");
        String password = r.api("password");
        if (password != null && !password.isEmpty()) {
            if (password.length() < 8) return error("password too short");
            put(u, "password", password);
        }
        profile(u, r);
        return LeagueServer.Reply.json(user(u));
    }

    /** The favourite team: the device keeps it (ClubRoutes), and so does its user. */
    LeagueServer.Reply favourite(LeagueServer.Request r) {
        JSONObject u = data.users.get(r.api("appuserHash"));
        if (u != null) put(u, "teamXid", Integer.parseInt(r.api("teamXid")));
        return ClubRoutes.favouriteTeam(data, r);
    }

    void profile(JSONObject u, LeagueServer.Request r) {
        for (String k : PROFILE) {
            String v = r.api(k);
            if (v == null) continue;
            String key = k.equals("firstName") ? "firstname" : k.equals("lastName") ? "lastname" : k;
            put(u, key, k.equals("birthday") || k.equals("newsletter") || k.equals("termsAccepted") ? (Object) Long.parseLong(v.trim()) : v.trim());
        }
        String image = r.api("image");
        if (image != null && !image.trim().isEmpty()) {
            String path = "/uploads/appuser/" + u.optString("hash") + "-" + (++pictures) + ".jpg";
            data.uploads.put(path, Base64.getMimeDecoder().decode(image.trim()));
            put(u, "image", "https://media.league.example" + path);
        }
    }

    /** The user object: profile, rankings (all, league 0, league 1), the groups and the invitations. */
    JSONObject user(JSONObject u) {
        JSONObject o = put(new JSONObject(), "status", "success");
        for (String k : USER) put(o, k, u.opt(k));
        JSONArray rankings = new JSONArray();
        for (int league = -1; league < 2; league++) rankings.put(data.standing(u, league, data.users.values()));
        put(o, "rankings", rankings);
        JSONArray betpools = new JSONArray(), invitations = new JSONArray();
        for (JSONObject g : data.groups) {
            if (betting.members(g).contains(u)) {
                betpools.put(betting.groupJson(g, u));
            } else if (invited(g, u) >= 0) {
                invitations.put(put(put(new JSONObject(), "uid", g.optInt("uid")), "title", g.optString("title")));
            }
        }
        put(o, "betpools", betpools);
        return put(o, "invitations", invitations);
    }

    static int invited(JSONObject g, JSONObject u) {
        JSONArray invited = g.optJSONArray("invited");
        for (int i = 0; invited != null && i < invited.length(); i++) if (invited.optString(i).equalsIgnoreCase(u.optString("email"))) return i;
        return -1;
    }

    /** A reset request for a known e-mail is noted on its user. */
    LeagueServer.Reply forgotPassword(LeagueServer.Request r) {
        synchronized (data) {
            JSONObject u = byEmail(String.valueOf(r.api("email")));
            if (u == null) return error("unknown e-mail");
            put(u, "passwordResetRequested", true);
            return LeagueServer.Reply.json(put(new JSONObject(), "status", "success"));
        }
    }

    /** view=bestPlayers: the leader of league 0, then of league 1, by the points of their bets; else the betting game's ranking. */
    LeagueServer.Reply ranking(LeagueServer.Request r) {
        if (!"bestPlayers".equals(r.api("view"))) return betting.ranking(r);
        synchronized (data) {
            JSONArray best = new JSONArray();
            for (int league = 0; league < 2 && !data.users.isEmpty(); league++) {
                JSONObject u = data.ranking(league, data.users.values(), Integer.MAX_VALUE).get(0);
                best.put(put(put(new JSONObject(), "points", data.points(u, league, Integer.MAX_VALUE)), "appuser", appuser(u)));
            }
            return LeagueServer.Reply.json(best);
        }
    }

    /** A user as ranking entries name them. */
    static JSONObject appuser(JSONObject u) {
        JSONObject o = put(new JSONObject(), "appuserHash", u.optString("hash"));
        for (String k : new String[]{"firstname", "lastname", "image"}) put(o, k, u.optString(k));
        return o;
    }

    /**
     * Betpool with invitation=uid: the answer to a group invitation, accept=1 joins the group,
     * accept=0 declines it. The betting game's group calls share this endpoint: BettingRoutes.betpool.
     */
    LeagueServer.Reply invitation(LeagueServer.Request r) {
        if (r.api("invitation") == null) return betting.betpool(r);
        synchronized (data) {
            JSONObject u = data.users.get(r.api("appuserHash"));
            JSONObject g = null;
            for (JSONObject x : data.groups) if (String.valueOf(x.optInt("uid")).equals(r.api("invitation"))) g = x;
            int i = g == null || u == null ? -1 : invited(g, u);
            if (i < 0) return error("no such invitation");
            g.optJSONArray("invited").remove(i);
            if ("1".equals(r.api("accept"))) g.optJSONArray("members").put(u.optString("hash"));
            return LeagueServer.Reply.json(put(new JSONObject(), "status", "success"));
        }
    }
}
