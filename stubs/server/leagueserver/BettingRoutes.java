package leagueserver;

/** The betting endpoints of the stand-in server. */
class BettingRoutes {

    BettingRoutes(LeagueServer s) {
    }
}
