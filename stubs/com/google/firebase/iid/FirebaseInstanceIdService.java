/*
 * Stand-in for Firebase's FirebaseInstanceIdService (see README): the Service whose
 * onTokenRefresh() the push service calls when the token changes; here a test or the host does.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
