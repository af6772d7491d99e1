/*
 * Shows a list of attachment file paths as rows with the file name and a delete control. Tapping
 * delete removes that path from the list given to the constructor, reports the position to the
 * RemoveListener and redraws the rows. setRemoveListener must be called before any delete tap,
 * because remove calls the listener without a null check.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.listener.RemoveListener;

import java.util.List;

public class AttachmentListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's own list instance, not a copy, so each removal here also shrinks the
	 * caller's list.
	 */
	private List<String> mAttachmentList;
	private LayoutInflater mInflater;
	private RemoveListener mRemoveListener;
	public AttachmentListAdapter(Context mContext,List<String> mAttachmentList){
		this.mContext=mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mAttachmentList=mAttachmentList;
	}
	@Override
	public int getCount() {
		return mAttachmentList.size();
	}
	@Override
	public Object getItem(int position) {
		return mAttachmentList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setRemoveListener(RemoveListener mRemoveListener){
		this.mRemoveListener=mRemoveListener;
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder bindingHolder=null;
		// Rows are bound only for non-negative positions; for any other position the view comes
		// back as it was passed in.
		if(position>=0){
		if(convertView==null){
			int listViewItemType = R.layout.fax_attachment_list_row;
			convertView = mInflater.inflate(listViewItemType, parent, false);
			bindingHolder = new ViewHolder(convertView,listViewItemType);
			convertView.setTag(bindingHolder);
		}else{
			bindingHolder = (ViewHolder) convertView.getTag();
		}
		String path=mAttachmentList.get(position);
		String fileName="";
		// A null or empty path leaves the row name blank and skips the file-name utility.
		if(path!=null && path.length()>0){
			fileName=Utils.getFileNameFromFilePath(path);
		}
		bindingHolder.attachmentName.setText(fileName);
		// A new listener is set on every bind, so a recycled row always removes the position it
		// currently shows.
		bindingHolder.attachmentDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remove(position);
				
			}
		});
		}
		return convertView;
	}
	private static class ViewHolder {
		ImageView  attachmentIcon;
		TextView   attachmentName;
		TextView   attachmentDelete;
		public ViewHolder(View itemView,int listViewItemType){
			attachmentIcon= (ImageView) itemView.findViewById(R.id.fax_attachment_icon);
			attachmentName= (TextView) itemView.findViewById(R.id.fax_attachment_name);
			attachmentDelete= (TextView) itemView.findViewById(R.id.fax_attachment_delete);
		 }	
	  }
	private void remove(int position){
		// The bounds check stops a stale tap from removing out of range. Both comparisons are
		// always evaluated, which has no side effect here.
		if(position>=0 & position<mAttachmentList.size()){
			mAttachmentList.remove(position);
			// The list has already shrunk when the listener hears the position, so the listener
			// sees the new size.
			mRemoveListener.remove(position);
			notifyDataSetChanged();
		}
	}
}
