/*
 * The worker thread runs doInBackground, which takes the first PostDataParams into current, shows
 * the activity indicator if asked, writes the body, reads the reply and hides the indicator again.
 * It calls finishedInBackground there. onPostExecute then passes the same result to finished on
 * the UI thread and clears the fields.
 */
package com.garmetia.plugins;

import android.os.AsyncTask;

import com.garmetia.sfl.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one POST per execution; the first PostDataParams supplies the URL, body, content type,
 * flags and callbacks. The reply is read like GetData's (lines joined without separators); a
 * failed request delivers null.
 */
public class PostData extends AsyncTask<PostDataParams, Integer, String>{

	/**
	 * Set in doInBackground and read in onPostExecute, which then clears it.
	 */
	PostDataParams current;
    protected HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(PostDataParams... params) {

    	String reply = null;
    	current = params[0];

    	if (current.showActivityIndicator) MainActivity.instance.showGlobalActivity();
    	try{
            this.urlConnection = (HttpURLConnection) new URL(current.url).openConnection();
            this.urlConnection.setRequestMethod("POST");
            this.urlConnection.setDoOutput(true);
            if (current.contentType != null) this.urlConnection.setRequestProperty("Content-Type", current.contentType);

            // The length counts UTF-8 bytes rather than chars, so the fixed length matches what is
            // written: "é" is 1 char but 2 bytes.
            byte[] data = (current.body == null ? "" : current.body.toString()).getBytes("UTF-8");
            this.urlConnection.setFixedLengthStreamingMode(data.length);
            OutputStream out = this.urlConnection.getOutputStream();
            out.write(data);
            out.close();

            // An HTTP error status makes getInputStream throw, so such a reply ends in the catch
            // below as null.
            InputStream in = this.urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            StringBuffer str = new StringBuffer();
            String line;
            // Lines are joined without separators, as GetData does.
            while((line = reader.readLine()) != null)
            {
                str.append(line);
            }
            reader.close();
            reply = str.toString();
    	}catch(Exception E){
    		E.printStackTrace();
    		reply = null;
    	}finally {
            // Runs on failure too, so the indicator is hidden again and the connection is closed.
            if (this.urlConnection != null) this.urlConnection.disconnect();
            if (current.showActivityIndicator) MainActivity.instance.hideGlobalActivity();
        }

    	// A failing background callback is only printed; finished is still called.
    	try{
    		current.finishedInBackground(reply, current);
    	}catch(Exception E){
    		E.printStackTrace();
    	}
    	return reply;
    }

    @Override
    protected void onPostExecute(String result) {
    	current.finished(result, current);
    	current = null;
        urlConnection = null;
    }
}
