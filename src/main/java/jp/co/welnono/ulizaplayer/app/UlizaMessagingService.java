/*
 * Firebase messaging service that passes each received message to the shared UlizaFcmNotification,
 * which decides whether to post a local notification. The lifecycle overrides only log entry and
 * then defer to the superclass.
 */
package jp.co.welnono.ulizaplayer.app;

import android.content.Intent;
import android.content.res.Configuration;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jp.co.welnono.ulizaplayer.utility.Log;

public class UlizaMessagingService extends FirebaseMessagingService {
    private final static String TAG = UlizaMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.enter(TAG,"onMessageReceived","remoteMessage="+remoteMessage);
        if(remoteMessage!=null){
            // The boolean result is ignored. A false return means notifications are disallowed or
            // the message has no notification payload; in either case nothing is shown and nothing
            // else happens here. The base context is passed as the context that sendNotification
            // uses to reach the package manager and the notification service.
            UlizaFcmNotification.getInstance().reciveRemoteMessage(getBaseContext(),remoteMessage);
        }
    }

    //------------------------------------------------------------------------------------------
    //
    // Lifecycle Method
    //
    //------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.enter(TAG,"onConfigurationChanged",""+newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        Log.enter(TAG,"onCreate","");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.enter(TAG,"onDestroy","");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.enter(TAG,"onLowMemory","");
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.enter(TAG,"onRebind","");
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.enter(TAG,"onStart",intent+", "+startId);
        super.onStart(intent, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.enter(TAG,"onTaskRemoved",""+rootIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        Log.enter(TAG,"onTrimMemory",""+level);
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.enter(TAG,"onUnbind",""+intent);
        return super.onUnbind(intent);
    }
}
