/*
 * create collects the Android ID, model and OS release at once. The OAID arrives later through
 * initOAID or setOAID and stays null until then. TaskBase reads these fields for every request, so
 * a request sent before the OAID is known goes out without it.
 */
package com.brilebex.sdk;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * The device facts sent with each request.
 */
class DeviceInfo {
    String androidID;
    String model;
    String osVersion;
    String oaid;

    static DeviceInfo create(Activity activity) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.androidID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.model = Build.MODEL;
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        return deviceInfo;
    }

    /**
     * Asks the device's OAID service off the UI thread. The handler gets (rc, message, oaid), on
     * the service's thread.
     */
    void initOAID(final Activity activity, final TaskCompleteHandler handler) {
        SDK.getInstance().getExecutor().execute(() -> {
            // InitSdk returns a code right away while the listener delivers the OAID itself; only
            // a code other than 0 is treated as a failed start.
            int rc = MdidSdkHelper.InitSdk(activity.getApplicationContext(), SDK.getInstance().isDebugMode(), (isSupport, supplier) -> {
                if (isSupport && supplier != null) {
                    setOAID(supplier.getOAID());
                    handler.onComplete(0, "", oaid);
                } else {
                    handler.onComplete(-1, "设备不支持OAID", null);
                }
            });
            if (rc != 0) {
                handler.onComplete(rc, "OAID服务初始化失败", null);
            }
        });
    }

    void setOAID(String oaid) {
        this.oaid = oaid;
    }
}
