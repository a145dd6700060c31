package app.exercise.word.ui;

/** A word's exercise of type "4" in WordActivity2, shown as WordExerciseFragment4 shows type "3". */
public class WordExerciseFragment5 extends WordExerciseFragment4 {
}
