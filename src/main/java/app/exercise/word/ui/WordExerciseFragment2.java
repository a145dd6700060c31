/*
 * Shows one multiple-choice exercise for one word and lets the user answer it only once. load
 * picks the word list, the word's position and the chapter's position. initView titles the page
 * from these. initData splits the chapter's content into question and explanation, binds its image
 * and fills the list through OptionAdapter. OptionAdapter's rows and their click handler share the
 * fragment's if_submitted flag: the first tapped option sets it, and the list then reveals the
 * chosen and the correct answers. The image can be toggled between two views, and the back area
 * finishes the host activity.
 */
package app.exercise.word.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;

@ContentView(R.layout.fragment_word_exercise1)
public class WordExerciseFragment2 extends BaseFragment {

    /**
     * Word at _index in wordArrayList, set by load.
     */
    private Word nowword;
    private int ex_index;//这是第几个练习
    private int _index;//这是第几题
    public List<Word> wordArrayList;
    /**
     * Chapter at ex_index of nowword; initData writes its question and explanation back into it.
     */
    private Word.Chapter exercise;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;

    private OptionAdapter listViewAdpater;

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.tv1)
    public TextView tv1;

    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.iv)
    public ImageView iv;
    @ViewInject(R.id.iv2)
    public ImageView iv2;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;

    //是否已经提交答案
    private boolean if_submitted;

    public ImageOptions imageOptions;
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransformEnable(false);
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    @Override
    public void initView() {
        // _index is zero-based, so the first of ten words reads 1/10.
        title_tv.setText(String.format(Locale.getDefault(), "单词练习 %d/%d", _index + 1, wordArrayList.size()));
    }

    @Override
    public void initData() {
        // The adapter reveals marks only while this is true, so a newly built list starts
        // unanswered.
        if_submitted = false;

        // Built before the listeners can run, because both iv and iv2 bind with these options.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // List.get throws IndexOutOfBoundsException when ex_index is outside the word's chapters.
        exercise = nowword.getChapters().get(ex_index);

        //内容格式：题干^解析
        String[] ret = exercise.getContent().split("\\^");
        // The caret is escaped because split takes a regex. "Q^E" gives question Q and explanation
        // E. "Q^E^F" has three parts, so only Q is kept and the explanation is empty. Content made
        // only of carets splits to an empty array and sets nothing.
        if(ret.length==2){
            exercise.setQuestion(ret[0]);
            exercise.setExplanation(ret[1]);
            tv1.setText(exercise.getQuestion());
            tv2.setText(exercise.getExplanation());
        }else if(ret.length>0){
            exercise.setQuestion(ret[0]);
            exercise.setExplanation("");
            tv1.setText(ret[0]);
            tv2.setText("");
        }

        // iv_ll is shown only when the chapter names an image; otherwise it keeps its layout
        // visibility.
        if(!TextUtils.isEmpty(exercise.getImageName())){
            iv_ll.setVisibility(View.VISIBLE);
            // With myuser.downloaded the image is fetched from the remote upload folder by name.
            // Otherwise a cached local file is preferred, with the chapter url routed through the
            // app's proxy as the fallback.
            if (myuser.downloaded) {
                String url = "http://files.example/upload/exercise/mp3/" + exercise.getImageName();
                x.image().bind(iv, url, imageOptions, null);
            } else {
                // For book 3 and image a.png the file is cachePath followed by 3_a.png.
                String path = MyApplication.cachePath + myuser.curBook + "_" + exercise.getImageName();
                boolean isCache = new File(path).exists();
                if (!isCache) {
                    path = exercise.url + "&filename=" + exercise.getImageName();
                    path = MyApplication.getProxy().getProxyUrl(path);
                }
                x.image().bind(iv, path, imageOptions, null);
            }
        }

        //所有答案
        String[] answerlist;
        // Options are separated by a bare newline in one mode and by CRLF in the other. Splitting
        // CRLF text on "\n" alone would leave a trailing carriage return on each option.
        if (myuser.downloaded) {
            answerlist = exercise.getOptions().split("\n");
        } else {
            answerlist = exercise.getOptions().split("\r\n");
        }
        // The answer is a zero-based option position, and a non-numeric answer throws
        // NumberFormatException. With options "a", "b", "c" and answer "2", the third option is
        // correct. An out-of-range value marks no option correct.
        int correctIndex = Integer.parseInt(exercise.getAnswer());
        // Empty only when the options text consists solely of separators; the list then gets no
        // adapter.
        if (answerlist.length > 0) {
            List<WordOption> wordOptions = new ArrayList<WordOption>();
            for (int i = 0; i < answerlist.length; i++) {
                WordOption wordOption = new WordOption();
                wordOption.setText(answerlist[i]);
                wordOption.setAnswered(false);
                if(i == correctIndex){
                    wordOption.setCorrect(true);
                }else{
                    wordOption.setCorrect(false);
                }
                wordOptions.add(wordOption);
            }
            // A new adapter with fresh options replaces any previous one, so earlier answered
            // flags do not carry over.
            listViewAdpater = new OptionAdapter(getContext(), wordOptions);
            listview.setAdapter(listViewAdpater);
        }
    }

    @Override
    public void setListener() {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the thumbnail for iv2, loading the same image by the same rule as
                // initData.
                view.setVisibility(View.GONE);
                if (myuser.downloaded) {
                    String url = "http://files.example/upload/exercise/mp3/" + exercise.getImageName();
                    x.image().bind(iv2, url, imageOptions, null);
                } else {
                    String path = MyApplication.cachePath + myuser.curBook + "_" + exercise.getImageName();
                    boolean isCache = new File(path).exists();
                    if (!isCache) {
                        path = exercise.url + "&filename=" + exercise.getImageName();
                        path = MyApplication.getProxy().getProxyUrl(path);
                    }
                    x.image().bind(iv2, path, imageOptions, null);
                }
                iv2.setVisibility(View.VISIBLE);
            }
        });

        // Reverses the swap; iv2 keeps its bound image for the next toggle.
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * correct and answered are boxed and unboxed in getView, so both must be set before the list
     * is shown, as initData does.
     */
    public static class WordOption {
        public String text;
        public Boolean correct;
        public Boolean answered;

        public WordOption() {
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Boolean isCorrect() {
            return correct;
        }

        public void setCorrect(Boolean correct) {
            this.correct = correct;
        }

        public void setAnswered(Boolean answered) {
            this.answered = answered;
        }

        public Boolean isAnswered() {
            return answered;
        }
    }

    /**
     * Cached in the row's tag so recycled rows skip findViewById.
     */
    public static class OptionViewHolder {
        public TextView textView;
        public ImageView imageView;

        public OptionViewHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }
    }

    public class OptionAdapter extends BaseListAdapter<WordOption> {

        public OptionAdapter(Context context, List<WordOption> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no ids of their own, so the position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OptionViewHolder optionViewHolder;
            // A null view means a new row must be inflated; otherwise the recycled row's holder is
            // reused.
            if (view == null) {
                view = this.inflater.inflate(R.layout.word_option_item, viewGroup, false);
                TextView textView = view.findViewById(R.id.tv);
                ImageView imageView = view.findViewById(R.id.img);
                optionViewHolder = new OptionViewHolder(textView, imageView);
                view.setTag(optionViewHolder);
            } else {
                optionViewHolder = (OptionViewHolder) view.getTag();
            }

            final WordOption option = list.get(i);
            optionViewHolder.textView.setText(option.getText());

            // Before submission the icon is left untouched and keeps its layout state.
            if (if_submitted) {
                // The chosen row shows correct or error. Of the unchosen rows, the correct one
                // still shows its mark so the right answer is revealed.
                if (option.isAnswered()) {
                    if(option.isCorrect()){
                        optionViewHolder.imageView.setImageResource(R.mipmap.correct);
                    }else {
                        optionViewHolder.imageView.setImageResource(R.mipmap.error);
                    }
                    optionViewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    //设置为不可见，保证填充空间
                    if(!option.isCorrect()){
                        optionViewHolder.imageView.setVisibility(View.INVISIBLE);
                    }else{
                        optionViewHolder.imageView.setImageResource(R.mipmap.correct);
                        optionViewHolder.imageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Set on every bind so the listener captures this row's option rather than the one a
            // recycled view showed before.
            optionViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first tap counts; later taps do nothing because the flag is never
                    // cleared here.
                    if (!if_submitted) {
                        option.setAnswered(true);
                        if_submitted = true;
                        // Redraws every row so all marks appear at once, not only the tapped one.
                        listViewAdpater.notifyDataSetChanged();
                        tv2.setVisibility(View.VISIBLE);
                        if(option.isCorrect()){
                            playRightAudio();
                        }else{
                            playErrorAudio();
                        }
                    }
                }
            });

            return view;
        }
    }

    /**
     * Must run before initView and initData, which read wordArrayList, _index and nowword.
     * wordArrayList.get throws if i is out of range.
     */
    public void load(List<Word> wordArrayList, int i, int ex_index) {
        this.wordArrayList = wordArrayList;
        this._index = i;
        this.ex_index = ex_index;
        this.nowword = wordArrayList.get(i);
    }
}
