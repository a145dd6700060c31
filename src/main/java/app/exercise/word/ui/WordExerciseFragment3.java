/*
 * Shows one picture-choice exercise for a word. load() picks the word and chapter, initData parses
 * the chapter's caret-separated content and answer, and initView fills the title, the sentence and
 * an image grid. initView reads the exercise that initData sets, so load() and then initData must
 * run before it. The first tap on a grid cell records the answer, recolors the cells, fills the
 * sentence blank and plays right or error feedback. Audio goes through one static MediaPlayer and
 * comes from a remote path when myuser.downloaded is set, otherwise from a cached file or a proxy
 * URL.
 */
package app.exercise.word.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

@ContentView(R.layout.fragment_word_exercise2)
public class WordExerciseFragment3 extends BaseFragment {

    /**
     * Position of nowword in wordArrayList, shown 1-based in the title.
     */
    private int _index;
    /**
     * Index into nowword's chapter list that selects the exercise shown.
     */
    private int ex_index;
    private Word nowword;

    /**
     * Static, so every instance of this fragment shares one player, and onDestroy of any instance
     * releases it.
     */
    private static MediaPlayer mediaPlayer;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.play_iv)
    public ImageView iv;
    @ViewInject(R.id.gridView)
    public GridView gridView;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.iv_ll)
    public LinearLayout iv_ll;

    @ViewInject(R.id.tv2)
    public TextView tv2;

    @ViewInject(R.id.tv3)
    public TextView tv3;

    private Word.Chapter exercise;

    /**
     * Correct grid position parsed from the answer string, or -1 when none was parsed.
     */
    private int answer_index = -1;

    /**
     * Word that replaces the "_?_" placeholder once the user answers.
     */
    private String answer_word = "";

    /**
     * Grid position the user tapped, or -1 until the first tap; later taps are ignored.
     */
    private  int user_answer = -1;


    public List<Word> wordArrayList;
    public ImageOptions imageOptions;

    /**
     * Cached in each cell's tag so recycled cells skip findViewById.
     */
    public static class ImageHolder {
        public ImageHolder(ImageView image){
            this.image = image;
        }
        public ImageView image;
    }

    public class WordGridAdapter extends BaseListAdapter<String> {
        public final ArrayList<String> imageUrls;

        /**
         * File names and URLs are matched by index, so in the non-downloaded branch imageUrls must
         * have an entry for every file name.
         */
        public WordGridAdapter(Context context, ArrayList<String> image_filenames, ArrayList<String> imageUrls) {

            super(context, image_filenames);
            this.imageUrls = imageUrls;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            View view = convertView;
            if (view == null) {
                view = this.inflater.inflate(R.layout.word_ex2_grid_item, parent, false);
                ImageView iv = view.findViewById(R.id.iv);
                holder = new ImageHolder(iv);
                view.setTag(holder);
            } else {
                holder = (ImageHolder) view.getTag();
            }

            if (myuser.downloaded) {
                x.image().bind(holder.image,"http://media.example/upload/exercise/img/"+list.get(position),imageOptions,null);
            } else {

                // Uses the cached file named curBook_filename if it exists, otherwise a proxy URL
                // that carries the file name as a query parameter.
                String imageFilePath = MyApplication.cachePath + myuser.curBook + "_" + list.get(position);
                String imageUrl =  !(new File(imageFilePath)).exists() ? MyApplication.getProxy().getProxyUrl(imageUrls.get(position) + "&filename=" + list.get(position)) : imageFilePath;

                x.image().bind(holder.image,imageUrl,imageOptions,null);

            }

            // After an answer the correct cell turns green and a wrong pick turns red; for
            // example, with answer_index 2 and a tap on 0, cell 0 is red and cell 2 green.
            if (user_answer != -1) {

                if (position == user_answer && position == answer_index) {
                    view.setBackgroundColor(Color.parseColor("#008000"));
                }
                if (position == user_answer && user_answer != answer_index) {
                    view.setBackgroundColor(Color.parseColor("#d83b36"));
                }

                if (position == answer_index) {
                    view.setBackgroundColor(Color.parseColor("#008000"));

                }


            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (user_answer == -1) {

                        user_answer = position;

                        // Stores the pick on the chapter as a string, e.g. "0".
                        exercise.setUserAnswer(user_answer + "");

                        // Redraws every cell so the colors above are applied.
                        notifyDataSetChanged();

                        tv3.setVisibility(View.VISIBLE);

                        tv2.setText(tv2.getText().toString().replace("_?_",answer_word));

                        if (user_answer == answer_index) {
                            playRightAudio();
                        } else {
                            playErrorAudio();
                        }

                    }
                }
            });

            return view;
        }
    }

    @Override
    public void initData() {

        // Reset, so a reused fragment starts with no answer.
        answer_index = -1;
        answer_word = "";
        user_answer = -1;

        // Square 120dp thumbnails with 5dp corners, showing the launcher icon while loading and on
        // failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();

        // Needs load() first; throws if ex_index is outside the chapter list.
        exercise = nowword.getChapters().get(ex_index);

        // Content has the form "sentence^translation"; getContent must not be null or the split
        // throws.
        String[] tip = exercise.getContent().split("\\^");

        if(tip[0] != null) {

          exercise.setSentence(tip[0]);
        }

            // Turns every "___" into the "_?_" token that the click handler later replaces with
            // answer_word.
            if(exercise.getSentence() != null && exercise.getSentence().contains("___")) {
                exercise.setSentence(exercise.getSentence().replace("___","_?_"));
            }

        if(tip.length > 1 && tip[1] != null) {

            exercise.setTranslation(tip[1]);
        }

        if(!TextUtils.isEmpty(exercise.getAnswer())) {

            // Answer has the form "index^word"; for example "2^apple" gives answer_index 2 and
            // answer_word "apple". A non-numeric first part makes parseInt throw
            // NumberFormatException.
            String[] answer = exercise.getAnswer().split("\\^");

            if (answer[0] != null && !TextUtils.isEmpty(answer[0])) {
                answer_index = Integer.parseInt(answer[0]);
            }

            if (answer.length > 1) {

                if (answer[1] != null) {
                    answer_word = answer[1];
                }

            }

        }

    }

    @Override
    public void initImmersionBar() {
        // Keeps a light status-bar font and turns off the color transform.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransformEnable(false);
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    @Override
    public void initView() {

        // For example, _index 0 in a list of 10 gives "单词练习 1/10".
        title_tv.setText(String.format(Locale.getDefault(), "单词练习 %d/%d", _index + 1,this.wordArrayList.size()));

        tv2.setText(exercise.getSentence());

        if(exercise.getAnalysis() != null){

            tv3.setText(exercise.getAnalysis());

        }

        // The audio button is made visible only when an audio name is set; otherwise it keeps its
        // layout visibility.
        if(exercise.getAudio() != null && !exercise.getAudio().equals("")){
            iv_ll.setVisibility(View.VISIBLE);
        }


        ArrayList<String> filearr = new ArrayList<>();

        ArrayList<String> imagearr = new ArrayList<>();

        if(!TextUtils.isEmpty(exercise.imageUrls)){

            // Image URLs are separated by CRLF.
            Collections.addAll(imagearr, exercise.imageUrls.split("\r\n"));

        }

        if(!TextUtils.isEmpty(exercise.getImageFiles())){

            // Downloaded file lists split on "\n" and others on "\r\n"; in the second case their
            // order must match imagearr.
            if (myuser.downloaded) {

                Collections.addAll(filearr, exercise.getImageFiles().split("\n"));

            } else {

                Collections.addAll(filearr, exercise.getImageFiles().split("\r\n"));

            }

        }

        gridView.setAdapter(new WordGridAdapter(getContext(),filearr,imagearr));


    }

    @Override
    public void onDestroy() {
        // Releases the shared static player and clears it, so the next playAudio builds a new one.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates the player on first use, or resets the existing one, then prepares the source
     * asynchronously. onPrepared starts playback and shows the play icon, and completion restores
     * the idle icon. An IOException is only logged. Because the error listener returns false,
     * MediaPlayer also calls the completion listener after an error.
     */
    private void playAudio(String url){

        if(mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();

            try {

                //设置音频数据源
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                /**
                 * 当MediaPlayer的prepare()或者prepareAsync()方法执行完后,会回调OnPreparedListener接口的onPrepared()方法.
                 */

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                //设置播放音频结束事件监听器
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                //设置错误事件监听器
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

            }catch (IOException e){
                e.printStackTrace();
            }

        }else {

            try {

                // reset() returns the player to the idle state, the only state in which
                // setDataSource is allowed; without it, setDataSource throws
                // IllegalStateException.
                mediaPlayer.reset();
                //设置音频数据源
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                /**
                 * 当MediaPlayer的prepare()或者prepareAsync()方法执行完后,会回调OnPreparedListener接口的onPrepared()方法.
                 */

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        iv.setImageResource(R.mipmap.icon_play);
                    }
                });
                //设置播放音频结束事件监听器
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        iv.setImageResource(R.mipmap.role_hf0);
                    }
                });
                //设置错误事件监听器
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

            }catch (IOException e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Must be called before initData, which reads nowword and ex_index; get(i) throws if i is out
     * of range.
     */
    public void load(List<Word> wordArrayList, int i,int ex_index) {

        this.wordArrayList = wordArrayList;
        this._index = i;
        this.ex_index = ex_index;
        this.nowword = wordArrayList.get(i);

    }

    @Override
    public void setListener() {

        iv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks the audio source with the same rule as the grid images: remote path,
                // cached file, then proxy.
                if (myuser.downloaded) {
                    playAudio("http://media.example/upload/exercise/mp3/" + exercise.getAudio());
                } else {
                    String url = MyApplication.cachePath + myuser.curBook + "_" + exercise.getAudio();
                    if (!(new File(url)).exists()) {
                        url = MyApplication.getProxy().getProxyUrl(exercise.audioUrl + "&filename=" + exercise.getAudio());
                    }
                    playAudio(url);
                }

            }
        });

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached.
                if(getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // Plays the exercise audio 500ms after the fragment becomes visible, using a Handler
            // on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // exercise is null until initData has run, and a visibility hint can arrive
                    // before that.
                    if(exercise != null && exercise.getAudio() != null && !exercise.getAudio().equals("")) {

                        if (myuser.downloaded) {
                            playAudio("http://media.example/upload/exercise/mp3/" + exercise.getAudio());
                        } else {
                            String url = MyApplication.cachePath + myuser.curBook + "_" + exercise.getAudio();
                            if (!(new File(url)).exists()) {
                                url = MyApplication.getProxy().getProxyUrl(exercise.audioUrl + "&filename=" + exercise.getAudio());
                            }
                            playAudio(url);
                        }

                    }

                }
            }, 500);

        }
    }
}
