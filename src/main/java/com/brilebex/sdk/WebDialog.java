/*
 * Shows an SDK server page in a WebView inside a dialog and lets the page's JavaScript drive the
 * SDK. Each bridge call is posted to the activity's UI thread, where it either starts a task on
 * the SDK executor or calls the SDK directly. Login, register and verify share one handler: it
 * closes the dialog on rc 0 and shows a toast with the message otherwise. The pay fields are set
 * by the factory after construction and read when the page calls pay.
 */
package com.brilebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * One page of the SDK server in a WebView. The page's buttons call the JavaScript interface
 * object "brilebex"; its calls are handed to the UI thread.
 */
class WebDialog extends Dialog {
    private final Activity activity;
    /**
     * Kept so that close() from the page respects the same flag that was given to setCancelable.
     */
    private final boolean cancelable;
    // the order of the pay dialog
    float amount;
    String productID;
    String productName;
    String userdata;

    WebDialog(Activity activity, String page, boolean cancelable) {
        super(activity);
        this.activity = activity;
        this.cancelable = cancelable;
        setCancelable(cancelable);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), "brilebex");
        // The page name may carry a query string, as the pay and idverify pages built by
        // WebDialogFactory do.
        webView.loadUrl(SDK.getServicePath(page, false));
        setContentView(webView);
    }

    private void showFailure(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs when a task completes; dismiss is reached only on rc 0, so a failed login leaves the
     * dialog open for another try.
     */
    private final TaskCompleteHandler closeOnSuccess = (rc, message, data) -> {
        if (rc == 0) {
            dismiss();
        } else {
            showFailure(message);
        }
    };

    class JsInterface {
        private final SDK sdk = SDK.getInstance();

        @JavascriptInterface
        public void login(String account, String password) {
            activity.runOnUiThread(() -> new TaskLogin(closeOnSuccess).executeOnExecutor(sdk.getExecutor(), account, password));
        }

        @JavascriptInterface
        public void register() {
            activity.runOnUiThread(() -> new TaskRegister(closeOnSuccess).executeOnExecutor(sdk.getExecutor()));
        }

        @JavascriptInterface
        public void verify(String realName, String idNumber) {
            activity.runOnUiThread(() -> new TaskIDVerify(closeOnSuccess).executeOnExecutor(sdk.getExecutor(), realName, idNumber));
        }

        /**
         * The dialog stays open while the order is paid; the SDK closes it with the result.
         */
        @JavascriptInterface
        public void pay(String payType) {
            // Only rc below 0 shows a toast here; closing on other results is left to the SDK.
            activity.runOnUiThread(() -> sdk.doPay(activity, payType, amount, productID, productName, userdata, (rc, message, data) -> {
                if (rc < 0) {
                    showFailure(message);
                }
            }));
        }

        @JavascriptInterface
        public void logout() {
            activity.runOnUiThread(() -> {
                sdk.logout();
                dismiss();
            });
        }

        @JavascriptInterface
        public void close() {
            activity.runOnUiThread(() -> {
                // A non-cancelable dialog ignores the page's close button, so neither cancel nor
                // its listener fires for it.
                if (cancelable) {
                    cancel();
                }
            });
        }
    }
}
