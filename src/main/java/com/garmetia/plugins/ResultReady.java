package com.garmetia.plugins;

/**
 * Callbacks for Downloader.doOperation: started on the caller, getData on the worker thread,
 * error and finished on the thread that built the Downloader.
 */
public interface ResultReady {

	public void started();
	/**
	 * Runs off the UI thread, so it must not touch views.
	 */
	public void getData(Downloader downloader) throws Exception;
	public void finished();
	public void error(String message);
}
