// Stand-in for the Freshchat SDK (not served): the chat user the app reads and fills in (FreshchatManager).
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName = "";
    private String email = "";
    private String restoreId;

    public String getFirstName() {
        return firstName;
    }

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName == null ? "" : firstName;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email == null ? "" : email;
        return this;
    }

    public String getRestoreId() {
        return restoreId;
    }
}
