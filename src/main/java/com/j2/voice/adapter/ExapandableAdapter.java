/*
 * Feeds an ExpandableListView with questions as groups and answers as children, holding the
 * caller's lists by reference. A group position indexes mGroupItems and the raw mChildItems alike,
 * so the two lists must stay aligned by position. Ids are plain positions and hasStableIds reports
 * false, so the list does not rely on ids across data changes. Answer rows are built in code
 * rather than inflated from a layout.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.view.HelpActivity;

import java.util.ArrayList;

/**
 * Help list: each group is one question and expands to its answer. children holds one entry per
 * group, an ArrayList<ArrayList<String>>; each inner list is one child row and its strings are
 * that row's text (HelpActivity puts exactly one answer there).
 */
public class ExapandableAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> mGroupItems;
	@SuppressWarnings("rawtypes")
	private ArrayList mChildItems;
	private Context mContext;
	private LayoutInflater mInflater;

	@SuppressWarnings("rawtypes")
	public ExapandableAdapter(ArrayList<String> groupItems, ArrayList childItems, Context context) {
		mGroupItems = groupItems;
		mChildItems = childItems;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return mGroupItems.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no matching entry in mChildItems reports no children, so the list never
		// asks getChild for it; e.g. 3 questions with 2 answer lists leave the third question
		// empty when expanded.
		if (groupPosition >= mChildItems.size()) {
			return 0;
		}
		return ((ArrayList<ArrayList<String>>) mChildItems.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupItems.get(groupPosition);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList<ArrayList<String>>) mChildItems.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within its group, which is enough because hasStableIds is false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Questions use the help row layout and are underlined, as in the help list.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_row_single, parent, false);
		}
		TextView question = (TextView) convertView.findViewById(R.id.txt_item_questions);
		question.setText(HelpActivity.getUnderLineString(mGroupItems.get(groupPosition)));
		return convertView;
	}

	/**
	 * Answers are plain text rows, indented under their question.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView answer;
		// A recycled view is reused only when it is one of these TextViews; anything else gets a
		// fresh, styled row.
		if (convertView instanceof TextView) {
			answer = (TextView) convertView;
		} else {
			answer = new TextView(mContext);
			// 10 dp in pixels for this screen; at density 2.0 that is 20 px, so the left indent of
			// four paddings is 80 px.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					mContext.getResources().getDisplayMetrics());
			answer.setPadding(padding * 4, padding, padding, padding);
			answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		StringBuilder text = new StringBuilder();
		// The child's strings are joined with newlines, e.g. ["a", "b"] becomes "a\nb"; an empty
		// list leaves the row blank.
		for (String line : (ArrayList<String>) getChild(groupPosition, childPosition)) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(line);
		}
		answer.setText(text.toString());
		return answer;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
