// Stand-in for the Singular SDK (com.singular.sdk:singular_sdk), which is not served: a no-op analytics tracker
// with the two calls the app makes. Nothing is sent anywhere.
package com.singular.sdk;

import org.json.JSONObject;

public final class Singular {
    private Singular() {}

    public static boolean event(String name) { return false; }

    public static boolean eventJSON(String name, JSONObject args) { return false; }
}
