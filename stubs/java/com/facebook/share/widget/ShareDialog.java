// Stand-in for the Facebook SDK's ShareDialog: nothing is posted; show() records the content in `shown` for a run to inspect.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    /** The content of the last show() call, or null if none. */
    public static volatile ShareLinkContent shown;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        shown = content;
    }
}
