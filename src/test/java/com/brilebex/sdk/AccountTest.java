/*
 * Drives the account flows end to end. The game's host adapters open the SDK pages, press sends a
 * named page action with its arguments, and the server's stored users and settings are read or
 * changed between steps. Each test checks the callbacks recorded in GameActivity.calls, the
 * dialogs and pages shown, and what the SDK keeps. Steps that finish on the executor are waited
 * for with await or awaitCall before anything is asserted.
 */
package com.brilebex.sdk;

import static com.example.game.ExampleRun.await;
import static com.example.game.ExampleRun.awaitCall;
import static com.example.game.ExampleRun.order;
import static com.example.game.ExampleRun.press;
import static com.example.game.ExampleRun.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.example.game.GameActivity;
import com.quicksdk.apiadapter.lanmao.PayAdapter;
import com.quicksdk.apiadapter.lanmao.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

public class AccountTest extends GameTestBase {
    private final UserAdapter userAdapter = UserAdapter.getInstance();

    /**
     * Takes the first user in the map's iteration, which is the only one after a single
     * registration.
     */
    private JSONObject serverUser() {
        return server.users.values().iterator().next();
    }

    @Test
    public void registerInTheLoginPage() throws Exception {
        launch();
        userAdapter.login(activity);
        assertTrue(page().endsWith("/login"));
        press("register");
        awaitCall("login onSuccess");
        JSONObject user = serverUser();
        long openID = user.getLong("openID");
        // Index 1 is used because index 0 holds init's success from launch; the uid and the user
        // name are both the openID.
        assertEquals("login onSuccess uid=" + openID + " userName=" + openID + " token=" + user.getString("token"), GameActivity.calls.get(1));
        // Registration stores the server-made account and password on the device, and
        // HistoryAccountInfo reads them back here.
        HistoryAccountInfo saved = new HistoryAccountInfo(activity);
        assertEquals(user.getString("account"), saved.getAccount());
        assertEquals(user.getString("password"), saved.getPassword());
        assertEquals(String.valueOf(openID), userAdapter.getUserInfo(activity).getUID());
    }

    @Test
    public void loginWithPassword() throws Exception {
        launch();
        register();
        JSONObject user = serverUser();
        userAdapter.logout(activity);
        GameActivity.calls.clear();
        userAdapter.login(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong password must leave the dialog open with a toast and send the game no callback
        // at all.
        press("login", user.getString("account"), "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(GameActivity.calls.isEmpty());
        press("login", user.getString("account"), user.getString("password"));
        awaitCall("login onSuccess");
        // The right password closes the same dialog through the shared success handler.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoLoginWithTheSavedAccount() throws Exception {
        launch();
        register();
        relaunch();
        // Remembered so that a later new dialog can be told apart from it.
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        userAdapter.login(activity);
        awaitCall("login onSuccess");
        // No new dialog was opened: the login went through with the saved account.
        assertSame(loginDialog, ShadowDialog.getLatestDialog());

        // Changing the stored password makes the saved one fail, so login has to fall back to the
        // login page instead of reporting a failure.
        serverUser().put("password", "changed");
        relaunch();
        userAdapter.login(activity);
        await(() -> ShadowDialog.getLatestDialog() != loginDialog);
        assertTrue(page().endsWith("/login"));
        // Only init's success is recorded; the failed automatic login sends the game nothing.
        assertEquals(1, GameActivity.calls.size());
    }

    @Test
    public void loginRefusals() throws Exception {
        // With accounts disabled on the server, a login is refused and rc 500 appears in the
        // failure message.
        server.settings.put("disableAccount", true);
        launch();
        userAdapter.login(activity);
        assertLastCall("login onFailed 发生错误, rc=500,");
        // App id 0 makes init answer rc 1, and a login after that is refused with rc 100.
        AppConfig.getInstance().setConfigValue("app_id", "0");
        init("rc=1,");
        userAdapter.login(activity);
        assertLastCall("rc=100,");
    }

    @Test
    public void loginDirect() throws Exception {
        // Direct login succeeds while accounts are disabled, and the given id becomes the server's
        // account name.
        server.settings.put("disableAccount", true);
        launch();
        BrileBex.loginDirect(activity, "game-user-1");
        awaitCall("login onSuccess");
        assertEquals("game-user-1", serverUser().getString("account"));
        assertEquals(serverUser().getLong("openID"), sdk.getCurrentUser().getOpenID());
        // After accounts are re-enabled and init runs again, the same direct login fails with rc
        // 500.
        server.settings.put("disableAccount", false);
        init("init onSuccess");
        BrileBex.loginDirect(activity, "game-user-1");
        assertLastCall("rc=500,");
    }

    @Test
    public void logout() throws Exception {
        launch();
        // A logout with no logged-in user fails with rc 100.
        userAdapter.logout(activity);
        assertLastCall("logout onFailed 发生错误, rc=100,");
        register();
        userAdapter.logout(activity);
        assertLastCall("logout onSuccess");
        assertNull(userAdapter.getUserInfo(activity));
        // Logout marks the saved account as logged out, so the next login shows the login page
        // instead of logging in automatically.
        assertTrue(new HistoryAccountInfo(activity).isInLogoutState());
        userAdapter.login(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page().endsWith("/login"));
    }

    @Test
    public void floatBallAndUserCenter() throws Exception {
        launch();
        register();
        View ball = ball();
        // The ball is shown once a user has logged in.
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        Dialog userCenter = ShadowDialog.getLatestDialog();
        assertTrue(page().endsWith("/usercenter"));
        // The ball hides while the user center is open.
        assertEquals(View.GONE, ball.getVisibility());
        BrileBex.openUserCenter(activity);
        // Opening the user center again reuses the open dialog instead of making a second one.
        assertSame(userCenter, ShadowDialog.getLatestDialog());
        press("close");
        assertEquals(View.VISIBLE, ball.getVisibility());

        BrileBex.toggleFloatBall(false);
        assertEquals(View.GONE, ball.getVisibility());
        BrileBex.toggleFloatBall(true);
        // Pause hides the ball even though it is toggled on, and resume shows it again.
        controller.pause();
        assertEquals(View.GONE, ball.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        ball.performClick();
        // Logout from the user center closes the dialog and hides the ball.
        press("logout");
        assertLastCall("logout onSuccess");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void realNameVerificationAtLogin() throws Exception {
        // With enableFCM set, registration leads to the idverify page before the login succeeds.
        server.settings.put("enableFCM", true);
        launch();
        userAdapter.login(activity);
        press("register");
        await(() -> page().contains("/idverify"));
        Dialog verify = ShadowDialog.getLatestDialog();
        // Close is ignored on this page and the game gets no callback yet: only init's success is
        // in the list.
        press("close");
        assertTrue(verify.isShowing());
        assertEquals(1, GameActivity.calls.size());
        press("verify", "张三", "110101199001011234");
        awaitCall("login onSuccess");
        assertFalse(verify.isShowing());

        // a verified minor may not log in now
        JSONObject user = serverUser().put("fcmLimitLogin", true);
        userAdapter.logout(activity);
        userAdapter.login(activity);
        // Cleared after login opens the page, so only the result of the password login is counted.
        GameActivity.calls.clear();
        press("login", user.getString("account"), user.getString("password"));
        await(() -> !GameActivity.calls.isEmpty());
        // A user flagged fcmLimitLogin is refused with rc 30, and only one callback arrives.
        assertLastCall("rc=30,");
        assertEquals(1, GameActivity.calls.size());
    }

    @Test
    public void payAsksAnUnverifiedUserToVerify() throws Exception {
        launch();
        register();
        GameRoleInfo role = role("s1", "r1");
        // The role is set before enableFCM is turned on, and init runs again so that the new
        // setting takes effect.
        userAdapter.setGameRoleInfo(activity, role, true);
        server.settings.put("enableFCM", true);
        init("init onSuccess");
        PayAdapter.getInstance().pay(activity, "host-1", "", order("game-1"), role);
        // Paying as an unverified user opens the verify page instead of the pay page.
        assertTrue(page().contains("/idverify"));
        press("close");
        // Closing the verify page here ends the payment with rc 101.
        assertLastCall("rc=101,");
        PayAdapter.getInstance().pay(activity, "host-1", "", order("game-1"), role);
        press("verify", "张三", "110101199001011234");
        // After verification the same order goes on to the pay page.
        await(() -> page().contains("/pay?"));
    }

    @Test
    public void heartbeatUpdatesTheOnlineTime() throws Exception {
        launch();
        register();
        server.settings.put("enableFCM", true);
        init("init onSuccess");
        // Backdating loginTime by 4000 seconds makes the server count more than an hour online on
        // the next heartbeat.
        serverUser().put("loginTime", System.currentTimeMillis() - 4000 * 1000L);

        // the first tick of the SDK's timer, now rather than in 50 s
        Field timerField = SDK.class.getDeclaredField("timer");
        timerField.setAccessible(true);
        Timer timer = (Timer) timerField.get(sdk);
        // java.util.Timer keeps its scheduled tasks in a private queue object that holds them in a
        // private array; reflection reads that array.
        Field queueField = Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(timer);
        Field tasksField = queue.getClass().getDeclaredField("queue");
        tasksField.setAccessible(true);
        // The task at index 1 is run directly on the test thread.
        TimerTask tick = ((TimerTask[]) tasksField.get(queue))[1];
        tick.run();

        // More than 3600 online seconds must reach the SDK's user and open the verify page with
        // the seconds in its URL.
        await(() -> sdk.getCurrentUser().getOnlineSeconds() > 3600);
        await(() -> page().contains("/idverify?onlineSeconds="));
        Dialog verify = ShadowDialog.getLatestDialog();
        press("close");
        // The dialog stays up after close, so it does not accept cancel.
        assertTrue(verify.isShowing());

        // a logout while a heartbeat is under way
        ThreadPoolExecutor executor = (ThreadPoolExecutor) sdk.getExecutor();
        // Waits until the executor has finished one more task after the tick, so the logout below
        // comes after the heartbeat's request is done. Idling the main looper then runs whatever
        // was posted, and logout must still succeed.
        long done = executor.getCompletedTaskCount();
        tick.run();
        while (executor.getCompletedTaskCount() == done) {
            Thread.sleep(5);
        }
        userAdapter.logout(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertLastCall("logout onSuccess");
    }
}
