/*
 * Inflates a call-merge screen, styles the number and time labels in its header, and makes this
 * fragment the click handler for the merge and cancel buttons. A cancel click pops the fragment
 * back stack.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.voice.R;

public class ConferenceMargeCall extends Fragment implements View.OnClickListener
{

	TextView mTextPhonoNo, mTextTime;
	Button btn_merge_call, btn_cancel_call;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.conference_call_merge_call, container, false);
		InitializeView(view);
		return view;
	}

	private void InitializeView(View view)
	{

		// Both labels are looked up inside the top_header_conference_merge container rather than
		// across the whole inflated view, so the lookup is scoped to that header.
		mTextPhonoNo = (TextView) ((RelativeLayout) view.findViewById(R.id.top_header_conference_merge))
				.findViewById(R.id.txt_number_call_during);
		mTextTime = (TextView) ((RelativeLayout) view.findViewById(R.id.top_header_conference_merge))
				.findViewById(R.id.txt_time_call_during);

		// Styles are applied in code through the Context overload of setTextAppearance, which
		// needs the hosting activity to be attached.
		mTextPhonoNo.setTextAppearance(getActivity(), R.style.TextWhite_Bold);
		mTextTime.setTextAppearance(getActivity(), R.style.TextWhite_Base);

		btn_merge_call = (Button) view.findViewById(R.id.btn_merge_call);
		btn_cancel_call = (Button) view.findViewById(R.id.btn_cancel_call);
		btn_merge_call.setOnClickListener(this);
		btn_cancel_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{

		switch (view.getId())
		{
			case R.id.btn_merge_call:
				break;

			case R.id.btn_cancel_call:
				// Reverses the most recent back-stack transaction, which removes this screen when
				// it was added with one.
				getFragmentManager().popBackStack();
				break;

		}
	}

}
