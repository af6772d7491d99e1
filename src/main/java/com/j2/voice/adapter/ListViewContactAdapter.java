/*
 * Binds a mixed list of ISectionItem entries to an alphabetical contact list. Entries whose
 * isSectionItem() is true become header rows showing a section letter. All other entries are cast
 * to ContactItems and shown as name rows. getView picks the layout for each position and reuses a
 * recycled row only when its tag is the holder object it last created for that row kind; otherwise
 * it inflates a fresh layout.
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

public class ListViewContactAdapter extends ArrayAdapter<ISectionItem> {

	private ArrayList<ISectionItem> items;
	private ISectionItem objItem;
	private LayoutInflater vi;
	/**
	 * These two fields remember the most recently created or reused holder of each kind. getView
	 * compares a recycled row's tag against them to decide whether that row can be reused for the
	 * current kind.
	 */
	ViewHolderSectionName holderSection;
	ViewHolderName holderName;

	public ListViewContactAdapter(Context context, ArrayList<ISectionItem> objects) {
		super(context, 0, objects);
		this.items = objects;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemsSections objSection = null;
		ContactItems objContacts = null;

		objItem = items.get(position);
		if (objItem.isSectionItem()) {
			objSection = (ItemsSections) objItem;
			// Neither holder class overrides equals, so this is an identity check. A recycled
			// contact row carries a ViewHolderName tag, which never equals holderSection, so
			// switching from a contact row to a header row always inflates a new header layout.
			if ((convertView == null) || !convertView.getTag().equals(holderSection)) {
				convertView = vi.inflate(R.layout.list_header, null);

				holderSection = new ViewHolderSectionName();
				holderSection.section = (TextView) convertView.findViewById(R.id.txtViewAlphabet);
				convertView.setTag(holderSection);
			} else {
				holderSection = (ViewHolderSectionName) convertView.getTag();
			}
			holderSection.section.setText(String.valueOf(objSection.getSectionLetter()));
		} else {
			objContacts = (ContactItems) objItem;
			if ((convertView == null) || !convertView.getTag().equals(holderName)) {
				convertView = vi.inflate(R.layout.list_contact_items, null);

				holderName = new ViewHolderName();
				holderName.name = (TextView) convertView.findViewById(R.id.txtViewName);
				holderName.label = (TextView) convertView.findViewById(R.id.txt_contact_type);
				convertView.setTag(holderName);
			} else {
				holderName = (ViewHolderName) convertView.getTag();
			}
			// Only the name is filled in; the label view is looked up but keeps whatever text the
			// layout gives it.
			if (holderName.name != null) {
				holderName.name.setText(objContacts.getName());
			}
		}

		return convertView;
	}

	public void setSelectedItem(int position) {
		return;
	}

	static public class ViewHolderSectionName {
		public TextView section;

	}

	static public class ViewHolderName {
		public TextView label;
		public TextView name;

	}

}
