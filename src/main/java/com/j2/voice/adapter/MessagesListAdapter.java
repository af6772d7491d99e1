/*
 * Binds mail headers to a message list in which each row has a delete checkbox. Each row's
 * checkbox carries its MailHeaders in its tag. A click copies the checked state into that header,
 * updates the selectedMessages count and reports to the fragment, which the constructor casts to
 * IDeletePanel. Voicemail, fax and SMS rows get a type icon, a sender name resolved from contacts
 * when permission allows, and a detail line that depends on the type. Email rows get a plain
 * binding. Read or unread state sets the text color, typeface and icon.
 */
package com.j2.voice.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IDeletePanel;
import com.j2.voice.http.model.GetMessageHeaderResponse.MailHeaders;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;

import java.util.ArrayList;

public class MessagesListAdapter extends BaseAdapter {
	private final String TAG = MessagesListAdapter.class.getSimpleName();
	public LayoutInflater inflater;
	public Fragment context;
	private ArrayList<MailHeaders> messageList;
	/**
	 * Running count of checked rows. Checkbox clicks change it, deSelectAllItem resets it to 0,
	 * and setSelectedMessages can overwrite it from outside.
	 */
	private int selectedMessages = 0;
	private boolean hasSearchResults = false;
	private IDeletePanel iDeletePanel;

	public MessagesListAdapter(Fragment context, int resource, ArrayList<MailHeaders> messageList) {
		super();
		this.context = context;
		iDeletePanel = (IDeletePanel) context;
		inflater = (LayoutInflater) context.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	public MailHeaders getListItem(int position) {
		return messageList.get(position);
	}

	@Override
	public MailHeaders getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the data is changed here. Rows show the new checked state once getView binds them
	 * again.
	 */
	public void selectAllItem() {
		for (MailHeaders msg : messageList) {
			msg.setSelected(true);
		}
	}

	public void deSelectAllItem() {
		selectedMessages = 0;
		for (MailHeaders msg : messageList) {
			msg.setSelected(false);
		}
	}

	public void setHasSearchResults(boolean hasSearchResults) {
		this.hasSearchResults = hasSearchResults;
	}

	public boolean hasSearchResults() {
		return hasSearchResults;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppLog.showLogE(TAG, "getView ::>>");
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.messages_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

			// The listener is attached once per inflated row and reads the header from the
			// checkbox tag at click time. It therefore always acts on whatever item the recycled
			// row currently shows.
			holder.chkBoxDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox chkBox = (CheckBox) v;
					MailHeaders message = (MailHeaders) chkBox.getTag();
					message.setSelected(chkBox.isChecked());

					// For example, with two rows already checked, checking a third raises
					// selectedMessages to 3, and setSelectAllCheckBox(3) is then called.
					iDeletePanel.showHideDeleteCancelPopupWindow();
					if (message.isSelected()) {
						selectedMessages++;
					} else {
						selectedMessages--;
					}
					iDeletePanel.setSelectAllCheckBox(selectedMessages);
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MailHeaders currentListData = messageList.get(position);
		// A true isMessageStatus() gives 1, which selects gray text, the *_read icons and, through
		// the XOR below, style 0.
		final int messageStatusIndicator = (currentListData.isMessageStatus()) ? 1 : 0;
		// bold (1) for unread messages, normal (0) for read ones
		final int typeFaceNumer = 1 ^ messageStatusIndicator;
		
		holder.message_from.setTextColor(context.getResources().getColor((messageStatusIndicator != 0) ? R.color.gray : R.color.black));
		holder.message_from.setTypeface(null, typeFaceNumer);
		holder.message_detail.setTypeface(null, typeFaceNumer);
		holder.message_item_date.setTypeface(null, typeFaceNumer);

		// Email rows get only a plain binding of sender, subject, date and checkbox.
		if (!currentListData.isEmail()) {
			holder.chkBoxDelete.setChecked(currentListData.isSelected());

			// Voicemail uses the callback number. Other kinds take the sender text before its
			// first space. Either value is passed through numberCleaner before the contact lookup.
			String messageFrom = Utils.numberCleaner(
					(currentListData.isVoiceMail()) ? currentListData.getXPMICallbackNumber() : currentListData.getMessageFrom().split(" ")[0], true);

			Bundle contactData = null;
			// Without contacts permission, contactData stays null, so the formatted number is
			// shown instead of a contact name.
			if(AppPermissionChecker.checkReadWriteContactPermission(context.getContext())) {
				contactData = ContactsSdkHelper.getContactIdFromNumber(messageFrom);
			} else {
				AppLog.showLogE("Permission_Issue", "not allowed " + this.getClass().getName());
			}

			if (contactData == null) {
				holder.message_from.setText(Utils.numberFormatter(messageFrom, true));
			} else {
				holder.message_from.setText(contactData.getString("contactName"));
			}
			String msgDate = Utils.getOrganizedDate(currentListData.getMessageDate());

			holder.message_item_date.setText(msgDate);

			if (currentListData.isVoiceMail()) {
				holder.imageview_voicemail.setImageResource((messageStatusIndicator != 0) ? R.drawable.voicemail_read : R.drawable.voicemail_unread);
				// The transcript is shown only when isV2TActive(), with carriage returns and
				// newlines removed so it reads as one line. Otherwise the detail line is blanked
				// so a recycled row keeps no old text.
				if(VoiceApplication.isV2TActive()){
					holder.message_detail.setText(currentListData.getmXpmi_V2TTEXT().replace("\r", "").replace("\n", ""));
				} else {
					holder.message_detail.setText("");
				}
				
			} else if (currentListData.isFaxMail()) {
				// The page count is the first word of the subject. For example, a subject
				// beginning "3 " shows "3" with the plural string, while "1" uses the singular. A
				// non-numeric first word makes Integer.valueOf throw NumberFormatException.
				String numberOfPages = currentListData.getMessageSubject().split(" ")[0];
				String pages = (Integer.valueOf(numberOfPages) > 1) ? context.getString(R.string.pages) : context.getString(R.string.page);
				holder.message_detail.setText(numberOfPages + " " + pages);
				holder.imageview_voicemail.setImageResource((messageStatusIndicator != 0) ? R.drawable.fax_read : R.drawable.fax_unread);
			} else if (currentListData.isSMS()) {
				holder.imageview_voicemail.setImageResource((messageStatusIndicator != 0) ? R.drawable.text_read : R.drawable.text_unread);
				holder.message_detail.setText(currentListData.getMessageSubject());
			}
			// The tag is reset on every bind, so the shared click listener updates the header now
			// shown rather than the one the row was created for.
			holder.chkBoxDelete.setTag(currentListData);
		} else {
			holder.chkBoxDelete.setChecked(currentListData.isSelected());
			holder.message_from.setText(currentListData.getMessageFrom());
			holder.message_item_date.setText(Utils.getOrganizedDate(currentListData.getMessageDate()));
			holder.message_detail.setText(currentListData.getMessageSubject());
			// The icon is cleared because a recycled row may still show a previous message's type
			// icon.
			holder.imageview_voicemail.setImageDrawable(null);
			holder.chkBoxDelete.setTag(currentListData);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageview_voicemail;
		TextView message_from;
		TextView message_detail;
		TextView message_item_date;
		ImageView imageview_messagedetail;
		CheckBox chkBoxDelete;

		public ViewHolder(View viewRow) {
			imageview_voicemail = (ImageView) viewRow.findViewById(R.id.imageview_msg_list_type);
			message_from = (TextView) viewRow.findViewById(R.id.message_from);
			message_detail = (TextView) viewRow.findViewById(R.id.message_msg_scr_msgdetail);
			message_item_date = (TextView) viewRow.findViewById(R.id.message_item_date);
			chkBoxDelete = (CheckBox) viewRow.findViewById(R.id.chkBoxDelete);
		}

	}

	public int getSelectedMessages() {
		return selectedMessages;
	}

	public void setSelectedMessages(int selectedMessages) {
		this.selectedMessages = selectedMessages;

	}
	
}
