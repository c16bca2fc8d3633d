/*
 * Hosts a video player from a player library inside a PlugInView. createPlayer builds the player
 * full size, starts it and lets the screen rotate with the sensor. pop, also reached through
 * onBackPressed, pauses the player, locks portrait and asks MainActivity to close.
 * orientationChanged resizes the parent view and moves its close child for the new orientation.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bluebillywig.BBComponent;
import com.bluebillywig.BBPlayer;
import com.bluebillywig.BBPlayerSetup;
import com.garmetia.sfl.MainActivity;

public class PlugInBBPlayer extends PlugInView {	
	
	public BBPlayer bbPlayer;
	
    public PlugInBBPlayer(Context context) {
    	super(context);
	}
    
    
    
	@Override
	public void setDict(final Dictionary dict) {
		super.setDict(dict);
		
	}

	
	public void createPlayer(String id){
		BBComponent bbComponent = new BBComponent("PUBLICATION_ID", "publication.video.example");
		BBPlayerSetup bbSetup = new BBPlayerSetup();
        bbSetup.setPlayout("app");

		bbPlayer = bbComponent.createPlayer(MainActivity.instance, id, bbSetup);
		addView(bbPlayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// Rotation is unlocked only while a player exists; pop locks portrait again.
		MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		bbPlayer.play();
	}
	
	/**
	 * Does nothing when no player exists, so a second call has no effect.
	 */
	public void pop(Dictionary params){
		if(bbPlayer!=null){
			bbPlayer.pause();
	    	bbPlayer = null;
	    	MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	MainActivity.instance.generalCloseNoHideMenu(null);
		}
	}
	
	@Override
	public boolean onBackPressed(){
		if(bbPlayer!=null){
			pop(null);
			// Returning true reports the back press as consumed; without a player the method
			// returns false.
			return true;
		}
		else return false;
	}
	
	@Override
	public void orientationChanged(int orientation){
		super.orientationChanged(orientation);
		
		// The parent must be a PlugInView, and in the FrameLayout case it must hold a view found
		// as close, or the cast or call fails.
		PlugInView animElement = (PlugInView)this.getParent();
		PlugInView close = (PlugInView) animElement.findID("close");
		
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){


		    ViewGroup.LayoutParams lp = animElement.getLayoutParams();
		    // FrameLayout params mean both views are set to match parent, and close is placed
		    // using the current width, here Dictionary.h minus idp(100.0).
		    if(lp instanceof FrameLayout.LayoutParams){
		    	
		    	this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		    	
		    	
		    	
		    	animElement.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


		    	close.pip_setFrameWH(Dictionary.h-Dictionary.idp(100.0), Dictionary.idp(44.0), Dictionary.idp(100.0), Dictionary.idp(100.0));
		    	

		    }else{
		    	// Otherwise the parent keeps its params object, with the stored width and height
		    	// swapped for landscape.
		    	lp.width = (int)Dictionary.h;
		    	lp.height = (int)Dictionary.w;
		    	animElement.setLayoutParams(lp);
		    	
		    }
		}else{

		    ViewGroup.LayoutParams lp = animElement.getLayoutParams();
		    if(lp instanceof FrameLayout.LayoutParams){
		    	this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		    	animElement.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		    	close.pip_setFrameWH(Dictionary.w-Dictionary.idp(100.0), Dictionary.idp(44.0), Dictionary.idp(100.0), Dictionary.idp(100.0));
		    }else{
		    	// The stored portrait size, unswapped; it is not re-read here.
		    	lp.width = (int)Dictionary.w;
		    	lp.height = (int)Dictionary.h;
		    	animElement.setLayoutParams(lp);

		    }
		}
	}

}
