/*
 * Shows the same header-and-contact list as a picker that highlights chosen contacts. In SINGLE
 * mode, the one row at the position passed to setSelectedItem gets the list_select background. In
 * MUTIPLE mode, a row is highlighted when its contact id is in storedSelectedList.
 * addSelectionItem, updateContactIds, removeSelectedItemById and removeSelectionItem edit that
 * list. All of them except removeSelectionItem call notifyDataSetChanged when they change it, so
 * visible rows are redrawn through getView.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.contactindexer.ISectionItem;
import com.j2.voice.contactindexer.ItemsSections;

import java.util.ArrayList;

public class ListViewTransferAdapter extends ArrayAdapter<ISectionItem> {
	public enum LISTSELECTION_TYPE {
		SINGLE, MUTIPLE
	}

	private ArrayList<ISectionItem> items;
	private ISectionItem objItem;
	private LayoutInflater vi;
	ViewHolderSectionName holderSection;
	ViewHolderName holderName;
	/**
	 * -1 means no row is highlighted in SINGLE mode, since getView positions start at 0.
	 */
	private int selectedItem = -1;
	private LISTSELECTION_TYPE mListType;
	private Context context;
	/**
	 * Holds the contact ids selected in MUTIPLE mode. Both add paths go through checkAlreadyExist
	 * first, so each id is held at most once.
	 */
	private ArrayList<String> storedSelectedList = new ArrayList<String>();

	public ListViewTransferAdapter(Context context, ArrayList<ISectionItem> objects, LISTSELECTION_TYPE listType) {
		super(context, 0, objects);
		this.context = context;
		this.items = objects;
		mListType = listType;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setSelectedItem(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemsSections objSection = null;
		ContactItems objContacts = null;

		objItem = items.get(position);
		if (objItem.isSectionItem()) {
			objSection = (ItemsSections) objItem;
			if ((convertView == null) || !convertView.getTag().equals(holderSection)) {
				convertView = vi.inflate(R.layout.list_header, null);
				holderSection = new ViewHolderSectionName();

				convertView.setTag(holderSection);
			} else {
				holderSection = (ViewHolderSectionName) convertView.getTag();
			}
			// Child views are looked up on every bind, not only at inflate, so the holder fields
			// are refreshed each time the row is reused.
			holderSection.section = (TextView) convertView.findViewById(R.id.txtViewAlphabet);
			holderSection.section.setText(String.valueOf(objSection.getSectionLetter()));
		} else {
			objContacts = (ContactItems) objItem;
			if ((convertView == null) || !convertView.getTag().equals(holderName)) {
				convertView = vi.inflate(R.layout.list_transfer_items, null);
				holderName = new ViewHolderName();
				convertView.setTag(holderName);
			} else {
				holderName = (ViewHolderName) convertView.getTag();
			}
			holderName.name = (TextView) convertView.findViewById(R.id.txtViewName);
			holderName.label = (TextView) convertView.findViewById(R.id.txt_contact_type);

			if (holderName.name != null) {
				holderName.name.setText(objContacts.getName());
			}

			// Both branches set a color because rows are recycled. Without the else branch, a row
			// highlighted for one position would keep that color when reused for another.
			if (mListType == LISTSELECTION_TYPE.SINGLE) {
				if (selectedItem == position) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.list_select));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			} else if (mListType == LISTSELECTION_TYPE.MUTIPLE) {
				// Selection here is by id, not by position. For example, after addSelectionItem(3)
				// on a contact whose id is "42", every row whose contact id is "42" is
				// highlighted, not just position 3.
				if (storedSelectedList.contains(objContacts.getContactId())) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.list_select));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}
		}

		return convertView;
	}

	static public class ViewHolderSectionName {
		public TextView section;

	}

	static public class ViewHolderName {
		public TextView label;
		public TextView name;

	}

	/**
	 * Casts the entry at position to ContactItems without checking isSectionItem(), so callers
	 * must pass the position of a contact row. Returns true only when the id was newly added and a
	 * redraw was requested.
	 */
	public boolean addSelectionItem(int position) {
		boolean result = false;
		objItem = items.get(position);
		if (objItem != null) {
			ContactItems objContacts = (ContactItems) objItem;
			if (!checkAlreadyExist(objContacts.getContactId())) {
				storedSelectedList.add(objContacts.getContactId());
				notifyDataSetChanged();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Adds an id without needing a list position. An id that is already present is ignored, and in
	 * that case no redraw is requested.
	 */
	public void updateContactIds(String contactId) {
		if (!checkAlreadyExist(contactId)) {
			storedSelectedList.add(contactId);
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears every selected id without calling notifyDataSetChanged, so rows keep their current
	 * backgrounds until getView next runs for them.
	 */
	public void removeSelectionItem() {
		storedSelectedList.clear();
	}

	/**
	 * ArrayList.remove(Object) drops the first equal entry, which is the only one because ids are
	 * kept unique.
	 */
	public void removeSelectedItemById(String contactId) {
		if (checkAlreadyExist(contactId)) {
			storedSelectedList.remove(contactId);
			notifyDataSetChanged();
		}
	}

	public boolean isSelectedItemEmpty() {
		return storedSelectedList.isEmpty();
	}

	/**
	 * The isEmpty test only short-circuits; contains on an empty list would also give false.
	 */
	private boolean checkAlreadyExist(String contactId) {
		boolean result = false;
		if (!storedSelectedList.isEmpty()) {
			if (storedSelectedList.contains(contactId)) {
				result = true;
			}
		}
		return result;

	}

}
