/*
 * Checks what the application's onCreate sets up and what onTerminate releases. The test reads the
 * default preferences, the notification holder and the channel after Robolectric has started the
 * application, then calls onCreate again to check what a rerun keeps and what it replaces.
 */
package jp.co.welnono.ulizaplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application that the manifest names, started and ended as the host does. */
@RunWith(RobolectricTestRunner.class)
public class ULPApplicationTest {

    /**
     * The cast fails if the manifest names a different Application class.
     */
    private final ULPApplication app = (ULPApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private String pref(int key) {
        return prefs.getString(app.getString(key), null);
    }

    @Test
    public void startSetsUpKeysPreferencesTokenAndChannelOnce() {
        String key = pref(R.string.pref_key_hls_Key_Encryption_Key);
        String iv = pref(R.string.pref_key_hls_Key_Encryption_IV);
        // The key and the IV are stored Base64-encoded, and each decodes to 16 bytes, matching
        // EncryptionUtil's 128-bit key and 16-byte IV.
        assertEquals(16, Base64.decode(key, Base64.DEFAULT).length);
        assertEquals(16, Base64.decode(iv, Base64.DEFAULT).length);
        String background = app.getString(R.string.pref_key_allow_background_playback);
        // The default of true would show up if the value were missing, so this proves that startup
        // wrote false.
        assertFalse(prefs.getBoolean(background, true));
        // The stored push token must equal the instance's current token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getString(UlizaFcmNotification.FCMTOKEN, null));
        assertEquals("Player", UlizaFcmNotification.getInstance()._notificationTitle);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(app.getString(R.string.notification_channel_name), manager.getNotificationChannel(ULPApplication.FCM_CHANNEL_ID).getName());

        // A later start keeps the key, the IV and the user's choice, and renames the channel.
        prefs.edit().putBoolean(background, true).commit();
        // Recreating the channel under another name checks that every onCreate sets the name, not
        // only the first.
        manager.createNotificationChannel(new NotificationChannel(ULPApplication.FCM_CHANNEL_ID, "Old", NotificationManager.IMPORTANCE_DEFAULT));
        app.onCreate();
        assertEquals(key, pref(R.string.pref_key_hls_Key_Encryption_Key));
        assertEquals(iv, pref(R.string.pref_key_hls_Key_Encryption_IV));
        assertTrue(prefs.getBoolean(background, false));
        assertEquals(app.getString(R.string.notification_channel_name), manager.getNotificationChannel(ULPApplication.FCM_CHANNEL_ID).getName());

        // A lone IV is not kept: both are made anew.
        prefs.edit().remove(app.getString(R.string.pref_key_hls_Key_Encryption_Key)).commit();
        app.onCreate();
        // Removing only the key leaves a lone IV, which onCreate must replace, so the IV changes.
        assertNotEquals(iv, pref(R.string.pref_key_hls_Key_Encryption_IV));
    }

    @Test
    public void endReleasesTheNotificationHolder() {
        app.onTerminate();
        // onTerminate must clear the static holder field.
        assertNull(UlizaFcmNotification._ulizaFcmNotification);
    }
}
