/*
 * Builds a WebDialog for one SDK page, gives it what that page needs, shows it and returns it so
 * the caller can keep or dismiss it.
 */
package com.brilebex.sdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the SDK's pages; each method shows its dialog and returns it.
 */
class WebDialogFactory {

    static WebDialog openLoginDialog(Activity activity, boolean cancelable) {
        WebDialog dialog = new WebDialog(activity, "login", cancelable);
        // Cancelling, by back or the page's close, tells the game the login was cancelled; a
        // dismiss after a successful login does not fire this listener.
        dialog.setOnCancelListener(dialogInterface -> SDK.getInstance().getEventHandler().onUserLoginCancel());
        dialog.show();
        return dialog;
    }

    static WebDialog openUserCenter(Activity activity) {
        WebDialog dialog = new WebDialog(activity, "usercenter", true);
        dialog.show();
        return dialog;
    }

    static WebDialog openPayDialog(Activity activity, float amount, String productID, String productName, String userdata) {
        // The amount enters the URL as Java's float text, so 6 gives pay?amount=6.0. The product
        // name is URL-encoded, and the supported payments are joined with commas.
        String page = "pay?amount=" + amount + "&productName=" + Uri.encode(productName)
                + "&payments=" + TextUtils.join(",", SDK.getInstance().getSupportedPayments());
        WebDialog dialog = new WebDialog(activity, page, true);
        dialog.amount = amount;
        dialog.productID = productID;
        dialog.productName = productName;
        dialog.userdata = userdata;
        dialog.show();
        return dialog;
    }

    static WebDialog openIDVerifyDialog(Activity activity, boolean cancelable, int onlineSeconds) {
        WebDialog dialog = new WebDialog(activity, "idverify?onlineSeconds=" + onlineSeconds, cancelable);
        dialog.show();
        return dialog;
    }
}
