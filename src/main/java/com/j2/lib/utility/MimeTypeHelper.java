/*
 * Decides whether a file can be sent as a fax by checking its extension and its MIME type against
 * two fixed, unmodifiable lists. The platform MimeTypeMap takes an extension from the path and
 * then turns that extension into a MIME type. The file is accepted when either value appears in
 * its list.
 */
package com.j2.lib.utility;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MimeTypeHelper {

	/**
	 * Lookups use exact, case-sensitive string equality, so "IMAGE/PNG", or a type with parameters
	 * added, does not match.
	 */
	private static final List<String> VALID_SEND_MIMETYPES;
	static {
		List<String> mimetypes = new ArrayList<String>();
		mimetypes.add("image/gif");
		mimetypes.add("image/jpg");
		mimetypes.add("image/jpeg");
		mimetypes.add("image/png");
		mimetypes.add("image/tiff");
		mimetypes.add("image/x-ms-bmp");
		mimetypes.add("image/x-photoshop");
		mimetypes.add("text/rtf");
		mimetypes.add("text/html");
		mimetypes.add("text/plain");
		mimetypes.add("text/richtext");
		mimetypes.add("application/pdf");
		mimetypes.add("application/msword");
		mimetypes.add("application/postscript");
		mimetypes.add("application/vnd.ms-excel");
		mimetypes.add("application/vnd.ms-powerpoint");
		mimetypes.add("application/vnd.oasis.opendocument.text");

		mimetypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); // .xlsx
		mimetypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document"); // .docx
		mimetypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation"); // .pptx

		VALID_SEND_MIMETYPES = Collections.unmodifiableList(mimetypes);
	}

	/**
	 * Entries are lower case with no dot, and lookup is exact, so an upper-case extension such as
	 * "PDF" is not found.
	 */
	private static final List<String> VALID_SEND_EXTENSIONS;
	static {
		List<String> extensions = new ArrayList<String>();
		extensions.add("pdf");
		extensions.add("efx");
		extensions.add("doc");
		extensions.add("txt");
		extensions.add("jpg");
		extensions.add("docx");
		extensions.add("rtf");
		extensions.add("tif");
		extensions.add("html");
		extensions.add("xls");
		extensions.add("gif");
		extensions.add("png");
		extensions.add("xlsx");
		extensions.add("htm");
		extensions.add("bmp");
		extensions.add("ppt");
		extensions.add("jpeg");
		extensions.add("utf8");
		extensions.add("odt");
		extensions.add("pub");
		extensions.add("wpd");
		extensions.add("pptx");
		extensions.add("ps");
		extensions.add("psd");

		VALID_SEND_EXTENSIONS = Collections.unmodifiableList(extensions);
	}

	public static String getMimeTypeFromPath(String filePath) {
		return getMimeTypeFromPath(filePath, getExtensionFromPath(filePath));
	}

	/**
	 * The platform lookup returns null for an extension it does not know, and a null type then
	 * fails the list check.
	 */
	public static String getMimeTypeFromPath(String filePath, String extension) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.removeSpaces(extension));
	}

	public static String getExtensionFromPath(String filePath) {
		return MimeTypeMap.getFileExtensionFromUrl(Utils.removeSpaces(filePath));
	}

	/**
	 * Either match is enough. A file whose extension is listed passes even when its MIME type is
	 * null or unlisted, for example extension "efx" with no known MIME type.
	 */
	public static boolean isSupportedForSendFax(String mimeType, String extension) {
		if (isMimeTypeSupportedForSendFax(mimeType) || isExtensionSupportedForSendFax(extension)) {
			return true;
		}
		return false;
	}

	/**
	 * The extension is computed once and reused for the MIME lookup, so both checks see the same
	 * value.
	 */
	public static boolean isFileSupportedForSendFax(String filePath) {
		String extension = getExtensionFromPath(filePath);
		String mimeType = getMimeTypeFromPath(filePath, extension);
		return isSupportedForSendFax(mimeType, extension);
	}

	public static boolean isMimeTypeSupportedForSendFax(String mimeType) {
        return VALID_SEND_MIMETYPES.contains(mimeType);
	}

	public static boolean isExtensionSupportedForSendFax(String extension) {
        return VALID_SEND_EXTENSIONS.contains(extension);
	}

}
