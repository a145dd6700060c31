/*
 * Runs one fill-in-the-blank spelling exercise. After load picks the list and position, initData
 * takes the exercise, and loadData turns its question into a row of word views, with one empty
 * blank per answer word and a sorted pool of letter tiles below. Tapping tiles fills the first
 * blank that is not yet full, and submit grades every blank and stores the joined answer and the
 * result on the exercise. An already completed exercise is rebuilt read-only with its saved answer
 * coloured. The fields answer_index and both are index-aligned, so entry k of each describes the
 * same blank, and word audio is played through one reused MediaPlayer.
 */
package app.word.core.exercise;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.util.DensityUtil2;
import app.word.home.BaseFragment;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;
import app.word.core.ui.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_exercise11)
public class FillBlankFragment2 extends BaseFragment {

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;

    @ViewInject(R.id.submit_bt)
    private Button submit_bt;

    @ViewInject(R.id.play_iv)
    private ImageView play_iv;

    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    /**
     * Holds the letter tiles, which are rebuilt on every loadData call.
     */
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;

    /**
     * Holds the question tokens in order, one child per token, so a child's index equals the
     * token's index in the split question.
     */
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;

    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    /**
     * Child positions in iflowlayout of the blank views, in question order; entry k is the blank
     * whose expected word is both[k].
     */
    private ArrayList<Integer> answer_index;

    /**
     * Expected answer words flattened across all parts, one per blank; for "look after^up" it is
     * ["look", "after", "up"].
     */
    private String[] both;

    /**
     * Trimmed answer text, where "^" separates the parts that fill separate placeholders and
     * spaces separate words inside a part.
     */
    private String word;

    private int ex_index;

    private MediaPlayer mediaPlayer;

    private Exercise exercise;

    private String word_audio;

    /**
     * One array of words per "^" part of word, in the same order as the question's placeholders.
     */
    private ArrayList<String[]> wordss;

    private ArrayList<Exercise> exercises;


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    /**
     * Must run before initData, which reads both fields set here.
     */
    public void load(ArrayList<Exercise> exercises, int index, int totalCount){
        this.exercises = exercises;
        this.ex_index = index;
    }

    @Override
    public void initData() {
        // An index outside the list makes get throw; a null entry only shows the error toast and
        // builds no views.
        exercise = exercises.get(ex_index);
        if (exercise != null)
            loadData();
        else
            ToastUtil.show("数据错误！");
    }

    @Override
    public void setListener() {
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
        // Clearing only works before submit; it empties every blank and restores its default
        // colour, leaving the letter tiles as they are.
        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isCompleted()){
                    if (iflowlayout != null){
                        for (int i = 0; i < answer_index.size(); i++){
                            if (iflowlayout.getChildAt(i) != null) {
                                TextView tv = (TextView) iflowlayout.getChildAt(answer_index.get(i));
                                tv.setText("");
                                tv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                            }
                        }
                    }
                }
            }
        });
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the full answer as a hint.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                android.os.Handler handler = new android.os.Handler();
                // After 3000 ms the hint hides again, unless the exercise was submitted meanwhile,
                // because submit shows the word for good.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!exercise.isCompleted()) tish_tv.setVisibility(View.GONE);
                    }
                }, 3 * 1000);
            }
        });
        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!exercise.isCompleted()){
                    boolean iscomplete = true;
                    // A blank counts as filled once its text length reaches the expected word's
                    // length, so a single short blank stops the submit with a toast.
                    for (int i = 0; i < answer_index.size(); i++) {
                        TextView tv = (TextView) iflowlayout.getChildAt(answer_index.get(i));
                        if (tv.getText().length() < both[i].length()){
                            iscomplete = false;
                            break;
                        }
                    }
                    if (iscomplete) {
                        // Marked completed before grading, so the tile, blank and clear handlers,
                        // which all check this flag, stop acting at once.
                        exercise.setCompleted(true);
                        StringBuilder sb = new StringBuilder();
                        boolean iscorrect = true;
                        for (int i = 0; i < answer_index.size(); i++) {
                            TextView tv = (TextView) iflowlayout.getChildAt(answer_index.get(i));
                            // Joins the blanks' texts with "^", e.g. "look^after^up"; loadData's
                            // completed branch splits this format again to restore the blanks.
                            sb.append(i < answer_index.size() - 1 ? tv.getText().toString() + "^" : tv.getText().toString());
                            // Each blank is coloured green or red, and a single mismatch makes the
                            // whole exercise incorrect.
                            if (tv.getText().equals(both[i])) {
                                tv.setTextColor(getResources().getColor(R.color.truegreen));
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.truered));
                                iscorrect = false;
                            }
                        }
                        exercise.setUserAnswer(sb.toString());
                        if (iscorrect) {
                            exercise.setCorrect(true);
                            playRightAudio();
                        } else {
                            exercise.setCorrect(false);
                            playErrorAudio();
                        }
                        // The correct answer stays visible after grading.
                        tish_tv.setVisibility(View.VISIBLE);
                        tish_tv.setText(word);
                    } else
                        ToastUtil.show("还未完成！");
                }
            }
        });
    }

    private void loadData(){
        iflowlayout.removeAllViews();
        flowlayout.removeAllViews();
        // The audio source is chosen in order: the server upload path when myuser.downloaded is
        // set, otherwise the cached file named curBook + "_" + audio name, and the proxy URL only
        // if that file does not exist.
        if (!TextUtils.isEmpty(exercise.getAudioName())) {
            String audioPath = "";
            if (myuser.downloaded){
                audioPath = "http://cz.app-server.example/upload/" + exercise.getAudioName();
            }else{
                audioPath = MyApplication.cachePath + myuser.curBook + "_" + exercise.getAudioName();
                File audiofile = new File(audioPath);
                if (!audiofile.exists()){
                    audioPath = MyApplication.getProxy().getProxyUrl(exercise.audioUrl + "&filename=" + exercise.getAudioName());
                }
            }
            word_audio = audioPath;
        } else
            play_iv.setVisibility(View.GONE);
        word = exercise.getWord().trim();
        wordss = new ArrayList<>();
        // "look after^up" splits into the parts "look after" and "up", giving wordss = [["look",
        // "after"], ["up"]].
        for (int i = 0; i < word.split("\\^").length; i++) {
            String[] splite = word.split("\\^")[i].split(" ");
            wordss.add(splite);
        }
        String temp = "";
        // Runs of nine underscores are cut to the eight-underscore form that the loop below looks
        // for.
        exercise.setQuestion(exercise.getQuestion().replaceAll("_________","________"));

        // each placeholder becomes one "____" blank per word of the matching answer part
        for (int i = 0; i < wordss.size(); i++) {
            // Each pass replaces the first remaining placeholder. With the example above, "Please
            // ________ the kids ________." becomes "Please ____ ____ the kids ____.".
            if (exercise.getQuestion().contains("________")) {
                temp = "";
                for(int j=0;j<wordss.get(i).length;j++){
                    if (wordss.get(i).length > 1) {
                        if (j < wordss.get(i).length - 1)
                            temp += "____ ";
                        else
                            temp += "____";
                    }
                    else
                        temp += "____";
                }
                exercise.setQuestion(exercise.getQuestion().replaceFirst("________", temp));
            }
        }
        // Punctuation stuck to a blank is split off, so "____." becomes "____ ." and the blank and
        // the dot become separate tokens after the split by spaces.
        exercise.setQuestion(exercise.getQuestion().replace("____,","____ ,").replace("____.","____ .").replace("____?","____ ?").replace("____!","____ !"));

        List<String> lstAlp = new ArrayList<>();
        String[] str = exercise.getQuestion().split(" ");

        // The total word count across all parts; in the example that is 2 + 1 = 3 slots.
        int count_lenght = 0;
        for (int j = 0; j < wordss.size(); j++) {
            count_lenght = count_lenght + wordss.get(j).length;
        }
        both = new String[count_lenght];

        int count = 0;
        for(int j=0;j<wordss.size();j++){
            for(int k=0;k<wordss.get(j).length;k++){
                both[count] = (wordss.get(j)[k]);
                count++;
            }
        }

        answer_index = new ArrayList<>();

        // Both branches add exactly one view per token, which keeps answer_index values valid as
        // child indexes.
        if (!exercise.isCompleted()){
            if (str.length > 0) {
                for (int i = 0; i < str.length; i++){
                    // Any token that contains four underscores becomes a blank and displays none
                    // of its own text.
                    if (str[i].contains("____")){
                        answer_index.add(i);
                        final TextView blankView = new TextView(getContext());
                        blankView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                        blankView.setHeight(DensityUtil2.dp2px(getContext(),40));
                        blankView.setTextSize(DensityUtil2.dp2px(getContext(),8));
                        blankView.setMinWidth(DensityUtil2.dp2px(getContext(),38));
                        blankView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp.setMargins(10, 0, 10, 0);
                        blankView.setLayoutParams(llp);
                        blankView.setBackgroundResource(R.mipmap.word_line_bg_03);
                        blankView.setPadding(0, 0, 0, 5);
                        blankView.setMinHeight(DensityUtil2.dp2px(getContext(),40));
                        // The tag records the token index; the handlers in this class locate
                        // blanks through answer_index instead.
                        blankView.setTag(i);
                        blankView.setText("");
                        blankView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a filled blank empties it so the word can be retyped.
                                if (!exercise.isCompleted() && blankView.getText().length() > 0) {
                                    blankView.setText("");
                                    blankView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                                }
                            }
                        });
                        blankView.setTypeface(Typeface.MONOSPACE);
                        iflowlayout.addView(blankView);
                    }
                    else {
                        TextView tv = new TextView(getContext());
                        tv.setHeight(DensityUtil2.dp2px(getContext(),38));
                        tv.setTextSize(DensityUtil2.dp2px(getContext(),7));
                        tv.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp.setMargins(10, 0, 10, 0);
                        tv.setLayoutParams(llp);
                        tv.setPadding(0, 0, 0, 5);
                        tv.setMinWidth(DensityUtil2.dp2px(getContext(),20));
                        tv.setTag(i);
                        tv.setText(str[i]);
                        tv.setTypeface(Typeface.MONOSPACE);
                        iflowlayout.addView(tv);
                    }
                }
            }
            // Collects the distinct characters of the raw word, skipping spaces and "^"; the match
            // is case-sensitive, so capitals and punctuation in the answer become tiles too.
            for (int i = 0; i < exercise.getWord().length(); i++) {
                if (!lstAlp.contains(exercise.getWord().substring(i, i + 1)) && !exercise.getWord().startsWith(" ", i) && !exercise.getWord().startsWith("^", i))
                    lstAlp.add(exercise.getWord().substring(i, i + 1));
            }
            // pad the letter choices with unused letters up to 10 or 15
            List<String> lst = new ArrayList<>(lstAlp);
            String az = "abcdefghijklmnopqrstuvwxyz";
            // For "cat" the list starts as [c, a, t] and takes b, d, e, f, g, h, i until it
            // reaches 10; with more than 15 distinct characters, nothing is added.
            if (lstAlp.size() <= 10) {
                for (int j = 0; j < az.length(); j++) {
                    if (!lst.contains(az.substring(j, j + 1))) {
                        if (lst.size() >= 10)
                            break;
                        else
                            lst.add(az.substring(j, j + 1));
                    }
                }
            }else if(lstAlp.size()<=15){
                for (int j = 0; j < az.length(); j++) {
                    if (!lst.contains(az.substring(j, j + 1))) {
                        if (lst.size() >= 15)
                            break;
                        else
                            lst.add(az.substring(j, j + 1));
                    }
                }
            }
            String[] newAlphabet = lst.toArray(new String[]{});
            // Sorting uses String order, so tiles appear alphabetically with uppercase letters and
            // symbols ahead of lowercase ones.
            Arrays.sort(newAlphabet);

            for (int i = 0; i < newAlphabet.length; i++) {
                final TextView llw = new TextView(getContext());
                llw.setTag(i);
                llw.setTextColor(Color.parseColor("#ffffff"));
                llw.setHeight(DensityUtil2.dp2px(getContext(),40));
                llw.setTextSize(DensityUtil2.dp2px(getContext(),8));
                llw.setText(newAlphabet[i]);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(DensityUtil2.dp2px(getContext(),5), DensityUtil2.dp2px(getContext(),5), DensityUtil2.dp2px(getContext(),5), DensityUtil2.dp2px(getContext(),5));
                llw.setLayoutParams(llp);
                llw.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                llw.setGravity(Gravity.CENTER);
                llw.setMinWidth(DensityUtil2.dp2px(getContext(),44));
                llw.setMinHeight(DensityUtil2.dp2px(getContext(),40));
                // appends the tapped letter to the first blank that is not yet full
                llw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!exercise.isCompleted()){
                            for (int j = 0; j < answer_index.size(); j++) {
                                TextView tv = (TextView) iflowlayout.getChildAt(answer_index.get(j));
                                // Blanks are filled strictly in order, so with both = ["up"] the
                                // taps "u", "p" fill the blank, and a third tap finds no blank
                                // shorter than its word and does nothing.
                                if (tv.getText().length() < both[j].length()){
                                    // Both branches append the letter and stop, whether or not
                                    // this is the last letter of the last blank.
                                    if (j == answer_index.size() - 1 && both[j].length() - tv.getText().length() == 1) {
                                        tv.setText(tv.getText() != null && tv.getText().length() > 0 ? String.format(Locale.getDefault(),"%s%s", tv.getText(), llw.getText()) : llw.getText());
                                        break;
                                    }else{
                                        tv.setText(tv.getText() != null && tv.getText().length() > 0 ? String.format(Locale.getDefault(),"%s%s", tv.getText(), llw.getText()) : llw.getText());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                llw.setTypeface(Typeface.MONOSPACE);
                flowlayout.addView(llw);
            }
        }else{
            // The completed branch shows the answer and rebuilds the same token layout with no
            // click handlers, so nothing can be edited.
            tish_tv.setText(word);
            tish_tv.setVisibility(View.VISIBLE);
            // Split at the same "^" that submit used to join, so answers[j] belongs to the blank
            // at answer_index.get(j).
            String[] answers = exercise.getUserAnswer().split("\\^");
            if (str.length > 0) {
                for (int i = 0; i < str.length; i++){
                    if (str[i].contains("____")){
                        answer_index.add(i);
                        TextView blankView = new TextView(getContext());
                        blankView.setTextColor(getResources().getColor(R.color.exercisetextColor));
                        blankView.setHeight(DensityUtil2.dp2px(getContext(),40));
                        blankView.setTextSize(DensityUtil2.dp2px(getContext(),8));
                        blankView.setMinWidth(DensityUtil2.dp2px(getContext(),40));
                        blankView.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp.setMargins(10, 0, 10, 0);
                        blankView.setLayoutParams(llp);
                        blankView.setBackgroundResource(R.mipmap.word_line_bg_03);
                        blankView.setPadding(0, 0, 0, 5);
                        blankView.setMinHeight(DensityUtil2.dp2px(getContext(),40));
                        blankView.setTag(i);
                        blankView.setText("");
                        blankView.setTypeface(Typeface.MONOSPACE);
                        iflowlayout.addView(blankView);
                    }
                    else {
                        TextView tv = new TextView(getContext());
                        tv.setHeight(DensityUtil2.dp2px(getContext(),40));
                        tv.setTextSize(DensityUtil2.dp2px(getContext(),8));
                        tv.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llp.setMargins(10, 0, 10, 0);
                        tv.setLayoutParams(llp);
                        tv.setPadding(0, 0, 0, 5);
                        tv.setMinWidth(DensityUtil2.dp2px(getContext(),20));
                        tv.setTag(i);
                        tv.setText(str[i]);
                        tv.setTypeface(Typeface.MONOSPACE);
                        iflowlayout.addView(tv);
                    }
                }
                for (int j = 0; j < answer_index.size(); j++){
                    TextView tv = (TextView) iflowlayout.getChildAt(answer_index.get(j));
                    // The saved answer is put back and graded again against both, giving the same
                    // colours as at submit.
                    tv.setText(answers[j]);
                    if (tv.getText().equals(both[j])) {
                        tv.setTextColor(getResources().getColor(R.color.truegreen));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.truered));
                    }
                }
            }
            // The tile pool is computed just as in the editable branch but shown without
            // listeners, so the screen looks the same after completion.
            for (int i = 0; i < exercise.getWord().length(); i++) {
                if (!lstAlp.contains(exercise.getWord().substring(i, i + 1)) && !exercise.getWord().startsWith(" ", i) && !exercise.getWord().startsWith("^", i))
                    lstAlp.add(exercise.getWord().substring(i, i + 1));
            }
            List<String> lst = new ArrayList<>(lstAlp);
            String az = "abcdefghijklmnopqrstuvwxyz";
            if (lstAlp.size() <= 10) {
                for (int j = 0; j < az.length(); j++) {
                    if (!lst.contains(az.substring(j, j + 1))) {
                        if (lst.size() >= 10)
                            break;
                        else
                            lst.add(az.substring(j, j + 1));
                    }
                }
            }else if(lstAlp.size()<=15){
                for (int j = 0; j < az.length(); j++) {
                    if (!lst.contains(az.substring(j, j + 1))) {
                        if (lst.size() >= 15)
                            break;
                        else
                            lst.add(az.substring(j, j + 1));
                    }
                }
            }
            String[] newAlphabet = lst.toArray(new String[]{});
            Arrays.sort(newAlphabet);
            for (int i = 0; i < newAlphabet.length; i++) {
                final TextView llw = new TextView(getContext());
                llw.setTag(i);
                llw.setTextColor(Color.parseColor("#ffffff"));
                llw.setHeight(DensityUtil2.dp2px(getContext(),40));
                llw.setTextSize(DensityUtil2.dp2px(getContext(),8));
                llw.setText(newAlphabet[i]);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.setMargins(DensityUtil2.dp2px(getContext(),5), DensityUtil2.dp2px(getContext(),5), DensityUtil2.dp2px(getContext(),5), DensityUtil2.dp2px(getContext(),5));
                llw.setLayoutParams(llp);
                llw.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
                llw.setGravity(Gravity.CENTER);
                llw.setMinWidth(DensityUtil2.dp2px(getContext(),44));
                llw.setMinHeight(DensityUtil2.dp2px(getContext(),40));
                llw.setTypeface(Typeface.MONOSPACE);
                flowlayout.addView(llw);
            }
        }
    }

    private void playAudio(){
        // Without a resolved audio source there is nothing to play.
        if (word_audio == null)
            return;
        // A single player is created once and reused for every later play while the view lasts.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(word_audio);
                // prepareAsync returns at once, and the listener set just after it fires later to
                // start playback and switch the icon.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                // When playback ends, the icon switches back to its idle image.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Reset returns the reused player to its idle state, which setDataSource requires
                // before a new source can be loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(word_audio);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        play_iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible page with a set index plays its audio after 500 ms, if a source is known; a
        // hidden page pauses any audio still playing.
        if (getUserVisibleHint() && ex_index > -1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(word_audio))
                        playAudio();
                }
            }, 500);
        }else if (mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // The player goes with the page's view; playAudio makes a new one when the page is back.
        if (mediaPlayer != null) {
            // Release frees the player's native resources, and clearing the field makes the next
            // playAudio build a new player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

}
