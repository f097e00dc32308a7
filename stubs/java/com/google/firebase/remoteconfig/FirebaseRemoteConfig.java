// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served. No project is
// fetched from: every key answers its default (false, 0, ""), as the library does before any fetch.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    public boolean getBoolean(String key) { return DEFAULT_VALUE_FOR_BOOLEAN; }
}
