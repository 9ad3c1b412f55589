/*
 * Stand-in for AppsFlyer's licence check library, which no registry serves and without which the
 * AppsFlyer SDK's classes don't load. As a licence check's stand-in it always refuses.
 */
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no licence service here"));
    }
}
