// Stand-in for the QuickSDK host's ExNode: which adapter step an error reported to ExCollector came
// from.
package com.quicksdk.ex;

public enum ExNode {
    INIT, EXIT, LOGIN, LOGOUT, PAY
}
