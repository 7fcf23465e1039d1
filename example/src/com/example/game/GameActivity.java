/*
 * Acts as the host game for the channel adapter. In onCreate it registers notifiers for init,
 * login, logout, pay and exit, fills AppConfig, and then calls ActivityAdapter.onCreate and
 * SdkAdapter.init. Each notifier turns its callback into one string in the static calls list,
 * which is the only output ExampleRun checks. Later lifecycle callbacks are forwarded to
 * ActivityAdapter in the order the activity receives them.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.lanmao.ActivityAdapter;
import com.quicksdk.apiadapter.lanmao.SdkAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.Notifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game: sets the host's notifiers and config, hands its lifecycle to the channel and starts
 * the channel's init.
 */
public class GameActivity extends Activity {
    /** Every notifier call, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Records the call for ExampleRun's waits and also echoes it to standard output with a
     * [notifier] tag.
     */
    static void print(String call) {
        calls.add(call);
        System.out.println("[notifier] " + call);
    }

    /**
     * One anonymous Notifier serves init, logout and exit, and name becomes the entry's prefix:
     * for example, init success is recorded as "init onSuccess". The trace argument of onFailed is
     * dropped.
     */
    static Notifier notifier(final String name) {
        return new Notifier() {
            @Override
            public void onSuccess() {
                print(name + " onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                print(name + " onFailed " + message);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickSDK quickSDK = QuickSDK.getInstance();
        quickSDK.setInitNotifier(notifier("init"));
        quickSDK.setLogoutNotifier(notifier("logout"));
        quickSDK.setExitNotifier(notifier("exit"));
        quickSDK.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Records uid, userName and token so the log shows which account logged in.
                print("login onSuccess uid=" + userInfo.getUID() + " userName=" + userInfo.getUserName() + " token=" + userInfo.getToken());
            }

            @Override
            public void onCancel() {
                print("login onCancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("login onFailed " + message);
            }
        });
        quickSDK.setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Both order IDs and the extras go into the entry; in ExampleRun this ends with
                // "game-order-1 extra".
                print("pay onSuccess " + sdkOrderID + " " + cpOrderID + " " + extrasParams);
            }

            @Override
            public void onCancel(String cpOrderID) {
                print("pay onCancel " + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                print("pay onFailed " + cpOrderID + " " + message);
            }
        });
        // Fixed values for the app and channel, set before the adapter calls that follow.
        AppConfig config = AppConfig.getInstance();
        config.setConfigValue("app_id", "1001");
        config.setConfigValue("app_key", "game-key");
        config.setConfigValue("channel_id", "7");
        config.setConfigValue("channel_type", "61");
        config.setConfigValue("product_code", "game");

        // Notifiers and config are in place before this call and init run, so the init result has
        // a notifier to reach.
        ActivityAdapter.getInstance().onCreate(this);
        SdkAdapter.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The adapter hears about the pause before the activity's own onPause runs; onDestroy
        // keeps the same order.
        ActivityAdapter.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The browser result that ExampleRun delivers arrives here and is passed on to the
        // adapter.
        ActivityAdapter.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityAdapter.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityAdapter.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        ActivityAdapter.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
