// Stand-in for the Blue Billywig SDK's BBPlayerSetup: the playout picks the vendor's player look, which nothing here draws.
package com.bluebillywig;

public final class BBPlayerSetup {

    public void setPlayout(String playout) {
    }
}
