package com.garmetia.plugins;

/**
 * POST counterpart of GetDataParams: body is sent as it is, with contentType as the Content-Type
 * header. Subclasses get finishedInBackground on the worker thread, then finished on the UI
 * thread.
 */
public abstract class PostDataParams{


	public String url;
	/**
	 * Sent as UTF-8; null sends an empty body.
	 */
	public StringBuffer body;
	public String contentType;

	/**
	 * When true, PostData shows the global activity indicator for the request.
	 */
	public boolean showActivityIndicator = false;
	public boolean silent = true;

	public abstract void finished(String s, PostDataParams current);
	public abstract void finishedInBackground(String s, PostDataParams current);
	public abstract void progress(Integer percentage);
}
