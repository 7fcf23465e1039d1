/*
 * Gives every test a new server before it starts. After the test it clears two SDK dialog fields,
 * destroys the activity if it is still alive, resets PayTask's result status and stops the server.
 * Tests call launch to build and set up GameActivity and wait for init. The helpers read
 * GameActivity.calls, the latest dialog's WebView and the content's last child.
 */
package com.brilebex.sdk;

import static com.example.game.ExampleRun.awaitCall;
import static com.example.game.ExampleRun.press;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brilebex.server.SdkServer;
import com.example.game.GameActivity;
import com.quicksdk.apiadapter.lanmao.SdkAdapter;
import com.quicksdk.apiadapter.lanmao.UserAdapter;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game under Robolectric against a fresh stand-in server; the SDK is reset when the activity
 * is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    final SDK sdk = SDK.getInstance();
    SdkServer server;
    ActivityController<GameActivity> controller;
    GameActivity activity;

    @Before
    public void startServer() {
        GameActivity.calls.clear();
        // Started before launch, so the init that runs during activity setup has a server to
        // reach.
        server = SdkServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopAll() throws Exception {
        // dialogs left open would block the next test's dialogs of their kind
        for (String field : new String[]{"dialogUserCenter", "idVerifyDialog"}) {
            // The fields are private in SDK, so reflection sets them to null.
            java.lang.reflect.Field dialog = SDK.class.getDeclaredField(field);
            dialog.setAccessible(true);
            dialog.set(sdk, null);
        }
        // Tests that destroy the activity themselves leave it destroyed, and a second destroy is
        // skipped.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // PayTask's result status is static state shared across tests, so it is set back to the
        // same value after each one.
        PayTask.setResultStatus("6001");
        server.stop();
    }

    void launch() {
        GameActivity.calls.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Waits for the init result recorded by GameActivity, so every test starts with init
        // already answered.
        awaitCall("init onSuccess");
    }

    void relaunch() {
        controller.pause().stop().destroy();
        launch();
    }

    static void assertLastCall(String part) {
        List<String> calls = GameActivity.calls;
        // Fails with the whole call list as its message; an empty list throws from get(-1)
        // instead.
        assertTrue(calls.toString(), calls.get(calls.size() - 1).contains(part));
    }

    /** Runs the host's init again and waits for its answer. */
    void init(String expected) {
        GameActivity.calls.clear();
        SdkAdapter.getInstance().init(activity);
        awaitCall("init on");
        // awaitCall is given only "init on" so that either outcome ends the wait; the expected
        // text is then checked in the first call.
        assertTrue(GameActivity.calls.toString(), GameActivity.calls.get(0).contains(expected));
    }

    void register() throws Exception {
        UserAdapter.getInstance().login(activity);
        press("register");
        awaitCall("login onSuccess");
    }

    /** The page that the latest dialog shows. */
    static String page() {
        // The WebView is the first child of the dialog's content view, because WebDialog installs
        // it with setContentView.
        WebView webView = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The float ball: the last view over the game's content. */
    View ball() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }
}
