/*
 * Loads a properties resource into a static instance and serves its values through static getters.
 * createInstance must run before any getter, because each getter reads through sInstance. The
 * boolean getters give false for a missing key, and for any value other than "true" in any letter
 * case.
 */
package jp.co.welnono.ulizaplayer.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jp.co.welnono.ulizaplayer.R;

/**
 * The app's environment, read from res/raw/remote_env.properties.
 */
public class RemoteEnv {

    private static RemoteEnv sInstance;

    private final Properties mProperties = new Properties();

    public static RemoteEnv createInstance(Context context) {
        RemoteEnv env = new RemoteEnv();
        try (InputStream in = context.getResources().openRawResource(R.raw.remote_env)) {
            env.mProperties.load(in);
        } catch (IOException e) {
            // A missing or unreadable resource stops startup with an unchecked exception instead
            // of leaving an empty environment.
            throw new IllegalStateException(e);
        }
        // Each call replaces the shared instance, so the latest load wins.
        sInstance = env;
        return env;
    }

    private static String get(String key) {
        return sInstance.mProperties.getProperty(key);
    }

    public static boolean isAllowNotification() {
        return Boolean.parseBoolean(get("allow_notification"));
    }

    public static boolean isAllowGoogleCast() {
        return Boolean.parseBoolean(get("allow_google_cast"));
    }

    public static boolean isStreamingOnly() {
        return Boolean.parseBoolean(get("streaming_only"));
    }

    /**
     * How long the splash screen shows, in milliseconds.
     */
    public static String getIntervalSplashScreen() {
        // The value is returned as raw text for callers to parse; it is null when the key is
        // absent.
        return get("interval_splash_screen");
    }

    public static String getHomePageUrl() {
        return get("home_page_url");
    }

    public static String getLaunchUriScheme() {
        return get("launch_uri_scheme");
    }
}
