/*
 * Runs a drag-and-drop fill-in-the-blank exercise. initData takes the exercise chosen by load,
 * splits its question on ^ into rows and its answers on ^ into expected words, then builds one
 * DragItem per row and one draggable word chip per answer in the flow layout. A long press on a
 * chip starts a drag carrying the chip's word; the row's drop listener writes that word into the
 * row's first or second blank and hides the chip through the shared nowDragTextView field. Tapping
 * a row returns its words to the pool, and the reset button clears every blank. The submit button
 * checks that every blank is filled, stores the joined answer and the verdict on the exercise, and
 * redraws the list so the adapter colours each word green or red.
 */
package app.word.core.exercise;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;

@ContentView(R.layout.fragment_exercise9)
public class FillBlankFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    @ViewInject(R.id.rt_bt)
    private Button rt_bt;

    @ViewInject(R.id.sb_bt)
    private Button sb_bt;

    /**
     * Created in initData; both button handlers call notifyDataSetChanged on it, so they rely on
     * initData having built it.
     */
    private DragAdapter listViewAdapter;
    /**
     * One entry per question row, in question order. It stays null when initData finds fewer
     * answers than rows, which is why both buttons test it before doing anything.
     */
    private ArrayList<DragItem> dragobjs;
    /**
     * Index into exercises of the exercise to show, set by load.
     */
    private int ex_index;
    private ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises;
    private ExerciseData.ExerciseGroup.Exercise exercise;
    /**
     * Chip whose drag is in progress: set by each long press and hidden when a row accepts the
     * drop, since the drop event itself only carries the word.
     */
    private TextView nowDragTextView;
    /**
     * Per row, the start index of its blank as a string, or "first_last" when the row has two
     * blanks, e.g. "2_9"; a row with no blank gives "-1".
     */
    private ArrayList<String> anspos;//空位置,比如___和dog___中两个空位置

    public ImageOptions imageOptions;

    @Override
    public void setListener() {
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset acts only before submission: every chip becomes visible again, both fills
                // of each row are cleared, and the redraw shows the raw row text again.
                if(!exercise.isSubmitted() && dragobjs != null) {
                    for(int i=0; i<flowlayout.getChildCount(); i++){
                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    for(int i=0; i<dragobjs.size(); i++){
                        // The second fill is cleared only on two-blank rows; single rows keep the
                        // "" that initData gave them.
                        dragobjs.get(i).setFilled("");
                        if(dragobjs.get(i).getSecondAnswer()!=null)
                            dragobjs.get(i).setSecondFilled("");
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });

        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!exercise.isSubmitted() && dragobjs != null) {
                    boolean isall = true;
                    // A two-blank row counts as answered once both of its blanks are filled.
                    for(int i=0; i<dragobjs.size(); i++) {
                        if (dragobjs.get(i).getSecondAnswer() == null) {
                            if (dragobjs.get(i).getFilled().equals("")) {
                                isall = false;
                            }
                        }else{
                            if(dragobjs.get(i).getFilled().equals("") || dragobjs.get(i).getSecondFilled().equals("")) {
                                isall = false;
                            }
                        }
                    }
                    // An incomplete answer only shows a toast; the exercise stays unsubmitted and
                    // nothing is stored.
                    if(!isall){
                        ToastUtil.show("未作答完毕！");
                    }else{
                        // Marked submitted first; from here on long press, drop, tap and reset all
                        // do nothing.
                        exercise.setSubmitted(true);
                        StringBuilder sb = new StringBuilder();
                        boolean correct = true;
                        // Joins the fills with ^ in the same order as the answers string, two
                        // entries for a two-blank row. Rows [single "am", double "is","a"] give
                        // "am^is^a", with no trailing separator.
                        for (int i = 0; i < dragobjs.size(); i++) {
                            if (dragobjs.get(i).getSecondAnswer() == null) {
                                if (i < dragobjs.size() - 1) {
                                    sb.append(dragobjs.get(i).getFilled()).append("^");
                                } else {
                                    sb.append(dragobjs.get(i).getFilled());
                                }
                                // Comparison is exact String.equals, so case and spacing must
                                // match the stored answer.
                                if (!dragobjs.get(i).getFilled().equals(dragobjs.get(i).getAnswer())) {
                                    correct = false;
                                }
                            }else{
                                if (i < dragobjs.size() - 1) {
                                    sb.append(dragobjs.get(i).getFilled()).append("^");
                                    sb.append(dragobjs.get(i).getSecondFilled()).append("^");
                                } else {
                                    sb.append(dragobjs.get(i).getFilled()).append("^");
                                    sb.append(dragobjs.get(i).getSecondFilled());
                                }
                                if (!dragobjs.get(i).getFilled().equals(dragobjs.get(i).getAnswer())||
                                        !dragobjs.get(i).getSecondFilled().equals(dragobjs.get(i).getSecondAnswer())) {
                                    correct = false;
                                }
                            }
                        }
                        exercise.setUserAnswer(sb.toString());
                        if (correct) {
                            //回答正确
                            exercise.setCorrect(true);
                            playRightAudio();
                        } else {
                            //回答错误
                            exercise.setCorrect(false);
                            playErrorAudio();
                        }
                        // Redraw switches every row to the coloured result view in getView.
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Square 120dp images with 5dp rounded corners, with the launcher icon shown while loading
        // and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))//图片大小
                .setRadius(DensityUtil.dip2px(5))//ImageView圆角半径
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.ic_launcher)//加载失败后默认显示图片
                .build();

        //get data
        exercise = exercises.get(ex_index);
        // Collapses a nine- or eight-underscore run to four underscores, the blank length every
        // search below uses.
        exercise.setQuestion(exercise.getQuestion().replace("_________", "________"));//统一空的长度
        exercise.setQuestion(exercise.getQuestion().replace("________", "____"));
        // split takes a regular expression, and a bare ^ is the start-of-input anchor, so it must
        // be escaped to split on the literal character.
        String[] temp = exercise.getAnswers().split("\\^");//空位置，所以用双斜杠，要不split出来会是空
        // A second copy is needed because temp is sorted in place; temp2 keeps the original order
        // that matches the blanks.
        String[] temp2 = exercise.getAnswers().split("\\^");//空位置，所以用双斜杠，要不split出来会是空
        //排序
        Arrays.sort(temp);
        // The chips are built from this sorted view, so they appear in alphabetical order rather
        // than answer order.
        List<String> labs = Arrays.asList(temp);
        // Each ^-separated piece of the question becomes one list row.
        String[] questions = exercise.getQuestion().split("\\^");//题目，根据分隔符进行分割

        //获取空的位置
        anspos = new ArrayList<>();
        // When indexOf and lastIndexOf agree, the row has at most one blank. For "I ____ a ____."
        // they differ (2 and 9), giving "2_9"; a row without a blank gives -1 from both.
        for (String s : questions) {
            if (s.indexOf("____") == s.lastIndexOf("____"))
                anspos.add(s.indexOf("____") + "");//___空
            else
                anspos.add(s.indexOf("____") + "_" + s.lastIndexOf("____"));//___和xxx___两个空
        }

        //init adapter
        if (!exercise.isSubmitted()) {
            //-----------------init object list-------------------
            if (temp2.length >= questions.length) {
                // Rows are only built when there are at least as many answers as rows.
                dragobjs = new ArrayList<>();
                // k counts the two-blank rows already seen, so row i's first answer is temp2[i +
                // k]. For rows [single, double, single], row 0 takes answer 0, row 1 takes answers
                // 1 and 2, and row 2 takes answer 2 + 1 = 3.
                for (int i = 0, k = 0; i < questions.length; i++) {
                    DragItem dragObj;
                    // Single-blank rows never set secondAnswer, so it stays null. The rest of the
                    // code uses that null to tell them apart from two-blank rows.
                    if (anspos.get(i).contains("_") == false) {
                        dragObj = new DragItem();
                        dragObj.setText(questions[i]);
                        dragObj.setSecondText("");
                        dragObj.setFilled("");
                        dragObj.setSecondFilled("");
                        dragObj.setAnswer(k == 0 ? temp2[i] : temp2[i + k]);//对应的答案
                    } else {//xxx.___  或者  xxx___.
                        dragObj = new DragItem();
                        dragObj.setText(questions[i]);
                        dragObj.setFilled("");
                        dragObj.setSecondFilled("");
                        dragObj.setSecondText("");
                        dragObj.setAnswer(k == 0 ? temp2[i] : temp2[i + k]);
                        dragObj.setSecondAnswer(k == 0 ? temp2[i + 1] : temp2[i + 1 + k]);
                        // Advances the offset because this row consumed two answers.
                        k += 1;
                    }
                    dragobjs.add(dragObj);
                }

                //------------------add label item---------------
                for (int i = 0; i < labs.size(); i++) {
                    // One chip per answer word, so duplicate answers give duplicate chips.
                    TextView tv = new TextView(getContext());
                    // The tag holds the chip's word; tapping or re-dropping a row finds the chip
                    // to show again by comparing tags with the filled text.
                    tv.setTag(labs.get(i));//标签记住名词
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setHeight(DensityUtil2.dp2px(getContext(), 38));

                    // Labels accepted by isChinese get a smaller size value (6 instead of 7,
                    // passed through dp2px) than other labels.
                    if (isChinese(labs.get(i))) {
                        tv.setTextSize(DensityUtil2.dp2px(getContext(), 6));//中文
                    } else {
                        tv.setTextSize(DensityUtil2.dp2px(getContext(), 7));
                    }
                    tv.setText(labs.get(i));

                    //set len wid、spa and backColor
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    //设置外间距(也就是自身相对于父控件的边距)
                    params.setMargins(DensityUtil2.dp2px(getContext(), 5), DensityUtil2.dp2px(getContext(), 5), DensityUtil2.dp2px(getContext(), 5), DensityUtil2.dp2px(getContext(), 5));
                    tv.setLayoutParams(params);

                    tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                    tv.setGravity(Gravity.CENTER);
                    tv.setMinWidth(DensityUtil2.dp2px(getContext(), 40));
                    tv.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
                    tv.setPadding(DensityUtil2.dp2px(getContext(), 5), 0, DensityUtil2.dp2px(getContext(), 5), 0);

                    tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Dragging starts only before submission; returning false afterwards
                            // leaves the long press unconsumed.
                            if (!exercise.isSubmitted()) {
                                nowDragTextView = (TextView) v;
                                ClipData.Item item = new ClipData.Item((String) v.getTag());
                                ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                                View.DragShadowBuilder sd = new View.DragShadowBuilder(v);
                                // The word travels as plain text in the clip data, which is what
                                // ACTION_DRAG_STARTED checks for; local state is null.
                                v.startDrag(dragData, sd, null, 0);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    flowlayout.addView(tv);
                }

                //add adapter
                listViewAdapter = new DragAdapter(getContext(), dragobjs);
                listview.setAdapter(listViewAdapter);
            } else {
                // With too few answers no rows or chips are built, and dragobjs keeps its previous
                // value.
                ToastUtil.show("数据初始化失败!");
            }
        } else {
            //-----------------init object list-------------------
            String[] text = exercise.getUserAnswers().split("\\^");

            // In the submitted branch the stored user answer, split on ^, is mapped to rows with
            // the same i + k offset as the expected answers. No chips are built, since nothing can
            // be dragged any more.
            if (temp2.length >= questions.length) {
                dragobjs = new ArrayList<>();
                for (int i = 0, k = 0; i < questions.length; i++) {
                    DragItem dragObj;
                    if (anspos.get(i).contains("_") == false) {
                        dragObj = new DragItem();
                        dragObj.setText(questions[i]);
                        dragObj.setSecondText("");
                        dragObj.setFilled(k == 0 ? text[i] : text[i + k]);
                        dragObj.setSecondFilled("");
                        dragObj.setAnswer(k == 0 ? temp2[i] : temp2[i + k]);
                    } else {//xxx.___  或者  xxx___.
                        dragObj = new DragItem();
                        dragObj.setText(questions[i]);
                        dragObj.setSecondText("");
                        dragObj.setFilled(k == 0 ? text[i] : text[i + k]);
                        // The second fill of a two-blank row is the entry right after its first,
                        // matching how the submit handler joined them.
                        dragObj.setSecondFilled(k == 0 ? text[i + 1] : text[i + 1 + k]);
                        dragObj.setAnswer(k == 0 ? temp2[i] : temp2[i + k]);
                        dragObj.setSecondAnswer(k == 0 ? temp2[i + 1] : temp2[i + 1 + k]);
                        k += 1;

                    }
                    dragobjs.add(dragObj);
                }
                //add adapter
                listViewAdapter = new DragAdapter(getContext(), dragobjs);
                listview.setAdapter(listViewAdapter);
            } else {
                ToastUtil.show("数据初始化失败!");
            }
        }
    }

    /**
     * Configures the status bar through ImmersionBar, with colour transformation off and the dark
     * status-bar font turned off.
     */
    @Override
    public void initImmersionBar() {
        //沉侵状态栏
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    /**
     * Renders each DragItem as a row and wires the row's tap and drop handling. It reads the
     * fragment's exercise, anspos and flowlayout fields directly.
     */
    public class DragAdapter extends BaseListAdapter<DragItem> {

        public DragAdapter(Context context, List<DragItem> list) {
            super(context, list);
        }

        /**
         * The row position doubles as its id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int id, View convertView, ViewGroup parent) {
            View view = convertView;
            ItemViewHolder viewHolder = null;

            //preset convert view
            if (view == null) {
                // A recycled view reuses the holder stored in its tag, so the three findViewById
                // lookups happen only once per inflated view.
                view = inflater.inflate(R.layout.word_ex5_list_item, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.tv);
                TextView answer_sent = (TextView) view.findViewById(R.id.tv2);
                TextView test_answer = (TextView) view.findViewById(R.id.tv3);
                viewHolder = new ItemViewHolder(textView,answer_sent,test_answer);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) view.getTag();
            }
            final DragItem item = list.get(id);
            // The raw row text is set first; the submitted branch below may replace it with the
            // filled-in sentence.
            viewHolder.sentenceView.setText(item.getText2());
            viewHolder.filledView.setText(item.getFilled());
            // This answer text is replaced again below by the labelled version.
            if( item.getSecondAnswer() == null)
                viewHolder.answerView.setText(item.getAnswer());
            else
                viewHolder.answerView.setText(String.format(Locale.getDefault(),"%s  %s",item.getAnswer(),item.getSecondAnswer()));

            // After submission the fills are put into the blanks: replaceFirst puts the first fill
            // into the first "____", then replace puts the second fill into what remains. A
            // single-blank row replaces its only blank.
            if(!exercise.isSubmitted()){
                viewHolder.sentenceView.setText(item.getText2());
            } else{

                //完成后才知道那个是正确的那个错误
                if (!item.getSecondFilled().equals(""))
                    viewHolder.sentenceView.setText(item.getText2().replaceFirst("____", item.getFilled()).replace("____", item.getSecondFilled()));
                else
                    viewHolder.sentenceView.setText(item.getText2().replace("____", item.getFilled()));

            }

            //加上答案
            if(item.getSecondAnswer()==null) {
                viewHolder.answerView.setText(String.format(Locale.getDefault(), "答案：%s", item.getAnswer().trim()));
            }else{// 存在第二个答案
                viewHolder.answerView.setText(String.format(Locale.getDefault(), "答案：%s  %s", item.getAnswer().trim(),item.getSecondAnswer()));
            }

            //加颜色
            final ItemViewHolder holderRef = viewHolder;
            // Before submission the expected answer is always hidden.
            if (!exercise.isSubmitted()) {
                viewHolder.answerView.setVisibility(View.GONE);
            } else {
                if (item.getSecondAnswer() == null) {//只有一个空
                    SpannableString sp = new SpannableString(holderRef.sentenceView.getText().toString());
                    // A single-blank row's anspos entry is a plain number, and the fill starts
                    // there. For "I ____ here" filled with "am", the span covers 2 to 4.
                    int st = Integer.parseInt(anspos.get(id));//字符的起始位
                    int ed = st + item.getFilled().length();//字符的末尾
                    // An empty fill is coloured green as well, and the answer line is hidden for
                    // green rows.
                    if (item.getFilled().equals("")||item.getFilled().equals(item.getAnswer())) {//判断答案是否正确
                        //正确
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truegreen)), st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new UnderlineSpan(), st, ed, 0);
                        holderRef.answerView.setVisibility(View.GONE);
                    } else {//错误
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truered)), st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new UnderlineSpan(), st, ed, 0);
                        holderRef.answerView.setVisibility(View.VISIBLE);
                    }
                    //把添加了颜色的文本设置上去
                    holderRef.sentenceView.setText(sp);
                } else {
                    SpannableString sp = new SpannableString(holderRef.sentenceView.getText().toString());
                    // The first blank's start index is the part before the underscore in anspos.
                    int st = Integer.parseInt((anspos.get(id).split("_")[0]));
                    int ed = st + item.getFilled().length();
                    int st2 = Integer.parseInt((anspos.get(id).split("_")[1]) )- 4+ (ed - st);
                    int ed2 = st2 + item.getSecondFilled().length();

                    if (item.getFilled().equals("")||item.getFilled().equals(item.getAnswer())) {//判断答案1是正确
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truegreen)), st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new UnderlineSpan(), st, ed, 0);
                        holderRef.answerView.setVisibility(View.GONE);
                    } else {
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truered)), st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new UnderlineSpan(), st, ed, 0);
                        holderRef.answerView.setVisibility(View.VISIBLE);
                    }

                    // The second blank is judged on its own, but the answer line stays visible if
                    // either blank is wrong.
                    if (item.getSecondFilled().equals("")||item.getSecondFilled().equals(item.getSecondAnswer())) {//判断答案2是正确
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truegreen)), st2, ed2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new UnderlineSpan(), st2, ed2, 0);
                        if(item.getFilled().equals(item.getAnswer()))//第一空也对才隐藏答案
                            holderRef.answerView.setVisibility(View.GONE);
                        else
                            holderRef.answerView.setVisibility(View.VISIBLE);
                    } else {
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.truered)), st2, ed2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new UnderlineSpan(), st2, ed2, 0);
                        holderRef.answerView.setVisibility(View.VISIBLE);
                    }
                    //把添加了颜色的文本设置上去
                    holderRef.sentenceView.setText(sp);
                }
            }

            //点击收回已填的答案
            viewHolder.sentenceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row before submission returns its words to the chip pool and
                    // restores the raw text.
                    if (!exercise.isSubmitted()) {
                        if (item.getSecondAnswer() == null) {
                            if (item.getFilled() != null && !item.getFilled().equals("")) {
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    // After the first match the fill is already "", so later chips
                                    // with the same word no longer match and only one of them
                                    // reappears.
                                    if (flowlayout.getChildAt(i).getTag().equals(item.getFilled())) {
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        item.setFilled("");
                                        holderRef.sentenceView.setText(item.getText2());
                                    }
                                }
                            }
                        } else {
                            //收回第一个答案
                            if (!item.getFilled().equals("")) {
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    if (flowlayout.getChildAt(i).getTag().equals(item.getFilled())) {
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        item.setFilled("");
                                        holderRef.sentenceView.setText(item.getText2());
                                    }
                                }
                            }
                            //收回第二个答案
                            if (!item.getSecondFilled().equals("")) {
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    if (flowlayout.getChildAt(i).getTag().equals(item.getSecondFilled())) {
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        item.setSecondFilled("");
                                        holderRef.sentenceView.setText(item.getText2());
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // The listener is on the whole row view, so dropping anywhere on the row fills it.
            view.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            // Only plain-text drags, such as the chips' drags, are accepted;
                            // returning false here means this row gets no further events for that
                            // drag.
                            if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                                return true;
                            else
                                return false;
                        // The grey highlight marks the row under the drag; exit and a successful
                        // drop reset it to white.
                        case DragEvent.ACTION_DRAG_ENTERED:
                            v.setBackgroundColor(Color.LTGRAY);
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(Color.WHITE);
                            return true;
                        case DragEvent.ACTION_DRAG_LOCATION:
                        case DragEvent.ACTION_DRAG_ENDED:
                            return true;
                        case DragEvent.ACTION_DROP:
                            // A drop is taken only while the row has an empty blank. Single rows
                            // always have secondFilled "", so they always accept a drop and can
                            // have their word replaced.
                            if(item.getSecondFilled().equals("")||item.getFilled().equals("")) {//第一空或者第二空没填
                                String drag_content = event.getClipData().getItemAt(0).getText().toString();

                                // On a single row that is already filled, the old word's chip is
                                // shown again before the new word replaces it. This loop does not
                                // clear the fill, so every chip with that word reappears.
                                if(item.getSecondAnswer()==null&&!item.getFilled().equals("")) {//只有一空,且已有答案
                                    //收回已填的答案
                                    for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                        if (flowlayout.getChildAt(i).getTag().equals(item.getFilled())) {
                                            flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if(item.getSecondAnswer()==null){//只有一空
                                    item.setFilled(drag_content);
                                    // The replacement starts from the raw text, so any previous
                                    // word is dropped. The span from the anspos index over the new
                                    // word's length marks it in blue.
                                    holderRef.sentenceView.setText(item.getText2().replace("____", drag_content));
                                    v.setBackgroundColor(Color.WHITE);

                                    int st = Integer.parseInt(anspos.get(id));//起点为anspos.get(id)  终点长度为item.getFilled().length()
                                    int ed = st + item.getFilled().length();//字符的末尾
                                    SpannableString sp = new SpannableString(holderRef.sentenceView.getText().toString());
                                    sp.setSpan(new ForegroundColorSpan(Color.BLUE), st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    sp.setSpan(new UnderlineSpan(), st, ed, 0);
                                    holderRef.sentenceView.setText(sp);
                                }else{//有2个空
                                    if(!item.getFilled().equals("")){//第一个空已填，则填第二个空
                                        item.setSecondFilled(drag_content);
                                        // The second blank is filled in the text already showing
                                        // the first word. That is why its start index needs the
                                        // shift computed below.
                                        holderRef.sentenceView.setText(holderRef.sentenceView.getText().toString().replace("____", drag_content));
                                        v.setBackgroundColor(Color.WHITE);

                                        int st = Integer.parseInt((anspos.get(id).split("_")[0]));//第一个空的
                                        int ed = st + item.getFilled().length();
                                        // Same shift as in the result view: the second blank's
                                        // anspos index minus 4, plus the first fill's length.
                                        int st2 = Integer.parseInt((anspos.get(id).split("_")[1]) )- 4+ (ed - st);
                                        int ed2 = st2 + item.getSecondFilled().length();

                                        SpannableString sp = new SpannableString(holderRef.sentenceView.getText().toString());
                                        sp.setSpan(new ForegroundColorSpan(Color.BLUE), st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sp.setSpan(new UnderlineSpan(), st, ed, 0);
                                        sp.setSpan(new ForegroundColorSpan(Color.BLUE), st2, ed2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sp.setSpan(new UnderlineSpan(), st2, ed2, 0);
                                        holderRef.sentenceView.setText(sp);
                                    }else{
                                        //第一个空未填，则填第一个空
                                        item.setFilled(drag_content);
                                        // replaceFirst fills only the first blank and leaves the
                                        // second "____" visible.
                                        holderRef.sentenceView.setText(item.getText2().replaceFirst("____", drag_content));
                                        v.setBackgroundColor(Color.WHITE);

                                        int st = Integer.parseInt((anspos.get(id).split("_")[0]));
                                        int ed = st + item.getFilled().length();
                                        SpannableString sp = new SpannableString(holderRef.sentenceView.getText().toString());
                                        sp.setSpan(new ForegroundColorSpan(Color.BLUE), st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sp.setSpan(new UnderlineSpan(), st, ed, 0);
                                        holderRef.sentenceView.setText(sp);
                                    }

                                }
                                // The dragged chip is hidden only when the drop was taken; a drop
                                // onto a full two-blank row still returns true but leaves the chip
                                // visible.
                                nowDragTextView.setVisibility(View.GONE);
                            }
                            return true;
                    }
                    // Any other drag action is reported as not handled.
                    return false;
                }
            });
            return view;
        }
    }


    /**
     * Holds a row's views: tv is sentenceView, tv2 is filledView, and tv3 is answerView.
     */
    public static class ItemViewHolder {
        public ItemViewHolder(TextView sentenceView,TextView answer_sent,TextView test_answer) {
            this.sentenceView = sentenceView;
            this.filledView = answer_sent;
            this.answerView = test_answer;
        }

        public TextView sentenceView;
        public TextView filledView;
        public TextView answerView;
    }

    /**
     * Per-row state: the row text, the expected answers, and what has been dropped into each
     * blank. A null secondAnswer marks a single-blank row.
     */
    public static class DragItem {
        public String text;
        public String filled;
        public String secondFilled;
        public String answer;
        public String secondAnswer;

        /**
         * Returns the row text as split from the question, still containing its "____" blanks.
         */
        public String getText2() {
            return text ;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSecondText(String secondText) {
        }

        public String getSecondFilled() {
            return secondFilled;
        }

        public void setFilled(String filled) {
            this.filled = filled;
        }

        public void setSecondFilled(String secondFilled) {
            this.secondFilled = secondFilled;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setSecondAnswer(String secondAnswer) {
            this.secondAnswer = secondAnswer;
        }

        public String getSecondAnswer() {
            return secondAnswer;
        }

        public String getAnswer() {
            return answer;
        }

        public String getFilled() {
            return filled;
        }
    }

    /**
     * Must be called before initData, which reads exercises.get(ex_index) to pick the exercise to
     * show.
     */
    public void load(ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises, int ex_index, int ex_type){
        this.exercises = exercises;
        this.ex_index = ex_index;
    }
}
