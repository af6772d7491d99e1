/*
 * Shows a searchable FAQ as an expandable list in which each question expands to its answer.
 * onCreate loads two parallel string arrays, questions and answers, matched by index, and
 * initExpandableAdapter turns them into adapter data. While the screen is resumed it watches the
 * search box. Each edit rebuilds the adapter from the rows whose question or answer contains the
 * typed text, and clearing the box restores the full list. Touch dispatch hides the soft keyboard
 * when a tap ends outside the focused field.
 */
package com.j2.voice.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.adapter.ExapandableAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, TextWatcher {

    private final static String LOG_TAG = HelpActivity.class.getSimpleName();

    private ExpandableListView mExpandableListView;
    private EditText editTxt_search;
    /**
     * Full, unfiltered lists; answer i belongs to question i, so the answers array must have at
     * least as many entries as the questions array.
     */
    private ArrayList<String> arrayListQuestions, arrayListAnswers;

    private TextView mText_Title;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_page);
        InitializeView();

        // get the list of questions
        String[] QuestionsArray = getResources().getStringArray(R.array.help_questions);
        // add them to list
         arrayListQuestions = new ArrayList<String>(Arrays.asList(QuestionsArray));

        String[] AnswersArray = getResources().getStringArray(R.array.help_answers);
        // add them to list
         arrayListAnswers = new ArrayList<String>(Arrays.asList(AnswersArray));

        initExpandableAdapter(arrayListQuestions, arrayListAnswers);
    }

    private void InitializeView() {
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_listview_help_page);
        editTxt_search = (EditText) findViewById(R.id.editText_search);
        mText_Title = (TextView) findViewById(R.id.txt_title_label);
        mText_Title.setText(R.string.help);
        mText_Title.setTextAppearance(this, com.j2.voice.R.style.TextWhite_Base_bold);

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsTrackingHelper.trackPageView(HelpActivity.this, getString(R.string.HelpScreen),HelpActivity.class.getSimpleName());
        setScreenCode(13);
        // The watcher is added here and removed in onPause, so it is registered once per resume.
        editTxt_search.addTextChangedListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void initExpandableAdapter(ArrayList<String> groupItem,
            ArrayList<String> childItem) {

        // each group holds one child list containing its answer
        ArrayList child = new ArrayList();
        // Builds child so that entry j is a list holding one list that holds answer j, e.g.
        // answers A1, A2 give [[[A1]], [[A2]]]; the adapter receives this raw list alongside the
        // questions.
        ArrayList<ArrayList<String>> children;
        for (int j = 0; j < childItem.size(); j++) {
            children = new ArrayList<ArrayList<String>>();
            child.add(j, children);
            children.add(new ArrayList<String>());
            children.get(0).add(childItem.get(j));
        }
        // A new adapter is built and set on every call, including each search keystroke.
        ExapandableAdapter expandableAdapter = new ExapandableAdapter(groupItem, child, this);
        mExpandableListView.setAdapter(expandableAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        editTxt_search.removeTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Matching is a case-insensitive substring search: the query and each question and answer
        // are lower-cased, so "FAX" finds "Send a fax".
        String searchString = editTxt_search.getText().toString().toLowerCase();
        AppLog.showLogD(LOG_TAG, "Search keyWorld is " + searchString);
        if (!TextUtils.isEmpty(searchString)) {
            // Search
            ArrayList<String> mQuestions = new ArrayList<String>();
            ArrayList<String> mAnswers = new ArrayList<String>();
            // Questions drive the loop and answers are read at the same index, which keeps each
            // match's pair together in the filtered lists.
            for (int i = 0; i < arrayListQuestions.size(); i++) {

                if (arrayListQuestions.get(i).toLowerCase()
                        .contains(searchString) ||
                        arrayListAnswers.get(i).toLowerCase()
                                .contains(searchString)) {
                    AppLog.showLogD(LOG_TAG, "Search Found Object will add " + searchString);
                    mQuestions.add(arrayListQuestions.get(i));
                    mAnswers.add(arrayListAnswers.get(i));
                }
            }
            initExpandableAdapter(mQuestions, mAnswers);
        } else {
            // Restore List
            AppLog.showLogD(LOG_TAG, "Restore List");
            initExpandableAdapter(arrayListQuestions, arrayListAnswers);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Row adapter that shows each string underlined and reuses rows through ViewHolder.
     */
    public class ListAdapter extends ArrayAdapter<String> {

        public ListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String item = getItem(position);
            View myView = convertView;
            // A row is inflated and its TextView cached in the tag only when there is no recycled
            // view to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                myView = getLayoutInflater().inflate(R.layout.listitem_row_single, parent, false);
                holder.mTextItem = (TextView) myView.findViewById(R.id.txt_item_questions);
                myView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item != null) {
                holder.mTextItem.setText(getUnderLineString(item));
            }
            return myView;
        }
    }

    static class ViewHolder {
        TextView mTextItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Focus is captured before dispatch, so the check below acts only when an EditText held
        // focus at the start of the touch.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        // Focus is read again after dispatch, since the touch may have moved or cleared it.
        View w = getCurrentFocus();
        if (v instanceof EditText && w != null) {
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates so it can
            // be compared with getLeft and getRight. For example, a view at screen x 100 with left
            // 20 and a tap at raw x 50 gives x = -30, which is outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // The keyboard is hidden only on finger-up outside the focused view's bounds, so taps
            // inside the field leave it open.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    public static SpannableString getUnderLineString(String originalString) {
        SpannableString spanString = new SpannableString(originalString);
        // Underlines the whole text, from index 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, originalString.length(), 0);
        return spanString;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_in_header) {
            finish();
        }

    }
}
