/*
 * Request description read by GetData: it uses url and showActivityIndicator, then calls both
 * finished methods with the reply.
 */
package com.garmetia.plugins;

public abstract class GetDataParams{


	public String url;
	public Dictionary params;

	public boolean showActivityIndicator = false;
	public boolean silent = true;

	public abstract void finished(String s, GetDataParams current);
	public abstract void finishedInBackground(String s, GetDataParams current);
	public abstract void progress(Integer percentage);
}
