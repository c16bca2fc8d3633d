/*
 * Shows the header of the fanzone start screen as two stacked header views, one for a logged-in
 * user and one for a logged-out user, built from the dictionary in setDict. refreshUser shows one
 * of them based on MainActivity's user object and fills in the team logo, picture and name. After
 * a login, the login screen sets reset_image and calls refreshUser again. The picture and name are
 * reloaded only while reset_image is true.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.view.View;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

public class SFL_PlugInFanzoneMain extends PlugInView {

	PlugInView not_logged_on_view;
	PlugInView logged_on_view;

	Object toptippObject;
	
	/**
	 * True at creation and in setDict; refreshUser clears it after loading, so later calls skip
	 * the reload until it is set again.
	 */
	public boolean reset_image=true;
	
	public SFL_PlugInFanzoneMain(Context context) {
		super(context);
	}
	
	@Override
	public void setDict(Dictionary newDict) {
		super.setDict(newDict);
		reset_image=true;
		not_logged_on_view=(PlugInView)PlugInView.getObject(getContext(),this.dict.getDictionary("fanzone_not_logged_on_header"));
		logged_on_view=(PlugInView)PlugInView.getObject(getContext(),this.dict.getDictionary("fanzone_logged_on_header"));
		// Both headers share this parent with the logged-out one added on top; only their
		// visibility decides which one is seen.
		this.addView(logged_on_view);
		logged_on_view.setVisibility(View.INVISIBLE);
		this.addView(not_logged_on_view);
		not_logged_on_view.setVisibility(View.VISIBLE);		
		refreshUser();
	}

	public void refreshUser()
	{
		if (MainActivity.instance.user_object!=null) {
			this.logged_on_view.setVisibility(View.VISIBLE);
			this.not_logged_on_view.setVisibility(View.INVISIBLE);
			PlugInView plugin=(PlugInView)this.findID("fanzone_team_logo");
			if (plugin!=null) plugin.setBackgroundDrawable(PlugInView.getImage(getContext(),MainActivity.instance.favorite_team_xid+"_220x170@2x.png"));
			
			if (this.reset_image)
			{
				PlugInAsyncImageView img=(PlugInAsyncImageView)this.findID("image");
				// An empty image URL shows the bundled silhouette instead.
				if (MainActivity.instance.user_image.length()>0) img.loadImageFromURL(MainActivity.instance.user_image);
				else img.imageDidLoad(PlugInView.getImage(getContext(),"silhouette.png"));
				PlugInLabel label=(PlugInLabel)this.findID("username");
				String name="";
				name+=MainActivity.instance.user_firstname;
				// The space is added only after a non-empty first name: "X" and "Y" give "X Y",
				// while "" and "Y" give "Y".
				if (name.length()>0) name+=" ";
				name+=MainActivity.instance.user_lastname;
				label.setText(name);
				this.reset_image=false;
			}
		} else {
			// When logged out, the logo, picture and name are always cleared, whatever the state
			// of reset_image.
			this.logged_on_view.setVisibility(View.INVISIBLE);
			this.not_logged_on_view.setVisibility(View.VISIBLE);
			
			PlugInView plugin=(PlugInView)this.findID("fanzone_team_logo");
			if (plugin!=null) plugin.setBackgroundDrawable(null);
			
			PlugInAsyncImageView img=(PlugInAsyncImageView)this.findID("image");
			img.imageDidLoad(PlugInView.getImage(getContext(),"silhouette.png"));
			PlugInLabel label=(PlugInLabel)this.findID("username");
			label.setText("");
			this.reset_image=false;
		}
	}

	@Override
	public void reload() {
	}

	public void makeTable() {
	}

	public void settings(Dictionary item) {
		MainActivity.instance.appSettings(item);
	}
	
	@Override
	public boolean onBackPressed() {
		MainActivity.instance.generalClose(null);
		return true;
	}
}
