/*
 * Starts the app as a launcher would, then reports what appears on screen. It resolves the
 * package's launch intent and builds and sets up the activity that intent names. It then drains
 * the main looper and passes each window to dump and save: first the activity's decor view, then
 * each dialog that is still showing. dump and save take any view tree, so the activity and the
 * dialogs share one path.
 */
package jp.co.welnono.ulizaplayer.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start of the app, its host's part: `mvn -B test -Dtest=AppLauncher` (its name matches no Surefire default pattern, so plain `mvn test` skips it). Starts the manifest's launcher activity with the launcher's intent, with the flags NEW_TASK | RESET_TASK_IF_NEEDED that a launcher sets, prints the texts on screen (activity and each dialog), saves PNGs under target/screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and then this chain fails with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The class is loaded by the name in the intent's component, so the test follows whatever
        // the manifest declares.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Idling runs the tasks already due on the main thread, such as fragments and dialogs
        // posted during setup, before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== app " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", activity " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), "  ");
        save(activity.getWindow().getDecorView(), "launch-activity");
        int n = 0;
        // getShownDialogs also lists dialogs that have since been dismissed, hence the isShowing
        // filter; n counts only the dialogs that are still showing, so the file names run 1, 2,
        // and so on without gaps.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog " + ++n);
                dump(dialog.getWindow().getDecorView(), "  ");
                save(dialog.getWindow().getDecorView(), "launch-dialog-" + n);
            }
        }
    }

    /**
     * Walks the tree depth first and prints every TextView, including Buttons and EditTexts. The
     * indent is passed down unchanged, so the output is flat.
     */
    static void dump(View v, String indent) {
        if (v instanceof TextView) {
            System.out.println(indent + v.getClass().getSimpleName() + ": \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }

    static void save(View v, String name) throws Exception {
        // The view must already be laid out, because a width or height of zero makes createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        // The directory is relative to the working directory, which under Maven is the module
        // root.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   saved " + out.getPath());
    }
}
