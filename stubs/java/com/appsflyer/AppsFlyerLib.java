// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk; the served 5.4.3 lacks logEvent): the members the app
// calls. Attribution and event tracking are an outside service: nothing is sent or kept.
package com.appsflyer;

import android.content.Context;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        return this;
    }

    public void setDebugLog(boolean debug) {
    }

    public void startTracking(Context context) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
