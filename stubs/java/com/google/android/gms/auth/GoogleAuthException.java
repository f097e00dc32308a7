/*
 * Stand-in for play-services-auth (a sign-in service, not rebuilt): the exception type that
 * google-api-client-android's GoogleAccountCredential catches.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
