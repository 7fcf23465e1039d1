/*
 * Exercises the BrileBex pay adapter, role reporting and event tracking under Robolectric against
 * the loopback SdkServer, asserting on the notifier call each flow ends in. Flows go launch(),
 * register(), role report, then pay, and payRefusals shows pay refused at each earlier step. As
 * the assertions show, each test's orders are numbered from 1, so the n-th order a test creates is
 * order n. Results are steered from outside: the Alipay stub's static status, the server's paid
 * flag, and results or intents fed back to the activity.
 */
package com.brilebex.sdk;

import static com.example.game.ExampleRun.await;
import static com.example.game.ExampleRun.awaitCall;
import static com.example.game.ExampleRun.order;
import static com.example.game.ExampleRun.press;
import static com.example.game.ExampleRun.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.quicksdk.apiadapter.lanmao.PayAdapter;
import com.quicksdk.apiadapter.lanmao.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class PayTest extends GameTestBase {
    /**
     * One adapter instance serves every call in a test; orderDetails reads back what its latest
     * pay call stored.
     */
    private final PayAdapter payAdapter = PayAdapter.getInstance();
    /**
     * Server s1, role r1; the record in roleReport shows this role also carries name Hero and
     * level 12.
     */
    private final GameRoleInfo role = role("s1", "r1");

    /** Logged in, the role reported, then the pay dialog opened. */
    private void openPay() throws Exception {
        launch();
        register();
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        pay(order("game-1"));
    }

    /**
     * host-1 is the SDK order id and the channel order id is empty, so a success reads "pay
     * onSuccess host-1 game-1 extra".
     */
    private void pay(OrderInfo order) {
        payAdapter.pay(activity, "host-1", "", order, role);
    }

    /**
     * peek only waits; get then removes the started intent, so each call waits for a fresh pay
     * page.
     */
    private ShadowActivity.IntentForResult awaitPayPage() {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void roleReport() throws Exception {
        launch();
        UserAdapter userAdapter = UserAdapter.getInstance();
        userAdapter.setGameRoleInfo(activity, role, true);
        // Before register, the report adds no callback, so the last one is still init's.
        assertLastCall("init onSuccess");
        register();
        // A role with an empty server id or role id adds nothing: the last call stays login's.
        userAdapter.setGameRoleInfo(activity, role("", "r1"), true);
        userAdapter.setGameRoleInfo(activity, role("s1", ""), true);
        assertLastCall("login onSuccess");
        userAdapter.setGameRoleInfo(activity, role, true);
        await(() -> server.characters.size() == 1);
        JSONObject character = server.characters.get(0);
        assertEquals("s1 r1 Hero 12", character.getString("serverID") + " " + character.getString("gameUID")
                + " " + character.getString("gameNickname") + " " + character.getInt("gameLevel"));
        assertEquals(sdk.getCurrentUser().getOpenID(), character.getLong("openID"));
        GameRoleInfo noLevel = role("s1", "r1");
        // An empty level still gets reported, as the second record shows.
        noLevel.setGameRoleLevel("");
        userAdapter.setGameRoleInfo(activity, noLevel, true);
        await(() -> server.characters.size() == 2);
    }

    @Test
    public void eventTracking() throws Exception {
        launch();
        BrileBex.trackEvent("open");
        await(() -> server.events.size() == 1);
        BrileBex.trackEvent("buy", Collections.singletonMap("gems", 60));
        await(() -> server.events.size() == 2);
        assertEquals("{\"eventName\":\"open\",\"eventParams\":{}}", server.events.get(0).toString());
        assertEquals("{\"eventName\":\"buy\",\"eventParams\":{\"gems\":60}}", server.events.get(1).toString());
        // With app_id 0 the server answers every call with rc 1, since it rejects appID <= 0, so
        // init fails; a later trackEvent ends in "rc=100,".
        AppConfig.getInstance().setConfigValue("app_id", "0");
        init("rc=1,");
        BrileBex.trackEvent("open");
        assertLastCall("rc=100,");
    }

    @Test
    public void alipayAndWeipay() throws Exception {
        openPay();
        String page = page();
        assertTrue(page, page.contains("/pay?amount=6.0&productName=Gem&payments="));
        for (String component : new String[]{"alipay", "alipay_web", "weipay", "weipay_h5"}) {
            assertTrue(page, page.contains(component));
        }
        // The Alipay stub answers 6001 unless set, which ends in onCancel, yet the order already
        // exists on the server.
        press("pay", "alipay");
        awaitCall("pay onCancel game-1");
        assertEquals(1, server.orders.size());

        // The status is static, so it stays set for the following pays until changed.
        PayTask.setResultStatus("9000");
        pay(order("game-1"));
        press("pay", "alipay");
        awaitCall("pay onSuccess host-1 game-1 extra");

        // 4000 ends in onFailed, and the message carries 3 because this is the third order
        // created.
        PayTask.setResultStatus("4000");
        pay(order("game-1"));
        press("pay", "alipay");
        awaitCall("pay onFailed game-1 订单支付失败, 订单号=3");

        pay(order("game-1"));
        // Order 4. The WeChat stub's sendReq always returns false, and this pay ends in onFailed.
        press("pay", "weipay");
        awaitCall("pay onFailed game-1 订单支付失败, 订单号=4");
    }

    @Test
    public void webPaysAreCheckedBackInTheApp() throws Exception {
        openPay();
        press("pay", "alipay_web");
        ShadowActivity.IntentForResult payPage = awaitPayPage();
        // The page opened is the order's payParams URL. The key is 1L because orders is keyed by
        // Long; get(1) would box an Integer and find nothing.
        assertEquals(server.orders.get(1L).getString("payParams"), payPage.intent.getDataString());
        // RESULT_OK alone is not enough: order 1 is still unpaid on the server, so the check
        // fails.
        shadowOf(activity).receiveResult(payPage.intent, Activity.RESULT_OK, null);
        awaitCall("pay onFailed game-1 订单支付失败, 订单号=1");

        pay(order("game-1"));
        press("pay", "weipay_h5");
        awaitPayPage();
        // Marking order 2 paid, then delivering the pay deep link through newIntent, makes the
        // check succeed.
        server.orders.get(2L).put("paid", true);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("brilebex-1001-7://pay")));
        awaitCall("pay onSuccess host-1 game-1 extra");
    }

    @Test
    public void closingThePayDialog() throws Exception {
        openPay();
        press("close");
        // Closing before a method is chosen cancels synchronously, so assertLastCall is enough.
        assertLastCall("pay onCancel game-1");
        pay(order("game-1"));
        press("pay", "alipay_web");
        awaitPayPage();
        // With a web order pending, close checks it, and because it is marked paid the pay
        // succeeds.
        server.orders.get(1L).put("paid", true);
        press("close");
        awaitCall("pay onSuccess host-1 game-1 extra");
    }

    @Test
    public void payRefusals() throws Exception {
        launch();
        // A null order ends in the bare message rather than a "pay onFailed" line.
        payAdapter.pay(activity, "host-1", "", null, role);
        assertLastCall("没有订单信息");
        pay(order("game-1"));
        assertLastCall("pay onFailed game-1 发生错误, rc=100,");
        register();
        pay(order("game-1"));
        assertLastCall("rc=100,");

        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        pay(order("game-1"));
        Dialog payDialog = ShadowDialog.getLatestDialog();
        pay(order("game-1"));
        // A second pay while the dialog is open reuses it instead of opening another.
        assertSame(payDialog, ShadowDialog.getLatestDialog());
        // A name outside the page's four methods ends in onFailed with rc=-100.
        press("pay", "paypal");
        awaitCall("pay onFailed game-1 发生错误, rc=-100,");
        press("close");

        OrderInfo free = order("game-2");
        // Amount 0 fails the server's amount > 0 check in createOrder with rc 6, which shows both
        // as onFailed and as a toast.
        free.setAmount(0);
        pay(free);
        press("pay", "alipay");
        awaitCall("pay onFailed game-2 发生错误, rc=6,");
        assertEquals("创建订单失败:6", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetails() {
        launch();
        OrderInfo order = order("game-1");
        payAdapter.pay(activity, "", "", order, role);
        // With order()'s count the description is count then name (60Gem); count 1 below gives
        // just Gem.
        assertEquals("60Gem", payAdapter.getGoodsDes());
        // An empty SDK order id falls back to the cp order id; once host-1 is passed, it is used.
        assertEquals("game-1", payAdapter.getOrderId());
        order.setCount(1);
        pay(order);
        assertEquals("Gem", payAdapter.getGoodsDes());
        assertEquals("host-1", payAdapter.getOrderId());
        assertEquals("http://callback.sdk.quicksdk.net/callback/61/game", payAdapter.getCallbackURL());
    }
}
