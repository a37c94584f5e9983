/*
 * Process-wide startup. It sets up the Log utility, logs build and device details, runs the
 * Widevine application's own setup, and, when the remote setting allows notifications, configures
 * the FCM helper and its notification channel. It also stores false for the background-playback
 * preference on the first run. onTerminate releases the FCM helper under the same remote check.
 */
package jp.co.welnono.ulizaplayer.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import jp.co.welnono.ulizaplayer.Util;
import jp.co.welnono.ulizaplayer.drm.widevine.WidevineApplication;
import jp.co.welnono.ulizaplayer.net.RemoteEnv;
import jp.co.welnono.ulizaplayer.utility.Log;

public class ULPApplication extends WidevineApplication {

    private static final String TAG = ULPApplication.class.getSimpleName();

    /**
     * Id of the one channel that createNotificationChannel creates or renames.
     */
    public static final String FCM_CHANNEL_ID = "fcm_fallback_notification_channel";

    @Override
    public void onCreate() {

        // Log is set up before anything else, including super.onCreate, so every later Log call
        // here has an instance and uncaught exceptions are recorded from the start.
        Log.createInstance(this);
        Log.registUncaughtException();

        if (Log.FILE_OUTPUT == 0) {
            Log.enableFileOut(false);
        }

        Log.d(TAG, BuildConfig.APPLICATION_ID + " VERSION_CODE=" + BuildConfig.VERSION_CODE);
        Log.d(TAG, "DeviceInfo DISPLAY=" + Build.DISPLAY);
        Log.d(TAG, "DeviceInfo MANUFACTURER=" + Build.MANUFACTURER);
        Log.d(TAG, "DeviceInfo MODEL=" + Build.MODEL);
        Log.d(TAG, "DeviceInfo VERSION.RELEASE=" + Build.VERSION.RELEASE);

        Log.enter(TAG, "onCreate");

        super.onCreate();

        // The FCM helper gets its icon, token and title, and on newer systems a channel, only when
        // the remote setting allows notifications.
        if (RemoteEnv.isAllowNotification()) {
            UlizaFcmNotification fcm = UlizaFcmNotification.getInstance();
            fcm.setSmallIconId(getNotificationIconId());
            fcm.updateToken(this);
            fcm.setNotificationTitle(Util.getApplicationName(this));

            createNotificationChannel();
        }

        // キーオブジェクトが無い場合、自己でキーオブジェクトを作成する
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is written only when absent, so a value the user chose later is not
        // overwritten on each start.
        if (!sp.contains(this.getResources().getString(R.string.pref_key_allow_background_playback))) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(this.getResources().getString(R.string.pref_key_allow_background_playback), false);
            editor.apply();
        }
    }

    /**
     * 通知用の通知チャンネルを作成する
     * (Android O 以上の場合のみ）
     */
    private void createNotificationChannel() {
        Log.d(TAG, "createNotificationChannel");

        // Notification channels exist only from O on, so older systems skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel fcmChannel = manager.getNotificationChannel(FCM_CHANNEL_ID);

            String channelName = this.getString(R.string.notification_channel_name);

            NotificationChannel reChannel = new NotificationChannel(
                    FCM_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            // Creating a channel with an id that already exists updates that channel's name, for
            // example after the app's language changes the label. When the channel exists and its
            // name matches, nothing is called.
            if (fcmChannel == null) {
                // 通知チャンネルがない場合作成する
                manager.createNotificationChannel(reChannel);
            } else if (!channelName.equals(fcmChannel.getName())) {
                // 通知チャネルがあるがチャンネル名が異なる場合は、置き換えする
                manager.createNotificationChannel(reChannel);
            }
        }
    }

    private int getNotificationIconId() {
        // getIdentifier returns 0 for a missing resource. The icon is therefore looked up in
        // order: notification_icon, then ic_launcher, then the system default app icon.
        int id = getResources().getIdentifier("notification_icon", "drawable", getPackageName());
        if (id != 0) {
            return id;
        }
        id = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
        if (id != 0) {
            return id;
        }
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public void onTerminate() {
        Log.enter(TAG, "onTerminate");
        // Uses the same check as onCreate, so the release pairs with the instance set up there.
        if (RemoteEnv.isAllowNotification()) {
            UlizaFcmNotification.releaseInstance();
        }
        Log.enableFileOut(false);
        super.onTerminate();
    }

}
