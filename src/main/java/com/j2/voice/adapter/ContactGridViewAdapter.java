/*
 * Shows chosen contacts as grid cells with a name, or the number when the name is null, and a
 * remove icon. The adapter is the click listener for every remove icon. Each bind stores the
 * contact id on the name view's tag and the position on the icon's tag, and onClick reads both
 * back for OnContactRemove. The constructor takes that listener from the context, so the context
 * must implement OnContactRemove.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.fragmentcommnicator.OnContactRemove;

import java.util.List;

public class ContactGridViewAdapter extends ArrayAdapter<ContactItems> implements View.OnClickListener{

	private Context mContext;
	private OnContactRemove mOnContactRemove; 
	 public ContactGridViewAdapter(Context context, int textViewResourceId, List<ContactItems> objects) {
		super(context, textViewResourceId, objects);
		mContext =context;
		// A context that does not implement OnContactRemove throws ClassCastException here.
		mOnContactRemove = (OnContactRemove) context;
	}

	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderGrid viewHolderGrid = null;
			ContactItems contactItem = getItem(position);		       
	        if (convertView == null) {
	        	LayoutInflater inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	convertView = inflater.inflate(R.layout.contact_item, parent, false);
	        	viewHolderGrid = new ViewHolderGrid();
	        	viewHolderGrid.mImgDelete =(ImageView) convertView.findViewById(R.id.img_remove_contact);
	        	viewHolderGrid.mTxtContactName = (TextView) convertView.findViewById(R.id.txt_contact_name);
	        	viewHolderGrid.mLinearLayout =(LinearLayout) convertView.findViewById(R.id.llContactholder);
	        	convertView.setTag(viewHolderGrid);	        	
	        }else {
	        	viewHolderGrid = (ViewHolderGrid) convertView.getTag();
	        } 
	        // A null item leaves a recycled cell showing its previous contact and tags.
	        if(contactItem!= null){
	        	 if(contactItem.getName()== null){
	        		 viewHolderGrid.mTxtContactName.setText(contactItem.getContactNumber());
		           }else{
		        	   viewHolderGrid.mTxtContactName.setText(contactItem.getName());
		           }

		           // onClick reads this tag as a String, so the contact id must be a String.
		           viewHolderGrid.mTxtContactName.setTag(contactItem.getContactId());
		           viewHolderGrid.mImgDelete.setOnClickListener(this);
		           // The position tag is reset on every bind so that a recycled icon reports the
		           // cell's current position.
		           viewHolderGrid.mImgDelete.setTag(position);
	        }
	         	       
	       
	        return convertView;
		}
	 
	 public class ViewHolderGrid {
		TextView mTxtContactName;
		ImageView mImgDelete;
		LinearLayout mLinearLayout;
	}

@Override
		public void onClick(View v) {		
			// This depends on the layout: the icon's parent must be a LinearLayout whose first
			// child is the name TextView. Reordering contact_item would break the cast or return
			// the wrong tag.
			TextView textView = (TextView) ((LinearLayout) v.getParent()).getChildAt(0);
			AppLog.showLogD("LOG_TAG", "Contact id is "+textView.getTag());	
			mOnContactRemove.removedContactId((String)textView.getTag(),(Integer) v.getTag());
			
}
}
