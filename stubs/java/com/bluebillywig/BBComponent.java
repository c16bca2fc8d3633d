// Stand-in for the Blue Billywig SDK's BBComponent: makes a player view that plays no video.
package com.bluebillywig;

import android.content.Context;

public final class BBComponent {

    public BBComponent(String publication, String vendor) {
    }

    public BBPlayer createPlayer(Context context, String clipId, BBPlayerSetup setup) {
        return new BBPlayer(context);
    }
}
