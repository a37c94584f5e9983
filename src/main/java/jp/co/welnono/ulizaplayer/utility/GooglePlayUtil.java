package jp.co.welnono.ulizaplayer.utility;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtil {

    /**
     * The request code of the fix dialog; the activity's onActivityResult gets it back.
     */
    public static final int REQUEST_CODE_UPDATE_GOOGLE_PLAY_SERVICES = 8811;

    /**
     * Shows the Play services fix dialog when they are unusable and the user can fix that.
     */
    public static void updateGooglePlayServices(Activity activity, DialogInterface.OnCancelListener onCancelListener) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS && availability.isUserResolvableError(result)) {
            availability.getErrorDialog(activity, result, REQUEST_CODE_UPDATE_GOOGLE_PLAY_SERVICES, onCancelListener).show();
        }
    }
}
