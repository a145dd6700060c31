/*
 * Shows a pager of study pages for a word list read from AppState.wordListJson, starting at the
 * word index given by the "_position" extra. initData parses the list. initFragemntData then
 * builds, for each word from that index to the end, a detail, read and spell page plus one
 * exercise page per distinct chapter image, and records a string key for each page in
 * positionlist. WordPagerAdapter.getItem reads the key at a page index to pick the prebuilt
 * fragment and load it with the word index and, for exercise pages, the chapter index. The detail,
 * read and spell callbacks replace the shared list, and the back key goes to the detail fragment
 * when one is showing.
 */
package com.brineria.rjbczbdc.word;

import app.common.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.AppState;
import app.exercise.word.ui.Word;
import app.exercise.word.ui.WordDetailFragment;
import app.exercise.word.ui.WordExerciseFragment;
import app.exercise.word.ui.WordExerciseFragment2;
import app.exercise.word.ui.WordExerciseFragment3;
import app.exercise.word.ui.WordExerciseFragment4;
import app.exercise.word.ui.WordExerciseFragment5;
import app.exercise.word.ui.WordExerciseFragment6;
import app.exercise.word.ui.WordReadFragment;
import app.exercise.word.ui.WordSpellFragment;
import app.exercise.word.ui.WordDetailFragment.DetailDataListener;
import app.exercise.word.ui.WordReadFragment.OnReadDataChangedListener;
import app.exercise.word.ui.WordSpellFragment.SpellDataChangeListener;
import app.word.core.ui.ToastUtil;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

@ContentView(R.layout.activity_word_detail)
public class WordActivity2 extends BaseActivity implements DetailDataListener, OnReadDataChangedListener, SpellDataChangeListener {

    /**
     * Intent extras, read in initData; only "_position" is used from it here.
     */
    public Bundle bundle;

    /**
     * Injected from the layout through the xUtils annotations; it receives the adapter once the
     * fragments are built.
     */
    @ViewInject(R.id.viewPager)
    public CustomViewPager viewPager;

    /**
     * Null until initFragemntData runs, and the three callbacks dereference it, so they depend on
     * initData having found stored data.
     */
    private WordPagerAdapter myFragmentAdapter;

    private List<Word> wordArrayList;
    /**
     * Prebuilt page fragments indexed by page position; getItem and onKeyDown cast the entry at a
     * position to the type that its positionlist key names.
     */
    private ArrayList<Fragment> mFragments;

    /**
     * One key per page, in page order: "<word>_detail", "<word>_read", "<word>_spell" or
     * "<word>_type<chapter image>_<chapter index>". The word index is absolute in the list, so
     * with _position 2, page 0 is "2_detail".
     */
    private final List<String> positionlist = new ArrayList<>();

    @Override
    public void OnDetailDataChanged(List<Word> list) {
        // All three callbacks do the same thing. They store the new list, write it back to
        // AppState.wordListJson so a later initData rebuilds from it, and hand it to the adapter. The
        // page count and page keys stay as they were built.
        wordArrayList = list;
        AppState.wordListJson = JsonUtil.toJson(wordArrayList);
        myFragmentAdapter.setWordList(wordArrayList);
    }

    @Override
    public void OnReadDataChanged(List<Word> list) {
        wordArrayList = list;
        AppState.wordListJson = JsonUtil.toJson(wordArrayList);
        myFragmentAdapter.setWordList(wordArrayList);
    }

    @Override
    public void OnSpellDataChanged(List<Word> list) {
        wordArrayList = list;
        AppState.wordListJson = JsonUtil.toJson(wordArrayList);
        myFragmentAdapter.setWordList(wordArrayList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        bundle = getIntent().getExtras();
        // Without the extra the start index is 0, so the pager covers the whole list.
        int position = bundle.getInt("_position",0);

        String wordData = AppState.wordListJson;
        // With no stored list nothing is built: no adapter is set, positionlist stays empty and
        // only a toast is shown.
        if (wordData != null && !wordData.equals("")){
            wordArrayList = JsonUtil.fromJson(wordData, Word.class);
            mFragments = new ArrayList<>();
            initFragemntData(position,wordArrayList);
        }else{
            ToastUtil.show("数据错误！");
        }
    }

    public void initFragemntData(int position, List<Word> wordList) {

        // The first pass drops repeated chapter images within each word and keeps the first one,
        // so a word gets at most one exercise page per image. It edits the Word objects in place,
        // so the adapter and the callbacks see the trimmed chapters.
        for (int i = position; i < wordList.size(); i++) {
            if (wordList.get(i).getChapters() != null && wordList.get(i).getChapters().size() > 0) {
                List<String> chapterlist = new ArrayList<>();
                for (int j = 0; j < wordList.get(i).getChapters().size(); j++) {
                    if (chapterlist.contains(wordList.get(i).getChapters().get(j).getChapterImage())) {
                        //如果包含就删除
                        wordList.get(i).getChapters().remove(j);
                        // Stepping back after a removal makes the element that shifted into slot j
                        // get checked as well; for example, images 1,2,1,3 become 1,2,3.
                        j--;
                    } else {
                        //如果不包含就保存下来
                        chapterlist.add(wordList.get(i).getChapters().get(j).getChapterImage());
                    }
                }
            }
        }

        // It is counted after deduplication so it matches the pages added below, and it becomes
        // the adapter's fixed page count.
        int fragment_length = 0;

        for (int i = position; i < wordList.size(); i++) {

            // Keys and fragments are appended in the same order, so a page index selects both the
            // key and its fragment.
            positionlist.add(i + "_detail");
            positionlist.add(i + "_read");
            positionlist.add(i + "_spell");

            WordDetailFragment detailFragment = new WordDetailFragment();
            mFragments.add(detailFragment);
            WordReadFragment readFragment = new WordReadFragment();
            mFragments.add(readFragment);
            WordSpellFragment spellFragment = new WordSpellFragment();
            mFragments.add(spellFragment);

            // For example, if word 2 has chapter images 3 and 1, it gets the keys 2_detail,
            // 2_read, 2_spell, 2_type3_0 and 2_type1_1, and adds 5 to fragment_length.
            if (wordList.get(i).getChapters() != null && wordList.get(i).getChapters().size() > 0) {
                fragment_length += 3;
                fragment_length += wordList.get(i).getChapters().size();
                for (int j = 0; j < wordList.get(i).getChapters().size(); j++) {
                    String chapterImage = wordList.get(i).getChapters().get(j).getChapterImage();

                    // j is the chapter index after deduplication, and getItem later passes it back
                    // to the exercise fragment.
                    positionlist.add(i + "_type" + chapterImage + "_" + j);

                    // Images 1 to 5 map to WordExerciseFragment2 through WordExerciseFragment6,
                    // and image 6 maps to WordExerciseFragment.
                    if (chapterImage.equals("1")) {
                        WordExerciseFragment2 wordExerciseFragment2 = new WordExerciseFragment2();
                        mFragments.add(wordExerciseFragment2);
                    } else if (chapterImage.equals("2")) {
                        WordExerciseFragment3 wordExerciseFragment3 = new WordExerciseFragment3();
                        mFragments.add(wordExerciseFragment3);
                    } else if (chapterImage.equals("3")) {
                        WordExerciseFragment4 wordExerciseFragment4 = new WordExerciseFragment4();
                        mFragments.add(wordExerciseFragment4);
                    } else if (chapterImage.equals("4")) {
                        WordExerciseFragment5 wordExerciseFragment5 = new WordExerciseFragment5();
                        mFragments.add(wordExerciseFragment5);
                    } else if (chapterImage.equals("5")) {
                        WordExerciseFragment6 wordExerciseFragment6 = new WordExerciseFragment6();
                        mFragments.add(wordExerciseFragment6);
                    } else if (chapterImage.equals("6")) {
                        WordExerciseFragment wordExerciseFragment = new WordExerciseFragment();
                        mFragments.add(wordExerciseFragment);
                    }
                }
            } else {
                //没有单词练习就只用加3个页面
                fragment_length += 3;
            }
        }

        // The adapter holds references to wordList and the already filled mFragments, with the
        // page count fixed here.
        myFragmentAdapter = new WordPagerAdapter(wordList,
                getSupportFragmentManager(),mFragments,fragment_length);
        // 设置ViewPager的适配器
        viewPager.setAdapter(myFragmentAdapter);
    }

    // 初始化沉浸式状态栏
    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on a detail page is handed to that fragment's BackKeydown and consumed. On any
            // other page, or when nothing was built, the activity's default handling runs.
            int position = viewPager.getCurrentItem();
            if (!positionlist.isEmpty() && positionlist.get(position).contains("detail")) {
                ((WordDetailFragment) mFragments.get(position)).BackKeydown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments by page index and uses the enclosing activity's positionlist
     * to decide each page's type and which word it shows.
     */
    public class WordPagerAdapter extends FragmentPagerAdapter {
        public List<Word> wordList;
        public final List<Fragment> fragments;
        /**
         * Set once from fragment_length; later list changes through setWordList never change the
         * page count.
         */
        public final int count;

        public WordPagerAdapter(List<Word> wordList, FragmentManager fm,
                                List<Fragment> fragments,int mcount) {
            super(fm);
            count = mcount;
            this.fragments = fragments;
            this.wordList = wordList;
        }

        /**
         * 返回具体位置实例化的fragment
         * */
        @Override
        public Fragment getItem(int i) {

            // The keys are tested in this order, and the words detail, read and spell never occur
            // inside a type key, so each key matches one branch. Part 0 of the key split on "_" is
            // the word index.
            if (positionlist.get(i).contains("detail")){
                WordDetailFragment detailFragment = (WordDetailFragment) fragments.get(i);
                detailFragment.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]),i,viewPager);
                return detailFragment;
            }else if (positionlist.get(i).contains("read")){
                WordReadFragment readFragment = (WordReadFragment) fragments.get(i);
                readFragment.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]));
                return readFragment;
            }else if (positionlist.get(i).contains("spell")){
                WordSpellFragment spellFragment = (WordSpellFragment) fragments.get(i);
                // The spell page also receives its own page index and the total page count.
                spellFragment.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]), i, count);
                return spellFragment;
            }else if (positionlist.get(i).contains("type1")){
                WordExerciseFragment2 exerciseFragment2 = (WordExerciseFragment2) fragments.get(i);
                // For "2_type3_0" the split gives 2, type3 and 0, which means word 2 and chapter
                // 0.
                exerciseFragment2.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]),
                        Integer.parseInt(positionlist.get(i).split("_")[2]));
                return exerciseFragment2;
            }else if (positionlist.get(i).contains("type2")){
                WordExerciseFragment3 exerciseFragment3 = (WordExerciseFragment3) fragments.get(i);
                exerciseFragment3.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]),
                        Integer.parseInt(positionlist.get(i).split("_")[2]));
                return exerciseFragment3;
            }else if (positionlist.get(i).contains("type3")){
                WordExerciseFragment4 exerciseFragment4 = (WordExerciseFragment4) fragments.get(i);
                exerciseFragment4.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]),
                        Integer.parseInt(positionlist.get(i).split("_")[2]));
                return exerciseFragment4;
            }else if (positionlist.get(i).contains("type4")){
                WordExerciseFragment5 exerciseFragment5 = (WordExerciseFragment5) fragments.get(i);
                exerciseFragment5.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]),
                        Integer.parseInt(positionlist.get(i).split("_")[2]));
                return exerciseFragment5;
            }else if (positionlist.get(i).contains("type5")){
                WordExerciseFragment6 exerciseFragment6 = (WordExerciseFragment6) fragments.get(i);
                exerciseFragment6.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]),
                        Integer.parseInt(positionlist.get(i).split("_")[2]));
                return exerciseFragment6;
            }else if (positionlist.get(i).contains("type6")){
                WordExerciseFragment exerciseFragment = (WordExerciseFragment) fragments.get(i);
                exerciseFragment.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]),
                        Integer.parseInt(positionlist.get(i).split("_")[2]));
                return exerciseFragment;
            }

            // Reached only for a key that matches none of the branches above.
            return null;
        }

        /**
         * getItem hands the stored list to the pages it builds. FragmentPagerAdapter calls getItem
         * only for pages not yet added to the FragmentManager, so pages already created are not
         * reloaded by this call.
         */
        public void setWordList(List<Word> list) {
            wordList = list;
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
