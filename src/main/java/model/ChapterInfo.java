package model;

/** The chapter an ad is shown in, as the ad managers report it. */
public class ChapterInfo {
    private int chapterNum;
    private String title;
    private int wordCount;
    private int chapterNumSplit;
    private String chapterTitle;

    public ChapterInfo() {
    }

    public ChapterInfo(int chapterNum, String title, int wordCount, int chapterNumSplit, String chapterTitle) {
        this.chapterNum = chapterNum;
        this.title = title;
        this.wordCount = wordCount;
        this.chapterNumSplit = chapterNumSplit;
        this.chapterTitle = chapterTitle;
    }

    public int getChapterNum() { return chapterNum; }
    public void setChapterNum(int chapterNum) { this.chapterNum = chapterNum; }
    /** The chapter's number in the book. */
    public int getIndex() { return chapterNum; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getWordCount() { return wordCount; }
    public void setWordCount(int wordCount) { this.wordCount = wordCount; }
    public int getChapterWords() { return wordCount; }
    /** The number of the split (display) chapter this chapter belongs to. */
    public int getChapterNumSplit() { return chapterNumSplit; }
    public void setChapterNumSplit(int chapterNumSplit) { this.chapterNumSplit = chapterNumSplit; }
    public int getSplitChapterNum() { return chapterNumSplit; }
    public String getChapterTitle() { return chapterTitle; }
    public void setChapterTitle(String chapterTitle) { this.chapterTitle = chapterTitle; }
    public String getSplitChapterTitle() { return chapterTitle; }
}
