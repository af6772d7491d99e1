/*
 * Shows the details of one call-log entry inside a tabbed activity. onCreateView reads the number,
 * call type and a "<date> <time>" start time from the fragment arguments, and InitializationView
 * fills the labels. onResume looks the number up in contacts to show a name and photo, or else a
 * formatted number. The call, SMS and add-contact buttons start their flows, and the call button
 * first checks phone permission, with isFromPlaceCall recording whether a permission result should
 * resume the call. Web API replies reach apiResponseProcessing, which parses JSON per apiCode and
 * then either checks the free-minutes limit, dials a returned relay number natively, or shows an
 * error dialog.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.StringHelper;

import java.io.InputStream;

@SuppressWarnings("deprecation")
public class CallLogDetail extends Fragment implements View.OnClickListener, IBaseApiResponse, DialogHelper.MessageDialogTwoButton, DialogHelper.MessageDialogOneButtonClick {

    /**
     * Uses the runtime class's canonical name, so a subclass would log under its own name.
     */
    private String TAG = getClass().getCanonicalName();
    FragmentManager mFragmentManager, mParentFragmentManager;

    Button btn_left_back, btn_call, btn_sms, btn_add_contacts;
    TextView mTxt_title, mTxt_calllogs_number, mTxtDate, mTxTime, mTxt_callType, mTxtCallTypeValue;

    /**
     * strFormmatedDate and strTime are derived from strStartTime in onCreateView before
     * InitializationView copies them into the labels; contactId is set only when the contact
     * lookup finds a match.
     */
    private String strFormmatedDate, strStartTime, strTime, contactId;
    private String[] arrayDateTime;

    /**
     * Values 0, 1 and 2 pick the call-type label; any other value leaves the layout's default
     * text.
     */
    private int miCallType;
    private ImageView mImgView;
    /**
     * Reassigned only when userName is non-empty, so an earlier lookup result stays in place
     * across resumes.
     */
    private Bundle mBundle;
    private String userName;
    /**
     * True only while a phone-permission request from the call button is pending; the
     * request-code-205 branch of onRequestPermissionsResult uses it to choose placeCall over
     * callAddContact, and onResume resets it.
     */
    private boolean isFromPlaceCall = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.CallLogDetail),
                CallLogDetail.class.getSimpleName());
        // Disables swiping between tabs and sets screen code 3 while the detail is shown;
        // CallLogFragmentHolder.tabVisible restores swiping and code 2.
        AppLog.showLogE(TAG, "onCreateView  :::>>>");
        ((CustomTabsActivity) getActivity()).setSwipeValue(false);
        AppLog.showLogE(TAG, "onCreateView  For SetScreen Code:::>>>");
        ((CustomTabsActivity) getActivity()).setScreenCode(3);
        View view = inflater.inflate(R.layout.call_logs_details, container, false);
        // This is the manager the fragment was added to; both BACK and the header button pop it.
        mFragmentManager = getFragmentManager();
        mParentFragmentManager = getParentFragment().getFragmentManager();
        // The root view must be focusable and focused, or the key listener below never receives
        // BACK.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Pops one entry off this fragment's own back stack on key up to return to
                    // the list. Returning true consumes BACK so the activity does not also handle it.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mFragmentManager.popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });

        // Without arguments the fields keep their defaults: the date and time labels stay empty,
        // type 0 shows the outgoing label, and a null userName makes the call button do nothing.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            userName = bundle.getString("user_name");
            miCallType = bundle.getInt("callLogType");
            strStartTime = bundle.getString("callStartTime");
            // start time is "<date> <time>"
            arrayDateTime = strStartTime.split(" ", 2);
            strTime = arrayDateTime[1];
            // The date part is reformatted from pattern MM/dd/yyyy to pattern MMMM d, yyyy.
            strFormmatedDate = Utils.getDateFormateFromString(arrayDateTime[0], "MM/dd/yyyy",
                    "MMMM d, yyyy");
        }
        AppLog.showLogI("LOG_TAG", "Total fragment stack is in Call Logs Details Screen"
                + mFragmentManager.getBackStackEntryCount());
        // Must run after the arguments are parsed, since it reads strFormmatedDate, strTime and
        // miCallType.
        InitializationView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.showLogI(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.showLogI(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.showLogI(TAG, "onCreate");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.showLogI(TAG, "onDestroyView");
    }


    @Override
    public void onPause() {
        super.onPause();
        AppLog.showLogI(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.showLogE(TAG, "onResume ::::>>>>");
        // The contact lookup is repeated on every resume, so the name and photo reflect changes to
        // contacts made while the fragment was paused.
        isFromPlaceCall = false;
        setDetailFromContacts();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds the views, sets the labels that come from arguments, and registers this fragment as
     * click listener for the four buttons; the name and photo that depend on contacts are left to
     * setDetailFromContacts in onResume.
     */
    private void InitializationView(View view) {
        mTxt_title = (TextView) view.findViewById(R.id.txt_title_label);
        btn_left_back = (Button) view.findViewById(R.id.btn_in_header);
        btn_add_contacts = (Button) view.findViewById(R.id.btn_add_contacts_details);
        mImgView = (ImageView) view.findViewById(R.id.image_photo_contact);

        mTxt_title.setText(R.string.call_details);
        mTxt_calllogs_number = (TextView) view.findViewById(R.id.text_call_logs_number);
        mTxtDate = (TextView) view.findViewById(R.id.txt_date);
        mTxTime = (TextView) view.findViewById(R.id.txt_time);
        mTxt_callType = (TextView) view.findViewById(R.id.txt_call_type);
        mTxtCallTypeValue = (TextView) view.findViewById(R.id.txt_call_type_value);

        mTxtDate.setText(strFormmatedDate);
        mTxTime.setText(strTime);
        // INVISIBLE hides the value but keeps its space in the layout.
        mTxtCallTypeValue.setVisibility(View.INVISIBLE);

        // call log type: 0 outgoing, 1 incoming, 2 missed
        if (miCallType == 0) {
            mTxt_callType.setText(getString(R.string.outgoing_call));
        } else if (miCallType == 1) {
            mTxt_callType.setText(getString(R.string.incoming_call));
        } else if (miCallType == 2) {
            mTxt_callType.setText(getString(R.string.missed_call));
        }
        btn_call = (Button) view.findViewById(R.id.btn_call_log_detail);
        btn_sms = (Button) view.findViewById(R.id.btn_sms_log_detail);


        btn_call.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        btn_add_contacts.setOnClickListener(this);
        btn_left_back.setOnClickListener(this);
    }

    /**
     * On a contact match, it hides the add-contact button, shows the contact's name and loads its
     * photo; otherwise it shows the formatted number.
     */
    private void setDetailFromContacts() {
        if (!TextUtils.isEmpty(userName)) {
            mBundle = ContactsSdkHelper.getContactIdFromNumber(userName);
        }
        if (mBundle != null) {
            btn_add_contacts.setVisibility(View.GONE);
            mTxt_calllogs_number.setText(mBundle.getString("contactName"));
            contactId = mBundle.getString("contact_id");

            InputStream inputStream = ContactsSdkHelper.getContactPhoto(contactId);
            // decodeStream returns null when the stream holds no decodable image, and then the
            // image view keeps its layout default.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                mImgView.setImageBitmap(bitmap);
            }
        } else {
            mTxt_calllogs_number.setText(Utils.numberFormatter(userName, false));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.showLogI(TAG, "onDestroy");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; all four buttons share this listener.
        switch (v.getId()) {
            case R.id.btn_call_log_detail:
                // A null number makes the call button do nothing, while an empty one shows the
                // numberError dialog with action code 0.
                if (userName != null) {
                    if (!TextUtils.isEmpty(userName)) {
                        // With permission the call starts at once; otherwise the flag is set
                        // before the request so that the permission result resumes the call
                        // instead of adding a contact.
                        if (AppPermissionChecker.checkPhonePermission(getActivity())) {
                            isFromPlaceCall = false;
                            placeCall();
                        } else {
                            isFromPlaceCall = true;
                            AppPermissionChecker.requestPhonePermission(CallLogDetail.this);
                        }
                    } else {
                        DialogHelper.showOneButtonDialog(null, this,
                                getActivity().getResources().getString(R.string.contact_info),
                                getActivity().getResources().getString(R.string.numberError), getActivity()
                                        .getResources().getString(R.string.ok), 0);
                    }
                }
                break;

            case R.id.btn_sms_log_detail:
                // SMS goes to the compose screen when enabled; otherwise an upgrade prompt with
                // action code 2 appears if the rate plan allows upgrading, else a plain notice.
                if (VoiceApplication.isSMSEnable()) {
                    startSmsSendScreen(userName);
                } else {
                    if (VoiceApplication.isAllowRatePlanUpgrade()) {
                        DialogHelper.showTwoButtonDialog(null, this, getString(R.string.sms_disable_upgrade_title),
                                getString(R.string.sms_upgrade_msg), getString(R.string.cancel), getString(R.string.upgrade), 2);
                    } else {
                        DialogHelper.showOneButtonDialog(null, this, "", getString(R.string.sms_not_active_msg),
                                getString(R.string.ok), 0);
                    }
                }
                break;
            case R.id.btn_add_contacts_details:
                callAddContact();
                break;

            case R.id.btn_in_header:
                mFragmentManager.popBackStack();
                break;
        }
    }

    /**
     * Also re-run from onRequestPermissionsResult once the 203 or 205 permission is granted.
     */
    private void callAddContact() {
        CommonWebApiCall.insertContactAction(userName, 34, getActivity(),
                this);
    }

    private void placeCall() {
        // Starts the call flow through CommonWebApiCall with this fragment passed along;
        // apiResponseProcessing handles the free-minutes and click-to-call replies.
        CommonWebApiCall.placeCallValidation(null, this, userName, false);
    }

    private void startSmsSendScreen(String number) {
        GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getActivity()
                        .getString(R.string.text_screen_category),
                getActivity().getString(R.string.event_text_txt_contact_info));
        Intent smsIntent = new Intent(getActivity(), SmsCompose.class);
        smsIntent.putExtra("keySmsNumber", number);
        // Started through the activity with request code 37, so the result goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(smsIntent, 37);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLog.showLogD(TAG, "onHiddenChanged is " + hidden);
    }

    /**
     * Any API error logs the user out through the hosting activity, whatever the codes.
     */
    @Override
    public void apiResponseError(int apiCode, int responseCode) {
        ((CustomTabsActivity) getActivity()).logout();
    }

    @Override
    public void apiResponseProcessing(String methodName, String APIresponse, int apiCode, String newApiCall, boolean isApiCall) {
        // The progress dialog is hidden first for every reply, including empty ones.
        BackgroundAsyncTask.hideProgressDialog();
        // Only a non-empty body is parsed; a null body with isApiCall shows the server-error
        // dialog, and an empty body or a null body without isApiCall does nothing more.
        if ((APIresponse != null) && (APIresponse.length() > 0)) {
            Gson mGson = new Gson();
            switch (apiCode) {
                case WebServiceURLCode.CLICKTO_CALL_SPA:
                    try {
                        ClickToCallSPAResponse mClickToCallSPAResponse = mGson.fromJson(APIresponse,
                                ClickToCallSPAResponse.class);
                        if (mClickToCallSPAResponse != null) {
                            // A return code of "0", compared case-insensitively, means success;
                            // the relay number is then dialed natively, or a retry toast appears
                            // if the fragment is no longer attached to an activity.
                            if (mClickToCallSPAResponse.mReturnCode != null && mClickToCallSPAResponse.mReturnCode.equalsIgnoreCase("0")) {
                                FragmentActivity mAct = getActivity();
                                if (mAct != null) {
                                    CommonWebApiCall.placeCallByNative(mAct, mClickToCallSPAResponse.mRelayNumber, false, this);
                                } else {
                                    VoiceApplication.showGeneralToast("Please try again");
                                }
                                AppLog.showLogI("LOG_TAG", "called Relay number is this " + mClickToCallSPAResponse.mRelayNumber);
                            } else {
                                // A missing or non-zero return code shows the server's error
                                // description.
                                DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
                                        mClickToCallSPAResponse.mErrorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException mException) {
                        // Malformed JSON shows the server-error dialog; any other exception is
                        // only printed.
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C:
                    try {
                        HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson.fromJson(
                                APIresponse, HasExceededFreeMinutesUsageLimitResponse.class);
                        if (mHasExceededFreeMinutesUsageLimitResponse != null) {
                            if (mHasExceededFreeMinutesUsageLimitResponse.returnCode != null
                                    && mHasExceededFreeMinutesUsageLimitResponse.returnCode.equalsIgnoreCase("0")) {
                                // Saves mIsSuccess under HasExceededFreeMinutesUsageLimit in the
                                // loginUserInfo preferences. For example, return code "0" with
                                // mIsSuccess false stores false and continues to click-to-call
                                // with newApiCall, whose CLICKTO_CALL_SPA reply then dials the
                                // relay number. With mIsSuccess true, the upgrade prompt appears
                                // only if upgrading is allowed, and otherwise nothing is shown.
                                VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE)
                                        .putBoolean("HasExceededFreeMinutesUsageLimit",
                                                mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess).commit();
                                if (!mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess) {
                                    CommonWebApiCall.callClickToCallSPA(null, this, newApiCall, "");
                                } else {
                                    if (VoiceApplication.isAllowRatePlanUpgrade()) {
                                        DialogHelper.showTwoButtonDialog(null, this,
                                                VoiceApplication.getInstance().getString(R.string.usage_limit_reached), VoiceApplication.getInstance()
                                                        .getString(R.string.msg_free_uses), VoiceApplication.getInstance().getString(R.string.cancel),
                                                VoiceApplication.getInstance().getString(R.string.upgrade), 2);
                                    }
                                }
                            } else {
                                DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
                                        mHasExceededFreeMinutesUsageLimitResponse.errorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException mException) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if ((APIresponse == null) && isApiCall) {
            StringHelper.showServerErrorReasonDialog(getActivity(), true);
        }
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int apiCode) {

    }

    @Override
    public void onDialogButtonClick(int dialogActionCode) {

    }

    @Override
    public void onBtnNegativeClick(int positiveButton) {

    }

    @Override
    public void onBtnPositiveClick(int positiveButton) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults does nothing here, though the 205 branch still clears
        // isFromPlaceCall.
        switch (requestCode) {
            // Contacts read/write permission, asked by insertContactAction
            case 203:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callAddContact();
                    } else {
                        AppPermissionChecker.checkReadWriteContactRationalPermission(this, grantResults);
                    }
                }
                break;
            case 205:
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // On grant, the pending flag decides whether the call or the add-contact
                    // action is retried.
                    if (cameraPermission) {
                        if (isFromPlaceCall)
                            placeCall();
                        else
                            callAddContact();
                    } else {
                        AppPermissionChecker.checkCallPhoneRationalPermission(this, null, grantResults, requestCode, false);
                    }
                }
                // Cleared after every 205 result, so a later 205 result with no call pending goes
                // to callAddContact.
                if (isFromPlaceCall) isFromPlaceCall = false;
                break;
        }
    }
}
