package jp.co.welnono.ulizaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Where the app saves downloads.
 */
public class AppSettings {

    private static final String PREF_KEY_SAVE_PATH = "pref_key_save_path";

    private static AppSettings sInstance;

    private final SharedPreferences mPreferences;
    private final File mDefaultSavePath;

    private AppSettings(SharedPreferences preferences, File defaultSavePath) {
        mPreferences = preferences;
        mDefaultSavePath = defaultSavePath;
    }

    /**
     * @param useExternalStorage true to save into the app's folder on external storage, false
     *                           into its internal files
     */
    public static AppSettings createInstance(Context context, boolean useExternalStorage) {
        File external = useExternalStorage ? context.getExternalFilesDir(null) : null;
        sInstance = new AppSettings(PreferenceManager.getDefaultSharedPreferences(context),
                external != null ? external : context.getFilesDir());
        return sInstance;
    }

    /**
     * The folder that the user chose, or the app's default one.
     */
    public static String getSavePath() {
        return sInstance.mPreferences.getString(PREF_KEY_SAVE_PATH, sInstance.mDefaultSavePath.getAbsolutePath());
    }

    /**
     * The save folder when it exists now, else the app's default one.
     */
    public static String getCorrectSavePath() {
        String path = getSavePath();
        return new File(path).isDirectory() ? path : sInstance.mDefaultSavePath.getAbsolutePath();
    }
}
