/*
 * Turns incoming FCM messages into local Android notifications and keeps the device's FCM token in
 * the default SharedPreferences. The messaging service passes each RemoteMessage to
 * reciveRemoteMessage. That method checks RemoteEnv's permission flag, then picks the title, body,
 * data extras and sound, and sendNotification posts a notification that relaunches the app with
 * those extras. Notification IDs come from a counter seeded with a random base, so each post gets
 * a fresh ID and PendingIntent request code. The icon and title set on the instance serve as
 * defaults for every later message until release() resets them.
 */
package jp.co.welnono.ulizaplayer.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welnono.ulizaplayer.net.RemoteEnv;
import jp.co.welnono.ulizaplayer.utility.Log;

/**
 * Process-wide holder for the FCM notification settings. getInstance() creates it lazily, and
 * releaseInstance() drops it so the next getInstance() builds a fresh one with a new random ID
 * base.
 */
public class UlizaFcmNotification {
    public static final String TAG = UlizaFcmNotification.class.getName();
    public static final boolean IS_AUTO_CANCEL = true;
    public static final String FCMTOKEN = "FcmnotificationToken";
    /**
     * A random base drawn again by each constructor call; it matters only when _notificationId is
     * first built from it.
     */
    public static int DEFAULT_NOTIFICATION_ID = 0;
    public static UlizaFcmNotification _ulizaFcmNotification = null;
    private String FIREBASE_SOUND_DEFAULT = "default";
    protected String _fcmToken = null;
    /**
     * -1 means no icon has been set; the value is passed to setSmallIcon as it is.
     */
    protected int _smallIconId = -1;
    /**
     * Fallback title for messages whose notification has no title; release() restores this
     * single-space value.
     */
    protected String _notificationTitle = " ";
    protected Uri _defaultSoundUri = null;
    /**
     * Built lazily on the first getNotificationID call, not in the constructor, and release()
     * leaves it untouched.
     */
    protected AtomicInteger _notificationId = null;

    /**
     * Reads the system default notification sound once, then draws the random ID base; it is
     * protected so instances come from getInstance().
     */
    protected UlizaFcmNotification(){
        Log.enter(TAG,"UlizaFcmNotification","");
        _defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        setDefaultNotificationId();
    }

    public static UlizaFcmNotification getInstance(){
        if(_ulizaFcmNotification==null) {
            // The instance is created on the first call, and the same one is returned until
            // releaseInstance() clears it.
            _ulizaFcmNotification = new UlizaFcmNotification();
        }
        return _ulizaFcmNotification;
    }
    public static void releaseInstance(){
        Log.enter(TAG,"releaseInstance","");
        if(_ulizaFcmNotification!=null){
            _ulizaFcmNotification.release();
            _ulizaFcmNotification = null;
        }
    }
    /**
     * Resets token, icon, sound and title but keeps the ID counter; after this, a message that
     * carries a sound gets a null sound URI, so setSound is skipped.
     */
    public void release(){
        Log.enter(TAG,"releaase","");
        _fcmToken = null;
        _smallIconId = -1;
        _defaultSoundUri = null;
        _notificationTitle = " ";
    }

    /**
     * 通知で使用するアイコンリソースを設定します。
     *
     * @param id
     */
    public void setSmallIconId(int id) {
        Log.enter(TAG, "setSmallIconId", "id=" + id);
        _smallIconId = id;
    }

    /**
     * 通知で使用するタイトルを設定します。
     *
     * @param notificationTitle
     */
    public void setNotificationTitle(String notificationTitle) {
        Log.enter(TAG, "setNotificationTitle", "setNotificationTitle=" + notificationTitle);
        _notificationTitle = notificationTitle;
    }

    /**
     * Returns false for a null message, when RemoteEnv disallows notifications, or when there is
     * no notification payload; otherwise true, even if sendNotification then posts nothing.
     */
    public boolean reciveRemoteMessage(Context context, RemoteMessage remoteMessage){
        Log.enter(TAG,"reciveRemoteMessage","remoteMessage="+remoteMessage);
        boolean ret = true;
        if(remoteMessage==null){
            ret = false;
        }else if(!RemoteEnv.isAllowNotification()){
            ret = false;
        }else{
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            if(notification==null){
                Log.e(TAG,"notification="+notification);
                ret = false;
            }else{
                String notificationTitle = _notificationTitle;

                // The payload title wins; only a null title falls back to the configured default.
                if(notification.getTitle()!=null){
                    notificationTitle = notification.getTitle();
                }

                // The body may be null, in which case sendNotification skips posting.
                String notificationMessage = notification.getBody();
                // Bundle
                Bundle customDataBundle = remoteMessageDataToBundle(remoteMessage);
                Uri defaultSoundUri = null;
                // Any non-null sound name gives the system default notification sound; names other
                // than "default" are only logged, and a null name leaves the sound unset.
                if (notification.getSound() != null) {
                    if (!notification.getSound().equals(FIREBASE_SOUND_DEFAULT))
                        Log.w(TAG, "getSound is " + notification.getSound());
                    defaultSoundUri = _defaultSoundUri;
                }

                sendNotification(context, _smallIconId,
                        notificationTitle,
                        notificationMessage,
                        customDataBundle,
                        IS_AUTO_CANCEL,
                        defaultSoundUri);
            }
        }
        return ret;
    }

    /**
     * remoteMessageからbundleを作成する
     * @param remoteMessage
     * @return
     */
    protected Bundle remoteMessageDataToBundle(RemoteMessage remoteMessage){
        // Copies each data-payload entry as a String extra; an empty map gives an empty, non-null
        // Bundle.
        Log.enter(TAG,"remoteMessageDataToBundle","remoteMessage="+remoteMessage);
        Bundle bundle = new Bundle();
        if (remoteMessage.getData().size() > 0) {
            for (String key : remoteMessage.getData().keySet()) {
                String value = remoteMessage.getData().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
                bundle.putString(key,value);
            }
        }
        Log.exit(TAG,"remoteMessageDataToBundle","bundle="+bundle);
        return bundle;
    }

    /**
     * 通知を作成
     *
     * @param smallIconId
     * @param title
     * @param message
     * @param customDataBundle
     * @param isAutoCancel
     * @param soundUri
     */
    protected void sendNotification(Context context, int smallIconId, String title, String message, Bundle customDataBundle, boolean isAutoCancel, Uri soundUri) {
        Log.enter(TAG,"sendNotification","title="+title+" message="+message+" customDataBundle="+customDataBundle+" isAutoCancel="+isAutoCancel+" soundUri="+soundUri);
        // Both title and message must be non-null; since the fallback title " " is non-null, in
        // practice only a missing body skips the post.
        if (title != null && message != null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getApplicationContext().getPackageName();
            // Relaunches this app's own launcher activity, with the data extras added so the app
            // can read them.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (customDataBundle != null) {
                intent.putExtras(customDataBundle);
            }
            // The notification ID doubles as the request code, so each notification keeps its own
            // PendingIntent and extras instead of reusing an earlier one's.
            int notificationId = getNotificationID();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ULPApplication.FCM_CHANNEL_ID)
                    .setSmallIcon(smallIconId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(isAutoCancel)
                    .setContentIntent(pendingIntent);

            if (soundUri != null) {
                notificationBuilder.setSound(soundUri);
            }
            // Notification IDを作成する
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each notification has its own ID, so they stack instead of replacing one another.
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    public void updateToken(Context context){
        // Fetches the current token only when RemoteEnv allows notifications; otherwise the stored
        // token is left as it is.
        if(RemoteEnv.isAllowNotification()){
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            updateToken(context, fcmToken);
        }
    }

    /**
     * FcmTokenの更新
     * @param context
     * @param newToken
     */
    private void updateToken(Context context, String newToken){
        Log.enter(TAG,"updateToken","newToken="+newToken);
        if(context!=null){
            // A null or empty token is stored as "", so the preference always holds a non-null
            // string.
            String token = TextUtils.isEmpty(newToken)?"":newToken;
            _fcmToken = token;
            // パラメータを保存しておく
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() writes in the background; _fcmToken is already updated at this point.
            sp.edit().putString(FCMTOKEN, token).apply();
        }
    }

    /**
     * notificationIDを取得します。重複しないユニークIDを返します。
     *
     * @return
     */
    private int getNotificationID() {
        if (_notificationId == null)
            _notificationId = new AtomicInteger(DEFAULT_NOTIFICATION_ID);
        // Example: with base 41 the first notification gets ID 42, the next 43, and so on.
        int id = _notificationId.incrementAndGet();
        Log.d(TAG, "id is " + id);
        return id;
    }

    /**
     * 通知IDをランダムに作成します。
     */
    private void setDefaultNotificationId() {
        Random rand = new Random();
        // The base lies in 0 to Integer.MAX_VALUE - 1.
        DEFAULT_NOTIFICATION_ID = rand.nextInt(Integer.MAX_VALUE);
    }

    /**
     * Notificationからリスナーする用のInterface
     */
    public interface Listener {
        void updateToken(String token);
        void notificationCutomData(Object customData);
    }
}
