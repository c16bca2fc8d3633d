/*
 * Application subclass for the app; it declares only a private analytics Tracker field.
 */
package com.garmetia.sfl;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class SFLApplication extends Application {

    private Tracker mTracker;
}
