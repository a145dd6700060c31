package com.brineria.rjbczbdc.exs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.exercise.word.AppState;
import app.util.PrefsUtil;
import app.word.core.exercise.Chapter;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;
import server.Backend;
import testutil.Wait;

/** Runs a quiz of unit 101 of book 1 for one signed-in guest, and works its pages as a user does. */
public final class QuizRun {
    private QuizRun() {
    }

    /** Signs the user in on book 1; the media player knows every source, as the host's does. */
    public static void signIn(int userId) {
        Backend.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MyApplication.bookState.lastPosition = userId;
        MyApplication.bookState.curBook = 1;
        MyApplication.bookState.downloaded = false;
        PrefsUtil.setBook(MyApplication.getInstance(), "{\"id\":\"1\",\"name\":\"英语\",\"grade\":\"七年级\",\"semester\":\"上册\",\"publisher\":\"示例教育出版社\"}");
    }

    /** The quiz screen of unit 101 with a set of questions asked for by its "new quiz" button. */
    public static ActivityExercise start(int userId) {
        signIn(userId);
        Chapter unit = new Chapter();
        unit.setSubtitle("101");
        unit.setTitle("Starter Unit 1 Good morning!");
        AppState.currentUnit = unit;
        AppState.exercises = null;
        ActivityExercise quiz = Robolectric.buildActivity(ActivityExercise.class).setup().get();
        newQuiz(quiz);
        return quiz;
    }

    public static void newQuiz(ActivityExercise quiz) {
        PagerAdapter before = quiz.viewPager.getAdapter();
        quiz.findViewById(R.id.new_bt).performClick();
        Wait.until(() -> quiz.viewPager.getAdapter() != null && quiz.viewPager.getAdapter() != before);
    }

    public static int indexOf(String type) {
        for (int i = 0; i < AppState.exercises.size(); i++) {
            if (AppState.exercises.get(i).getType().equals(type)) {
                return i;
            }
        }
        throw new AssertionError("no question of type " + type);
    }

    public static Exercise exercise(int index) {
        return AppState.exercises.get(index);
    }

    /** Turns the pager to the page and gives its fragment. */
    public static Fragment page(ActivityExercise quiz, int index) {
        quiz.viewPager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        long id = ((FragmentPagerAdapter) quiz.viewPager.getAdapter()).getItemId(index);
        return quiz.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + id);
    }

    /** Turns far enough away for the page's view to go, and back, so the page builds its view again. */
    public static View rebuild(ActivityExercise quiz, int index) {
        page(quiz, index < 3 ? index + 3 : index - 3);
        return page(quiz, index).getView();
    }

    /** Taps the child of the pool showing this text. */
    public static void tap(View page, int poolId, String text) {
        ViewGroup pool = page.findViewById(poolId);
        for (int i = 0; i < pool.getChildCount(); i++) {
            if (((TextView) pool.getChildAt(i)).getText().toString().equals(text)) {
                pool.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Long-presses the word chip of the pool and drops its word on the target. */
    public static void drag(View page, String word, View target) {
        ViewGroup pool = page.findViewById(R.id.flowlayout);
        for (int i = 0; i < pool.getChildCount(); i++) {
            if (word.equals(pool.getChildAt(i).getTag()) && pool.getChildAt(i).getVisibility() == View.VISIBLE) {
                pool.getChildAt(i).performLongClick();
                DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                        .setClipData(ClipData.newPlainText("", word)).build();
                // the system hands the drop to the listener of the view under the finger
                Object listeners = ReflectionHelpers.getField(target, "mListenerInfo");
                ((View.OnDragListener) ReflectionHelpers.getField(listeners, "mOnDragListener")).onDrag(target, drop);
                return;
            }
        }
        throw new AssertionError("no chip " + word);
    }

    public static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
