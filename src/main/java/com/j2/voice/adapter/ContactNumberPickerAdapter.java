/*
 * Extends ContactPickerAdapter with a filter that matches contacts by name or number, and shows
 * dropdown rows through getView. Each filter run reads the inherited cloneContactList and
 * publishes into the inherited contactList. convertResultToString gives the contact's number as
 * the text for a chosen result.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.j2.voice.model.Contact;

import java.util.ArrayList;

public class ContactNumberPickerAdapter extends ContactPickerAdapter {
	
	@Override
    public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
		
		// The parent's getView must return a TextView, or this cast throws.
		TextView view = (TextView) super.getView(position, convertView, parent);
		return view;
	}
	
	public ContactNumberPickerAdapter(Context context,
			int resource, ArrayList<Contact> contacts) {
		super(context, resource, contacts);
	}

	@Override
	public Filter getFilter() {
        // A new stateless Filter is returned on every call.
        return new Filter() {

        	@SuppressWarnings("unchecked")
			@Override
            protected void publishResults(CharSequence constraint,
                        FilterResults results) {
			   // A blank constraint publishes null values, which leaves the current list and rows
			   // unchanged.
			   if(results.values!=null){
				contactList = (ArrayList<Contact>) results.values;
				notifyDataSetChanged();
			   }
            }

            @Override
			protected FilterResults performFiltering(CharSequence constraint) {
            	String prefix = "";
            	// A null constraint leaves the prefix empty, so no filtering runs and the results
            	// stay empty.
            	if(constraint==null){
            		
            	}
            	else
                prefix = constraint.toString();
                prefix=prefix.toLowerCase();
            	FilterResults filterResults = new FilterResults();
                
                // Trimming applies only to the emptiness test. Matching uses the untrimmed,
                // lowercased prefix.
                if(!TextUtils.isEmpty(prefix.trim())){
                	ArrayList<Contact> nContactList = new ArrayList<Contact>();
                for (Contact contact : cloneContactList) {
                	// A contact matches if its name starts with the prefix, its number contains
                	// it, or any space-separated word of the name starts with it. For example,
                	// "jo" matches "Mary Jones" through the word "jones".
                	if(contact.contactName.toLowerCase().startsWith(prefix) || contact.num.toLowerCase().contains(prefix)){
                		nContactList.add(contact);
                	}else{
                		String[] cnames=contact.contactName.toLowerCase().split(" ");
                		for(int i=0;i<cnames.length ;i++){
                			if(cnames[i].toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                				nContactList.add(contact);
                				break;
                			}
                		}
                	}
                }
                
              // Set the Filter Results
                filterResults.values = nContactList;
                filterResults.count = nContactList.size();
                }
                return filterResults;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
            	// The number, not the name, is the text reported for a picked contact.
            	return ((Contact) resultValue).num;
            }


            };

        
    }
}
