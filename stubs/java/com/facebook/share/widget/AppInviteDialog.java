// Stand-in for the Facebook SDK's AppInviteDialog: no invite is sent; show() records the content in `shown` for a run to inspect.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {

    /** The content of the last show() call, or null if none. */
    public static volatile AppInviteContent shown;

    private AppInviteDialog() {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        shown = content;
    }
}
