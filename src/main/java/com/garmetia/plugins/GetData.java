/*
 * Downloads a URL as text on an AsyncTask worker thread, adding a timestamp query parameter so
 * each request differs. The caller's GetDataParams supplies the url and flags. doInBackground
 * passes the body to its finishedInBackground on the worker thread. onPostExecute then passes the
 * same text to finished on the UI thread and clears the task's fields. A static md5 helper returns
 * the lowercase hex MD5 of a string.
 */
package com.garmetia.plugins;

import android.os.AsyncTask;
import android.util.Log;

import com.garmetia.sfl.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetData extends AsyncTask<GetDataParams, Integer, String>{

	GetDataParams current;
    protected URLConnection urlConnection;
	/**
	 * Static, so every GetData task shares it; each run overwrites it with the current time in
	 * milliseconds.
	 */
	static long cacheBreaker;
	
	@Override
    protected void onProgressUpdate(Integer... progress) {
		
    }
    @Override
    protected String doInBackground(GetDataParams... params) {

    	publishProgress(-1);
    	
    	String reply = null;
    	try{
    		current = params[0];
    		
    		cacheBreaker = System.currentTimeMillis();
    		

			String url = current.url;
			// With cacheBreaker 12345, items becomes items?cb=12345 and items?page=2 becomes
			// items?page=2&cb=12345, so the query stays well formed either way.
			if (url.contains("?")) url += "&cb="+cacheBreaker;
			else url += "?cb="+cacheBreaker;
			

			System.out.println(url);
			URL urlObject = new URL(url);
			
			if (current.showActivityIndicator) MainActivity.instance.showGlobalActivity();

            try {
                this.urlConnection = urlObject.openConnection();
                
                this.urlConnection.setDoOutput(false);
                
                this.urlConnection.setRequestProperty("Content-Type", "application/json");

                InputStream in = this.urlConnection.getInputStream();
                
                
                
                BufferedReader reader = 
                        new BufferedReader(new InputStreamReader(in));

                StringBuffer str = new StringBuffer();
                // Lines are joined with no separator, so line breaks in the body are dropped from
                // reply.
                str.append(reader.readLine());
                String line;
                while((line = reader.readLine()) != null)
                {           
                    str.append(line);
                }
                reply = str.toString();
                
                try{
                    if (reply == null || reply.length() == 0){

                        Log.d("debug", "NO Data:"+current.url);
                    }
                    
                    try{

                        // The JSON check only logs; reply is passed on whether or not it parses as
                        // an object or array.
                        Object json = new JSONTokener(reply).nextValue();
                        if (json instanceof JSONObject || json instanceof JSONArray)
                        {
                        }else{
                            Log.d("debug", "NO JSONObject:"+reply);
                        }
                    }catch(Exception E){

                        Log.d("debug", "NO JSONObject:"+reply);
                    }
                    
                    // If the read above throws, this call is skipped and only finished later
                    // receives the reply, which may then be null.
                    current.finishedInBackground(reply, current);
                    
                }catch(Exception E){
                    
                    E.printStackTrace();
                }
                                
            }catch(Exception E){
            	E.printStackTrace();
            }
            if (current.showActivityIndicator) MainActivity.instance.hideGlobalActivity();
    	}catch(Exception E){
    		Log.d("senddata", E.toString());
    		E.printStackTrace();
    		
    		// For a failure outside the read, finishedInBackground gets null here, and
    		// onPostExecute still calls finished with the null return value.
    		current.finishedInBackground(null, current);
    		return null;
    		
    	}finally {
            //close the connection
            if (this.urlConnection != null)
            {
                // Only HTTP connections are disconnected; the finally block runs on every exit
                // path, including the early return above.
                if (this.urlConnection instanceof HttpURLConnection)
                {
                    ((HttpURLConnection)this.urlConnection).disconnect();
                }
            }
        }
    	return reply;
    }
    @Override
    protected void onPostExecute(String result) {
    	current.finished(result, current);
    	current = null;
        urlConnection = null;
    }
    
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length << 1);
            for (int i = 0; i < messageDigest.length; i++) {
                // Each byte gives two digits, high nibble first: byte 0xA3 becomes a then 3,
                // lowercase because Character.forDigit returns lowercase letters.
                hexString.append(Character.forDigit((messageDigest[i] & 0xF0) >> 4, 16));
                hexString.append(Character.forDigit(messageDigest[i] & 0xF, 16));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null is returned only when the MD5 algorithm is unavailable.
        return null;
    }
   
}
