/*
 * Overlays a square crop area centred in the view: a mask image marks the square, and four
 * half-transparent black panels shade the parts outside it. setDict creates the children and then
 * calls relayout, which sizes every child from this view's own frame. relayout needs the children
 * to exist, so it can only run after setDict. Touches are not intercepted here.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PlugInCropImage extends PlugInView{

	PlugInView top;
	PlugInView bottom;
	PlugInView left;
	PlugInView right;
	
	PlugInView crop;
	
	boolean square;
	
	public PlugInCropImage(Context context) {
		super(context);
	}

	@Override
	public void setDict(Dictionary d) {

		super.setDict(d);
		crop = new  PlugInView(getContext());
		crop.setAlpha(1f);
		crop.setBackgroundColor(Color.TRANSPARENT);
		crop.setBackgroundDrawable(getImage(getContext(), "crop_mask@2x.png"));
		addView(crop);
		crop.setClickable(false);
		
		left = new  PlugInView(getContext());
		left.setClickable(false);
		addView(left);
		// 0x80000000 is black with half alpha in ARGB, so the image under the panel stays visible
		// but darkened.
		left.setBackgroundColor(0x80000000);
		
		right = new  PlugInView(getContext());
		right.setClickable(false);
		addView(right);
		right.setBackgroundColor(0x80000000);
		
		top = new  PlugInView(getContext());
		top.setClickable(false);
		addView(top);
		top.setBackgroundColor(0x80000000);

		bottom = new  PlugInView(getContext());
		bottom.setClickable(false);
		addView(bottom);
		bottom.setBackgroundColor(0x80000000);
		
		square = true;
		
		setClickableForAllChildren(false);
		
		relayout();
		
	}

	 /**
	  * Recursively sets the enabled state on every descendant, but not on viewGroup itself.
	  */
	 public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		 int childCount = viewGroup.getChildCount();
		 for (int i = 0; i < childCount; i++) {
			 View view = viewGroup.getChildAt(i);
			 view.setEnabled(enabled);
			 if (view instanceof ViewGroup) {
				 enableDisableViewGroup((ViewGroup) view, enabled);
			 }
		 }
	 }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false; // bubble down
	}
	
	// Centers a square crop area and shades the four sides around it
	public void relayout() {
		
		// Example: a 320x480 view gives min 320, a crop at (0, 80) of 320x320, left and right
		// panels of width 0, and top and bottom panels each 80 high.
		int min = Math.min(pip_frame().width(), pip_frame().height());
			
		crop.pip_setFrameWH((pip_frame().width() - min)/2, (pip_frame().height() - min)/2, min, min);
		
		// The left and right panels span the full height, while top and bottom cover only the crop
		// width, so the panels never overlap.
		left.pip_setFrameWH(0, 0, crop.pip_frame().left, pip_frame().height());
		right.pip_setFrameWH(crop.pip_frame().left + crop.pip_frame().width(), 0, 
				pip_frame().width() - (crop.pip_frame().left + crop.frame.width()), pip_frame().height());
		top.pip_setFrameWH(crop.pip_frame().left, 0, crop.pip_frame().width(), crop.pip_frame().top);
		bottom.pip_setFrameWH(crop.pip_frame().left, crop.pip_frame().top + crop.pip_frame().height(), 
				crop.pip_frame().width(), pip_frame().height() - (crop.pip_frame().top + crop.pip_frame().height()));
		
	}
	
}
