// Stand-in for the push service's registration call, under the short names that DeviceUtils uses.
package com.google.android.gms.b;

import android.content.Context;

public class a_2 {
    private final String packageName;

    private a_2(String packageName) {
        this.packageName = packageName;
    }

    public static a_2 a(Context context) {
        return new a_2(context.getPackageName());
    }

    /**
     * Registers with the sender and gives the token for that sender and this app.
     */
    public String a(String senderId) {
        return packageName + ":" + senderId;
    }
}
