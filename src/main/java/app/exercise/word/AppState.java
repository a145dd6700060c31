package app.exercise.word;

import android.text.Html;

import java.util.ArrayList;

import app.word.core.exercise.Chapter;
import app.word.core.exercise.ExerciseData;
import app.word.model.WordEntry;

/** State handed from one screen to the next. */
public class AppState {
    public static final String APP_ID = "wx0000000000000000";
    /** The words the word screens show, as JSON, and where the list was made. */
    public static String wordListJson;
    public static String wordPosition = "0";
    public static String wordFlag = "0";
    public static String source = "0";
    public static String unitId = "0";
    public static String videoFlag = "1";
    public static String exerciseData;
    public static ArrayList<ExerciseData.ExerciseGroup.Exercise> exercises;
    public static Chapter currentUnit;
    public static WordEntry currentWord;
    public static String shareUrl = "";
    public static String shareText = "";

    public static CharSequence format(String html) {
        return html == null ? "" : Html.fromHtml(html);
    }
}
