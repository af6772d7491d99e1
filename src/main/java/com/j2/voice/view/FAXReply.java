package com.j2.voice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.j2.voice.R;

/**
 * This class is responsible for replying to Fax message...
 */
public class FAXReply extends BaseFragmentActivity {

    private Button btnBack;
    private TextView txtFaxReplyTitle;

    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // clicked on back button
                case R.id.btn_in_header:
                    break;
                default:
                    break;
            }
        }
    };

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_fax_reply_screen);
        initializeViews();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The screen code is set again every time this activity comes to the front.
        setScreenCode(16);
    }

    /**
     * This method is responsible for initializing the view objects of message fax reply screen...
     */
    private void initializeViews() {
        txtFaxReplyTitle = (TextView) findViewById(R.id.txt_title_label);
        // The header title is a fixed number and is not read from any intent extra.
        txtFaxReplyTitle.setText("555-555-0100");
        btnBack = (Button) findViewById(R.id.btn_in_header);
        // Back clicks go to btnClickListener, which matches on btn_in_header.
        btnBack.setOnClickListener(btnClickListener);
    }

}
