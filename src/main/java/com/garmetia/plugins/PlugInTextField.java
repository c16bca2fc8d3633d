/*
 * An EditText that implements PlugInProtocoll so it can be configured and placed like the other
 * plug-in views. setDict applies background, text color, font, initial text and a translated
 * placeholder whose color defaults to a lightened text color. The pip_setFrame variants turn a
 * frame into RelativeLayout size and margins. getFocus posts a focus request and shows the soft
 * keyboard. Touches are dropped while userInteractionEnabled is false, and findID and findClass
 * only ever match this view itself.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garmetia.sfl.MainActivity;

import java.util.ArrayList;

public class PlugInTextField extends EditText implements PlugInProtocoll {
	int textColor,hintTextColor;
	Rect frame;
	Dictionary dict;
	public boolean userInteractionEnabled=true;
	String name;
	
	public PlugInTextField(Context context) {
		super(context);

		setIncludeFontPadding(false);
		setPadding(0,0,0,0);
	}
	/**
	 * Moves each channel toward 255 by factor and keeps alpha, as (factor + c*(1-factor)/255)*255
	 * truncated; black with factor 0.30 gives 76.5, so 76 per channel, and factor 1 gives 255.
	 */
	public static int lighter(int argb,float factor)
	{
		int a = Color.alpha(argb);
		int r = Color.red(argb);
		int g = Color.green(argb);
		int b = Color.blue(argb);
		r=(int)((factor+r*(1-factor)/255)*255);
		g=(int)((factor+g*(1-factor)/255)*255);
		b=(int)((factor+b*(1-factor)/255)*255);
		return Color.argb(a,r,g,b);
	}
	public void setDict(Dictionary d1) {
		dict=d1;
		// d1 must be non-null, since it is dereferenced at once.
		setBackgroundColor(d1.colorValueForKey("backgroundColor", 0));
		textColor=d1.colorValueForKey("textColor", Color.BLACK);
		setTextColor(textColor);
		PlugInFonts.setFont(this, d1.stringValueForKey("font",""));
		setText(d1.stringValueForKey("text",""));
		setHint(MainActivity.instance.translate(d1.stringValueForKey("placeholder","")));
		// Without "placeholderColor" the hint uses the text color moved 30% toward white.
		hintTextColor=d1.colorValueForKey("placeholderColor",lighter(textColor,0.30f));
		setHintTextColor(hintTextColor);
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	public void onFocus()
	{
		
	}
	
	public Dictionary getDict() {
		return dict;
	}
	@Override
	public Rect pip_frame() {
		return frame;
	}
	@Override
	public void pip_setFrame(Rect f) {
		frame = f;
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(f.right-f.left, f.bottom-f.top);
		lp.leftMargin = f.left;
		lp.topMargin = f.top;
		this.setLayoutParams(lp);
	}
	/**
	 * Arguments x2 and y2 are stored as right and bottom edges, not as sizes.
	 */
	public void pip_setFrame(int x, int y, int x2, int y2) {
		if (frame==null) {
			frame = new Rect();
		}
		frame.left = x;
		frame.top = y;
		frame.right = x2;
		frame.bottom = y2;
		pip_setFrame(frame);
	}
	@Override
	public void pip_setFrameWH(float x, float y, float w, float h) {
		if (frame==null) {
			frame = new Rect();
		}
		frame.left = (int)x;
		frame.top = (int)y;
		frame.right = (int)(x+w);
		frame.bottom = (int)(y+h);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(frame.right-frame.left, frame.bottom-frame.top);
		lp.leftMargin = frame.left;
		lp.topMargin = frame.top;
		this.setLayoutParams(lp);
	}
	@Override
	public void removeFromSuperview() {
		// Does nothing when the view has no parent.
		if (this.getParent()!=null) 
			((ViewGroup)this.getParent()).removeView(this);
	}
	public void onPause() {
		
	}
	public void onFinish() {
		
	}
	public void launch() {
		
	}
	public void onResume() {
		
	}
	public void setName(String n) {
		name=n;
	}
	public String getName() {
		return name;
	}
	public void afterInit() {
		
	}
	public boolean onBackPressed() {
		return false;
	}
	public void setOnTouch(Array arr) {
		
	}
	
	public void setUserInteractionEnabled(boolean enabled)
	{
		userInteractionEnabled=enabled;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(userInteractionEnabled)
		{
			return super.dispatchTouchEvent(ev);
		}
		// Here the value is false, so the event is ignored and not reported as consumed.
		return userInteractionEnabled;
	}
	@Override
	public void orientationChanged(int newOrientation) {
		Dictionary d=getDict();
		// Needs a dictionary from an earlier setDict with a "frame" entry.
		pip_setFrame(d.frameValueForKey("frame"));
	}
	public void getFocus()
	{
		// The focus request and showSoftInput run later from the view's message queue instead of
		// immediately.
		post(new Runnable() {
		    @Override
		    public void run() {
		    	PlugInTextField.this.requestFocusFromTouch();
		        InputMethodManager lManager = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		        lManager.showSoftInput(PlugInTextField.this, 0);
		    }
		});
	}

	public void becomeFirstResponder(Dictionary selected)
	{
		getFocus();
	}
	/**
	 * Hides the soft keyboard for this view's window; HIDE_NOT_ALWAYS leaves it open if it was
	 * shown with SHOW_FORCED.
	 */
	private void resignIfFirstResponder(Dictionary selected)
	{
		InputMethodManager imm = (InputMethodManager)MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void reload() {
		PlugInView.reload(this);
	}
	@Override
	public View findID(String searchID)
	{
		String myName = getName();
		// A name matches only when it is exactly equal; a null name never matches, and there are
		// no children to search.
		if(myName!=null && myName.compareTo(searchID)==0) { return this; }
		return null;
	}
	@Override
	public void findClass(ArrayList result,Class class1)
	{
		// Compares classes exactly, so instances of subclasses of class1 are not collected.
		if(this.getClass()==class1)
		{
			result.add(this);
		}
		
	}
	@Override
	public void setClickableForAllChildren(boolean clickable) {
		this.setClickable(clickable);
	}
}
