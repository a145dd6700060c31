package app.exercise.word.ui;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部数据模型类
 *
 * The one word record (the screens also call it Book2). Each datum has one field, whose name is
 * its JSON key; the lists of words travel between screens as JSON (AppState.wordListJson). The
 * other accessor names read or write the same field; a setter whose name is another datum's
 * field is kept out of JSON. The older names of each datum are those of the query1word row in
 * the older fragment.HomeWordFragment: rank = en, sourceId = ipa, status = zh, ...
 */
public class Word {

    // ---- 基本属性 ----
    /** Word id (id / word_id). */
    public String publisher;
    /** Book id (book_id). */
    public String rating;
    /** Unit id (unit_id). */
    public String version;
    /** The word (en). */
    public String rank;
    /** Phonetic (ipa); the word search and the word book put it in brackets. */
    public String sourceId;
    /** Meaning (zh). */
    public String status;
    /** Voice 1 and voice 2 file names (audio, audio1) and where each is fetched from (audio0url, audio1url). */
    public String title;
    public String coverPath;
    public String series;
    public String location;
    /** Video file and source (video, videourl); picture file and source (photo, photourl). */
    public String video;
    public String readCount;
    public String author;
    public String format;
    /** Antonyms, synonyms with part of speech, collocation, distinction (difference), mnemonic (note), spelling, forms. */
    public String label;
    public String category;
    public String isbn;
    public String note;
    public String subtitle;
    public String price;
    public String attachmentList;
    /** Synonym words "a/b" and their analysis (html), both sent to logged-in users only. */
    public String synonyms;
    public String group;
    /** Similar-word groups "name|content##..." (wordgroup); ids of the analyses (similarid, wordgroupid). */
    public String tonglei;
    public int height;
    public int width;
    /** Examples (textbook) with their audio files and sources, and the second examples (additional). */
    public String examples;
    public String size;
    public String cover;
    public String link;
    public String description;
    public String edition;
    /** "1" when the word is in the word book (is_favorite). */
    public String copyright;
    /** Where the word comes from: book, semester, unit. */
    public String language;
    public String source;
    public String sourceUnit;

    // ---- 标记/布尔 ----
    public Boolean enabled;
    public Boolean favorite;
    /** Both trophies (all three stages at 3 stars) and one trophy (every stage started). */
    public Boolean fullTrophy;
    public Boolean partTrophy;

    /**
     * Stars 0-3 of the detail, read and spell stages, and the same as text as the server keeps
     * them. sortIndex is the word's place in its unit (excount).
     */
    public int position = 0;
    public int chapterCount;
    public int progress;
    public String positionStr;
    public String chapterCountStr;
    public String progressStr;
    public int sortIndex;

    // ---- 子对象 ----
    public Info info;
    /**
     * There is no initializer, so chapters and getChapters() stay null until setChapters or a
     * direct assignment. Iterating callers need a null check.
     */
    public List<Chapter> chapters;

    // ---- 集合 ----
    /**
     * Built on the page from synonyms/category and tonglei, so not written to JSON.
     */
    public transient ArrayList<String> tags = new ArrayList<>();
    public transient ArrayList<SynonymItem> attachments = new ArrayList<>();

    /** Spelling game counts of this visit: hints, errors, right answers. */
    private int hintCount = 0;
    public int index = 0;
    public int depth = 0;

    // ====== Getter/Setter ======

    public void setPublisher(String value) { publisher = value; }
    public String getWordId() { return publisher; }
    public String getTagList() { return publisher; }

    public String getRating() { return rating; }
    public void setRating(String value) { rating = value; }
    public String getBookId() { return rating; }
    @JSONField(deserialize = false)
    public void setHeight(String value) { rating = value; }

    public String getVersion() { return version; }
    public void setVersion(String value) { version = value; }
    public String getUnitId() { return version; }

    public void setRank(String value) { rank = value; }
    public void setNoteText(String value) { rank = value; }
    public String getNoteText() { return rank; }
    public String getWord() { return rank; }

    public String getSourceId() { return sourceId; }
    public void setSourceId(String value) { sourceId = value; }
    public String getCoverUrl() { return sourceId; }
    public void setCoverUrl(String value) { sourceId = value; }
    public String getPhonetic() { return sourceId; }

    public String getStatus() { return status; }
    public void setStatus(String value) { status = value; }
    public String getMeaning() { return status; }

    public String getTitle() { return title; }
    /**
     * Setters store the value as given, null included, with no trimming or validation.
     */
    public void setTitle(String value) { title = value; }
    public String getAudio() { return title; }

    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String value) { coverPath = value; }
    public void setDescriptionText(String value) { coverPath = value; }
    public String getAudio2() { return coverPath; }

    public String getLocation() { return location; }
    public void setLocation(String value) { location = value; }

    public String getVideo() { return video; }
    @JSONField(deserialize = false)
    public void setCover(String value) { video = value; }

    public String getAuthor() { return author; }
    public void setAuthor(String value) { author = value; }
    public String getImage() { return author; }
    public String getLanguageCode() { return author; }

    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }
    public String getAntonym() { return label; }

    public void setCategory(String value) { category = value; }
    public String getSimilar() { return category; }
    public void setSimilar(String value) { category = value; }

    public String getIsbn() { return isbn; }
    public void setIsbn(String value) { isbn = value; }
    public String getCollocation() { return isbn; }

    public String getNote() { return note; }
    public void setNote(String value) { note = value; }
    public String getDistinction() { return note; }

    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String value) { subtitle = value; }
    public void setLevel(String value) { subtitle = value; }
    public String getMnemonic() { return subtitle; }

    public void setPrice(String value) { price = value; }
    public String getSpelling() { return price; }

    public String getSynonyms() { return synonyms; }
    public void setSynonyms(String value) { synonyms = value; }

    public String getGroup() { return group; }
    public void setGroup(String value) { group = value; }

    public String getTonglei() { return tonglei; }
    public void setBookType(String value) { tonglei = value; }
    public void setUnit(String value) { tonglei = value; }

    public String getExamples() { return examples; }
    @JSONField(deserialize = false)
    public void setEdition(String value) { examples = value; }

    public String getSize() { return size; }
    public void setSize(String value) { size = value; }
    public String getExampleAudio() { return size; }

    public String getLink() { return link; }
    public void setLink(String value) { link = value; }
    public String getDescription2() { return link; }

    public String getDescription() { return description; }
    public void setDescription(String value) { description = value; }
    public String getDescription2Audio() { return description; }

    public String getCopyright() { return copyright; }
    public void setCopyright(String value) { copyright = value; }

    public String getLanguage() { return language; }
    public void setLanguage(String value) { language = value; }
    public String getSourceBook() { return language; }

    public String getSource() { return source; }
    public void setSource(String value) { source = value; }
    public void setOwner(String value) { source = value; }

    public String getSourceUnit() { return sourceUnit; }
    @JSONField(deserialize = false)
    public void setFormat(String value) { sourceUnit = value; }

    /**
     * These boxed flags are null when never set. Unboxing a null into a boolean throws
     * NullPointerException.
     */
    public Boolean getEnabled() { return enabled; }
    public void setEnabled(Boolean value) { enabled = value; }

    public Boolean getFavorite() { return favorite; }
    public void setFavorite(Boolean value) { favorite = value; }

    public Boolean getFullTrophy() { return fullTrophy; }
    public void setFullTrophy(Boolean value) { fullTrophy = value; }

    public Boolean getPartTrophy() { return partTrophy; }
    public void setPartTrophy(Boolean value) { partTrophy = value; }

    /**
     * The int setters take any value, including negatives, with no range check.
     */
    public int getPosition() { return position; }
    public void setPosition(int value) { position = value; }

    public int getChapterCount() { return chapterCount; }
    public void setChapterCount(int value) { chapterCount = value; }

    public int getProgress() { return progress; }
    public void setProgress(int value) { progress = value; }

    public String getPositionStr() { return positionStr; }
    public void setPositionStr(String value) { positionStr = value; }

    public String getChapterCountStr() { return chapterCountStr; }
    public void setChapterCountStr(String value) { chapterCountStr = value; }

    public String getProgressStr() { return progressStr; }
    public void setProgressStr(String value) { progressStr = value; }

    @JSONField(serialize = false)
    public int getReadCount() { return hintCount; }
    public void setScore(int value) { hintCount = value; }

    public int getIndex() { return index; }
    public void setIndex(int value) { index = value; }

    public int getDepth() { return depth; }
    public void setDepth(int value) { depth = value; }

    public Info getInfo() { return info; }

    public List<Chapter> getChapters() { return chapters; }
    public void setChapters(List<Chapter> value) { chapters = value; }

    /**
     * Returns the live list rather than a copy, so adding or removing items changes this Word.
     * getTongleiList behaves the same way.
     */
    @JSONField(serialize = false)
    public ArrayList<String> getSynonymList() { return tags; }

    @JSONField(serialize = false)
    public ArrayList<SynonymItem> getTongleiList() { return attachments; }

    // ====== 内部类 ======

    /**
     * One exercise of the word. image is its type ("1" choice, "2" picture for a sentence,
     * "6" words dragged onto pictures); the other fields are those the type's page reads.
     */
    public static class Chapter {
        /**
         * This index is a String, unlike the int Word.index, so comparing it as text puts "10"
         * before "9".
         */
        public String index;
        public String chapterId;
        public String title;
        public String note;
        public String url;
        public String image;
        public String pages;
        public String summary;
        public String content;
        public String question;
        public String explanation;
        public String options;
        public String answer;
        public String userAnswer;
        public String analysis;
        public String sentence;
        public String translation;
        public String audio;
        public String audioUrl;
        public String imageName;
        public String imageFiles;
        public String imageUrls;

        public String getIndex() { return index; }
        /**
         * Setters in Chapter use a setChapter prefix while the getters do not, so under JavaBeans
         * naming each property such as title or url has a getter but no matching setter. Code that
         * writes by property name must use the public fields.
         */
        public void setChapterIndex(String v) { index = v; }

        public String getChapterId() { return chapterId; }
        public void setChapterId(String v) { chapterId = v; }

        public String getTitle() { return title; }
        public void setChapterTitle(String v) { title = v; }

        public String getUrl() { return url; }
        public void setChapterUrl(String v) { url = v; }

        public String getImage() { return image; }
        public String getChapterImage() { return image; }
        public void setChapterImage(String v) { image = v; }

        public String getPages() { return pages; }
        public String getChapterPages() { return pages; }
        public void setChapterPages(String v) { pages = v; }

        public String getSummary() { return summary; }
        public String getChapterSummary() { return summary; }
        public void setChapterSummary(String v) { summary = v; }

        public String getNote() { return note; }
        public void setChapterNote(String v) { note = v; }

        public String getContent() { return content; }
        public String getQuestion() { return question; }
        public void setQuestion(String v) { question = v; }
        public String getExplanation() { return explanation; }
        public void setExplanation(String v) { explanation = v; }
        public String getOptions() { return options; }
        public String getAnswer() { return answer; }
        public void setUserAnswer(String v) { userAnswer = v; }
        public String getAnalysis() { return analysis; }
        public String getSentence() { return sentence; }
        public void setSentence(String v) { sentence = v; }
        public void setTranslation(String v) { translation = v; }
        public String getAudio() { return audio; }
        public String getImageName() { return imageName; }
        public String getImageFiles() { return imageFiles; }
    }

    /**
     * Full addresses of the word's media, sent to logged-in users instead of file names on the
     * media host; absent (null) when the media host is used.
     */
    public static class Info {
        public String video;
        public String image;
        public String audio;
        public String audio2;
        public String exampleAudio;
        public String description2Audio;

        public String getVideo() { return video; }
        public String getImage() { return image; }
        public String getAudio() { return audio; }
        public String getAudio2() { return audio2; }
        public String getExampleAudio() { return exampleAudio; }
        public String getDescription2Audio() { return description2Audio; }
        public String getTitleAudio() { return audio; }
        public String getCoverAudio() { return audio2; }
        public String getDescription() { return audio; }
    }
}
