/*
 * Shows a full-screen, title-less dialog on a transparent background, built from a layout, with
 * its title, message and single button text taken from the argument Bundle that newInstance fills.
 * A tap on the button is passed to the host activity when it implements OnPositiveButtonListener,
 * and that activity decides what the tap means and whether to dismiss. The Back key closes the
 * host activity as well as the dialog, and outside touches do nothing, so the button and Back are
 * the only ways out.
 */
package jp.co.welnono.ulizaplayer.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialogFragment extends DialogFragment {
    /**
     * The host activity implements this callback. The fragment reaches it by casting getActivity,
     * so no listener is registered or stored.
     */
    public interface OnPositiveButtonListener {
        void onClick(DialogFragment dialog);
    }

    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_MESSAGE = "message";
    public static final String BUNDLE_KEY_POSITIVE_BUTTON_TEXT = "positiveButtonText";

    /**
     * The texts go into the arguments Bundle rather than into fields, so they survive the fragment
     * being recreated. Callers may add more keys to the same Bundle before show, as SplashActivity
     * does with a dialog id.
     */
    public static CustomDialogFragment newInstance(String title, String message, String positiveButtonText) {
        CustomDialogFragment f = new CustomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_MESSAGE, message);
        bundle.putString(BUNDLE_KEY_POSITIVE_BUTTON_TEXT, positiveButtonText);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the host activity first and then dismisses. Returning true
                // consumes the key, so the default cancel does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        dialog.setCanceledOnTouchOutside(false);

        // ダイアログ タイトル
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(getArguments().getString(BUNDLE_KEY_TITLE));

        // ダイアログ メッセージ
        TextView dialogMessage = dialog.findViewById(R.id.dialog_message);
        dialogMessage.setText(getArguments().getString(BUNDLE_KEY_MESSAGE));

        // ダイアログ ボタン
        Button positiveButton = dialog.findViewById(R.id.dialog_positive_button);
        positiveButton.setText(getArguments().getString(BUNDLE_KEY_POSITIVE_BUTTON_TEXT));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
            }
        });

        return dialog;
    }

    /**
     * This does nothing when the fragment is detached or the host lacks the interface. The dialog
     * then stays open, because only the listener dismisses it.
     */
    private void onPositiveClick() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof OnPositiveButtonListener) {
            ((OnPositiveButtonListener) activity).onClick(this);
        }
    }
}
