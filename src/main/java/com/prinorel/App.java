/*
 * Sets up the app process: the shared preference store is created first, so any later
 * SpUtil.getInstance call gets a store, and then the X5 kernel settings are handed to QbSdk.
 */
package com.prinorel;

import android.app.Application;

import com.prinorel.common.utils.SpUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtil.init(this);
        // X5 内核不向外上报请求和日志
        Map<String, Object> tbsSettings = new HashMap<>();
        // QbSdk takes its settings as a string map, so the flag is the text "false" and not a
        // boolean.
        tbsSettings.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false");
        QbSdk.initTbsSettings(tbsSettings);
    }
}
