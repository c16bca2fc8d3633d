package leagueserver;

/** The fanzone endpoints of the stand-in server. */
class FanzoneRoutes {

    FanzoneRoutes(LeagueServer s) {
    }
}
