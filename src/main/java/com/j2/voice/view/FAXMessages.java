/*
 * Shows one fax message: it fills the detail labels from the fragment arguments, then looks in the
 * app cache for a file already saved for this message id and, if none is found, asks the server
 * for it. The View, Forward, Delete and Print buttons stay disabled until the static showProgress
 * is called with 100. Because showProgress is static, the progress views, buttons and message size
 * are static fields, written by initializeViews and getFaxDetail and cleared in onDestroy. Server
 * replies come back through apiResponseProcessing: a fetch reply stores the file path used by
 * view, forward and print, and a delete reply closes this screen and refreshes the message list.
 */
package com.j2.voice.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetFaxRequest;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;

/**
 * Acts as its own listener for clicks, the back key, web API callbacks and dialog buttons, so
 * every reply and click is handled by the methods below.
 */
public class FAXMessages extends Fragment implements View.OnClickListener, View.OnKeyListener, IBaseApiResponse,
        DialogHelper.MessageDialogOneButtonClick {
    private final static String TAG = FAXMessages.class.getSimpleName();

    private TextView headerFax, textFaxDate, textFaxSize, textFaxNumber, textFaxPages;
    /**
     * These are static so the static showProgress and enableFaxOptions can reach them without an
     * instance. Each call to initializeViews overwrites them, so they always point at the most
     * recently created screen.
     */
    private static Button btnView, btnForward, btnDelete, btnPrint;
    private static ProgressBar progressBar;
    private FragmentManager fragmentManager;
    private static TextView textFaxPercentDone, textFaxProgress;

    private Button btn_left_back;
    /**
     * Size in bytes. Every display divides it by 1024 with integer division, so 250000 bytes shows
     * as 244 KB and anything under 1024 shows as 0 KB.
     */
    private static int messageSize;
    /**
     * faxFilePath stays null until isFaxPresent finds a cached file or a fetch reply supplies a
     * path. viewFax checks for null before using it.
     */
    private String faxFileName, faxFilePath, messageId, messageFolder;
    /**
     * Taken from the first word of the message subject in getFaxDetail, and passed to the
     * pre-KitKat print dialog.
     */
    private int pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading dialog opened here is closed in getFaxDetail when the file is already
        // cached, at the start of apiResponseProcessing, or in onDestroy.
        BackgroundAsyncTask.showProgressDialog(getContext().getString(R.string.please_wait_while_loading), getContext());
        ((CustomTabsActivity) getActivity()).setSwipeValue(false);
        ((CustomTabsActivity) getActivity()).setScreenCode(18);
        GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.FaxDetailsScreen), FAXMessages.class.getSimpleName());
        fragmentManager = getFragmentManager();
        View view = inflater.inflate(R.layout.messages_fax_screen, container, false);
        // Must run before getFaxDetail, which writes into the labels and calls enableFaxOptions;
        // both depend on the fields assigned here.
        initializeViews(view);
        // The root view takes focus so that onKey receives the hardware back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        getFaxDetail();
        return view;
    }

    // check the file is already exist into internal cache directory
    private boolean isFaxPresent() {
        File dir = new File(getActivity().getCacheDir().getAbsolutePath());
        File[] files = dir.listFiles();
        boolean bFaxFlag = false;
        // Keyed by lastModified, so two files with the same timestamp share one entry and only the
        // later one scanned is kept.
        TreeMap<Long, String> treeMap = new TreeMap<Long, String>();
        for (int i = 0; i < files.length; i++) {
            String sFilePath = files[i].getAbsolutePath();
            AppLog.showLogD(TAG, "FilePath = " + sFilePath + ", lastModified = " + files[i].lastModified());
            if (sFilePath.contains("/fax")) {
                treeMap.put(files[i].lastModified(), sFilePath);
            }
            // This fax's file is named "fax" + message id, with or without an extension.
            if ((files[i].getName() + ".").startsWith("fax" + messageId + ".")) {
                faxFileName = sFilePath.substring((sFilePath.lastIndexOf("/")) + 1);
                faxFilePath = sFilePath;
                bFaxFlag = true;
            }
        }
        if (!bFaxFlag) {
            // At most one file is removed per call, even if many more than 20 are cached.
            if (treeMap.size() >= 20) {
                // firstKey is the smallest timestamp, so this is the least recently modified fax
                // file.
                File deleteFile = new File(treeMap.get(treeMap.firstKey()));
                boolean deleted = deleteFile.delete();

                if (deleted) {
                    AppLog.showLogD(TAG, deleteFile.getName() + " is deleted!");
                } else {
                    AppLog.showLogD(TAG, "Delete operation is failed.");
                }
            }
        }
        return bFaxFlag;
    }

    /**
     * If there are no arguments, nothing is filled in and no download starts.
     */
    private void getFaxDetail() {
        Bundle bundle = getArguments();
        AppLog.showLogD(TAG, "getFaxDetail = " + bundle);
        if (bundle != null) {
            String strNumber, strDate, strTemp;
            strNumber = bundle.getString("MESSAGE_FROM");
            strDate = bundle.getString("MESSAGE_DATE");
            strTemp = bundle.getString("MESSAGE_SUBJECT");

            messageId = bundle.getString("message_id");
            messageFolder = bundle.getString("MESSAGE_FOLDER");
            messageSize = bundle.getInt("MESSAGE_SIZE");
            // The subject's first space-separated word must be an integer. For "3 pages" the count
            // is 3; any other first word throws NumberFormatException.
            pageCount = Integer.valueOf(strTemp.split(" ")[0]);
            // Only the text before the first space of the sender is cleaned and formatted as a
            // phone number.
            textFaxNumber.setText(getString(R.string.from) + ": " + Utils.formatPhoneNumber(Utils.numberCleaner(strNumber.split(" ")[0], true), false));
            // The date must contain a space. Everything after the first space is appended
            // unchanged after the formatted date; without a space, index 1 does not exist and an
            // exception is thrown.
            textFaxDate.setText(getString(R.string.date) + ": " + Utils.getStandardFormatedDate(strDate) + " " + strDate.split(" ", 2)[1]);
            textFaxSize.setText(getString(R.string.size) + ": " + messageSize / 1024 + " KB");
            textFaxPercentDone.setText("0%");
            // Starts the progress display at zero bytes out of the full size in KB.
            textFaxProgress.setText("0/" + messageSize / 1024 + " KB");
            textFaxPages.setText(getString(R.string.pages) + ": " + pageCount);
            RateApp.successfulUserEvent(VoiceApplication.getInstance());
            // When the file is not cached, a fetch is requested and the buttons are disabled. When
            // it is cached, progress jumps straight to 100, which enables them.
            boolean bFaxFlag = isFaxPresent();
            if (!bFaxFlag) {
                getFaxContent(messageId, messageFolder);
                enableFaxOptions(false);
            } else {
                BackgroundAsyncTask.hideProgressDialog();
                showProgress(getActivity(), 100);
            }
        }
    }

    /**
     * Builds a fetch request whose reply reaches apiResponseProcessing under GET_FAX_DETAIL.
     */
    private void getFaxContent(String codeId, String folderName) {
        GetFaxRequest objGetFaxRequest = new GetFaxRequest();
        int userKey = VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("UserMailBoxKey", 0);
        AppLog.showLogE(TAG, "userKey ::>> " + userKey + "\nMessageId :: " + codeId);
        // UserMailBoxKey is preferred; the general userKey is used only when the mailbox key is
        // missing or 0.
        if (userKey == 0) {
            userKey = VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0);
        }
        objGetFaxRequest.setmUserKey(String.valueOf(userKey));
        objGetFaxRequest.setmMessageID(codeId);
        objGetFaxRequest.setmFolderName(folderName);
        objGetFaxRequest.setmChildMimeEntityIndex("1");
        HttpWebApiCall.getFax(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser), objGetFaxRequest, this, getActivity(), WebServiceURLCode.GET_FAX_DETAIL);
    }

    private void initializeViews(View view) {
        headerFax = (TextView) view.findViewById(R.id.txt_title_label);
        headerFax.setText(R.string.header_fax_message);
        btn_left_back = (Button) view.findViewById(R.id.btn_in_header);
        btn_left_back.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.faxProgressBar);
        textFaxDate = (TextView) view.findViewById(R.id.textFaxDate);
        textFaxSize = (TextView) view.findViewById(R.id.textFaxSize);
        textFaxNumber = (TextView) view.findViewById(R.id.textFaxNumber);
        textFaxPercentDone = (TextView) view.findViewById(R.id.textFaxPercentDone);
        textFaxProgress = (TextView) view.findViewById(R.id.textFaxProgress);
        textFaxPages = (TextView) view.findViewById(R.id.textFaxPages);
        btnView = (Button) view.findViewById(R.id.btnView);
        btnForward = (Button) view.findViewById(R.id.btnForward);
        btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnPrint = (Button) view.findViewById(R.id.btnPrint);
        btnView.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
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
     * Clearing the statics turns showProgress and enableFaxOptions into no-ops once this screen is
     * gone, because both check their views for null first. Resetting messageSize keeps a later
     * screen from showing this message's size.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundAsyncTask.hideProgressDialog();
        messageSize = 0;
        progressBar = null;
        textFaxPercentDone = textFaxProgress = null;
        btnView = btnForward = btnDelete = btnPrint = null;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_in_header:
                fragmentManager.popBackStack();
                break;
            case R.id.btnView:
                AppLog.showLogD(TAG, "Button View clicked...");
                GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.event_category_fax), getString(R.string.event_fax_view));
                viewFax(getActivity(), faxFilePath);
                break;
            case R.id.btnForward:
                AppLog.showLogD(TAG, "Button Forward clicked...");
                startForwardFax(getActivity(), faxFilePath);
                break;
            case R.id.btnDelete:
                AppLog.showLogD(TAG, "Button Delete clicked...");
                deleteFax(messageId, messageFolder);
                break;
            case R.id.btnPrint:
                GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.event_category_fax), getString(R.string.event_fax_print));
                // KitKat and newer go through the framework print service. Older versions open the
                // PrintDialog activity instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    printFile(getActivity(), new File(faxFilePath));
                } else {
                    // Slashes are stripped so the file name can serve as the print title.
                    startPrintDialog(faxFileName.replace("/", ""), faxFilePath, pageCount);
                }
                break;
        }
    }

    /**
     * Both the down and up events of back are consumed so the activity does not handle them too.
     * The stack is popped only on up, so one press pops once.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragmentManager.popBackStack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void apiResponseProcessing(String xmlResponse, String sResponse, int intUrlCode, String sErrorMsg, boolean isTimeOutException) {
        // Runs for every reply, success or failure, before the reply is inspected.
        BackgroundAsyncTask.hideProgressDialog();
        if (sResponse != null && sResponse.length() > 0) {
            Gson gson = new Gson();
            switch (intUrlCode) {
                // A return code of "0" means success. The Messages fragment is looked up before
                // the pop so its list can be reloaded afterwards; any other code shows the error
                // dialog.
                case WebServiceURLCode.SINGLE_MESSAGE_DELETE:
                    try {
                        DeleteMessageResponse objResponse = gson.fromJson(sResponse, DeleteMessageResponse.class);
                        if (objResponse != null && "0".equalsIgnoreCase(objResponse.getReturnCode())) {
                            Messages objMessages = (Messages) fragmentManager.findFragmentByTag("MessagesFragment");
                            fragmentManager.popBackStack();
                            objMessages.retrieveMessages();
                        } else {
                            faxShowOneButtonDialog(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number));
                        }
                    } catch (JsonSyntaxException exception) {
                        try {
                            StringHelper.showServerErrorReasonDialog(getActivity(), false);
                        } catch (Exception jsonException) {
                            jsonException.printStackTrace();
                            faxShowOneButtonDialog(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WebServiceURLCode.GET_FAX_DETAIL:
                    try {
                        // The literal text "false" signals a failed fetch. Any other text is taken
                        // as the saved file's path, and its name is the part after the last slash.
                        // For "/cache/fax123.pdf" the name is "fax123.pdf".
                        if (sResponse.equalsIgnoreCase("false")) {
                            faxShowOneButtonDialog(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number));
                        } else {
                            faxFileName = sResponse.substring((sResponse.lastIndexOf("/")) + 1);
                            faxFilePath = sResponse;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        faxShowOneButtonDialog(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number));
                    }
                    break;
            }
        } else if (sResponse == null && isTimeOutException) {
            StringHelper.showServerErrorReasonDialog(getActivity(), true);
        }
    }

    @Override
    public void apiResponseError(int intErrorCode, int intUrlCode) {
        AppLog.showLogD(TAG, "apiResponseError intErrorCode = " + intErrorCode + " , intUrlCode = " + intUrlCode);
        faxShowOneButtonDialog(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number));
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
        AppLog.showLogD(TAG, "apiNoIntenet_ConnectionTimeout intUrlCode = " + intUrlCode);
        faxShowOneButtonDialog(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number));
    }

    /**
     * This function is responsible for viewing the fax...
     *
     * @param context : instance of Context
     */
    private void viewFax(Context context, String filepath) {
        if (filepath != null) {
            File f = new File(filepath);
            if (f.exists()) {
                Uri path = FileProvider.getUriForFile(context, VoiceApplication.getAndroidFileProviderAuthority(context), f);
                AppLog.showLogD(TAG, "Fax file exists = " + f.exists());
                AppLog.showLogD(TAG, "faxFilePath = " + filepath);
                AppLog.showLogD(TAG, "faxFilePath Uri = " + path.getPath());
                Intent objIntent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is chosen from the file extension so that a matching viewer app is
                // picked.
                objIntent.setDataAndType(path, MimeTypeHelper.getMimeTypeFromPath(filepath));
                objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // When no installed app handles the intent, the exception is caught and a
                    // toast asks the user to install a PDF viewer.
                    startActivity(objIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "No apps available to handle PDFs");
                    Toast.makeText(context, "Please download an app to view PDFs.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * value is a percentage from 0 to 100. Only exactly 100 enables the buttons; any other value
     * disables them. With messageSize 204800 the size is 200 KB, so a value of 50 shows "100/200
     * KB" and 33 shows "66/200 KB". Nothing happens while any of the views is null.
     */
    public static void showProgress(Context context, int value) {
        int size = messageSize / 1024;
        if (progressBar != null) {
            if (textFaxPercentDone != null && textFaxProgress != null) {
                progressBar.setMax(100);
                progressBar.setProgress(value);
                textFaxPercentDone.setText(value + "%");
                if (value == 100) {
                    textFaxProgress.setText(size + "/" + size + " KB");
                    enableFaxOptions(true);
                } else {
                    textFaxProgress.setText(Math.round((float) value / 100 * size) + "/" + size + " KB");
                    enableFaxOptions(false);
                }
            }
        }
    }

    /**
     * Sends a single-message request and the reply comes back under SINGLE_MESSAGE_DELETE. Unlike
     * getFaxContent, only the userKey preference is used here.
     */
    private void deleteFax(String id, String folder) {
        DeleteMessageRequest objDeleteMessageRequest = new DeleteMessageRequest();
        objDeleteMessageRequest.setIsDelete(false);
        objDeleteMessageRequest.setmUserKey(String.valueOf(VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0)));
        final DeleteMessageRequest.MailHeaderDelete objMailHeader = objDeleteMessageRequest.new MailHeaderDelete();
        objMailHeader.setmMessageID(id);
        // TRASH is sent as TRASH; any other folder name is sent as "FAX INBOX".
        if (folder.equalsIgnoreCase("TRASH")) {
            objMailHeader.setmMailFolder("TRASH");
        } else {
            objMailHeader.setmMailFolder("FAX INBOX");
        }
        objMailHeader.setSMS("false");
        ArrayList<DeleteMessageRequest.MailHeaderDelete> listMailHeaders = new ArrayList<DeleteMessageRequest.MailHeaderDelete>();
        listMailHeaders.add(objMailHeader);
        objDeleteMessageRequest.setmMailHeaderDeleteList(listMailHeaders);
        HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(), getActivity().getString(R.string.dialogMsgAuthUser), objDeleteMessageRequest, this, getActivity(), WebServiceURLCode.SINGLE_MESSAGE_DELETE);
    }

    /**
     * The path goes both in the intent data, with a MIME type from its extension, and in the
     * PagePath extra, along with the title and page count.
     */
    private void startPrintDialog(String fileName, String filepath, int pages) {
        Intent intent = new Intent(getActivity(), PrintDialog.class);
        Uri path = Uri.parse(filepath);
        intent.setDataAndType(path, MimeTypeHelper.getMimeTypeFromPath(filepath));
        intent.putExtra("Title", fileName);
        intent.putExtra("PageCount", pages);
        intent.putExtra("PagePath", filepath);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printFile(Context context, final File file) {
        if (file.exists()) {
            try {
                PrintManager printManager = (PrintManager) context
                        .getSystemService(Context.PRINT_SERVICE);

                // The job name is a file name guessed from the absolute path. It also names the
                // document in onLayout.
                final String jobName = URLUtil.guessFileName(file.getAbsolutePath(), null, null);
                PrintDocumentAdapter pda = new PrintDocumentAdapter() {

                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }
                        // The page count is reported as unknown, so the file is not paged here.
                        // Layout counts as changed whenever the new attributes differ from the
                        // old.
                        PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                                .build();
                        callback.onLayoutFinished(info,
                                !newAttributes.equals(oldAttributes));
                    }

                    // Copies the file's bytes unchanged into the print destination in 16 KB
                    // chunks. It ignores the requested ranges and always reports all pages
                    // written.
                    @Override
                    public void onWrite(final PageRange[] pages,
                                        final ParcelFileDescriptor destination,
                                        final CancellationSignal cancellationSignal,
                                        final WriteResultCallback callback) {
                        if (cancellationSignal.isCanceled()) {
                            callback.onWriteCancelled();
                            return;
                        }

                        InputStream input = null;
                        OutputStream output = null;
                        try {
                            input = new FileInputStream(file);
                            output = new FileOutputStream(
                                    destination.getFileDescriptor());

                            byte[] buf = new byte[16384];
                            int bytesRead;

                            // read returns -1 at end of file, so the loop stops there.
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (FileNotFoundException ee) {
                            ee.printStackTrace();
                            callback.onWriteFailed(ee.getMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onWriteFailed(e.getMessage());
                        } finally {
                            // Both streams are closed whether the copy succeeded or failed;
                            // closeQuietly accepts null when opening failed.
                            IOUtils.closeQuietly(input);
                            IOUtils.closeQuietly(output);
                        }
                    }
                };

                // Create a print job with name and adapter instance
                printManager.print(jobName, pda, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());
            } catch (Exception ee) {
                Toast.makeText(getActivity(), "Can't handle print file", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The forward dialog receives a one-item list holding this fax's path.
     */
    private void startForwardFax(Context context, String filepath) {
        ArrayList<String> listFilePath = new ArrayList<String>();
        listFilePath.add(filepath);
        DialogHelper.showForwardFaxDialog(context, listFilePath);
    }

    /**
     * All four buttons are switched together. The call does nothing if any of them is null, which
     * is the case before initializeViews and after onDestroy.
     */
    private static void enableFaxOptions(boolean bEnable) {
        if (btnView != null && btnForward != null && btnDelete != null && btnPrint != null) {
            btnView.setEnabled(bEnable);
            btnForward.setEnabled(bEnable);
            btnDelete.setEnabled(bEnable);
            btnPrint.setEnabled(bEnable);
        }
    }

    /**
     * Shows a dialog with a single OK button and identifier 0. The click goes to
     * onDialogButtonClick, which does nothing.
     */
    private void faxShowOneButtonDialog(String title, String message) {
        DialogHelper.showOneButtonDialog(null, this, title, message, getString(R.string.ok), 0);
    }

    /**
     * Closing any dialog from this screen triggers no further action.
     */
    @Override
    public void onDialogButtonClick(int identifier) {
    }
}
