/*
 * Lists one contact's entries as a type label and value, each with call, SMS and fax buttons. Call
 * taps go to ContactDetailsScreen.placeCall through a debounce kept in adapter fields, so it
 * applies across all rows. SMS taps go to ContactDetailsScreen.sendSMSMessage. Fax taps log an
 * analytics event and open FaxComposer with the number, name and company as extras. Rows whose
 * type contains the email string hide all three buttons.
 */
package com.j2.voice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.model.ContactInfo;
import com.j2.voice.view.ContactDetailsScreen;
import com.j2.voice.view.FaxComposer;

import java.util.ArrayList;

public class ContactDetailsAdapter extends BaseAdapter{

	public LayoutInflater inflater;
	private ArrayList<ContactInfo> contactInfos;
	/**
	 * Time of the last call that was placed, shared by every row's call button.
	 */
	private long lastClickTime = 0L;
	/**
	 * Number of the last call that was placed. It starts empty, so the first tap always calls.
	 */
	private String lastPhoneNo = "";
	/**
	 * Minimum gap in milliseconds between two calls to the same number.
	 */
	private static final long DEBOUNCE_DELAY = 2000;
    private String name, company;
	
	public ContactDetailsAdapter(Activity context, String name,String company,ArrayList<ContactInfo> contactInfos) {
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.contactInfos = contactInfos;
        this.name = name;
        this.company = company;
	}
	
	@Override
	public int getCount() {
		return contactInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, and getItemId always returns 0. Rows are built from
		// contactInfos by position in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so each row starts
		// with its default visibility.
		View rowview = inflater.inflate(R.layout.contact_detail_row, null);
		ViewHolder viewHolder = new ViewHolder(rowview);
		rowview.setTag(viewHolder);
		final ContactInfo mContactInfo = contactInfos.get(position);
		
		final String tempContactType = mContactInfo.getmContactType();
		final String tempContactInfoNumber = mContactInfo.getmNumber();

		// The type label is shown with a trailing colon.
		viewHolder.tvContactType.setText(tempContactType+":");
		viewHolder.tvContactDetail.setText(tempContactInfoNumber);

		viewHolder.ivContactCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTime = System.currentTimeMillis();
				// A repeat tap on the same number calls only if more than 2000 ms have passed. For
				// example, with the last call at 10000, a tap at 11500 gives a gap of 1500 and is
				// ignored, while a tap at 12100 gives 2100 and calls. A different number calls at
				// once and resets both fields.
				if(lastPhoneNo.equalsIgnoreCase(tempContactInfoNumber)){
					if (currentTime - lastClickTime > DEBOUNCE_DELAY) {
						ContactDetailsScreen.placeCall(tempContactInfoNumber);
						lastClickTime = currentTime;
						lastPhoneNo = tempContactInfoNumber;
					} 
				}else{
					ContactDetailsScreen.placeCall(tempContactInfoNumber);
					lastClickTime = currentTime;
					lastPhoneNo = tempContactInfoNumber;
				}
			}
		});

		viewHolder.ivContactSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactDetailsScreen.sendSMSMessage(tempContactInfoNumber);
			}
		});

        viewHolder.ivContactFax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                GoogleAnalyticsTrackingHelper.sendEvent(context, context.getString(R.string.event_category_fax), context.getString(R.string.event_fax_compose_contact_details));
                // The intent is started from the Context the inflater was obtained from, which is
                // the Activity passed to the constructor.
                Intent faxComposerIntent = new Intent(inflater.getContext(), FaxComposer.class);
                faxComposerIntent.putExtra("sendFaxNumber", tempContactInfoNumber);
                faxComposerIntent.putExtra("sendFaxName", name);
                faxComposerIntent.putExtra("sendFaxCompany", company);
                inflater.getContext().startActivity(faxComposerIntent);
            }
        });

        // to hide option if the contact is Email
        if(tempContactType.contains(inflater.getContext().getString(R.string.email))){
            // Visibility is only ever set to GONE here. Because every row is freshly inflated,
            // non-email rows never need it reset to VISIBLE.
            viewHolder.ivContactCall.setVisibility(View.GONE);
            viewHolder.ivContactSms.setVisibility(View.GONE);
            viewHolder.ivContactFax.setVisibility(View.GONE);
        }
		
		return rowview;
	}
		
	static class ViewHolder {

		TextView tvContactType;
		TextView tvContactDetail;
		ImageButton ivContactCall, ivContactSms, ivContactFax;

		public ViewHolder(View view) {

			tvContactType = (TextView) view.findViewById(R.id.tvContactType);
			tvContactDetail = (TextView) view.findViewById(R.id.tvContactDetail);
			ivContactCall = (ImageButton) view.findViewById(R.id.ivContactCall);
			ivContactSms = (ImageButton) view.findViewById(R.id.ivContactSms);
            ivContactFax = (ImageButton) view.findViewById(R.id.ivContactFax);
		}
	}
}
