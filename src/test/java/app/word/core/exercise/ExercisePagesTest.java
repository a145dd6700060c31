/*
 * Robolectric tests that drive each exercise page type of an ActivityExercise quiz built by
 * QuizRun for a numbered user. Most tests go through grades. It answers the page QuizRun.indexOf
 * finds for a type right, starts a new quiz, answers the same type wrong, then rebuilds that page
 * to check that it shows the recorded wrong answer. The Answer and Shown lambdas carry each page's
 * taps, drags and checks, and wrong answers mostly swap the first two caret-separated parts or
 * pick the next option. A few tests edit an exercise before rebuilding its page, to try spare
 * words, a missing hint or no picture addresses. One checks that the letters page releases its
 * player.
 */
package app.word.core.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.exs.ActivityExercise;
import com.brineria.rjbczbdc.exs.QuizRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;

/** Each page grades a right and a wrong answer, records it for the quiz and shows it again when rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class ExercisePagesTest {
    /**
     * Performs an answer on a built page; right chooses between the correct answer and a wrong
     * one.
     */
    interface Answer {
        void give(View page, Exercise exercise, boolean right);
    }

    /**
     * Checks a page rebuilt after the wrong answer against its exercise.
     */
    interface Shown {
        void check(View page, Exercise exercise);
    }

    /** Answers the page of the type right, then in a new quiz wrong, and looks at the rebuilt page. */
    private static void grades(int user, String type, Answer answer, Shown shown) {
        ActivityExercise quiz = QuizRun.start(user);
        for (boolean right : new boolean[] {true, false}) {
            // Looked up on each pass, as the second pass runs in the quiz made by newQuiz.
            int i = QuizRun.indexOf(type);
            Exercise exercise = QuizRun.exercise(i);
            answer.give(QuizRun.page(quiz, i).getView(), exercise, right);
            assertTrue(exercise.isDone());
            assertEquals(right, exercise.isCorrect());
            if (right) {
                // Only the wrong pass is checked on a rebuilt page; the right pass just moves on
                // to a fresh quiz.
                QuizRun.newQuiz(quiz);
            } else {
                shown.check(QuizRun.rebuild(quiz, i), exercise);
            }
        }
    }

    private static View row(View page, int listId, int position) {
        AdapterView<?> list = page.findViewById(listId);
        // A null convertView makes the adapter build a fresh row view for the position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String[] parts(String text) {
        return text.split("\\^");
    }

    /** The wrong answer: the first two parts swapped. */
    private static String[] answer(String text, boolean right) {
        // For a wrong answer, a^b^c becomes b, a, c; the text needs at least two parts.
        String[] words = parts(text);
        if (!right) {
            String first = words[0];
            words[0] = words[1];
            words[1] = first;
        }
        return words;
    }

    private static void choose(View page, Exercise exercise, boolean right) {
        int options = ((AdapterView<?>) page.findViewById(R.id.listview)).getCount();
        // The answer is the option index, and the wrong pick is the next option, wrapping round.
        // With answer 2 and 3 options, right picks 2 and wrong picks (2 + 1) % 3 = 0.
        int pick = (Integer.parseInt(exercise.getAnswer()) + (right ? 0 : 1)) % options;
        row(page, R.id.listview, pick).findViewById(R.id.tv).performClick();
    }

    @Test
    public void choicePage() {
        ActivityExercise quiz = QuizRun.start(60201);
        // Type 1 is answered right and type 2 wrong in the same quiz; either rebuilt page shows
        // part 1 of the content and the analysis after a label.
        for (String type : new String[] {"1", "2"}) {
            int i = QuizRun.indexOf(type);
            Exercise exercise = QuizRun.exercise(i);
            choose(QuizRun.page(quiz, i).getView(), exercise, type.equals("1"));
            assertTrue(exercise.isDone());
            assertEquals(type.equals("1"), exercise.isCorrect());
            View rebuilt = QuizRun.rebuild(quiz, i);
            assertEquals(parts(exercise.getContent())[1], QuizRun.text(rebuilt, R.id.tv2));
            assertEquals("解析：" + exercise.getAnalysis(), QuizRun.text(rebuilt, R.id.tv3));
        }
    }

    @Test
    public void listeningPage() {
        grades(60202, "4", ExercisePagesTest::choose, (page, exercise) -> {
            assertEquals("晚上", QuizRun.text(page, R.id.tv2));
            assertEquals(View.VISIBLE, row(page, R.id.listview, 0).findViewById(R.id.img).getVisibility());
        });
    }

    @Test
    public void wordOrderPage() {
        grades(60203, "3", (page, exercise, right) -> {
            for (String word : answer(exercise.getAnswer(), right)) {
                QuizRun.tap(page, R.id.flowlayout, word);
            }
            page.findViewById(R.id.submit_bt).performClick();
        }, (page, exercise) -> assertEquals("are", QuizRun.text(((ViewGroup) page.findViewById(R.id.iflowlayout)).getChildAt(0))));
    }

    @Test
    public void chipsPage() {
        ActivityExercise quiz = QuizRun.start(60204);
        for (String type : new String[] {"10", "12"}) {
            int i = QuizRun.indexOf(type);
            Exercise exercise = QuizRun.exercise(i);
            View page = QuizRun.page(quiz, i).getView();
            // Spaces become carets so the sentence text splits into its words; type 10 is answered
            // right, and type 12 with the first two words swapped.
            for (String word : answer(exercise.getText().replace(" ", "^"), type.equals("10"))) {
                QuizRun.tap(page, R.id.flowlayout, word);
            }
            page.findViewById(R.id.submit_bt).performClick();
            assertTrue(exercise.isDone());
            assertEquals(type.equals("10"), exercise.isCorrect());
            ViewGroup slots = QuizRun.rebuild(quiz, i).findViewById(R.id.iflowlayout);
            // The first slot of the rebuilt page holds the first word the user gave.
            assertEquals(parts(exercise.getUserAnswer())[0], QuizRun.text(slots.getChildAt(0)));
        }
    }

    @Test
    public void dragToRowsPage() {
        grades(60205, "5", (page, exercise, right) -> {
            String[] words = answer(exercise.getAnswers(), right);
            for (int r = 0; r < words.length; r++) {
                // Word r is dragged onto list row r, so the wrong pass puts part 1 on row 0 and
                // part 0 on row 1.
                QuizRun.drag(page, words[r], row(page, R.id.listview, r));
            }
            page.findViewById(R.id.sb_bt).performClick();
        }, (page, exercise) -> assertTrue(QuizRun.text(row(page, R.id.listview, 0), R.id.tv).contains(parts(exercise.getAnswers())[1])));
    }

    @Test
    public void dragToPicturesPage() {
        grades(60206, "6", (page, exercise, right) -> {
            String[] words = answer(exercise.getWords(), right);
            for (int c = 0; c < words.length; c++) {
                QuizRun.drag(page, words[c], row(page, R.id.gridView, c));
            }
            page.findViewById(R.id.sb_bt).performClick();
        }, (page, exercise) -> assertEquals(parts(exercise.getWords())[1], QuizRun.text(row(page, R.id.gridView, 0), R.id.tv)));
    }

    @Test
    public void dragToRowsWithSpareWordAndNoHint() {
        ActivityExercise quiz = QuizRun.start(60211);
        int i = QuizRun.indexOf("5");
        Exercise exercise = QuizRun.exercise(i);
        String[] words = parts(exercise.getAnswers());
        // Dropping that text from the question takes away the hint, and the extra ^night in the
        // answers gives a word with no row; all rows filled correctly must still grade as right.
        exercise.setQuestion(exercise.getQuestion().replace("^早上", "^"));
        exercise.setAnswer(exercise.getAnswers() + "^night");
        View page = QuizRun.rebuild(quiz, i);
        page.findViewById(R.id.rt_bt).performClick();
        for (int r = 0; r < words.length; r++) {
            QuizRun.drag(page, words[r], row(page, R.id.listview, r));
        }
        page.findViewById(R.id.sb_bt).performClick();
        assertTrue(exercise.isCorrect());
    }

    @Test
    public void dragToPicturesWithOtherWordCounts() {
        ActivityExercise quiz = QuizRun.start(60212);
        int i = QuizRun.indexOf("6");
        Exercise exercise = QuizRun.exercise(i);
        String[] words = parts(exercise.getWords());
        // a spare word, and no download address per picture
        exercise.setAnswer(exercise.getWords() + "^night");
        exercise.setOptions("");
        View page = QuizRun.rebuild(quiz, i);
        page.findViewById(R.id.rt_bt).performClick();
        for (int c = 0; c < words.length; c++) {
            QuizRun.drag(page, words[c], row(page, R.id.gridView, c));
        }
        page.findViewById(R.id.sb_bt).performClick();
        assertTrue(exercise.isCorrect());

        QuizRun.newQuiz(quiz);
        exercise = QuizRun.exercise(i = QuizRun.indexOf("6"));
        assertTrue("the page is not made yet", i > 1);
        // The answer is cut to one word while nothing has been dragged on this page, and
        // submitting then must leave the exercise not done.
        exercise.setAnswer(words[0]);
        QuizRun.page(quiz, i).getView().findViewById(R.id.sb_bt).performClick();
        assertFalse(exercise.isDone());
    }

    @Test
    public void clozePage() {
        grades(60207, "8", (page, exercise, right) -> {
            ViewGroup blanks = page.findViewById(R.id.ll);
            String[] answers = parts(exercise.getAnswer());
            for (int b = 0; b < answers.length; b++) {
                // Radio groups sit at the odd children of ll, so blank b's group is child 2b+1: b
                // = 0 gives child 1, b = 1 gives child 3. A wrong pick is the next button,
                // wrapping round.
                RadioGroup group = (RadioGroup) blanks.getChildAt(2 * b + 1);
                ((RadioButton) group.getChildAt((Integer.parseInt(answers[b]) + (right ? 0 : 1)) % group.getChildCount())).setChecked(true);
            }
            page.findViewById(R.id.submit_bt).performClick();
        }, (page, exercise) -> {
            RadioGroup group = (RadioGroup) ((ViewGroup) page.findViewById(R.id.ll)).getChildAt(1);
            View chosen = group.getChildAt(Integer.parseInt(parts(exercise.getUserAnswer())[0]));
            assertTrue(((RadioButton) chosen).isChecked());
            // After grading, the chosen button stays checked but is disabled.
            assertFalse(chosen.isEnabled());
        });
    }

    @Test
    public void blanksPage() {
        // rows "I'm ____ , thanks." and "____ morning! How ____ you?"
        grades(60208, "9", (page, exercise, right) -> {
            // The wrong set swaps the words of the first and the last blank and keeps Good in the
            // middle.
            String[] words = right ? new String[] {"fine", "Good", "are"} : new String[] {"are", "Good", "fine"};
            QuizRun.drag(page, words[0], row(page, R.id.listview, 0));
            View second = row(page, R.id.listview, 1);
            QuizRun.drag(page, words[1], second);
            page.findViewById(R.id.sb_bt).performClick();
            // Submitting while the second blank of row 1 is still empty must not grade the
            // exercise.
            assertFalse("a blank of the row is still empty", exercise.isDone());
            QuizRun.drag(page, words[2], second);
            page.findViewById(R.id.sb_bt).performClick();
        }, (page, exercise) -> {
            // The user answer joins the blanks with carets, in row order.
            assertEquals("are^Good^fine", exercise.getUserAnswer());
            assertTrue(QuizRun.text(row(page, R.id.listview, 0), R.id.tv).contains("are"));
        });
    }

    /** Taps the letters of the words, or as many "a"s for a wrong answer, and submits. */
    private static void spell(View page, Exercise exercise, boolean right) {
        // Spaces and carets are left out, so a word such as "good^morning" gives eleven taps.
        for (char letter : exercise.getWord().replace(" ", "").replace("^", "").toCharArray()) {
            QuizRun.tap(page, R.id.flowlayout, right ? String.valueOf(letter) : "a");
        }
        page.findViewById(R.id.submit_bt).performClick();
    }

    /** The rebuilt blanks hold what the user wrote, not the right answer. */
    private static void spelt(View page, Exercise exercise) {
        ViewGroup blanks = page.findViewById(R.id.iflowlayout);
        boolean found = false;
        for (int i = 0; i < blanks.getChildCount(); i++) {
            found |= QuizRun.text(blanks.getChildAt(i)).equals(exercise.getUserAnswer());
        }
        // The startsWith check proves it is the wrong pass's string of a's, at least three long.
        assertTrue(exercise.getUserAnswer(), found && exercise.getUserAnswer().startsWith("aaa"));
    }

    @Test
    public void lettersPage() {
        grades(60209, "11", ExercisePagesTest::spell, ExercisePagesTest::spelt);
    }

    @Test
    public void lettersPageLetsGoOfItsPlayer() {
        ActivityExercise quiz = QuizRun.start(60213);
        int i = QuizRun.indexOf("11");
        View page = QuizRun.page(quiz, i).getView();
        // Playing first gives the page a mediaPlayer to read through reflection.
        page.findViewById(R.id.play_iv).performClick();
        MediaPlayer player = ReflectionHelpers.getField(QuizRun.page(quiz, i), "mediaPlayer");
        QuizRun.rebuild(quiz, i);
        // END is the state a Robolectric player enters once released, so rebuilding the page must
        // release it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void sentenceLettersPage() {
        grades(60210, "13", ExercisePagesTest::spell, ExercisePagesTest::spelt);
    }
}
