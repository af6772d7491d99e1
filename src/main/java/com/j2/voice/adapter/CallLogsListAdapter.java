/*
 * Renders call history records as rows with a contact name or formatted number, the start time and
 * an icon chosen by call type, and filters them to missed calls. getCount and getItem read the
 * callLogList field rather than the ArrayAdapter's own storage, so replacing that field is what
 * changes the rows. On its first run the filter takes a snapshot of the full list in
 * callLogListSubItems and filters that snapshot on every later run. publishResults then swaps
 * callLogList and hands the new list to the CallLogs fragment.
 */
package com.j2.voice.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.http.model.GetUserCallHistoryResponse;
import com.j2.voice.http.model.GetUserCallHistoryResponse.CallHistoryRecords;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.view.CallLogs;

import java.util.ArrayList;
import java.util.List;

public class CallLogsListAdapter extends ArrayAdapter<GetUserCallHistoryResponse.CallHistoryRecords> {

    private final String TAG = CallLogsListAdapter.class.getSimpleName();

    public Activity context;
    public LayoutInflater inflater;

    public CallLogsListAdapter(Activity context, int resource, List<CallHistoryRecords> objects, Fragment fragment) {
        super(context, resource, objects);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the caller to pass an ArrayList, otherwise it throws
        // ClassCastException.
        this.callLogList = (ArrayList<CallHistoryRecords>) objects;
        // Any Fragment other than CallLogs throws here. A null fragment passes the cast, and
        // publishResults checks for null before using it.
        this.mCallLogsFragment = (CallLogs) fragment;

    }

    /**
     * Caches the row's sender text, date text and type icon so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mTxtMessage_from;
        ImageView mTxtImageview_messagedetail;
        TextView mTxtMessage_item_date;
        ImageView mTxtImg_call_logs_holder;

        public ViewHolder(View view) {
            mTxtMessage_from = (TextView) view
                    .findViewById(R.id.message_from);
            mTxtMessage_item_date = (TextView) view
                    .findViewById(R.id.message_item_date);

            mTxtImg_call_logs_holder = (ImageView) view
                    .findViewById(R.id.img_call_logs_holder);
        }

    }
private CallLogFilter callLogFilter;
    @Override
    public int getCount() {

        // Counts the list the filter last published, not the list first given to super.
        return callLogList.size();
    }

    @Override
    public CallHistoryRecords getItem(int position) {
        return callLogList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    private ArrayList<CallHistoryRecords> callLogList;
    /**
     * The unfiltered source for every filter run, created once on the first run.
     */
    private ArrayList<CallHistoryRecords> callLogListSubItems;

    private CallLogs mCallLogsFragment;

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        CallHistoryRecords callLogs = getItem(pos);
        Bundle contactName = null;
        ViewHolder viewHolder;
        if (view == null) {
            // The row is inflated without a parent.
            view = inflater.inflate(R.layout.call_logs_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Type 0 labels the row from mDnis with the outgoing icon. Types 1 and 2 use mAni, with
        // the incoming and missed icons.
        if (callLogs.mCallLogType == 0) {
            AppLog.showLogI("LOG_TAG", "OUTGOING CALL TYPE");
            // The contact lookup runs only with contacts permission. Without it, contactName stays
            // null and the formatted number is shown instead.
            if (AppPermissionChecker.checkReadWriteContactPermission(context)) {
                // The number is cleaned before the lookup. A null Bundle means no match and falls
                // back to the formatted number. A match supplies the name under the "contactName"
                // key.
                contactName = ContactsSdkHelper.getContactIdFromNumber(Utils
                        .numberCleaner(callLogs.mDnis.trim(), false));
            } else {
                AppLog.showLogE("Permission_Issue", "not allowed 1" + getClass().getName());
            }

            if (contactName == null) {
                viewHolder.mTxtMessage_from.setText(Utils.numberFormatter(callLogs.mDnis.trim(), false));
            } else {
                viewHolder.mTxtMessage_from.setText(contactName.getString("contactName"));
            }

            viewHolder.mTxtImg_call_logs_holder.setImageResource(R.drawable.ic_call_outgoing);
            viewHolder.mTxtMessage_item_date.setText(callLogs.mCallStart);
        } else if (callLogs.mCallLogType == 1) {
            AppLog.showLogE("LOG_TAG", "INCOMING CALL Ansered ");

            if (AppPermissionChecker.checkReadWriteContactPermission(context)) {
                contactName = ContactsSdkHelper.getContactIdFromNumber(Utils
                        .numberCleaner(callLogs.mAni.trim(), false));
            } else {
                AppLog.showLogE("Permission_Issue", "not allowed 2" + getClass().getName());
            }
            if (contactName == null) {
                viewHolder.mTxtMessage_from.setText(Utils.numberFormatter(
                        callLogs.mAni.trim(), false));
            } else {
                viewHolder.mTxtMessage_from.setText(contactName.getString("contactName"));
            }
            viewHolder.mTxtMessage_item_date.setText(callLogs.mCallStart);
            viewHolder.mTxtImg_call_logs_holder.setImageResource(R.drawable.ic_call_incoming);

        } else if (callLogs.mCallLogType == 2) {

            if (AppPermissionChecker.checkReadWriteContactPermission(context)) {
                contactName = ContactsSdkHelper.getContactIdFromNumber(Utils
                        .numberCleaner(callLogs.mAni.trim(), false));
            } else {
                AppLog.showLogE("Permission_Issue", "not allowed 3" + getClass().getName());
            }

            if (contactName == null) {
                viewHolder.mTxtMessage_from.setText(Utils.numberFormatter(callLogs.mAni.trim(), false));
            } else {
                viewHolder.mTxtMessage_from.setText(contactName.getString("contactName"));
            }

            viewHolder.mTxtMessage_item_date.setText(callLogs.mCallStart);
            viewHolder.mTxtImg_call_logs_holder.setImageResource(R.drawable.ic_missed);

        } else {

            // An unknown type clears all three views so that a recycled row does not keep the
            // previous record's text or icon.
            viewHolder.mTxtMessage_from.setText("");
            viewHolder.mTxtMessage_item_date.setText("");
            viewHolder.mTxtImg_call_logs_holder.setImageResource(0);

        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // The filter is created lazily and the same instance is reused for every call.
        if (callLogFilter == null)
            callLogFilter = new CallLogFilter();

        return callLogFilter;
    }

    private class CallLogFilter extends Filter {

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            final ArrayList<CallHistoryRecords> finalCallLogList;
            finalCallLogList = new ArrayList<>();
            // The snapshot must be taken before the first publish replaces callLogList with a
            // subset, otherwise the full list would be lost.
            if (callLogListSubItems == null) {
                callLogListSubItems = new ArrayList<>(callLogList);
            }

            // Only "missedcall" selects any records, so any other non-empty constraint except
            // "all" gives an empty list. For example, "missedcall" over types [0, 2, 1, 2] keeps
            // the second and fourth records, a count of 2.
            if (constraint != null && constraint.toString().length() > 0 && !constraint.toString().equals("all")) {
                for (int i = 0; i < callLogListSubItems.size(); i++) {
                    CallHistoryRecords mCallLogsEntity = callLogListSubItems.get(i);
                    if ("missedcall".equals(constraint.toString()) && mCallLogsEntity.mCallLogType == 2) {
                        finalCallLogList.add(mCallLogsEntity);
                    }
                }
                AppLog.showLogE(TAG, "Filtered Size==>" + finalCallLogList.size());
                results.values = finalCallLogList;
                results.count = finalCallLogList.size();
            } else {
                // A null, empty or "all" constraint returns the snapshot object itself, so
                // callLogList then becomes the same list as callLogListSubItems.
                synchronized (callLogListSubItems) {
                    results.values = callLogListSubItems;
                    results.count = callLogListSubItems.size();
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This replaces the list that getCount, getItem and getView read.
            callLogList = (ArrayList<CallHistoryRecords>) results.values;
            AppLog.showLogD("LOG_TAG", "Call LOgs List is this Filtered");
            notifyDataSetChanged();

            if (mCallLogsFragment != null) {
                // Null and "all" go to the full-list callback. Every other constraint goes to the
                // missed-call callback.
                if (constraint == null || constraint.toString().equals("all")) {
                    mCallLogsFragment.updateAllCallList(callLogList);
                } else {
                    mCallLogsFragment.updateMissCallList(callLogList);
                }
            }
        }
    }
}
