package app.word.main.home;

import app.word.home.WordHomeFragment;

/**
 * Word tab of Main2Activity for the books whose name (or grade, with useGrade) holds "新概念". It
 * does the word tab's job for that book: its units, the textbook change and the word search.
 */
public class NewConceptWordFragment extends WordHomeFragment {
}
