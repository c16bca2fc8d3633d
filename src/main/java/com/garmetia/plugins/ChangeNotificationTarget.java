/*
 * Callback interface that receives a changed view through viewChanged.
 */
package com.garmetia.plugins;

import android.view.View;

public interface ChangeNotificationTarget {
    public void viewChanged(View view);
}
