// Stand-in for the host aggregator framework's QuickSDK: only the members this project calls.
package com.quicksdk;

import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.Notifier;
import com.quicksdk.notifier.PayNotifier;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();
    private Notifier initNotifier, logoutNotifier, exitNotifier;
    private LoginNotifier loginNotifier, switchAccountNotifier;
    private PayNotifier payNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public Notifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(Notifier n) {
        initNotifier = n;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier n) {
        loginNotifier = n;
    }

    public Notifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(Notifier n) {
        logoutNotifier = n;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier n) {
        payNotifier = n;
    }

    public Notifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(Notifier n) {
        exitNotifier = n;
    }

    /**
     * Nothing in this stub sets this field, so it always gives null; QuickSDK itself has
     * setSwitchAccountNotifier for the game to register one.
     */
    public LoginNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }
}
