/*
 * Builds a numbered row of radio buttons per blank, grades the picks against the answer indexes on
 * submit and colours the result. load must run before initData, which fills the groups list and
 * the answers array that both the submit listener and showResult read by blank position. The picks
 * are stored on the exercise as '^'-joined child indexes, which a later initData of a done
 * exercise checks again before showing the grading.
 */
package app.word.core.exercise;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.exercise.word.AppState;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;
import app.word.core.ui.ToastUtil;
import app.word.home.BaseFragment;

/**
 * Cloze exercise (type 8): a passage with numbered blanks. Each line of the options holds the
 * choices of one blank separated by '^', and the answer holds the index of the right choice of
 * each blank, separated by '^', for example "1^0".
 */
@ContentView(R.layout.fragment_exercise8)
public class ClozeFragment extends BaseFragment {
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    @ViewInject(R.id.submit_bt)
    private Button submit_bt;

    private ArrayList<Exercise> exercises;
    private int ex_index;
    private Exercise exercise;
    private String[] answers;
    private final List<RadioGroup> groups = new ArrayList<>();

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    public void initData() {
        exercise = exercises.get(ex_index);
        tv1.setText(AppState.format(exercise.getQuestion()));
        // Each answer entry is an index as text, matched against String.valueOf of a picked child
        // index.
        answers = exercise.getAnswer().split("\\^");
        // Online and local data use different line separators between blanks, as in the choice page.
        String[] blanks = exercise.getOptions().split(myuser.downloaded ? "\n" : "\r\n");
        // Clearing first keeps a repeated initData from stacking a second set of rows and groups.
        groups.clear();
        ll.removeAllViews();
        for (int i = 0; i < blanks.length; i++) {
            TextView number = new TextView(getContext());
            number.setText("(" + (i + 1) + ")");
            ll.addView(number);
            RadioGroup group = new RadioGroup(getContext());
            group.setOrientation(LinearLayout.HORIZONTAL);
            // Choices are added in option order, so a button's child index equals the choice index
            // the answer uses.
            for (String choice : blanks[i].split("\\^")) {
                RadioButton rb = new RadioButton(getContext());
                rb.setText(choice);
                group.addView(rb);
            }
            ll.addView(group);
            groups.add(group);
        }
        // A page rebuilt after grading shows the saved choices and the grading again.
        if (exercise.isDone()) {
            // The saved answer must hold one valid child index per group for parseInt and
            // getChildAt.
            String[] chosen = exercise.getUserAnswer().split("\\^");
            for (int i = 0; i < groups.size(); i++) {
                ((RadioButton) groups.get(i).getChildAt(Integer.parseInt(chosen[i]))).setChecked(true);
            }
            showResult();
        }
    }

    /**
     * Keeps the exercise list and this page's position for initData.
     */
    public void load(ArrayList<Exercise> exercises, int ex_index, int count) {
        this.exercises = exercises;
        this.ex_index = ex_index;
    }

    @Override
    public void setListener() {
        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A graded exercise ignores further submits, so its answer and audio are recorded
                // once.
                if (exercise.isDone()) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                boolean right = true;
                for (int i = 0; i < groups.size(); i++) {
                    RadioGroup group = groups.get(i);
                    // With nothing picked the checked id is -1, findViewById returns null and
                    // indexOfChild gives -1.
                    int chosen = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
                    // One open blank aborts the submit: the partial string is dropped and nothing
                    // is stored.
                    if (chosen < 0) {
                        ToastUtil.show("还未完成！");
                        return;
                    }
                    sb.append(i > 0 ? "^" : "").append(chosen);
                    // A blank past the answer's length counts wrong. Answer "1^0" with picks 1 and
                    // 0 gives "1^0" and right stays true; picks 0 and 0 give "0^0" and right
                    // becomes false.
                    right = right && i < answers.length && answers[i].equals(String.valueOf(chosen));
                }
                exercise.setDone(true);
                exercise.setUserAnswer(sb.toString());
                exercise.setCorrect(right);
                if (right) {
                    playRightAudio();
                } else {
                    playErrorAudio();
                }
                showResult();
            }
        });
    }

    /**
     * The right choice of each blank turns green and a wrong pick red; no choice can change.
     */
    private void showResult() {
        // The right choice is tested first, so a right pick stays green and other choices keep
        // their colour. With answer "1^0" and picks "0^0", blank 1 shows choice 1 green and choice
        // 0 red, and blank 2 shows choice 0 green.
        String[] chosen = exercise.getUserAnswer().split("\\^");
        for (int i = 0; i < groups.size(); i++) {
            RadioGroup group = groups.get(i);
            for (int j = 0; j < group.getChildCount(); j++) {
                RadioButton rb = (RadioButton) group.getChildAt(j);
                rb.setEnabled(false);
                if (i < answers.length && answers[i].equals(String.valueOf(j))) {
                    rb.setTextColor(getResources().getColor(R.color.truegreen));
                } else if (chosen[i].equals(String.valueOf(j))) {
                    rb.setTextColor(getResources().getColor(R.color.truered));
                }
            }
        }
    }
}
