/*
 * Runs a drag-and-drop fill-in-the-blank exercise. initData takes the exercise chosen by load and
 * splits its question into one row per line. It also splits its "^"-separated answers into one
 * word chip each, shown alphabetically in a flow layout. Long-pressing a chip starts a drag
 * carrying its word, and dropping it on a row fills that row's blank and hides the chip; tapping
 * the row or the redo button shows chips again and clears blanks. The submit button requires every
 * blank filled, saves the inputs joined by "^", grades them and redraws rows in green or red, and
 * the exercise's finished flag switches every listener from editing to graded display.
 */
package app.word.core.exercise;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;

@ContentView(R.layout.fragment_exercise5)
public class WordDragFragment extends BaseFragment {

    private ArrayList<Exercise> exercises; // 解析好的数据
    /**
     * Position in exercises of the exercise to show; load sets it together with the list, and
     * initData reads both, so load has to be called first.
     */
    private int exerciseIndex;

    private DragWordAdapter listViewAdapter;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;

    private Exercise exercise;
    /**
     * One item per question line, at the same index as the answers and the saved inputs; it stays
     * null when unfinished data has fewer answers than lines.
     */
    private ArrayList<DragItem> dragItems;

    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    /**
     * The chip whose long press started the current drag; a drop on any row hides it.
     */
    private TextView nowDragTextView;
    public ImageOptions imageOptions;

    @ViewInject(R.id.rt_bt)
    private Button rt_bt;
    @ViewInject(R.id.sb_bt)
    private Button sb_bt;

    @Override
    public void initImmersionBar() {
        // Uses light status-bar text with colour transformation turned off.
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    @Override
    public void initData() {
        // 设置图片大小
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // Throws if load has not supplied a list that holds exerciseIndex.
        exercise = exercises.get(exerciseIndex);
        String[] wordAnswers = exercise.getAnswers().split("\\^");
        // Both arrays are split from the same string: wordAnswers is sorted below for the chips,
        // while answers keeps question order, so answers[i] stays the answer of line i.
        String[] answers = exercise.getAnswers().split("\\^");


        // 待拖动的单词按字母顺序排列
        List<String> sortedWordList = Arrays.asList(wordAnswers);
        // sortedWordList is a view backed by wordAnswers, so sorting the array here also reorders
        // the list the chips are built from; for answers "dog^cat" the chips read cat, dog.
        Arrays.sort(wordAnswers);

        String[] questions;
        // Question lines are split on a bare newline when myuser.downloaded is set and on CRLF
        // otherwise.
        if (myuser.downloaded) {
            questions = exercise.getQuestion().split("\n");
        } else {
            questions = exercise.getQuestion().split("\r\n");
        }

        if (!exercise.isFinished()) {
            // Each line needs an answer at its index; with fewer answers than lines nothing is
            // built and dragItems stays null, which the submit listener checks for.
            if (answers.length < questions.length) {
                ToastUtil.show("数据初始化失败!");
            } else {
                dragItems = new ArrayList<>();
                DragItem dragItem;
                for (int i = 0; i < questions.length; i++) {
                    dragItem = new DragItem();
                    if (questions[i].contains("^")) {
                        dragItem.setText(questions[i].split("\\^")[0]);
                        if (!questions[i].split("\\^")[0].contains("___")) {
                            dragItem.setText(questions[i].split("\\^")[0] + " ___");
                        }
                        if (questions[i].split("\\^").length > 1) {
                            dragItem.setHint(questions[i].split("\\^")[1]);
                        }
                    } else {
                        dragItem.setText(questions[i]);
                        if (!questions[i].contains("___")) {
                            dragItem.setText(questions[i].split("\\^")[0] + " ___");
                        }
                        dragItem.setHint(""); //无提示词
                    }

                    // An empty input marks an unfilled blank; submit and the row listeners test
                    // for it.
                    dragItem.setInput("");
                    dragItem.setAnswer(answers[i]);
                    dragItems.add(dragItem);
                }

                // One chip per answer word, including any word beyond the last line; its tag is
                // the word, used both as the drag payload and to find the chip again when a blank
                // is cleared.
                for (int i = 0; i < sortedWordList.size(); i++) {
                    TextView tv = new TextView(getContext());
                    tv.setTag(sortedWordList.get(i));
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setHeight(DensityUtil2.dp2px(getContext(), 38));
                    // Words that isChinese accepts get the smaller of the two text sizes.
                    tv.setTextSize(isChinese(sortedWordList.get(i)) ? DensityUtil2.dp2px(getContext(), 6) : DensityUtil2.dp2px(getContext(), 7));
                    tv.setText(sortedWordList.get(i));
                    LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    p1.setMargins(DensityUtil2.dp2px(getContext(), 5), DensityUtil2.dp2px(getContext(), 5), DensityUtil2.dp2px(getContext(), 5), DensityUtil2.dp2px(getContext(), 5));
                    tv.setLayoutParams(p1);
                    tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                    tv.setGravity(Gravity.CENTER);
                    tv.setMinWidth(DensityUtil2.dp2px(getContext(), 38));
                    tv.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
                    tv.setPadding(DensityUtil2.dp2px(getContext(), 5), 0, DensityUtil2.dp2px(getContext(), 5), 0);
                    //拖动事件
                    tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Remembered so the row receiving the drop can hide this chip.
                            nowDragTextView = (TextView) v;
                            // The clip carries the chip's tag as plain text, the MIME type rows
                            // accept in ACTION_DRAG_STARTED.
                            ClipData.Item item = new ClipData.Item((String) v.getTag());
                            ClipData dragData = new ClipData("", new String[]{ClipDescription
                                    .MIMETYPE_TEXT_PLAIN}, item);
                            View.DragShadowBuilder myShadow;
                            myShadow = new View.DragShadowBuilder(v);
                            v.startDrag(dragData, myShadow, null, 0);
                            return true;
                        }
                    });

                    flowlayout.addView(tv);
                }
                listViewAdapter = new DragWordAdapter(getContext(), dragItems);
                listview.setAdapter(listViewAdapter);
            }
        } else {
            // A finished exercise is rebuilt from the saved user answer only; no chips are
            // created, so the flow layout stays empty and nothing can be dragged.
            dragItems = new ArrayList<>();
            // When finished, the user answer holds one saved input per question, separated by "^",
            // at the same index as answers.
            String[] inputString = exercise.getUserAnswer().split("\\^");
            DragItem dragItem;
            for (int i = 0; i < questions.length; i++) {
                dragItem = new DragItem();

                if (questions[i].contains("^")) {
                    dragItem.setText(questions[i].split("\\^")[0]);
                    if (!questions[i].split("\\^")[0].contains("___")) {
                        dragItem.setText(questions[i].split("\\^")[0] + " ___");
                    }
                    if (questions[i].split("\\^").length > 1) {
                        dragItem.setHint(questions[i].split("\\^")[1]);
                    }
                } else {
                    dragItem.setText(questions[i]);
                    if (!questions[i].contains("___")) {
                        dragItem.setText(questions[i].split("\\^")[0] + " ___");
                    }
                    dragItem.setHint(""); //无提示词
                }

                // Submit saves only after every blank is filled, so the saved answer has a
                // non-empty part for each line.
                dragItem.setInput(inputString[i]);
                dragItem.setAnswer(answers[i]);
                dragItems.add(dragItem);

            }
            listViewAdapter = new DragWordAdapter(getContext(), dragItems);
            listview.setAdapter(listViewAdapter);
        }
    }


    /**
     * Only stores the exercise list and index that initData reads; it does no other work.
     */
    public void load(ArrayList<Exercise> exercises, int exerciseIndex, int listPostion) {
        this.exercises = exercises;
        this.exerciseIndex = exerciseIndex;
    }

    @Override
    public void setListener() {
        //重做
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redo does nothing once the exercise has been submitted.
                if (!exercise.isFinished()) {
                    // Index i is used for both the chips and dragItems. A spare answer word's chip
                    // comes after the last row and has no item.
                    for (int i = 0; i < flowlayout.getChildCount(); i++) {
                        View child = flowlayout.getChildAt(i);
                        child.setVisibility(View.VISIBLE);
                        if (i < dragItems.size()) dragItems.get(i).setInput("");
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //完成
        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit runs once: afterwards the finished flag blocks both buttons and the row
                // listeners.
                if (!exercise.isFinished() && dragItems != null) {
                    boolean isFilled = true;
                    //检查用户是否填写完毕
                    for (int i = 0; i < dragItems.size(); i++) {
                        if (dragItems.get(i).getInput().equals("")) {
                            isFilled = false;
                        }
                    }

                    if (!isFilled) {
                        ToastUtil.show("未作答完毕！");
                        return;
                    }

                    // The flag is set before grading, so the notifyDataSetChanged below redraws
                    // every row in graded mode with colours and answers.
                    exercise.setFinished(true);
                    // 填写完毕，进行检查答案
                    StringBuilder stringBuilder = new StringBuilder();
                    boolean result = true;
                    for (int i = 0; i < dragItems.size(); i++) {
                        if (i < dragItems.size() - 1) {
                            stringBuilder.append(dragItems.get(i).getInput()).append("^");
                        } else {
                            stringBuilder.append(dragItems.get(i).getInput());
                        }
                        // Grading is an exact, case-sensitive String.equals per row, and one
                        // mismatch makes the whole exercise incorrect.
                        if (!dragItems.get(i).getInput().equals(dragItems.get(i).getAnswer())) {
                            result = false;
                        }
                    }
                    exercise.setUserAnswer(stringBuilder.toString());
                    // 检查答案
                    if (result) {
                        exercise.setCorrect(true);
                        playRightAudio();
                    } else {
                        playErrorAudio();
                        exercise.setCorrect(false);
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Binds each DragItem to a row that shows its sentence, plus the coloured input and answer
     * once graded; each row is also a drop target that fills its blank.
     */
    public class DragWordAdapter extends BaseListAdapter<DragItem> {

        public DragWordAdapter(Context context, List<DragItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex5_list_item, parent, false);

                TextView sentenceView = (TextView) convertView.findViewById(R.id.tv);
                TextView inputView = (TextView) convertView.findViewById(R.id.tv2);
                TextView answerView = (TextView) convertView.findViewById(R.id.tv3);

                holder = new ViewHolder(sentenceView, inputView, answerView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DragItem item = list.get(position);

            holder.sentenceView.setText(item.getText());
            holder.inputView.setText(item.getInput());
            holder.answerView.setText(item.getAnswer());

            holder.sentenceView.setText(!exercise.isFinished() ? item.getText() : item.getText().replaceAll("___", item.getInput()));

            // The answer line is built for every row but shown only for wrong rows in graded mode.
            holder.answerView.setText(String.format(Locale.getDefault(), "答案：%s", item.getAnswer().trim()));

            //判断对的为绿色，错的是红色
            if (exercise.isFinished()) {
                SpannableString or = new SpannableString(holder.sentenceView.getText().toString());
                // The input starts where the row's "___" starts. For "A cat ___ a dog" filled with
                // "cat", the "cat" at index 6 is coloured. An empty input gives an empty span.
                int start = item.getText().indexOf("___");
                int end = start + item.getInput().length();
                // A row turns red with its answer shown only when it has an input that differs
                // from the answer; an equal or empty input falls through to green with the answer
                // hidden.
                if (!item.getInput().equals("") && !item.getInput().equals(item.getAnswer())) {
                    or.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truered)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    or.setSpan(new UnderlineSpan(),
                            start, end, 0);
                    holder.answerView.setVisibility(View.VISIBLE);
                } else {
                    //正确
                    or.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truegreen)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    or.setSpan(new UnderlineSpan(),
                            start, end, 0);
                    holder.answerView.setVisibility(View.GONE);
                }
                holder.sentenceView.setText(or);
            } else {
                holder.answerView.setVisibility(View.GONE);
            }

            final ViewHolder finalHolder = holder;
            // Listeners are set again on every bind because a recycled row must act on the item at
            // its current position.
            holder.sentenceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!exercise.isFinished()) {
                        if (!item.getInput().equals("")) {
                            // The first hidden chip whose tag equals the input is shown again, and
                            // the blank is cleared.
                            for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                View child = flowlayout.getChildAt(i);
                                if (child.getTag().equals(item.getInput()) && child.getVisibility() == View.GONE) {
                                    child.setVisibility(View.VISIBLE);
                                    item.setInput("");
                                    finalHolder.sentenceView.setText(item.getText());
                                }
                            }
                        }
                    }
                }
            });

            // Each row is a drop target, and the listener closes over this bind's item and holder.
            convertView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    //接收动作
                    int action = event.getAction();
                    switch (action) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            // 判断拖放数据中是否包含了文本类型(MIMETYPE_TEXT_PLAIN)
                            if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                //如果判定为true，就返回true，让系统做出响应
                                return true;
                            }
                            // Returning false for other clip types means this row gets no further
                            // events for that drag.
                            return false;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            //被拖动物体进入监听范围
                            v.setBackgroundColor(Color.LTGRAY);//把要接收的View的背景变为浅灰色
                            return true;
                        case DragEvent.ACTION_DRAG_LOCATION:
                        // ACTION_DRAG_ENDED is acknowledged without touching the background; only
                        // EXITED and DROP reset it to white.
                        case DragEvent.ACTION_DRAG_ENDED:
                            //正在拖动中
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            //被拖动物体结束触碰监听范围
                            v.setBackgroundColor(Color.WHITE);
                            return true;
                        case DragEvent.ACTION_DROP:
                            //放开事件
                            String tex = event.getClipData().getItemAt(0).getText().toString();
                            // A filled row gives its old word back first: the first hidden chip
                            // with that tag is shown again, and the break stops there so a
                            // duplicate word's second chip stays hidden.
                            if (!item.getInput().equals("")) {
                                //说明已经输入值，需要重置
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    View child = flowlayout.getChildAt(i);
                                    if (child.getTag().equals(item.getInput()) && child.getVisibility() == View.GONE) {
                                        child.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                            item.setInput(tex);
                            finalHolder.sentenceView.setText(item.getText().replaceAll("___", tex));
                            v.setBackgroundColor(Color.WHITE);
                            // Blue marks a placed but ungraded word, spanning from the blank's
                            // start over the input's length; for "I ___ you" filled with "love"
                            // that is indices 2 to 6.
                            SpannableString or = new SpannableString(finalHolder.sentenceView.getText().toString());
                            int start = item.getText().indexOf("___");
                            int end = start + item.getInput().length();
                            or.setSpan(new ForegroundColorSpan(Color.BLUE), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            or.setSpan(new UnderlineSpan(),
                                    start, end, 0);
                            finalHolder.sentenceView.setText(or);
                            // Hiding the dragged chip lets each word be placed once; a tap on the
                            // row or redo shows it again.
                            nowDragTextView.setVisibility(View.GONE);
                            return true;
                        default:
                            break;

                    }
                    return false;
                }
            });


            return convertView;
        }

    }

    /**
     * Caches a row's three text views so binding skips findViewById.
     */
    public static class ViewHolder {
        public TextView sentenceView;
        public TextView inputView;
        public TextView answerView;

        public ViewHolder(TextView sentenceView, TextView inputView, TextView answerView) {
            this.sentenceView = sentenceView;
            this.inputView = inputView;
            this.answerView = answerView;
        }
    }


    /**
     * One blank row: text is the sentence containing "___", answer the expected word, and input
     * the dropped word, or "" when the blank is empty.
     */
    public static class DragItem {
        public String answer;
        public String text;
        public String input;

        public DragItem() {
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setHint(String hint) {
        }

        public void setInput(String input) {
            this.input = input;
        }

        public String getInput() {
            return input;
        }
    }
}
