package jp.co.welnono.ulizaplayer.cast;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import jp.co.welnono.ulizaplayer.net.RemoteEnv;

/**
 * The one Google Cast manager of the app.
 */
public class CastManager {

    private static CastManager sInstance;

    /**
     * Cast needs the environment to allow it and Play services to be usable.
     */
    public static boolean isCastAvailable(Context context) {
        return RemoteEnv.isAllowGoogleCast()
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static synchronized CastManager getInstance() {
        if (sInstance == null) {
            sInstance = new CastManager();
        }
        return sInstance;
    }

    /**
     * Lets this manager go; the next getInstance() makes a new one.
     */
    public void release() {
        synchronized (CastManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
