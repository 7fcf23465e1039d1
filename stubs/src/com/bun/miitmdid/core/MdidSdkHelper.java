// Stand-in for the MSA OAID service's MdidSdkHelper: only the members this project calls.
package com.bun.miitmdid.core;

import android.content.Context;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import java.util.UUID;

public class MdidSdkHelper {
    private static String oaid;

    private static synchronized String oaid() {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        return oaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // Always reports support with a random process-wide OAID, not the device's own.
        new Thread(() -> listener.OnSupport(true, MdidSdkHelper::oaid)).start();
        return 0;
    }
}
