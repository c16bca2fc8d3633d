/*
 * Hosts a ScrollView whose only child, scrollinglayout, receives every view passed to addView, so
 * content scrolls inside this view's fixed frame. setDict sets the background color and builds
 * each dictionary in the "contents" array through PlugInView.getObject. pip_setFrame places this
 * view with margins and gives the inner ScrollView the frame's width. Scroll offsets go to an
 * optional ScrollViewListener, and touches are dropped while userInteractionEnabled is false.
 * findID checks the base search first and then each scrolling child.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garmetia.sfl.MainActivity;

public class PlugInScrollView extends PlugInView {

	private ScrollViewListener scrollViewListener = null;
	public RelativeLayout scrollinglayout;
	public boolean userInteractionEnabled=true;
	public ScrollView scrollview;
	
	public PlugInScrollView(Context context) {
		super(context);
		
		// The anonymous subclass overrides onScrollChanged so each change reaches
		// scrollViewListener with this plug-in, not the inner ScrollView, as the source.
		scrollview = new ScrollView(context)
		{
			@Override
		    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		        super.onScrollChanged(l, t, oldl, oldt);
		        if(scrollViewListener != null) {
		            scrollViewListener.onScrollChanged(PlugInScrollView.this, l, t, oldl, oldt);
		        }
		    }
		};
		
		scrollview.setFillViewport(true);
		scrollview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Uses super.addView because the overridden addView targets scrollinglayout, which is
		// still null at this point.
		super.addView(scrollview);
		
		scrollview.setVerticalScrollBarEnabled(false);
		scrollview.setHorizontalScrollBarEnabled(false);
		scrollinglayout = new RelativeLayout(this.getContext());
		scrollview.addView(scrollinglayout);
		
	}
	public void addView(View v)
	{
		scrollinglayout.addView(v);
	}
	public void clear()
	{
		scrollinglayout.removeAllViews();
	}
	Dictionary dict;
	public void setDict(Dictionary d1) {
		dict=d1;
		if(d1!=null)
		{
			setBackgroundColor(d1.colorValueForKey("backgroundColor",0));
		}
		// With a null dictionary no background is set, and the method returns before any content
		// is added.
		Array objects = d1!=null ? d1.getArray("contents") : null;
		if(objects==null)
		{
			return;
		}
		for (int i=0; i<objects.length(); i++) {
			PlugInView v = (PlugInView) PlugInView.getObject(MainActivity.instance,objects.getDictionary(i));
			addView(v);
		}
	}

	public Dictionary getDict() {
		return dict;
	}
	Rect frame;
	public Rect pip_frame() {
		return frame;
	}
	public void pip_setFrame(Rect f) {
		frame = f;
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(f.right-f.left, f.bottom-f.top);
		lp.leftMargin = f.left;
		lp.topMargin = f.top;
		this.setLayoutParams(lp);
		scrollview.setLayoutParams(new RelativeLayout.LayoutParams(frame.width(), 100000));
		
	}
	/**
	 * Arguments x2 and y2 are stored as right and bottom edges, not as width and height.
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
	public void onPause() {
		
	}
	public void onFinish() {
		
	}
	public void onResume() {
		
	}
	public void start() {
		
	}
	String name;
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
	
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
	    this.scrollViewListener = scrollViewListener;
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
		// Here the value is false, so the event is neither delivered to children nor reported as
		// consumed.
		return userInteractionEnabled;
	}
	@Override
	public void orientationChanged(int newOrientation) {
		Dictionary d=getDict();
		// Re-reads the frame from the stored dictionary, so setDict with a non-null dictionary
		// must have run before this.
		pip_setFrame(d.frameValueForKey("frame"));
		for (int i=0;i<getChildCount();i++) {
			View v = getChildAt(i);
			if (v instanceof PlugInProtocoll) {
				PlugInProtocoll p = (PlugInProtocoll) v;
				p.orientationChanged(newOrientation);
			}
		}
	}
	
	public View findID(String searchID)
	{
		View ret = super.findID(searchID);
		if(ret!=null)
		{
			return ret;
		}
		// Children are searched in insertion order, and the first non-null match is returned.
		for(int i=0;i<scrollinglayout.getChildCount();i++)
		{
			View v = scrollinglayout.getChildAt(i);
			if(v instanceof PlugInProtocoll)
			{
				PlugInProtocoll p = (PlugInProtocoll)v;
				View r = p.findID(searchID);
				if(r!=null) { return r; }
			}
		}
		return null;
	}
}
