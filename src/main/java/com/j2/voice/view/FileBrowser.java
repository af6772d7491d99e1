/*
 * Lets the user walk the device's directory tree, starting at external storage, and returns a
 * chosen file to the caller. Each tap goes through browseTo. For a directory it makes that
 * directory current and rebuilds the list through fill; for a file in choose mode it checks the
 * type and finishes with a result. The listing, the current directory and the adapter are shared
 * fields. Across a configuration change they travel in a FileBrowserInstanceInformation returned
 * from onRetainCustomNonConfigurationInstance and read back in onCreate.
 */
package com.j2.voice.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j2.lib.utility.MimeTypeHelper;
import com.j2.voice.R;
import com.j2.voice.adapter.FileBrowserAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowser extends BaseFragmentActivity {
    private static AlertDialog alertDialog;
    public static String FILE_BROWSER_MODE = "file browser mode";
    public static String CHOOSE_FILE = "choose file";
    public static String SAVE_TO_DEVICE = "save to device";

    /**
     * Paths shown in the list, in row order, with a leading ".." when the current directory has a
     * parent; fill builds the adapter over this same list.
     */
    private List<String> directoryEntries = new ArrayList<String>();
    private File currentDirectory = new File("/");

    /**
     * Non-null puts the browser in save mode: fill lists directories only, and tapping a file does
     * nothing.
     */
    private String saveToDeviceExtra = null;

    private static final String LOG_TAG = "FileBrowser";

    private TextView curDir;
    private FileBrowserAdapter fileList;

    private ListView listView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);

        curDir = (TextView) findViewById(R.id.current_directory);
        listView = (ListView) findViewById(android.R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
                // The row id is used to index directoryEntries, so a negative id is ignored.
                if (id < 0)
                    return;
                else {
                    String dialogType = (String) directoryEntries.get((int) id);
                    if (dialogType.equals("."))
                        browseTo(currentDirectory);
                    else if (dialogType.equals(".."))
                        browseUpOneLevel();
                    else {
                        File temp = new File((String) directoryEntries.get((int) id));
                        browseTo(temp);
                    }
                }
            }
        });
        // Read from the launching intent; onRestoreInstanceState runs after onCreate and
        // overwrites it with the saved copy.
        saveToDeviceExtra = getIntent().getStringExtra(SAVE_TO_DEVICE);

        // Restore dialog if it was last instance there
        Object[] arrayOfRetained = (Object[]) getLastCustomNonConfigurationInstance();
        // The retained array holds the superclass's object at index 0 and this screen's state at
        // index 1, matching onRetainCustomNonConfigurationInstance.
        if (arrayOfRetained != null && arrayOfRetained.length > 1) {
            FileBrowserInstanceInformation fileBrowserInstance = (FileBrowserInstanceInformation) arrayOfRetained[1];
            // Restoring adapter
            fileList = fileBrowserInstance.getAdapter();
            listView.setAdapter(fileList);
            // Rebuilds the listing from the saved path, and fill then replaces the restored
            // adapter with a fresh one.
            browseTo(new File(fileBrowserInstance.getCurrentDirectoryString()));
            // Restoring dialog
            alertDialog = fileBrowserInstance.getAlertDialog();
            if (alertDialog != null)
                alertDialog.show();
        } else {
            Log.d(LOG_TAG, "onCreate: browseTo: " + Environment.getExternalStorageDirectory());
            browseToSdCard();
        }
    }

    private void browseToSaveToDevice() {
        File path = Environment.getExternalStorageDirectory();
        if (!path.exists())
            path.mkdirs();
        browseTo(path);
    }

    private void browseToSdCard() {
        browseTo(Environment.getExternalStorageDirectory());
    }

    /**
     * At the filesystem root getParent is null, so going up stops there.
     */
    private void browseUpOneLevel() {
        if (currentDirectory.getParent() != null)
            browseTo(currentDirectory.getParentFile());
    }

    /**
     * A file is returned only outside save mode and only when MimeTypeHelper accepts its path;
     * otherwise a toast shows that the type is not supported.
     */
    private void browseTo(final File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            this.currentDirectory = fileOrDirectory;
            curDir.setText(fileOrDirectory.getAbsolutePath());
            fill(fileOrDirectory.listFiles());
        } else {
            if (saveToDeviceExtra == null) {
                if(MimeTypeHelper.isFileSupportedForSendFax(fileOrDirectory.getAbsolutePath())){
                    
                    Intent intent = new Intent();
                    intent.putExtra("selected_file", "file://" +fileOrDirectory.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.toast_send_fax_filetype_not_supported), Toast.LENGTH_LONG).show();
                }
            }
        }
        fileList.notifyDataSetChanged();
    }

    private void fill(File[] files) {

        directoryEntries.clear();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }

        // The root has no parent, so "/" gets no ".." row.
        if (currentDirectory.getParent() != null)
            this.directoryEntries.add("..");

        if (files != null && files.length > 0)
            for (File file : files) {
                // Reads as (save mode and directory) or not save mode. In save mode a folder Music
                // is kept and a file notes.txt is skipped; in choose mode both are kept.
                if (saveToDeviceExtra != null && file.isDirectory() || saveToDeviceExtra == null)
                    this.directoryEntries.add(file.getPath());
            }

        // A new adapter is attached on each fill, so afterwards fileList is the adapter on screen.
        fileList = new FileBrowserAdapter(this, directoryEntries);
        listView.setAdapter(fileList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saveToDeviceExtra", saveToDeviceExtra);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        saveToDeviceExtra = savedInstanceState.getString("saveToDeviceExtra");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public Object[] onRetainCustomNonConfigurationInstance() {
        // A showing dialog is dismissed before the activity is torn down; onCreate shows it again
        // from the retained copy.
        if (alertDialog != null)
            alertDialog.dismiss();
        return new Object[] {
                super.onRetainCustomNonConfigurationInstance(),
                new FileBrowserInstanceInformation(curDir.getText().toString(), alertDialog,
                        fileList)
        };
    }

    /**
     * Holds the displayed path, the dialog and the adapter while they are carried across a
     * configuration change.
     */
    class FileBrowserInstanceInformation {
        AlertDialog alertDialog;
        String currentDirectoryString;
        FileBrowserAdapter adapter;

        public FileBrowserInstanceInformation(String currentDirectory, AlertDialog alertDialog,
                FileBrowserAdapter adapter) {
            this.currentDirectoryString = currentDirectory;
            this.alertDialog = alertDialog;
            this.adapter = adapter;
        }

        public String getCurrentDirectoryString() {
            return currentDirectoryString;
        }

        public AlertDialog getAlertDialog() {
            return alertDialog;
        }

        public FileBrowserAdapter getAdapter() {
            return adapter;
        }
    }
}
