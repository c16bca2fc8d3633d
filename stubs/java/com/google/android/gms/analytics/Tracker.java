// Stand-in for Google Analytics' Tracker: only used as a field type, never called.
package com.google.android.gms.analytics;

public final class Tracker {
}
