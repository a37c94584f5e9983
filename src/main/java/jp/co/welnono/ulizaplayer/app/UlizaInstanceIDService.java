/*
 * Firebase instance-ID service that hands token refreshes to the shared UlizaFcmNotification. That
 * object reads the current token and saves it to preferences when RemoteEnv allows notifications.
 * The lifecycle overrides only log entry and then defer to the superclass, so they change no
 * behaviour.
 */
package jp.co.welnono.ulizaplayer.app;

import android.content.Intent;
import android.content.res.Configuration;

import com.google.firebase.iid.FirebaseInstanceIdService;

import jp.co.welnono.ulizaplayer.utility.Log;

public class UlizaInstanceIDService extends FirebaseInstanceIdService {
    private final static String TAG = UlizaInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh(){
        Log.enter(TAG,"onTokenRefresh");
        // Passes only the application context; the new token is not passed in here but fetched
        // inside updateToken from FirebaseInstanceId. It is then saved only if notifications are
        // allowed, so a refresh while they are disallowed leaves the stored token unchanged.
        UlizaFcmNotification.getInstance().updateToken(getApplicationContext());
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
