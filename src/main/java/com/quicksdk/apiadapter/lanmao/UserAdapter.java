/*
 * Carries the host's login, logout and role-report calls to the BrileBex SDK and reports their
 * results to the host's login, logout and switch-account notifiers. login and logout set
 * SdkAdapter.pendingNode and then start the SDK call; results come back through SdkAdapter's event
 * handler into loginSuccessed, loginCanceled, logoutSuccessed or this singleton's failure methods.
 * A successful login stores a UserInfo, which getUserInfo returns until logoutSuccessed clears it.
 * setGameRoleInfo copies the role into a CharacterInfo and reports it while pendingNode is
 * cleared.
 */
package com.quicksdk.apiadapter.lanmao;

import android.app.Activity;
import android.util.Log;

import com.brilebex.sdk.CharacterInfo;
import com.brilebex.sdk.BrileBex;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {
    /**
     * The current user: null before the first login and after logout, and set by loginSuccessed
     * and switchAccountSuccessed.
     */
    private UserInfo userInfo = null;
    private String tag = ActivityAdapter.tag;


    @Override
    public void login(Activity activity) {
        Log.d(tag, "login");
        // Marked before the SDK call so that an onError during login fails the login instead of an
        // earlier call.
        SdkAdapter.pendingNode = ExNode.LOGIN;
        try {
            BrileBex.login(activity, false);
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.LOGIN);
            // A failure thrown at once is reported to the login notifier with the exception's
            // message, just as an asynchronous SDK error would be.
            loginFailed(ex);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        // Marked before the SDK call so that an onError during logout is sent to logoutFailed.
        SdkAdapter.pendingNode = ExNode.LOGOUT;
        try {
            BrileBex.logout();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.LOGOUT);
            logoutFailed(ex);
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        Log.d(tag, "setGameRoleInfo");
        // The role is stored first; the CharacterInfo fields are then read back from
        // CheckGameRoleInfo, not from roleInfo directly.
        CheckGameRoleInfo.setGameRoleInfo(roleInfo);
        CharacterInfo characterInfo = new CharacterInfo();
        characterInfo.setServerID(CheckGameRoleInfo.getServerID());
        characterInfo.setGameUID(CheckGameRoleInfo.getGameRoleID());
        characterInfo.setGameNickname(CheckGameRoleInfo.getGameRoleName());
        try {
            // For example, a level of "12" reports 12, while "Lv12" goes to the catch below.
            characterInfo.setGameLevel(Integer.valueOf(CheckGameRoleInfo.getGameRoleLevel()));
        } catch (NumberFormatException ex) {
            // A missing or non-numeric level is reported as 0.
            characterInfo.setGameLevel(0);
        }
        characterInfo.setExtraData("");
        // The report's errors come at once and have no notifier, so no pending call takes them.
        ExNode pending = SdkAdapter.pendingNode;
        SdkAdapter.pendingNode = null;
        BrileBex.reportCharacter(characterInfo);
        // The earlier pending call is restored afterwards, so a login, logout or pay still in
        // progress goes on receiving its errors.
        SdkAdapter.pendingNode = pending;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    // 登录成功
    public void loginSuccessed(Activity activity, String uid, String userName, String accessToken) {
        Log.d(this.tag, "login successed");
        // A new UserInfo replaces any previous one. This method does not call the login notifier
        // itself; it hands the notifier to Connect together with the user.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(accessToken);
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getLoginNotifier());
    }

    // 登录失败
    public void loginFailed(Throwable ex) {
        Log.e(this.tag, "login failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(), "");
        }
    }

    // 登录失败
    public void loginFailed(String content) {
        Log.e(this.tag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed((content == null) ? "" : content, "");
        }
    }

    // 取消登录
    public void loginCanceled() {
        Log.d(this.tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    // 切换账号
    public void switchAccountSuccessed(Activity activity, String uid,
                                       String userName, String accessToken) {
        Log.d(this.tag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(accessToken);
        // The same steps as loginSuccessed, except that Connect is given the switch-account
        // notifier instead of the login notifier.
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    // 切换账号失败
    public void switchAccountFailed(String content) {
        Log.e(this.tag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier()
                    .onFailed((content == null) ? "" : content, "");
        }

    }

    // 取消切换账号
    public void switchAccountCanceled() {
        Log.d(this.tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    // 注销成功
    public void logoutSuccessed() {
        Log.d(this.tag, "logout successed");
        // Cleared before the notifier runs, so getUserInfo already returns null when the host
        // hears about the logout.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    // 注销失败
    public void logoutFailed(Throwable ex) {
        Log.e(this.tag, "logout failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(), "");
        }
    }

    // 注销失败
    public void logoutFailed(String content) {
        Log.e(this.tag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier()
                    .onFailed((content == null) ? "" : content, "");
        }
    }

    /**
     * Holder idiom: the JVM creates the single instance lazily, the first time getInstance is
     * called.
     */
    private static class AdapterHolder {

        private static UserAdapter adapter = new UserAdapter();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
