// Stand-in for the Blue Billywig SDK's BBPlayer: an empty view that plays no video; play() and pause() only set isPlaying().
package com.bluebillywig;

import android.content.Context;
import android.view.View;

public class BBPlayer extends View {

    private volatile boolean playing;

    BBPlayer(Context context) {
        super(context);
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
