package com.garmetia.plugins;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads one URL into a private app file on a background thread. Constructing an instance
 * starts the task right away, so each instance runs at most once.
 */
public class DownloadFileInBackground extends AsyncTask<String, Integer, String> {

	String url="";
	String cachefile= "";
	private Context context;
	
	
	public DownloadFileInBackground(Context context_, String url_, String cachefile_,boolean debug) {
		context = context_;
		url = url_;
		cachefile = cachefile_;
		execute(url_);
	}	

	@Override
	protected String doInBackground(String... sUrl) {

		PowerManager.WakeLock mWakeLock;
		
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so the transfer is not
        // suspended mid-stream; it is released in the finally block on every path.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        
        mWakeLock.acquire();

        HttpURLConnection connection = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report 
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // Opened only after the 200 check, so an error response never creates or truncates the
            // cache file. MODE_PRIVATE replaces any earlier contents.
            output = context.openFileOutput(cachefile,Context.MODE_PRIVATE);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when the task has been cancelled
                if (isCancelled()) {
                    // A partly written file must not pass as a cached download.
                    context.deleteFile(cachefile);
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
	        	// Failures are only printed and the task still returns null, so callers cannot
	        	// tell a failed download from a completed or cancelled one; a partly written file
	        	// is removed.
	        	System.out.println(e.toString());
	        	if (output != null)
	        		context.deleteFile(cachefile);
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();

            // Runs on every exit path, including the early returns above, so the lock is never
            // left held.
            mWakeLock.release();
        }
        
        return null;
    }       
	
	
	
	
	public static boolean fileExists(Context context, String filename) {
	    File file = new File(context.getFilesDir(), filename);
	    return file.exists();
	}
 
	public static  boolean fileOlderThan( Context context, String filename, long ms ) {
	    File file = new File(context.getFilesDir(), filename);
	    // True only when the file exists and was last modified more than ms milliseconds ago. A
	    // missing file counts as not older.
	    return ( file.exists() && (file.lastModified() < System.currentTimeMillis()-ms) )
    	    ;
	}
	
 
	public static void download(Context context, String url, String cachefile, boolean debug) {
		new DownloadFileInBackground(context,url,cachefile,debug);
	}

	/**
	 * Extracts every entry of zipname under path. Entry names are appended directly to path, so
	 * path must end with a separator. Each entry is checked by resolveEntry before anything is
	 * written.
	 */
	public static boolean unpackZip(String path, String zipname) throws IOException
	{       
	     InputStream is;
	     ZipInputStream zis;
	     String filename;
	     is = new FileInputStream( zipname );
	     zis = new ZipInputStream(new BufferedInputStream(is));          
	     ZipEntry ze;
	     byte[] buffer = new byte[1024];
	     int count;

	     while ((ze = zis.getNextEntry()) != null) 
	     {
	         filename = ze.getName();

	         // Need to create directories if not exists, or
	         // it will generate an Exception...
	         File target = resolveEntry(path, filename);
	         if (ze.isDirectory()) {
	            target.mkdirs();
	            continue;
	         }

	         // Archives need not list a directory entry before the files in it.
	         target.getParentFile().mkdirs();
	         FileOutputStream fout = new FileOutputStream(target);

	         while ((count = zis.read(buffer)) != -1) 
	         {
	             fout.write(buffer, 0, count);             
	         }

	         fout.close();               
	         zis.closeEntry();
	     }

	     zis.close();

	    return true;
	}	

	private static File resolveEntry(String path, String filename) throws IOException {
	    // Appending "." and canonicalizing gives the target directory itself; for example
	    // "/data/x/" becomes "/data/x".
	    File base = new File(path + ".").getCanonicalFile();
	    File target = new File(path + filename).getCanonicalFile();
	    // Rejects any entry whose canonical path leaves the base, such as "../a" or a symlinked
	    // path. Appending the separator stops "/data/xy" from passing as being inside "/data/x".
	    if (!target.equals(base)
	            && !target.getPath().startsWith(base.getPath() + File.separator)) {
	        throw new IOException("Zip entry is outside of the target directory: " + filename);
	    }
	    return target;
	}
	
	
}
