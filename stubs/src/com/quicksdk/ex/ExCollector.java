// Stand-in for the host aggregator framework's ExCollector: only the members this project calls.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable ex, ExNode node) {
        Log.e("ExCollector", node + ": " + ex, ex);
    }
}
