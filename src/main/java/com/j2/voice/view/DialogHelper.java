package com.j2.voice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.RateApp;

import java.util.ArrayList;

/**
 * Shows the app's modal dialogs and routes their button presses back to the screen that opened
 * them. Each dialog kind has one static Dialog reference, so only one dialog of each kind can
 * exist at a time. A show method returns early while its dialog is showing, builds a fresh Dialog,
 * casts the caller to a callback interface and stores it statically. Most buttons share
 * btnClickListener, which dispatches on the view id and reads an identifier from the button tag.
 */
public class DialogHelper {

    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String TAG = DialogHelper.class.getSimpleName();
    // Dialog Ref
    private static Dialog mDialog, mDialogForgotPass, mDialogAddNumber, mDialogTwoBtns, mDialogMobileVerification;
    /**
     * These three dialogs use their own inline listeners instead of btnClickListener.
     * isDialogVisible does not check them, and clearAllDialogObject does not clear them; the
     * forward-fax reference sits on the line above alongside them.
     */
    private static Dialog mDialogForwardFax, mDialogSignInHelp, mDialogLocationServices, mDialogShowRatingPrompt;
    //callBacks
    private static MessageDialogInteface mMessageDialogInteface;
    /**
     * Set by showTwoButtonDialog, showMobileVerificationDialog and showRatingPrompt, so the most
     * recent caller wins. btnClickListener uses it for the two-button dialog, the text/email
     * verification buttons and the ask-later/no-thanks rating buttons.
     */
    private static MessageDialogTwoButton mMessageDialogTwobtns;
    /**
     * Set only by showOneButtonDialog, to the Context or Fragment that opened the one-button
     * dialog.
     */
    private static MessageDialogOneButtonClick mMessageDialogOneButtonClick;
    /**
     * Set by showMobileVerificationDialog and showRatingPrompt. Both the submit and rate-now
     * buttons use it, and so does the back-key handling in searchPreventedKeyListener.
     */
    private static MessageDialogVerificationSubmit mMessageDialogVerificationSubmit;
    //editText Ref
    private static EditText mEditxtPhoneNumber, mEditxtExtension, mEditxtPhoneNumberAdd, mEdittxt_PhoneMobileVerify;
    /**
     * Identifier of the last mobile verification dialog shown. searchPreventedKeyListener reads it
     * to decide what the back key does.
     */
    private static int miDialogIndetifier;

    // Interface
    public interface MessageDialogInteface {
        /**
         * Fired by the cancel buttons of the forgot-password and add-number dialogs.
         */
        public void onBtnLeftCallBack();

        /**
         * Receives the validated number from the forgot-password dialog, with any extension
         * appended after an "x", or the raw text from the add-number dialog.
         */
        public void onBtnRightCallBack(String PhoneNumber);
    }

    /**
     * Callback for showOneButtonDialog; the host Context or Fragment must implement it, or the
     * show call throws ClassCastException.
     */
    public interface MessageDialogOneButtonClick {
        /**
         * identifier is the messageId that was stored as the button's tag when the dialog was
         * built.
         */
        public void onDialogButtonClick(int identifier);
    }

    /**
     * Callback for the two-button dialog, also reused for the secondary buttons of the
     * verification and rating dialogs.
     */
    public interface MessageDialogTwoButton {

        /**
         * For the verification dialog this is the text-code button; for the rating prompt it is
         * ask-me-later.
         */
        public void onBtnPositiveClick(int dialogIdentifier);

        /**
         * For the verification dialog this is the email-code button; for the rating prompt it is
         * no-thanks.
         */
        public void onBtnNegativeClick(int dialogIdentifier);

    }

    /**
     * Callback for the verification submit and rate-now buttons, and for back presses on the
     * verification dialog.
     */
    public interface MessageDialogVerificationSubmit {

        /**
         * comment is the trimmed field text, the localized "ok" string for rate-now, or "" with
         * identifier 12 or 13 when back is pressed.
         */
        public void onSubmitClick(String comment, int dialogIdentifier);

    }

    // onclick listeners
    static View.OnClickListener btnClickListener = new View.OnClickListener() {

        // Every button wired here has had its tag set by the show method that built it. The
        // Integer casts below therefore hold only for those buttons.
        public void onClick(View v) {
            // Several dialogs can be built at once, but the ids are distinct per layout, so the id
            // alone picks both the dialog and the action.
            int nId = v.getId();
            switch (nId) {
                // Dismissal and the callback both depend on a callback being registered; after
                // dismissal the reference is nulled so the next show call builds a new dialog.
                case R.id.btn_signIn_error_edit:
                    if (null != mMessageDialogOneButtonClick) {
                        // The tag is the int messageId boxed by setTag in showOneButtonDialog.
                        Integer messageId = (Integer) v.getTag();
                        mMessageDialogOneButtonClick.onDialogButtonClick(messageId);
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    break;
                // The left callback runs first, then the dialog is dismissed and its reference
                // cleared.
                case R.id.btn_cancel_dialog_forgot:
                    if (null != mMessageDialogInteface) {

                        mMessageDialogInteface.onBtnLeftCallBack();
                        if (mDialogForgotPass != null) {
                            mDialogForgotPass.dismiss();
                            mDialogForgotPass = null;
                        }
                    }
                    break;
                // The number must have at least 10 characters, counted as typed with no digit
                // check. For example, "0123456789" with extension "42" sends "0123456789x42",
                // while a 9-character entry only sets an error and the dialog stays open.
                case R.id.btn_submit_dialog_forgot:
                    if (null != mMessageDialogInteface) {
                        if (mEditxtPhoneNumber.getText().toString().length() >= 10) {
                            String strPhoneNumber = mEditxtPhoneNumber.getText().toString();
                            if (mEditxtExtension.getText().toString().length() > 0) {
                                strPhoneNumber = mEditxtPhoneNumber.getText().toString() + "x" + mEditxtExtension.getText().toString();
                            }
                            mMessageDialogInteface.onBtnRightCallBack(strPhoneNumber);
                            // The reference stays set after dismiss. Because it is no longer
                            // showing, the next showForgotPasswordDialog call still passes its
                            // guard and rebuilds it.
                            mDialogForgotPass.dismiss();
                        } else {
                            mEditxtPhoneNumber.setError(VoiceApplication.getInstance().getString(R.string.signin_validation_valid_phonenumber));
                        }
                    }
                    break;
                // The dialog is dismissed and nulled before the callback runs. A callback that
                // opens another two-button dialog therefore isn't blocked by the isShowing guard
                // in showTwoButtonDialog.
                case R.id.btn_positive:
                    if (null != mMessageDialogTwobtns) {
                        mDialogTwoBtns.dismiss();
                        mDialogTwoBtns = null;
                        mMessageDialogTwobtns.onBtnPositiveClick((Integer) v.getTag());
                    }
                    break;
                case R.id.btn_negative:
                    if (null != mMessageDialogTwobtns) {
                        // Tags 1 and 17 each send a logout-declined analytics event with its own
                        // action string before the usual negative handling.
                        if (1 == (Integer) v.getTag())
                            GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(),
                                    VoiceApplication.getInstance().getString(R.string.event_category_logout),
                                    VoiceApplication.getInstance().getString(R.string.event_logout_declined_more));
                        else if (17 == (Integer) v.getTag())
                            GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(),
                                    VoiceApplication.getInstance().getString(R.string.event_category_logout),
                                    VoiceApplication.getInstance().getString(R.string.event_logout_declined_menu));

                        // As in the positive case, the dialog is cleared before the callback so
                        // the callback may show a new two-button dialog.
                        mDialogTwoBtns.dismiss();
                        mDialogTwoBtns = null;
                        mMessageDialogTwobtns.onBtnNegativeClick((Integer) v.getTag());
                    }
                    break;

                // Unlike the forgot-password cancel, this dismisses even when no callback is
                // registered, and it calls the callback only afterwards.
                case R.id.btn_cancel_dialog_add_number:
                    if (null != mDialogAddNumber) {
                        mDialogAddNumber.dismiss();
                        mDialogAddNumber = null;

                        if (mMessageDialogInteface != null) {
                            mMessageDialogInteface.onBtnLeftCallBack();
                        }
                    }
                    break;

                case R.id.btn_submit_dialog_add_number:
                    if (null != mMessageDialogInteface) {
                        // Any non-empty text is accepted here. No trim is applied, so an entry of
                        // only spaces passes.
                        if (mEditxtPhoneNumberAdd.getText().toString().length() > 0) {
                            mMessageDialogInteface.onBtnRightCallBack(mEditxtPhoneNumberAdd.getText().toString());
                            mDialogAddNumber.dismiss();
                            mDialogAddNumber = null;
                        } else {
                            mEditxtPhoneNumberAdd.setError(VoiceApplication.getInstance().getString(R.string.signin_validation_valid_phonenumber));
                        }

                    }
                    break;
                case R.id.btn_submit_verification:

                    // The identifier tag decides which error text is shown and is passed back with
                    // the entry.
                    if (null != mDialogMobileVerification) {
                        int nDialogIdentifier = (Integer) v.getTag();

                        if (mMessageDialogVerificationSubmit != null) {
                            // The length test runs on the trimmed text, so input of only spaces
                            // counts as empty.
                            if (mEdittxt_PhoneMobileVerify.getText().toString().trim().length() > 0) {
                                mMessageDialogVerificationSubmit.onSubmitClick(mEdittxt_PhoneMobileVerify.getText().toString().trim(), nDialogIdentifier);
                                mDialogMobileVerification.dismiss();
                                mDialogMobileVerification = null;
                            } else {
                                // For identifiers other than 7 and 8, an empty entry sets no error
                                // and the dialog simply stays open.
                                if (nDialogIdentifier == 7) {
                                    mEdittxt_PhoneMobileVerify.setError(VoiceApplication.getInstance().getString(R.string.please_enter_phonenumber));
                                } else if (nDialogIdentifier == 8) {
                                    mEdittxt_PhoneMobileVerify.setError(VoiceApplication.getInstance().getString(R.string.please_enter_accesscode));
                                }
                            }

                        }

                    }
                    break;
                // The verification dialog's text-code button reports through the two-button
                // callback's positive method. It carries the same identifier as the submit button.
                case R.id.btn_txt_mobile_verification:
                    if (null != mDialogMobileVerification) {
                        int nDialogIdentifier = (Integer) v.getTag();

                        if (mMessageDialogTwobtns != null) {
                            mMessageDialogTwobtns.onBtnPositiveClick(nDialogIdentifier);
                            mDialogMobileVerification.dismiss();
                            mDialogMobileVerification = null;
                        }
                    }

                    break;
                // The email-code button reports through the negative method. The dialog closes
                // only when that callback exists.
                case R.id.btn_email_mobile_verification:
                    if (null != mDialogMobileVerification) {
                        int nDialogIdentifier = (Integer) v.getTag();

                        if (mMessageDialogTwobtns != null) {
                            mMessageDialogTwobtns.onBtnNegativeClick(nDialogIdentifier);
                            mDialogMobileVerification.dismiss();
                            mDialogMobileVerification = null;
                        }
                    }
                    break;

                // Rate-now passes the localized "ok" string as the comment, dismisses the prompt,
                // then tells RateApp not to show the prompt again.
                case R.id.btn_rate_now_prompt:
                    if (null != mDialogShowRatingPrompt) {

                        int nDialogIdentifier = (Integer) v.getTag();

                        if (mMessageDialogVerificationSubmit != null) {
                            mMessageDialogVerificationSubmit.onSubmitClick(
                                    VoiceApplication.getInstance().getString(R.string.ok), nDialogIdentifier);

                            mDialogShowRatingPrompt.dismiss();
                            mDialogShowRatingPrompt = null;

                            RateApp.suppressRatePopup(VoiceApplication.getInstance());
                        }
                    }
                    break;

                // Ask-me-later reports positive, closes the prompt and asks RateApp to remind
                // later instead of suppressing it.
                case R.id.btn_ask_me_later_prompt:
                    if (null != mDialogShowRatingPrompt) {

                        int nDialogIdentifier = (Integer) v.getTag();
                        if (mMessageDialogTwobtns != null) {
                            mMessageDialogTwobtns.onBtnPositiveClick(nDialogIdentifier);

                            mDialogShowRatingPrompt.dismiss();
                            mDialogShowRatingPrompt = null;

                            RateApp.remindMeLater(VoiceApplication.getInstance());
                        }
                    }
                    break;

                // No-thanks reports negative and suppresses the prompt, the same RateApp call as
                // rate-now.
                case R.id.btn_no_thanks_prompt:
                    if (null != mDialogShowRatingPrompt) {
                        int nDialogIdentifier = (Integer) v.getTag();
                        if (mMessageDialogTwobtns != null) {
                            mMessageDialogTwobtns.onBtnNegativeClick(nDialogIdentifier);
                            mDialogShowRatingPrompt.dismiss();
                            mDialogShowRatingPrompt = null;
                            RateApp.suppressRatePopup(VoiceApplication.getInstance());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * context takes precedence over frgMessgedialog: when both are given, the Dialog, its callback
     * and its theme owner all come from context. title null keeps the layout's text, while ""
     * hides the title. A subtitle that is null or empty is hidden. For example, ("", "Saved")
     * shows only the subtitle.
     */
    public static void showOneButtonDialog(Context context,
                                           Fragment frgMessgedialog, String title, String subtitle,
                                           String strButtonName, int messageId) {
        if (context != null) {
            // While a one-button dialog is showing, a second request is dropped rather than
            // queued.
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        } else if (frgMessgedialog != null) {
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            // In the fragment path the Dialog is built on the fragment's host activity, but the
            // fragment itself receives the callback.
            mDialog = new Dialog(frgMessgedialog.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        }
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The shared key listener swallows search and menu presses; with setCancelable(false),
        // back does not close this dialog either.
        mDialog.setOnKeyListener(searchPreventedKeyListener);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.one_btn_dialog_layout);

        TextView title_textView = (TextView) mDialog.findViewById(R.id.txt_signIn_error_title);
        TextView subtitle_textView = (TextView) mDialog.findViewById(R.id.txt_signIn_error_subtitle);
        //enable scrolling message
        subtitle_textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The button tag carries messageId so the shared listener can return it to the caller.
        Button btn_OK = (Button) mDialog.findViewById(R.id.btn_signIn_error_edit);
        btn_OK.setText(strButtonName);
        // Set identifier of dialog on button
        btn_OK.setTag(messageId);
        // set callbacks
        btn_OK.setOnClickListener(btnClickListener);
        // The cast runs after the views are configured but before show(), so a failing cast leaves
        // the dialog built and never shown.
        try {
            if (context != null) {
                mMessageDialogOneButtonClick = (MessageDialogOneButtonClick) context;
            } else if (frgMessgedialog != null) {
                mMessageDialogOneButtonClick = (MessageDialogOneButtonClick) frgMessgedialog;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MessageDialogOneButtonClick");
        }
        // Only a non-null title is considered: empty hides the view, and any other value replaces
        // the layout text.
        if (title != null) {
            if (TextUtils.isEmpty(title)) {
                title_textView.setVisibility(View.GONE);
            } else
                title_textView.setText(title);
        }
        // Subtitle text scrolls through the movement method set above, so long messages stay
        // within the dialog.
        if (subtitle != null && subtitle.length() > 0)
            subtitle_textView.setText(subtitle);
        else
            subtitle_textView.setVisibility(View.GONE);
        // show() runs last, after the callback is stored, so no click can reach btnClickListener
        // with a stale callback from an earlier dialog.
        mDialog.show();

    }

    /**
     * Builds a phone-number entry dialog with an extension field. Its submit and cancel buttons go
     * through btnClickListener, and the context must implement MessageDialogInteface.
     */
    public static void showForgotPasswordDialog(Context context, String title, String subTitle, String strBtnOk, String strBtnCancel) {
        if (mDialogForgotPass != null && mDialogForgotPass.isShowing()) {
            return;
        }
        // Shares mDialogForgotPass with showForgotDavinciPasswordDialog, so the two cannot show
        // together.
        mDialogForgotPass = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialogForgotPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogForgotPass.setOnKeyListener(searchPreventedKeyListener);
        mDialogForgotPass.setCancelable(false);
        mDialogForgotPass.setContentView(R.layout.forgot_password_dialog);

        TextView txt_message_body_dialog_forgot = (TextView) mDialogForgotPass
                .findViewById(R.id.txt_title_forgot);
        TextView txt_message_subtitle_dialog_forgot = (TextView) mDialogForgotPass
                .findViewById(R.id.txt_sub_title_forgot);

        Button alertCancelButton = (Button) mDialogForgotPass.findViewById(R.id.btn_cancel_dialog_forgot);
        Button alertOKButton = (Button) mDialogForgotPass.findViewById(R.id.btn_submit_dialog_forgot);


        // The fields are stored statically so btnClickListener can read them on submit. Each build
        // replaces the previous references.
        mEditxtPhoneNumber = (EditText) mDialogForgotPass.findViewById(R.id.editxt_phonenumber_dialog_forgot);
        mEditxtExtension = (EditText) mDialogForgotPass.findViewById(R.id.editxt_exten_dialog_forgot);

        // An empty or null title or subtitle keeps the text from the layout.
        if (title != null && title.length() > 0)
            txt_message_body_dialog_forgot.setText(title);

        if (subTitle != null && subTitle.length() > 0)
            txt_message_subtitle_dialog_forgot.setText(subTitle);

        alertCancelButton.setOnClickListener(btnClickListener);
        alertOKButton.setOnClickListener(btnClickListener);

        // The context becomes the shared MessageDialogInteface, replacing any callback set by the
        // add-number dialog.
        try {
            mMessageDialogInteface = (MessageDialogInteface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MessageDialogInteface");
        }

        mDialogForgotPass.show();
    }

    /**
     * Reuses the forgot-password layout, but its OK button places a call to the customer-service
     * number instead of submitting an entry. The entry fields are not captured, and cancel still
     * goes through btnClickListener and needs a MessageDialogInteface context.
     */
    public static void showForgotDavinciPasswordDialog(final Context context, String title, String subTitle, String strBtnOk, String strBtnCancel) {
        if (mDialogForgotPass != null && mDialogForgotPass.isShowing()) {
            return;
        }
        mDialogForgotPass = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialogForgotPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogForgotPass.setOnKeyListener(searchPreventedKeyListener);
        mDialogForgotPass.setCancelable(false);
        mDialogForgotPass.setContentView(R.layout.forgot_password_dialog);

        TextView txt_message_body_dialog_forgot = (TextView) mDialogForgotPass
                .findViewById(R.id.txt_title_forgot);
        TextView txt_message_subtitle_dialog_forgot = (TextView) mDialogForgotPass
                .findViewById(R.id.txt_sub_title_forgot);

        Button alertCancelButton = (Button) mDialogForgotPass.findViewById(R.id.btn_cancel_dialog_forgot);
        Button alertOKButton = (Button) mDialogForgotPass.findViewById(R.id.btn_submit_dialog_forgot);

        if (title != null && title.length() > 0)
            txt_message_body_dialog_forgot.setText(title);

        // Without a subtitle, the customer-service number is formatted into the
        // forgot_password_subtitle_dialog resource string.
        if (subTitle != null && subTitle.length() > 0) {
            txt_message_subtitle_dialog_forgot.setText(subTitle);
        } else {
            String number = context.getString(R.string.evoice_customer_service_number);
            txt_message_subtitle_dialog_forgot.setText(String.format(context.getString(R.string.forgot_password_subtitle_dialog), number));
        }
        alertCancelButton.setOnClickListener(btnClickListener);
        alertOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With phone permission the dialer call starts directly through ACTION_CALL and a
                // tel: URI, and the dialog closes. Otherwise the permission settings dialog opens
                // and this dialog stays up.
                if (AppPermissionChecker.checkPhonePermission(context)) {
                    String number = context.getString(R.string.evoice_customer_service_number);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + number));
                    context.startActivity(intent);

                    if (mDialogForgotPass != null) {
                        mDialogForgotPass.dismiss();
                        mDialogForgotPass = null;
                    }
                } else {
                    // Show permission enable dialog
                    AppPermissionChecker
                            .showPermissionSettingsDialog(context, false,
                                    205, false);
                }
            }
        });

        // The cast is still required because cancel reports through MessageDialogInteface.
        try {
            mMessageDialogInteface = (MessageDialogInteface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MessageDialogInteface");
        }

        mDialogForgotPass.show();
    }

    /**
     * Shows a dialog to forward the fax files by fax or by e-mail
     */
    public static void showForwardFaxDialog(final Context context, final ArrayList<String> filePaths) {
        // A second forward request is ignored while the dialog is showing.
        if (mDialogForwardFax != null && mDialogForwardFax.isShowing()) {
            return;
        }

        // No cancelable flag or key listener is set here, so back and the other Dialog defaults
        // still apply. A canceled dialog leaves the reference set but not showing.
        mDialogForwardFax = new Dialog(context, R.style.FaxDialog);
        mDialogForwardFax.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogForwardFax.setContentView(R.layout.forward_fax_dialog);
        Button byFax = (Button) mDialogForwardFax.findViewById(R.id.btn_forwardFax_byFax);
        Button byEmail = (Button) mDialogForwardFax.findViewById(R.id.btn_forwardFax_byEmail);
        // By fax: logs the analytics event, then opens FaxComposer with all file paths under the
        // "sendFaxFilePaths" extra.
        byFax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GoogleAnalyticsTrackingHelper.sendEvent(context,
                        context.getString(R.string.event_category_fax),
                        context.getString(R.string.event_fax_forward_by_fax));

                //forwards to composer with filePaths
                Intent intent = new Intent(context, FaxComposer.class);
                intent.putStringArrayListExtra("sendFaxFilePaths", filePaths);
                context.startActivity(intent);
                mDialogForwardFax.dismiss();
                mDialogForwardFax = null;
            }
        });
        byEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GoogleAnalyticsTrackingHelper.sendEvent(context,
                        context.getString(R.string.event_category_fax),
                        context.getString(R.string.event_fax_forward_by_email));
                // Only the first path is attached. An empty or null list throws inside the try,
                // and the catch turns that, like a missing mail app, into the general toast.
                try {
                    context.startActivity(Messages.getSendEmailIntent(context, "", context.getString(R.string.fax), "", filePaths.get(0)));
                } catch (Exception e) {
                    VoiceApplication.showGeneralToast(context.getString(R.string.no_gmail_app_found));
                }
                // The dialog closes whether or not the e-mail intent could start.
                mDialogForwardFax.dismiss();
                mDialogForwardFax = null;
            }
        });
        mDialogForwardFax.show();
    }

    /**
     * Offers to open location settings. Declining explains the consequence in a one-button dialog,
     * so the context must implement MessageDialogOneButtonClick.
     */
    public static void showLocationServicesDialog(final Context context) {
        if (mDialogLocationServices != null && mDialogLocationServices.isShowing()) {
            return;
        }

        // Uses the same button ids as the two-button dialog, but inline listeners, so
        // btnClickListener never sees these clicks.
        mDialogLocationServices = new Dialog(context, R.style.FaxDialog);
        mDialogLocationServices.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogLocationServices.setContentView(R.layout.location_services_dialog);
        Button setting = (Button) mDialogLocationServices.findViewById(R.id.btn_positive);
        Button disable = (Button) mDialogLocationServices.findViewById(R.id.btn_negative);
        // Opens the system location source settings and closes this dialog.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                mDialogLocationServices.dismiss();
                mDialogLocationServices = null;
            }
        });
        // The dialog is cleared before the one-button dialog opens. The empty title hides that
        // dialog's title, and 5 becomes its messageId.
        disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogLocationServices.dismiss();
                mDialogLocationServices = null;
                DialogHelper.showOneButtonDialog(context, null, "", context.getString(R.string.location_services_dialog_disabled),
                        context.getString(R.string.ok), 5);

            }
        });
        mDialogLocationServices.show();
    }

    /**
     * Builds a single-field dialog whose buttons go through btnClickListener. The context must
     * implement MessageDialogInteface and receives the entered text.
     */
    public static void showAddNumberDialog(Context context, String title, String subTitle, String strBtnOk, String strBtnCancel) {

        // While an add-number dialog is showing, new requests are dropped.
        if (mDialogAddNumber != null && mDialogAddNumber.isShowing()) {
            return;
        }
        mDialogAddNumber = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialogAddNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogAddNumber.setOnKeyListener(searchPreventedKeyListener);
        mDialogAddNumber.setCancelable(false);
        mDialogAddNumber.setContentView(R.layout.add_number_dialog);

        Button alertCancelButton = (Button) mDialogAddNumber.findViewById(R.id.btn_cancel_dialog_add_number);
        Button alertOKButton = (Button) mDialogAddNumber.findViewById(R.id.btn_submit_dialog_add_number);
        // Stored statically so the submit case in btnClickListener can read and validate it.
        mEditxtPhoneNumberAdd = (EditText) mDialogAddNumber.findViewById(R.id.editxt_phonenumber_dialog_add_number);

        alertCancelButton.setOnClickListener(btnClickListener);
        alertOKButton.setOnClickListener(btnClickListener);

        // Shares mMessageDialogInteface with both forgot-password dialogs, so the latest caller
        // receives the callbacks.
        try {
            mMessageDialogInteface = (MessageDialogInteface) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MessageDialogInteface");
        }

        mDialogAddNumber.show();
    }

    /**
     * Builds a titled message with two buttons that report the identifier back through
     * MessageDialogTwoButton. strBodyTitle, strMsgBody and strBtnCancel must be non-null, because
     * they are read with length() and equalsIgnoreCase.
     */
    public static void showTwoButtonDialog(Context context, Fragment frgMsgDialog, String strBodyTitle,
                                           String strMsgBody, String strBtnOk, String strBtnCancel, int nDialogIdentifier) {

        // In the context path, identifiers 14, 15 and 18 replace a dialog that is showing; any
        // other identifier returns and is dropped. The fragment path never replaces.
        if (context != null) {
            if (mDialogTwoBtns != null && mDialogTwoBtns.isShowing()) {
                /**
                 * A push pop-up replaces the dialog already showing; any other dialog is dropped
                 */
                if (nDialogIdentifier == 14
                        || nDialogIdentifier == 15
                        || nDialogIdentifier == 18) {
                    // The old dialog is dismissed before the new one is built, so both never show
                    // at once.
                    mDialogTwoBtns.dismiss();
                    mDialogTwoBtns = null;
                    mDialogTwoBtns = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                } else
                    return;
            } else {
                mDialogTwoBtns = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            }
        } else if (frgMsgDialog != null) {
            // Fragment callers are always blocked while a two-button dialog is showing, whatever
            // their identifier.
            if (mDialogTwoBtns != null && mDialogTwoBtns.isShowing())
                return;
            mDialogTwoBtns = new Dialog(frgMsgDialog.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        }

        // The rest of the setup is the same for context and fragment callers.
        mDialogTwoBtns.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /**
         * Disable search and menu button press in all Dialog
         */
        mDialogTwoBtns.setOnKeyListener(searchPreventedKeyListener);
        // With this and the key listener, back, search and menu all leave the dialog open, so only
        // the buttons close it.
        mDialogTwoBtns.setCancelable(false);
        mDialogTwoBtns.setContentView(R.layout.message_dialog_layout);

        TextView dialog_title = (TextView) mDialogTwoBtns.findViewById(R.id.txt_dialog_title);
        TextView dialog_message = (TextView) mDialogTwoBtns.findViewById(R.id.txt_message_dialog_msgtxt);

        // alertCancelButton holds btn_positive and shows strBtnOk, while alertOKButton holds
        // btn_negative and shows strBtnCancel. The listener dispatches by id, not by these
        // variable names.
        Button alertCancelButton = (Button) mDialogTwoBtns.findViewById(R.id.btn_positive);
        Button alertOKButton = (Button) mDialogTwoBtns.findViewById(R.id.btn_negative);

        alertCancelButton.setText(strBtnOk);
        alertOKButton.setText(strBtnCancel);
        // isDialogVisible also reads the positive button's tag to tell replaceable dialogs (14,
        // 15, 18) from the rest.
        alertCancelButton.setTag(nDialogIdentifier);
        alertOKButton.setTag(nDialogIdentifier);

        // Hide the negative button when it is labelled as upgrade
        if (strBtnCancel.equalsIgnoreCase(VoiceApplication.getInstance().getString(R.string.upgrade)))
            alertOKButton.setVisibility(View.GONE);

        // A fragment receives the callback only when context is null.
        try {
            if (context != null) {
                mMessageDialogTwobtns = (MessageDialogTwoButton) context;
            } else if (frgMsgDialog != null) {
                mMessageDialogTwobtns = (MessageDialogTwoButton) frgMsgDialog;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MessageDialogTwoButton");
        }

        // An empty title or body hides its view instead of showing blank space.
        if (strBodyTitle.length() > 0)
            dialog_title.setText(strBodyTitle);
        else
            dialog_title.setVisibility(View.GONE);

        if (strMsgBody.length() > 0)
            dialog_message.setText(strMsgBody);
        else
            dialog_message.setVisibility(View.GONE);

        //Hide voip from dialog message
        if (nDialogIdentifier == 1) {
            // Identifier 1 hides the body text entirely when the isVOIPAllowed resource is false.
            if (!VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed))
                dialog_message.setVisibility(View.GONE);
        }

        // Both buttons go through btnClickListener, which dismisses before invoking the callback.
        alertCancelButton.setOnClickListener(btnClickListener);
        alertOKButton.setOnClickListener(btnClickListener);

        // The dialog is shown only after both tags and the callback are in place.
        mDialogTwoBtns.show();

    }

    /**
     * Dialog for  Mobile Number Verification
     */
    public static void showMobileVerificationDialog(Context context, String strBodyTitle,
                                                    String strBtnOk, String strSecondBtn,
                                                    String strThirdbtn, int nDialogIdentifier) {

        // While a verification dialog is showing, a new request is ignored.
        if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {
            return;
        }

        // Theme, title removal and non-cancelable setup match the other entry dialogs.
        mDialogMobileVerification = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialogMobileVerification.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Disable search and menu button press in all Dialog
        mDialogMobileVerification.setOnKeyListener(searchPreventedKeyListener);
        mDialogMobileVerification.setCancelable(false);
        mDialogMobileVerification.setContentView(R.layout.mobile_verification_dialog);
        TextView dialog_title = (TextView) mDialogMobileVerification.findViewById(R.id.txt_title_mobile_verification);

        LinearLayout activation_layout = (LinearLayout) mDialogMobileVerification.findViewById(R.id.ll_enter_verification_resend);

        // Kept static so btnClickListener and showSoftKeyboard can reach the field after this
        // method returns.
        mEdittxt_PhoneMobileVerify = (EditText) mDialogMobileVerification.findViewById(R.id.editxt_phonenumber_mobile_verification);
        mEdittxt_PhoneMobileVerify.performClick();
        // Identifier 8 shows the resend row and an access-code hint; every other identifier hides
        // that row and asks for a phone number.
        if (nDialogIdentifier == 8) {
            activation_layout.setVisibility(View.VISIBLE);
            mEdittxt_PhoneMobileVerify.setHint(context.getString(R.string.access_code));
        } else {
            activation_layout.setVisibility(View.GONE);
            mEdittxt_PhoneMobileVerify.setHint(context.getString(R.string.phone_number));
        }

        // strBodyTitle must be non-null; an empty title hides the view.
        if (strBodyTitle.length() > 0)
            dialog_title.setText(strBodyTitle);
        else
            dialog_title.setVisibility(View.GONE);

        // The context must implement both interfaces. Submit uses the first, and the text and
        // email buttons use the second.
        try {
            mMessageDialogVerificationSubmit = (MessageDialogVerificationSubmit) context;
            mMessageDialogTwobtns = (MessageDialogTwoButton) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MessageDialogTwoButton and MessageDialogVerificationSubmit Dialog");
        }

        // Stored so the back-key branch of searchPreventedKeyListener knows which verification
        // dialog is open.
        miDialogIndetifier = nDialogIdentifier;

        Button btn_ok = (Button) mDialogMobileVerification.findViewById(R.id.btn_submit_verification);
        Button text_code = (Button) mDialogMobileVerification.findViewById(R.id.btn_txt_mobile_verification);
        Button email_code = (Button) mDialogMobileVerification.findViewById(R.id.btn_email_mobile_verification);

        // All three buttons carry the same identifier, so each callback receives it.
        text_code.setTag(nDialogIdentifier);
        email_code.setTag(nDialogIdentifier);
        btn_ok.setTag(nDialogIdentifier);

        btn_ok.setText(strBtnOk);
        text_code.setText(strSecondBtn);
        email_code.setText(strThirdbtn);

        // All three buttons dispatch through btnClickListener by their distinct ids.
        btn_ok.setOnClickListener(btnClickListener);
        text_code.setOnClickListener(btnClickListener);
        email_code.setOnClickListener(btnClickListener);

        mDialogMobileVerification.show();
    }

    /**
     * Does nothing unless the verification dialog is showing. The focus and keyboard request is
     * posted 50 ms later on the entry field's own handler.
     */
    public static void showSoftKeyboard(final FragmentActivity activity) {
        if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {
            AppLog.showLogI(TAG, "showSoftKeyboard ");
            final long interval = 50;
            mEdittxt_PhoneMobileVerify.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.showLogI(TAG, "****AWAKE****");
                    // The field is made focusable in touch mode before requestFocus, so the focus
                    // request can take effect when the keyboard opens.
                    mEdittxt_PhoneMobileVerify.setFocusableInTouchMode(true);
                    mEdittxt_PhoneMobileVerify.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEdittxt_PhoneMobileVerify, 1);
                }
            }, interval);
        }
    }

    /**
     * Shows the rate-app prompt with three buttons. The context must implement both
     * MessageDialogVerificationSubmit and MessageDialogTwoButton, and each button also updates
     * RateApp state through btnClickListener.
     */
    public static void showRatingPrompt(Context context, int nDialogIdentifier) {

        // While a rating prompt is showing, a second request is ignored.
        if (mDialogShowRatingPrompt != null && mDialogShowRatingPrompt.isShowing()) {
            return;
        }

        mDialogShowRatingPrompt = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialogShowRatingPrompt.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Disable search and menu button press in all Dialog
        mDialogShowRatingPrompt.setOnKeyListener(searchPreventedKeyListener);
        mDialogShowRatingPrompt.setCancelable(false);
        mDialogShowRatingPrompt.setContentView(R.layout.showrating_prompt_dialog);

        // These casts replace any callbacks a verification dialog stored earlier.
        try {
            mMessageDialogVerificationSubmit = (MessageDialogVerificationSubmit) context;
            mMessageDialogTwobtns = (MessageDialogTwoButton) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MessageDialogTwoButton and MessageDialogVerificationSubmit Dialog");
        }

        Button rate_now = (Button) mDialogShowRatingPrompt.findViewById(R.id.btn_rate_now_prompt);
        Button ask_me_later = (Button) mDialogShowRatingPrompt.findViewById(R.id.btn_ask_me_later_prompt);
        Button no_thanks = (Button) mDialogShowRatingPrompt.findViewById(R.id.btn_no_thanks_prompt);


        // Each button carries nDialogIdentifier, which is passed to the callbacks.
        ask_me_later.setTag(nDialogIdentifier);
        no_thanks.setTag(nDialogIdentifier);
        rate_now.setTag(nDialogIdentifier);

        // All three buttons dispatch through btnClickListener by id.
        rate_now.setOnClickListener(btnClickListener);
        ask_me_later.setOnClickListener(btnClickListener);
        no_thanks.setOnClickListener(btnClickListener);

        mDialogShowRatingPrompt.show();
    }

    /**
     * Swallows search and menu key presses; handles back on the mobile verification dialog
     */
    public static DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {
        // Search and menu with repeat count 0 are consumed; repeats of those keys fall through and
        // return false. Back is handled only on ACTION_DOWN and only while the verification dialog
        // is showing, even when this listener belongs to another dialog. In every other case the
        // event is left to the dialog, which ignores back because it is non-cancelable.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0) {
                // Just say We handled it for the Search Key
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {

                    // Identifier 7 keeps the dialog open and reports the back press as submit
                    // identifier 12 with an empty comment.
                    if (miDialogIndetifier == 7) {
                        mMessageDialogVerificationSubmit.onSubmitClick("", 12);
                        return true;
                    } else if (miDialogIndetifier == 8) {
                        // Identifier 8 dismisses without clearing the reference, then reports
                        // identifier 13. Other identifiers fall through and return false.
                        mDialogMobileVerification.dismiss();
                        mMessageDialogVerificationSubmit.onSubmitClick("", 13);
                        return true;
                    }
                }
            } else if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
                // Stop the default action to be performed
                return true;
            }
            // An unhandled back press on a non-cancelable dialog has no effect.
            return false;
        }
    };

    /**
     * Method check whether any Dialog is showing
     */
    public static boolean isDialogVisible() {
        // Returns false when none of the six tracked dialogs, nor the progress dialog held by
        // BackgroundAsyncTask, is showing.
        if ((mDialog == null || mDialog != null && !mDialog.isShowing()) &&
                (mDialogForgotPass == null || mDialogForgotPass != null && !mDialogForgotPass.isShowing()) &&
                (mDialogAddNumber == null || mDialogAddNumber != null && !mDialogAddNumber.isShowing()) &&
                (mDialogTwoBtns == null || mDialogTwoBtns != null && !mDialogTwoBtns.isShowing()) &&
                (mDialogMobileVerification == null || mDialogMobileVerification != null && !mDialogMobileVerification.isShowing()) &&
                (mDialogShowRatingPrompt == null || mDialogShowRatingPrompt != null && !mDialogShowRatingPrompt.isShowing()) && (BackgroundAsyncTask.mDialog == null || BackgroundAsyncTask.mDialog != null && !BackgroundAsyncTask.mDialog.isShowing())) {
            return false;
        }

        // A showing two-button dialog is checked first. If its tag is 14, 15 or 18, the result is
        // false even when another tracked dialog is also showing.
        if (mDialogTwoBtns != null && mDialogTwoBtns.isShowing()) {

            TextView alertCancelButton = (TextView) mDialogTwoBtns.findViewById(R.id.btn_positive);

            // The tag was set as an int by showTwoButtonDialog, so the cast is safe for dialogs
            // built there.
            int nTagCancel = (Integer) alertCancelButton.getTag();

            if (nTagCancel != 14 && nTagCancel != 15 &&
                    nTagCancel != 18) {
                AppLog.showLogE(TAG, "Another Dialog showing  for Two Button");
                return true;
            } else {
                AppLog.showLogE(TAG, "Push Pop Up Dialog showing ");
                return false;
            }
        } else {
            AppLog.showLogE(TAG, "Another Dialog showing ");
            return true;
        }
    }

    /**
     * Returns a progress dialog that is not yet shown. It is not stored in any static field, so
     * clearAllDialogObject and isDialogVisible ignore it. It keeps the default cancelable setting
     * but swallows search and menu through the shared key listener.
     */
    public static final Dialog getNewProgressDialog(String message, Context aContext) {

        final Dialog dialog = new Dialog(aContext);
        Context aThemeContext = dialog.getContext();
        // The theme is applied to the dialog's own context after construction, before the content
        // view is inflated.
        aThemeContext.setTheme(R.style.VoiceDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_animation_layout);
        dialog.setOnKeyListener(searchPreventedKeyListener);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.txt_msg_dialog);
        messageTextView.setText(message);

        return dialog;
    }

    /**
     * Dismisses and clears every dialog that is showing
     */
    public static void clearAllDialogObject() {
        // Only dialogs that are showing are dismissed and nulled. A reference to a dialog that was
        // dismissed without being nulled stays set, which is harmless because every show guard
        // checks isShowing().
        AppLog.showLogE(TAG, "clearAllDialogObject");
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mDialogForgotPass != null && mDialogForgotPass.isShowing()) {
            mDialogForgotPass.dismiss();
            mDialogForgotPass = null;
        }
        if (mDialogAddNumber != null && mDialogAddNumber.isShowing()) {
            mDialogAddNumber.dismiss();
            mDialogAddNumber = null;
        }
        if (mDialogTwoBtns != null && mDialogTwoBtns.isShowing()) {
            mDialogTwoBtns.dismiss();
            mDialogTwoBtns = null;
        }
        if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {
            mDialogMobileVerification.dismiss();
            mDialogMobileVerification = null;
        }
        if (mDialogShowRatingPrompt != null && mDialogShowRatingPrompt.isShowing()) {
            mDialogShowRatingPrompt.dismiss();
            mDialogShowRatingPrompt = null;
        }
    }

    /**
     * Lets callers avoid stacking other UI over the verification dialog; a built but dismissed
     * dialog counts as not showing.
     */
    public static boolean isMobileVerificationShowing() {
        if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Shows an informational dialog with a single OK button that only closes it. No callback is
     * involved, and the default cancelable behaviour applies.
     */
    public static void showLoginHelpDialog(Context context) {

        if (mDialogSignInHelp != null && mDialogSignInHelp.isShowing()) {
            return;
        }

        mDialogSignInHelp = new Dialog(context, R.style.FaxDialog);
        mDialogSignInHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSignInHelp.setContentView(R.layout.sign_in_help_dialog);
        Button ok_btn = (Button) mDialogSignInHelp.findViewById(R.id.btn_signInHelp_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is cleared so the next call builds a fresh dialog.
                mDialogSignInHelp.dismiss();
                mDialogSignInHelp = null;
            }
        });

        mDialogSignInHelp.show();
    }
}
