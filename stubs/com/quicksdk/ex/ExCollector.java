// Stand-in for the QuickSDK host's ExCollector: collects the errors the channel adapter catches;
// here it writes them to the log.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Exception ex, ExNode node) {
        Log.e("QuickSDK", "channel error at " + node, ex);
    }
}
