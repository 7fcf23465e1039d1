// Stand-in for the host aggregator framework's IActivityAdapter: only the members this project calls.
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Intent;

public interface IActivityAdapter {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
