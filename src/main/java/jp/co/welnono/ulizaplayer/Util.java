package jp.co.welnono.ulizaplayer;

import android.content.Context;

public class Util {

    /**
     * The application's label, as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
