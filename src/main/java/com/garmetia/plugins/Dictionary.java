/*
 * Wraps a JSON object as a keyed configuration store whose typed getters turn stored values into
 * numbers, colors, rectangles and points for layout. String values may be formulas: calc evaluates
 * them with the expr Parser, binding variables to the static size fields, so those statics must be
 * set before a getter reads a formula. Every lookup goes through opt, which tries the key with the
 * static RTE suffix first. readCollection loads an asset file and returns the Collection that
 * Downloader.getPLIST builds from its text.
 */
package com.garmetia.plugins;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.garmetia.plugins.expr.Parser;
import com.garmetia.plugins.expr.Variable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class Dictionary extends JSONObject implements Collection {

    /**
     * Suffix tried first by opt, so key + RTE overrides the plain key when present; shared by
     * every Dictionary.
     */
    public static String RTE = "";
    public static Rect CGRectZero = new Rect(0,0,0,0);

    /**
     * Static sizes read by calc as formula variables of the same names; being global, changing one
     * changes every later formula result.
     */
    public static float w = 0f;
    public static float h = 0f;
    public static float ow = 0f;
    public static float oh = 0f;
    public static float tw = 0f;
    public static float th = 0f;
    public static float nw = 0f;
    public static float nh = 0f;
    public static float leftwidth = 0f;
    public static float bm = 0f;
    public static float h_ratio = 1f;
    public static float w_ratio = 1f;
    public static float dpi = 0f;

    public static double faktorX = 534.6666666666666;
    public static double faktorY = 534.6666666666666;

    /**
     * Starts true and turns false on the first add, even if that put fails.
     */
    public boolean empty = true;

    public Dictionary(){
        super();
    }

    public Dictionary(String key, Object value) {
        super();
        add(key, value);
    }

    public Dictionary(String key, Object value, String key2, Object value2) {
        super();
        add(key, value);
        add(key2, value2);
    }

    @Override
    public void add(String key, Object value) {
        empty = false;
        try {
            if(key == null) {
                System.out.println(value);
            }
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object opt(String key) {
        // The suffixed key wins whenever it holds a value, e.g. with RTE "_l" a stored "x_l" hides
        // "x"; only when it is absent is the plain key read.
        Object value = super.opt(key + RTE);
        if (value != null) {
            return value;
        }
        return super.opt(key);
    }

    /**
     * Numbers are returned as they are, strings are evaluated by calc, and any other type, such as
     * a boolean, yields def.
     */
    public double doubleValueForKey(String key, double def) {
        Object value = opt(key);
        if(value == null) {
            return def;
        }
        if(value instanceof Number) {
            return ((Number)value).doubleValue();
        }
        if(value instanceof String) {
            return (int)calc((String)value);
        }
        return def;
    }

    public double doubleValueForKey(String key) {
        return doubleValueForKey(key, 0d);
    }

    public boolean boolValueForKey(String key, boolean def) {
        // The cast throws ClassCastException when the stored value is not a Boolean, e.g. the
        // string "true"; only a missing key gives def.
        Boolean value = (Boolean)opt(key);
        if(value == null) {
            return def;
        }
        return value;
    }

    public boolean boolValueForKey(String key) {
        return boolValueForKey(key, false);
    }

    /**
     * Only Integer values pass straight through; a stored Double falls through to def, while a
     * string is evaluated with calc and truncated.
     */
    public int intValueForKey(String key, int def) {
        Object value = opt(key);
        if(value == null) {
            return def;
        }
        if(value instanceof Integer) {
            return (Integer)value;
        }
        if(value instanceof String) {
            return (int)calc((String)value);
        }
        return def;
    }

    public int intValueForKey(String key) {
        return intValueForKey(key, 0);
    }

    public int colorValueForKey(String key, int def) {
        String c = (String)opt(key);
        if(c == null) {
            return def;
        }
        if (c.compareTo("clear") == 0) {
            return Color.TRANSPARENT;
        }
        c = c.toUpperCase();
        // RRGGBBAA is turned into AARRGGBB
        if(c.length()==8) {
            // Example: "FF000080" becomes "80FF0000".
            c = c.substring(6, 8) + c.substring(0, 6);
        }
        // Parsed as a base-16 long and narrowed to its low 32 bits, so "80FF0000" gives the
        // negative int 0x80FF0000; invalid hex throws NumberFormatException, which is not caught
        // here.
        return (int)Long.parseLong(c, 16);
    }

    public int colorValueForKey(String key) {
        return colorValueForKey(key, Color.BLACK);
    }

    public String stringValueForKey(String key, String def) {
        String value = (String)opt(key);
        if(value == null) {
            return def;
        }
        return value;
    }

    public String stringValueForKey(String key) {
        return stringValueForKey(key, (String)null);
    }

    public Array getArray(String key) {
        return (Array)opt(key);
    }

    public Dictionary getDictionary(String key) {
        return (Dictionary)opt(key);
    }

    /**
     * Example: with faktorX 534.666…, dpx(0.5) = floor(267.33) = 267.
     */
    public static double dpx(double x) {
        return Math.floor(x * faktorX);
    }

    public static int idpx(double x) {
        return (int)(dpx(x));
    }

    public static double dpy(double y) {
        return Math.floor(y * faktorY);
    }

    public static int idpy(double y) {
        return (int)(dpy(y));
    }

    public static double dp(double x) {
        return dpx(x);
    }

    public static int idp(double x) {
        return idpx(x);
    }

    /**
     * Evaluates a formula against the current values of the static size fields; if parsing or
     * evaluation throws, the result is 0, so a bad formula reads as zero instead of failing.
     */
    public static double calc(String formel) {
        Variable leftwidthVar = Variable.make("leftwidth");
        leftwidthVar.setValue(leftwidth);

        Variable wRatioVar = Variable.make("w_ratio");
        wRatioVar.setValue(w_ratio);

        Variable hRatioVar = Variable.make("h_ratio");
        hRatioVar.setValue(h_ratio);

        Variable dpiVar = Variable.make("dpi");
        dpiVar.setValue(dpi);

        Variable twVar = Variable.make("tw");
        twVar.setValue(tw);

        Variable thVar = Variable.make("th");
        thVar.setValue(th);

        Variable owVar = Variable.make("ow");
        owVar.setValue(ow);

        Variable ohVar = Variable.make("oh");
        ohVar.setValue(oh);

        Variable nwVar = Variable.make("nw");
        nwVar.setValue(nw);

        Variable nhVar = Variable.make("nh");
        nhVar.setValue(nh);

        Variable wVar = Variable.make("w");
        wVar.setValue(w);

        Variable hVar = Variable.make("h");
        hVar.setValue(h);

        Variable.make("bm").setValue(bm);

        Parser parser = new Parser();
        parser.allow(leftwidthVar);
        parser.allow(wRatioVar);
        parser.allow(hRatioVar);
        parser.allow(dpiVar);
        parser.allow(twVar);
        parser.allow(thVar);
        parser.allow(owVar);
        parser.allow(ohVar);
        parser.allow(nwVar);
        parser.allow(nhVar);
        parser.allow(wVar);
        parser.allow(hVar);

        try {
            return Parser.parse(formel).value();
        } catch (Exception e) {
            return 0d;
        }
    }

    public Rect frameValueForKey(String key) {
        String s = stringValueForKey(key, (String)null);
        if(s == null) {
            return CGRectZero;
        }

        try {
            String[] parts = s.split(",");
            // Expects a string like "{{x, y}, {w, h}}": the slices strip "{{", "}", all up to "{"
            // and "}}" in turn; a shorter string throws and falls back to CGRectZero.
            String xString = parts[0].substring(2);
            String yString = parts[1].substring(0, parts[1].length() - 1);
            String widthString = parts[2].substring(parts[2].indexOf('{') + 1);
            String heightString = parts[3].substring(0, parts[3].length() - 2);

            int x = (int) calc(xString);
            int y = (int) calc(yString);
            int width = (int) calc(widthString);
            int height = (int) calc(heightString);
            // Rect takes right and bottom edges, so width and height are added to the origin;
            // "{{10, 20}, {30, 40}}" splits into "{{10", " 20}", " {30", " 40}}", yielding 10, "
            // 20", "30", " 40" and Rect(10, 20, 40, 60).
            return new Rect(x, y, x + width, y + height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception; a missing key returns the same shared CGRectZero
        // earlier, so callers must not modify the returned Rect.
        return CGRectZero;
    }

    /**
     * Parses "{x, y}": "{5, 7}" splits into "{5" and " 7}", giving Point(5, 7); a missing key or
     * malformed text returns null.
     */
    public Point positionValueForKey(String key) {
        String s = stringValueForKey(key, (String)null);
        if(s == null) {
            return null;
        }

        try {
            String[] parts = s.split(",");
            String xString = parts[0].substring(1);
            String yString = parts[1].substring(0, parts[1].length() - 1);
            int x = (int) calc(xString);
            int y = (int) calc(yString);
            return new Point(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lines are appended without their line breaks, so the parser receives the whole file as one
     * line; any failure, including a missing asset, is printed and returns null.
     */
    public static Collection readCollection(Activity act, String fileName) {
        AssetManager assetManager = act.getAssets();
        try {
            InputStream f=assetManager.open(fileName);
            StringBuffer fileContent = new StringBuffer("");
            if (f!=null) {
                BufferedReader buf = new BufferedReader(new InputStreamReader(f));
                String line;
                while ((line=buf.readLine()) != null) {
                    fileContent.append(line);
                }
                buf.close();
            }
            return Downloader.getPLIST(fileContent.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

}
