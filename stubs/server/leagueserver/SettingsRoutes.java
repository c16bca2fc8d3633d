package leagueserver;

/** The settings endpoints of the stand-in server. */
class SettingsRoutes {

    SettingsRoutes(LeagueServer s) {
    }
}
