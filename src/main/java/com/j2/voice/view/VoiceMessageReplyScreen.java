package com.j2.voice.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.StringHelper;

/**
 * Replies to a message sender, or forwards a message, without a view of its own.
 * <p>
 * The "messageKey" extra is REPLY_BY or FORWARD_BY. A reply goes to the "VoiceMainNUmber" extra:
 * with "StartCall" it places a click-to-call call (838, then 820, then the native call to the
 * relay number); with "StartSMS" it opens SmsCompose for that number. A forward opens SmsCompose
 * with no number. When SmsCompose sends, its result extras (SMSMessageThreadID, SMSSendToNumber,
 * emergencySMSFailure) are returned with RESULT_OK, so the caller's request 40 can open the thread.
 * Anything else, including a finished call, returns RESULT_CANCELED.
 */
public class VoiceMessageReplyScreen extends BaseFragmentActivity implements IBaseApiResponse,
        DialogHelper.MessageDialogOneButtonClick {

    private static final String TAG = VoiceMessageReplyScreen.class.getSimpleName();

    /** Value of the "messageKey" extra: reply to the sender. */
    public static final int REPLY_BY = 1;
    /** Value of the "messageKey" extra: forward the message to a new recipient. */
    public static final int FORWARD_BY = 2;

    private static final int REQUEST_SMS_COMPOSE = 37;
    /** Request code CommonWebApiCall.placeCallByNative starts the call with. */
    private static final int REQUEST_NATIVE_CALL = 48;

    private String mNumber;
    private String mRelayNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu on this screen.
        setScreenCode(16);
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        mNumber = intent.getStringExtra("VoiceMainNUmber");
        int messageKey = intent.getIntExtra("messageKey", REPLY_BY);
        if (messageKey == FORWARD_BY) {
            startSmsCompose("");
        } else if (intent.getBooleanExtra("StartCall", false)) {
            startCall();
        } else if (intent.getBooleanExtra("StartSMS", false)) {
            startSmsCompose(mNumber);
        } else {
            finish();
        }
    }

    /**
     * Without isFromInComing, SmsCompose hands the sent thread back as its result.
     */
    private void startSmsCompose(String number) {
        Intent smsIntent = new Intent(this, SmsCompose.class);
        smsIntent.putExtra("keySmsNumber", number == null ? "" : number);
        startActivityForResult(smsIntent, REQUEST_SMS_COMPOSE);
    }

    private void startCall() {
        if (TextUtils.isEmpty(mNumber)) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.invalid_number_msg),
                    getString(R.string.ok), 0);
        } else if (!Utils.isNetworkAvailable(this)) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.errInternet),
                    getString(R.string.ok), 0);
        } else {
            CommonWebApiCall.placeCallViaC2C(this, null, mNumber);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SMS_COMPOSE) {
            if (resultCode == RESULT_OK && data != null) {
                Intent result = new Intent();
                result.putExtras(data);
                setResult(RESULT_OK, result);
            }
            finish();
        } else if (requestCode == REQUEST_NATIVE_CALL) {
            finish();
        }
    }

    @Override
    public void apiResponseProcessing(String strUrl, String response, int requestCode, String newApiCall,
            boolean isServerError) {
        BackgroundAsyncTask.hideProgressDialog();
        if (response == null || response.length() == 0) {
            if (response == null && isServerError) {
                // There is no view here to keep a dialog on once the screen closes, so the message
                // is shown without one (as a toast) and the voicemail screen comes back.
                StringHelper.showServerErrorReasonDialog(getApplicationContext(), true);
            }
            finish();
            return;
        }
        Gson gson = new Gson();
        try {
            switch (requestCode) {
                case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C: {
                    HasExceededFreeMinutesUsageLimitResponse limitResponse = gson.fromJson(response,
                            HasExceededFreeMinutesUsageLimitResponse.class);
                    if (limitResponse.returnCode != null && limitResponse.returnCode.equalsIgnoreCase("0")) {
                        VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE)
                                .putBoolean("HasExceededFreeMinutesUsageLimit", limitResponse.mIsSuccess).commit();
                        if (!limitResponse.mIsSuccess) {
                            // The cleaned number travels with the 838 request.
                            CommonWebApiCall.callClickToCallSPA(this, null, newApiCall, "");
                        } else {
                            CommonWebApiCall.checkFreeCallOverLimite(this, null);
                        }
                    } else {
                        DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
                                limitResponse.errorDescription, getString(R.string.ok), 0);
                    }
                    break;
                }
                case WebServiceURLCode.CLICKTO_CALL_SPA: {
                    ClickToCallSPAResponse callResponse = gson.fromJson(response, ClickToCallSPAResponse.class);
                    if (callResponse.mReturnCode != null && callResponse.mReturnCode.equalsIgnoreCase("0")) {
                        mRelayNumber = callResponse.mRelayNumber;
                        AppLog.showLogI(TAG, "called Relay number is this " + mRelayNumber);
                        // Without the phone permission this asks for it; the result arrives in
                        // onRequestPermissionsResult.
                        CommonWebApiCall.placeCallByNative(this, mRelayNumber, false, null);
                    } else {
                        DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
                                callResponse.mErrorDescription, getString(R.string.ok), 0);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (JsonSyntaxException e) {
            StringHelper.showServerErrorReasonDialog(getApplicationContext(), false);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppPermissionChecker.PHONE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && !TextUtils.isEmpty(mRelayNumber)) {
                CommonWebApiCall.placeCallByNative(this, mRelayNumber, false, null);
            } else {
                finish();
            }
        }
    }

    @Override
    public void apiResponseError(int apiCode, int requestCode) {
        BackgroundAsyncTask.hideProgressDialog();
        // As on every other screen, a rejected session signs the user out.
        logout();
        finish();
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int requestCode) {
        BackgroundAsyncTask.hideProgressDialog();
        finish();
    }

    /**
     * Every dialog here ends the reply: errors, the usage-limit notice.
     */
    @Override
    public void onDialogButtonClick(int identifier) {
        finish();
    }

    @Override
    public void onBtnPositiveClick(int dialogIdentifier) {
        finish();
    }

    @Override
    public void onBtnNegativeClick(int dialogIdentifier) {
        finish();
    }
}
