/*
 * Lets the user pick several device contacts from a list sectioned by letter, and shows each pick
 * in a grid above it. InitializeView loads the contacts and builds itemsSection, a mixed list of
 * letter headers and contacts that backs the list adapter. Taps on contact rows go to that
 * adapter's selection, and accepted picks are appended to mSelectedRecipients, which backs the
 * grid. Removals come back through removedContactId, which updates both views and hides the grid
 * once it is empty.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.adapter.ContactGridViewAdapter;
import com.j2.voice.adapter.ListViewTransferAdapter;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.contactindexer.ISectionItem;
import com.j2.voice.contactindexer.ItemsSections;
import com.j2.voice.fragmentcommnicator.OnContactRemove;
import com.j2.voice.utility.ContactsSdkHelper;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageScreen extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnContactRemove {
	private String TAG = getClass().getCanonicalName();
	private GridView gvContactRecipientsFwd;
	private ContactGridViewAdapter mContactGridViewAdapter;
	private Button mBtnleftSide;
	private TextView txtTitleHeader;
	private DisplayMetrics mDisplayMetrics;
	private List<ContactItems> contactItems;
	private ListViewTransferAdapter mListViewtransferAdapter;
	private ArrayList<ISectionItem> itemsSection = new ArrayList<ISectionItem>();

	private ListView listView_add_caller;

	/**
	 * Backs the grid adapter; positions passed to removedContactId index this list.
	 */
	private List<ContactItems> mSelectedRecipients = new ArrayList<ContactItems>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_message);
		InitializeView();
	}

	private void InitializeView() {
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		gvContactRecipientsFwd = (GridView) findViewById(R.id.gvContactConference_fwd_msg);
		mContactGridViewAdapter = new ContactGridViewAdapter(this,
				R.layout.contact_item, mSelectedRecipients);
		gvContactRecipientsFwd.setAdapter(mContactGridViewAdapter);

		// Set the title of header
		txtTitleHeader = (TextView) findViewById(R.id.txt_title_label);
		txtTitleHeader.setText(getResources().getString(R.string.fwd_msg));
		// set the left side of header text

		mBtnleftSide = (Button) findViewById(R.id.btn_in_header);
		mBtnleftSide.setText(R.string.cancel);
		mBtnleftSide.setOnClickListener(this);

		listView_add_caller = (ListView) findViewById(R.id.listView_add_caller);
		listView_add_caller.setFastScrollEnabled(true);
		listView_add_caller.setOnItemClickListener(this);

		contactItems = ContactsSdkHelper.loadAllDeviceContacts(null, null);
		setAdapterToListview(contactItems);

	}

	/**
	 * set Contact Item view to the transfer view
	 */
	public void setAdapterToListview(List<ContactItems> contactItems) {

		// Walks the contacts in order and inserts a letter header whenever a name's upper-cased
		// first letter differs from the previous one. Ann, Amy, Bob becomes A, Ann, Amy, B, Bob,
		// while unsorted input such as Ann, Bob, Amy repeats header A.
		itemsSection.clear();
		if (contactItems != null && contactItems.size() != 0) {
			int size = contactItems.size();
			char pre = (char) (' ');
			char c;
			boolean add = false;
			for (int index = 0; index < size; index++) {
				ContactItems contact = contactItems.get(index);
				c = contact.getName().toUpperCase().charAt(0);
				if (Character.isLetter(c)) {
					if (pre != c) {
						ItemsSections item = new ItemsSections();
						item.setSectionLetter(c);
						itemsSection.add(item);
					}

				} else {
					// All names starting with a non-letter share one '#' header, added once
					// because of the add flag; e.g. 1Tel then #x yields a single '#'.
					if (pre != (char) ('#')) {
						if (add == false) {
							ItemsSections item = new ItemsSections();
							item.setSectionLetter((char) ('#'));
							itemsSection.add(item);
							add = true;
						}

					}
				}
				pre = c;
				itemsSection.add(contact);
			}

		}
		// The adapter keeps a reference to itemsSection, which is refilled in place above, so
		// later calls only clear its selection instead of building a new adapter.
		if (mListViewtransferAdapter == null) {
			mListViewtransferAdapter = new ListViewTransferAdapter(this,
					itemsSection, ListViewTransferAdapter.LISTSELECTION_TYPE.MUTIPLE);
			listView_add_caller.setAdapter(mListViewtransferAdapter);
		} else {
			mListViewtransferAdapter.removeSelectionItem();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setScreenCode(16);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		// The cancel buttons finish with no result set; the right-side button finishes with
		// RESULT_OK and no data.
		if (viewID == R.id.btn_left_side || viewID == R.id.btn_in_header) {
			finish();
		} else if (viewID == R.id.btn_right_side) {
			setResult(RESULT_OK);
			finish();
		} else if (viewID == R.id.btn_add_caller) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ISectionItem item = itemsSection.get(position);

		// The row's view-holder class tells contact rows from section headers, so only contacts
		// are cast and selected.
		if (view.getTag().getClass().getSimpleName().equals("ViewHolderName")) {
			ContactItems contact = (ContactItems) item;
			AppLog.showLogI(TAG, "contactName=>" + contact.getName());
			// add recipient in list

			boolean isSelected = mListViewtransferAdapter
					.addSelectionItem(position);
			// addSelectionItem reports whether the row became selected; only then is a recipient
			// copy built from the contact's name and id and added to the grid.
			if (isSelected) {
				updateGridItem(contact.getName(), contact.getContactId());
			}
			setStateForSelectedItem();
		}

	}

	private void updateGridItem(String contactName, String contactId) {
		ContactItems contactItems = new ContactItems();
		contactItems.setContactId(contactId);
		contactItems.setName(contactName);
		mSelectedRecipients.add(contactItems);
		mContactGridViewAdapter.notifyDataSetChanged();

	}

	/**
	 * The grid is shown only while at least one recipient is selected.
	 */
	private void setStateForSelectedItem() {
		if (!mSelectedRecipients.isEmpty()) {
			gvContactRecipientsFwd.setVisibility(View.VISIBLE);
		} else {
			gvContactRecipientsFwd.setVisibility(View.GONE);
		}
	}

	@Override
	public void removedContactId(String contactId, int position) {
		// Clears the list selection by id and drops the grid entry by position, so both must refer
		// to the same recipient.
		mListViewtransferAdapter.removeSelectedItemById(contactId);
		mSelectedRecipients.remove(position);
		mContactGridViewAdapter.notifyDataSetChanged();
		setStateForSelectedItem();

	}
}
