/*
 * Draws a row of page dots. setDots replaces two equal sets of views, one with the "on" image and
 * one with the "off" image. highlightDot places both sets on the same slots and uses alpha to show
 * the "on" dot at one slot and "off" everywhere else. The chosen index is shifted by half the
 * count and wrapped, so dot 0 lands on the middle slot. setDots always ends with highlightDot, so
 * the frames are set there.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PlugInDottedNavigation extends PlugInView {

	// MEMBERS
	Drawable bullet_on, bullet_off;

	ArrayList bullets_on, bullets_off;

	// METHODS

	public PlugInDottedNavigation(Context context) {
		super(context);
	}

	public void setDict(Dictionary d) {
		super.setDict(d);
		bullet_on = getImage(getContext(), d.stringValueForKey("bullet_on", ""));
		bullet_off = getImage(getContext(), d.stringValueForKey("bullet_off", ""));
		setDots(0);
	}

	public void setDots(int dots) {

		// Views are detached from their parent before the list is cleared, so repeated calls leave
		// no stale dots behind.
		if (bullets_on != null) {
			for (int i = 0; i < bullets_on.size(); i++) {
				View v = (View) bullets_on.get(i);
				ViewGroup parent = (ViewGroup) v.getParent();
				parent.removeView(v);
			}
			bullets_on.clear();
		} else
			bullets_on = new ArrayList();

		if (bullets_off != null) {
			for (int i = 0; i < bullets_off.size(); i++) {
				View v = (View) bullets_off.get(i);
				ViewGroup parent = (ViewGroup) v.getParent();
				parent.removeView(v);
			}
			bullets_off.clear();
		} else
			bullets_off = new ArrayList();

		// New dots start with an empty frame; highlightDot gives them their real position.
		for (int i = 0; i < dots; i++) {
			PlugInView v = new PlugInView(getContext());
			v.pip_setFrame(0, 0, 0, 0);
			v.setBackgroundDrawable(bullet_on);
			addView(v);
			bullets_on.add(v);
		}

		for (int i = 0; i < dots; i++) {
			PlugInView v = new PlugInView(getContext());
			v.pip_setFrame(0, 0, 0, 0);
			v.setBackgroundDrawable(bullet_off);
			addView(v);
			bullets_off.add(v);
		}

		highlightDot(0);

	}

	/**
	 * Wraps an index into the range of slots: with 5 dots, -1 becomes 4 and 7 becomes 2. A
	 * negative index is raised by only one count.
	 */
	int mod(int i)
	{
		if(i<0)
			i+=bullets_on.size();
		return i%bullets_off.size();
	}
	
	public void highlightDot(int dot) {
		// With 5 dots, highlightDot(0) lights slot 2, and highlightDot(3) gives 5, which wraps to
		// slot 0.
		dot+=bullets_on.size()/2;
		
		final float spacing = 15;
		// The width is divided by count + 1, which leaves one dot width of margin. For a width of
		// 300 and 4 dots: w = (300 - 45) / 5 = 51, the total is 249, and start_x is 25.5.
		float w =(pip_frame().width()-(bullets_off.size()-1)*spacing)/(bullets_off.size()+1);
		
		for (int i = 0; i < bullets_off.size(); i++) {
			PlugInView pip = (PlugInView) bullets_off.get(i);

			float total_width = (w+spacing) * bullets_off.size() - spacing;

			float start_x = (pip_frame().width() - total_width) / 2;

			pip.pip_setFrameWH(
					(int) (start_x + i * w + i * spacing)
					,
					
					(pip_frame().height() - bullet_off.getIntrinsicHeight()) / 2, 
					(int)w,

					bullet_off.getIntrinsicHeight());

			// An alpha of 0 hides the "off" dot at the highlighted slot, so the "on" dot drawn at
			// the same frame shows through.
			pip.setAlpha(mod(dot) == i ? 0 : 1);
		}
		
		for (int i = 0; i < bullets_on.size(); i++) {
			PlugInView pip = (PlugInView) bullets_on.get(i);

			float total_width = (w+spacing) * bullets_off.size() - spacing;

			float start_x = (pip_frame().width() - total_width) / 2;

			pip.pip_setFrameWH(
					(int) (start_x + i * w + i * spacing)
					,
					
					(pip_frame().height() - bullet_on.getIntrinsicHeight()) / 2, 
					(int)w,

					bullet_on.getIntrinsicHeight());

			pip.setAlpha(mod(dot) != i ? 0 : 1);
		}
		
	}
}
