/*
 * Shows a refreshable list of videos fetched as JSON, with a separator row after each video.
 * onRefresh requests the feed for the current team or league and stores its videos array, and
 * makeTable rebuilds the rows and the adapter from it. MyAdapter builds row layouts from the
 * separator and video entries of this view's dictionary and fills them from each video object. A
 * tap on a video row hands its link to MainActivity.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.GetData;
import com.garmetia.plugins.GetDataParams;
import com.garmetia.plugins.PlugInAsyncImageView;
import com.garmetia.plugins.PlugInBBPlayer;
import com.garmetia.plugins.PlugInLabel;
import com.garmetia.plugins.PlugInView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFL_PlugInVideos extends SFL_PlugInTable {

	/**
	 * Alternates video JSONObjects and the separator sentinel, so n videos give 2n rows.
	 */
	ArrayList rows = new ArrayList();
	/**
	 * Sentinel compared by identity to mark separator rows; it carries no data.
	 */
	Object separator = new Object();

	JSONArray videos;

	PlugInBBPlayer bbPlayer;

	
	
	public SFL_PlugInVideos(Context c) {
		super(c);
	}

	/**
	 * Needs videos to be set; it replaces the adapter, so the list is rebuilt rather than updated.
	 */
	public void makeTable() {
		rows.clear();

		for (int i = 0; i < videos.length(); i++) {
			rows.add(videos.optJSONObject(i));
			rows.add(separator);
		}

		table.setAdapter(new MyAdapter(getContext(), rows));

	}

	public class MyAdapter extends ArrayAdapter<Object> {

		public MyAdapter(Context context, ArrayList rows) {
			super(context, -1, rows);
		}

		/**
		 * Two view types keep separator and video rows from being recycled into each other, which
		 * the casts in getView rely on.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (getItem(position) == separator)
				return 0;
			else
				return 1;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Object o = getItem(position);

			if (o == separator) {

				PlugInView layout = (PlugInView) convertView;

				if (layout == null) {
					layout = (PlugInView) PlugInView.getObject(getContext(),
							getDict().getDictionary("separator"));

				}

				// The row size comes from the frame the built layout was given.
				layout.setLayoutParams(new AbsListView.LayoutParams(layout
						.pip_frame().width(), layout.pip_frame().height()));

				return layout;

			} else {

				JSONObject video = (JSONObject) o;

				
				PlugInView pve = (PlugInView) convertView;

				if (pve == null) {
					
					
					pve = (PlugInView) PlugInView.getObject(getContext(), getDict().getDictionary("video"));
					pve.setClickableForAllChildren(false);

				}

				
				// Stops and clears any image still loading for the recycled row before loading
				// this video's image.
				PlugInAsyncImageView pic = (PlugInAsyncImageView) pve.findID("pic");
				pic.setBackgroundDrawable(null);
				pic.stop();
				
				pic.loadImageFromURL(video.optString("image"));

				
				PlugInLabel date = (PlugInLabel) pve.findID("date");
				date._setText(video.optString("date"));
				
				
				PlugInLabel title = (PlugInLabel) pve.findID("title");
				title._setText(video.optString("title"));
				title.sizeToFit();
				
				
				
				
				// The subcontainer is resized to end idp(41) below the fitted title, and the row
				// height then follows from it.
				PlugInView sub = (PlugInView) pve.findID("subcontainer");

				
				// Adjust to fit.
				sub.pip_setFrameWH(sub.pip_frame().left, sub.pip_frame().top, sub.pip_frame().width(), title.pip_frame().top+title.pip_frame().height()+Dictionary.idp(41));
				
				
				

				// The tag holds the video, so the click handler reads whatever video the recycled
				// row shows now; an empty or missing videoLink does nothing.
				pve.setTag(o);
				pve.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( ((JSONObject) v.getTag()).optString("videoLink", "").length() > 0) {
						 	playVideo(((JSONObject) v.getTag()).optString("videoLink", ""));
						}
					}
				});

				pve.setLayoutParams(new AbsListView.LayoutParams(pve.pip_frame().width() , sub.pip_frame().top + sub.pip_frame().height() ));

				return pve;

			}

		};

	}

	@Override
	public void onRefresh() {

		GetDataParams gdp = new GetDataParams() {
			@Override
			public void finished(String result, GetDataParams gp) {
				// get video list

				try {
					
					
					// A null result means the request failed; the alert appears only for requests
					// that are not silent.
					if (result != null) {

						JSONObject root = new JSONObject(result);
						videos = root.optJSONArray("videos");
						
						makeTable();
					} else {
						
						if  (gp.silent == false) {
							MainActivity.instance.showAlert("Connection Error", "please turn on internet");
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs after success, failure and parse errors alike, so the spinner always stops.
				setRefreshing(false);
				
				
			}

			@Override
			public void progress(Integer progress) {

			}

			@Override
			public void finishedInBackground(String result, GetDataParams gp) {
				
				
			}

		};

		SFL_PlugInLayer layer = MainActivity.instance.getParentSFLLayer(this);
		
		String prefix = "";
		// Only when lng_url is exactly fr/ does the path gain that prefix.
		if (MainActivity.lng_url.compareTo("fr/") == 0) {
			prefix = "fr/";
		}

		
		
		// Mode 2 or higher with a nonzero team_xid fetches that team's videos; otherwise the
		// league's are fetched.
		if (layer.mode >= 2 && layer.team_xid != 0) {
			gdp.url = "https://api.league.example/" + prefix + "json/videooverview/hash/YOUR_API_HASH/teamxid/" + layer.team_xid + "/";
		} else {
			gdp.url = "https://api.league.example/" + prefix + "json/videooverview/hash/YOUR_API_HASH/leaguetype/" + layer.league + "/";
		}

		
		
		
		// Runs on the thread pool so the request does not wait behind other AsyncTasks.
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gdp);

	}

	
	
	public void playVideo(String uri) {
		
		MainActivity.instance.showVideo(uri);
		
			
	}

	/**
	 * Empties the list, shows the spinner and fetches again; the spinner stops in finished.
	 */
	@Override
	public void reload() {
		super.reload();
		

		
		rows.clear();
		table.setAdapter(new MyAdapter(getContext(), rows));
		
		setRefreshing(true);		
		onRefresh();
	}
	
}
