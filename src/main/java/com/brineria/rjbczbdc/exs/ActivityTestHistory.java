/*
 * Lists the quiz history of AppState.currentUnit. initData requests getExerRecord for that unit's
 * id. recordHandler, on the main thread, turns each reply row into an ExerciseContent so that
 * ActivityExercise.ResultAdapter can show it. Any reply other than a what 137 reply with a payload
 * shows an error toast and leaves the list empty.
 */
package com.brineria.rjbczbdc.exs;

import app.exercise.word.AppState;
import app.net.api.ApiClient;
import app.word.core.exercise.ExerciseContent;
import app.word.core.ui.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Quiz history of the current unit: the date and score of each submitted quiz, newest first.
 */
@ContentView(R.layout.activity_test_history)
public class ActivityTestHistory extends BaseActivity {
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.listview)
    private ListView listview;

    public Handler recordHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check on msg comes first, so a missing message also ends in the error toast
            // rather than a crash here.
            if (msg != null && msg.what == 137 && msg.obj != null) {
                // Rows are [id, completion time, seconds used, score, rank], as in the submit reply,
                // and are held as the quiz page holds them: time in question, score in options.
                JSONArray rows = (JSONArray) msg.obj;
                List<ExerciseContent> records = new ArrayList<>();
                // An empty array gives an empty list, not the error toast.
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.optJSONArray(i);
                    ExerciseContent record = new ExerciseContent();
                    // A missing time cell becomes an empty string.
                    record.setQuestion(row.optString(1, ""));
                    // The score is read as an int and stored as text, so a missing or non-numeric
                    // score shows as 0; for example a score of 85 is stored as "85".
                    record.setOptions(String.valueOf(row.optInt(3, 0)));
                    records.add(record);
                }
                listview.setAdapter(new ActivityExercise.ResultAdapter(ActivityTestHistory.this, records));
            } else {
                ToastUtil.show("获取刷题记录出错！");
            }
        }
    };

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void initData() {
        title_tv.setText("刷题记录");
        // currentUnit must already be set when this page opens, because its unit id is read here
        // without a check.
        ApiClient.getInstance(recordHandler).getExerRecord(AppState.currentUnit.getUnitId());
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
