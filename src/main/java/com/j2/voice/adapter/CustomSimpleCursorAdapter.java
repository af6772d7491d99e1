package com.j2.voice.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.j2.voice.R;

/**
 * Phone contacts list backed by a contacts cursor. Besides the columns bound through from/to,
 * each row carries the contact's _ID as the tag of its R.id.txtViewName view, which is how a tap
 * on a row finds the contact. The rows are sorted by display name, so the adapter also gives the
 * A to Z sections that the list's fast scroller shows.
 */
public class CustomSimpleCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

	public enum LISTSELECTION_TYPE {
		SINGLE
	}

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private AlphabetIndexer mIndexer;

	/**
	 * Rows open a contact on tap, so SINGLE keeps no selection of its own.
	 */
	public CustomSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags,
			LISTSELECTION_TYPE listType) {
		super(context, layout, c, from, to, flags);
		mIndexer = createIndexer(c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		TextView txtViewName = (TextView) view.findViewById(R.id.txtViewName);
		if (txtViewName != null) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			txtViewName.setTag(idColumn >= 0 ? cursor.getString(idColumn) : null);
		}
	}

	/**
	 * The sections follow the cursor, so a new cursor gets a new indexer. changeCursor goes
	 * through here as well. Passing the cursor already held changes nothing.
	 */
	@Override
	public Cursor swapCursor(Cursor c) {
		if (c == getCursor()) {
			return super.swapCursor(c);
		}
		Cursor old = super.swapCursor(c);
		mIndexer = createIndexer(c);
		return old;
	}

	private static AlphabetIndexer createIndexer(Cursor c) {
		if (c == null) {
			return null;
		}
		int nameColumn = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		if (nameColumn < 0) {
			return null;
		}
		return new AlphabetIndexer(c, nameColumn, ALPHABET);
	}

	@Override
	public Object[] getSections() {
		if (mIndexer == null) {
			return new Object[0];
		}
		return mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (mIndexer == null) {
			return 0;
		}
		return mIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mIndexer == null) {
			return 0;
		}
		return mIndexer.getSectionForPosition(position);
	}
}
