/*
 * Serializable section of bookstore data holding banners, books, child nodes and tags, along with
 * a recommend source of its own. getBooks copies that stored source onto every book before
 * returning the list. For the books to carry the source, setRecommendSource has to be called
 * before the books are read. Child nodes are returned untouched and stamp their own books only
 * through their own getBooks(String), with a source the caller passes in.
 */
package com.brirevik.android.app.data.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BookstoreDataBean implements Serializable {

    private List<BookstoreBannerBean> banners;
    private List<BookstoreBookBean> books;
    private List<BookstoreChildNodeBean> childNodes;
    private String id;
    private boolean isAuto;
    private boolean isHot;
    private boolean isListen;
    private String name;
    /**
     * Source that getBooks copies onto each book; null or empty means the books keep whatever
     * source they already had.
     */
    private String recommendSource;
    /**
     * An int here, while BookstoreChildNodeBean keeps its style as a String, so the value cannot
     * be assigned across the two types unchanged.
     */
    private int style;
    private int tagStyle;
    private List<BookTagBean> tags;

    public List<BookstoreBannerBean> getBanners() {
        return this.banners;
    }

    /**
     * Works like the child node variant but reads the source from this bean. Any exception thrown
     * while stamping is caught and printed, for example from a null element in the list, and the
     * list is still returned. Books before the failing element then carry the new source and later
     * ones keep their old one.
     */
    public List<BookstoreBookBean> getBooks() {
        try {
            if (books != null && !TextUtils.isEmpty(recommendSource)) {
                for (int i = 0; i < books.size(); i++) {
                    books.get(i).setRecommendSource(recommendSource);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.books;
    }


    public List<BookstoreChildNodeBean> getChildNodes() {
        return this.childNodes;
    }


    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getRecommendSource() {
        return this.recommendSource;
    }

    public int getStyle() {
        return this.style;
    }

    public int getTagStyle() {
        return this.tagStyle;
    }

    public List<BookTagBean> getTags() {
        return this.tags;
    }

    public boolean isAuto() {
        return this.isAuto;
    }

    public boolean isHot() {
        return this.isHot;
    }


    public boolean isListen() {
        return this.isListen;
    }

    public void setAuto(boolean auto) {
        this.isAuto = auto;
    }

    public void setBanners(List<BookstoreBannerBean> banners) {
        this.banners = banners;
    }

    public void setBooks(List<BookstoreBookBean> books) {
        this.books = books;
    }

    public void setChildNodes(List<BookstoreChildNodeBean> childNodes) {
        this.childNodes = childNodes;
    }

    public void setHot(boolean hot) {
        this.isHot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListen(boolean listen) {
        this.isListen = listen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommendSource(String recommendSource) {
        this.recommendSource = recommendSource;
    }

    public void setStyle(int style) {
        this.style = style;
    }


    public void setTagStyle(int tagStyle) {
        this.tagStyle = tagStyle;
    }

    public void setTags(List<BookTagBean> tags) {
        this.tags = tags;
    }


}
