/*
 * Shows one SMS conversation thread and lets the user reply, forward or delete it. onCreateView
 * reads the thread id, contact, folder and list position from the arguments, sets the title from
 * device contacts and sends the detail request. Both server requests pass this fragment as the
 * callback, and apiResponseProcessing tells the replies apart by tag: the detail reply fills the
 * ListView and keeps the messages in smsArrayList for the reply screen, while the delete reply
 * removes the row from the parent Messages fragment and pops back. mThreadId and messageFolder
 * must be set before either request, since both send them.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.MessageThreadAdapter;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.StringHelper;

import java.util.ArrayList;

public class MessagesSMS extends Fragment implements View.OnKeyListener,
        IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick,
        MessageThreadAdapter.LongPressPosition {

    private static final String TAG = MessagesSMS.class.getSimpleName();
    private TextView txt_sms_message_title;
    private Button btn_left_back;
    private ListView listSMSMessages;
    private Button btnReply;
    private Button btnForward;
    private Button btnDelete;
    private FragmentManager fragmentManager;
    /**
     * Stays empty when there are no arguments; Bundle.getString returns null if the "message_id"
     * key is missing.
     */
    private String mThreadId = "";
    private String contactName;
    private String messageFolder;
    private CustomTabsActivity mCustomTabsActivity;
    /**
     * Null until a successful detail reply arrives; startSmsReplyScreen passes it on as is, so
     * replying before loading finishes hands over null.
     */
    private ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> smsArrayList;
    /**
     * Index of this thread in the parent Messages list; -1 makes the delete reply skip removing
     * the parent row. Bundle.getInt returns 0 when "msgPosition" is absent, so arguments without
     * it target row 0, not -1.
     */
    private int smsPosition = -1;

    public MessagesSMS() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a CustomTabsActivity or the cast throws. Swiping between tabs is turned
        // off while a thread is open.
        mCustomTabsActivity = (CustomTabsActivity) getActivity();
        ((CustomTabsActivity) getActivity()).setSwipeValue(false);
        final View rootView = inflater.inflate(R.layout.messages_sms_list,
                container, false);

        fragmentManager = getFragmentManager();

        // The root view must be focusable and focused, or onKey never receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        // Views are bound first because the argument block below writes to the title view.
        initializeViews(rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mThreadId = bundle.getString("message_id");
            contactName = bundle.getString("smsContactName");
            messageFolder = bundle.getString("MESSAGE_FOLDER");
            smsPosition = bundle.getInt("msgPosition");
            // contactName holds a number, which is cleaned and looked up in contacts. With no
            // match the raw string becomes the title; with a match the contact's name does.
            Bundle contactsBundle = ContactsSdkHelper.getContactIdFromNumber(Utils.numberCleaner(contactName, false));
            if (null == contactsBundle) {
                txt_sms_message_title.setText(contactName);
            } else {
                txt_sms_message_title.setText(contactsBundle.getString("contactName"));
            }

        }
        //Web Api call
        ApiCallingGetMessages();

        return rootView;
    }

    /**
     * The reply comes back to apiResponseProcessing with tag GET_SMS_MESSAGE_DETAIL, because this
     * fragment is passed as the callback.
     */
    public void ApiCallingGetMessages() {
        CommonWebApiCall.getSMSMessageDetails(null, MessagesSMS.this, getString(R.string.dialogMsgAuthUser), 0, messageFolder, mThreadId, WebServiceURLCode.GET_SMS_MESSAGE_DETAIL);
    }

    private void initializeViews(View rootView) {
        txt_sms_message_title = (TextView) rootView
                .findViewById(R.id.txt_title_label);
        // This initial title is replaced in onCreateView whenever arguments are present.
        txt_sms_message_title.setText(R.string.adam_gates);
        txt_sms_message_title.setTextAppearance(getActivity(),
                R.style.TextWhite_Bold);

        btn_left_back = (Button) rootView.findViewById(R.id.btn_in_header);
        listSMSMessages = (ListView) rootView
                .findViewById(R.id.listSMSMessages);

        btnReply = (Button) rootView.findViewById(R.id.btnReply);
        btnForward = (Button) rootView.findViewById(R.id.btnForward);
        btnDelete = (Button) rootView.findViewById(R.id.btnDelete);

        // All four buttons share one listener, which dispatches on the view id.
        btnReply.setOnClickListener(btnClickListener);
        btnForward.setOnClickListener(btnClickListener);
        btnDelete.setOnClickListener(btnClickListener);
        btn_left_back.setOnClickListener(btnClickListener);

    }

    /**
     * Builds a delete request with a single entry that covers the whole thread, by thread id and
     * folder and marked as SMS. The reply is handled under tag SINGLE_MESSAGE_DELETE.
     */
    private void deleteSelectedMessages() {

        DeleteMessageRequest deleteMessageRequest = new DeleteMessageRequest();
        deleteMessageRequest.setIsDelete(false);
        // userKey is read from the "loginUserInfo" preferences and sent as a string, so a missing
        // key sends "0".
        deleteMessageRequest.setmUserKey(String.valueOf(VoiceApplication.getSharedPreference("loginUserInfo",
                Context.MODE_PRIVATE).getInt("userKey", 0)));
        DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = deleteMessageRequest.new MailHeaderDelete();
        mailHeaderDelete.setmMessageID(mThreadId);
        mailHeaderDelete.setmMailFolder(messageFolder);
        mailHeaderDelete.setSMS("true");
        ArrayList<DeleteMessageRequest.MailHeaderDelete> selectedMessages = new ArrayList<DeleteMessageRequest.MailHeaderDelete>();
        selectedMessages.add(mailHeaderDelete);
        deleteMessageRequest.setmMailHeaderDeleteList(selectedMessages);
        HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(), getActivity().getString(R.string.dialogMsgAuthUser), deleteMessageRequest, this, getActivity(), WebServiceURLCode.SINGLE_MESSAGE_DELETE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()...");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop()...");
    }

    /**
     * Perform actions based on button click.
     */
    private final View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnReply:
                    startSmsReplyScreen();
                    break;
                case R.id.btnForward:
                    Log.e(TAG, "Button Forward clicked...");
                    startForwardScreen();
                    break;
                case R.id.btnDelete:
                    deleteSelectedMessages();
                    break;
                // left action in header
                case R.id.btn_in_header:
                    // The header button behaves like the hardware back key.
                    fragmentManager.popBackStack();
                    break;
                default:
                    break;
            }

        }
    };

    private void startForwardScreen() {
        Intent intent = new Intent(getActivity(), VoiceMessageReplyScreen.class);
        // Only the forward mode is passed; no message data from this thread goes with it.
        intent.putExtra("messageKey", VoiceMessageReplyScreen.FORWARD_BY);
        startActivity(intent);

    }

    private void startSmsReplyScreen() {
        Intent intent = new Intent(getActivity(), SmsReplyFragment.class);
        Bundle bundle = new Bundle();
        // "phone_number" gets the title text, which is the contact's name when the lookup matched,
        // while "smsReplyName" carries the raw contactName.
        String smsDisplayNumber = txt_sms_message_title.getText().toString();
        bundle.putString("phone_number", smsDisplayNumber);
        bundle.putString("smsReplyName", contactName);
        intent.putExtras(bundle);
        // The loaded messages go through a static holder on VoiceApplication instead of the intent
        // extras.
        VoiceApplication.setSMSMessageDetailResult(smsArrayList);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the down and the up event of back are consumed, but the pop happens only on up, so
        // one press pops once. Returning true keeps the activity from handling back as well.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragmentManager.popBackStack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void apiResponseProcessing(String service,
                                      final String responseString, int tag, String mCachedKey, boolean cachedData) {
        // The progress dialog is hidden first, even when the response is null.
        BackgroundAsyncTask.hideProgressDialog();

        if (responseString != null) {
            Gson gson = new Gson();
            switch (tag) {
                case WebServiceURLCode.GET_SMS_MESSAGE_DETAIL:
                    try {
                        GetSMSMessageDetailsResultResponse mGetSMSMessagesResponse = gson.fromJson(responseString, GetSMSMessageDetailsResultResponse.class);
                        // Success requires returnCode to be the string "0". For example, "0" binds
                        // the list, "5" shows errorDescription in a dialog, and a null parse
                        // result (such as from an empty body) shows the generic server error.
                        if (mGetSMSMessagesResponse != null && mGetSMSMessagesResponse.returnCode != null && mGetSMSMessagesResponse.returnCode.equals(String.valueOf(0))) {
                            // Each successful load counts as a positive event toward the rate-app
                            // prompt.
                            RateApp.successfulUserEvent(VoiceApplication.getInstance());
                            smsArrayList = mGetSMSMessagesResponse.mGetSMSMessageDetailResults;
                            // This fragment is passed as the long-press callback, and
                            // onLongPressItem does nothing.
                            listSMSMessages.setAdapter(new MessageThreadAdapter(mCustomTabsActivity, 0, smsArrayList, this));

                        } else if (mGetSMSMessagesResponse == null) {
                            StringHelper.showServerErrorReasonDialog(getActivity(), false);
                        } else {
                            DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), mGetSMSMessagesResponse.errorDescription, getString(R.string.ok), 0);
                        }
                    } catch (JsonSyntaxException ex) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception e) {
                        // Any other failure, such as the fragment being detached, is only printed,
                        // with no dialog.
                        e.printStackTrace();
                    }
                    break;

                case WebServiceURLCode.SINGLE_MESSAGE_DELETE:
                    try {
                        DeleteMessageResponse deleteMessageResponse = gson.fromJson(responseString, DeleteMessageResponse.class);
                        if (deleteMessageResponse != null && "0".equalsIgnoreCase(deleteMessageResponse.getReturnCode())) {
                            // The parent list is found by the tag "MessagesFragment" so its row
                            // can be dropped without fetching the list again.
                            Messages messages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
                            if (messages != null && smsPosition != -1) {
                                messages.deleteMessageFromArray(smsPosition);
                            }
                            // The screen pops after a successful delete whether or not the parent
                            // was found.
                            getFragmentManager().popBackStack();
                        } else if (deleteMessageResponse == null) {
                            StringHelper.showServerErrorReasonDialog(getActivity(), false);
                        } else {
                            DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), deleteMessageResponse.getErrorDescription(), getString(R.string.ok), 0);
                        }
                    } catch (JsonSyntaxException ex) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // A null response shows a dialog only when cachedData is true; otherwise it fails
            // silently.
            if (cachedData) {
                StringHelper.showServerErrorReasonDialog(getActivity(), true);
            }
        }
    }

    @Override
    public void apiResponseError(int error, int tag) {
        // Every error reported for either request logs the user out, whatever the error code or
        // tag.
        mCustomTabsActivity.logout();
    }

    @Override
    public void onDialogButtonClick(int id) {
    }

    @Override
    public void onLongPressItem(int longPressPosition) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 205 is handled; any other code is ignored.
        switch (requestCode) {
            case 205:
                // An empty result array, as when the request is interrupted, leads to no action.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        doEmergencyCall();
                    } else {
                        AppPermissionChecker.checkCallPhoneRationalPermission(this, null, grantResults, requestCode, false);
                    }
                }
                break;
        }
    }

    private void doEmergencyCall() {
        // The dialed number depends on whether the build is a snapshot build.
        String emergencyNumber = Utils.isSnapshotBuild() ? "1-800-555-0199" : "911";
        Intent emergencyIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" + emergencyNumber));
        // ACTION_CALL places the call without a dialer step and needs the call permission, which
        // is why it runs only after a grant.
        getContext().startActivity(emergencyIntent);

    }

    /**
     * Lost connections and timeouts get no handling here.
     */
    @Override
    public void apiNoIntenet_ConnectionTimeout(int tag) {

    }
}
