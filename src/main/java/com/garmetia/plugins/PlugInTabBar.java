/*
 * Builds a tab bar from a dictionary's "items" array. Each item gets a slot one fifth of the frame
 * wide, holding a normal icon, a hidden selected icon and a caption. Each slot stores a
 * ToggleClick as its user object and sends clicks to onClick, which calls setSelectedTag. That
 * call shows the tapped slot's selected icon, resets the other slots and runs the item's on_touch
 * actions. The selected field keeps the last tag, so tapping the current tab again does not rerun
 * its actions.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

public class PlugInTabBar extends PlugInView implements View.OnClickListener {
	public PlugInTabBar(Context context) {
		super(context);
	}
	ArrayList<ToggleClick> toggleClicks = new ArrayList<ToggleClick>();
	int selected=-1;
	/**
	 * Pairs a slot's two icon views with its on_touch actions and its index tag; onClick in this
	 * class goes through setSelectedTag rather than run.
	 */
	class ToggleClick implements ClickRunner
	{
		@Override
		public void run(PlugInView v)
		{
			// If this tab shows its normal icon, it becomes selected, every other tab is reset and
			// its on_touch runs; otherwise only the other tabs are reset and no action runs.
			if(normal.getVisibility()==View.VISIBLE)
			{
				for(int i=0;i<toggleClicks.size();i++)
				{
					if(toggleClicks.get(i)==this)
					{
						toggleClicks.get(i).normal.setVisibility(View.INVISIBLE);
						toggleClicks.get(i).selected.setVisibility(View.VISIBLE);
						PlugInView.execute(PlugInTabBar.this,toggleClicks.get(i).on_touch);
					}
					else
					{
						toggleClicks.get(i).normal.setVisibility(View.VISIBLE);
						toggleClicks.get(i).selected.setVisibility(View.INVISIBLE);
					}
				}
			}
			else
			{
				for(int i=0;i<toggleClicks.size();i++)
				{
					if(toggleClicks.get(i)!=this)
					{
						toggleClicks.get(i).normal.setVisibility(View.VISIBLE);
						toggleClicks.get(i).selected.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		PlugInView normal;
		PlugInView selected;
		Array on_touch;
		int tag=-1;
		public ToggleClick(PlugInView n,PlugInView s,Array onTouch)
		{
			normal=n;selected=s;on_touch=onTouch;
		}
		
	}
	@Override
	public void setDict(Dictionary d) {
		super.setDict(d);
		// Requires a non-null "items" array and a frame that was already set, since both are
		// dereferenced.
		Array items=d.getArray("items");
		// The icon side is two thirds of the slot width, capped at two thirds of the height; for a
		// 500x90 frame, aw=100, ah=90, as=66, mas=60, so as becomes 60.
		int aw = this.frame.width()/5;
		int ah = this.frame.height();
		int as = aw*4/6;
		int mas = ah*4/6;
		if(as>mas)
		{
			as=mas;
		}
		for(int i=0;i<items.length();i++)
		{
			Dictionary d1=items.getDictionary(i);
			String title=d1.stringValueForKey("title","?");
			String icon=d1.stringValueForKey("finished_icon_image","?");
			String sicon=d1.stringValueForKey("finished_sel_icon_image","?");
			Array on_touch=d1.getArray("on_touch");
			
			PlugInView subview = new PlugInView(getContext());
			subview.pip_setFrame(rectwh(i*aw,0,aw,ah));
			PlugInView normalIcon = new PlugInView(getContext());
			// Icons are centered horizontally and sit as/10 from the top; with aw=100 and as=60
			// the icon frame is 60x60 at (20,6).
			normalIcon.pip_setFrame(rectwh((aw-as)/2,as/10,as,as));
			normalIcon.setBackgroundDrawable(getImage(getContext(),icon));
			normalIcon.setEnabled(false);
			subview.addView(normalIcon);
			PlugInView selectedIcon = new PlugInView(getContext());
			selectedIcon.pip_setFrame(rectwh((aw-as)/2,as/10,as,as));
			selectedIcon.setBackgroundDrawable(getImage(getContext(),sicon));
			selectedIcon.setVisibility(View.INVISIBLE);
			selectedIcon.setEnabled(false);
			subview.addView(selectedIcon);
			addView(subview);
			ToggleClick tc=new ToggleClick(normalIcon,selectedIcon,on_touch);
			tc.tag=i;
			toggleClicks.add(tc);
			// onClick recovers the tapped slot's tag from this stored ToggleClick.
			subview.setUserObject(tc);
			subview.setOnClickListener(this);
			
			PlugInLabel lbl = new PlugInLabel(getContext());
			// The label sits below the icon and spans the slot width, down to the slot's bottom.
			lbl.pip_setFrame(rectwh(0,as/5+as,aw,ah-as));
			lbl._setText(title);
			lbl.setBackgroundColor(Color.TRANSPARENT);
			lbl.setTextColor(0xFFC0C0C0);
			PlugInFonts.setFont(lbl,"small_c2");
			lbl.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			subview.addView(lbl);
		}
	}
	/**
	 * The slot whose tag equals t shows its selected icon and every other slot is reset. Actions
	 * run only when action is true and t differs from the previous selection. A t that matches no
	 * slot resets all slots but is still stored as selected.
	 */
	public void setSelectedTag(int t,boolean action)
	{
		for(int i=0;i<toggleClicks.size();i++)
		{
			if(toggleClicks.get(i).tag==t)
			{
				if(selected!=t)
				{
					toggleClicks.get(i).normal.setVisibility(View.INVISIBLE);
					toggleClicks.get(i).selected.setVisibility(View.VISIBLE);
					if(action)
					{
						PlugInView.execute(PlugInTabBar.this,toggleClicks.get(i).on_touch);
					}
				}
			}
			else
			{
				toggleClicks.get(i).normal.setVisibility(View.VISIBLE);
				toggleClicks.get(i).selected.setVisibility(View.INVISIBLE);
			}
		}
		selected=t;
	}
	@Override
	public void onClick(View v) {
		// Assumes v is a slot created in setDict, whose user object is a ToggleClick.
		PlugInView slot = (PlugInView)v;
		ToggleClick tc = (ToggleClick)slot.getUserObject();
		setSelectedTag(tc.tag,true);
	}
}
