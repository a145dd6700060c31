/*
 * Holds exercise content as plain data. ExerciseData keeps a list of ExerciseGroup objects, and
 * each group has an int id, a title and a list of Exercise records. Many Exercise accessors are
 * aliases that read or write one shared field, so callers with different vocabularies see each
 * other's writes: question, answer, translation, userAnswer, keyword, source and the answered flag
 * each sit behind several names. Fields are public as well as exposed through accessors, and no
 * accessor validates or copies, so nulls and raw strings pass straight through.
 */
package app.word.core.exercise;

import java.util.ArrayList;

public class ExerciseData
{
    /**
     * Not initialised here, so it stays null until something assigns it. getSections and getGroups
     * hand out this same list reference, so a change made through one is seen through the other.
     */
    public ArrayList<ExerciseGroup> sections;

    public ArrayList<ExerciseGroup> getSections() {
        return sections;
    }

    /**
     * Returns the same list as getSections.
     */
    public ArrayList<ExerciseGroup> getGroups() {
        return sections;
    }

    /**
     * A titled group of exercises of one type: the id is the exercise type and the title its name.
     */
    public static class ExerciseGroup
    {
        /**
         * getTitle, getName and getTypeName all return this one field unchanged.
         */
        public String title;
        public ArrayList<Exercise> exercises;
        /**
         * getId and getType both return this value, so the group's numeric id doubles as its type.
         */
        public int id;

        public int getId() {
            return id;
        }

        public ArrayList<Exercise> getExercises() {
            return exercises;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return id;
        }

        public String getName() {
            return title;
        }

        public String getTypeName() {
            return title;
        }

        /**
         * One exercise record whose fields are filled as strings and flags, with no parsing or
         * checks in the setters.
         */
        public static class Exercise
        {
            public String tag;
            public String title;
            public String pronunciation;
            public String pinyin;
            /**
             * getContent, getPair, getText and getSentence read this field, and setContent and
             * setSentence write it. For example, setSentence("a") makes getPair() return "a".
             */
            public String question;
            public String hint;
            /**
             * getCorrectIndex, getAnswers and getWords return this field, and setCorrectAnswer
             * writes it, all without any conversion.
             */
            public String answer;
            public String remark;
            /**
             * setMeaning and setExplain also write this field, and getMeaning reads it, so the
             * last of the three setters called wins.
             */
            public String translation;
            public String example;
            public String note;
            /**
             * Written by both setCorrect and setRight.
             */
            public boolean correct;
            /**
             * Written by setAnswered and the four alias setters below. Because they share one
             * slot, setDone(true) followed by setSubmitted(false) leaves isDone, isFinished and
             * isCompleted all returning false.
             */
            public boolean answered;
            public String memo;
            /**
             * The choice, selectedIndex, userInput and userAnswers accessors all read or write
             * this field. For example, setChoice("2") makes getSelectedIndex() and getUserInput()
             * return "2".
             */
            public String userAnswer;
            /**
             * The page class follows the type: "1" and "2" choice, "3" word order, "4" listening,
             * "5" and "6" drag to rows or pictures, "8" cloze, "9" blanks, "10"/"12" chips, "11" and
             * "13" letters.
             */
            public String type;
            public String typeName;
            /**
             * Choice texts, one per line; the picture page reads one download address per line.
             */
            public String options;
            public String analysis;
            /**
             * The answer words of the letter pages, the first of several accepted answers.
             */
            public String keyword;
            /**
             * Media file names: the audio or picture of the exercise, pictures one per line.
             */
            public String source;
            /**
             * Download address of the media, completed with "&filename=" and the file name.
             */
            public String audioUrl;
            /**
             * Unlike the group's int id, the exercise id is kept as a string.
             */
            public String id;
            public String userId;
            public String unitId;
            /**
             * setIndex and setOrder both write this field, and it stays a string with no parsing.
             */
            public String index;

            public boolean isAnswered() {
                return answered;
            }

            public String getQuestion() {
                return question;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getAnswer() {
                return answer;
            }

            public String getTranslation() {
                return translation;
            }

            public String getPronunciation() {
                return pronunciation;
            }

            public void setTag(String tag) {
            }

            public void setMemo(String memo) {
            }

            public String getMeaning() {
                return translation;
            }

            public void setAnswered(boolean answered) {
                this.answered = answered;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public boolean isCorrect() {
                return correct;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getExample() {
                return example;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setExtra(String extra) {
            }

            public void setPronunciation(String pronunciation) {
                this.pronunciation = pronunciation;
            }

            public String getRemark() {
                return remark;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public void setCorrect(boolean correct) {
                this.correct = correct;
            }

            public void setUserAnswer(String userAnswer) {
                this.userAnswer = userAnswer;
            }

            public String getHint() {
                return hint;
            }

            public String getUserAnswer() {
                return userAnswer;
            }

            /**
             * Writes translation, so getTranslation and getMeaning return the value set here.
             */
            public void setMeaning(String meaning) {
                this.translation = meaning;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getTitle() {
                return title;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public void setExample(String example) {
                this.example = example;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setCategory(String category) {
            }

            public void setTranslation(String translation) {
                this.translation = translation;
            }

            public String getContent() {
                return question;
            }

            public void setContent(String content) {
                this.question = content;
            }

            public String getPair() {
                return question;
            }

            public String getText() {
                return question;
            }

            public String getSentence() {
                return question;
            }

            public void setSentence(String sentence) {
                this.question = sentence;
            }

            /**
             * Returned as the raw string, so callers compare it as text rather than as a number.
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Writes the same field as setType, so whichever of the two is called last decides the
             * type.
             */
            public void setTypeCode(String type) {
                this.type = type;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getOptions() {
                return options;
            }

            public void setOptions(String options) {
                this.options = options;
            }

            /**
             * Returns the raw answer string, not a parsed index, so callers must convert it
             * themselves.
             */
            public String getCorrectIndex() {
                return answer;
            }

            public String getAnswers() {
                return answer;
            }

            public String getWords() {
                return answer;
            }

            public void setCorrectAnswer(String answer) {
                this.answer = answer;
            }

            /**
             * getWord reads keyword, and setWord and setKeyword both write it.
             */
            public String getWord() {
                return keyword;
            }

            public void setWord(String word) {
                this.keyword = word;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getAnalysis() {
                return analysis;
            }

            public void setAnalysis(String analysis) {
                this.analysis = analysis;
            }

            public void setExplain(String explain) {
                this.translation = explain;
            }

            public void setAudio(String audio) {
                this.hint = audio;
            }

            /**
             * getAudioName, getImageName and getImageNames all return source unchanged. Any
             * splitting of several names per line is left to the caller.
             */
            public String getAudioName() {
                return source;
            }

            public String getImageName() {
                return source;
            }

            public String getImageNames() {
                return source;
            }

            public void setSourceText(String source) {
                this.source = source;
            }

            /**
             * The five pages' "done" flags are this one flag, read by the host before submitting.
             */
            public boolean isDone() {
                return answered;
            }

            public void setDone(boolean done) {
                this.answered = done;
            }

            public boolean isFinished() {
                return answered;
            }

            public void setFinished(boolean finished) {
                this.answered = finished;
            }

            public boolean isSubmitted() {
                return answered;
            }

            public void setSubmitted(boolean submitted) {
                this.answered = submitted;
            }

            public boolean isCompleted() {
                return answered;
            }

            public void setCompleted(boolean completed) {
                this.answered = completed;
            }

            public void setRight(boolean right) {
                this.correct = right;
            }

            /**
             * Plural alias that returns the same single userAnswer string as getUserAnswer.
             */
            public String getUserAnswers() {
                return userAnswer;
            }

            public void setUserAnswers(String userAnswers) {
                this.userAnswer = userAnswers;
            }

            public String getChoice() {
                return userAnswer;
            }

            public void setChoice(String choice) {
                this.userAnswer = choice;
            }

            /**
             * Returns userAnswer as a string, so a selection index arrives in text form.
             */
            public String getSelectedIndex() {
                return userAnswer;
            }

            public void setSelectedIndex(String selectedIndex) {
                this.userAnswer = selectedIndex;
            }

            public String getUserInput() {
                return userAnswer;
            }

            /**
             * The id, userId and unitId setters just store their strings, so the values can be
             * null or empty.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUnitId(String unitId) {
                this.unitId = unitId;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            /**
             * Alias of setIndex that writes the same index field.
             */
            public void setOrder(String order) {
                this.index = order;
            }
        }
    }
}
