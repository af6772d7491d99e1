/*
 * Lists preset SMS reply texts and highlights the one chosen with setSelectedItem, which also
 * triggers a redraw. Rows are recycled through a ViewHolder created only when no view is passed
 * in.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.R;

import java.util.ArrayList;

public class SMSReplyPresetMsgArrayAdapter extends ArrayAdapter<String> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<String> presetMsgsArray;
	/**
	 * -1 leaves every row white until a position is selected.
	 */
	private int selectedItem = -1;

	public SMSReplyPresetMsgArrayAdapter(Context context, int resource, ArrayList<String> objects) {
		super(context, resource, objects);
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.presetMsgsArray = objects;
	}

	public void setSelectedItem(int pos) {
		selectedItem = pos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		View rowView = view;

		if (view == null) {
			// Create a new view into the list.
			holder = new ViewHolder();
			// Passing parent with false applies the parent's layout params without attaching the
			// row; the list attaches the returned view itself.
			rowView = mLayoutInflater.inflate(R.layout.sms_reply_preset_msgs_row, parent, false);
			holder.txtViewPresetMsg = (TextView) rowView.findViewById(R.id.txtViewPresetMsg);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Both branches set a color, so a recycled row drops any earlier highlight.
		if (selectedItem == position) {
			rowView.setBackgroundColor(mContext.getResources().getColor(R.color.list_select));
		} else {
			rowView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		holder.txtViewPresetMsg.setText(presetMsgsArray.get(position));
		return rowView;
	}

	public static class ViewHolder {
		public TextView txtViewPresetMsg;

	}
}
