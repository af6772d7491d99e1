/*
 * Acts as the tab page at position 2 and holds a single Messages fragment inside its own child
 * fragment manager. The tab host calls tabVisible, tabInvisible and onTabClick through
 * IControlFragment. When the page is shown, it logs an analytics view, updates the
 * CustomTabsActivity, clears the search bar, either refreshes messages or marks a refresh as
 * needed, and pops any child screens stacked over the list. The refresh decision rests on a flag
 * kept in VoiceApplication, which setApiNeedToCall writes.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

public class MessagesFragmentHolder extends Fragment implements IControlFragment {

	private static final String TAG = MessagesFragmentHolder.class
			.getSimpleName();

	private Messages mMessages;

	private FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.showLogD(TAG, "onCreate()");

		mFragmentManager = getChildFragmentManager();

		// This one instance is what tabVisible, tabInvisible and getMessagesFragment use later.
		mMessages = new Messages();

		// The replace is committed in onCreate, before onCreateView inflates the layout holding
		// frame_messages_container; commit only queues the transaction.
		addMessagesFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.messages_frame_layout, container,
				false);
	}

	private void addMessagesFragment() {
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.frame_messages_container, mMessages,
				"MessagesFragment");

		fragmentTransaction.commit();
	}

	@Override
	public void tabVisible(int position) {
		// Reacts only to index 2, and the host activity must be a CustomTabsActivity or the casts
		// below throw.
		if (position == 2) {

			GoogleAnalyticsTrackingHelper.trackPageView(getActivity(),
					getString(R.string.Messages),
					MessagesFragmentHolder.class.getSimpleName());

			((CustomTabsActivity) getActivity()).setSwipeValue(true);

			AppLog.showLogE(TAG, "Tab Changed in Messages Holder-->5");
			((CustomTabsActivity) getActivity()).setScreenCode(5);

			AppLog.showLogI(
					"LOG_TAG",
					"Back Stack Entry Count in Messages Holder "
							+ getFragmentManager().getBackStackEntryCount());

			if (mMessages != null) {
				mMessages.clearSearchBar();

				// When the shared flag is false it is only set to true here, so no fetch runs on
				// this visit, and the next visit fetches if nothing clears the flag in between.
				if (VoiceApplication.getInstance().isApiNeedToMessages()) {
					mMessages.ApiCallingGetMessages(false);
				} else {
					setApiNeedToCall(true);
				}

			}

			if (mFragmentManager != null) {
				if (mFragmentManager.getBackStackEntryCount() > 0) {
					clearFragmentBackStack();
				}
			}
		}

	}

	@Override
	public void tabInvisible(int position) {
		if (position == 2) {

			// For Swipe Refresh
			AppLog.showLogD(TAG, "tabInvisible Messages Fragment");
			if (mMessages != null) {
				mMessages.hidePullToRefresh();
			}

		}

	}

	@Override
	public void onTabClick() {
		AppLog.showLogD("LOG_TAG", "FIre onTabClick in MessagesFragment");

		if (mFragmentManager != null) {

			clearFragmentBackStack();
		}

	}

	public void clearFragmentBackStack() {

		try {

			if (mFragmentManager != null) {

				AppLog.showLogD(TAG, "Before Message holder count=>"
						+ mFragmentManager.getBackStackEntryCount());

				// Each pop is queued, so the count stays fixed through the loop and one pop is
				// queued per entry.
				for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {

					mFragmentManager.popBackStack();

				}

				AppLog.showLogD(TAG, "After Message holder count=>"
						+ mFragmentManager.getBackStackEntryCount());

			}

		} catch (Exception e) {
			AppLog.showLogE(TAG, "clearFragmentBackStack -->" + e.toString());
			e.printStackTrace();
			if (mMessages != null) {
				// retry shortly after on the messages view
				mMessages.getView().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mFragmentManager != null) {

							for (int i = 0; i < mFragmentManager
									.getBackStackEntryCount(); i++) {

								mFragmentManager.popBackStack();

							}

						}

					}
				}, 10);

			}

		}

	}

	@Override
	public void clearBackStack() {
		clearFragmentBackStack();

	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogD(TAG, "onResume >>>");
	}

	public Fragment getMessagesFragment() {
		return mMessages;
	}

	public void setApiNeedToCall(boolean apiNeedToCall) {
		VoiceApplication.getInstance().setApiNeedToMessages(apiNeedToCall);
		AppLog.showLogI(TAG, "setApiNeedToCall" + apiNeedToCall);
	}

}
