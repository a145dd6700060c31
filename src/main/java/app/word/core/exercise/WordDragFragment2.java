/*
 * Runs one picture-to-word drag exercise, in which each picture slot in a grid must receive the
 * matching word chip dragged from a pool of chips. load stores the exercise list and index that
 * initData reads, so it must run first. initData builds one DragItem per picture, plus either an
 * alphabetically sorted chip pool (unanswered) or the saved answers (done). Long-pressing a chip
 * records it in nowDragTextView and starts a plain-text drag; a slot's drop handler writes the
 * word into its DragItem, hides that chip and returns any chip it displaced. The reset button
 * restores every chip and clears answers, and the submit button, once every slot is filled, saves
 * the answers, grades them and redraws the grid in graded colors.
 */
package app.word.core.exercise;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.view.MyGridView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;

/**
 * 拖拽选词练习
 */
@ContentView(R.layout.fragment_exercise6)
public class WordDragFragment2 extends BaseFragment {
    /**
     * Grid of picture slots; position i shows dragItems i through gridImgAdapter.
     */
    @ViewInject(R.id.gridView)
    public MyGridView gridView;

    @ViewInject(R.id.sb_bt)
    private Button sb_bt;

    @ViewInject(R.id.rt_bt)
    private Button rt_bt;

    /**
     * Holds the word chips, each tagged with its word. A placed chip stays a child with visibility
     * GONE, so the reset button and drop handler find it again by index or tag.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    /**
     * Supplied by load; exercise is the entry at ex_index, picked in initData and read by both
     * buttons and the adapter.
     */
    private ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises;
    private ExerciseData.ExerciseGroup.Exercise exercise;

    /**
     * 120dp square, 5dp corners, built in initData and used by every image bind in the adapter.
     */
    public ImageOptions imageOptions;

    /**
     * One entry per picture, in imageNames order; it is null if initData stopped early.
     */
    private ArrayList<DragItem> dragItems;

    private int ex_index;  //当前练习题的索引值
    private DragGridAdapter gridImgAdapter;

    /**
     * Set on each long-press and hidden by the drop handler, so it refers to the chip of the most
     * recent drag.
     */
    private TextView nowDragTextView;//当前拖拽的textView


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarEnable(false).init();
    }

    /**
     * Needs load to have run, since it reads exercises at ex_index. The word string is split
     * twice: the sorted copy sets chip order, while the unsorted copy keeps words i aligned with
     * picture i as that slot's expected word. Example: words "dog^cat" and images "a.png\r\nb.png"
     * make slot 0 expect dog and slot 1 expect cat, with chips shown as cat, dog.
     */
    @Override
    public void initData() {
        //动态生成对应的ImageOptions对象
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        //当前需要用户选词填空的题目
        exercise = this.exercises.get(ex_index);
        //正确答案text,需要是单个的
        String[] words_right = exercise.getWords().split("\\^");
        //正确答案text,需要是单个的(用户自己文本内容)
        String[] words = exercise.getWords().split("\\^");
        //将正确答案text数组排序，不按题目顺序显示
        Arrays.sort(words_right);
        //选择答案text数组
        List<String> words_right_list = Arrays.asList(words_right);

        // Pictures are separated by CRLF, and their count fixes the number of slots.
        String[] imageNames = exercise.getImageNames().split("\r\n");
        if (!exercise.isDone()) {
            // Extra words are allowed and become chips with no matching slot. Fewer words than
            // pictures returns before any chip or adapter exists, leaving the grid empty and
            // dragItems null.
            if (words.length < imageNames.length) {
                ToastUtil.show("数据初始化失败!");
                return;
            }
            dragItems = new ArrayList<>();
            for (int i = 0; i < imageNames.length; i++) {
                DragItem dragItem = new DragItem();
                dragItem.setImageName(imageNames[i]);
                dragItem.setAnswer("");
                dragItem.setWord(words[i]);
                dragItems.add(dragItem);
            }
            //将正确答案对应的TextView显示出来
            for (int i = 0; i < words_right_list.size(); i++) {
                // The tag carries the word; the long-press clip and the drop handler's chip search
                // both read it, not the displayed text.
                TextView textView = new TextView(getContext());
                //设置内容
                textView.setTag(words_right_list.get(i));
                textView.setTextColor(Color.parseColor("#ffffff"));//字体色

                textView.setHeight(DensityUtil2.dp2px(getContext(), 38));
                textView.setTextSize(DensityUtil2.dp2px(getContext(), 7));


                textView.setText(words_right_list.get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 5),
                        DensityUtil2.dp2px(getContext(), 4), DensityUtil2.dp2px(getContext(), 4));

                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                textView.setGravity(Gravity.CENTER);//居中

                //重点 最好定义控件的大小
                textView.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
                textView.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
                //重要 设置内边距
                textView.setPadding(DensityUtil2.dp2px(getContext(), 4), 0, DensityUtil2.dp2px(getContext(), 4)
                        , 0);

                // The clip holds the chip's tag text and no local state is passed, so the drop
                // handler reaches the dragged chip only through nowDragTextView. Returning true
                // consumes the long press.
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        nowDragTextView = (TextView) v;
                        ClipData.Item item = new ClipData.Item((String) v.getTag());
                        ClipData dragData = new ClipData("",
                                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                                item);
                        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
                        v.startDrag(dragData, myShadow, null, 0);
                        return true;
                    }
                });
                flowlayout.addView(textView);
            }

            //给GridView 设置
            ArrayList<String> options = new ArrayList<>();
            // Each option line becomes the image source for the slot at the same position; empty
            // options give an empty list, so every slot falls back to the exercise's audioUrl.
            if (!TextUtils.isEmpty(exercise.options)) {
                String[] split = exercise.options.split("\r\n");
                Collections.addAll(options, split);
            }
            gridImgAdapter=new DragGridAdapter(getContext(), dragItems, options);
        } else {
            // No chips are built here, so the pool stays empty and nothing can be dragged. Answers
            // come from the saved userAnswers, '^'-separated in slot order as written by submit.
            dragItems = new ArrayList<>();
            //开始初始化dragItems
            String[] words2 = exercise.getUserAnswers().split("\\^");
            for (int i = 0; i < imageNames.length; i++) {
                DragItem dragItem = new DragItem();
                dragItem.setImageName(imageNames[i]);
                dragItem.setAnswer(words2[i]);//用户填写的答案
                dragItem.setWord(words[i]);
                dragItems.add(dragItem);
            }
            //给GridView 设置
            ArrayList<String> options = new ArrayList<>();
            if (!TextUtils.isEmpty(exercise.options)) {
                String[] split = exercise.options.split("\r\n");
                Collections.addAll(options, split);
            }
             gridImgAdapter = new DragGridAdapter(getContext(), dragItems, options);
        }

        gridView.setAdapter(gridImgAdapter);
    }


    @Override
    public void setListener() {
        // Acts only before submission; once done, answers stay fixed.
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isDone()) {
                    for (int i = 0; i < flowlayout.getChildCount(); i++) {
                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                        // There is one chip per word and one slot per picture; a spare word's chip
                        // comes after the last slot. Every chip is shown again and every answer is
                        // cleared, so chip i need not belong to slot i.
                        if (i < dragItems.size()) dragItems.get(i).setAnswer("");
                        gridImgAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers initData having returned early.
                if (!exercise.isDone() && dragItems != null) {
                    //判断有没有作答完成
                    boolean isAllDone = true;
                    for (int i = 0; i < dragItems.size(); i++) {
                        // An empty string marks an unfilled slot, the value set in initData and by
                        // reset.
                        if (dragItems.get(i).getAnswer().equals("")) {
                            isAllDone = false;
                        }
                    }
                    if (!isAllDone) {
                        ToastUtil.show("未作答完毕！");
                    } else {
                        // Marking done first makes the adapter redraw in graded colors and makes
                        // both buttons ignore later clicks.
                        exercise.setDone(true);
                        boolean isRight = true;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < dragItems.size(); i++) {
                            // Joins answers with '^' in slot order, e.g. cat and dog give
                            // "cat^dog", the same format the done branch of initData splits.
                            sb.append(i < dragItems.size() - 1 ?
                                    dragItems.get(i).getAnswer() + "^" :
                                    dragItems.get(i).getAnswer()
                            );
                            //正确性判断
                            if (!dragItems.get(i).getAnswer().equals(dragItems.get(i).getWord())) {
                                // A single mismatch makes the whole exercise wrong; the comparison
                                // is exact and case-sensitive.
                                isRight = false;
                            }
                        }
                        exercise.setUserAnswers(sb.toString());
                        if (isRight) {
                            exercise.setCorrect(true);
                            playRightAudio();
                        } else {
                            playErrorAudio();
                            exercise.setCorrect(false);
                        }
                        //主要是通知adapter更新（显示正确和错误）
                        gridImgAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Only stores the list and index; initData does the work later.
     */
    public void load(ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises, int ex_index, int type) {
        this.exercises = exercises;
        this.ex_index = ex_index;
    }


    //创建word词语
    public static class DragItem {

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        /**
         * Expected word for this slot, taken from the unsorted words at the same index.
         */
        public String word;


        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        /**
         * File name used in the remote URL, the cache file name and the proxy filename parameter.
         */
        public String imageName;

        public void setAnswer(String trim) {
            this.answer = trim;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * Text dropped onto this slot, or an empty string while the slot is unfilled.
         */
        public String answer;
    }



    /**
     * Views of one grid cell, stored as the cell's tag so a recycled cell skips the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public TextView answerView;
        public TextView correctView;
        public ImageView imageView;

        public ViewHolder(TextView answerView, TextView correctView, ImageView imageView) {
            this.answerView = answerView;
            this.correctView = correctView;
            this.imageView = imageView;
        }
    }

    /**
     * Being an inner class lets it read the fragment's exercise, flowlayout, nowDragTextView and
     * imageOptions directly.
     */
    public class DragGridAdapter extends BaseListAdapter<DragItem> {
        /**
         * Holds the exercise's option lines, indexed by slot position, not full image addresses.
         */
        public final ArrayList<String> imageUrls;

        public DragGridAdapter(Context context, ArrayList<DragItem> objects, ArrayList<String> imageUrls) {
            super(context, objects);
            this.imageUrls = imageUrls;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means a new cell is inflated; otherwise the holder saved in its
            // tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex6_grid_item, parent, false);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
                TextView answerView = (TextView) convertView.findViewById(R.id.tv);
                TextView correctView = (TextView) convertView.findViewById(R.id.tv2);
                holder = new ViewHolder(answerView, correctView, imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DragItem item = list.get(position);

            //设置内容
            holder.answerView.setText(item.getAnswer());
            // Holds the expected word, shown only after submission.
            holder.correctView.setText(item.getWord());
            // With the downloaded flag set, the image comes straight from the fixed remote folder
            // plus the image name.
            if (myuser.downloaded) {
                x.image().bind(holder.imageView, "http://images.example/upload/exercise/img/" + item.getImageName(), imageOptions, null);
            } else {

                // The offline cache file name is the user name, an underscore, then the image
                // name. Without that file, the image loads through the proxy using this slot's
                // option line, or the exercise's media address when there is none.
                String imgUrl = MyApplication.cachePath + myuser.curBook + "_" + item.getImageName();
                //如果缓存在local的路径不存在
                if (!new File(imgUrl).exists()) {
                    // Example: with two option lines, slot 2 is past the list and uses audioUrl;
                    // the "&filename=" part carries the image name through the proxy.
                    imgUrl = MyApplication.getProxy().getProxyUrl((position < imageUrls.size() ? imageUrls.get(position) : exercise.audioUrl) + "&filename=" + item.getImageName());// 代理缓存
                }
                x.image().bind(holder.imageView, imgUrl, imageOptions, null);
            }
            // After submission, a filled slot turns green on an exact match and red otherwise, and
            // the expected word is revealed.
            if (exercise.isDone()) {
                //如果是已经完成了该次练习
                //并且答案不为空
                if (!TextUtils.isEmpty(item.getAnswer()) && !TextUtils.isEmpty(item.getWord())) {
                    //要么答案正确，要么答案错误，显示颜色加以区分
                    if (item.getAnswer().equals(item.getWord())) {
                        //回答正确
                        holder.answerView.setTextColor(getResources().getColor(R.color.truegreen));
                    } else {
                        holder.answerView.setTextColor(getResources().getColor(R.color.truered));
                    }
                }
                holder.correctView.setVisibility(View.VISIBLE);
            } else {
                // Resetting color and hiding the expected word keeps a recycled cell from showing
                // graded state before submission.
                holder.answerView.setTextColor(Color.BLACK);
                holder.correctView.setVisibility(View.GONE);
            }
            //在convertView的设置OnDragListener监听器
            convertView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // Defines a variable to store the action type for the incoming event
                    final int action = event.getAction();
                    // Handles each of the expected events
                    switch (action) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            // Returning true only for plain-text clips makes this slot receive the
                            // rest of that drag; other drags are ignored.
                            return event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // Turns on color tinting
                            v.setBackgroundColor(Color.LTGRAY);
                            return true;
                        // Falls through to the final return true.
                        case DragEvent.ACTION_DRAG_LOCATION:
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            // Turns off color tinting
                            v.setBackgroundColor(Color.WHITE);
                            return true;
                        case DragEvent.ACTION_DROP:
                            // Gets the item containing the dragged data
                            String text = event.getClipData().getItemAt(0).getText().toString();
                            //拖拽事件放下之后需要将之前的Textview重新显示
                            if (!holder.answerView.getText().toString().equals("")) {
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    // A slot that already shows a word gives it back. Example: a
                                    // slot showing cat receives dog, so the first hidden chip
                                    // tagged cat becomes visible again; the break returns only one
                                    // chip when words repeat.
                                    if (flowlayout.getChildAt(i).getTag().equals(holder.answerView.getText().toString()) && flowlayout.getChildAt(i).getVisibility() == View.GONE) {
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                            // The cell's text and the DragItem are both updated, so the display,
                            // the submit check and the next getView agree.
                            holder.answerView.setText(text);

                            item.setAnswer(text);
                            // Turns off any color tinting
                            v.setBackgroundColor(Color.WHITE);
                            //隐藏这个textView
                            nowDragTextView.setVisibility(View.GONE);
                            break;

                        // Nothing to undo here; the dragged chip was already hidden on drop.
                        case DragEvent.ACTION_DRAG_ENDED:
                            break;
                        // An unknown action type was received.
                        default:
                            // Returning false for unknown actions tells the framework the event
                            // was not handled.
                            return false;
                    }
                    return true;

                }
            });

            return convertView;
        }
    }
}
