/*
 * Wraps a ListView in a pull-to-refresh layout and gives it the PlugInProtocoll behavior: a frame
 * stored as a Rect and applied as RelativeLayout size and margins, a name, and lookup of named
 * views and of views by class. Lookups reach into the list's row views, so subclasses that fill
 * table with PlugInProtocoll rows can find their contents. The base refresh only stops the
 * spinner; subclasses override onRefresh to load data and reload to start it again.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmetia.plugins.Array;
import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInProtocoll;

import java.util.ArrayList;

public class SFL_PlugInTable extends SwipeRefreshLayout implements PlugInProtocoll,SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Last frame set through a pip_setFrame method; null until the first call.
	 */
	Rect frame;
	public ListView table;
	public Dictionary dict;
	/**
	 * Shared counter for generated view ids, starting at 100000 and rising by one per uniqueViewId
	 * call.
	 */
	static int uniqueId = 100000;
	String ID;

	@Override
	public void setDict(Dictionary d) {
		dict = d;
	}

	@Override
	public Dictionary getDict() {
		return dict;
	}
	
	@Override
	public Rect pip_frame() {
		return frame;
	}

	public static int uniqueViewId() {
		return uniqueId++;
	}

	/**
	 * Copies the rect's edges into frame rather than keeping the caller's object, then sizes this
	 * view to that width and height at that offset.
	 */
	@Override
	public void pip_setFrame(Rect rect) {
		if (frame == null)
			frame = new Rect();
		frame.left = rect.left;
		frame.top = rect.top;
		frame.right = rect.right;
		frame.bottom = rect.bottom;

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(frame.right
				- frame.left, frame.bottom - frame.top);
		p.leftMargin = frame.left;
		p.topMargin = frame.top;
		this.setLayoutParams(p);
	}

	public void pip_setFrame(int left, int top, int right, int bottom) {
		if (frame == null)
			frame = new Rect();
		frame.left = left;
		frame.top = top;
		frame.right = right;
		frame.bottom = bottom;

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(frame.right
				- frame.left, frame.bottom - frame.top);
		p.leftMargin = frame.left;
		p.topMargin = frame.top;
		this.setLayoutParams(p);
	}

	/**
	 * Values are cast after adding, so x=10.6 and width=20.6 give left 10, right 31 and width 21.
	 */
	@Override
	public void pip_setFrameWH(float x, float y, float width, float height) {
		if (frame == null)
			frame = new Rect();
		frame.left = (int) x;
		frame.top = (int) y;
		frame.right = (int) (x + width);
		frame.bottom = (int) (y + height);

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(frame.right
				- frame.left, frame.bottom - frame.top);
		p.leftMargin = frame.left;
		p.topMargin = frame.top;
		this.setLayoutParams(p);
	}

	public SFL_PlugInTable(Context context) {
		super(context);
		
		setSize(SwipeRefreshLayout.LARGE);
		setOnRefreshListener(this);
		
		// The list fills the refresh layout, with no dividers, scrollbars or selection highlight.
		table = new ListView(getContext());
		
		table.setDividerHeight(0);
		table.setDivider(null);
		
		table.setVerticalScrollBarEnabled(false);
		table.setHorizontalScrollBarEnabled(false);
		
		table.setSelector(android.R.color.transparent);
		
		table.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		this.addView(table);
		
		
		
		// Default size until a pip_setFrame call replaces these params.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}

	/**
	 * Returns this view if its name matches, else the first match among direct PlugInProtocoll
	 * children, then among the list's row views; a ListView keeps only on-screen rows as children,
	 * so content in scrolled-out rows is not found. Returns null when nothing matches.
	 */
	@Override
	public View findID(String fromthis) {

		View sourceView = null;
		String ID = getName();

		// Std:
		if (ID != null && ID.compareTo(fromthis) == 0) {
			return this;
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				View ve = getChildAt(i);
				if (ve instanceof PlugInProtocoll) {
					sourceView = ((PlugInProtocoll) ve).findID(fromthis);
					if (sourceView != null)
						return sourceView;
				}
			}
		}

		// Check our own list:
		for (int i = 0; i < table.getChildCount(); i++) {
			
			View ve = table.getChildAt(i);
			
			if (ve instanceof PlugInProtocoll) {									// Only from SFLs
				sourceView = ((PlugInProtocoll) ve).findID(fromthis);
				if (sourceView != null)
					return sourceView;
			}
		}
	
		
		return null;
	}

	/**
	 * Matches by exact class, so a subclass instance is not collected for its superclass; below
	 * this view, only the list's row views are searched.
	 */
	@Override
	public void findClass(ArrayList stack, Class classname) {
		if (this.getClass() == classname) {
			stack.add(this);
		}

		for (int i = 0; i < table.getChildCount(); i++) {
			View ve = table.getChildAt(i);
			if (ve instanceof PlugInProtocoll) {
				((PlugInProtocoll) ve).findClass(stack, classname);
			}
		}
	}

	@Override
	public void setOnTouch(Array boxes) {
		// NOP 
	}

	@Override
	public void setUserInteractionEnabled(boolean enabled) {
		// NOP
	}

	@Override
	public void setClickableForAllChildren(boolean b) {
		// NOP
		
	}

	@Override
	public void setName(String el) {
		ID = el;

	}

	@Override
	public String getName() {
		return ID;
	}

	@Override
	public void removeFromSuperview() {
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);

	}

	@Override
	public void afterInit() {
	
	}

	@Override
	public void launch() {
	
	}

	@Override
	public void orientationChanged(int orientation) {
		// NOP
	}

	@Override
	public boolean onBackPressed() {
	
		return false;
	}

	@Override
	public void reload() {
		
		
	}

	@Override
	public void onFinish() {

	}


	@Override
	public void onPause() {
	
		
	}

	@Override
	public void onResume() {
		
		
	}

	/**
	 * Stops the spinner at once; subclasses that fetch data override this.
	 */
	@Override
	public void onRefresh() {
		
		setRefreshing(false);
	}

	
	public String translate(String string) {
		return MainActivity.instance.translate(string);
	}
	
	/**
	 * Redraws the rows; does nothing before an adapter is set, and the adapter must be a
	 * BaseAdapter.
	 */
	public void notifyDataSetChanged() {
		if (table.getAdapter() != null) {
			((BaseAdapter)(table.getAdapter())).notifyDataSetChanged();
		}
	}

}
