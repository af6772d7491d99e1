/*
 * Lists speed-dial entries, one row per SpeedDialItem showing a formatted number, a description
 * and a tappable image. getView reuses rows through a ViewHolder kept as the view tag and stores
 * each row's position as its image's view id. onClick reads that id back, looks up the item and
 * passes its number to the fragment given at construction.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.fragmentcommnicator.SendKeyPress;
import com.j2.voice.http.model.SpeedDialItem;

import java.util.List;

public class SpeedDialListAdapter extends ArrayAdapter<SpeedDialItem> implements
		View.OnClickListener {

	private Context _Context;
	private SendKeyPress mSendKeyPress;

	public SpeedDialListAdapter(Context context, int resource,
			List<SpeedDialItem> items, Fragment listener) {
		super(context, resource, items);
		_Context = context;

		// The cast throws ClassCastException at construction if the fragment does not implement
		// SendKeyPress.
		mSendKeyPress = (SendKeyPress) listener;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SpeedDialItem item = getItem(position);
		ViewHolder holder = null;

		// No row to reuse, so one is inflated and its child views are found once and cached in the
		// holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) _Context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.speed_dial_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.mTxtPhonenumber = (TextView) convertView
					.findViewById(R.id.txt_phonenumber_speeddial);
			holder.mTxtDescription = (TextView) convertView
					.findViewById(R.id.txt_description_speeddial);
			holder.mImgSpeedDial = (ImageView) convertView
					.findViewById(R.id.img_speed_dial);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image's id carries the row position for onClick
		holder.mImgSpeedDial.setId(position);
		holder.mImgSpeedDial.setOnClickListener(this);

		if (item != null) {

			holder.mTxtPhonenumber.setText(Utils.numberFormatter(
					item.number, false));
			holder.mTxtDescription.setText(item.description);

		}

		return convertView;
	}

	public static class ViewHolder {
		TextView mTxtPhonenumber;
		TextView mTxtDescription;
		ImageView mImgSpeedDial;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// For example, a tap on the image of row 2 has id 2, so the number of getItem(2) goes to
		// onKeyClickKeypad.
		mSendKeyPress.onKeyClickKeypad(getItem(id).getNumber());

	}
}
