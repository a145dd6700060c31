/*
 * Handles one word-order question picked from a list of exercises. initData() turns the answer
 * into ordered words, one blank each, plus a row of sorted distinct word buttons that fill the
 * first open blank. Submitting requires every blank filled, then stores the rejoined answer and
 * correctness on the Exercise, colors each blank and plays a right or error sound. Marking the
 * exercise answered locks clear, blank and button taps, and a later rebuild shows the saved answer
 * read-only with the hint visible. load() must run before initData(), which reads the chosen
 * exercise.
 */
package app.word.core.exercise;

import android.graphics.Color;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;
import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Word-order exercise. The answer is split on '^' into ordered words, with one blank per
 * word. The distinct words are offered as sorted buttons that the user taps to fill the blanks.
 */
@ContentView(R.layout.fragment_exercise3)
public class SortFragment extends BaseFragment {
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;
    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;
    @ViewInject(R.id.submit_bt)
    private Button submit_bt;

    /**
     * Current exercise; its answered flag gates every handler in this fragment.
     */
    private Exercise exercise;
    private ArrayList<Exercise> exercises;
    private int ex_index;
    /**
     * Answer with every '^' replaced by a space, shown as the hint.
     */
    private String tishi;
    /**
     * Correct words in order; index i matches blank i in iflowlayout and ifWriteList.
     */
    private String[] options;
    /**
     * True once blank i holds a word. It stays empty when the exercise was already answered, since
     * no flags are added in that branch.
     */
    private List<Boolean> ifWriteList;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }


    @Override
    public void initView() {
        // Ignored after answering; otherwise empties every blank and reopens its flag.
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isAnswered()){
                    for (int i = 0; i < options.length; i++) {
                        ifWriteList.set(i,false);
                        TextView textView = (TextView) iflowlayout.getChildAt(i);
                        textView.setText("  ");
                        textView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                    }
                }

            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the hint for three seconds, but leaves it visible if the exercise was
                // answered in the meantime, since the answered view keeps the hint on screen.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!exercise.isAnswered()) tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isAnswered()) {
                    // Submitting needs every blank filled; otherwise a toast is shown and nothing
                    // is recorded.
                    boolean noblank = true;
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)) {
                            noblank = false;
                            break;
                        }
                    }
                    if (noblank) {
                        // Marked answered before the check, which locks the clear button, blanks
                        // and word buttons from then on.
                        exercise.setAnswered(true);
                        boolean correct = true;
                        StringBuilder userAnswer = new StringBuilder();
                        for (int i = 0; i < options.length; i++) {
                            TextView textView = (TextView) iflowlayout.getChildAt(i);
                            // Rejoins the words with '^' between them and none after the last,
                            // matching the answer's own format; for example, blanks "I" and "am"
                            // give "I^am".
                            userAnswer.append(i < options.length - 1 ? textView.getText().toString() + "^" : textView.getText().toString());
                            // Each blank is compared with the word at the same position and
                            // colored green or red; one mismatch makes the whole answer wrong.
                            if (!textView.getText().equals(options[i])) {
                                correct = false;
                                textView.setTextColor(getResources().getColor(R.color.truered));
                            } else {
                                textView.setTextColor(getResources().getColor(R.color.truegreen));
                            }
                        }
                        exercise.setUserAnswer(userAnswer.toString());
                        if (correct) {
                            exercise.setCorrect(true);
                            playRightAudio();
                        } else {
                            exercise.setCorrect(false);
                            playErrorAudio();
                        }

                        // After submitting, the hint stays visible so the correct order can be
                        // compared.
                        tish_tv.setText(tishi);
                        tish_tv.setVisibility(View.VISIBLE);
                    } else
                        ToastUtil.show("还未完成！");
                }
            }
        });
    }

    @Override
    public void initData() {
        // ex_index must be a valid index of exercises, as set by load().
        exercise = exercises.get(ex_index);
        zh_tv.setText(exercise.getMeaning());
        tishi = exercise.getAnswer().replace("^", " ");
        options = exercise.getAnswer().split("\\^");
        ifWriteList = new ArrayList<>();
        List<String> option = new ArrayList<>();
        // An unanswered exercise gets open blanks and word buttons; an answered one only gets the
        // read-only rebuild below.
        if (!exercise.isAnswered()) {
            for (int i = 0; i < options.length; i++) {
                ifWriteList.add(i, false);
                //创建textview并设置属性
                final TextView textView = new TextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                textView.setHeight(DensityUtil2.dp2px(getContext(), 40));
                textView.setTextSize(DensityUtil2.dp2px(getContext(), 10));
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                textView.setLayoutParams(lp);
                textView.setBackgroundResource(R.mipmap.word_line_bg_03);
                textView.setPadding(0, 0, 0, 5);
                textView.setMinHeight(DensityUtil2.dp2px(getContext(), 50));
                textView.setTag(i);
                textView.setText("  ");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除textview中的文字
                        if (!exercise.isAnswered())
                            if (textView.getText().length() > 0) {
                                textView.setText("  ");
                                textView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                                ifWriteList.set((Integer) textView.getTag(), false);
                            }
                    }
                });
                //添加到view中
                iflowlayout.addView(textView);

                //由于选项有可能重复，故过滤。
                if (!option.contains(options[i]))
                    option.add(options[i]);
            }
            //将选项排序
            String[] optionAry = option.toArray(new String[0]);
            // Duplicates were dropped above and the rest are sorted in String order, capitals
            // first. "the^cat^saw^the" offers cat, saw, the, and tapping "the" twice fills both of
            // its blanks.
            Arrays.sort(optionAry);
            for (int i = 0; i < optionAry.length; i++) {
                final TextView textView = new TextView(getContext());
                textView.setTag(i);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setHeight(DensityUtil2.dp2px(getContext(), 38));
                textView.setTextSize(DensityUtil2.dp2px(getContext(), 8));
                //设置选项文字
                textView.setText(optionAry[i]);
                LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpl.setMargins(DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4),
                        DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4));
                textView.setLayoutParams(lpl);
                textView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                textView.setGravity(Gravity.CENTER);
                textView.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
                textView.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
                textView.setPadding(DensityUtil2.dp2px(getContext(), 4), 0, DensityUtil2.dp2px(getContext(), 4), 0);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!exercise.isAnswered())
                            //寻找列表中下一个可写的textview
                            for (int j = 0; j < ifWriteList.size(); j++) {
                                // Fills only the first open blank; with none open the tap does
                                // nothing.
                                if (ifWriteList.get(j) == false) {
                                    TextView textView1 = (TextView) iflowlayout.getChildAt(j);
                                    textView1.setText(textView.getText());
                                    ifWriteList.set(j, true);
                                    break;
                                }
                            }
                    }
                });
                flowlayout.addView(textView);
            }
        } else {
            // Rebuilds the saved answer with no word buttons and no listeners on the blanks, so
            // nothing can change it.
            tish_tv.setText(tishi);
            tish_tv.setVisibility(View.VISIBLE);
            // The saved answer was joined with '^' over the same blanks, so stringAry[i] lines up
            // with options[i].
            String[] stringAry=exercise.getUserAnswer().split("\\^");
            for (int i = 0; i < options.length; i++) {
                //创建textview并设置属性
                final TextView textView = new TextView(getActivity());
                textView.setHeight(DensityUtil2.dp2px(getContext(), 40));
                textView.setTextSize(DensityUtil2.dp2px(getContext(), 10));
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                textView.setLayoutParams(lp);
                textView.setBackgroundResource(R.mipmap.word_line_bg_03);
                textView.setPadding(0, 0, 0, 5);
                textView.setMinHeight(DensityUtil2.dp2px(getContext(), 50));
                textView.setTag(i);
                textView.setText(stringAry[i]);
                //设置恢复原状后答案颜色
                textView.setTextColor(stringAry[i].equals(options[i])?getResources().getColor(R.color.truegreen):getResources().getColor(R.color.truered));
                iflowlayout.addView(textView);
            }
        }
    }

    /**
     * Stores the list and index that initData() reads; this must happen before the views are
     * built.
     */
    public void load(ArrayList<Exercise> exercises, int index, int type) {
        this.exercises = exercises;
        this.ex_index = index;

    }
}
