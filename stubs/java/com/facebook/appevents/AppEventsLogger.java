// Stand-in for the Facebook SDK's AppEventsLogger: app start and stop events go nowhere here.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }

    public static void deactivateApp(Context context) {
    }
}
