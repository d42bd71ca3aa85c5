/*
 * Holds a set of recommended books with paging and source data. Two fields, bookInfoList and data,
 * hold lists of the same nested SceneBookInfo type side by side, and nothing here fills one from
 * the other, so a reader must know which one a given result sets. The outer recommendSource and
 * each book's own recommendSource are separate fields that are not kept in step. SceneBookInfo is
 * a flat bean of twenty-four fields with no logic, and each is stored exactly as its setter
 * receives it.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Recommended books for a scene (chapter end, book exit, shelf): the books and how they were chosen.
 */
public class SceneBookBean implements Serializable {

    /**
     * Same element type as data below; either list may be null while the other is set.
     */
    private List<SceneBookInfo> bookInfoList;
    private List<SceneBookInfo> data;
    /**
     * Values are typed Object, so readers must cast. For Java serialization, each value held must
     * itself be serializable.
     */
    private Map<String, Object> abResult;
    /**
     * Independent of the recommendSource on each SceneBookInfo; setting one does not change the
     * other.
     */
    private String recommendSource;
    /**
     * The field keeps the is prefix, while its accessors are isHasNextPages and setHasNextPages;
     * it defaults to false.
     */
    private boolean isHasNextPages;

    public List<SceneBookInfo> getBookInfoList() {
        return bookInfoList;
    }
    public void setBookInfoList(List<SceneBookInfo> bookInfoList) {
        this.bookInfoList = bookInfoList;
    }

    public List<SceneBookInfo> getData() {
        return data;
    }
    public void setData(List<SceneBookInfo> data) {
        this.data = data;
    }

    public Map<String, Object> getAbResult() {
        return abResult;
    }
    public void setAbResult(Map<String, Object> abResult) {
        this.abResult = abResult;
    }

    public String getRecommendSource() {
        return recommendSource;
    }
    public void setRecommendSource(String recommendSource) {
        this.recommendSource = recommendSource;
    }

    public boolean isHasNextPages() {
        return isHasNextPages;
    }
    public void setHasNextPages(boolean isHasNextPages) {
        this.isHasNextPages = isHasNextPages;
    }

    /** One recommended book. */
    public static class SceneBookInfo implements Serializable {

        private String bookId;
        private String bookSkuId;
        private String title;
        private String cover;
        /**
         * A plain string held alongside the author object below; nothing here derives one from the
         * other, so the two can disagree.
         */
        private String authorName;
        private String description;
        private List<BookTagBean> tags;
        /**
         * view and addBookShelf are ints, so each caps at 2,147,483,647 and reads 0 until set,
         * unlike words below, which is a long.
         */
        private int view;
        private int addBookShelf;
        /**
         * isCompleted and isShort keep the is prefix, while their accessors are
         * isCompleted/setCompleted and isShort/setShort; both default to false.
         */
        private boolean isCompleted;
        private boolean isShort;
        /**
         * recommendations and briefDisplay are strings stored as given, not built from other
         * fields here.
         */
        private String recommendations;
        private String briefDisplay;
        private String recommendSource;
        /**
         * Null until set; callers must check it before reading author fields.
         */
        private AuthorBean author;
        private int chapterCount;
        /**
         * A long, unlike the int counts above, so word totals past 2,147,483,647 still fit; it
         * reads 0 until set.
         */
        private long words;
        /**
         * Kept as a String, so no numeric parsing or rounding happens here; a value such as 4.8
         * stays text until a caller converts it.
         */
        private String score;
        private String topic;
        private String topicContent;
        /**
         * A list of strings held next to classicSentencesCom, a single string; nothing here joins
         * the list into that string or keeps the two in step.
         */
        private List<String> classicSentences;
        private String classicSentencesCom;
        /**
         * Stored as given; nothing here derives it from the ids above or checks it.
         */
        private String key;
        private String languageCode;

        public String getBookId() {
            return bookId;
        }
        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getBookSkuId() {
            return bookSkuId;
        }
        public void setBookSkuId(String bookSkuId) {
            this.bookSkuId = bookSkuId;
        }

        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }
        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getAuthorName() {
            return authorName;
        }
        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getDescription() {
            return description;
        }
        public void setDescription(String description) {
            this.description = description;
        }

        public List<BookTagBean> getTags() {
            return tags;
        }
        public void setTags(List<BookTagBean> tags) {
            this.tags = tags;
        }

        public int getView() {
            return view;
        }
        public void setView(int view) {
            this.view = view;
        }

        public int getAddBookShelf() {
            return addBookShelf;
        }
        public void setAddBookShelf(int addBookShelf) {
            this.addBookShelf = addBookShelf;
        }

        public boolean isCompleted() {
            return isCompleted;
        }
        public void setCompleted(boolean isCompleted) {
            this.isCompleted = isCompleted;
        }

        public boolean isShort() {
            return isShort;
        }
        public void setShort(boolean isShort) {
            this.isShort = isShort;
        }

        public String getRecommendations() {
            return recommendations;
        }
        public void setRecommendations(String recommendations) {
            this.recommendations = recommendations;
        }

        public String getBriefDisplay() {
            return briefDisplay;
        }
        public void setBriefDisplay(String briefDisplay) {
            this.briefDisplay = briefDisplay;
        }

        public String getRecommendSource() {
            return recommendSource;
        }
        public void setRecommendSource(String recommendSource) {
            this.recommendSource = recommendSource;
        }

        public AuthorBean getAuthor() {
            return author;
        }
        public void setAuthor(AuthorBean author) {
            this.author = author;
        }

        public int getChapterCount() {
            return chapterCount;
        }
        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public long getWords() {
            return words;
        }
        public void setWords(long words) {
            this.words = words;
        }

        public String getScore() {
            return score;
        }
        public void setScore(String score) {
            this.score = score;
        }

        public String getTopic() {
            return topic;
        }
        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getTopicContent() {
            return topicContent;
        }
        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public List<String> getClassicSentences() {
            return classicSentences;
        }
        public void setClassicSentences(List<String> classicSentences) {
            this.classicSentences = classicSentences;
        }

        public String getClassicSentencesCom() {
            return classicSentencesCom;
        }
        public void setClassicSentencesCom(String classicSentencesCom) {
            this.classicSentencesCom = classicSentencesCom;
        }

        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }

        public String getLanguageCode() {
            return languageCode;
        }
        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }
    }
}
