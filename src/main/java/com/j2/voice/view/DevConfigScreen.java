package com.j2.voice.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.ExternalIntentHandler;
import com.j2.voice.ExternalIntentHandler.Environment;
import com.j2.voice.R;

import java.util.Locale;

/**
 * Developer screen of snapshot builds, opened from the sign-in screen. It lists the server
 * environments (Dev, Stage, Production). Choosing one opens the environment link
 * (oneboxconfig://dev, stage or production) in ExternalIntentHandler, which asks for confirmation
 * and switches the server.
 */
public class DevConfigScreen extends Activity implements AdapterView.OnItemClickListener {

    private static final Environment[] ENVIRONMENTS = {Environment.Dev, Environment.Stage, Environment.Production};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A title over the environment list; the screen is small enough to build here.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());

        TextView title = new TextView(this);
        title.setText(R.string.menu_config);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        String[] labels = new String[ENVIRONMENTS.length];
        for (int i = 0; i < ENVIRONMENTS.length; i++) {
            labels[i] = ENVIRONMENTS[i].name();
        }

        ListView listEnvironments = new ListView(this);
        listEnvironments.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        listEnvironments.setOnItemClickListener(this);
        root.addView(listEnvironments, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));

        setContentView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri link = Uri.parse("oneboxconfig://" + ENVIRONMENTS[position].name().toLowerCase(Locale.US));
        startActivity(new Intent(Intent.ACTION_VIEW, link, this, ExternalIntentHandler.class));
        finish();
    }
}
