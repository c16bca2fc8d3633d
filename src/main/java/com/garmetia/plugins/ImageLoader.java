/*
 * Loads images from URLs into a static, synchronized cache that every loader shares, keyed by the
 * URL string. fetchDrawable fetches synchronously and caches non-null results.
 * fetchDrawableOnThread runs that fetch on a new thread and posts the drawable back through a
 * Handler bound to the calling thread, which fades it into the view. Each loader remembers only
 * its latest requested URL, so replies to earlier requests are dropped.
 */
package com.garmetia.plugins;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {

	private static Map<String, Drawable> drawableMap;

	public ImageLoader(){
		// The first loader creates the map and all later loaders reuse it.
		if(drawableMap==null){
			drawableMap = Collections.synchronizedMap(new HashMap<String, Drawable>());
		}
	}

	public Drawable fetchDrawable(String urlString) {
		if (urlString == null){
			return null;
		}
		// The literal text null is treated like a missing URL.
		if (urlString.compareTo("null") == 0){
			return null;
		}
		if (drawableMap.containsKey(urlString)) {
			return drawableMap.get(urlString);
		}


		try {
			InputStream is = fetch(urlString);
			Drawable drawable = Drawable.createFromStream(is, "src");
			is.close();
			// A stream that fails to decode leaves nothing cached, so the next call fetches again.
			if(drawable!=null){
				drawableMap.put(urlString, drawable);
			}
			return drawable;
		}
		catch (MalformedURLException e) {
			return null;
		}
		catch (IOException e) {
			return null;
		}
	}

	String current_url;
	public void fetchDrawableOnThread(final String urlString, final PlugInView imageView) {
		if (urlString == null){
			return;
		}
		if (urlString.compareTo("null") == 0){
			return;
		}
		current_url = urlString;
		if (drawableMap.containsKey(urlString)) {
			AnimatorSet animatorSetTarget = new AnimatorSet();
			// A 1 ms animation from 1 to 1 sets alpha to full, undoing any earlier fade, before
			// the cached image is shown at once.
			animatorSetTarget.playTogether(ObjectAnimator.ofFloat(imageView, "alpha", 1, 1));
			
			animatorSetTarget.setDuration(1);
			animatorSetTarget.start();
			imageView.setBackgroundDrawable(drawableMap.get(urlString));
			return;
		}

		// The Handler is bound to the thread calling this method, so handleMessage runs there;
		// that thread needs a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				AnimatorSet animatorSetTarget = new AnimatorSet();
				animatorSetTarget.playTogether(ObjectAnimator.ofFloat(imageView, "alpha", 0, 1));
				
				animatorSetTarget.setDuration(200);
				animatorSetTarget.start();

				imageView.setBackgroundDrawable((Drawable) message.obj);

			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = fetchDrawable(urlString);
				// current_url holds the URL of the latest request for this loader.
				if (urlString.compareTo(current_url) != 0) return;//if this is an old URL, bail out
				Message message = handler.obtainMessage(1, drawable);
				handler.sendMessage(message);
			}
		}.start();
	}

	private InputStream fetch(String urlString) throws MalformedURLException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		Log.d("debug", urlString);
		HttpGet request = new HttpGet(urlString);
		// fetchDrawable closes this stream after decoding it.
		return httpClient.execute(request).getEntity().getContent();
	}
}
