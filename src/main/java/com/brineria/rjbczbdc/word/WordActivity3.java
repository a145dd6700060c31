/*
 * Shows a pager of three pages per word (detail, read and spell) for a word list read from
 * AppState.wordListJson, starting at the word index in the "_position" extra. initData parses the
 * list, and initFragemntData builds the fragments along with matching keys in positionlist.
 * WordPagerAdapter.getItem uses a page's key to load its prebuilt fragment with the word index.
 * Callbacks from the three fragment types replace the shared list, and the back key on a detail
 * page goes to that fragment.
 */
package com.brineria.rjbczbdc.word;

import app.common.json.JsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.AppState;
import app.exercise.word.ui.Word;
import app.exercise.word.ui.WordDetailFragment2;
import app.exercise.word.ui.WordReadFragment2;
import app.exercise.word.ui.WordSpellFragment2;
import app.exercise.word.ui.WordDetailFragment2.DetailDataChangeListener;
import app.exercise.word.ui.WordReadFragment2.ReadDataListener;
import app.exercise.word.ui.WordSpellFragment2.OnSpellDataChangeListener;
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
public class WordActivity3 extends BaseActivity implements DetailDataChangeListener, ReadDataListener, OnSpellDataChangeListener {

    public Bundle bundle;

    @ViewInject(R.id.viewPager)
    public CustomViewPager viewPager;

    private WordPagerAdapter myFragmentAdapter;

    private List<Word> wordArrayList;
    /**
     * Prebuilt fragments indexed by page position; the entry at a page is cast to the type its key
     * names.
     */
    private ArrayList<Fragment> mFragments;

    /**
     * The page total passed to the adapter. Because it is a field, each run of initFragemntData
     * adds onto its earlier value.
     */
    private int fragment_length = 0;
    /**
     * Keys "<word>_detail", "<word>_read", "<word>_spell" in page order; the word index is
     * absolute, so with _position 4, page 0 is "4_detail".
     */
    private final List<String> positionlist = new ArrayList<>();

    @Override
    public void OnDetailDataChanged(List<Word> list) {
        // All three callbacks store the new list, write it back to AppState.wordListJson for a later
        // initData, and pass it to the adapter. The page count stays unchanged.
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
        // Without the extra the start index is 0 and every word gets pages.
        int position = bundle.getInt("_position",0);

        String wordData = AppState.wordListJson;
        // With no stored list, no adapter is set, positionlist stays empty and only a toast
        // appears.
        if (wordData != null && !wordData.equals("")){
            wordArrayList = JsonUtil.fromJson(wordData, Word.class);
            mFragments = new ArrayList<>();
            initFragemntData(position,wordArrayList);
        }else{
            ToastUtil.show("数据错误！");
        }
    }

    public void initFragemntData(int position, List<Word> wordList) {

        // Each word from position on adds three keys and three fragments in the same order, so
        // page k pairs key k with fragment k; a 10-word list with position 7 gives 9 pages.
        for (int i = position; i < wordList.size(); i++) {

            positionlist.add(i + "_detail");
            positionlist.add(i + "_read");
            positionlist.add(i + "_spell");

            WordDetailFragment2 detailFragment = new WordDetailFragment2();
            mFragments.add(detailFragment);
            WordReadFragment2 readFragment = new WordReadFragment2();
            mFragments.add(readFragment);
            WordSpellFragment2 spellFragment = new WordSpellFragment2();
            mFragments.add(spellFragment);

            //没有单词练习就只用加3个页面
            fragment_length += 3;
        }

        // The adapter's page count is fixed here; later list changes do not alter it.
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
            // Back on a detail page is consumed after calling that fragment's BackKeydown; other
            // pages, or an empty pager, fall through to the default.
            int position = viewPager.getCurrentItem();
            if (!positionlist.isEmpty() && positionlist.get(position).contains("detail")) {
                ((WordDetailFragment2) mFragments.get(position)).BackKeydown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments by page index and reads the enclosing activity's positionlist
     * to pick each page's type and word.
     */
    public class WordPagerAdapter extends FragmentPagerAdapter {
        public List<Word> wordList;
        public final List<Fragment> fragments;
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

            // Part 0 of the key split on "_" is the word index; the spell page gets only that
            // index.
            if (positionlist.get(i).contains("detail")){
                WordDetailFragment2 detailFragment = (WordDetailFragment2) fragments.get(i);
                detailFragment.load(wordList,Integer.parseInt(positionlist.get(i).split("_")[0]), i, viewPager);
                return detailFragment;
            }else if (positionlist.get(i).contains("read")){
                WordReadFragment2 readFragment = (WordReadFragment2) fragments.get(i);
                readFragment.load(wordList, Integer.parseInt(positionlist.get(i).split("_")[0]));
                return readFragment;
            }else if (positionlist.get(i).contains("spell")){
                WordSpellFragment2 spellFragment = (WordSpellFragment2) fragments.get(i);
                spellFragment.load(wordList, Integer.parseInt(positionlist.get(i).split("_")[0]));
                return spellFragment;
            }

            // The keys built here are only detail, read or spell, so this is reached only for a
            // key outside those.
            return null;
        }

        /**
         * Only pages built by getItem after this call are loaded with the new list; already
         * created pages are not reloaded here.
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
