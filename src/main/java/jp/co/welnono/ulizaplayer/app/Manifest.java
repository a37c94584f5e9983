/*
 * Holds this package's cloud-to-device message permission name as a constant.
 */
package jp.co.welnono.ulizaplayer.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.example.player.permission.C2D_MESSAGE";
    }
}
