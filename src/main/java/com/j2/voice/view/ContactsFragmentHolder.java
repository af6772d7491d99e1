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
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

/**
 * Tab at position 3 that holds Contacts in its own child fragment manager. Contacts opens
 * ContactDetailsScreen into the same frame_contacts_container, so the contact screens have their
 * own back stack.
 */
public class ContactsFragmentHolder extends Fragment implements IControlFragment {

    private static final String TAG = ContactsFragmentHolder.class.getSimpleName();

    private FragmentManager mFragmentManager;
    private Contacts mContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.showLogD(TAG, "onCreate()");
        mFragmentManager = getChildFragmentManager();
        // Contacts is created once here and reused on every visit to this tab.
        mContacts = new Contacts();
        addContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.showLogD(TAG, "onCreateView()");
        // The layout must hold frame_contacts_container, which Contacts is added to in onCreate.
        return inflater.inflate(R.layout.contacts_frame_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A start on this tab (home-screen setting or a link) selects it before the pager has
        // made this holder, so no tabVisible comes: the list is loaded once its view exists.
        if (((CustomTabsActivity) getActivity()).mTabHost.getCurrentTab() == 3 && mContacts.getView() != null) {
            mContacts.loadContactData();
        }
    }

    private void addContactsFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_contacts_container, mContacts, "ContactsFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void tabVisible(int position) {
        if (position == 3) {
            GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.contacts),
                    ContactsFragmentHolder.class.getSimpleName());
            ((CustomTabsActivity) getActivity()).setSwipeValue(true);
            ((CustomTabsActivity) getActivity()).setScreenCode(9);

            // Returning to the tab shows the list rather than an open contact.
            if ((mFragmentManager != null) && mFragmentManager.getBackStackEntryCount() > 0) {
                clearFragmentStack();
            }
            // Loads the phone's contacts on the first visit, or shows the permission panel. The
            // list's views exist only once Contacts has created its view.
            if (mContacts != null && mContacts.getView() != null) {
                mContacts.loadContactData();
            }
        } else {
            AppLog.showLogD(TAG, "Other tab is " + position);
        }
    }

    @Override
    public void tabInvisible(int position) {
        AppLog.showLogD(TAG, "tabInvisible " + position);
    }

    @Override
    public void onTabClick() {
        AppLog.showLogD(TAG, "onTabClick in ContactsFragmentHolder");
        clearFragmentStack();
    }

    @Override
    public void clearBackStack() {
        clearFragmentStack();
    }

    private void clearFragmentStack() {
        try {
            if (mFragmentManager != null) {
                int backStackCount = mFragmentManager.getBackStackEntryCount();
                // popBackStack only queues a pop, so the count read once gives one pop per entry.
                for (int i = 0; i < backStackCount; i++) {
                    mFragmentManager.popBackStack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.showLogE(TAG, "clearFragmentStack==>" + e.toString());
        }
    }
}
