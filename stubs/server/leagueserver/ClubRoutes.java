package leagueserver;

/** The club endpoints of the stand-in server. */
class ClubRoutes {

    ClubRoutes(LeagueServer s) {
    }
}
