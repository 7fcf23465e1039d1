/*
 * Finds a string resource id by its name through Resources.getIdentifier in the app's own package.
 */
package com.brilebex.sdk;

import android.content.Context;

class Utils {
    /**
     * The id of the string resource with this name in the app's package, 0 when there is none.
     */
    static int getResourceString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
