/*
 * Runs a word-building exercise. load stores the exercise list and index, and it must run before
 * initData. initData splits the answer text into tokens and builds one blank slot per token. It
 * then builds a sorted set of option chips with no duplicates; tapping a chip fills the first
 * empty slot, and tapping a slot empties it again. setListener wires the hint, clear and submit
 * buttons. Submit checks the slots against the tokens, colours each slot, stores the answer joined
 * by "^" and marks the exercise finished. A finished exercise is rebuilt read-only from that
 * stored answer.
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

import com.gyf.immersionbar.ImmersionBar;
import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;

@ContentView(R.layout.fragment_exercise10)
public class ExerciseFragment extends BaseFragment {
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;

    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    @ViewInject(R.id.submit_bt)
    private Button submit_bt;

    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;

    /**
     * Holds the answer slots. The code reads slot i with getChildAt(i), so it expects slot i to be
     * the i-th child, matching options[i].
     */
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    /**
     * The full answer text, shown as the hint and revealed after submitting.
     */
    private String tishi;
    /**
     * The correct tokens, in answer order; slot i must hold options[i] to count as right.
     */
    private String[] options;
    /**
     * One flag per slot, true while the slot holds a chip's text; submit requires every flag to be
     * true.
     */
    private List<Boolean> ifWriteList;

    private ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises;
    private int ex_index;

    private ExerciseData.ExerciseGroup.Exercise exercise;


    @Override
    public void initData() {
        // Throws if load has not been called first, since exercises would still be null.
        exercise = exercises.get(ex_index);

        zh_tv.setText(exercise.getMeaning());
        tishi = exercise.getText();



        if (exercise.getText().contains(" ")) {
            options = exercise.getText().split(" ");
        } else {
            options = new String[exercise.getText().length()];
            for (int i = 0; i < exercise.getText().length(); i++) {
                options[i] = exercise.getText().substring(i, i + 1);
            }
        }

        ifWriteList = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        if (!exercise.isFinished()) {
            for (int i = 0; i < options.length; i++) {
                // Every slot starts empty.
                ifWriteList.add(i, false);
                TextView stv = new TextView(getActivity());
                stv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                stv.setHeight(DensityUtil2.dp2px(getContext(), 38));
                stv.setTextSize(DensityUtil2.dp2px(getContext(), 7));
                stv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 0, 5, 0);
                stv.setLayoutParams(layoutParams);
                stv.setBackgroundResource(R.mipmap.word_line_bg_03);
                stv.setPadding(0, 0, 0, 5);
                stv.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
                // The tag holds the slot index, so the click handler can clear the matching flag.
                stv.setTag(i);
                // Two spaces act as the empty placeholder. Because of it, the length check below
                // passes even on an empty slot, which just rewrites the placeholder and leaves the
                // flag false.
                stv.setText("  ");
                stv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!exercise.isFinished()) {
                            if (stv.getText().length() > 0) {
                                stv.setText("  ");
                                stv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                                ifWriteList.set((Integer) stv.getTag(), false);
                            }
                        }
                    }
                });
                iflowlayout.addView(stv);


                // Repeated tokens make one chip only. For "letter" there are six slots, but the
                // chips are e, l, r and t. A chip can be tapped again to fill each repeated slot.
                if (!strings.contains(options[i])) {
                    strings.add(options[i]);
                }
            }
            String[] sarry = strings.toArray(new String[0]);
            // Sorting lexicographically means the chip order no longer follows the answer order.
            // Uppercase letters sort before lowercase ones.
            Arrays.sort(sarry);

            for (int i = 0; i < sarry.length; i++) {
                TextView tv = new TextView(getContext());
                tv.setTag(i);
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setHeight(DensityUtil2.dp2px(getContext(), 38));
                tv.setTextSize(DensityUtil2.dp2px(getContext(), 8));
                tv.setText(sarry[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4));
                tv.setLayoutParams(layoutParams);
                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                tv.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
                tv.setMinHeight(DensityUtil2.dp2px(getContext(), 38));

                tv.setPadding(DensityUtil2.dp2px(getContext(), 4), 0, DensityUtil2.dp2px(getContext(), 4), 0);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!exercise.isFinished()) {

                            // Fills the leftmost empty slot with this chip's text. When every slot
                            // is full, the tap does nothing.
                            for (int i = 0; i < ifWriteList.size(); i++) {
                                if (!ifWriteList.get(i)) {
                                    ((TextView) iflowlayout.getChildAt(i)).setText(tv.getText());
                                    ifWriteList.set(i, true);
                                    break;
                                }
                            }
                        }

                    }
                });
                flowlayout.addView(tv);
            }
        }else {
            // Finished: the hint stays visible, and the slots show the user's earlier answer.
            tish_tv.setText(tishi);
            tish_tv.setVisibility(View.VISIBLE);
            // split takes a regex, so the caret is escaped. The stored string holds one entry per
            // token, because submit joins exactly options.length slot texts.
            String[] useranswer = exercise.getUserAnswer().split("\\^");
            for (int i = 0; i < options.length; i++) {
                TextView stv = new TextView(getActivity());
                stv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                stv.setHeight(DensityUtil2.dp2px(getContext(), 40));
                stv.setTextSize(DensityUtil2.dp2px(getContext(), 10));
                stv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 0, 5, 0);
                stv.setLayoutParams(layoutParams);
                stv.setBackgroundResource(R.mipmap.word_line_bg_03);
                stv.setPadding(0, 0, 0, 5);
                stv.setMinHeight(DensityUtil2.dp2px(getContext(), 50));
                stv.setTag(i);
                stv.setText(useranswer[i]);
                // Each slot is coloured by comparing it with the token at the same position.
                if (useranswer[i].equals(options[i])){
                    stv.setTextColor(getResources().getColor(R.color.truegreen));
                }else {
                    stv.setTextColor(getResources().getColor(R.color.truered));
                }
                iflowlayout.addView(stv);
                if (!strings.contains(options[i])) {
                    strings.add(options[i]);
                }
            }
            String[] sarry = strings.toArray(new String[0]);
            Arrays.sort(sarry);

            // These chips get no click listeners, so a finished exercise takes no input.
            for (int i = 0; i < sarry.length; i++) {
                TextView tv = new TextView(getContext());
                tv.setTag(i);
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setHeight(DensityUtil2.dp2px(getContext(), 38));
                tv.setTextSize(DensityUtil2.dp2px(getContext(), 8));
                tv.setText(sarry[i]);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4));
                tv.setLayoutParams(layoutParams);
                tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                tv.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
                tv.setMinHeight(DensityUtil2.dp2px(getContext(), 38));

                tv.setPadding(DensityUtil2.dp2px(getContext(), 4), 0, DensityUtil2.dp2px(getContext(), 4), 0);
                flowlayout.addView(tv);
            }

        }


    }


    @Override
    public void initImmersionBar() {
        //      沉浸式状态栏
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    /**
     * Only the list and the index are kept; len is not stored.
     */
    public void load(ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises, int ex_index, int len) {
        this.exercises = exercises;
        this.ex_index = ex_index;
    }

    @Override
    public void setListener() {

        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the hint for 3 seconds. If the exercise is finished by then, the hint
                // stays visible, because submitting reveals it anyway.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(tishi);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!exercise.isFinished()) tish_tv.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });

        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isFinished()) {

                    // Empties every slot and clears its flag, so the chips can fill the slots
                    // again from the left.
                    for (int i = 0; i < options.length; i++) {
                        ifWriteList.set(i, false);

                        TextView itv = (TextView) iflowlayout.getChildAt(i);
                        itv.setText("  ");
                        itv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                    }
                }

            }
        });


        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isFinished()) {

                    boolean isFinished = true;

                    // Submitting is allowed only when no slot is empty.
                    for (int i = 0; i < ifWriteList.size(); i++) {
                        if (!ifWriteList.get(i)){
                            isFinished = false;
                            break;
                        }
                    }

                    if (isFinished) {
                        // 对答案
                        exercise.setFinished(true);

                        boolean isRight = true;

                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < options.length; i++) {
                            TextView tv = (TextView) iflowlayout.getChildAt(i);

                            // The slot texts are joined with "^" and no trailing separator, so
                            // slots c, a, t give "c^a^t". The read-only branch splits this same
                            // string.
                            if (i<options.length-1){
                                stringBuilder.append(tv.getText().toString()).append("^");
                            }else {
                                stringBuilder.append(tv.getText().toString());
                            }


                            // Wrong slots turn red and right ones green; a single mismatch makes
                            // the whole answer wrong.
                            if (!tv.getText().equals(options[i])){
                                isRight = false;
                                tv.setTextColor(getResources().getColor(R.color.truered));

                            }else{
                                tv.setTextColor(getResources().getColor(R.color.truegreen));
                            }
                        }
//                    得到用户作答
                        String useranswaer_str = stringBuilder.toString();

                        exercise.setUserAnswer(useranswaer_str);

                        // Correctness is recorded on the exercise, and the matching sound plays.
                        if (isRight) {
                            exercise.setCorrect(true);
                            playRightAudio();
                        } else {
                            exercise.setCorrect(false);
                            playErrorAudio();
                        }


                        // After submitting, the full answer is revealed and stays visible.
                        tish_tv.setText(tishi);
                        tish_tv.setVisibility(View.VISIBLE);
                    } else {
                        // With any slot still empty, the exercise stays unfinished and the user
                        // can keep editing.
                        ToastUtil.show("还未完成！");
                    }
                }
            }
        });
    }





}
