/*
 * Sorts the current configuration into television or anything else.
 */
package jp.co.welnono.ulizaplayer.utility;

import android.content.Context;
import android.content.res.Configuration;

public class UiManagerHelper {

    public enum UiMode {
        TELEVISION,
        NORMAL
    }

    public static UiMode getUiMode(Context context) {
        // The mask keeps only the device-type bits and drops the night-mode bits that share
        // uiMode.
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_TELEVISION ? UiMode.TELEVISION : UiMode.NORMAL;
    }
}
