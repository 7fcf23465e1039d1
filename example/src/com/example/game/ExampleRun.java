/*
 * Drives a whole session under Robolectric: it starts SdkServer, builds GameActivity, then walks
 * through init, login, role report, pay, logout and exit. Progress is judged only by the strings
 * GameActivity records in its static calls list and by server.characters and server.orders. The
 * helpers share one polling loop. await idles the main looper and checks a condition, and
 * awaitCall waits for a notifier string by its prefix. press fires the JavaScript bridge of the
 * latest dialog's WebView, as a tap on the page would.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilebex.server.SdkServer;
import com.quicksdk.apiadapter.lanmao.PayAdapter;
import com.quicksdk.apiadapter.lanmao.SdkAdapter;
import com.quicksdk.apiadapter.lanmao.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Plays a user through the game under Robolectric, against the stand-in SDK server:
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, so a chain that needs longer than 10000 ms in total
        // fails here instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever is queued on the main looper, such as posted task results, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The message lists every notifier call seen so far, which shows how far the flow
                // got.
                throw new AssertionError("timed out; notifier calls: " + GameActivity.calls);
            }
            try {
                // The short sleep lets work on other threads, such as network requests, move on
                // before the next idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a notifier call that starts with this text. */
    public static void awaitCall(String call) {
        // Matching by prefix lets a caller wait for "login onSuccess" without knowing the uid and
        // token appended after it.
        await(() -> GameActivity.calls.stream().anyMatch(c -> c.startsWith(call)));
    }

    /** Calls the JavaScript interface of the latest dialog's page, as its button would. */
    public static void press(String name, String... args) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the dialog's content view to hold the WebView as its first child; any other
        // layout makes the cast fail.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Fetches the object registered on the WebView under the name brilebex.
        Object page = shadowOf(webView).getJavascriptInterface("brilebex");
        for (Method method : page.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                // The string array is spread into the call, so args must match the method's
                // parameter count. Every public method with that name is called.
                method.invoke(page, (Object[]) args);
            }
        }
        // Idling afterwards runs what the bridge call posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GameRoleInfo role(String serverID, String roleID) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(serverID);
        role.setGameRoleID(roleID);
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("12");
        return role;
    }

    public static OrderInfo order(String cpOrderID) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderID);
        order.setGoodsID("gem60");
        order.setGoodsName("Gem");
        order.setCount(60);
        order.setAmount(6);
        order.setExtrasParams("extra");
        return order;
    }

    @Test
    public void run() throws Exception {
        // calls is static and outlives one test, so it is emptied first; otherwise entries from an
        // earlier run could satisfy awaitCall at once.
        GameActivity.calls.clear();
        SdkServer server = SdkServer.start(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            // setup() drives create, start and resume, so onCreate has already started the
            // channel's init.
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            Activity activity = controller.get();
            awaitCall("init onSuccess");

            UserAdapter.getInstance().login(activity);
            // Presses register in the login dialog's page that login opened.
            press("register");
            awaitCall("login onSuccess");

            GameRoleInfo role = role("s1", "r1");
            UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
            await(() -> server.characters.size() == 1);
            System.out.println("[server] character " + server.characters.get(0));

            PayAdapter.getInstance().pay(activity, "host-order-1", "", order("game-order-1"), role);
            // alipay_web is PaymentAlipayWeb's component name, so the order's pay URL is opened
            // with startActivityForResult.
            press("pay", "alipay_web");
            await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            System.out.println("[browser] " + started.intent.getData());
            // Every stored order is marked paid before the result is delivered, because returning
            // from the browser is what starts the order check.
            for (JSONObject order : server.orders.values()) {
                order.put("paid", true);
            }
            // Hands the browser result back with RESULT_OK, which GameActivity passes on to
            // ActivityAdapter.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
            awaitCall("pay onSuccess");

            UserAdapter.getInstance().logout(activity);
            awaitCall("logout onSuccess");
            SdkAdapter.getInstance().exit(activity);
            awaitCall("exit onSuccess");
            // Ending the lifecycle lets onPause and onDestroy reach the adapter too.
            controller.pause().stop().destroy();
        } finally {
            // Stopped in finally so that a failed step does not leave the server running.
            server.stop();
        }
    }
}
