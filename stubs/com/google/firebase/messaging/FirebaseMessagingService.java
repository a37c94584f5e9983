/*
 * Stand-in for Firebase's FirebaseMessagingService (see README): the Service whose
 * onMessageReceived(RemoteMessage) the push service calls for each message; here a test or the
 * host does.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
