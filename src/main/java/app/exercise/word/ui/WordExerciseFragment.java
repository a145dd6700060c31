/*
 * Runs a matching exercise in which the learner drags word chips from a flow layout onto a grid of
 * pictures, then grades the placements. `load` must run first, because `initData` reads the
 * chapter chosen by `ex_index` from the word at `index`. `initData` builds one `DragItem` per
 * picture and one chip per word, then hands the items to `GridImgAdapter`. The adapter's drag
 * listeners write dropped words into those shared items and hide the chips. The submit and reset
 * buttons read and clear the same items together with the `if_submitted` flag.
 */
package app.exercise.word.ui;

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
import java.util.Locale;

import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import app.util.DensityUtil2;
import com.gyf.immersionbar.ImmersionBar;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 单词练习：将单词拖到对应的图片下
 */
@ContentView(R.layout.fragment_word_exercise6)
public class WordExerciseFragment extends BaseFragment {

    @ViewInject(R.id.gridView)
    public MyGridView gridView;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * Shared with the adapter so every grid picture loads at 120dp with 5dp rounded corners,
     * showing the launcher icon while loading and on failure.
     */
    public ImageOptions imageOptions;
    /**
     * Set only by `load`; `initView` uses its size for the progress title.
     */
    public List<Word> wordArrayList;
    private Word nowword;
    private int index;
    /**
     * Chooses which chapter of the current word supplies the words and pictures for this page.
     */
    private int ex_index;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    private GridImgAdapter gridImgAdapter;
    /**
     * Holds one slot per picture, in the same order as the unsorted answers. It stays null when
     * `initData` stops at a count mismatch.
     */
    private ArrayList<DragItem> dragobjs;
    /**
     * Holds the chip last long-pressed. A drop hides this chip rather than looking it up from the
     * drag data.
     */
    private TextView nowDragTextView;
    /**
     * Once true, grid cells show the correct answer and colour the placed word, until the reset
     * button clears it.
     */
    private boolean if_submitted = false;
    @ViewInject(R.id.left_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.rt_bt)
    private Button rt_bt;
    @ViewInject(R.id.sb_bt)
    private Button sb_bt;

    @Override
    public void initData() {
        if_submitted = false;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // `load` must have set `nowword` before this line, or it fails on null.
        Word.Chapter we = nowword.getChapters().get(ex_index);
        // The same string is split twice so that sorting `all_word` in place cannot reorder
        // `answers`. For "cat^apple^dog", the chips read apple, cat, dog, while slot answers stay
        // cat, apple, dog.
        String[] all_word = we.getChapterPages().split("\\^");
        String[] answers = we.getChapterPages().split("\\^");  //正确答案
        Arrays.sort(all_word);
        List<String> all_word_list = Arrays.asList(all_word);
        // Each image name pairs by position with an answer. With lines "a.png", "b.png" and
        // "c.png", the picture a.png expects "cat".
        String[] image_names = we.getChapterSummary().split("\r\n");  //图片名
        // A count mismatch leaves no slots or chips built, and the grid keeps no adapter.
        if (answers.length != image_names.length) {
            ToastUtil.show("数据初始化失败!");
            return;
        }
        dragobjs = new ArrayList<>();
        for (int i = 0; i < answers.length; i++) {
            DragItem dragItem = new DragItem();
            dragItem.setImageName(image_names[i]);
            dragItem.setUserWord("");
            dragItem.setAnswer(answers[i]);
            dragobjs.add(dragItem);
        }
        // Each chip's tag holds its word, which is the text sent in the drag and the key used
        // later to show the chip again.
        for (int i = 0; i < all_word_list.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setTag(all_word_list.get(i));
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setHeight(DensityUtil2.dp2px(getContext(), 40));
            tv.setTextSize(DensityUtil2.dp2px(getContext(), 8));
            tv.setText(all_word_list.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil2.dp2px(getContext(), 4),
                    DensityUtil2.dp2px(getContext(), 5),
                    DensityUtil2.dp2px(getContext(), 4),
                    DensityUtil2.dp2px(getContext(), 4));
            tv.setLayoutParams(lp);
            tv.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            tv.setGravity(Gravity.CENTER);
            tv.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
            tv.setMinHeight(DensityUtil2.dp2px(getContext(), 40));
            tv.setPadding(DensityUtil2.dp2px(getContext(), 4), 0,
                    DensityUtil2.dp2px(getContext(), 4), 0);
            // A long press starts the drag, and the chip stays visible until a grid cell accepts
            // the drop.
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Remember the dragged word and wrap its tag in a ClipData item.
                    nowDragTextView = (TextView) view;
                    ClipData.Item item = new ClipData.Item((String) view.getTag());

                    // Create a new ClipData using an empty label, the plain text MIME type, and
                    // the already-created item. This will create a new ClipDescription object within the
                    // ClipData, and set its MIME type entry to "text/plain"
                    ClipData dragData = new ClipData("",
                            new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                            item);
                    // Instantiates the drag shadow builder.
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

                    // Starts the drag
                    view.startDrag(dragData,  // the data to be dragged
                            myShadow,  // the drag shadow builder
                            null,      // no need to use local data
                            0          // flags (not currently used, set to 0)
                    );

                    return true;
                }
            });
            flowlayout.addView(tv);
        }
        // Note lines, split on CRLF, become the per-position base URLs the adapter uses when a
        // cached picture file is missing. An empty note gives an empty list.
        ArrayList<String> notes = new ArrayList<>();
        if (!TextUtils.isEmpty(we.note)) {
            String[] spt = we.note.split("\r\n");
            Collections.addAll(notes, spt);
        }
        gridImgAdapter = new GridImgAdapter(getContext(), dragobjs, notes);
        gridView.setAdapter(gridImgAdapter);
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar im = ImmersionBar.with(this);
        im.statusBarDarkFont(false);
        im.navigationBarDarkIcon(false);
        im.init();
    }

    @Override
    public void initView() {
        // For `index` 2 in a list of 10 words, the title reads "单词练习 3/10".
        title_tv.setText(String.format(Locale.getDefault(), "单词练习 %d/%d", index + 1, wordArrayList.size()));
    }

    /**
     * Must be called before the fragment's init methods run. `index` must be a valid position in
     * the list, since `get` fails otherwise.
     */
    public void load(List<Word> wordArrayList, int index, int ex_index) {
        this.wordArrayList = wordArrayList;
        this.index = index;
        this.ex_index = ex_index;
        this.nowword = wordArrayList.get(index);
    }

    @Override
    public void setListener() {
        // Reset makes every chip visible and empties every slot. Indexing `dragobjs` by chip
        // position works because both come from the same split and so have equal counts.
        rt_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if_submitted = false;
                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                    flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                    dragobjs.get(i).setUserWord("");
                    gridImgAdapter.notifyDataSetChanged();
                }
            }
        });
        sb_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After grading, further taps are ignored until the reset button clears the flag.
                // A page whose setup stopped at a count mismatch has no slots to grade.
                if (if_submitted || dragobjs == null) {
                    return;
                }
                // A submission goes ahead only when every slot holds a word; a single empty slot
                // shows the "not finished" toast instead.
                boolean if_all = true;
                for (int i = 0; i < dragobjs.size(); i++) {
                    if (dragobjs.get(i).getUserWord().equals("")) {
                        if_all = false;
                    }
                }
                if (if_all) {
                    if_submitted = true;
                    boolean if_right = true;
                    // The loop stops at the first slot whose word differs from its answer, so a
                    // single mismatch plays the error sound.
                    for (int i = 0; i < dragobjs.size(); i++) {
                        if (!dragobjs.get(i).getUserWord().equals(dragobjs.get(i).getAnswer())) {
                            if_right = false;
                            break;
                        }
                    }
                    if (if_right) {
                        playRightAudio();
                    } else {
                        playErrorAudio();
                    }
                    // Redraws the cells so they show the answers and the green or red word
                    // colours.
                    gridImgAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show("未作答完毕！");
                }
            }
        });
        // The left area closes the hosting activity when one is attached.
        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Pairs one picture with its expected word and the word the learner dropped on it. An empty
     * user word means the slot is unfilled.
     */
    public static class DragItem {
        public String imageName;  // 图片名
        public String userWord;  // 用户拖入的单词
        public String answer;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public DragItem() {
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setUserWord(String userWord) {
            this.userWord = userWord;
        }

        public String getUserWord() {
            return userWord;
        }
    }

    /**
     * Caches the three child views of a recycled grid cell, so `getView` skips repeated lookups.
     */
    public static class ViewHolder {
        public TextView userWordView;
        public TextView resultView;
        public ImageView imageView;

        public ViewHolder(TextView userWordView, TextView resultView, ImageView ivPic) {
            this.userWordView = userWordView;
            this.resultView = resultView;
            this.imageView = ivPic;
        }
    }

    /**
     * An inner class, so it reads the fragment's `if_submitted`, `flowlayout`, `nowDragTextView`
     * and `imageOptions` directly.
     */
    public class GridImgAdapter extends BaseListAdapter<DragItem> {
        /**
         * Holds the note lines from `initData`, indexed by grid position; it may hold fewer
         * entries than the grid.
         */
        private final ArrayList<String> proxyUrls;

        public GridImgAdapter(Context context, ArrayList<DragItem> data, ArrayList<String> proxyUrls) {
            super(context, data);
            this.proxyUrls = proxyUrls;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since slots are only addressed by order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder finalHolder;
            // A new cell is inflated and tagged with its holder; a recycled cell reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_ex6_grid_item, parent, false);
                ImageView ivPic = convertView.findViewById(R.id.iv);
                TextView userWordView = convertView.findViewById(R.id.tv);
                TextView resultView = convertView.findViewById(R.id.tv2);
                finalHolder = new ViewHolder(userWordView, resultView, ivPic);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            final DragItem dragItem = list.get(position);
            finalHolder.userWordView.setText(dragItem.getUserWord());
            // The answer is always bound but stays hidden until submission.
            finalHolder.resultView.setText(dragItem.getAnswer());
            //设置图片
            if (myuser.downloaded) {
                String imgUrl = "http://media.example/upload/exercise/img/" + dragItem.getImageName();
                x.image().bind(finalHolder.imageView, imgUrl, imageOptions, null);
            } else {
                // The offline cache file name is the user name, "_" and the image name. When that
                // file is absent, the note line at this position is used when there is one.
                String imagePath = MyApplication.cachePath + myuser.curBook + "_" + dragItem.getImageName();
                // The proxy URL is used only when the cache file is missing and a note line exists
                // for this position. Otherwise the cache path is bound even when the file is
                // absent, and the failure icon shows.
                if (!new File(imagePath).exists() && position < proxyUrls.size()) {
                    imagePath = proxyUrls.get(position) + "&filename=" + dragItem.getImageName();
                    imagePath = MyApplication.getProxy().getProxyUrl(imagePath);
                }
                x.image().bind(finalHolder.imageView, imagePath, imageOptions, null);
            }

            // After submission, a filled slot turns green when its word equals the answer and red
            // otherwise. Before submission every word is black and the answer stays hidden.
            if (if_submitted) {  //是否已提交
                // Empty slots keep whatever text colour the cell last had.
                if (!TextUtils.isEmpty(dragItem.getUserWord()) && !TextUtils.isEmpty(dragItem.getAnswer())) {
                    finalHolder.userWordView.setTextColor(
                            dragItem.getUserWord().equals(dragItem.getAnswer()) ?
                                    getResources().getColor(R.color.truegreen)
                                    : getResources().getColor(R.color.truered));
                }
                finalHolder.resultView.setVisibility(View.VISIBLE);
            } else {
                finalHolder.userWordView.setTextColor(Color.BLACK);
                finalHolder.resultView.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The listener is rebuilt on each bind, so it captures this position's holder and
            // `DragItem` even when the cell is recycled.
            convertView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent dragEvent) {
                    // Defines a variable to store the action type for the incoming event
                    final int action = dragEvent.getAction();
                    // Handles each of the expected events
                    switch (action) {
                        // Cells accept only plain-text drags, which matches the `ClipData` built
                        // by the chips.
                        case DragEvent.ACTION_DRAG_STARTED:
                            // Determines if this View can accept the dragged data
                            if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                // returns true to indicate that the View can accept the dragged data.
                                return true;
                            }
                            // Returns false. During the current drag and drop operation, this View will
                            // not receive events again until ACTION_DRAG_ENDED is sent.
                            return false;
                        // Grey marks the cell under the drag; exiting or dropping restores white.
                        case DragEvent.ACTION_DRAG_ENTERED:
                            view.setBackgroundColor(Color.LTGRAY);   //将view的背景色改变为灰色
                            return true;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            return true;
                        case DragEvent.ACTION_DRAG_EXITED:
                            view.setBackgroundColor(Color.WHITE);   //将view的背景色改变为白色
                            return true;
                        // The dropped text replaces any word already in the slot. The replaced
                        // word's chip is shown again, so the word returns to the list.
                        case DragEvent.ACTION_DROP:
                            // Gets the item containing the dragged data
                            ClipData.Item item = dragEvent.getClipData().getItemAt(0);
                            // Gets the text data from the item.
                            String dragData = item.getText().toString();
                            // The word previously placed here goes back to the word list
                            if (!finalHolder.userWordView.getText().toString().equals("")) {
                                // Every chip whose tag equals the replaced word becomes visible,
                                // so duplicate words in a chapter would all reappear.
                                for (int i = 0; i < flowlayout.getChildCount(); i++) {
                                    if (flowlayout.getChildAt(i).getTag().equals(finalHolder.userWordView.getText().toString())) {
                                        flowlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            finalHolder.userWordView.setText(dragData);
                            // Writing into the shared `DragItem` is what submit and reset later
                            // read; the label text alone would be lost when the cell is redrawn.
                            dragItem.setUserWord(dragData);
                            view.setBackgroundColor(Color.WHITE);   //将view的背景色改变为白色
                            // Hides the chip remembered at long-press time, which is the one being
                            // dragged.
                            nowDragTextView.setVisibility(View.GONE);
                            // Returns true. DragEvent.getResult() will return true.
                            return true;
                        // The drag end is acknowledged with no change, so a drag released outside
                        // any cell leaves its chip visible.
                        case DragEvent.ACTION_DRAG_ENDED:
                            return true;
                        default:
                            break;
                    }
                    // Drag actions not listed above fall through to here and are reported as not
                    // handled.
                    return false;
                }
            });
            return convertView;
        }
    }
}
