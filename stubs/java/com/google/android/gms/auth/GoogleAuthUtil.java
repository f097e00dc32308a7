/*
 * Stand-in for play-services-auth's GoogleAuthUtil (a sign-in service, not rebuilt). It gives a
 * plain local token naming the account and scope, which the Google Calendar stand-in in
 * stubs/server accepts; no real sign-in happens.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account");
        }
        return "standin-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
