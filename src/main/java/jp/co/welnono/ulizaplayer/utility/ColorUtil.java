/*
 * Reads the primary colour from the application's own theme, and makes a colour fully opaque.
 */
package jp.co.welnono.ulizaplayer.utility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ColorUtil {

    /**
     * The primary colour of the application's theme.
     *
     * @throws RuntimeException when the theme has no primary colour
     */
    public static int getApplicationThemeColor(Context context) {
        // A fresh theme is built from the application theme in the manifest, so the theme of the
        // calling activity does not affect the result.
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(context.getApplicationInfo().theme, true);
        TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        try {
            if (!a.hasValue(0)) {
                throw new Resources.NotFoundException("The application theme has no colorPrimary");
            }
            return a.getColor(0, 0);
        } finally {
            // The typed array is recycled even when the lookup throws.
            a.recycle();
        }
    }

    public static int generateOpaqueColor(int color) {
        // Setting the top byte makes alpha 255 and keeps the RGB bits: 0x001565C0 becomes
        // 0xFF1565C0.
        return color | 0xFF000000;
    }
}
