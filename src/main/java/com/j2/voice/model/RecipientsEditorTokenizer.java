package com.j2.voice.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * This tokenizer allows the user to enter multiple recipients, separated by a
 * comma or semi-colon. RecipientsEditorTokenizer tracks where one recipient
 * begins and the next ends when there are multiple recipients.
 */
public class RecipientsEditorTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	/**
	 * Returns the index of the start of the token that the cursor is currently
	 * in.
	 * 
	 * @param text
	 *            TheCharSequence that the MultiAutoCompletTextView is editing
	 * @param cursor
	 *            The current position of the cursor
	 * @return The position of the beginning of the token that the cursor is
	 *         currently in.
	 */
	@Override
	public int findTokenStart(CharSequence text, int cursor) {
		int i = cursor;

		// If the cursor is pointing to a comma or semi-colon just before it,
		// then
		// assume that it is the end of the token that we care about.
		char character = 0;
		if (i > 0) {
			character = text.charAt(i - 1);
		}
		if (character == ',' || character == ';') {
			// A separator just before the cursor closes this token, so step back over it.
			// Otherwise the scan below would stop at once.
			--i;
		}

		// Go backwards until we find the end of the previous token or the
		// beginning
		// of the entire text. See if there is a leading space character that we
		// need
		// to ignore.
		int candidate = i;
		// Scan back to just after the previous separator, or to 0. candidate caps the space skip
		// so the result never passes the cursor.
		while (i > 0) {
			character = text.charAt(i - 1);
			if (character == ',' || character == ';')
				break;
			--i;
		}
		// Skip spaces after a separator. For "a, b" with cursor 4 the start is 3, not 2.
		while (i < candidate && text.charAt(i) == ' ') {
			++i;
		}

		return i;
	}

	/**
	 * Returns the index of the end of the token that starts at the given index.
	 * 
	 * @param text
	 *            The CharSequence in the MultiAutoCompleteTextView that is
	 *            being edited
	 * @param i
	 *            The starting position of a token
	 * @return The index (offset) of the end of the token.
	 */
	@Override
	public int findTokenEnd(CharSequence text, int i) {
		// Returns the first separator at or after i, or length if there is none; a separator at i
		// returns i itself.
		int length = text.length();

		// Go forward until we find a comma or semi-colon or the end of the
		// text.
		while (i < length) {
			char character = text.charAt(i);
			if (character == ',' || character == ';')
				return i;
			i++;
		}

		return length;
	}

	/**
	 * Add a space at the end of a token to demarcate it.
	 * 
	 * @param text
	 *            The CharSequence being edited in the
	 *            MultiAutoCompleteTextView
	 * @return The text, unchanged if it already ends with a separator,
	 *         otherwise with a space added.
	 */
	@Override
	public CharSequence terminateToken(CharSequence text) {
		int i = text.length();

		// Skip backwards past any trailing spaces.
		while (i > 0 && text.charAt(i - 1) == ' ') {
			i--;
		}

		// If the previous character was a comma or semi-colon, return the text
		// unchanged. Otherwise add a space.
		if (i > 0 && (text.charAt(i - 1) == ',' || text.charAt(i - 1) == ';')) {
			return text;
		} else {
			// For styled text, append the space in a new SpannableString and copy the old spans
			// onto it so they are kept.
			if (text instanceof Spanned) {
				SpannableString sp = new SpannableString(text + " ");
				TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
				return sp;
			} else {
				return text + " ";
			}
		}
	}
}
