/*
 * Displays ContactModel entries by display name only, reusing rows through a holder stored in the
 * view tag.
 */
package com.j2.voice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.contactindexer.ContactModel;

import java.util.List;

public class ContactAdapter   extends ArrayAdapter<ContactModel> {
    final private List<ContactModel> mListContact_list;
    private Activity mActivity;
	public ContactAdapter(Activity context, int resource, List<ContactModel> objcts) {

		super(context, resource, objcts);
		// This is the same list given to ArrayAdapter, and getView reads it directly by position.
		this.mListContact_list =objcts;
		this.mActivity=context;

	}

	@Override
	public View getView(int position, View convertview,ViewGroup parent) {
		ViewContactsHolder holder;
		if(convertview==null){
			convertview=mActivity.getLayoutInflater().inflate(R.layout.contacts_list_adapter, null, false);
			holder = new ViewContactsHolder();
			holder.mText_displyName = (TextView) convertview.findViewById(R.id.txt_disply_name);
			holder.mText_displynumber= (TextView) convertview.findViewById(R.id.txt_contact_number);
			convertview.setTag(holder);
		}else{
			holder = (ViewContactsHolder) convertview.getTag();
		}
		ContactModel contacts = mListContact_list.get(position);
		holder.setContacts(contacts);

		// The number view is hidden on every bind, so it never shows even though the holder finds
		// it.
		holder.mText_displynumber.setVisibility(View.GONE);


		return convertview;
	}


	static class ViewContactsHolder {
		TextView mText_displyName,mText_displynumber;
	    /**
	     * Only the name is bound, and the number view is left untouched.
	     */
	    protected void setContacts(ContactModel mContacts) {
	    	mText_displyName.setText(mContacts.getContactDisplayName());
	    }

	}

}
