// Stand-in for the host aggregator framework's Notifier: only the members this project calls.
package com.quicksdk.notifier;

public interface Notifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
