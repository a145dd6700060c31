/*
 * Shows one multiple-choice exercise taken from a list: the question with an optional translation,
 * an optional image that can be tapped to swap views, and a list of answer options. load must run
 * first to hand over the list and index, and initData then reads that exercise, fills the text
 * views, binds the image and builds one OptionItem per option line, marking the correct one from
 * the exercise's answer index. OptionAdapter draws the rows. On the first tap of an option it
 * records the choice on the shared Exercise object, reveals translation and analysis, plays a
 * right or wrong sound and redraws every row with marks. Because the result lives on the Exercise
 * itself, showing an answered exercise again redraws its marks and analysis from that state.
 */
package app.word.core.exercise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_exercise1)
public class ExerciseFragment2 extends BaseFragment {
    @ViewInject(R.id.listview)
    private ListView listview;
    /**
     * Set only by load; initData reads exercises.get(ex_index), so ex_index must be a valid index
     * into this list.
     */
    private ArrayList<Exercise> exercises;
    private int ex_index;
    /**
     * Kept as a field so each row's click listener can redraw all rows after an answer.
     */
    private ExerciseFragment2.OptionAdapter listViewAdpater;
    @ViewInject(R.id.tv1)
    public TextView tv1;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.tv3)
    public TextView tv3;
    @ViewInject(R.id.iv)
    public ImageView iv;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;
    @ViewInject(R.id.iv2)
    public ImageView iv2;
    /**
     * The shown exercise; taps write its answered flag, choice and right flag, which getView later
     * reads.
     */
    private Exercise exercise;
    public ImageOptions imageOptions;

    @Override
    public void initImmersionBar() {
        //设置共用配置
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    @Override
    public void initData() {
        // Images are fitted into a 120dp square with 5dp rounded corners, and the launcher icon is
        // shown while loading and on failure.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.mipmap.ic_launcher).setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        exercise = exercises.get(ex_index);
        // Content is "question^translation"; the translation part is optional
        String[] content = exercise.getContent().split("\\^");
        // "apple^苹果" gives two parts. With three or more parts, only the first is used and the
        // translation is left empty. Content "^" splits to an empty array, which shows no
        // question.
        if (content.length == 2) {
            exercise.setTranslation(content[1]);
            tv1.setText(AppState.format(content[0]));
            tv2.setText(exercise.getTranslation());
        } else if (content.length>0) {
            exercise.setTranslation("");
            tv1.setText(AppState.format(content[0]));
            tv2.setVisibility(View.GONE);
        }
        // Analysis appears here only for an exercise that is already answered; unanswered ones
        // reveal it in the option tap handler.
        if (exercise.getAnalysis() != null && !exercise.getAnalysis().equals("") && exercise.isAnswered()) {
            tv3.setText(String.format(Locale.getDefault(), "解析：%s", exercise.getAnalysis()));
            tv3.setVisibility(View.VISIBLE);
        }
        if (exercise.getImageName() != null && !exercise.getImageName().equals("")) {
            iv_ll.setVisibility(View.VISIBLE);
            if (myuser.downloaded) {
                x.image().bind(iv, "http://files.example/upload/exercise/mp3/" + exercise.getImageName(), imageOptions, null);
            } else {
                // Prefer the locally stored file, fall back to the caching proxy
                String url2 = MyApplication.cachePath + myuser.curBook + "_" + exercise.getImageName();
                if (!new File(url2).exists()) {
                    url2 = MyApplication.getProxy().getProxyUrl(exercise.audioUrl + "&filename=" + exercise.getImageName());
                }
                x.image().bind(iv, url2, imageOptions, null);
            }
        }
        String[] option;
        // The option delimiter depends on the source: options "a\r\nb" split on "\r\n" give two
        // options, while split on "\n" the first option would keep a trailing "\r".
        if (myuser.downloaded) {
            option = exercise.getOptions().split("\n");
        } else {
            option = exercise.getOptions().split("\r\n");
        }
        // The answer is a zero-based option index: "1" marks the second option correct. A
        // non-numeric answer makes parseInt throw NumberFormatException.
        int correctIndex = Integer.parseInt(exercise.getAnswer());
        // Options made only of delimiters split to an empty array, so no adapter is set and the
        // list stays empty.
        if (option.length > 0) {
            ArrayList<ExerciseFragment2.OptionItem> data = new ArrayList<ExerciseFragment2.OptionItem>();
            for (int i = 0; i < option.length; i++) {
                ExerciseFragment2.OptionItem item = new ExerciseFragment2.OptionItem();
                item.setText(option[i]);
                item.setChosen(false);
                item.setCorrect(i == correctIndex);
                data.add(item);
            }
            listViewAdpater = new ExerciseFragment2.OptionAdapter(getContext(), data);
            listview.setAdapter(listViewAdpater);
        }
    }

    /**
     * Must be called before initData, which dereferences exercises; base_index is not stored.
     */
    public void load(ArrayList<Exercise> exercises, int ex_index, int base_index) {
        this.exercises = exercises;
        this.ex_index = ex_index;
    }

    @Override
    public void setListener() {
        // Tapping the image hides it and binds the same picture into iv2, using the same
        // local-file-then-proxy choice as initData; tapping iv2 swaps back.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                if (myuser.downloaded) {
                    x.image().bind(iv2, "http://files.example/upload/exercise/mp3/" + exercise.getImageName(), imageOptions, null);
                } else {
                    String url2 = MyApplication.cachePath + myuser.curBook + "_" + exercise.getImageName();
                    if (!new File(url2).exists()) {
                        url2 = MyApplication.getProxy().getProxyUrl(exercise.audioUrl + "&filename=" + exercise.getImageName());
                    }
                    x.image().bind(iv2, url2, imageOptions, null);
                }
                iv2.setVisibility(View.VISIBLE);
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
        });
    }

    public class OptionAdapter extends BaseListAdapter<ExerciseFragment2.OptionItem> {

        public OptionAdapter(Context context, List<ExerciseFragment2.OptionItem> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ExerciseFragment2.ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in the tag instead of repeating
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.word_option_item, parent, false);
                viewHolder = new ExerciseFragment2.ViewHolder((TextView) convertView.findViewById(R.id.tv), (ImageView) convertView.findViewById(R.id.img));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExerciseFragment2.ViewHolder) convertView.getTag();
            }
            final ExerciseFragment2.OptionItem item = list.get(i);
            viewHolder.label.setText(item.getText());
            // After answering, the chosen row gets a correct or error icon, the correct row always
            // gets the correct icon, and other rows hide the icon. With choice "0" and answer "2",
            // row 0 shows error, row 2 shows correct and row 1 shows none.
            if (exercise.isAnswered()) {
                // The chosen flag is recomputed from the stored choice, so the marks stay right
                // after notifyDataSetChanged or when rows are recycled.
                item.setChosen(i == Integer.parseInt(exercise.getChoice()));
                if (item.isChosen()) {
                    if (item.isCorrect()) {
                        viewHolder.icon.setImageResource(R.mipmap.correct);
                    } else {
                        viewHolder.icon.setImageResource(R.mipmap.error);
                    }
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    if (!item.isCorrect()) {
                        viewHolder.icon.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.icon.setImageResource(R.mipmap.correct);
                        viewHolder.icon.setVisibility(View.VISIBLE);
                    }
                }
            }

            viewHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first tap counts; once answered is set, later taps do nothing.
                    if (!exercise.isAnswered()) {
                        item.setChosen(true);
                        exercise.setAnswered(true);
                        // The choice is stored as the row index in string form, which getView
                        // parses back.
                        exercise.setChoice(i + "");
                        // Redrawing runs getView again for all rows, now through the answered
                        // branch that shows the marks.
                        listViewAdpater.notifyDataSetChanged();
                        // The translation is revealed on answering; when the content had no
                        // translation part it was set to an empty string in initData.
                        tv2.setVisibility(View.VISIBLE);
                        if (exercise.getAnalysis() != null && !exercise.getAnalysis().equals("")) {
                            tv3.setText(String.format(Locale.getDefault(), "解析：%s", exercise.getAnalysis()));
                            tv3.setVisibility(View.VISIBLE);
                        }
                        if (item.isCorrect()) {
                            exercise.setRight(true);
                            playRightAudio();
                        } else {
                            exercise.setRight(false);
                            playErrorAudio();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the label and icon of one row so recycled rows can be rebound without lookups.
     */
    public static class ViewHolder {
        public TextView label;
        public ImageView icon;

        public ViewHolder(TextView label, ImageView icon) {
            this.label = label;
            this.icon = icon;
        }
    }

    /**
     * The flags are boxed Booleans that stay null until set; initData sets chosen and correct for
     * every item, so unboxing them in getView does not meet null.
     */
    public static class OptionItem {
        public String text;
        public Boolean correct;
        public Boolean chosen;

        public OptionItem() {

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

        public void setChosen(Boolean chosen) {
            this.chosen = chosen;
        }

        public Boolean isChosen() {
            return chosen;
        }
    }
}
