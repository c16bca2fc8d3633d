package leagueserver;

/** The match endpoints of the stand-in server. */
class MatchRoutes {

    MatchRoutes(LeagueServer s) {
    }
}
