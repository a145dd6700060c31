package app.exercise.word.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部数据模型类
 */
public class Word {

    // ---- 基本属性 ----
    public String title;
    public String subtitle;
    public String description;
    public String rating;
    public String pages;
    public String isbn;
    public String edition;
    public String coverUrl;
    public String thumbnailPath;
    public String tag;
    public String version;
    public String copyright;
    public String source;
    public String publisher;
    public String language;
    public String coverPath;
    public String sourceId;
    public String subject;
    public String format;
    public String genre;
    public String link;
    public String note;
    public String link2;
    public String location;
    public String group;
    public String author;
    public String audioUrl;
    public String status;
    public String categoryName;
    public String series;
    public String size;
    public String label;
    public String summary;
    public String keyword;
    public String remark;
    public String extra;
    public String displayName;
    public String caption;

    // ---- 标记/布尔 ----
    public Boolean visible;
    public Boolean starred;
    public Boolean archived;
    public Boolean enabled;
    public Boolean favorite;

    /**
     * progress, sortIndex and committedIndex have no accessors and are read and written only
     * through the fields. Unset ints default to 0, so the explicit "= 0" initializers below add
     * nothing.
     */
    public int progress;
    public int sortIndex;

    // ---- 子对象 ----
    public Info info;
    /**
     * There is no initializer, so chapters and getChapters() stay null until setChapters or a
     * direct assignment. Iterating callers need a null check.
     */
    public List<Chapter> chapters;

    // ---- 集合 ----
    public ArrayList<String> tags = new ArrayList<>();
    /**
     * tags and attachments start as empty lists, so they are non-null unless a caller reassigns
     * the public field.
     */
    public ArrayList<SynonymItem> attachments = new ArrayList<>();

    public int committedIndex = 0;
    public int readCount = 0;
    public int chapterTotal = 0;
    public int index = 0;
    public int position = 0;
    public int depth = 0;
    public int level = 0;

    // ====== Getter/Setter ======

    public String getTitle() { return title; }
    /**
     * Setters store the value as given, null included, with no trimming or validation.
     */
    public void setTitle(String value) { title = value; }

    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String value) { subtitle = value; }

    public String getDescription() { return description; }
    public void setDescription(String value) { description = value; }

    public String getRating() { return rating; }
    public void setRating(String value) { rating = value; }

    public String getPages() { return pages; }
    public void setPages(String value) { pages = value; }

    public String getIsbn() { return isbn; }
    public void setIsbn(String value) { isbn = value; }

    public String getEdition() { return edition; }
    public void setEdition(String value) { edition = value; }

    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String value) { coverUrl = value; }

    public String getVersion() { return version; }
    public void setVersion(String value) { version = value; }

    public String getCopyright() { return copyright; }
    public void setCopyright(String value) { copyright = value; }

    public String getSource() { return source; }
    public void setSource(String value) { source = value; }

    public String getLanguage() { return language; }
    public void setLanguage(String value) { language = value; }

    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String value) { coverPath = value; }

    public String getSourceId() { return sourceId; }
    public void setSourceId(String value) { sourceId = value; }

    public String getFormat() { return format; }
    public void setFormat(String value) { format = value; }

    public String getLink() { return link; }
    public void setLink(String value) { link = value; }

    public String getNote() { return note; }
    public void setNote(String value) { note = value; }

    public String getLink2() { return link2; }
    public void setLink2(String value) { link2 = value; }

    public String getLocation() { return location; }
    public void setLocation(String value) { location = value; }

    public String getGroup() { return group; }
    public void setGroup(String value) { group = value; }

    public String getAuthor() { return author; }
    public void setAuthor(String value) { author = value; }

    public String getStatus() { return status; }
    public void setStatus(String value) { status = value; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String value) { categoryName = value; }

    public String getSeries() { return series; }
    public void setSeries(String value) { series = value; }

    public String getSize() { return size; }
    public void setSize(String value) { size = value; }

    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }

    public String getSummary() { return summary; }
    public void setSummary(String value) { summary = value; }

    public String getKeyword() { return keyword; }
    public void setKeyword(String value) { keyword = value; }

    public String getRemark() { return remark; }
    public void setRemark(String value) { remark = value; }

    /**
     * displayName has no setter, so it changes only through the public field.
     */
    public String getDisplayName() { return displayName; }

    public String getCaption() { return caption; }
    public void setCaption(String value) { caption = value; }

    /**
     * These boxed flags are null when never set. Unboxing a null into a boolean throws
     * NullPointerException.
     */
    public Boolean getVisible() { return visible; }
    public void setVisible(Boolean value) { visible = value; }

    public Boolean getStarred() { return starred; }
    public void setStarred(Boolean value) { starred = value; }

    public Boolean getArchived() { return archived; }
    public void setArchived(Boolean value) { archived = value; }

    public Boolean getEnabled() { return enabled; }
    public void setEnabled(Boolean value) { enabled = value; }

    public Boolean getFavorite() { return favorite; }
    public void setFavorite(Boolean value) { favorite = value; }

    /**
     * The int setters take any value, including negatives, with no range check.
     */
    public int getReadCount() { return readCount; }
    public void setReadCount(int value) { readCount = value; }

    public int getChapterTotal() { return chapterTotal; }
    public void setChapterTotal(int value) { chapterTotal = value; }

    public int getIndex() { return index; }
    public void setIndex(int value) { index = value; }

    public int getPosition() { return position; }
    public void setPosition(int value) { position = value; }

    public int getDepth() { return depth; }
    public void setDepth(int value) { depth = value; }

    public int getLevel() { return level; }
    public void setLevel(int value) { level = value; }

    /**
     * info has no setter and no initializer, so this returns null until the public field is
     * assigned.
     */
    public Info getInfo() { return info; }

    public List<Chapter> getChapters() { return chapters; }
    public void setChapters(List<Chapter> value) { chapters = value; }

    /**
     * Returns the live list rather than a copy, so adding or removing items changes this Word.
     * getAttachments behaves the same way.
     */
    public ArrayList<String> getTags() { return tags; }

    public ArrayList<SynonymItem> getAttachments() { return attachments; }

    // ====== 内部类 ======

    public static class Chapter {
        /**
         * This index is a String, unlike the int Word.index, so comparing it as text puts "10"
         * before "9".
         */
        public String index;
        public String chapterId;
        public String title;
        /**
         * extra and remark have no accessors in Chapter, so they change only through the fields.
         */
        public String extra;
        public String note;
        public String url;
        public String image;
        public String pages;
        public String summary;
        public String remark;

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

        // value is ignored
        public void setChapterAlt(String v) {}

        public String getUrl() { return url; }
        public void setChapterUrl(String v) { url = v; }

        public String getImage() { return image; }
        public void setChapterImage(String v) { image = v; }

        public String getPages() { return pages; }
        public void setChapterPages(String v) { pages = v; }

        public String getSummary() { return summary; }
        public void setChapterSummary(String v) { summary = v; }

        public String getNote() { return note; }
        public void setChapterNote(String v) { note = v; }

        // value is ignored
        public void setChapterCaption(String v) {}

        // value is ignored
        public void setChapterSource(String v) {}
    }

    public static class Info {
        public Image getImage() { throw null; }

        public Link getLink() { throw null; }

        public Note getNote() { throw null; }

        public Contributor getContributor() { throw null; }

        public Credit getCredit() { throw null; }

        public Reference getReference() { throw null; }

        public static class Image {}
        public static class Link {}
        public static class Note {}
        public static class Contributor {}
        public static class Credit {}
        public static class Reference {}
    }
}
