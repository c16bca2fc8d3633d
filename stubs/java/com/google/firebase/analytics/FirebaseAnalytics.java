// Stand-in for Firebase's FirebaseAnalytics: nothing is sent; the last events are kept in `events` for a run to inspect.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final int MAX_EVENTS = 20;
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** The last logged events, oldest first: event name and its parameters. Lock on it to read. */
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            // Keeps only the last 20 events and drops the oldest first.
            if (events.size() == MAX_EVENTS) {
                events.remove(0);
            }
            events.add(new AbstractMap.SimpleImmutableEntry<>(name, params));
        }
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";

        private Param() {
        }
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";

        private Event() {
        }
    }
}
