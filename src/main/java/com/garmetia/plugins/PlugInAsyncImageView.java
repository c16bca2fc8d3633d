/*
 * Shows an image from a URL in a full-size, center-fitted ImageView child, loaded by Glide with
 * MainActivity.CURRENT_CB appended to the query.
 */
package com.garmetia.plugins;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garmetia.sfl.MainActivity;

public class PlugInAsyncImageView extends PlugInView {

	ImageView gif;

	public PlugInAsyncImageView(Context context) {
		super(context);

		gif = new ImageView(this.getContext());
		this.addView(gif);
		gif.setScaleType(ImageView.ScaleType.FIT_CENTER);
		gif.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

	}
	
	public void loadImageFromURL(String urlString){
		this.setBackgroundDrawable(null);
		
		// A photo.png url becomes photo.png? followed by CURRENT_CB; a url already containing ?
		// gets & instead.
		if (!urlString.contains("?")){
			urlString += "?"+MainActivity.CURRENT_CB;
		}else{
			urlString += "&"+MainActivity.CURRENT_CB;
		}

		Glide.with(this).load(urlString).into(gif);
	}
	
	
	public void imageDidLoad(Drawable drawable){
		gif.setImageDrawable(null);
		gif.setImageDrawable(drawable);

	}
	
	public void stop(){
	}


}
