/*
 * Runs a spelling fill-in exercise. The sentence is cut into word tokens with empty blanks, and a
 * pool of letter buttons lets the learner spell each missing word one letter at a time. load
 * supplies the exercise list and index, and initData then picks the exercise and calls loadData.
 * loadData rebuilds both flow layouts and the answer state (wordss, both, answer_index), which the
 * letter, clear and submit listeners then read. Submitting stores the filled blanks joined by "^"
 * as the user answer and marks the exercise finished; a finished exercise is redrawn read-only,
 * with each blank colored against its expected word.
 */
package app.word.core.exercise;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import com.gyf.immersionbar.ImmersionBar;
import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;

@ContentView(R.layout.fragment_exercise13)
public class FillBlankExerciseFragment extends BaseFragment {


    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    @ViewInject(R.id.submit_bt)
    private Button submit_bt;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;

    /**
     * Holds the letter buttons built in loadData.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    /**
     * Holds the sentence tokens, one child per space-separated token, so a token's index in the
     * split sentence equals its child index here.
     */
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;


    /**
     * Shows the exercise translation, taken from the field or from the part of the sentence before
     * "<br>".
     */
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;


    /**
     * Shows the answer word as a hint, briefly from the hint button or permanently once the
     * exercise is finished.
     */
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    /**
     * Set by load; initData reads the element at ex_index into exercise.
     */
    private ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises;
    private ExerciseData.ExerciseGroup.Exercise exercise;
    private int ex_index;

    /**
     * Every expected word, flattened across all groups in order, so both[j] is what the j-th blank
     * must equal; "look after^up" gives {"look","after","up"}.
     */
    private String[] both;

    /**
     * The answer split on "^" into groups, each group split on spaces into words; each group fills
     * one blank marker in the sentence.
     */
    private ArrayList<String[]> wordss;
    /**
     * The trimmed answer string, still containing its "^" separators, used for the hint text.
     */
    private String word;
    /**
     * Token positions of the blanks in sentence order, which are also their child indexes in
     * iflowlayout; entry j pairs with both[j].
     */
    private ArrayList<Integer> answer_index;

    /**
     * Rebuilds the whole screen from exercise and resets wordss, both and answer_index. It
     * rewrites the exercise's sentence and translation in place, so later reads of the exercise
     * see the expanded blanks.
     */
    private void loadData() {
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        // With no translation, the sentence may carry one before "<br>": "text<br>sentence"
        // becomes translation "text" and sentence "sentence". Without "<br>", zh_tv is left
        // untouched.
        if (exercise.getTranslation() == null || exercise.getTranslation().equals("")) {
            if(exercise.getSentence().contains("<br>")){
                exercise.setTranslation(exercise.getSentence().split("<br>")[0]);
                exercise.setSentence(exercise.getSentence().split("<br>")[1]);
                zh_tv.setText(exercise.getTranslation());
            }
        } else {
            zh_tv.setText(exercise.getTranslation());
        }

        word = exercise.getWord().trim();
        wordss = new ArrayList<>();
        // For example, "look after^up" gives wordss [["look","after"],["up"]].
        for (int i = 0; i < word.split("\\^").length; i++) {
            String[] split = word.split("\\^")[i].split(" ");
            wordss.add(split);
        }

        // Nine underscores are normalized to the eight-underscore marker. Then each group replaces
        // the first remaining marker with one four-underscore slot per word, separated by spaces:
        // ["look","after"] gives "____ ____". An expanded slot no longer holds eight underscores
        // in a row, so it is never matched again.
        exercise.setSentence(exercise.getSentence().replaceAll("_________", "________"));
        for (int i = 0; i < wordss.size(); i++) {
            if (exercise.getSentence().contains("________")) {
                String s = "";
                for (int j = 0; j < wordss.get(i).length; j++) {
                    if (wordss.get(i).length > 1) {
                        if (j < wordss.get(i).length - 1) {
                            s = s + "____ ";
                        } else {
                            s = s + "____";
                        }
                    } else {
                        s = s + "____";
                    }
                }
                exercise.setSentence(exercise.getSentence().replaceFirst("________", s));
            }
        }
        //确保后面有空格
        exercise.setSentence(exercise.getSentence().replace("____,", "____ ,")
                .replace("____.", "____ .")
                .replace("____?", "____ ?")
                .replace("____!", "____ !"));

        List<String> strings = new ArrayList<>();
        // Splitting on single spaces makes each slot its own token; the padding above keeps
        // trailing punctuation out of the slot tokens.
        String[] yourAnswer = exercise.getSentence().split(" ");
        
        // m is the total word count, giving both one entry per expected word.
        int m = 0;
        for (int j = 0; j < wordss.size(); j++) {
            m +=  wordss.get(j).length;
        }
        both = new String[m];

        int n = 0;
        for (int j = 0; j < wordss.size(); j++) {
            for (int k = 0; k < wordss.get(j).length; k++) {
                both[n] = wordss.get(j)[k];
                n++;
            }
        }

        answer_index = new ArrayList<>();

        // Unfinished exercises get interactive blanks and letter buttons; finished ones take the
        // read-only branch below.
        if (!exercise.isFinished()) {
            if (yourAnswer.length > 0) {
                for (int i = 0; i < yourAnswer.length; i++) {
                    TextView item;
                    // Tokens without underscores are fixed sentence words, shown as they are.
                    if (!yourAnswer[i].contains("____")) {
                        item = new TextView(getContext());

                        item.setHeight(DensityUtil2.dp2px(getContext(), 38));
                        item.setTextSize(DensityUtil2.dp2px(getContext(), 7));
                        item.setGravity(Gravity.CENTER);

                        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        flowParams.setMargins(10, 0, 10, 0);// 4个参数按顺序分别是左上右下
                        item.setLayoutParams(flowParams);
                        item.setPadding(0, 0, 0, 5);
                        item.setMinWidth(DensityUtil2.dp2px(getContext(), 20));

                        item.setTag(i);
                        item.setText(yourAnswer[i]);
                    } else {
                        //记录出现下划线的位置
                        answer_index.add(i);
                        TextView blank = new TextView(getContext());
                        blank.setTextColor(getResources().getColor(R.color.exercisetextColor));
                        blank.setHeight(DensityUtil2.dp2px(getContext(), 40));
                        blank.setTextSize(DensityUtil2.dp2px(getContext(), 8));
                        blank.setMinWidth(DensityUtil2.dp2px(getContext(), 38));
                        blank.setGravity(Gravity.CENTER);

                        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        flowParams.setMargins(10, 0, 10, 0);// 4个参数按顺序分别是左上右下
                        blank.setLayoutParams(flowParams);
                        blank.setBackgroundResource(R.mipmap.word_line_bg_03);
                        blank.setPadding(0, 0, 0, 5);

                        blank.setMinHeight(DensityUtil2.dp2px(getContext(), 40));

                        blank.setTag(i);
                        blank.setText("");
                        // Tapping a filled blank empties it entirely; letters cannot be removed
                        // one at a time.
                        blank.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!exercise.isFinished()) {
                                    if (blank.getText().length() > 0) {
                                        blank.setText("");
                                        blank.setTextColor(getResources().getColor(R.color.exercisetextColor));
                                    }
                                }
                            }
                        });
                        item = blank;
                    }
                    // Monospace gives every letter the same width, in blanks and plain words
                    // alike.
                    item.setTypeface(Typeface.MONOSPACE);
                    iflowlayout.addView(item);
                }
            }

            // Collects the distinct characters of the answer in first-seen order, skipping spaces
            // and "^".
            for (int i = 0; i < exercise.getWord().length(); i++) {
                if (!strings.contains(exercise.getWord().substring(i, i + 1))
                        && !exercise.getWord().startsWith(" ", i) && !exercise.getWord().startsWith("^", i)) {
                    strings.add(exercise.getWord().substring(i, i + 1));
                }
            }
            List<String> _str = new ArrayList<>(strings);
            // Pads with unused lowercase letters from a to z as distractors: up to 10 buttons when
            // the answer has at most 10 distinct characters, up to 15 for 11 to 15, and none
            // beyond 15. For "up": u, p, then a through h gives 10.
            if (strings.size() <= 10) {
                for (int i = 0; i < 26; i++) {
                    if (!_str.contains("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1))) {
                        if(_str.size()>=10){
                            break;
                        }
                        _str.add("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1));
                    }
                }
            } else if (strings.size() <= 15) {
                for (int i = 0; i < 26; i++) {
                    if (!_str.contains("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1))) {
                        if(_str.size()>=15){
                            break;
                        }
                        _str.add("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1));
                    }
                }
            }

            String[] aarr = _str.toArray(new String[0]);
            // Sorting mixes the answer letters among the distractors, e.g. a b c d e f g h p u; by
            // String order, any uppercase letters come before lowercase ones.
            Arrays.sort(aarr);
            for (int i = 0; i < aarr.length; i++) {
                //字母选项
                TextView tv = new TextView(getContext());
                tv.setTag(i);
                tv.setTextColor(Color.parseColor("#ffffff"));

                tv.setHeight(DensityUtil2.dp2px(getContext(), 40));
                tv.setTextSize(DensityUtil2.dp2px(getContext(), 8));

                tv.setText(aarr[i]);

                LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                flowParams.setMargins(DensityUtil2.dp2px(getContext(), 5),
                        DensityUtil2.dp2px(getContext(), 5),
                        DensityUtil2.dp2px(getContext(), 5),
                        DensityUtil2.dp2px(getContext(), 5));// 4个参数按顺序分别是左上右下
                tv.setLayoutParams(flowParams);
                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER);

                tv.setMinWidth(DensityUtil2.dp2px(getContext(), 44));
                tv.setMinHeight(DensityUtil2.dp2px(getContext(), 40));

                // Appends the tapped letter to the first blank that is still shorter than its
                // expected word, so blanks fill from left to right. With both {"look","after"},
                // taps one to four fill blank 0 and the fifth starts blank 1. Once every blank is
                // full, taps do nothing.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!exercise.isFinished()) {
                            whil:
                            for (int j = 0; j < answer_index.size(); j++) {
                                TextView child = (TextView) iflowlayout.getChildAt(answer_index.get(j));
                                if (child.getText().length() < both[j].length()) {
                                    // Either branch appends exactly one letter and leaves the
                                    // loop, so one tap never writes into two blanks.
                                    if (j == answer_index.size() - 1) {
                                        if (both[j].length() - child.getText().length() == 1) {
                                            // An empty blank takes the letter as is; otherwise
                                            // format joins the existing text and the letter.
                                            child.setText(child.getText() != null && child.getText().length() > 0 ? String.format(Locale.getDefault(), "%s%s", child.getText(), tv.getText()) : tv.getText());
                                            break whil;
                                        }
                                    }

                                    child.setText(child.getText() != null && child.getText().length() > 0 ? String.format(Locale.getDefault(), "%s%s", child.getText(), tv.getText()) : tv.getText());
                                    break;
                                }
                            }


                        }
                    }
                });

                tv.setTypeface(Typeface.MONOSPACE);
                flowlayout.addView(tv);
            }

        } else {
            //文字提示
            tish_tv.setText(word);
            // A finished exercise keeps the answer hint visible.
            tish_tv.setVisibility(View.VISIBLE);

            // The user's answer is split on "^", and its i-th part fills the i-th blank. It has
            // one part per blank.
            String[] answers = exercise.getUserAnswer().split("\\^");

            // Builds the same token layout as the interactive branch, but without click listeners,
            // so answer_index maps to the same children.
            if (yourAnswer.length > 0) {
                for (int i = 0; i < yourAnswer.length; i++) {
                    if (!yourAnswer[i].contains("____")) {
                        TextView item = new TextView(getContext());

                        item.setHeight(DensityUtil2.dp2px(getContext(), 40));
                        item.setTextSize(DensityUtil2.dp2px(getContext(), 8));
                        item.setGravity(Gravity.CENTER);

                        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        flowParams.setMargins(10, 0, 10, 0);// 4个参数按顺序分别是左上右下
                        item.setLayoutParams(flowParams);
                        item.setPadding(0, 0, 0, 5);

                        item.setMinWidth(DensityUtil2.dp2px(getContext(), 20));

                        item.setTag(i);
                        item.setText(yourAnswer[i]);
                        item.setTypeface(Typeface.MONOSPACE);
                        iflowlayout.addView(item);
                    } else {
                        //记录出现下划线的位置
                        answer_index.add(i);
                        TextView blank = new TextView(getContext());
                        blank.setTextColor(getResources().getColor(R.color.exercisetextColor));
                        blank.setHeight(DensityUtil2.dp2px(getContext(), 40));
                        blank.setTextSize(DensityUtil2.dp2px(getContext(), 8));
                        blank.setMinWidth(DensityUtil2.dp2px(getContext(), 40));
                        blank.setGravity(Gravity.CENTER);

                        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        flowParams.setMargins(10, 0, 10, 0);// 4个参数按顺序分别是左上右下
                        blank.setLayoutParams(flowParams);
                        blank.setBackgroundResource(R.mipmap.word_line_bg_03);
                        blank.setPadding(0, 0, 0, 5);

                        blank.setMinHeight(DensityUtil2.dp2px(getContext(), 40));

                        blank.setTag(i);
                        blank.setText("");
                        blank.setTypeface(Typeface.MONOSPACE);
                        iflowlayout.addView(blank);
                    }
                }

                // Blank i shows answers[i] and is green only when that text equals both[i]; any
                // mismatch shows red.
                for (int i = 0; i < answer_index.size(); i++) {
                    TextView child = (TextView) iflowlayout.getChildAt(answer_index.get(i));
                    child.setText(answers[i]);
                    if (child.getText().equals(both[i])) {
                        //正确
                        child.setTextColor(getResources().getColor(R.color.truegreen));
                    } else {
                        //错误
                        child.setTextColor(getResources().getColor(R.color.truered));
                    }

                }
            }
            // The letter pool is rebuilt in the same way, so the finished screen shows the same
            // buttons, but with no listeners they do nothing.
            for (int i = 0; i < exercise.getWord().length(); i++) {
                if (!strings.contains(exercise.getWord().substring(i, i + 1))
                        && !exercise.getWord().startsWith(" ", i) && !exercise.getWord().startsWith("^", i)) {
                    strings.add(exercise.getWord().substring(i, i + 1));
                }
            }
            List<String> _str = new ArrayList<>(strings);
            if (strings.size() <= 10) {
                for (int i = 0; i < 26; i++) {
                    if (!_str.contains("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1))) {
                        if(_str.size()>=10){
                            break;
                        }
                        _str.add("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1));
                    }
                }
            } else if (strings.size() <= 15) {
                for (int i = 0; i < 26; i++) {
                    if (!_str.contains("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1))) {
                        if(_str.size()>=15){
                            break;
                        }
                        _str.add("abcdefghijklmnopqrstuvwxyz".substring(i, i + 1));
                    }
                }
            }

            String[] aarr = _str.toArray(new String[0]);
            Arrays.sort(aarr);
            for (int k = 0; k < aarr.length; k++) {
                //字母选项
                TextView tv = new TextView(getContext());
                tv.setTag(k);
                tv.setTextColor(Color.parseColor("#ffffff"));

                tv.setHeight(DensityUtil2.dp2px(getContext(), 40));
                tv.setTextSize(DensityUtil2.dp2px(getContext(), 8));

                tv.setText(aarr[k]);

                LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                flowParams.setMargins(DensityUtil2.dp2px(getContext(), 5),
                        DensityUtil2.dp2px(getContext(), 5),
                        DensityUtil2.dp2px(getContext(), 5),
                        DensityUtil2.dp2px(getContext(), 5));// 4个参数按顺序分别是左上右下

                tv.setLayoutParams(flowParams);
                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER);

                tv.setMinWidth(DensityUtil2.dp2px(getContext(), 44));
                tv.setMinHeight(DensityUtil2.dp2px(getContext(), 40));

                tv.setTypeface(Typeface.MONOSPACE);
                flowlayout.addView(tv);
            }

        }

    }

    /**
     * Precondition: load must have run first. An index outside the list makes ArrayList.get throw,
     * and a null element only shows the error toast.
     */
    @Override
    public void initData() {
        exercise = exercises.get(ex_index);
        if (exercise != null) {
            loadData();
        } else {
            ToastUtil.show("数据错误！");
        }
    }

    /**
     * Applies the shared status-bar style; statusBarDarkFont(false) keeps the status bar icons
     * light.
     */
    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    /**
     * Only stores the list and index; initData uses them later.
     */
    public void load(ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises, int ex_index, int ex_len) {
        this.exercises = exercises;
        this.ex_index = ex_index;
    }

    @Override
    public void setListener() {

        // Empties every blank and restores its default color; does nothing once the exercise is
        // finished.
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isFinished()) {
                    if (iflowlayout == null) {
                        return;
                    }
                    for (int i = 0; i < answer_index.size(); i++) {
                        if (iflowlayout.getChildAt(i) == null) {
                            continue;
                        }
                        TextView child = (TextView) iflowlayout.getChildAt(answer_index.get(i));
                        child.setText("");
                        child.setTextColor(getResources().getColor(R.color.exercisetextColor));
                    }
                }
            }
        });

        // The timer hides the hint only if the exercise is still unfinished, because submitting
        // shows the hint for good and a pending timer must not hide it again.
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                //3秒后消失
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //在此处执行延时3秒后的操作
                        if (!exercise.isFinished()) tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });

        // Grades only when every blank has reached its expected length; otherwise it shows the
        // unfinished toast and records nothing.
        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isFinished()) {
                    boolean isFinished = true;
                    for (int i = 0; i < answer_index.size(); i++) {
                        TextView child = (TextView) iflowlayout.getChildAt(answer_index.get(i));
                        if (child.getText().length() < both[i].length()) {
                            isFinished = false;
                            break;
                        }
                    }
                    if (isFinished) {
                        // Marking the exercise finished first makes the letter, blank and clear
                        // handlers ignore later taps.
                        exercise.setFinished(true);
                        StringBuilder s = new StringBuilder();
                        boolean isRight = true;
                        for (int i = 0; i < answer_index.size(); i++) {
                            TextView child = (TextView) iflowlayout.getChildAt(answer_index.get(i));
                            // Joins the blanks with "^" and no trailing separator, e.g.
                            // "look^after^up", which is the format the finished branch of loadData
                            // splits.
                            s.append(i < answer_index.size() - 1 ? child.getText().toString() + "^" : child.getText().toString());
                            if (child.getText().equals(both[i])) {
                                //正确
                                child.setTextColor(getResources().getColor(R.color.truegreen));
                            } else {
                                //错误
                                child.setTextColor(getResources().getColor(R.color.truered));
                                isRight = false;
                            }
                        }
                        exercise.setUserAnswer(s.toString());
                        //正确
                        if (isRight) {
                            exercise.setCorrect(true);
                            playRightAudio();
                        } else {
                            exercise.setCorrect(false);
                            playErrorAudio();
                        }
                        //文字提示
                        tish_tv.setVisibility(View.VISIBLE);
                        tish_tv.setText(word);
                    } else {
                        ToastUtil.show("还未完成！");
                    }
                }

            }
        });


    }

}
