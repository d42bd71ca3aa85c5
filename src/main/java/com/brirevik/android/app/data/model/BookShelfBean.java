/*
 * Bundles one bookshelf payload: shelf entries, top banners, two recommendation lists, a
 * recommendSource string, paging and modification markers, and a map held in abResult. Most
 * accessors pass fields through. The two recommendation getters write recommendSource into every
 * item of their list on each call, so items carry that source only once a caller reads the list
 * through those getters.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BookShelfBean implements Serializable {

    private Map<String, Object> abResult;
    private List<BookshelfTopBannerBean> banner;
    private List<BookShelfInfoResponseBean.BookBean> books;
    private boolean hasPrevPages;
    private long lastModified;
    private List<SceneBookBean.SceneBookInfo> recommendBooks;
    private String recommendSource;
    private List<SceneBookBean.SceneBookInfo> topRecommendBooks;

    public Map<String, Object> getAbResult() {
        return abResult;
    }

    public List<BookshelfTopBannerBean> getBanner() {
        return banner;
    }

    public List<BookShelfInfoResponseBean.BookBean> getBooks() {
        return books;
    }


    public long getLastModified() {
        return lastModified;
    }

    /**
     * Mutates the list it returns. When both the list and recommendSource are present, each item's
     * source is overwritten with recommendSource, so repeat calls give the same result but an
     * item's own source is lost. A null or empty recommendSource skips the loop. Any exception
     * inside, such as from a null element, is printed, and the list is still returned with the
     * items before the failure already updated.
     */
    public List<SceneBookBean.SceneBookInfo> getRecommendBooks() {
        try {
            if (recommendBooks != null && !TextUtils.isEmpty(recommendSource)) {
                for (int i = 0; i < recommendBooks.size(); i++) {
                    recommendBooks.get(i).setRecommendSource(recommendSource);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendBooks;
    }

    public String getRecommendSource() {
        return recommendSource;
    }

    /**
     * Same stamping and exception handling as getRecommendBooks, applied to the top list with the
     * same recommendSource.
     */
    public List<SceneBookBean.SceneBookInfo> getTopRecommendBooks() {
        try {
            if (topRecommendBooks != null && !TextUtils.isEmpty(recommendSource)) {
                for (int i = 0; i < topRecommendBooks.size(); i++) {
                    topRecommendBooks.get(i).setRecommendSource(recommendSource);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topRecommendBooks;
    }

    public boolean isHasPrevPages() {
        return hasPrevPages;
    }

    public void setAbResult(Map<String, Object> abResult) {
        this.abResult = abResult;
    }

    public void setBanner(List<BookshelfTopBannerBean> banner) {
        this.banner = banner;
    }

    public void setBooks(List<BookShelfInfoResponseBean.BookBean> books) {
        this.books = books;
    }

    public void setHasPrevPages(boolean hasPrevPages) {
        this.hasPrevPages = hasPrevPages;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setRecommendBooks(List<SceneBookBean.SceneBookInfo> recommendBooks) {
        this.recommendBooks = recommendBooks;
    }

    public void setRecommendSource(String recommendSource) {
        this.recommendSource = recommendSource;
    }

    public void setTopRecommendBooks(List<SceneBookBean.SceneBookInfo> topRecommendBooks) {
        this.topRecommendBooks = topRecommendBooks;
    }
}
