/*
 * Receives the matchday chosen once the selector's slide animation ends.
 */
package com.garmetia.sfl;

public interface SFL_PlugInSpieltageChanged {
	public void changed(int spieltag);
}
