// Stand-in for the Freshchat SDK (not served): the members the app calls. Support chat and FAQs are an outside
// service: the stand-in keeps the user the app sets and shows no chat or FAQ screen.
package com.freshchat.consumer.sdk;

import android.content.Context;
import java.util.Map;

public class Freshchat {
    private static Freshchat instance;
    private FreshchatUser user = new FreshchatUser();

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
    }

    public FreshchatUser getUser() {
        return user;
    }

    public Freshchat setUser(FreshchatUser user) {
        this.user = user;
        return this;
    }

    public void setUserProperties(Map<String, String> properties) {
    }

    public void identifyUser(String externalId, String restoreId) {
    }

    public static void resetUser(Context context) {
        if (instance != null) {
            instance.user = new FreshchatUser();
        }
    }

    public static void showFAQs(Context context, FaqOptions options) {
    }

    public static void showConversations(Context context) {
    }
}
