package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Rows of FileBrowser. Entries are ".." or full paths; a row shows ".." as it is and otherwise the
 * file name, with a trailing "/" for directories. The list is held by reference, so FileBrowser
 * refills it and calls notifyDataSetChanged. A row's id is its position, which FileBrowser uses as
 * the index into its list.
 */
public class FileBrowserAdapter extends BaseAdapter {
	private List<String> mEntries;
	private LayoutInflater mInflater;

	public FileBrowserAdapter(Context context, List<String> entries) {
		mEntries = entries;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		String entry = mEntries.get(position);
		if (entry.equals("..") || entry.equals(".")) {
			row.setText(entry);
		} else {
			File file = new File(entry);
			row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		}
		return row;
	}
}
