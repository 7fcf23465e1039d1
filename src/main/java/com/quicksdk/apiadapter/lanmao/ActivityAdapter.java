/*
 * Forwards every activity lifecycle callback from the host framework to the matching static
 * BrileBex method, with the same arguments and nothing added. Only create and destroy are also
 * logged under the channel tag. The single instance is built by the holder class, whose class
 * initialization the JVM runs once, even when several threads call getInstance.
 */
package com.quicksdk.apiadapter.lanmao;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brilebex.sdk.BrileBex;
import com.quicksdk.apiadapter.IActivityAdapter;

/**
 * Singleton. Hands each lifecycle call of the game's activity on to the channel SDK.
 */
public class ActivityAdapter implements IActivityAdapter {
    public static String tag = "channel.lanmao";

    @Override
    public void onCreate(Activity activity) {
        Log.d(tag, "onCreate");
        BrileBex.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BrileBex.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BrileBex.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BrileBex.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BrileBex.onNewIntent(activity, intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(tag, "onDestroy");
        BrileBex.onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BrileBex.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The instance is created when this holder class is first loaded, that is on the first
     * getInstance call, not when ActivityAdapter is loaded.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
