/*
 * Runs one word-spelling exercise page: the learner rebuilds a word by tapping letter chips into a
 * row of blank slots, and the page grades the attempt, awards stars, reports progress and may show
 * a trophy overlay. The host calls load to bind the word list and index, then initData picks the
 * audio source and builds both the slot row and the chip row, while initView and setListener set
 * the title, stars and button handlers. Slot state lives in ifWriteList, whose index k matches
 * both the k-th character of word and the k-th child of iflowlayout. The chips, slot taps and
 * clear button all read and write that list. Results go back to the host activity through
 * SpellDataChangeListener, and favorite toggles come back through the two main-thread handlers.
 */
package app.exercise.word.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.game.GameUnitListActivity;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.net.api.ApiClient;
import app.util.DensityUtil2;
import app.util.PrefsUtil;
import app.word.home.BaseFragment;
import app.word.core.ui.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Layout and views are bound through the ContentView and ViewInject annotations, so each annotated
 * field refers to the view with the matching id in fragment_word_spell.
 */
@ContentView(R.layout.fragment_word_spell)
public class WordSpellFragment extends BaseFragment{

    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.play_iv)
    private ImageView play_iv;
    @ViewInject(R.id.sc_iv)
    private ImageView sc_iv;
    @ViewInject(R.id.rt_ll)
    private LinearLayout rt_ll;
    @ViewInject(R.id.zh_tv)
    private TextView zh_tv;
    @ViewInject(R.id.flowlayout)
    private FlowLayout flowlayout;
    @ViewInject(R.id.iflowlayout)
    private FlowLayout iflowlayout;
    @ViewInject(R.id.lf_ll)
    private LinearLayout lf_ll;
    @ViewInject(R.id.clear_bt)
    private Button clear_bt;

    @ViewInject(R.id.word_ts_bt)
    private Button word_ts_bt;
    @ViewInject(R.id.tish_tv)
    private TextView tish_tv;

    @ViewInject(R.id.stiv1)
    public ImageView stiv1;
    @ViewInject(R.id.stiv2)
    public ImageView stiv2;
    @ViewInject(R.id.stiv3)
    public ImageView stiv3;
    @ViewInject(R.id.jiangbei_rl)
    private RelativeLayout jiangbei_rl;
    @ViewInject(R.id.gcjb_ll)
    private LinearLayout gcjb_ll;
    @ViewInject(R.id.mjjb_ll)
    private LinearLayout mjjb_ll;

    @ViewInject(R.id.yx_rl)
    private RelativeLayout yx_rl;
    @ViewInject(R.id.yx_bt)
    private Button yx_bt;

    /**
     * Set only by load; initData compares the two to show the game entry just on the last page,
     * for example pagePosition 9 with pageCount 10.
     */
    private int pageCount;
    private int pagePosition;

    private int _index; //当前单词在列表中的位置

    /**
     * Counts wrongly placed letters over every fully filled attempt on this page. initData resets
     * it to zero but the clear button does not, so a later correct attempt is graded by all
     * earlier mistakes. Example: one attempt with two wrong letters leaves it at 2, which already
     * falls into the one-star tier.
     */
    private int wrong_time;
    /**
     * One flag per character of word: true for a space or a filled slot, false for an empty letter
     * slot.
     */
    private List<Boolean> ifWriteList;
    /**
     * Target text taken from the word's note text; every slot, chip and grading loop walks its
     * characters.
     */
    private String word;
    /**
     * Playback source chosen in initData: a remote address, a cached file path, a proxy address or
     * an empty string.
     */
    private String word_audio;
    /**
     * Static, so one player is shared by every instance of this fragment; onDestroy of any
     * instance releases it and sets it to null, and the next playAudio builds a new one.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Whole list handed to the listener after a grade; nowword is the entry at _index, and its
     * progress, trophy and favorite fields are changed in place.
     */
    public List<Word> wordArrayList;
    private Word nowword;

    /**
     * Plays word_audio asynchronously: the first call creates the player, later calls reset and
     * reuse it. The play icon switches once preparation finishes and switches back on completion.
     * An IOException from setDataSource is only printed, so the icon stays as it was and nothing
     * plays.
     */
    private void playAudio() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(word_audio);
                // prepareAsync returns at once; playback starts in the prepared callback when
                // loading is done, not here.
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
        } else {
            try {
                // reset returns the shared player to its idle state, which setDataSource needs
                // before a new source can be set on a player that was already used.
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

    /**
     * Relies on load having run first, because nowword, pagePosition and pageCount are all set
     * there.
     */
    @Override
    public void initData() {
        // A fresh page starts grading from zero mistakes.
        wrong_time = 0;
        // The host activity must implement SpellDataChangeListener; any other activity makes this
        // cast throw ClassCastException.
        mOnSpellBundleDataChangeListener = (SpellDataChangeListener) getActivity();

        this.word = nowword.getNoteText();
        // With downloaded set, the word's info audio is used when info exists, otherwise a remote
        // address built from the title.
        if (myuser.downloaded) {
            if(nowword.getInfo()!=null) {
                word_audio = nowword.getInfo().getAudio();
            }
            else {
                word_audio = "http://audio.example/upload/word/mp3/"+ nowword.getTitle();
            }
        } else {
            // Otherwise an empty title leaves nothing to play, so the play button is hidden and
            // the source stays empty.
            if(TextUtils.isEmpty(nowword.getTitle())){
                word_audio="";
                play_iv.setVisibility(View.GONE);
            }
            else {
                // Cached files are named by the current book and the title joined with an
                // underscore under the application cache path. An existing file is played locally;
                // a missing one is streamed through the application's proxy, addressed by the
                // word's series plus the title as filename.
                String downPath = MyApplication.cachePath + myuser.curBook + "_" + nowword.getTitle();
                File file = new File(downPath);

                if (file.exists()) {

                    word_audio = downPath;

                } else {

                    word_audio = MyApplication.getProxy().getProxyUrl(nowword.series + "&filename=" + nowword.getTitle());

                }
            }
        }
        // The meaning text is shown only when status is present; otherwise zh_tv keeps the text it
        // already has.
        if(nowword.getStatus()!=null){
            zh_tv.setText(nowword.getStatus());
        }

        /*输入框*/

        ifWriteList=new ArrayList<>();
        // Collects each distinct non-space character once, in first-seen order, to become a chip.
        List<String> wordSet = new ArrayList<>();
        // Adds exactly one child to iflowlayout per character, in order, so child k always stands
        // for character k; the chip, slot and clear handlers all index the row this way.
        for (int k=0;k<word.length();k++){
            // A space becomes a fixed, unclickable gap that starts marked as filled, so chips skip
            // it and the completeness check treats it as done.
            if(word.substring(k,k+1).contains(" ")){
                // Inserting at k is the same as appending, since the list holds exactly k flags at
                // this point.
                ifWriteList.add(k,true);
                final TextView ifTv = new TextView(getActivity());
                ifTv.setHeight(DensityUtil2.dp2px(getContext(), 50));
                ifTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ifTv.setPadding(0, 0, 0, 5);
                ifTv.setMinWidth(DensityUtil2.dp2px(getContext(), 30));//设置空格的宽度
                ifTv.setTag(k);
                ifTv.setText("    ");

                iflowlayout.addView(ifTv);
            }
            else {
                // Any other character becomes an empty underlined slot showing a two-space
                // placeholder; its tag keeps position k for the click handler.
                ifWriteList.add(k,false);
                final TextView ifTv = new TextView(getActivity());
                ifTv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                ifTv.setHeight(DensityUtil2.dp2px(getContext(), 50));
                ifTv.setTextSize(DensityUtil2.dp2px(getContext(), 14));
                ifTv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5,0,5,0);
                ifTv.setLayoutParams(params);
                ifTv.setBackgroundResource(R.mipmap.word_line_bg_03);
                ifTv.setPadding(0, 0, 0, 5);
                ifTv.setMinHeight(DensityUtil2.dp2px(getContext(), 50));
                ifTv.setTag(k);
                ifTv.setText("  ");

                ifTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a slot puts back the placeholder and default color and marks
                        // that position empty, so it becomes a target for the next chip if it is
                        // the leftmost gap.
                        if(ifTv.getText().length()>0){
                            ifTv.setText("  ");
                            ifTv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                            ifWriteList.set((int) ifTv.getTag(), false);
                        }
                    }
                });

                iflowlayout.addView(ifTv);
            }
            //去重
            if(!wordSet.contains(word.substring(k,k+1))&&!word.startsWith(" ",k)){
                wordSet.add(word.substring(k,k+1));
            }
        }
        // 匹配
        String[] strings = wordSet.toArray(new String[0]);
        // Sorting by character code orders chips alphabetically for lowercase letters, with
        // uppercase before lowercase; for "book" the chips read b, k, o.
        Arrays.sort(strings);
        for (int i = 0; i < strings.length; i++) {
            final TextView chip = new TextView(getContext());
            chip.setTag(i);
            chip.setTextColor(Color.parseColor("#ffffff"));
            chip.setHeight(DensityUtil2.dp2px(getContext(), 38));
            chip.setTextSize(DensityUtil2.dp2px(getContext(), 8));
            chip.setText(strings[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil2.dp2px(getContext(), 4),DensityUtil2.dp2px(getContext(), 4),DensityUtil2.dp2px(getContext(), 4),DensityUtil2.dp2px(getContext(), 4));
            chip.setLayoutParams(params);
            chip.setBackgroundResource(R.drawable.word_yellow_op_bt_selector);
            chip.setGravity(Gravity.CENTER);
            chip.setMinWidth(DensityUtil2.dp2px(getContext(), 50));
            chip.setMinHeight(DensityUtil2.dp2px(getContext(), 38));
            chip.setPadding(DensityUtil2.dp2px(getContext(), 4), 0, DensityUtil2.dp2px(getContext(), 4), 0);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Places the chip's letter into the leftmost empty slot; the break after it
                    // makes one tap fill exactly one slot. When every slot is already filled, the
                    // tap changes nothing.
                    for (int j=0;j<ifWriteList.size();j++){
                        if(!ifWriteList.get(j)){
                            final TextView ifTv = (TextView) iflowlayout.getChildAt(j);
                            ifTv.setText(chip.getText());
                            ifWriteList.set(j,true);
                            // After each placement the whole row is checked, and grading runs only
                            // once no slot is empty.
                            boolean alltrue = true;
                            for (int k=0;k<ifWriteList.size();k++){
                                if(!ifWriteList.get(k)){
                                    alltrue=false;
                                    break;
                                }
                            }
                            if(alltrue){
                                //外层已填完全部
                                boolean isright=true;
                                // Grades letter by letter: matching slots turn green, wrong ones
                                // turn red and each adds one to wrong_time, so one attempt can add
                                // several mistakes.
                                for (int k=0;k<word.length();k++){
                                    if(word.substring(k,k+1).contains(" ")){//非文字
                                    }
                                    else{
                                        final TextView childTv = (TextView) iflowlayout.getChildAt(k);
                                        if(childTv.getText().equals(word.substring(k,k+1))){
                                            childTv.setTextColor(getResources().getColor(R.color.truegreen));
                                        }
                                        else{
                                            //出错
                                            isright=false;
                                            childTv.setTextColor(getResources().getColor(R.color.truered));
                                            wrong_time++;
                                        }
                                    }
                                }
                                // A correct spelling only ever raises progress: the tier comes
                                // from wrong_time and is applied only if it beats the stored
                                // value. Example: stored progress 2 and wrong_time 1 give no
                                // change, no toast, no report and no listener call.
                                if(isright){
                                    playRightAudio();
                                    if(nowword.getProgress()!=3){
                                        if(wrong_time==0){
                                            nowword.setProgress(3);
                                            nowword.setProgressStr("3");
                                            ToastUtil.show("恭喜您在此环节已获得三颗星!");//答对一次，加3颗星
                                            // The new progress is reported through one of two
                                            // calls chosen by downloaded; the first sends the user
                                            // id and book id, the second the word's sort index.
                                            if (myuser.downloaded) {
                                                ApiClient.getInstance(null).reportTask3(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(),nowword.getUnitId(),nowword.getWordId(),""+ nowword.getProgress());
                                            } else {
                                                ApiClient.getInstance(null).reportWriteTask(nowword.getUnitId(),nowword.getWordId(),String.valueOf(nowword.sortIndex),nowword.getProgressStr());
                                            }
                                            // The two-trophy case shows both trophies. After 3000
                                            // ms the overlay is hidden, the word gets its full trophy
                                            // and the listener receives the whole list.
                                            if(nowword.getPosition()==3&&nowword.getChapterCount()==3&&nowword.getProgress()==3&&nowword.getFullTrophy()==null){
                                                gcjb_ll.setVisibility(View.VISIBLE);
                                                mjjb_ll.setVisibility(View.VISIBLE);
                                                jiangbei_rl.setVisibility(View.VISIBLE);
                                                playTwoAudio();
                                                Handler handler = new Handler();
                                                Runnable runnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        gcjb_ll.setVisibility(View.GONE);
                                                        mjjb_ll.setVisibility(View.GONE);
                                                        jiangbei_rl.setVisibility(View.GONE);
                                                        nowword.setFullTrophy(true);
                                                        mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                    }
                                                };
                                                // The delayed runnable runs on the looper of the
                                                // thread that built this Handler, which is the main
                                                // thread because click callbacks run there.
                                                handler.postDelayed(runnable, 3000);
                                            }else if(nowword.getPosition()>0&&nowword.getChapterCount()>0&&nowword.getPartTrophy()==null){
                                                gcjb_ll.setVisibility(View.VISIBLE);
                                                mjjb_ll.setVisibility(View.GONE);
                                                jiangbei_rl.setVisibility(View.VISIBLE);
                                                playOneAudio();
                                                Handler handler = new Handler();
                                                Runnable runnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        gcjb_ll.setVisibility(View.GONE);
                                                        mjjb_ll.setVisibility(View.GONE);
                                                        jiangbei_rl.setVisibility(View.GONE);
                                                        nowword.setPartTrophy(true);
                                                        mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                    }
                                                };
                                                handler.postDelayed(runnable, 3000);
                                            }else {
                                                mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                            }
                                        }
                                        else if(wrong_time==1){
                                            if(nowword.getProgress()<2){
                                                nowword.setProgress(2);
                                                nowword.setProgressStr("2");
                                                ToastUtil.show("恭喜您在此环节已获得两颗星!");//错一次，加2颗星
                                                if (myuser.downloaded) {
                                                    ApiClient.getInstance(null).reportTask3(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(),nowword.getUnitId(),nowword.getWordId(),""+ nowword.getProgress());
                                                } else {
                                                    ApiClient.getInstance(null).reportWriteTask(nowword.getUnitId(),nowword.getWordId(),String.valueOf(nowword.sortIndex),nowword.getProgressStr());
                                                }
                                                if(nowword.getPosition()>0&&nowword.getChapterCount()>0&&nowword.getPartTrophy()==null){
                                                    gcjb_ll.setVisibility(View.VISIBLE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                                    playOneAudio();
                                                    Handler handler = new Handler();
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gcjb_ll.setVisibility(View.GONE);
                                                            mjjb_ll.setVisibility(View.GONE);
                                                            jiangbei_rl.setVisibility(View.GONE);
                                                            nowword.setPartTrophy(true);
                                                            mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                        }
                                                    };
                                                    handler.postDelayed(runnable, 3000);
                                                }else {
                                                    mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                }
                                            }
                                        }
                                        else if(wrong_time>1){
                                            if(nowword.getProgress()<1){
                                                nowword.setProgress(1);
                                                nowword.setProgressStr("1");
                                                ToastUtil.show("恭喜您在此环节已获得一颗星!");//错多次，加1颗星
                                                if (myuser.downloaded) {
                                                    ApiClient.getInstance(null).reportTask3(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(),nowword.getUnitId(),nowword.getWordId(),""+ nowword.getProgress());
                                                } else {
                                                    ApiClient.getInstance(null).reportWriteTask(nowword.getUnitId(),nowword.getWordId(),String.valueOf(nowword.sortIndex),nowword.getProgressStr());
                                                }
                                                if(nowword.getPosition()>0&&nowword.getChapterCount()>0&&nowword.getPartTrophy()==null){
                                                    gcjb_ll.setVisibility(View.VISIBLE);
                                                    mjjb_ll.setVisibility(View.GONE);
                                                    jiangbei_rl.setVisibility(View.VISIBLE);
                                                    playOneAudio();
                                                    Handler handler = new Handler();
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            gcjb_ll.setVisibility(View.GONE);
                                                            mjjb_ll.setVisibility(View.GONE);
                                                            jiangbei_rl.setVisibility(View.GONE);
                                                            nowword.setPartTrophy(true);
                                                            mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                        }
                                                    };
                                                    handler.postDelayed(runnable, 3000);
                                                }else {
                                                    mOnSpellBundleDataChangeListener.OnSpellDataChanged(wordArrayList);
                                                }
                                            }
                                        }
                                    }

                                    // Stars are redrawn after any correct spelling, even when
                                    // progress did not change.
                                    refreshStar();
                                }
                                else{
                                    // A wrong spelling leaves the red and green letters in place;
                                    // the learner can tap single slots or use clear to try again.
                                    playErrorAudio();
                                }
                            }
                            break;
                        }
                    }
                }
            });
            flowlayout.addView(chip);
        }


        if(nowword.getCopyright()!=null&&nowword.getCopyright().equals("1")){
            sc_iv.setImageResource(R.mipmap.shoucang3);
        }
        else{
            sc_iv.setImageResource(R.mipmap.shoucang4);
        }
        // On the last page (pagePosition == pageCount - 1) the entry to the game unit list is shown.
        if(pagePosition==pageCount-1){
            yx_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initImmersionBar() {
        // The status bar is set to light text for this page.
        ImmersionBar.with(this).statusBarColorTransformEnable(false).statusBarDarkFont(false).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the shared static player and clearing the field stops playback and lets the
        // next playAudio build a new player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void initView() {
        // The title shows a one-based position: _index 4 in a list of 20 words reads 5/20. It
        // depends on load having set wordArrayList.
        this.title_tv.setText(String.format(Locale.getDefault(), "单词拼写%d/%d", _index + 1, wordArrayList.size()));
        refreshStar();//小星评级
    }

    @Override
    public void setListener() {
        play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio();
            }
        });
        rt_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nowword.getCopyright()!=null) {
                    if (nowword.getCopyright().equals("1")) {
                        if (myuser.downloaded) {
                            ApiClient.getInstance(removefavHandler).removeFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(),nowword.getWordId());
                        } else {
                            // The local word-book removal reuses addWordToBook with "-1" in the
                            // unit argument, where an addition passes the word's unit id.
                            ApiClient.getInstance(removefavHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), "-1");
                        }
                    } else {
                        if (myuser.downloaded) {
                            ApiClient.getInstance(favHandler).addFavorite(PrefsUtil.getUserId(MyApplication.getContext()), nowword.getBookId(), nowword.getWordId());
                        } else {
                            ApiClient.getInstance(favHandler).addWordToBook(nowword.getBookId(), nowword.getWordId(), nowword.getUnitId());
                        }
                    }
                }
            }
        });

        lf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the host activity; the null check covers a fragment that is no longer
                // attached.
                if(getActivity()!=null) {
                    getActivity().finish();
                }
            }
        });

        yx_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });

        clear_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties every letter slot and marks it unfilled, while spaces stay marked as
                // filled; colors return to default, and the mistake count is kept.
                for(int k=0;k<word.length();k++){
                    if(word.substring(k,k+1).contains(" ")){//非文字
                    }
                    else{
                        ifWriteList.set(k,false);
                        final TextView ifTv = (TextView) iflowlayout.getChildAt(k);
                        ifTv.setText("  ");
                        ifTv.setTextColor(getResources().getColor(R.color.exercisetextColor));
                    }
                }
            }
        });

        /* button listener*/
        word_ts_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the whole answer for 3000 ms, then hides it again through a runnable
                // posted on the main thread.
                tish_tv.setVisibility(View.VISIBLE);
                tish_tv.setText(word);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        tish_tv.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(runnable, 3000);
            }
        });

    }

    /**
     * Must be called before the fragment initializes its views. index has to be a valid position
     * in wordarraylist, and pagePosition and pageCount drive the last-page check.
     */
    public void load(List<Word> wordarraylist , int index, int pagePosition, int pageCount) {
        // Stores the list and picks the current word. An index outside the list makes get throw
        // IndexOutOfBoundsException after the list and index are stored but before nowword and the
        // page values are set.
        this.wordArrayList=wordarraylist;
        this._index = index;
        this.nowword=wordarraylist.get(index);
        this.pagePosition=pagePosition;
        this.pageCount=pageCount;
    }

    /**
     * Fills one star image per progress level from the left. It never sets an empty star, so a
     * lower value leaves already filled images as they are, and progress 0 or any value above 3
     * changes nothing.
     */
    public void refreshStar() {//等级刷新
        switch (nowword.getProgress()) {
            case 1:
                stiv1.setImageResource(R.mipmap.star_1);
                break;
            case 2:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                break;
            case 3:
                stiv1.setImageResource(R.mipmap.star_1);
                stiv2.setImageResource(R.mipmap.star_1);
                stiv3.setImageResource(R.mipmap.star_1);
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in initData from the host activity; whenever a correct spelling raises progress, it
     * receives wordArrayList, either at once or after the 3000 ms trophy delay.
     */
    public SpellDataChangeListener mOnSpellBundleDataChangeListener;

    /**
     * Implemented by the host activity to receive the word list after progress or trophy fields of
     * the current word have changed.
     */
    public interface SpellDataChangeListener{
        void OnSpellDataChanged(List<Word> mBookList);
    }


    /**
     * Handles replies to favorite additions on the main looper, so the icon and toast can be
     * updated directly. Message code 142 marks the word as favorite without checking any result
     * object; code 43 does so only when the ApiResult code is 0 and otherwise shows a failure
     * toast.
     */
    public Handler favHandler = new Handler(Looper.getMainLooper()) {
        //添加+变心
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 142) {
                    nowword.setCopyright("1");
                    sc_iv.setImageResource(R.mipmap.shoucang3);
                    ToastUtil.show("已添加单词本！");
                }
                if (msg.what == 43) {
                    ApiResult result = (ApiResult) msg.obj;
                    if (result != null && result.getCode() == 0) {
                        nowword.setCopyright("1");
                        sc_iv.setImageResource(R.mipmap.shoucang3);
                        ToastUtil.show("已添加收藏！");
                    } else {
                        ToastUtil.show("添加收藏异常！");
                    }
                }
            }
        }
    };

    public Handler removefavHandler = new Handler(Looper.getMainLooper()) {
        //去除-变心
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 142) {
                    nowword.setCopyright("0");
                    sc_iv.setImageResource(R.mipmap.shoucang4);
                    ToastUtil.show("已取消单词本！");
                }
                if (msg.what == 44) {
                    ApiResult result = (ApiResult) msg.obj;
                    if (result != null && result.getCode() == 0) {
                        nowword.setCopyright("0");
                        sc_iv.setImageResource(R.mipmap.shoucang4);
                        ToastUtil.show("已取消收藏！");
                    } else {
                        ToastUtil.show("取消收藏异常！");
                    }
                }
            }
        }
    };


}
