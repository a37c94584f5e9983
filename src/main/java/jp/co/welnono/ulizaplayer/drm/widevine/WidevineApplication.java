package jp.co.welnono.ulizaplayer.drm.widevine;

import jp.co.welnono.ulizaplayer.app.UlizaPlayerApplication;

/**
 * Base of the app's Application. Through it the one Application of the app runs the player's
 * onCreate and onTerminate as well.
 */
public class WidevineApplication extends UlizaPlayerApplication {
}
