// Stand-in for Firebase's FirebaseApp: there is no Firebase project here, so setting up does nothing.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
    }
}
