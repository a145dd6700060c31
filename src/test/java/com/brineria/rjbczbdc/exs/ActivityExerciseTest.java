/*
 * Robolectric tests for the unit quiz. They cover the quiz tab choosing between payment and the
 * quiz, the questions being loaded into the static AppState, each question type getting its page,
 * and submission with the score and the history. The tests also cover a submitted score, an
 * unknown row type, and starting a new quiz. QuizRun signs in a user, starts a quiz and reads its
 * pages and texts. Each test passes its own user id. Static state such as AppState.exercises and
 * bookState.downloaded is shared with the code under test and carries between tests.
 */
package com.brineria.rjbczbdc.exs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.exercise.word.AppState;
import app.util.PrefsUtil;
import app.word.core.exercise.ClozeFragment;
import app.word.core.exercise.ExerciseAudioFragment;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;
import app.word.core.exercise.ExerciseFragment;
import app.word.core.exercise.ExerciseFragment2;
import app.word.core.exercise.FillBlankExerciseFragment;
import app.word.core.exercise.FillBlankFragment;
import app.word.core.exercise.FillBlankFragment2;
import app.word.core.exercise.SortFragment;
import app.word.core.exercise.WordDragFragment;
import app.word.core.exercise.WordDragFragment2;
import app.word.home.ExerciseUnitFragment;
import server.Backend;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class ActivityExerciseTest {
    @Test
    public void quizTabOpensPaymentForLockedUnitsAndTheQuizForAFreeOne() {
        QuizRun.signIn(60101);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExerciseUnitFragment()).commitNow();
        GridView grid = host.findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null);
        // The grid holds three units. Cell 1 shows the lock and starts payment, and cell 0 starts
        // the quiz.
        assertEquals(3, grid.getCount());
        View locked = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_ll).getVisibility());
        locked.performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        grid.getAdapter().getView(0, null, grid).performClick();
        Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(ActivityExercise.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The quiz is started only once the unit and its 14 questions are stored in AppState.
        assertEquals("101", AppState.currentUnit.getUnitId());
        assertEquals("Starter Unit 1 Good morning!", AppState.currentUnit.getUnitName());
        assertEquals(14, AppState.exercises.size());
        Exercise order = AppState.exercises.get(QuizRun.indexOf("3"));
        // Sort answers join their words with ^. Listening pairs hold the word and its meaning
        // joined the same way, and their options are separated by CRLF.
        assertEquals("How^are^you^today", order.getAnswer());
        assertEquals("你今天好吗？", order.getMeaning());
        Exercise listening = AppState.exercises.get(QuizRun.indexOf("4"));
        assertEquals("evening^晚上", listening.getPair());
        assertEquals("u101_evening.mp3", listening.getAudioName());
        assertEquals(3, listening.getOptions().split("\r\n").length);
        assertEquals("完形填空", AppState.exercises.get(QuizRun.indexOf("8")).getTypeName());
    }

    @Test
    public void questionsArrivingAfterTheTabIsClosedOpenNothing() {
        QuizRun.signIn(60106);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExerciseUnitFragment tab = new ExerciseUnitFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        GridView grid = host.findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null);
        // The old list is kept by reference, so the wait below ends once a new list has been
        // assigned.
        ArrayList<Exercise> before = AppState.exercises;
        grid.getAdapter().getView(0, null, grid).performClick();
        // The tab is removed right after the click. When the questions arrive, no activity may be
        // started.
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        Wait.until(() -> AppState.exercises != before);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void memberQuizComesFromTheQuizItemsAndIsRecordedAsTheirQuiz() {
        QuizRun.signIn(60105);
        // downloaded is static and is set back to false at the end, so later tests do not see it.
        MyApplication.bookState.downloaded = true;
        PrefsUtil.setUserId(MyApplication.getInstance(), "60105");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExerciseUnitFragment()).commitNow();
        GridView grid = host.findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null);
        grid.getAdapter().getView(0, null, grid).performClick();
        Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(14, AppState.exercises.size());
        assertEquals("完形填空", AppState.exercises.get(13).getTypeName());

        ActivityExercise quiz = Robolectric.buildActivity(ActivityExercise.class).setup().get();
        for (Exercise exercise : AppState.exercises) {
            exercise.setDone(true);
            exercise.setCorrect(true);
        }
        quiz.findViewById(R.id.result_bt).performClick();
        Wait.until(() -> !QuizRun.text(quiz.findViewById(R.id.score_tv)).isEmpty());
        assertEquals("100", QuizRun.text(quiz.findViewById(R.id.score_tv)));
        MyApplication.bookState.downloaded = false;
    }

    @Test
    public void eachQuestionGetsThePageOfItsType() {
        ActivityExercise quiz = QuizRun.start(60102);
        // Types 1 and 2 share ExerciseFragment2, and 10 and 12 share ExerciseFragment.
        Map<String, Class<?>> pages = Map.ofEntries(Map.entry("1", ExerciseFragment2.class), Map.entry("2", ExerciseFragment2.class),
                Map.entry("3", SortFragment.class), Map.entry("4", ExerciseAudioFragment.class), Map.entry("5", WordDragFragment.class),
                Map.entry("6", WordDragFragment2.class), Map.entry("8", ClozeFragment.class), Map.entry("9", FillBlankFragment.class),
                Map.entry("10", ExerciseFragment.class), Map.entry("11", FillBlankFragment2.class), Map.entry("12", ExerciseFragment.class),
                Map.entry("13", FillBlankExerciseFragment.class));
        assertEquals(14, quiz.viewPager.getAdapter().getCount());
        for (int i = 0; i < AppState.exercises.size(); i++) {
            assertEquals(pages.get(AppState.exercises.get(i).getType()), QuizRun.page(quiz, i).getClass());
        }
        // After the loop, the title shows the type name of index 13 with 14/14.
        assertEquals(AppState.exercises.get(13).getTypeName() + " 14/14", QuizRun.text(quiz.findViewById(R.id.title_tv)));
    }

    @Test
    public void submitNeedsEveryPageDoneThenShowsScoreAnswersAndHistory() {
        ActivityExercise quiz = QuizRun.start(60103);
        ArrayList<Exercise> questions = AppState.exercises;
        // Index 0 is left undone, so the first submit is rejected with a toast and the answer
        // panel stays hidden.
        for (int i = 1; i < questions.size(); i++) {
            questions.get(i).setDone(true);
            // i <= 7 marks questions 1 to 7 correct. Seven of fourteen is what the score shows as
            // 50.
            questions.get(i).setCorrect(i <= 7);
        }
        quiz.findViewById(R.id.result_bt).performClick();
        assertEquals("还有题目没有完成！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, quiz.findViewById(R.id.ll_main_answer).getVisibility());

        questions.get(0).setDone(true);
        quiz.findViewById(R.id.result_bt).performClick();
        Wait.until(() -> !QuizRun.text(quiz.findViewById(R.id.score_tv)).isEmpty());
        assertEquals("50", QuizRun.text(quiz.findViewById(R.id.score_tv)));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.ll_main_answer).getVisibility());
        assertEquals(14, ((GridView) quiz.findViewById(R.id.gridView_answer)).getCount());
        // The history is then opened from right_ll, and it must list the one saved result with the
        // same score.
        assertEquals(1, ((ListView) quiz.findViewById(R.id.listview_result)).getCount());

        quiz.findViewById(R.id.right_ll).performClick();
        Intent next = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ActivityTestHistory.class.getName(), next.getComponent().getClassName());
        ActivityTestHistory history = Robolectric.buildActivity(ActivityTestHistory.class, next).setup().get();
        ListView list = history.findViewById(R.id.listview);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        assertEquals("50", QuizRun.text(list.getAdapter().getView(0, null, list), R.id.tv2));
    }

    @Test
    public void aFullScoreIsSentAsAWholeNumber() throws Exception {
        ActivityExercise quiz = QuizRun.start(60106);
        AtomicReference<String> sent = new AtomicReference<>();
        // The submitjsontest handler is replaced with one that records the score parameter and
        // returns an empty list.
        Backend.signed("v3/exerdata/submitjsontest", p -> {
            sent.set(p.get("score"));
            return List.of();
        });
        try {
            for (Exercise exercise : AppState.exercises) {
                exercise.setDone(true);
                exercise.setCorrect(true);
            }
            quiz.findViewById(R.id.result_bt).performClick();
            Wait.until(() -> sent.get() != null);
            // A full score must be sent as "100", with no fraction.
            assertEquals("100", sent.get());
        } finally {
            // The finally block calls the static register on server.QuizApi through reflection,
            // whether or not the assertion passes.
            ReflectionHelpers.callStaticMethod(Class.forName("server.QuizApi"), "register");
        }
    }

    @Test
    public void aRowOfATypeWithNoPageIsLeftOut() throws Exception {
        QuizRun.signIn(60107);
        // AppState.exercises is cleared, so the activity starts without questions and the rows
        // below are its only source.
        AppState.exercises = null;
        ActivityExercise quiz = Robolectric.buildActivity(ActivityExercise.class).setup().get();
        JSONArray rows = new JSONArray("[[1, 0, \"Say hello.\"], [2, 9, \"I'm ___ , thanks.\", \"\", \"\", \"fine\"]]");
        // The rows go straight to exUnitsHandler2 as the obj of a message with what 136.
        quiz.exUnitsHandler2.handleMessage(Message.obtain(null, 136, rows));
        // Only the row whose second value is 9 becomes a page, a FillBlankFragment. The row with 0
        // is dropped.
        assertEquals(1, quiz.viewPager.getAdapter().getCount());
        assertEquals(FillBlankFragment.class, QuizRun.page(quiz, 0).getClass());
    }

    @Test
    public void newQuizShowsFreshPagesNotTheOldOnes() {
        ActivityExercise quiz = QuizRun.start(60104);
        Fragment first = QuizRun.page(quiz, 0);
        AppState.exercises.get(0).setDone(true);
        ArrayList<Exercise> old = AppState.exercises;
        QuizRun.newQuiz(quiz);
        assertNotSame(old, AppState.exercises);
        Fragment fresh = QuizRun.page(quiz, 0);
        // A new quiz must give a new list, new page instances, and questions that start undone.
        assertNotSame(first, fresh);
        assertFalse(AppState.exercises.get(0).isDone());
    }
}
