/*
 * Describes one chapter or unit in a list: its position, its score, a title and a subtitle, plus a
 * list of untyped items. getUnitName returns the title.
 */
package app.word.core.exercise;

import java.util.List;

public class Chapter {
    /**
     * The position is kept exactly as setPosition received it; getPosition returns it unchanged.
     */
    public int position;
    public int score;
    public String title;
    public String subtitle;

    /**
     * getItems hands out this same list reference, so changes made by callers show up here.
     */
    public List<Object> items;

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The unit id is the subtitle: the quiz tab requests the unit's questions with it.
     */
    public String getUnitId() {
        return subtitle;
    }

    public String getUnitName() {
        return title;
    }

    public void setLevel(int i) {
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
    }

    public int getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(int i) {
        this.score = i;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getScore() {
        return score;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
