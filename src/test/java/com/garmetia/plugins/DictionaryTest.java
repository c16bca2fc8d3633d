package com.garmetia.plugins;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames and formulas of the plists, evaluated by Dictionary through expr.Parser. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void framesAndFormulas() throws Exception {
        Dictionary.w = 1241;
        Dictionary.h = 2000;
        Dictionary.w_ratio = 0.5f;
        // 10*1241/1241 = 10 and 2000-50 = 1950; width -50 and height 14 give right 10-50 = -40 and
        // bottom 1964.
        Dictionary d = new Dictionary("frame", "{{10*w/1241, h-(20+5)*2},{-w_ratio*100,3.5*4}}");
        assertEquals(new Rect(10, 1950, -40, 1964), d.frameValueForKey("frame"));
        // the documented form with a space after each comma
        assertEquals(new Rect(1, 2, 321, 482), new Dictionary("frame", "{{1, 2}, {320, 480}}").frameValueForKey("frame"));
        // an unknown name reads 0; a bad formula gives 0 for its piece only
        assertEquals(0.0, Dictionary.calc("nobody*3"), 0);
        assertEquals(0.0, Dictionary.calc("w*(2"), 0);
        // 'w+' fails and reads 0 while 7, 5 and 2 still count, so right is 5 and bottom 9.
        assertEquals(new Rect(0, 7, 5, 9), new Dictionary("frame", "{{w+,7},{5,2}}").frameValueForKey("frame"));
    }

    @Test
    public void wholeNumberAsDouble() {
        // a plist <integer> is stored as an Integer
        assertEquals(2.0, new Dictionary("alpha", 2).doubleValueForKey("alpha", 1.0), 0);
    }
}
