/*
 * Shows a fixed sample list of messages on an edit-mode screen with select-all, delete and cancel
 * buttons. onCreateView fills three parallel arrays before inflating, and the inner adapter reads
 * them by position. The arrays must keep the same length as namesArray, which sets the row count.
 * Each row binds a sender, a text and an icon chosen from the message type. Cancel pops the back
 * stack of the manager that holds this fragment, returning to the previous screen.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.R;

public class MessagesEdit extends Fragment implements View.OnClickListener {

	private String[] namesArray;
	private String[] messageType;
	private String messageDetail[];
	private FragmentManager fragmentManager;
	private Button btn_messages_select_all, btn_messages_delete,
			btn_messages_cancel;
	private ListView listMessagesEditmode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentManager = getFragmentManager();

		// Index i of messageType, namesArray and messageDetail describes the same row; all three
		// hold seven entries.
		messageType = new String[] { "sms", "voicemail", "fax", "sms", "fax",
				"sms", "sms" };
		namesArray = new String[] { "Alex Stone", "Carla Moss",
				"Alex Stone", "Brian Hale", "Mark Dunn",
				"Sam Reed", "Julia Park" };

		messageDetail = new String[] { "Hi Dana how are you ,let's have fun ",
				"Any Messages Hello Hi Bye", "FAX", "SMS", "FAX", "SMS", "SMS" };

		View rootView_message = inflater.inflate(
				R.layout.messages_edit_layout, container, false);

		initView(rootView_message);
		return rootView_message;

	}

	private void initView(View rootView) {
		btn_messages_select_all = (Button) rootView
				.findViewById(R.id.btn_messages_select_all);
		btn_messages_delete = (Button) rootView
				.findViewById(R.id.btn_messages_delete);
		btn_messages_cancel = (Button) rootView
				.findViewById(R.id.btn_messages_cancel);
		btn_messages_select_all.setOnClickListener(this);
		btn_messages_delete.setOnClickListener(this);
		btn_messages_cancel.setOnClickListener(this);
		listMessagesEditmode = (ListView) rootView
				.findViewById(R.id.listview_Messages_in_editmode);
		// getActivity must be non-null here, since the adapter constructor takes its
		// LayoutInflater from it.
		listMessagesEditmode
				.setAdapter(new MessagesListAdapter(getActivity()));
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	static class ViewHolder {
		ImageView imageview_messagedetail;
		ImageView imageview_voicemail;
		TextView message_from;
		TextView message_detail;
		TextView message_item_date;

		public ViewHolder(View view) {
			imageview_voicemail = (ImageView) view
					.findViewById(R.id.imageview_msg_list_type);
			message_from = (TextView) view.findViewById(R.id.message_from);
			message_detail = (TextView) view
					.findViewById(R.id.message_msg_scr_msgdetail);
			message_item_date = (TextView) view
					.findViewById(R.id.message_item_date);
		}
	}

	public class MessagesListAdapter extends BaseAdapter {

		public Activity context;
		public LayoutInflater inflater;

		public MessagesListAdapter(Activity context) {
			super();
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return namesArray.length;
		}

		@Override
		public Object getItem(int position) {
			return namesArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder;
			// A fresh row gets a new holder stored as its tag, while a recycled convertView
			// already carries one; the tag read that follows serves both paths.
			if (convertView == null) {
				view = inflater.inflate(R.layout.messages_list_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else
				view = convertView;
			holder = (ViewHolder) view.getTag();
			holder.message_from.setText(namesArray[position]);
			holder.message_detail.setText(messageDetail[position]);

			// The type test is a case-insensitive substring check tried in the order voicemail,
			// fax, sms. For position 1, "voicemail" matches the first branch and shows the play
			// icon, while position 2, "fax", falls to the second.
			if (messageType[position].toString().toLowerCase()
					.contains("voicemail")) {
				holder.imageview_voicemail
						.setImageResource(R.drawable.ic_play_voice_icon);
			} else if (messageType[position].toString().toLowerCase()
					.contains("fax")) {
				holder.imageview_voicemail.setImageResource(R.drawable.fax_icon);
			} else if (messageType[position].toString().toLowerCase()
					.contains("sms")) {
				holder.imageview_voicemail.setImageResource(R.drawable.ic_sms_icon);
			}
			return view;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_messages_select_all:
			break;
		case R.id.btn_messages_delete:
			break;

		case R.id.btn_messages_cancel:
			// fragmentManager was captured in onCreateView as the manager holding this fragment,
			// so this returns to the screen beneath it.
			fragmentManager.popBackStack();
			break;

		default:
			break;
		}

	}

}
