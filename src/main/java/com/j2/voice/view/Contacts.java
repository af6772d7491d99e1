/*
 * Shows the phone's contacts and a server-fetched speed dial list in one IndexableListView,
 * switched by a top segmented control, and starts calls from the speed dial keypad. Contacts come
 * from ContactsContract. loadContactData makes the adapter from a direct query and starts loader
 * 0. Later cursors from loader 0 or the search loader 111 are swapped in by onLoadFinished.
 * Network replies arrive in apiResponseProcessing, keyed by request code: speed dial items,
 * click-to-call relay numbers and free-minute checks. Permission results 203 and 205 resume
 * loading, adding or calling, and the isAddBtnClicked field and VoiceApplication's
 * contact-need-to-load flag decide which path runs.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.CustomSimpleCursorAdapter;
import com.j2.voice.adapter.SpeedDialListAdapter;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.contactindexer.IndexableListView;
import com.j2.voice.contactindexer.ItemsSections;
import com.j2.voice.fragmentcommnicator.SendKeyPress;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.GetAllContactDataResponse;
import com.j2.voice.http.model.GetSpeedDialRequest;
import com.j2.voice.http.model.GetSpeedDialResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.SpeedDialItem;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements many listener and callback interfaces so this one fragment receives clicks, text
 * edits, dialog buttons, API replies, back-stack changes and loader events itself.
 */
public class Contacts extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher,
        MessageDialog.MessageDialogListener, RadioGroup.OnCheckedChangeListener, IBaseApiResponse, TopSegmentedLinearlayout.onButtonClickChanged,
        TopSegmentButtonClickListener, DialogHelper.MessageDialogOneButtonClick, SendKeyPress, DialogHelper.MessageDialogTwoButton, FragmentManager.OnBackStackChangedListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static String TAG = Contacts.class.getSimpleName();
    private EditText editText_contact_scr_search;
    /**
     * Last trimmed search text; afterTextChanged copies it into mCurFilter when it is non-empty.
     */
    private String searchString;
    /**
     * Starts empty, so the speed dial tab shows its empty message until a reply arrives; each
     * SPEED_DIAL_REQUEST reply replaces it with a new list.
     */
    private ArrayList<SpeedDialItem> speedDialList = new ArrayList<>();
    private SpeedDialListAdapter mSpeedDialListAdapter;
    private CustomSimpleCursorAdapter mCustomSimpleCursorAdapter;
    /**
     * Cursor from the synchronous query in loadContactData; no loader owns it, so onLoadFinished
     * closes it once the adapter swaps it out.
     */
    private Cursor mQueriedCursor;
    /**
     * Set to the hosting activity in onCreateView, like mCustomTabsActivity below, which holds the
     * same object.
     */
    private CustomTabsActivity mCustomTabActivity;
    /**
     * listview of contact.
     */
    private IndexableListView mListView;
    /**
     * Only dismissed, in onDialogNagativeCallBack, and only when it is non-null.
     */
    private MessageDialog mImportContactDialog;
    /**
     * Message shown when the list is empty or still loading.
     */
    private TextView mTxtEmptyMsg;
    private ImageView img_contact_src_add;
    private TopSegmentedLinearlayout mTopSegmentedLinearlayout;
    private ViewGroup mLayoutSearch;
    /**
     * Stays null until loadContactData runs with contact permission; onResume uses null to tell
     * whether contacts were ever loaded.
     */
    private LoaderManager mLoadermanager;
    /**
     * Null means the full list; any other value makes onCreateLoader query the filter URI with
     * this text.
     */
    private String mCurFilter = null;
    private CustomTabsActivity mCustomTabsActivity;
    private FragmentManager mFragmentManager;
    /**
     * Formatted number from the keypad; onBtnPositiveClick requires it to be non-empty, and doCall
     * dials it.
     */
    private String keyName = "";
    private TextView txtMyNumber;
    private TextView permissionTxt;
    private Button allowPermissionBtn;
    private LinearLayout allowContactPermissionLL;
    private RelativeLayout contactDataRL;
    /**
     * True after the add icon is tapped and false after the allow-permission button; when the
     * contacts permission result (203) comes back, it decides between adding a contact and loading
     * the list.
     */
    private boolean isAddBtnClicked = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "Fragment onCreateView...");
        ((CustomTabsActivity) getActivity()).setSwipeValue(true);
        mCustomTabActivity = (CustomTabsActivity) getActivity();
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        View rootView = (View) inflater.inflate(R.layout.contacts_screen, container, false);
        mCustomTabsActivity = (CustomTabsActivity) getActivity();
        mFragmentManager = getFragmentManager();
        // Any earlier registration is removed first, so the one removal in onDestroy is enough.
        mFragmentManager.removeOnBackStackChangedListener(this);
        mFragmentManager.addOnBackStackChangedListener(this);
        // initViews may call loadContactData, which needs mCustomTabActivity set, so it must run
        // after the fields above.
        initViews(rootView);
        return (rootView);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when the contacts tab is selected and the app-wide flag asks for a reload;
        // the flag is cleared below so later resumes do not repeat it.
        if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.contacts)) && VoiceApplication.getInstance().isContactNeedToLoad()) {
            AppLog.showLogE(TAG, "onResume ------>Load Contact By as Added New Here :-> ");
            // A non-null loader manager means contacts were loaded before, so only the permission
            // UI is refreshed and the loader restarted; otherwise the first load runs if
            // permission is now granted and the list is still hidden.
            if (mLoadermanager != null) {
                if (AppPermissionChecker.checkReadWriteContactPermission(getContext())) {
                    showContactUI();
                } else {
                    showPermissionUI();
                }
                // A running loader already delivers fresh data, so the restart is skipped; the
                // watcher removed in onPause is put back either way.
                if (!mLoadermanager.hasRunningLoaders()) {
                    editText_contact_scr_search.addTextChangedListener(this);
                    mLoadermanager.restartLoader(0, null, this);
                }
            } else if (contactDataRL.getVisibility() == View.GONE && AppPermissionChecker.checkReadWriteContactPermission(getContext())) {
                loadContactData();
            }
            VoiceApplication.getInstance().setContactNeedToLoad(false);
        }
        // The speed dial adapter is rebuilt from the cached list, because the list view may still
        // hold it from before the pause.
        if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial)))
            setSpeedDialListAdapter(speedDialList);
    }

    /**
     * Loads contacts for the contacts tab when permission is granted, or shows the permission
     * panel when it is not; on the speed dial tab it shows the cached speed dial list.
     */
    public void loadContactData() {
        if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.contacts))) {
            if (AppPermissionChecker.checkReadWriteContactPermission(getContext())) {
                showContactUI();
                // The adapter is made only once; later refreshes come through the loader and
                // onLoadFinished, not through a second query.
                if (mCustomSimpleCursorAdapter==null) {
                    mLoadermanager = getLoaderManager();
                    // Loader 0 starts with mCurFilter cleared just below, so its first result is
                    // the full list that will replace the direct-query cursor.
                    mLoadermanager.initLoader(0, null, this);
                    mCurFilter = null;
                    // Synchronous query so the list has rows before the loader finishes. It keeps
                    // only contacts with a non-null, non-empty display name and a phone number,
                    // sorted by locale-aware name, with the same selection as onCreateLoader.
                    Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "((" + ContactsContract.Data.DISPLAY_NAME + " NOTNULL) AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND (" + ContactsContract.Data.DISPLAY_NAME + " != '' ))", null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                    mQueriedCursor = cursor;
                    // Binds the DISPLAY_NAME and "contact_status" columns to the name and type
                    // views in single-selection mode, so both cursor sources must provide those
                    // columns.
                    mCustomSimpleCursorAdapter = new CustomSimpleCursorAdapter(mCustomTabActivity, R.layout.list_contact_items, cursor, new String[]{ContactsContract.Contacts.DISPLAY_NAME, "contact_status"}, new int[]{R.id.txtViewName, R.id.txt_contact_type}, 0, CustomSimpleCursorAdapter.LISTSELECTION_TYPE.SINGLE);
                    mListView.setAdapter(mCustomSimpleCursorAdapter);
                    mListView.setOnItemClickListener(this);
                }
            } else showPermissionUI();
        }
        if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial)))
            setSpeedDialListAdapter(speedDialList);
    }

    /**
     * Inits the views.
     *
     * @param rootView the root view
     */
    private void initViews(final View rootView) {
        // Add button
        img_contact_src_add = (ImageView) rootView.findViewById(R.id.img_contact_src_add);
        // Empty message
        mTxtEmptyMsg = (TextView) rootView.findViewById(R.id.txt_list_empty);
        txtMyNumber= (TextView) rootView.findViewById(R.id.txt_contacts_myNumber);
        // Fills the my_number string with the primary number formatted by Utils.numberFormatter.
        String showNumberText=String.format(getString(R.string.my_number), Utils.numberFormatter(VoiceApplication.getPrimaryNumber(), false));
        SpannableString stringWithBoldInIt = new SpannableString(showNumberText);
        // Bolds from the first colon to the end of the text; the formatted string must contain a
        // colon, or indexOf returns -1 and setSpan throws.
        stringWithBoldInIt.setSpan(new StyleSpan(Typeface.BOLD), showNumberText.indexOf(":"), showNumberText.length(),
                18);
        txtMyNumber.setText(stringWithBoldInIt);
        // Top Tabs
        mTopSegmentedLinearlayout = (TopSegmentedLinearlayout) rootView.findViewById(R.id.relativeLayout_top_contacts);
        mTopSegmentedLinearlayout.setContext(this);
        // Passes the contacts label to the segmented control; tab checks in this class compare
        // getSelectedTabIs against the contacts and speeddial strings.
        mTopSegmentedLinearlayout.initChilds(getString(R.string.contacts));

        img_contact_src_add.setOnClickListener(this);
        // Contact Search layout
        mLayoutSearch = (ViewGroup) rootView.findViewById(R.id.layout_contact_scr_search);
        // list of contact
        mListView = (IndexableListView) rootView.findViewById(R.id.listview);
        mListView.setFastScrollEnabled(true);
        mListView.setOnItemClickListener(this);
        allowContactPermissionLL= (LinearLayout) rootView.findViewById(R.id.allowContactPermissionLL);
        contactDataRL= (RelativeLayout) rootView.findViewById(R.id.contactDataRL);
        permissionTxt= (TextView) rootView.findViewById(R.id.permissionTxt);
        // Puts the app name in place of the "projectName" placeholder in the permission text.
        permissionTxt.setText(getString(R.string.read_contacts_permission).replace("projectName",getString(R.string.app_name)));
        allowPermissionBtn= (Button) rootView.findViewById(R.id.allowPermissionBtn);
        // Clearing the flag makes a grant for request 203 load the contact list instead of opening
        // add-contact.
        allowPermissionBtn.setOnClickListener(view -> {
            isAddBtnClicked = false;
            AppPermissionChecker.requestReadWriteContactPermission(Contacts.this);
        });
        // contacts search Edit Text
        editText_contact_scr_search = (EditText) rootView.findViewById(R.id.editText_contact_scr_search);
        // Handles a pending reload on first creation, then clears the flag so onResume does not
        // load a second time.
        if (VoiceApplication.getInstance().isContactNeedToLoad()) {
            loadContactData();
            VoiceApplication.getInstance().setContactNeedToLoad(false);
        }

    }

    /**
     * Works out alphabetical section letters for a contact list, then shows the no-contacts
     * message when the list is null or empty and hides it otherwise.
     */
    public void setAdapterToListview(List<ContactItems> contactLists) {

        if (contactLists != null && contactLists.size() != 0) {
            // ItemsSections is used to show Alphabetical
            // section separator in listview
            char last_header = ' ';
            boolean flag = false;
            for (int i = 0; i < contactLists.size(); i++) {
                ContactItems contactItems = contactLists.get(i);
                if (contactItems.getName() != null) {
                    // Names must be non-empty here, because charAt(0) throws on an empty string;
                    // null names are skipped above.
                    char first = contactItems.getName().toUpperCase().charAt(0);
                    if (Character.isLetter(first)) {
                        // Compares only with the previous first letter. For "alice", "Bob", "3x"
                        // this gives A, B, then '#'; an "Al" after "Bob" would give A again.
                        if (last_header != first) {
                            // Add First item section header according to
                            // contact.
                            new ItemsSections().setSectionLetter(first);
                        }
                    } else {
                        // All non-letter first characters share one '#' section; flag makes sure
                        // it is added only once, even when letters come between.
                        if (last_header != '#' && flag == false) {
                            /*
                             * to check whether number category already added or not
                             * and add number tag as section item
                             */
                            flag = true;
                            new ItemsSections().setSectionLetter('#');
                        }
                    }
                    last_header = first;
                }
            }
        }
        if (contactLists == null || contactLists.isEmpty()) {
            mTxtEmptyMsg.setText(getString(R.string.no_contact_found_on_phone));
            mTxtEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            mTxtEmptyMsg.setVisibility(View.GONE);
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        AppLog.showLogE(TAG, "onPause()...");
        // The watcher is removed so edits while paused do not restart the search loader; onResume
        // and onLoadFinished add it back.
        editText_contact_scr_search.removeTextChangedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_contact_src_add) {
            // Marks the add path, so if a 203 permission result follows,
            // onRequestPermissionsResult calls callAddContact again instead of loading the list.
            isAddBtnClicked = true;
            callAddContact();
        }
    }

    private void callAddContact() {
        CommonWebApiCall.insertContactAction("", 33, getActivity(), Contacts.this);
    }


    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
     * int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

            // The contact key comes from the name view's tag, not its text, so the adapter must
            // set that tag; it is passed on as "contact_id".
            TextView txtViewName=	(TextView)view.findViewById(R.id.txtViewName);
            String userName=(String) txtViewName.getTag();
        openContactDetailsFragment(userName);

    }

    /**
     * Open contact details fragment.
     *
     * @param userName the contact id
     */
    private void openContactDetailsFragment(String userName) {
        Bundle argumentBundle = new Bundle();// use to pass data to fragment
        argumentBundle.putString("contact_id", userName);
        ContactDetailsScreen contactDetailsScreen = new ContactDetailsScreen();
        contactDetailsScreen.setArguments(argumentBundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Adds the detail screen over the container and hides this fragment in the same back-stack
        // entry, so going back reverses both and this list keeps its view and state.
        fragmentTransaction.add(R.id.frame_contacts_container, contactDetailsScreen).addToBackStack("ContactDetailsScreen");

        fragmentTransaction.hide(Contacts.this).commit();
    }


    @Override
    public void onDialogNagativeCallBack(DialogFragment arg0) {
        if (mImportContactDialog != null)
            mImportContactDialog.dismiss();
    }

    @Override
    public void apiResponseProcessing(String apiUrl, String responseBody, int requestCode, String response, boolean dismiss) {
        // The progress dialog is hidden first for every reply, including one with a null body.
        BackgroundAsyncTask.hideProgressDialog();
        if (responseBody != null) {
            Gson gson = new Gson();
            switch (requestCode) {
                case WebServiceURLCode.CLICKTO_CALL_SPA:
                    try {
                        ClickToCallSPAResponse clickToCallSPAResponse = gson.fromJson(responseBody, ClickToCallSPAResponse.class);
                        if (clickToCallSPAResponse != null) {
                            // Return code "0" means success and the relay number is dialled
                            // natively; any other code shows the server's error description.
                            if (clickToCallSPAResponse.mReturnCode != null && clickToCallSPAResponse.mReturnCode.equalsIgnoreCase("0")) {
                                CommonWebApiCall.placeCallByNative(getActivity(), clickToCallSPAResponse.mRelayNumber, false, this);
                                AppLog.showLogI("LOG_TAG", "called Relay number is this " + clickToCallSPAResponse.mRelayNumber);
                            } else {
                                DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), clickToCallSPAResponse.mErrorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case WebServiceURLCode.GET_ALL_CONTACT_DATA:
                    AppLog.showLogI("LOG_TAG", "Here is response string " + responseBody);
                    try {
                        GetAllContactDataResponse getAllContactDataResponse = gson.fromJson(responseBody, GetAllContactDataResponse.class);
                        // Only logs the size and the first result's Emails; a null or empty result
                        // list ends in the generic catch below, which prints the stack trace.
                        AppLog.showLogI("LOG_TAG", "Arraysize is " + getAllContactDataResponse.mGetAllContactDataResults.size() + getAllContactDataResponse.mGetAllContactDataResults.get(0).Emails);

                    } catch (JsonSyntaxException jsonSyntaxException) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case WebServiceURLCode.SPEED_DIAL_REQUEST:
                    // The list is replaced before parsing, so a parse failure or an error code
                    // leaves an empty list for the adapter below.
                    speedDialList = new ArrayList<>();
                    try {
                        GetSpeedDialResponse getSpeedDialResponse = gson.fromJson(responseBody, GetSpeedDialResponse.class);
                        if (getSpeedDialResponse != null) {
                            if (getSpeedDialResponse.mReturnCode != null && getSpeedDialResponse.mReturnCode.equalsIgnoreCase("0")) {
                                // On success with a null list, neither the list view nor the empty
                                // message is updated.
                                if (getSpeedDialResponse.mSpeedDialList != null) {
                                    for (GetSpeedDialResponse.SpeedDial speeddial : getSpeedDialResponse.mSpeedDialList) {
                                        SpeedDialItem speedDialItem = new SpeedDialItem(speeddial.phonenumber, speeddial.description);
                                        speedDialList.add(speedDialItem);
                                    }
                                    if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial)))
                                        setSpeedDialListAdapter(speedDialList);
                                }

                            } else {
                                // On a non-zero return code the speed dial tab first shows the
                                // now-empty list, then the failed-to-load dialog.
                                if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial)))
                                    setSpeedDialListAdapter(speedDialList);
                                DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), getString(R.string.failed_to_load_speeddial), getString(R.string.ok), 0);
                            }

                        }
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial)))
                            setSpeedDialListAdapter(speedDialList);
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C:
                    try {
                        HasExceededFreeMinutesUsageLimitResponse hasExceededFreeMinutesUsageLimitResponse = gson.fromJson(responseBody, HasExceededFreeMinutesUsageLimitResponse.class);
                        if (hasExceededFreeMinutesUsageLimitResponse != null) {
                            if (hasExceededFreeMinutesUsageLimitResponse.returnCode.equalsIgnoreCase("0")) {
                                // Saves the server's exceeded flag in the "loginUserInfo"
                                // preferences before acting on it.
                                VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).putBoolean("HasExceededFreeMinutesUsageLimit", hasExceededFreeMinutesUsageLimitResponse.mIsSuccess).commit();
                                if (!hasExceededFreeMinutesUsageLimitResponse.mIsSuccess) {
                                    // Not exceeded: the click-to-call request goes ahead with the
                                    // response argument. Exceeded: the upgrade dialog (id 2)
                                    // appears only when rate-plan upgrade is allowed; otherwise
                                    // nothing is shown.
                                    CommonWebApiCall.callClickToCallSPA(null, this, response, "");
                                } else if (VoiceApplication.isAllowRatePlanUpgrade()) {
                                    DialogHelper.showTwoButtonDialog(null, this, VoiceApplication.getInstance().getString(R.string.usage_limit_reached), VoiceApplication.getInstance().getString(R.string.msg_free_uses), VoiceApplication.getInstance().getString(R.string.cancel),
                                            VoiceApplication.getInstance().getString(R.string.upgrade), 2);
                                }
                            } else {
                                DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), hasExceededFreeMinutesUsageLimitResponse.errorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException jsonSyntaxException) {
                        StringHelper.showServerErrorReasonDialog(getActivity(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }

        } else {
            // A null body shows the server error dialog only when dismiss is true; otherwise it is
            // ignored after the progress dialog is hidden.
            if (responseBody == null && dismiss)
                StringHelper.showServerErrorReasonDialog(getActivity(), true);

        }

    }


    @Override
    public void onButtonClickTag(String ButtonClickTag) {
        AppLog.showLogI("LOG_TAG", "Item click is " + ButtonClickTag);
    }


    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable editable) {
        AppLog.showLogI("LOG_TAG", "Inside Serach filter contacts ");
        // Runs after every edit and reads the whole field, so each keystroke restarts the search
        // loader with the current text.
        searchString = editText_contact_scr_search.getText().toString().trim();
        try {
            GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, mCustomTabsActivity.getString(R.string.contacts_screen_category), mCustomTabsActivity.getString(R.string.event_contacts_search));
            // Both branches restart loader 111: non-empty text sets a filter, and an empty field
            // clears it, which reloads the full list. Id 111 makes onCreateLoader skip the loading
            // message while typing.
            if (searchString.length() > 0) {
                mCurFilter = searchString;
                mLoadermanager.restartLoader(111, null, Contacts.this);
            } else {
                mCurFilter = null;
                mLoadermanager.restartLoader(111, null, Contacts.this);
            }
        } catch (Exception ex) {
            VoiceApplication.showGeneralToast("Error occured.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreateView, so the fragment manager no longer calls this
        // destroyed fragment.
        mFragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void topSegmentButtonClicked(View view) {
        switch (view.getId()) {

            case R.id.btnAllContacts:
                GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, mCustomTabsActivity.getString(R.string.contacts_screen_category), mCustomTabsActivity.getString(R.string.event_contacts_filter));
                // Search bar
                mLayoutSearch.setVisibility(View.VISIBLE);
                // Puts the cursor adapter back, even when it is still null because contacts were
                // never loaded.
                mListView.setAdapter(mCustomSimpleCursorAdapter);
                // Only an existing but empty adapter starts a reload with loader 0. mLoadermanager
                // is then non-null, because loadContactData sets it before creating the adapter.
                if (mCustomSimpleCursorAdapter == null || !mCustomSimpleCursorAdapter.isEmpty()) {
                    mTxtEmptyMsg.setText(getString(R.string.no_contact_found_on_phone));
                    mTxtEmptyMsg.setVisibility(View.GONE);
                } else {
                    mLoadermanager.restartLoader(0, null, this);
                }
                mListView.setOnItemClickListener(Contacts.this);
                mListView.setFastScrollEnabled(true);
                break;

            case R.id.btnSpeedDial:
                GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, mCustomTabsActivity.getString(R.string.contacts_screen_category), mCustomTabsActivity.getString(R.string.event_contacts_speed_dial_filter_contacts));
                // Speed dial rows handle their own clicks through their adapter, so list item
                // clicks, fast scroll and search are turned off.
                mListView.setOnItemClickListener(null);
                mListView.setFastScrollEnabled(false);
                mLayoutSearch.setVisibility(View.GONE);
                getSpeedDialList();
                break;
            default:
                break;
        }

    }

    /**
     * Requests the speed dial list for the stored user key (0 when none is saved); the reply comes
     * back through apiResponseProcessing as SPEED_DIAL_REQUEST.
     */
    private void getSpeedDialList() {
        GetSpeedDialRequest getSpeedDialRequest = new GetSpeedDialRequest();
        SharedPreferences sharedPreferences = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE);
        int userKey = sharedPreferences.getInt("userKey", 0);
        AppLog.showLogD(TAG, "User key value is " + userKey);
        getSpeedDialRequest.setUserkey(userKey);
        HttpWebApiCall.callGetSpeedDialList(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser), getSpeedDialRequest, Contacts.this, getActivity(), WebServiceURLCode.SPEED_DIAL_REQUEST);
        // When offline, the cached list is shown at once instead of waiting for a reply.
        if (!Utils.isNetworkAvailable(mCustomTabActivity))
            setSpeedDialListAdapter(speedDialList);
    }

    private void setSpeedDialListAdapter(ArrayList<SpeedDialItem> speedDialItems) {
        // A new adapter is made on each call, so the list view always shows the given list; an
        // empty list shows the speed dial empty message.
        mSpeedDialListAdapter = new SpeedDialListAdapter(getActivity(), R.layout.speed_dial_list_item, speedDialItems, this);
        mListView.setAdapter(mSpeedDialListAdapter);
        if (speedDialItems.isEmpty()) {
            mTxtEmptyMsg.setText(getString(R.string.speeddial_list_is_empty));
            mTxtEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            mTxtEmptyMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyClickKeypad(String enterdKey) {
        // Stores the formatted number for doCall and asks for confirmation with dialog id 0, which
        // onBtnPositiveClick handles.
        keyName = Utils.numberFormatter(enterdKey, true);
        DialogHelper.showTwoButtonDialog(null, this, String.format(getString(R.string.dial_number), keyName), "", getString(R.string.yes), getString(R.string.no), 0);
    }

    @Override
    public void onBtnPositiveClick(int id) {
        // Only id 0, the keypad confirmation, is acted on. An empty number shows the number error;
        // a missing phone permission is requested, and the 205 result calls doCall.
        if (id == 0) {
            if (!TextUtils.isEmpty(keyName)) {
                if (AppPermissionChecker.checkPhonePermission(getContext())) {
                    doCall();
                } else {
                    AppPermissionChecker.requestPhonePermission(Contacts.this);
                }
            } else
                DialogHelper.showOneButtonDialog(null, this, getActivity().getResources().getString(R.string.contact_info), getActivity().getResources().getString(R.string.numberError),
                        getActivity().getResources().getString(R.string.ok), 0);
        }

    }

    private void doCall() {
        GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, mCustomTabsActivity.getString(R.string.contacts_screen_category), mCustomTabsActivity.getString(R.string.event_contacts_speed_dial_call));
        // Goes through CommonWebApiCall.placeCallValidation with keyName.
        CommonWebApiCall.placeCallValidation(null, this, keyName, false);
    }

    @Override
    public void onBackStackChanged() {
        // An empty back stack means the detail screen was popped, so page swiping is turned back
        // on.
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            mCustomTabsActivity.setSwipeValue(true);
        }
    }

    @Override
    public void apiResponseError(int responseCode, int apiFlag) {
        // Every API error response logs the user out, whatever the response code or flag.
        mCustomTabActivity.logout();
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int apitype) {
        // On timeout or no network for the speed dial request, the cached list is shown if that
        // tab is still selected.
        if (apitype == WebServiceURLCode.SPEED_DIAL_REQUEST)
            if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial)))
                setSpeedDialListAdapter(speedDialList);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Any id other than the search loader 111 shows the loading message while the query runs.
        if (arg0 != 111) {
            mTxtEmptyMsg.setText(getString(R.string.loading_contacts));
            mTxtEmptyMsg.setVisibility(View.VISIBLE);
        }
        // Without contact permission no loader is created and null is returned.
        if (AppPermissionChecker.checkReadWriteContactPermission(getContext())) {
            Uri baseUri;
            if (mCurFilter != null) {
                // The filter URI lets the contacts provider match names against the URI-encoded
                // search text.
                baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(mCurFilter));
            } else {
                baseUri = ContactsContract.Contacts.CONTENT_URI;
            }

            String select = "((" + ContactsContract.Data.DISPLAY_NAME + " NOTNULL)  AND ("
                    + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
                    + ContactsContract.Data.DISPLAY_NAME + " != '' ))";
            // Uses the ContactsSdkHelper projection rather than all columns; it must still include
            // the columns the adapter binds.
            return new CursorLoader(getActivity(), baseUri,
                    ContactsSdkHelper.CONTACTS_SUMMARY_PROJECTION, select, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Cursors that arrive before the adapter exists, or null cursors, are ignored.
        if (mCustomSimpleCursorAdapter != null && cursor != null) {
            // swapCursor returns the old cursor without closing it; only the directly queried
            // cursor is closed here, since the loader manages the cursors it creates.
            Cursor oldCursor = mCustomSimpleCursorAdapter.swapCursor(cursor);
            if (oldCursor != null && oldCursor == mQueriedCursor) {
                mQueriedCursor.close();
                mQueriedCursor = null;
            }
            // The cursor is already current after the swap, so the adapter's same-cursor check
            // makes this close nothing.
            mCustomSimpleCursorAdapter.changeCursor(cursor);
            // The list should now be shown.
            AppLog.showLogD(TAG, "Total Contact Found " + cursor.getCount());
            if (cursor.getCount() == 0) {
                mTxtEmptyMsg.setText(getString(R.string.no_contact_found_on_phone));
                mTxtEmptyMsg.setVisibility(View.VISIBLE);

            } else {
                mTxtEmptyMsg.setVisibility(View.GONE);
                // Removing before adding keeps the watcher from being attached twice when several
                // loads finish.
                editText_contact_scr_search.removeTextChangedListener(this);
                editText_contact_scr_search.addTextChangedListener(this);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the loader's cursor before the loader closes it.
        mCustomSimpleCursorAdapter.swapCursor(null);

    }


    /** Listener for contact selection.
     */
    public interface OnContactSelectListener {

        /**
         * called when a destination is selected.
         *
         * @param name sting representing the contact name.
         */
        void onContactSelected(String name);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // read/write contacts permission request
            case 203:
                // Request 203 expects two results, read contacts first and write contacts second;
                // both must be granted.
                if (grantResults.length > 0) {
                    boolean isReadContactGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean isWriteContactGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (isReadContactGranted && isWriteContactGranted) {
                        // After a grant, the add path repeats the add-contact action and any other
                        // path loads the list and clears the reload flag.
                        if (isAddBtnClicked) {
                            callAddContact();
                        } else {
                            loadContactData();
                            VoiceApplication.getInstance().setContactNeedToLoad(false);
                        }
                    } else {
                        AppPermissionChecker.checkReadWriteContactRationalPermission(Contacts.this, grantResults);
                    }
                }
                // The add flag is cleared after every 203 result, granted or not.
                if (isAddBtnClicked) {
                    isAddBtnClicked = false;
                }
                break;
            // call phone permission request
            case 205:
                // Request 205 is the phone permission asked for in onBtnPositiveClick; a grant
                // places the pending call to keyName.
                if (grantResults.length > 0) {
                    boolean isAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (isAllowed) {
                        doCall();
                    } else {
                        AppPermissionChecker.checkCallPhoneRationalPermission(Contacts.this, null, grantResults, requestCode, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onBtnNegativeClick(int id) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onDialogButtonClick(int buttonClickTag) {

    }


    @Override
    public void onDialogPositiveCallBack(DialogFragment dialog) {

    }
    /**
     * Hides the contact list and shows the allow-permission panel; showContactUI does the reverse.
     */
    private void showPermissionUI() {
        contactDataRL.setVisibility(View.GONE);
        allowContactPermissionLL.setVisibility(View.VISIBLE);
    }
    private void showContactUI() {
        contactDataRL.setVisibility(View.VISIBLE);
        allowContactPermissionLL.setVisibility(View.GONE);
    }
}
