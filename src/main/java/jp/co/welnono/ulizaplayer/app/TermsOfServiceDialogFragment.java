/*
 * Two-button full-screen dialog used for the terms of service. Its title, HTML message with
 * tappable links, and accept and decline texts come from the argument Bundle built by newInstance.
 * Each button is passed to the host activity through its own interface, and each interface is
 * checked separately, so a host may implement one or both. The fragment never dismisses itself on
 * a button tap. Back finishes the host activity and dismisses the dialog, and outside touches are
 * ignored.
 */
package jp.co.welnono.ulizaplayer.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class TermsOfServiceDialogFragment extends DialogFragment {

    /**
     * The host activity implements this to receive the accept tap. It is found by casting
     * getActivity, not by registration.
     */
    public interface OnPositiveButtonListener {
        void onClickPositiveButton(DialogFragment dialog);
    }

    /**
     * The host activity implements this to receive the decline tap, independently of the accept
     * interface.
     */
    public interface OnNegativeButtonLister {
        void onClickNegativeButton(DialogFragment dialog);
    }

    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_MESSAGE = "message";
    public static final String BUNDLE_KEY_POSITIVE_BUTTON_TEXT = "positiveButtonText";
    public static final String BUNDLE_KEY_NEGATIVE_BUTTON_TEXT = "negativeButtonText";

    /**
     * Uses the same keys as CustomDialogFragment plus a negative button text. SplashActivity adds
     * a dialog id to this Bundle after it is created.
     */
    public static TermsOfServiceDialogFragment newInstance(String title, String message, String positiveButtonText, String negativeButtonText) {
        TermsOfServiceDialogFragment f = new TermsOfServiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_MESSAGE, message);
        bundle.putString(BUNDLE_KEY_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(BUNDLE_KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.terms_of_service_dialog);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the host activity and then dismisses. Returning true consumes the
                // key, so the default cancel does not run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        dialog.setCanceledOnTouchOutside(false);

        // ダイアログ メッセージ
        TextView dialogMessage = dialog.findViewById(R.id.dialog_message);
        // Without LinkMovementMethod, links in the HTML message would not respond to taps.
        dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // ダイアログ タイトル
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(getArguments().getString(BUNDLE_KEY_TITLE));

        // ダイアログ メッセージ
        // The message is HTML markup, not plain text.
        dialogMessage.setText(Html.fromHtml(getArguments().getString(BUNDLE_KEY_MESSAGE)));

        // ダイアログ ボタン
        Button positiveButton = dialog.findViewById(R.id.dialog_positive_button);
        Button negativeButton = dialog.findViewById(R.id.dialog_negative_button);
        // Both buttons take their labels from the arguments, so the same layout serves any accept
        // and decline wording.
        positiveButton.setText(getArguments().getString(BUNDLE_KEY_POSITIVE_BUTTON_TEXT));
        negativeButton.setText(getArguments().getString(BUNDLE_KEY_NEGATIVE_BUTTON_TEXT));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
            }
        });
        return dialog;
    }

    /**
     * This does nothing when the fragment is detached or the host lacks the interface. The dialog
     * then stays open.
     */
    private void onPositiveClick() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof OnPositiveButtonListener) {
            ((OnPositiveButtonListener) activity).onClickPositiveButton(this);
        }
    }

    /**
     * This does nothing when the fragment is detached or the host lacks the decline interface. The
     * dialog then stays open.
     */
    private void onNegativeClick() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof OnNegativeButtonLister) {
            ((OnNegativeButtonLister) activity).onClickNegativeButton(this);
        }
    }
}
