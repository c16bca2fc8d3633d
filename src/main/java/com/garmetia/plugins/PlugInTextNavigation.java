/*
 * A horizontally sliding headline strip. Each headline is stored as three PlugInLabel copies, one
 * in each third of labels, and current indexes the middle third. resize places every label by its
 * distance from current in label widths and emphasizes the current headline. resizeForAnim
 * collects the same targets as ObjectAnimators. All touches are intercepted here, and a tap on a
 * different headline asks navigation to show it.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class PlugInTextNavigation extends PlugInView {
	int current,next;
	ArrayList<PlugInLabel> labels;
	int textColor;
	double numHeadlinesInView;
	PlugInNavigation navigation;
	public PlugInTextNavigation(Context c) {
		super(c);
	}
	public void setDict(Dictionary d)
	{
		super.setDict(d);
		labels=new ArrayList<PlugInLabel>();
		textColor=dict.colorValueForKey("textColor", Color.WHITE);
		// The strip shows 2.7 label widths, so each label is the frame width divided by 2.7.
		numHeadlinesInView=2.7;
		setCurrent(0);
		setNext(0);
		resize(0);
	}
	void addLabel(String text)
	{
		// With two headlines labels is [A,B,A,B,A,B]; adding C inserts at 2, 5 and 8, giving
		// [A,B,C,A,B,C,A,B,C].
		int n=labels.size()/3;
		int insertAt=n;	// insert one copy at the end of each of the three label groups
		for(int j=0;j<3;j++)
		{
			PlugInLabel l = new PlugInLabel(getContext());
			l.setTextColor(textColor);
			l.setGravity(Gravity.CENTER);
			l.setText(translate(text));
			labels.add(insertAt,l);
			addView(l);
			insertAt+=n+1;
		}
	}
	void clear()
	{
		for(int i=0;i<labels.size();i++)
		{
			PlugInLabel l=labels.get(i);
			((ViewGroup)l.getParent()).removeView(l);
		}
		labels.clear();
	}
	/**
	 * Reduces i modulo the headline count, a third of labels; Java's % keeps the sign, so a
	 * negative i stays negative, and setNext and setCurrent correct that. With no labels the
	 * result is 0.
	 */
	int mod(int i)
	{
		int i2;
		if(labels.size()>0)
		{
			i2=i%(labels.size()/3);
		}
		else
		{
			i2=0;
		}
		return i2;
	}
	/**
	 * Brings i into 0..n-1 and adds n so next points into the middle group; with n=3, i=-1 gives 2
	 * and then 5.
	 */
	void setNext(int i)
	{
		next=mod(i);
		if(next<0)
		{
			next+=labels.size()/3;
		}
		next+=labels.size()/3;
	}

	void setCurrent(int i)
	{
		current=mod(i);
		if(current<0)
		{
			current+=labels.size()/3;
		}
		current+=labels.size()/3;
	}
	void setCurrentNoMod(int i) { current=i;}
	void resize(float diff)
	{
		for(int i=0;i<labels.size();i++)
		{
			PlugInLabel l = labels.get(i);
			int w =(int)(pip_frame().width()/numHeadlinesInView);
			l.pip_setFrame(rectwh(0,0,w,pip_frame().height()));
			l.invalidate();
			// The offset makes the current label sit centered; with w=100, numHeadlinesInView 2.7,
			// current 3 and diff 0, label 3 goes to 85 and label 4 to 185.
			l.setTranslationX((int)(w*(i-current+diff+numHeadlinesInView/2-0.5)));
			// Every copy of the current headline gets the bold font and alpha 1-0.6*|diff|; the
			// rest fall to the else branch with alpha 0.4.
			if(mod(i)==mod(current))
			{
				PlugInFonts.setFont(l,"gotham_bold_56");
				l.setAlpha((float)(1-0.6*Math.abs(diff)));
			}
			else if(mod(i)==mod(current))
			{
				PlugInFonts.setFont(l,"gotham_book_46");
				l.setAlpha((float)(0.4+0.6*Math.abs(diff)));
			}
			else
			{
				PlugInFonts.setFont(l,"gotham_book_46");
				l.setAlpha(0.4f);
			}
		}
	}
	void resizeForAnim(ArrayList anim,float diff)
	{
		for(int i=0;i<labels.size();i++)
		{
			PlugInLabel l = labels.get(i);
			int w =(int)(pip_frame().width()/numHeadlinesInView);
			l.pip_setFrame(rectwh(0,0,w,pip_frame().height()));
			l.invalidate();
			// Targets the same positions as resize; the animators are only collected into anim,
			// not started.
			anim.add(ObjectAnimator.ofFloat(l,"translationX",(int)(w*(i-current+diff+numHeadlinesInView/2-0.5))));
			if(mod(i)==mod(current))
			{
				anim.add(ObjectAnimator.ofFloat(l,"alpha",1.0f));
				PlugInFonts.setFont(l, "gotham_bold_56");
			}
			else
			{
				anim.add(ObjectAnimator.ofFloat(l,"alpha",0.4f));
				PlugInFonts.setFont(l, "gotham_book_46");
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		super.onTouchEvent(ev);
		// While animationCount is positive, every touch is consumed without acting.
		if(animationCount>0)
		{
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			// The touch becomes a 30x30 box starting 10 px above and left of the point, tested
			// against each label's span as resize places it with diff 0.
			Rect r=rectwh((int)(ev.getX())-10,(int)(ev.getY())-10,30,30);
			for(int i=0;i<labels.size();i++)
			{
				PlugInLabel l=labels.get(i);
				Rect r1=l.pip_frame();
				int w=(int)(pip_frame().width()/numHeadlinesInView);
				r1.left=(int)(w*(i-current+numHeadlinesInView/2-0.5));
				r1.right=r1.left+w;
				if(r.intersect(r1))
				{
					for(int i2=0;i2<labels.size();i2++)
					{
						if(l==labels.get(i2))
						{
							// Only a headline other than the current one triggers navigation,
							// which gets the headline's index within a group.
							if(i2%(labels.size()/3)!=current%(labels.size()/3))
							{ 
								// selection
								navigation.show(i2%(labels.size()/3));
							}
							
							return true;
						}
					}
				}
			}
		}
		}
		return true; 
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Intercepting every event routes all touches to onTouchEvent, so the labels never receive
		// them.
		return true;
	}
}
