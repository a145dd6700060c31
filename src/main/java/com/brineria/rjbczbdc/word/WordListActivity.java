/*
 * Lists the words of one unit and opens the word screens on them. initData asks ApiClient, bound
 * to wordsHandler, for the words of the unit_id extra. A 131 message is turned row by row into
 * Word objects through WordHomeFragment.toWord, kept in wordArrayList and shown through
 * WordAdapter. Every screen is opened through openWords, which writes the whole list as JSON to
 * AppState before starting it, so the list has to be loaded first. The tapped row's index travels
 * only as the _position extra.
 */
package com.brineria.rjbczbdc.word;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.common.json.JsonUtil;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.exercise.word.ui.Word;
import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;
import app.word.home.WordHomeFragment;

/**
 * The words of one unit (extras book_id, unit_id, unit_name). A tap on a word studies the words
 * from that one on; the buttons play them in order or spell them. Those screens read the words from
 * AppState.wordListJson.
 */
@ContentView(R.layout.activity_word_list)
public class WordListActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.play_bt)
    private Button play_bt;
    @ViewInject(R.id.spell_bt)
    private Button spell_bt;
    private final ArrayList<Word> wordArrayList = new ArrayList<>();

    @Override
    public void initData() {
        ApiClient.getInstance(wordsHandler).getWordList(getIntent().getStringExtra("unit_id"), 0);
    }

    @Override
    public void initView() {
        title_tv.setText(getIntent().getStringExtra("unit_name"));
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(view -> finish());
        // position is the row index in wordArrayList, since the adapter shows that list in order;
        // the whole list is still passed, and the index goes along as _position.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(WordListActivity.this, WordActivity3.class);
            intent.putExtra("_position", position);
            openWords(intent);
        });
        play_bt.setOnClickListener(view -> openWords(new Intent(WordListActivity.this, WordOrderPlayActivity.class)));
        spell_bt.setOnClickListener(view -> openWords(new Intent(WordListActivity.this, WordLRActivity.class)));
    }

    /**
     * The word screens take the unit's words as JSON in AppState. The unit's words come without
     * exercises, so the spelling screen gets none.
     */
    private void openWords(Intent intent) {
        // The list is empty before the 131 message has arrived, after one with no rows, or after
        // one with a null array; in each case only a toast is shown and nothing is started.
        if (wordArrayList.size() == 0) {
            ToastUtil.show("暂无单词！");
            return;
        }
        AppState.wordListJson = JsonUtil.toJson(wordArrayList);
        AppState.exerciseData = "";
        startActivity(intent);
    }

    public class WordAdapter extends BaseListAdapter<Word> {

        public WordAdapter(Context ctx, ArrayList<Word> list) {
            super(ctx, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WordViewHolder holder;
            // Row views are recycled: a new row is inflated and given its holder only when
            // convertView is null, otherwise the holder kept in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_list_item, parent, false);
                holder = new WordViewHolder(convertView.findViewById(R.id.tv1), convertView.findViewById(R.id.tv2), convertView.findViewById(R.id.tv3));
                convertView.setTag(holder);
            } else {
                holder = (WordViewHolder) convertView.getTag();
            }
            Word word = list.get(position);
            // The Word getters are shown as they are named: getNoteText in the word view,
            // getCoverUrl in the phonetic view and getStatus in the meaning view.
            holder.wordTv.setText(word.getNoteText());
            holder.phoneticTv.setText(word.getCoverUrl());
            holder.meaningTv.setText(word.getStatus());
            return convertView;
        }
    }

    public static class WordViewHolder {
        public TextView wordTv;
        public TextView phoneticTv;
        public TextView meaningTv;

        public WordViewHolder(TextView wordTv, TextView phoneticTv, TextView meaningTv) {
            this.wordTv = wordTv;
            this.phoneticTv = phoneticTv;
            this.meaningTv = meaningTv;
        }
    }

    /**
     * 131 carries the unit's word rows, in the columns of a book word (WordHomeFragment.toWord).
     */
    public Handler wordsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 131) {
                JSONArray rows = (JSONArray) msg.obj;
                // Clearing first means a second 131 message replaces the list rather than
                // appending to it.
                wordArrayList.clear();
                // A null rows array leaves the list empty; the adapter is still set and shows no
                // rows.
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    wordArrayList.add(WordHomeFragment.toWord(rows.optJSONArray(i)));
                }
                listview.setAdapter(new WordAdapter(WordListActivity.this, wordArrayList));
            } else {
                // Any other what, error codes included, only shows a toast and keeps the current
                // list and adapter.
                ToastUtil.show("获取单词信息出错！");
            }
        }
    };
}
