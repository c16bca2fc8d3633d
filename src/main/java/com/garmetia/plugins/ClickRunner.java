/*
 * Callback interface whose run method receives a PlugInView.
 */
package com.garmetia.plugins;

public interface ClickRunner {
	public void run(PlugInView view);
}
