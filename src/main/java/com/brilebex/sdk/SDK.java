/*
 * Singleton that holds the SDK's process-wide state (configuration, device info, logged-in user
 * and character, open dialogs, payment components, floating ball) and turns public calls into
 * background tasks on one shared executor. Initialization runs in two steps: an optional OAID
 * lookup, then reading manifest meta-data or AppParams, registering payment components and
 * starting TaskInitialize, with handleInitializeResult marking the SDK ready. Login, pay and
 * character calls check initialized and currentUser first and report problems through onError
 * instead of throwing. Every outward event passes through EventHandlerWrapper. The host must
 * forward its activity lifecycle calls, since onCreate creates the account store that login reads
 * and onDestroy clears most state.
 */
package com.brilebex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Package-private; callers reach the single instance through getInstance.
 */
@SuppressWarnings("WeakerAccess")
class SDK {

    /**
     * A private constructor leaves SingletonHolder as the only place an instance is created.
     */
    private SDK() {}

    /**
     * Activity last passed to onResume, cleared when that same activity is destroyed;
     * openIDVerifyDialog hosts its dialog on it.
     */
    Activity getLatestActivity() {
        return latestActivity;
    }

    /**
     * Shortcut that always inserts the version prefix.
     */
    static String getServicePath(String path) {
        return getServicePath(path, true);
    }

    /**
     * Joins host, optional version prefix and path, adding a slash only when the path lacks one.
     * Example: "user/login" with the prefix gives host + "/v1/user/login"; "/ping" without it
     * gives host + "/ping". A null or empty path yields the host (plus prefix) alone. The host can
     * be replaced during initializeStep2, so URLs built earlier use the default host.
     */
    static String getServicePath(String path, boolean needVersionPrefix) {
        final StringBuilder serviceUrl = new StringBuilder();
        serviceUrl.append(SDK_SERVICE_HOST);
        if(needVersionPrefix) {
            serviceUrl.append(SDK_SERVICE_VERSION);
        }
        if(path != null && !path.isEmpty()) {
            if(path.charAt(0) != '/') {
                serviceUrl.append("/");
            }
            serviceUrl.append(path);
        }
        return serviceUrl.toString();
    }

    /**
     * Goes through getInstance, and logs only once debugMode is true, which stays false until
     * initializeStep2 picks a value.
     */
    static void debug(String message) {
        if(getInstance().isDebugMode()) {
            Log.d("lmsdk", message);
        }
    }

    /**
     * Errors are logged whatever debugMode is.
     */
    static void error(String message) {
        Log.e("lmsdk", message);
    }

    /**
     * Cached pool shared by every background task; threads are created on demand and reused when
     * idle.
     */
    Executor getExecutor() {
        return executor;
    }

    static SDK getInstance() {
        return SingletonHolder.instance;
    }

    DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    UserInfo getCurrentUser() {
        return currentUser;
    }

    CharacterInfo getCurrentCharacter() {
        return currentCharacter;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    int getAppID() {
        return appID;
    }

    int getChannelID() {
        return channelID;
    }

    String getAppKey() {
        return appKey;
    }

    AppInfo getAppInfo() {
        return appInfo;
    }

    EventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * Only the wrapper's inner handler is swapped, so the object returned by getEventHandler stays
     * the same.
     */
    void setEventHandler(EventHandler handler) {
        eventHandler.setInternalHandler(handler);
    }

    HistoryAccountInfo getHistoryAccountInfo() {
        return historyAccountInfo;
    }

    /**
     * Returns the map's live key view, so it reflects the clear and put calls made by
     * initializeStep2 and cleanup.
     */
    Set<String> getSupportedPayments() {
        return paymentComponents.keySet();
    }

    /**
     * Used by public entry points: until handleInitializeResult sets initialized, it reports error
     * 100 naming the function and returns false.
     */
    private boolean preCheckInitializeState(String func) {
        if (!initialized) {
            eventHandler.onError(100, "SDK尚未初始化,无法当前接口(" + func + ")无法调用");
            return false;
        }
        return true;
    }

    public boolean isAvailable() {
        return initialized;
    }

    /**
     * Clears initialized first so calls made while re-initializing are rejected. The OAID is
     * fetched asynchronously only when no manual OAID is given and it is not disabled; its
     * callback is moved to the UI thread before step 2. A failed OAID lookup is only logged, and
     * initialization continues either way.
     */
    void initialize(final Activity activity, final AppParams params) {
        initialized = false;
        deviceInfo = DeviceInfo.create(activity);
        if((params.getManualOAID() == null || params.getManualOAID().isEmpty()) && !params.isDisableOAID()) {
            deviceInfo.initOAID(activity, new TaskCompleteHandler() {
                @Override
                public void onComplete(final int rc, final String msg, Object data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rc != 0) {
                                error("初始化OAID失败，错误码:" + rc + ", 错误消息:" + msg);
                            }
                            initializeStep2(activity, params);
                        }
                    });
                }
            });
        } else {
            // Covers both a supplied manual OAID and OAID disabled; in the second case whatever
            // getManualOAID returns is stored.
            deviceInfo.setOAID(params.getManualOAID());
            initializeStep2(activity, params);
        }
    }

    private void initializeStep2(final Activity activity, final AppParams params) {
        // Built-in components are added to whatever the app registered in params; because the map
        // below is keyed by component name, when two share a name the one put last wins.
        params.addPaymentComponent(new PaymentAlipay());
        params.addPaymentComponent(new PaymentAlipayWeb());
        params.addPaymentComponent(new PaymentWeipay());
        params.addPaymentComponent(new PaymentWeipayH5());
        ApplicationInfo applicationInfo = null;
        try {
            // Without the application info there is no configuration, so error -1000 is reported
            // and initialized stays false.
            applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            eventHandler.onError(-1000, e.getMessage());
            return;
        }
        // An app with no meta-data at all is configured by the Java parameters alone.
        if (applicationInfo.metaData == null) {
            applicationInfo.metaData = new Bundle();
        }

        // Bundle getters give 0, null or false for missing keys, and the completeness check below
        // relies on those defaults.
        int appID = applicationInfo.metaData.getInt("brilebex-appID");
        String appKey = applicationInfo.metaData.getString("brilebex-appKey");
        int channelID = applicationInfo.metaData.getInt("brilebex-channelID");
        boolean debugMode = applicationInfo.metaData.getBoolean("brilebex-debugMode");

        // A non-empty serviceHost replaces the static host for every later service path; nothing
        // here sets it back, so it persists across re-initializations.
        String serviceHost = applicationInfo.metaData.getString("brilebex-serviceHost");
        if( serviceHost != null && !serviceHost.isEmpty() ) {
            SDK_SERVICE_HOST = serviceHost;
        }

        // Manifest values are used only as a complete set: non-zero appID and channelID plus a
        // non-empty appKey, and debugMode follows whichever source wins. Example: a manifest with
        // appID 12 but no channelID takes all four values from params instead.
        if(appID != 0 && channelID != 0 && appKey != null && !appKey.isEmpty() ) {
            this.appID = appID;
            this.appKey = appKey;
            this.channelID = channelID;
            this.debugMode = debugMode;
        } else {
            // 清单文件配置不完整时,使用java代码中的设置
            this.appID = params.getAppID();
            this.appKey = params.getAppKey();
            this.channelID = params.getChannelID();
            this.debugMode = params.isDebugMode();
        }

        // Cleared before refilling so a second initialization does not keep components from the
        // previous one.
        paymentComponents.clear();
        for(PaymentBase paymentBase : params.getPaymentComponents()) {
            paymentComponents.put(paymentBase.getComponentName(), paymentBase);
        }

        // 检测微信回调Activity是否存在
        String packageName = activity.getPackageName();
        String wxEntryActivity = packageName + ".wxapi.WXPayEntryActivity";
        Intent intent = new Intent();
        intent.setClassName(packageName, wxEntryActivity);
        // The WeChat pay callback activity must resolve under the app's own package; otherwise
        // error 999 is reported and TaskInitialize never starts, so the SDK is never marked
        // initialized.
        if(activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            eventHandler.onError(999, "不存在微信支付回调所需Activity,请参考文档创建:" + wxEntryActivity );
        } else {
            // 初始化任务
            TaskInitialize task = new TaskInitialize(activity);
            // Runs off the UI thread; initialized becomes true only in handleInitializeResult.
            task.executeOnExecutor(executor);
        }
    }

    /**
     * Allowed only for apps with accounts enabled; apps with accounts disabled are pointed to
     * loginDirect. A saved account not in the logged-out state is tried silently with its stored
     * credentials, and only a failed attempt opens the login dialog; a successful attempt takes no
     * action in this callback.
     */
    void login(final Activity activity, final boolean cancelable) {
        if(!preCheckInitializeState("login")) {
            return;
        }

        if( appInfo.isDisableAccount() == true ) {
            eventHandler.onError(500, "当前App不支持帐号注册,请使用loginDirect接口");
            return;
        }

        // Re-read on each call so credentials saved since the last read are seen;
        // historyAccountInfo exists only after onCreate.
        historyAccountInfo.read();
        if(historyAccountInfo.isAvailable() && !historyAccountInfo.isInLogoutState()) {
            TaskLogin taskLogin = new TaskLogin(new TaskCompleteHandler() {

                @Override
                public void onComplete(int rc, String message, Object data) {
                    if(rc != 0) {
                        // 帐号自动登录失败，打开登录窗口
                        WebDialogFactory.openLoginDialog(activity, cancelable);
                    }
                }
            });
            taskLogin.executeOnExecutor(executor, historyAccountInfo.getAccount(), historyAccountInfo.getPassword());
        } else {
            WebDialogFactory.openLoginDialog(activity, cancelable);
        }
    }

    /**
     * The reverse gate of login: allowed only when accounts are disabled. The completion callback
     * ignores the result.
     */
    void loginDirect(final Activity activity,final String accountID) {
        if(!preCheckInitializeState("login")) {
            return;
        }

        if( appInfo.isDisableAccount() == false ) {
            eventHandler.onError(500, "当前App不支持免注册,请使用login接口");
            return;
        }

        TaskLoginDirect task = new TaskLoginDirect(new TaskCompleteHandler() {
            @Override
            public void onComplete(int rc, String message, Object data) {

            }
        });
        task.executeOnExecutor(executor, accountID);
    }

    /**
     * Marking the stored account as logged out makes the next login call open the dialog instead
     * of logging in silently. The heartbeat timer keeps running but skips its request while
     * currentUser is null.
     */
    void logout() {
        if(currentUser == null ) {
            eventHandler.onError(100, "当前未登录，无法调用登出接口");
        }  else {
            debug("执行登出逻辑");
            historyAccountInfo.setInLogoutMode();
            currentUser = null;
            currentCharacter = null;
            eventHandler.onUserLogout();
            hideFloatBall();
        }
    }

    /**
     * At most one user center dialog at a time; calls while it is open do nothing. The ball is
     * hidden while it is open, and on dismiss showFloatBall re-checks all its conditions before
     * showing it again.
     */
    void openUserCenter(Activity activity) {
        if(currentUser == null ) {
            eventHandler.onError(100, "未登录，无法打开用户中心");
        }  else {
            if(dialogUserCenter == null) {
                hideFloatBall();
                dialogUserCenter = WebDialogFactory.openUserCenter(activity);
                dialogUserCenter.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogUserCenter = null;
                        showFloatBall();
                    }
                });
            }
        }
    }

    /**
     * The preference is stored even before initialization or login, so updateFloatBall applies it
     * on the next onResume; handleInitializeResult overwrites it with its own default.
     */
    void toggleFloatBall(boolean visible) {
        this.floatBallVisible = visible;
        if(preCheckInitializeState("toggleFloatBall")) {
            if(currentUser != null) {
                updateFloatBall();
            }
        }
    }

    private void updateFloatBall() {
        if(floatBallVisible) {
            showFloatBall();
        } else {
            hideFloatBall();
        }
    }

    /**
     * Shows the ball only when all hold: visibility wanted, a user logged in, neither the pay nor
     * the user center dialog open, and the ball already created by handleInitializeResult.
     */
    private void showFloatBall() {
        if( floatBallVisible && currentUser != null && dialogPay == null && dialogUserCenter == null && cuteCat != null) {
            cuteCat.show();
        }
    }

    private void hideFloatBall() {
        if( cuteCat != null ) {
            cuteCat.hide();
        }
    }

    /**
     * currentOrderID works as a state for the pay dialog: -1 means open with no order created yet,
     * a positive value means an order awaits its outcome, 0 means settled. The dismiss listener
     * reads it to choose cancel, server check or nothing, then resets it to 0 and restores the
     * ball. Example: closing the dialog before doPay stores an ID leaves -1, so onOrderCancel
     * fires.
     */
    private void payImpl(final Activity activity, final float amount, final String productID, final String productName, final String userdata) {
        hideFloatBall();

        currentOrderID = -1;

        dialogPay = WebDialogFactory.openPayDialog(activity, amount, productID, productName, userdata);
        dialogPay.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogPay = null;

                if( currentOrderID == -1) {
                    // 创建订单结果还没返回前主动关闭的,认为是取消支付
                    eventHandler.onOrderCancel();
                } else if( currentOrderID > 0 ) {
                    // 创建订单成功后关闭的,发起一个检查订单行为
                    handleClientPayCheck();
                }

                currentOrderID = 0;
                showFloatBall();
            }
        });

    }

    /**
     * Needs a logged-in user and a reported character; while a pay dialog is open, further calls
     * are ignored without any event. With FCM enabled and the user unverified, a cancelable
     * verification dialog runs first, and payment proceeds only if the user is verified when it
     * closes, otherwise error 101.
     */
    void pay(final Activity activity, final float amount,final String productID,final String productName,final String userdata){
        if(currentUser == null ) {
            eventHandler.onError(100, "未登录，无法调用支付接口");
        } else {
            if( currentCharacter == null ) {
                eventHandler.onError(100, "未上报角色信息，无法调用支付接口");
            } else {
                if(dialogPay == null ) {
                    if( appInfo.isEnableFCM() && !currentUser.isIdCardVerified() ) {
                        // 实名认证检测
                        openIDVerifyDialog(true, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if( currentUser.isIdCardVerified() ) {
                                    payImpl(activity, amount, productID, productName, userdata);
                                } else {
                                    eventHandler.onError(101, "未实名认证，无法调用支付接口");
                                }
                            }
                        });
                    } else {
                        payImpl(activity, amount, productID, productName, userdata);
                    }

                }
            }
        }
    }

    /**
     * The order ID is copied and the field zeroed before the check starts, so the pay dialog's
     * dismiss listener, triggered below, sees 0 and adds no cancel or second check. Example:
     * currentOrderID 42 starts TaskCheckOrder(42), whose result becomes onOrderPaySuccess(42) or
     * onOrderPayFail(42, rc, message). With no pending order it only closes any open pay dialog.
     */
    void handleClientPayCheck() {
        if( currentOrderID > 0 ) {
            long orderID = currentOrderID;
            currentOrderID = 0;
            TaskCheckOrder taskCheckOrder = new TaskCheckOrder(orderID, new TaskCompleteHandler() {
                @Override
                public void onComplete(int rc, String message, Object data) {
                    if(rc == 0 ) {
                        eventHandler.onOrderPaySuccess(orderID);
                    } else {
                        eventHandler.onOrderPayFail(orderID, rc, message);
                    }
                }
            });
            taskCheckOrder.executeOnExecutor(executor);
        }
        if( dialogPay != null ) {
            dialogPay.dismiss();
        }
    }

    /**
     * Reports a pending order once and zeroes it so the dismiss listener stays quiet; at -1 (no
     * order created yet) nothing is reported here, and the dismissal then makes the listener send
     * onOrderCancel.
     */
    void handleClientPayCancel() {
        if(currentOrderID > 0) {
            eventHandler.onOrderCancel();
            currentOrderID = 0;
        }
        if( dialogPay != null ) {
            dialogPay.dismiss();
        }
    }

    /**
     * Same pattern as the cancel handler: report once for a positive order ID, zero it, then close
     * the dialog.
     */
    void handleClientPaySuccess() {
        if(currentOrderID > 0) {
            eventHandler.onOrderPaySuccess(currentOrderID);
            currentOrderID = 0;
        }
        if( dialogPay != null ) {
            dialogPay.dismiss();
        }
    }

    /**
     * Same pattern, passing the component's error code and message through with the order ID.
     */
    void handleClientPayError(int rc, String message) {
        if(currentOrderID > 0) {
            eventHandler.onOrderPayFail(currentOrderID, rc, message);
            currentOrderID = 0;
        }
        if( dialogPay != null ) {
            dialogPay.dismiss();
        }
    }

    /**
     * Creates the order on the server; on success stores its ID in currentOrderID so later
     * callbacks and dialog dismissal can settle it, and picks the component by the payType the
     * server returned. completeHandler receives 1 with the order ID as message when the component
     * is invoked, -100 for an unknown component, or -101 when creation fails, with the server's
     * code in the message. Example: server rc 7 gives onError(7, ...) and completeHandler(-101,
     * "创建订单失败:7").
     */
    void doPay(final Activity activity, final String payType, final float amount, final String productID, final String productName, final String userdata, final TaskCompleteHandler completeHandler) {
        TaskCreateOrder taskCreateOrder = new TaskCreateOrder(payType, amount, productID, productName, userdata, new TaskCompleteHandler() {
            @Override
            public void onComplete(int rc, String message, Object data) {
                if(rc == 0) {
                    // 创建订单成功
                    TaskCreateOrder.OrderInfo orderInfo = (TaskCreateOrder.OrderInfo)data;
                    currentOrderID = orderInfo.orderID;
                    eventHandler.onOrderCreateSuccess(orderInfo.orderID);
                    PaymentBase paymentBase = paymentComponents.get(orderInfo.payType);
                    if(paymentBase == null) {
                        eventHandler.onError(-100, "不支持的支付组件:" + orderInfo.payType );
                        completeHandler.onComplete(-100, "不支持的支付方式", "");
                    } else {
                        // 调用第三方支付
                        paymentBase.pay(activity, orderInfo.orderID, orderInfo.payParams, amount, productID, productName);
                        completeHandler.onComplete(1, String.valueOf(orderInfo.orderID), "");
                    }
                } else {
                    // 创建订单失败
                    eventHandler.onError(rc, "创建订单失败:" + message);
                    completeHandler.onComplete(-101, "创建订单失败:" + rc, "");
                }
            }
        });
        taskCreateOrder.executeOnExecutor(executor);
    }

    /**
     * Marks the SDK ready and stores the server configuration; apps with accounts disabled start
     * with the ball hidden. Any earlier ball is destroyed before a new one is built so
     * re-initialization leaves one. When a latest version is present the upgrade dialog shows, and
     * for a mandatory upgrade onInitSuccess is never sent, although initialized is already true.
     */
    void handleInitializeResult(final Activity activity,AppInfo appInfo) {
        initialized = true;
        this.appInfo = appInfo;

        // 是否默认显示悬浮球
        floatBallVisible = !appInfo.isDisableAccount();

        if (cuteCat != null) {
            cuteCat.destroy();
        }
        cuteCat = new CuteCat(activity);

        if (appInfo.latestVersion != null && !appInfo.latestVersion.isEmpty() ) {
            doUpgrade(activity);
            if( !appInfo.mandatoryUpgrade ) {
                eventHandler.onInitSuccess();
            }
        } else {
            eventHandler.onInitSuccess();
        }
    }

    /**
     * Only one verification dialog exists at a time; a call while one is open does nothing and its
     * listener is never called. The wrapper clears idVerifyDialog before the caller's listener
     * runs, so that listener may open a new one. The dialog is hosted on latestActivity, which is
     * set by onResume.
     */
    private void openIDVerifyDialog(boolean cancelable, final DialogInterface.OnDismissListener onDismissListener) {
        if( idVerifyDialog == null) {
            idVerifyDialog = WebDialogFactory.openIDVerifyDialog(latestActivity, cancelable, currentUser.getOnlineSeconds());
            idVerifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    idVerifyDialog = null;
                    onDismissListener.onDismiss(dialog);
                }
            });
        }
    }

    /**
     * currentUser is set before any check. With FCM enabled, an unverified user must pass a
     * non-cancelable verification dialog. Login is reported as cancelled only if currentUser was
     * cleared by the time that dialog closes. A user flagged by isFcmLimitLogin is cleared again and
     * gets error 30, with no login success event.
     */
    private void setUserLoggedIn(final UserInfo userInfo ) {
        currentUser = userInfo;

        if(!appInfo.isEnableFCM()) {
            eventHandler.onUserLoginSuccess(currentUser);
        } else if(!userInfo.isIdCardVerified()) {
            // 进行实名认证
            openIDVerifyDialog(false, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if( currentUser != null ) {
                        eventHandler.onUserLoginSuccess(userInfo);
                    } else {
                        eventHandler.onUserLoginCancel();
                    }
                }
            });
        } else if( userInfo.isFcmLimitLogin()) {
            currentUser = null;
            eventHandler.onError(30, "根据本应用健康系统限制,由于您是未成年玩家,仅可周五/周六/周日和法定节假日20:00~21:00登录游戏,请合理安排游戏时间");
        } else {
            eventHandler.onUserLoginSuccess(currentUser);
        }
    }

    /**
     * Credentials are saved before the login checks, so the next silent login can use them even if
     * FCM rules then refuse this one.
     */
    void handleRegisterSuccess(final UserInfo userInfo) {
        // 注册成功,保存账号密码
        saveHistoryAccount(userInfo.getAccount(), userInfo.getPassword());

        setUserLoggedIn(userInfo);
    }

    void handleLoginSuccess(final UserInfo userInfo) {
        // 登录成功.通知客户端
        setUserLoggedIn(userInfo);
    }

    /**
     * historyAccountInfo is null before onCreate and after cleanup; credentials are then not
     * stored.
     */
    void saveHistoryAccount(String account, String password) {
        if(historyAccountInfo != null) {
            historyAccountInfo.save(account, password);
        }
    }

    /**
     * Built on the UI thread and not cancelable; the mandatory variant has only the OK button,
     * which opens actionUrl in a viewer. The result arrives with REQUEST_CODE_UPGRADE, which
     * onActivityResult does not act on.
     */
    private void doUpgrade(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Strings are looked up by resource name at runtime, so these names must exist in
                // the app's resources.
                builder.setTitle(activity.getString(Utils.getResourceString(activity, "lmsdk_upgrade_title")));
                String strMessage;
                if(appInfo.mandatoryUpgrade) {
                    strMessage = activity.getString(Utils.getResourceString(activity, "lmsdk_upgrade_message_force"), appInfo.latestVersionName );
                } else {
                    strMessage = activity.getString(Utils.getResourceString(activity, "lmsdk_upgrade_message"), appInfo.latestVersionName );
                }

                builder.setMessage(strMessage);
                builder.setPositiveButton(activity.getString(Utils.getResourceString(activity, "lmsdk_upgrade_ok")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Uri uri = Uri.parse(appInfo.actionUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivityForResult(intent, REQUEST_CODE_UPGRADE);
                        dialogInterface.dismiss();
                    }
                });
                if(!appInfo.mandatoryUpgrade) {
                    builder.setNegativeButton(activity.getString(Utils.getResourceString(activity, "lmsdk_upgrade_cancel")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
                builder.setCancelable(false);
                Dialog noticeDialog = builder.create();
                noticeDialog.show();
            }
        });
    }

    /**
     * Requires login and non-empty serverID and gameUID. The character is stored before the upload
     * runs and stays set whatever the upload's result; pay only checks that it is set.
     */
    void reportCharacter(CharacterInfo characterInfo) {
        if(!preCheckInitializeState("reportCharacter")) {
            return;
        }

        if(currentUser == null) {
            eventHandler.onError(100, "未登录，无法调用上报角色接口");
        }  else if(characterInfo.getServerID().isEmpty() || characterInfo.getGameUID().isEmpty()) {
            eventHandler.onError(100, "错误的角色信息，缺少必要字段:serverID, gameUID");
        } else {
            currentCharacter = characterInfo;
            TaskReportCharacter taskReportCharacter = new TaskReportCharacter();
            taskReportCharacter.executeOnExecutor(executor);
        }
    }

    /**
     * The overload without parameters sends an empty map.
     */
    void trackEvent(String eventName) {
        if(!preCheckInitializeState("trackEvent")) {
            return;
        }

        TaskTrackEvent task = new TaskTrackEvent(eventName, new HashMap<String, Object>());
        task.executeOnExecutor(executor);
    }

    void trackEvent(String eventName, Map<String,Object> eventParams) {
        if(!preCheckInitializeState("trackEvent")) {
            return;
        }

        TaskTrackEvent task = new TaskTrackEvent(eventName, eventParams);
        task.executeOnExecutor(executor);
    }

    /**
     * The account store is created once and kept across later onCreate calls until cleanup clears
     * it.
     */
    void onCreate(Activity activity) {
        if(historyAccountInfo == null) {
            // 本地帐号保存对象
            historyAccountInfo = new HistoryAccountInfo(activity.getApplicationContext());
        }
        debug("执行onCreate逻辑");
    }

    /**
     * Resumes minus pauses forwarded to this object, so it counts resumed activities only if the
     * host forwards both calls.
     */
    int getActiveCount() {
        return activeCount;
    }

    /**
     * The ball stays hidden while the host is paused.
     */
    void onPause(Activity activity) {
        activeCount--;
        hideFloatBall();
    }

    /**
     * Each resume records the activity and reapplies the current ball state.
     */
    void onResume(Activity activity) {
        latestActivity = activity;
        activeCount++;
        updateFloatBall();
    }

    /**
     * Only the payment request code is handled; returning from an external payment starts an order
     * check.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 游戏支付后,返回调用检查订单接口
        if (requestCode == SDK.REQUEST_CODE_PAYMENT) {
            handleClientPayCheck();
        }
    }

    /**
     * Any forwarded destroy runs a full cleanup, not just the latest activity's, so the SDK must
     * be initialized again and onCreate forwarded before further use.
     */
    void onDestroy(Activity activity) {
        if(activity == latestActivity) {
            latestActivity = null;
        }
        debug("执行onDestroy逻辑");
        cleanup();
    }

    /**
     * A data URI beginning with the app's scheme is treated as a payment return and starts an
     * order check; a null intent, a missing URI or any other scheme is ignored.
     */
    void onNewIntent(Activity activity, Intent intent) {
        if( intent == null ) {
            return;
        }

        debug("执行onNewIntent逻辑");

        String dataString = intent.getDataString();
        if( dataString == null || dataString.isEmpty() ) {
            return;
        }

        // For example, appID 12 and channelID 3 give the prefix "brilebex-12-3".
        String scheme = String.format("brilebex-%d-%d", appID, channelID);
        if(dataString.startsWith(scheme)) {
            // 支付回调(检查订单)
            handleClientPayCheck();
        }
    }

    /**
     * Destroys the ball, stops the heartbeat timer, drops user, character, readiness, account
     * store, payment components and the pay dialog reference (without dismissing it), and detaches
     * the app's handler so further events are dropped. Configuration fields such as appID and
     * appInfo keep their values.
     */
    private void cleanup() {
        if(cuteCat != null) {
            cuteCat.destroy();
            cuteCat = null;
        }

        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        currentUser = null;
        currentCharacter = null;
        initialized = false;
        historyAccountInfo = null;
        paymentComponents.clear();
        deviceInfo = null;
        dialogPay = null;

        eventHandler.setInternalHandler(null);
    }

    /**
     * Success means at least one result and every result granted; an empty result array reports
     * -1. Handlers stay in the map after use, and a later request with the same code replaces its
     * entry.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        //请求权限代码
        TaskCompleteHandler taskCompleteHandler = requestPermissionHandlers.get(requestCode);
        if(taskCompleteHandler != null) {
            boolean success = false;
            if(grantResults.length > 0) {
                success = true;
                for(int grantResult : grantResults) {
                    if(grantResult != PackageManager.PERMISSION_GRANTED) {
                        success = false;
                        break;
                    }
                }
            }
            taskCompleteHandler.onComplete(success ? 0 : -1, "", null);
        }
    }

    /**
     * On API 23 and above the permission is checked for this process; if it is missing, the
     * handler is stored under permissionCode and the system dialog is requested, with the outcome
     * arriving later through onRequestPermissionsResult, which the host must forward. When already
     * granted, or below API 23, the handler is called at once with 0.
     */
    public void requestPermission(Activity activity, String permissionName, int permissionCode, TaskCompleteHandler taskCompleteHandler) {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= 23) {
            int cr = activity.checkPermission(permissionName, android.os.Process.myPid(), android.os.Process.myUid());
            //这个权限没有开启
            if (cr != PackageManager.PERMISSION_GRANTED) {
                requestPermissionHandlers.put(permissionCode, taskCompleteHandler);
                if (activity.shouldShowRequestPermissionRationale(permissionName)) {
                    activity.requestPermissions(new String[]{permissionName}, permissionCode);
                } else {
                    activity.requestPermissions(new String[]{permissionName}, permissionCode);
                }
            } else {
                //这个权限开启了
                taskCompleteHandler.onComplete(0, "", null);
            }
        } else {
            //6.0以下不用动态申请
            taskCompleteHandler.onComplete(0, "", null);
        }
    }

    /**
     * The JVM runs this nested class's initializer once, on the first getInstance call, so only
     * one instance is created.
     */
    private static class SingletonHolder {
        static final SDK instance = new SDK();
    }

    /**
     * Forwards each callback to the app's handler when one is set and drops it otherwise; login
     * success also shows the ball and starts the heartbeat timer.
     */
    private class EventHandlerWrapper implements EventHandler {

        void setInternalHandler(EventHandler handler) {
            this.internalHandler = handler;
        }

        private EventHandler internalHandler = null;
        @Override
        public void onInitSuccess() {
            if(internalHandler != null) {
                internalHandler.onInitSuccess();
            }
        }

        @Override
        public void onUserLoginSuccess(UserInfo user) {
            // 玩家登录成功
            showFloatBall();

            // The timer is created at the first login success and kept until cleanup, so later
            // logins reuse it. It fires every ONLINE_TIMER_INTERVAL_MS, first after one interval,
            // on the timer's own thread, and queues an online-time update only while a user is
            // logged in.
            if(timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if( currentUser != null ) {
                            TaskUpdateOnline taskUpdateOnline = new TaskUpdateOnline(new TaskCompleteHandler() {
                                @Override
                                public void onComplete(int rc, String message, Object data) {
                                    // A logout while the request ran leaves no user to update.
                                    if(rc == 0 && currentUser != null) {
                                        // The task returns the online seconds in data. With FCM
                                        // enabled and the user unverified, a value above 3600 (for
                                        // example 3650) requests a non-cancelable verification
                                        // dialog; each later tick asks again, but
                                        // openIDVerifyDialog ignores requests while one is open.
                                        int onlineSeconds = (int)data;
                                        currentUser.setOnlineSeconds(onlineSeconds);
                                        if( appInfo.isEnableFCM() && !currentUser.isIdCardVerified() && onlineSeconds > FCM_UPDATE_CHECK_SECONDS ) {
                                            // 在线时长超过3600秒,弹出窗口要求实名验证
                                            openIDVerifyDialog(false, new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {

                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            taskUpdateOnline.executeOnExecutor(executor);
                        }
                    }
                }, ONLINE_TIMER_INTERVAL_MS, ONLINE_TIMER_INTERVAL_MS);
            }

            if(internalHandler != null) {
                internalHandler.onUserLoginSuccess(user);
            }
        }

        @Override
        public void onUserLoginCancel() {
            if(internalHandler != null) {
                internalHandler.onUserLoginCancel();
            }
        }

        @Override
        public void onUserLogout() {
            if(internalHandler != null) {
                internalHandler.onUserLogout();
            }
        }

        @Override
        public void onOrderCreateSuccess(long orderID) {
            if(internalHandler != null) {
                internalHandler.onOrderCreateSuccess(orderID);
            }
        }

        @Override
        public void onOrderCancel() {
            if(internalHandler != null) {
                internalHandler.onOrderCancel();
            }
        }

        @Override
        public void onOrderPaySuccess(long orderID) {
            if(internalHandler != null) {
                internalHandler.onOrderPaySuccess(orderID);
            }
        }

        @Override
        public void onOrderPayFail(long orderID, int rc, String message) {
            if(internalHandler != null) {
                internalHandler.onOrderPayFail(orderID, rc, message);
            }
        }

        @Override
        public void onError(int rc, String message) {
            if(internalHandler != null) {
                internalHandler.onError(rc, message);
            }
        }
    }

    // ========== 其他成员变量 ==========
    final static int REQUEST_CODE_PAYMENT = 0x00001469;
    private final static int REQUEST_CODE_UPGRADE = 0x00001468;
    private final static String SDK_SERVICE_VERSION = "/v1";
    /**
     * Not final: initializeStep2 may replace it with the manifest's serviceHost.
     */
    private static String SDK_SERVICE_HOST = "https://api.sdk.example";

    /**
     * False until initializeStep2 takes a value from the manifest or params.
     */
    private boolean debugMode = false;
    private int appID;
    private String appKey;
    private int channelID;
    private DeviceInfo deviceInfo;

    // >> dialog
    private WebDialog dialogUserCenter;
    /**
     * Non-null only while the payment dialog is open; pay refuses a second dialog and
     * showFloatBall keeps the ball hidden while it is set. Its dismiss listener clears it.
     */
    private WebDialog dialogPay;
    private WebDialog idVerifyDialog;
    // << dialog

    // 服务器返回的配置
    private AppInfo appInfo;

    /**
     * Keyed by component name; doPay looks components up by the payType the server returns, so the
     * names must match those values.
     */
    private HashMap<String, PaymentBase> paymentComponents = new HashMap<>();

    /**
     * True from handleInitializeResult until initialize starts again or cleanup runs.
     */
    private boolean initialized = false;

    // 悬浮球是否显示
    private boolean floatBallVisible = true;

    /**
     * The floating ball, created in handleInitializeResult and destroyed on re-initialization or
     * cleanup; null until then.
     */
    private CuteCat cuteCat;

    private UserInfo currentUser;
    private CharacterInfo currentCharacter;
    private HistoryAccountInfo historyAccountInfo;

    /**
     * One wrapper for the object's whole life; only its inner handler changes.
     */
    private EventHandlerWrapper eventHandler = new EventHandlerWrapper();

    // 最近一次onResume的Activity
    private Activity latestActivity = null;

    /**
     * Every background task in this class runs on this pool.
     */
    private Executor executor = Executors.newCachedThreadPool();

    // Timer定时任务:
    // 定期发送心跳包进行在线统计
    // 未实名认证玩家定期弹出实名窗口
    private Timer timer = null;
    /**
     * 50000 ms, so a heartbeat every 50 seconds.
     */
    private static final int ONLINE_TIMER_INTERVAL_MS = 50000;
    private static final int FCM_LOGIN_CHECK_SECONDS = 3600;
    private static final int FCM_UPDATE_CHECK_SECONDS = 3600;

    // 关联已发起的订单ID
    private long currentOrderID = 0;

    /**
     * Updated only by onPause and onResume; never reset by cleanup.
     */
    private int activeCount=0;

    /**
     * Handlers for pending permission requests, keyed by the request code the caller chose;
     * entries are never removed.
     */
    private HashMap<Integer, TaskCompleteHandler> requestPermissionHandlers = new HashMap<>();
}
