/*
 * Hosts the main screen, which is a bottom bar of eight tabs, each showing one lazily created
 * fragment in the main_flyt_content container. A tab click begins a FragmentTransaction in a
 * shared field, records the tab index in chooseIndex and calls tabBgChange. tabBgChange recolors
 * every label and icon, then either adds the first fragment or hands off to switchContent, which
 * hides the current fragment and adds or shows the new one. A book parsed from cached JSON in
 * onCreate decides which tabs are visible and which word fragment is built. After the system
 * destroys and restores the activity, onResume removes the restored container fragments and
 * replays the saved index. A second back press within one second exits the app.
 */
package com.brineria.rjbczbdc;

import app.word.home.BaseFragment;
import app.word.home.ExerciseUnitFragment;
import app.word.home.GameHomeFragment;
import app.word.home.KouyuHomeFragment;
import app.word.home.LessonHomeFragment;
import app.word.main.home.NewConceptWordFragment;
import app.word.home.NoteUnitFragment;
import app.word.home.UserCenterFragment;
import app.word.home.WordBookFragment;
import app.word.home.WordHomeFragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;

import app.common.json.JsonUtil;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import androidx.fragment.app.FragmentTransaction;

@ContentView(R.layout.activity_main2)
public class Main2Activity extends BaseActivity {

    /**
     * Each tab has a clickable container, an icon and a label. tabBgChange swaps each icon between
     * its _0 and _1 mipmaps and each label between the kyu_tab_unchoose and kyu_tab_choose colors.
     */
    @ViewInject(R.id.kyu_word)
    public LinearLayout kyu_word;

    @ViewInject(R.id.kyu_word_iv)
    public ImageView kyu_word_iv;

    @ViewInject(R.id.kyu_word_tv)
    public TextView kyu_word_tv;

    @ViewInject(R.id.kyu_kewen)
    public LinearLayout kyu_kewen;

    @ViewInject(R.id.kyu_kewen_iv)
    public ImageView kyu_kewen_iv;

    @ViewInject(R.id.kyu_kewen_tv)
    public TextView kyu_kewen_tv;

    /**
     * The kyu_game, kyu_scj and kyu_my containers have no field here. Only their ids are used, by
     * the click handlers.
     */
    @ViewInject(R.id.kyu_game_iv)
    public ImageView kyu_game_iv;

    @ViewInject(R.id.kyu_game_tv)
    public TextView kyu_game_tv;

    @ViewInject(R.id.kyu_scj_iv)
    public ImageView kyu_scj_iv;

    @ViewInject(R.id.kyu_scj_tv)
    public TextView kyu_scj_tv;

    @ViewInject(R.id.kyu_my_iv)
    public ImageView kyu_my_iv;

    @ViewInject(R.id.kyu_my_tv)
    public TextView kyu_my_tv;

    @ViewInject(R.id.kyu_exs_iv)
    public ImageView kyu_exs_iv;

    @ViewInject(R.id.kyu_exs_tv)
    public TextView kyu_exs_tv;

    @ViewInject(R.id.kyu_bj_iv)
    public ImageView kyu_bj_iv;

    @ViewInject(R.id.kyu_bj_tv)
    public TextView kyu_bj_tv;

    /**
     * These three containers are fields because onCreate hides or shows them from the book's
     * flags.
     */
    @ViewInject(R.id.kyu_bj)
    public LinearLayout kyu_bj;

    @ViewInject(R.id.kyu_exs)
    public LinearLayout kyu_exs;

    @ViewInject(R.id.kyu_kouyu_iv)
    public ImageView kyu_kouyu_iv;

    @ViewInject(R.id.kyu_kouyu_tv)
    public TextView kyu_kouyu_tv;

    @ViewInject(R.id.kyu_kouyu)
    public LinearLayout kyu_kouyu;

    /**
     * The fragment currently shown in main_flyt_content, or null before the first tab is added.
     * switchContent compares against it by reference.
     */
    private Fragment mfragment;
    /**
     * One cached instance per tab, created on the tab's first selection and reused afterward, so
     * switching hides and shows the same object instead of rebuilding it. This one is typed
     * BaseFragment because it can hold either of two fragment classes.
     */
    private BaseFragment homeWordFragment;
    private LessonHomeFragment homeKewenFragment;
    private GameHomeFragment homeGameFragment;
    private WordBookFragment homeScjFragment;
    private UserCenterFragment homeMyFragment;
    private ExerciseUnitFragment homeExeFragment;
    private KouyuHomeFragment homeKouyuFragment;
    private NoteUnitFragment homeBijiFragment;

    /**
     * Begun by the last click handler or by onResume, and committed inside tabBgChange or
     * switchContent. A transaction can be committed only once, so every selection path begins a
     * new one before calling tabBgChange.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Time in milliseconds of the last back press that showed the toast. Starting at 0 means the
     * first press always shows it.
     */
    private long firstTime = 0;
    /**
     * Parsed from the cached JSON in onCreate. It stays null when nothing is cached or parsing
     * yields null.
     */
    private Book book;

    /**
     * Selected tab index: 0 word, 1 kewen, 2 exs, 3 kouyu, 4 game, 5 bj, 6 scj, 7 my. The value -1
     * means no tab has been chosen yet.
     */
    private int chooseIndex;
    /**
     * True only in an instance restored from saved state. It makes onResume reapply chooseIndex.
     */
    private boolean isRecycle;

    /**
     * Passes every touch event through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Starting at -1 lets the first kyu_word call from onCreate pass its chooseIndex != 0 check,
     * so the word tab is actually built.
     */
    public Main2Activity() {
        chooseIndex = -1;
        isRecycle = false;
    }

    /**
     * Turns off the color transform and uses the light, non-dark status bar font. These settings
     * take effect only when init() runs, so init() stays last.
     */
    @Override
    public void initImmersionBar() {
        com.gyf.immersionbar.ImmersionBar mImmersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        mImmersionBar.statusBarColorTransformEnable(false);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
    }

    @Override
    public void onBackPressed() {
        // 获取本次按键时间
        long secondTime = System.currentTimeMillis();
        // 判断二次点击时间间隔是否大于1秒
        if (secondTime - firstTime > 1000) {
            ToastUtil.show("再按一次退出" + getString(R.string.app_name));
            firstTime = secondTime;
        } else { // 完全退出应用程序
            MyApplication.getInstance().exitApp();
        }
    }

    /**
     * Tab visibility comes from the cached book. If the cache string is empty or parses to null,
     * every tab keeps its layout visibility. PrefsUtil.getBook must not return null, since equals
     * is called on the result directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string skips parsing and leaves book null, so the tab visibilities from the
        // layout stay as they are.
        String bookStr = PrefsUtil.getBook(this);
        if (!bookStr.equals("")) {
            this.book = JsonUtil.fromJson(bookStr, Book.class);
            if (book != null) {
                // The flags are strings. Only the exact value "1" shows the tab, and any other
                // value hides it with GONE, so the tab takes no space in the bar.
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
                // The kewen and bj tabs follow the book's flags only when myuser.useGrade is
                // false. Otherwise they keep the visibility set in the layout.
                if (!myuser.useGrade) {
                    kyu_kewen.setVisibility(book.has_diandu.equals("1") ? View.VISIBLE : View.GONE);
                    kyu_bj.setVisibility(book.has_biji.equals("1") ? View.VISIBLE : View.GONE);

                }
            }
        }

        // On first launch the word tab is selected directly. On recreation this step is skipped,
        // and onRestoreInstanceState plus onResume bring back the saved tab instead.
        if (savedInstanceState == null) {
            kyu_word(kyu_word);
        }
    }

    /**
     * Click handler for the word tab. xUtils binds it to R.id.kyu_word, and onCreate also calls it
     * directly. The other seven handlers follow the same pattern, each with its own index.
     */
    @Event(value = R.id.kyu_word)
    private void kyu_word(View view) {
        // A fresh transaction is begun before the index check, so tabBgChange always commits one
        // that has not been used yet.
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // Clicking the tab that is already selected changes nothing on screen.
        if (chooseIndex != 0) {
            chooseIndex = 0;
            this.tabBgChange(0);
        }
    }

    @Event(value = R.id.kyu_kewen)
    private void kyu_kewen(View view) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 1) {
            chooseIndex = 1;
            this.tabBgChange(1);
        }
    }

    @Event(value = R.id.kyu_game)
    private void kyu_game(View view) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // The index only has to match the game case in tabBgChange, because chooseIndex is saved
        // and replayed through that same switch.
        if (chooseIndex != 4) {
            chooseIndex = 4;
            this.tabBgChange(4);
        }
    }

    @Event(value = R.id.kyu_scj)
    private void kyu_scj(View view) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 6) {
            chooseIndex = 6;
            this.tabBgChange(6);
        }
    }

    @Event(value = R.id.kyu_my)
    private void kyu_my(View view) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 7) {
            chooseIndex = 7;
            this.tabBgChange(7);
        }
    }


    @Event(value = R.id.kyu_exs)
    private void kyu_exs(View view) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // Clicks reach this handler only while kyu_exs is visible, which onCreate ties to has_exe.
        // A saved index of 2 can still be replayed through onResume.
        if (chooseIndex != 2) {
            chooseIndex = 2;
            this.tabBgChange(2);
        }
    }


    @Event(value = R.id.kyu_bj)
    private void kyu_bj(View view) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 5) {
            chooseIndex = 5;
            this.tabBgChange(5);
        }
    }

    @Event(value = R.id.kyu_kouyu)
    private void kyu_kouyu(View view) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (chooseIndex != 3) {
            chooseIndex = 3;
            this.tabBgChange(3);
        }
    }

    /**
     * Returns at once when to is already shown. mfragment is updated before the chain is built, so
     * the next call compares against the new fragment. A fragment not yet added goes through
     * add with the container id, and one already added goes through show. Both chains start
     * with hide(from) and end with commit().
     */
    public void switchContent(Fragment from, Fragment to) {
        // Reference comparison, so only the identical cached instance counts as already shown.
        if (mfragment != to) {
            mfragment = to;
            // isAdded separates a cached fragment attached by an earlier selection from one just
            // created. Hidden fragments stay attached, so they only need show.
            if (!to.isAdded()) {
                fragmentTransaction.hide(from).add(R.id.main_flyt_content, to).commit();
            } else {
                fragmentTransaction.hide(from).show(to).commit();
            }
        }
    }


    /**
     * Gives tab selectPosition the selected look and every other tab the unselected look, then
     * puts that tab's fragment on screen through the pending fragmentTransaction, which the caller
     * must already have begun. Any index outside 0 to 7, such as the initial -1, falls to default
     * and changes nothing.
     */
    private void tabBgChange(int selectPosition) {
        switch (selectPosition) {
            case 0:

                // Each case sets all eight labels and icons, not only the two that change, so the
                // bar is correct whichever tab was shown before.
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);

                kyu_word_iv.setImageResource(R.mipmap.tb_word_1);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);

                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);


                // The word fragment type is decided once per instance. Once it is cached, a later
                // change of book or useGrade does not swap it. With no book chosen yet the plain
                // word tab is used, which opens the textbook choice.
                if (homeWordFragment == null) {
                    // Example: with book null the name is "", which fails the contains test and
                    // yields WordHomeFragment. With useGrade true, the grade string is tested
                    // instead of the name.
                    String bookName = book == null ? "" : (myuser.useGrade ? book.getGrade() : book.getName());
                    if (bookName.contains("新概念")) {
                        homeWordFragment = new NewConceptWordFragment();
                    } else {
                        homeWordFragment = new WordHomeFragment();
                    }
                }
                // mfragment is null only before any fragment is shown, which includes right after
                // a restore. There is nothing to hide yet, so the fragment is added directly and
                // then recorded as current.
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeWordFragment).commit();
                    mfragment = homeWordFragment;
                } else {
                    switchContent(mfragment, homeWordFragment);
                }
                break;
            // Clicks reach this case only when kyu_kewen is visible. With useGrade false, that
            // visibility comes from the book's has_diandu flag.
            case 1:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));

                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_1);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                // Created on the first selection only. Later selections reuse it, and
                // switchContent then shows it rather than adding it.
                if (homeKewenFragment == null) {
                    homeKewenFragment = new LessonHomeFragment();

                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeKewenFragment).commit();
                    mfragment = homeKewenFragment;
                } else {
                    switchContent(mfragment, homeKewenFragment);
                }
                break;
            case 2:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_1);

                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                if (homeExeFragment == null) {
                    homeExeFragment = new ExerciseUnitFragment();

                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeExeFragment).commit();
                    mfragment = homeExeFragment;
                } else {
                    switchContent(mfragment, homeExeFragment);
                }
                break;
            // The kouyu tab can be clicked only when onCreate left kyu_kouyu visible through
            // has_kouyu.
            case 3:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);

                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);

                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_1);

                if (homeKouyuFragment == null) {
                    homeKouyuFragment = new KouyuHomeFragment();

                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeKouyuFragment).commit();
                    mfragment = homeKouyuFragment;
                } else {
                    switchContent(mfragment, homeKouyuFragment);
                }
                break;

            // onCreate never changes the visibility of the game tab, so this case can always be
            // reached by a click.
            case 4:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_1);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);


                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);


                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                if (homeGameFragment == null) {
                    homeGameFragment = new GameHomeFragment();

                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeGameFragment).commit();
                    mfragment = homeGameFragment;
                } else {
                    switchContent(mfragment, homeGameFragment);
                }
                break;
            // The bj tab follows has_biji only when useGrade is false, the same rule as the kewen
            // tab.
            case 5:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_1);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);

                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                // Like every other tab fragment, this one keeps its state between selections,
                // because switching only hides it.
                if (homeBijiFragment == null) {
                    homeBijiFragment = new NoteUnitFragment();

                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeBijiFragment).commit();
                    mfragment = homeBijiFragment;
                } else {
                    switchContent(mfragment, homeBijiFragment);
                }
                break;
            // Index 6 shows the scj tab's WordBookFragment.
            case 6:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));

                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_1);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_0);

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);

                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                if (homeScjFragment == null) {
                    homeScjFragment = new WordBookFragment();

                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeScjFragment).commit();
                    mfragment = homeScjFragment;
                } else {
                    switchContent(mfragment, homeScjFragment);
                }
                break;
            // Index 7 shows UserCenterFragment, the last case. Any higher index falls through to
            // default.
            case 7:
                kyu_word_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kewen_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_game_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_scj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_my_tv.setTextColor(getResources().getColor(R.color.kyu_tab_choose));
                kyu_bj_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_bj_iv.setImageResource(R.mipmap.tb_bj_0);


                kyu_word_iv.setImageResource(R.mipmap.tb_word_0);
                kyu_kewen_iv.setImageResource(R.mipmap.tb_kw_0);
                kyu_game_iv.setImageResource(R.mipmap.tb_yx_0);
                kyu_scj_iv.setImageResource(R.mipmap.tb_scj_0);
                kyu_my_iv.setImageResource(R.mipmap.tb_wd_1);

                kyu_exs_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_exs_iv.setImageResource(R.mipmap.tb_lx_0);

                kyu_kouyu_tv.setTextColor(getResources().getColor(R.color.kyu_tab_unchoose));
                kyu_kouyu_iv.setImageResource(R.mipmap.tb_ky_0);

                if (homeMyFragment == null) {
                    homeMyFragment = new UserCenterFragment();

                }
                if (mfragment == null) {
                    fragmentTransaction.add(R.id.main_flyt_content, homeMyFragment).commit();
                    mfragment = homeMyFragment;
                } else {
                    switchContent(mfragment, homeMyFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * After a system restore, reapplies the saved tab once the activity is visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only a restored instance takes this path. isRecycle stays true afterward, so each later
        // onResume calls tabBgChange again. That recolors the bar, and because mfragment already
        // equals that tab's cached fragment, nothing is committed.
        if (isRecycle) {
            // A null transaction means no tab has been selected in this instance yet, which is the
            // case on the first resume after recreation.
            if (fragmentTransaction == null) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The tabs the system restored are dropped here, so tabBgChange adds the saved tab once.
                for (Fragment restored : getSupportFragmentManager().getFragments()) {
                    if (restored.getId() == R.id.main_flyt_content) fragmentTransaction.remove(restored);
                }
            }
            // The removals and the add of the newly built fragment share one transaction, so they
            // are committed together inside tabBgChange. Example: a saved chooseIndex of 6 builds
            // a new WordBookFragment and adds it while the restored copies are removed.
            tabBgChange(chooseIndex);
        }
    }

    /**
     * Saves the values that onRestoreInstanceState reads back, and the keys must match there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRecycle", true);   //实例状态保存--设置activity是否被系统销毁回收为true
        // Without the saved index, a restored instance would not know which tab to rebuild in
        // onResume.
        outState.putInt("chooseIndex", chooseIndex);
    }

    /**
     * Android calls this after onStart and before onResume, and only when saved state exists, so
     * isRecycle and chooseIndex are set before onResume reads them.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isRecycle = savedInstanceState.getBoolean("isRecycle");  //实例状态恢复--判断activity是否被系统销毁回收
        // getInt returns 0 for a missing key, which would select the word tab.
        chooseIndex = savedInstanceState.getInt("chooseIndex");
    }

}
