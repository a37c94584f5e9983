/*
 * Drives SplashActivity through Robolectric with a launcher's intent and checks each branch of its
 * start. The branches are the splash delay and orientation, skipping the splash for other flags,
 * the device check's closing dialog, the initialize dialog, terms consent, and the Play services
 * dialog and its result. Helpers build the intent, fetch the dialog of the fragment tagged
 * fragment_tag_dialog, and advance the paused main looper's clock. Robolectric gives each test a
 * fresh application and fresh preferences, so consent is stored only where a test calls agree().
 */
package jp.co.welnono.ulizaplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import jp.co.welnono.ulizaplayer.MainActivity2;
import jp.co.welnono.ulizaplayer.utility.GooglePlayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher activity, started with a launcher's intent. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final int LAUNCHER_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
    /**
     * Sent as the download_data extra. assertMainScreenStarted expects it back as the started
     * intent's data, so the splash must move it from extra to data.
     */
    private static final Uri DOWNLOAD = Uri.parse("https://example.com/video.mp4");

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private Intent launchIntent(int flags) {
        // Starts from the manifest's launch intent so the action and category match a real
        // launcher; setFlags replaces all flags, so each test controls exactly which ones are
        // present.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setFlags(flags)
                .putExtra("download_data", DOWNLOAD).putExtra("key", "value");
    }

    /**
     * commit writes at once, so the activity launched next already reads the consent.
     */
    private void agree() {
        prefs.edit().putBoolean(app.getString(R.string.pref_key_agree_with_the_Terms_of_Service), true).commit();
    }

    private static Dialog dialog(SplashActivity activity) {
        // A launch where no fragment carries this tag fails here with a NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_tag_dialog")).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due. This is how the
     * tests step through the splash delay.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Drawable splashImage(SplashActivity activity) {
        return ((ImageView) activity.findViewById(R.id.splash_image)).getDrawable();
    }

    /**
     * The main screen must get the download URI as its data and the other extras unchanged, and
     * the splash must finish itself.
     */
    private static void assertMainScreenStarted(SplashActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(DOWNLOAD, started.getData());
        assertEquals("value", started.getStringExtra("key"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLaunchShowsSplashThenMainScreen() {
        agree();
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        Drawable image = splashImage(activity);
        // A taller-than-wide image marks the phone splash, as opposed to the wider TV one.
        assertTrue(image.getIntrinsicHeight() > image.getIntrinsicWidth());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The task description is read from Activity's private field; the test expects the label
        // "Player" and the fully opaque colour.
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(activity, "mTaskDescription");
        assertEquals("Player", task.getLabel());
        assertEquals(0xFF1565C0, task.getPrimaryColor());

        // Nothing has started at 1000 ms, and the main screen has started by 1500 ms in total, so
        // the splash delay is above 1000 ms and at most 1500 ms.
        idle(1000);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idle(500);
        assertMainScreenStarted(activity);
    }

    @Test
    public void otherLaunchFlagsSkipTheSplash() {
        agree();
        // With NEW_TASK alone, without RESET_TASK_IF_NEEDED, no splash image is set and the main
        // screen starts at once; idle(0) runs only the tasks already due.
        SplashActivity activity = launch(launchIntent(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertNull(splashImage(activity));
        idle(0);
        assertMainScreenStarted(activity);
    }

    @Test
    @Config(qualifiers = "television")
    public void tvLaunchShowsTvSplashInLandscape() {
        // The television qualifier sets the configuration's UI mode type to television. No consent
        // is stored, since only the image and the orientation are checked.
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        Drawable image = splashImage(activity);
        assertTrue(image.getIntrinsicWidth() > image.getIntrinsicHeight());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void invalidDeviceGetsForceCloseDialogWhoseButtonOrBackCloses() {
        agree();
        // The "test-keys" tag makes DeviceValidation fail, because it looks for that text in
        // Build.TAGS.
        ShadowBuild.setTags("release-keys,test-keys");
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        Dialog dialog = dialog(activity);
        assertEquals(app.getString(R.string.splash_activity_forceclose_title), text(dialog, R.id.dialog_title));
        // The dialog window must carry the fullscreen flag.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Even after the whole splash delay, an invalid device never reaches the main screen.
        idle(1500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(activity.isFinishing());

        // The tag set above lasts for the whole test, so the second launch shows the dialog again,
        // and this time Back closes it.
        activity = launch(launchIntent(LAUNCHER_FLAGS));
        dialog(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderInstallGetsInitializeDialogWhoseButtonClearsUserData() {
        // A journal directory in the app's external image cache makes the launch take the
        // initialize-dialog path.
        File journal = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache/uil-images/journal");
        journal.getParentFile().mkdirs();
        // mkdir returns false when the directory already exists, so this also checks that the
        // sandbox starts without it.
        assertTrue(journal.mkdir());
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        Dialog dialog = dialog(activity);
        assertEquals(app.getString(R.string.splash_activity_appinitialize_title), text(dialog, R.id.dialog_title));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // The positive button must clear the app's user data through ActivityManager, which the
        // shadow records.
        assertTrue(shadowOf(app.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }

    @Test
    public void agreeingToTermsStartsMainScreenAndIsAskedOnce() {
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        Dialog dialog = dialog(activity);
        TextView message = dialog.findViewById(R.id.dialog_message);
        // The terms text must hold exactly one link and follow it through LinkMovementMethod.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        // Without consent, waiting past the splash delay must not start the main screen.
        idle(1500);
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // Consent is stored under the same key that agree() writes.
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_key_agree_with_the_Terms_of_Service), false));
        idle(1500);
        assertMainScreenStarted(activity);

        activity = launch(launchIntent(LAUNCHER_FLAGS));
        // On the second launch consent is already stored, so no dialog fragment is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_tag_dialog"));
        idle(1500);
        assertMainScreenStarted(activity);
    }

    @Test
    public void disagreeingOrBackClosesWithoutConsent() {
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        // The negative button and Back both finish the splash.
        dialog(activity).findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(activity.isFinishing());

        activity = launch(launchIntent(LAUNCHER_FLAGS));
        dialog(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Neither path may write the consent key at all, not even as false.
        assertFalse(prefs.contains(app.getString(R.string.pref_key_agree_with_the_Terms_of_Service)));
    }

    @Test
    public void cancellingPlayServicesDialogStartsMainScreen() {
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        // The first dialog shown at launch is the Play services dialog; cancelling it must let the
        // launch go on to the main screen.
        Dialog playServices = ShadowDialog.getShownDialogs().get(0);
        assertTrue(playServices.isShowing());
        playServices.cancel();
        idle(1500);
        assertMainScreenStarted(activity);
    }

    @Test
    public void playServicesResultClosesSplash() {
        SplashActivity activity = launch(launchIntent(LAUNCHER_FLAGS));
        // Only the Play services request code finishes the splash; any other code, here 1, leaves
        // it running.
        activity.onActivityResult(1, 0, null);
        assertFalse(activity.isFinishing());
        activity.onActivityResult(GooglePlayUtil.REQUEST_CODE_UPDATE_GOOGLE_PLAY_SERVICES, 0, null);
        assertTrue(activity.isFinishing());
    }
}
