/*
 * Draws a horizontal strip of numbered matchday labels, one per
 * MainActivity.instance.current_matchdays, and lets the user pick one by tapping or dragging.
 * During a move, adjustSpieltag lays every label out from the selected matchday and the current
 * drag offset. On release the selection is recomputed and clamped, and anim slides the labels to
 * it through adjustSpieltagForAnim. When that slide ends, the changed listener receives the new
 * matchday. While animationCount is above zero, touches are swallowed so a new gesture cannot
 * start mid-slide.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInFonts;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInNavigation;
import com.garmetia.plugins.PlugInView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class SFL_PlugInSpieltage extends PlugInView {
	/**
	 * Index i holds the label for matchday i+1, and label positions are computed from this order.
	 */
	ArrayList<PlugInLabel> spieltagLabels = new ArrayList<PlugInLabel>();

	boolean dragging = false;
	/**
	 * oldX is where the gesture went down; lastValidX is the latest x seen, which the release step
	 * reads.
	 */
	float oldX, lastValidX;
	/**
	 * Horizontal shift in pixels applied to all labels while dragging; it stays 0 until the finger
	 * has moved more than dp(40).
	 */
	float dragOffset = 0;
	
	/**
	 * Matchday whose label gets the highlight color in the layout methods; the parameter of the
	 * same name there shadows this field, so they read it as this.aktuellerSpieltag.
	 */
	int aktuellerSpieltag;
	/**
	 * Selected matchday, 1-based, kept within 1..current_matchdays after each release.
	 */
	int ausgewaehlterSpieltag;
	
	/**
	 * Must be assigned before a release moves the selection, because the animation end calls it
	 * without a null check.
	 */
	SFL_PlugInSpieltageChanged changed;
	
	
	/**
	 * Takes every touch away from child views so onTouch sees the whole gesture, and blocks the
	 * surrounding navigation until UP or CANCEL releases it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		PlugInNavigation.setDisallowEvents(this, true);
		
		return true;
	}
	
	
	public SFL_PlugInSpieltage(Context c) {
		super(c);
	
		Dictionary dictionary = (Dictionary) Dictionary.readCollection(MainActivity.instance, "spieltage.plist");
		
		PlugInView container = (PlugInView) PlugInView.getObject(getContext(), dictionary.getDictionary("spieltage"));
		
		addView(container);
		
		// Add all necessary Labels: 
		
		for (int i=0; i < MainActivity.instance.current_matchdays; i++) {
			
			PlugInLabel l = new PlugInLabel(c);
			
			l.pip_setFrameWH(0, 0, Dictionary.idp(90), Dictionary.idp(56));
			PlugInFonts.setFont(l, "gotham_book_56");
			
			l.setTextColor(Color.WHITE);
			
			l.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			
			l.setText((i+1)+"" );
			container.addView(l);
			spieltagLabels.add(l);
			
		}
		
		dragging = false;
		dragOffset = 0;
		
		// Lays the strip out with matchday 1 selected and no drag.
		adjustSpieltag(1,0);
		
		
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// called when the instance is touched:
				
				if (animationCount>0) {
					// A gesture that ends during the snap still frees the surrounding navigation.
					if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
						PlugInNavigation.setDisallowEvents(SFL_PlugInSpieltage.this, false);
					return true;
				}
				
				
				int pointerId = event.getPointerId(0);  
			    int pointerIndex = event.findPointerIndex(pointerId);
			    float x = event.getX(pointerIndex);  
			    float y = event.getY(pointerIndex); 
				
			    
			    switch (event.getActionMasked()) {
				// A new finger resets the gesture: no drag yet, no offset, and the start x is
				// recorded.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					
					dragging = false;
					oldX = lastValidX = event.getX();
					
					
					dragOffset = 0;
					
					return true;
					
				case MotionEvent.ACTION_POINTER_UP:
					// A second finger lifted mid-gesture does not end it.
					return true;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					PlugInNavigation.setDisallowEvents(SFL_PlugInSpieltage.this, false); 	
					
					// A gesture the system cancels moves no selection; the labels go back.
					if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
						dragging = false;
						adjustSpieltag(ausgewaehlterSpieltag, 0);
						return true;
					}
					
					
					// In a drag this equals the offset of the last move, since lastValidX follows
					// each move.
					dragOffset = lastValidX - oldX;
					
					int tagWidth = (int) (Dictionary.w / 9);
					int previousAusgewaehlterSpieltag = ausgewaehlterSpieltag;
					
					if (dragging==false) {
						
						
						// A tap counts label widths from the tap point, and the int += float
						// truncates toward zero; with w=900, tagWidth=100, idp(90)=90 and
						// selection 3, a tap at x=650 adds (650-450+90)/100=2.9, giving 5.
						ausgewaehlterSpieltag += (lastValidX - Dictionary.w/2  + Dictionary.idp(90)) / (tagWidth);
						dragOffset = tagWidth;
						
					} else {
						
						// A drag snaps to the nearest label: with tagWidth 100 and selection 3, a
						// leftward drag of 230 adds (230+50)/100=2.8, giving 5, and a rightward
						// drag of 230 adds -1.8, giving 1.
						ausgewaehlterSpieltag += (-dragOffset + (tagWidth / 2)) / (tagWidth);
						
					}
					
					
					dragging = false;
					
					
					
					
					// Clamped after the arithmetic, since taps or drags past either end overshoot
					// the range.
					if (ausgewaehlterSpieltag < 1) {
						ausgewaehlterSpieltag = 1;
					}
					
					if (ausgewaehlterSpieltag > MainActivity.instance.current_matchdays) {
						ausgewaehlterSpieltag = (int) MainActivity.instance.current_matchdays;
					}
					
					// Number of labels crossed; it scales the slide duration, and 0 skips the
					// animation.
					int aniNum = Math.abs(previousAusgewaehlterSpieltag - ausgewaehlterSpieltag);  
					
					anim( aniNum   );
					
					
					return true;
					
					
					
				case MotionEvent.ACTION_MOVE:

					// Movement under dp(40) is not yet a drag, so jitter during a tap leaves the
					// labels still; once dragging starts, the offset follows the finger.
					if (dragging==true || Math.abs(event.getX() - oldX) > Dictionary.dp(40)) {
						dragging = true;
						dragOffset = event.getX() - oldX;
					} 
					
					lastValidX = event.getX();
					
					adjustSpieltag(ausgewaehlterSpieltag, dragOffset );
					
					return true;
				}
			    
			    
				// Any action not handled above also ends the block on the surrounding navigation.
				PlugInNavigation.setDisallowEvents(SFL_PlugInSpieltage.this, false);
			    
				
				return true;
				
			}
		});
		
	}

	/**
	 * Slides every label to its position for ausgewaehlterSpieltag with zero offset, over
	 * animSpeed*num*0.3 ms; with animSpeed 1000 and num 2 that is 600 ms.
	 */
	public void anim(int num) {
		
		if (num == 0) {
			
			adjustSpieltag(ausgewaehlterSpieltag, 0);
			
			return;
		}
		
		AnimatorSet animatorSet = new AnimatorSet();
		 
		ArrayList<Animator> animations = new ArrayList<Animator>();
		
		adjustSpieltagForAnim(animations, ausgewaehlterSpieltag, 0);
		
		animatorSet.playTogether(animations);
		
	
		animatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// Raised while the slide runs so onTouch ignores new gestures.
				animationCount++;
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				clearAnimation();
				
				if (ausgewaehlterSpieltag < 1) {
					ausgewaehlterSpieltag = 1;
				}
				
				if (ausgewaehlterSpieltag > MainActivity.instance.current_matchdays) {
					ausgewaehlterSpieltag = (int) MainActivity.instance.current_matchdays;
				}
				
				
				// Reports the clamped selection only after the labels have settled.
				changed.changed(ausgewaehlterSpieltag);
				
				animationCount--;
			
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		
		animatorSet.setDuration((long) (animSpeed * num * 0.3 ) ).start();
		
		dragOffset = 0;
		
		
	}
	
	/**
	 * Places label i at translationX = dragOffset + w/2 + idp(90) - (selected - i)*tagWidth, so
	 * neighbours sit tagWidth apart and the whole strip shifts with the drag; with w=900,
	 * tagWidth=100, idp(90)=90, selection 3 and no drag, matchday 4 lands at 540 and matchday 3 at
	 * 440. It also sets the vertical offset and stores the selection.
	 */
	public void adjustSpieltag(int aktuellerSpieltag, float dragOffset) {
		
		int tagWidth = (int) Dictionary.w / 9;
		
		int x = (int) (dragOffset + Dictionary.w / 2 + Dictionary.idp(90));
		
		for (int i = 0; i < spieltagLabels.size(); i++) {
			
			PlugInLabel l = spieltagLabels.get(i);
			
			int dx = (aktuellerSpieltag - i) * tagWidth;
			
			int a = i+1;
			
			if (a < this.aktuellerSpieltag) {
				// past
				l.setTextColor(Color.WHITE);
			}
			
			if (a == this.aktuellerSpieltag) {
				// current
				l.setTextColor(0xFF47BB8E);
			}
			
			if (a > this.aktuellerSpieltag) {
				// future
				l.setTextColor(Color.WHITE);
			}
			
			l.setTranslationY(Dictionary.idp(70));	
			l.setTranslationX(x-dx);
			
			
		}
		
		this.ausgewaehlterSpieltag = aktuellerSpieltag;
		
	}
	
	/**
	 * Same layout as adjustSpieltag, but it adds one translationX animator per label to animations
	 * instead of moving the labels, and leaves translationY alone; the selection is stored at
	 * once, before the slide plays.
	 */
	public void adjustSpieltagForAnim(ArrayList animations, int aktuellerSpieltag, float dragOffset) {
		
		int tagWidth = (int) Dictionary.w / 9;
		
		int x = (int) (dragOffset + Dictionary.w / 2 + Dictionary.idp(90));
		
		for (int i = 0; i < spieltagLabels.size(); i++) {
			
			PlugInLabel l = spieltagLabels.get(i);
			
			int dx = (aktuellerSpieltag - i) * tagWidth;
			
			
			int a = i+1;
			
			if (a < this.aktuellerSpieltag) {
				// past
				l.setTextColor(Color.WHITE);
			}
			
			if (a == this.aktuellerSpieltag) {
				// current
				l.setTextColor(0xFF47BB8E);
			}
			
			if (a > this.aktuellerSpieltag) {
				// future
				l.setTextColor(Color.WHITE);
			}
			
			
			ObjectAnimator ani = ObjectAnimator.ofFloat(l, "translationX", x-dx);
			
			animations.add(ani);
			
			
		}
		
		this.ausgewaehlterSpieltag = aktuellerSpieltag;
		
	}
	
	
	/**
	 * Makes the labels and the view named mask opaque; hideDisplay makes them transparent.
	 */
	public void showDisplay() {
		for (int i = 0; i < spieltagLabels.size(); i++) {
			spieltagLabels.get(i).setAlpha(1);
		}
		
		
		PlugInView maskView = (PlugInView) findID("mask");
		maskView.setAlpha(1);
	}
	
	public void hideDisplay() {
		for (int i = 0; i < spieltagLabels.size(); i++) {
			spieltagLabels.get(i).setAlpha(0);
		}
		
		PlugInView maskView = (PlugInView) findID("mask");
		maskView.setAlpha(0);
	}
	
}
