/*
 * Stand-in for Firebase's FirebaseInstanceId (no served Firebase fits this build; see README).
 * Only what the app calls: the registration token of this install, which the stand-in issues
 * itself, once, as the push service would.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
