/*
 * Serves read-only file descriptors for files in the app's cache directory, addressed by content
 * URIs under AUTHORITY that carry a single path segment. onCreate must build the UriMatcher before
 * openFile can match anything. openFile resolves the segment against the cache directory and
 * refuses any path that leads outside it. The table operations and getType return empty results,
 * so opening files is the only thing the provider does.
 */
package com.j2.voice.contentprovider.fileattachment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.j2.lib.utility.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class PrivateFileContentProvider extends ContentProvider {

	private static final String LOG_TAG = "PrivateFileContentProvider";

	public static final String AUTHORITY = "com.j2.voice.contentprovider.fileattachment";
	
	private UriMatcher uriMatcher;
	private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		MIME_TYPES.put(".wav", "audio/x-wav");
	}

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The * pattern matches exactly one path segment, so a URI ending in msg.wav gets code 1,
		// while a nested path or an empty path falls to the default branch.
		uriMatcher.addURI(AUTHORITY, "*", 1);
		return true;
	}

	/*
	 * Return no type for MIME type
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/*
	 * query() always returns no results
	 * 
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	/*
	 * insert() always returns null (no URI)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/*
	 * delete() always returns "no rows affected" (0)
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/*
	 * update() always returns "no rows affected" (0)
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		AppLog.showLogI(LOG_TAG, "Called with uri: '" + uri + "'." + uri.getLastPathSegment());

		switch (uriMatcher.match(uri)) {
		case 1:
			String fileLocation = getContext().getCacheDir()
					+ File.separator + uri.getLastPathSegment();
			File file = new File(fileLocation);
			// Only serve files located inside the cache directory
			String canonicalPath;
			String cacheDirPath;
			try {
				// Canonicalizing resolves .. and symbolic links, so a segment that decodes to
				// ../shared_prefs/x lands outside the cache directory and fails the check below.
				// An IOException here is reported as an unsupported URI.
				canonicalPath = file.getCanonicalPath();
				cacheDirPath = getContext().getCacheDir().getCanonicalPath();
			} catch (IOException e) {
				throw new FileNotFoundException("Unsupported uri: "
						+ uri.toString());
			}
			// Appending the separator rejects the cache directory itself, and sibling directories
			// such as cache2 whose paths only share the prefix.
			if (!canonicalPath.startsWith(cacheDirPath + File.separator)) {
				throw new FileNotFoundException("Unsupported uri: "
						+ uri.toString());
			}
			// The requested mode is ignored, so the file is always opened read-only; a missing
			// file makes open throw FileNotFoundException.
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file,
					ParcelFileDescriptor.MODE_READ_ONLY);
			return pfd;

		default:
			AppLog.showLogE(LOG_TAG, "Unsupported uri: '" + uri + "'.");
			throw new FileNotFoundException("Unsupported uri: "
					+ uri.toString());
		}
	}
}
