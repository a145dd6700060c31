package app.exercise.word.ui;

/** The pronunciation score of a recording, 0 to 100. */
public class ScoreResult {
    private double score;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
