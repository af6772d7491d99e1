/*
 * Lists mailbox users read from the saved "user_mailbox.bin" file, shown as first and last name,
 * and lets the user switch mailbox. Picking a row pops this fragment and saves that user's key,
 * V2T flag and SMS flag into the "loginUserInfo" preferences. It then asks the fragment tagged
 * "MessagesFragment" to reload messages. The header button and the BACK key both pop the back
 * stack. mUserList and mUserMailBoxList keep the same order, so a row position picks the matching
 * user.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.cache.ListObject;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.model.AuthenticateUserResponse;

import java.util.ArrayList;

public class UsersFragment extends Fragment implements View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener {

	private Button btn_left_side_back;
	private TextView txt_title_label;
	private ListView mListview_users_box;
	private FragmentManager fragmentManager;

	private ArrayAdapter<String> mListAdapter;

	private ArrayList<AuthenticateUserResponse.Users> mUserList;

	private ArrayList<String> mUserMailBoxList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentManager = getFragmentManager();

		// declare in activity
		((CustomTabsActivity) getActivity()).setSwipeValue(false);

		View v = inflater.inflate(R.layout.users_layout, container, false);
		// Taking focus lets this view receive key events, so onKey sees BACK.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(this);

		// Raw cast: the saved list is then iterated as AuthenticateUserResponse.Users in
		// fillUserList and onItemClick.
		mUserList = (ArrayList) Utils
				.getSavedObjectArrayList("user_mailbox.bin",
						ListObject.class);

		fillUserList();

		initView(v);
		return v;
	}

	private void fillUserList() {

		// Names are added in mUserList order, so adapter row n shows user n; a user with firstName
		// "A" and lastName "B" appears as "A B".
		mUserMailBoxList = new ArrayList<>(mUserList.size());

		for (AuthenticateUserResponse.Users mUser : mUserList) {
			mUserMailBoxList.add(mUser.firstName + " " + mUser.lastName);
		}
	}

	private void initView(View v) {
		txt_title_label = (TextView) v.findViewById(R.id.txt_title_label);
		txt_title_label.setText(getString(R.string.users));

		btn_left_side_back = (Button) v.findViewById(R.id.btn_in_header);

		mListview_users_box = (ListView) v
				.findViewById(R.id.listview_users_list);

		mListAdapter = new ArrayAdapter<>(getActivity(),
				R.layout.users_row_layout, R.id.txt_users_row_box,
				mUserMailBoxList);

		mListview_users_box.setAdapter(mListAdapter);

		mListview_users_box.setOnItemClickListener(this);

		btn_left_side_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_in_header:
			fragmentManager.popBackStack();
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both the down and up events of BACK are consumed, but only the up event pops, so one
			// press pops once.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				fragmentManager.popBackStack();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long row) {
		// The key is read before popping, while mUserList still holds the tapped row.
		int UserKey = mUserList.get(position).userKey;
		fragmentManager.popBackStack();

		try {
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
					getActivity()
							.getString(R.string.messages_screen_category),
					getActivity().getString(
							R.string.event_messages_switch_mailbox));
			// If no fragment has this tag, messages is null and the call below throws; the catch
			// logs that and any other failure in this block.
			Messages messages = (Messages) getFragmentManager()
					.findFragmentByTag("MessagesFragment");
			// commit writes the preferences before returning, so the new mailbox key and flags are
			// stored before the reload is requested.
			VoiceApplication
					.getSharedPreferenceEditor(
							"loginUserInfo",
							0)
					.putInt("UserMailBoxKey", UserKey)
					.putBoolean("V2TActive",
							mUserList.get(position).v2TActive)
					.putBoolean("UserMailBoxSMSFlag",
							mUserList.get(position).smsActive).commit();

			messages.ApiCallingGetMessages(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
