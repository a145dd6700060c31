/*
 * Runs a two-step fetch that ends in the word game, with both replies going to gameHandler on the
 * main thread, told apart by msg.what. initData asks for the game units of myuser.curBook, and the
 * handler fills the list with one Dimensions per unit. A tap sends that unit's id to getGameWords.
 * That reply becomes Word objects, which are saved as JSON in AppState.wordListJson, and the
 * exercise data is cleared. Then WordLRActivity starts; it gets no extras, so the words reach it
 * only through AppState.
 */
package com.brineria.rjbczbdc.game;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import com.brineria.rjbczbdc.word.WordLRActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.common.json.JsonUtil;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.exercise.word.ui.Word;
import app.model.Dimensions;
import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;

/**
 * The game units of the current book (getGameUnit). Picking one loads its words (getGameWords)
 * and opens the letter-tile game WordLRActivity with them.
 */
@ContentView(R.layout.activity_bj_main)
public class GameUnitListActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.listview2)
    public ListViewForScrollView listview2;

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void initData() {
        title_tv.setText("游戏");
        ApiClient.getInstance(gameHandler).getGameUnit(myuser.curBook + "", 1);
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
                // The row's item is the Dimensions built from the unit reply, and its height holds
                // the unit id, which is why the height is what gets sent.
                Dimensions unit = (Dimensions) adapterView.getItemAtPosition(position);
                ApiClient.getInstance(gameHandler).getGameWords(unit.getHeight() + "");
            }
        });
    }

    /**
     * what 153: units [id, name, word count], kept in Dimensions (height the id, width the count).
     * what 154: the unit's words [id, word, phonetic, meaning, audio file, audio URL].
     */
    public Handler gameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONArray rows = (JSONArray) msg.obj;
            // An empty unit array still sets an empty adapter. Only a missing payload, or a code
            // other than 153 or 154, falls through to the no-data toast.
            if (msg.what == 153 && rows != null) {
                ArrayList<Dimensions> units = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.optJSONArray(i);
                    Dimensions unit = new Dimensions();
                    unit.setHeight(row.optInt(0, 0));
                    unit.setLabel(row.optString(1, ""));
                    unit.setWidth(row.optInt(2, 0));
                    units.add(unit);
                }
                listview2.setAdapter(new UnitAdapter(GameUnitListActivity.this, units));
            } else if (msg.what == 154 && rows != null && rows.length() > 0) {
                ArrayList<Word> words = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.optJSONArray(i);
                    Word word = new Word();
                    // Word's fields are reused by position. The word goes into noteText, the
                    // phonetic into coverUrl, the meaning into status, the audio file into title
                    // and the audio URL into series. Cell 0, the id, is skipped.
                    word.setNoteText(row.optString(1, ""));
                    word.setCoverUrl(row.optString(2, ""));
                    word.setStatus(row.optString(3, ""));
                    word.setTitle(row.optString(4, ""));
                    word.series = row.optString(5, "");
                    words.add(word);
                }
                // This overwrites any word list an earlier page left in AppState, so the shared
                // slot now holds only this unit's words.
                AppState.wordListJson = JsonUtil.toJson(words);
                // Game words come without exercises, so the game offers none.
                AppState.exerciseData = "";
                startActivity(new Intent(GameUnitListActivity.this, WordLRActivity.class));
            } else {
                ToastUtil.show("暂无数据！");
            }
        }
    };

    public static class UnitAdapter extends BaseListAdapter<Dimensions> {
        public UnitAdapter(Context ctx, ArrayList<Dimensions> list) {
            super(ctx, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows reuse the note list item layout, with the unit name in tv and the word
                // count in tv2.
                convertView = inflater.inflate(R.layout.note_list_item, parent, false);
            }
            Dimensions unit = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv)).setText(unit.getLabel());
            ((TextView) convertView.findViewById(R.id.tv2)).setText(unit.getWidth() + "个单词");
            return convertView;
        }
    }
}
