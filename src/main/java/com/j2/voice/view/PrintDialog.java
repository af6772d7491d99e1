/*
 * Prints a document by loading it into a WebView and calling the page's JavaScript print once
 * loading finishes. onCreate first compares the intent's file size and page count with the heap,
 * then configures the WebView, creates a process-wide wake lock and loads the file named by the
 * page-path extra. Between page start and finish, the web client holds the wake lock and a
 * progress dialog, and it sends URLs that are neither local files nor the print dialog page to
 * other apps. A JavaScript interface gives the page the document type, title and Base64 content,
 * and closes the activity when the page posts its close message.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.BackgroundAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class PrintDialog extends BaseFragmentActivity {
	private WebView dialogWebView;
	private Intent cloudPrintIntent;
	private Context context;
	private static final String LOG_TAG = "PrintDialogActivity";
	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CONTENT_TRANSFER_ENCODING = "base64";
	private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";
	public static final String EXTRA_DOCUMENT_TITLE = "Title";
	public static final String EXTRA_DOCUMENT_PAGE_COUNT = "PageCount";
	public static final String EXTRA_DOCUMENT_PAGE_PATH = "PagePath";

	/**
	 * Static, so one lock is shared by all instances and is created only by the first onCreate. It
	 * is acquired on page start when not held, and released on page finish or destroy.
	 */
	private static PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenCode(17);
		context = this;

		cloudPrintIntent = this.getIntent();
		
		// The data string is used directly as a file path here and in getContent, while
		// getBase64Content opens getData through the content resolver.
		File pdf = new File(cloudPrintIntent.getDataString());
		long pdfSize = pdf.length();
		int pageCount = cloudPrintIntent.getExtras().getInt(EXTRA_DOCUMENT_PAGE_COUNT);
		
		// May show the size toast and call finish, but the setup below still runs, since finish
		// only schedules the close.
		checkMemory(pdfSize, pageCount);
		setContentView(R.layout.print_dialog);

		dialogWebView = (WebView) this.findViewById(R.id.webview);
		WebSettings webSettings = dialogWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"WEB_CONTENT_WAKELOCK_KEY");
		}

		dialogWebView.setWebViewClient(new PrintDialogWebClient());

		PrintDialogJavaScriptInterface printDialogJavaScriptInterface = new PrintDialogJavaScriptInterface();
		// Exposes the interface to page scripts under the name AndroidPrintDialog.
		dialogWebView.addJavascriptInterface(printDialogJavaScriptInterface,
				JS_INTERFACE);

		Log.d(LOG_TAG, "Locale: " + Locale.getDefault().getLanguage());
		
		File filePath = new File(cloudPrintIntent.getExtras().getString(EXTRA_DOCUMENT_PAGE_PATH));

		loadFile(filePath);
	}

	private void loadFile(File file) {

		// A missing file ends the activity with a toast instead of loading a blank page.
		if (file.exists()) {
			// Success
			String filePath = "file://" + file.getAbsolutePath();
			dialogWebView.loadUrl(filePath);
		} else {
			// Error
			Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}

	private void print() {
		
		// window.print is only invoked below KitKat; on KitKat and later the activity shows a
		// toast and closes instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			dialogWebView.loadUrl("javascript:window.print()");
		} else {
			Toast.makeText(this, "Printing is not supported on this Android version", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private final class PrintDialogWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String urlString, Bitmap favicon) {

			Log.d(LOG_TAG, "onPageStarted URL: " + urlString);
			BackgroundAsyncTask.showProgressDialog(
					context.getString(R.string.please_wait_while_loading),
					context);

			if (wakeLock != null && wakeLock.isHeld() == false) {
				wakeLock.acquire();
			}

			super.onPageStarted(view, urlString, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			Log.d(LOG_TAG, "shouldOverrideUrlLoading URL: " + urlString);
			// Returning true stops the WebView from loading the URL itself. External links go to
			// whatever app handles ACTION_VIEW, and a missing handler is only logged.
			if (!isPrintDialogUrl(urlString)) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			view.loadUrl(urlString);
			return false;
		}

		private boolean isPrintDialogUrl(String urlString) {
			// Null is rejected; only local file URLs and the cloud print dialog page stay inside
			// this WebView.
			return urlString != null
					&& (urlString.startsWith("file://") || urlString.startsWith(PRINT_DIALOG_URL));
		}

		@Override
		public void onPageFinished(WebView view, String urlString) {
			Log.d(LOG_TAG, "onPageFinished URL: " + urlString);
			// Runs on every finished page, so each load inside the WebView triggers print again.
			print();//Call print on webView

			BackgroundAsyncTask.hideProgressDialog();

			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}

		}
	}

	final class PrintDialogJavaScriptInterface {
		public String getType() {
			return cloudPrintIntent.getType();
		}

		public String getTitle() {
			return cloudPrintIntent.getExtras().getString(EXTRA_DOCUMENT_TITLE);
		}

		public final String getContent() {
			try {
				Log.d(LOG_TAG, "getContent()");
				// Reads the whole file into memory, and Base64 enlarges it by about a third, which
				// is why OutOfMemoryError is caught below.
				byte[] pdfBytes = FileUtils
						.readFileToByteArray(new File(cloudPrintIntent.getDataString()));
				return Base64.encodeToString(pdfBytes, Base64.DEFAULT);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				File pdf = new File(cloudPrintIntent.getDataString());
				long pdfSize = pdf.length();
				int pageCount = cloudPrintIntent.getExtras().getInt(EXTRA_DOCUMENT_PAGE_COUNT);
				logMemoryInfo(pdfSize, pageCount);
				
				dialogWebView = null;
				
                // Free heap in MB is max minus total plus free. For example, 64 MB max, 40 MB
                // total and 8 MB free gives 32, and that number fills the placeholder in the
                // message.
                int pdfMB = Math.round((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1048576L);
				String message = getString(R.string.toast_print_error_large_fax).replace("%TOTAL_PAGES%", String.valueOf(pdfMB));
				VoiceApplication.showGeneralToast(message);
				finish();

			}

			// Reached after any caught failure, so the page receives null.
			return null;
		}

		public String getBase64Content() {
			InputStream inputStream = null;
			try {
				inputStream = getContentResolver()
						.openInputStream(cloudPrintIntent.getData());
				// available is only an estimate and is just logged; toByteArray reads until the
				// end of the stream.
				int calculatedSize = inputStream.available();

				Log.d(LOG_TAG, "ByteArray Calculated Size: " + calculatedSize);

				byte[] baos = IOUtils.toByteArray(inputStream);
				Log.d(LOG_TAG, "ByteArray Bytes Read: " + baos.length);

				inputStream.close();
				return Base64.encodeToString(baos, Base64.DEFAULT);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// closeQuietly ignores exceptions, so the stream is also closed on the error paths
				// without throwing.
				IOUtils.closeQuietly(inputStream);
			}
			// Failures give the page an empty string rather than null, unlike getContent.
			return "";
		}

		public void onPostMessage(String message) {
			// Only messages starting with cp-dialog-on-close are acted on; they are treated as a
			// finished print and close the screen with a success toast.
			if (message.startsWith(CLOSE_POST_MESSAGE_NAME)) {
				dialogWebView = null;
				VoiceApplication.showGeneralToast(getString(R.string.toast_print_success));
				finish();
			}
		}

		public String getEncoding() {
			return CONTENT_TRANSFER_ENCODING;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the WebView history and only leaves the activity when there is
		// none left.
		if (dialogWebView.canGoBack()) {
			dialogWebView.goBack();			
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the lock if the activity is destroyed between page start and page finish.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}
	
	public void checkMemory(long pdfSize, int pageCount) {
		
		int targetPageCount = pageCount;
		
		// Rounds max heap to whole MB; for example, 64 MB gives a 40-page limit. A size not in the
		// table, such as 48, keeps the caller's page count, so only the byte check can fail.
		int availableHeapSize = Math.round(Runtime.getRuntime().maxMemory() / 1048576F);
		long freeMemory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
		
		// Page limit by maximum heap size in MB
		switch (availableHeapSize) {
			case 16:
				targetPageCount = 10;
				break;
			case 32:
				targetPageCount = 20;
				break;
			case 64:
				targetPageCount = 40;
				break;
			case 96:
				targetPageCount = 120;
				break;
			default:
				targetPageCount = pageCount;
		}
		
		// Example: a 64 MB heap and 45 pages gives 45 > 40, so the toast reports 40 pages and the
		// activity finishes. A file at least as large as the free heap fails the same way.
		if (pageCount > targetPageCount || pdfSize >= freeMemory) {

			String message = getString(R.string.toast_print_error_large_fax).replace("%TOTAL_PAGES%", String.valueOf(targetPageCount));
			VoiceApplication.showGeneralToast(message);
			finish();
		}
		
	}
	
	public void logMemoryInfo(long pdfSize, int pageCount) {
		// Both operands are long, so the division truncates before rounding; the result is only
		// logged.
		long pageSize = Math.round(pdfSize / pageCount);
		long freeMemory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
		Log.d(LOG_TAG, "printFaxPages() File Size = " + (pdfSize / 1048576D) + " MB");
		Log.d(LOG_TAG, "printFaxPages() Page Memory = " + (pageSize / 1048576D) + " MB");
		Log.d(LOG_TAG, "printFaxPages() Max Memory = " + (Runtime.getRuntime().maxMemory() / 1048576D) + " MB");
		Log.d(LOG_TAG, "printFaxPages() Total Memory = " + (Runtime.getRuntime().totalMemory() / 1048576D) + " MB");
		Log.d(LOG_TAG, "printFaxPages() Max Free Memory = " + (freeMemory / 1048576D) + " MB");
		Log.d(LOG_TAG, "printFaxPages() Free Memory = " + (Runtime.getRuntime().freeMemory() / 1048576D) + " MB");
		Log.d(LOG_TAG, "printFaxPages() Available Heap Memory = " + (getNativeHeapMemoryInfo() / 1048576D) + " MB");
		getMemoryInfo();
	}
	
	public void getMemoryInfo() {
		Debug.MemoryInfo mi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mi);
	    Log.d(LOG_TAG, "getMemoryInfo() Pss Memory = " + (mi.getTotalPss() / 1024.0) + " MB");
	    Log.d(LOG_TAG, "getMemoryInfo() Private Memory = " + (mi.getTotalPrivateDirty() / 1024.0) + " MB");
	    Log.d(LOG_TAG, "getMemoryInfo() Shared Memory = " + (mi.getTotalSharedDirty() / 1024.0) + " MB");
	}
	
	public double getNativeHeapMemoryInfo() {
		double totalHeapVMSize = Runtime.getRuntime().totalMemory();
		double availableHeapVMSize = Runtime.getRuntime().freeMemory();
		double allocatedVMSize = Debug.getNativeHeapAllocatedSize();
		double maxHeapVMSize = Runtime.getRuntime().maxMemory();
		// Headroom is max heap minus Java heap in use minus native allocation. For example, 64 MB
		// max, 40 total, 8 free and 10 native gives 64 - 32 - 10 = 22 MB, returned in bytes.
		double availableHeapSize = maxHeapVMSize - (totalHeapVMSize - availableHeapVMSize) - allocatedVMSize;
		
		Log.d(LOG_TAG, "Native Heap Size = " + (Debug.getNativeHeapSize() / 1048576D) + " MB");
		Log.d(LOG_TAG, "Native Heap Usage = " + (allocatedVMSize / 1048576D) + " MB");
		Log.d(LOG_TAG, "Native Heap Free Size = " + (Debug.getNativeHeapFreeSize() / 1048576D) + " MB");
		
		return availableHeapSize;		
	}
	
	public int roundToNearestValue (double memory, int page) {		
		// Rounds memory to the nearest multiple of page; for example, 37.0 and 10 give round(3.7)
		// = 4, then 40.
		int result = (int) (Math.round(memory / page) * page);

		return result;
	}

}
