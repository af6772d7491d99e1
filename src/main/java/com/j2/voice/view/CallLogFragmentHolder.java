/*
 * Hosts the call-log tab. It creates one CallLogs fragment in onCreate and adds it to its child
 * fragment manager in call_logs_container, and it keeps that manager so it can pop whatever that
 * child back stack holds. When tab position 1 becomes visible, it re-enables swiping, sets screen
 * code 2, clears the child back stack and reloads call history. When that tab is hidden, it stops
 * pull-to-refresh, and onTabClick and clearBackStack clear the child back stack for any position.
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
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

public class CallLogFragmentHolder extends Fragment implements IControlFragment {
    private static String TAG = CallLogFragmentHolder.class.getSimpleName();
    private FragmentManager mFragmentManager;
    private CallLogs mCallLogs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.showLogD(TAG, "onCreate()");
        // The child manager is kept so tab events can later pop entries from this fragment's own
        // back stack.
        mFragmentManager = getChildFragmentManager();
        mCallLogs = new CallLogs();
        addCallLogsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.showLogD(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.call_logs_frame_layout, container, false);
        return view;
    }

    private void addCallLogsFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.call_logs_container, mCallLogs, "CallLogs");
        fragmentTransaction.commit();
    }


    @Override
    public void tabVisible(int position) {
        // Only position 1 is acted on; the other positions are just logged.
        if (position == 1) {
            GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.CallLogs),
                    CallLogFragmentHolder.class.getSimpleName());
            ((CustomTabsActivity) getActivity()).setSwipeValue(true);
            AppLog.showLogD(TAG, "onTab Change Listener :::>>>tabVisible");
            ((CustomTabsActivity) getActivity()).setScreenCode(2);
            AppLog.showLogD("LOG_TAG", "Child Count of CallLogFragmentHolder " + mFragmentManager.getBackStackEntryCount() + getFragmentManager().getBackStackEntryCount());

            // The child back stack is cleared before the reload so the tab reopens on the list
            // itself.
            if ((mFragmentManager != null) && mFragmentManager.getBackStackEntryCount() > 0) {
                clearFragmentStack();
            }
            // Call history is requested again each time the tab becomes visible.
            mCallLogs.ApiCallGetCallHistory();
        } else {
            AppLog.showLogD(TAG, "Other tab is " + position);
        }
    }

    @Override
    public void onTabClick() {
        AppLog.showLogD("LOG_TAG", "FIre onTabClick in ContactsFragment");
        if (mFragmentManager != null) {
            clearFragmentStack();
        }
    }

    private void clearFragmentStack() {
        try {
            if (mFragmentManager != null) {
                // The count is read once because popBackStack is asynchronous and the count does
                // not drop during the loop; with a count of 2, two pops are queued and both
                // entries go once they run.
                int backStackCount = mFragmentManager.getBackStackEntryCount();
                for (int i = 0; i < backStackCount; i++) {
                    mFragmentManager.popBackStack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.showLogE(TAG, "clearFragmentStack==>" + e.toString());
        }
    }

    @Override
    public void clearBackStack() {
        clearFragmentStack();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppLog.showLogE(TAG, "CallLogFragmentHolder is now visible");
        } else {
            AppLog.showLogE(TAG, "CallLogFragmentHolder is now   not visible");
        }
    }


    @Override
    public void tabInvisible(int position) {
        // Only position 1 stops the list's pull-to-refresh.
        if (position == 1) {
            AppLog.showLogD(TAG, "tabInvisible CallLogs Fragment");
            if (mCallLogs != null) {
                mCallLogs.hidePullToRefresh();
            }
        }
    }
}
