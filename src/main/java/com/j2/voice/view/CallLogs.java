/*
 * Shows the signed-in user's call history from the last year as a paged, pull-to-refresh list with
 * an All/Missed filter, and opens a detail screen for a tapped row. The first page of rows 1 to 20
 * is requested from onCreateView or ApiCallGetCallHistory; pulling down re-requests that page, and
 * scrolling to the bottom requests the next ten rows. Every reply comes back through
 * apiResponseProcessing, which parses it and then either replaces the list, appends to it, or
 * rolls back the paging window. The fields miStart, miEnd, mIsLoadingMore, isLoadingFirstTime and
 * isRequiredLoadmoreForCallLogs carry state between these requests and their replies.
 */
package com.j2.voice.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.lib.view.RefreshableListView;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.CallLogsListAdapter;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.GetUserCallHistoryResponse;
import com.j2.voice.utility.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class CallLogs extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TopSegmentButtonClickListener, IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick, AbsListView.OnScrollListener, FragmentManager.OnBackStackChangedListener
{
	
	private static String TAG = CallLogs.class.getSimpleName();
	private TopSegmentedLinearlayout mTopSegmentedLinearlayout;
	private RefreshableListView mListviewCallLogs;
	private CallLogsListAdapter mCallLogsListAdapter;
	/**
	 * Backing list shared by reference with the adapter, so appending to it and calling
	 * notifyDataSetChanged shows new rows without building a new adapter.
	 */
	private List<GetUserCallHistoryResponse.CallHistoryRecords> mListCallHistoryRecords = new ArrayList<GetUserCallHistoryResponse.CallHistoryRecords>();
	
	private int miUserKey;
	/**
	 * miStart and miEnd are the inclusive row window sent as start and end; each load-more moves
	 * it forward by ten rows after the current end.
	 */
	private int miStart = 1;
	private int miEnd = 20;
	private boolean isSelectedTabMissCall = false;
	private boolean mIsLoadingMore = false;
	private RelativeLayout loadMoreView;
	/**
	 * isLoadingFirstTime marks a pending first load, whose completion must not touch the refresh
	 * spinner; isRequiredLoadmoreForCallLogs turns false after an empty page, so paging stops
	 * until a pull-to-refresh turns it back on.
	 */
	private boolean mRefreshState = false, isLoadingFirstTime = true, isFragmentAttached = false, isRequiredLoadmoreForCallLogs = true;
	private int mCurrentScrollState;
	
	private FragmentManager mFragmentByActivity;
	private CustomTabsActivity mCustomTabsActivity ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		((CustomTabsActivity) this.getActivity()).setSwipeValue(true);
		View view = inflater.inflate(R.layout.call_logs_layout, container, false);
		
		mFragmentByActivity = this.getFragmentManager();
		mCustomTabsActivity = (CustomTabsActivity) this.getActivity();
		
		// Removing before adding keeps a recreated view from registering this fragment twice,
		// which would fire onBackStackChanged twice per change.
		mFragmentByActivity.removeOnBackStackChangedListener(this);
		mFragmentByActivity.addOnBackStackChangedListener(this);
		
		this.initializeView(view);
		
		// The application-wide flag is cleared before the request, so the full load runs once and
		// later view recreations reuse the list in memory.
		if (VoiceApplication.getInstance().isCallLogsNeedToCall())
		{
			VoiceApplication.getInstance().setCallLogsNeedToCall(false);
			this.ApiCallGetCallHistory();
		}
		return view;
	}
	
	/**
	 * Requests the first page only when the All tab is selected and no rows are held yet;
	 * otherwise it does nothing apart from clearing the missed-tab flag and re-reading the user
	 * key from preferences, where a missing key gives 0.
	 */
	public void ApiCallGetCallHistory(){
		isSelectedTabMissCall = false;
		SharedPreferences sharedPref = VoiceApplication.getSharedPreference("loginUserInfo", 0);
		miUserKey = sharedPref.getInt("userKey", 0);
		if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all)) && mListCallHistoryRecords.isEmpty()){
			isLoadingFirstTime = true;
			// A non-empty loading message is passed here, while the refresh and load-more calls
			// pass "", so only this first load shows a dialog.
			CommonWebApiCall.callGetUserCallHistory(null, this, getString(R.string.please_wait_while_loading),String.valueOf(miUserKey), 
					Utils.getOneYearAgoDate("M-d-yyyy"), Utils.getTommorowDate("M-d-yyyy"), String.valueOf(miStart),
					String.valueOf(miEnd), "1", WebServiceURLCode.GET_USER_CALL_HISTORY_PULL_TO_REFRESH);
		}
	}
	
	private void initializeView(View view)
	{
		isFragmentAttached = true;
		mTopSegmentedLinearlayout = (TopSegmentedLinearlayout) view.findViewById(R.id.relativeLayout_top_switch);
		mTopSegmentedLinearlayout.setContext(this);
		mTopSegmentedLinearlayout.initChilds(getString(R.string.all));
		
		mListviewCallLogs = (RefreshableListView) view.findViewById(R.id.listView_contacts_call_logs);
		mCallLogsListAdapter = new CallLogsListAdapter(this.getActivity(), 0, mListCallHistoryRecords, this);
		mListviewCallLogs.setAdapter(mCallLogsListAdapter);
		mListviewCallLogs.setTouchEnable(true);
		mListviewCallLogs.setOnScrollListener(this);

		// A refresh on the All tab resets the window to rows 1 to 20 and turns paging back on; on
		// the Missed tab there is nothing to fetch, so the spinner is closed at once. The request
		// sends the miUserKey last read by ApiCallGetCallHistory.
		mListviewCallLogs.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{
			@Override
			public void onRefresh(RefreshableListView mCurrentContactsListView)
			{
				if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))){
					isRequiredLoadmoreForCallLogs = true;
					miStart = 1;
					miEnd = 20;
					CommonWebApiCall.callGetUserCallHistory(null, CallLogs.this, "", String.valueOf(miUserKey), 
							Utils.getOneYearAgoDate("M-d-yyyy"), Utils.getTommorowDate("M-d-yyyy"), String.valueOf(miStart),
							String.valueOf(miEnd), "1", WebServiceURLCode.GET_USER_CALL_HISTORY_PULL_TO_REFRESH);
				}
				else
				{
					mListviewCallLogs.completeRefreshing();
				}
				// With no network the spinner is closed here as well, even after a request was
				// issued on the All tab.
				if (!Utils.isNetworkAvailable(mCustomTabsActivity)){
					mListviewCallLogs.completeRefreshing();
				}
			}
		});

		mListviewCallLogs.setOnStartRefresh(new RefreshableListView.OnRefreshStart()
		{
			@Override
			public void onRefreshStart(boolean isRefreshStart)
			{
				// Tracked so onScroll does not start a load-more while the user is pulling the
				// list down.
				mRefreshState = isRefreshStart;
			}
		});

		// Inflated once with no parent and reused as the load-more footer, added and removed by
		// reference.
		loadMoreView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_view, null);

		mListviewCallLogs.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		
		default:
			break;
		}
	}
	
	/**
	 * Replaces the call-logs container with the detail screen and adds the change to the back
	 * stack, so Back returns here and onBackStackChanged sees the count fall to 0.
	 */
	private void startCallLogsDetail(String dnis,int mCallLogType,String mCallStart)
	{
		CallLogDetail callLogsDetail = new CallLogDetail();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("user_name", Utils.formatPhoneNumber(dnis, false));
		bundle.putInt("callLogType", mCallLogType);
		bundle.putString("callStartTime", mCallStart);
		
		callLogsDetail.setArguments(bundle);
		transaction.replace(R.id.call_logs_container, callLogsDetail).addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tapped position is used directly as an index into mListCallHistoryRecords. Type 0
		// passes mDnis, while types 1 and 2 pass mAni; only types 0 and 2 send an analytics event,
		// and any other type opens nothing.
		if (!mListCallHistoryRecords.isEmpty())
			if (mListCallHistoryRecords.get(position).mCallLogType == 0)
			{
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,mCustomTabsActivity.getString(R.string.call_logs_screen_category),mCustomTabsActivity.getString(R.string.event_call_logs_all_call_logs_selected));
				startCallLogsDetail(mListCallHistoryRecords.get(position).mDnis, mListCallHistoryRecords.get(position).mCallLogType, mListCallHistoryRecords.get(position).mCallStart);
			}
			else if (mListCallHistoryRecords.get(position).mCallLogType == 1)
			{
				startCallLogsDetail(mListCallHistoryRecords.get(position).mAni, mListCallHistoryRecords.get(position).mCallLogType, mListCallHistoryRecords.get(position).mCallStart);
			}
			else if (mListCallHistoryRecords.get(position).mCallLogType == 2)
			{
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,mCustomTabsActivity.getString(R.string.call_logs_screen_category),mCustomTabsActivity.getString(R.string.event_call_logs_missed_call_logs_selected));
				startCallLogsDetail(mListCallHistoryRecords.get(position).mAni, mListCallHistoryRecords.get(position).mCallLogType, mListCallHistoryRecords.get(position).mCallStart);
			}
	}
	
	@Override
	public void topSegmentButtonClicked(View view)
	{
		switch (view.getId())
		{
		
		case R.id.btnAllCallLogs:
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,mCustomTabsActivity.getString(R.string.call_logs_screen_category),mCustomTabsActivity.getString(R.string.event_call_logs_all_filter));
			isSelectedTabMissCall = false;
			// The All filter turns pull-to-refresh back on; the Missed filter turns it off and
			// drops the load-more footer, because onScroll only pages on the All tab.
			mCallLogsListAdapter.getFilter().filter("all");
			mListviewCallLogs.setTouchEnable(true);
			mCallLogsListAdapter.notifyDataSetChanged();
			break;
		case R.id.btnMissedCallLogs:
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,mCustomTabsActivity.getString(R.string.call_logs_screen_category),mCustomTabsActivity.getString(R.string.event_call_logs_missed_filter));
			// Remembered so that a reply arriving later does not switch the segmented control back
			// to All.
			isSelectedTabMissCall = true;
			mCallLogsListAdapter.getFilter().filter("missedcall");
			mListviewCallLogs.setTouchEnable(false);
			if (mListviewCallLogs.getFooterViewsCount() != 0) mListviewCallLogs.removeFooterView(loadMoreView);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void apiResponseProcessing(String apiName, String message, int requestCode, String dataString, boolean isNetworkAvailable)
	{
		// The progress dialog is hidden first for every reply, including refresh and load-more
		// replies that never showed one.
		BackgroundAsyncTask.hideProgressDialog();
		// Replies reaching a destroyed fragment are not parsed and are handled as failures. A null
		// message with the network up shows the server-error dialog, and an empty message shows no
		// dialog.
		if (message != null && message.length() > 0 && isFragmentAttached)
		{
			this.parseGetCallHistoryResponse(message, requestCode);
		}
		else
		{
			if (message == null && isNetworkAvailable)
				StringHelper.showServerErrorReasonDialog(getActivity(), true);
			endFailedRequest(requestCode);
		}
	}
	
	/**
	 * Ends a request that brought no rows. The first load shows a progress dialog, not the
	 * pull-to-refresh spinner. So the spinner is completed only on later calls, which come from a
	 * refresh.
	 */
	private void endFailedRequest(int requestCode)
	{
		if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_LOAD_MORE)
			loadMoreFailed();
		else if (isLoadingFirstTime)
			isLoadingFirstTime = false;
		else
			mListviewCallLogs.completeRefreshing();
	}

	/**
	 * A failed load-more: the paging window goes back to the last page shown, so the next scroll
	 * asks for the same rows again, and load-more is ready for it.
	 */
	private void loadMoreFailed()
	{
		mIsLoadingMore = false;
		miEnd = miStart - 1;
		if (mListviewCallLogs.getFooterViewsCount() > 0) mListviewCallLogs.removeFooterView(loadMoreView);
	}

	private void parseGetCallHistoryResponse(String message, int requestCode)
	{
		GetUserCallHistoryResponse callHistoryResponse;
		Gson gson = new Gson();
		try
		{
			// A JSON syntax error is handled like a failed request: an error dialog, then the same
			// loading-state cleanup.
			callHistoryResponse = gson.fromJson(message, GetUserCallHistoryResponse.class);
		}
		catch (JsonSyntaxException ex)
		{
			StringHelper.showServerErrorReasonDialog(getActivity(), false);
			endFailedRequest(requestCode);
			return;
		}
		
		if (callHistoryResponse != null)
		{
			// Only a return code of "0" counts as success; any other code shows errorDescription
			// in a dialog.
			if (callHistoryResponse.returnCode != null && callHistoryResponse.returnCode.equalsIgnoreCase("0"))
			{
				if (callHistoryResponse.mListCallHistoryRecords != null)
				{
					// An empty page means the window has passed the last row, so paging stops
					// here; example: 25 rows held, a request for rows 31 to 40 returns nothing,
					// and isRequiredLoadmoreForCallLogs becomes false.
					if (callHistoryResponse.mListCallHistoryRecords.size() == 0)
					{
						if(mListviewCallLogs.getFooterViewsCount()>0)
						mListviewCallLogs.removeFooterView(loadMoreView);
						if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_PULL_TO_REFRESH){
							if (isLoadingFirstTime)
								isLoadingFirstTime = false;
							else
								mListviewCallLogs.completeRefreshing();
						}
							
						if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_LOAD_MORE) mIsLoadingMore = false;
						isRequiredLoadmoreForCallLogs = false;

					}
					else if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_LOAD_MORE)
					{
						// A load-more page is appended in place; the adapter is only notified on
						// the All tab.
						for (GetUserCallHistoryResponse.CallHistoryRecords record : callHistoryResponse.mListCallHistoryRecords)
						{
							mListCallHistoryRecords.add(record);
						}
						mIsLoadingMore = false;
						if (mListviewCallLogs.getFooterViewsCount() > 0) mListviewCallLogs.removeFooterView(loadMoreView);
						if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all)))
							mCallLogsListAdapter.notifyDataSetChanged();
					}
					else if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_PULL_TO_REFRESH)
					{
						if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all)))
						{
							// A fresh first page replaces the list object itself, so a new adapter
							// is built around it; the old adapter would still point at the cleared
							// list.
							mListCallHistoryRecords.clear();
							mListCallHistoryRecords = callHistoryResponse.mListCallHistoryRecords;
							mCallLogsListAdapter = new CallLogsListAdapter(this.getActivity(), 0, mListCallHistoryRecords, this);
							mListviewCallLogs.setAdapter(mCallLogsListAdapter);
						}
						if (isLoadingFirstTime)
							isLoadingFirstTime = false;
						else
							mListviewCallLogs.completeRefreshing();
					}
				}
				// Re-selects the All segment after a successful reply unless the user had chosen
				// the Missed tab.
				if (!isSelectedTabMissCall)
					mTopSegmentedLinearlayout.initChilds(getString(R.string.all));
			}
			else
			{
				if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_LOAD_MORE)
					loadMoreFailed();
				DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), callHistoryResponse.errorDescription, getString(R.string.ok), 0);
			}
		}
		else
		{
			// A null parse result is handled as a server error; a failed load-more is also rolled
			// back so the same rows can be asked for again.
			if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_LOAD_MORE)
				loadMoreFailed();
			StringHelper.showServerErrorReasonDialog(getActivity(), true);
		}
	}
	
	/**
	 * Swaps the list field that onItemClick, paging and the emptiness check in
	 * ApiCallGetCallHistory read, then asks the adapter to redraw.
	 */
	public void updateMissCallList(List<GetUserCallHistoryResponse.CallHistoryRecords> mListCallHistoryRecords)
	{
		this.mListCallHistoryRecords = mListCallHistoryRecords;
		mCallLogsListAdapter.notifyDataSetChanged();
	}
	
	public void updateAllCallList(List<GetUserCallHistoryResponse.CallHistoryRecords> mListCallHistoryRecords)
	{
		this.mListCallHistoryRecords = mListCallHistoryRecords;
		mCallLogsListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDialogButtonClick(int whichButtonClick)
	{
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// When every row fits on screen there is nothing to scroll to, so a short list never
		// pages.
		if (visibleItemCount == totalItemCount) return;
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// A load-more starts only when the last row is visible on the All tab, paging is still on,
		// no other page or pull is in progress, and the user is scrolling rather than the list
		// laying itself out.
		if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all)) && isRequiredLoadmoreForCallLogs && !mIsLoadingMore && loadMore && !mRefreshState && mCurrentScrollState != SCROLL_STATE_IDLE)
		{
			mIsLoadingMore = true;
			// Example: after the first page of rows 1 to 20, this asks for rows 21 to 30; if it
			// fails, miEnd goes back to 20, so the next scroll asks for 21 to 30 again.
			miStart = miEnd + 1;
			miEnd = miEnd + 10;
			// The footer is added as non-selectable and only once, so it is never shown twice.
			if (mListviewCallLogs.getFooterViewsCount() == 0) mListviewCallLogs.addFooterView(loadMoreView, null, false);
			
			CommonWebApiCall.callGetUserCallHistory(null, CallLogs.this, "", String.valueOf(miUserKey), 
					Utils.getOneYearAgoDate("M-d-yyyy"), Utils.getTommorowDate("M-d-yyyy"), String.valueOf(miStart),
					String.valueOf(miEnd), "1", WebServiceURLCode.GET_USER_CALL_HISTORY_LOAD_MORE);
			
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		mCurrentScrollState = scrollState;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleared so any reply that arrives after destruction is not parsed into a view that no
		// longer exists.
		isFragmentAttached  = false;
		mFragmentByActivity.removeOnBackStackChangedListener(this);
	}
	
	@Override
	public void onBackStackChanged()
	{
		int backStackCount = mFragmentByActivity.getBackStackEntryCount();
		AppLog.showLogE(TAG, "BackStack Count in CallLogs" + backStackCount);
		// A count of 0 means the detail screen has been popped; the activity's screen code is set
		// to 2 only when tab index 1 is current, and swiping is turned back on.
		if (backStackCount == 0)
		{
			AppLog.showLogE(TAG, "onBackStackChangedCome for Screen Set");
			if(mCustomTabsActivity.mTabHost.getCurrentTab() == 1)
				mCustomTabsActivity.setScreenCode(2);
			mCustomTabsActivity.setSwipeValue(true);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			AppLog.showLogE(TAG, "CallLogs is now visible");
		}
		else
		{
			AppLog.showLogE(TAG, "CallLogs is now   not visible");
		}
	}

	@Override
	public void apiResponseError(int errorCode, int requestCode) 
	{
		// Every error code from any request leads to logout.
		mCustomTabsActivity.logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int requestCode) 
	{
		AppLog.showLogI(TAG, "apiNoIntenet_ConnectionTimeout"+requestCode);
		// On no network or timeout, every pending state is cleared: the spinner, the load-more
		// flag, the footer and, for a load-more, the window moved back one page.
		mListviewCallLogs.completeRefreshing();
		mIsLoadingMore = false;
		if (requestCode == WebServiceURLCode.GET_USER_CALL_HISTORY_LOAD_MORE)
			miEnd = miStart - 1;
		if(mListviewCallLogs.getFooterViewsCount()>0)
		mListviewCallLogs.removeFooterView(loadMoreView);
		
	}
	
	public void hidePullToRefresh(){
		// Guarded because this can be called before onCreateView has created the list view.
		if(mListviewCallLogs != null && mListviewCallLogs.isRefreshing()){
			AppLog.showLogE(TAG, "hidePullToRefresh is called To Complete It");
			mListviewCallLogs.completeRefreshing();
		}
	}
}
