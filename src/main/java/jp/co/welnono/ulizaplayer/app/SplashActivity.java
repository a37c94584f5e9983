/*
 * Launch screen that shows a splash image, checks the device and first-run state, and then
 * forwards to MainActivity2 after a delay. onCreate reads the delay from RemoteEnv and sets it to
 * zero when the launch flags don't match or no image is found. Each onResume then either shows a
 * force-close dialog on an unsupported device or runs checkUpdate, which shows the initialise
 * dialog or the terms dialog, or else schedules the main activity. onPause drops any pending
 * launch, so the delayed start fires only while the screen stays in front, and it is posted again
 * on the next resume. Dialog button taps come back through the listener interfaces, identified by
 * an id stored in each dialog's arguments.
 */
package jp.co.welnono.ulizaplayer.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import jp.co.welnono.ulizaplayer.DeviceValidation;
import jp.co.welnono.ulizaplayer.MainActivity2;
import jp.co.welnono.ulizaplayer.net.RemoteEnv;
import jp.co.welnono.ulizaplayer.utility.ColorUtil;
import jp.co.welnono.ulizaplayer.utility.GooglePlayUtil;
import jp.co.welnono.ulizaplayer.utility.Log;
import jp.co.welnono.ulizaplayer.utility.ResourceUtils;
import jp.co.welnono.ulizaplayer.utility.UiManagerHelper;

public class SplashActivity extends FragmentActivity implements CustomDialogFragment.OnPositiveButtonListener, TermsOfServiceDialogFragment.OnPositiveButtonListener, TermsOfServiceDialogFragment.OnNegativeButtonLister {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * showDialog stores one of the DIALOG_ID values under this key in a dialog's arguments, and
     * onClick reads it back.
     */
    public static final String DIALOG_ARG_KEY_DIALOG_ID = "dialog_id";
    private Context mContext;
    private Handler mHandler = null;
    SharedPreferences mSharedPreference;
    private long mSplashInterval; // スプラッシュ画面を表示する時間
    /**
     * onCreate compares the launch flags to this value by plain equality. An intent with exactly
     * these flags shows the splash. Any other value, such as 0, or these flags plus one more,
     * skips the splash and sets the delay to zero.
     */
    private final int SHOW_SPLASH_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
    /**
     * This value is also accepted in television UI mode, where the launch may carry NEW_TASK
     * alone.
     */
    private final int SHOW_SPLASH_FLAG_FOR_ANDROIDTV_8 = Intent.FLAG_ACTIVITY_NEW_TASK;

    private static final String FRAGMENT_TAG_DIALOG     = "fragment_tag_dialog";
    /**
     * These ids travel in the dialog arguments so onClick can tell which dialog's button was
     * tapped. They only need to be distinct.
     */
    private static final int DIALOG_ID_APP_INIT         = 2;
    private static final int DIALOG_ID_FORCE_CLOSE      = 3;
    private static final int DIALOG_ID_APP_TERMS_OF_SERVICE  = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.enter(TAG, "onCreate", "");
        if (getIntent() != null) {
            Log.d(TAG, "onCreate : intent=" + String.valueOf(getIntent()));
        }

        mContext = this;
        applyApplicationThemeColor();

        Intent intent = getIntent();
        // Reads the optional "download_data" extra. A missing extra, or one that is not a Uri,
        // gives null, and the main activity then starts with no data Uri. checkUpdate and
        // onClickPositiveButton repeat the same extraction.
        Uri data = intent != null && intent.getExtras() != null
                && intent.getExtras().getParcelable("download_data") instanceof Uri
                ? (Uri)intent.getExtras().getParcelable("download_data") : null;

        mHandler = new Handler();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // The remote value goes through toString and Integer.parseInt, so anything that is not an
        // integer string throws here. It is used as a postDelayed delay in milliseconds.
        mSplashInterval = Integer.parseInt(RemoteEnv.getIntervalSplashScreen().toString());
        setContentView(R.layout.activity_splash);

        // The orientation and splash image depend on the UI mode. An interval of 0 makes
        // startMainActivity post its launch with no delay.
        if (UiManagerHelper.getUiMode(this) == UiManagerHelper.UiMode.TELEVISION) {
            // 起動モードが適切か判定し、適切な時のみスプラッシュ画面を表示する
            if (intent != null
                    && (intent.getFlags() == SHOW_SPLASH_FLAG || intent.getFlags() == SHOW_SPLASH_FLAG_FOR_ANDROIDTV_8)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setSplashImage(ResourceUtils.getBitmap(this, "splash_image_androidtv"));
            } else {
                mSplashInterval = 0;
            }
        } else {
            // 起動モードが適切か判定し、適切な時のみスプラッシュ画面を表示する
            if (intent != null && intent.getFlags() == SHOW_SPLASH_FLAG) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setSplashImage(ResourceUtils.getBitmap(this, "splash_image"));
            } else {
                mSplashInterval = 0;
            }
        }

        // Play services are checked only when notifications or Cast are enabled remotely. If the
        // cancel listener fires, the main activity starts anyway with the Uri read above.
        if (RemoteEnv.isAllowNotification() || RemoteEnv.isAllowGoogleCast()) {
            GooglePlayUtil.updateGooglePlayServices(this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Log.enter(TAG, "onCancel");
                    startMainActivity(data);
                }
            });
        }
    }

    /**
     * スプラッシュ画像を設定
     * スプラッシュ画像が取得できない場合、スプラッシュ画面の表示時間を0にする
     */
    private void setSplashImage(Bitmap source) {
        ImageView imageView = this.findViewById(R.id.splash_image);
        if (null != source) {
            // スプラッシュ画像を設定
            imageView.setImageBitmap(source);
        } else {
            mSplashInterval = 0;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Log.d(TAG, "onNewIntent : intent=" + String.valueOf(intent));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.enter(TAG, "onPause", "");
        // Removing all callbacks cancels a launch that startMainActivity posted but that has not
        // run yet. onResume posts it again through checkUpdate, so leaving and returning restarts
        // the full delay.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.enter(TAG, "onResume", "");
        // The check runs on every resume, not just the first, so it repeats after returning from
        // another app. showDialogFragment keeps a dialog that is already shown from being added a
        // second time.
        if (!DeviceValidation.runningOnValidDevice(mContext)) {
            createForceCloseDialog();
        } else {
            checkUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.enter(TAG, "onDestroy", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.enter(TAG, "onActivityResult",
                "requestCode=" + requestCode
                        + ", resultCode=" + resultCode
                        + ", Intent=" + data);

        switch (requestCode) {
            // Any result of the Play services fix dialog closes the splash. Other request codes
            // are ignored.
            case GooglePlayUtil.REQUEST_CODE_UPDATE_GOOGLE_PLAY_SERVICES:
                finish();
                break;
        }
    }

    /**
     * メインアクティビティ起動
     */
    private void startMainActivity(final Uri downloadUri) {

        if (mHandler != null) {
            // The launch runs on the main thread after mSplashInterval milliseconds. With the
            // interval at 0, it runs on the next pass of the message loop.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent startIntent = null;
                    try {
                        // The main class is looked up by name. When it resolves, the launching
                        // intent itself is reused with its class switched, so its extras and flags
                        // carry over, and its data is replaced by downloadUri, which may be null.
                        Class<?> mainActivity = Class.forName(MainActivity2.class.getCanonicalName());
                        startIntent = getIntent().setClass(getApplicationContext(), mainActivity);
                        Log.d(TAG, "downloadUri :" + String.valueOf(downloadUri));
                        startIntent.setData(downloadUri);
                    } catch (ClassNotFoundException e) {
                        // When the class can't be loaded, a VIEW intent is built from the remote
                        // launch scheme and home page joined by "+". A scheme S and a page P give
                        // the Uri string "S+P". If either one is empty, startIntent stays null.
                        String HomePageUri = RemoteEnv.getHomePageUrl();
                        String appScheme = RemoteEnv.getLaunchUriScheme();
                        if (!TextUtils.isEmpty(HomePageUri) && !TextUtils.isEmpty(appScheme)) {
                            Uri HomePageScheme = Uri.parse(appScheme + "+" + HomePageUri);
                            startIntent = new Intent(Intent.ACTION_VIEW, HomePageScheme);
                        }
                    }
                    startActivity(startIntent);
                    // The splash finishes right after starting the next screen, so Back from that
                    // screen does not return here.
                    finish();
                }
            }, mSplashInterval);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.enter(TAG, "onConfigurationChanged", "");
    }

    private void showDialogFragment(DialogFragment dialogFragment) {
        // A dialog kept from before a pause or a recreate stays, and no second one is stacked on it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DIALOG) == null) {
            dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG_DIALOG);
        }
    }

    /**
     * Dismisses whichever dialog is held under the shared tag, of either dialog class.
     */
    private void dismissDialogFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DIALOG);
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment)fragment).dismiss();
        }
    }

    /**
     * The two overloads differ by button count. Three texts build a CustomDialogFragment and four
     * build a TermsOfServiceDialogFragment. Both write the id into the arguments after newInstance
     * and before show, so the id is present when a button is tapped.
     */
    private void showDialog(String title, String message, String positiveButtonText, int dialogId) {
        DialogFragment dialogFragment = CustomDialogFragment.newInstance(title, message, positiveButtonText);
        dialogFragment.getArguments().putInt(DIALOG_ARG_KEY_DIALOG_ID, dialogId);
        showDialogFragment(dialogFragment);
    }

    private void showDialog(String title, String message, String positiveButtonText, String negativeButtonText, int dialogId) {
        DialogFragment dialogFragment = TermsOfServiceDialogFragment.newInstance(title, message, positiveButtonText, negativeButtonText);
        dialogFragment.getArguments().putInt(DIALOG_ARG_KEY_DIALOG_ID, dialogId);
        showDialogFragment(dialogFragment);
    }

    private void createForceCloseDialog() {
        showDialog(getString(R.string.splash_activity_forceclose_title), getString(R.string.splash_activity_forceclose_message), getString(R.string.splash_activity_forceclose_positive_button_text), DIALOG_ID_FORCE_CLOSE);
    }

    private void createAppInitializeDialog() {
        showDialog(getString(R.string.splash_activity_appinitialize_title), getString(R.string.splash_activity_appinitialize_message), getString(R.string.splash_activity_appinitialize_positive_button_text), DIALOG_ID_APP_INIT);

    }

    private void createTermsOfServiceDialog() {
        showDialog(getString(R.string.splash_activity_terms_of_service_title), getString(R.string.splash_activity_terms_of_service_message), getString(R.string.splash_activity_terms_of_service_positive_button_text), getString(R.string.splash_activity_terms_of_service_negative_button_text), DIALOG_ID_APP_TERMS_OF_SERVICE);

    }

    /**
     * Looks for an image-cache journal file under this package's data directory on external
     * storage. If the file exists, it is taken as an older install being updated, and the
     * initialise dialog is shown.
     */
    private boolean existsOlderVersionFile() {
        File extdir = Environment.getExternalStorageDirectory();
        String path = extdir.getAbsolutePath();
        String packageName = mContext.getPackageName();
        File file = new File(path + "/Android/data/" + packageName + "/cache/uil-images/journal");
        return file.exists();
    }

    /**
     * The steps run in a fixed order: the old-file check, then the terms agreement, then the
     * launch. The main activity is scheduled only when no old file exists and the agreement flag
     * is true.
     */
    private void checkUpdate() {
        // 最初の旧バージョンからの update
        if (existsOlderVersionFile()) {
            // update があったらダイアログを出す
            Log.d(TAG, "existsOlderVersionFile: exist");
            createAppInitializeDialog();
        } else {
            Log.d(TAG, "existsOlderVersionFile: not exist");
            //利用規約関連処理
            if(!mSharedPreference.getBoolean(getString(R.string.pref_key_agree_with_the_Terms_of_Service), false)) {
                createTermsOfServiceDialog();
            } else {
                Intent intent = getIntent();
                Uri uri = intent != null && intent.getExtras() != null
                        && intent.getExtras().getParcelable("download_data") instanceof Uri
                        ? (Uri)intent.getExtras().getParcelable("download_data") : null;
                startMainActivity(uri);
            }
        }
    }

    private void clearApplicationUserData() {
        // clearApplicationUserData exists only from KITKAT on. Below that, nothing is cleared and
        // only a warning is logged.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
            am.clearApplicationUserData();
        } else {
            Log.w(TAG, "Unable to clear application's user data because sdk is older than KITKAT");
        }
    }

    /**
     * Handles the CustomDialogFragment button. The initialise dialog clears user data, the
     * force-close dialog closes the task, and the terms id or an unknown id does nothing. dismiss
     * runs for every tap, including a tap on a dialog with no id.
     */
    @Override
    public void onClick(DialogFragment dialog) {
        Bundle bundle = dialog.getArguments();
        if (null != bundle
                && bundle.containsKey(DIALOG_ARG_KEY_DIALOG_ID)) {
            int dialogId = bundle.getInt(DIALOG_ARG_KEY_DIALOG_ID);
            switch (dialogId) {
                case DIALOG_ID_APP_INIT:
                    clearApplicationUserData();
                    break;

                case DIALOG_ID_FORCE_CLOSE:
                    finishAndRemoveTask();
                    break;

                case DIALOG_ID_APP_TERMS_OF_SERVICE:
                    break;

                default:
                    ;
            }
        }
        dialog.dismiss();
    }

    /**
     * Accepting the terms stores the flag with apply, so the new value can be read at once, and
     * checkUpdate on later resumes goes straight to the launch. mSharedPreference is fetched again
     * if it is null, and then the main activity is scheduled.
     */
    @Override
    public void onClickPositiveButton(DialogFragment dialog) {
        if (null == mSharedPreference) {
            mSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        mSharedPreference.edit().putBoolean(getString(R.string.pref_key_agree_with_the_Terms_of_Service), true).apply();
        Intent intent = getIntent();
        Uri data = intent != null && intent.getExtras() != null
                && intent.getExtras().getParcelable("download_data") instanceof Uri
                ? (Uri)intent.getExtras().getParcelable("download_data") : null;
        startMainActivity(data);
    }

    @Override
    public void onClickNegativeButton(DialogFragment dialog) {
        finishAndRemoveTask();
    }

    @Override
    public void finishAndRemoveTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * アプリケーションのカラーコードをActivityに反映する
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyApplicationThemeColor() {
        // Sets the label, icon and colour this activity shows in the recents list. A
        // RuntimeException from ColorUtil leaves the default description in place. The description
        // is set only when both the title string and the launcher bitmap are found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int intColor = 0;
            try {
                intColor = ColorUtil.getApplicationThemeColor(getApplicationContext());
                intColor = ColorUtil.generateOpaqueColor(intColor);
            } catch (RuntimeException e) {
                Log.d(TAG, e.getMessage());
                return;
            }
            String app_name = ResourceUtils.getString(getApplicationContext(), "title_activity_main");
            Bitmap bitmap = ResourceUtils.getBitmap(this, "ic_launcher");
            if (app_name != null && bitmap != null) {
                ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(app_name, bitmap, intColor);
                setTaskDescription(task);
            }
        }
    }
}
