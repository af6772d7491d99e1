package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.model.Contact;

import java.util.ArrayList;

/**
 * Suggestion list of contacts. contactList holds the rows shown now and cloneContactList every
 * contact; a subclass filter picks rows from cloneContactList into contactList. The row layout must
 * be a single TextView, which shows the name above the number.
 */
public class ContactPickerAdapter extends ArrayAdapter<Contact> {

	protected ArrayList<Contact> contactList;
	protected ArrayList<Contact> cloneContactList;
	private int mResource;
	private LayoutInflater mInflater;

	public ContactPickerAdapter(Context context, int resource, ArrayList<Contact> contacts) {
		super(context, resource, contacts);
		mResource = resource;
		mInflater = LayoutInflater.from(context);
		contactList = contacts;
		cloneContactList = new ArrayList<Contact>(contacts);
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Contact getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) mInflater.inflate(mResource, parent, false);
		}
		Contact contact = contactList.get(position);
		row.setText(contact.contactName + "\n" + contact.num);
		return row;
	}
}
