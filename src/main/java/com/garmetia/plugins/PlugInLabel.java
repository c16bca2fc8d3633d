/*
 * A TextView configured from a Dictionary (font key, text colour, alignment, translated text,
 * touch actions) and placed absolutely in a RelativeLayout, using a Rect frame turned into width,
 * height and left/top margins. setDict copies the current frame into originalrect. The centering
 * and fit helpers measure against that snapshot, not the live frame. Text can be layered with
 * pushText and popText, and reLayout repositions the label after each change according to the
 * dictionary's "textAlignment". When userInteractionEnabled is false, touches are dropped before
 * any click handling.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetia.sfl.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

public class PlugInLabel extends TextView implements PlugInProtocoll {
	String name;
	Array on_touch;
	/**
	 * Created on the first pushText; null until then.
	 */
	Stack<String> texts;
	Rect frame;
	Dictionary dict;
	
	/**
	 * Checked by dispatchTouchEvent on every touch event.
	 */
	public boolean userInteractionEnabled = true;
	
	
	/**
	 * Font padding and view padding are removed so measured sizes cover only the text lines, which
	 * the centering helpers rely on.
	 */
	public PlugInLabel(Context context) {
		super(context);
		setIncludeFontPadding(false);
		setPadding(0, 0, 0, 0);
		setTextColor(Color.BLACK);
	}

	public Rect originalrect;
	
	/**
	 * Read by _setText and setHTML; reLayout reads the dictionary again instead, with its own
	 * default of "left".
	 */
	String alignment = "";
	@Override
	public void setDict(Dictionary dict) {
		this.dict = dict;
		
    	// A missing "font" gives "", which PlugInFonts only logs.
    	PlugInFonts.setFont(this, dict.stringValueForKey("font", ""));
    	    	
    	setTextColor(this.dict.colorValueForKey("textColor", Color.BLACK));
    	    	
    	// A copy, so later frame changes through pip_setFrame do not move this anchor.
    	originalrect = new Rect(pip_frame());

    	
    	alignment = dict.optString("textAlignment", "");
    	
    	
    	String text = this.dict.stringValueForKey("text");
    	
    	text = MainActivity.instance.translate(text);
    	
    	
    	// A missing "on_touch" array leaves no click listener installed.
    	setOnTouch(dict.getArray("on_touch"));
    	
    	
    	if (alignment.compareTo("right") == 0) {
    		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	} else 
    	if (alignment.compareTo("center") == 0) {
    		setGravity(Gravity.CENTER);
    	} else {
    		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	}
		
		// Runs last so gravity and originalrect are ready when center alignment re-measures the
		// text.
		_setText(text);

	}
	
	/**
	 * With "center" alignment, the view is re-measured and moved inside originalrect after each
	 * text change.
	 */
	public void _setText(String s) {
		super.setText(s);
		if (alignment.compareTo("center") == 0) {
			center(originalrect);
    	}
	}
	
	/**
	 * Parses the markup with Html.fromHtml, then applies the same centering rule as _setText.
	 */
	public void setHTML(String html) {
		super.setText(Html.fromHtml(html));
		if (alignment.compareTo("center") == 0) {
			center(originalrect);
    	}
	}
	
	/**
	 * Shows s at once, then lets reLayout position the label by the dictionary's alignment.
	 */
	public void pushText(String s) {
		if (texts == null) texts = new Stack<String>();
		
		texts.push(s);
		
		_setText(s);
		reLayout();
	}
	
	/**
	 * After the pop, the shown text is firstElement, the bottom of the stack. Example: after
	 * pushing "a", "b" and "c", one pop removes "c" and shows "a". An empty bottom entry returns
	 * early with the old text still shown. An emptied stack clears the text.
	 */
	public void popText() {
		if (texts == null || (texts != null && texts.size() <= 0)) return;
		
		texts.pop();
		
		if (texts.size() > 0) {
			String s = texts.firstElement();
			if (s.length() <= 0) return;
			_setText(s);
			reLayout();
		} else {
			setText("");
			reLayout();
		}
	}
	
	
	/**
	 * Leaves the currently displayed text unchanged.
	 */
	public void clearTextStack() {
		if (texts != null) {
			texts.clear();
		}
	}
	
	
	@Override
	public Dictionary getDict() {
		return dict;
	}
	
	@Override
	public Rect pip_frame() {
		return frame;
	}

	/**
	 * Stores the Rect itself rather than a copy; the int overloads below then change that same
	 * object in place.
	 */
	@Override
	public void pip_setFrame(Rect frame) {
		this.frame = frame;
		pip_setLayout(frame);
	}
	
	public void pip_setFrame(int x1, int y1, int x2, int y2) {
		if (frame == null) frame = new Rect();
		frame.left = x1;
		frame.top = y1;
		frame.right = x2;
		frame.bottom = y2;
		pip_setFrame(frame);
	}
	
	/**
	 * Converts size to edges: x=10, width=100 gives left 10 and right 110.
	 */
	public void pip_setFrameWH(int x, int y, int width, int height) {
		if (frame == null) frame = new Rect();
		frame.left = x;
		frame.top = y;
		frame.right = x+width;
		frame.bottom = y+height;
		pip_setFrame(frame);
	}

	/**
	 * Each edge is truncated on its own: x=10.6 and width=20.6 give left 10 and right 31, a width
	 * of 21.
	 */
	@Override
	public void pip_setFrameWH(float x, float y, float width, float height) {
		if (frame == null) frame = new Rect();
		frame.left = (int) x;
		frame.top = (int) y;
		frame.right = (int) (x+width);
		frame.bottom = (int) (y+height);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frame.right - frame.left, frame.bottom - frame.top);
		params.leftMargin = frame.left;
		params.topMargin = frame.top;
		setLayoutParams(params);
	}
	
	@Override
	public void removeFromSuperview() {
		if (getParent() != null) {
			((ViewGroup)getParent()).removeView(this);
		}
	}
	
	/**
	 * The margins only position the view inside a RelativeLayout parent. The frame field is not
	 * updated here.
	 */
	public void pip_setLayout(Rect frame) {
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frame.right - frame.left, frame.bottom - frame.top);
		params.leftMargin = frame.left;
		params.topMargin = frame.top;
		setLayoutParams(params);
	}

	/**
	 * A null array is ignored, keeping any earlier actions and listener.
	 */
	@Override
	public void setOnTouch(Array on_touch) {
		if (on_touch != null) {
			this.on_touch = on_touch;
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field at click time, so a later non-null setOnTouch replaces the
					// actions run.
					PlugInView.execute(PlugInLabel.this, PlugInLabel.this.on_touch);
				}
			});
		}
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setUserInteractionEnabled(boolean userInteractionEnabled) {
		this.userInteractionEnabled = userInteractionEnabled;
	}
	
	/**
	 * When disabled, the event is reported as unhandled and never reaches this view's own
	 * handlers, so clicks do nothing.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (userInteractionEnabled) return super.dispatchTouchEvent(ev);
		
		return userInteractionEnabled;
	}
	
	@Override
	public void launch() {
		
	}

	@Override
	public void reload() {
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}
	
	/**
	 * Measures with width at most frame.width() and unlimited height, then centers that box. Frame
	 * (0,0,200,100) with text measuring 120x40 gives layout (40,30,160,70). The frame field is
	 * left unchanged.
	 */
	public void center(Rect frame) {
		setSingleLine(false); // important for multi line
		setMaxLines(9999);
		setPadding(0, 0, 0, 0);
		
		int x = frame.left;
		int y = frame.top;
		
		measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.UNSPECIFIED));

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		setGravity(Gravity.CENTER);
		
		y = y + ((frame.height() - height) / 2);
		x = x + ((frame.width() - width) / 2);
		
		pip_setLayout(new Rect(x, y, x + width, y + height));
	}
	
	/**
	 * As center, but 20 scaled units are added to the measured height before centering, so the
	 * taller box is what gets centered.
	 */
	public void accentcenter(Rect frame) {
		setSingleLine(false); // important for multi line
		setMaxLines(9999);
		setPadding(0, 0, 0, 0);
		
		int x = frame.left;
		int y = frame.top;
		
		measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.UNSPECIFIED));

		int width = getMeasuredWidth();
		int height = getMeasuredHeight() + Dictionary.idp(20);
		setGravity(Gravity.CENTER);
		
		y = y + ((frame.height() - height) / 2);
		x = x + ((frame.width() - width) / 2);
		
		pip_setLayout(new Rect(x, y, x + width, y + height));
	}
	
	
	/**
	 * Keeps the left edge and centers only vertically.
	 */
	public void leftcenter(Rect frame) {
		setSingleLine(false); // important for multi line
		setMaxLines(9999);
		setPadding(0, 0, 0, 0);
		
		int x = frame.left;
		int y = frame.top;
		
		measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.UNSPECIFIED));
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		
		y = y + ((frame.height() - height) / 2);
		
		pip_setLayout(new Rect(x, y, x + width, y + height));
	}
	
	
	
	
	/**
	 * Does nothing before setDict. Only "center" and "leftcenter" move the view; any other
	 * alignment keeps its layout.
	 */
	void reLayout() {
		if (dict == null) return;
		
		String alignment = dict.stringValueForKey("textAlignment", "left");
		
		if (alignment.compareTo("center") == 0) {
			center(originalrect);
		} else 
		if (alignment.compareTo("leftcenter") == 0) {
			leftcenter(originalrect);
		}
		
		
		
	}

	@Override
	public void afterInit() {
		reLayout();
		
	}

	/**
	 * Reloads "frame" from the dictionary and centers on it, whatever the alignment.
	 */
	@Override
	public void orientationChanged(int o) {
		pip_setFrame(getDict().frameValueForKey("frame"));
		
		center(frame);
		
		
	}
	
	
	
	Object userObject;

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}
	
	/**
	 * Fixes the width to the frame's width, keeps the top-left corner, and takes the height from
	 * measurement, updating the frame.
	 */
	public void top(Rect frame) {
		setSingleLine(false); // important for multi line
		setMaxLines(99999);
		
		int width = frame.right - frame.left;
		setWidth(width);
		this.measure(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int height = getMeasuredHeight();
		
		pip_setFrame(new Rect(frame.left, frame.top, frame.left + width, frame.top + height));
	}
	

	/**
	 * Keeps originalrect's top-left corner and shrinks to the measured text, no wider than
	 * originalrect.
	 */
	public void sizeToFit() {
		setSingleLine(false); // important for multi line
		setMaxLines(9999);
		setPadding(0, 0, 0, 0);
		
		int x = originalrect.left;
		int y = originalrect.top;
		
		measure(MeasureSpec.makeMeasureSpec(originalrect.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(originalrect.height(), MeasureSpec.UNSPECIFIED));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		pip_setFrame(new Rect(x, y, x + width, y + height));
		invalidate();
	}
	
	
	/**
	 * Centers the measured box in originalrect. Original (0,0,200,100) and text 120x40 give x=40,
	 * y=30, width 120, height 40.
	 */
	public void centerToFit() {
		setSingleLine(false); // important for multi line
		setMaxLines(9999);
		setPadding(0, 0, 0, 0);
		
		measure(MeasureSpec.makeMeasureSpec(originalrect.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(originalrect.height(), MeasureSpec.UNSPECIFIED));
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		pip_setFrameWH(originalrect.left + originalrect.width() / 2 - width / 2, originalrect.top + originalrect.height() / 2 - height / 2, width, height);
		invalidate();
		
	}
	
	/**
	 * Centers only horizontally; the top stays at originalrect.top.
	 */
	public void centerHorizontalToFit() {
		setSingleLine(false); // important for multi line
		setMaxLines(9999);
		setPadding(0, 0, 0, 0);
		
		measure(MeasureSpec.makeMeasureSpec(originalrect.width(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(originalrect.height(), MeasureSpec.UNSPECIFIED));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		pip_setFrameWH(originalrect.left + originalrect.width() / 2 - width / 2, originalrect.top, width, height);
		invalidate();
		
	}
	
	
	
	
	/**
	 * The offset counts from originalrect, not from the current position, so moveTop(10) twice
	 * leaves the label 10 below its original top.
	 */
	public void moveTop(int y) {
		pip_setFrameWH(originalrect.left, originalrect.top + y, originalrect.width(), originalrect.height());
		invalidate();
	}
	

	/**
	 * The dictionary argument is ignored. hide uses INVISIBLE, so the label keeps its layout
	 * space.
	 */
	public void show(Dictionary dict) {
		setVisibility(View.VISIBLE);
	}
	
	public void hide(Dictionary dict) {
		setVisibility(View.INVISIBLE);
	}
	
	// Places two labels side by side, centered as a pair within frame_width, separated by the given gap.
	public static void center(PlugInLabel label1, PlugInLabel label2, int frame_width, int gap) {
		
		// Both labels first shrink to their text at their original tops. Width 400, label widths
		// 100 and 60, gap 20: the pair spans 180, label1 starts at 200-90=110, and label2 starts
		// at 110+100+20=230.
		label1.sizeToFit();
		label2.sizeToFit();
		
		label1.pip_setFrameWH(frame_width / 2 - ((label1.pip_frame().width() + label2.pip_frame().width() + gap) / 2), label1.pip_frame().top, label1.pip_frame().width(), label1.pip_frame().height());
		label2.pip_setFrameWH(label1.pip_frame().left + label1.pip_frame().width() + gap, label2.pip_frame().top, label2.pip_frame().width(), label2.pip_frame().height());
		

	}
	
	
	/**
	 * Checks only this label's own name, since a TextView has no children to search.
	 */
	@Override
	public View findID(String name) {
		
		String current = getName();
		if (current != null) {
			if (current.compareTo(name) == 0) {
				return this;
			}
		}
		
		return null;
	}

	/**
	 * Uses exact class equality, so instances of subclasses are not added.
	 */
	@Override
	public void findClass(ArrayList result, Class clas) {
		if (this.getClass() == clas) {
			result.add(this);
		}
	}

	
	/**
	 * Applies only to this view itself.
	 */
	@Override
	public void setClickableForAllChildren(boolean clickable) {
		setClickable(clickable);
		
	}

}
