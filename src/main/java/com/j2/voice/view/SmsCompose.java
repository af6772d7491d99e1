/*
 * An activity for writing and sending one text message to a single recipient, with a slide-up
 * panel of preset replies. The recipient can come from an intent extra, an autocomplete
 * suggestion, the system contact picker or hand typing, and it ends up in the shared mContact
 * record, whose number is what gets sent. On Send, CallSendSmsMessage builds a request from saved
 * login preferences, checks the number and posts it with a request code that selects a regular or
 * emergency send. The asynchronous reply comes back through apiResponseProcessing, and
 * handleSendSMSMessageResponse then builds a thread ID and leaves the screen, either by returning
 * a result or by starting CustomTabsActivity.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.SMSReplyPresetMsgArrayAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.SendEmergencySMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageResponse;
import com.j2.voice.model.Contact;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is its own listener for clicks, touches, editor actions, API responses and
 * one-button dialogs, so every callback below works on the same fields.
 */
public class SmsCompose extends BaseFragmentActivity implements
        View.OnClickListener, IBaseApiResponse, TextView.OnEditorActionListener,
        View.OnTouchListener, DialogHelper.MessageDialogOneButtonClick {

    /**
     * Panel that holds the preset-message list. It is shown and hidden with animShow/animHide, and
     * the compose bar is re-anchored around it each time.
     */
    private TransparentPanel LLSmsPresetMsgs;
    private ListView lstViewPresetMsg;
    private ViewGroup ll_SmsCompose;
    /**
     * The recipient field can show a contact name chip instead of digits, so the number that is
     * actually sent is kept in mContact, not read from this text.
     */
    private ContactMultiAutoCompleteTextView mEdtTextNumber;

    private Button mBtnSend, mBtnCancel;
    private EditText mEdtTypeSms;
    /**
     * Prefill number from the "keySmsNumber" extra. It is null when the extra is absent, and
     * comingFromCustomActivity then does nothing.
     */
    private String mUserName = null;
    private TextView txtview_char_count;
    private ImageView btnArrow;

    private ArrayList<String> presetMsgsArray;
    private SMSReplyPresetMsgArrayAdapter adpaterSMSReplyPresetMsg;
    private Animation animShow, animHide;

    /**
     * Holds the compose bar's original layout params so that hidePresetTextListview can restore
     * bottom alignment after the arrow toggle swapped in ABOVE params.
     */
    private RelativeLayout.LayoutParams layoutParamsRL_sms_reply_Send;

    private TextView mTxtTitle;
    private static final String TAG = "SmsCompose.java";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_compose_layout);
        Geolocation.getLastLocation(this, false);
        GoogleAnalyticsTrackingHelper.trackPageView(this,
                getString(R.string.NewTextMessage),
                SmsCompose.class.getSimpleName());
        mUserName = getIntent().getStringExtra("keySmsNumber");
        // isCallToCustomActivity decides how handleSendSMSMessageResponse leaves: true starts
        // CustomTabsActivity, false returns a result to the caller.
        if (getIntent().hasExtra("isFromInComing")) {
            isCallToCustomActivity = getIntent().getBooleanExtra(
                    "isFromInComing", false);
        }

        // Must run after setContentView, because it looks up every view by id.
        InitializeView();

    }

    /**
     * Initializes the UI elements.
     */

    private void InitializeView() {

        mTxtTitle = (TextView) findViewById(R.id.txt_title_label);
        mTxtTitle.setText(R.string.send_sms);
        btnArrow = (ImageView) findViewById(R.id.btnArrow_smscompose);
        btnArrow.setOnClickListener(this);

        ll_SmsCompose = (ViewGroup) findViewById(R.id.ll_SmsCompose);

        mImgAddContact = (ImageView) findViewById(R.id.imgAddContact);
        mImgAddContact.setOnClickListener(this);

        mBtnCancel = ((Button) findViewById(R.id.btn_in_header));
        mBtnCancel.setText(R.string.cancel);
        mBtnCancel.setOnClickListener(this);

        mBtnSend = (Button) findViewById(R.id.btnSend);
        // Send starts disabled and is enabled only by mSMSTextWatcher once both the recipient and
        // message fields contain text.
        mBtnSend.setEnabled(false);
        mBtnSend.setOnClickListener(this);

        // The list is copied out of the resource array, and the item click below indexes into this
        // same list, so adapter positions map directly to message texts.
        presetMsgsArray = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.preset_text_msg)));

        adpaterSMSReplyPresetMsg = new SMSReplyPresetMsgArrayAdapter(this,
                R.layout.sms_reply_preset_msgs_row, presetMsgsArray);

        lstViewPresetMsg = (ListView) findViewById(R.id.lstViewPresetMsg_compose);
        lstViewPresetMsg.setFooterDividersEnabled(false);
        lstViewPresetMsg.setAdapter(adpaterSMSReplyPresetMsg);
        lstViewPresetMsg
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int pos, long id) {
                        // Positions 0 to 3 each send their own analytics event. Any later position
                        // only fills in the text.
                        switch (pos) {

                        case 0:
                            GoogleAnalyticsTrackingHelper
                                    .sendEvent(
                                            SmsCompose.this,
                                            getString(R.string.text_screen_category),
                                            getString(R.string.event_text_compose_quick_reply_meeting));

                            break;
                        case 1:
                            GoogleAnalyticsTrackingHelper
                                    .sendEvent(
                                            SmsCompose.this,
                                            getString(R.string.text_screen_category),
                                            getString(R.string.event_text_compose_quick_reply_callback));

                            break;
                        case 2:
                            GoogleAnalyticsTrackingHelper
                                    .sendEvent(
                                            SmsCompose.this,
                                            getString(R.string.text_screen_category),
                                            getString(R.string.event_text_compose_quick_reply_cannot_talk));

                            break;
                        case 3:
                            GoogleAnalyticsTrackingHelper
                                    .sendEvent(
                                            SmsCompose.this,
                                            getString(R.string.text_screen_category),
                                            getString(R.string.event_text_compose_quick_reply_on_way));

                            break;
                        default:
                            break;
                        }

                        hidePresetTextListview();
                        // mEdtTypeSms is assigned further down in this method, but this listener
                        // runs only on a user click, after initialization has finished.
                        mEdtTypeSms.setText(presetMsgsArray.get(pos));

                        // Moves the caret to the end of the inserted preset text so typing
                        // continues after it.
                        Selection.setSelection(mEdtTypeSms.getEditableText(),
                                mEdtTypeSms.getText().toString().length());
                    }
                });

        // These params object is kept in a field and reused. Bottom alignment here is the resting
        // layout whenever the preset panel is closed.
        layoutParamsRL_sms_reply_Send = (RelativeLayout.LayoutParams) ll_SmsCompose
                .getLayoutParams();
        layoutParamsRL_sms_reply_Send
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_SmsCompose.setLayoutParams(layoutParamsRL_sms_reply_Send);

        mEdtTypeSms = (EditText) findViewById(R.id.edtTypeSms);
        mEdtTypeSms.setOnTouchListener(this);
        // The same watcher is attached to both fields, so an edit in either one re-evaluates
        // whether Send is enabled.
        mEdtTypeSms.addTextChangedListener(mSMSTextWatcher);

        txtview_char_count = (TextView) findViewById(R.id.txtview_char_count);

        LLSmsPresetMsgs = (TransparentPanel) findViewById(R.id.LLSmsPresetMsgs_compose);

        mEdtTextNumber = (ContactMultiAutoCompleteTextView) findViewById(R.id.edtTextNumber);
        mEdtTextNumber.setContext(this);
        isAddContactBtnClicked = false;

        // The contact loader behind the suggestions is attached only with contact permission.
        // Otherwise permission is requested, and because isAddContactBtnClicked is false,
        // onRequestPermissionsResult attaches the loader after a grant.
        if (AppPermissionChecker.checkReadWriteContactPermission(this)) {
            mEdtTextNumber.setContactLoaderManager(getSupportLoaderManager(), this);
        } else {
            AppLog.showLogE("Permission_Issue",
                    "not allowed " + getClass().getName());
            AppPermissionChecker.requestReadWriteContactPermission(this);
        }

        mEdtTextNumber.setOnTouchListener(this);
        mEdtTextNumber.requestFocus();
        mEdtTextNumber.addTextChangedListener(mSMSTextWatcher);

        mEdtTextNumber
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int pos, long id) {

                        // Delegates to onItemPredecticeTextListClick, which replaces mContact with
                        // the picked suggestion.
                        onItemPredecticeTextListClick(pos);
                    }

                });
        // Runs last so that the recipient field and its listeners already exist when the prefill
        // chip is written.
        comingFromCustomActivity();
    }

    private void comingFromCustomActivity() {
        // The recipient is prefilled from the "keySmsNumber" extra when the field is still empty:
        // the chip shows the contact's name when one resolves and falls back to the number.
        // Company and ID get the " " placeholder, which isTextEntryEmpty treats as empty.
        if (!TextUtils.isEmpty(mUserName)) {
            if (TextUtils
                    .isEmpty(mEdtTextNumber.getText().toString().trim())) {
                String empty;
                String strContactName = Utils
                        .getContactNameAndImage(mUserName);
                empty = strContactName != null ? strContactName : mUserName;
                mEdtTextNumber.updateChip(empty);
                // mContact keeps the raw number even when the chip shows a resolved name, because
                // sending reads mContact.getNum().
                mContact.setNum(mUserName);
                mContact.setContactName(empty);
                mContact.setCompany(" ");
                mContact.setContactId(" ");

            }
            // The recipient field is registered as an editor-action source only when a prefill
            // number was passed in.
            mEdtTextNumber.setOnEditorActionListener(this);
        }
    }

    /**
     * Refreshes the state of the UI elements.
     */


    @Override
    protected void onResume() {
        super.onResume();
        // Clears any stale add-contact flag from a picker or permission round trip before the
        // screen is used again.
        isAddContactBtnClicked = false;
        // Re-attaches the watcher that onPause detaches.
        mEdtTypeSms.addTextChangedListener(mSMSTextWatcher);
        setScreenCode(4);
        // The counter shows the message length against 1200. For example, 25 characters display as
        // "25/1200".
        txtview_char_count.setText(mEdtTypeSms.getText().length()
                + "/1200");
    }

    /**
     * Hides the keyboard and clears the dialogs when the screen is finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the watcher while paused. onResume attaches it again.
        mEdtTypeSms.removeTextChangedListener(mSMSTextWatcher);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        // Dialogs are cleared only when the activity is really finishing, not on an ordinary
        // pause.
        if (isFinishing()) {
            AppLog.showLogE("SmsCompose.java", "onPause Finishing is called");
            DialogHelper.clearAllDialogObject();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        /** Animations */
        animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 30 matches the request code used in redirectToContactPick. Other requests and
        // cancelled picks fall through to super.
        if (requestCode == 30 && resultCode == RESULT_OK) {

            Uri contactData = data.getData();

            // Only the phone number and display name columns are needed from the picked row.
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            };

            Cursor cursor = getContentResolver().query(contactData,
                    projection, null, null, null);

            // The picker returns a single phone row, so only the first row is read.
            cursor.moveToFirst();

            String strContactNameValue = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            String contactNum = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            cursor.close();
            mEdtTextNumber.setFilters(new InputFilter[] {});

            // The chip shows the contact's display name and falls back to the number when there is
            // no name.
            if (strContactNameValue != null) {
                mEdtTextNumber.updateChip(strContactNameValue);
            } else {
                mEdtTextNumber.updateChip(contactNum);
            }

            // mContact is updated so the next send uses the picked number, whatever text the chip
            // shows.
            if (mContact != null) {
                mContact.setContactName(strContactNameValue);
                mContact.setNum(contactNum);
            }
            // Moves the caret to the end of the recipient text after the chip replaced it.
            Selection.setSelection(mEdtTextNumber.getEditableText(),
                    mEdtTextNumber.getText().toString().length());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles click events of UI elements like Send and Cancel.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.btnSend) {

            // An empty message is never sent, even though the button is normally disabled in that
            // state.
            if (mEdtTypeSms.getText().toString().length() > 0) {
                CallSendSmsMessage(mEdtTypeSms.getText().toString());
            }

        } else if (id == R.id.btn_in_header) {
            SmsCompose.this.finish();

        } else if (id == R.id.imgAddContact) {
            isAddContactBtnClicked = true;
            startSmsRecipients();

        } else if (id == R.id.btnArrow_smscompose) {
            // When the panel is hidden, the compose bar gets new params placing it above the
            // panel, and then the panel slides in. A second tap goes through
            // hidePresetTextListview instead.
            if (LLSmsPresetMsgs.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ABOVE, LLSmsPresetMsgs.getId());
                ll_SmsCompose.setLayoutParams(params);

                lstViewPresetMsg.setVisibility(View.VISIBLE);
                LLSmsPresetMsgs.setVisibility(View.VISIBLE);
                LLSmsPresetMsgs.startAnimation(animShow);
            } else {
                hidePresetTextListview();
            }
        }
    }

    /**
     * Hides the slider text listview.
     */
    private void hidePresetTextListview() {
        // Acts only while the panel is visible, so repeated touches on the text fields do not
        // replay the hide animation.
        if (LLSmsPresetMsgs.getVisibility() == View.VISIBLE) {
            LLSmsPresetMsgs.startAnimation(animHide);

            LLSmsPresetMsgs.setVisibility(View.GONE);
            lstViewPresetMsg.setVisibility(View.GONE);
            // Restores the saved params object with bottom alignment, replacing the ABOVE params
            // the arrow toggle installed.
            layoutParamsRL_sms_reply_Send
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ll_SmsCompose.setLayoutParams(layoutParamsRL_sms_reply_Send);
        }
    }

    /**
     * Starts picking a text recipient, asking for the contact permission if needed.
     */
    private void startSmsRecipients() {
        // With permission, the flag is cleared and the picker opens at once. Without it, the flag
        // stays true so the permission result can open the picker after a grant.
        if (AppPermissionChecker.checkReadWriteContactPermission(this)) {
            isAddContactBtnClicked = false;
            redirectToContactPick();
        } else {
            AppLog.showLogE("Permission_Issue",
                    "not allowed" + getClass().getName());
            AppPermissionChecker.requestReadWriteContactPermission(this);
        }
    }

    private void redirectToContactPick() {
        // Limiting the pick to the phone content type makes the returned URI a phone row, which
        // has the NUMBER column that onActivityResult reads.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 30);
    }

    /**
     * Calls the API to send an SMS message.
     *
     * @param msgbody the message text
     */
    private void CallSendSmsMessage(String msgbody) {

        GoogleAnalyticsTrackingHelper.sendEvent(this,
                getString(R.string.text_screen_category),
                getString(R.string.event_text_send_txt_msg));

        SendSMSMessageRequest mSendSmsMsgRequest = new SendSMSMessageRequest();
        // Company key and user key come from the "loginUserInfo" preferences and default to "" and
        // 0 when they are missing.
        String companyKey = VoiceApplication.getSharedPreference("loginUserInfo",
                0).getString("userCompanyKey", "");
        int userKey = VoiceApplication.getSharedPreference("loginUserInfo", 0)
                .getInt("userKey", 0);
        String subsNumber = VoiceApplication.getUserSubscriptionNumber();

        mSendSmsMsgRequest.setCompanyKey(companyKey);
        mSendSmsMsgRequest.setFromAddress(subsNumber);
        mSendSmsMsgRequest.setUserKey(String.valueOf(userKey));
        mSendSmsMsgRequest.setMessageBody(msgbody);

        // A number typed by hand, rather than picked, is copied into mContact whenever it differs
        // from the number mContact holds. A typed number wins over a previously picked contact's
        // number.
        if (Utils.isNumberOnlySms(mEdtTextNumber.getText().toString())) {
            if (!mEdtTextNumber.getText().toString().equals(mContact.getNum())) {
                mContact.setNum(mEdtTextNumber.getText().toString());
                mContact.setCompany(" ");
                mContact.setContactId(" ");
                mContact.setContactName(" ");
                
            }
        }

        // The number is taken from mContact, not from the field, because the field may hold a
        // display name chip.
        String number = mContact.getNum();
        if (validateTextEntry(number)) {
            ArrayList<String> mNumberList = new ArrayList<String>();
            mNumberList.add(number);
            // The cleaned number is kept in strSendNumber for the thread ID and the result extras
            // after the reply arrives.
            strSendNumber = Utils.numberCleaner(number, false);
            mSendSmsMsgRequest.setToAddress(mNumberList);

            // 812: regular SMS request, 844: emergency SMS request
            int requestType = WebServiceURLCode.SEND_SMS_MESSAGE;
            // Only an exact "911" entry, with Geolocation reporting the US, switches to the
            // emergency request type and an emergency request built from the regular one.
            if (number.equalsIgnoreCase("911") && Geolocation.isUS(this)) {
                requestType = WebServiceURLCode.SEND_EMERGENCY_SMS_MESSAGE;
                mSendSmsMsgRequest = SendEmergencySMSMessageRequest
                        .buildSendEmergencySMSMessageRequest(SmsCompose.this,
                                mSendSmsMsgRequest);
            }

            // The reply arrives in apiResponseProcessing, with requestType passed back as the
            // request ID to choose the parsing branch.
            HttpWebApiCall.sendSMSMessage(VoiceApplication.getServerUrl(),
                    getString(R.string.dialogMsgAuthUser), mSendSmsMsgRequest,
                    this, this, requestType);
        }
    }

    /**
     * Handles the server response of the Send SMS Message API.
     *
     * @param i_strJsonResponse
     * @param i_intRequestID
     */
    @Override
    public void apiResponseProcessing(String strUrl, String i_strJsonResponse,
            int i_intRequestID, String strServerError,
            boolean is_networkErrorDialog) {

        // A null or empty body skips parsing. A server-error dialog is shown only when the body is
        // null and the network-error flag is set.
        if (i_strJsonResponse != null && i_strJsonResponse.length() > 0){

            Gson gson = new Gson();

            switch (i_intRequestID) {
                case WebServiceURLCode.SEND_SMS_MESSAGE: {

                    try{
                        SendSMSMessageResponse response = gson.fromJson(i_strJsonResponse,
                                SendSMSMessageResponse.class);

                        // Return code "0" counts as success and records a successful user event.
                        // Any other code shows the server's errorDescription in a dialog.
                        if (response.returnCode != null
                                && response.returnCode.equalsIgnoreCase("0")) {
                            RateApp.successfulUserEvent(VoiceApplication
                                    .getInstance());
                            handleSendSMSMessageResponse(false);
                        } else {
                            DialogHelper.showOneButtonDialog(this,
                                    null,
                                    getString(R.string.error),
                                    response.errorDescription,
                                    getString(R.string.ok), 0);

                        }
                    } catch (Exception e) {
                        // If the JSON cannot be parsed, or parsing throws, the raw response text
                        // is shown as the error message.
                        AppLog.showLogE("LOG_TAG",
                                "Send Sms Message Response is " + i_strJsonResponse);
                        DialogHelper.showOneButtonDialog(this,
                                null,
                                getString(R.string.error), i_strJsonResponse,
                                getString(R.string.ok), 0);

                    }
                    break;
                }
            case WebServiceURLCode.SEND_EMERGENCY_SMS_MESSAGE: {
                try{

                    SendSMSMessageResponse response = gson.fromJson(i_strJsonResponse, SendSMSMessageResponse.class);

                    // Unlike a regular send, an emergency send leaves the screen in every case. A
                    // failure is passed on as the emergencySMSFailure flag instead of a dialog.
                    if (response.returnCode != null && response.returnCode.equalsIgnoreCase("0")) {
                        
                        handleSendSMSMessageResponse(false);

                    } else{
                        // handle the error
                        handleSendSMSMessageResponse(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handleSendSMSMessageResponse(true);
                }
                break;
            }
            default:
                break;
        }

        } else {
            if (i_strJsonResponse == null && is_networkErrorDialog) {
                StringHelper.showServerErrorReasonDialog(this, true);
            }
        }
        // The progress dialog is hidden after every response path, including empty responses and
        // unknown request IDs.
        BackgroundAsyncTask.hideProgressDialog();
    }

    public void handleSendSMSMessageResponse(boolean failure){

        // Resets the recipient record and clears both fields before the screen is left.
        mContact = new Contact();
        mEdtTypeSms.setText("");
        mEdtTextNumber.setText("");

        String subs = Utils.numberCleaner(VoiceApplication.getUserSubscriptionNumber(), false);
        String remote = strSendNumber;
        String smsMessageThreadID = "";

        AppLog.showLogD(TAG, "handleSendSMSMessageResponse() Subscriber Number = " + subs + " , Remote Number = " + remote);

        // The thread ID joins the two cleaned numbers with the lexicographically larger one first,
        // so both directions of a conversation get the same ID. For example, subs "2125550100" and
        // remote "3105550199" give "31055501992125550100".
        if (subs.compareTo(remote) < 0){
            smsMessageThreadID = remote + subs;
        } else{
            smsMessageThreadID = subs + remote;
        }

        AppLog.showLogD(TAG, "handleSendSMSMessageResponse() Thread Id = " + smsMessageThreadID);

        // When opened from the incoming path, this starts CustomTabsActivity with CLEAR_TOP and
        // SINGLE_TOP, so an existing instance is brought forward with the thread data instead of
        // being stacked again.
        if (isCallToCustomActivity) {

            Intent intent = new Intent(this, CustomTabsActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("NEW_INTENT", 3);

            bundle.putString("SMSMessageThreadID", smsMessageThreadID);
            bundle.putString("SMSSendToNumber", strSendNumber);
            bundle.putBoolean("emergencySMSFailure", failure);

            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            finish();

        } else {
            // Otherwise the caller receives the same thread ID, number and failure flag as result
            // extras.
            Intent intent = new Intent();
            intent.putExtra("SMSMessageThreadID", smsMessageThreadID);
            intent.putExtra("SMSSendToNumber", strSendNumber);

            intent.putExtra("emergencySMSFailure", failure);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Handles editor actions of the text entry fields.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

        // Editor actions that come without a key event return at once, so the GO branch is reached
        // only when a key event is present.
        if (event == null) {
            return false;
        }

        if (KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
            AppLog.showLogD("LOG_TAG", "Edittex value is"
                    + mEdtTextNumber.getText().toString());

        } else if (actionId == EditorInfo.IME_ACTION_GO) {
            if (mEdtTypeSms == view) {
                CallSendSmsMessage(mEdtTypeSms.getText().toString());
            }
        }
        // Always returns false, leaving the default editor handling in place.
        return false;
    }

    /**
     * Handles touch events of UI elements like EditText.
     *
     * @param v the touched view
     * @param ev the motion event
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        int id = v.getId();
        // Touching either text field closes the preset panel. Returning false lets the touch still
        // reach the field for focus and caret placement.
        if (id == R.id.edtTypeSms) {
            hidePresetTextListview();
        } else if (id == R.id.edtTextNumber) {
            hidePresetTextListview();
        }

        return false;
    }

    @Override
    public void apiResponseError(int i_intRequestID, int errorCode) {

        // Any API error for this screen's requests ends in logout.
        logout();
    }

    /**
     * TextWatcher for the text entry fields of the message to send.
     */
    final TextWatcher mSMSTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The counter always reflects the message field's length, whichever field triggered
            // the change.
            txtview_char_count.setText(mEdtTypeSms.getText().length()
                    + "/1200");
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {

            // Send is enabled only when both the message and the recipient fields contain at least
            // one character.
            if (mEdtTypeSms.getText().toString().length() == 0
                    || mEdtTextNumber.getText().toString().length() == 0) {
                mBtnSend.setEnabled(false);
            } else {
                mBtnSend.setEnabled(true);
            }

        }

    };

    /**
     * Handles a click on an item of the autocomplete list.
     *
     * @param pos position of the clicked item
     */
    private void onItemPredecticeTextListClick(int pos) {
        // The picked suggestion replaces mContact entirely, so its number becomes the send target
        // while the chip shows its name.
        mContact = (Contact) mEdtTextNumber.getAdapter().getItem(pos);
        mEdtTextNumber.updateChip(mContact.getContactName());

        // The keyboard is hidden once the field holds the chip, leaving room for the message
        // field.
        if (mEdtTextNumber.length() != 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdtTextNumber.getWindowToken(), 0);
        }

    }

    /**
     * Set by CallSendSmsMessage and read by handleSendSMSMessageResponse once the server replies.
     */
    private String strSendNumber = "";

    private boolean isCallToCustomActivity = false;

    /**
     * Current recipient record. It is replaced by picks and suggestions, edited by typed numbers,
     * and reset after each send.
     */
    private Contact mContact = new Contact();

    /**
     * Tells onRequestPermissionsResult whether a grant should open the contact picker or only
     * attach the suggestion loader.
     */
    private boolean isAddContactBtnClicked = false;

    private ImageView mImgAddContact;

    @Override
    public void onDialogButtonClick(int id) {
        Log.d("DEBUG", "onDialogButtonClick " + mEdtTextNumber.getText().toString());
    }

    /**
     * Returns true for exactly "911", or when the cleaned number has 10 to 17 characters.
     * Otherwise it shows a toast and returns false. For example, a cleaned length of 9 or 18 is
     * rejected, and 10 is accepted.
     */
    private boolean validateTextEntry(String textEntry) {
        if (!isTextEntryEmpty(textEntry)) {
            String inputCleanNumber = "";
            int digits = 0;

            inputCleanNumber = Utils.numberCleaner(textEntry, false);
            digits = inputCleanNumber.length();
            AppLog.showLogD(TAG, "validateTextEntry textEntry = " + textEntry);
            AppLog.showLogD(TAG, "validateTextEntry inputCleanNumber = " + inputCleanNumber);



            if (textEntry.equalsIgnoreCase("911")) {
                return true;
            } else if (digits >= 18) {
                VoiceApplication.showGeneralToast(getString(R.string.sms_number_not_valid_number));
                return false;
            } else if (digits < 10) {
                VoiceApplication.showGeneralToast(getString(R.string.sms_number_not_valid_number));
                return false;
            } else {
                return true;
            }

        } else {
            VoiceApplication.showGeneralToast(getString(R.string.sms_number_not_valid_number));
            return false;
        }
    }

    /**
     * A single space counts as empty, matching the " " placeholders written into mContact. Both
     * SDK branches give the same result and differ only in the emptiness check they call.
     */
    private boolean isTextEntryEmpty(String inputText) {
        if (Build.VERSION.SDK_INT >= 9) {
            if (inputText == null || inputText.isEmpty() || inputText.equalsIgnoreCase(" ")) {
                return true; // text entry is empty
            } else {
                return false; // text entry is not empty
            }

        } else {
            if (inputText == null || inputText.length() <= 0 || inputText.equalsIgnoreCase(" ")) {
                return true; // text entry is empty
            } else {
                return false; // text entry is not empty
            }
        }
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int i_intRequestID) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 203: read/write contact permission request
        if (requestCode == 203) {
            boolean isPermissionGranted = false;
            // An empty results array, as when the request is interrupted, grants nothing. The flag
            // below is still reset.
            if (grantResults.length > 0) {
                boolean readContact = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeContact = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                isPermissionGranted = readContact && writeContact;

                // A grant opens the picker if the add-contact button started the request.
                // Otherwise it attaches the suggestion loader that InitializeView skipped.
                if (isPermissionGranted) {
                    if (isAddContactBtnClicked) {
                        redirectToContactPick();
                    } else {
                        mEdtTextNumber.setContactLoaderManager(getSupportLoaderManager(), this);
                    }
                } else {
                    AppPermissionChecker.checkReadWriteContactRationalPermission(this, grantResults);
                }
            }
            // The flag is cleared whether or not permission was granted, so a later grant from
            // another path does not open the picker.
            if (isAddContactBtnClicked) {
                isAddContactBtnClicked = false;
            }
        }
    }
}
