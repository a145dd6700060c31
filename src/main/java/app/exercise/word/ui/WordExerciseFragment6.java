package app.exercise.word.ui;

/** A word's exercise of type "5" in WordActivity2, shown as WordExerciseFragment4 shows type "3". */
public class WordExerciseFragment6 extends WordExerciseFragment4 {
}
