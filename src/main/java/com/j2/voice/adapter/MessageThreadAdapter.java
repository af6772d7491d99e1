/*
 * Renders an SMS conversation. Each GetSMSMessageDetailResult becomes either a bounce-back row
 * with a call button, when EmergencySMSFailed is set, or a message bubble whose layout is chosen
 * by DirectionID. The constructor casts the given Fragment to SmsReplyFragment, LongPressPosition
 * and OnTouchClickRow, so the fragment must implement all three; row touches and long presses are
 * reported back to it. Rows are inflated fresh on every getView call, and the passed-in row is
 * never reused.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.view.SmsReplyFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MessageThreadAdapter extends ArrayAdapter<GetSMSMessageDetailResult> implements OnLongClickListener {
	private String TAG = MessageThreadAdapter.class.getSimpleName();
	private ArrayList<GetSMSMessageDetailResult> messageThreadList;
	private LayoutInflater inflater;
	private LongPressPosition mLongPressPosition;
	private SmsReplyFragment mSmsReplyFragment;
	private OnTouchClickRow mOnTouchClickRow;
	private Fragment mFragment;
	
	
	public interface LongPressPosition{
		public void onLongPressItem(int position);
	}

	public interface OnTouchClickRow {
		public void onTouchRow();
	}
	
	public MessageThreadAdapter(Context mContext, int textViewResourceId, ArrayList<GetSMSMessageDetailResult> objects , Fragment fragment) {
		super(mContext, textViewResourceId, objects);
		this.mFragment = fragment;
		mSmsReplyFragment = (SmsReplyFragment)fragment;
		mLongPressPosition = (LongPressPosition) fragment;
		mOnTouchClickRow = (OnTouchClickRow) fragment;
		messageThreadList = objects;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		// Failed emergency messages skip the bubble layout entirely. The button places a call only
		// when phone permission is already granted; otherwise it asks the fragment to request that
		// permission.
		if(messageThreadList.get(position).EmergencySMSFailed){
			BounceBackViewHolder bounceBackViewHolder = new BounceBackViewHolder();
			row = inflater.inflate(R.layout.bounce_back_message, null);
			bounceBackViewHolder.tvSmsFailed = (TextView) row.findViewById(R.id.tv_bounceBack_sms_failed);
			bounceBackViewHolder.btnCall911 = (Button) row.findViewById(R.id.btn_bounceBack_call_911);
			bounceBackViewHolder.btnCall911.setPaintFlags(bounceBackViewHolder.btnCall911.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			bounceBackViewHolder.btnCall911.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppPermissionChecker.checkPhonePermission(getContext()) ) {
						// The dialed number depends on Utils.isSnapshotBuild(). Snapshot builds
						// dial a separate fixed number, and all other builds dial 911.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((Utils.isSnapshotBuild())?"1-800-555-0199":"911")));
						getContext().startActivity(intent);
					} else {
						AppPermissionChecker.requestPhonePermission(mFragment);
					}
				}
			});
		}else{
			String date = messageThreadList.get(position).CreationDate;
			ViewHolder viewHolder = new ViewHolder();
			// DirectionID 1 selects messages_sms_item and 2 selects messages_sms_item_right. The
			// views below are then looked up in whichever layout was inflated.
			if (messageThreadList.get(position).DirectionID == 1)
				row = inflater.inflate(R.layout.messages_sms_item, null);
			else if (messageThreadList.get(position).DirectionID == 2)
				row = inflater.inflate(R.layout.messages_sms_item_right, null);
	
			viewHolder.textSMS = (TextView) row.findViewById(R.id.textSMS);
			viewHolder.txtSMSTimeStamp = (TextView) row.findViewById(R.id.txtSMSTimeStamp);
			viewHolder.textDate = (TextView) row.findViewById(R.id.textDate);
			viewHolder.textDateLayout = (RelativeLayout) row.findViewById(R.id.textDateLayout);
			viewHolder.messageThreadRowLayout = (RelativeLayout) row.findViewById(R.id.messageThreadRowLayout);
	
			viewHolder.messageThreadRowLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						AppLog.showLogI(TAG, "setOnTouchListener messageThreadRowLayout");
						mOnTouchClickRow.onTouchRow();
					}
					// Returning false leaves the event unconsumed, so the layout's normal touch
					// handling still runs after the callback.
					return false;
				}
			});
	
			row.setOnLongClickListener(this);
	
			row.setTag(viewHolder);
			// The position is stored on textSMS because onLongClick receives only the row view and
			// must recover the position from it.
			viewHolder.textSMS.setTag(position);
			
			viewHolder.textSMS.setText(messageThreadList.get(position).Body);
			
			if (VoiceApplication.isOnebox() || VoiceApplication.isDavinci()) {
				// split with a limit of 4 keeps any later spaces inside the fourth part. For a
				// value shaped like "MMM dd, yyyy, h:mm a", the fourth part is the time together
				// with its AM/PM marker.
				viewHolder.txtSMSTimeStamp.setText(date.split(" ", 4)[3]);
				DisplayMetrics displayMetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) inflater.getContext().getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(displayMetrics);
				int deviceWidth = displayMetrics.widthPixels;
				// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth reports the width
				// each text wants with no limit.
				viewHolder.textSMS.measure(0, 0);       //must call measure!
				viewHolder.txtSMSTimeStamp.measure(0, 0); 
				int widthSMSBody = viewHolder.textSMS.getMeasuredWidth();    //get width
				int widthTimeStamp = viewHolder.txtSMSTimeStamp.getMeasuredWidth();
				// If body and time together exceed the screen width, the body is narrowed so the
				// time still fits. For example, a screen of 1080, a body of 1000 and a time of 200
				// give the body a width of 880.
				if(deviceWidth < widthSMSBody + widthTimeStamp){
					viewHolder.textSMS.setWidth(deviceWidth - widthTimeStamp);
				}
				
				AppLog.showLogD(TAG, "SMS Date = "+messageThreadList.get(position).CreationDate);
				// Everything before the last comma is the date part. It is used both to group
				// messages by day and to parse the weekday.
				String dateForComparison = date.substring(0, date.lastIndexOf(","));
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
				String currentDay = "";
				try {
					cal.setTime(format.parse(dateForComparison));
					// If parsing fails, currentDay stays empty, so the header shows the date part
					// followed by a trailing space.
					currentDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				// A date header appears only on the first row of each day. It is hidden when the
				// previous message's date part matches, compared case-insensitively, and position
				// 0 always shows one.
				if(position > 0){
					String prevPosDate = messageThreadList.get(position-1).CreationDate;
					String prevPosDateForComparison = prevPosDate.substring(0, prevPosDate.lastIndexOf(","));
					if(dateForComparison.equalsIgnoreCase(prevPosDateForComparison)){
						viewHolder.textDateLayout.setVisibility(View.GONE);
					}else{
						viewHolder.textDateLayout.setVisibility(View.VISIBLE);
						viewHolder.textDate.setText(dateForComparison + " " + currentDay);
					}
				}else{
					viewHolder.textDateLayout.setVisibility(View.VISIBLE);
					viewHolder.textDate.setText(dateForComparison + " " + currentDay);
				}
			}else{
				// All other builds show no date header and put the full CreationDate string in the
				// timestamp.
				viewHolder.textDateLayout.setVisibility(View.GONE);
				viewHolder.txtSMSTimeStamp.setText(date);
			}
		}

		return row;
	}

	/**
	 * Long press event for ListView.
	 */
	@Override
	public boolean onLongClick(View currentView) {
		// The row is registered for the fragment's context menu only for the duration of this
		// call. The position is reported before showContextMenu, so the fragment already knows
		// which message the menu targets.
		mSmsReplyFragment.registerForContextMenu(currentView);
		TextView textSMS = (TextView) currentView.findViewById(R.id.textSMS);
		int position = (Integer) textSMS.getTag();
		mLongPressPosition.onLongPressItem(position);
		currentView.showContextMenu();
		mSmsReplyFragment.unregisterForContextMenu(currentView);
		// Returning true consumes the long press.
		return true;
	}

	public static class ViewHolder {
		TextView textSMS;
		TextView txtSMSTimeStamp;
		TextView textDate;
		RelativeLayout textDateLayout;
		RelativeLayout messageThreadRowLayout;
	}

	public static class BounceBackViewHolder {
		TextView tvSmsFailed;
		Button btnCall911;
		LinearLayout bounceBackMessageLayout;
	}
}
