/*
 * Shows the sentences of one unit and plays a sentence's audio when it is tapped. initData
 * requests getSentenceList with the unit_id extra. sentenceHandler, on the main thread, turns each
 * row into a WordEntry for SentenceAdapter: the English in word, the Chinese in translation and
 * the audio URL in soundUrl. A single MediaPlayer is created on the first tap, reused on every
 * later tap, and released in onDestroy.
 */
package com.brineria.rjbczbdc.kewen;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.exercise.word.adapter.BaseListAdapter;
import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;
import app.word.model.WordEntry;

/**
 * The lesson of one unit (extras book_id, unit_id, unit_name): its sentences from getSentenceList,
 * English over Chinese. Tapping a sentence plays its audio.
 */
@ContentView(R.layout.activity_bj_main)
public class KewenList4Activity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.listview2)
    public ListViewForScrollView listview2;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    public MediaPlayer mediaPlayer;

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String unit_name = intent.getStringExtra("unit_name");
        // TextUtils.isEmpty covers both a missing and an empty unit_name, and either one gives the
        // fixed title.
        title_tv.setText(TextUtils.isEmpty(unit_name) ? "课文" : unit_name);
        ApiClient.getInstance(sentenceHandler).getSentenceList(intent.getStringExtra("unit_id"));
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                WordEntry sentence = (WordEntry) adapterView.getItemAtPosition(position);
                // optString leaves "" for a missing audio cell, so such a row can still be tapped
                // but plays nothing.
                if (!TextUtils.isEmpty(sentence.soundUrl)) {
                    playAudio(sentence.soundUrl);
                }
            }
        });
    }

    /**
     * what 134 carries rows [id, English, Chinese, audio URL].
     */
    public Handler sentenceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing payload or any other code counts as a read failure. An empty array instead
            // leads to the separate in-progress toast below.
            if (msg.what == 134 && msg.obj != null) {
                JSONArray rows = (JSONArray) msg.obj;
                ArrayList<WordEntry> sentences = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.optJSONArray(i);
                    WordEntry sentence = new WordEntry();
                    sentence.setWord(row.optString(1, ""));
                    sentence.setTranslation(row.optString(2, ""));
                    sentence.soundUrl = row.optString(3, "");
                    sentences.add(sentence);
                }
                if (sentences.size() > 0) {
                    listview2.setAdapter(new SentenceAdapter(KewenList4Activity.this, sentences));
                } else {
                    ToastUtil.show("内容整理中...");
                }
            } else {
                ToastUtil.show("读取课文出错。");
            }
        }
    };

    /**
     * Plays one URL at a time. reset returns the shared player to its idle state so a new source
     * can be set even while the last sentence is still playing, which cuts that sentence off.
     */
    private void playAudio(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // prepareAsync returns before the audio is ready, so playback starts from this
            // callback and not right after the prepare call.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The player exists only after a first tap, hence the null check. Clearing the field
        // afterwards keeps a released player from being used again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public static class SentenceAdapter extends BaseListAdapter<WordEntry> {
        public SentenceAdapter(Context ctx, ArrayList<WordEntry> list) {
            super(ctx, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.note_list_item, parent, false);
            }
            WordEntry sentence = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv)).setText(sentence.getWord());
            ((TextView) convertView.findViewById(R.id.tv2)).setText(sentence.getTranslation());
            return convertView;
        }
    }
}
