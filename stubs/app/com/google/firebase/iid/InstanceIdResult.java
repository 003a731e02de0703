// Stand-in for Firebase's InstanceIdResult (a messaging service, not served here): holds the
// token, read through a() as the app's caller names it.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
