package com.j2.voice.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.MimeTypeHelper;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.AttachmentListAdapter;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.SendFaxRequest;
import com.j2.voice.http.model.SendFaxResponse;
import com.j2.voice.listener.RemoveListener;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.StringHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Composes and sends a fax (841): the recipient's fax number, optional cover page fields (name,
 * company, note) and the files to send, picked with FileBrowser or handed in.
 * <p>
 * Extras read when the screen opens, all optional:
 * <ul>
 * <li>"sendFaxNumber", "sendFaxName", "sendFaxCompany": the recipient, from a contact's fax row;</li>
 * <li>"sendFaxFilePaths": ArrayList of file paths, from a forwarded fax or a file shared into the
 * app (plain paths or "file://" URIs);</li>
 * <li>Intent.EXTRA_TEXT: text shared into the app, which becomes the cover page note.</li>
 * </ul>
 * Only files whose type can be faxed are attached. The cover page is asked for when any of its
 * fields is filled in.
 */
public class FaxComposer extends BaseFragmentActivity implements View.OnClickListener, IBaseApiResponse,
        RemoveListener, DialogHelper.MessageDialogOneButtonClick {

    private static final String TAG = FaxComposer.class.getSimpleName();

    private static final int REQUEST_FILE_BROWSER = 51;
    /** Dialog identifier of the "fax sent" message, whose button closes the screen. */
    private static final int DIALOG_FAX_SENT = 1;

    private EditText mEdtNumber, mEdtName, mEdtCompany, mEdtCoverText;
    private ArrayList<String> mFilePaths = new ArrayList<String>();
    private AttachmentListAdapter mAttachmentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fax_composer);

        findViewById(R.id.btn_in_header).setOnClickListener(this);
        findViewById(R.id.btn_fax_composer_send).setOnClickListener(this);
        findViewById(R.id.btn_fax_composer_add_file).setOnClickListener(this);
        mEdtNumber = (EditText) findViewById(R.id.edt_fax_composer_number);
        mEdtName = (EditText) findViewById(R.id.edt_fax_composer_name);
        mEdtCompany = (EditText) findViewById(R.id.edt_fax_composer_company);
        mEdtCoverText = (EditText) findViewById(R.id.edt_fax_composer_cover_text);

        readExtras(getIntent());

        // The adapter works on mFilePaths itself, so a removal there is already done when
        // remove() is called.
        mAttachmentListAdapter = new AttachmentListAdapter(this, mFilePaths);
        mAttachmentListAdapter.setRemoveListener(this);
        ((ListView) findViewById(R.id.lst_fax_composer_attachments)).setAdapter(mAttachmentListAdapter);
    }

    private void readExtras(Intent intent) {
        String number = intent.getStringExtra("sendFaxNumber");
        if (!TextUtils.isEmpty(number)) {
            mEdtNumber.setText(number);
        }
        String name = intent.getStringExtra("sendFaxName");
        if (!TextUtils.isEmpty(name)) {
            mEdtName.setText(name);
        }
        String company = intent.getStringExtra("sendFaxCompany");
        if (!TextUtils.isEmpty(company)) {
            mEdtCompany.setText(company);
        }
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(sharedText)) {
            mEdtCoverText.setText(sharedText);
        }
        ArrayList<String> filePaths = intent.getStringArrayListExtra("sendFaxFilePaths");
        if (filePaths != null) {
            for (String filePath : filePaths) {
                addFile(filePath);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setScreenCode(19);
    }

    /**
     * Attaches a file given as a path or a "file://" URI. A file that does not exist or cannot be
     * faxed is refused with a toast; a file already attached is not added twice.
     */
    private void addFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || filePath.trim().length() == 0) {
            return;
        }
        String path = filePath.startsWith("file://") ? Uri.parse(filePath).getPath() : filePath;
        if (path == null || !new File(path).isFile() || !MimeTypeHelper.isFileSupportedForSendFax(path)) {
            Toast.makeText(this, getString(R.string.toast_send_fax_filetype_not_supported), Toast.LENGTH_LONG).show();
            return;
        }
        if (!mFilePaths.contains(path)) {
            mFilePaths.add(path);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_in_header) {
            finish();
        } else if (id == R.id.btn_fax_composer_add_file) {
            // FileBrowser lists the external storage, which needs the storage permission.
            if (AppPermissionChecker.checkStoragePermission(this)) {
                startFileBrowser();
            } else {
                AppPermissionChecker.requestStoragePermission(this, false);
            }
        } else if (id == R.id.btn_fax_composer_send) {
            sendFax();
        }
    }

    private void startFileBrowser() {
        startActivityForResult(new Intent(this, FileBrowser.class), REQUEST_FILE_BROWSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_BROWSER && resultCode == RESULT_OK && data != null) {
            // FileBrowser returns "file://" plus the chosen path.
            addFile(data.getStringExtra("selected_file"));
            mAttachmentListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppPermissionChecker.EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startFileBrowser();
            } else {
                AppPermissionChecker.checkStorageRationalPermission(this, grantResults, false);
            }
        }
    }

    @Override
    public void remove(int which) {
        AppLog.showLogD(TAG, "attachment removed at " + which + ", " + mFilePaths.size() + " left");
    }

    /**
     * Checks the number (at least 10 digits once "(", ")", "-", spaces and "+" are dropped) and
     * that there is something to send, then sends. A name is split at its first space into first
     * and last name, so "Ann Lee Smith" goes as "Ann" and "Lee Smith".
     */
    private void sendFax() {
        String number = Utils.numberCleaner(mEdtNumber.getText().toString(), true);
        if (number.length() < 10 || !TextUtils.isDigitsOnly(number)) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.invalid_number_msg),
                    getString(R.string.ok), 0);
            return;
        }
        String name = mEdtName.getText().toString().trim();
        String company = mEdtCompany.getText().toString().trim();
        String note = mEdtCoverText.getText().toString().trim();
        if (mFilePaths.isEmpty() && note.length() == 0) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.fax_nothing_to_send),
                    getString(R.string.ok), 0);
            return;
        }

        SendFaxRequest request = new SendFaxRequest();
        request.setFrom(VoiceApplication.getUserSubscriptionNumber());
        request.setTo(number);
        int space = name.indexOf(' ');
        if (space > 0) {
            request.setFirstName(name.substring(0, space));
            request.setLastName(name.substring(space + 1).trim());
        } else {
            request.setFirstName(name);
        }
        request.setCompanyName(company);
        request.setNote(note);
        request.setCoverSheetEnable(name.length() > 0 || company.length() > 0 || note.length() > 0);
        request.setUserKey(VoiceApplication.getSharedPreference("loginUserInfo", MODE_PRIVATE).getInt("userKey", 0));
        for (String filePath : mFilePaths) {
            request.addFile(new File(filePath));
        }
        CommonWebApiCall.sendFax(this, this, request);
    }

    @Override
    public void apiResponseProcessing(String strUrl, String response, int requestCode, String extra,
            boolean isServerError) {
        BackgroundAsyncTask.hideProgressDialog();
        if (requestCode != WebServiceURLCode.SEND_FAX) {
            return;
        }
        if (response == null || response.length() == 0) {
            if (response == null && isServerError) {
                StringHelper.showServerErrorReasonDialog(this, true);
            }
            return;
        }
        try {
            SendFaxResponse faxResponse = new Gson().fromJson(response, SendFaxResponse.class);
            if (faxResponse != null && "0".equals(faxResponse.returnCode)
                    && !"false".equalsIgnoreCase(faxResponse.isSendSuccessful)) {
                RateApp.successfulUserEvent(VoiceApplication.getInstance());
                DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.fax_sent),
                        getString(R.string.ok), DIALOG_FAX_SENT);
            } else {
                // The screen keeps its fields so the user can correct them and send again.
                DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
                        faxResponse == null ? "" : faxResponse.errorDescription, getString(R.string.ok), 0);
            }
        } catch (JsonSyntaxException e) {
            StringHelper.showServerErrorReasonDialog(this, false);
        }
    }

    @Override
    public void onDialogButtonClick(int identifier) {
        if (identifier == DIALOG_FAX_SENT) {
            finish();
        }
    }

    @Override
    public void apiResponseError(int apiCode, int requestCode) {
        // As on every other screen, a rejected session signs the user out.
        logout();
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int requestCode) {
        BackgroundAsyncTask.hideProgressDialog();
    }
}
