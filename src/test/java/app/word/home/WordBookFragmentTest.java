/*
 * Robolectric tests of WordBookFragment's favourites list. open seeds the backend Store with the
 * user's favourite word ids and sets the user id. It also sets the static downloaded flag, which
 * picks the request style: true for the form API, false for the signed one. Then it waits until
 * the list has an adapter. Tests click rows, the edit toggle lf_ll and the remove icons, and
 * compare the title counters, the row count and the favourites left in the Store. Each test uses
 * its own user id, because open only adds to a user's favourites.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.word.WordActivity3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.exercise.word.AppState;
import app.util.PrefsUtil;
import server.Backend;
import server.Store;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WordBookFragmentTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    /** The word book tab of a user whose favourites are the words given, once its first page is shown. */
    private static WordBookFragment open(int userId, boolean formApi, String... wordIds) {
        MyApplication.bookState.lastPosition = userId;
        MyApplication.bookState.curBook = 1;
        MyApplication.bookState.downloaded = formApi;
        PrefsUtil.setUserId(RuntimeEnvironment.getApplication(), String.valueOf(userId));
        // The ids become the user's favourites on the backend. In these tests 1001 is hello, 1002
        // a second word, 1005 name and 1006 friend.
        Store.user(userId).favorites().addAll(Arrays.asList(wordIds));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WordBookFragment fragment = new WordBookFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Wait.until(() -> fragment.listview.getAdapter() != null);
        return fragment;
    }

    private static View row(WordBookFragment fragment, int position) {
        return fragment.listview.getAdapter().getView(position, null, fragment.listview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFavouritesOpensAWordAndReloadsWhenShown() {
        WordBookFragment fragment = open(42001, false, "1001", "1005");
        // The title shows loaded over total: two favourites give 2/2, and with everything loaded
        // the more link is gone.
        assertEquals("单词本 2/2", fragment.title_tv.getText().toString());
        assertEquals(View.GONE, fragment.more_tv.getVisibility());
        View first = row(fragment, 0);
        assertEquals("hello", text(first, R.id.tv));
        assertEquals("həˈləʊ", text(first, R.id.tv2));
        assertEquals("int. 你好；喂", text(first, R.id.tv3));

        row(fragment, 1).performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(WordActivity3.class.getName(), started.getComponent().getClassName());
        // The word screen gets the tapped position, 1, and AppState.wordListJson holds both listed
        // words, hello and name.
        assertEquals(1, started.getIntExtra("_position", -1));
        assertTrue(AppState.wordListJson.contains("hello") && AppState.wordListJson.contains("neɪm"));

        Store.user(42001).favorites().add("1006");
        // Hiding and then showing the fragment makes it load the list again, so the favourite just
        // added to the Store appears as a third row, 3/3.
        fragment.getParentFragmentManager().beginTransaction().hide(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().show(fragment).commitNow();
        Wait.until(() -> fragment.title_tv.getText().toString().equals("单词本 3/3"));
        assertEquals("friend", text(row(fragment, 2), R.id.tv));
    }

    @Test
    public void removingAFavouriteLeavesTheOther() {
        WordBookFragment fragment = open(42002, false, "1001", "1002");
        // lf_ll turns on edit mode, which makes each row's select_ll with its remove icon visible.
        fragment.lf_ll.performClick();
        View first = row(fragment, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.select_ll).getVisibility());
        first.findViewById(R.id.select_iv).performClick();
        // The toast marks the finished removal. After it, the title, the adapter and the Store
        // each hold one favourite, 1002.
        Wait.until(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("单词本 1/1", fragment.title_tv.getText().toString());
        assertEquals(1, fragment.listview.getAdapter().getCount());
        assertEquals(Arrays.asList("1002"), new ArrayList<>(Store.user(42002).favorites()));
    }

    @Test
    public void aFailedRemovalBringsTheRowBackAndTheRowsShownDuringAReloadStillWork() {
        WordBookFragment fragment = open(42006, true, "1001", "1005");
        fragment.lf_ll.performClick();
        // pageOnce makes the next word_operate request fail with a 500 page. The removal then
        // fails, and the row must come back: two rows and 2/2 in right_tv.
        Backend.pageOnce("index.php/api/word_operate", 500, "<html>500 Internal Server Error</html>");
        row(fragment, 0).findViewById(R.id.select_iv).performClick();
        Wait.until(() -> fragment.listview.getAdapter().getCount() == 2);
        assertEquals("2/2", fragment.right_tv.getText().toString());

        // the tab shown again reloads; its old rows are tapped before the new page arrives
        fragment.getParentFragmentManager().beginTransaction().hide(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().show(fragment).commitNow();
        // Row 1 is built while the reload is still pending, yet its remove icon must still remove
        // word 1005, leaving only 1001 in the Store.
        row(fragment, 1).findViewById(R.id.select_iv).performClick();
        Wait.until(() -> Store.user(42006).favorites().size() == 1);
        assertEquals(Arrays.asList("1001"), new ArrayList<>(Store.user(42006).favorites()));
    }

    /** Taps the remove icon of the row that shows the word, as the list is laid out now. */
    private static void removeShown(WordBookFragment fragment, String word) {
        ListView list = fragment.listview;
        // The list is measured and laid out at its current size, so getChildAt returns the rows as
        // shown now. Each row is matched by its word, not by a position that shifts as rows go.
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv).equals(word)) {
                list.getChildAt(i).findViewById(R.id.select_iv).performClick();
            }
        }
    }

    @Test
    public void removingTwoFavouritesBeforeTheRepliesRemovesTheRowsTapped() {
        WordBookFragment fragment = open(42005, false, "1001", "1005", "1006");
        fragment.lf_ll.performClick();
        // Both removals are tapped before either reply arrives, so each must act on the word it
        // showed: name and friend go, and hello stays as the single row.
        removeShown(fragment, "name");
        removeShown(fragment, "friend");
        Wait.until(() -> Store.user(42005).favorites().size() == 1);
        assertEquals(Arrays.asList("1001"), new ArrayList<>(Store.user(42005).favorites()));
        assertEquals(1, fragment.listview.getAdapter().getCount());
    }

    @Test
    public void moreLoadsTheNextPageInBothApis() {
        // Ids 1001 to 1012 and 2001 to 2010 make 22 favourites, more than the first page of 20.
        String[] words = Stream.concat(IntStream.rangeClosed(1001, 1012).boxed(), IntStream.rangeClosed(2001, 2010).boxed())
                .map(String::valueOf).toArray(String[]::new);
        WordBookFragment signed = open(42003, false, words);
        // The signed API shows 20 of 22 first. More loads the last 2, reaching 22/22, and then
        // hides itself.
        assertEquals("单词本 20/22", signed.title_tv.getText().toString());
        signed.more_tv.performClick();
        Wait.until(() -> signed.title_tv.getText().toString().equals("单词本 22/22"));
        assertEquals(View.GONE, signed.more_tv.getVisibility());

        // the form API's first page is kept although there are two
        WordBookFragment form = open(42004, true, words);
        // The form API shows its counter in right_tv instead. More is still visible after the
        // first page, and the second load appends, giving 22 rows.
        assertEquals("20/22", form.right_tv.getText().toString());
        assertEquals(View.VISIBLE, form.more_tv.getVisibility());
        form.more_tv.performClick();
        Wait.until(() -> form.right_tv.getText().toString().equals("22/22"));
        assertEquals(22, form.listview.getAdapter().getCount());
    }
}
