/*
 * Runs a search screen that keeps a local search history. Typing shows btn_cancel, and that button
 * or the keyboard action sends the text to save. save hides the keyboard, opens
 * MarketGoodsActivity with the word, finishes this screen, and appends the word to the "history"
 * preference string unless it is already there. getHistory reads the same pipe-separated string
 * back into the tag flow. Tapping a tag opens the results directly without touching history, and
 * btn_del clears the string and rebuilds the tags.
 */
package com.ld.hotpot.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.constant.MyApp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketSearchActivity extends BaseActivity implements View.OnClickListener {


    protected ImageView btnBacks;
    protected EditText etContent;
    protected TextView btnCancel;
    protected LinearLayout llHistory;
    protected ImageView btnDel;
    protected TagFlowLayout historyList;
    String[] split;
    /**
     * Positions here line up with the tags shown, so the tag click handler looks up the tapped
     * word by index.
     */
    List<String> historyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        setNoTitle();
        initView();
        getHistory();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_backs) {
            finish();
        } else if (v.getId() == R.id.btn_cancel) {
            // Despite its id, this button runs a search with the current text rather than closing
            // anything.
            save(etContent.getText().toString());
        } else if (v.getId() == R.id.btn_del) {

            // An empty string splits into one empty token, which getHistory skips, so this reads
            // back as no history. Rebuilding the tags from it clears them and hides the section.
            SharedUtils.saveData(this, "history", "");
            getHistory();

        }
    }


    private void initView() {

        btnBacks = findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        etContent = findViewById(R.id.et_content);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnDel = findViewById(R.id.btn_del);
        btnDel.setOnClickListener(this);

        historyList = findViewById(R.id.history_list);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, so the submit button shows only while the field
                // has text and hides again once the last character is deleted.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    btnCancel.setVisibility(View.GONE);

                } else {
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etContent.setOnEditorActionListener((v, actionId, event) -> {

            save(etContent.getText().toString());
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search starts.
            return false;
        });

        llHistory = findViewById(R.id.ll_history);


    }

    /**
     * Builds the tag list from the stored string. At most the last 8 non-empty entries are kept in
     * stored order, then reversed. Example: "a|b|c|" becomes [a, b, c], shown as c, b, a.
     */
    private void getHistory() {
        String data = SharedUtils.getData(this, "history");
        split = data.split("\\|");
        historyData = new ArrayList<>();
        for (int i = split.length - 1; i >= 0; i--) {
            if (!split[i].equals("") && historyData.size() < 8) {
                historyData.add(0, split[i]);
            }

        }
        Collections.reverse(historyData);

        if (historyData.size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
        } else {
            llHistory.setVisibility(View.GONE);
        }


        TagAdapter mAdapter = new TagAdapter<String>(historyData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {


                RoundTextView tv = (RoundTextView) LayoutInflater.from(MarketSearchActivity.this).inflate(R.layout.item_his, historyList, false);
                tv.setText(s);


                return tv;
            }
        };

        // Reassigned on each getHistory call and reads the historyData this same call rebuilt, so
        // the position always matches the tag that was tapped.
        historyList.setOnTagClickListener((view, position, parent) -> {

            getSearchData(historyData.get(position));

            return true;
        });

        historyList.setAdapter(mAdapter);


    }

    private void save(String search) {

        // Checks the field, not the argument; every caller passes the field's text, so an empty
        // field neither searches nor writes history.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            return;
        }
        etContent.clearFocus();
        KeyboardUtils.hideKeyboard(etContent);

        //search
        getSearchData(search);

        //save history

        String data = SharedUtils.getData(this, "history");

        // finish() inside getSearchData only schedules the close, so execution still reaches this
        // history write.
        String[] split = data.split("\\|");
        for (int i = 0; i < split.length; i++) {
            // Exact match against each stored token: with "a|b|" stored, searching "b" returns
            // here and nothing is written.
            if (split[i].equals(search)) {
                return;
            }
        }

        // Appends with a trailing separator, e.g. "a|" plus "b" gives "a|b|"; split drops the
        // trailing empty token when it is read back.
        String history = data + (search + "|");
        SharedUtils.saveData(this, "history", history);


    }

    private void getSearchData(String search) {

        // Asks the app's activity manager to remove any MarketGoodsActivity before a new one
        // starts with the latest word.
        MyApp.getActivityManage().removeActivity(MarketGoodsActivity.class);

        Intent intent = new Intent(this, MarketGoodsActivity.class);

        intent.putExtra("searchWord", search);

        startActivity(intent);

        finish();

    }

}
