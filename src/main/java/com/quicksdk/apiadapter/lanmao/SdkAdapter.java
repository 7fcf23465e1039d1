/*
 * Initialises the BrileBex SDK and turns its event callbacks into calls on the host's init, user
 * and pay notifiers. init() installs an event handler first, then builds AppParams from the
 * app_id, app_key and channel_id config values and calls initialize. Login, logout and pay results
 * are sent to the UserAdapter and PayAdapter singletons. General errors are routed by whether the
 * SDK is available and by pendingNode, a shared static that UserAdapter and PayAdapter set before
 * their SDK calls. exit() makes no SDK call and reports success at once.
 */
package com.quicksdk.apiadapter.lanmao;

import android.app.Activity;
import android.util.Log;

import com.brilebex.sdk.AppParams;
import com.brilebex.sdk.EventHandler;
import com.brilebex.sdk.BrileBex;
import com.brilebex.sdk.UserInfo;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * Never set to true here, so isShowExitDialog always returns false.
     */
    private boolean channelHasExitDialog = false;


    private static String tag = ActivityAdapter.tag;

    /**
     * The latest host call that has a notifier of its own: login, logout or pay. null while none
     * has been made, and during a role report.
     */
    static ExNode pendingNode = null;

    @Override
    public void init(final Activity activity) {
        Log.d(tag, "init");
        try {
            // Installed before initialize is called, so the handler is already in place for any
            // callback that initialisation triggers.
            BrileBex.setEventHandler(new EventHandler() {
                /**
                 * 初始化成功
                 */
                @Override
                public void onInitSuccess() {
                    SdkAdapter.this.initSuccessed();
                }

                /**
                 * 用户登录成功
                 * <p>
                 * info包含用户登录时的详细信息
                 */
                @Override
                public void onUserLoginSuccess(UserInfo info) {
                    BrileBex.toggleFloatBall(true);
                    // The open id is converted with String.valueOf and passed as both uid and user
                    // name, with the SDK token as the access token. UserAdapter then finishes the
                    // login through Connect.
                    UserAdapter.getInstance().loginSuccessed(activity, String.valueOf(info.getOpenID()), String.valueOf(info.getOpenID()), info.getToken());
                }


                /**
                 * 用户登录取消
                 */
                @Override
                public void onUserLoginCancel() {
                    UserAdapter.getInstance().loginCanceled();
                }

                /**
                 * 用户退出登录
                 */
                @Override
                public void onUserLogout() {
                    BrileBex.toggleFloatBall(false);
                    UserAdapter.getInstance().logoutSuccessed();
                }

                /**
                 * 订单创建成功
                 *
                 * @param orderId 订单号
                 */
                @Override
                public void onOrderCreateSuccess(long orderId) {
                    // Order creation is only logged; the host is told nothing until the success,
                    // failure or cancel callbacks below.
                    Log.d("myApp", "订单创建成功, 订单号=" + orderId);
                }

                /**
                 * 订单支付取消
                 */
                @Override
                public void onOrderCancel() {
                    PayAdapter.getInstance().payCanceled();
                }

                /**
                 * 订单支付成功
                 *
                 * @param orderId 订单号
                 */
                @Override
                public void onOrderPaySuccess(long orderId) {
                    PayAdapter.getInstance().paySuccessed();
                }

                /**
                 * 订单支付失败
                 *
                 * @param orderId 订单号
                 * @param rc      错误码
                 * @param message 错误描述
                 */
                @Override
                public void onOrderPayFail(long orderId, int rc, String message) {
                    // The SDK's rc and message are not passed on. The host's failure text carries
                    // only the order id, so order 42 gives text ending in "=42".
                    PayAdapter.getInstance().payFailed("订单支付失败, 订单号=" + orderId);
                }

                /**
                 * 发生错误
                 *
                 * @param rc      错误码
                 * @param message 错误描述
                 */
                @Override
                public void onError(int rc, String message) {
                    // Until init succeeds, an error fails init. After that it fails the pending call.
                    String content = "发生错误, rc=" + rc + ", message=" + message;
                    // An error before init has succeeded is reported to the init notifier only,
                    // even if a login was requested in the meantime.
                    if (!BrileBex.isAvailable()) {
                        SdkAdapter.this.initFailed(content);
                    } else if (pendingNode == ExNode.LOGIN) {
                        UserAdapter.getInstance().loginFailed(content);
                    } else if (pendingNode == ExNode.LOGOUT) {
                        UserAdapter.getInstance().logoutFailed(content);
                    } else if (pendingNode == ExNode.PAY) {
                        PayAdapter.getInstance().payFailed(content);
                    } else {
                        // With no pending call, for example during a role report where UserAdapter
                        // clears pendingNode, the error is only logged.
                        Log.e(tag, content);
                    }
                }


            });
            AppParams params = new AppParams();
            // Integer.valueOf throws NumberFormatException for a null or non-numeric app_id or
            // channel_id. The catch below turns that into an init failure.
            params.setAppID(Integer.valueOf(AppConfig.getInstance().getConfigValue("app_id")));//APPID
            params.setAppKey(AppConfig.getInstance().getConfigValue("app_key"));//APPKEY
            params.setChannelID(Integer.valueOf(AppConfig.getInstance().getConfigValue("channel_id"))); //渠道ID
            params.setDebugMode(true);
            BrileBex.initialize(activity, params);
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.INIT);
            // Any exception from setting the handler, building the params or calling initialize is
            // sent to the collector and then to the init notifier with its message.
            initFailed(ex);
        }

    }

    @Override
    public void exit(Activity activity) {
        Log.d(tag, "exit");
        try {
            // Nothing is asked of the SDK, so the catch only sees an exception thrown from the
            // exit notifier itself.
            exitSuccessed();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.EXIT);
            exitFailed(ex);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    @Override
    public String getChannelSdkVersion() {
        return "3.0.0";
    }

    @Override
    public void checkUpdate(Activity activity) {
    }

    // 初始化成功
    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    // 初始化失败
    public void initFailed(Throwable ex) {
        Log.e(tag, "init failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    // 初始化失败
    public void initFailed(String content) {
        Log.e(tag, "init failed:" + content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed((content == null) ? "" : content, "");
        }
    }

    // 退出成功
    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    // 退出失败
    public void exitFailed(Throwable ex) {
        Log.e(tag, "exit failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    // 退出失败
    public void exitFailed(String content) {
        Log.e(tag, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed((content == null) ? "" : content, "");
        }
    }


    /**
     * Writes the whole stack trace into one string so it is logged as a single entry between begin
     * and end markers. It is used by the Throwable failure overloads here and in PayAdapter and
     * UserAdapter.
     */
    public static void printThrowableInfo(Throwable ex) {
        Log.e(tag, "====printThrowableInfo begin====");
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);
        Log.e(tag, result.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }


    /**
     * Holder idiom: the JVM creates the single instance lazily, the first time getInstance is
     * called.
     */
    private static class AdapterHolder {

        private static SdkAdapter adapter = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
