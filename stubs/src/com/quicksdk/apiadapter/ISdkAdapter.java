// Stand-in for the host aggregator framework's ISdkAdapter: only the members this project calls.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    String getSdkSubVersion();

    String getChannelSdkVersion();

    void checkUpdate(Activity activity);
}
