package leagueserver;

/** The fanzone endpoints of the stand-in server. */
class FanzoneRoutes {

    final DataSet data;

    FanzoneRoutes(LeagueServer s) {
        data = s.data;
        s.route("appuser", this::appUser);
    }

    /** appuser, one endpoint for several callers: with teamXid it stores the device's favourite team (ClubRoutes). */
    LeagueServer.Reply appUser(LeagueServer.Request r) {
        if (r.api("teamXid") != null) return ClubRoutes.favouriteTeam(data, r);
        return LeagueServer.Reply.notFound();
    }
}
