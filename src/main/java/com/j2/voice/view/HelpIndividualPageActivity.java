/*
 * Shows a single help detail page whose header title reads Help and whose header button closes the
 * screen.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.voice.R;

public class HelpIndividualPageActivity extends Activity implements View.OnClickListener {

    private TextView mTxt_title;
    private Button btn_back;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_detail_page);
        InitializeView();

    }

    private void InitializeView() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.layout_help_header_detail);
        // The title view is looked up inside the header layout rather than across the whole
        // window.
        mTxt_title = (TextView) headerLayout.findViewById(R.id.txt_title_label);
        mTxt_title.setText(R.string.help);
        mTxt_title.setTextAppearance(this, com.j2.voice.R.style.TextWhite_Base);
        btn_back = (Button) findViewById(R.id.btn_in_header);
        // The activity is its own click listener; onClick finishes only for the header button's
        // id.
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_in_header) {
            finish();
        }

    }
}
