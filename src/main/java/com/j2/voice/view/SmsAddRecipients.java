/*
 * Fragment showing a header whose title depends on the designType argument, plus two buttons whose
 * clicks come back to this fragment's onClick.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.j2.voice.R;

public class SmsAddRecipients extends Fragment implements View.OnClickListener {
    private TextView txt_sms_add_recipient_title;
    private Button btn_sms_add_recipient_cancel, btn_sms_add_recipient;
    /**
     * Defaults to empty, so without arguments neither title branch matches and the layout's own
     * title text stays.
     */
    private String designType = "";
    /**
     * Argument key read in onCreateView; its value is compared case-insensitively with
     * FORWARD_MESSAGE and SMS_RECIPIENTS to choose the title.
     */
    public static String MESSAGE_ADD_FORWARD_KEY = "MsgAddFwdKey";
    public static String SMS_RECIPIENTS = "smsRecipients";

    public static String FORWARD_MESSAGE = "forwardMessage";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            designType = getArguments().getString(MESSAGE_ADD_FORWARD_KEY);
        }
        final View view = inflater.inflate(R.layout.sms_add_recipients, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        txt_sms_add_recipient_title = (TextView) view.findViewById(R.id.txt_title_label);
        txt_sms_add_recipient_title.setTextAppearance(getActivity(), R.style.TextWhite_Bold);
        // The forward value gives the forward-message title and the recipients value gives the
        // add-recipient title; any other value leaves the title unchanged.
        if (designType.equalsIgnoreCase(FORWARD_MESSAGE)) {
            txt_sms_add_recipient_title.setText(R.string.fwd_msg);
        } else if (designType.equalsIgnoreCase(SMS_RECIPIENTS)) {
            txt_sms_add_recipient_title.setText(R.string.add_recipient);
        }
        btn_sms_add_recipient_cancel = (Button) view.findViewById(R.id.btn_in_header);
        btn_sms_add_recipient_cancel.setOnClickListener(this);
        btn_sms_add_recipient = (Button) view.findViewById(R.id.btn_sms_add_recipient);
        btn_sms_add_recipient.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Header button clicks land in an empty case, while the add-recipient button calls
        // startAddAdditionalRecipients.
        switch (v.getId()) {
            case R.id.btn_in_header:
                break;
            case R.id.btn_sms_add_recipient:
                startAddAdditionalRecipients();
                break;

            default:
                break;
        }
    }

    private void startAddAdditionalRecipients() {
    }
}
