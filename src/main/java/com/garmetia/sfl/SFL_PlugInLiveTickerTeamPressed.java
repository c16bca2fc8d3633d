/*
 * Callback contract whose single method receives two integers, a team and a player.
 */
package com.garmetia.sfl;

public interface SFL_PlugInLiveTickerTeamPressed {
    public void pressed(int team, int player);
}
