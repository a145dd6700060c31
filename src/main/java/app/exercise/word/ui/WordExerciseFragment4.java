/*
 * Shows one word exercise. load stores the word list, the word's position and which of its
 * chapters to show, and initView and initData then read those fields, so load must be called
 * before either of them.
 */
package app.exercise.word.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;

import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.exercise.word.AppState;
import app.word.home.BaseFragment;

/**
 * A word's exercise of type "3" in WordActivity2, in its plainest form: the page title and the
 * exercise text. The pages of types "4" and "5" (WordExerciseFragment5 and 6) are the same.
 */
@ContentView(R.layout.fragment_word_exercise1)
public class WordExerciseFragment4 extends BaseFragment {

    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.tv1)
    public TextView tv1;

    public List<Word> wordArrayList;
    private int _index;
    private int ex_index;

    public void load(List<Word> wordArrayList, int i, int ex_index) {
        this.wordArrayList = wordArrayList;
        this._index = i;
        this.ex_index = ex_index;
    }

    @Override
    public void initView() {
        // The position is shown 1-based. For example, _index 2 in a list of 10 shows "单词练习 3/10".
        title_tv.setText(String.format(Locale.getDefault(), "单词练习 %d/%d", _index + 1, wordArrayList.size()));
    }

    @Override
    public void initData() {
        // ex_index picks one of the current word's chapters, so an index outside that word's
        // chapter list makes get throw IndexOutOfBoundsException.
        tv1.setText(AppState.format(wordArrayList.get(_index).getChapters().get(ex_index).getContent()));
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the whole hosting activity, not just this page.
                getActivity().finish();
            }
        });
    }
}
