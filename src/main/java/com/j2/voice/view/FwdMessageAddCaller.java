/*
 * Shows the add-caller screen for forwarding, with Cancel and Done buttons whose clicks the
 * activity handles itself.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.j2.voice.R;

public class FwdMessageAddCaller extends BaseFragmentActivity implements View.OnClickListener {
    private Button mBtnLeftSide;
    private Button mBtnRightSide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fwd_msg_addcaller);
        // init must run before setListener and the setText calls below, because both use the
        // buttons it looks up.
        init();
        setListener();

        mBtnLeftSide.setText(getString(R.string.cancel));
        mBtnRightSide.setText(getString(R.string.done));

    }

    public void init() {
        mBtnLeftSide = (Button) findViewById(R.id.btn_left_side);
        mBtnRightSide = (Button) findViewById(R.id.btn_right_side);
    }

    public void setListener() {
        mBtnLeftSide.setOnClickListener(this);
        mBtnRightSide.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickView) {
        // Buttons are matched by identity against the fields set in init.
        if (mBtnLeftSide == clickView) {

        } else if (mBtnRightSide == clickView) {

        }

    }

}
