/*
 * Loads five typefaces from the app's assets once, through a lazily built singleton, and maps
 * style keys such as "gotham_bold_44" to one of those typefaces plus a pixel text size on a
 * TextView. The constructor reads assets through MainActivity.instance, so that has to be set
 * before the first getInstance or setFont call. setFont tests the key against a fixed list in
 * order, applies the first match and returns. A key that matches nothing is only logged, and the
 * view keeps its current typeface and size.
 */
package com.garmetia.plugins;

import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.garmetia.sfl.MainActivity;

public class PlugInFonts {
	/**
	 * Stays null until the first getInstance call; every later call returns this same object.
	 */
	private static PlugInFonts instance = null;

	/**
	 * Filled in constructor order; any typeface after the first failing load stays null.
	 */
	Typeface book, light, black, bold, league_gothic_regular;
	
	
	/**
	 * All five loads share one try block, so a failure stops at that file: if the third asset
	 * fails, book and light are set while black, bold and league_gothic_regular stay null.
	 */
	private PlugInFonts() {
		try {
			book = Typeface.createFromAsset(MainActivity.instance.getAssets(), "Gotham-Book.otf");
			light = Typeface.createFromAsset(MainActivity.instance.getAssets(), "Gotham-Light.otf");
			black = Typeface.createFromAsset(MainActivity.instance.getAssets(), "Gotham-Black.otf");
			bold = Typeface.createFromAsset(MainActivity.instance.getAssets(), "Gotham-Bold.otf");
			league_gothic_regular = Typeface.createFromAsset(MainActivity.instance.getAssets(), "leaguegothic-regular-webfont.ttf");
		} catch (Exception e) {
			// The exception is swallowed, so getInstance still returns a usable object with
			// whatever fields loaded.
			e.printStackTrace();
		}
		
	}

	/**
	 * The first call builds the instance and loads the assets; later calls only return the cached
	 * object.
	 */
	public static PlugInFonts getInstance() {
		if (instance == null) {
			instance = new PlugInFonts();
		}
		return instance;
	}
	
	/**
	 * compareTo(...) == 0 is plain string equality here, and a null font throws
	 * NullPointerException on the first test. For "gotham_bold_44", the bold typeface is set and
	 * the value of Dictionary.dp(44) becomes the text size. COMPLEX_UNIT_PX makes the view take
	 * that value as raw pixels, with no further scaling.
	 */
	public static void setFont(TextView v, String font) {
		
		// League Gothic keys, each naming the size passed to Dictionary.dp.
		if (font.compareTo("league_gothic_regular_54") == 0) {
			v.setTypeface(PlugInFonts.getInstance().league_gothic_regular);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(54));
    		return;
		}
		if (font.compareTo("league_gothic_regular_60") == 0) {
			v.setTypeface(PlugInFonts.getInstance().league_gothic_regular);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(60));
    		return;
		}
		if (font.compareTo("league_gothic_regular_65") == 0) {
			v.setTypeface(PlugInFonts.getInstance().league_gothic_regular);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(65));
    		return;
		}
		if (font.compareTo("league_gothic_regular_70") == 0) {
			v.setTypeface(PlugInFonts.getInstance().league_gothic_regular);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(70));
    		return;
		}
		if (font.compareTo("league_gothic_regular_72") == 0) {
			v.setTypeface(PlugInFonts.getInstance().league_gothic_regular);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(72));
    		return;
		}

    	
		// Gotham Book keys. Sizes are not contiguous, so a key such as "gotham_book_54" falls
		// through to the log at the end.
		if (font.compareTo("gotham_book_28") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(28));
    		return;
		}
		if (font.compareTo("gotham_book_30") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(30));
    		return;
		}
		if (font.compareTo("gotham_book_32") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(32));
    		return;
		}
		if (font.compareTo("gotham_book_34") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(34));
    		return;
		}
		if (font.compareTo("gotham_book_36") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(36));
    		return;
		}
		if (font.compareTo("gotham_book_38") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(38));
    		return;
		}
		if (font.compareTo("gotham_book_40") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(40));
    		return;
		}
		if (font.compareTo("gotham_book_42") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(42));
    		return;
		}
		if (font.compareTo("gotham_book_44") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(44));
    		return;
		}
		if (font.compareTo("gotham_book_46") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(46));
    		return;
		}
		if (font.compareTo("gotham_book_48") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(48));
    		return;
		}
		if (font.compareTo("gotham_book_50") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(50));
    		return;
		}
		if (font.compareTo("gotham_book_52") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(52));
    		return;
		}
		if (font.compareTo("gotham_book_56") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(56));
    		return;
		}
		if (font.compareTo("gotham_book_60") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(60));
    		return;
		}
		if (font.compareTo("gotham_book_64") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(64));
    		return;
		}
		if (font.compareTo("gotham_book_70") == 0) {
			v.setTypeface(PlugInFonts.getInstance().book);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(70));
    		return;
		}
		// Gotham Bold keys. The list skips some sizes, for example 28, and larger bold sizes come
		// again below the light entry.
		if (font.compareTo("gotham_bold_26") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(26));
    		return;
		}
		if (font.compareTo("gotham_bold_30") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(30));
    		return;
		}
		if (font.compareTo("gotham_bold_32") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(32));
    		return;
		}
		if (font.compareTo("gotham_bold_34") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(34));
    		return;
		}
		if (font.compareTo("gotham_bold_36") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(36));
    		return;
		}
		if (font.compareTo("gotham_bold_38") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(38));
    		return;
		}
		if (font.compareTo("gotham_bold_40") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(40));
    		return;
		}
		if (font.compareTo("gotham_bold_42") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(42));
    		return;
		}
		if (font.compareTo("gotham_bold_44") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(44));
    		return;
		}
		if (font.compareTo("gotham_bold_46") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(46));
    		return;
		}
		if (font.compareTo("gotham_bold_48") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(48));
    		return;
		}
		if (font.compareTo("gotham_bold_50") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(50));
    		return;
		}
		if (font.compareTo("gotham_bold_52") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(52));
    		return;
		}
		if (font.compareTo("gotham_bold_54") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(54));
    		return;
		}
		if (font.compareTo("gotham_bold_56") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(56));
    		return;
		}
		if (font.compareTo("gotham_bold_60") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(60));
    		return;
		}
		if (font.compareTo("gotham_bold_70") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(70));
    		return;
		}
		
		// Gotham Light has just this one size.
		if (font.compareTo("gotham_light_130") == 0) {
			v.setTypeface(PlugInFonts.getInstance().light);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(130));
    		return;
		}
		
		
		// Keys are all distinct, so placing these after the light entry changes only how many
		// comparisons run before a match.
		if (font.compareTo("gotham_bold_90") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(90));
    		return;
		}
		if (font.compareTo("gotham_bold_99") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(99));
    		return;
		}
		
		if (font.compareTo("gotham_bold_130") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(130));
    		return;
		}
		
		if (font.compareTo("gotham_bold_150") == 0) {
			v.setTypeface(PlugInFonts.getInstance().bold);
			v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Dictionary.dp(150));
    		return;
		}
		
		// Reached for any unlisted key, including the empty string that PlugInLabel passes when
		// its dictionary has no "font". The key is logged under the tag "debug".
		Log.d("debug", font);
		 return;
	}
}
