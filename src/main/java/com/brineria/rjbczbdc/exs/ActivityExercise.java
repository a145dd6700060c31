/*
 * Runs a unit quiz: it loads a set of exercises, shows one pager page per exercise, submits the
 * answers and shows the scores the server returns. The new-quiz button asks ApiClient for
 * exercises. The reply comes back through exUnitsHandler2, which turns it into exercise objects,
 * stores them in AppState.exercises and calls initData. initData then builds the fragments and the
 * index keys that FragmentAdapter reads, so the key list must be rebuilt before the pager's
 * adapter is set. myuser.downloaded picks which API calls and which reply format are used, both
 * for loading and for submitting. The submit reply goes to submitTestHandler, which fills the
 * result panel and the answer-sheet grid.
 */
package com.brineria.rjbczbdc.exs;

import app.exercise.word.AppState;
import app.util.NumberUtil;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import app.word.core.exercise.AnswerRecord;
import app.word.core.exercise.ClozeFragment;
import app.word.core.exercise.ExerciseAudioFragment;
import app.word.core.exercise.ExerciseContent;
import app.word.core.exercise.ExerciseData;
import app.word.core.exercise.ExerciseFragment;
import app.word.core.exercise.ExerciseFragment2;
import app.word.core.exercise.FillBlankExerciseFragment;
import app.word.core.exercise.FillBlankFragment;
import app.word.core.exercise.FillBlankFragment2;
import app.word.core.exercise.SortFragment;
import app.word.core.exercise.WordDragFragment;
import app.word.core.exercise.WordDragFragment2;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;
import app.common.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.view.CustomViewPager;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import com.brineria.rjbczbdc.view.MyGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.exercise_main_activity)
public class ActivityExercise extends BaseActivity {
    @ViewInject(R.id.result_bt)
    private Button result_bt;
    @ViewInject(R.id.right_ll)
    private LinearLayout right_ll;
    @ViewInject(R.id.ll_main_answer)
    private LinearLayout ll_main_answer;
    @ViewInject(R.id.gridView_answer)
    private MyGridView gridView_answer;
    @ViewInject(R.id.continue_rl)
    private RelativeLayout continue_rl;
    @ViewInject(R.id.new_bt)
    private Button new_bt;
    @ViewInject(R.id.listview_result)
    private ListViewForScrollView listview_result;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;

    @ViewInject(R.id.time_long_tv)
    private TextView time_long_tv;
    @ViewInject(R.id.create_time_tv)
    private TextView create_time_tv;
    @ViewInject(R.id.right_tv)
    private TextView right_tv;
    @ViewInject(R.id.score_tv)
    private TextView score_tv;

    /**
     * Public, unlike the other views, so code outside this class can reach the pager.
     */
    @ViewInject(R.id.viewPager)
    public CustomViewPager viewPager;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    /**
     * The same list object as AppState.exercises. Pages, the answer sheet and the done check all
     * index into it by pager position.
     */
    private ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises;

    /**
     * One fragment per exercise, in list order, recreated by initData for each new quiz.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Keys of the form "<index>_type<type>", parallel to mFragments. FragmentAdapter.getItem
     * matches on these keys to pick the fragment class to cast to.
     */
    private final List<String> positionlist = new ArrayList<>();
    /**
     * Unit id copied into each exercise that the JSON-array loader builds. It is set only when the
     * new-quiz button takes the non-downloaded branch.
     */
    private String cur_unitid;
    /**
     * False while the quiz is in progress. Set to true on the first submit, after which the result
     * button only reopens the result panel, and every page then shows the continue bar.
     */
    private boolean if_submit_all;

    /**
     * Set in initData and read at submit, so the time sent to the server covers the span from the
     * quiz's load to submission.
     */
    private long start_time;
    private long end_time;

    /**
     * Target question count, set by initData. The grouped loader (message 52) reads it before that
     * loader's own initData call runs, so it caps a new quiz by the count from the previous load,
     * or 0 before any.
     */
    private int ques_num;

    /**
     * Built on the main looper so handleMessage runs on the UI thread and can change views. Both
     * recognised messages end in initData; an empty result returns early and keeps the current
     * quiz.
     */
    public Handler exUnitsHandler2 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {

                    // Grouped reply: non-cloze groups fill the list first and cloze groups are
                    // appended after them, so cloze pages always come last.
                    case 52:
                        final ExerciseData mExerList = (ExerciseData) msg.obj;
                        ArrayList<ExerciseData.ExerciseGroup.Exercise> temp_exercises = new ArrayList<>();
                        // Null groups and types 0, 7 and 8 are skipped here; type 8 is handled by
                        // the next loop.
                        for (int i = 0; i < mExerList.getGroups().size(); i++) {
                            if (mExerList.getGroups().get(i) == null || mExerList.getGroups().get(i).getType() == 8 || mExerList.getGroups().get(i).getType() == 7 || mExerList.getGroups().get(i).getType() == 0) {
                                continue;
                            }

                            // The size check is against the shared list, so the cap applies across
                            // all groups. With ques_num 30, at most 28 non-cloze exercises are
                            // taken in group order, leaving room for cloze items.
                            for (int j = 0; j < mExerList.getGroups().get(i).getExercises().size() && temp_exercises.size() < ques_num - 2; j++) {
                                mExerList.getGroups().get(i).getExercises().get(j).setTypeName(mExerList.getGroups().get(i).getName());
                                temp_exercises.add(mExerList.getGroups().get(i).getExercises().get(j));
                            }
                        }

                        // cloze groups contribute their first two exercises
                        for (int i = 0; i < mExerList.getGroups().size(); i++) {
                            if (mExerList.getGroups().get(i) == null || mExerList.getGroups().get(i).getType() != 8

                            ) {
                                continue;
                            }

                            // The size check is inside the loop but the same for both passes. A
                            // cloze group with two or more exercises gives its first two; a group
                            // with zero or one gives none.
                            for (int j = 0; j < 2; j++) {
                                if (mExerList.getGroups().get(i).getExercises().size() > 1) {
                                    mExerList.getGroups().get(i).getExercises().get(j).setTypeName(mExerList.getGroups().get(i).getName());
                                    temp_exercises.add(mExerList.getGroups().get(i).getExercises().get(j));
                                }
                            }
                        }

                        // Returning here skips initData, so the pages and answers of the quiz on
                        // screen stay as they are.
                        if (temp_exercises.size() <= 0) {
                            return;
                        }
                        // Hides the result panel and the continue bar so the new quiz starts on
                        // its first page.
                        AppState.exercises = temp_exercises;
                        ll_main_answer.setVisibility(View.GONE);
                        continue_rl.setVisibility(View.GONE);
                        break;
                    // Flat reply: each row is a JSON array whose fields are read by position, with
                    // 0 or "" for a missing field.
                    case 136:
                        final JSONArray mExerList2 = (JSONArray) msg.obj;

                        if (mExerList2 == null) {
                            return;
                        }
                        ArrayList<ExerciseData.ExerciseGroup.Exercise> temp_exercises2 = new ArrayList<>();
                        for (int i = 0; i < mExerList2.length(); i++) {
                            JSONArray mArray = mExerList2.optJSONArray(i);
                            int id = mArray.optInt(0, 0);
                            int type = mArray.optInt(1, 0);
                            String question = mArray.optString(2, "");
                            String content = mArray.optString(3, "");
                            String remark = mArray.optString(4, "");
                            String answer = mArray.optString(5, "");
                            String source_text = mArray.optString(6, "");
                            String audio_url = mArray.optString(7, "");
                            String note = mArray.optString(8, "");
                            String hint = mArray.optString(9, "");
                            String explain = mArray.optString(10, "");
                            String type_name;


                            // Type 16 is folded into 8 so it gets the cloze page and the cloze
                            // name.
                            if (type == 16) {
                                type = 8;
                            }
                            // Like message 52, a type that has no page (0, 7 or unknown) is skipped.
                            if (type < 1 || type == 7 || type > 13) {
                                continue;
                            }

                            //听力选择题
                            if (type == 4) {
                                // Red font tags become '@' and '$' markers. For type 4 the hint is
                                // appended to the question after a '^' separator, with "&nbsp;"
                                // turned into '#'.
                                content = content.replace("<font color=\"red\">", "@").replace("</font>", "$");
                                // Example: hint `<font color="red">go</font>&nbsp;home` becomes
                                // "@go$#home", so a question "Q" is stored as "Q^@go$#home".
                                question += "^" + hint.replace("<font color=\"red\">", "@").replace("</font>", "$").replace("&nbsp;", "#");
                            } else if (type == 5) {
                                // Each "##" becomes a CRLF line break, e.g. "a##b" becomes "a",
                                // newline, "b".
                                content = content.replace("##", "\r\n");
                            } else if (type == 9) {
                                // Each run of three underscores gains one more. Replacement is
                                // non-overlapping from the left, so six underscores become eight.
                                question = question.replace("___", "____");
                            } else if (type == 10) {

                                // Every caret becomes a space.
                                question = question.replace("^", " ");
                            } else if (type == 11 || type == 13) {

                                // Each three-underscore blank becomes eight underscores, e.g. "I
                                // ___ here" becomes "I ________ here".
                                question = question.replace("___", "________");
                                // keep only the first of several accepted answers
                                if (answer.contains("/")) {
                                    // Example: "cat/cats" keeps "cat". The same trimmed value is
                                    // later stored as both answer and keyword.
                                    answer = answer.split("/")[0];
                                }
                            }

                            // A new exercise starts undone. Its user input and correctness are set
                            // later by the page fragments, and the submit code reads them.
                            ExerciseData.ExerciseGroup.Exercise exercise = new ExerciseData.ExerciseGroup.Exercise();
                            exercise.setId(String.valueOf(id));
                            // The user-id field holds myuser.curBook, not a user id.
                            exercise.setUserId(String.valueOf(myuser.curBook));
                            exercise.setUnitId(cur_unitid);
                            exercise.setSource(source_text);
                            exercise.setType(String.valueOf(type));

                            // The display name is shown in the title as "<name> n/total". Types
                            // that reach this point are 1–6 and 8–13, so the default branch is not
                            // reached from this loader.
                            switch (type) {
                                case 1:
                                    type_name = "选择题";
                                    break;
                                case 2:
                                    type_name = "图片选择题";
                                    break;
                                case 3:
                                    type_name = "排序题";
                                    break;
                                case 4:
                                    type_name = "听力选择题";
                                    break;
                                case 5:
                                    type_name = "匹配题";
                                    break;
                                case 6:
                                    type_name = "图片匹配题";
                                    break;
                                case 8:
                                    type_name = "完形填空";
                                    break;
                                case 9:
                                    type_name = "填空题";
                                    break;
                                case 10:
                                    type_name = "翻译题";
                                    break;
                                case 11:
                                    type_name = "提示填空题";
                                    break;
                                case 12:
                                    type_name = "改写句子题";
                                    break;
                                case 13:
                                    type_name = "完成句子题";
                                    break;
                                default:
                                    type_name = "其他题";
                                    break;
                            }
                            exercise.setTypeName(type_name);
                            exercise.setAnalysis(note);
                            exercise.setExplain(explain);
                            exercise.setQuestion(question);
                            exercise.setOptions(content);
                            exercise.remark = remark;
                            exercise.setAnswer(answer);
                            exercise.setKeyword(answer);
                            exercise.setSourceText(source_text);
                            exercise.audioUrl = audio_url;
                            exercise.setHint(hint);
                            // The index is the row's place in the raw reply. Skipped rows leave
                            // gaps, so it can differ from the pager position.
                            exercise.setIndex(String.valueOf(i));
                            exercise.setDone(false);

                            temp_exercises2.add(exercise);
                        }

                        if (temp_exercises2.size() <= 0) {
                            return;
                        }
                        AppState.exercises = temp_exercises2;
                        ll_main_answer.setVisibility(View.GONE);
                        continue_rl.setVisibility(View.GONE);
                        break;
                    // Any other message, including failures reported by the request, shows a toast
                    // and returns without initData.
                    default:
                        ToastUtil.show("数据整理中！");
                        return;
                }
                // Reached only after a non-empty list was stored in AppState.exercises, which
                // initData needs before it does anything.
                initData();
            }
        }

    };

    /**
     * Divides as float and formats with two decimals, e.g. 2 of 3 gives 0.6666667, shown as
     * "0.67". The submit code parses the string back and multiplies by 100.
     */
    public static String txfloat(int a, int b) {
        DecimalFormat df = new DecimalFormat("0.00");

        float temp = (float) a / b;
        return df.format(temp);
    }


    /**
     * Main-thread handler for the submit reply. Both success messages fill the score, the time
     * used, the finish time, the history list and the answer sheet.
     */
    public Handler submitTestHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {

                    // JSON reply: each row holds id, finish time, seconds used, score and rank, by
                    // position.
                    case 138:
                        final JSONArray mUserQuiz = (JSONArray) msg.obj;

                        // On a null reply the old list is kept, so the check below can still show
                        // an earlier result.
                        if (mUserQuiz != null) {

                            resultTestArrayList = new ArrayList<>();

                            for (int i = 0; i < mUserQuiz.length(); i++) {
                                JSONArray jsonArray = mUserQuiz.optJSONArray(i);
                                int Id = jsonArray.optInt(0, 0);
                                String score_content = jsonArray.optString(1, "");
                                int time_long = jsonArray.optInt(2, 0);
                                int score = jsonArray.optInt(3, 0);
                                String rank = jsonArray.optString(4, "");

                                // Values are packed into ExerciseContent fields unrelated to their
                                // meaning: options holds the score, audioName the seconds used,
                                // question the finish time and remark the rank. ResultAdapter and
                                // the code below read them back from those fields.
                                ExerciseContent exerciseContent = new ExerciseContent();
                                exerciseContent.setId(String.valueOf(Id));
                                exerciseContent.setTip(String.valueOf(myuser.lastPosition));
                                exerciseContent.setTranslation(AppState.currentUnit.getUnitId());
                                exerciseContent.setOptions(String.valueOf(score));
                                exerciseContent.setAudioName(String.valueOf(time_long));
                                exerciseContent.setRemark(rank);
                                exerciseContent.setQuestion(score_content);
                                resultTestArrayList.add(exerciseContent);
                            }
                        }

                        if (resultTestArrayList != null && resultTestArrayList.size() > 0) {

                            title_tv.setText("测验结果");
                            name_tv.setText(AppState.currentUnit.getUnitName());
                            // Row 0 fills the header, so the reply's first row is treated as the
                            // result just submitted.
                            ExerciseContent resultBean = resultTestArrayList.get(0);

                            score_tv.setText(resultBean.getOptions());

                            time_long_tv.setText(String.format(Locale.getDefault(), "答题用时：%s", secToTime(Integer.parseInt(resultBean.getAudioName()))));
                            // Keeps only the first 16 characters of the stored finish-time string.
                            create_time_tv.setText(String.format(Locale.getDefault(), "完成时间：%s", resultBean.getQuestion().substring(0, 16)));
                            ResultAdapter adapter = new ResultAdapter(ActivityExercise.this, resultTestArrayList);
                            listview_result.setAdapter(adapter);
                            ll_main_answer.setVisibility(View.VISIBLE);
                            // The answer sheet shows the current quiz's exercises, not the server
                            // rows, so its colours come from each exercise's done and correct
                            // flags.
                            AnswerAdapter adapter2 = new AnswerAdapter(ActivityExercise.this, exercises);
                            gridView_answer.setAdapter(adapter2);
                        } else {
                            ToastUtil.show("提交失败！");
                        }
                        break;
                    // Object reply: the list arrives already built as ExerciseContent rows, with
                    // the score possibly holding a fraction.
                    case 60:
                        title_tv.setText("测验结果");
                        name_tv.setText(AppState.currentUnit.getUnitName());
                        resultTestArrayList = (ArrayList<ExerciseContent>) msg.obj;

                        if (resultTestArrayList != null && resultTestArrayList.size() > 0) {
                            ExerciseContent resultBean = resultTestArrayList.get(0);
                            String score;
                            // Keeps the whole-number part only, e.g. "87.5" shows as "87".
                            if (resultBean.getOptions().contains(".")) {
                                score = resultBean.getOptions().split("\\.")[0];
                            } else {
                                score = resultBean.getOptions();
                            }
                            score_tv.setText(score);

                            time_long_tv.setText(String.format(Locale.getDefault(), "答题用时：%s", secToTime(Integer.parseInt(resultBean.getAudioName()))));
                            create_time_tv.setText(String.format(Locale.getDefault(), "完成时间：%s", resultBean.getQuestion().substring(0, 16)));
                            ResultAdapter adapter = new ResultAdapter(ActivityExercise.this, resultTestArrayList);
                            listview_result.setAdapter(adapter);
                            ll_main_answer.setVisibility(View.VISIBLE);
                            AnswerAdapter adapter2 = new AnswerAdapter(ActivityExercise.this, exercises);
                            gridView_answer.setAdapter(adapter2);
                        } else {
                            ToastUtil.show("提交失败！");
                        }
                        break;
                    // Any other message only asks the user to retake the quiz. The result panel is
                    // not shown.
                    default:
                        ToastUtil.show("提交做题结果出错，请重新测试！");
                        break;
                }
            }
        }

    };

    /**
     * Rows from the last successful submit reply, shared by the header and ResultAdapter.
     */
    private ArrayList<ExerciseContent> resultTestArrayList;

    /**
     * Formats seconds as minutes:seconds below one hour and as hours:minutes:seconds from one hour
     * up, with each part passed through NumberUtil.padZero.
     */
    public static String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        // Zero or negative input is shown as the zero-minute form.
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = NumberUtil.padZero(minute) + ":" + NumberUtil.padZero(second);
            } else {
                // Example: 3725 s gives 62 minutes, so hour is 1, minute is 62 % 60 = 2 and second
                // is 3725 - 3600 - 120 = 5.
                hour = minute / 60;
                // From 100 hours (360000 s) on, the fixed maximum string is returned instead.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = NumberUtil.padZero(hour) + ":" + NumberUtil.padZero(minute) + ":" + NumberUtil.padZero(second);
            }
        }
        return timeStr;
    }

    /**
     * Places the status bar over the toolbar with dark icons, matching a light title bar.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    /**
     * Wires the four buttons: submit or reopen results, open the history screen, close the
     * activity, and load a new quiz.
     */
    @Override
    public void setListener() {
        result_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submitting happens once per quiz. After that, pressing the button only reopens
                // the result panel below.
                if (!if_submit_all) {
                    boolean if_all_finished = true;
                    // Stops at the first exercise not marked done. One unanswered item blocks
                    // submission and shows a toast.
                    for (int i = 0; i < exercises.size(); i++) {
                        if (!exercises.get(i).isDone()) {
                            if_all_finished = false;
                            break;
                        }
                    }

                    if (!if_all_finished) {
                        ToastUtil.show("还有题目没有完成！");
                        return;
                    } else {
                        title_tv.setText("测验结果");

                        ll_main_answer.setVisibility(View.VISIBLE);
                        // One record per exercise in list order, holding input, answer and
                        // correctness, serialized to JSON for the request. done_count counts the
                        // correct ones.
                        List<AnswerRecord> records = new ArrayList<>();
                        int done_count = 0;
                        for (int i = 0; i < exercises.size(); i++) {
                            AnswerRecord record = new AnswerRecord();
                            record.setUserInput(exercises.get(i).getUserInput());
                            record.setAnswer(exercises.get(i).getAnswer());
                            record.setCorrect(exercises.get(i).isCorrect());
                            records.add(record);
                            if (exercises.get(i).isCorrect()) {
                                done_count++;
                            }
                        }


                        // Worked example: 29 right of 100 gives "0.29", and 0.29 * 100 as a double
                        // is 28.999999999999996, which is rounded to "29", as score4 below. A full
                        // score gives "100".
                        String score = String.valueOf(Math.round(Double.parseDouble(txfloat(done_count, exercises.size())) * 100));

                        if (score.length() > 4) {
                            score = score.substring(0, 4);
                        }


                        // Seconds from initData's start_time to now, cut down by integer division.
                        end_time = System.currentTimeMillis();
                        Long use_time = (end_time - start_time) / 1000;

                        // score2 keeps the raw product, such as 28.999999999999996, and is sent as
                        // is on the downloaded path. score4 is its rounded int form, sent on the
                        // other path.
                        double score2 = Double.parseDouble(txfloat(done_count, exercises.size())) * 100;
                        long score3 = Math.round(score2);
                        String score4 = String.valueOf((int) score3);
                        // The downloaded path posts the user id and unit id with both score
                        // strings. The other path posts only the unit id. Either reply is handled
                        // by submitTestHandler.
                        if (myuser.downloaded)
                            ApiClient.getInstance(submitTestHandler).addUserQuiz(PrefsUtil.getUserId(ActivityExercise.this), AppState.currentUnit.getUnitId(), JsonUtil.toJson(records), score, "" + use_time, "" + score2);
                        else
                            ApiClient.getInstance(submitTestHandler).submitTestScore(AppState.currentUnit.getUnitId(), JsonUtil.toJson(records), score, String.valueOf(use_time), score4);

                        // Set as soon as the request is started, whatever the reply, so a failed
                        // submit is not retried from this button.
                        if_submit_all = true;

                        return;
                    }

                }
                // Reached only after submission: switches the title and shows the result panel
                // again.
                title_tv.setText("测验结果");

                ll_main_answer.setVisibility(View.VISIBLE);
            }
        });

        // Opens the test history screen. Nothing is passed in the intent.
        right_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ActivityExercise.this, ActivityTestHistory.class);
                startActivity(intent);
            }
        });

        // Closes the activity without submitting.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        new_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both branches answer to exUnitsHandler2. The downloaded path asks by user, book
                // and unit; the other asks by unit only.
                if (myuser.downloaded)
                    ApiClient.getInstance(exUnitsHandler2).getQuizItems(PrefsUtil.getUserId(ActivityExercise.this), PrefsUtil.getBookId(ActivityExercise.this), AppState.currentUnit.getUnitId());
                else {
                    // Stored first so the JSON-array loader can stamp the unit id onto each
                    // exercise it builds.
                    cur_unitid = AppState.currentUnit.getUnitId();
                    ApiClient.getInstance(exUnitsHandler2).getExerList(cur_unitid);
                }
            }
        });
    }

    /**
     * Builds a quiz from AppState.exercises. It does nothing when that list is null or empty, so
     * the previous quiz state stays.
     */
    @Override
    public void initData() {
        if (AppState.exercises != null && AppState.exercises.size() > 0) {
            mFragments = new ArrayList<>();
            exercises = AppState.exercises;
            initFragemntData(exercises);
            // Restarts the timer and clears the submitted flag, so each new quiz is timed and
            // submitted separately.
            start_time = System.currentTimeMillis();
            right_ll.setVisibility(View.VISIBLE);
            right_tv.setText("刷题记录");
            if_submit_all = false;



            // Downloaded path: the count comes from the saved book JSON. An empty saved value, or
            // a book without an id, leaves ques_num unchanged.
            if (myuser.downloaded) {
                String book_info = PrefsUtil.getBook(this);
                if (book_info.equals("")) {
                    return;
                }

                Book book = JsonUtil.fromJson(book_info, Book.class);
                if (book != null && book.getId() != null) {
                    // 20 questions when both the grade and publisher strings contain the given
                    // markers, otherwise 30.
                    if (book.getGrade().contains("新概念") && book.getPublisher().contains("青少版")) {
                        ques_num = 20;
                    } else {
                        ques_num = 30;
                    }
                }
            } else {
                // Non-downloaded path: the count equals the size of the quiz just loaded.
                if (exercises == null) {
                    ques_num = 0;
                } else {
                    ques_num = exercises.size();
                }
            }
        }
    }

    /**
     * Rebuilds the key list and fragment list in the same order as the exercise list, then
     * installs a new adapter and page listener. It needs a non-empty list because the title reads
     * item 0.
     */
    public void initFragemntData(ArrayList<ExerciseData.ExerciseGroup.Exercise> fllist) {
        positionlist.clear();
        for (int i = 0; i < fllist.size(); i++) {
            String type = fllist.get(i).getType();
            // Type 7 gets no key. Both loaders drop type 7, so keys, fragments and exercises stay
            // the same length.
            if (!type.equals("7")) {
                positionlist.add(i + "_type" + type);

            }
            // Types 1 and 2 share one page class, as do 10 and 12. A type with no match adds no
            // fragment.
            BaseFragment qsfragment = null;
            if (type.equals("1")) {
                qsfragment = new ExerciseFragment2();
            } else if (type.equals("2")) {
                qsfragment = new ExerciseFragment2();
            } else if (type.equals("3")) {
                qsfragment = new SortFragment();
            } else if (type.equals("4")) {
                qsfragment = new ExerciseAudioFragment();
            } else if (type.equals("5")) {
                qsfragment = new WordDragFragment();
            } else if (type.equals("6")) {
                qsfragment = new WordDragFragment2();
            } else if (type.equals("8")) {
                qsfragment = new ClozeFragment();
            } else if (type.equals("9")) {
                qsfragment = new FillBlankFragment();
            } else if (type.equals("10") || type.equals("12")) {
                qsfragment = new ExerciseFragment();
            } else if (type.equals("11")) {
                qsfragment = new FillBlankFragment2();
            } else if (type.equals("13")) {
                qsfragment = new FillBlankExerciseFragment();
            }

            if (qsfragment != null) {
                mFragments.add(qsfragment);
            }
        }

        // The page count is the number of fragments built, and each page is given the whole list
        // plus its position.
        FragmentAdapter mVPadapter = new FragmentAdapter(fllist, getSupportFragmentManager(), mFragments, mFragments.size());
        viewPager.setAdapter(mVPadapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the title as "<type name> <page>/<total>" while swiping.
                title_tv.setText(String.format(Locale.getDefault(), "%s %d/%d", fllist.get(arg0).getTypeName(), arg0 + 1, fllist.size()));

                // The continue bar shows on the last page, or on any page once submitted, so a new
                // quiz can start from there.
                if (arg0 == fllist.size() - 1 || if_submit_all) {
                    continue_rl.setVisibility(View.VISIBLE);
                } else {
                    continue_rl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The listener fires only on changes, so the title for the first page is set here.
        title_tv.setText(String.format(Locale.getDefault(), "%s %d/%d", fllist.get(0).getTypeName(), 1, fllist.size()));
    }

    /**
     * Fills pages from the prebuilt fragments. Before handing a fragment to the pager it calls the
     * fragment's load with the full list, the position and the page count.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public final int pageCount;
        public final List<Fragment> fragments;
        public ArrayList<ExerciseData.ExerciseGroup.Exercise> fllist;

        public FragmentAdapter(ArrayList<ExerciseData.ExerciseGroup.Exercise> fllist, FragmentManager fm, List<Fragment> fragments, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            this.fragments = fragments;
            this.fllist = fllist;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A key such as "3_type12" also contains "type1", so types 10–13 are excluded here and
            // handled by their own branches below. The index prefix ends with "_type", so the
            // digits before it cannot form a false match.
            if (positionlist.get(position).contains("type1") && !positionlist.get(position).contains("type10") && !positionlist.get(position).contains("type11") && !positionlist.get(position).contains("type12") && !positionlist.get(position).contains("type13")) {
                fragment = fragments.get(position);
                ((ExerciseFragment2) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type2")) {
                fragment = fragments.get(position);
                ((ExerciseFragment2) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type3")) {
                fragment = fragments.get(position);
                ((SortFragment) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type4")) {
                fragment = fragments.get(position);
                ((ExerciseAudioFragment) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type5")) {
                fragment = fragments.get(position);
                ((WordDragFragment) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type6")) {
                fragment = fragments.get(position);
                ((WordDragFragment2) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type8")) {
                fragment = fragments.get(position);
                ((ClozeFragment) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type9")) {
                fragment = fragments.get(position);
                ((FillBlankFragment) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type10") || positionlist.get(position).contains("type12")) {
                fragment = fragments.get(position);
                ((ExerciseFragment) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type11")) {
                fragment = fragments.get(position);
                ((FillBlankFragment2) fragment).load(fllist, position, pageCount);
            } else if (positionlist.get(position).contains("type13")) {
                fragment = fragments.get(position);
                ((FillBlankExerciseFragment) fragment).load(fllist, position, pageCount);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Each page of a new quiz gets a new id, so the pager makes its fragment instead of taking
         * back the old quiz's page stored under the same position.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }
    }

    /**
     * Answer-sheet grid: one numbered cell per exercise. Tapping a cell jumps the pager to that
     * exercise.
     */
    public class AnswerAdapter extends BaseListAdapter<ExerciseData.ExerciseGroup.Exercise> {

        public AnswerAdapter(Context context,
                             ArrayList<ExerciseData.ExerciseGroup.Exercise> courseList) {
            super(context, courseList);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnswerHolder holder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_answer, parent, false);
                RadioButton rb = (RadioButton) convertView.findViewById(R.id.rb);
                holder = new AnswerHolder(rb);

                convertView.setTag(holder);
            } else {
                holder = (AnswerHolder) convertView.getTag();
            }
            final ExerciseData.ExerciseGroup.Exercise record = list.get(position);
            // Undone cells use the grey, unselectable image. Done cells show a right or wrong
            // image by isCorrect.
            if (record.isDone()) {
                holder.button.setBackgroundResource(record.isCorrect() ? R.mipmap.testing_submited_right_img_ : R.mipmap.testing_submited_error_img_);
                holder.button.setTextColor(Color.WHITE);
            } else {
                holder.button.setBackgroundResource(R.mipmap.testing_cannot_select);
                holder.button.setTextColor(Color.DKGRAY);
            }
            holder.button.setText(String.valueOf(position + 1));
            // Closes the result panel, sets the title for the chosen page and moves the pager
            // there. The captured position is the cell's index in exercises.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    title_tv.setText(String.format(Locale.getDefault(), "%s %d/%d", exercises.get(position).getTypeName(), position + 1, exercises.size()));
                    ll_main_answer.setVisibility(View.GONE);
                    viewPager.setCurrentItem(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the cell's button in the view tag so recycled cells skip findViewById.
     */
    public static class AnswerHolder {
        public AnswerHolder(RadioButton rb) {
            button = rb;
        }

        public RadioButton button;

    }

    /**
     * History list: one row per ExerciseContent from the submit reply, showing the finish time and
     * the score.
     */
    public static class ResultAdapter extends BaseListAdapter<ExerciseContent> {

        public ResultAdapter(Context context,
                             List<ExerciseContent> courseList) {
            super(context, courseList);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.test_result_item, parent, false);
                TextView dateText = (TextView) convertView.findViewById(R.id.tv);
                TextView scoreText = (TextView) convertView.findViewById(R.id.tv2);

                holder = new ResultHolder(dateText, scoreText);

                convertView.setTag(holder);
            } else {
                holder = (ResultHolder) convertView.getTag();
            }
            final ExerciseContent bean = list.get(position);
            // The finish time is the first 16 characters of the string stored in the question
            // field.
            holder.dateText.setText(bean.getQuestion().substring(0, 16));
            String score;
            // Scores with a fraction show only the whole part, as in the header for message 60.
            if (bean.getOptions().contains(".")) {
                score = bean.getOptions().split("\\.")[0];
            } else {
                score = bean.getOptions();
            }
            holder.scoreText.setText(score);

            return convertView;
        }
    }

    /**
     * Holds a row's two text views in the view tag for recycling.
     */
    public static class ResultHolder {
        public ResultHolder(TextView dateText, TextView scoreText) {
            this.dateText = dateText;
            this.scoreText = scoreText;
        }

        public TextView dateText;
        public TextView scoreText;

    }
}
