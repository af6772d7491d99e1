/*
 * Shows a phone dial pad whose digit keys send synthetic key events into a DigitsEditText and play
 * a tone or a haptic tick through SoundPoolManager. A TextWatcher reformats what is typed into
 * forms such as (212) 555-1234 or 1 (212) 555-1234. The delete key trims digits together with
 * their punctuation and sets mBackPressed, so that beforeTextChanged records mAfter as 0 and
 * afterTextChanged skips reformatting. The call key checks length, network and phone permission
 * before handing the number to CommonWebApiCall, whose replies come back through
 * apiResponseProcessing. A number handed in from elsewhere waits in passedNumber until onResume or
 * tabVisible shows it, and onPause clears it.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.DigitsEditText;
import com.j2.voice.utility.StringHelper;

/**
 * Manages the user interface of Keypad .
 */
@SuppressWarnings("ALL")
public class Keypad extends Fragment implements View.OnClickListener, View.OnLongClickListener, TextWatcher,
        DialogHelper.MessageDialogOneButtonClick, IControlFragment, IBaseApiResponse,
        DialogHelper.MessageDialogTwoButton, View.OnTouchListener {
    private static final String TAG = Keypad.class.getSimpleName();

    // Layouts
    private LinearLayout ll_btn_one, ll_btn_two, ll_btn_three, ll_btn_four, ll_btn_five,
            ll_btn_six, ll_btn_seven, ll_btn_eight, ll_btn_nine, ll_btn_zero, ll_btn_asterisk,
            ll_btn_hash,mll_btn_Conference_Voip;
    // Buttons
    private ImageButton btn_sms;
    // VoIP on/off toggle
    private ToggleButton mToggleBtn;
    // Buttons
    private Button img_delete_back, btn_Dialer_Pad_Conference;
    // Button
    private Button btn_call;
    // Edittext for add input number
    private DigitsEditText editText_input_number;
    //Image button for Add Number In contact
    private ImageButton img_btn_add_contact;
    FragmentManager fragmentManager;
    /**
     * The host activity, cast in onCreate; any host that is not a CustomTabsActivity throws there.
     */
    private CustomTabsActivity mCustomTabsActivity;
    /**
     * Created and initialised in onCreate and released in onDestroy; onClick uses it for every key
     * tap in between.
     */
    private SoundPoolManager mSoundPoolManager;
    /**
     * Number of characters the latest edit inserts, as beforeTextChanged reported it; 0 (a
     * deletion, or a delete-key edit) makes afterTextChanged skip reformatting.
     */
    int mAfter;
    /**
     * mFormatting stops afterTextChanged from reformatting again when its own setText re-enters
     * it; mBackPressed marks the next text change as coming from the delete key.
     */
    private boolean mFormatting,mBackPressed = false;

    /**
     * Number handed over by setContactNumber, written into the field by onResume or tabVisible and
     * cleared on pause or when another tab shows.
     */
    private String passedNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.showLogD(TAG, "onCreate()");
        fragmentManager = getFragmentManager();
        mCustomTabsActivity = (CustomTabsActivity) getActivity();
        // Same screen code that tabVisible sets when this tab comes back into view.
        mCustomTabsActivity.setScreenCode(1);
        mCustomTabsActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Volume buttons control the ring stream while on this screen
        mCustomTabsActivity.setVolumeControlStream(AudioManager.STREAM_RING);
        // init() must run before onClick calls playSound.
        mSoundPoolManager = new SoundPoolManager(mCustomTabsActivity);
        mSoundPoolManager.init();
    }

    /**
     * On creating view of Keypad Fragment
     *
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.showLogD(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.dialer_pad, container, false);
        view.requestFocus();
        initializeViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLog.showLogD(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        AppLog.showLogD(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.showLogD(TAG, "onResume");
        super.onResume();

        // The keyboard stays as it is while the mobile verification dialog is up.
        if (!DialogHelper.isMobileVerificationShowing()) {
            hideSoftkeyboard();
        }

        // Setting the text fires afterTextChanged, so a passed number gets the usual formatting;
        // with no passed number the field is emptied on each resume.
        if (passedNumber != null && passedNumber.length() > 0) {
            setCallDeleteEnable(true);
            editText_input_number.setText(passedNumber);
        } else {
            editText_input_number.setText("");
        }

        // The VoIP resource flag is read again on each resume as well as in initializeViews.
        if (!VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed)) {
            mll_btn_Conference_Voip.setVisibility(View.GONE);
            btn_Dialer_Pad_Conference.setVisibility(View.GONE);
        }
        DialogHelper.showSoftKeyboard(mCustomTabsActivity);
    }

    @Override
    public void onDestroy() {
        AppLog.showLogD(TAG, "onDestroy");
        super.onDestroy();
        // Frees the sound pool created in onCreate; onClick must not play sounds after this.
        mSoundPoolManager.release();
    }

    @Override
    public void onPause() {
        AppLog.showLogD(TAG, "onPause");
        super.onPause();
        // A number handed over once is not shown again on a later resume unless setContactNumber
        // is called again.
        passedNumber = "";
    }


    @Override
    public void onStop() {
        AppLog.showLogD(TAG, "onStop");
        super.onStop();
    }

    /**
     * Initialize all layouts and buttons
     *
     * @param view
     */
    private void initializeViews(View view) {

        btn_Dialer_Pad_Conference = (Button) view.findViewById(R.id.btn_dialer_pad_conference);

        ll_btn_one = (LinearLayout) view.findViewById(R.id.ll_btn_one);
        ll_btn_two = (LinearLayout) view.findViewById(R.id.ll_btn_two);
        ll_btn_three = (LinearLayout) view.findViewById(R.id.ll_btn_three);
        ll_btn_four = (LinearLayout) view.findViewById(R.id.ll_btn_four);
        ll_btn_five = (LinearLayout) view.findViewById(R.id.ll_btn_five);
        ll_btn_six = (LinearLayout) view.findViewById(R.id.ll_btn_six);
        ll_btn_seven = (LinearLayout) view.findViewById(R.id.ll_btn_seven);
        ll_btn_eight = (LinearLayout) view.findViewById(R.id.ll_btn_eight);
        ll_btn_nine = (LinearLayout) view.findViewById(R.id.ll_btn_nine);
        ll_btn_zero = (LinearLayout) view.findViewById(R.id.ll_btn_zero);
        ll_btn_asterisk = (LinearLayout) view.findViewById(R.id.ll_btn_asterisk);
        ll_btn_hash = (LinearLayout) view.findViewById(R.id.ll_btn_hash);

        mll_btn_Conference_Voip = (LinearLayout) view.findViewById(R.id.ll_voipLayout_dialerpad);
        mToggleBtn = (ToggleButton) view.findViewById(R.id.toggle_voip_onoff);
        mToggleBtn.setOnClickListener(this);

        // Edittext Field

        editText_input_number = (DigitsEditText) view.findViewById(R.id.editText_input_number);

        // The field is cleared here before the TextWatcher is attached further down, so this
        // setText causes no formatting callback.
        passedNumber = "";
        editText_input_number.setText("");
        editText_input_number.setOnTouchListener(this);
        // The cursor is shown only on API 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            editText_input_number.setCursorVisible(true);
        } else {
            editText_input_number.setCursorVisible(false);
        }

        // delete back
        img_delete_back = (Button) view.findViewById(R.id.img_delete_back);

        // call button
        btn_call = (Button) view.findViewById(R.id.btn_call);
        btn_call.setEnabled(true);
        img_btn_add_contact = (ImageButton) view.findViewById(R.id.img_btn_add_contact);
        btn_sms = (ImageButton) view.findViewById(R.id.img_btn_sms);

        // The fragment is its own TextWatcher; all formatting lives in beforeTextChanged and
        // afterTextChanged.
        editText_input_number.addTextChangedListener(this);
        // Phone input type limits the soft keyboard to a dialing layout.
        editText_input_number.setInputType(InputType.TYPE_CLASS_PHONE);

        // Keypad layout

        ll_btn_one.setOnClickListener(this);
        ll_btn_two.setOnClickListener(this);
        ll_btn_three.setOnClickListener(this);
        ll_btn_four.setOnClickListener(this);
        ll_btn_five.setOnClickListener(this);
        ll_btn_six.setOnClickListener(this);
        ll_btn_seven.setOnClickListener(this);
        ll_btn_eight.setOnClickListener(this);
        ll_btn_nine.setOnClickListener(this);
        ll_btn_hash.setOnClickListener(this);
        img_delete_back.setOnClickListener(this);
        ll_btn_asterisk.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        img_btn_add_contact.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        ll_btn_zero.setOnClickListener(this);

        // A long press on delete clears the field and a long press on zero enters '+'; onLongClick
        // returns true, so no ordinary click follows.
        img_delete_back.setOnLongClickListener(this);
        ll_btn_zero.setOnLongClickListener(this);

        btn_Dialer_Pad_Conference.setOnClickListener(this);

        // When the VoIP resource flag is off, the VoIP row and the conference button are removed
        // from layout, not merely hidden.
        if (!VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed)) {
            mll_btn_Conference_Voip.setVisibility(View.GONE);
            btn_Dialer_Pad_Conference.setVisibility(View.GONE);
        }

    }


    /**
     * This Function Set the Number what was passed from other Fragment to Number Pad
     *
     * @param number
     */
    public void setContactNumber(String number) {
        AppLog.showLogE(TAG, "------------->>>>>" + number + "<<<<<<----------");
        passedNumber = number;
    }

    /**
     * This Function for Button Press
     *
     * @param v
     */
    public void onClick(View v) {
        // Each keypad row sends its key code through keyPress, then plays the matching tone index
        // under the NORMAL profile or gives a virtual-key haptic under any other profile.
        int vId = v.getId();
        if (vId == R.id.ll_btn_one) {
            keyPress(KeyEvent.KEYCODE_1);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(1);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_two) {
            keyPress(KeyEvent.KEYCODE_2);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(2);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_three) {
            keyPress(KeyEvent.KEYCODE_3);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(3);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_four) {
            keyPress(KeyEvent.KEYCODE_4);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(4);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_five) {
            keyPress(KeyEvent.KEYCODE_5);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(5);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_six) {
            keyPress(KeyEvent.KEYCODE_6);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(6);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_seven) {
            keyPress(KeyEvent.KEYCODE_7);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(7);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_eight) {
            keyPress(KeyEvent.KEYCODE_8);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(8);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_nine) {
            keyPress(KeyEvent.KEYCODE_9);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(9);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_asterisk) {
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                // The asterisk key uses tone index 10 and the hash key index 11, after the ten
                // digit tones 0 to 9.
                mSoundPoolManager.playSound(10);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        } else if (vId == R.id.ll_btn_zero) {
            keyPress(KeyEvent.KEYCODE_0);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(0);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (vId == R.id.ll_btn_hash) {
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL){
                mSoundPoolManager.playSound(11);
            } else {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }else if (vId == R.id.img_delete_back) {
            // The delete key trims by hand for four formatted shapes, each limited by the length
            // numberCleaner returns; anything else falls back to an ordinary DEL key event.
            AppLog.showLogE(TAG, "editText_input_number text :: "+editText_input_number.getText().toString());
            String str = editText_input_number.getText().toString();
            // Text starting with 1, e.g. 1 (212) 555-1234. A trailing digit after '-' goes with
            // the dash ("1 (212) 555-1" becomes "1 (212) 555"). A digit after ") " drops three
            // characters ("1 (212) 5" becomes "1 (212"). A digit right after '(' drops back to "1"
            // ("1 (2" becomes "1").
            if(str.startsWith("1") && Utils.numberCleaner(editText_input_number.getText().toString(),false).length() <= 11){
                // Set for every case in this branch, so beforeTextChanged stores 0 in mAfter and
                // afterTextChanged leaves the trimmed text alone.
                mBackPressed = true;
                if (str.substring(0, str.length() - 1).endsWith("-") && !str.substring(0, str.length() - 2).endsWith(")")) {
                    str = str.substring(0, str.length() - 2);
                    editText_input_number.setText(str);
                }  else if (str.substring(0, str.length() - 1).endsWith(" ") && str.substring(0, str.length() - 2).endsWith(")")) {
                    str = str.substring(0, str.length() - 3);
                    editText_input_number.setText(str);
                }   else if (str.substring(0, str.length() - 1).endsWith("(")) {
                    str = str.substring(0, str.length() - 3);
                    editText_input_number.setText(str);
                } else {
                    str = str.substring(0, str.length() - 1);
                    editText_input_number.setText(str);
                }
            } else if(str.startsWith("+") && (!((str.length() >= 2) && (str.charAt(1) == '1'))) && Utils.numberCleaner(editText_input_number.getText().toString(),true).length() <= 10){
                if (str.substring(0, str.length() - 1).endsWith("-") && !str.substring(0, str.length() - 2).endsWith(")")) {
                    str = str.substring(0, str.length() - 2);
                    editText_input_number.setText(str);
                } else if (str.substring(0, str.length() - 1).endsWith(" ") && str.substring(0, str.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    str = str.substring(0, str.length() - 3);
                    editText_input_number.setText(str);
                } else if (str.substring(0, str.length() - 1).endsWith("(") && str.substring(0, str.length() - 2).endsWith("+")) {
                    editText_input_number.setText("");
                } else {
                    mBackPressed = true;
                    if(str.startsWith("+") && str.length() == 1) {
                        editText_input_number.setText("");
                    } else {
                        str = str.substring(0, str.length() - 1);
                        editText_input_number.setText(str);
                    }
                }
            } else if(str.startsWith("(") && Utils.numberCleaner(editText_input_number.getText().toString(),true).length() <= 10){
                if (str.substring(0, str.length() - 1).endsWith("-") && !str.substring(0, str.length() - 2).endsWith(")")) {
                    str = str.substring(0, str.length() - 2);
                    editText_input_number.setText(str);
                }  else if (str.substring(0, str.length() - 1).endsWith(" ") && str.substring(0, str.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    str = str.substring(0, str.length() - 3);
                    editText_input_number.setText(str);
                } else if(str.startsWith("(") && str.length() == 2) {
                    editText_input_number.setText("");
                } else {
                    mBackPressed = false;
                    keyPress(KeyEvent.KEYCODE_DEL);
                }
            } else if(str.startsWith("+") && ((str.length() == 2 && str.endsWith("1")) || ((str.charAt(1) == '1'))) && (Utils.numberCleaner(editText_input_number.getText().toString(),true).length() <= 11) ){
                mAfter = 0;
                if (str.substring(0, str.length() - 1).endsWith("-") && !str.substring(0, str.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    str = str.substring(0, str.length() - 2);
                    editText_input_number.setText(str);
                }  else if (str.substring(0, str.length() - 1).endsWith(" ") && str.substring(0, str.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    str = str.substring(0, str.length() - 3);
                    editText_input_number.setText(str);
                } else if (str.startsWith("+") && str.substring(0, str.length() - 1).endsWith("(")) {
                    str = str.substring(0, str.length() - 3);
                    editText_input_number.setText(str);
                }  else if (str.startsWith("+") && str.substring(0, str.length()).endsWith(" ") && str.substring(0, str.length() - 1).endsWith(")")){
                    mBackPressed = true;
                    str = str.substring(0, str.length() - 3);
                    editText_input_number.setText(str);
                } else if (str.startsWith("+") && (str.charAt(1) == '1') && (str.length() == 2)){
                    editText_input_number.setText("");
                }
                else {
                    mBackPressed = true;
                    str = str.substring(0, str.length() - 1);
                    editText_input_number.setText(str);
                }
            } else {
                mBackPressed = false;
                keyPress(KeyEvent.KEYCODE_DEL);
            }
            // After trimming, the shortened text is read back. If it has reached a complete length
            // again it is reformatted: getFormattedNoForOne writes the field itself, so its
            // returned str is not needed. getFormattedNo is written back here.
            str = editText_input_number.getText().toString();
            if(str.startsWith("1")){
                if(str.startsWith("+")) {
                    if(str.length() == 12){
                        str = getFormattedNoForOne(str);
                    }
                } else {
                    if (str.length() == 12) {
                        str = getFormattedNoForOne(str);
                    } else if (str.startsWith("1") && Utils.numberCleaner(str,false).length() == 11){
                        str = getFormattedNoForOne(str);
                    }
                }
            } else if(str.startsWith("+")){
                    if((str.length() == 11 ) && (!Utils.numberCleaner(editText_input_number.getText().toString(),true).startsWith("1"))){
                        String strFormatted = getFormattedNo(str);
                        editText_input_number.setText(strFormatted);
                    } else if(str.length() == 13 && (str.charAt(1) == '1')) {
                        str = getFormattedNoForOne(str);
                    } else if(str.length() == 12 && (Utils.numberCleaner(editText_input_number.getText().toString(),false).length() == 12)){
                        str = getFormattedNoForOne(str);
                    }

            } else if (str.length() == 10 && !mBackPressed){
                str = getFormattedNo(str);
                editText_input_number.setText(str);
            }
        } else if (vId == R.id.btn_call) {
            String callingTempBeforeValidation = "";
            // Validity is judged on the numberCleaner result. With a leading '+' it must be at
            // least 11 characters, otherwise at least 10. The unchanged field text is what goes on
            // to placeCallValidation.
            callingTempBeforeValidation = Utils.numberCleaner(editText_input_number.getText().toString(),false);
            boolean isValidForCalling = callingTempBeforeValidation.startsWith("+") ? (callingTempBeforeValidation.length() >= 11 ): callingTempBeforeValidation.length() >= 10 ;
            if (isValidForCalling) {
                // The network check is skipped while the VoIP toggle is checked.
                if (!mToggleBtn.isChecked() && !Utils.isNetworkAvailable(VoiceApplication
                        .getInstance())) {
                    DialogHelper.showOneButtonDialog(null, this,
                            this.getString(R.string.dialpad),
                            this.getString(R.string.errInternet),
                            this.getString(R.string.ok), 0);
                } else {
                    // Without phone permission the request is made and the click ends;
                    // onRequestPermissionsResult code 205 clicks the call button again once the
                    // permission is granted.
                    if (!AppPermissionChecker.checkPhonePermission(getActivity())) {
                        AppPermissionChecker.requestPhonePermission(Keypad.this);
                        return;
                    } else {
                        CommonWebApiCall.placeCallValidation(null, this,
                                editText_input_number.getText().toString(), false);

                    }
                }
            } else {
                // An empty field and a too-short number get different messages.
                if(TextUtils.isEmpty(editText_input_number.getText().toString())) {
                    DialogHelper.showOneButtonDialog(null, this, "", getString(R.string.numberError), getString(R.string.ok), 0);
                }else {
                    DialogHelper.showOneButtonDialog(null, this, "", getString(R.string.invalid_number_msg), getString(R.string.ok), 0);
                }
            }
        } else if (vId == R.id.img_btn_add_contact) {
            callAddContact();
        } else if (vId == R.id.img_btn_sms) {
            if (VoiceApplication.isSMSEnable()) {
                // The SMS screen is prefilled only when the cleaned number, less any leading 1,
                // has exactly 10 characters; otherwise it opens with an empty number.
                if(Utils.removeLeadingOne(Utils.numberCleaner(editText_input_number.getText().toString(), true)).length() == 10){
                    startSmsCompose(Utils.numberCleaner(editText_input_number.getText().toString(), false));
                }else {
                    startSmsCompose("");
                }

            } else {
                if (VoiceApplication.isAllowRatePlanUpgrade()) {
                    // Request code 2 is the upgrade prompt; the informational dialog uses 0.
                    DialogHelper.showTwoButtonDialog(null, this,
                            getString(R.string.sms_disable_upgrade_title),
                            getString(R.string.sms_upgrade_msg), getString(R.string.cancel),
                            getString(R.string.upgrade), 2);
                } else {
                    DialogHelper.showOneButtonDialog(null, this,
                            getString(R.string.sms_not_active_dialog_title),
                            getString(R.string.sms_not_active_msg),
                            getString(R.string.ok), 0);
                }
            }
        }

    }

    private void callAddContact() {
        // Request code 32 goes to insertContactAction; permission result code 203 calls this
        // method again after contacts access is granted.
        CommonWebApiCall.insertContactAction(editText_input_number.getText().toString(), 32, getActivity(),this);
    }

    public boolean onLongClick(View view) {
        int vId = view.getId();
        if (vId == R.id.ll_btn_zero) {
            keyPress(KeyEvent.KEYCODE_PLUS);
        } else if (vId == R.id.img_delete_back) {
            editText_input_number.setText("");
        }
        // Returning true consumes the long press, so holding zero inserts only '+' and not also a
        // 0.
        return true;
    }

    /**
     * Delivers a synthetic ACTION_DOWN straight to the edit text's onKeyDown, so insertion at the
     * cursor is left to DigitsEditText. Once the text starts with '+', KEYCODE_PLUS is dropped, so
     * a long press on zero adds no further '+'.
     */
    private void keyPress(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        editText_input_number.setFocusable(true);
        if (editText_input_number.getText().toString().startsWith("+")) {
            if (keyCode != KeyEvent.KEYCODE_PLUS) {
                editText_input_number.onKeyDown(keyCode, event);
            }
        } else {
            editText_input_number.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text turns the call icon on, moves the cursor to the end, resizes the font,
        // and reformats only when the edit inserted characters.
        int length = editText_input_number.getText().toString().length();
        AppLog.showLogE(TAG, "afterTextChanged >>>  " + editText_input_number.getText().toString().length());
        if (length > 0) {
            btn_call.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_keypad_call, 0, 0);
            editText_input_number.setSelection(editText_input_number.getText().toString().length());

            AppLog.showLogE("LOG_TAG", "In Keypad is  " + PhoneNumberUtils.formatNumber(editText_input_number.getText().toString()));
            setTextSizeEditText(editText_input_number.getText().toString());
            // The setText calls below re-enter this method. The nested call sees mFormatting true,
            // so it only updates the icon, cursor and size.
            if (!mFormatting) {
                mFormatting = true;
                if (mAfter != 0) {
                    String phoneNumber = editText_input_number.getText().toString().trim();
                    // Digits that begin with 1 (after any '+') take the country-code layout;
                    // getFormattedNoForOne writes the field itself.
                    if ((phoneNumber.startsWith("+") ? phoneNumber.replace("+", "") : phoneNumber).startsWith("1")) {
                        phoneNumber = getFormattedNoForOne(phoneNumber);
                    } else {
                        phoneNumber = getFormattedNo(phoneNumber);
                            // Text longer than the full layout is shown unformatted. "(212)
                            // 555-1234" is 14 characters and fits, but one more digit gives "(212)
                            // 555-12345" (15), so numberCleaner's result is shown instead. With a
                            // '+' the limit is 15.
                            if (phoneNumber.startsWith("+")) {
                                if (phoneNumber.length() > 15) {
                                    phoneNumber = Utils.numberCleaner(phoneNumber, false);
                                }
                            } else {
                                if (phoneNumber.length() > 14) {
                                    phoneNumber = Utils.numberCleaner(phoneNumber, false);
                                }
                            }
                            editText_input_number.setText(phoneNumber);
                    }
                }
            }
            mFormatting = false;

            setCallDeleteEnable(true);
        } else {
            btn_call.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_keypad_call_off, 0, 0);
            setCallDeleteEnable(false);
        }
    }

    /**
     * Strips '(', '+', ") ", '-' and spaces to get the digits, then rebuilds "(AAA) BBB-CCCC",
     * keeping a leading '+' if the input had one. The text without '+' must be at least 4
     * characters, or it is returned unchanged. Examples: "2125" gives "(212) 5"; "2125551" gives
     * "(212) 555-1"; "212" stays "212". With 5 or 6 digits there is no dash: "212555" gives "(212)
     * 555".
     */
    public String getFormattedNo(String otpNo) {
        String formattedNo= otpNo;
        if (otpNo.replace("+", "").length() >= 4) {
            String temp3DigitNo = otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").substring(0,3);
            if (otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").length() >= 5) {
                if (otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").length() >= 7) {
                    String tempLast4Digit = otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").substring(6, otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").length());
                    String temp3DigitMiddle = otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").substring(3, 6);
                    if(otpNo.startsWith("+")){
                        formattedNo = "+(" + temp3DigitNo + ") " + temp3DigitMiddle + "-" + tempLast4Digit;
                    }else{
                        formattedNo = "(" + temp3DigitNo + ") " + temp3DigitMiddle + "-" + tempLast4Digit;
                    }

                } else {
                    String tempLast4Digit = otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").substring(3, otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").length());
                    if(otpNo.startsWith("+")){
                        formattedNo = "+(" + temp3DigitNo + ") " + tempLast4Digit;
                               } else {
                        formattedNo = "(" + temp3DigitNo + ") " + tempLast4Digit;
                    }
                    }

            } else {
                String tempLast4Digit = otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").substring(3, otpNo.replace("(", "").replace("+", "").replace(") ", "").replace("-", "").replace(" ", "").length());
                if(otpNo.startsWith("+")) {
                    formattedNo = "+(" + temp3DigitNo + ") " + tempLast4Digit;
                } else {
                    formattedNo = "(" + temp3DigitNo + ") " + tempLast4Digit;
                }
            }
        }
        return formattedNo;
    }
    /**
     * Needs at least 4 characters after numberCleaner, or it returns "" and leaves the field
     * untouched. Otherwise it builds "D (AAA) BBB-rest", adds '+' when the original text had one,
     * writes the result into the field and returns it. If the cleaned value is 12125551234, the
     * result is "1 (212) 555-1234". With exactly 4 characters, e.g. 1212, it gives "1 (212) ".
     */
    public String getFormattedNoForOne(String otpNo) {
        String formattedNo = "";
        // The "+" prefix is decided by the number as passed in, not the cleaned one
        String originalNo = otpNo;
        otpNo = Utils.numberCleaner(otpNo,true);

        if (otpNo.length() >= 4) {
            String temp2DigitNo = otpNo.substring(0,1);
            String temp3DigitNo = otpNo.substring(1, 4);
            if (otpNo.length() >= 5) {
                if (otpNo.length() >= 7) {
                    String tempLast4Digit = otpNo.substring(7, otpNo.length());
                    String temp3DigitNo1 = otpNo.substring(4, 7);
                    if(originalNo.startsWith("+")) {
                        formattedNo = "+"+temp2DigitNo+" (" + temp3DigitNo + ") " + temp3DigitNo1 + "-" + tempLast4Digit;
                    } else {
                        formattedNo = temp2DigitNo+" (" + temp3DigitNo + ") " + temp3DigitNo1 + "-" + tempLast4Digit;
                    }
                } else {
                    String tempLast4Digit = otpNo.substring(4, otpNo.length());
                    if(originalNo.startsWith("+")){
                        formattedNo = "+"+temp2DigitNo+" (" + temp3DigitNo + ") " + tempLast4Digit;
                    } else {
                        formattedNo = temp2DigitNo+" (" + temp3DigitNo + ") " + tempLast4Digit;
                    }
                }
            } else {
                if(originalNo.startsWith("+")){
                    formattedNo  = "+"+temp2DigitNo+" (" + temp3DigitNo + ") ";
                } else {
                    formattedNo = temp2DigitNo+" (" + temp3DigitNo + ") ";
                }
            }

            // Overlong results fall back to numberCleaner. "1 (212) 555-12345" is 17 characters
            // and is cleaned, while "1 (212) 555-1234" (16) is kept. With a '+' prefix the limit
            // is 18.
            if(formattedNo.startsWith("+")){
                if(formattedNo.length() >= 18){
                    formattedNo = Utils.numberCleaner(formattedNo, false);
                }
            }else {
                if(formattedNo.length() >= 17){
                    formattedNo = Utils.numberCleaner(formattedNo, false);
                }
            }

            editText_input_number.setText(formattedNo);
        }
        return formattedNo;
    }

    /**
     * Picks a smaller text style as the count from Utils.getNumberCountOnly grows: up to 13
     * normal, 14 to 17 small, 18 and over smaller.
     */
    private void setTextSizeEditText(String phoneNumber) {
        AppLog.showLogE(TAG, "Number count is " + Utils.getNumberCountOnly(phoneNumber));
        if (Utils.getNumberCountOnly(phoneNumber) <= 13) {
            AppLog.showLogE(TAG, "Normal EditText");
            editText_input_number.setTextAppearance(getActivity(), R.style.DialpadTxt_White_Bold);
        } else if (Utils.getNumberCountOnly(phoneNumber) >= 14 && Utils.getNumberCountOnly(phoneNumber) <= 17) {
            AppLog.showLogE(TAG, "Small EditText");
            editText_input_number.setTextAppearance(getActivity(), R.style.DialpadTxt_White_Bold_Small);
        } else if (Utils.getNumberCountOnly(phoneNumber) >= 18) {
            AppLog.showLogE(TAG, "Smaller EditText");
            editText_input_number.setTextAppearance(getActivity(), R.style.DialpadTxt_White_Bold_Smaller);
        } else if (Utils.getNumberCountOnly(phoneNumber) >= 20) {
            AppLog.showLogE(TAG, "Smallest EditText");
            editText_input_number.setTextAppearance(getActivity(), R.style.DialpadTxt_White_Bold_Smaller);
        }

    }

    /**
     * `after` is the number of characters replacing the changed span. It is 0 for a deletion,
     * which then skips reformatting. A pending delete-key flag forces 0 once and is consumed here.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(mBackPressed) {
            mAfter = 0;
            mBackPressed = false;
        } else {
            mAfter = after;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the delete button's enabled state follows the flag; afterTextChanged turns it off when
     * the field is empty.
     */
    public void setCallDeleteEnable(boolean flag) {
        if (flag) {
            img_delete_back.setEnabled(true);
        } else {
            img_delete_back.setEnabled(false);
        }
    }

    @Override
    public void clearBackStack() {
    }


    /**
     * Started from the activity with request code 37, so the result goes to the activity rather
     * than this fragment. The number travels in the "keySmsNumber" extra.
     */
    private void startSmsCompose(String phoneNumber) {
        GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
                mCustomTabsActivity.getString(R.string.text_screen_category),
                mCustomTabsActivity.getString(R.string.event_text_compose_txt_keyboard));
        Intent i = new Intent(getActivity(), SmsCompose.class);
        i.putExtra("keySmsNumber", phoneNumber);
        getActivity().startActivityForResult(i, 37);
    }

    public void hideSoftkeyboard() {
        // ALWAYS_HIDDEN keeps the soft keyboard closed even when the number field takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onTabClick() {
    }

    @Override
    public void tabVisible(int TAB) {
        // Each visibility change logs a page view. A TAB value of 0 shows passedNumber, enables
        // swiping, sets screen code 1 and gives the root view focus. Any other value discards
        // passedNumber.
        GoogleAnalyticsTrackingHelper.trackPageView(mCustomTabsActivity, getString(R.string.Keypad), Keypad.class.getSimpleName());
        if (TAB != 0) {
            passedNumber = "";
        } else if (TAB == 0) {
            editText_input_number.setText(passedNumber);
            ((CustomTabsActivity) getActivity()).setSwipeValue(true);
            AppLog.showLogE(TAG, "tabVisible-->1");
            mCustomTabsActivity.setScreenCode(1);

            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
        }
    }

    @Override
    public void tabInvisible(int TAB) {
    }


    @Override
    public void onBtnPositiveClick(int requestCode) {
    }

    @Override
    public void onDialogButtonClick(int requestCode) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.showLogD(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.showLogD(TAG, "onDetach");
    }


    @Override
    public void apiResponseProcessing(String strApiName, String strJson, int requestCode, String tempCalledNumber, boolean isApiInFalureMode) {
        // Replies that arrive while the keypad tab is not current are ignored entirely.
        if (!getString(R.string.keypad).equalsIgnoreCase(mCustomTabsActivity.mTabHost.getCurrentTabTag())) {
            return;
        }
        BackgroundAsyncTask.hideProgressDialog();
        if ((strJson != null) && (strJson.length() > 0)) {
            Gson gson = new Gson();
            switch (requestCode) {
                // A return code of "0" dials the relay number from the reply through the native
                // dialer; any other code shows the server's error description.
                case WebServiceURLCode.CLICKTO_CALL_SPA:
                    try {
                        ClickToCallSPAResponse apiResponse = gson.fromJson(strJson, ClickToCallSPAResponse.class);
                        if (apiResponse != null) {
                            if (apiResponse.mReturnCode != null && apiResponse.mReturnCode.equalsIgnoreCase("0")) {
                                CommonWebApiCall.placeCallByNative(getActivity(), apiResponse.mRelayNumber, false, this);
                                AppLog.showLogD("LOG_TAG", "called Relay number is this " + apiResponse.mRelayNumber);
                            } else {
                                DialogHelper.showOneButtonDialog(null, this, this.getString(R.string.error),
                                        apiResponse.mErrorDescription, this.getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A return code of "0" stores mIsSuccess under "HasExceededFreeMinutesUsageLimit"
                // in the "loginUserInfo" preferences. When it is false, the click-to-call request
                // is sent for tempCalledNumber, and its reply comes back here as CLICKTO_CALL_SPA.
                // When it is true, an upgrade prompt appears only if plan upgrades are allowed.
                case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C:
                    try {
                        HasExceededFreeMinutesUsageLimitResponse freeMinutesUsageResponse = gson.fromJson(strJson, HasExceededFreeMinutesUsageLimitResponse.class);
                        if (freeMinutesUsageResponse != null) {
                            if (freeMinutesUsageResponse.returnCode != null && freeMinutesUsageResponse.returnCode.equalsIgnoreCase("0")) {
                                VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).putBoolean("HasExceededFreeMinutesUsageLimit", freeMinutesUsageResponse.mIsSuccess).commit();
                                if (!freeMinutesUsageResponse.mIsSuccess)
                                    CommonWebApiCall.callClickToCallSPA(null, Keypad.this, tempCalledNumber, "");
                                else {
                                    if(VoiceApplication.isAllowRatePlanUpgrade()) {
                                        DialogHelper.showTwoButtonDialog(null,
                                                this,
                                                VoiceApplication.getInstance().getString(R.string.usage_limit_reached),
                                                VoiceApplication.getInstance().getString(R.string.msg_free_uses),
                                                VoiceApplication.getInstance().getString(R.string.cancel),
                                                VoiceApplication.getInstance().getString(R.string.upgrade),
                                                2);
                                    }
                                }
                            } else {
                                DialogHelper.showOneButtonDialog(null, Keypad.this, getString(R.string.error), freeMinutesUsageResponse.errorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if ((strJson == null) && isApiInFalureMode) {
            StringHelper.showServerErrorReasonDialog(getActivity(), true);
        }
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int requestCode) {
    }

    @Override
    public void apiResponseError(int errorCode, int requestCode) {
        // Any API error code logs the user out.
        mCustomTabsActivity.logout();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the edit text still handle the touch itself, so cursor placement
        // keeps working.
        editText_input_number.setFocusable(true);
        registerForContextMenu(editText_input_number);
        return false;
    }

    @Override
    public void onBtnNegativeClick(int requestCode) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is cancelled, leaves both cases doing
        // nothing.
        switch (requestCode) {
            // Contacts read/write permission
            case 203:
                if (grantResults.length > 0) {
                    boolean is_granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (is_granted) {
                            // Code 203 (contacts) re-runs the add-contact action; a denial goes to
                            // the rationale handling in AppPermissionChecker.
                            callAddContact();
                    } else {
                        AppPermissionChecker.checkReadWriteContactRationalPermission(Keypad.this, grantResults);
                    }
                }
                break;
            // Call phone permission
            case 205:
                if (grantResults.length > 0) {
                    boolean is_granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (is_granted) {
                        // Code 205 (phone) repeats the call-button click, so validation and
                        // placing the call run again from the start.
                        btn_call.performClick();
                    } else {
                        AppPermissionChecker.checkCallPhoneRationalPermission(Keypad.this, null, grantResults, requestCode, false);
                    }
                }
                break;
        }
    }
}
