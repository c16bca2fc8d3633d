package com.garmetia.sfl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the stand-in server and the app as a phone would, then follows the
 * steps of -Dsteps (inline, ';' between them, or a file). See README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppDriver.PictureFiles.class, AppDriver.PictureThumbnails.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver().start();
        // Without -Dsteps the run falls back to the single step "dump".
        app.run(System.getProperty("steps", "dump"));
    }
}
