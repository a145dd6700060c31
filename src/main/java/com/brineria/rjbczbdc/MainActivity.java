/*
 * Runs the main screen: a bottom bar of eight tabs, where each tab's click handler picks an index
 * and tabBgChange turns it into tab styling and a fragment shown in main_flyt_content. A click
 * handler, or onResume, begins a fragment transaction and stores it in ft, and tabBgChange or
 * switchContent then commits it, so the transaction must be begun before a switch. Tab fragments
 * are created on first use, kept in fields, and hidden or shown rather than replaced. The stored
 * book JSON decides whether four of the tabs are visible, and the chosen index survives recreation
 * through the saved-instance bundle and onResume.
 */
package com.brineria.rjbczbdc;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import app.word.home.NoteUnitFragment;
import com.brineria.rjbczbdc.fragment.HomeExeFragment;
import com.brineria.rjbczbdc.fragment.HomeGameFragment;
import com.brineria.rjbczbdc.fragment.HomeKewenFragment;
import com.brineria.rjbczbdc.fragment.HomeKouyuFragment;
import com.brineria.rjbczbdc.fragment.HomeMyFragment;
import app.word.home.WordBookFragment;
import com.brineria.rjbczbdc.fragment.HomeWordFragment;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Tabs are numbered by the handlers below: 0 kyu_word, 1 kyu_kewen, 2 kyu_exs, 3 kyu_kouyu, 4
 * kyu_bj, 5 kyu_game, 6 kyu_scj, 7 kyu_my; the same index is saved in the bundle and passed to
 * tabBgChange.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Each tab has three injected views: a LinearLayout that takes the click and whose visibility
     * can be set from the book, a TextView label and an ImageView icon. tabBgChange recolors the
     * labels and swaps the icons.
     */
    @ViewInject(R.id.kyu_word)
    LinearLayout kyu_word;

    @ViewInject(R.id.kyu_kewen)
    LinearLayout kyu_kewen;

    @ViewInject(R.id.kyu_exs)
    LinearLayout kyu_exs;

    @ViewInject(R.id.kyu_kouyu)
    LinearLayout kyu_kouyu;

    @ViewInject(R.id.kyu_bj)
    LinearLayout kyu_bj;

    @ViewInject(R.id.kyu_game)
    LinearLayout kyu_game;

    @ViewInject(R.id.kyu_scj)
    LinearLayout kyu_scj;

    @ViewInject(R.id.kyu_my)
    LinearLayout kyu_my;

    @ViewInject(R.id.kyu_word_tv)
    TextView kyu_word_tv;

    @ViewInject(R.id.kyu_kewen_tv)
    TextView kyu_kewen_tv;

    @ViewInject(R.id.kyu_exs_tv)
    TextView kyu_exs_tv;

    @ViewInject(R.id.kyu_kouyu_tv)
    TextView kyu_kouyu_tv;

    @ViewInject(R.id.kyu_bj_tv)
    TextView kyu_bj_tv;

    @ViewInject(R.id.kyu_game_tv)
    TextView kyu_game_tv;

    @ViewInject(R.id.kyu_scj_tv)
    TextView kyu_scj_tv;

    @ViewInject(R.id.kyu_my_tv)
    TextView kyu_my_tv;

    @ViewInject(R.id.kyu_word_iv)
    ImageView kyu_word_iv;

    @ViewInject(R.id.kyu_kewen_iv)
    ImageView kyu_kewen_iv;

    @ViewInject(R.id.kyu_exs_iv)
    ImageView kyu_exs_iv;

    @ViewInject(R.id.kyu_kouyu_iv)
    ImageView kyu_kouyu_iv;

    @ViewInject(R.id.kyu_bj_iv)
    ImageView kyu_bj_iv;

    @ViewInject(R.id.kyu_game_iv)
    ImageView kyu_game_iv;

    @ViewInject(R.id.kyu_scj_iv)
    ImageView kyu_scj_iv;

    @ViewInject(R.id.kyu_my_iv)
    ImageView kyu_my_iv;


    /**
     * The fragment currently shown in main_flyt_content. It is null until the first add, which
     * tells tabBgChange to add without hiding anything, and afterwards it is the fragment that
     * switchContent hides.
     */
    private Fragment mfragment;

    /**
     * One lazily built instance per tab; keeping them means returning to a tab shows the same
     * fragment with its state instead of a new one.
     */
    private HomeWordFragment homeWordFragment;

    private HomeKewenFragment homeKewenFragment;

    private HomeExeFragment homeExeFragment;

    private HomeKouyuFragment homeKouyuFragment;

    private NoteUnitFragment homeBiji2Fragment;

    private HomeGameFragment homeGameFragment;

    private WordBookFragment homeScjFragment;

    private HomeMyFragment homeMyFragment;

    /**
     * Transaction shared between a click handler or onResume, which begins it, and
     * tabBgChange/switchContent, which add, hide or show and then commit it.
     */
    private FragmentTransaction ft;

    //是否被回收
    private boolean isRecycle = false;

    //第一次点击的时间
    private long firstTime = 0;

    /**
     * Book parsed from preferences in onCreate; only its has_ flags are read here, to set tab
     * visibility.
     */
    private Book book;

    //tab索引
    private int chooseIndex = -1;

    /**
     * Sets tab visibility from the stored book and, on a fresh start only, selects the first tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty stored string skips parsing, so all tabs keep the visibility set in the layout;
        // the same holds if parsing yields null.
        String bookInfo = PrefsUtil.getBook(this);
        if (!bookInfo.equals("")) {
            book = JSON.parseObject(bookInfo, Book.class);

            if(book != null) {
                // Each flag shows its tab only when it equals "1"; any other value hides it with
                // GONE, so the remaining tabs take the freed space. For example, has_exe "0" with
                // has_kouyu "1" removes kyu_exs and keeps kyu_kouyu.
                if (book.getHas_exe().equals("1")) {
                    kyu_exs.setVisibility(View.VISIBLE);
                } else {
                    kyu_exs.setVisibility(View.GONE);
                }

                if (book.getHas_kouyu().equals("1")) {
                    kyu_kouyu.setVisibility(View.VISIBLE);
                } else {
                    kyu_kouyu.setVisibility(View.GONE);
                }

                if (book.getHas_biji().equals("1")) {
                    kyu_bj.setVisibility(View.VISIBLE);
                } else {
                    kyu_bj.setVisibility(View.GONE);
                }

                if (book.getHas_diandu().equals("1")) {
                    kyu_kewen.setVisibility(View.VISIBLE);
                } else {
                    kyu_kewen.setVisibility(View.GONE);
                }
            }
        }

        // On a fresh start chooseIndex is -1, so calling the handler moves it to 0 and adds the
        // first fragment. When the activity is recreated, onResume restores the saved tab instead,
        // so the fragment is not added a second time here.
        if (savedInstanceState == null) {
            kyu_word(kyu_word);
        }


    }


    /**
     * Every handler follows the same pattern: begin a new transaction, then act only when the
     * tapped index differs from chooseIndex. Tapping the tab that is already selected changes
     * nothing on screen, and the new transaction is never committed.
     */
    @Event(R.id.kyu_word)
    private void kyu_word(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (0 != chooseIndex) {
            chooseIndex = 0;
            tabBgChange(0);
        }
    }

    /**
     * Index 1; same pattern as kyu_word.
     */
    @Event(R.id.kyu_kewen)
    private void kyu_kewen(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (1 != chooseIndex) {
            chooseIndex = 1;
            tabBgChange(1);
        }
    }

    /**
     * Index 2; this tab can be hidden by the book's has_exe flag, and a GONE view receives no
     * taps.
     */
    @Event(R.id.kyu_exs)
    private void kyu_exs(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (2 != chooseIndex) {
            chooseIndex = 2;
            tabBgChange(2);
        }
    }

    /**
     * Index 3; visibility follows has_kouyu.
     */
    @Event(R.id.kyu_kouyu)
    private void kyu_kouyu(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (3 != chooseIndex) {
            chooseIndex = 3;
            tabBgChange(3);
        }
    }

    /**
     * Index 4; visibility follows has_biji.
     */
    @Event(R.id.kyu_bj)
    private void kyu_bj(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (4 != chooseIndex) {
            chooseIndex = 4;
            tabBgChange(4);
        }
    }

    /**
     * Index 5.
     */
    @Event(R.id.kyu_game)
    private void kyu_game(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (5 != chooseIndex) {
            chooseIndex = 5;
            tabBgChange(5);
        }
    }

    /**
     * Index 6.
     */
    @Event(R.id.kyu_scj)
    private void kyu_scj(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (6 != chooseIndex) {
            chooseIndex = 6;
            tabBgChange(6);
        }
    }

    /**
     * Index 7, the last tab; tabBgChange has no case above 7.
     */
    @Event(R.id.kyu_my)
    private void kyu_my(View view) {
        ft = getSupportFragmentManager().beginTransaction();
        if (7 != chooseIndex) {
            chooseIndex = 7;
            tabBgChange(7);
        }
    }

    /**
     * Commits ft, so the caller must have begun it. When to is already mfragment, nothing is
     * committed. Otherwise the current fragment is hidden, not removed, so its views and state
     * stay in memory for a later switch back.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mfragment != to) {
            mfragment = to;
            // isAdded separates the first visit, which needs add into the container, from later
            // visits, which only need show; adding an already added fragment again would fail in
            // the FragmentManager.
            if (!to.isAdded()) {    // 先判断是否被add过
                ft.hide(from).add(R.id.main_flyt_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * For index n, sets the choose color and the _1 icon on exactly one tab and the unchoose color
     * and _0 icon on the other seven, then creates the tab's fragment if needed and puts it on
     * screen through ft. Every case resets all eight tabs, so the result does not depend on which
     * tab was selected before. A value outside 0 to 7, such as the initial -1, matches no case and
     * leaves views and fragments unchanged.
     */
    private void tabBgChange(int n) {

        switch (n) {
            // Index 0 highlights kyu_word and shows homeWordFragment.
            case 0:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_1);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                // Created on the first selection only; the same instance is reused afterwards.
                if (homeWordFragment == null) {
                    homeWordFragment = new HomeWordFragment();
                }

                // A null mfragment means the container holds nothing yet (first launch or after
                // onResume rebuilt the screen), so a plain add is enough and there is nothing to
                // hide.
                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeWordFragment).commit();
                    mfragment = homeWordFragment;
                } else {
                    switchContent(mfragment, homeWordFragment);
                }


                break;
            // Index 1 highlights kyu_kewen and shows homeKewenFragment with the same create, add
            // or switch steps as case 0.
            case 1:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_1);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);


                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                if (homeKewenFragment == null) {
                    homeKewenFragment = new HomeKewenFragment();
                }


                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeKewenFragment).commit();
                    mfragment = homeKewenFragment;
                } else {
                    switchContent(mfragment, homeKewenFragment);
                }


                break;
            // Index 2 highlights kyu_exs, set here before the other icons, and shows
            // homeExeFragment.
            case 2:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_1);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);


                if (homeExeFragment == null) {
                    homeExeFragment = new HomeExeFragment();
                }


                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeExeFragment).commit();
                    mfragment = homeExeFragment;
                } else {
                    switchContent(mfragment, homeExeFragment);
                }


                break;
            // Index 3 highlights kyu_kouyu and shows homeKouyuFragment.
            case 3:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_1);

                if (homeKouyuFragment == null) {
                    homeKouyuFragment = new HomeKouyuFragment();
                }


                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeKouyuFragment).commit();
                    mfragment = homeKouyuFragment;
                } else {
                    switchContent(mfragment, homeKouyuFragment);
                }


                break;
            // Index 4 highlights kyu_bj and shows a NoteUnitFragment held in homeBiji2Fragment.
            case 4:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_1);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);


                if (homeBiji2Fragment == null) {
                    homeBiji2Fragment = new NoteUnitFragment();
                }


                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeBiji2Fragment).commit();
                    mfragment = homeBiji2Fragment;
                } else {
                    switchContent(mfragment, homeBiji2Fragment);
                }


                break;
            // Index 5 highlights kyu_game and shows homeGameFragment.
            case 5:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_1);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);


                if (homeGameFragment == null) {
                    homeGameFragment = new HomeGameFragment();
                }


                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeGameFragment).commit();
                    mfragment = homeGameFragment;
                } else {
                    switchContent(mfragment, homeGameFragment);
                }


                break;
            // Index 6 highlights kyu_scj and shows a WordBookFragment held in homeScjFragment.
            case 6:

                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_1);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);


                if (homeScjFragment == null) {
                    homeScjFragment = new WordBookFragment();
                }


                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeScjFragment).commit();
                    mfragment = homeScjFragment;
                } else {
                    switchContent(mfragment, homeScjFragment);
                }


                break;
            // Index 7 highlights kyu_my and shows homeMyFragment.
            case 7:

                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_1);


                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);


                if (homeMyFragment == null) {
                    homeMyFragment = new HomeMyFragment();
                }


                if (mfragment == null) {
                    ft.add(R.id.main_flyt_content, homeMyFragment).commit();
                    mfragment = homeMyFragment;
                } else {
                    switchContent(mfragment, homeMyFragment);
                }


                break;
        }

    }

    /**
     * Callback that receives each touch event reaching this activity before normal dispatch.
     */
    public interface FragmentOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    private FragmentOnTouchListener fragmentOnTouchListener;

    /**
     * The listener sees every event first, but its boolean result is ignored:
     * super.dispatchTouchEvent always runs, so the listener can observe touches but cannot consume
     * them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragmentOnTouchListener != null) {
            fragmentOnTouchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Saves a true marker together with the current tab index, so that after recreation onResume
     * knows it must rebuild the tab; a fresh start has no bundle and keeps isRecycle false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRecycle", true);
        outState.putInt("chooseIndex",chooseIndex);
    }

    /**
     * Reads back both values written in onSaveInstanceState; Bundle.getInt would yield 0, the
     * first tab, if the key were missing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isRecycle = savedInstanceState.getBoolean("isRecycle");
        chooseIndex = savedInstanceState.getInt("chooseIndex");
    }

    /**
     * Runs only after a restore has set isRecycle. The recreated activity starts with null fields
     * and mfragment null, so a transaction is begun, any fragments the system restored into
     * main_flyt_content are queued for removal, and tabBgChange takes its mfragment == null branch
     * to add a fresh fragment for the saved index in the same commit. For example, a saved index
     * of 3 yields one new homeKouyuFragment shown with kyu_kouyu highlighted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRecycle) {
            // ft is begun only when it is null; on a freshly recreated instance it always is.
            if (ft == null) {
                ft = getSupportFragmentManager().beginTransaction();
                // The tabs the system restored are dropped here, so tabBgChange adds the saved tab once.
                for (Fragment restored : getSupportFragmentManager().getFragments()) {
                    if (restored.getId() == R.id.main_flyt_content) ft.remove(restored);
                }
            }
            tabBgChange(chooseIndex);
        }
        Log.e("activty",">>>>>>>>>>onResume");
    }

    /**
     * Exits only on a second back press within one second of the last recorded press. With
     * firstTime 0, a press at 5000 ms gives a gap of 5000, over 1000, so it shows the toast and
     * records 5000; a press at 5600 gives 600, at most 1000, so exitApp runs. A gap of exactly
     * 1000 also exits.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - firstTime > 1000) {
            ToastUtil.show(
                    "再按一次退出" + getString(R.string.app_name));
            firstTime = currentTime;
        } else {
            MyApplication.getInstance().exitApp();
        }
    }

    /**
     * Overrides the status bar setup hook from BaseActivity, turning off ImmersionBar's status bar
     * color transform and its keyboard handling for this screen.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)
                .keyboardEnable(false)
                .init();
    }
}
