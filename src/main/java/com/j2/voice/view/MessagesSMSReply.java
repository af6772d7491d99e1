/*
 * Shows reply controls with a fixed list of canned reply texts. A toggle button shows or hides
 * that list, and the back button pops this fragment off the back stack. TemplatesListAdapter reads
 * the templates array of the enclosing fragment and recycles row views through a ViewHolder stored
 * in each row's tag.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.R;

public class MessagesSMSReply extends Fragment {

    private static final String TAG = MessagesSMSReply.class.getSimpleName();
    private Button btnOpenSMSTemplate;
    private Button btnPrevious;
    private ListView listTemplates;
    /**
     * Four fixed texts, so the list always shows four rows.
     */
    private String[] templates = new String[]{
            "No thanks. Talk to you later", "Talk to you later",
            "Yes, talk to you soon", "Need to go. Talk to you later."};

    public MessagesSMSReply() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.messages_sms_reply,
                container, false);

        initializeViews(rootView);
        // The adapter is set after initializeViews because listTemplates is assigned there.
        listTemplates.setAdapter(new TemplatesListAdapter(getActivity()));
        return rootView;
    }

    private void initializeViews(View rootView) {
        listTemplates = (ListView) rootView.findViewById(R.id.listTemplates);
        btnOpenSMSTemplate = (Button) rootView
                .findViewById(R.id.btnOpenSMSTemplate);

        btnPrevious = (Button) rootView.findViewById(R.id.btnPrevious);
        btnPrevious.setText(R.string.back);
        btnPrevious.setTextAppearance(getActivity(), R.style.TextGrey_Bold_Small);

        btnOpenSMSTemplate.setOnClickListener(btnClickListener);
        btnPrevious.setOnClickListener(btnClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()...");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop()...");
    }

    /**
     * Perform actions based on button click.
     */
    private final View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOpenSMSTemplate:
                    // The toggle shows the list from GONE and hides it from any other state, so
                    // INVISIBLE also becomes GONE.
                    if (listTemplates.getVisibility() == View.GONE)
                        listTemplates.setVisibility(View.VISIBLE);
                    else
                        listTemplates.setVisibility(View.GONE);

                    break;

                case R.id.btnPrevious:
                    Log.e(TAG, "Btn previous clicked..");
                    // The enclosing fragment's manager is used explicitly because "this" inside
                    // the listener is the anonymous class.
                    MessagesSMSReply.this.getFragmentManager().popBackStack();

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * A non-static inner class, so it can read the fragment's templates array directly.
     */
    public class TemplatesListAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Activity context;

        public TemplatesListAdapter(Activity activity) {
            super();
            this.context = activity;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return templates.length;
        }

        @Override
        public Object getItem(int position) {
            return templates[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids equal positions, which stay stable because the array never changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;

            // A new row is inflated only when no recycled view is offered; otherwise the holder is
            // taken from the recycled row's tag.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.template_item, null);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            holder.textTemplate.setText(templates[position]);
            return rowView;
        }

    }

    /**
     * Caches the text view lookup so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textTemplate;

        public ViewHolder(View row) {
            textTemplate = (TextView) row.findViewById(R.id.textTemplate);
        }
    }

}
