/*
 * Application start-up sets up logging, creates the RemoteEnv and AppSettings singletons, and logs
 * save paths unless the app is streaming-only. It then makes sure an HLS key-encryption key and IV
 * exist in the default SharedPreferences as Base64 strings. On terminate it releases the cast
 * manager when casting is available.
 */
package jp.co.welnono.ulizaplayer.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import jp.co.welnono.ulizaplayer.AppSettings;
import jp.co.welnono.ulizaplayer.R;
import jp.co.welnono.ulizaplayer.cast.CastManager;
import jp.co.welnono.ulizaplayer.net.RemoteEnv;
import jp.co.welnono.ulizaplayer.utility.EncryptionUtil;
import jp.co.welnono.ulizaplayer.utility.Log;

public class UlizaPlayerApplication extends Application {
    private static final String TAG = UlizaPlayerApplication.class.getSimpleName();
    private RemoteEnv mRemoteEnv;
    private AppSettings mAppSettings;
    @Override
    public void onCreate() {
        // Logging is set up before the first Log.enter call just below.
        Log.createInstance(this);
        Log.enter(TAG, "onCreate", "");
        super.onCreate();
        mRemoteEnv = RemoteEnv.createInstance(this);
        mAppSettings = AppSettings.createInstance(this, true);

        if (!RemoteEnv.isStreamingOnly()) {
            Log.i("UlizaPlayer", "getSavedPath: " + AppSettings.getSavePath());
            Log.i("UlizaPlayer", "getCorrectSavePath: " + AppSettings.getCorrectSavePath());
        }

        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        final String keyPrefEncryptionKey = this.getString(R.string.pref_key_hls_Key_Encryption_Key);
        final String keyPrefEncryptionIv = this.getString(R.string.pref_key_hls_Key_Encryption_IV);


        // If either value is missing, both are generated again so the key and IV come from the
        // same pass; existing values are never replaced.
        if (p.getString(keyPrefEncryptionKey, null) == null || p.getString(keyPrefEncryptionIv, null) == null) {
            Log.d(TAG, "Encrypt key,iv are null. Generate EncryptKey");
            final byte[] encKey = EncryptionUtil.generateKey();
            final byte[] encIv = EncryptionUtil.generateIv();
            // Base64.DEFAULT output may contain line breaks, so readers must decode it with Base64
            // rather than use the string as it is.
            p.edit().putString(keyPrefEncryptionKey, Base64.encodeToString(encKey, Base64.DEFAULT)).apply();
            p.edit().putString(keyPrefEncryptionIv, Base64.encodeToString(encIv, Base64.DEFAULT)).apply();
        }
    }
    @Override
    public void onTerminate() {
        Log.enter(TAG,"onTerminate");
        // The guard keeps CastManager.getInstance() from being called when casting is unavailable.
        if(CastManager.isCastAvailable(this)){
            CastManager.getInstance().release();
        }
        super.onTerminate();

    }
}
